package org.welnovel.ui;

import android.os.Bundle;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.tgnet.RequestDelegate;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.BaseFragment;

/**
 * The login flow's screen as the answer to a phone code request names it (LoginActivity is it): its
 * pages by index, the page a sent code opens, and the progress of a request. SendCodeCallback is a
 * phone code request of the flow; its ResponseHandler hands the server's answer to
 * PhoneCodeResponseHandler on the UI thread.
 */
public abstract class RegistrationFragment extends BaseFragment {

    public RegistrationFragment(Bundle args) {
        super(args);
    }

    /** The server sent the phone's code: the page that takes it shows, with params and the code's values. */
    public abstract void onCodeSent(Bundle params, TLRPC.TL_auth_sentCode sentCode);

    /** Goes back to the flow's page at that index (0 is the first), with params when given. */
    public abstract void setPage(int page, boolean animated, Bundle params, boolean back);

    public void hideProgress() {
        showProgress(false);
    }

    static class SendCodeCallback {

        final RegistrationFragment activity;

        /** A request is out and no other goes until it is answered. */
        boolean sending;

        SendCodeCallback(RegistrationFragment activity) {
            this.activity = activity;
        }

        /** The code expired: the request starts over. */
        void resetState() {
            sending = false;
        }

        static class ResponseHandler implements RequestDelegate {

            final SendCodeCallback callback;

            /** The values of the page the code is for, handed on with the sent code. */
            final Bundle error;

            /** The request, named in the report of its error. */
            final TLObject response;

            ResponseHandler(SendCodeCallback callback, Bundle params, TLObject request) {
                this.callback = callback;
                this.error = params;
                this.response = request;
            }

            @Override
            public void onComplete(TLObject response, TLRPC.RpcError error) {
                AndroidUtilities.runOnUIThread(new PhoneCodeResponseHandler(this, error, response));
            }
        }
    }
}
