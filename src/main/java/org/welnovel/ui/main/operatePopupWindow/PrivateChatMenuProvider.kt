/*
 * Builds the long-press menu for a one-to-one dialog as a list of (label, icon, click listener)
 * triples. buildActions reads the dialog and user flags once and looks up any encrypted chat. It
 * then adds entries only when a user is present, so a null user gives an empty list. Each listener
 * forwards to the fragment's dialog handler through a private helper, using the id list, dialog
 * and user captured when the menu was built. Reporting opens a separate report fragment instead of
 * going through the handler.
 */
package org.welnovel.ui.main.operatePopupWindow

import android.graphics.drawable.Drawable
import android.view.View

import app.potato.messenger.R

import java.util.ArrayList

import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.DialogObject
import org.welnovel.messenger.LaunchRequest
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.UserObject
import org.welnovel.tgnet.TLRPC.Chat
import org.welnovel.tgnet.TLRPC.ChatFull
import org.welnovel.tgnet.TLRPC.Dialog2
import org.welnovel.tgnet.TLRPC.User
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2

class PrivateChatMenuProvider : DialogMenuProvider {
    /**
     * Returns a never-null list. With a user present, the order is: archive toggle, report,
     * delete, mute toggle, read toggle, pin toggle, add-to-group, private chat; some of these may
     * be left out.
     */
    override fun buildActions(
        baseFragment: BaseFragment,
        dialog: Dialog2?,
        currentUser: User?,
        currentChat: Chat?,
        chatInfo: ChatFull?
    ): ArrayList<Triple<String, Drawable, View.OnClickListener>>? {
        baseFragment.getParentActivity()
        val actions = ArrayList<Triple<String, Drawable, View.OnClickListener>>()
        // A one-element id list shared by every list-based handler call; a null dialog gives id 0.
        val dialogForHandler = ArrayList<Long>(1)
        dialogForHandler.add(dialog?.id ?: 0L)
        val muted = baseFragment.getMessagesController().isDialogMuted(dialog?.id ?: 0L)
        val unreadCount = dialog?.unread_count ?: 0
        // markAsUnread and pinned are nullable Booleans; null fails the `== false` checks below,
        // so the mark-read and unpin entries are used.
        val markAsUnread = dialog?.unread_mark
        val pinned = dialog?.pinned
        val archived = DialogObject.isArchivedDialog(dialog)
        // Each user flag is false when currentUser is null, though a null user adds nothing
        // anyway.
        val isUserContact = currentUser != null && currentUser.contact
        val isNotificationUser = currentUser != null && UserObject.isNotificationUser(currentUser)
        val canArchive = !baseFragment.getDialogHandler().isSystemOrSelfDialog(dialog)
        val isCurrentUser = currentUser != null && UserObject.isSelfUser(currentUser)
        val folderId = dialog?.folder_id ?: 0
        // The encrypted chat id is taken from the high 32 bits of the dialog id. For example, 7L
        // shl 32 shifts back to 7. A null dialog or id 0 skips the lookup and leaves it null.
        val encryptedChat = if (dialog != null && dialog.id != 0L) {
            baseFragment.getMessagesController().getEncryptedChat((dialog!!.id shr 32).toInt())
        } else null

        val archiveItem = Triple(
            LocaleController.getString("Archive", R.string.Archive), Theme2.archiveDrawable,
            View.OnClickListener { v: View? -> moveToFolder(baseFragment, folderId, dialogForHandler, v) })
        val unarchiveItem = Triple(
            LocaleController.getString("Unarchive", R.string.Unarchive),
            Theme2.unarchiveDrawable,
            View.OnClickListener { v: View? -> moveOutOfFolder(baseFragment, folderId, dialogForHandler, v) })
        val deleteItem = Triple(
            LocaleController.getString("Delete", R.string.Delete),
            Theme2.deleteDrawable,
            View.OnClickListener { v: View? -> deleteDialogs(baseFragment, dialogForHandler, v) })
        val reportItem = Triple(
            LocaleController.getString("Report", R.string.Report),
            Theme2.reportDrawable,
            View.OnClickListener { v: View? -> reportUser(currentUser, baseFragment, v) })
        val muteItem = Triple(
            LocaleController.getString("Mute", R.string.Mute),
            Theme2.muteDrawable,
            View.OnClickListener { v: View? -> muteDialog(baseFragment, dialog, v) })
        val unmuteItem = Triple(
            LocaleController.getString("Unmute", R.string.Unmute),
            Theme2.unmuteDrawable,
            View.OnClickListener { v: View? -> unmuteDialog(baseFragment, dialog, v) })
        val markUnreadItem = Triple(
            LocaleController.getString("SetToUnread", R.string.SetToUnread), Theme2.markUnreadDrawable,
            View.OnClickListener { v: View? -> markUnread(baseFragment, dialogForHandler, v) })
        val markReadItem = Triple(
            LocaleController.getString("SetToRead", R.string.SetToRead),
            Theme2.markReadDrawable,
            View.OnClickListener { v: View? ->
                markRead(baseFragment, dialogForHandler, folderId, v)
            })
        val pinItem = Triple(
            LocaleController.getString("PinToTop", R.string.PinToTop),
            Theme2.pinDrawable,
            View.OnClickListener { v: View? -> pinToTop(baseFragment, dialogForHandler, v) })
        val unpinItem = Triple(
            LocaleController.getString("UnpinFromTop", R.string.UnpinFromTop),
            Theme2.unpinDrawable,
            View.OnClickListener { v: View? -> unpinFromTop(baseFragment, dialogForHandler, v) })

        // The label inserts the user's truncated name from formatUserName into the localized
        // format string; the label is built even when the entry is not added.
        val addToGroup = Triple(
            String.format(LocaleController.getString("CreateGroupWithUserTitle", R.string.CreateGroupWithUserTitle), formatUserName(currentUser)),
            Theme2.createGroupDrawable,
            View.OnClickListener { v: View? -> createGroupWithUser(currentUser, baseFragment, v) })
        val permissionChat = Triple(
            LocaleController.getString("IntroPrivateChat", R.string.IntroPrivateChat),
            Theme2.privateChatDrawable,
            View.OnClickListener { v: View? -> introPrivateChat(baseFragment, currentUser, v) })

        // Every entry depends on this check, so a missing user yields an empty menu rather than
        // null.
        if (currentUser != null) {
            if (canArchive) {
                actions.add(if (archived) unarchiveItem else archiveItem)
            }
            // Reporting is offered only for users that UserObject classifies as plain users.
            if (UserObject.isPlainUser(currentUser)) {
                actions.add(reportItem)
            }
            actions.add(deleteItem)
            actions.add(if (!muted) muteItem else unmuteItem)
            actions.add(if (markAsUnread == false && unreadCount == 0) markUnreadItem else markReadItem)
            actions.add(if (pinned == false) pinItem else unpinItem)
            // Add-to-group needs a contact and no encrypted chat behind this dialog.
            if (isUserContact && encryptedChat == null) actions.add(addToGroup)
            // The private-chat entry is hidden for the notification user, for oneself, and when
            // the dialog already has an encrypted chat.
            if (!isNotificationUser && !isCurrentUser && encryptedChat == null) actions.add(permissionChat)
        }

        return actions
    }

