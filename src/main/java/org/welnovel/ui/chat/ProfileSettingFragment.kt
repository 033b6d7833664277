/*
 * Shows the settings screen for one-to-one chats with a single user. The screen is a list whose
 * row positions are worked out from the user's state, and its switches and dialogs change mute,
 * block, moments privacy, shortcut, contact and history state. onFragmentCreate loads the user,
 * optional secret chat and full info, registers notification observers and schedules a
 * privacy-settings fetch. createView fixes the row positions first and then binds ProfileAdapter,
 * which reads the fragment's internal fields. Row clicks are routed by comparing the clicked
 * position against those row fields. Notifications and server callbacks update the cached state
 * and refresh the affected rows.
 */
package org.welnovel.ui.chat

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import app.potato.messenger.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.ChatObject
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.MessageObject
import org.welnovel.messenger.MomentsProtoController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.UserObject
import org.welnovel.messenger.config.AppConfig
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.AlertDialog2
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.Cells.CheckBoxCell
import org.welnovel.ui.Cells.CellDetailView as TextDetailCell_New
import org.welnovel.ui.ChatFragment
import org.welnovel.ui.ProfileEditFragment
import org.welnovel.ui.TtlSettingFragment
import org.welnovel.ui.UserDetailFragment
import org.welnovel.ui.UserInfoFragment
import org.welnovel.ui.components.AlertUtils
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.SnackView
import org.welnovel.ui.components.common.RecyclerListView
import org.welnovel.ui.moment.db.dbmodel.SettingDM
import srv.contact.ContactService

/**
 * Fragment built from a Bundle holding "user_id" and, optionally, "dialog_id" and "privateBanned";
 * it listens on NotificationCenter while alive.
 */
class ProfileSettingFragment(args: Bundle) : BaseFragment(args), NotificationCenter.NotificationCenterDelegate {

    internal var listView: RecyclerListView? = null
    internal var recyclerAdapter: RecyclerListView.SelectionAdapter? = null

    /**
     * Tracks the last state this fragment set on the invisible switch; each toggle flips it and
     * decides whether the id is removed from or added to the list.
     */
    internal var invisibleSelected = false
    // 朋友圈 不看他的朋友圈
    internal var notViewSelected = false

    /**
     * Total number of adapter positions, counting the unnamed positions that buildRowLayout skips
     * between groups.
     */
    internal var rowCount = 0

    internal var isBlocked = false
    private var isPrivateBanned = false

    private var currentUser: TLRPC.User? = null
    internal var userFull: TLRPC.UserFull? = null
    private var dialog: org.welnovel.tgnet.TLRPC.EncryptedChat? = null

    /**
     * Moments privacy settings for the signed-in account; null until the fetch or a save returns,
     * and toggles are ignored while it is null.
     */
    internal var settings: SettingDM?=null
    private var muteEnabled = false

    /**
     * Both ids stay 0 when the arguments lack them; a nonzero dialogId carries a secret-chat id in
     * its upper 32 bits.
     */
    internal var userId: Int = 0
    internal var dialogId: Long = 0

    private val tag = "ProfileSettingActivity"
    /**
     * One builder shared by both privacy toggles, so every save overwrites all fields that the
     * previous save set.
     */
    private var privateSettingBuilder = ContactService.PrivateSetting.newBuilder()

