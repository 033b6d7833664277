package org.welnovel.ui.chat

import org.welnovel.messenger.ChatObject
import org.welnovel.tgnet.TLRPC

/**
 * Takes the tags picked for a group in the tag selector opened from its info editor: they go to
 * the server as the chat's tags (the editor shows them once chatTagsLocationChanged arrives) and
 * the selector closes.
 */
class ChatTagsListener(
    private val fragment: TagSelectActivity,
    private val host: GroupInfoEditActivity
) : TagSelectActivity.SelectionListener {

    override fun onSelected(codes: ArrayList<Int>) {
        val chat = host.chat ?: return
        val peer: TLRPC.InputPeer = if (ChatObject.isSuperGroup(chat)) TLRPC.InputChannel() else TLRPC.InputChat()
        if (ChatObject.isSuperGroup(chat)) {
            peer.channel_id = chat.id
        } else {
            peer.chat_id = chat.id
        }
        peer.access_hash = chat.access_hash
        host.messagesController.editChatTags(peer, ArrayList(codes))
        fragment.finishFragment()
    }
}
