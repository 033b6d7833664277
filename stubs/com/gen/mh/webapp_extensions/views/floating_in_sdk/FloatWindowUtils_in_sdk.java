package com.gen.mh.webapp_extensions.views.floating_in_sdk;

/**
 * Stand-in for the web-app SDK's floating window helper (the SDK is not served): tells whether the
 * SDK's floating window is on screen. This build has no such window, so it never is.
 */
public class FloatWindowUtils_in_sdk {

    public static boolean isShowing() {
        return false;
    }
}
