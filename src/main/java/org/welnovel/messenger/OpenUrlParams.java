package org.welnovel.messenger;

/**
 * A page a web page asks to open (sent as JSON): target "app" names an installed app by its package
 * in href, otherwise href is opened in a new web page with the title; showNav and
 * enableGestureClosure are 0 for off.
 */
public class OpenUrlParams {
    public String target;
    public String href;
    public String title;
    public int showNav;
    public int enableGestureClosure;
}
