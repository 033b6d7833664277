package org.welnovel.ui.miniProgram;

/** A mini program found by a search: its id, title, description, link and logo. */
public class AppInfo {
    public String app_id;
    public String title;
    public String desc;
    public String link;
    public String logo;

    public String getApp_id() {
        return app_id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getLink() {
        return link;
    }

    public String getLogo() {
        return logo;
    }
}
