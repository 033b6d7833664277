package org.welnovel.messenger.ad;

import java.util.ArrayList;
import java.util.List;

/** One ad: what it shows (text, image) and where a tap leads (href). */
public class AdDetailInfo {
    public long id;
    public String text;
    public String image;
    public String href;
    /** The ads shown in turn in one place (an ad cycle), when this entry holds several. */
    public ArrayList<AdDetailInfo> adDetailInfoList;

    public AdDetailInfo() {
    }

    /**
     * An ad as the ad service describes it. The stand-in serves no ads, so it keeps what the
     * screens read: the first id, the text, the link and the image (the first image's address
     * when none is named).
     */
    public AdDetailInfo(String requestId, List<Long> ids, String title, String text, String href,
                        List<String> trackUrls, String image, List<AdImageInfo> images, String button,
                        String channel, String position, int width, int height) {
        this.id = ids != null && !ids.isEmpty() && ids.get(0) != null ? ids.get(0) : 0;
        this.text = text;
        this.href = href;
        this.image = (image == null || image.isEmpty()) && images != null && !images.isEmpty() ? images.get(0).url : image;
    }

    public Long getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
    }
}
