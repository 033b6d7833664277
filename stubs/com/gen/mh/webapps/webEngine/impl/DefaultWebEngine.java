// Stand-in for the web app SDK's default web engine (the SDK is not served by any registry).
package com.gen.mh.webapps.webEngine.impl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

/** The engine that makes a page's web view: the platform's WebView, with scripts and page storage on. */
public class DefaultWebEngine {

    @SuppressLint("SetJavaScriptEnabled")
    public WebView createWebView(Context context) {
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        return webView;
    }
}
