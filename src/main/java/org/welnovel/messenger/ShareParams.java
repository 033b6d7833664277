package org.welnovel.messenger;

/**
 * What a web page asks to share (sent as JSON): the kind ("imgData" for an image as a data URL,
 * "text" ...), the content and a title.
 */
public class ShareParams {
    public String type;
    public String content;
    public String title;
    public String desc;
    public String imgUrl;
}
