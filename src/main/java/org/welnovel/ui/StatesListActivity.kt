/*
 * Lets the user pick, apply, clear, create, edit and delete an online status from one scrolling
 * list. loadStatuses asks the messages controller for personal statuses, online statuses, the
 * notify setting and the sync flag. The notifications observed in onFragmentCreate come back
 * through didReceivedNotification, which rebuilds the rows in updateStatusList and hands them to
 * StatusListAdapter. Tapping a row stores its id in the adapter and may enable Done, and Done
 * sends the chosen status through updateStatus, whose reply lands in onStatusApplied. The adapter
 * draws one extra row past its items, the settings row held by CloseNotifyHolder, whose switches
 * write closeNotify and the notify setting and whose clear action applies a null status.
 */
package org.welnovel.ui

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.MessagesController2
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.NotificationCenter.NotificationCenterDelegate
import org.welnovel.messenger.R
import org.welnovel.messenger.UserConfig
import org.welnovel.messenger.query.MediaDataController2
import org.welnovel.tgnet.TLRPC
import org.welnovel.tgnet.TLRPC2
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.ActionBarMenuItem
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.Switch
import org.welnovel.ui.components.common.RecyclerListView
import org.welnovel.ui.components.dialog.LoadingDialog
import org.welnovel.ui.myviews.SelectionHelper
import org.welnovel.ui.myviews.StatusView
import org.welnovel.ui.myviews.slidelayout.SlideGroupHelper
import org.welnovel.ui.myviews.slidelayout.SlideLayout

class StatesListActivity : BaseFragment(), NotificationCenterDelegate {

    /**
     * items的标记
     */
    private var headerMarker = 0        // header位置占位
    /**
     * headerMarker and footerMarker are Int sentinels mixed into the Any-typed row list. Rows are
     * told apart by equality with them, so the two values must differ from each other and from any
     * status object, and setData finds the header and add-entry rows by indexOf on these values.
     */
    private val footerMarker = 1        // footer位置占位

    private lateinit var listView: RecyclerListView
    private var adapter: StatusListAdapter? = null
    private val selectionHelper = SelectionHelper()
    /**
     * The Done menu item; it stays null until setupActionBar runs, so setDoneEnabled does nothing
     * before then.
     */
    private var rightItem: ActionBarMenuItem? = null
    private var progressDialog: LoadingDialog? = null
    /**
     * The id handed to EditOnlineStatusActivity when a new status is created. It stays 0 until
     * updateStatusList sees a personal list, then becomes that list's largest id plus one.
     */
    private var nextStatusId = 0
    /**
     * Mirrors the sync switch in the settings row, not the close-notify switch. It is passed on
     * both to setUserOnlineStatus and to EditOnlineStatusActivity, and starts false for every new
     * fragment.
     */
    private var closeNotify: Boolean = false
    /**
     * Filled from loadSyncToMomentEnabled; it decides whether the sync row inside the settings row
     * is shown.
     */
    private var canEditStatus = false

    /**
     * closeOnDone defaults to true and neither caller here overrides it, so a successful apply or
     * clear closes the fragment. The dialog shown here is dismissed only in onStatusApplied.
     */
    private fun updateStatus(status: TLRPC2.UserStatus?, closeOnDone: Boolean = true) {
        progressDialog?.show()
        messagesController.setUserOnlineStatus(status, null, closeNotify) { onStatusApplied(status, closeOnDone, it) }
    }

    private fun onStatusApplied(status: TLRPC2.UserStatus?, closeOnDone: Boolean, res: Array<out Any>) {
        progressDialog?.dismiss()
        // Only a TLRPC.Updates as the first element counts as success; anything else shows the
        // failure toast, returns early and leaves both the fragment and the user's status
        // unchanged.
        if (res[0] !is TLRPC.Updates) {
            AndroidUtilities.showToast(LocaleController.getString("ApplyStatusFailed", R.string.ApplyStatusFailed))
            return
        }

        val user = messagesController.getUser(userConfig.clientUserId)
        val oldStatus = user.status
        if (status != null) {
            // The chosen status wraps the plain online status beneath it. If the current status
            // already wraps one, that inner status is reused instead of nesting; otherwise the
            // current status itself becomes the inner one. Example: current is custom A wrapping
            // online O, applying B gives B wrapping O, not B wrapping A.
            status.onlineStatus = oldStatus.onlineStatus ?: oldStatus
            user.status = status
            AndroidUtilities.showToast(LocaleController.getString("SetSuccessful", R.string.SetSuccessful))
        } else {
            // Clearing unwraps: with custom A wrapping O the user returns to O; a status with no
            // inner one is kept as it is.
            user.status = oldStatus.onlineStatus ?: oldStatus
            AndroidUtilities.showToast(LocaleController.getString("ClearStatusSuccess", R.string.ClearStatusSuccess))
        }
        // Posted only after user.status has been replaced, so listeners read the new value.
        notificationCenter.postNotificationName(NotificationCenter.selfStatusChanged)
        if (closeOnDone) {
            finishFragment()
        }
    }

