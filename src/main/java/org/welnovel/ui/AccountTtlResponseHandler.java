package org.welnovel.ui;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.tgnet.RequestDelegate;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.AlertDialog2;

/**
 * The reply to setting how long an unused account lives: closes the loading dialog, and on success
 * keeps the new period and tells the settings screens; a failure shows the server's error.
 */
public class AccountTtlResponseHandler implements RequestDelegate {

    private final AccountSecurityActivity fragment;
    private final AlertDialog2 progressDialog;
    private final TLRPC.SetAccountTtlRequest request;

    public AccountTtlResponseHandler(AccountSecurityActivity fragment, AlertDialog2 progressDialog, TLRPC.SetAccountTtlRequest request) {
        this.fragment = fragment;
        this.progressDialog = progressDialog;
        this.request = request;
    }

    @Override
    public void onComplete(TLObject response, TLRPC.RpcError error) {
        AndroidUtilities.runOnUIThread(() -> {
            try {
                progressDialog.dismiss();
            } catch (Exception ignore) {
            }
            if (error == null) {
                fragment.getMessagesController().setAccountTtl(request.ttl.days);
                fragment.getNotificationCenter().postNotificationName(NotificationCenter.privacyRulesUpdated);
            } else {
                fragment.getGlobalNotificationCenter().postNotificationName(NotificationCenter.showErrorMessage, error.text);
            }
        });
    }
}
