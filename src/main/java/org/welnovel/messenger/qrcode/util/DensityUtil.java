package org.welnovel.messenger.qrcode.util;

import android.content.Context;

/** Converts sizes in dp into pixels of the context's screen. */
public class DensityUtil {

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
