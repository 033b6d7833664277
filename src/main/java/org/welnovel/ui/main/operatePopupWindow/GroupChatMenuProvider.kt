/*
 * Builds the long-press menu for a group or channel dialog as a list of (label, icon, click
 * listener) triples. buildActions reads the dialog's state once, creates every possible entry,
 * then adds only those that apply, in a fixed order. What it adds depends on the dialog flags,
 * whether the chat counts as a channel, and the user's rights. Each listener calls a private
 * helper that forwards to the fragment's dialog handler. The helpers use the id list, dialog and
 * flags captured when the menu was built, so a click acts on that snapshot rather than on the
 * dialog's current state.
 */
package org.welnovel.ui.main.operatePopupWindow

import android.graphics.drawable.Drawable
import android.view.View

import app.potato.messenger.R

import java.util.ArrayList

import org.welnovel.messenger.ChatObject
import org.welnovel.messenger.DialogObject
import org.welnovel.messenger.LocaleController
import org.welnovel.tgnet.TLRPC.Chat
import org.welnovel.tgnet.TLRPC.ChatFull
import org.welnovel.tgnet.TLRPC.Dialog2
import org.welnovel.tgnet.TLRPC.User
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2

class GroupChatMenuProvider :DialogMenuProvider {

    /**
     * Returns a new, never-null list whose entries appear in this order: archive toggle, delete,
     * add-member or add-subscriber, leave, mute toggle, read toggle, pin toggle. The archive and
     * add-member or add-subscriber entries may be missing.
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
        // Handler methods take lists of ids, so the dialog id is wrapped in a one-element list
        // that every listener below shares; a null dialog yields id 0.
        val dialogForHandler = ArrayList<Long>(1)
        dialogForHandler.add(dialog?.id ?: 0L)
        // Mute state comes from the messages controller rather than from a field on the dialog.
        val muted = baseFragment.getMessagesController().isDialogMuted(dialog?.id ?: 0L)
        val unreadCount = dialog?.unread_count ?: 0
        // markAsUnread and pinned are nullable Booleans; with a null dialog both are null, which
        // fails the `== false` tests below, so the mark-read and unpin entries are chosen.
        val markAsUnread = dialog?.unread_mark
        val pinned = dialog?.pinned
        val archived = DialogObject.isArchivedDialog(dialog)
        val canArchive = !baseFragment.getDialogHandler().isSystemOrSelfDialog(dialog)
        val folderId = dialog?.folder_id ?: 0
        // A null chat gives false, so it is handled as a group. Otherwise the chat counts as a
        // channel when its id is negative, or when ChatObject reports a channel that is not a
        // megagroup.
        val isChannel = currentChat != null && (currentChat.id < 0 || ChatObject.isChannel(currentChat) && !currentChat.megagroup)
        val isCreator = currentChat != null && currentChat.creator

        // All candidate entries are built up front whether or not they end up in the list; the
        // unused ones are simply dropped.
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
        val addMemberItem = Triple(
            LocaleController.getString("AddMember", R.string.AddMember),
            Theme2.addMemberDrawable,
            View.OnClickListener { v: View? ->
                addMember(
                    baseFragment,
                    currentChat,
                    chatInfo,
                    v
                )
            })
        val addSubscriberItem = Triple(
            LocaleController.getString("AddSubscriber", R.string.AddSubscriber),
            Theme2.addMemberDrawable,
            View.OnClickListener { v: View? ->
                addSubscriber(
                    baseFragment,
                    currentChat,
                    chatInfo,
                    v
                )
            })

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

        // The label depends on two flags. For example, the creator of a channel sees
        // ChannelDelete, while a non-creator in a group sees ExitGroup; every case uses the same
        // listener.
        val leaveChat = Triple(
            if (isChannel) {
                if (isCreator) LocaleController.getString("ChannelDelete", R.string.ChannelDelete) else LocaleController.getString("ExitChannel", R.string.ExitChannel)
            } else {
                if (isCreator) LocaleController.getString("DisbandGroupMenu", R.string.DisbandGroupMenu) else LocaleController.getString("ExitGroup", R.string.ExitGroup)
            },
            Theme2.leaveChatDrawable,
            View.OnClickListener { v: View? -> leaveOrDeleteChat(baseFragment, dialog, isCreator, v) })

        // The archive toggle is offered only for dialogs the handler does not classify as system
        // or self dialogs.
        if (canArchive) {
            actions.add(if (archived) unarchiveItem else archiveItem)
        }
        actions.add(deleteItem)
        if (!isChannel) {
            // In a group, add-member needs both the canAddUsers check for the current account and
            // the user still being in the chat.
            if (ChatObject.canAddUsers(baseFragment.getCurrentAccount(), currentChat, chatInfo, null) && !ChatObject.isNotInChat(currentChat)) {
                actions.add(addMemberItem)
            }
        } else {
            // In a channel, add-subscriber is shown only for a non-megagroup chat with loaded
            // chatInfo whose user is the creator or may view participants. With null chatInfo the
            // entry is left out.
            if (!(currentChat?.megagroup ?: false) && chatInfo != null && (currentChat?.creator == true || chatInfo.can_view_participants)) {
                actions.add(addSubscriberItem)

            }
        }
        actions.add(leaveChat)
        actions.add(if (!muted) muteItem else unmuteItem)
        // Mark-unread is offered only when the dialog has no unread mark and zero unread messages.
        // For example, unread_count 3 gives the mark-read entry instead.
        actions.add(if (markAsUnread == false && unreadCount == 0) markUnreadItem else markReadItem)
        actions.add(if (pinned == false) pinItem else unpinItem)

        return actions
    }


    /**
     * The view parameter is ignored here and in every helper below; the handler is reached through
     * the fragment at click time.
     */
    private fun addMember(
        baseFragment: BaseFragment,
        currentChat: Chat?,
        chatInfo: ChatFull?,
        view: View?
    ): Unit {
        // The safe call skips the action silently if the fragment has no dialog handler.
        baseFragment.getDialogHandler()?.createGroupChat(baseFragment, currentChat, chatInfo)
    }

