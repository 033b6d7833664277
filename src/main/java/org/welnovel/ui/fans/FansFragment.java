package org.welnovel.ui.fans;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import org.welnovel.messenger.LocaleController;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.LayoutHelper;

import hppz.izmzo.tezssysh.R;

/**
 * The fans platform screen: the page named by the "url" (or "link") argument in a web view under
 * the app's action bar. Back goes back in the page's history first, then closes the screen.
 */
public class FansFragment extends BaseFragment {

    private WebView webView;

    public FansFragment() {
        super();
    }

    public FansFragment(Bundle args) {
        super(args);
    }

    /** The page to open, from the arguments; null when none was given. */
    public String getLink() {
        Bundle args = getArguments();
        if (args == null) {
            return null;
        }
        String url = args.getString("url");
        return url != null ? url : args.getString("link");
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setTitle(LocaleController.getString("FansX", R.string.FansX));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        frameLayout.addView(webView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        String link = getLink();
        if (link != null && !link.isEmpty()) {
            webView.loadUrl(link);
        }
        fragmentView = frameLayout;
        return fragmentView;
    }

    @Override
    public boolean onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return false;
        }
        return super.onBackPressed();
    }

    @Override
    public void onFragmentDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onFragmentDestroy();
    }
}
