package helper;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Facts about the app's process that web pages are told of.
 */
public class SystemHelper {

    /** "foreground" while the app's process is the one the user sees, else "background". */
    public static String getAppState(Context context) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ? "foreground" : "background";
    }
}
