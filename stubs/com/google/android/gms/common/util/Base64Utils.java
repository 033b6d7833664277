package com.google.android.gms.common.util;

import android.util.Base64;

/**
 * Stand-in for Play services' Base64 helper (the play-services-basement version on the class path
 * lacks it): the called decoders over android.util.Base64; null for null input.
 */
public final class Base64Utils {

    private Base64Utils() {
    }

    public static byte[] decode(String encoded) {
        return encoded == null ? null : Base64.decode(encoded, Base64.DEFAULT);
    }

    public static byte[] decodeUrlSafe(String encoded) {
        return encoded == null ? null : Base64.decode(encoded, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public static byte[] decodeUrlSafeNoPadding(String encoded) {
        return encoded == null ? null : Base64.decode(encoded, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    public static String encode(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.DEFAULT);
    }

    public static String encodeUrlSafe(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public static String encodeUrlSafeNoPadding(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
