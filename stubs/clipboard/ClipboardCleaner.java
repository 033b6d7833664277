/*
 * Stand-in for the clipboard helper library the fans pages name (not served): empties the
 * clipboard after a delay.
 */
package clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.ApplicationLoader;

public final class ClipboardCleaner {

    private ClipboardCleaner() {
    }

    /** Empties the clipboard [delay] milliseconds from now. */
    public static void clearAfter(long delay) {
        AndroidUtilities.runOnUIThread(() -> {
            ClipboardManager cm = (ClipboardManager) ApplicationLoader.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("", ""));
        }, delay);
    }

    public static void clear(long delay) {
        clearAfter(delay);
    }
}
