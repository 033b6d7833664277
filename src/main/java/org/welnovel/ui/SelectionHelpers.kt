/*
 * Extension functions that work on ChatActivity state. They decide whether a fraud alert concerns
 * the open user or chat and show or hide the floating alert, recompute the chat list's top padding
 * and enforce a 100-message selection cap. They also clear the selection buckets and package
 * message ids into a LaunchRequest passed to sendRequest. After showing or hiding the alert,
 * updateFraudView calls checkListViewPaddings, which posts the padding work to the UI thread.
 * reselectMessages collects the ids first, then clears the selection, then calls sendSelection.
 */
package org.welnovel.ui

import android.view.Gravity
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.LaunchRequest
import org.welnovel.messenger.LocaleController
import org.welnovel.tgnet.TLRPC2
import org.welnovel.ui.ActionBar.AlertDialog2
import org.welnovel.ui.myviews.SimpleDialogBuilder

/**
 * ChatActivity 的扩展函数：
 *  Fraud 提示的判定与展示、聊天列表内边距调整、消息选择的清空与提交。
 */

/** 是否为与当前域相关的 Fraud Alert */
fun ChatActivity.isAlertForCurrentPeer(alert: TLRPC2.FraudAlert): Boolean {
    // Type 0 alerts match the open user by user_id. Type 1 alerts match the open chat, by
    // channel_id for channels and by chat_id otherwise.
    val u = currentUser
    if (u != null && u.id == alert.peer.user_id && alert.type == 0) {
        return true
    }
    val c = currentChat
    return (c != null && alert.type == 1 &&
            ((org.welnovel.messenger.ChatObject.isChannel(c) && c.id == alert.peer.channel_id) ||
                    (!org.welnovel.messenger.ChatObject.isChannel(c) && c.id == alert.peer.chat_id)))
}

/** 在 UI 线程重新计算聊天列表的顶部内边距 */
fun ChatActivity.checkListViewPaddings() {
    AndroidUtilities.runOnUIThread { adjustListPadding(this) }
}

private fun adjustListPadding(chat: ChatActivity) {
    try {
        var pos = chat.layoutManager.findFirstVisibleItemPosition()
        val v = if (pos != -1) chat.layoutManager.findViewByPosition(pos) else null
        // The first visible item's gap to the bottom edge, kept so the item can be restored after
        // padding changes. Example: height 1000, item bottom 900, bottom padding 6 gives offset
        // 94.
        val offset = if (pos != -1 && v != null) (chat.chatListView.measuredHeight - v.bottom - chat.chatListView.paddingBottom) else 0
        // The new top padding is the header's height plus 4dp.
        var newTop = AndroidUtilities.dp(4f) + chat.chatHeaderView.measuredHeight

        if (chat.chatListView.paddingTop != newTop) {
            chat.chatListView.setPadding(0, newTop, 0, AndroidUtilities.dp(3f))
            val lp = chat.pinnedHeaderView.layoutParams as android.widget.FrameLayout.LayoutParams
            lp.topMargin = newTop
            chat.pinnedHeaderView.layoutParams = lp
            chat.chatListView.setTopGlowOffset(chat.chatHeaderView.measuredHeight)
        } else {
            // When the padding is unchanged, the scroll below is skipped.
            pos = -1
        }
        if (pos != -1) {
            chat.layoutManager.scrollToPositionWithOffset(pos, offset)
        }
    } catch (e: Exception) {
        // Failures are logged and swallowed, so a layout error leaves the padding unchanged.
        FileLog.e(e)
    }
}

/** 是否超出选择上限，超出时弹窗提示 */
private const val MAX_SELECTED = 100
fun ChatActivity.checkSelectedOversize(): Boolean {
    // The two buckets are counted together. Example: 60 + 40 = 100 fails the check, so the dialog
    // is shown and true is returned.
    val ok = selectedMessageIds[0].size + selectedMessageIds[1].size < MAX_SELECTED
    if (!ok) {
        val content = SimpleDialogBuilder(parentActivity).withoutTitle()
            .setMessage(String.format(LocaleController.getString("SelectMessagesOversize", R.string.SelectMessagesOversize), MAX_SELECTED))
            .setMessageGravity(Gravity.CENTER)
            .setPositiveButton(LocaleController.getString("OK", R.string.OK)) { view -> onOversizeOkClicked(this, view) }
        showDialog(AlertDialog2.Builder(parentActivity).setContent(content).create())
    }
    return !ok
}

/** oversize 弹窗点击 */
private fun onOversizeOkClicked(chat: ChatActivity, dialog: android.view.View?) {
    chat.hideOversizeDialog()
}

/** 清空选择 */
fun ChatActivity.clearSelection() {
    // Walks buckets 1 and 0, so selectedMessageIds, selectedMessageFlags and selectedMessageGroups
    // each need at least two entries.
    var a = 1
    while (a >= 0) {
        selectedMessageIds[a].clear()
        selectedMessageFlags[a].clear()
        selectedMessageGroups[a].clear()
        a--
    }
    selectedCountA = 0
    selectedCountB = 0
    selectedMessageList.clear()
}

/** 取当前选中的消息（无选中时取主消息），清空选择后提交 */
fun ChatActivity.reselectMessages() {
    // The keys are copied into a new list before clearSelection empties the maps. When nothing is
    // selected, the main message's id is used instead, if there is one.
    val list = ArrayList<Int>()
    var a = 0
    val iterator = selectedMessageIds
    while (a < iterator.size) {
        list.addAll(iterator[a].keys); a++
    }
    if (list.isEmpty() && mainMessageObject != null) {
        list.add(mainMessageObject!!.id)
    }
    clearSelection()
    sendSelection(list)
}

/** 提交选中数据（默认空列表） */
@JvmOverloads
fun ChatActivity.sendSelection(ids: ArrayList<Int> = ArrayList()) {
    // Example: in a channel, id is the chat's id, type is 2 and megaType is 3. With neither a user
    // nor a chat, this gives 0, 2 and 0.
    val id: Int = if (currentUser != null) {
        currentUser!!.id
    } else {
        if (currentChat != null) currentChat!!.id else 0
    }

    val type =
        if (currentUser != null) {
            1
        } else {
            2
        }
    val megaType = if (currentChat != null) {
        if (org.welnovel.messenger.ChatObject.isChannel(currentChat)) 3 else 2
    } else {
        0
    }

    sendRequest(AndroidUtilities.wrapRequest(LaunchRequest(id.toString(), type, megaType, ids)))
}

/** 同步 Fraud 提示视图 */
fun ChatActivity.updateFraudView() {
    val alert = fraudAlert
    // The alert is shown only when there is no fraudView and the alert exists, is not plain and is
    // not closed. In every other case it is hidden.
    if (fraudView == null && alert != null && alert !is TLRPC2.FraudAlertPlain && !alert.closed) {
        fraudFloatView.setAlert(alert)
        fraudFloatView.show(true, { checkListViewPaddings() })
    } else {
        fraudFloatView.hide(true, { checkListViewPaddings() })
    }
}
