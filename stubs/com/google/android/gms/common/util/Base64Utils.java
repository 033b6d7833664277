package com.google.android.gms.common.util;

import android.util.Base64;

/** Stand-in for the Play services Base64 helper the app names, on android.util.Base64. */
public final class Base64Utils {

    private Base64Utils() {
    }

    public static byte[] decode(String text) {
        return text == null ? null : Base64.decode(text, Base64.DEFAULT);
    }

    public static byte[] decodeUrlSafe(String text) {
        return text == null ? null : Base64.decode(text, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public static byte[] decodeUrlSafeNoPadding(String text) {
        return text == null ? null : Base64.decode(text, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    public static String encode(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.DEFAULT);
    }

    public static String encodeUrlSafeNoPadding(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