    /**
     * Row positions that ProfileAdapter and handleRowClick match against; -1 means the row is not
     * shown, so no position can match it.
     */
    internal var sectionRow = -1
    internal var muteRow = -1
    internal var invisibleRow = -1
    internal var notViewRow = -1
    internal var blackListRow = -1
    internal var actionRow = -1
    internal var photoRow = -1
    internal var chatRow = -1
    internal var mutualContactRow = -1
    internal var optionRow = -1
    internal var shortcutRow = -1
    internal var spacerRow = -1
    internal var statusRow = -1
    internal var headerRow = -1
    internal var clearHistoryRow = -1
    internal var timerRow = -1
    /**
     * Returns false, refusing creation, when no id was given or the user is not cached; the
     * observers and the delayed fetch are only set up on success.
     */
    override fun onFragmentCreate(): Boolean {
        userId = arguments.getInt("user_id", 0)
        currentUser = getMessagesController().getUser(userId)
        if (userId != 0 && currentUser != null) {
            isPrivateBanned = arguments.getBoolean("privateBanned", false)
            dialogId = arguments.getLong("dialog_id", 0)
            if (dialogId != 0L) {
                // The upper 32 bits of dialogId are the secret-chat id; for example dialogId = 5L
                // shl 32 yields 5.
                dialog = getMessagesController().getEncryptedChat((dialogId shr 32).toInt())
            }
            userFull = getMessagesController().getUserFull(userId)
            // The privacy fetch is posted 300 ms later on the UI thread rather than run during
            // creation.
            AndroidUtilities.runOnUIThreadDelayed({ reloadSettingsDelayed(this@ProfileSettingFragment) }, 300)

            // Each registration here is paired with removeObservers in onFragmentDestroy; dropping
            // either side leaves the fragment subscribed after it closes or never subscribed.
            addObservers()
            isBlocked = getMessagesController().blockedUsers.contains(userId)

            return true
        }
        return false
    }

