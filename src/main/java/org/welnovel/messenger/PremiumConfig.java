/*
 * getInstance creates one config per account. Its constructor first loads any values saved in the
 * main settings over the field defaults. apply then overlays the keys present in the server's
 * premium object and writes all fourteen fields back, so a later load restores them. The archive,
 * upload and expiry getters are not stored here but read from the messages controller on every
 * call. The fields are public, and callers read them directly.
 */
package org.welnovel.messenger;

import android.content.SharedPreferences;

import com.google.gson.JsonObject;

/**
 * What premium gives and costs for one account: the limits a free user has against those a
 * premium user has, how long a free user's cloud keeps files, and the prices of the yearly and
 * monthly tiers (amounts of the pay coin, as text). The archive and upload limits and the expiry
 * are those the messages controller keeps; the rest come with the app config's "premium" object
 * and are kept in the account's main settings.
 */
public class PremiumConfig {

    /**
     * There is one slot per account index, filled on first request.
     */
    private static final PremiumConfig[] Instance = new PremiumConfig[UserConfig.MAX_ACCOUNT_COUNT];

    private final int currentAccount;

    /**
     * These defaults hold only until load finds a saved value or apply finds a config key.
     */
    public int addFriendLimitDefault = 1000;
    public int addFriendLimitPremium = 5000;
    public int createGroupLimitDefault = 10;
    public int createGroupLimitPremium = 50;
    public int joinGroupLimitDefault = 500;
    public int joinGroupLimitPremium = 1000;
    public int captionLimitDefault = 1024;
    public int captionLimitPremium = 4096;
    public int cloudSaveDays = 90;
    /**
     * Zero until the settings or config supply a discount.
     */
    public int yearDiscount;
    /**
     * Prices stay as the text the server sent, "0" until one arrives.
     */
    public String yearPrice = "0";
    public String yearOriginalPrice = "0";
    public String yearMonthlyPrice = "0";
    public String monthPrice = "0";

