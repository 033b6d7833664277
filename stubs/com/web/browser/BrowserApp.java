/*
 * Stand-in for the browser plug-in's application under its other name (the plug-in is not in this program): the app's own.
 */
package com.web.browser;

import android.content.Context;

import org.welnovel.messenger.ApplicationLoader;

public class BrowserApp {

    public static Context getApplication() {
        return ApplicationLoader.applicationContext;
    }
}
