/*
 * Builds the one chat-history entry for a dialog's operate menu. The entry's label and icon come
 * from the fragment's current history-visibility setting. Tapping it posts a status-change
 * notification and then a request to close any open dialog menus.
 */
package org.welnovel.ui.main.operatePopupWindow

import android.graphics.drawable.Drawable
import android.view.View

import hppz.izmzo.tezssysh.R

import java.util.ArrayList

import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.LocaleController
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2

/**
 * 聊天记录服务
 */
class ChatHistoryPopupProvider : DialogMenuProvider {

    /**
     * Always returns a new one-element list and never null, even though the return type allows it.
     * A null dialog or null user, chat or chat info does not change the result.
     */
    override fun buildPopupItems(
            baseFragment: BaseFragment,
            dialog: TLRPC.Dialog2?,
            currentUser: TLRPC.User?,
            currentChat: TLRPC.Chat?,
            chatInfo: TLRPC.ChatFull?
    ): ArrayList<Triple<String, Drawable, View.OnClickListener?>>? {
        baseFragment.getChatInfo()
        var list: ArrayList<Triple<String, Drawable, View.OnClickListener?>> = ArrayList<Triple<String, Drawable, View.OnClickListener?>>(1)
        val dialogs: ArrayList<Long> = ArrayList<Long>(1)
        dialogs.add(dialog?.id ?: 0L)
        val item1 = Triple<String, Drawable, View.OnClickListener?>(LocaleController.getString("ChatHistoryVisible", R.string.ChatHistoryVisible)
                , Theme2.chatHistoryVisibleDrawable
                , View.OnClickListener {
            // The order matters: listeners see the history status change first, and only then does
            // dismissDialogMenus close the sheet. DialogOperatePopupWindow handles that second
            // notification by calling dismiss().
            baseFragment.getNotificationCenter().postNotification(NotificationCenter.chatHistoryStatusChanged)
            baseFragment.getNotificationCenter().postNotification(NotificationCenter.dismissDialogMenus)
        })
        val item2 = Triple<String, Drawable, View.OnClickListener?>(LocaleController.getString("ChatHistoryHidden", R.string.ChatHistoryHidden)
                , Theme2.chatHistoryHiddenDrawable
                , View.OnClickListener {
            baseFragment.getNotificationCenter().postNotification(NotificationCenter.chatHistoryStatusChanged)
            baseFragment.getNotificationCenter().postNotification(NotificationCenter.dismissDialogMenus)
        })
        // Both listeners post the same notifications, so the only difference between the two items
        // is the text and drawable. The hidden item is shown when the setting is false, and the
        // visible item otherwise.
        if (!baseFragment.getSettings().isChatHistoryVisible())
            list.add(item2)
        else {
            list.add(item1)
        }
        return list
    }
}
