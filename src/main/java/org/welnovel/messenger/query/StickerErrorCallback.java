package org.welnovel.messenger.query;

import org.welnovel.tgnet.TLRPC;

/** A sticker set request the server refused: the controller that sent it and the error. */
class StickerErrorCallback {
    final MediaDataController2 controller;
    final TLRPC.RpcError error;

    StickerErrorCallback(MediaDataController2 controller, TLRPC.RpcError error) {
        this.controller = controller;
        this.error = error;
    }
}
