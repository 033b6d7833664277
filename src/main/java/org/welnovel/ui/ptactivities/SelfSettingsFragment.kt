package org.welnovel.ui.ptactivities

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.SparseArray
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.shadow.core.runtime.PackageManagerInvokeRedirect
import kotlin.math.max
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.R
import org.welnovel.messenger.UpdateController
import org.welnovel.messenger.UserConfig
import org.welnovel.messenger.UserObject
import org.welnovel.messenger.config.AppConfig2
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.Cells.EmptyCell
import org.welnovel.ui.Cells.SelfAccoutCell
import org.welnovel.ui.Cells.SelfInfoCell
import org.welnovel.ui.Cells.SelfItemCell
import org.welnovel.ui.LaunchActivity
import org.welnovel.ui.AccountSecurityActivity
import org.welnovel.ui.GeneralSettingsFragment
import org.welnovel.ui.MoreSettingsFragment
import org.welnovel.ui.MultipleAccountsFragment
import org.welnovel.ui.NotificationSettingsFragment
import org.welnovel.ui.ProfileEditFragment
import org.welnovel.ui.RecentCallsFragment
import org.welnovel.ui.SessionsFragment
import org.welnovel.ui.SettingsFragment
import org.welnovel.ui.Stories.ui.StoryFragmentHost
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.RequestDelegate
import org.welnovel.ui.components.common.RecyclerListView
import org.welnovel.ui.moment.UrlConfig
import org.welnovel.ui.moment.model.Unread
import org.welnovel.ui.myviews.DotCounterView
import org.welnovel.ui.premium.PremiumBottomSheet
import org.welnovel.ui.settings.AboutSettingsFragment
import org.welnovel.ui.settings.PrivacySettingsActivity
import org.welnovel.ui.userguidance.GuideItem
import org.welnovel.ui.userguidance.GuideRect
import org.welnovel.ui.userguidance.GuidanceHelper

class SelfSettingsFragment : BaseFragment(), NotificationCenter.NotificationCenterDelegate {

    private var nextRowIndex = 0
    private var lastUid: Int = 0
    private var unreadCount: Int = 0
    private var unreadListener: OnUnreadChangedListener? = null

    private var infoCell: SelfInfoCell? = null
    private var dotCounterView: DotCounterView? = null
    private var titleView: TextView? = null
    private var context: Context? = null
    private var recyclerView: RecyclerListView? = null
    private var adapter: AccountAdapter? = null
    private var addAccountRow: Int = -1
    private val accountRows: SparseArray<Int> = SparseArray()
    private var multiAccountRow = -1
    private var languageRow: Int = -1
    private var accountSecurityRow: Int = -1
    private var recentCallsRow: Int = -1
    private var deviceRow: Int = -1
    private var notificationRow: Int = -1
    private var generalRow: Int = -1
    private var settingsRow: Int = -1
    private var tailRow: Int = -1
    private var moreRow: Int = -1
    private var privacyRow: Int = -1
    private var spacerRow: Int = -1
    private var dialogRow: Int = -1
    private var storyRow: Int = -1
    private var settingsRowIndex: Int = -1
    private var serviceRow: Int = -1
    private var customerServiceRow: Int = -1
    private var unusedRow: Int = -1
    private var premiumRow: Int = -1

    private var uids: ArrayList<String> = arrayListOf()
    private var cids: ArrayList<String> = arrayListOf()

    /**
     * Frames the profile status text for the one-step guide. The rectangle's x and y are the
     * status view's on-screen position shifted up and left by about 12.5dp and 8dp, and the frame
     * is 240 by 70 dp. If the status view is missing, the frame is computed from (0, 0).
     */
    private fun showGuide(context: Context) {
        val xy = intArrayOf(0, 0)
        infoCell?.getStatusTextView()?.getLocationOnScreen(xy)

        val rects = GuideRect(
            xy[0] - (AndroidUtilities.dp(10f) + AndroidUtilities.dp(2.5f)),
            xy[1] - AndroidUtilities.dp(10f) + AndroidUtilities.dp(2.0f),
            AndroidUtilities.dp(240f),
            AndroidUtilities.dp(70f)
        )
        // Tapping the highlighted status closes the guide first, then opens the profile editor on
        // top.
        val r1 = GuideItem(
            infoCell?.getStatusTextView(),
            View.OnClickListener {
                dismissGuideAndOpenChat()
                presentFragment(ProfileEditFragment())
            }, 1, rects
        )

        val array = ArrayList<GuideItem>(2)
        array.add(r1)

        // Guide id 9 must match the id passed to GuidanceHelper.dismiss in
        // dismissGuideAndOpenChat, or the guide would stay on screen. When the guide completes, it
        // is dismissed the same way as a tap.
        GuidanceHelper.show(
            parentActivity, context, array,
            object : RequestDelegate {
                override fun run(vararg args: Any?) {
                    dismissGuideAndOpenChat()
                }
            },
            9,
            1
        )

    }

