package org.welnovel.messenger.config;

import android.content.Context;
import android.content.SharedPreferences;

import org.welnovel.messenger.ApplicationLoader;

/**
 * Device settings read through the class: whether the prompt asking to let the app start on its
 * own (for calls in the background) is still to be shown. Kept in the "appconfig" preferences
 * beside AppConfig's.
 */
public class SettingsStore {

    private static SharedPreferences preferences() {
        return ApplicationLoader.applicationContext.getSharedPreferences("appconfig", Context.MODE_PRIVATE);
    }

    public static boolean shouldShowAutoStartPrompt() {
        return preferences().getBoolean("autoStartPrompt", true);
    }

    public static void setShouldShowAutoStartPrompt(boolean value) {
        preferences().edit().putBoolean("autoStartPrompt", value).apply();
    }
}
