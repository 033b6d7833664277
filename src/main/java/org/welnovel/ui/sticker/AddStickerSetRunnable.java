/*
 * Runs once a sticker set request has finished. It hides the fragment's loading view, then either
 * stores the returned set and refreshes the adapter, or shows a not-found toast when the request
 * failed.
 */
package org.welnovel.ui.sticker;

import android.view.View;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;

class AddStickerSetRunnable implements Runnable {

    final StickerDetailFragment fragment;
    final TLRPC.RpcError error;
    final TLObject response;

    AddStickerSetRunnable(final StickerDetailFragment fragment, final TLRPC.RpcError error, final TLObject response) {
      this.fragment = fragment;
      this.error = error;
      this.response = response;
    }

    @Override
    public void run() {
      fragment.loadingView.setVisibility(View.GONE);
      if (error == null) {
        // When error is null the response must be a TLRPC.StickerSet, otherwise this cast throws.
        fragment.stickerSetInfo = (TLRPC.StickerSet) response;
        fragment.adapter.update();
      } else {
        AndroidUtilities.showToast(LocaleController.getString("AddStickersNotFound", R.string.AddStickersNotFound));
      }
    }
}