    /**
     * The first call for an account runs load on the caller's thread before the instance is
     * published.
     */
    public static PremiumConfig getInstance(int num) {
        PremiumConfig localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (PremiumConfig.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new PremiumConfig(num);
                }
            }
        }
        return localInstance;
    }

    /**
     * load runs here, so every instance starts with whatever the previous apply saved.
     */
    private PremiumConfig(int num) {
        currentAccount = num;
        load();
    }

    /**
     * Looked up on each call rather than kept in a field.
     */
    private MessagesController2 controller() {
        return MessagesController2.getInstance(currentAccount);
    }

    public int getArchiveLimitDefault() {
        return controller().archiveLimit;
    }

    public int getArchiveLimitPremium() {
        return controller().archiveLimitPremium;
    }

    public int getUploadFileLimitDefault() {
        return controller().fileSizeLimit;
    }

    public int getUploadFileLimitPremium() {
        return controller().premiumFileSizeLimit;
    }

    /** When the account's premium ends (unix seconds), 0 while it has none. */
    public long getPremiumExpireTime() {
        return controller().premiumExpireTime;
    }

    /**
     * Each current field value is the fallback, so a missing key keeps the built-in default; with
     * no "premiumCaption" saved, captionLimitPremium stays 4096.
     */
    private void load() {
        SharedPreferences preferences = controller().getMainSettings();
        addFriendLimitDefault = preferences.getInt("premiumAddFriendDefault", addFriendLimitDefault);
        addFriendLimitPremium = preferences.getInt("premiumAddFriend", addFriendLimitPremium);
        createGroupLimitDefault = preferences.getInt("premiumCreateGroupDefault", createGroupLimitDefault);
        createGroupLimitPremium = preferences.getInt("premiumCreateGroup", createGroupLimitPremium);
        joinGroupLimitDefault = preferences.getInt("premiumJoinGroupDefault", joinGroupLimitDefault);
        joinGroupLimitPremium = preferences.getInt("premiumJoinGroup", joinGroupLimitPremium);
        captionLimitDefault = preferences.getInt("premiumCaptionDefault", captionLimitDefault);
        captionLimitPremium = preferences.getInt("premiumCaption", captionLimitPremium);
        cloudSaveDays = preferences.getInt("premiumCloudSaveDays", cloudSaveDays);
        yearDiscount = preferences.getInt("premiumYearDiscount", yearDiscount);
        yearPrice = preferences.getString("premiumYearPrice", yearPrice);
        yearOriginalPrice = preferences.getString("premiumYearOriginalPrice", yearOriginalPrice);
        yearMonthlyPrice = preferences.getString("premiumYearMonthlyPrice", yearMonthlyPrice);
        monthPrice = preferences.getString("premiumMonthPrice", monthPrice);
    }

    /** Takes the keys of the app config's "premium" object that it has, and keeps them. */
    public void apply(JsonObject config) {
        // A null object leaves both the fields and the stored settings untouched.
        if (config == null) {
            return;
        }
        // Only keys present with a primitive value change a field. For example,
        // {"caption_premium": 8192} sets captionLimitPremium to 8192 and leaves the other thirteen
        // as they were.
        addFriendLimitDefault = getInt(config, "add_friend_default", addFriendLimitDefault);
        addFriendLimitPremium = getInt(config, "add_friend_premium", addFriendLimitPremium);
        createGroupLimitDefault = getInt(config, "create_group_default", createGroupLimitDefault);
        createGroupLimitPremium = getInt(config, "create_group_premium", createGroupLimitPremium);
        joinGroupLimitDefault = getInt(config, "join_group_default", joinGroupLimitDefault);
        joinGroupLimitPremium = getInt(config, "join_group_premium", joinGroupLimitPremium);
        captionLimitDefault = getInt(config, "caption_default", captionLimitDefault);
        captionLimitPremium = getInt(config, "caption_premium", captionLimitPremium);
        cloudSaveDays = getInt(config, "cloud_save_days", cloudSaveDays);
        yearDiscount = getInt(config, "year_discount", yearDiscount);
        yearPrice = getString(config, "year_price", yearPrice);
        yearOriginalPrice = getString(config, "year_original_price", yearOriginalPrice);
        yearMonthlyPrice = getString(config, "year_monthly_price", yearMonthlyPrice);
        monthPrice = getString(config, "month_price", monthPrice);
        // All fourteen values are written, changed or not, under the same keys load reads.
        controller().getMainSettings().edit()
                .putInt("premiumAddFriendDefault", addFriendLimitDefault)
                .putInt("premiumAddFriend", addFriendLimitPremium)
                .putInt("premiumCreateGroupDefault", createGroupLimitDefault)
                .putInt("premiumCreateGroup", createGroupLimitPremium)
                .putInt("premiumJoinGroupDefault", joinGroupLimitDefault)
                .putInt("premiumJoinGroup", joinGroupLimitPremium)
                .putInt("premiumCaptionDefault", captionLimitDefault)
                .putInt("premiumCaption", captionLimitPremium)
                .putInt("premiumCloudSaveDays", cloudSaveDays)
                .putInt("premiumYearDiscount", yearDiscount)
                .putString("premiumYearPrice", yearPrice)
                .putString("premiumYearOriginalPrice", yearOriginalPrice)
                .putString("premiumYearMonthlyPrice", yearMonthlyPrice)
                .putString("premiumMonthPrice", monthPrice)
                .apply();
    }

    /**
     * JSON null and objects are not primitives and keep the fallback. A number such as 2.7 becomes
     * 2, and numeric text such as "20" becomes 20.
     */
    private static int getInt(JsonObject config, String key, int fallback) {
        return config.has(key) && config.get(key).isJsonPrimitive() ? config.get(key).getAsInt() : fallback;
    }

    /**
     * A numeric value comes back as its text, so 9.99 becomes "9.99".
     */
    private static String getString(JsonObject config, String key, String fallback) {
        return config.has(key) && config.get(key).isJsonPrimitive() ? config.get(key).getAsString() : fallback;
    }
}