    /**
     * Refreshes the title and header from the cached current user. The premium badge and name are
     * only touched when the user is in the cache. Full info is applied either way. infoCell must
     * already exist, so this may only run after setupViews.
     */
    private fun refreshUserInfo() {
        val user = messagesController.getUser(userConfig.clientUserId);
        if (user != null) {
            // Premium users get a trailing badge with 5dp of padding. Everyone else has all
            // compound drawables cleared, so a badge never survives a lost premium status.
            if (user.premium) {
                titleView?.compoundDrawablePadding = AndroidUtilities.dp(5f);
                titleView?.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.icon_information_vip,
                    0
                );
            } else {
                titleView?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            infoCell!!.bindUser(user);
            titleView?.text = UserObject.getFormattedName(user, false);
        }
        infoCell!!.updateFullInfo(messagesController.getUserFull())
    }

    /**
     * Every path out of the guide goes through here, so closing guide 9 always comes with an
     * openChatRequested post.
     */
    private fun dismissGuideAndOpenChat() {
        GuidanceHelper.dismiss(parentActivity, 9)
        notificationCenter().postNotificationName(NotificationCenter.openChatRequested)
    }

    /**
     * Keeps the floating title level with the name inside the header. The top margin is the
     * header's top padding plus the top of the name's parent. This runs on every header layout
     * change because those values are only known after layout.
     */
    private fun updateTitleMargin() {
        val cell = infoCell ?: return

        val params = titleView!!.layoutParams as ViewGroup.MarginLayoutParams
        val nameTop = (cell.getNameView().parent as ViewGroup).top
        params.topMargin = cell.paddingTop + nameTop
    }

    private fun dismissDialog() {
        visibleDialog?.dismiss()
    }

    override fun onFragmentCreate(): Boolean {
        registerNotifications()
        messagesController.clearUserCaches()
        messagesController.clearDialogCaches()
        return true
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        unregisterNotifications()
    }

    /**
     * Builds the list, the transparent action bar and the floating title. The action bar and title
     * are added after the list so they draw above it.
     */
    private fun setupViews(layout: FrameLayout, context: Context) {
        infoCell = SelfInfoCell(context)
        infoCell!!.setActionBarPadding(true, actionBar)
        infoCell!!.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            updateTitleMargin()
        }
        dotCounterView = infoCell!!.getDotCounter()
        infoCell!!.fragment = this

        // A stored last_uid means unread state carried over from earlier, so the listener is told
        // there is something unread before any notification arrives.
        if (lastUid != 0) {
            unreadListener?.onUnreadChanged(true, 0)
        }

        recyclerView = RecyclerListView(context, null, null).apply {
            setVerticalScrollBarEnabled(false)
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }

