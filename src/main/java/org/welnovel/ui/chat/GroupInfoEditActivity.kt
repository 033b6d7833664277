/*
 * Shows an editable list of settings for one group chat and applies the user's edits through
 * messagesController. onFragmentCreate must succeed first: it finds the chat in the cache or,
 * failing that, by a blocking read from storage, asks for the full chat info and registers the
 * notification observers. updateRowIndexes turns chat, chatFull and channelExpansion into list
 * positions, which GroupProfileAdapter reads to draw rows and onRowClicked reads to pick an
 * action. Taps open sub-screens, editors, dialogs or system pickers, and the results are sent as
 * requests. Notifications then update chat, chatFull and editResult, after which the affected rows
 * are refreshed or all positions are rebuilt.
 */
package org.welnovel.ui.chat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import app.potato.messenger.R
import com.tencent.shadow.core.runtime.UriConverter
import java.util.concurrent.Semaphore
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.ChatObject
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.MessageObject
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.config.AppConfig2
import org.welnovel.tgnet.PTRPC2
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.AlertDialog2
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.Cells.OptionsBuilder
import org.welnovel.ui.Cells.TextCheckCell
import org.welnovel.ui.EditGroupActivity
import org.welnovel.ui.MediaActivity
import org.welnovel.ui.PhotoViewer
import org.welnovel.ui.components.AvatarDrawable
import org.welnovel.ui.components.AvatarPicker
import org.welnovel.ui.components.BackupImageView
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.common.RecyclerListView
import org.welnovel.ui.moment.ui.MomentLocationActivity
import org.welnovel.ui.nearby.ui.GreetingActivity

/**
 * Fragment that owns the row layout and the edit actions. It is also the notification delegate and
 * an AvatarPicker listener. Its state is read from outside by GroupProfileAdapter through the
 * internal fields and the info and groupGame getters.
 */
