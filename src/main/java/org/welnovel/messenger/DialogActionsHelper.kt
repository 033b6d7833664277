/*
 * Runs confirmation dialogs and bulk actions on the chat list for one account slot: deleting or
 * leaving, clearing history, muting, pinning, archiving, marking read or unread, opening secret
 * chats and starting group creation. Most actions look dialogs up by id in
 * messagesController().dialogsDict, ask the user through an AlertDialog2 shown on the stored
 * baseFragment where a choice is needed, and then call the messages, notify or dialog-settings
 * controllers. Most completed actions report to the SharedPhotoCell listener and then call
 * notifyDialogsChanged, which posts a reload and an action-done notification. setBaseFragment must
 * be called before the methods that use the stored fragment; without it their dialogs are never
 * shown, and archiveSelectedDialogs throws.
 */
package org.welnovel.messenger

import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import hppz.izmzo.tezssysh.R
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.ActionBar.AlertDialog2
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.Cells.CheckBoxCell
import org.welnovel.ui.ChatActivity
import org.welnovel.ui.GroupCreateActivity
import org.welnovel.ui.UserSelectActivity
import org.welnovel.ui.components.AlertUtils
import org.welnovel.ui.components.CheckBoxSquare
import org.welnovel.ui.components.LayoutHelper

/**
 * Helper that centralizes dialog list actions (delete, mute, pin, archive, read, etc.).
 */
class DialogActionsHelper private constructor(num: Int) : BaseController(num) {
    /**
     * Holds one helper per account slot, created on demand and shared by every caller that passes
     * the same num.
     */
    companion object {
        /**
         * Five slots, so num must be 0 to 4; any other value makes getInstance throw
         * ArrayIndexOutOfBoundsException.
         */
        private val instances = arrayOfNulls<DialogActionsHelper>(5)

        /**
         * Double-checked creation: the unsynchronized read is the fast path, and the second read
         * inside the lock keeps two threads from each building a helper for the same slot.
         */
        fun getInstance(num: Int): DialogActionsHelper? {
            var localInstance = instances[num]
            if (localInstance == null) {
                synchronized(DialogActionsHelper::class.java) {
                    localInstance = instances[num]
                    if (localInstance == null) {
                        localInstance = DialogActionsHelper(num)
                        instances[num] = localInstance
                    }
                }
            }
            return localInstance
        }
    }

    /**
     * Upper bound used by pinOrUnpinDialogs for pinned dialogs after a pin request; it is also
     * passed into the PinLimitError message.
     */
    private val pinLimit = 18

    /**
     * Receives the outcome callbacks of the actions below; it is null until setListener is called,
     * and then each callback is skipped.
     */
    private var listener: SharedPhotoCell? = null
    /**
     * Host for the alerts shown by the methods that take no fragment argument; it is set through
     * setBaseFragment and may be null.
     */
    private var baseFragment: BaseFragment? = null

