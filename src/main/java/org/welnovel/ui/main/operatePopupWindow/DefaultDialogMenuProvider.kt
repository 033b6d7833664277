package org.welnovel.ui.main.operatePopupWindow

import android.graphics.drawable.Drawable
import android.view.View

import java.util.ArrayList

import org.welnovel.messenger.NotificationCenter
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.ActionBar.BaseFragment

/**
 * The menu of the dialog the popup shows: a group's or channel's (GroupChatMenuProvider), a
 * user's (PrivateChatMenuProvider), or the archive row's chat-history switch
 * (ChatHistoryPopupProvider). Each action closes the popup after it ran (dismissDialogMenus).
 */
class DefaultDialogMenuProvider : DialogMenuProvider {

    override fun buildPopupItems(
        baseFragment: BaseFragment,
        dialog: TLRPC.Dialog2?,
        currentUser: TLRPC.User?,
        currentChat: TLRPC.Chat?,
        chatInfo: TLRPC.ChatFull?
    ): ArrayList<Triple<String, Drawable, View.OnClickListener?>>? {
        val provider: DialogMenuProvider = when {
            dialog is TLRPC.TLEmptyItem -> return ChatHistoryPopupProvider().buildPopupItems(baseFragment, dialog, currentUser, currentChat, chatInfo)
            currentChat != null -> GroupChatMenuProvider()
            else -> PrivateChatMenuProvider()
        }
        val items = provider.buildPopupItems(baseFragment, dialog, currentUser, currentChat, chatInfo) ?: return null
        val result = ArrayList<Triple<String, Drawable, View.OnClickListener?>>(items.size)
        for (item in items) {
            val action = item.third
            result.add(Triple(item.first, item.second, View.OnClickListener { v ->
                action?.onClick(v)
                baseFragment.getNotificationCenter().postNotificationName(NotificationCenter.dismissDialogMenus)
            }))
        }
        return result
    }
}
