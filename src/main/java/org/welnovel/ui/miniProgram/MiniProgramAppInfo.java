/*
 * Holds one mini program from the app list and is Serializable. It can be filled field by field
 * through its setters or all at once through the five-argument constructor. toMiniProgramObject
 * turns it into the form that launching and the recent list use.
 */
package org.welnovel.ui.miniProgram;

import java.io.Serializable;

/** A mini program as the app list service describes it (Gson model): id, name, icon, url, blurb. */
public class MiniProgramAppInfo implements Serializable {

    /**
     * Every field starts as an empty string, so an object made by the no-argument constructor
     * holds no null until a setter or the other constructor stores one.
     */
    private String appId = "";
    private String name = "";
    private String iconUrl = "";
    private String appUrl = "";
    private String description = "";

    public MiniProgramAppInfo() {
    }

    public MiniProgramAppInfo(String appId, String name, String iconUrl, String appUrl, String description) {
        this.appId = appId;
        this.name = name;
        this.iconUrl = iconUrl;
        this.appUrl = appUrl;
        this.description = description;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The mini program as the launcher and the recent list keep it. */
    public MiniProgramObject toMiniProgramObject() {
        // Maps appUrl to miniProgramUrl and keeps iconUrl as iconUrl. The local icon and navKey
        // stay empty and shouldOpenNavigation is false, so a launch from it asks for a relaunch
        // only if prepareRelaunch marked the id.
        return new MiniProgramObject(appId, name, iconUrl, "", appUrl, "", false);
    }
}