    /**
     * Public; passes the possibly null user and a truncation argument of 4 straight to
     * UserObject.getTruncatedName.
     */
    fun formatUserName(currentUser: User?): CharSequence? {
        return UserObject.getTruncatedName(currentUser, 4)
    }

    private fun moveToFolder(
        baseFragment: BaseFragment,
        folderId: Int,
        dialogForHandler: ArrayList<Long>,
        view: View?
    ): Unit {
        // Uses the folder id read at build time; 0 if the dialog was null.
        baseFragment.getDialogHandler()
            .archiveSelectedDialogs(folderId, dialogForHandler)
    }

    private fun moveOutOfFolder(
        baseFragment: BaseFragment,
        folderId: Int,
        dialogForHandler: ArrayList<Long>,
        view: View?
    ): Unit {
        baseFragment.getDialogHandler().unarchiveDialogs(folderId, dialogForHandler)
    }

    private fun createGroupWithUser(
        currentUser: User?,
        baseFragment: BaseFragment,
        view: View?
    ): Unit {
        // A null user makes the click do nothing; otherwise the handler receives a one-element
        // list with that user's id.
        if (currentUser != null) {
            val args = ArrayList<Int>()
            args.add(currentUser.id)
            baseFragment.getDialogHandler()?.createGroupWithUsers(args, baseFragment)
        }
    }

