package org.welnovel.messenger.query;

import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.BaseFragment;

/**
 * What a sticker-set request was sent for: the set, the action (1: remove, else add), the screen
 * that asked (the sets' dialog is shown over it; tied to it when attachToFragment), and the
 * argument of the stickerSetLoaded notification.
 */
class StickerInstallCallback {
    final MediaDataController2 controller;
    final TLRPC.StickerSet2 stickerSet;
    final int action;
    final BaseFragment fragment;
    final boolean attachToFragment;
    final Object notificationArg;

    StickerInstallCallback(MediaDataController2 controller, TLRPC.StickerSet2 stickerSet, int action, BaseFragment fragment,
                           boolean attachToFragment, Object notificationArg) {
        this.controller = controller;
        this.stickerSet = stickerSet;
        this.action = action;
        this.fragment = fragment;
        this.attachToFragment = attachToFragment;
        this.notificationArg = notificationArg;
    }
}
