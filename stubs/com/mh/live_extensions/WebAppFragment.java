// Stand-in for the web app SDK (not served by any registry); see the class comment.
package com.mh.live_extensions;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.gen.mh.webapps.listener.IWebViewCallbackExtension;

/**
 * Stand-in for the web app SDK's page fragment (the SDK is not served by any registry): a web view
 * that loads the app's address (argument "app_url") and asks the host's callbacks about links, SSL
 * errors and permissions. It plays no video of its own, so it never has a video view to show,
 * pause, float or release.
 */
public class WebAppFragment extends Fragment {

    public static final String APP_URL_KEY = "app_url";

    private IWebViewCallbackExtension callback;
    private boolean ignoreSslError;
    private WebView webView;

    /** The host's callbacks, set before the view is made. */
    public void setWebViewCallback(IWebViewCallbackExtension callback, boolean ignoreSslError) {
        this.callback = callback;
        this.ignoreSslError = ignoreSslError;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return callback != null && callback.shouldOverrideUrlLoading(view, url);
            }

            @SuppressLint("WebViewClientOnReceivedSslError")
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (ignoreSslError) {
                    handler.proceed();
                } else {
                    handler.cancel();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                if (callback != null) {
                    callback.onPermissionRequest(request);
                } else {
                    request.deny();
                }
            }
        });
        Bundle args = getArguments();
        String url = args != null ? args.getString(APP_URL_KEY) : null;
        if (url != null && !url.isEmpty()) {
            webView.loadUrl(url);
        }
        return webView;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    /** Whether a video view is showing (full screen or floating); this page has none. */
    public boolean showingVideoView() {
        return false;
    }

    /** Whether a video view is showing inside the page; this page has none. */
    public boolean showingVideoViewInWeb() {
        return false;
    }

    public void pauseVideo() {
    }

    /** Moves the showing video view into a floating window; there is none to move. */
    public void floatingVideoView() {
    }

    /** Brings a floating video view back into the page; there is none to bring back. */
    public void floatingVideoViewResetToActivity() {
    }

    public void releaseVideoView() {
    }

    /** The screen turned; the web view lays itself out again. */
    public void screenOrientationChange(boolean landscape) {
        if (webView != null) {
            webView.requestLayout();
        }
    }
}