    private fun introPrivateChat(
        baseFragment: BaseFragment,
        currentUser: User?,
        view: View?
    ): Unit {
        // The user is passed as captured, possibly null, together with the fragment, to open the
        // secret chat.
        baseFragment.getDialogHandler()?.openSecretChat(currentUser, baseFragment)
    }

    private fun deleteDialogs(baseFragment: BaseFragment, dialogForHandler: ArrayList<Long>, view: View?): Unit {
        baseFragment.getDialogHandler().showDeleteDialogsConfirm(dialogForHandler, null)
    }

    private fun reportUser(currentUser: User?, baseFragment: BaseFragment, view: View?): Unit {
        val chatId = currentUser?.id
        // The type is 1 when a user is present and 2 otherwise; the id string comes from the
        // user's id.
        val type = if (currentUser != null) 1 else 2
        baseFragment.presentFragment(
            AndroidUtilities.createReportFragment(
                LaunchRequest(
                    chatId.toString(),
                    type,
                    0,
                    ArrayList(0)
                )
            )
        )
        // notifyDialogsChanged runs right after presentFragment returns, not after the report is
        // finished.
        baseFragment.getDialogHandler().notifyDialogsChanged()
    }

    private fun muteDialog(baseFragment: BaseFragment, dialog: Dialog2?, view: View?): Unit {
        // Passes true as the mute flag for the dialog's id, or 0 for a null dialog.
        baseFragment.getDialogHandler()?.setDialogMuted(dialog?.id ?: 0L, true)
    }

    private fun unmuteDialog(baseFragment: BaseFragment, dialog: Dialog2?, view: View?): Unit {
        baseFragment.getDialogHandler()?.setDialogMuted(dialog?.id ?: 0L, true)
    }

    private fun markUnread(baseFragment: BaseFragment, dialogForHandler: ArrayList<Long>, view: View?): Unit {
        // Works on the one-element list built in buildActions, so only this dialog is affected.
        baseFragment.getDialogHandler()?.markDialogsUnread(dialogForHandler)
    }

    private fun markRead(
        baseFragment: BaseFragment,
        dialogForHandler: ArrayList<Long>,
        folderId: Int,
        view: View?
    ): Unit {
        // The folder id goes along with the id list, so reading is scoped to the folder the dialog
        // was in when the menu was built.
        baseFragment.getDialogHandler()?.markDialogsRead(dialogForHandler, folderId)
    }

    private fun pinToTop(baseFragment: BaseFragment, dialogForHandler: ArrayList<Long>, view: View?): Unit {
        // true pins and false unpins, both through the same handler method.
        baseFragment.getDialogHandler()?.pinOrUnpinDialogs(true, dialogForHandler)
    }

    private fun unpinFromTop(baseFragment: BaseFragment, dialogForHandler: ArrayList<Long>, view: View?): Unit {
        baseFragment.getDialogHandler()?.pinOrUnpinDialogs(false, dialogForHandler)
    }
}
