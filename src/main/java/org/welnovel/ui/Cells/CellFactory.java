package org.welnovel.ui.Cells;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Builds stacks of texts: each call adds the text made before to the layout (with the given
 * params) and hands back a new text view for the next line.
 */
public class CellFactory {

    public static TextView addAndCreateTextView(ViewGroup layout, TextView previous, ViewGroup.LayoutParams params, Context context) {
        if (previous != null && previous.getParent() == null) {
            layout.addView(previous, params);
        }
        return new TextView(context);
    }

    public static TextView addTextView(ViewGroup layout, TextView previous, ViewGroup.LayoutParams params, Context context) {
        return addAndCreateTextView(layout, previous, params, context);
    }

    public static TextView createTextBelow(ViewGroup layout, TextView previous, ViewGroup.LayoutParams params, Context context) {
        return addAndCreateTextView(layout, previous, params, context);
    }

    public static TextView createTextView(ViewGroup layout, TextView previous, ViewGroup.LayoutParams params, Context context) {
        return addAndCreateTextView(layout, previous, params, context);
    }

    public static TextView createTimerText(ViewGroup layout, TextView previous, ViewGroup.LayoutParams params, Context context) {
        return addAndCreateTextView(layout, previous, params, context);
    }
}
