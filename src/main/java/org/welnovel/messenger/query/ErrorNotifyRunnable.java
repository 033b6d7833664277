/*
 * Reports a failed sticker install. It shows a generic error toast when this runnable's own error
 * is set. It then always passes the callback's error to the controller's error display and then to
 * its finish handler, in that order.
 */
package org.welnovel.messenger.query;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.LocaleController;
import org.welnovel.tgnet.TLRPC;

class ErrorNotifyRunnable implements Runnable {
    final StickerErrorCallback callback;
    final TLRPC.RpcError error;

    ErrorNotifyRunnable(StickerErrorCallback callback,TLRPC.RpcError error) {
        this.callback = callback;
        this.error = error;
    }
    @Override
    public void run() {
        try {
            if (error != null) {
                AndroidUtilities.showToast(LocaleController.getString("ErrorOccurred", R.string.ErrorOccurred));
            }
        }catch (Exception e){
            // A failure while showing the toast is only logged, so the two controller calls below
            // still run.
            FileLog.warn(callback.controller.TAG, e);
        }
        callback.controller.showInstallError(callback.error);
        callback.controller.onInstallFinished(callback.error, false,true);
    }
}
