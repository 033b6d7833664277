package org.welnovel.ui.moment.componets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * The footer under a load-more list (layout_circle_footer): the loading and success icons and
 * the load-more text, laid out in one centred row.
 */
public class LoadMoreFooterView extends LinearLayout {

    public LoadMoreFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }
}
