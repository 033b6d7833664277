package org.welnovel.ui.ptactivities;

import android.content.DialogInterface;

import org.welnovel.messenger.NotificationCenter;

/**
 * Dismissal of the main screen's friend-recommendation tip, whichever button closed it: the
 * screen is asked to go on with the guides still pending (guidesPending), so the next one shows.
 */
class RecommendTipDismissListener implements DialogInterface.OnDismissListener {
    final MainActivity_V2 activity;

    RecommendTipDismissListener(final MainActivity_V2 activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.getGlobalNotificationCenter().postNotificationName(NotificationCenter.guidesPending);
    }
}
