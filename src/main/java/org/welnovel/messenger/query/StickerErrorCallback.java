package org.welnovel.messenger.query;

import org.welnovel.tgnet.TLRPC;

/** A failed sticker-set request: the controller that sent it, and the server's error. */
class StickerErrorCallback {
    final MediaDataController2 controller;
    final TLRPC.RpcError error;

    StickerErrorCallback(MediaDataController2 controller, TLRPC.RpcError error) {
        this.controller = controller;
        this.error = error;
    }
}
