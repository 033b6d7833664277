package org.welnovel.ui.moment.model;

/**
 * One picture of a moment as the image grid shows it: the address to load first, and the one to
 * use when the first is empty.
 */
public class MomentImage {

    private String primaryUrl;
    private String fallbackUrl;

    public MomentImage(String primaryUrl, String fallbackUrl) {
        this.primaryUrl = primaryUrl;
        this.fallbackUrl = fallbackUrl;
    }

    public String getPrimaryUrl() {
        return primaryUrl;
    }

    public String getFallbackUrl() {
        return fallbackUrl;
    }
}
