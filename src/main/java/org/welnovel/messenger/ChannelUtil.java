package org.welnovel.messenger;

import android.content.Context;
import android.text.TextUtils;

/**
 * Stand-in written from its one caller, UpdateController, which sends the channel with its update
 * checks: the channel the app was installed from, that is the installer (store) package, or an
 * empty string when the system does not know it.
 */
public class ChannelUtil {

    public static String getChannel() {
        Context context = ApplicationLoader.applicationContext;
        if (context == null) {
            return "";
        }
        try {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return TextUtils.isEmpty(installer) ? "" : installer;
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
