package org.welnovel.messenger;

/** The app a web page asks the user to sign in to (OAuth), as the page's request names it. */
public class AppInfo {
    public String appid;
}
