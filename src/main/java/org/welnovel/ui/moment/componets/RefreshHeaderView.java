package org.welnovel.ui.moment.componets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * The header above a pull-to-refresh list (layout_circle_header): the arrow, loading and success
 * icons and the refresh text, laid out in one centred row.
 */
public class RefreshHeaderView extends LinearLayout {

    public RefreshHeaderView(Context context) {
        this(context, null);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** Back to the idle state after a refresh: no pull offset, fully shown. */
    public void reset() {
        setTranslationY(0);
        setAlpha(1f);
    }
}
