package org.welnovel.messenger;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * Build-time switches and the app's identity (BuildVars and BuildVars2 are the same thing to the files; they all
 * read this one).
 */
public class BuildVars2 {

    public static boolean DEBUG = false;
    public static boolean DEBUG_VERSION = false;
    public static boolean LOGS_ENABLED = false;
    public static boolean forceDisableCdnDownload = false;

    /** The client's id and hash sent with sign-in and code requests (this build's own values). */
    public static final int APP_ID = 1;
    public static final String APP_HASH = "welnovel-android";
    public static final long API_ID = APP_ID;
    public static final String API_HASH = APP_HASH;

    /** 1: armeabi-v7a, 2: arm64-v8a, 0: any other build. */
    public static int abiCode = detectAbi();

    private static int detectAbi() {
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis == null || abis.length == 0 || abis[0] == null) {
            return 0;
        }
        if (abis[0].startsWith("arm64")) {
            return 2;
        } else if (abis[0].startsWith("armeabi-v7a")) {
            return 1;
        }
        return 0;
    }

    private static PackageInfo packageInfo() {
        try {
            Context context = ApplicationLoader.applicationContext;
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info != null && info.versionName != null ? info.versionName : "1.0";
    }

    /** The version code of the installed build. */
    public static int getAppVersion() {
        PackageInfo info = packageInfo();
        return info != null ? info.versionCode : 0;
    }

    /** Whether the build may look for a newer version: this build downloads its own updates (UpdateController). */
    public static boolean isCheckUpdateAvailable() {
        return true;
    }
}
