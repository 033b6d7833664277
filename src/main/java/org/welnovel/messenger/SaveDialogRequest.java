package org.welnovel.messenger;

import org.welnovel.tgnet.TLRPC;

/**
 * A request to save a group or channel to (or remove it from) the own list of saved chats; its
 * reply is handled by {@link SaveResultRunnable}.
 */
class SaveDialogRequest {
    final MessagesController2 controller;
    final TLRPC.InputPeer peer;
    /** 2 for a channel, else a group: picks the wording of the "too many saved" alert. */
    final int chatType;
    /** Whether the chat stays in the dialog lists after saving. */
    final boolean keepInList;

    SaveDialogRequest(MessagesController2 controller, TLRPC.InputPeer peer, int chatType, boolean keepInList) {
        this.controller = controller;
        this.peer = peer;
        this.chatType = chatType;
        this.keepInList = keepInList;
    }
}
