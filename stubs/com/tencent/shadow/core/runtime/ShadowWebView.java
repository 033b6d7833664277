// Stand-in for the plug-in runtime's web view: outside the plug-in host it is a plain WebView.
package com.tencent.shadow.core.runtime;

import android.content.Context;
import android.webkit.WebView;

public class ShadowWebView extends WebView {
    public ShadowWebView(Context context) {
        super(context);
    }
}
