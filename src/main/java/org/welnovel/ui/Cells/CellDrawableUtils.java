package org.welnovel.ui.Cells;

import android.graphics.drawable.Drawable;

import org.welnovel.messenger.AndroidUtilities;

/** Bounds helpers for the drawables cells draw over their content. */
public class CellDrawableUtils {

    /** Sets the drawable to left..right across, from top down to y plus dpHeight (in dp). */
    public static void setBoundsWithDpHeight(float dpHeight, int y, Drawable drawable, int left, int top, int right) {
        if (drawable != null) {
            drawable.setBounds(left, top, right, y + AndroidUtilities.dp(dpHeight));
        }
    }
}