    /**
     * Does nothing for a null user or for the account's own user. An existing encrypted chat id
     * other than 0 is opened directly. Otherwise a confirmation dialog is shown, and the chat is
     * created only when the user presses OK.
     */
    fun openSecretChat(user: TLRPC.User?, baseFragment: BaseFragment) {
        if (user == null || user.id == userConfig().getClientUserId()) {
            return
        }
        val encryptedChatId = messagesController().getEncryptedChatId(user.id)
        if (encryptedChatId != 0) {
            val bundle = Bundle().apply {
                putInt("enc_id", encryptedChatId)
            }
            // The chat screen is pushed only when openChatFromBundle accepts the bundle; on false
            // the method still returns without offering to create a new chat.
            if (messagesController().openChatFromBundle(bundle, baseFragment)) {
                notifyDialogsChanged()
                baseFragment.presentFragment(ChatActivity(bundle))
            }
            return
        }
        AlertDialog2.AlertDialogBuilder(baseFragment.getParentActivity()).apply {
            setMessage(LocaleController.getString("AreYouSureSecretChat", R.string.AreYouSureSecretChat))
            setTitle(LocaleController.getString("AppName", R.string.AppName))
            setPositiveButton(LocaleController.getString("OK", R.string.OK)) { _, _ ->
                secretChatManager().createEncryptedChat(baseFragment.getParentActivity(), messagesController().getUser(user.id)) { _ ->
                    notifyDialogsChanged()
                }
            }
            setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null)
            baseFragment.showDialog(create())
        }
    }

    /**
     * Only posts needDeleteDialog with false as the last argument; the deletion itself is left to
     * whatever observes that notification.
     */
    private fun clearHistoryRemote(dialog: TLRPC.Dialog2) {
        notificationCenter().postNotificationName(NotificationCenter.needDeleteDialog, dialog.id, false, null, false)
    }

    /**
     * Returns silently when the id is not in dialogsDict. The channel wording and branch are used
     * only for a pinned dialog whose chat, looked up by the negated low 32 bits of the id, is
     * missing or is not a megagroup and is a channel according to ChatObject.isChannel.
     */
    fun showDeleteOrLeaveDialog(dialogId: Long, isDelete: Boolean) {
        val dialog = messagesController().dialogsDict.get(dialogId) ?: return
        val isPinned = DialogObject.isPinnedDialog(dialog)
        var test = false
        if (isPinned) {
            // toInt keeps the low 32 bits of the 64-bit dialog id; a chat id -100 gives lowerId
            // -100, so getChat receives 100.
            val lowerId = dialog.id.toInt()
            val chat = messagesController().getChat(-lowerId)
            if (chat == null || !chat.megagroup) {
                test = ChatObject.isChannel(chat)
            }
        }
        AlertDialog2.AlertDialogBuilder(baseFragment?.getParentActivity()).apply {
            setTitle(LocaleController.getString("AppName", R.string.AppName))
            if (test) {
                setMessage(if (isDelete) LocaleController.getString("ChannelDeleteAlert", R.string.ChannelDeleteAlert) else LocaleController.getString("ChannelLeaveAlert", R.string.ChannelLeaveAlert))
            } else {
                setMessage(if (isDelete) LocaleController.getString("DisbandGroupHint", R.string.DisbandGroupHint) else LocaleController.getString("AreYouSureDeleteAndExit", R.string.AreYouSureDeleteAndExit))
            }
            if (test) {
                setPositiveButton(LocaleController.getString("OK", R.string.OK)) { _, _ ->
                    notificationCenter().postNotificationName(NotificationCenter.needDeleteDialog, dialog.id, false, null, true)
                    if (AndroidUtilities.isTablet()) {
                        notificationCenter().postNotificationName(NotificationCenter.closeChatForDialog, dialog.id)
                    }
                    // Only the channel branch removes the dialog object from allDialogs right away
                    // and reports onDataChanged; the other branch reports onItemDeleted instead.
                    messagesController().allDialogs.remove(dialog)
                    listener?.onDataChanged()
                    notifyDialogsChanged()
                }
            } else {
                setPositiveButton(LocaleController.getString("OK", R.string.OK)) { _, _ ->
                    notificationCenter().postNotificationName(NotificationCenter.needDeleteDialog, dialog.id, false, null, true)
                    listener?.onItemDeleted()
                    notifyDialogsChanged()
                }
            }
            setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel)) { _, _ -> }
            baseFragment?.showDialog(create())
        }
    }

    /**
     * Picks the warning text and the delete path from two flags. chat is true if any listed id is
     * a pinned dialog. hasUnpinned is true if any id has a nonzero, negative low word and a high
     * word other than 1. Pinned ids go through clearHistoryRemote and everything else goes through
     * deleteDialogLocally.
     */
    fun showDeleteDialogs(dialogIds: List<Long>) {
        var chat = false
        var hasUnpinned = false
        for (id in dialogIds) {
            val dialog = messagesController().dialogsDict.get(id)
            if (dialog != null && DialogObject.isPinnedDialog(dialog)) {
                chat = true
                break
            }
        }
        for (id in dialogIds) {
            // Ids whose low 32 bits are 0 or whose high 32 bits equal 1 are skipped, so they can
            // never set hasUnpinned.
            if (id.toInt() == 0 || (id shr 32).toInt() == 1) {
                continue
            }
            if (id.toInt() < 0) {
                hasUnpinned = true
                break
            }
        }
        AlertDialog2.AlertDialogBuilder(baseFragment?.getParentActivity()).apply {
            setTitle(LocaleController.getString("AppName", R.string.AppName))
            // Three messages: pinned only gives ChannelLeaveAlert, negative low word only gives
            // AreYouSureDeleteAndExit, and both or neither give AreYouSureDeleteThisChat.
            if (chat && !hasUnpinned) {
                setMessage(LocaleController.getString("ChannelLeaveAlert", R.string.ChannelLeaveAlert))
            } else if (!chat && hasUnpinned) {
                setMessage(LocaleController.getString("AreYouSureDeleteAndExit", R.string.AreYouSureDeleteAndExit))
            } else {
                setMessage(LocaleController.getString("AreYouSureDeleteThisChat", R.string.AreYouSureDeleteThisChat))
            }
            // When any selected dialog is pinned, every selected dialog takes the notification
            // path, including unpinned ones; ids no longer in dialogsDict by the time OK is
            // pressed are skipped.
            if (chat) {
                setPositiveButton(LocaleController.getString("OK", R.string.OK)) { _, _ ->
                    for (dialogId in dialogIds) {
                        val dialog = messagesController().dialogsDict.get(dialogId) ?: continue
                        clearHistoryRemote(dialog)
                    }
                    listener?.onDataChanged()
                    notifyDialogsChanged()
                }
            } else {
                setPositiveButton(LocaleController.getString("OK", R.string.OK)) { _, _ ->
                    for (dialogId in dialogIds) {
                        val dialog = messagesController().dialogsDict.get(dialogId) ?: continue
                        deleteDialogLocally(dialog)
                    }
                    listener?.onItemDeleted()
                    notifyDialogsChanged()
                }
            }
            // Unlike the other confirmations here, cancelling also reports to the listener and
            // triggers a reload.
            setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel)) { _, _ ->
                listener?.onCancelled()
                notifyDialogsChanged()
            }
            baseFragment?.showDialog(create())
        }
    }

    /**
     * Chooses the deleteDialog mode per id when OK is pressed. A megagroup with an empty username
     * gets mode 1, and any other chat, or an id with no chat, gets mode 2.
     */
    fun showClearHistoryConfirm(selects: ArrayList<Long>) {
        AlertDialog2.AlertDialogBuilder(baseFragment?.getParentActivity()).apply {
            setTitle(LocaleController.getString("AppName", R.string.AppName))
            setMessage(LocaleController.getString("AreYouSureClearHistoryDialog", R.string.AreYouSureClearHistoryDialog))
            setPositiveButton(LocaleController.getString("OK", R.string.OK)) { _, _ ->
                for (dialogId in selects) {
                    val chat = ChatObject.getChat(currentAccount, dialogId)
                    if (chat != null && chat.megagroup && TextUtils.isEmpty(chat.username)) {
                        messagesController().deleteDialog(dialogId, 1)
                    } else {
                        messagesController().deleteDialog(dialogId, 2)
                    }
                }
                listener?.onHistoryCleared()
                notifyDialogsChanged()
            }
            setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel)) { _, _ -> }
            baseFragment?.showDialog(create())
        }
    }

    fun deleteDialogs(selects: ArrayList<Long>) {
        showDeleteDialogs(selects)
    }

    /**
     * Checks the premium or regular archive limit against the number of selected ids before
     * archiving. When the limit is hit, it posts the reload, shows the matching limit alert and
     * returns without archiving any dialog.
     */
    fun archiveSelectedDialogs(folderId: Int, selects: ArrayList<Long>) {
        val list = ArrayList<Long>(selects)
        if (baseFragment!!.getUserConfig().isPremium()) {
            if (baseFragment!!.getMessagesController().isArchiveLimitReachedPremium(list.size)) {
                notifyDialogsChanged()
                AlertUtils.showPremiumLimitAlert(currentAccount, baseFragment,
                        LocaleController.getString(R.string.PremiumDialogArchivePremium))
                return
            }
        } else {
            if (baseFragment!!.getMessagesController().isArchiveLimitReached(list.size)) {
                notifyDialogsChanged()
                AlertUtils.showLimitAlert(baseFragment, LocaleController.getString(R.string.PremiumDialogArchive))
                return
            }
        }
        archiveDialogs(true, folderId, list)
    }

    /**
     * Computes two flags before building the alert. chat is set by any id with a negative low word
     * and a high word other than 1. user is set by the first dialog whose peer user is not this
     * account, not a bot and not a notification user, and whose chat has no channel participant
     * entry.
     */
    fun showClearHistoryDialog(list: ArrayList<Long>?) {
        if (list == null) {
            return
        }
        var chat = false
        var user = 0
        for (dialogId in list) {
            if (dialogId.toInt() < 0 && (dialogId shr 32).toInt() != 1) {
                chat = true
                break
            }
        }
        for (dialog_id in list) {
            val dialog = messagesController().dialogsDict.get(dialog_id) ?: continue
            // A dialog without a peer gets one filled in from the low 32 bits of its id. If the
            // lookup still gives null, the dialog is skipped for the user check.
            if (dialog.peer == null) {
                dialog.peer = messagesController().getPeerForDialog(dialog_id.toInt())
            }

            if (dialog.peer == null) {
                continue
            }
            val peerUser = messagesController().getUser(dialog.peer.user_id)
            val peerChat = messagesController().getChat(DialogObject.getChatId(dialog_id))
            val isChannel = peerChat != null && messagesController().getChannelParticipant(peerChat.id) != null
            if (!isChannel && !UserObject.isCurrentAccountUser(currentAccount, peerUser) &&
                    !UserObject.isBot(peerUser) && !UserObject.isNotificationUser(peerUser)
            ) {
                user = 1
                break
            }
        }
        val builder = AlertDialog2.AlertDialogBuilder(baseFragment?.getParentActivity()).apply {
            setTitle(LocaleController.getString("AppName", R.string.AppName))
        }
        val checkBoxCell = CheckBoxCell(baseFragment?.getParentActivity())
        // The DeleteForBothSide checkbox is added only when no chat id is selected and the user
        // flag was set; otherwise the cell is created but never placed in the dialog.
        if (chat) {
            builder.setMessage(LocaleController.formatString("AreYouSureClearHistory", R.string.AreYouSureClearHistory))
        } else {
            builder.setMessage(LocaleController.getString("AreYouSureClearHistory", R.string.AreYouSureClearHistory))
            if (user != 0) {
                val frameLayout = FrameLayout(baseFragment?.getParentActivity()!!)
                checkBoxCell.setBackgroundDrawable(Theme2.getSelectorDrawable(false))
                checkBoxCell.setText(LocaleController.getString("DeleteForBothSide", R.string.DeleteForBothSide))
                checkBoxCell.setPadding(if (LocaleController.isRTL) AndroidUtilities.dp(16f) else AndroidUtilities.dp(8f), 0, if (LocaleController.isRTL) AndroidUtilities.dp(8f) else AndroidUtilities.dp(16f), 0)
                checkBoxCell.setOnClickListener { _ -> checkBoxCell.setChecked(!checkBoxCell.isChecked(), true) }
                frameLayout.addView(checkBoxCell, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 48, 51))
                builder.setView(frameLayout)
            }
        }
        // OK passes only the checkbox state on to the listener; this method itself calls no delete
        // or clear controller.
        builder.setPositiveButton(LocaleController.getString("OK", R.string.OK)) { _, _ ->
            val checked = checkBoxCell.isChecked()
            listener?.onDeleteBothSidesChanged(checked)
            notifyDialogsChanged()}
        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel)) { _, _ -> }
        baseFragment?.showDialog(builder.create())
    }

    /**
     * Returns when both lists are null or empty. The lists are copied before the alert is built,
     * so the listener gets the selection as it was when the dialog opened. The both-sides toggle
     * is offered only for exactly one selected dialog with no ads, when that dialog resolves to a
     * user other than self.
     */
    fun showDeleteDialogsConfirm(selects: ArrayList<Long>?, selectAds: ArrayList<TLRPC.DialogAd>?) {
        if ((selects?.isEmpty() ?: true) && (selectAds?.isEmpty() ?: true)) {
            return
        }
        val selectsForCancel = if (selects == null) ArrayList<Long>(0) else selects.clone() as ArrayList<Long>
        val selectAdsForCancel = if (selectAds == null) ArrayList<TLRPC.DialogAd>(0) else selectAds.clone() as ArrayList<TLRPC.DialogAd>
        val builder = AlertDialog2.AlertDialogBuilder(baseFragment?.getParentActivity())
        builder.setTitle(LocaleController.getString("AppName", R.string.AppName))
        var needDeleteBoth = false
        if (selects != null && selects.size == 1 && (selectAds?.isEmpty() ?: true)) {
            val dialogId = selects[0]
            val lowerId = dialogId.toInt()
            val highId = (dialogId shr 32).toInt()
            // The whole condition amounts to lowerId > 0 and highId != 1, so only ids with a
            // positive low word outside high word 1 are looked up as users.
            val user = if (!(lowerId < 0 && highId != 1) && lowerId > 0 && highId != 1) {
                messagesController().getUser(lowerId)
            } else {
                null
            }
            if (user != null && !UserObject.isUserSelf(user) && lowerId != 0) {
                val layout = LinearLayout(baseFragment?.getParentActivity())
                layout.orientation = LinearLayout.HORIZONTAL
                val checkBox = CheckBoxSquare(baseFragment?.getParentActivity())
                layout.addView(checkBox, LayoutHelper.createLinear(16, 16, 16, 0, 0, 7, 0))
                val textView = TextView(baseFragment?.getParentActivity())
                layout.addView(textView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 16))
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                textView.setTextColor(Theme2.getColor("dialogTextBlack"))
                textView.text = LocaleController.getString("DeleteForBothSide", R.string.DeleteForBothSide)
                val frameLayout = FrameLayout(baseFragment?.getParentActivity()!!)
                frameLayout.addView(layout, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, -2f, 1, 0f, 0f, 0f, 20f))
                // needDeleteBoth is a captured local that each tap on the row flips. The checkbox
                // only mirrors it, and the positive button reads the flag, not the view.
                frameLayout.setOnClickListener { _ ->
                    needDeleteBoth = !needDeleteBoth
                    checkBox.setChecked(needDeleteBoth, true)
                }
                builder.setView(frameLayout)
                builder.setTitle(LocaleController.getString("AreYouSureDeleteThisDialog", R.string.AreYouSureDeleteThisDialog))
            } else {
                builder.setMessage(LocaleController.getString("ConfirmDeleteSingleDialog", R.string.ConfirmDeleteSingleDialog))
            }
        } else {
            // The count adds both lists; for example 2 selected dialogs and 1 ad show 3.
            builder.setMessage(LocaleController.formatString("ConfirmDeleteMoreDialog", R.string.ConfirmDeleteMoreDialog,
                    (selects?.size ?: 0) + (selectAds?.size ?: 0)))
        }
        // Deletion itself is handed to the listener with the copied lists and the toggle state.
        builder.setPositiveButton(LocaleController.getString("Delete", R.string.Delete)) { _, _ ->
            listener?.onDeleteConfirmed(selectsForCancel, selectAdsForCancel, needDeleteBoth)
            notifyDialogsChanged()
        }
        builder.setButtonColors(Theme2.getColor("text_important"), Theme2.getColor("dialogButton"))
        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel)) { _, _ -> }
        baseFragment?.showDialog(builder.create())
    }

    fun unpinDialogs(selects: ArrayList<Long>) {
        pinOrUnpinDialogs(false, selects)
    }

    fun pinDialogs(selects: ArrayList<Long>) {
        pinOrUnpinDialogs(true, selects)
    }

    /**
     * Copies the selection so that changes the caller later makes to its own list do not reach
     * archiveDialogs.
     */
    fun unarchiveDialogs(folderId: Int, selects: ArrayList<Long>) {
        val list = ArrayList<Long>(selects)
        archiveDialogs(false, folderId, list)
    }

    /**
     * Order matters: the controller state is cleaned first, so observers of dialogsRemoved and the
     * listener see the dialogs already gone.
     */
    fun onDialogsDeleted(dialogIds: ArrayList<Long>?, dialogAds: ArrayList<TLRPC.DialogAd>?, deleteBoth: Boolean) {
        messagesController().removePinnedDialogs(dialogIds)
        messagesController().removeDialogAds(dialogAds)
        notificationCenter().postNotificationName(NotificationCenter.dialogsRemoved)
        listener?.onDialogsDeleted(dialogIds, dialogAds, deleteBoth)
        notifyDialogsChanged()
    }

    fun setBaseFragment(fragment: BaseFragment?) {
        baseFragment = fragment
    }

    fun setListener(listener: SharedPhotoCell) {
        this.listener = listener
    }

    /**
     * Marks the dialog read up to the status of its last cached message, which is 0 when none is
     * cached. It then finds the dialog in the folder list to take its unread mention count and
     * clear its unread mark. That count becomes the history limit in loadAndClearUnread, so a
     * dialog not found in the folder asks for 0 messages.
     */
    fun markDialogRead(dialogId: Long, folderId: Int) {
        val messageObject = messagesController().dialogMessage.get(dialogId)
        val status = if (messageObject == null) 0 else messageObject.getStatus()
        messagesController().updateDialogReadState(dialogId, status, status, Integer.MIN_VALUE, true, false, 0, true)
        val list = messagesController().getDialogsByFolder(folderId)
        var mentions_count = 0
        if (list != null) {
            val size = list.size
            for (index in 0 until size) {
                if (list[index].id == dialogId) {
                    mentions_count = list[index].unread_mentions_count
                    list[index].unread_mark = false
                    break
                }
            }
        }
        loadAndClearUnread(mentions_count, dialogId)
    }

    /**
     * Calls markDialogRead for each id and notifies the listener and observers once after the
     * loop, not once per dialog.
     */
    fun markDialogsRead(selects: ArrayList<Long>, folderId: Int) {
        for (dialogId in selects) {
            markDialogRead(dialogId, folderId)
        }
        listener?.onDialogsMarkedRead()
        notifyDialogsChanged()
    }

    /**
     * Each dialog is flagged unread through the controller; the listener and the reload
     * notifications run once after all ids.
     */
    fun markDialogsUnread(selects: ArrayList<Long>) {
        for (dialogId in selects) {
            messagesController().markDialogAsUnread(dialogId, null, 0L)
        }
        listener?.onDialogsMarkedUnread()
        notifyDialogsChanged()
    }

    /**
     * Passes notify = true so this single change reaches the listener and triggers a reload; since
     * setDialogMuted toggles, a dialog that is already muted becomes unmuted.
     */
    fun muteDialog(dialogId: Long) {
        setDialogMuted(dialogId, true)
    }

    fun setDialogMuted(dialogId: Long, notify: Boolean) {
        // This is a toggle based on the current mute state, not on a requested state.
        // unmuteDialogs therefore calls it only for dialogs that are currently muted.
        if (!messagesController().isDialogMuted(dialogId)) {
            // The mute path sets notify mode 2, setting value 1, and a mute_until of
            // Integer.MAX_VALUE, and refreshes both the dialog and its state.
            notifyController().setNotifyMode(dialogId, 2)
            dialogSettings().setNotifySettings(dialogId, 1L)
            val dialog = messagesController().dialogsDict.get(dialogId)
            if (dialog != null) {
                dialog.notify_settings = TLRPC.PeerNotifySettings().apply {
                    mute_until = Integer.MAX_VALUE
                }
            }
            dialogsState().refreshDialog(dialogId)
            dialogsState().refreshDialogState(dialogId)
        } else {
            // The unmute path resets mode and setting to 0, replaces notify_settings with an empty
            // object, and refreshes only the dialog, not its state.
            notifyController().setNotifyMode(dialogId, 0)
            dialogSettings().setNotifySettings(dialogId, 0L)
            val dialog = messagesController().dialogsDict.get(dialogId)
            if (dialog != null) {
                dialog.notify_settings = TLRPC.PeerNotifySettings()
            }
            dialogsState().refreshDialog(dialogId)
        }
        if (notify) {
            listener?.onMuteChanged()
            notifyDialogsChanged()
        }
    }

    /**
     * Opens group creation in add-to-group mode for the given chat, with id 0 when the chat is
     * null. Single selection is used unless the chat is a channel. The listener and reload fire
     * right after the screen is pushed, before the user picks anyone.
     */
    fun createGroupChat(baseFragment: BaseFragment, chat: TLRPC.Chat?, chatFull: TLRPC.ChatFull?) {
        val bundle = Bundle().apply {
            putInt("chatType", 4)
            putInt("chatId", chat?.id ?: 0)
            putBoolean("addToGroup", true)
            putBoolean("singleSelect", !ChatObject.isChannel(chat))
        }
        val activity = GroupCreateActivity(bundle).apply {
            val id = chat?.id ?: 0
            // Runs when selection completes. Each selected id becomes an input peer, and for a
            // non-channel the first selected user is also passed on its own to createChat.
            setDelegate { userIds, flag, info ->
                val inputPeers = ArrayList<TLRPC.InputPeer>()
                if (userIds != null && userIds.size != 0) {
                    val size = userIds.size
                    for (index in 0 until size) {
                        val user = messagesController().getUser(userIds.get(index))
                        inputPeers.add(messagesController().getInputPeer(user))
                    }
                }
                val firstUser = if (!ChatObject.isChannel(chat) && userIds != null && !userIds.isEmpty()) {
                    messagesController().getUser(userIds.get(0))
                } else {
                    null
                }
                messagesController().createChat(id, firstUser, inputPeers, info, 0, null, flag, baseFragment, 0L)
            }
        }
        baseFragment.presentFragment(activity)
        listener?.onGroupCreated()
        notifyDialogsChanged()
    }

    /**
     * Hands the chosen ids to group creation with the supergroup flag; as in createGroupChat, the
     * listener is told at once, before that screen finishes.
     */
    fun createGroupWithUsers(selectedUserId: ArrayList<Int>, baseFragment: BaseFragment) {
        val bundle = Bundle().apply {
            putIntegerArrayList("ids", selectedUserId)
            putBoolean("IsSupperGroup", true)
        }
        baseFragment.presentFragment(GroupCreateActivity(bundle))
        listener?.onSupergroupCreated()
        notifyDialogsChanged()
    }

    /**
     * Returns on null. Only dialogs muted right now are passed to the toggle, with notify false,
     * so the listener and reload run once at the end instead of for each dialog.
     */
    fun unmuteDialogs(list: List<Long>?) {
        if (list == null) {
            return
        }
        for (number in list) {
            if (messagesController().isDialogMuted(number)) {
                setDialogMuted(number, false)
            }
        }
        listener?.onMuteChanged()
        notifyDialogsChanged()
    }

    /**
     * Does nothing for a null chat. Opens a user picker that adds the chosen user to the chat,
     * with the returned parameter parsed as an int or 0 when absent. Existing participants from
     * chatFull are preselected.
     */
    fun addToChannel(baseFragment: BaseFragment, chat: TLRPC.Chat?, chatFull: TLRPC.ChatFull?) {
        if (chat != null) {
            notifyDialogsChanged()
            val bundle = Bundle().apply {
                putBoolean("onlyUsers", true)
                putBoolean("destroyAfterSelect", true)
                putBoolean("returnAsResult", true)
                putBoolean("needForwardCount", false)
                putString("selectAlertString", LocaleController.getString("ChannelAddTo", R.string.ChannelAddTo))
            }
            val activity = UserSelectActivity(bundle).apply {
                setDelegate { user, param, _ ->
                    messagesController().addUserToChat(chat.id, user, null, if (param != null) Utilities.parseInt(param) else 0, null, baseFragment)
                }
            }
            // Keyed by user_id, so a user listed twice in participants appears once. A null or
            // empty list leaves both maps empty.
            val participantsMap = HashMap<Int, TLRPC.ChannelParticipant>()
            val participants = chatFull?.participants?.participants
            if (!participants.isNullOrEmpty()) {
                for (p in participants) {
                    val userId = p.user_id
                    participantsMap.put(userId, p)
                }
            }
            val keys = participantsMap.keys
            val usersMap = HashMap<Int, TLRPC.User?>()
            for (id in keys) {
                // getUser may return null for ids not cached; such entries are still put into the
                // preselected map with a null value.
                val user = messagesController().getUser(id)
                usersMap[id] = user
            }
            activity.setPreselectedUsers(usersMap)
            baseFragment.presentFragment(activity)
        }
    }

    /**
     * Moves the dialogs to folder 1 when archiving and to folder 0 otherwise. The copy is taken
     * before setDialogsFolder, so onDialogsArchived gets the ids as they were passed in.
     */
    private fun archiveDialogs(archive: Boolean, folderId: Int, dialogIds: ArrayList<Long>) {
        val copy = ArrayList<Long>(dialogIds)
        messagesController().setDialogsFolder(dialogIds, if (archive) 1 else 0, -1, null, 0L)
        if (archive) {
            listener?.onDialogsArchived(copy)
            notifyDialogsChanged()
        } else {
            listener?.onDialogsUnarchived()
            notifyDialogsChanged()
        }
    }

    /**
     * Posts the reload first and the action-done signal second; almost every action in this helper
     * ends here.
     */
    fun notifyDialogsChanged() {
        notificationCenter().postNotificationName(NotificationCenter.dialogsNeedReload)
        notificationCenter().postNotificationName(NotificationCenter.dialogActionDone)
    }

    fun getBaseFragment(): BaseFragment? = baseFragment

    /**
     * Counts pinned dialogs in a folder, skipping TLEmptyItem placeholders.
     */
    fun countPinnedDialogs(folderId: Int): Int {
        var n = 0
        for (dialog in messagesController().getDialogsByFolder(folderId)) {
            if (dialog is TLRPC.TLEmptyItem) {
                continue
            }
            if (dialog.pinned) n++
        }
        return n
    }

    /**
     * Pinning first checks the limit and stops with a PinLimitError alert when it would be
     * exceeded; unpinning has no limit check. Then each selected dialog already in the requested
     * state is skipped, and the rest are switched with pinDialog.
     */
    fun pinOrUnpinDialogs(pin: Boolean, selects: ArrayList<Long>) {
        if (pin) {
            val pinnedCount = messagesController().getPinnedCount()
            // The limit counts only selected dialogs that are not pinned yet, plus what is already
            // pinned. With 16 pinned and 3 selected, one of them already pinned, 18 is allowed.
            val newPins = selects.count { messagesController().dialogsDict.get(it)?.pinned != true }
            if (newPins + pinnedCount > pinLimit) {
                val builder = AlertDialog2.AlertDialogBuilder(baseFragment?.getParentActivity())
                builder.setMessage(LocaleController.formatString("PinLimitError", R.string.PinLimitError, pinLimit))
                builder.setPositiveButton(LocaleController.getString("OK", R.string.OK)) { _, _ -> }
                baseFragment?.showDialog(builder.create())
                return
            }
        }
        for (dialogId in selects) {
            // Every selected id must be present in dialogsDict; a missing one throws
            // NullPointerException partway through the loop, leaving earlier dialogs already
            // changed.
            val dialog = messagesController().dialogsDict.get(dialogId)!!
            val pinned = dialog.pinned
            if (pin && pinned || !pin && !pinned) {
                continue
            }
            messagesController().pinDialog(dialogId, !pinned, null, 0L)
        }
        listener?.onPinChanged()
        notifyDialogsChanged()
    }

    /**
     * Splits the id into its 32-bit halves to tell chats from users. A chat the user can leave is
     * deleted with mode 0, and other chats go through deleteChatForUser with this account's user.
     * Non-chat dialogs are deleted with mode 0, bots are also removed from the bot list, and on
     * tablets the open chat is closed.
     */
    private fun deleteDialogLocally(dialog: TLRPC.Dialog2) {
        val id = dialog.id
        val lowerId = id.toInt()
        val highId = (id shr 32).toInt()
        val isChat = lowerId < 0 && highId != 1
        val user = if (!isChat && lowerId > 0 && highId != 1) {
            messagesController().getUser(lowerId)
        } else {
            null
        }
        val isBot = user != null && user.bot
        if (isChat) {
            val chat = messagesController().getChat((-dialog.id).toInt())
            if (chat != null && ChatObject.canLeaveChat(chat)) {
                messagesController().deleteDialog(dialog.id, 0)
            } else {
                messagesController().deleteChatForUser((-dialog.id).toInt(), messagesController().getUser(userConfig().getClientUserId()), null)
            }
        } else {
            messagesController().deleteDialog(dialog.id, 0)
        }
        if (isBot) {
            messagesController().removeBotDialog(dialog.id.toInt())
        }
        if (AndroidUtilities.isTablet()) {
            notificationCenter().postNotificationName(NotificationCenter.closeChatForDialog, dialog.id)
        }
    }

    /**
     * Asks the server for up to limit messages of the dialog and marks each returned one read on
     * the UI thread. The channel id is passed only for channels and is 0 otherwise.
     */
    private fun loadAndClearUnread(limit: Int, dialogId: Long) {
        val chat = messagesController().getChat(DialogObject.getChatId(dialogId))
        val chatId = if (chat != null && ChatObject.isChannel(chat)) chat.id else 0
        val req = TLRPC.GetHistory()
        req.peer = messagesController().getInputPeerForDialog(dialogId.toInt())
        req.limit = limit
        req.add_offset = 0
        connectionsManager().sendRequest(req) { response, _ -> run {
            AndroidUtilities.runOnUIThread({
                    if (response is TLRPC.Messages) {
                        if (response.messages != null && !response.messages.isEmpty()) {
                            for (message in response.messages) {
                                messagesController().markMessageRead(message.id, chatId, dialogId)
                            }
                        }
                    }
                })
        }}
        // These local resets run right after the request is sent, without waiting for the
        // response, so the unread count and mark are cleared even if the request fails.
        dialogSettings().setUnreadCount(dialogId, 0)
        dialogSettings().setUnreadMark(dialogId, false)
        messagesController().clearDialogCache(dialogId)
    }

    /**
     * Returns true only for a non-null dialog whose id is 777000 or equals this account's user id;
     * null gives false.
     */
    fun isSystemOrSelfDialog(dialog: TLRPC.Dialog2?): Boolean {
        if (dialog != null) {
            val id = dialog.id
            if (id == 777000L || id == userConfig().getClientUserId().toLong()) {
                return true
            }
        }
        return false
    }
}
