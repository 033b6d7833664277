/*
 * Stand-in for the clipboard helper library the fans pages name (not served): empties the
 * clipboard after a delay.
 */
package clipboard;

import org.welnovel.messenger.AndroidUtilities;

public final class ClipboardCleaner {

    private ClipboardCleaner() {
    }

    /** Empties the clipboard [delay] milliseconds from now. */
    public static void clearAfter(long delay) {
        AndroidUtilities.runOnUIThread(() -> AndroidUtilities.addToClipboard(""), delay);
    }

    public static void clear(long delay) {
        clearAfter(delay);
    }
}
