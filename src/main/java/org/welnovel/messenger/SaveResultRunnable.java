/*
 * Handles the reply to a save-dialog request, with three outcomes. An RPC error is handed to
 * CollectionErrorRunnable on the UI thread. An Updates reply may drop the saved chat from the
 * controller's dialog lists. Any other reply raises a save-failed alert. On every path,
 * saveDialogResult is then posted with whether the save succeeded.
 */
package org.welnovel.messenger;

import potato.messenger.app.R;

import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;

class SaveResultRunnable implements Runnable {
    final SaveDialogRequest request;
    final TLRPC.RpcError error;
    final TLObject response;

    SaveResultRunnable(final SaveDialogRequest request, final TLRPC.RpcError error, final TLObject response) {
        this.request = request;
        this.error = error;
        this.response = response;
    }

    @Override
    public void run() {

        // Only an Updates reply sets this to true; errors and unexpected replies leave it false.
        boolean ret = false;
        if (error != null) {
            AndroidUtilities.runOnUIThread(new CollectionErrorRunnable(this));
        } else if (response instanceof TLRPC.Updates) {
            if (this.request.peer instanceof TLRPC.InputChannel) {
                // With keepInList true the lists are left untouched; otherwise the matching entry
                // is removed.
                if (!this.request.keepInList) {
                    // A channel is removed from both channelDialogs and dialogs. Each loop breaks
                    // right after remove, so the for-each iterator is not advanced over the
                    // changed list.
                    for (TLRPC.Dialog2 dialog : this.request.controller.channelDialogs) {
                        if (dialog == null) {
                            continue;
                        }
                        // A peer channel_id of 0 never matches, so such a peer removes nothing; at
                        // most the first match per list goes.
                        if (this.request.peer.channel_id != 0 && dialog.peer.channel_id == this.request.peer.channel_id) {
                            this.request.controller.channelDialogs.remove(dialog);
                            break;
                        }
                    }
                    for (TLRPC.Dialog2 dialog : this.request.controller.dialogs) {
                        if (dialog == null) {
                            continue;
                        }
                        if (this.request.peer.channel_id != 0 && dialog.peer.channel_id == this.request.peer.channel_id) {
                            this.request.controller.dialogs.remove(dialog);
                            break;
                        }
                    }
                }
            } else if (this.request.peer instanceof TLRPC.InputChat) {
                if (!this.request.keepInList) {
                    // Plain chats are looked up only in dialogs, by chat_id, with the same zero
                    // guard and single removal.
                    for (TLRPC.Dialog2 dialog : this.request.controller.dialogs) {
                        if (dialog == null) {
                            continue;
                        }
                        if (this.request.peer.chat_id != 0 && dialog.peer.chat_id == this.request.peer.chat_id) {
                            this.request.controller.dialogs.remove(dialog);
                            break;
                        }
                    }
                }
            }
            ret = true;
        } else {
            // A reply that is neither an error nor Updates counts as a failed save.
            this.request.controller.getNotificationCenter().postNotificationName(org.welnovel.messenger.NotificationCenter.needShowAlert, 2, LocaleController.getString("SaveFailt", R.string.SaveFailt));
        }
        // Sent on every path, so listeners learn the outcome even after an error; ret is the only
        // argument.
        this.request.controller.getNotifications().postNotificationName(org.welnovel.messenger.NotificationCenter.saveDialogResult, ret);

    }
}
