package org.welnovel.ui;

import org.welnovel.messenger.AndroidUtilities;

/** Small layout arithmetic. */
public class MathUtils {

    /** The position of item index in a row of steps of the given size in dp, after an offset in pixels. */
    public static int linear(float stepDp, int index, int offset) {
        return AndroidUtilities.dp(stepDp) * index + offset;
    }
}
