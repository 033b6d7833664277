package org.welnovel.ui.ActionBar;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The vertical layout manager of a list under an action bar; it turns off predictive item animations, which
 * misplace rows when the list's header changes height.
 */
public class ActionBarLayout2 extends LinearLayoutManager {

    public ActionBarLayout2(Context context) {
        super(context, VERTICAL, false);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    private boolean scrollEnabled = true;

    /** While off (the page's search is open) the list does not scroll. */
    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
