/*
 * A banner telling the user they are banned from a chat, inflated from ChatRestrictedBinding and
 * attached to itself at construction. The message and colors are set once in init, and nothing
 * updates them later.
 */
package org.welnovel.ui.myviews

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.widget.FrameLayout
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.ChatObject
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.databinding.ChatRestrictedBinding
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.ActionBar.Theme2

class ChatBannedView(context: Context, chat: TLRPC.Chat) : FrameLayout(context) {

    private val binding: ChatRestrictedBinding
    init {
        binding = ChatRestrictedBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
        // Channels get the channel wording, and every other chat gets the group wording.
        val chatInfoString = if (ChatObject.isChannel(chat)) {
            LocaleController.getString("ChannelBannedText", R.string.ChannelBannedText)
        } else {
            LocaleController.getString("ChatBannedText", R.string.ChatBannedText)
        }
        binding.textView.text=(chatInfoString)
        binding.textView.setTextColor(Theme2.getColor("key_chat_bannedTextColor"))
        // The background color is applied only when the layout gives the text view a
        // GradientDrawable. Any other background keeps its own color.
        if (binding.textView.background is GradientDrawable) {
            (binding.textView.background as GradientDrawable).setColor(Theme2.getColor("key_chat_bannedBackgroud"))
        }
    }
}
