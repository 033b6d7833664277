package org.welnovel.ui.moment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view whose clickable spans take taps (its movement method, set by the caller, routes
 * them), while a tap beside a link does nothing.
 */
public class ClickableTextView extends TextView {

    public ClickableTextView(Context context) {
        super(context);
    }

    public ClickableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
