/*
 * Shows a nearby screen with two tabs: people near the user, as a linear list or a two-column
 * grid, and groups near the user, with a horizontal top ad strip above them. createView builds the
 * views. When a list shows its empty cell, binding it calls loadLastLocation, which sends the
 * location and a nearby request through the nearby controller. Results come back as
 * NotificationCenter events in didReceivedNotification, which refill peopleList, peerList and
 * groupList and then notify the adapter that is showing. The inner adapters, the tab bar and the
 * fragment all share those lists and the flags started, firstLoad, groupLoaded, locationGranted,
 * peopleTab and gridMode. onFragmentCreate must register the observers before any request is made,
 * and onFragmentDestroy removes the same set.
 */
package org.welnovel.ui

import adstat.AdEvent
import android.animation.ValueAnimator
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.google.gson.Gson
import hppz.izmzo.tezssysh.R
import java.util.ArrayList
import java.util.Date
import org.welnovel.logstatistic.StatLogger
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.ChatObject
import org.welnovel.messenger.ChatOpener
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.GreetProfile
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.LocationController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.TopClubLauncher
import org.welnovel.messenger.UserObject
import org.welnovel.messenger.ad.AdDetailInfo
import org.welnovel.messenger.ad.AdImageInfo
import org.welnovel.messenger.ad.AdManager
import org.welnovel.messenger.browser.BrowserUtils
import org.welnovel.messenger.exoplayer2.util.Log
import org.welnovel.tgnet.PTRPC2
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.AlertDialog2
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.BottomSheet
import org.welnovel.ui.ActionBar.Theme2 as Theme
import org.welnovel.ui.components.AvatarDrawable
import org.welnovel.ui.components.BackupImageView
import org.welnovel.ui.components.DatePicker.AgeUtils
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.common.RecyclerListView
import org.welnovel.ui.miniProgram.MiniProgramApi
import org.welnovel.ui.miniProgram.MiniProgramUtils
import org.welnovel.ui.moment.view.MomentTextView
import org.welnovel.ui.moment.view.refresh.layout.SmartRefreshLayout
import org.welnovel.ui.moment.viewholder.AdCycleViewHolder
import org.welnovel.ui.moment.viewholder.AdCycleViewPage
import org.welnovel.ui.nearby.NearbyTextHelper
import org.welnovel.ui.nearby.ui.NearbyGreetFragment
import org.welnovel.ui.nearby.view.GreetActionSheet
import org.welnovel.ui.nearby.view.GreetNotifyView
import org.welnovel.ui.nearby.view.NearbyRefreshHeader

/**
 * PeopleAdapter, GroupListAdapter, TopAdAdapter and NearbyTabBar are inner classes that read this
 * fragment's lists and flags directly. Any change to peopleList, peerList, groupList or adList
 * only reaches the screen after a notify call on the matching adapter, or after updateListLayout
 * swaps the adapter in.
 */
class NearbyPeopleActivity : BaseFragment(), NotificationCenter.NotificationCenterDelegate {

    /**
     * Set only in createView. It is null before that, so the menus that use ctx!! and initTabBar
     * can only run after createView has stored it.
     */
    private var context: Context? = null
    /**
     * Created lazily in updateListLayout. isListLayout compares listView's manager to this field
     * by identity, so this field must hold the same instance that is attached to the list.
     */
    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Built once with two columns the first time the people list switches to grid. isGridLayout
     * compares against it by identity, just as isListLayout does for the linear manager.
     */
    private var gridLayoutManager: GridLayoutManager? = null
    /**
     * Spacing for the two-column grid. The field keeps the instance so that updateListLayout can
     * remove that same object when it returns to the linear layout.
     */
    private var gridDecoration: RecyclerView.ItemDecoration? = null
    /**
     * Left insets for the top ad strip, added at most once because createView checks this field
     * for null first.
     */
    private var adDecoration: RecyclerView.ItemDecoration? = null
    /**
     * Shared by both tabs. updateListLayout decides which adapter and which layout manager it
     * holds at any moment.
     */
    private lateinit var listView: RecyclerListView //列表视图
    /**
     * Horizontal strip that TopAdAdapter fills from adList. Its first slot is the club entry when
     * adEnabled is true.
     */
    private lateinit var topAdList: RecyclerListView
    var scrollView: ScrollView? = null
    /**
     * Holds the first-use screen: the loading animation, the tip and the start button. It is
     * visible only while started is false.
     */
    private var firstLoadLayout: FrameLayout? = null
    /**
     * Header background. Its height is 66dp plus the status bar, and it grows to 186dp plus the
     * status bar once the top ad strip has entries.
     */
    private var bgLayout: RelativeLayout? = null
    var refreshLayout: SmartRefreshLayout? = null
    var refreshHeader: NearbyRefreshHeader? = null
    /**
     * Unread-greeting banner inside the refresh layout. It is fed from getUnreadNotify on the
     * people tab and cleared with null on the group tab.
     */
    private var greetNotifyView: GreetNotifyView? = null
    /**
     * Replaced with a new AvatarDrawable on every bind in both adapters. The field only carries
     * the latest instance into the image call that follows it.
     */
    private lateinit var avatarDrawable: AvatarDrawable
    var moreButton: LinearLayout? = null
    var listButton: LinearLayout? = null
    /**
     * Assigned when GroupListAdapter creates its empty holder. It stays null until then, so
     * stopGroupEmptyAnimation does nothing before that point.
     */
    var groupEmptyCell: EmptyCell? = null //群聊空view
    /**
     * Assigned when PeopleAdapter creates its empty holder. stopPeopleEmptyAnimation uses it when
     * people results arrive.
     */
    var peopleEmptyCell: EmptyCell? = null //人
    /**
     * Lottie animation on the first-use screen. onResume plays it and onFragmentDestroy cancels
     * it.
     */
    var loadingView: LottieAnimationView? = null

    private var peopleAdapter: PeopleAdapter? = null
    private var topAdAdapter: TopAdAdapter? = null
    private var groupAdapter: GroupListAdapter? = null
    /**
     * Written only by loadLastLocation. While it is null, the filter menu, the greeting events and
     * the chat events all skip their nearby requests.
     */
    var lastLocation: Location? = null

    /**
     * Sex filter passed to requestNearby. Defaults to 2, then is replaced by the stored preference
     * in onFragmentCreate and again in createView, and by the value picked in the filter menu.
     */
    var filterType: Int = 2

    /**
     * Holds real users and ad rows together. A row whose adDetailInfoList is non-null is drawn as
     * TYPE_AD_CYCLE, and every other row is drawn as a person.
     */
    private val peopleList: MutableList<PTRPC2.NearUserInfo> = ArrayList() //人 附近数据
    /**
     * Gives the order and the distance of each nearby group. Rows are bound by index into this
     * list, and each row's chat is looked up in groupList by peer id.
     */
    private val peerList: MutableList<PTRPC2.PT_peerLocated> = ArrayList() //群列表
    /**
     * Chats that came with the last group update. It is replaced together with peerList, so that
     * findGroupByChatId can resolve every listed peer.
     */
    private val groupList: MutableList<TLRPC.Chat> = ArrayList()

    /**
     * Ad rows that addNearbyAds puts, in their original order, at the front of peopleList each
     * time people load.
     */
    private val nearbyAdItemList = ArrayList<PTRPC2.NearUserInfo>()
    /**
     * Backs TopAdAdapter. When adEnabled is true, index 0 is rendered as the club entry and is not
     * reported as an ad impression.
     */
    private val adList: MutableList<AdDetailInfo> = ArrayList()
    /**
     * Each bound country label is added here. The emojiLoaded handler invalidates all of them, and
     * onFragmentDestroy clears the list to drop the view references.
     */
    private var locationTextViews = ArrayList<TextView>() //国籍需要刷新国旗
    /**
     * Makes the impression report (event type 1) for the ads in nearbyAdItemList happen at most
     * once per fragment, even though people load many times.
     */
    private var adsAdded = false
    /**
     * Makes the first ad-load callback the only one that reports impressions (event type 1) for
     * the top strip.
     */
    private var adsReady = false

    /**
     * Read from isVclubEnabled. It decides whether slot 0 of adList is the club entry and whether
     * the placeholder and the raised header are added in createView.
     */
    private var adEnabled: Boolean = false

    private var tabBar: NearbyTabBar? = null
    private var popupMenu: BottomSheet? = null
    /**
     * Built on the first showFilterMenu and reused afterwards. Only the BottomSheet around it,
     * popupMenu, is created anew each time.
     */
    private var filterMenu: GreetActionSheet? = null
    /**
     * Built once on the first showClearLocationMenu and reused afterwards, in the same way as
     * filterMenu.
     */
    private var clearMenu: GreetActionSheet? = null
    /**
     * A new dialog is made on each showLoadingDialog. dismissLoadingDialog only reaches the latest
     * one.
     */
    var loadingDialog: AlertDialog2? = null

    /**
     * Becomes true from the stored isNearbyUsed flag or when the start button is pressed. It gates
     * the top buttons, the people adapter and the location loading that empty cells perform.
     */
    private var started = false

    /**
     * Read and set only by updateLocationSent, which sends the upload at most once per fragment.
     */
    var locationSent = false

    /**
     * Recomputed by checkLocationAccess. It is true only when the GPS provider is on and both
     * location permissions are granted.
     */
    var locationGranted = false //定位权限
    /**
     * Chooses which adapter updateListLayout installs. It also chooses whether loadLastLocation
     * asks for people or sends the group location request.
     */
    var peopleTab: Boolean = true
    /**
     * Stored with setNearbyListEnabled. When true, updateListLayout gives the people tab the
     * linear layout.
     */
    var gridMode: Boolean = true //人列表样式
    /**
     * Stays true until the first nearbyPeopleLoaded event. While true, the linear layout is
     * forced, the layout toggle is ignored and the people empty cell triggers location loading.
     */
    var firstLoad: Boolean = true
    /**
     * Cleared by the nearbyGroupsLoaded event. After that, the group empty cell shows its no-group
     * text instead of loading the location.
     */
    var groupLoaded: Boolean = true //群是否尚未加载

    /**
     * Reads the stored preferences before any view exists, then registers for every event that
     * didReceivedNotification handles. Each observer added here must have a matching removal in
     * onFragmentDestroy.
     */
    override fun onFragmentCreate(): Boolean {
        started = getNearbyController().isNearbyUsed()
        gridMode = getNearbyController().isNearbyListEnabled()
        adEnabled = getNearbyController().isVclubEnabled()
        getNotificationCenter().addObserver(this, NotificationCenter.nearbyUpdated)
        getNotificationCenter().addObserver(this, NotificationCenter.nearbyPeopleLoaded)
        getNotificationCenter().addObserver(this, NotificationCenter.myLocationCleared)
        getNotificationCenter().addObserver(this, NotificationCenter.greetInfoUpdated)
        getNotificationCenter().addObserver(this, NotificationCenter.greetSettingsChanged)
        getNotificationCenter().addObserver(this, NotificationCenter.greetReceived)
        getNotificationCenter().addObserver(this, NotificationCenter.greetReplied)
        getNotificationCenter().addObserver(this, NotificationCenter.nearbyGroupsLoaded)
        getNotificationCenter().addObserver(this, NotificationCenter.chatsUpdated)
        getNotificationCenter().addObserver(this, NotificationCenter.chatInfoLoaded)
        getNotificationCenter().addObserver(this, NotificationCenter.adIdLoaded)
        // emojiLoaded comes from the global center, while all the other events come from the
        // current account's center. The removal must use the same center for each event.
        getGlobalNotificationCenter().addObserver(this, NotificationCenter.emojiLoaded)

        // enterTime is stamped here and paired with leaveTime in onFragmentDestroy for the
        // page-stay log.
        filterType = getNearbyController().getSexPreference()
        enterTime = System.currentTimeMillis()
        return true
    }

