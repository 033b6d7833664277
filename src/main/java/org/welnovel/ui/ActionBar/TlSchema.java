package org.welnovel.ui.ActionBar;

import org.welnovel.messenger.AndroidUtilities;

/** Layout arithmetic for boxes of a fixed design size centred in the space the screen has. */
public final class TlSchema {

    private TlSchema() {
    }

    /** The margin that centres a box of sizeDp in total pixels, split into parts (2: half on each side). */
    public static int computeMargin(int sizeDp, int total, int parts) {
        return (total - AndroidUtilities.dp(sizeDp)) / parts;
    }
}
