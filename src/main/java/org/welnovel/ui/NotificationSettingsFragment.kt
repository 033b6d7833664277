package org.welnovel.ui

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.R
import org.welnovel.messenger.UserObject
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.Cells.HeaderCell
import org.welnovel.ui.Cells.TextCheckCell

/**
 * Written from its one caller, SelfSettingsFragment, which only constructs it: the notifications
 * page of the "me" tab. A switch a chat, on while the chat notifies: its mode as NotifyController reads
 * it ("notify2_" + dialog id, kept by muteDialog / unmuteDialog) and the chats read (MessagesController2.isDialogMuted: the list's muted
 * mark, the unread count); a switch is kept at once.
 */
class NotificationSettingsFragment : BaseFragment() {

    override fun createView(context: Context): View {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setTitle(LocaleController.getString("NotificationsAndSounds", R.string.NotificationsAndSounds))
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                }
            }
        })
        val rows = LinearLayout(context)
        rows.orientation = LinearLayout.VERTICAL
        rows.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"))
        rows.addView(HeaderCell(context).apply { setText(LocaleController.getString("NotificationsChats", R.string.NotificationsChats)) })
        for (dialog in ArrayList(messagesController.allDialogs)) {
            val id = dialog.id
            val name = if (id > 0) messagesController.getUser(id.toInt())?.let { UserObject.getUserName(it) }
                    else messagesController.getChat((-id).toInt())?.title
            rows.addView(TextCheckCell(context).apply {
                setTextAndCheck(name ?: id.toString(), !messagesController.isDialogMuted(id), true)
                setOnClickListener {
                    val notify = messagesController.isDialogMuted(id)
                    if (notify) messagesController.unmuteDialog(id) else messagesController.muteDialog(id)
                    setChecked(notify)
                }
            })
        }
        fragmentView = ScrollView(context).apply {
            setBackgroundColor(Theme2.getColor("windowBackgroundGray"))
            addView(rows)
        }
        return fragmentView
    }
}
