package org.welnovel.ui.miniProgram;

/** The mini-program server's answer about one app: its details (name, logo, what sharing it shows). */
public class MiniProgramIconResponse extends MiniProgramResult {

    public AppDetail data;

    public AppDetail getData() {
        return data;
    }

    /** One app as the server describes it, with what a share of it carries. */
    public static class AppDetail {
        public String app_id;
        public String app_name;
        public String logo;
        public String type;
        public String title;
        public String desc;
        public String link;
        public String icon;
        public String friendicon;

        public String getApp_id() {
            return app_id;
        }

        public String getApp_name() {
            return app_name;
        }

        public String getLogo() {
            return logo;
        }
    }
}
