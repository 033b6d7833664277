/*
 * Shows a bottom sheet for one dialog: a header with avatar, title and type badge, then a list of
 * action rows. The caller sets parentFragment, then calls updateDialog. updateDialog resolves the
 * user or chat from the dialog id, fills the shared header views and rebuilds the items through
 * DefaultDialogMenuProvider. show() registers for dismissDialogMenus and chatInfoDidLoad, and
 * dismiss() unregisters. When full info for the current chat arrives, the items are rebuilt with
 * it. Index 0 of the items list is a blank placeholder, which the adapter renders as the header.
 */
package org.welnovel.ui.main.operatePopupWindow

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import hppz.izmzo.tezssysh.R

import org.welnovel.messenger.ContactsController
import org.welnovel.messenger.UserConfig
import org.welnovel.messenger.UserObject
import org.welnovel.messenger.DialogObject
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.ChatObject
import org.welnovel.messenger.MessagesController2
import org.welnovel.messenger.LocaleController
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.BottomSheet
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.BackupImageView
import org.welnovel.ui.components.AvatarDrawable
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.common.RecyclerListView

class DialogOperatePopupWindow(
    context: Context
) : BottomSheet(context, false), NotificationCenter.NotificationCenterDelegate {
    var parentFragment: BaseFragment? = null
    /**
     * Index 0 is a placeholder for the header row, and entries from index 1 are the provider's
     * actions. While this is null the list shows no rows, not even the header.
     */
    private var items: ArrayList<Triple<String, Drawable, View.OnClickListener?>>? = null
    private var dialog: TLRPC.Dialog2? = null
    private var pendingUpdate = false

    /**
     * These three are reset on every updateDialog. chatInfo stays null until a matching
     * chatInfoDidLoad arrives.
     */
    private var currentChat: TLRPC.Chat? = null
    private var currentUser: TLRPC.User? = null
    private var chatInfo: TLRPC.ChatFull? = null


    val tag = "DialogOperatePopupWindow"
    /**
     * The header views are single instances owned by the sheet. updateDialog changes them
     * directly, and the header row picks up the changes without rebinding.
     */
    private val avatarView: BackupImageView = BackupImageView(context)
    private val iconView: ImageView = ImageView(context)
    private val avatarDrawable: AvatarDrawable = AvatarDrawable()
    private val titleView: TextView = TextView(context)
    private val divider: View = View(context)

    private var popupContext: Context? = null
    private var recyclerView: RecyclerListView? = null
    private var adapter: Adapter? = null

    /**
     * Styles the header views once and installs the RecyclerListView as the sheet's only custom
     * content.
     */
    init {
        avatarView.setRoundRadius(AndroidUtilities.dp(40f))

        iconView.setPadding(AndroidUtilities.dp(3f), AndroidUtilities.dp(3f), AndroidUtilities.dp(3f), AndroidUtilities.dp(3f))
        titleView.setSingleLine()
        titleView.gravity = Gravity.CENTER
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        titleView.setTextColor(Theme2.getColor("key_day252525_nightffffff"))
        titleView.maxLines = 1
        titleView.ellipsize = TextUtils.TruncateAt.END
        divider.setBackgroundColor(if (Theme2.isDarkTheme()) Color.parseColor("#414141") else Color.parseColor("#dddddd"))
        customViewMode = true
        popupContext = context
        recyclerView = RecyclerListView(context)
        recyclerView?.tag = 14
        val layoutManager = LinearLayoutManager(recyclerView?.context, LinearLayoutManager.VERTICAL, false)
        recyclerView?.layoutManager = layoutManager
        adapter = Adapter(context)
        recyclerView?.adapter = adapter
        recyclerView?.isVerticalScrollBarEnabled = false
        recyclerView?.clipToPadding = false
        recyclerView?.setGlowColor(Theme2.getColor("dialogScrollGlow"))
        recyclerView?.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        setCustomView(recyclerView)
    }


    /**
     * Inserting the blank triple at position 0 shifts every provider item down by one, so the
     * adapter's view type 0 always lands on the header. If the provider returns null, no
     * placeholder is added and the list is empty.
     */
    private fun updateItems(baseFragment: BaseFragment, dialog: TLRPC.Dialog2?, currentUser: TLRPC.User?, currentChat: TLRPC.Chat?, chatInfo: TLRPC.ChatFull?) {
        val provider = DefaultDialogMenuProvider()
        items = provider.buildPopupItems(baseFragment, dialog, currentUser, currentChat, chatInfo)
        items?.apply {
            this.add(0, Triple<String, Drawable, View.OnClickListener?>("", Theme2.transparent, null))
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Does nothing if parentFragment is null, so parentFragment must be set before show() for the
     * sheet to react to notifications.
     */
    fun addObservers() {
        parentFragment?.apply {
            getNotificationCenter()?.addObserver(this@DialogOperatePopupWindow, NotificationCenter.dismissDialogMenus)
            getNotificationCenter()?.addObserver(this@DialogOperatePopupWindow, NotificationCenter.chatInfoDidLoad)
        }
    }

    /**
     * Uses the same parentFragment as addObservers. Replacing parentFragment while the sheet is
     * showing would leave this sheet registered on the old fragment's center.
     */
    fun removeObservers() {
        parentFragment?.apply {
            getNotificationCenter()?.removeObserver(this@DialogOperatePopupWindow, NotificationCenter.dismissDialogMenus)
            getNotificationCenter()?.removeObserver(this@DialogOperatePopupWindow, NotificationCenter.chatInfoDidLoad)
        }
    }

    /**
     * The dialog must not be null, because the !! below throws. The clears run first so that a
     * user or chat from a previously shown dialog cannot leak into this one.
     */
    fun updateDialog(dialog: TLRPC.Dialog2?) {
        val account = UserConfig.selectedAccount
        currentChat = null
        currentUser = null
        chatInfo = null
        this.dialog = dialog
        if (DialogObject.hasNoChatId(dialog!!.id)) {
            // For this kind of id, the encrypted chat id is in the high 32 bits: an id of 5L shl
            // 32 gives 5. The header then shows the user on the other side of that chat.
            val encryptedChat = MessagesController2.getInstance(account).getEncryptedChat((dialog.id shr 32).toInt())
            if (encryptedChat != null) {
                currentUser =
                        MessagesController2.getInstance(account).getUser(encryptedChat.user_id)
            }
        } else {
            // Only the low 32 bits are used. A positive value is a user id, and a negative value
            // is a negated chat id: -42 looks up chat 42.
            val lower_id = dialog.id.toInt()
            if (lower_id > 0) {
                currentUser =
                        MessagesController2.getInstance(account).getUser(lower_id)
            } else {
                currentChat =
                        MessagesController2.getInstance(account).getChat(-lower_id)
                if (currentChat != null) {
                    if (parentFragment != null) {
                        // The full chat loads asynchronously. Its result reaches
                        // didReceivedNotification only while observers are registered, meaning
                        // between show() and dismiss().
                        parentFragment!!.getMessagesController()
                                ?.loadFullChat(currentChat!!.id, 0, true)
                    }
                }
            }
        }

        // The title is chosen in this order: chat title, then HiddenName for a deleted user, then
        // the formatted first and last name, then an empty string. Newlines become spaces so the
        // single-line title is not broken.
        val newName: String = currentChat?.title?.replace('\n', ' ') ?: if (currentUser != null) {
            if (UserObject.isDeleted(currentUser)) {
                LocaleController.getString("HiddenName", R.string.HiddenName)
            } else {
                ContactsController.formatName(
                    currentUser?.first_name,
                    currentUser?.last_name
                ).replace('\n', ' ')
            }
        } else {
            ""
        }
        titleView.text = newName
        avatarDrawable.clear()
        // An empty item stands for the archive entry. It overrides the title set above, hides the
        // badge and uses an avatar drawable with no photo.
        if (dialog is TLRPC.TLEmptyItem) {
            iconView.visibility = View.GONE
            titleView.text = LocaleController.getString("ArchivedChats", R.string.ArchivedChats)
            avatarDrawable.setDrawMode(0)
            avatarDrawable.setAvatarType(2)
            avatarView.setImageWithSize(null, "50_50", avatarDrawable, 0)
        } else {
            avatarDrawable.setAvatarType(0)
            if (currentUser != null) {
                iconView.visibility = View.GONE
                avatarDrawable.setUserInfo(currentUser)
                avatarView.setImage(UserObject.getPhotoLocation(currentUser, false), "60_60", avatarDrawable)
                if (UserObject.usesSpecialAvatar(currentUser)) {
                    avatarDrawable.setDrawMode(1)
                } else {
                    val photoPath = UserObject.getPhotoLocation(currentUser, false)
                }
            } else if (currentChat != null) {
                // The badge is shown only for chats. The first match wins: channel, then
                // anonymous, then megagroup, then plain group. So an anonymous megagroup gets the
                // anonymous icon.
                iconView.visibility = View.VISIBLE
                iconView.setElevation(
                    context.resources.getDimension(
                        R.dimen.groupIconElevation
                    )
                )
                iconView.setTranslationZ(context.resources.getDimension(R.dimen.groupIconZ))
                iconView.background =
                    context.resources.getDrawable(R.drawable.dialog_list_group_circle_bg)
                if (ChatObject.isChannel(currentChat)) {
                    iconView.setImageDrawable(Theme2.dialogs_broadcastDrawable)
                } else if (currentChat!!.anonymous) {
                    iconView.setImageDrawable(Theme2.movingDialogs_anonymousDrawable)
                } else {
                    if (currentChat!!.megagroup) {
                        iconView.setImageDrawable(Theme2.movingDialogs_groupDrawable)
                    } else {
                        iconView.setImageDrawable(Theme2.dialogs_groupDrawable)
                    }
                }
                val photo = currentChat!!.photo
                val photoFile = photo?.photo_small
                avatarDrawable.setChatInfo(currentChat)
                avatarView.setImage(
                    photoFile,
                    "60_60",
                    avatarDrawable
                )
            }
        }
        // Without a parentFragment the items are not rebuilt, and the list keeps whatever the
        // previous dialog produced.
        parentFragment?.let { updateItems(it, this.dialog, currentUser, currentChat, chatInfo) }
    }

    /**
     * Notifications for other chats are ignored by comparing ids. parentFragment must still be set
     * when matching chat info arrives, because the !! requires it.
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any) {
        if (id == NotificationCenter.dismissDialogMenus) {
            dismiss()
        } else if (id == NotificationCenter.chatInfoDidLoad) {
            val newFull = args[0] as TLRPC.ChatFull
            if (currentChat != null && newFull.id == currentChat!!.id) {
                chatInfo = newFull
                updateItems(parentFragment!!, dialog, currentUser, currentChat, chatInfo)
            }
        }
    }

    /**
     * Removing the observers here pairs with show(), including when dismissDialogMenus itself
     * triggers the dismiss.
     */
    override fun dismiss() {
        super.dismiss()
        removeObservers()
    }

    override fun show() {
        super.show()
        addObservers()
    }

    /**
     * Reads the outer items list directly, so the caller must call notifyDataSetChanged after
     * replacing it, as updateItems does.
     */
    inner class Adapter(context: Context) :
            RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val context: Context
        fun getItem(position: Int): Triple<String, Drawable, View.OnClickListener?>? {
            return items?.get(position)
        }

        override fun getItemCount(): Int {
            return if (items == null) 0 else items!!.size
        }

        /**
         * Position 0 is the header built from the shared views, and every other position is an
         * action cell.
         */
        override fun getItemViewType(position: Int): Int {
            return if (position == 0) 0 else 1
        }

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int
        ) {
            // The cell is resized to a fixed 64dp height on every bind.
            if (holder.itemViewType == 1) {
                val cell = holder.itemView as BottomSheet.BottomSheetCell
                cell.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    AndroidUtilities.dp(64f)
                )
                val item = items?.get(position)
                cell.setTextAndIcon(item?.first, item?.second)
                // A row counts as destructive when its text equals the localized Delete string.
                // Its text then takes colorff3b30 in the dark theme and color222222 otherwise,
                // while its icon is always tinted colorff3b30.
                if (cell.getText() == LocaleController.getString("Delete", R.string.Delete))
                    cell.setTextColor(context.resources.getColor(if (Theme2.isDarkTheme()) R.color.colorff3b30 else R.color.color222222))
                else
                    cell.setTextColor(Theme2.getColor(Theme2.key_dialogTextColor))
                // A null listener from the provider leaves the cell with no click handling.
                cell.setOnClickListener(item?.third)
                cell.setIconColorFilter(
                        PorterDuffColorFilter(
                                if (cell.getText() == LocaleController.getString(
                                                "Delete",
                                                R.string.Delete
                                        )
                                )
                                    context.resources.getColor(R.color.colorff3b30)
                                else Theme2.getColor("dialogIcon2"),
                                PorterDuff.Mode.MULTIPLY
                        )
                )
            } else if (holder.itemViewType == 0) {
                val layout = holder.itemView as FrameLayout

            }
        }

        /**
         * The header's children are the sheet's shared views, and an Android view can belong to
         * only one parent at a time. So this branch relies on the header holder being created once
         * and then reused.
         */
        override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
        ): RecyclerView.ViewHolder {
            val holder: RecyclerView.ViewHolder
            val view: View
            if (viewType == 1) {
                view = BottomSheet.BottomSheetCell(context, 2)
                (view as BottomSheet.BottomSheetCell).setIconVisible(true)
                view.setTextGravity(Gravity.CENTER)
                view.setBackground(Theme2.createSelectorDrawable())
                view.setIconGravity(Gravity.LEFT or Gravity.CENTER_VERTICAL)
                holder = object : RecyclerView.ViewHolder(view) {}
            } else {
                val layout = FrameLayout(context)
                // The 4dp bottom padding separates the header from the first action row.
                layout.setPadding(AndroidUtilities.dp(16f), 0, AndroidUtilities.dp(16f), AndroidUtilities.dp(4f))
                layout.background = null
                layout.addView(
                    divider,
                    LayoutHelper.createFrame(
                        60.0f,
                        3.0f,
                        Gravity.CENTER_HORIZONTAL,
                        0.0f,
                        5.0f,
                        0.0f,
                        0.0f
                    )
                )
                var layoutParams =
                    LayoutHelper.createSizedFrame(60, 60)
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL
                layoutParams.topMargin = AndroidUtilities.dp(25f)
                // The avatar is horizontally centred, 25dp below the top of the header.
                layout.addView(avatarView, layoutParams)
                layoutParams = LayoutHelper.createFrameWithIntWidth(
                    LayoutHelper.WRAP_CONTENT,
                    -2.0f,
                    Gravity.TOP or Gravity.CENTER_HORIZONTAL,
                    0.0f,
                    90.0f,
                    0.0f,
                    0.0f
                )
                layout.addView(titleView, layoutParams)
                // This empty view is as wide as the screen, which forces the header to span the
                // full width so the centred children sit in the middle.
                layout.addView(
                    View(context),
                    LayoutHelper.createSizedFrame(AndroidUtilities.getScreenSize().x, LayoutHelper.WRAP_CONTENT)
                )
                layoutParams = LayoutHelper.createSizedFrame(18, 18)
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL
                layoutParams.topMargin = AndroidUtilities.dp(68f)
                // In a FrameLayout with CENTER_HORIZONTAL gravity, leftMargin moves the child
                // right by its full value. So the badge sits 16dp right of centre, over the
                // avatar's lower area.
                layoutParams.leftMargin = AndroidUtilities.dp(16f)
                layout.addView(iconView, layoutParams)
                holder = object : RecyclerView.ViewHolder(layout) {}
            }
            return holder
        }

        init {
            this.context = context
        }
    }
}
