package org.welnovel.ui.ActionBar;

import org.welnovel.messenger.AndroidUtilities;

/**
 * Where a panel that slides out from under the action bar sits: its top margin, worked out from its height,
 * the bar's height and the bar's current top.
 */
public final class TopMarginHelper {

    private TopMarginHelper() {
    }

    /** The panel (heightDp high) hidden just under the bar's bottom edge: the bar's bottom less the panel's height. */
    public static int calculate(int heightDp, int barHeight, int top) {
        return top + barHeight - AndroidUtilities.dp(heightDp);
    }
}
