/*
 * Declines the current call when a broadcast whose action ends in ".DECLINE_CALL" carries that
 * call's id.
 */
package org.welnovel.messenger.voip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The incoming call notification's decline action: declines the ringing call it names. */
public class VoIPActionsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        VoIPService service = VoIPService.getSharedInstance();
        // The call_id check ignores an older notification's action for an earlier call. A missing
        // extra reads as 0.
        if (service != null && intent.getAction() != null && intent.getAction().endsWith(".DECLINE_CALL")
                && intent.getLongExtra("call_id", 0) == service.getCallID()) {
            service.declineIncomingCall();
        }
    }
}
