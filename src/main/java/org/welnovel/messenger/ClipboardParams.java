package org.welnovel.messenger;

/**
 * What a web page asks to put on the clipboard (sent as JSON): the clip's label (type) and its text.
 */
public class ClipboardParams {
    public String type;
    public String data;
}