        recyclerView!!.setGlowColor(Theme2.getColor("avatar_backgroundActionBarBlue"))
        layout.addView(recyclerView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.LEFT or Gravity.TOP))

        adapter = AccountAdapter(context)
        recyclerView!!.setAdapter(adapter)

        // The account-security row opens even while an account switch is in progress. Every other
        // row is ignored until the switch finishes.
        recyclerView!!.setOnItemClickListener { view, position ->
            if (position == tailRow) {
                presentFragment(AccountSecurityActivity())
                return@setOnItemClickListener
            }
            if (userConfig.isSwitching()) return@setOnItemClickListener
            if (position == notificationRow) {
                presentFragment(NotificationSettingsFragment())
            } else if (position == accountSecurityRow) {
                presentFragment(SessionsFragment())
            } else if (position == recentCallsRow) {
                presentFragment(RecentCallsFragment())
            } else if (position == moreRow) {
                presentFragment(MoreSettingsFragment())
            } else if (position == privacyRow) {
                presentFragment(PrivacySettingsActivity())
            } else if (position == settingsRow) {
                presentFragment(SettingsFragment())
            } else if (position == generalRow) {
                presentFragment(GeneralSettingsFragment())
            } else if (position == settingsRowIndex) {
                presentFragment(AboutSettingsFragment())
            } else if (position == premiumRow) {
                val pre = PremiumBottomSheet(this@SelfSettingsFragment, context)
                showDialog(pre)
            } else if (position == multiAccountRow) {
                // A negative selected account index means there is nothing to manage, so the tap
                // is dropped.
                val index = UserConfig.getSelectedAccount()
                if (index < 0) return@setOnItemClickListener
                val fragment = MultipleAccountsFragment(index, true)
                val bundle = Bundle()
                bundle.putBoolean("isMultipleAccounts", true)
                fragment.setArguments(bundle)
                presentFragment(fragment)
            } else if (position == dialogRow) {
                val bundle = Bundle()
                bundle.putLong("dialog_id", userConfig.clientUserId.toLong())
                bundle.putInt("type", 1)
                presentFragment(StoryFragmentHost(bundle, null))
            } else if (position == customerServiceRow) {
                val map = Bundle().apply {
                    putString("url", UrlConfig.getInstance().buildShareExtraUrl())
                    putString("title", LocaleController.getString("CustomerService", R.string.CustomerService))
                }
                presentFragment(InnerBrowseActivity(map))
            } else {
                // Any other position is an account row if it is a key in accountRows. Its value is
                // the account index to switch to. Positions that map to nothing yield -1 and do
                // nothing.
                val accountIndex = accountRows.get(position, -1)
                if (accountIndex >= 0) {
                    (parentActivity as LaunchActivity).switchAccount(accountIndex)
                }
            }
        }

        // Collapses the header as the list scrolls. totalScrollY is the sum of all dy values since
        // creation. scrollY is the distance at which the collapse completes: the avatar offset
        // plus half of the action bar and title heights.
        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            var totalScrollY = 0f
            var scrollProgress = 0f
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                totalScrollY += dy.toFloat()
                if (titleView == null || infoCell == null) return
                val avatarTop = (titleView!!.layoutParams as ViewGroup.MarginLayoutParams).topMargin - infoCell!!.paddingTop
                val scrollY = avatarTop + (ActionBar.getCurrentActionBarHeight() + titleView!!.measuredHeight) / 2f
                val titleX = (actionBar.measuredWidth - titleView!!.measuredWidth) / 2f
                val fromX = titleX - (titleView!!.layoutParams as ViewGroup.MarginLayoutParams).leftMargin
                // Progress is capped at 1 so the alpha and translation stop once the header is
                // collapsed. For example, with scrollY of 200 and 100 scrolled, progress is 0.5,
                // alpha is 127, and the title has moved half way toward the centre.
                scrollProgress = totalScrollY / scrollY
                scrollProgress = scrollProgress.coerceAtMost(1f)
                actionBar.background.alpha =
                    (scrollProgress * 255).toInt().coerceAtMost(255)
                // The title follows the scroll upward but never rises more than scrollY.
                titleView!!.setTranslationY(max(-totalScrollY, -scrollY))
                // fromX is the horizontal distance between the title's left-margin position and
                // its centred position in the action bar, so full progress leaves it centred.
                titleView!!.setTranslationX(fromX * scrollProgress)
            }

            // Snaps the header fully open or fully collapsed once scrolling stops half-way.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                // At half or more, the list is jumped to the fully collapsed offset. onScrolled is
                // then fed the remaining distance so the title and alpha match.
                if (scrollProgress >= 0.5f && scrollProgress < 1f) {
                    val avatarTop = (titleView!!.layoutParams as ViewGroup.MarginLayoutParams).topMargin - infoCell!!.paddingTop
                    val scrollY = avatarTop + (ActionBar.getCurrentActionBarHeight() + titleView!!.measuredHeight) / 2f
                    (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, -scrollY.toInt())
                    onScrolled(recyclerView, 0, (scrollY - totalScrollY).toInt())
                } else if (scrollProgress > 0f && scrollProgress < 0.5f) {
                    onScrolled(recyclerView, 0, -totalScrollY.toInt())
                    (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0);
                }
            }
        });


        actionBar.setOccupyStatusBar(false)
        // In a light theme the action bar gets a vertical gradient. Either way its background
        // starts fully transparent and only becomes opaque through the scroll listener.
        if (!Theme2.isDarkTheme()) {
            val gradient = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(
                    -0x171002, -0xc0b07
                )
            )
            actionBar.background = gradient
        }
        actionBar.background.alpha = 0
        val menu = actionBar.createMenu()
        menu.addItem(1, LocaleController.getString("Close", R.string.Close))
        actionBar.setActionBarMenuOnItemClickListener(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                finishFragment()
            }
        })
        layout.addView(actionBar, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        titleView = TextView(context)
        titleView!!.setSingleLine()
        titleView!!.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        titleView!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
        titleView!!.setTypeface(Typeface.DEFAULT_BOLD)
        titleView!!.ellipsize = TextUtils.TruncateAt.END
        titleView!!.setTextColor(Theme2.getColor(Theme2.titleTextKey))

        // The title starts 124dp from the left with 36dp reserved on the right. The scroll
        // listener later moves it horizontally from that spot.
        layout.addView(titleView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, -2f, Gravity.TOP, 124f, 0f, 36f, 0f))
    }

    interface OnUnreadChangedListener {
        fun onUnreadChanged(hasUnread: Boolean, unreadCount: Int)
    }

    /**
     * Requests fresh full and basic info for the current user before subscribing, so their replies
     * reach the observers added below. updateInfoChanged and dismissAllDialogs come from the
     * global center, and the rest are per account.
     */
    fun registerNotifications() {
        messagesController.loadFullUser(userConfig.currentUser, classGuid, true, null, true)
        messagesController.loadUserInfo(userConfig.clientUserId)

        notificationCenter().addObserver(this, NotificationCenter.userInfoDidUpdate)
        notificationCenter().addObserver(this, NotificationCenter.currentUserChanged)
        notificationCenter().addObserver(this, NotificationCenter.settingsChanged)
        notificationCenter().addObserver(this, NotificationCenter.fullUserChanged)
        notificationCenter().addObserver(this, NotificationCenter.userPhotoChanged)
        globalNotificationCenter.addObserver(this, NotificationCenter.updateInfoChanged)
        notificationCenter().addObserver(this, NotificationCenter.userStatusChanged)
        notificationCenter().addObserver(this, NotificationCenter.currentUserInfoUpdated)
        notificationCenter().addObserver(this, NotificationCenter.walletStatusChanged)
        notificationCenter().addObserver(this, NotificationCenter.premiumStatusChanged)
        globalNotificationCenter
            .addObserver(this, NotificationCenter.dismissAllDialogs)
    }

    fun setUnreadListener(listener: OnUnreadChangedListener?) {
        unreadListener = listener
    }

    /**
     * Does nothing until the header exists. Hiding the dot also clears any counter text.
     */
    fun setDotVisible(visible: Boolean) {
        dotCounterView?.apply {
            if (visible) {
                showDot()
            } else {
                clearText()
            }
        }
    }

    /**
     * Row indexes must be assigned before the adapter is created, because getItemCount and every
     * position check read them.
     */
    override fun onCreateView(context: Context): View {
        this.context = context

        initRowIndexes()
        val layout = FrameLayout(context)

        setupViews(layout, context)
        refreshUserInfo()
        fragmentView = layout
        return fragmentView!!
    }

    /**
     * Assigns list positions in display order. nextRowIndex ends up as the item count. Position 0
     * is the header. Each account takes the next position, mapped to its account id in
     * accountRows. Keys are appended in rising order, which SparseArray.append expects. The
     * add-account row exists only with fewer than 5 accounts. Example: with 2 accounts, accounts
     * take positions 1 and 2, the add-account row is 3, the 18 fixed rows fill 4 to 21, and the
     * count is 22.
     */
    fun initRowIndexes() {
        nextRowIndex = 0
        nextRowIndex++

        addAccountRow = nextRowIndex - 1
        UserConfig.getAccountIds().forEach { e ->
            accountRows.append(nextRowIndex++, e)
        }
        if (accountRows.size() < 5) {
            multiAccountRow = nextRowIndex++
        }
        languageRow = nextRowIndex++
        dialogRow = nextRowIndex++
        storyRow = nextRowIndex++
        recentCallsRow = nextRowIndex++
        accountSecurityRow = nextRowIndex++
        deviceRow = nextRowIndex++
        tailRow = nextRowIndex++
        moreRow = nextRowIndex++
        privacyRow = nextRowIndex++
        notificationRow = nextRowIndex++
        generalRow = nextRowIndex++
        settingsRow = nextRowIndex++
        unusedRow = nextRowIndex++
        premiumRow = nextRowIndex++
        serviceRow = nextRowIndex++
        customerServiceRow = nextRowIndex++
        spacerRow = nextRowIndex++
        settingsRowIndex = nextRowIndex++

        userConfig.isSwitching()

        val shardedPreferences =
            AppConfig2.instance.getConfig(parentActivity).getPreferences()
        // Restores the last stored unread uid. 0 means none.
        lastUid = shardedPreferences.getInt("last_uid", 0)
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        when (id) {
            NotificationCenter.userInfoDidUpdate -> {
                refreshUserInfo()
            }
            NotificationCenter.currentUserChanged -> {
                // Only changes to the signed-in user's own id refresh the header.
                if (args[0] as Int == userConfig.clientUserId) {
                    refreshUserInfo()
                }
            }
            NotificationCenter.unreadCountChanged -> {
                // Mode 0 stores a uid and persists it as last_uid. Mode 1 adds a count and appends
                // uids and cids. Mode 10 resets the count and both lists. Any mode then redraws
                // the list and reports unread if there is a count or a stored uid.
                when (args[0] as Int) {
                    0 -> {
                        lastUid = args[1] as Int
                        AppConfig2.instance.getConfig(parentActivity).getPreferences().edit()
                            .putInt("last_uid", lastUid).apply()
                    }
                    1 -> {
                        val count = args[1] as Int
                        unreadCount += count
                        uids.addAll(args[2] as ArrayList<String>)
                        cids.addAll(args[3] as ArrayList<String>)
                    }
                    10 -> {
                        unreadCount = 0
                        cids.clear()
                        uids.clear()
                    }
                }

                adapter?.notifyDataSetChanged()
                unreadListener?.onUnreadChanged(unreadCount > 0 || lastUid != 0, unreadCount)
            }
            NotificationCenter.momentUnreadChanged -> {
                val unread = args[0] as Unread
                // An empty or null cid list is ignored, so it never clears an earlier unread
                // state. Otherwise the lists are replaced, not merged, and the count equals the
                // number of cids.
                if (unread.cids == null || unread.cids.size <= 0) return
                unreadCount = unread.cids.size
                uids = unread.uids
                cids = unread.cids
                unreadListener?.onUnreadChanged(true, unreadCount)
            }
            NotificationCenter.userPhotoChanged -> {
                refreshUserInfo()
            }
            NotificationCenter.updateInfoChanged -> {
                // Only the about row shows update state, so only it is redrawn.
                if (args[0] is UpdateController.UpdateInfo) {
                    adapter?.notifyItemChanged(settingsRowIndex)
                }
            }

            NotificationCenter.userStatusChanged ->
                refreshUserInfo()
            NotificationCenter.dismissAllDialogs -> dismissDialog()
            NotificationCenter.currentUserInfoUpdated -> {
                val infoCell = infoCell
                if (infoCell != null) {
                    val user: TLRPC.User = messagesController.getUser(userConfig.clientUserId)
                    infoCell.bindUser(user)
                }
            }
            NotificationCenter.premiumStatusChanged -> adapter?.notifyItemChanged(premiumRow)
            else ->
                refreshUserInfo()
        }
    }

    override fun onResume() {
        super.onResume()
        adapter?.notifyDataSetChanged()
        refreshUserInfo()

        // The guide is shown 500ms after resume, using the context saved in onCreateView. Before
        // onCreateView there is no context and no guide. A page left by then shows none: over the
        // next screen the guide would take that screen's first tap.
        context?.let {
            AndroidUtilities.runOnUIThread({
                if (!isPaused) showGuide(context!!)
            }, 500)
        }
    }

    fun unregisterNotifications() {
        notificationCenter().removeObserver(this, NotificationCenter.userInfoDidUpdate)
        notificationCenter().removeObserver(this, NotificationCenter.settingsChanged)
        notificationCenter().removeObserver(this, NotificationCenter.userPhotoChanged)
        notificationCenter().removeObserver(this, NotificationCenter.currentUserChanged)
        globalNotificationCenter.removeObserver(this, NotificationCenter.updateInfoChanged)
        notificationCenter().removeObserver(this, NotificationCenter.userStatusChanged)
        notificationCenter().removeObserver(this, NotificationCenter.currentUserInfoUpdated)
        notificationCenter().removeObserver(this, NotificationCenter.premiumStatusChanged)
        notificationCenter().removeObserver(this, NotificationCenter.walletStatusChanged)
        globalNotificationCenter
            .removeObserver(this, NotificationCenter.dismissAllDialogs)
    }

    fun clearCaches() {
        imageCache().clear()
    }

    /**
     * Serves the header, spacer, item and account rows. All positions come from the fragment's row
     * fields.
     */
    inner class AccountAdapter(private val context: Context?) :
        RecyclerListView.SelectionAdapter() {

        // Package info is resolved through the plugin runtime's redirect.
        @Throws(PackageManager.NameNotFoundException::class)
        fun getPackageInfoCompat(manager: PackageManager, packageName: String, flags: Int): PackageInfo {
            return PackageManagerInvokeRedirect.getPackageInfo(AccountAdapter::class.java.classLoader, packageName, flags)
        }

        /**
         * Only navigational rows and account rows are clickable. The header and spacer rows are
         * not.
         */
        override fun isSpecialPosition(holder: RecyclerView.ViewHolder): Boolean {
            val position = holder.adapterPosition
            return accountRows.indexOfKey(position) != -1
                    || position == multiAccountRow
                    || position == recentCallsRow
                    || position == accountSecurityRow
                    || position == tailRow
                    || position == privacyRow
                    || position == moreRow
                    || position == notificationRow
                    || position == generalRow
                    || position == settingsRow
                    || position == settingsRowIndex
                    || position == customerServiceRow
                    || position == premiumRow
        }

        override fun getItemCount(): Int {
            return nextRowIndex
        }

        /**
         * View types: 0 is the header, 1 is a spacer, 3 is an account row, and 2 is any other menu
         * item.
         */
        override fun getItemViewType(position: Int): Int {
            return when (position) {
                addAccountRow -> 0
                deviceRow, spacerRow, languageRow, storyRow, serviceRow, unusedRow -> 1
                else -> if (accountRows.indexOfKey(position) >= 0) 3 else 2
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            var view: View? = null
            when (viewType) {
                0 -> {
                    // The header is the single infoCell instance created in setupViews, not a new
                    // view. Its height is the action bar plus 239dp plus the status bar.
                    view = infoCell

                    val cellHeight =
                        ActionBar.getCurrentActionBarHeight() + AndroidUtilities.dp(239f) + AndroidUtilities.statusBarHeight
                    view!!.layoutParams = RecyclerView.LayoutParams(-1, cellHeight)
                }
                1 -> {
                    view = EmptyCell(context)
                    // Spacer rows are a fixed 12.5dp gap.
                    view.setHeight(AndroidUtilities.dp(12.5f))
                    view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                }
                2 -> {
                    view = SelfItemCell(context!!)
                    view.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                    view.background = Theme2.getSelectorDrawable(true)
                }

                3 -> {
                    view = SelfAccoutCell(context)
                    view.setBackgroundColor(Theme2.getColor("global_item_background"))
                    view.setLayoutParams(
                        RecyclerView.LayoutParams(
                            -1, AndroidUtilities.dp(64f)
                        )
                    )
                }
            }
            return RecyclerListView.Holder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            when (holder.itemViewType) {
                0 -> {
                    val cell = holder.itemView as SelfInfoCell
                    cell.bindUser(userConfig.currentUser)
                    cell.updateFullInfo(messagesController.getUserFull())
                    cell.listener = AccountInfoListener(this@SelfSettingsFragment)
                }

                2 -> {
                    val cell = holder.itemView as SelfItemCell
                    cell.clearContent()
                    // This becomes the subtitle for the about and premium rows. It stays empty
                    // when the version lookup fails or no premium days remain.
                    var version = ""
                    when (i) {
                        multiAccountRow -> {
                            var text = SpannableString(LocaleController.getString("addAccount", R.string.addAccount))
                            text.setSpan(
                                ForegroundColorSpan(Theme2.getColor("key_global_light_color")),
                                0, text.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE
                            )

                            var drawable = Theme2.getResDrawableWithColor(Theme2.getColor("key_global_light_color"), R.drawable.icon_mine_add_big)
                            cell.setIconDrawable(drawable).setTitle(text).setSubtitle("").setArrowVisible(false)
                        }

                        settingsRow -> cell.setIconResource(R.drawable.icon_mine_language)
                            .setTitle(LocaleController.getString("Language", R.string.Language))
                            .setSubtitle(LocaleController.getCurrentLanguageName())

                        generalRow -> cell.setIconResource(R.drawable.icon_mine_general)
                            .setTitle(LocaleController.getString("SettingChatSetting", R.string.SettingChatSetting))

                        notificationRow -> cell.setIconResource(R.drawable.icon_mine_notification)
                            .setTitle(
                                LocaleController.getString(
                                    "NotificationsAndSounds",
                                    R.string.NotificationsAndSounds
                                )
                            )
                        recentCallsRow -> cell.setIconResource(R.drawable.icon_mine_calls)
                            .setTitle(LocaleController.getString("RecentCalls", R.string.RecentCalls))

                        accountSecurityRow -> cell.setIconResource(R.drawable.icon_mine_equipment)
                            .setTitle(LocaleController.getString("DevideManagement", R.string.DevideManagement))

                        tailRow -> cell.setIconResource(R.drawable.icon_mine_accountsecurity)
                            .setTitle(LocaleController.getString("AccountSecurity", R.string.AccountSecurity))

                        moreRow -> cell.setIconResource(R.drawable.icon_mine_data)
                            .setTitle(LocaleController.getString("DataSettings", R.string.DataSettings))

                        privacyRow -> cell.setIconResource(R.drawable.icon_mine_privacy)
                            .setTitle(
                                LocaleController.getString(
                                    "PrivacyPermission",
                                    R.string.PrivacyPermission
                                )
                            )

                        settingsRowIndex -> {
                            try {
                                val pInfo = getPackageInfoCompat(
                                    ApplicationLoader.appContext.packageManager,
                                    ApplicationLoader.appContext.packageName, 0
                                )
                                // On NameNotFoundException the stack trace is printed and the
                                // about row is still drawn, with an empty subtitle.
                                version = pInfo.versionName
                            } catch (e: PackageManager.NameNotFoundException) {
                                e.printStackTrace()
                            }

                            cell.setIconResource(R.drawable.icon_mine_about)
                                .setTitle(LocaleController.getString("SettingAboutPt", R.string.SettingAboutPt))
                                .setSubtitle(version)
                                .setCounterVisible(UpdateController.isUpdateReady())
                        }
                        dialogRow -> cell.setIconResource(R.drawable.icon_mine_dynamic)
                            .setTitle(LocaleController.getString("MyStory", R.string.MyStory))
                        customerServiceRow -> cell.setIconResource(R.drawable.icon_mine_service)
                            .setTitle(LocaleController.getString("ConnectCustomerService", R.string.ConnectCustomerService))
                        premiumRow -> {
                            var expireDay = 0
                            // premiumExpireTime is in seconds, so it is scaled to milliseconds.
                            // Whole days left are then found by integer division by 86,400,000.
                            // Example: 2.5 days left shows 2. Less than one day, an expired time
                            // or a non-premium user shows no subtitle.
                            if (userConfig.isPremium && messagesController.premiumExpireTime > 0) {
                                expireDay = ((messagesController.premiumExpireTime * 1000 - System.currentTimeMillis()) / (24 * 60 * 60 * 1000)).toInt()
                            }
                            cell.setIconResource(R.drawable.icon_mine_seniormember)
                                .setTitle(LocaleController.getString("PotatoPremium", R.string.PotatoPremium))
                            if (expireDay > 0) {
                                // One day uses the singular string and more days use the plural
                                // one.
                                version = LocaleController.getPluralString(
                                    if (expireDay == 1) R.string.PremiumExpireDay else R.string.PremiumExpireDays, expireDay
                                )
                            }
                            cell.setSubtitle(version)
                        }
                    }
                }

                // Account rows receive the account id stored for their position.
                3 -> (holder.itemView as SelfAccoutCell).setAccountId(accountRows.get(i))
            }
        }
    }
}
