/*
 * Stand-in for the browser plug-in's application (the plug-in is not in this program): the app's own.
 */
package com.web.browser;

import android.content.Context;

import org.welnovel.messenger.ApplicationLoader;

public class FApplication {

    public static Context getInstance() {
        return ApplicationLoader.applicationContext;
    }
}
