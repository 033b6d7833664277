/*
 * Closes the progress dialog of an ErrorDialogTask and reports an RPC error to the user. The
 * task's error field is cast to ShadowActivity and serves as both the liveness check and the
 * dialog's context. Restriction errors go to AlertUtils with the task's fragment, and any other
 * error gets a plain dialog with a localized message.
 */
package org.welnovel.messenger;

import com.tencent.shadow.core.runtime.ShadowActivity;

import potato.messenger.app.R;

import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.components.AlertUtils;

class ErrorDialogRunnable implements Runnable {
    final ErrorDialogTask task;
    final TLRPC.RpcError error;

    ErrorDialogRunnable(final ErrorDialogTask task, final TLRPC.RpcError error) {
        this.task = task;
        this.error = error;
    }

    @Override
    public void run() {
        // A finishing activity cannot host a new dialog, so the runnable returns without touching
        // the progress dialog.
        if (((ShadowActivity) task.error).isFinishing()) {
            return;
        }
        {
            // A failing dismiss is only logged, so the error is still reported afterwards.
            try {
                task.progressDialog.dismiss();
            } catch (Exception e) {
                FileLog.w(task.controller.currentAccount, e);
            }
            // Both restriction codes bypass the generic dialog and are handed to AlertUtils
            // together with the fragment.
            if (error.text.equals("CHANNEL_RESTRICTED") || error.text.equals("CHAT_RESTRICTED")) {
                AlertUtils.showError(task.controller.currentAccount, error, task.fragment);
            } else {
                // Generic message by default; only GROUP_USER_LESS replaces it, and no other error
                // text reaches the user.
                String text = LocaleController.getString("ErrorOccurred", R.string.ErrorOccurred);
                switch (error.text) {
                    case "GROUP_USER_LESS":
                        text = LocaleController.getString("GroupUserLess", R.string.GroupUserLess);
                        break;
                    default:
                        break;

                }
                AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(task.error);
                builder.setTitle(LocaleController.getString("AppName", R.string.AppName));
                builder.setMessage(text);
                // The OK button is given no listener.
                builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), null);
                AlertDialog2 ad = builder.create();
                ad.setCanceledOnTouchOutside(true);
                ad.show();

            }
        }
    }
}
