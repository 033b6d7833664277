package org.welnovel.messenger;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/** Per-device settings of the signed-in accounts, kept in the app's preferences. */
public class AccountManager {

    private static volatile AccountManager Instance;

    public static AccountManager getInstance(Context context) {
        AccountManager local = Instance;
        if (local == null) {
            synchronized (AccountManager.class) {
                local = Instance;
                if (local == null) {
                    Instance = local = new AccountManager(context != null ? context.getApplicationContext() : ApplicationLoader.applicationContext);
                }
            }
        }
        return local;
    }

    private static final HashMap<Integer, AccountManager> accountInstances = new HashMap<>();

    /** The settings of the given account, asked for by account number. */
    public static AccountManager getInstance(int account) {
        synchronized (AccountManager.class) {
            AccountManager local = accountInstances.get(account);
            if (local == null) {
                local = new AccountManager(ApplicationLoader.applicationContext);
                local.account = account;
                accountInstances.put(account, local);
            }
            return local;
        }
    }

    private final SharedPreferences preferences;

    private Integer account;

    private AccountManager(Context context) {
        preferences = (context != null ? context : ApplicationLoader.applicationContext).getSharedPreferences("accounts", Context.MODE_PRIVATE);
    }

    private String key(String name) {
        return name + "_" + (account != null ? account : UserConfig.selectedAccount);
    }

    /** Whether people the own user may know are recommended (the user's choice). */
    public boolean isRecommendFriendEnabled() {
        return preferences.getBoolean(key("recommendFriend"), false);
    }

    public void setRecommendFriendEnabled(boolean enabled) {
        preferences.edit().putBoolean(key("recommendFriend"), enabled).apply();
    }
}
