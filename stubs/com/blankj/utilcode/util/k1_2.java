package com.blankj.utilcode.util;

import android.content.SharedPreferences;

/** Stand-in for the utility library's preference helper: writes an int and applies it. */
public class k1_2 {

    public static void a(SharedPreferences preferences, String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
