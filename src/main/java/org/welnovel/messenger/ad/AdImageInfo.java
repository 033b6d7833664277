package org.welnovel.messenger.ad;

/** One image of an ad: its address and size in pixels. */
public class AdImageInfo {
    public String url;
    public int width;
    public int height;

    public AdImageInfo(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }
}
