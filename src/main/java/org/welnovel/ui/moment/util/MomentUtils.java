package org.welnovel.ui.moment.util;

import android.content.Context;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.ApplicationLoader;

/**
 * Helpers of the moment and nearby screens: whether the device has a network connection.
 */
public class MomentUtils {

    public static boolean isNetworkAvailable() {
        return isNetworkAvailable(ApplicationLoader.applicationContext);
    }

    public static boolean isNetworkAvailable(Context context) {
        return AndroidUtilities.isNetworkAvailable(context);
    }

    /** The moment messages' permission: whether this app may show the user notifications. */
    public static class MomentPermissionHelper {

        public static boolean isGranted(Context context) {
            return androidx.core.app.NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
    }
}
