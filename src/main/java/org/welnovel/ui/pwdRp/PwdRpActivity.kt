/*
 * Runs the password red packet screen, where the user types a password to claim a packet, starts
 * sending a normal or lucky packet, and browses received and sent records in two tabs.
 * onCreateView builds the action bar and inflated binding into one column, then calls
 * initViewPager, updateViews and initEvents in that order, since the later steps use the views and
 * tab pages the earlier ones create. Each resume loads the config through pwdRpController, and a
 * pwdRpUpdated notification refills the lists from the controller's current config. Claiming is
 * guarded by the sending flag, which the success and error callbacks both clear; success shows an
 * envelope dialog whose confirm opens the detail page.
 */
package org.welnovel.ui.pwdRp

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.InputFilter
import android.text.Spanned
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.regex.Matcher
import java.util.regex.Pattern
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.R
import org.welnovel.messenger.UserObject
import org.welnovel.messenger.databinding.PwdRedpacketBinding
import org.welnovel.messenger.pwdRp.PwdRpConfig
import org.welnovel.messenger.pwdRp.RedPacketDetail
import org.welnovel.messenger.pwdRp.RedPacketInfo
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.RedPacketHistoryFragment
import org.welnovel.ui.ShareDialogFragment
import org.welnovel.ui.Stories.ScrollSlidingTextTabStrip
import org.welnovel.ui.Stories.chatlayout.EmptyTextProgressView2
import org.welnovel.ui.components.AvatarDrawable
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.common.RecyclerListView
import org.welnovel.ui.walletactivities.SetPasswordActivity
import org.welnovel.ui.wallet.PaymentPasswordFragment
import org.welnovel.ui.wallet.view.RedPacketDetailCell

/**
 * desc   : 口令红包主页面
 */
