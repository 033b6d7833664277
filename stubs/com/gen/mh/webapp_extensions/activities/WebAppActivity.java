// Stand-in for the web app SDK (not served by any registry); see the class comment.
package com.gen.mh.webapp_extensions.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.gen.mh.webapps.listener.IWebViewCallbackExtension;
import com.mh.live_extensions.WebAppFragment;

/**
 * Stand-in for the web app SDK's activity (the SDK is not served by any registry): it shows one web
 * app page (mainFragment) full screen, with the address from the "app_url" extra, and lets the
 * subclass answer the page's questions (getWebViewExtensionCallback, ignorSslError) and give the
 * page's fragment (createMainFragment).
 */
public class WebAppActivity extends FragmentActivity {

    protected WebAppFragment mainFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        mainFragment = createMainFragment();
        Bundle args = mainFragment.getArguments() != null ? mainFragment.getArguments() : new Bundle();
        args.putString(WebAppFragment.APP_URL_KEY, getIntent() != null ? getIntent().getStringExtra(WebAppFragment.APP_URL_KEY) : null);
        mainFragment.setArguments(args);
        mainFragment.setWebViewCallback(getWebViewExtensionCallback(), ignorSslError());
        getSupportFragmentManager().beginTransaction().replace(container.getId(), mainFragment).commitNow();
    }

    /** The fragment that shows the page (its arguments may carry more start parameters). */
    protected WebAppFragment createMainFragment() {
        return new WebAppFragment();
    }

    /** Whether the page goes on past an SSL error. */
    public boolean ignorSslError() {
        return false;
    }

    /** The callbacks the page asks; none by default. */
    public IWebViewCallbackExtension getWebViewExtensionCallback() {
        return null;
    }
}
