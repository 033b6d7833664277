package org.welnovel.messenger.ad;

import java.util.ArrayList;

/** One ad: what it shows (text, image) and where a tap leads (href). */
public class AdDetailInfo {
    public long id;
    public String text;
    public String image;
    public String href;
    /** The ads shown in turn in one place (an ad cycle), when this entry holds several. */
    public ArrayList<AdDetailInfo> adDetailInfoList;

    public long getId() {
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
