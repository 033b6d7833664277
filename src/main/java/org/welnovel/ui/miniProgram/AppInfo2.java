package org.welnovel.ui.miniProgram;

/**
 * An advertised app in the recommend list: its name, logo, introduction, the page it opens
 * (external_url) and where in the list it goes (ad_space, 0-based; below zero goes first).
 */
public class AppInfo2 {
    public String app_id;
    public String app_name;
    public String logo;
    public String introduction;
    public String external_url;
    public int ad_space;

    public String getApp_id() {
        return app_id;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getLogo() {
        return logo;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getExternal_url() {
        return external_url;
    }

    public int getAd_space() {
        return ad_space;
    }
}
