package org.welnovel.ui.miniProgram;

import android.graphics.Bitmap;

/**
 * What the mini-program requests keep between screens: each app's icon (held in MiniProgramUtils'
 * icon cache, where the running-apps list reads it) and whether the user has mini programs in use
 * (foreground), which the recently-used list sets.
 */
public class MiniProgramManager {

    private static volatile boolean foreground;

    /** Keeps the icon of this app, replacing an older one. */
    public static void saveAppIcon(String appId, Bitmap icon) {
        if (appId == null || icon == null) {
            return;
        }
        MiniProgramUtils.INSTANCE.cacheIcon(appId, icon);
    }

    /** The icon kept for this app, or null. */
    public static Bitmap getAppIcon(String appId) {
        return appId != null ? MiniProgramUtils.INSTANCE.getAppIcon(appId) : null;
    }

    public static void setForeground(boolean value) {
        foreground = value;
    }

    public static boolean isForeground() {
        return foreground;
    }
}
