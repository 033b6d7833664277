// Stand-in for the web app SDK (not served by any registry); see the class comment.
package com.gen.mh.webapps.listener;

import android.webkit.PermissionRequest;
import android.webkit.WebView;

/**
 * Stand-in for the web app SDK's web view callbacks (the SDK is not served by any registry): the
 * host activity answers the web view's link and permission questions through it.
 */
public interface IWebViewCallbackExtension {

    /** True when the host handled the link itself; by default the web view loads it. */
    default boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    /** A page asks for the camera or microphone; by default it gets neither. */
    default void onPermissionRequest(PermissionRequest request) {
        request.deny();
    }
}
