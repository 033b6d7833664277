package org.welnovel.messenger.ad;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * The ad a chat-list row shows in place of a chat (sent as JSON): its text, the advertiser's name and picture,
 * and whether the row hides its "ad" tag and its close button.
 */
public class AdInfo {
    public long id;
    public String text;
    public String nick_name;
    public String head;
    public boolean hide_ad_tag;
    public boolean disable_close;

    /** The ad the JSON describes, or null when it is not an ad's JSON. */
    public static AdInfo fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, AdInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    public long getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getNickNameNoNull() {
        return nick_name != null ? nick_name : "";
    }

    public String getHead() {
        return head;
    }

    public boolean hideAdTag() {
        return hide_ad_tag;
    }

    public boolean disableClose() {
        return disable_close;
    }
}
