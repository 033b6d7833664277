/*
 * Runs a request's delegate with its response and error, then frees the response. For an error
 * text starting with ERR_CODE_, it also posts an errorCodeHint notification carrying a localized
 * hint on the UI thread.
 */
package org.welnovel.tgnet;

import potato.messenger.app.R;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.LocaleController;

class CompletionRunnable implements Runnable {
	final ConnectionsHandler handler;
	final RequestDelegate onComplete;
	final TLObject response;
	final TLRPC.RpcError error;
	
	CompletionRunnable(ConnectionsHandler handler, RequestDelegate onComplete, TLObject response,
			TLRPC.RpcError error) {
		this.handler = handler;
		this.onComplete = onComplete;
		this.response = response;
		this.error = error;
	}

	private void showErrorCode(TLRPC.RpcError error){
		handler.owner.getNotificationCenter().postNotification(NotificationCenter.errorCodeHint, -1, LocaleController.formatString(R.string.ErrCodeHint, error.text));
	}
	
	@Override
	public void run() {
		// The delegate runs before freeResources, so it must finish using the response within this
		// call.
		onComplete.onComplete(response, error);
		if (response != null) {
			response.freeResources();
		}

		// Other errors reach only the delegate; no hint is shown for them.
		if(error!=null&&error.text!=null&&error.text.startsWith("ERR_CODE_")){
			AndroidUtilities.runOnUIThread(() -> showErrorCode(error));
		}
	}

}
