package org.welnovel.messenger.query;

import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.BaseFragment;

/**
 * A sticker set request on its way: the set, the action (1: removal), the fragment that asked
 * (may be null) and whether a dialog of the reply belongs to it, and the argument of stickerSetLoaded.
 */
class StickerInstallCallback {
    final MediaDataController2 controller;
    final TLRPC.StickerSet2 stickerSet;
    final int action;
    final BaseFragment fragment;
    final boolean attachToFragment;
    final Object notificationArg;

    StickerInstallCallback(MediaDataController2 controller, TLRPC.StickerSet2 stickerSet, int action, BaseFragment fragment, boolean attachToFragment, Object notificationArg) {
        this.controller = controller;
        this.stickerSet = stickerSet;
        this.action = action;
        this.fragment = fragment;
        this.attachToFragment = attachToFragment;
        this.notificationArg = notificationArg;
    }
}