    /**
     * Enabled state and label color change together so the Done label's color matches whether it
     * can be pressed.
     */
    private fun setDoneEnabled(enable: Boolean) {
        rightItem?.isEnabled = enable
        if (enable) {
            rightItem?.textView()?.setTextColor(Theme2.getColor("key_global_light_color"))
        } else {
            rightItem?.textView()?.setTextColor(Theme2.getColor("key_dayb2b2b2_night979799"))
        }
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        // A config change reloads all status data; the list notifications rebuild rows from what
        // the controller holds, and a notify setting change only needs the trailing settings row
        // redrawn.
        if (id == NotificationCenter.onlineStatusConfigChanged) {
            loadStatuses()
        } else if (id == NotificationCenter.userStatusUpdated ||
                id == NotificationCenter.customStatusListLoaded ||
                id == NotificationCenter.onlineStatusListLoaded) {
            updateStatusList()
        } else if (id == NotificationCenter.statusNotifySettingChanged) {
            adapter?.refreshFooter()
        }
    }

    /**
     * 设置顶部bar
     */
    private fun setupActionBar() {
        actionBar.setTitle(LocaleController.getString("Status", R.string.Status))
        actionBar.setBackButtonImage()
        // Item id 1 is the Done action handled below; id -1 is the back button added by
        // setBackButtonImage.
        rightItem = actionBar.createMenu().addItem(1, LocaleController.getString("Completed", R.string.Completed))
        // Done starts disabled and is enabled only by onItemClick.
        setDoneEnabled(false)
        actionBar.actionBarMenuOnItemClick = object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                } else if (id == 1) {
                    // When selectedStatusId matches no row, selectedStatus is null and no request
                    // is sent.
                    adapter?.selectedStatus?.let { updateStatus(it) }
                }
            }
        }
    }

    /**
     * 请求状态相关的数据
     */
    private fun loadStatuses() {
        // Only the sync flag is delivered to a callback here; the other three have none, so the
        // list changes only through the notifications observed in onFragmentCreate.
        messagesController.loadPersonalStatuses()
        messagesController.loadOnlineStatuses()
        messagesController.loadStatusNotifySetting()
        messagesController.loadSyncToMomentEnabled { onCanEditLoaded(it) }
    }

    /**
     * The value is stored even when the adapter is not created yet; onCreateViewHolder reads it
     * when the settings row is built.
     */
    private fun onCanEditLoaded(b: Boolean) {
        canEditStatus = b
        adapter?.refreshFooter()
    }

    /**
     * 设置列表
     */
    private fun setupListView(context: Context, frameLayout: FrameLayout) {
        listView = RecyclerListView(context, null, null)
        listView.setPadding(AndroidUtilities.dp(16f), AndroidUtilities.dp(7f), AndroidUtilities.dp(16f), AndroidUtilities.dp(16f))
        frameLayout.addView(listView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT))
        adapter = StatusListAdapter()
        listView.setAdapter(adapter)
        listView.layoutManager = LinearLayoutManager(context)
        // Edit opens the editor on the existing status with closeNotify as it is at the moment of
        // the swipe action.
        adapter?.onEditListener = {
            presentFragment(EditOnlineStatusActivity(it, closeNotify))
        }
        // On success both lists are reloaded instead of removing the row locally, so the row
        // disappears only when the list is rebuilt from the controller's data.
        adapter?.onDeleteListener = {
            messagesController.deleteCustomStatus(it.id, null) {
                if (it[0] is TLRPC.Updates) {
                    messagesController.loadPersonalStatuses()
                    messagesController.loadOnlineStatuses()
                    AndroidUtilities.showToast(LocaleController.getString("DeleteSuccessed", R.string.DeleteSuccessed))
                } else {
                    AndroidUtilities.showToast(LocaleController.getString("DeleteFailed", R.string.DeleteFailed))
                }
            }
        }
        listView.setOnItemClickListener { view, position -> onItemClick(view, position) }
        progressDialog = LoadingDialog(context)
        // Builds rows at once from whatever the controller already holds, before any load reports
        // back.
        updateStatusList()
    }

    /**
     * Only StatusItemView rows react; the header label and settings row are other view classes.
     */
    private fun onItemClick(view: View, position: Int) {
        if (view is StatusItemView) {
            val status = adapter?.getStatusAt(position)
            // The add-entry row is also a StatusItemView, but its item is the Int footer marker,
            // so getStatusAt returns null, the title is null and the tap opens the editor for a
            // new status with id nextStatusId. A status with an empty title takes the same path.
            if (!status?.title.isNullOrEmpty()) {
                adapter?.selectedStatusId = status?.id ?: -1
                selectionHelper.setChecked(view, true)
                // Done is enabled only when the tapped status differs from the one in effect, so
                // re-selecting the current status cannot resend it.
                if (status?.id == userConfig.currentOnlineStatus?.id) {
                    setDoneEnabled(false)
                } else {
                    setDoneEnabled(true)
                }
            } else {
                presentFragment(EditOnlineStatusActivity(null, closeNotify, nextStatusId))
            }
        }
    }

    /**
     * Row order is defaults, header, personal statuses, add-entry row. Example: three defaults and
     * two personal statuses give [d0, d1, d2, header, p0, p1, footer], and the settings row
     * follows at position 7.
     */
    private fun updateStatusList() {
        val newItems = arrayListOf<Any>()
        val dataList = MessagesController2.defaultStatuses
        dataList?.statuses?.let { newItems.addAll(it) }

        // If personalStatuses is null, nothing after the defaults is added and nextStatusId keeps
        // its old value. Otherwise nextStatusId is recomputed: ids 4 and 9 give 10, an empty list
        // gives 1.
        messagesController.personalStatuses?.statuses?.let { statuteList ->
            if (statuteList.size > 0) {
                // The header label appears only above a non-empty personal list.
                newItems.add(headerMarker)
            }
            newItems.addAll(newItems.size, statuteList)
            // The add-entry row appears only below five personal statuses, so creation stops at
            // five; an empty personal list still gets the add-entry row, with no header above it.
            if (statuteList.size < 5) {
                newItems.add(footerMarker)
            }
            // 新建状态的id取现有最大id加一
            nextStatusId = (statuteList.maxByOrNull { it.id }?.id ?: 0) + 1
        }
        // The adapter is null before setupListView, which runs this method again once it exists.
        adapter?.setData(newItems)
    }

    /**
     * The five observer ids registered here must match the five removed in onFragmentDestroy.
     */
    override fun onFragmentCreate(): Boolean {
        loadStatuses()
        notificationCenter.addObserver(this, NotificationCenter.onlineStatusConfigChanged)
        notificationCenter.addObserver(this, NotificationCenter.userStatusUpdated)
        notificationCenter.addObserver(this, NotificationCenter.onlineStatusListLoaded)
        notificationCenter.addObserver(this, NotificationCenter.customStatusListLoaded)
        notificationCenter.addObserver(this, NotificationCenter.statusNotifySettingChanged)
        return true
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        notificationCenter.removeObserver(this, NotificationCenter.onlineStatusConfigChanged)
        notificationCenter.removeObserver(this, NotificationCenter.userStatusUpdated)
        notificationCenter.removeObserver(this, NotificationCenter.onlineStatusListLoaded)
        notificationCenter.removeObserver(this, NotificationCenter.customStatusListLoaded)
        notificationCenter.removeObserver(this, NotificationCenter.statusNotifySettingChanged)
    }

    /**
     * setupActionBar runs first so rightItem exists before any row tap can call setDoneEnabled.
     */
    override fun createView(context: Context): View {
        setupActionBar()
        val frameLayout = FrameLayout(context)
        fragmentView = frameLayout
        setupListView(context, frameLayout)
        MediaDataController2.getInstance(UserConfig.selectedAccount).loadStickers(0, false, true)
        return fragmentView
    }

    /**
     * Holder for the settings row, which always sits at position items.size, one past the last
     * item.
     */
    inner class CloseNotifyHolder(view: View) : RecyclerView.ViewHolder(view) {
        val labelView: TextView = itemView.findViewById(R.id.tvLabel)
        val promptView: TextView = itemView.findViewById(R.id.tvPrompt)
        val closeNotifySwitch: Switch = itemView.findViewById(R.id.switch0)
        val dividerView= itemView.findViewById<View>(R.id.divider)
        val sync2MomentView: TextView = itemView.findViewById(R.id.tvSync2Moment)
        val sync2MomentSwitch: Switch = itemView.findViewById(R.id.cbSync2Moment)
        val sync2MomentLayout = itemView.findViewById<View>(R.id.layoutSync2Moment)
        var bottomLayout = itemView.findViewById<View>(R.id.layoutBottom)
        var clearStatusView: TextView = itemView.findViewById(R.id.tvClearStatus)
        init {
            labelView.setTextColor(Theme2.getColor("key_global_general_text_color"))
            promptView.setTextColor(Theme2.getColor("key_item_right_text_gray_color"))
            dividerView.setBackgroundColor(Theme2.getColor("divider_global"))
            labelView.text = LocaleController.getString("CloseNotify", R.string.CloseNotify)
            promptView.text = LocaleController.getString("CloseNotifyPrompt", R.string.CloseNotifyPrompt)
            sync2MomentView.setTextColor(Theme2.getColor("key_global_general_text_color"))
            sync2MomentView.text = LocaleController.getString("Sync2Moment", R.string.Sync2Moment)
            sync2MomentLayout.background = Theme2.createRoundRectDrawable(AndroidUtilities.dp(10f), Theme2.getColor("windowBackgroundWhite"))
            bottomLayout.background = Theme2.createRoundRectDrawable(AndroidUtilities.dp(10f), Theme2.getColor("windowBackgroundWhite"))
            clearStatusView.setTextColor(-49602)
            clearStatusView.text = LocaleController.getString("ClearStatus", R.string.ClearStatus)
            // The switch is flipped by hand and only when canCloseStatusNotify allows it;
            // otherwise it keeps its state and a toast explains why.
            closeNotifySwitch.setOnClickListener {
                if (userConfig.canCloseStatusNotify()) {
                    closeNotifySwitch.setChecked(!closeNotifySwitch.isChecked())
                    messagesController.setCloseStatusNotify(closeNotifySwitch.isChecked())
                } else {
                    AndroidUtilities.showToast(LocaleController.getString("CantClosePersonalStatusNotifyText", R.string.CantClosePersonalStatusNotifyText))
                }
            }
            // Starts from the fragment's closeNotify, so a recreated settings row shows the last
            // choice; each click flips it with animation and copies the result back.
            sync2MomentSwitch.setCheckedState(closeNotify, false)
            sync2MomentSwitch.setOnClickListener {
                sync2MomentSwitch.setCheckedState(!sync2MomentSwitch.isChecked(), true)
                closeNotify = sync2MomentSwitch.isChecked()
            }
            clearStatusView.setOnClickListener {
                // Clears the custom status; onStatusApplied then unwraps to the inner online
                // status and closes the fragment.
                updateStatus(null)
            }
        }
    }

    /**
     * One list row with edit and delete actions revealed by sliding. Its Checkable state drives
     * the check mark, and every row shares the SlideGroupHelper passed in by the adapter.
     */
    private class StatusItemView(context: Context, slideLayoutManager: SlideGroupHelper) : SlideLayout(context), Checkable {

        val checkView: ImageView
        val iconView: ImageView
        val dividerView: View
        val nameView: TextView
        val statusView: StatusView
        val deleteButton: TextView
        val editButton: TextView
        /**
         * The checked flag is kept apart from the check mark: setCheckedValue changes only the
         * flag, while setChecked also updates the mark.
         */
        private var checked: Boolean = false
        var status: TLRPC.StatusItem? = null

        init {
            setSlideGroupHelper(slideLayoutManager)
            setContentView(LayoutInflater.from(context).inflate(R.layout.online_status_item_layout, null))
            // The row covers its edit and delete actions until it is slid open.
            contentView.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"))
            statusView = contentView.findViewById(R.id.svStatus)
            nameView = contentView.findViewById(R.id.tvName)
            dividerView = contentView.findViewById<View>(R.id.divider)
            iconView = contentView.findViewById(R.id.ivIcon)
            checkView = contentView.findViewById(R.id.ivCheck)
            checkView.setColorFilter(Theme2.getColor("key_global_light_color"))
            nameView.setTextColor(Theme2.getColor("key_global_general_text_color"))
            dividerView.setBackgroundColor(Theme2.getColor("divider_global"))
            // Sliding is on for status rows; the add-entry row turns it off after construction.
            setSlideEnabled(true)
            editButton = TextView(context)
            editButton.background = Theme2.createStateDrawable(0f, Theme2.getColor("key_global_theme_color"), Theme2.getColor("key_global_disable_theme_color"))
            editButton.gravity = Gravity.CENTER
            editButton.setTextColor(-0x1)
            editButton.setPadding(AndroidUtilities.dp(11.5f), 0, AndroidUtilities.dp(11.5f), 0)
            editButton.text = LocaleController.getString("Edit", R.string.Edit)
            // Both action buttons are 75dp wide and fill the row's height.
            editButton.layoutParams = LinearLayout.LayoutParams(AndroidUtilities.dp(75f), -1)
            addRightView(editButton)
            deleteButton = TextView(context)
            deleteButton.background = Theme2.createStateDrawable(0f, Theme2.getColor("key_global_slide_item_delete_bg"), Theme2.getColor("key_global_slide_item_delete_disable_bg"))
            deleteButton.gravity = Gravity.CENTER
            deleteButton.setTextColor(-0x1)
            deleteButton.setPadding(AndroidUtilities.dp(11.5f), 0, AndroidUtilities.dp(11.5f), 0)
            deleteButton.text = LocaleController.getString("Delete", R.string.Delete)
            deleteButton.layoutParams = LinearLayout.LayoutParams(AndroidUtilities.dp(75f), -1)
            addRightView(deleteButton)
        }

        fun hideIcon() {
            iconView.visibility = View.INVISIBLE
        }

        fun setDividerVisible(visible: Boolean) {
            dividerView.visibility = if (visible) View.GONE else View.VISIBLE
        }

        fun setCheckedValue(checked: Boolean) {
            this.checked = checked
        }

        override fun isChecked(): Boolean {
            return checked
        }

        fun setDeleteVisible(visible: Boolean) {
            deleteButton.visibility = if (visible) View.VISIBLE else View.GONE
        }

        fun setButtonsEnabled(enabled: Boolean) {
            editButton.isEnabled = enabled
            deleteButton.isEnabled = enabled
        }

        /**
         * INVISIBLE rather than GONE keeps the check mark's space, so the rest of the row does not
         * shift when selection moves.
         */
        override fun setChecked(checked: Boolean) {
            this.checked = checked
            checkView.visibility = if (checked) View.VISIBLE else View.INVISIBLE
        }

        override fun toggle() {
            setChecked(!checked)
        }
    }

    private inner class StatusListAdapter : RecyclerListView.SelectionAdapter() {
        /**
         * Every status row this adapter creates gets this same helper, grouping all rows for
         * sliding.
         */
        private val slideManager= SlideGroupHelper()

        /**
         * No-op defaults until setupListView assigns the fragment's handlers.
         */
        var onEditListener: (TLRPC2.UserStatus) -> Unit = {}
        var onDeleteListener: (TLRPC2.UserStatus) -> Unit = {}

        /**
         * Holds UserStatus rows plus the two Int markers; the settings row is not in this list.
         */
        val items = ArrayList<Any>()

        val selectedStatus: TLRPC2.UserStatus?
            get() {
                // Null when no row's id matches selectedStatusId, including the initial -1.
                return items.firstOrNull { it is TLRPC2.UserStatus && it.id == selectedStatusId } as? TLRPC2.UserStatus
            }

        /**
         * Action codes arrive from the slide layout: 0 edits, 1 deletes and any other code is
         * ignored. The casts expect the UserStatus bound to the row in onBindViewHolder.
         */
        private fun dispatchAction(status: Any, action: Int) {
            when (action) {
                0 -> onEditListener(status as TLRPC2.UserStatus)
                1 -> onDeleteListener(status as TLRPC2.UserStatus)
                else -> {
                    // do nothing
                }
            }
        }

        override fun canSwipe(holder: RecyclerView.ViewHolder): Boolean {
            // Swiping is allowed for status rows and the add-entry row; the header, the settings
            // row at items.size and a position of -1 all fail this check.
            return holder.adapterPosition in  0 until items.size && (items[holder.adapterPosition] is TLRPC2.UserStatus ||
                        items[holder.adapterPosition] == footerMarker)
        }

        /**
         * -1 means no row has been tapped; binding then checks the row matching the current online
         * status.
         */
        var selectedStatusId = -1
        /**
         * Both positions are recomputed in setData and are -1 when their marker is absent.
         */
        var headerPosition = -1
        var footerPosition = -1

        /**
         * Returns null for positions outside the list and for marker rows, whose Int items are not
         * a StatusItem.
         */
        fun getStatusAt(position: Int): TLRPC.StatusItem? {
            if (position !in 0 until items.size) {
                return null
            }
            return items[position] as? TLRPC.StatusItem
        }

        /**
         * Replaces the whole list and recomputes the marker positions; with the example in
         * updateStatusList headerPosition is 3 and footerPosition is 6.
         */
        fun setData(datas: List<Any>) {
            notifyItemRangeRemoved(0, items.size)
            items.clear()
            items.addAll(datas)
            headerPosition = datas.indexOf(headerMarker)
            footerPosition = datas.indexOf(footerMarker)
            notifyDataSetChanged()
        }

        /**
         * Position items.size is the settings row, so this redraws only its switches and sync row
         * visibility.
         */
        fun refreshFooter() {
            notifyItemChanged(items.size)
        }

        override fun getItemCount(): Int {
            // The extra position is the settings row, so even an empty list shows it.
            return items.size + 1
        }

        /**
         * Types: 0 status row, 3 header label, 4 add-entry row, 1 settings row. -1 can only come
         * from a position beyond getItemCount and maps to a blank view.
         */
        override fun getItemViewType(position: Int): Int {
            return if (position < items.size) {
                if (items[position] == headerMarker) {
                    3
                } else if (items[position] == footerMarker) {
                    4
                } else {
                    0
                }
            } else if (position == items.size) {
                1
            } else {
                -1
            }
        }

        /**
         * Picks corners per position; the first matching branch wins. With [d0, d1, d2, header,
         * p0, p1, footer]: 0 and 4 get top corners, 2 and 6 bottom corners, 3 no background, 1 and
         * 5 a plain fill. With no header headerPosition is -1, so headerPosition + 1 equals 0,
         * already handled, and headerPosition - 1 is -2, which never matches.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            if (i < items.size) {
                when (i) {
                    0 -> holder.itemView.background = Theme2.createTintedDrawable(Theme2.getColor("windowBackgroundWhite"), R.drawable.corner_top_left_right_10)
                    headerPosition + 1 -> {
                        holder.itemView.background = Theme2.createTintedDrawable(Theme2.getColor("windowBackgroundWhite"), R.drawable.corner_top_left_right_10)
                    }
                    headerPosition - 1, items.size - 1 -> {
                        holder.itemView.background = Theme2.createTintedDrawable(Theme2.getColor("windowBackgroundWhite"), R.drawable.corner_bottom_left_right_10)
                        (holder.itemView as? StatusItemView)?.setDividerVisible(true)
                    }
                    headerPosition -> holder.itemView.background = null
                    else -> {
                        (holder.itemView as? StatusItemView)?.setDividerVisible(false)
                        holder.itemView.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"))
                    }
                }
            }
            when (holder.itemViewType) {
                0 -> {
                    val v = holder.itemView
                    if (i >= 0 && i < items.size && v is StatusItemView) {
                        items[i].let {
                            if (it is TLRPC2.UserStatus) {
                                v.hideIcon()
                                v.status = it
                                v.statusView.visibility = View.VISIBLE
                                v.statusView.setStatus(it)

                                // The span greys the whole duration string, including its leading
                                // dash.
                                val durationText = SpannableStringBuilder("-  ${LocaleController.getInstance().formatDuration(it.duration)}")
                                durationText.setSpan(ForegroundColorSpan(
                                        Theme2.getColor("key_dayb2b2b2_night979799")), 0, durationText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                val name = messagesController.getStatusName(it)
                                v.nameView.apply {
                                    val outText = SpannableStringBuilder(name)
                                            .append("    ").append(durationText)
                                    // If name plus duration is wider than the name view's last
                                    // measured width, the duration moves to a second line. Before
                                    // the view is laid out measuredWidth is 0, so any non-empty
                                    // text takes the two-line form.
                                    if (paint.measureText(outText, 0, outText.length) > measuredWidth) {
                                        // The same builder is cleared and refilled in the two-line
                                        // order.
                                        outText.clear()
                                        text = outText
                                                .append(name)
                                                .append("\r\n")
                                                .append(durationText)
                                    } else {
                                        text = outText
                                    }
                                }
                                // Preset statuses cannot be deleted; the edit action stays
                                // available.
                                v.setDeleteVisible(!it.isPreset())
                                // The listener captures this row's status; rebinding the recycled
                                // view replaces it.
                                v.setOnCheckedListener {action->
                                    dispatchAction(it, action)
                                }
                                // 如果未被选中
                                if (selectedStatusId == -1) {
                                    // With no row tapped yet, the row matching the status in
                                    // effect is checked, so the list opens on the current choice.
                                    val currentStatus = userConfig.currentOnlineStatus
                                    selectionHelper.setChecked(v, currentStatus != null && currentStatus.id == it.id)
                                } else {
                                    selectionHelper.setChecked(v, it.id == selectedStatusId)
                                }
                            }
                        }
                    }
                }
                1 -> {
                    // onCreateViewHolder always builds a CloseNotifyHolder for type 1; the cast
                    // returns early for any other holder.
                    val closeNotifyHolder = holder as? CloseNotifyHolder ?: return
                    closeNotifyHolder.sync2MomentLayout.visibility = if (canEditStatus) View.VISIBLE else View.GONE
                    // Shows notifications as closed only when the setting is closed and closing is
                    // still allowed.
                    closeNotifyHolder.closeNotifySwitch.setChecked(
                            globalSettings.isStatusNotifyClosed() && userConfig.canCloseStatusNotify())
                }
            }
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view: View
            when (viewType) {
                0 -> {
                    view = StatusItemView(viewGroup.context, slideManager)
                    view.setPadding(AndroidUtilities.dp(15f), 0, 0, 0)
                    view.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                }
                1 -> {
                    view = LayoutInflater.from(viewGroup.context).inflate(R.layout.states_activity_close_nofity_item_layout, viewGroup, false)
                    val holder = CloseNotifyHolder(view)
                    // Visibility is set here on creation as well as on every bind, so a new row
                    // matches canEditStatus before binding.
                    holder.sync2MomentLayout.visibility = if (canEditStatus) View.VISIBLE else View.GONE
                    // Returns its own holder so onBindViewHolder can cast it; the other types wrap
                    // their view in an anonymous holder.
                    return holder
                }
                3 -> {
                    // Header label shown above the personal statuses.
                    view = TextView(viewGroup.context)
                    view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                    view.setTextColor(Theme2.getColor("key_dayb2b2b2_night979799"))
                    view.maxLines = 1
                    view.text = LocaleController.getString("Customize", R.string.Customize)
                    view.setPadding(AndroidUtilities.dp(16f), AndroidUtilities.dp(14f), AndroidUtilities.dp(16f), AndroidUtilities.dp(14f))
                    view.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                }
                4 -> {
                    // The add-entry row reuses StatusItemView with sliding off, a fixed 49dp
                    // height and an add icon. Its statusView is INVISIBLE so it keeps its space
                    // and the label lines up with status rows.
                    view = StatusItemView(viewGroup.context, slideManager)
                    view.setPadding(AndroidUtilities.dp(16f), 0, AndroidUtilities.dp(16f), 0)
                    view.setSlideEnabled(false)
                    view.setLayoutParams(ViewGroup.LayoutParams(-1, AndroidUtilities.dp(49f)))
                    view.iconView.setColorFilter(Theme2.getColor("key_global_light_color"))
                    view.iconView.setImageResource(R.drawable.icon_mine_add_small)
                    view.statusView.setEmoji("\uD83D\uDE02")
                    view.statusView.visibility = View.INVISIBLE
                    val statueString = SpannableString(LocaleController.getString("Customize", R.string.Customize))
                    val colorSpan = ForegroundColorSpan(Theme2.getColor("key_global_light_color"))
                    statueString.setSpan(colorSpan, 0, statueString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    view.nameView.text = statueString
                    // The row is never bound as a status, so its check mark stays hidden.
                    view.setChecked(false)
                }
                else -> {
                    // Blank view for types getItemViewType should not produce.
                    view = View(viewGroup.context)
                }
            }
            return object : RecyclerView.ViewHolder(view) {

            }
        }
    }

}
