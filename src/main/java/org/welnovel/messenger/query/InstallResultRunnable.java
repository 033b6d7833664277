/*
 * Handles the result of a sticker request according to the type of response it holds. A sets
 * response posts stickerSetLoaded. Unless action is 1, and only while the fragment still has an
 * activity, it also opens a StickerSetDialog listing the sets. An install response shows a success
 * toast and posts stickersInstalled. With neither response type but an error set, it posts
 * stickerSetInstallFailed with the set id. All branches read their context from the shared
 * callback.
 */
package org.welnovel.messenger.query;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.components.StickerSetDialog;

class InstallResultRunnable implements Runnable{
    final StickerInstallCallback callback;
    final TLObject response;
    final TLRPC.RpcError error;

    InstallResultRunnable(final StickerInstallCallback callback, final TLObject response, final TLRPC.RpcError error) {
        this.callback = callback;
        this.response = response;
        this.error = error;
    }

    @Override
    public void run() {
        if (response instanceof TLRPC.StickerSetsResponse){
            callback.controller.getNotificationCenter().postNotificationName(NotificationCenter.stickerSetLoaded,callback.notificationArg);
            // The fragment may be detached by now, so without a parent activity no dialog is
            // built, while the notification above is still posted.
            if (callback.action != 1 && (callback.fragment != null && callback.fragment.getParentActivity() != null)) {
                // When attachToFragment is false the dialog gets a null fragment and only uses the
                // activity.
                AlertDialog2.AlertDialogBuilder builder = new StickerSetDialog(callback.fragment.getParentActivity(),callback.attachToFragment ? callback.fragment:null, ((TLRPC.StickerSetsResponse)response).sets);
                callback.fragment.showDialog(builder.create());
            }
        }else if (response instanceof TLRPC.StickerInstallResponse){
            FileLog.debug(callback.controller.TAG,"installsticker success");
            // Action 1 picks the removal message and any other action the add message, appended
            // right after the set title.
            AndroidUtilities.showToast(callback.stickerSet.title + LocaleController.getString("Add", callback.action == 1 ? R.string.StickerRemoveSucess : R.string.StickerAddSucess));
            callback.controller.getNotificationCenter().postNotificationName(NotificationCenter.stickersInstalled);
        }else if (error != null){
            FileLog.debug(callback.controller.TAG,"installStickerSet failed");
            callback.controller.getNotificationCenter().postNotificationName(NotificationCenter.stickerSetInstallFailed,callback.stickerSet.id);
        }
    }
}