    /**
     * Stops the loading animation, removes the same observers in the same two centers as
     * onFragmentCreate, logs the stay time and drops the country label references.
     */
    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        loadingView?.cancelAnimation()
        getNotificationCenter().removeObserver(this, NotificationCenter.nearbyUpdated)
        getNotificationCenter().removeObserver(this, NotificationCenter.nearbyPeopleLoaded)
        getNotificationCenter().removeObserver(this, NotificationCenter.myLocationCleared)
        getNotificationCenter().removeObserver(this, NotificationCenter.greetInfoUpdated)
        getNotificationCenter().removeObserver(this, NotificationCenter.greetSettingsChanged)
        getNotificationCenter().removeObserver(this, NotificationCenter.greetReceived)
        getNotificationCenter().removeObserver(this, NotificationCenter.greetReplied)
        getNotificationCenter().removeObserver(this, NotificationCenter.nearbyGroupsLoaded)
        getNotificationCenter().removeObserver(this, NotificationCenter.chatsUpdated)
        getNotificationCenter().removeObserver(this, NotificationCenter.chatInfoLoaded)
        getNotificationCenter().removeObserver(this, NotificationCenter.adIdLoaded)
        getGlobalNotificationCenter().removeObserver(this, NotificationCenter.emojiLoaded)
        leaveTime = System.currentTimeMillis()
        StatLogger.logPageStay(6, enterTime, leaveTime)
        locationTextViews.clear()
    }

    /**
     * Builds the whole screen. initTabBar and initTopBar must run before updateListLayout, because
     * that method casts the first child of listButton to ImageView. The action bar is added to the
     * root last, so it sits above the inflated content.
     */
    override fun createView(context: Context): View {
        this.context = context
        initPageStat(context, "nearBy")

        // With true, this may show the GPS dialog and request permissions at once. The result is
        // stored before any adapter binds its empty cell.
        locationGranted = checkLocationAccess(true)
        filterType = getNearbyController().getSexPreference()

        // Starts loading the ad channels. The resulting adIdLoaded event leads to handleNearbyAd.
        getAdManager().loadAdChannels()
        // The action bar is kept out of the base container and added to this FrameLayout later, so
        // the header background can sit under it.
        actionBar.setAddToContainer(false)
        actionBar.setCastShadows(false)
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setItemsColor(Theme.getColor(Theme.key_actionBarItems), false)
        actionBar.setBackgroundColor(Theme.getColor(Theme.key_actionBarBackground))
        initTabBar()
        initTopBar(context)

        fragmentView = FrameLayout(context)
        val layout = fragmentView as FrameLayout
        val view = View.inflate(context, R.layout.activity_nearby_people, null)
        layout.addView(view, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT))
        // Consumes any touch that no child handles, so the touch does not pass through to whatever
        // lies beneath the fragment.
        view.setOnTouchListener { _, _ -> true }
        view.setBackgroundColor(Theme.getColor("key_greeter_nearbypeo_loadbg"))
        // Must run before the banner is used, because it finds greetNotifyView inside the refresh
        // layout.
        initRefreshLayout(view, context)
        listView = view.findViewById(R.id.listView)
        topAdList = view.findViewById(R.id.rcy_ad)
        firstLoadLayout = view.findViewById(R.id.first_load)
        bgLayout = view.findViewById(R.id.ll_bg_nearby)
        bgLayout?.setBackgroundResource(if (Theme.isDarkTheme()) R.drawable.bg_nearby_night else R.drawable.bg_nearby_day)
        bgLayout?.layoutParams?.height = AndroidUtilities.dp(66f) + AndroidUtilities.statusBarHeight
        peopleAdapter = PeopleAdapter()
        groupAdapter = GroupListAdapter()
        // Installs the first layout manager and adapter. On a first visit this is the linear
        // manager, because firstLoad is still true.
        updateListLayout()

        // Empties adList so that the club placeholder check below starts from a known state.
        adList.clear()

        topAdAdapter = TopAdAdapter()
        topAdList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        topAdList.adapter = topAdAdapter
        // On ACTION_DOWN, asks the parent not to intercept, so a horizontal swipe in the strip is
        // not taken by the vertical container. It releases that request on up or cancel. Returning
        // false lets the strip handle the touch itself.
        topAdList.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                when (e.action) {
                    MotionEvent.ACTION_DOWN -> topAdList.parent.requestDisallowInterceptTouchEvent(true)
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> topAdList.parent.requestDisallowInterceptTouchEvent(false)
                }
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        })

        // With the club enabled, the header is raised to 186dp plus the status bar. An all-empty
        // AdDetailInfo then fills slot 0, which TopAdAdapter renders as view type 1; that bind
        // only sets a click listener and reads none of the item's fields.
        if (adList.isEmpty() && adEnabled) {
            bgLayout?.layoutParams?.height = AndroidUtilities.dp(186f) + AndroidUtilities.statusBarHeight
            // 占位项，作为俱乐部入口
            adList.add(0, AdDetailInfo("", listOf(0L), "", "", "", listOf(""), "", listOf(AdImageInfo("", 0, 0)), "", "", "", 0, 0))
            topAdAdapter?.notifyDataSetChanged()
        }

        // The first-use screen: loading animation, tip text and start button, stacked vertically
        // and scrollable.
        scrollView = ScrollView(context)
        val verticalLayout = LinearLayout(context)
        verticalLayout.orientation = LinearLayout.VERTICAL
        // Gravity value 1 is Gravity.CENTER_HORIZONTAL.
        verticalLayout.gravity = 1
        loadingView = LottieAnimationView(context)
        loadingView?.repeatCount = ValueAnimator.INFINITE
        loadingView?.run {
            // Picks the night or the day animation asset to match the current theme.
            val assetName = if (Theme.isDarkTheme()) "json/anim/people_nearby_loading_140_night.json" else "json/anim/people_nearby_loading_140.json"
            setComposition(LottieCompositionFactory.fromAssetSync(context, assetName).value!!)
        }
        verticalLayout.addView(loadingView, LayoutHelper.createLinearMargins(100, 100, 0f, 60f, 0f, 0f))

        val lableView = MomentTextView(context)
        lableView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        lableView.setTextColor(Theme.getColor("key_greeter_location_tipcolor"))
        lableView.text = LocaleController.getString("nearbyLocationTip", R.string.nearbyLocationTip)
        verticalLayout.addView(lableView, LayoutHelper.createLinearMargins(300, LayoutHelper.WRAP_CONTENT, 0f, 60f, 0f, 0f))
        val loginButton = TextView(context)
        loginButton.text = LocaleController.getString("nearbyStartView", R.string.nearbyStartView)
        loginButton.setTextColor(Theme.getColor("key_oauthLogin"))
        loginButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        // Stores the used flag, hides the first-use screen and shows the top buttons. It then
        // checks location access again, which may prompt, and installs the people adapter. The
        // notify that follows rebinds the empty cell, and with firstLoad and locationGranted both
        // true that bind calls loadLastLocation.
        loginButton.setOnClickListener {
            getNearbyController().setNearbyUsed(true)
            started = true
            updateFirstLoadVisibility()
            updateTabButtons()
            locationGranted = checkLocationAccess(true)
            updateListLayout()
            notifyCurrentAdapter()
        }
        val drawable = GradientDrawable()
        drawable.cornerRadius = AndroidUtilities.dp(5f).toFloat()
        drawable.setColor(Theme.getColor("key_greeter_userinfo_reply"))
        loginButton.background = drawable
        loginButton.gravity = Gravity.CENTER
        verticalLayout.addView(loginButton, LayoutHelper.createLinearMargins(300, 40, 0f, 60f, 0f, 0f))
        scrollView?.addView(verticalLayout)
        firstLoadLayout?.addView(scrollView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT))
        layout.addView(actionBar)
        updateFirstLoadVisibility()
        updateTabButtons()
        // Both createView paths reuse the adDecoration field, so the insets are attached only
        // once. The first item gets a 16dp left inset and every later item gets 4dp.
        if (adDecoration == null) {
            adDecoration = object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    if (topAdList.getChildAdapterPosition(view) == 0) {
                        outRect.set(AndroidUtilities.dp(16f), 0, 0, 0)
                    } else {
                        outRect.set(AndroidUtilities.dp(4f), 0, 0, 0)
                    }
                }
            }
            topAdList.addItemDecoration(adDecoration!!)
        }
        return fragmentView
    }

    /**
     * Replaces any earlier listener. A recycled holder therefore always acts for the position it
     * was last bound to. A null view is skipped.
     */
    private fun setClickAction(view: View?, eventHandler: () -> Unit) {
        view?.setOnClickListener { eventHandler() }
    }

    /**
     * position indexes peerList. The method does nothing when the chat is not in groupList or
     * ChatObject.canJoin rejects it. Otherwise it clears left on the local chat and redraws that
     * row before it sends the add-user request.
     */
    private fun joinGroup(position: Int) {
        val peer = peerList[position].peer
        val group = findGroupByChatId(getPeerId(peer))
        if (group != null && ChatObject.canJoin(group)) {
            group.left = false
            groupAdapter?.notifyItemChanged(position)
            getMessagesController().addUserToChat(group, group.id, getUserConfig().getCurrentUser(), null, null, 0, null, true, this, 0, 0L, 0L)
        }
    }

    /**
     * Placed between the age number and the years word. For example, an age of 25 becomes "25
     * years" in spaced locales and "25years" otherwise, with the word taken from the yearsOld
     * string.
     */
    private fun getNameSeparator(): String {
        return if (LocaleController.needSpaceBetweenWords) " " else ""
    }

    /**
     * The list and more buttons show only after the user has started and while the people tab is
     * selected.
     */
    private fun updateTabButtons() {
        val visible = started && peopleTab
        moreButton?.visibility = if (visible) View.VISIBLE else View.GONE
        listButton?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The first-use screen and its container are both visible exactly when started is false.
     */
    private fun updateFirstLoadVisibility() {
        scrollView?.visibility = if (started) View.GONE else View.VISIBLE
        firstLoadLayout?.visibility = if (started) View.GONE else View.VISIBLE
    }

    /**
     * Linear scan of groupList that returns the first chat with a matching id, or null.
     */
    private fun findGroupByChatId(chatId: Int): TLRPC.Chat? {
        for (chat in groupList) {
            if (chat.id == chatId) {
                return chat
            }
        }
        return null
    }

    /**
     * Returns null before context is set. Both callers hide the mark for gender 2 before calling,
     * so the else branch is reached only for values other than 0, 1 and 2.
     */
    private fun getGenderDrawable(sex: Int): Drawable? {
        val ctx = this.context
        return when (sex) {
            0 -> ctx?.getDrawable(R.drawable.icon_gender_male)
            1 -> ctx?.getDrawable(R.drawable.icon_gender_female)
            else -> {
                // 2：默认展示为男资料
                ctx?.getDrawable(R.drawable.icon_gender_male)
            }
        }
    }

    /**
     * Channels give channel_id and basic chats give chat_id. Any other peer type, or null, gives
     * 0.
     */
    private fun getPeerId(peer: TLRPC.PeerType?): Int {
        return when (peer) {
            is TLRPC.PeerChannel -> peer.channel_id
            is TLRPC.PeerChat -> peer.chat_id
            else -> 0
        }
    }

    /**
     * Returns false when the GPS provider is off or when any exception occurs. The alert is
     * asynchronous, so the false result comes back before the user answers. Its positive button
     * opens the location settings and its negative button closes this fragment.
     */
    private fun checkGpsEnabled(showAlert: Boolean): Boolean {
        try {
            val manager = ApplicationLoader.getAppContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                if (showAlert) {
                    val builder = AlertDialog2.AlertDialogBuilder(parentActivity)
                    builder.setTitle(LocaleController.getString("AppName", R.string.AppName))
                    builder.setMessage(LocaleController.getString("GpsDisabledAlert", R.string.GpsDisabledAlert))
                    builder.setPositiveButton(LocaleController.getString("ConnectingToProxyEnable", R.string.ConnectingToProxyEnable), DialogInterface.OnClickListener { _, _ ->
                        if (parentActivity == null) {
                            return@OnClickListener
                        }
                        try {
                            parentActivity!!.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                        } catch (ignored: Exception) {
                        }
                    })
                    builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), DialogInterface.OnClickListener { _, _ -> finishFragment() })
                    showDialog(builder.create())
                }
                return false
            }
        } catch (e: Exception) {
            FileLog.e(e)
            return false
        }
        return true
    }

    /**
     * Both checks are stored in vals before the && is evaluated, so the permission check runs even
     * when GPS is off. With showAlert true, the GPS dialog and the permission request can appear
     * together.
     */
    private fun checkLocationAccess(showAlert: Boolean): Boolean {
        val gpsEnabled = checkGpsEnabled(showAlert)
        val permissionMissing = ensureLocationPermission(showAlert)
        return gpsEnabled && !permissionMissing
    }

    /**
     * Returns true when at least one of the coarse and fine permissions is missing, and false when
     * both are granted. The request uses code 100, which onRequestPermissionsResultFragment
     * matches.
     */
    private fun ensureLocationPermission(requestPermission: Boolean): Boolean {
        val app = ApplicationLoader.getAppContext()
        val coarse = app.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)
        val fine = app.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
        val permissions = ArrayList<String>()
        if (coarse != PackageManager.PERMISSION_GRANTED) permissions.add(android.Manifest.permission.ACCESS_COARSE_LOCATION)
        if (fine != PackageManager.PERMISSION_GRANTED) permissions.add(android.Manifest.permission.ACCESS_FINE_LOCATION)
        if (permissions.isNotEmpty()) {
            if (requestPermission) {
                parentActivity!!.requestPermissions(permissions.toTypedArray(), 100)
            }
            return true
        }
        return false
    }

    /**
     * A new BottomSheet wraps the reused filterMenu on every call. The listener dismisses
     * popupMenu, which always points to the latest sheet. Rows 0 to 2 pick filter values 0 to 2,
     * row 3 opens the greeting list and row 4 opens the clear menu. Rows 5 and 6 only dismiss the
     * sheet.
     */
    fun showFilterMenu() {
        val ctx = this.context
        val builder = BottomSheet.ActionSheetBuilder(ctx, false)
        popupMenu = builder.create()
        if (filterMenu == null) {
            filterMenu = GreetActionSheet(ctx!!, arrayOf(
                    GreetActionSheet.ActionSheetItem(LocaleController.getString("onlyManNearby", R.string.onlyManNearby)),
                    GreetActionSheet.ActionSheetItem(LocaleController.getString("onlyMenNearby", R.string.onlyMenNearby)),
                    GreetActionSheet.ActionSheetItem(LocaleController.getString("nearbyAll", R.string.nearbyAll)),
                    GreetActionSheet.ActionSheetItem(LocaleController.getString("nearbyGreeter", R.string.nearbyGreeter)),
                    GreetActionSheet.ActionSheetItem(LocaleController.getString("ClearLocationAndExit", R.string.ClearLocationAndExit)),
                    GreetActionSheet.ActionSheetItem(""),
                    GreetActionSheet.ActionSheetItem(LocaleController.getString("Cancel", R.string.Cancel))
            ))
            filterMenu!!.setOnItemClickListener(object : GreetActionSheet.ActionSheetListener {
                override fun onItemClick(menu: View, which: Int, item: Int) {
                    popupMenu?.dismiss()
                    val location = lastLocation
                    // applyFilterType must run before filterType is overwritten, because it
                    // compares the new value with the old one to decide whether to store it. The
                    // whole branch is skipped while lastLocation is null, although the sheet is
                    // still dismissed.
                    if (which == 0) {
                        if (location != null) {
                            applyFilterType(0)
                            filterType = 0
                            showLoadingDialog()
                            getNearbyController().requestNearby(location, 0)
                        }
                    } else if (which == 1) {
                        if (location != null) {
                            applyFilterType(1)
                            filterType = 1
                            showLoadingDialog()
                            getNearbyController().requestNearby(location, 1)
                        }
                    } else if (which == 2) {
                        if (location != null) {
                            applyFilterType(2)
                            filterType = 2
                            showLoadingDialog()
                            getNearbyController().requestNearby(location, 2)
                        }
                    } else if (which == 3) {
                        // The greeting list opens whether or not a location is known.
                        presentFragment(NearbyGreetFragment())
                    } else if (which == 4) {
                        showClearLocationMenu()
                    }
                }
            })
        }
        builder.setCustomView(filterMenu)
        builder.setApplyTopPadding(false)
        builder.setApplyBottomPadding(false)
        showDialog(popupMenu)
    }

    /**
     * Row 0 is a grey tip that keeps the sheet open, row 1 asks to clear the location, and the
     * other rows only close the sheet. The outcome arrives later as the myLocationCleared event.
     */
    private fun showClearLocationMenu() {
        val ctx = this.context
        val builder = BottomSheet.ActionSheetBuilder(ctx, false)
        popupMenu = builder.create()
        if (clearMenu == null) {
            clearMenu = GreetActionSheet(ctx!!, arrayOf(
                    GreetActionSheet.ActionSheetItem(LocaleController.getString("clearLocationTip", R.string.clearLocationTip), Theme.getColor("moment_dateTextColor"), false),
                    GreetActionSheet.ActionSheetItem(LocaleController.getString("ClearLocationAndExit", R.string.ClearLocationAndExit), Color.RED),
                    GreetActionSheet.ActionSheetItem(""),
                    GreetActionSheet.ActionSheetItem(LocaleController.getString("Cancel", R.string.Cancel))
            ))
            clearMenu!!.setOnItemClickListener(object : GreetActionSheet.ActionSheetListener {
                override fun onItemClick(menu: View, which: Int, item: Int) {
                    // Tapping the tip row leaves the sheet open, so only the action rows close it.
                    if (which != 0) {
                        popupMenu?.dismiss()
                    }
                    if (which == 1) {
                        getNearbyController().requestClear()
                    }
                }
            })
        }
        builder.setCustomView(clearMenu)
        builder.setApplyTopPadding(false)
        builder.setApplyBottomPadding(false)
        showDialog(popupMenu)
    }

    /**
     * Sends the location upload only when start is false, nothing has been sent yet and a location
     * is known. locationSent is set before the request, so a second call never sends again.
     */
    private fun updateLocationSent(start: Boolean) {
        if (!start && !locationSent && lastLocation != null) {
            locationSent = true
            getNearbyController().sendUploadLocationRequest(lastLocation!!)
        }
    }

    /**
     * Restarts the first-use animation every time the fragment comes back to the front.
     */
    override fun onResume() {
        super.onResume()
        loadingView?.playAnimation()
        // The greetings that wait unread, for the banner.
        getNearbyController().refreshNearby()
    }

    /**
     * The loop leaves isOk true only when every result is granted. For example, [GRANTED, DENIED]
     * sets it to true and then back to false and stops. An empty array never enters the loop, so
     * it also shows the dialog.
     */
    override fun onRequestPermissionsResultFragment(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {
        super.onRequestPermissionsResultFragment(requestCode, permissions, grantResults)
        if (requestCode == 100 && grantResults != null) {
            var isOk = false
            for (res in grantResults) {
                if (res != PackageManager.PERMISSION_GRANTED) {
                    isOk = false
                    break
                }
                isOk = true
            }
            if (!isOk) {
                // The dialog cannot be cancelled, so the user must choose. The positive button
                // opens this app's details settings and the negative button closes the fragment.
                val builder = AlertDialog2.AlertDialogBuilder(parentActivity)
                builder.setTitle(LocaleController.getString("AuthorizedAccess", R.string.AuthorizedAccess))
                builder.setMessage(LocaleController.getString("nearbyPermissionTip", R.string.nearbyPermissionTip))
                builder.setPositiveButton(LocaleController.getString("ConnectingToProxyEnable", R.string.ConnectingToProxyEnable), DialogInterface.OnClickListener { _, _ ->
                    if (parentActivity == null) {
                        return@OnClickListener
                    }
                    try {
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        val uri = Uri.fromParts("package", parentActivity!!.packageName, null)
                        intent.data = uri
                        parentActivity!!.startActivity(intent)
                    } catch (ignored: Exception) {
                    }
                })
                builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), DialogInterface.OnClickListener { _, _ -> finishFragment() })
                val dialog = builder.create()
                dialog.setCancelable(false)
                dialog.setCanceledOnTouchOutside(false)
                dialog.show()
            } else {
                // Checks again without alerts and notifies the visible adapter. Its empty cell
                // rebinds and, now that locationGranted is true, loads the location.
                locationGranted = checkLocationAccess(false)
                notifyCurrentAdapter()
            }
        }
    }

    /**
     * Entry point for every event registered in onFragmentCreate. All list changes happen here,
     * followed by a notify on the adapter that is showing.
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any) {
        when (id) {
            // firstLoad becomes false even when the payload has an unexpected type. In that case
            // the old list is kept and an empty list shows the Nobody text. Because firstLoad is
            // now false, updateListLayout may switch the people tab to the grid.
            NotificationCenter.nearbyPeopleLoaded -> {
                Log.d(TAG, "NotificationCenter.getNearByPeople")
                dismissLoadingDialog()
                firstLoad = false
                stopPeopleEmptyAnimation()
                if (args[0] is PTRPC2.PT_nearfulluserinfos) {
                    val nearMsgUserInfos = args[0] as PTRPC2.PT_nearfulluserinfos
                    peopleList.clear()
                    peopleList.addAll(nearMsgUserInfos.user_near_info)
                    // Runs after the list is replaced, so the ad rows are added again to the fresh
                    // results each time.
                    addNearbyAds()
                    val info = getNearbyController().getUnreadNotify()
                    greetNotifyView?.setGreetInfo(info)
                }
                updateListLayout()
                notifyCurrentAdapter()
            }
            // Only the first update in the TL_updates payload is read, and it is cast to
            // PT_updatePeerLocated. peerList and groupList are replaced only when at least one
            // update exists, so an empty update leaves both lists as they were.
            NotificationCenter.nearbyGroupsLoaded -> {
                dismissLoadingDialog()
                // Once this is false, the group empty cell stops loading and shows the no-group
                // text.
                groupLoaded = false
                stopGroupEmptyAnimation()
                if (args[0] is TLRPC.TL_updates) {
                    val updates = args[0] as TLRPC.Updates
                    if (updates.updates.size > 0) {
                        val update = updates.updates[0] as PTRPC2.PT_updatePeerLocated
                        val peers = update.peers as ArrayList<PTRPC2.PT_peerLocated>
                        peerList.clear()
                        groupList.clear()
                        peerList.addAll(peers)
                        groupList.addAll(updates.chats)
                        FileLog.d("nearbygroup loaded")
                    }
                }
                Log.d(TAG, "NotificationCenter.getNearbyGroup")
                notifyCurrentAdapter()
            }
            // The clear result is confirmed with a dialog that cannot be cancelled, and its OK
            // button closes the fragment.
            NotificationCenter.myLocationCleared -> {
                if (args[0] is PTRPC2.LocationClearResult) {
                    val builder = AlertDialog2.AlertDialogBuilder(context)
                    builder.setMessage(LocaleController.getString("clearedMyLocation", R.string.clearedMyLocation))
                    builder.setTitle(LocaleController.getString("AppName", R.string.AppName))
                    builder.setNegativeButton(LocaleController.getString("OK", R.string.OK), DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                        finishFragment()
                    })
                    val alertDialog = builder.create()
                    alertDialog.setCanceledOnTouchOutside(false)
                    alertDialog.setCancelable(false)
                    alertDialog.show()
                }
            }
            // Refreshes the unread-greeting banner from the controller's current counts.
            NotificationCenter.greetInfoUpdated -> {
                val info = getNearbyController().getUnreadNotify()
                greetNotifyView?.setGreetInfo(info)
            }
            // Any greeting change asks for nearby people again, using the current filter, as long
            // as a location is known.
            NotificationCenter.greetSettingsChanged, NotificationCenter.greetReceived, NotificationCenter.greetReplied -> if (lastLocation != null) {
                getNearbyController().requestNearby(lastLocation!!, filterType)
            }
            // Chat changes resend the location request that the group tab relies on, again only
            // when a location is known.
            NotificationCenter.chatsUpdated, NotificationCenter.chatInfoLoaded -> if (lastLocation != null) {
                getNearbyController().sendUploadLocationRequest(lastLocation!!)
            }
            // The as? cast drops a payload that is not a String without handling it.
            NotificationCenter.adIdLoaded -> {
                val adId = args[0] as? String
                if (adId != null) handleNearbyAd(adId)
            }
            // Invalidates each bound country label, so text drawn before the emoji were loaded is
            // drawn again.
            NotificationCenter.emojiLoaded -> {
                val iterator = locationTextViews.iterator()
                while (iterator.hasNext()) {
                    val textView = iterator.next()
                    textView.invalidate()
                }
            }
        }
    }

    /**
     * Inserting from the last index down to 0, always at the front, keeps the original order. For
     * example, [A, B] is inserted as B and then A, which leaves A, B, then the people. With no
     * people, nothing is inserted, so the empty cell still shows.
     */
    private fun addNearbyAds() {
        if (peopleList.isNotEmpty()) {
            for (i in nearbyAdItemList.size - 1 downTo 0) {
                peopleList.add(0, nearbyAdItemList[i])
            }
            if (!adsAdded) {
                for (adItem in nearbyAdItemList) {
                    for (ad in adItem.adDetailInfoList) reportAdEvent(ad, 1)
                }
                adsAdded = true
            }
            peopleAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Null or empty ids return at once. In the callback, the nearby_top list replaces adList
     * through setAdData. The header is raised whenever adList is non-empty, including when it
     * holds only the club placeholder. The first callback also reports an impression for each top
     * ad.
     */
    private fun handleNearbyAd(adId: String?) {
        if (adId.isNullOrEmpty()) {
            return
        }
        getAdManager().loadAd(adId) { info ->
            if (info != null) {
                info.nearby_top?.let { list ->
                    topAdAdapter?.setAdData(list)
                }
            }
            if (adList.isNotEmpty()) {
                bgLayout?.layoutParams?.height = AndroidUtilities.dp(186f) + AndroidUtilities.statusBarHeight
                topAdAdapter?.notifyDataSetChanged()
            }
            if (!adsReady) {
                adsReady = true
                // When adEnabled is true, index 0 is skipped because it is shown as the club
                // entry. For example, [club, X, Y] reports only X and Y.
                adList.forEachIndexed { index, ad -> if (!adEnabled || index > 0) reportAdEvent(ad, 1) }
            }
        }
    }

    /**
     * Nothing is sent when the ad, its id or the ad manager is null. The event carries the session
     * id, the ad id, the event type (1 on show, 2 on click, 3 on close in this file), the client
     * user id, a timestamp and the NEARBY_AD ordinal.
     */
    private fun reportAdEvent(e: AdDetailInfo?, eventType: Int) {
        val adManager = getAdManager()
        if (e != null) {
            val id = e.id
            if (id != null && adManager != null) {
                adManager.reportEvent(AdEvent(adManager.getSessionId(), id, eventType, getUserConfig().getClientUserId(), AdEvent.timestamp(), AdManager.AdType.NEARBY_AD.ordinal))
            }
        }
    }

    /**
     * Only the adapter for the visible tab is notified. The other adapter is rebound when
     * updateListLayout sets it on listView again.
     */
    private fun notifyCurrentAdapter() {
        if (peopleTab) {
            peopleAdapter?.notifyDataSetChanged()
        } else {
            groupAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Does nothing when checkCanOpenChat refuses the chat id.
     */
    private fun openChat(chatId: Int) {
        val args = Bundle()
        args.putInt("chat_id", chatId)
        if (!getMessagesController().checkCanOpenChat(args, this)) {
            return
        }
        val fragment = ChatOpener.createChatFragment(getNotificationCenter(), NotificationCenter.closeChats, arrayOfNulls<Any>(0), args)
        presentFragment(fragment, false)
    }

    /**
     * Compares by identity, so it is false before the grid manager exists or while the linear
     * manager is attached.
     */
    private fun isGridLayout(): Boolean = listView.layoutManager === gridLayoutManager && gridLayoutManager != null

    private fun isListLayout(): Boolean = listView.layoutManager === linearLayoutManager && linearLayoutManager != null

    /**
     * Stores the new filter only when it differs from the current filterType. Callers must
     * therefore call this before they assign filterType.
     */
    private fun applyFilterType(type: Int) {
        if (filterType != type) {
            getNearbyController().setSexPreference(type)
        }
    }

    /**
     * Called from empty-cell binds, so every such bind while loading repeats the request. On the
     * people tab it uploads the geopoint and asks for people with the current filter. On the group
     * tab it sends the location request. With no known location it does nothing and the spinner
     * keeps running.
     */
    private fun loadLastLocation() {
        lastLocation = LocationController.getLastKnownLocation()
        FileLog.d("nearby-lastLocation " + " " + lastLocation)
        if (lastLocation == null) return
        if (peopleTab) {
            getNearbyController().sendUploadGeopoint(lastLocation!!)
            getNearbyController().requestNearby(lastLocation, filterType)
        } else {
            getNearbyController().sendUploadLocationRequest(lastLocation!!)
        }
    }

    /**
     * Syncs the toggle icon, the banner and the tab bar with peopleTab. It then picks the layout
     * manager and the spacing, and finally installs the adapter for the current tab.
     */
    private fun updateListLayout() {
        if (peopleTab) {
            // This cast assumes initTopBar has already built listButton with an ImageView as its
            // first child.
            val v = listButton?.getChildAt(0) as ImageView
            v.setImageResource(if (gridMode) R.drawable.btn_people_nearby_view_cube else R.drawable.btn_people_nearby_view_lists)
            // The banner is filled only after the first-use screen has been hidden.
            if (scrollView?.visibility == View.GONE) {
                val info = getNearbyController().getUnreadNotify()
                greetNotifyView?.setGreetInfo(info)
            }
            // The selection is updated only when it differs, so a switch made from the tab bar
            // itself does not redo the colours.
            if (tabBar?.peopleSelected != true) {
                tabBar?.peopleSelected = true
                tabBar?.updateSelection(true)
            }
        } else {
            greetNotifyView?.setGreetInfo(null)
            if (tabBar?.peopleSelected == true) {
                tabBar?.peopleSelected = false
                tabBar?.updateSelection(false)
            }
        }
        // gridMode 为 false 时人列表使用宫格布局
        if (gridMode || !peopleTab || firstLoad) {
            // This branch runs when gridMode is true, when the group tab is shown or before the
            // first load. For example, the people tab with firstLoad false and gridMode false goes
            // to the grid branch instead. The linear manager is replaced with a new instance
            // unless it is already attached.
            if (linearLayoutManager == null || listView.layoutManager != linearLayoutManager) {
                linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            }
            // Any exception from attaching is swallowed, so the previous manager stays in place.
            try {
                listView.layoutManager = linearLayoutManager
            } catch (ignored: Exception) {
            }
            if (gridDecoration != null) {
                listView.removeItemDecoration(gridDecoration!!)
            }
        } else {
            if (gridLayoutManager == null) {
                gridLayoutManager = GridLayoutManager(context, 2)
            }
            try {
                listView.layoutManager = gridLayoutManager
            } catch (ignored: Exception) {
            }
            // The spacing is built and added only the first time this branch finds gridDecoration
            // null.
            if (gridDecoration == null) {
                gridDecoration = object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                        // Even positions are in the left column and get a 10dp outer left edge.
                        // Odd positions are in the right column and get a 10dp right edge. The
                        // first two positions get a 10dp top edge and all others get the small
                        // divider. For example, position 3 gets divider left, divider top and 10dp
                        // right. Positions count ad rows as well.
                        val dividerPix = AndroidUtilities.dpRound(AndroidUtilities.designPx(2))
                        val edgePix = AndroidUtilities.dp(10f)
                        val position = listView.getChildAdapterPosition(view)
                        if (position % 2 == 0) {
                            if (position < 2) {
                                outRect.set(edgePix, edgePix, 0, 0)
                            } else {
                                outRect.set(edgePix, dividerPix, 0, 0)
                            }
                        } else {
                            if (position < 2) {
                                outRect.set(dividerPix, edgePix, edgePix, 0)
                            } else {
                                outRect.set(dividerPix, dividerPix, edgePix, 0)
                            }
                        }
                    }
                }
                listView.addItemDecoration(gridDecoration!!)
            }
        }
        // Before the user starts, the group adapter is installed even on the people tab, hidden
        // behind the first-use screen.
        if (peopleTab && started) {
            listButton?.visibility = View.VISIBLE
            moreButton?.visibility = View.VISIBLE
            listView.adapter = peopleAdapter
        } else {
            listButton?.visibility = View.GONE
            moreButton?.visibility = View.GONE
            listView.adapter = groupAdapter
        }
    }

    /**
     * Menu item 1 is the layout toggle and item 0 is the more menu. The click handler treats -1 as
     * the back button.
     */
    private fun initTopBar(context: Context) {
        val topMenu = actionBar.createMenu()
        listButton = LinearLayout(context)
        listButton?.orientation = LinearLayout.HORIZONTAL
        val listImage = ImageView(context)
        listImage.setImageResource(R.drawable.btn_people_nearby_view_lists)
        listButton?.addView(listImage, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT).apply { weight = 1f })
        topMenu.addItem(1, listButton)

        moreButton = LinearLayout(context)
        moreButton?.orientation = LinearLayout.HORIZONTAL
        val moreImage = ImageView(context)
        moreImage.setImageResource(R.drawable.btn_people_nearby_more)
        moreButton?.addView(moreImage, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT).apply { weight = 1f })
        topMenu.addItem(0, moreButton)

        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuOnItemClick() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                } else if (id == 0) {
                    showFilterMenu()
                } else if (id == 1) {
                    // The toggle does nothing before the first load or while peopleList is empty.
                    // Otherwise it flips gridMode, stores it and rebuilds the layout.
                    if (firstLoad) return
                    if (peopleList.size == 0) return
                    gridMode = !gridMode
                    getNearbyController().setNearbyListEnabled(gridMode)
                    updateListLayout()
                }
            }
        })
    }

    /**
     * Pull-to-refresh uses a 50-unit header with loading at the bottom turned off. The greeting
     * banner lives inside this layout, and a tap on it opens the greeting list.
     */
    private fun initRefreshLayout(view: View, context: Context) {
        refreshLayout = view.findViewById(R.id.refresh_layout)
        refreshLayout?.setEnableLoadMore(false) //刷新上拉
        refreshHeader = NearbyRefreshHeader(context)
        refreshLayout?.setHeaderHeight(50f)
        refreshLayout?.setRefreshHeader(refreshHeader!!)
        greetNotifyView = refreshLayout!!.findViewById(R.id.greeterNotifyView)
        greetNotifyView?.setOnClickListener { presentFragment(NearbyGreetFragment()) }
    }

    /**
     * Uses context!!, so it must run after createView has stored context. A tab change only
     * updates peopleTab and calls updateListLayout. It does not notify adapters itself.
     */
    private fun initTabBar() {
        tabBar = NearbyTabBar(context!!)
        actionBar?.addView(tabBar, LayoutHelper.createFrameMargins(LayoutHelper.WRAP_CONTENT, -2f, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0f, 0f, 0f, 11f))
        tabBar?.listener = object : TabSwitchListener {
            override fun onTabSwitched(isPeopleTab: Boolean) {
                peopleTab = isPeopleTab
                updateListLayout()
            }
        }
    }

    /**
     * The dialog cannot be dismissed by the user. It stays until a nearbyPeopleLoaded or
     * nearbyGroupsLoaded event calls dismissLoadingDialog.
     */
    fun showLoadingDialog() {
        loadingDialog = AlertDialog2(parentActivity, 1)
        loadingDialog?.setMessage(LocaleController.getString("Loading", R.string.Loading))
        loadingDialog?.setCanceledOnTouchOutside(false)
        loadingDialog?.setCancelable(false)
        loadingDialog?.show()
    }

    fun dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
    }

    /**
     * Both helpers do nothing until the matching adapter has created its empty cell.
     */
    private fun stopGroupEmptyAnimation() = groupEmptyCell?.stopLoading()

    private fun stopPeopleEmptyAnimation() = peopleEmptyCell?.stopLoading()

    /**
     * The only callback from NearbyTabBar to the fragment. It is fired only when the selection
     * actually changes.
     */
    interface TabSwitchListener {
        fun onTabSwitched(isPeopleTab: Boolean)
    }

    /**
     * Row shown when a list has no data. The animation is hidden until startLoading runs, and the
     * text is set by the adapters' bind code.
     */
    inner class EmptyCell(context: Context?) : LinearLayout(context) {
        var loadingAnimView: LottieAnimationView? = null
        var textView: TextView? = null

        init {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER
            loadingAnimView = LottieAnimationView(context)
            loadingAnimView?.repeatCount = ValueAnimator.INFINITE
            loadingAnimView?.run {
                val assetName = if (Theme.isDarkTheme()) "json/anim/people_nearby_loading_140_night.json" else "json/anim/people_nearby_loading_140.json"
                setComposition(LottieCompositionFactory.fromAssetSync(context, assetName).value!!)
            }
            loadingAnimView?.visibility = View.GONE
            addView(loadingAnimView, LayoutHelper.createLinear(40, 40))
            textView = MomentTextView(this@NearbyPeopleActivity.context)
            textView?.setTextColor(Theme.getColor("moment_dateTextColor"))
            textView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            textView?.gravity = Gravity.CENTER
            addView(textView, LayoutHelper.createLinearGravity(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER, 0, 0, 0, 0))
        }

        /**
         * The isAnimating check keeps repeated binds from restarting the animation. stopLoading
         * checks the opposite way, so it only acts on a running animation.
         */
        fun startLoading() {
            if (loadingAnimView != null && !loadingAnimView!!.isAnimating) {
                loadingAnimView?.visibility = View.VISIBLE
                loadingAnimView?.playAnimation()
            }
        }

        fun stopLoading() {
            if (loadingAnimView != null && loadingAnimView!!.isAnimating) {
                loadingAnimView?.cancelAnimation()
                loadingAnimView?.visibility = View.GONE
            }
        }
    }

    /**
     * Two pill-shaped labels. The 1dp padding leaves a ring in which onDraw's translucent rounded
     * fill shows around them.
     */
    inner class NearbyTabBar(context: Context) : LinearLayout(context) {
        var listener: TabSwitchListener? = null
        val borderPaint: Paint = Paint()
        var peopleSelected: Boolean = true
        var peopleLabel: TextView? = null
        var groupLabel: TextView? = null

        init {
            // Needed for a LinearLayout to call onDraw at all.
            setWillNotDraw(false)
            setPadding(AndroidUtilities.dp(1f), AndroidUtilities.dp(1f), AndroidUtilities.dp(1f), AndroidUtilities.dp(1f))
            orientation = HORIZONTAL
            borderPaint.style = Paint.Style.FILL
            borderPaint.color = Color.parseColor("#33ffffff")
            borderPaint.isAntiAlias = true
            borderPaint.strokeWidth = 1f

            peopleLabel = TextView(context)
            peopleLabel?.run {
                gravity = Gravity.CENTER
                text = LocaleController.getString("NearbyPeople", R.string.NearbyPeople)
                setPadding(AndroidUtilities.dp(12f), AndroidUtilities.dp(6f), AndroidUtilities.dp(12f), AndroidUtilities.dp(6f))
                paint?.isFakeBoldText = true
                setTextColor(Color.parseColor("#222222"))
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            }
            val radius = AndroidUtilities.dp(17f).toFloat()
            var drawable = GradientDrawable().apply {
                cornerRadii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
                setColor(Theme.getColor("key_nearbyTopSelect"))
            }
            // Both label backgrounds must stay GradientDrawable, because updateSelection casts
            // them back in order to recolour them.
            peopleLabel?.background = drawable
            addView(peopleLabel, LayoutHelper.createLinearGravity(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER, 1, 1, 0, 1))
            peopleLabel?.setOnClickListener { onPeopleClicked(it) }

            groupLabel = TextView(context)
            groupLabel?.run {
                gravity = Gravity.CENTER
                text = LocaleController.getString("NearbyGroup", R.string.NearbyGroup)
                setPadding(AndroidUtilities.dp(12f), AndroidUtilities.dp(6f), AndroidUtilities.dp(12f), AndroidUtilities.dp(6f))
                setTextColor(Color.parseColor("#FFFFFF"))
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            }
            drawable = GradientDrawable().apply {
                cornerRadii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
                setColor(Theme.getColor(Theme.key_actionBarBackground))
            }
            groupLabel?.background = drawable
            addView(groupLabel, LayoutHelper.createLinearGravity(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER, 5, 1, 1, 1))
            groupLabel?.setOnClickListener { onGroupClicked(it) }
        }

        /**
         * Acts only when the tab actually changes, then tells the fragment through the listener.
         */
        private fun onPeopleClicked(view: View) {
            if (!peopleSelected) {
                peopleSelected = true
                updateSelection(true)
                listener?.onTabSwitched(true)
            }
        }

        private fun onGroupClicked(view: View) {
            if (peopleSelected) {
                peopleSelected = false
                updateSelection(false)
                listener?.onTabSwitched(false)
            }
        }

        /**
         * The selected label gets bold dark text on the select colour. The other label gets a
         * light text colour that depends on the theme, on the action bar colour.
         */
        fun updateSelection(isPeople: Boolean) {
            peopleLabel?.paint?.isFakeBoldText = isPeople
            groupLabel?.paint?.isFakeBoldText = !isPeople
            peopleLabel?.setTextColor(if (isPeople) Color.parseColor("#222222") else if (Theme.isDarkTheme()) Color.parseColor("#DBDCE0") else Color.parseColor("#E5E8F1"))
            groupLabel?.setTextColor(if (isPeople) (if (Theme.isDarkTheme()) Color.parseColor("#DBDCE0") else Color.parseColor("#E5E8F1")) else Color.parseColor("#222222"))
            val peopleBg = peopleLabel?.background as GradientDrawable
            val groupBg = groupLabel?.background as GradientDrawable
            peopleBg.setColor(Theme.getColor(if (isPeople) "key_nearbyTopSelect" else Theme.key_actionBarBackground))
            groupBg.setColor(Theme.getColor(if (isPeople) Theme.key_actionBarBackground else "key_nearbyTopSelect"))
        }

        /**
         * The rounded fill covers the whole bar, and the children draw on top of it, so only the
         * padding ring and the gap between the labels show the fill.
         */
        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            val radius = AndroidUtilities.dp(17f).toFloat()
            canvas.drawRoundRect(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat(), radius, radius, borderPaint)
        }
    }

    inner class PeopleAdapter : RecyclerListView.SelectionAdapter() {
        private var adsVisible = false

        /**
         * Rows are clickable only when there are people or ads; the empty cell alone is not.
         */
        override fun isEnabled(holder: RecyclerView.ViewHolder?): Boolean = peopleList.size > 0

        /**
         * Empty data is ignored, so the current list is kept.
         */
        fun setPeopleData(data: ArrayList<PTRPC2.NearUserInfo>) {
            if (data.isNotEmpty()) {
                peopleList.clear()
                peopleList.addAll(data)
            }
        }

        /**
         * Always at least one row, so the empty cell can show when the list is empty.
         */
        override fun getItemCount(): Int = if (peopleList.size > 0) peopleList.size else 1

        override fun getItemViewType(position: Int): Int = when {
            peopleList.size > 0 -> if (peopleList[position].adDetailInfoList == null) TYPE_PERSON else TYPE_AD_CYCLE
            else -> TYPE_EMPTY
        }

        /**
         * The person view depends on the layout manager attached right now. When neither layout
         * matches, the holder is built around a null view. The empty cell is stored in
         * peopleEmptyCell and pushed 200dp down.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            var view: View? = null
            when (viewType) {
                TYPE_PERSON -> {
                    view = createPersonView()
                    view?.background = Theme.getSelectorDrawable(true)
                }
                TYPE_EMPTY -> {
                    peopleEmptyCell = EmptyCell(context)
                    return RecyclerListView.Holder(peopleEmptyCell!!.apply {
                        layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT).apply {
                            topMargin = AndroidUtilities.dp(200f)
                        }
                    })
                }
                TYPE_NO_MORE -> view = View.inflate(context, R.layout.cell_no_more, null).also {
                    it.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                }
                TYPE_AD_CYCLE -> return createAdViewHolder()
            }
            return NearbyItemHolder(view)
        }

        /**
         * Inflates the list row in the linear layout or builds a GridCell in the grid layout. It
         * returns null before either manager is attached, or when context is missing in grid mode.
         */
        private fun createPersonView(): View? {
            if (isListLayout()) {
                return View.inflate(context, R.layout.cell_nearby_people, null).apply {
                    setBackgroundColor(Theme.getColor("windowBackgroundWhite"))
                    layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                }
            } else if (isGridLayout()) {
                val ctx = context ?: return null
                val cell = GridCell(ctx)
                cell.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                return cell
            }
            return null
        }

        /**
         * Style 1 is passed for the list layout, 2 for the grid and 0 otherwise.
         */
        private fun createAdViewHolder(): RecyclerView.ViewHolder {
            val view = View.inflate(context, R.layout.layout_moment_ad_cycle, null)
            view.setBackgroundColor(Theme.getColor("windowBackgroundWhite"))
            val layoutStyle = if (isListLayout()) 1 else if (isGridLayout()) 2 else 0
            return AdCycleViewHolder(context, view, layoutStyle)
        }

        /**
         * Person rows are filled for whichever layout is attached. Empty rows choose between
         * loading, a location error and no results. Ad rows go to bindAdCell.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            when (holder.itemViewType) {
                TYPE_PERSON -> {
                    val nearInfo = peopleList[i]
                    val user = nearInfo.userFull.user
                    val url = UserObject.getUserPhoto(user, false)
                    avatarDrawable = AvatarDrawable().apply { setUserInfo(user) }
                    val name = UserObject.getUserName(user, true)
                    val distance = NearbyTextHelper.formatDistance(nearInfo.near_expansion.distance)
                    var country: String? = null
                    var birthDate: Long? = null
                    var gender = 2
                    // The profile is parsed from nearInfo.data.data as JSON. If parsing fails,
                    // gender stays 2 (mark hidden) and country and birthDate stay null. The inner
                    // try means a bad birth date alone does not lose the gender or the country.
                    try {
                        val profile = Gson().fromJson(nearInfo.data.data, GreetProfile::class.java)
                        gender = profile.gender
                        country = profile.country_short2
                        try { birthDate = profile.birth_date } catch (e: Exception) { e.printStackTrace() }
                    } catch (e: Exception) { e.printStackTrace() }
                    // This branch fills the shared cell_nearby_people row. Group rows use the same
                    // layout, so it resets the parts they change: the close icon and the left
                    // distance are hidden, the left block is shown and the title margin is set
                    // back to 7dp.
                    if (isListLayout()) {
                        avatarDrawable.setRoundRadius(AndroidUtilities.dp(15f))
                        (holder as NearbyItemHolder).run {
                            avatarView?.setImage(url, "48_48", avatarDrawable)
                            nameView?.text = name
                            sexMarkView?.visibility = View.GONE
                            if (gender == 2) {
                                sexMarkView?.visibility = View.GONE
                            } else {
                                sexMarkView?.visibility = View.VISIBLE
                                sexMarkView?.setImageDrawable(getGenderDrawable(gender))
                            }
                            distanceView?.text = distance
                            contactFlagView?.visibility = if (nearInfo.userFull.user.mutual_contact) View.VISIBLE else View.GONE
                            momentMarkView?.visibility = if (nearInfo.near_expansion.mom_visible) View.VISIBLE else View.GONE
                            val intro = nearInfo.userFull.about
                            if (intro.isNullOrEmpty()) {
                                aboutView?.visibility = View.GONE
                            } else {
                                aboutView?.visibility = View.VISIBLE
                                val signIntro = LocaleController.getString("ProfileSign", R.string.ProfileSign)
                                aboutView?.text = "$signIntro：$intro"
                            }
                            closeView?.visibility = View.GONE
                            distanceLeftView?.visibility = View.GONE
                            leftLayout?.visibility = View.VISIBLE
                            // Assumes titleLayout's parent is a FrameLayout in the inflated
                            // layout.
                            val titleParams = titleLayout?.layoutParams as FrameLayout.LayoutParams
                            titleParams.topMargin = AndroidUtilities.dp(7f)
                            titleLayout?.layoutParams = titleParams
                            countryView?.visibility = View.GONE
                            // The country label is registered in locationTextViews so that
                            // emojiLoaded can redraw it later.
                            if (country.isNullOrEmpty()) {
                                countryView?.visibility = View.GONE
                            } else {
                                countryView?.visibility = View.VISIBLE
                                countryView?.text = NearbyTextHelper.formatNationName(country, countryView?.paint?.fontMetricsInt)
                                countryView?.let { locationTextViews.add(it) }
                            }
                            // A birthDate of 0 is treated like null. Otherwise the value is taken
                            // as seconds for the age, while getConstellation receives the raw
                            // stored number.
                            if (null != birthDate && birthDate != 0L) {
                                ageView?.visibility = View.VISIBLE
                                val years = LocaleController.getString("yearsOld", R.string.yearsOld)
                                val date = Date(birthDate!! * 1000L)
                                ageView?.text = "${AgeUtils.getAge(date)}${getNameSeparator()}$years"
                                constellationView?.visibility = View.VISIBLE
                                constellationView?.text = AndroidUtilities.getConstellation(birthDate!!)
                            } else {
                                ageView?.visibility = View.GONE
                                constellationView?.visibility = View.GONE
                            }
                        }
                    } else if (isGridLayout()) {
                        // The grid cell uses a square avatar placeholder, a white location icon
                        // and its own margin adjustments instead of the list-row views.
                        avatarDrawable.setRoundRadius(AndroidUtilities.dp(40f))
                        (holder.itemView as GridCell).run {
                            avatarDrawable.setSquareStyle(true)
                            bindPhoto(url, avatarDrawable)
                            setNameText(name)
                            updateNameWidth(nearInfo.userFull.user.mutual_contact)
                            distanceView?.visibility = View.VISIBLE
                            setFlagIconDrawable(Theme.createTintedDrawable(this@NearbyPeopleActivity.context, R.drawable.icon_nearby_location, Color.WHITE))
                            if (gender == 2) {
                                genderView?.visibility = View.GONE
                            } else {
                                genderView?.visibility = View.VISIBLE
                                setGenderDrawable(getGenderDrawable(gender))
                            }
                            setDistanceText(distance)
                            adjustGenderMarginLarge()
                            adjustDistanceMargin()
                            countryView?.visibility = View.GONE
                            if (country.isNullOrEmpty()) {
                                countryView?.visibility = View.GONE
                            } else {
                                countryView?.visibility = View.VISIBLE
                                countryView?.text = NearbyTextHelper.formatNationName(country, countryView?.paint?.fontMetricsInt)
                                countryView?.let { locationTextViews.add(it) }
                            }
                            if (null != birthDate && birthDate != 0L) {
                                ageView?.visibility = View.VISIBLE
                                val years = LocaleController.getString("yearsOld", R.string.yearsOld)
                                val date = Date(birthDate!! * 1000L)
                                ageView?.text = "${AgeUtils.getAge(date)}${getNameSeparator()}$years"
                                birthDateView?.visibility = View.VISIBLE
                                birthDateView?.text = AndroidUtilities.getConstellation(birthDate!!)
                            } else {
                                ageView?.visibility = View.GONE
                                birthDateView?.visibility = View.GONE
                            }
                        }
                    }
                    // The user id is read from peopleList at click time, using the position i from
                    // this bind.
                    setClickAction(holder.itemView) {
                        val args = Bundle()
                        args.putInt("user_id", peopleList[i].userFull.user.id)
                        if (getMessagesController().checkCanOpenChat(args, this@NearbyPeopleActivity)) {
                            presentFragment(ChatOpener.createChatFragment(getNotificationCenter(), NotificationCenter.closeChats, arrayOfNulls<Any>(0), args), false)
                        }
                    }
                }
                // For example, firstLoad, locationGranted and started all true starts the location
                // load and the spinner. With started false, the spinner is stopped and no text is
                // set. Once firstLoad is false, the Nobody text shows.
                TYPE_EMPTY -> {
                    val emptyCell = holder.itemView as EmptyCell
                    if (firstLoad) {
                        if (locationGranted) {
                            if (started) {
                                loadLastLocation()
                                emptyCell.startLoading()
                            } else {
                                emptyCell.stopLoading()
                            }
                        } else {
                            emptyCell.stopLoading()
                            emptyCell.textView?.text = LocaleController.getString("GetLocationFailed", R.string.GetLocationFailed)
                        }
                    } else {
                        emptyCell.stopLoading()
                        emptyCell.textView?.text = LocaleController.getString("Nobody", R.string.Nobody)
                    }
                }
                TYPE_AD_CYCLE -> bindAdCell(holder, i)
            }
        }

        /**
         * Returns when the row has no ad list. Clicks open the ad, and closing an ad goes through
         * onAdDismissed with this bind's position.
         */
        private fun bindAdCell(holder: RecyclerView.ViewHolder, i: Int) {
            val adDetailInfo = peopleList[i]
            val adCycles = adDetailInfo.adDetailInfoList ?: return
            val adHolder = holder as? AdCycleViewHolder
            adHolder?.setAdList(adCycles)
            adHolder?.setOnAdClickListener { openAdDetail(it) }
            val controller = getAdManager()
            adHolder?.setOnAdCloseListener { onAdDismissed(adDetailInfo, i, controller, it) }
        }

        /**
         * Ads without an href do nothing. Otherwise, a mini-program launch is reported when the
         * link parses, the URL is opened and a click (event type 2) is reported.
         */
        private fun openAdDetail(e: AdDetailInfo?) {
            e?.href?.let { openMiniProgram(it); BrowserUtils.openUrl(context, it); reportAdEvent(e, 2) }
        }

        /**
         * With more than one ad, only that ad is removed and the row is redrawn. The last ad
         * removes the whole row, and the following rows are rebound so that their stored positions
         * shift down. In both cases the ad is closed with the manager and event type 3 is
         * reported.
         */
        private fun onAdDismissed(adDetailInfo: PTRPC2.NearUserInfo, position: Int, manager: AdManager?, e: AdDetailInfo) {
            if (adDetailInfo.adDetailInfoList.size > 1) {
                adDetailInfo.adDetailInfoList.remove(e)
                notifyItemChanged(position)
            } else {
                peopleList.removeAt(position)
                notifyItemRemoved(position)
                notifyItemRangeChanged(position, peopleList.size)
            }
            manager?.closeAd(getUserConfig().getClientUserId(), AdManager.AdType.NEARBY_AD, e.id)
            reportAdEvent(e, 3)
        }

        /**
         * Only links that MiniProgramUtils recognises and can parse report an app launch.
         */
        private fun openMiniProgram(url: String) {
            if (url.isNotEmpty() && MiniProgramUtils.isMiniProgramLink(url)) {
                val info = MiniProgramUtils.parseLink(url)
                info?.let { MiniProgramApi.reportAppLaunch(it.appId, 6) }
            }
        }
    }

    /**
     * Used by list rows, group rows and top ad items, each from a different layout. A view that a
     * layout lacks stays null and calls on it are skipped. The item view itself can be null when
     * an adapter had no layout for the view type.
     */
    inner class NearbyItemHolder(itemView: View?) : RecyclerListView.Holder(itemView) {
        var avatarView: BackupImageView? = null
        var nameView: TextView? = null
        var aboutView: TextView? = null
        var distanceView: TextView? = null
        var contactView: TextView? = null
        var closeView: ImageView? = null
        var ageView: TextView? = null
        var countryView: TextView? = null
        var constellationView: TextView? = null
        var distanceLeftView: TextView? = null
        var leftLayout: LinearLayout? = null
        var titleLayout: LinearLayout? = null
        var topAdView: BackupImageView? = null
        var topTextView: TextView? = null
        var viewPager: AdCycleViewPage? = null
        var contactFlagView: TextView? = null

        var sexMarkView: ImageView? = null
        var momentMarkView: ImageView? = null
        var addGroupView: TextView? = null

        init {
            avatarView = itemView?.findViewById(R.id.avatorView)
            nameView = itemView?.findViewById(R.id.nameView)
            aboutView = itemView?.findViewById(R.id.aboutView)
            distanceView = itemView?.findViewById(R.id.distanceView)
            contactView = itemView?.findViewById(R.id.contactView)
            closeView = itemView?.findViewById(R.id.adCloseView)

            ageView = itemView?.findViewById(R.id.tv_age)
            countryView = itemView?.findViewById(R.id.tv_country)
            constellationView = itemView?.findViewById(R.id.tv_constellation)

            distanceLeftView = itemView?.findViewById(R.id.distanceLeft)
            leftLayout = itemView?.findViewById(R.id.ll_left)
            titleLayout = itemView?.findViewById(R.id.ll_title)

            topAdView = itemView?.findViewById(R.id.img_top_ad)
            topTextView = itemView?.findViewById(R.id.tv_top_text)
            viewPager = itemView?.findViewById(R.id.viewPager)

            val dividerView: View? = itemView?.findViewById(R.id.dividerView)
            contactFlagView = itemView?.findViewById(R.id.contact_flag)

            sexMarkView = itemView?.findViewById(R.id.sexMark)
            momentMarkView = itemView?.findViewById(R.id.momentMark)
            addGroupView = itemView?.findViewById(R.id.addGroup)
            // These radii are set once here. The binds may set other values later.
            avatarView?.setRoundRadius(AndroidUtilities.dp(48f))
            topAdView?.setRoundRadius(AndroidUtilities.dp(10f))
            nameView?.setTextColor(Theme.getColor(Theme.key_nearbyNameText))
            aboutView?.setTextColor(Theme.getColor(Theme.key_nearbyGrayText))
            distanceView?.setTextColor(Theme.getColor(Theme.key_nearbyGrayText))
            distanceLeftView?.setTextColor(Theme.getColor(Theme.key_nearbyGrayText))
            contactView?.setTextColor(Theme.getColor(Theme.key_nearbyGrayText))
            contactFlagView?.setTextColor(Color.parseColor("#FF007EE5"))
            ageView?.setTextColor(Color.parseColor("#F7B500"))
            constellationView?.setTextColor(Color.parseColor("#6236FF"))
            dividerView?.setBackgroundColor(Theme.getColor("divider"))

            contactFlagView?.text = LocaleController.getString("contactFlag", R.string.contactFlag)
            val contactDrawable = GradientDrawable().apply {
                setColor(Color.parseColor("#C9E3FF"))
                cornerRadius = AndroidUtilities.dp(11f).toFloat()
            }
            contactFlagView?.background = contactDrawable

            val addGroupDrawable = GradientDrawable().apply {
                setColor(Theme.getColor("key_nearbyGroup_add"))
                cornerRadius = AndroidUtilities.dp(15f).toFloat()
            }
            addGroupView?.background = addGroupDrawable

            val ageDrawable = GradientDrawable().apply {
                setColor(Color.parseColor("#FFE49A"))
                cornerRadius = AndroidUtilities.dp(11f).toFloat()
            }
            ageView?.background = ageDrawable

            val constellationDrawable = GradientDrawable().apply {
                setColor(Color.parseColor("#DDD3FF"))
                cornerRadius = AndroidUtilities.dp(11f).toFloat()
            }
            constellationView?.background = constellationDrawable
        }
    }

    /**
     * Group rows reuse the TYPE_PERSON constant and the person row layout. The empty cell shows
     * when peerList is empty.
     */
    inner class GroupListAdapter : RecyclerListView.SelectionAdapter() {
        override fun isEnabled(holder: RecyclerView.ViewHolder?): Boolean = true

        override fun getItemCount(): Int = if (peerList.size > 0) peerList.size else 1

        /**
         * Only TYPE_PERSON and TYPE_EMPTY are ever returned here.
         */
        override fun getItemViewType(position: Int): Int = if (peerList.size > 0) TYPE_PERSON else TYPE_EMPTY

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            var view: View? = null
            when (viewType) {
                TYPE_PERSON -> {
                    view = View.inflate(context, R.layout.cell_nearby_people, null).apply {
                        setBackgroundColor(Theme.getColor("discoveryItemBackground"))
                        background = Theme.getSelectorDrawable(true)
                        layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                    }
                }
                TYPE_NO_MORE -> view = View.inflate(context, R.layout.cell_no_more, null).apply {
                    layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                }
                TYPE_EMPTY -> {
                    groupEmptyCell = EmptyCell(context)
                    return RecyclerListView.Holder(groupEmptyCell!!.apply {
                        layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT).apply {
                            topMargin = AndroidUtilities.dp(200f)
                        }
                    })
                }
                TYPE_AD_CYCLE -> view = View.inflate(context, R.layout.cell_nearby_people, null).apply {
                    setBackgroundColor(Theme.getColor("discoveryItemBackground"))
                    layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                }
            }
            return NearbyItemHolder(view)
        }

        /**
         * Rows whose chat is not found in groupList are left unfilled, but they still get the row
         * click listener.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            when (holder.itemViewType) {
                TYPE_PERSON -> {
                    val peerChannel = peerList[i]
                    val peerId = getPeerId(peerChannel.peer)
                    val chat = findGroupByChatId(peerId)
                    if (chat != null) {
                        val url = chat.photo.photo_small
                        avatarDrawable = AvatarDrawable().apply {
                            setChatInfo(chat)
                            setRoundRadius(AndroidUtilities.dp(15f))
                        }
                        val name = chat.title
                        // Combines the peer's distance with the chat's participant count into one
                        // line of text.
                        val distance = NearbyTextHelper.formatDistanceWithMembers(peerChannel.distance, chat.participants_count)
                        // setCompoundDrawables needs bounds, so the intrinsic size is set first.
                        val locationIcon = Theme.createTintedDrawable(context, R.drawable.icon_nearby_location_30, Color.parseColor("#ffBBBBBB"))
                        locationIcon.setBounds(0, 0, locationIcon.intrinsicWidth, locationIcon.intrinsicHeight)
                        (holder as NearbyItemHolder).run {
                            distanceLeftView?.compoundDrawablePadding = AndroidUtilities.dp(4f)
                            distanceLeftView?.setCompoundDrawables(locationIcon, null, null, null)
                            avatarView?.setImage(url, "48_48", avatarDrawable)
                            nameView?.text = name
                            distanceLeftView?.text = distance
                            sexMarkView?.visibility = View.GONE
                            distanceView?.visibility = View.GONE
                            leftLayout?.visibility = View.GONE
                            contactFlagView?.visibility = View.GONE
                            momentMarkView?.visibility = View.GONE
                            aboutView?.visibility = View.GONE
                            addGroupView?.visibility = View.VISIBLE
                            distanceLeftView?.visibility = View.VISIBLE

                            // Group rows put the title 12dp down, while person rows use 7dp in the
                            // same layout.
                            val layoutParams = titleLayout?.layoutParams as FrameLayout.LayoutParams
                            layoutParams.topMargin = AndroidUtilities.dp(12f)
                            titleLayout?.layoutParams = layoutParams

                            // Update group join status
                            val gd = addGroupView?.background as GradientDrawable
                            // Cast from the background set in NearbyItemHolder's init, which is a
                            // GradientDrawable. Chats that cannot be joined show the grey added
                            // state, and the others show Join.
                            if (!ChatObject.canJoin(chat)) {
                                addGroupView?.text = LocaleController.getString("AddedGroup", R.string.AddedGroup)
                                addGroupView?.setTextColor(Theme.getColor(Theme.key_nearbyGrayText))
                                gd.setColor(Theme.getColor("key_nearbyGroup_added"))
                            } else {
                                addGroupView?.text = LocaleController.getString("Join", R.string.Join)
                                addGroupView?.setTextColor(Theme.getColor(Theme.key_nearbyJoinText))
                                gd.setColor(Theme.getColor("key_nearbyGroup_add"))
                            }
                        }

                        // The join button goes straight to joinGroup, which checks
                        // ChatObject.canJoin itself.
                        setClickAction((holder as NearbyItemHolder).addGroupView) { joinGroup(i) }
                    }
                    // A chat marked left is joined. Every other case opens the chat, including
                    // peers whose chat is not in groupList.
                    setClickAction(holder.itemView) {
                        val peerId1 = getPeerId(peerList[i].peer)
                        val chat1 = findGroupByChatId(peerId1)
                        if (chat1 != null && chat1.left) {
                            joinGroup(i)
                        } else {
                            openChat(peerId1)
                        }
                    }
                }
                // Follows the same rules as the people empty cell, but is keyed on groupLoaded and
                // shows the NoGroup text once groups have loaded.
                TYPE_EMPTY -> {
                    val emptyCell = holder.itemView as EmptyCell
                    if (groupLoaded) {
                        if (locationGranted) {
                            if (started) {
                                loadLastLocation()
                                emptyCell.startLoading()
                            } else {
                                emptyCell.stopLoading()
                            }
                        } else {
                            emptyCell.stopLoading()
                            emptyCell.textView?.text = LocaleController.getString("GetLocationFailed", R.string.GetLocationFailed)
                        }
                    } else {
                        emptyCell.stopLoading()
                        emptyCell.textView?.text = LocaleController.getString("NoGroup", R.string.NoGroup)
                    }
                }
            }
        }
    }

    /**
     * Nested but not inner, so it cannot read the fragment's state. The avatar fills the cell. A
     * bottom gradient sits under the white text, distance is at the top right, the name and
     * contact tag sit above an info row of country, gender, age and constellation, and a hidden
     * close button is at the top end.
     */
    class GridCell(context: Context) : FrameLayout(context) {
        lateinit var adCloseView: ImageView
        var flagIconView: ImageView? = null
        var photoLocation: TLRPC.FileLocation? = null
        var placeholderDrawable: AvatarDrawable? = null
        var avatarView: BackupImageView? = null
        var distanceView: TextView? = null
        var nameView: TextView? = null
        var contactFlagView: TextView? = null
        var countryView: TextView? = null
        var genderView: ImageView? = null
        var ageView: TextView? = null
        var birthDateView: TextView? = null

        init {
            addView(BackupImageView(context).apply { avatarView = this }, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT))

            val bottomScrim = FrameLayout(context)
            // The gradient goes from fully transparent at the top to black with 0x66 alpha at the
            // bottom.
            bottomScrim.background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(0x00ffffff, 0x66000000))
            addView(bottomScrim, LayoutHelper.createFrameGravity(LayoutHelper.MATCH_PARENT, AndroidUtilities.designPx(108), Gravity.BOTTOM))

            distanceView = TextView(context).apply {
                setTextColor(Color.WHITE)
                compoundDrawablePadding = AndroidUtilities.dp(4f)
                setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_nearby_location, 0, 0, 0)
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.designPx(24))
            }
            addView(distanceView, LayoutHelper.createFrameMargins(LayoutHelper.WRAP_CONTENT, -2f, Gravity.RIGHT, 0f, 5f, 5f, 0f))

            val textContainer = LinearLayout(context)
            textContainer.orientation = LinearLayout.HORIZONTAL
            textContainer.gravity = Gravity.CENTER_VERTICAL
            nameView = TextView(context).apply {
                setTextColor(Color.WHITE)
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.designPx(28))
                maxLines = 1
                maxEms = 11
                // 130dp is the width for contacts. updateNameWidth changes it on every grid bind.
                maxWidth = AndroidUtilities.dp(130f)
                setSingleLine()
                ellipsize = TextUtils.TruncateAt.END
                gravity = Gravity.LEFT
            }
            textContainer.addView(nameView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT))

            contactFlagView = TextView(context).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                setTextColor(Color.parseColor("#FF007EE5"))
                setPadding(AndroidUtilities.dp(4f), 0, AndroidUtilities.dp(4f), 0)
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.designPx(20))
                text = LocaleController.getString("contactFlag", R.string.contactFlag)
            }
            contactFlagView!!.background = GradientDrawable().apply {
                setColor(Color.parseColor("#C9E3FF"))
                cornerRadius = AndroidUtilities.dp(11f).toFloat()
            }
            textContainer.addView(contactFlagView, LayoutHelper.createLinearMargins(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 5f, 0f, 0f, 0f))
            contactFlagView?.visibility = View.GONE
            addView(textContainer, LayoutHelper.createFrameMargins(LayoutHelper.WRAP_CONTENT, -2f, Gravity.BOTTOM or Gravity.LEFT, 5f, 0f, 5f, 21f))

            val infoRow = LinearLayout(context)
            infoRow.orientation = LinearLayout.HORIZONTAL
            infoRow.gravity = Gravity.CENTER_VERTICAL
            addView(infoRow, LayoutHelper.createFrameMargins(LayoutHelper.WRAP_CONTENT, -2f, Gravity.BOTTOM or Gravity.LEFT, 5.5f, 0f, 5f, 4f))

            countryView = TextView(context).apply { setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f) }
            infoRow.addView(countryView, LayoutHelper.createFrameMargins(LayoutHelper.WRAP_CONTENT, -2f, Gravity.BOTTOM or Gravity.LEFT, 0f, 0f, 6f, 0f))
            // Starts hidden. The bind shows it only when the profile has a country.
            countryView?.visibility = View.GONE
            genderView = ImageView(context)
            infoRow.addView(genderView, LayoutHelper.createFrameMargins(14, 14f, Gravity.BOTTOM or Gravity.LEFT, 0f, 0f, 6f, 0f))

            ageView = TextView(context).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                setTextColor(Color.parseColor("#F7B500"))
                setPadding(AndroidUtilities.dp(4f), 0, AndroidUtilities.dp(4f), 0)
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.designPx(20))
                text = LocaleController.getString("contactFlag", R.string.contactFlag)
            }
            ageView!!.background = GradientDrawable().apply {
                setColor(Color.parseColor("#FFE49A"))
                cornerRadius = AndroidUtilities.dp(11f).toFloat()
            }
            infoRow.addView(ageView, LayoutHelper.createFrameMargins(LayoutHelper.WRAP_CONTENT, -2f, Gravity.BOTTOM or Gravity.LEFT, 0f, 0f, 6f, 0f))
            // Starts hidden. The bind sets its text and shows it only when a birth date exists.
            ageView?.visibility = View.GONE

            birthDateView = TextView(context).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                setTextColor(Color.parseColor("#FF6236FF"))
                setPadding(AndroidUtilities.dp(4f), 0, AndroidUtilities.dp(4f), 0)
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.designPx(20))
                text = LocaleController.getString("contactFlag", R.string.contactFlag)
            }
            birthDateView!!.background = GradientDrawable().apply {
                setColor(Color.parseColor("#DDD3FF"))
                cornerRadius = AndroidUtilities.dp(11f).toFloat()
            }
            infoRow.addView(birthDateView, LayoutHelper.createFrameMargins(LayoutHelper.WRAP_CONTENT, -2f, Gravity.BOTTOM or Gravity.LEFT, 0f, 0f, 6f, 0f))
            // Starts hidden. The bind puts the constellation text here only when a birth date
            // exists.
            birthDateView?.visibility = View.GONE

            initCloseView()
        }

        private fun initCloseView() {
            adCloseView = ImageView(getContext())
            adCloseView.visibility = View.GONE
            adCloseView.setImageResource(R.drawable.btn_ad_close_14)
            addView(adCloseView, LayoutHelper.createFrameMargins(LayoutHelper.WRAP_CONTENT, -2f, Gravity.TOP or Gravity.END, 0f, 6f, 6f, 0f))
        }

        fun setFlagIconDrawable(drawable: Drawable?) {
            if (drawable != null) flagIconView?.setImageDrawable(drawable)
        }

        /**
         * Contacts get a 130dp name limit and the visible contact tag. Others get 177dp and no
         * tag. For example, a non-contact's long name is cut with an ellipsis only after 177dp.
         */
        fun updateNameWidth(contact: Boolean) {
            if (contact) {
                nameView?.maxWidth = AndroidUtilities.dp(130f)
            } else {
                nameView?.maxWidth = AndroidUtilities.dp(177f)
            }
            contactFlagView?.visibility = if (contact) View.VISIBLE else View.GONE
        }

        /**
         * A null name leaves the previous text in place. The same holds for the distance and the
         * gender setters below.
         */
        fun setNameText(name: String?) {
            if (name != null) nameView?.text = name
        }

        fun setDistanceText(distance: String?) {
            if (distance != null) distanceView?.text = distance
        }

        fun setGenderDrawable(drawable: Drawable?) {
            if (drawable != null) genderView?.setImageDrawable(drawable)
        }

        fun adjustGenderMarginSmall() = adjustMargins(genderView, 5f, 0f, 0f, 8f)

        fun adjustNameMargin() = adjustMargins(nameView, 24f, 0f, 0f, 5f)
        fun adjustDistanceMargin() = adjustMargins(nameView, 5f, 0f, 6f, 22f)

        fun adjustGenderMarginLarge() = adjustMargins(genderView, 21f, 0f, 0f, 6f)

        /**
         * Works only when the view's params are FrameLayout.LayoutParams; otherwise nothing
         * changes. The margins are converted from dp before they are applied.
         */
        private fun adjustMargins(view: View?, left: Float, top: Float, right: Float, bottom: Float) {
            val params = view?.layoutParams as? FrameLayout.LayoutParams
            if (params != null) {
                params.setMargins(AndroidUtilities.dp(left), AndroidUtilities.dp(top), AndroidUtilities.dp(right), AndroidUtilities.dp(bottom))
                view.layoutParams = params
            }
        }

        fun setGenderResource(resId: Int) {
            if (context != null) genderView?.setImageResource(resId)
        }

        /**
         * super.onMeasure measures the children first. The avatar is then measured again with the
         * width spec on both axes, and the cell reports the width spec for both dimensions.
         */
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            // 宫格为正方形，高度取宽度
            avatarView?.measure(widthMeasureSpec, widthMeasureSpec)
            setMeasuredDimension(widthMeasureSpec, widthMeasureSpec)
        }

        /**
         * Keeps the file location and the placeholder on the cell, then loads the image with an
         * empty filter string.
         */
        fun bindPhoto(url: TLRPC.FileLocation?, av: AvatarDrawable) {
            photoLocation = url
            placeholderDrawable = av
            avatarView?.setImage(url, "", av)
        }
    }

    /**
     * Horizontal strip over adList. When adEnabled is true, position 0 is the club entry (type 1)
     * and every other position is an ad (type 2).
     */
    inner class TopAdAdapter : RecyclerListView.SelectionAdapter() {
        override fun isEnabled(holder: RecyclerView.ViewHolder?): Boolean = true

        /**
         * Empty data is ignored. With adEnabled, the first ad is duplicated to fill slot 0. For
         * example, [X, Y] becomes [X, X, Y], where position 0 shows the club entry and X and Y
         * show at positions 1 and 2.
         */
        fun setAdData(data: List<AdDetailInfo>) {
            if (data.isNotEmpty()) {
                adList.clear()
                adList.addAll(data)
                // 首项留给俱乐部入口
                if (adEnabled) adList.add(0, adList[0])
                notifyDataSetChanged()
            }
        }

        override fun getItemCount(): Int = adList.size

        override fun getItemViewType(position: Int): Int = if (adEnabled && position == 0) 1 else if (adList.size > 0) 2 else 0

        /**
         * Type 1 inflates the club layout, type 2 inflates the ad layout and any other type gets a
         * holder with no view.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType != 1) {
                val view = if (viewType == 2) View.inflate(context, R.layout.item_nearby_top_ad, null) else null
                return NearbyItemHolder(view)
            }
            return RecyclerListView.Holder(View.inflate(context, R.layout.item_nearby_top_club, null))
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            when (holder.itemViewType) {
                // Opening the club is posted to the UI thread with a 100ms delay.
                1 -> (holder as RecyclerListView.Holder).itemView.setOnClickListener {
                    AndroidUtilities.runOnUIThread({ TopClubLauncher.open(this@NearbyPeopleActivity) }, 100L)
                }
                // Loads the image with the 205_100 filter and hides the caption when the text is
                // empty. A click opens the href and reports event type 2, but only when the href
                // is non-empty.
                2 -> {
                    val holderRef = holder as NearbyItemHolder
                    val ad = adList[i]
                    holderRef.topAdView?.setRoundRadius(AndroidUtilities.dp(10f))
                    holderRef.topAdView?.setImageUrl(ad.image, "205_100", null)
                    val topText = ad.text
                    holderRef.topTextView?.visibility = if (topText.isNullOrEmpty()) View.GONE else View.VISIBLE
                    holderRef.topTextView?.text = ad.text
                    holderRef.itemView.setOnClickListener {
                        val href = ad.href
                        if (!href.isNullOrEmpty()) {
                            BrowserUtils.openUrl(context, ad.href)
                            reportAdEvent(ad, 2)
                        }
                    }
                }
            }
        }
    }

    /**
     * The view-type constants are shared by both list adapters. TopAdAdapter uses its own literal
     * types 1 and 2 instead.
     */
    companion object {
        private const val TAG = "NearbyPeopleActivity"
        private const val TYPE_PERSON = 0
        private const val TYPE_NO_MORE = 1
        private const val TYPE_EMPTY = 2
        private const val TYPE_AD_CYCLE = 3
    }
}
