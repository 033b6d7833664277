/*
 * Reports the outcome of the login request on the UI thread: it closes the activity's loading
 * dialog, shows a failure toast when an RPC error arrived or a success toast otherwise, ignoring
 * the response body, then after 500 ms runs a LoginResultDelayed task holding this listener.
 */
package org.welnovel.ui.ptactivities;

import android.widget.Toast;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.tgnet.RequestDelegate;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;

class LoginResultListener implements RequestDelegate {
    final LoginTask task;

    LoginResultListener(final LoginTask task) {
        this.task = task;
    }

    private void showLoginResult(final TLRPC.RpcError error) {
        task.activity.dismissLoadingDialog();
        if (null != error) {
            Toast.makeText(task.activity.context, R.string.SdkLoginFail, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(task.activity.context, R.string.SdkLoginSuccess, Toast.LENGTH_SHORT).show();
        }
        AndroidUtilities.runOnUIThread(new LoginResultDelayed(this), 500L);
    }

    @Override
    public void onComplete(final TLObject response, final TLRPC.RpcError error) {
        // Posted to the UI thread, where the toast and dialog calls belong.
        AndroidUtilities.runOnUIThread(() -> {
            showLoginResult(error);

        });
    }
}
