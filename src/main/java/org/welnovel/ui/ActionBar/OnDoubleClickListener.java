package org.welnovel.ui.ActionBar;

import android.os.SystemClock;
import android.view.View;

/**
 * Tells a single click from a double click: a second click within DOUBLE_CLICK_TIME of the first is a double
 * click; every click is also reported as a single one.
 */
public abstract class OnDoubleClickListener implements View.OnClickListener {

    public static final long DOUBLE_CLICK_TIME = 300;

    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < DOUBLE_CLICK_TIME) {
            lastClickTime = 0;
            onDoubleClick();
        } else {
            lastClickTime = now;
            onSingleClick();
        }
    }

    public abstract void onDoubleClick();

    public abstract void onSingleClick();
}
