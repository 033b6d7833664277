/*
 * Runs on completion of a send-code request, carrying the request's error and response together
 * with the response handler that owns the callback and its activity. It clears the callback's
 * sending flag and then passes a successful response to the activity as a sent-code result. On
 * failure it first shows the error through AlertUtils, then either resets the callback and returns
 * to the first page when the code has expired, or posts a showErrorMessage notification with a
 * localized or raw message. Progress is hidden at the end of both branches.
 */
package org.welnovel.ui;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.components.AlertUtils;

class PhoneCodeResponseHandler implements Runnable {

    final RegistrationFragment.SendCodeCallback.ResponseHandler handler;

    final TLRPC.RpcError error;

    final TLObject response;

    PhoneCodeResponseHandler(final RegistrationFragment.SendCodeCallback.ResponseHandler handler, final TLRPC.RpcError error, final TLObject response) {

        this.handler = handler;

        this.error = error;

        this.response = response;
    }

    @Override
    public void run() {

        // Cleared before the branch so the flag is reset on success and on failure alike.
        this.handler.callback.sending = false;

        if (this.error == null) {

            // The cast requires a successful response to be a TL_auth_sentCode; any other type
            // throws ClassCastException here. The first argument is the handler's error field, not
            // this.error.
            this.handler.callback.activity.onCodeSent(this.handler.error, (TLRPC.TL_auth_sentCode) this.response);
        } else {

            AlertUtils.processError(this.handler.callback.activity.currentAccount, this.error, this.handler.callback.activity, this.handler.response);

            // A matching expired-code error posts no message of its own here; only the AlertUtils
            // call above reports it before the state reset and page change.
            if (this.error.text.contains("PHONE_CODE_EXPIRED")) {
                this.handler.callback.resetState();

                // go back to the first page
                this.handler.callback.activity.setPage(0, true, null, true);
            } else {
                String errorText;
                // This is a prefix match, so suffixed variants of this error also get the
                // localized text, while the restricted case below must match exactly; every other
                // error text is shown as received.
                if (this.error.text.startsWith("PHONE_NUMBER_REPEATED_REG_LIMIT")) {
                    errorText = LocaleController.getString("PhoneNumberRepeatedRegLimit", R.string.PhoneNumberRepeatedRegLimit);
                } else if ("PHONE_NUMBER_RESTRICTED".equals(this.error.text)) {
                    errorText = LocaleController.getString("PhoneNumberBanned", R.string.PhoneNumberBanned);
                } else {
                    errorText = this.error.text;
                }
                this.handler.callback.activity.getGlobalNotificationCenter().postNotificationName(NotificationCenter.showErrorMessage, errorText);
            }
        }
        // Runs after either branch, so progress is hidden whatever the outcome.
        this.handler.callback.activity.hideProgress();
    }
}
