package org.welnovel.ui.Cells;

import android.graphics.drawable.Drawable;

import org.welnovel.messenger.AndroidUtilities;

/** Small drawing helpers shared by cells and buttons that draw their icons themselves. */
public class CellDrawHelper {

    /**
     * Places a drawable by its left, top and right edges; the bottom edge lies halfSizeDp below
     * the centre line centerY (a square icon of twice halfSizeDp centred on centerY when top is
     * centerY - dp(halfSizeDp)).
     */
    public static void setDrawableBounds(int halfSizeDp, int centerY, Drawable drawable, int left, int top, int right) {
        if (drawable == null) {
            return;
        }
        drawable.setBounds(left, top, right, centerY + AndroidUtilities.dp(halfSizeDp));
    }
}
