package org.welnovel.ui.ActionBar;

import org.welnovel.messenger.AndroidUtilities;

/** Lays drawn icons out in a row: the x where the next one starts. */
public final class OffsetUtils {

    private OffsetUtils() {
    }

    /** The x after an icon of the width drawn at x, with a gap of gapDp before the next. */
    public static int advance(float gapDp, int width, int x) {
        return x + width + AndroidUtilities.dp(gapDp);
    }
}
