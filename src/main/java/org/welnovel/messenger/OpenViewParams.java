package org.welnovel.messenger;

/**
 * A screen of the app a web page asks to open (sent as JSON): the target ("POTATO" for the app's own
 * screens) and the screen's address.
 */
public class OpenViewParams {
    public String target;
    public String href;
}
