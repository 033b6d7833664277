package org.welnovel.ui.main.operatePopupWindow

import android.graphics.drawable.Drawable
import android.view.View

import java.util.ArrayList

import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.ActionBar.BaseFragment

/**
 * Builds the entries of a dialog's long-press menu (label, icon, click listener), in the order
 * shown. A provider gives either the actions of one kind of dialog (buildActions) or the popup's
 * items as they stand (buildPopupItems; by default its actions).
 */
interface DialogMenuProvider {

    fun buildActions(
        baseFragment: BaseFragment,
        dialog: TLRPC.Dialog2?,
        currentUser: TLRPC.User?,
        currentChat: TLRPC.Chat?,
        chatInfo: TLRPC.ChatFull?
    ): ArrayList<Triple<String, Drawable, View.OnClickListener>>? = null

    fun buildPopupItems(
        baseFragment: BaseFragment,
        dialog: TLRPC.Dialog2?,
        currentUser: TLRPC.User?,
        currentChat: TLRPC.Chat?,
        chatInfo: TLRPC.ChatFull?
    ): ArrayList<Triple<String, Drawable, View.OnClickListener?>>? {
        val actions = buildActions(baseFragment, dialog, currentUser, currentChat, chatInfo) ?: return null
        return ArrayList<Triple<String, Drawable, View.OnClickListener?>>(actions)
    }
}