    private fun addSubscriber(
        baseFragment: BaseFragment,
        currentChat: Chat?,
        chatInfo: ChatFull?,
        view: View?
    ): Unit {
        baseFragment.getDialogHandler()?.addToChannel(baseFragment, currentChat, chatInfo)
    }

    private fun deleteDialogs(baseFragment: BaseFragment, dialogForHandler: ArrayList<Long>, view: View?): Unit {
        // Passes the shared one-element id list with null as the second argument.
        baseFragment.getDialogHandler().showDeleteDialogsConfirm(dialogForHandler, null)
    }

    private fun leaveOrDeleteChat(
        baseFragment: BaseFragment,
        dialog: Dialog2?,
        isCreator: Boolean,
        view: View?
    ): Unit {
        // isCreator is the value captured when the menu was built, not re-read at click time.
        baseFragment.getDialogHandler().showDeleteOrLeaveDialog(dialog?.id ?: 0L, isCreator)
    }

    private fun moveToFolder(
        baseFragment: BaseFragment,
        folderId: Int,
        dialogForHandler: ArrayList<Long>,
        view: View?
    ): Unit {
        // Passes the dialog's folder id as read at build time; 0 if the dialog was null.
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


    private fun muteDialog(baseFragment: BaseFragment, dialog: Dialog2?, view: View?): Unit {
        // Passes true as the mute flag for the dialog's id, or 0 for a null dialog.
        baseFragment.getDialogHandler()?.setDialogMuted(dialog?.id ?: 0L, true)
    }

    private fun unmuteDialog(baseFragment: BaseFragment, dialog: Dialog2?, view: View?): Unit {
        baseFragment.getDialogHandler()?.setDialogMuted(dialog?.id ?: 0L, true)
    }

    private fun markUnread(baseFragment: BaseFragment, dialogForHandler: ArrayList<Long>, view: View?): Unit {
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
