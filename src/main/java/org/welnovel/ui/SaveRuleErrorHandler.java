package org.welnovel.ui;

import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.MomentsProtoController;

/**
 * Stand-in written from its one caller, PrivacySettingsFragment, which passes it when it saves a
 * privacy rule: a failed save only goes to the log; the screen keeps the settings it last loaded.
 */
public class SaveRuleErrorHandler implements MomentsProtoController.ErrorCallback {

    @Override
    public void onError(Throwable throwable) {
        FileLog.e(throwable);
    }
}
