/*
 * Builds a dialog listing the account's chats, one tappable row per entry in MessagesController2's
 * dialogs, and leaves what a tap does to subclasses through createChat. ShareDialog is the
 * subclass that forwards a media item to the chosen chat.
 */
package org.welnovel.ui.Stories

import android.app.Activity
import android.app.Dialog
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import kotlin.jvm.internal.Ref
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.MessagesController2
import org.welnovel.messenger.UserConfig
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.fans.FansXAgentWeb

/**
 * A sheet of the account's chats to share into: a tap on one hands its dialog id to [createChat]
 * and closes the sheet.
 */
open class ShareSheet(activity: Activity) : Dialog(activity) {

    init {
        val list = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Theme2.getColor("windowBackgroundWhite"))
        }
        val controller = MessagesController2.getInstance(UserConfig.selectedAccount)
        // Rows follow the controller's dialog list as it is when the sheet is built; later changes
        // are not shown.
        for (dialog in controller.dialogs) {
            val id = dialog.id
            list.addView(TextView(activity).apply {
                // A negative id names a group chat, looked up by its positive value to get the
                // title; any other id is a user, shown by name.
                text = if (id < 0) controller.getChat((-id).toInt())?.title else controller.getUserName(id.toInt())
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"))
                gravity = Gravity.CENTER_VERTICAL
                setPadding(AndroidUtilities.dp(16f), 0, AndroidUtilities.dp(16f), 0)
                // createChat runs first, with this sheet and the tapped row, and then the sheet
                // closes.
                setOnClickListener { view ->
                    createChat(id, this@ShareSheet, view)
                    dismiss()
                }
            }, LinearLayout.LayoutParams(-1, AndroidUtilities.dp(48f)))
        }
        setContentView(ScrollView(activity).apply { addView(list) })
    }

    /** Shares into the chat [dialog]. */
    open fun createChat(dialog: Long, alertDialog: Dialog?, cell: View?) {}

    /**
     * Defaults for subclasses: no shake, cells created, no info text and no info update.
     */
    open fun isMessageShake(): Boolean = false

    open fun createCells(): Boolean = true

    open fun getInfoString(): TextView? = null

    open fun updateInfoString() {}
}

/** The share sheet of the fans web page: the picked chat gets the page's post or broadcaster. */
class ShareDialog(private val web: FansXAgentWeb, private val media: Ref.ObjectRef<Any>, activity: Activity) : ShareSheet(activity) {
    override fun createChat(dialog: Long, alertDialog: Dialog?, cell: View?) {
        // The chosen chat is sent as a one-element list. The shared holder must hold a
        // TLRPC.InputMedia at tap time, or the cast throws.
        web.forwardToChats(arrayListOf(dialog), media.element as TLRPC.InputMedia)
    }
}
