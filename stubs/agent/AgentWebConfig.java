package agent;

import android.content.Context;
import android.webkit.WebView;

import java.io.File;

/** Stand-in for the AgentWeb library's global settings: debugging and the web cache. */
public class AgentWebConfig {

    public static boolean DEBUG;

    public static void debug() {
        DEBUG = true;
        WebView.setWebContentsDebuggingEnabled(true);
    }

    /** Deletes the web views' cache folders. */
    public static void clearDiskCache(Context context) {
        if (context == null) {
            return;
        }
        delete(new File(context.getCacheDir(), "WebView"));
        delete(new File(context.getCacheDir(), "org.chromium.android_webview"));
    }

    private static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
