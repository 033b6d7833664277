package org.welnovel.ui;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.FileLog;

import io.reactivex.functions.Consumer;

/**
 * The error side of a settings request (privacy rules, moment settings): the failure is logged and
 * its message shown as a toast on the UI thread; the screen keeps its old values.
 */
public class ErrorHandler implements Consumer<Throwable> {

    @Override
    public void accept(Throwable throwable) {
        FileLog.e(throwable);
        String message = throwable != null ? throwable.getMessage() : null;
        if (message != null && !message.isEmpty()) {
            AndroidUtilities.runOnUIThread(() -> AndroidUtilities.showToast(message));
        }
    }
}
