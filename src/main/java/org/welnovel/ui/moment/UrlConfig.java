package org.welnovel.ui.moment;

import android.text.TextUtils;

import org.welnovel.ui.ActionBar.Theme2;

/**
 * The addresses of the app's web pages and web services. They are empty until a server
 * configuration sets them (setBaseUrl, or the fields one by one): this build talks to no server,
 * so by default no page or service address is known.
 */
public class UrlConfig {

    public static final UrlConfig instance = new UrlConfig();

    private String baseUrl = "";
    private String regionUrl;
    private String qrcodeUrl = "";
    private String suggestionUrl = "";
    private String feedbackUrl = "";
    private String agreementPageUrl = "";
    private String appCheckUpdateUrl = "";
    private String rechargeHelpUrl = "";
    private static String signKey = "";

    public String appAdListUrl = "";
    public String appletDiscoveryUrl = "";
    public String byNameUrl = "";
    public String delMruUrl = "";
    public String gameCenterUrl = "";
    public String noticeUrl = "";
    public String paymentUrl = "";
    public String recommendListUrl = "";
    public String saveClosedAppUrl = "";
    public String saveDiscoveryUrl = "";
    public String saveShareInfoUrl = "";
    public String saveStatisticUrl = "";
    public String shareInfoUrl = "";
    public String usedListUrl = "";
    public String usedUrl = "";
    public String appStoreUrlValue = "";
    public String callbackUrl = "";
    public String shareUrl = "";
    public String signUrl = "";

    public static UrlConfig getInstance() {
        return instance;
    }

    /** Sets the server's base address; the service addresses below it follow. */
    public void setBaseUrl(String url) {
        baseUrl = url == null ? "" : url;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setRegionUrl(String url) {
        regionUrl = url;
    }

    /** The address that tells which region's servers to use, or null when none is known. */
    public String getRegionUrl() {
        return regionUrl;
    }

    public void setQrcodeUrl(String url) {
        qrcodeUrl = url == null ? "" : url;
    }

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }

    public String getSuggestionUrl() {
        return suggestionUrl;
    }

    /** The suggestion (feedback) page's address. */
    public void setSuggestionUrl(String url) {
        suggestionUrl = url == null ? "" : url;
    }

    public String getFeedbackUrl() {
        return feedbackUrl;
    }

    public void setFeedbackUrl(String url) {
        feedbackUrl = url == null ? "" : url;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public String getAgreementPageUrl() {
        return agreementPageUrl;
    }

    public String getAppCheckUpdateUrl() {
        return appCheckUpdateUrl;
    }

    public static void setSignKey(String key) {
        signKey = key == null ? "" : key;
    }

    /** The key requests to the web services are signed with, as the server configuration gives it. */
    public static String getSignKey() {
        return signKey;
    }

    public boolean endsWithSlash(String url) {
        return url != null && url.endsWith("/");
    }

    /** The customer service page (the Me page's row), as the server's app config names it. */
    public String shareExtraUrl = "";

    /** The customer service page with the extra parameters of the app (its theme). */
    public String buildShareExtraUrl() {
        return applyTheme(shareExtraUrl);
    }

    /** The recharge help page: the one the server names, else the configured one, in the app's theme. */
    public String formatRechargeHelpUrl(String url) {
        return applyTheme(TextUtils.isEmpty(url) ? rechargeHelpUrl : url);
    }

    /** Adds the app's theme (dark or light) to a web page's address, for pages that follow it. */
    public static String applyTheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String theme = "theme=" + (Theme2.isDarkTheme() ? "dark" : "light");
        if (url.contains("theme=")) {
            return url.replaceAll("theme=[a-z]*", theme);
        }
        int hash = url.indexOf('#');
        String fragment = hash >= 0 ? url.substring(hash) : "";
        String base = hash >= 0 ? url.substring(0, hash) : url;
        return base + (base.contains("?") ? "&" : "?") + theme + fragment;
    }

    /** The how-to pages the introduction screen lists; empty until a server configuration sets them. */
    private final org.welnovel.messenger.MomentLinks store = new org.welnovel.messenger.MomentLinks();

    public org.welnovel.messenger.MomentLinks getStore() {
        return store;
    }

    /** The wallet's coin (virtual currency) page; empty until a server configuration sets it. */
    public String currencyUrl = "";
}
