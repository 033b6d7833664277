package org.welnovel.ui.ptactivities;

import android.content.DialogInterface;

/**
 * Closing the recommend-friend tip moves the main screen's guides on: the next step after the tip
 * is the reminder settings (MainActivity_V2.subscribeSettings).
 */
class RecommendTipDismissListener implements DialogInterface.OnDismissListener {

    private final MainActivity_V2 activity;

    RecommendTipDismissListener(MainActivity_V2 activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.subscribeSettings();
    }
}