    /**
     * The observers are removed after the base class teardown, so notifications may still arrive
     * while that teardown is running.
     */
    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        removeObservers()
    }

    override fun createView(context: Context): View {
        actionBar.setTitle(LocaleController.getString("settings", R.string.settings))
        actionBar.showBackButton()
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                }
            }
        })

        // The list and the snack bar are both added to this frame; the snack bar is added last, so
        // it draws above the list at the bottom.
        fragmentView = FrameLayout(context)

        // 重建ListView的Rows
        buildRowLayout()

        // Row positions must be built before the adapter is created, because ProfileAdapter sizes
        // and binds itself from rowCount and the row fields.
        initListView(context!!)

        snackView = SnackView(context)
        (fragmentView as FrameLayout).addView(snackView, LayoutHelper.createFrameWithGravity(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.BOTTOM))

        return fragmentView
    }

    /**
     * Notifications only update cached state and refresh the affected rows; the row layout itself
     * is not rebuilt here.
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenter.blockedUsersDidLoad) {
            // The block switch is not redrawn here; the new value only shows on the next bind or
            // the next click.
            isBlocked = getMessagesController().blockedUsers.contains(userId)
        } else if (id == NotificationCenter.didReceiveNewMessages) {
            // Only messages in this fragment's own dialog matter, and of those only TTL-change
            // actions in a secret chat trigger a full refresh.
            val chatId = args[0] as Long
            if (chatId == dialogId) {
                val objects = args[1] as ArrayList<MessageObject>
                for (obj in objects) {
                    if (dialog != null && obj.messageOwner!!.action is TLRPC.TL_messageEncryptedAction && (obj.messageOwner!!.action as TLRPC.TL_messageEncryptedAction).encryptedAction is TLRPC.TL_decryptedMessageActionSetMessageTTL) {
                        recyclerAdapter?.notifyDataSetChanged()
                    }
                }
            }
        } else if (id == NotificationCenter.updateInterfaces) {
            val mask = args[0] as Int
            // Bit 1 of the mask marks a user update; a missing user keeps the old object, but the
            // status row is refreshed anyway.
            if (mask and 1 != 0) {
                val newUser = getMessagesController().getUser(userId)
                if (newUser != null) {
                    currentUser = newUser
                }
                if (recyclerAdapter != null) {
                    recyclerAdapter!!.notifyItemChanged(statusRow)
                }
            }
        } else if (id == NotificationCenter.closeChats) {
            removeSelfFromStack()
        } else if (id == NotificationCenter.userInfoDidLoad) {
            // Full info for other users is ignored; for this user it replaces userFull, whose
            // ttl_period the timer row shows.
            val uid = args[0] as Int
            if (uid == userId) {
                userFull = args[1] as TLRPC.UserFull
                if (recyclerAdapter != null) {
                    recyclerAdapter!!.notifyItemChanged(timerRow)
                }
            }
        }
    }

    /**
     * The both-sides checkbox is only attached for a normal chat with a user who is not the
     * signed-in user, not deleted and not a service account. Otherwise the cell exists but is
     * never shown, stays unchecked and leads to the single-side message.
     */
    private fun showClearHistoryDialog(context: Context?) {
        if (context == null) return
        val builder = AlertDialog2.AlertDialogBuilder(getParentActivity())
        val checkBoxCell = CheckBoxCell(context)
        checkBoxCell.setPadding(0, 0, 0, AndroidUtilities.dp(20f))
        // CheckBoxCell does not toggle itself here, so the click listener flips it, with
        // animation.
        checkBoxCell.setOnClickListener { onCheckBoxToggled(checkBoxCell, it) }
        if (currentUser != null) UserObject.getUserName(currentUser!!)
        builder.setMessage(LocaleController.getString("AreYouSureClearHistory", R.string.AreYouSureClearHistory))

        if (dialog == null && !UserObject.isUserSelf(currentAccount, currentUser) && !UserObject.isDeleted(currentUser) && !UserObject.isServiceUser(currentUser)) {
            checkBoxCell.setText(LocaleController.getString("DeleteForBothSide", R.string.DeleteForBothSide))
            builder.setView(checkBoxCell)
        }
        builder.setPositiveButton(LocaleController.getString("Delete", R.string.Delete),
                DialogInterface.OnClickListener { dialogInterface, i -> onClearHistoryConfirmed(this@ProfileSettingFragment, checkBoxCell, dialogInterface, i) }
        )
        builder.setButtonColors(Theme2.getColor("text_important"), Theme2.getColor("dialogButton"))
        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null)
        showDialog(builder.create())
    }

    private fun onCheckBoxToggled(checkBoxCell: CheckBoxCell,v: View) {
        checkBoxCell.setChecked(checkBoxCell.isChecked().not(), true)
    }

    /**
     * Only the snack bar is shown here; the checkbox is handed to ClearHistoryCallback, which
     * receives the user's choice through the snack bar.
     */
    private fun onClearHistoryConfirmed(fragment: ProfileSettingFragment, checkBoxCell: CheckBoxCell, dialogInterface: DialogInterface, i: Int) {
        fragment.snackView!!.showTextFull(if (checkBoxCell.isChecked()) LocaleController.getString("clearHistoryForBoth", R.string.clearHistoryForBoth)
                                            else LocaleController.getString("HistoryCleared", R.string.HistoryCleared),
                null,null,true, ClearHistoryCallback(fragment, checkBoxCell))
    }


    /**
     * Returns null when settings are missing or the notView string is empty. Otherwise it parses
     * the ids and keeps only those whose user is in the local cache, so unknown ids never count as
     * matches.
     */
    private fun getNotViewUsers(): ArrayList<Int>? {
        val str = if (settings != null) settings!!.notView else null
        if (str == null || str.isEmpty()) return null
        val idstr = if (settings != null) settings!!.notView else null
        val ids = AndroidUtilities.parseIntList(idstr)
        val uids = ArrayList<Int>()

        for (id in ids) {
            if (getMessagesController().getUser(id) != null)
                uids.add(id)
        }

        return uids
    }

    /**
     * Works the same way as getNotViewUsers but reads the invisible list.
     */
    private fun getInvisibleUsers(): ArrayList<Int>? {
        val str = if (settings != null) settings!!.invisible else null
        if (str == null || str.isEmpty()) return null
        val idstr = if (settings != null) settings!!.invisible else null
        val ids = AndroidUtilities.parseIntList(idstr)
        val uids = ArrayList<Int>()

        for (id in ids) {
            if (getMessagesController().getUser(id) != null)
                uids.add(id)
        }

        return uids
    }

    /**
     * The click listener hands the view and its adapter position to handleRowClick, which relies
     * on the row fields set by buildRowLayout.
     */
    private fun initListView(context: Context) {
        listView = RecyclerListView(context, null, null)
        listView!!.setBackgroundColor(Theme2.getColor("discoveryBackground"))
        (fragmentView as FrameLayout).addView(listView,
                LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT))
        listView!!.layoutManager = LinearLayoutManager(context)
        listView!!.setOnItemClickListener { view, i -> handleRowClick(view, i) }
        recyclerAdapter = ProfileAdapter(context, this@ProfileSettingFragment)
        listView!!.setAdapter(recyclerAdapter)
    }

    /**
     * The fetch is keyed by the signed-in account's id, not by the viewed user, because the
     * privacy lists belong to the account. Both success callbacks store the setting and refresh
     * the whole list on the UI thread, posted through the list so it runs after any pending
     * layout. Failures go to FetchSettingsErrorCallback.
     */
    private fun loadUserSettings() {
        MomentsProtoController.getInstance(currentAccount).fetchPrivacySettings(getUserConfig().getClientUserId(), object : MomentsProtoController.SettingCallback{
            override fun onSettingLoaded(setting: SettingDM) {
                settings = setting
                AndroidUtilities.runOnUIThread { if (listView != null) listView!!.post { if (recyclerAdapter != null) recyclerAdapter!!.notifyDataSetChanged() } }
            }
        }, object : MomentsProtoController.SettingCallback{
            override fun onSettingLoaded(setting: SettingDM) {
                settings = setting
                AndroidUtilities.runOnUIThread { if (listView != null) listView!!.post { if (recyclerAdapter != null) recyclerAdapter!!.notifyDataSetChanged() } }
            }

        },
                FetchSettingsErrorCallback()

        )
    }

    private fun reloadSettingsDelayed(fragment: ProfileSettingFragment) {
        fragment.loadUserSettings()
    }

    /**
     * Routes clicks by position. Rows that are -1 never match, and positions without a named row
     * do nothing.
     */
    private fun handleRowClick(view: View, i: Int) {
        when (i) {
            muteRow -> {
                val textCell = view as TextDetailCell_New
                // The new state is the opposite of what the cell currently shows; the server call
                // is posted 200 ms after the switch has been redrawn.
                muteEnabled = !textCell.isSwitchChecked()
                textCell.showSwitch(muteEnabled)
                AndroidUtilities.runOnUIThreadDelayed({setMuteState(muteEnabled)}, 200)
            }
            // The row's switch state is driven by the toggle method called here, which writes to
            // the server and to settings.
            invisibleRow ->
                toggleNotViewUser(view as TextDetailCell_New)
            notViewRow ->
                toggleInvisibleUser(view as TextDetailCell_New)
            // Unblocking happens at once with no confirmation, while blocking asks first;
            // isBlocked itself is only refreshed by the blockedUsersDidLoad notification.
            blackListRow -> {
                val blackCell = view as TextDetailCell_New
                if (isBlocked) {
                    blackCell.showSwitch(!isBlocked)
                    getMessagesController().unblockUser(userId)
                } else {
                    val builder = AlertDialog2.AlertDialogBuilder(getParentActivity())
                    builder.setTitle(LocaleController.getString("AppName", R.string.AppName))
                    if (!isBlocked) {
                        builder.setMessage(LocaleController.getString("AddToBlackList", R.string.AddToBlackList))
                    }
                    builder.setPositiveButton(LocaleController.getString("OK", R.string.OK)
                    ) { dialog, which ->
                        blackCell.showSwitch(!isBlocked)
                        if (!isBlocked) {
                            getMessagesController().blockUser(userId)
                        } else {
                            getMessagesController().unblockUser(userId)
                        }
                    }
                    builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null)
                    showDialog(builder.create())
                }
            }
            actionRow ->
                presentFragment(AndroidUtilities.createActionFragment(if (UserObject.isDeleted(getMessagesController().getUser(userId))) 7 else 1, userId, 0))
            photoRow -> {
                val builder = AlertUtils.createEncryptedChatDialog(currentAccount, getParentActivity(), dialog)
                showDialog(builder.create())
            }
            chatRow -> {
                val args = Bundle()
                // Opens the secret chat, using the id taken from the upper 32 bits of dialogId.
                args.putInt("chat_id", (dialogId shr 32).toInt())
                presentFragment(ChatFragment(args))
            }
            mutualContactRow -> {
                // The shortcut key is the secret-chat id shifted into the upper 32 bits, or the
                // plain user id for a normal chat; for example secret chat 5 gives 5L shl 32. An
                // existing shortcut is removed and a toast is shown; otherwise one is installed.
                // Failures are only logged.
                try {
                    val dialog_id: Long
                    if (dialog != null)
                        dialog_id = dialog!!.id.toLong() shl 32
                    else {
                        if (userId == 0) return
                        dialog_id = userId.toLong()
                    }
                    if (AndroidUtilities.hasShortcut(currentAccount, dialog_id)) {
                        AndroidUtilities.removeShortcut(currentAccount, getParentActivity(), dialog_id)
                        AndroidUtilities.showToast(LocaleController.getString("CreateSortcutHasExsitsPleaseDelete", R.string.CreateSortcutHasExsitsPleaseDelete))

                    } else {
                        AndroidUtilities.installShortcut(currentAccount, getParentActivity(), dialog_id)
                    }
                } catch (e: Exception) {
                    FileLog.e(e)
                }
            }
            optionRow -> {
                // The row is the chat's notifications (ProfileAdapter): switched off, the chat is muted.
                val check = view as TextDetailCell_New
                check.showSwitch(!check.isSwitchChecked())
                setMuteState(!check.isSwitchChecked())
            }
            shortcutRow -> {
                // Needs both the user and an attached activity; on confirm the user is deleted
                // from contacts and the screen closes.
                if (currentUser != null && getParentActivity() != null) {
                    val builder = AlertDialog2.AlertDialogBuilder(getParentActivity())
                    builder.setMessage(LocaleController.getString("AreYouSureDeleteContact", R.string.AreYouSureDeleteContact))
                    builder.setTitle(LocaleController.getString("AppName", R.string.AppName))
                    builder.setPositiveButton(
                            LocaleController.getString("OK", R.string.OK), DialogInterface.OnClickListener { dialog, which ->
                                        val users = ArrayList<TLRPC.User>()
                                        users.add(currentUser!!)
                                        getContactsController().deleteContacts(users)
                                        finishFragment()
                                    }
                    )
                    builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null)
                    showDialog(builder.create())
                }
            }
            statusRow -> {
                // The signed-in user goes to profile editing; anyone else gets the read-only info
                // screen for that id.
                if (getUserConfig().isClientUser(userId)) {
                    presentFragment(ProfileEditFragment())
                } else {
                    val args = Bundle()
                    args.putInt("user_id", userId)
                    presentFragment(UserInfoFragment(args))
                }
            }
            spacerRow ->
                presentFragment(UserDetailFragment(userId))
            clearHistoryRow ->
                showClearHistoryDialog(view.context)
            timerRow -> {
                val ttlargs = Bundle()
                // When userFull has not loaded yet, the "ttl" key is simply left out of the
                // arguments.
                ttlargs.putInt("type", 1)// 私聊
                ttlargs.putInt("id", userId)
                if (userFull != null)
                    ttlargs.putInt("ttl", userFull!!.ttl_period)
                presentFragment(TtlSettingFragment(ttlargs))
            }
        }
    }

    /**
     * Stores the flag and, for a nonzero user, sends it with an input user built from the cached
     * user's id and access hash.
     */
    private fun setMuteState(muteEnabled: Boolean) {
        this.muteEnabled = muteEnabled
        if (userId != 0) {
            val inputPeer = TLRPC.TL_inputUser()
            inputPeer.user_id = userId
            inputPeer.access_hash = getMessagesController().getUser(userId).access_hash
            getContactsController().setUserMuted(this.muteEnabled, inputPeer)
        }
    }

    /**
     * Assigns adapter positions in display order, and bare rowCount++ steps reserve unnamed
     * positions between groups. Worked example for a mutual contact who is not the signed-in user,
     * not a bot, deleted, official or in a secret chat, and who passes the id checks: header 0,
     * status 2, option 4, mute 6, invisible 8, notView 9, blackList 11, action 12, timer 14,
     * mutualContact 16, clearHistory 18, shortcut 20, rowCount 21.
     */
    private fun buildRowLayout() {
        rowCount = 0

        statusRow = -1
        shortcutRow = -1
        invisibleRow = -1
        notViewRow = -1
        muteRow = -1
        mutualContactRow = -1
        chatRow = -1
        photoRow = -1
        spacerRow = -1
        headerRow = -1
        sectionRow = -1
        clearHistoryRow = -1
        // Without a cached user, every row reset above stays -1 and rowCount stays 0.
        val user = getMessagesController().getUser(userId) ?: return

        // Requests full info so that userInfoDidLoad later fills userFull for the timer row.
        getMessagesController().loadUserInfo(userId)
        getMessagesController().getUserFull(userId)
        val userContact = user.contact

        if (userContact) {
            headerRow = rowCount++
        }

        if (headerRow != -1
                || sectionRow != -1) {
            rowCount++
        }

        if (userContact) {
            statusRow = rowCount++
            rowCount++
        }

        // The option row is skipped for the signed-in user and for bots.
        if (userId != getUserConfig().getClientUserId() && !user.bot) {
            optionRow = rowCount++
            rowCount++
        }
        
        if (user.contact) {
            muteRow = rowCount++
            rowCount++
        }

        if (!UserObject.isServiceUser(user) && !UserObject.isDeleted(user)) {
            if (user.contact) {
                invisibleRow = rowCount++
                notViewRow = rowCount++
                rowCount++
            }
        }

        if (!ChatObject.isOfficial(user) || user.bot) {
            // The block row is also skipped for ids that are a multiple of 1000, for one fixed id,
            // and when "privateBanned" was passed.
            if (user.id % 1000 != 0 && user.id != 10100822 && !isPrivateBanned) {
                blackListRow = rowCount++
            }
        }

        if (!ChatObject.isOfficial(user) && !UserObject.isDeleted(user)) {
            actionRow = rowCount++
            rowCount++
        }

        // Only an actual TL_encryptedChat adds the photo and chat rows; a secret chat of any other
        // type adds neither, and also no timer row.
        if (dialog is TLRPC.TL_encryptedChat) {
            photoRow = rowCount++
            chatRow = rowCount++
            rowCount++
        }

        // The timer row exists only for normal chats, that is, when no secret chat was resolved in
        // onFragmentCreate.
        if (dialog == null) {
            timerRow = rowCount++
            rowCount++
        }

        if (!user.bot && user.mutual_contact) {
            mutualContactRow = rowCount++
        }

        rowCount++
        clearHistoryRow = rowCount++
        if (user.contact) {
            rowCount++
            shortcutRow = rowCount++
        }
    }

    /**
     * False when the list is empty or missing, and also when the id is listed but its user is not
     * cached.
     */
    internal fun containsInvisibleUser(userId: Int): Boolean {
        val ids = getInvisibleUsers() ?: return false
        return ids.contains(userId)
    }

    internal fun containsNotViewUser(userId: Int): Boolean {
        val ids = getNotViewUsers() ?: return false
        return ids.contains(userId)
    }

    /** 向服务器提交 朋友圈权限设置信息 */
    private fun saveSettingsToServer(builder: ContactService.PrivateSetting.Builder) {
        MomentsProtoController.getInstance(currentAccount).updateSettings(builder, object : MomentsProtoController.SettingCallback {
            override fun onSettingLoaded(setting: SettingDM) {
                settings = setting
            }
        }, SaveSettingsErrorCallback())
    }

    /**
     * Does nothing until settings have loaded. It copies the unchanged notView list into the
     * shared builder, then adds or removes this user in the invisible list according to
     * invisibleSelected.
     */
    private fun toggleInvisibleUser(cell: TextDetailCell_New) {
        if (settings == null) {
            return
        }
        privateSettingBuilder.setUserId(getUserConfig().getClientUserId())
        privateSettingBuilder.setNotView(settings!!.notView)

        val arrays = AndroidUtilities.parseIntList(settings!!.invisible)
        if (invisibleSelected) {
            cell.showSwitch(false)
            // 取消不让
            invisibleSelected = false
            // Removes the first matching id, then breaks at once, because continuing to iterate
            // after changing the list would make the iterator throw.
            for (id in arrays) {
                if (id == userId) {
                    arrays.remove(id)
                    break
                }
            }
        } else {
            cell.showSwitch(true)
            // 设置不让
            invisibleSelected = true
            arrays.add(userId)
        }

        // The local settings get the new list right away, before the server answers, so the
        // adapter's next bind already reflects it.
        privateSettingBuilder.setInvisible(AndroidUtilities.joinIntList(arrays))
        if (settings != null) {
            settings!!.invisible = privateSettingBuilder.getInvisible()
        }

        // Copies visibleRange and strangerView from settings, with 1 and 10 as fallbacks, so the
        // save does not reset fields this screen does not edit.
        privateSettingBuilder.setVisibleRange(if (settings != null) settings!!.visibleRange else 1)
        privateSettingBuilder.setStrangerView(if (settings == null) 10 else settings!!.strangerView)
        saveSettingsToServer(privateSettingBuilder)
    }

    /**
     * Mirrors toggleInvisibleUser with the roles swapped: the invisible list is copied unchanged
     * and the notView list is edited according to notViewSelected.
     */
    private fun toggleNotViewUser(cell: TextDetailCell_New) {
        if (settings == null) return
        privateSettingBuilder.setUserId(getUserConfig().getClientUserId())
        privateSettingBuilder.setInvisible(settings!!.invisible)

        val arrays = AndroidUtilities.parseIntList(settings!!.notView)
        if (notViewSelected) {
            cell.showSwitch(false)
            notViewSelected = false

            for (id in arrays) {
                if (id == userId) {
                    arrays.remove(id)
                    break
                }
            }
        } else {
            cell.showSwitch(true)
            notViewSelected = true
            arrays.add(userId)
        }

        privateSettingBuilder.setNotView(AndroidUtilities.joinIntList(arrays))

        if (settings != null) {
            settings!!.notView = privateSettingBuilder.getNotView()
        }

        privateSettingBuilder.setVisibleRange(if (settings != null) settings!!.visibleRange else 1)
        privateSettingBuilder.setStrangerView(if (settings == null) 10 else settings!!.strangerView)

        saveSettingsToServer(privateSettingBuilder)
        // Only this toggle marks the moment settings as changed in AppConfig; the invisible toggle
        // does not.
        AppConfig.setMomentSettingsChanged(true)
    }

    /**
     * Must remove exactly the ids that addObservers registers.
     */
    private fun removeObservers() {
        getNotificationCenter().removeObserver(this, NotificationCenter.blockedUsersDidLoad)
        getNotificationCenter().removeObserver(this, NotificationCenter.didReceiveNewMessages)
        getNotificationCenter().removeObserver(this, NotificationCenter.updateInterfaces)
        getNotificationCenter().removeObserver(this, NotificationCenter.closeChats)
        getNotificationCenter().removeObserver(this, NotificationCenter.userInfoDidLoad)
    }

    /**
     * The five ids registered here are the ones didReceivedNotification handles.
     */
    private fun addObservers() {
        getNotificationCenter().addObserver(this, NotificationCenter.blockedUsersDidLoad)
        getNotificationCenter().addObserver(this, NotificationCenter.didReceiveNewMessages)
        getNotificationCenter().addObserver(this, NotificationCenter.updateInterfaces)
        getNotificationCenter().addObserver(this, NotificationCenter.closeChats)
        getNotificationCenter().addObserver(this, NotificationCenter.userInfoDidLoad)
    }

}