class GroupInfoEditActivity : BaseFragment(), NotificationCenter.NotificationCenterDelegate,
    AvatarPicker.AvatarPickerListener {

    /**
     * Set once in onFragmentCreate from messagesController.hasChatFull for the peer built there.
     */
    private var hasFullInfo = false
    /**
     * Number of list positions made by the last updateRowIndexes call, counting unnamed spacer
     * positions; it is 0 when the chat is missing or the user is not in it.
     */
    internal var rowCount = 0

    private var listView: RecyclerListView? = null
    internal var adapter: RecyclerListView.SelectionAdapter? = null
    internal var avatarView: BackupImageView? = null
    /**
     * Upload result of the last picked avatar; cleared again when the avatar is deleted.
     */
    private var pendingPhoto: TLRPC.InputFile? = null
    /**
     * True only between starting the ringtone picker and the next onActivityResult. It keeps other
     * results that carry the same request code from being read as a ringtone choice.
     */
    private var ringtonePickerOpen = false
    /**
     * Location of the small size of the uploaded avatar. The avatar dialog offers view and delete
     * only when this and the chat's photo_big are both non-null.
     */
    internal var photoLocation: TLRPC.FileLocation? = null
    /**
     * Filled from the channelExpansionHidden notification; when it is non-null, a non-creator,
     * non-admin user gets a channelExpansionRow.
     */
    internal var channelExpansion: PTRPC2.PT_channel_ChannelExpansion? = null
    /**
     * Invite result derived from chatFull's tag codes by ChatObject.getInviteResult, or the result
     * returned by EditGroupActivity.
     */
    internal var editResult: PTRPC2.ChannelInviteResult? = null
    /**
     * Positive group id taken from the "chat_id" argument; dialog ids for this chat are its
     * negation, so chat 42 is dialog -42.
     */
    var chatId: Int = 0
    var chat: TLRPC.Chat? = null
    var avatarPicker: AvatarPicker? = null
    /**
     * Built in onFragmentCreate with only the id set, as a channel or plain chat peer, and used
     * only for the hasChatFull check.
     */
    var inputPeer: TLRPC.InputPeer? = null
    var chatFull: TLRPC.ChatFull? = null
    var avatarDrawable: AvatarDrawable? = null
    /** The chat's full info and its bound group game, as the row adapter reads them. */
    internal val info get() = chatFull
    internal val groupGame get() = editResult


    /**
     * List position of each row, -1 while the row is hidden; only updateRowIndexes assigns them.
     */
    internal var photoRow = -1
    internal var nameRow = -1
    internal var nickRow = -1
    internal var aboutRow = -1
    internal var aboutDescRow = -1
    internal var tagsRow = -1
    internal var editGroupRow = -1
    internal var locationRow = -1
    internal var muteRow = -1
    internal var ringtoneRow = -1
    internal var channelExpansionRow = -1
    private var gapRow = -1
    internal var membersRow = -1
    internal var sharedMediaRow = -1
    private var inviteRow = -1
    private var usernameRow = -1
    private var spareRow = -1
    private var shareRow = -1
    private var logRow = -1

    /**
     * Only users allowed to change the chat info reach the tag picker. The tags already saved in
     * chatFull are preselected, and ChatTagsListener gets both screens so it can report the choice
     * back.
     */
    private fun showChatTagsSelector() {
        if (ChatObject.canChangeInfo(chat)) {
            val fragment = TagSelectActivity()
            fragment.listener = ChatTagsListener(fragment, this)
            fragment.mode = TagSelectActivity.SelectMode.FOR_EDIT
            chatFull?.let {
                fragment.selectedCodes = chatFull!!.tagCodes
            }
            presentFragment(fragment)
        }
    }

    /**
     * Opens the shared text-input screen to edit the user's nickname in this group. The nickname
     * is limited to 20 characters, is prefilled from the channel full info, and may be left empty
     * only when the chat is not anonymous.
     */
    private fun showNickEditor() {
        val args = Bundle()
        args.putString("title", LocaleController.getString("myNickInGroup", R.string.myNickInGroup))
        args.putInt("maxLength", 20)
        args.putString("menuItemText", LocaleController.getString("Done", R.string.Done))
        args.putBoolean("canEmpty", !(chat != null && chat!!.anonymous))
        if (chatFull is TLRPC.TL_channelFull) {
            val channelFull = chatFull as TLRPC.TL_channelFull
            args.putString("defaultText", channelFull.nick_name)
        }

        val greetingActivity = GreetingActivity()
        greetingActivity.inputCallback = object : GreetingActivity.InputCallback {
            override fun onInput(text: String) {
                // In anonymous chats the nickname is first claimed on the server. The local edit
                // is applied only when the reply is an Updates object; any other reply shows the
                // "not available" toast.
                if (chat!!.anonymous) {
                    val req = PTRPC2.ChannelNickRequest()
                    req.channel = messagesController.getInputChannel(chat)
                    req.nickName = text

                    connectionsManager.sendRequest(req) { response, error ->
                        if (response is TLRPC.Updates) {
                            // The trimmed text is stored with the flag true, which the
                            // non-anonymous branch below passes as false.
                            messagesController.editChatNick(
                                chatId,
                                userConfig.clientUserId,
                                text.trim(),
                                true,
                                greetingActivity
                            )
                        } else {
                            // The request callback is not assumed to run on the UI thread, so the
                            // toast is posted there.
                            AndroidUtilities.runOnUIThread {
                                showToast(
                                    LocaleController.getString(
                                        "GroupNickNameNotAvailable",
                                        R.string.GroupNickNameNotAvailable
                                    )
                                )
                            }
                        }
                    }
                } else
                    messagesController.editChatNick(chatId, userConfig.clientUserId, text.trim(), false,
                        greetingActivity
                    )
            }
        }
        greetingActivity.setArguments(args)
        presentFragment(greetingActivity)
    }

    /**
     * Sets the title and a menu whose back item (id -1) closes the fragment.
     */
    private fun showEditGroupInfoMenu() {
        actionBar.title = LocaleController.getString("editGroupInfo", R.string.editGroupInfo)
        actionBar.createMenu()
        actionBar.setActionBarMenuListener(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                }
            }
        })
    }

    /**
     * Avatar placeholder built from the chat; avatar deletion and photo upload reuse it as the
     * fallback image.
     */
    private fun initAvatarDrawable() {
        avatarDrawable = AvatarDrawable()
        avatarDrawable!!.setInfo(true)
        avatarDrawable!!.setChat(chat)
    }

    /**
     * Fills the frame with the row list. Every tap is passed on to onRowClicked with its adapter
     * position.
     */
    private fun initRecyclerView(c: Context, f: FrameLayout) {
        listView = RecyclerListView(c, null, null)
        listView!!.setBackgroundColor(Theme2.getColor("key_contacts_fragment_section_bg"))
        listView!!.setLayoutManager(LinearLayoutManager(c))
        adapter = GroupProfileAdapter(c, this)
        listView!!.setAdapter(adapter)
        listView!!.setOnItemClickListener(object : RecyclerListView.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                onRowClicked(position, view)
            }
        })
        f.addView(
            listView,
            LayoutHelper.createFrame(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

    }

    /**
     * Matches the tapped position against the row fields. Hidden rows hold -1 and a real position
     * is never negative, so a tap can only reach a row that updateRowIndexes placed.
     */
    internal fun onRowClicked(position: Int, view: View?) {
        when (position) {
            photoRow -> {
                showAvatarOptions()
            }
            nameRow -> {
                showNameEditor()
            }
            muteRow -> {
                toggleMute(view)
            }
            tagsRow -> {
                if (!ChatObject.isGeoGroup(chatFull)) {
                    showChatTagsSelector()
                }
            }
            ringtoneRow -> {
                showRingtonePicker()
            }
            locationRow -> {
                // Only the creator may set the group location; other users' taps are ignored.
                if (!ChatObject.isCreator(chat)) {
                    return
                }
                val cs = connectionsManager.connectionState
                // Any connection state other than 3 shows the internet error and sends nothing.
                if (cs != 3) {
                    showToast(
                        LocaleController.getString(
                            "InternetError",
                            R.string.InternetError
                        )
                    )
                    return
                }

                // Supergroups are addressed as a channel peer and other groups as a chat peer,
                // each with the id and access hash.
                val req: TLRPC.InputPeer
                if (ChatObject.isSuperGroup(chat)) {
                    val inputChannel = TLRPC.InputChannel()
                    inputChannel.channel_id = chat!!.id
                    inputChannel.access_hash = chat!!.access_hash
                    req = inputChannel
                } else {
                    val inputChat = TLRPC.InputChat()
                    inputChat.chat_id = chat!!.id
                    inputChat.access_hash = chat!!.access_hash
                    req = inputChat
                }
                // The picker opens only when the first callback argument is an Updates object; any
                // other result shows the geo group limit toast.
                messagesController.getGeoLocation(req) { args ->
                    if (args[0] is TLRPC.Updates) {
                        showLocationPicker()
                    } else {
                        AndroidUtilities.showToast(
                            LocaleController.getString(
                                "GeoGroupCountLimit",
                                R.string.GeoGroupCountLimit
                            )
                        )
                    }
                }
            }
            membersRow -> {
                val args = Bundle()
                args.putInt("chat_id", chatId)
                val fragment = GroupMembersFragment(args)
                fragment.setChatInfo(chatFull)
                presentFragment(fragment)
            }
            sharedMediaRow -> {
                val args = Bundle()
                // Shared media is keyed by the negated chat id as a long, for example chat 42
                // gives dialog -42.
                args.putLong("dialog_id", -chatId.toLong())
                presentFragment(MediaActivity(args))
            }
            nickRow -> {
                showNickEditor()
            }
            aboutRow -> {
                showAboutEditor()
            }
            editGroupRow -> {
                // Only the creator can change the group type, and only when chatFull allows it.
                // The result is stored in editResult, the row is redrawn on the UI thread, and the
                // result's code is sent as the group's single tag.
                if (ChatObject.isCreator(chat) && ChatObject.isGroupTypeEditable(chatFull)) {
                    val bundle = Bundle()
                    bundle.putBoolean("editGroupFlag", true)
                    val editGroupActivity = EditGroupActivity(bundle)
                    editGroupActivity.setDelegate { result ->
                        editResult = result
                        AndroidUtilities.runOnUIThread {
                            adapter?.notifyItemChanged(editGroupRow)
                        }
                        // Always built as a channel peer here, even though other paths pick a chat
                        // peer for groups that are not supergroups.
                        val peer: TLRPC.InputPeer = TLRPC.InputChannel()
                        peer.channel_id = chat!!.id
                        peer.access_hash = chat!!.access_hash
                        val codes = ArrayList<Int>()
                        codes.add(result.code)
                        messagesController.editChatTags(peer, codes)
                    }
                    presentFragment(editGroupActivity)
                }

            }
        }
    }

    /**
     * Builds the avatar dialog from parallel label and code lists. Codes 1 (view) and 3 (delete)
     * are added only when a photo exists. The tapped index is then turned back into its code
     * through actions, so with no photo, index 1 gives code 2 and opens the gallery.
     */
    private fun showAvatarOptions() {
        // Reads the chat from the cache again so the photo check uses the latest photo, not the
        // fragment's copy.
        val currentChat = messagesController.getChat(chatId)
        val photoBig = currentChat?.photo?.photo_big
        val hasPhoto = photoBig != null && photoLocation != null
        val builder = AlertDialog2.AlertDialogBuilder(parentActivity)
        val items: MutableList<CharSequence> = mutableListOf()
        val actions: MutableList<Int> = mutableListOf()
        OptionsBuilder.add("FromCamera", R.string.FromCamera, items, 0, actions)
        if (hasPhoto) {
            OptionsBuilder.add("OpenPic", R.string.OpenPic, items, 1, actions)
        }
        OptionsBuilder.add("SelectPic", R.string.SelectPic, items, 2, actions)
        if (hasPhoto) {
            OptionsBuilder.add("DeleteHead", R.string.DeleteHead, items, 3, actions)
        }
        builder.setItems(items.toTypedArray()) { dialog, which ->
            when (actions[which]) {
                0 -> {
                    avatarPicker?.openCamera()
                }
                2 -> {
                    avatarPicker?.openGallery()
                }
                1 -> {
                    // The viewer gets this fragment's provider so it can animate from and back to
                    // the avatar view.
                    if (hasPhoto) {
                        PhotoViewer.getInstance().setParentActivity(parentActivity)
                        PhotoViewer.getInstance().openPhoto(currentChat!!.photo.photo_big, photoViewerListener)
                    }
                }
                3 -> {
                    // Deleting clears the local photo state and shows the placeholder before the
                    // empty avatar is sent.
                    photoLocation = null
                    pendingPhoto = null
                    avatarView?.setEmptyImage("50_50", avatarDrawable)
                    messagesController.changeChatAvatar(chatId, null)
                }
            }
        }
        val dialog = builder.create()
        showDialog(dialog)
        dialog.show()
    }

    /**
     * Tells PhotoViewer where the avatar sits on screen, so opening and closing the viewer animate
     * from that view.
     */
    private val photoViewerListener = object : PhotoViewer.PhotoViewerProvider {
        // Makes the avatar's image visible again once the viewer closes.
        override fun onPhotoClosed() {
            if (avatarView != null) {
                avatarView?.imageReceiver?.setVisible(true, true)
            }
        }

        override fun getPlaceForPhoto(
            t: MessageObject?,
            f: TLRPC.FileLocation?,
            index: Int
        ): PhotoViewer.PlaceInfo? {
            // Without a file location no place can be matched, so the viewer gets null.
            if (f == null) {
                FileLog.debug("fileLocation is null")
                return null
            }
            var photoBig: TLRPC.FileLocation? = null
            if (chatId != 0) {
                val chat = messagesController.getChat(chatId)
                if (chat != null && chat.photo != null) {
                    photoBig = chat.photo.photo_big
                }
            }

            // The viewed file is the group avatar only when local_id, volume_id and dc_id all
            // equal the chat's current photo_big.
            if (photoBig != null && photoBig.local_id == f.local_id
                && photoBig.volume_id == f.volume_id && photoBig.dc_id == f.dc_id
            ) {
                val view = avatarView
                if (view != null) {
                    val coords = IntArray(2)
                    view.getLocationInWindow(coords)
                    // Window coordinates, the receiver, its thumbnail, corner radius and scale let
                    // the viewer match the avatar's on-screen look.
                    val `object` = PhotoViewer.PlaceInfo()
                    `object`.viewX = coords[0]
                    `object`.viewY = coords[1] - 0
                    `object`.parentView = view
                    `object`.imageReceiver = view.imageReceiver
                    // The dialog id is the negated chat id, the same form used for mute and shared
                    // media.
                    if (chatId != 0) {
                        `object`.dialogId = -chatId
                    }
                    `object`.thumb = `object`.imageReceiver.thumbBitmap
                    FileLog.debug("object.thumb:${`object`.thumb}")
                    `object`.index = -1
                    `object`.radius = view.imageReceiver.roundRadius
                    `object`.scale = view.scaleX

                    return `object`
                }
            }
            FileLog.debug("photoBig is null")
            return null
        }

    }

    /**
     * Opens the system notification-sound picker with the default option shown. The currently
     * saved sound is marked as the existing choice.
     */
    private fun showRingtonePicker() {
        val tmpRingtone = Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
        tmpRingtone.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION)
        tmpRingtone.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true)
        tmpRingtone.putExtra(
            RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI,
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        )
        // Starts from the system default notification URI. Its path is the value that stands for
        // "default" when compared with the saved sound.
        var ringtoneUri: Uri? = Settings.System.DEFAULT_NOTIFICATION_URI
        val tmpPath: String? = if (ringtoneUri != null) ringtoneUri.path else null

        // An unset or empty saved sound is treated as the default path.
        var currentSound: String? = userConfig.sound
        if (currentSound == null || currentSound.isEmpty()) {
            currentSound = tmpPath
        }

        // "NoSound" or a missing sound selects silence
        if (currentSound != null && currentSound != "NoSound") {
            // Only a sound other than the default is parsed into its own URI. For example, an
            // empty saved sound becomes tmpPath and leaves the default URI in place.
            if (currentSound != tmpPath) {
                ringtoneUri = UriConverter.parse(currentSound)
            }
        } else {
            ringtoneUri = null
        }
        tmpRingtone.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, ringtoneUri)

        // The current ringtoneRow position is used as the request code. onActivityResult compares
        // against the same field, so a row rebuild while the picker is open changes that
        // comparison.
        ringtonePickerOpen = true
        startActivityForResult(tmpRingtone, ringtoneRow)
    }

    /**
     * Rebuilds the position of every row from the current chat, chatFull and channelExpansion.
     * Each row starts at -1, which is never a list position, so hidden rows never match in
     * onRowClicked and notifyItemChanged calls for them touch nothing. A bare rowCount++ reserves
     * a position with no named field, used for spacers and headers. For example, an admin of a
     * supergroup that is not a geo group, with location enabled and a non-empty about, gives members
     * 0, shared media 1, spacer 2, photo 3, name 4, nick 5, spacer 6, tags 7, location 8, about 9,
     * aboutDesc 10, spacer 11, mute 12, ringtone 13, then 14 and 15 unnamed, so rowCount is 16.
     */
    internal fun updateRowIndexes() {
        photoRow = -1
        nameRow = -1
        nickRow = -1
        aboutRow = -1
        aboutDescRow = -1
        tagsRow = -1
        editGroupRow = -1
        locationRow = -1
        spareRow = -1
        muteRow = -1
        ringtoneRow = -1
        usernameRow = -1
        shareRow = -1
        membersRow = -1
        sharedMediaRow = -1
        gapRow = -1
        inviteRow = -1
        logRow = -1
        channelExpansionRow = -1
        rowCount = 0

        if (chatId > 0) {
            if (chat == null || ChatObject.isNotInChat(chat)) {
                return
            }
            membersRow = rowCount++
            sharedMediaRow = rowCount++
            rowCount++
            if (ChatObject.isAdmin(chat)) {
                photoRow = rowCount++
                nameRow = rowCount++
            }
            nickRow = rowCount++
            rowCount++
            if (ChatObject.isChannel(chat) && ChatObject.isChannel(chat) && !chat?.username.isNullOrEmpty()) {
                usernameRow = rowCount++
            }

            if (ChatObject.isAdmin(chat)) {
                tagsRow = rowCount++
                if (!ChatObject.isGeoGroup(chatFull)) {
                    if (!ChatObject.isLocationDisabled(chat)) {
                        locationRow = rowCount++
                    }
                } else if (ChatObject.canEditGroupType(chat, chatFull)) {
                    editGroupRow = rowCount++
                }
                if (ChatObject.isSuperGroup(chat)) {
                    aboutRow = rowCount++
                    if (!chatFull?.about.isNullOrEmpty()) {
                        aboutDescRow = rowCount++
                    }
                }
                rowCount++
            }
            muteRow = rowCount++
            ringtoneRow = rowCount++
            rowCount++
            rowCount++
            if (!ChatObject.isCreator(chat) && !ChatObject.isAdmin(chat) && channelExpansion != null) {
                channelExpansionRow = rowCount++
            }
        }

    }

    /**
     * Flips the group's mute state only when the tapped view is the check cell. The cell is then
     * set to the old muted value, so after muting it shows unchecked and after unmuting it shows
     * checked.
     */
    private fun toggleMute(view: View?) {
        if (view is TextCheckCell) {
            val value = messagesController.isDialogMuted(-chatId.toLong())
            if (value) messagesController.unmuteDialog(-chatId.toLong()) else messagesController.muteDialog(-chatId.toLong())
            view.setChecked(value)
        }
    }


    /**
     * Checks again whether the user may change the chat info, because this screen opens after an
     * asynchronous geo request.
     */
    private fun showLocationPicker() {
        if (!ChatObject.canChangeInfo(chat)) {
            return
        }
        // The picker stays open after a selection, so onLocationPicked closes it itself.
        val fragment = MomentLocationActivity(null)

        val params = Bundle()
        params.putBoolean("finishAfterSelect", false)
        fragment.arguments = params

        fragment.delegate = MomentLocationActivity.MomentLocationDelegate { info ->
            onLocationPicked(fragment, info)
        }
        presentFragment(fragment)
    }

    /**
     * Closes the picker and sends the chosen place as a ChannelLocation. If the info is null, an
     * empty location is sent.
     */
    private fun onLocationPicked(
        fragment: MomentLocationActivity,
        info: MomentLocationActivity.LocationInfo?
    ) {
        fragment.finishFragment()
        if (chat == null) return
        // Name, address, latitude and longitude are copied only when a place was returned.
        val location: TLRPC.InputGeoPoint = PTRPC2.ChannelLocation()
        if (info != null) {
            location.name = info.name
            location.address = info.address
            location.lat = info.lat
            location._long = info.lng
        }

        // Same peer choice as the location row: a channel peer for supergroups and a chat peer
        // otherwise.
        val inputPeer: TLRPC.InputPeer
        if (ChatObject.isSuperGroup(chat)) {
            val inputChannel = TLRPC.InputChannel()
            inputChannel.channel_id = chat!!.id
            inputChannel.access_hash = chat!!.access_hash
            inputPeer = inputChannel
        } else {
            val inputChat = TLRPC.InputChat()
            inputChat.chat_id = chat!!.id
            inputChat.access_hash = chat!!.access_hash
            inputPeer = inputChat
        }

        messagesController.editLocation(inputPeer, location)
    }


    /**
     * Opens the text editor for the group title, up to 32 characters and prefilled with the
     * current title. The entered text is sent unchanged.
     */
    private fun showNameEditor() {
        val args = Bundle()
        args.putString("title", LocaleController.getString("GroupsName", R.string.GroupsName))
        args.putInt("maxLength", 32)
        args.putString("menuItemText", LocaleController.getString("Done", R.string.Done))
        args.putString("defaultText", chat?.title)

        val greetingActivity = GreetingActivity()
        greetingActivity.inputCallback = object : GreetingActivity.InputCallback {
            override fun onInput(text: String) {
                messagesController.editChatTitle(chatId, text)
            }
        }
        greetingActivity.setArguments(args)
        presentFragment(greetingActivity)
    }

    /**
     * Opens a multi-line editor for the group description, up to 255 characters. It is prefilled
     * only when chatFull is a channel full info.
     */
    private fun showAboutEditor() {
        val args = Bundle()
        args.putString("title", LocaleController.getString("groupAbout", R.string.groupAbout))
        args.putInt("maxLength", 255)
        args.putString("menuItemText", LocaleController.getString("Done", R.string.Done))
        args.putBoolean("breakLine", true)

        if (chatFull is TLRPC.TL_channelFull) {
            val channelFull = chatFull as TLRPC.TL_channelFull
            args.putString("defaultText", channelFull.about)
        }

        val greetingActivity = GreetingActivity()
        greetingActivity.inputCallback = object : GreetingActivity.InputCallback {
            override fun onInput(text: String) {
                // Unchanged text sends nothing. New text is set locally first, and the rows are
                // rebuilt because aboutDescRow exists only while the about text is non-empty.
                if (chatFull?.about != text) {
                    chatFull?.about = text
                    updateRowIndexes()
                    adapter?.notifyDataSetChanged()
                    messagesController.editChatAbout(chatId, text, chatFull)
                }
            }
        }
        greetingActivity.setArguments(args)
        presentFragment(greetingActivity)
    }

    /**
     * Uploads the picked file and applies it as the avatar once the upload callback runs.
     */
    private fun loadChatPhoto(file: TLRPC.InputFile?, smallSize: TLRPC.PhotoSize?) {
        messagesController.uploadFile(file) {
            onChatPhotoLoaded(file, smallSize)
        }
    }

    /**
     * Keeps the uploaded file and the small size's location, shows it at "30_30", and sends the
     * new avatar for the chat.
     */
    private fun onChatPhotoLoaded(inputFile: TLRPC.InputFile?, smallSize: TLRPC.PhotoSize?) {
        pendingPhoto = inputFile
        photoLocation = smallSize?.location
        avatarView?.setImage(photoLocation, "30_30", avatarDrawable)
        messagesController.changeChatAvatar(chatId, inputFile)
    }

    /**
     * Reads whether this result belongs to the ringtone picker before clearing the open flag. The
     * flag is cleared even for a cancelled picker, and any non-OK result returns before anything
     * is saved.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val ringtoneResult = ringtonePickerOpen && requestCode == ringtoneRow
        ringtonePickerOpen = false
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (ringtoneResult) {
            val ringUri = data?.getParcelableExtra<Uri>(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
            var name: String? = null
            if (ringUri != null) {
                val rng = RingtoneManager.getRingtone(parentActivity, ringUri)
                // A URI the RingtoneManager cannot resolve leaves name null, which is stored as
                // "NoSound" below.
                if (rng != null) {
                    if (ringUri == Settings.System.DEFAULT_NOTIFICATION_URI) {
                        name = LocaleController.getString("SoundDefault", R.string.SoundDefault)
                    } else {
                        name = rng.getTitle(parentActivity)
                    }
                    rng.stop()
                }
            }
            val editor = AppConfig2.getInstance(currentAccount).getNotificationPreferences().edit()
            // A chosen sound stores its title and URI string. A silent or unresolved choice stores
            // "NoSound" in both keys. The row at the request code, which is the ringtone row, is
            // then redrawn.
            if (requestCode == ringtoneRow) {
                if (name != null && ringUri != null) {
                    editor.putString("GlobalSound", name)
                    editor.putString("GlobalSoundPath", ringUri.toString())
                } else {
                    editor.putString("GlobalSound", "NoSound")
                    editor.putString("GlobalSoundPath", "NoSound")
                }
                editor.apply()
                adapter?.notifyItemChanged(requestCode)
            }
        } else if (requestCode == 13) {
            // Results with request code 13 that are not ringtone results go to the avatar picker.
            avatarPicker?.onActivityResult(requestCode, resultCode, data)
        }
    }


    /**
     * Replaces the full info and derives editResult from its tag codes in the same step, so the
     * two stay consistent.
     */
    fun updateChatFull(chatFull: TLRPC.ChatFull?) {
        this.chatFull = chatFull
        editResult = ChatObject.getInviteResult(currentAccount, chatFull)
    }

    /**
     * Returns false, so the fragment is not shown, when "chat_id" is missing or 0 or the chat
     * cannot be found in the cache or storage. The chat must be known before the peer, the full
     * info request and the row layout are built.
     */
    override fun onFragmentCreate(): Boolean {
        chatId = arguments.getInt("chat_id", 0)
        if (chatId != 0) {
            chat = messagesController.getChat(chatId)

            if (chat == null) {
                // not cached yet: load it from storage and wait for the result
                val semaphore = Semaphore(0)
                // The storage read runs on its own queue while this thread waits on the semaphore
                // until the runnable releases it.
                messagesStorage.storageQueue.postRunnable {
                    chat = messagesStorage.getChatSync(chatId)
                    semaphore.release()
                }
                try {
                    // If waiting fails, the error is logged and the null check below decides
                    // whether to continue.
                    semaphore.acquire()
                } catch (e: Exception) {
                    FileLog.error(e)
                }

                if (chat == null) {
                    return false
                }
                // A chat found in storage is added to the controller's cache so later getChat
                // calls find it.
                messagesController.putChat(chat, true)
            }
            notificationCenter.addObserver(this, NotificationCenter.chatInfoDidLoad)
            avatarPicker = AvatarPicker()
            // This picker reports uploads straight to changeChatAvatar, so the fragment's own
            // onUploaded is not reached through it.
            avatarPicker!!.delegate = object : AvatarPicker.AvatarPickerListener {
                override fun onUploaded(
                    inputFile: TLRPC.InputFile?,
                    smallSize: TLRPC.PhotoSize?,
                    bigSize: TLRPC.PhotoSize?
                ) {
                    if (chatId != 0) {
                        messagesController.changeChatAvatar(chatId, inputFile)
                    }
                }
            }

            avatarPicker?.parentFragment = this

            messagesController.loadFullChat(chatId, classGuid, true)
            // The peer carries only the id, as a channel peer for channels and a chat peer
            // otherwise.
            inputPeer = if (ChatObject.isChannel(chat)) {
                val inputChannel = TLRPC.InputChannel()
                inputChannel.channel_id = chatId
                inputChannel
            } else {
                val inputChat = TLRPC.InputChat()
                inputChat.chat_id = chatId
                inputChat
            }
            hasFullInfo = messagesController.hasChatFull(inputPeer, null)
            // The expansion is loaded only for plain members, the same users for whom
            // updateRowIndexes can show channelExpansionRow.
            if (!ChatObject.isCreator(chat) && !ChatObject.isAdmin(chat)) {
                messagesController.loadChannelExpansion(chatId)
            }

            notificationCenter.addObserver(this, NotificationCenter.updateInterfaces)
            notificationCenter.addObserver(this, NotificationCenter.chatOnlineCountDidLoad)
            notificationCenter.addObserver(this, NotificationCenter.groupSaveSuccess)
            notificationCenter.addObserver(this, NotificationCenter.groupInfoDidChange)
            notificationCenter.addObserver(this, NotificationCenter.chatTagsLocationChanged)
            notificationCenter.addObserver(this, NotificationCenter.chatInfoDidLoad)
            notificationCenter.addObserver(this, NotificationCenter.didUpdateNickName)
            notificationCenter.addObserver(this, NotificationCenter.channelExpansionHidden)
            updateRowIndexes()
            return true
        }
        return false
    }

    /**
     * Posts the upload to the UI thread before loadChatPhoto, which touches the avatar view.
     */
    override fun onUploaded(
        inputFile: TLRPC.InputFile?,
        smallSize: TLRPC.PhotoSize?,
        bigSize: TLRPC.PhotoSize?
    ) {
        AndroidUtilities.runOnUIThread {
            loadChatPhoto(inputFile, smallSize)
        }
    }

    /**
     * Removes each observer type that onFragmentCreate registered.
     */
    override fun onFragmentDestroy() {
        notificationCenter.removeObserver(this, NotificationCenter.updateInterfaces)
        notificationCenter.removeObserver(this, NotificationCenter.chatOnlineCountDidLoad)
        notificationCenter.removeObserver(this, NotificationCenter.groupSaveSuccess)
        notificationCenter.removeObserver(this, NotificationCenter.groupInfoDidChange)
        notificationCenter.removeObserver(this, NotificationCenter.chatTagsLocationChanged)
        notificationCenter.removeObserver(this, NotificationCenter.chatInfoDidLoad)
        notificationCenter.removeObserver(this, NotificationCenter.didUpdateNickName)
        notificationCenter.removeObserver(this, NotificationCenter.channelExpansionHidden)
    }

    /**
     * The frame becomes fragmentView and is returned. The avatar drawable is built before the list
     * and its adapter.
     */
    override fun createView(c: Context?): View {
        val layout = FrameLayout(c!!)
        fragmentView = layout
        showEditGroupInfoMenu()
        initAvatarDrawable()
        initRecyclerView(c, layout)
        return fragmentView
    }


    /**
     * chatInfoDidLoad replaces the full info for this chat. updateInterfaces reacts to change bits
     * in args[0]. chatTagsLocationChanged applies new tags or a new location. didUpdateNickName
     * sets the nickname. channelExpansionHidden stores a new expansion.
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenter.chatInfoDidLoad) {
            // Full info for other chats is ignored; args[0] is the full info and args[2] is a
            // Boolean.
            val chatFull = args[0] as TLRPC.ChatFull
            if (chatFull.id == chatId) {
                val byChannelUsers = args[2] as Boolean
                // When the new channel info arrives without participants, the list from the
                // previous info is kept.
                if (this.chatFull is TLRPC.TL_channelFull && chatFull.participants == null && this.chatFull != null) {
                    chatFull.participants = this.chatFull!!.participants
                }
                this.chatFull = chatFull

                // editResult is derived again only when the new info has at least one tag code;
                // otherwise the earlier value stays.
                if (chatFull.tagCodes.size > 0) {
                    editResult = ChatObject.getInviteResult(currentAccount, this.chatFull)
                }
                val chat = messagesController.getChat(chatId)
                if (chat != null) {
                    this.chat = chat
                }
                // Positions are rebuilt at once, and the redraw is posted to the list's message
                // queue.
                updateRowIndexes()
                if (listView != null) {
                    listView!!.post { adapter?.notifyDataSetChanged() }
                }
            }
        } else if (id == NotificationCenter.updateInterfaces) {
            val mask = args[0] as Int
            // args[0] is a bit mask, and a fragment without a chat id ignores it.
            if (chatId == 0) {
                return
            }
            chat = messagesController.getChat(chatId)
            // Bit 0x4000 asks for the full chat info again, with class guid 0.
            if (mask and 0x4000 != 0) {
                messagesController.loadFullChat(chatId, 0, true)
            }
            // Bit 0x2000 rebuilds all positions. Without it, any of bits 8, 0x10, 0x20 or 4
            // redraws only the photo and name rows.
            if (mask and 0x2000 != 0) {
                updateRowIndexes()
                if (listView != null) {
                    listView!!.post { adapter?.notifyDataSetChanged() }
                }
            } else if (mask and 0x2000 != 0 ||
                mask and 8 != 0 ||
                mask and 0x10 != 0 ||
                mask and 0x20 != 0 ||
                mask and 4 != 0
            ) {
                adapter?.notifyItemChanged(photoRow)
                adapter?.notifyItemChanged(nameRow)
            }
        } else if (id == NotificationCenter.chatTagsLocationChanged) {
            // A tag or location change needs chatFull loaded and at least three arguments, with a
            // peer first.
            if (chatFull == null) {
                return
            }
            val value: TLRPC.InputPeer
            // Supergroups are matched by channel_id and plain chats by chat_id; a channel that is
            // not a supergroup passes without an id check.
            if (args.size > 2 && args[0] is TLRPC.InputPeer) {
                value = args[0] as TLRPC.InputPeer
                if (ChatObject.isSuperGroup(chat)) {
                    if (value.channel_id != chat!!.id) {
                        return
                    }
                } else if (!ChatObject.isChannel(chat)) {
                    if (value.chat_id != chat!!.id) {
                        return
                    }
                }

                // Kind 1 carries a new tag list and kind 2 a new geo point. Either one is saved
                // into chatFull and storage before its rows are redrawn.
                val noti = args[1] as Int
                if (noti == 1) {
                    val tagCodes = args[2] as ArrayList<Int>
                    chatFull!!.tagCodes = tagCodes
                    messagesStorage.saveChatFull(chatFull, false)
                    // New tags change the derived invite result, so the edit-group row is redrawn
                    // with the tags row.
                    editResult = ChatObject.getInviteResult(currentAccount, chatFull)
                    adapter?.notifyItemChanged(tagsRow)
                    adapter?.notifyItemChanged(editGroupRow)
                } else if (noti == 2) {
                    val geoPoint = args[2] as TLRPC.InputGeoPoint
                    chatFull!!.geoPoint = geoPoint
                    messagesStorage.saveChatFull(chatFull, false)
                    adapter?.notifyItemChanged(locationRow)
                }
            }

        } else if (id == NotificationCenter.didUpdateNickName) {

            // The nickname in args[0] is applied only to channel full info, and only the nick row
            // is redrawn.
            if (chatFull is TLRPC.TL_channelFull) {
                val nickName = args[0] as String
                (chatFull as TLRPC.TL_channelFull).nick_name = nickName
                adapter?.notifyItemChanged(nickRow)
            }

        } else if (id == NotificationCenter.channelExpansionHidden) {
            // A new expansion can add or remove channelExpansionRow, so every position is rebuilt.
            channelExpansion = args[0] as PTRPC2.PT_channel_ChannelExpansion
            updateRowIndexes()
            adapter?.notifyDataSetChanged()
        }

    }

}
