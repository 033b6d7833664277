package org.welnovel.ui.components;

import org.welnovel.tgnet.TLRPC;

/** One entry of a chat's settings lists: a reaction the chat allows. */
public class ChatListItem {

    public final TLRPC.Reaction reaction;

    public ChatListItem(TLRPC.Reaction reaction) {
        this.reaction = reaction;
    }
}
