/*
 * Static helpers that set a TextView's text size and its theme colour. Every overload ends in
 * applyTextStyle with a float size, with int sizes widened to float, and a null view is ignored.
 */
package org.welnovel.ui.Adapters;

import android.widget.TextView;

import org.welnovel.ui.ActionBar.Theme2;

/** Gives a text view its size (in the given TypedValue unit) and the theme colour of a key. */
public class ThemeTextStyler {

    public static void applyTextStyle(TextView view, int unit, float size, String colorKey) {
        if (view == null) {
            return;
        }
        // The unit is a TypedValue complex unit such as COMPLEX_UNIT_SP, and size is read in that
        // unit.
        view.setTextSize(unit, size);
        // The key is resolved through Theme2 each time, so the colour comes from the theme active
        // at this call.
        view.setTextColor(Theme2.getColor(colorKey));
    }

    public static void applyTextStyle(TextView view, int unit, int size, String colorKey) {
        applyTextStyle(view, unit, (float) size, colorKey);
    }

    public static void applyStyle(TextView view, int unit, float size, String colorKey) {
        applyTextStyle(view, unit, size, colorKey);
    }

    public static void applyStyle(TextView view, int unit, int size, String colorKey) {
        applyTextStyle(view, unit, (float) size, colorKey);
    }

    public static void style(TextView view, int unit, float size, String colorKey) {
        applyTextStyle(view, unit, size, colorKey);
    }
}
