package org.welnovel.ui.components;

import org.welnovel.tgnet.TLRPC;

import java.util.ArrayList;
import java.util.List;

/** The reactions a chat allows, as list entries (none unless the chat names some). */
public final class ReactionsHelper {

    private ReactionsHelper() {
    }

    public static List<ChatListItem> getReactionItems(TLRPC.Chat chat, TLRPC.ChatFull chatFull) {
        ArrayList<ChatListItem> items = new ArrayList<>();
        if (chatFull != null && chatFull.available_reactions instanceof TLRPC.TL_chatReactionsSome) {
            for (TLRPC.Reaction reaction : ((TLRPC.TL_chatReactionsSome) chatFull.available_reactions).reactions) {
                items.add(new ChatListItem(reaction));
            }
        }
        return items;
    }
}
