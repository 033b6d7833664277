package org.welnovel.messenger;

import android.content.SharedPreferences;

import org.welnovel.messenger.config.AppConfig2;

/**
 * Stand-in written from its one caller, PrivacySettingsActivity: the account's "find and add me"
 * switches (found by username, found by phone number, recommended to others, business card
 * shared in chats) and the sensitive content filter. load... reads a switch into its field,
 * save... stores a new value, syncPrivacySettings reads them all again. They are kept in the
 * account's main settings; the recommendation switch is AccountManager's, which the
 * recommendation screen reads too.
 */
public class PrivacyPreferences {

    private static final PrivacyPreferences[] instances = new PrivacyPreferences[UserConfig.MAX_ACCOUNT_COUNT];

    public static synchronized PrivacyPreferences getInstance(int account) {
        if (instances[account] == null) {
            instances[account] = new PrivacyPreferences(account);
        }
        return instances[account];
    }

    private final int account;

    public boolean lookupByUsername;
    public boolean lookupByPhone;
    public boolean recommendFriend;
    public boolean businessCard;
    public boolean sensitiveFilter;

    private PrivacyPreferences(int account) {
        this.account = account;
    }

    private SharedPreferences preferences() {
        return AppConfig2.getInstance(account).getPreferences();
    }

    private void save(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public void loadLookupByUsername() {
        lookupByUsername = preferences().getBoolean("lookupByUsername", true);
    }

    public void saveLookupByUsername(boolean value) {
        save("lookupByUsername", value);
    }

    public void loadLookupByPhone() {
        lookupByPhone = preferences().getBoolean("lookupByPhone", true);
    }

    public void saveLookupByPhone(boolean value) {
        save("lookupByPhone", value);
    }

    public void loadRecommendFriend() {
        recommendFriend = AccountManager.getInstance(account).isRecommendFriendEnabled();
    }

    public void saveRecommendFriend(boolean value) {
        AccountManager.getInstance(account).setRecommendFriendEnabled(value);
    }

    public void loadBusinessCard() {
        businessCard = preferences().getBoolean("businessCard", true);
    }

    public void saveBusinessCard(boolean value) {
        save("businessCard", value);
    }

    public void loadSensitiveFilter() {
        sensitiveFilter = preferences().getBoolean("sensitiveFilter", false);
    }

    public void saveSensitiveFilter(boolean value) {
        save("sensitiveFilter", value);
    }

    /** Reads every switch again from where it is kept. */
    public void syncPrivacySettings() {
        loadLookupByUsername();
        loadLookupByPhone();
        loadRecommendFriend();
        loadBusinessCard();
        loadSensitiveFilter();
    }
}