class PwdRpActivity : PaymentPasswordFragment(),
    NotificationCenter.NotificationCenterDelegate {

    /**
     * Set in onCreateView before any other member reads it; initEvents and the callbacks capture
     * it.
     */
    private lateinit var binding: PwdRedpacketBinding

    private var tabStrip: ScrollSlidingTextTabStrip? = null
    /**
     * Direction of the running tab switch, copied from forward in onPageSelected and read by
     * onPageScrolled to pick which side each page slides toward.
     */
    private var reversed = false
    /**
     * Latest envelope dialog built by SendSuccessCallback; isPasswordValid checks whether it is
     * showing.
     */
    private var progressDialog: RedPacketDialog? = null

    /**
     * True from a confirm click until either grab callback runs, so a second click during a
     * request returns early.
     */
    private var sending = false

    /** Whether the received records' tab (the first) is the one shown. */
    private var selectedTab = true

    /**
     * Slot 0 holds the page on screen and slot 1 the other one; the slots swap when a tab switch
     * finishes, so a slot does not map to a fixed tab.
     */
    private val tabPages = arrayOfNulls<RedPacketPageView>(2)

    /**
     * Filled by isPasswordValid from the edit text and then sent to grabRedPacket, so it must be
     * read before the request.
     */
    private var password = ""

    private var buttonBackground = GradientDrawable()

    /**
     * Registers for pwdRpUpdated here and unregisters in onFragmentDestroy, so notifications reach
     * this screen only while it exists.
     */
    override fun onFragmentCreate(): Boolean {
        notificationCenter.addObserver(
            this,
            NotificationCenter.pwdRpUpdated
        )
        return true
    }

    override fun onFragmentDestroy() {
        notificationCenter.removeObserver(
            this,
            NotificationCenter.pwdRpUpdated
        )
        super.onFragmentDestroy()
    }

    override fun onCreateView(context: Context?): View {
        setupActionBar()

        binding = PwdRedpacketBinding.inflate(LayoutInflater.from(context))

        val rootLayout = LinearLayout(context)
        rootLayout.orientation = LinearLayout.VERTICAL
        rootLayout.setBackgroundResource(R.drawable.bg_wallet_redpacket)
        rootLayout.addView(actionBar)
        rootLayout.addView(binding.root)
        initViewPager()
        updateViews()
        initEvents()

        this.fragmentView = rootLayout
        return rootLayout
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenter.pwdRpUpdated) {
            reloadRecords()
        }
    }

    /**
     * Reloads the config on every resume, so lists and send options refresh when the user comes
     * back from another page.
     */
    override fun onResume() {
        super.onResume()
        loadRedPacketData()
    }

    private fun setupActionBar() {
        actionBar.setBackgroundColor(Color.TRANSPARENT)
        // The bar sits in this screen's own layout, over its red background.
        actionBar.setAddToContainer(false)
        // Back is the only item handled: id -1 closes the screen, any other id is ignored.
        actionBar.setAllowOverlayTitle(false)
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setItemsColor(Color.WHITE)
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuOnItemClick() {
            override fun onItemClick(id: Int) {
                if (id == -1) finishFragment()
            }
        })
    }

    private fun initEvents() {
        // A local copy of the lateinit binding is captured by the click lambdas below.
        val binding = binding
        binding.shareTextView.setOnClickListener { onShareClick(it) }
        binding.confirmButton.setOnClickListener { onConfirmClick(binding, it) }
        binding.sendNormalContainer.setOnClickListener { onRpType2Click(it) }
        binding.sendLuckContainer.setOnClickListener { onRpType3Click(it) }
        val pwdEditView = binding.pwdEditView
        // The character filter runs before the 8-character limit; the same limit is checked again
        // in isPasswordValid.
        pwdEditView.filters = arrayOf(
            InputFilter { source, start, end, dest, dstart, dend ->
                filterNonAlphanumeric(source, start, end, dest, dstart, dend)
            },
            InputFilter.LengthFilter(8)
        )
        // The watcher enables the confirm button that updateViews leaves disabled.
        pwdEditView.addTextChangedListener(PasswordTextWatcher(pwdEditView,this,binding))
    }

    //拼手气红包
    private fun onRpType3Click(view: View) {
        // Opens the send page with rpType 3 only when a pay password exists; otherwise
        // hasPayPassword has already shown the set-password dialog.
        if (hasPayPassword()) {
            val args = Bundle().apply { putInt("rpType", 3) }
            presentFragment(PwdRpSendFragment(args))
        }
    }
    private fun filterNonAlphanumeric(
        source: CharSequence,
        start: Int, end: Int,
        dest: Spanned, dstart: Int, dend: Int
    ): CharSequence? {
        // Rejects the whole inserted chunk if any character lies outside ASCII letters, digits and
        // the given CJK range: returning "" drops the insertion, returning null keeps it as typed.
        // Pasting "ab-1" inserts nothing, while "ab1" goes in.
        val pattern: Pattern =
            Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5]")
        val matcher: Matcher = pattern.matcher(source)
        return if (matcher.find()) "" else null
    }

    private fun onShareClick(view: View) {
        val shareFrag = ShareDialogFragment()
        // The share picker hands back the chosen dialog ids, which go straight to
        // pwdRpController.shareToDialogs.
        shareFrag.setCallback { dids -> this.sendToDids(dids) }
        presentFragment(shareFrag)
    }

    private fun sendToDids(dids: ArrayList<Long>) {
        pwdRpController.shareToDialogs(dids)
    }

    private fun onConfirmClick(views: PwdRedpacketBinding, view: View) {
        // The validity check must run first because it also copies the typed text into password.
        if (!isPasswordValid() || sending) return

        sending = true

        views.loadingView.show()


        // Both callbacks receive the fragment and binding so they can reset sending and hide the
        // loading view when the request ends.
        pwdRpController.grabRedPacket(password,
            SendSuccessCallback(this,views),
            SendErrorCallback(this,views))
    }

    private fun isPasswordValid(): Boolean {
        // Reading the text here is what updates password as a side effect, whatever the result.
        password = binding.pwdEditView.text.toString()
        if (progressDialog != null) {
            if (progressDialog?.isShowing == true && (password.isNullOrEmpty() || password.length > 8)) return false
        } else {
            if (password.isNullOrEmpty() || password.length > 8) return false
        }
        return true
    }



    //普口令红包
    private fun onRpType2Click(view: View) {
        if (hasPayPassword()) {
            val args = Bundle().apply { putInt("rpType", 2) }
            presentFragment(PwdRpSendFragment(args))
        }
    }
    /**
     * Asks the controller and, when no pay password is set, shows the set-password dialog before
     * returning false, so callers only need to check the result.
     */
    private fun hasPayPassword(): Boolean {
        if (pwdRpController.isPayPasswordSet()) return true
        showSetPasswordDialog()
        return false
    }
    private fun initViewPager() {
        // Both pages share this FrameLayout, stacked on top of each other; page 1 starts hidden
        // and the tab strip slides them in and out with translationX.
        val container = FrameLayout(parentActivity)

        // i is 0 for received and 1 for sent; it picks the empty text, the adapter type and the
        // history type used when the show-more row is clicked.
        for (i in 0..1) {
            val pageView = RedPacketPageView(parentActivity)

            val emptyView = EmptyTextProgressView2(parentActivity, null, null).apply {
                setTextSize(13)
                setTopImage(R.drawable.icon_default_redpacket, AndroidUtilities.dp(10f))
                setText(
                    LocaleController.getString(
                        if (i == 0) R.string.PwdRpReceivedEmpty else R.string.PwdRpSentEmpty
                    )
                )
                showTextView()
            }

            pageView.recyclerView =
                RecyclerListView(pageView.context, null, null).also {
                    it.setLayoutManager(pageView.layoutManager)
                    pageView.adapter = RedPacketListAdapter(pageView.context, i)
                    it.setAdapter(pageView.adapter)
                    it.setEmptyView(emptyView)
                    // pageView and i are captured per page, so a click always resolves against the
                    // page and record type it came from.
                    it.setOnItemClickListener { clickedView, position ->
                        onRecordClick(
                            pageView, i, clickedView, position
                        )
                    }
                }
            pageView.addView(pageView.recyclerView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT))
            pageView.addView(
                emptyView,
                LayoutHelper.createFrameGravity(LayoutHelper.WRAP_CONTENT, -2f, Gravity.CENTER_HORIZONTAL, 0f, 40f, 0f, 0f)
            )

            // Only page 0 (received) is visible at first, which matches the first tab added below.
            if (i != 0) pageView.visibility = View.GONE
            tabPages[i] = pageView
            container.addView(pageView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT))
        }

        tabStrip = ScrollSlidingTextTabStrip(parentActivity, null).apply {
            val tabColorKey = Theme2.key_tabActiveText
            setColors(tabColorKey, tabColorKey, Theme2.key_tabUnactiveText, Theme2.key_tabSelector)
            setUseSameWidth(true)
            setDelegate(object : ScrollSlidingTextTabStrip.ScrollSlidingTabStripDelegate {
                override fun onPageScrolled(progress: Float) {
                    // A completed scroll with a hidden incoming page means there is nothing to
                    // finish, so the swap below is skipped.
                    if (progress == 1f && tabPages[1]!!.visibility != View.VISIBLE) return
                    // Slot 0 slides out and slot 1 slides in from the opposite side. With width
                    // 1000 and progress 0.25, forward gives slot 0 at -250 and slot 1 at 750;
                    // otherwise slot 0 is at 250 and slot 1 at -750.
                    if (reversed) {
                        tabPages[0]!!.translationX = -progress * tabPages[0]!!.measuredWidth
                        tabPages[1]!!.translationX =
                            tabPages[0]!!.measuredWidth - progress * tabPages[0]!!.measuredWidth
                    } else {
                        tabPages[0]!!.translationX = progress * tabPages[0]!!.measuredWidth
                        tabPages[1]!!.translationX =
                            progress * tabPages[0]!!.measuredWidth - tabPages[0]!!.measuredWidth
                    }
                    // At the end of the slide the incoming page becomes slot 0 and the old one is
                    // hidden in slot 1, ready for the next switch.
                    if (progress == 1f) {
                        val temp = tabPages[0]
                        tabPages[0] = tabPages[1]
                        tabPages[1] = temp
                        tabPages[1]?.visibility = View.GONE
                    }
                }

                override fun onPageSelected(id: Int, forward: Boolean) {
                    // Selecting the tab already shown does nothing.
                    if (tabPages[0] != null && tabPages[0]!!.index == id) return
                    selectedTab = id == tabStrip?.getFirstTabId()
                    // The hidden page in slot 1 takes the new tab id and becomes visible so
                    // onPageScrolled can slide it in; its adapter keeps its own record type.
                    tabPages[1]?.index = id
                    tabPages[1]?.visibility = View.VISIBLE
                    reversed = forward
                }
            })
        }
        // Tab ids 0 and 1 match the index values compared in onPageSelected.
        tabStrip!!.addTextTab(0, LocaleController.getString("ReceivedRedpacket", R.string.ReceivedRedpacket))
        tabStrip?.addTextTab(1, LocaleController.getString("SentRedpacket", R.string.SentRedpacket))
        tabStrip?.finishAddingTabs()

        binding.historyContainer.let {
            it.addView(tabStrip, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 48))
            it.addView(container, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT))
        }
    }

    /**
     * One tab page: a record list plus its empty view, with its own layout manager and adapter.
     */
    private class RedPacketPageView(context: Context) : FrameLayout(context) {
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        lateinit var adapter: RedPacketListAdapter
        lateinit var recyclerView: RecyclerListView

        /**
         * Id of the tab this page currently shows, set in onPageSelected and compared there to
         * skip reselecting.
         */
        var index: Int = 0
    }

    private fun onRecordClick(
        pageView: RedPacketPageView,
        pageIndex: Int,
        view: View?,
        position: Int
    ) {
        // The only EmptyTextProgressView2 the list produces as a row is the adapter's show-more
        // row, so this branch opens the full history for this page's type.
        if (view is EmptyTextProgressView2) {
            val args = Bundle().apply { putInt("type", pageIndex) }
            presentFragment(RedPacketHistoryFragment(args))
        } else {
            val adapter = pageView.adapter
            // getRpIdAt returns an empty id for a position past the end of the records.
            val rpId = adapter?.getRpIdAt(position)
            rpId?.let {
                presentFragment(PwdRpDetailActivity(Bundle().apply { putString("rpId", it) }))
            }
        }
    }

    private fun updateViews() {
        // The current user's photo and name fill the header; the avatar falls back to an
        // AvatarDrawable built from the same user.
        val self = userConfig.currentUser

        binding.let { views ->
            views.avatarImageView.let { avatarView ->
                avatarView.setRoundRadius(AndroidUtilities.dp(30f))
                val photo = UserObject.getUserPhoto(self, false)
                val drawable = AvatarDrawable().also { it.setInfo(self) }
                avatarView.setImage(photo, "100_100", drawable)
            }
            views.nameTextView.text = UserObject.getFormattedName(self, true)
            views.shareTextView.text = LocaleController.getString("ShareToFriend", R.string.ShareToFriend)

            views.mainContainer.background = GradientDrawable().apply {
                cornerRadius = AndroidUtilities.dpf2(14f)
                setColor(Theme2.getColor("key_dayffffff_night1C1C1E"))
            }
            views.historyContainer.background = GradientDrawable().apply {
                cornerRadius = AndroidUtilities.dpf2(14f)
                setColor(Theme2.getColor("key_dayffffff_night1C1C1E"))
            }
            views.pwdEditView.let {
                it.hint = LocaleController.getString("PwdRPHint", R.string.PwdRPHint)
                it.setHintTextColor(Theme2.getColor("key_day92989c_night777777"))
                it.setTextColor(Theme2.getColor(Theme2.key_inputText))
                it.background = GradientDrawable().apply {
                    setColor(Theme2.getColor("key_dayf4f5f5_night010101"))
                    cornerRadius = AndroidUtilities.dpf2(6f)
                }
            }
            views.confirmButton.let {
                it.text = LocaleController.getString("PwdRPConfirm", R.string.PwdRPConfirm)
                buttonBackground = GradientDrawable().apply {
                    setColor(Theme2.getColor(Theme2.key_confirmButton))
                    cornerRadius = AndroidUtilities.dpf2(6f)
                }
                it.background = buttonBackground
                // Starts disabled; PasswordTextWatcher enables it once text is typed.
                it.isEnabled = false
                it.setTextColor(Theme2.getColor(Theme2.key_confirmButtonText))
            }
            views.receivedHintText.setTextColor(Theme2.getColor(Theme2.key_tabActiveText))
            views.sendNormalContainer.background = GradientDrawable().apply {
                setColor(Theme2.getColor("key_day_nightf9decd"))
                cornerRadius = AndroidUtilities.dpf2(6f)
            }
            views.sendLuckContainer.background = GradientDrawable().apply {
                setColor(Theme2.getColor("key_day_nightfcedcf"))
                cornerRadius = AndroidUtilities.dpf2(6f)
            }
            views.normalText1.text = LocaleController.getString("PwdNormalText1", R.string.PwdNormalText1)
            views.normalText2.text = LocaleController.getString("PwdNormalText2", R.string.PwdNormalText2)
            views.luckText1.text = LocaleController.getString("PwdLuckyText1", R.string.PwdLuckyText1)
            views.luckText2.text = LocaleController.getString("PwdLuckyText2", R.string.PwdLuckyText2)
        }
    }


    private fun loadRedPacketData() {
        // Success with a null config changes nothing. On failure the code and message are joined
        // into one text, and finishFragment is passed as the error dialog's callback.
        pwdRpController.loadConfig(
            { config ->
                config?.let {
                    updateTabVisibility()
                    fillRecordLists(it.sent, it.recv)
                }
            },
            { code, msg ->
                showErrorDialog("$code $msg") { finishFragment() }
            }
        )
    }

    /**
     * Opens the detail page only when a [RedPacketDetail] is already available.
     */
    private fun openRedPacketDetail(
        rpId: String,
        detail: RedPacketDetail? = null
    ) {
        detail?.let {
            presentFragment(
                PwdRpDetailActivity(Bundle().apply { putString("rpId", rpId) }).apply {
                    setRedPacket(it)
                }
            )
        }
    }

    /**
     * Choosing Set opens SetPasswordActivity; cancel only dismisses the dialog.
     */
    private fun showSetPasswordDialog() {
        showConfirmDialog(
            LocaleController.getString(R.string.PwdRpNoPayPwd),
            LocaleController.getString("Set", R.string.Set),
            { dialog, which -> onSetPasswordClick(dialog, which) },
            LocaleController.getString(R.string.cancel),
            { dialog, which -> dismissDialog(dialog, which) }
        )
    }

    private fun onSetPasswordClick(dialog: DialogInterface?, which: Int) {
        presentFragment(
            SetPasswordActivity(
                Bundle().apply {
                    // type 0 and isfromsend true are the arguments this screen passes to
                    // SetPasswordActivity.
                    putInt("type", 0); putBoolean("isfromsend", true)
                }
            )
        )
    }

    private fun dismissDialog(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }


    /**
     * Always opens the detail page for rpId and attaches detail only when one is given;
     * SendSuccessCallback calls it with the grabbed packet.
     */
    fun showRedPacketDetail(rpId: String, detail: RedPacketDetail? = null) {
        presentFragment(
            PwdRpDetailActivity(Bundle().apply { putString("rpId", rpId) }).apply {
                if (detail != null) setRedPacket(detail)
            }
        )
    }

    /**
     * Defaults to the controller's current config, as used by the pwdRpUpdated notification;
     * returns early when there is none.
     */
    private fun reloadRecords(config: PwdRpConfig? = pwdRpController.config) {
        config ?: return
        updateTabVisibility()
        fillRecordLists(config.sent, config.recv)
    }

    private fun fillRecordLists(
        sent: ArrayList<RedPacketInfo>,
        received: ArrayList<RedPacketInfo>
    ) {
        // Lists are chosen by each adapter's type, not by slot, because tab switches swap the
        // slots: type 0 gets received, type 1 gets sent.
        for (pageView in tabPages) {
            val type = pageView?.adapter?.type
            when (type) {
                0 -> pageView?.adapter?.setRecords(received)
                1 -> pageView?.adapter?.setRecords(sent)
            }
        }
    }

    private fun updateTabVisibility() {
        // Type 3 shows the lucky send entry and type 2 the normal one, the same numbers passed as
        // rpType to PwdRpSendFragment.
        val allowedTypes = pwdRpController.allowedTypes
        val binding = binding
        binding.sendLuckContainer.visibility =
            if (allowedTypes.contains(3)) View.VISIBLE else View.GONE
        binding.sendNormalContainer.visibility =
            if (allowedTypes.contains(2)) View.VISIBLE else View.GONE
    }


    /**
     * type 0 lists received records and 1 sent ones; it is also passed to each cell when binding.
     */
    private class RedPacketListAdapter(
        private val context: Context,
        val type: Int
    ) : RecyclerListView.SelectionAdapter() {

        private var records: ArrayList<RedPacketInfo> = ArrayList()

        /**
         * Every row is clickable, including the show-more row that opens the history.
         */
        override fun isEnabled(holder: RecyclerView.ViewHolder?): Boolean = true

        fun setRecords(newRecords: ArrayList<RedPacketInfo>) {
            // Keeps the passed list itself, not a copy, and redraws all rows.
            records = newRecords
            notifyDataSetChanged()
        }

        fun addRecords(moreRecords: ArrayList<RedPacketInfo>) {
            records.addAll(moreRecords)
            notifyDataSetChanged()
        }

        fun getRpIdAt(position: Int): String =
            if (position < records.size) records[position].rpmid else ""

        fun getContext(): Context = context

        override fun getItemCount(): Int {
            // Shows at most six records plus a show-more row. With 10 records the count is 7: rows
            // 0 to 5 are records and row 6 is show-more. With exactly 6 the count is 6 and there
            // is no show-more row.
            return when {
                records.isEmpty() -> 0
                records.size > 6 -> 7
                else -> records.size
            }
        }

        /**
         * Position 6 is reached only when there are more than six records, so only the show-more
         * row gets view type 1.
         */
        override fun getItemViewType(position: Int): Int =
            if (position == 6) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Record rows are 52 high and the show-more row 40 high.
            val view = if (viewType == 0) {
                RedPacketDetailCell(context).also {
                    it.setLayoutParams(LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 52))
                }
            } else {
                createShowMoreView().also {
                    it.setLayoutParams(LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 40))
                }
            }
            return RecyclerListView.Holder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            // Record rows pass this adapter's type so the cell can tell received from sent.
            if (holder.itemViewType == 0) {
                (holder.itemView as RedPacketDetailCell).bindRedPacket(records[i], type)
            } else if (holder.itemViewType == 1) {
                (holder.itemView as EmptyTextProgressView2).showTextView()
            }
        }


        private fun createShowMoreView(): EmptyTextProgressView2 {
            return EmptyTextProgressView2(context, null, null).apply {
                setText(LocaleController.getString(R.string.PwdRpShowMore))
                setTextSize(14)
                setTextPadding(AndroidUtilities.dp(14f), AndroidUtilities.dp(1.5f))
                setTextColor(Theme2.getColor(Theme2.key_showMoreText))
                setEndImage(R.drawable.icon_arrow_down, AndroidUtilities.dp(4f))
            }
        }
    }

    /** The confirm button is enabled while a password is typed. */
    private class PasswordTextWatcher(val editText: android.widget.EditText, val fragment: PwdRpActivity, val views: PwdRedpacketBinding) : android.text.TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: android.text.Editable?) {
            // Reads the edit text directly; with "ab" the button is enabled at full alpha, and
            // when empty it is disabled at half alpha.
            views.confirmButton.isEnabled = editText.text.isNotEmpty()
            views.confirmButton.alpha = if (views.confirmButton.isEnabled) 1f else 0.5f
        }
    }

    /** A share taken: the envelope of its sender shows, and opening it shows the packet's detail. */
    private class SendSuccessCallback(val fragment: PwdRpActivity, val views: PwdRedpacketBinding) : (RedPacketDetail) -> Unit {
        override fun invoke(detail: RedPacketDetail) {
            // The flag and loading view are reset first so the next claim is allowed.
            fragment.sending = false
            views.loadingView.hide()
            // Clearing the field also disables the confirm button through PasswordTextWatcher.
            views.pwdEditView.setText("")
            // When messagesController has no user for the sender, a TL_user is built from the
            // detail's fromUid and name so the dialog can still show them.
            val sender = fragment.messagesController.getUser(detail.fromUid)
                ?: org.welnovel.tgnet.TLRPC.TL_user().also { it.id = detail.fromUid; it.first_name = detail.name }
            // The dialog is stored in progressDialog before it is shown, where isPasswordValid
            // reads it.
            fragment.progressDialog = RedPacketDialog(fragment.parentActivity).apply {
                bindUser(sender, detail.message)
                listener = object : RedPacketDialog.ActionListener {
                    override fun onConfirm() {
                        dismiss()
                        fragment.showRedPacketDetail(detail.rpmid, detail)
                    }
                }
            }
            fragment.showDialog(fragment.progressDialog)
        }
    }

    /** A refused password (wrong, expired, taken...): the server's reason shows. */
    private class SendErrorCallback(val fragment: PwdRpActivity, val views: PwdRedpacketBinding) : (Int, String) -> Unit {
        override fun invoke(code: Int, text: String) {
            // Same reset as on success, so the user can try another password.
            fragment.sending = false
            views.loadingView.hide()
            // The server's text is passed through LocaleController.getString before being shown in
            // the alert.
            fragment.showAlert(LocaleController.getString(text))
        }
    }
}
