/*
 * Shows a screen of on/off switches that decide which discovery entries are shown for the current
 * account. onFragmentCreate asks MessagesController2 to load discovery settings, then reads two
 * flags per entry from the account's preferences: a canEdit flag and a show flag. updateRowCount
 * gives a list position only to the editable entries. ListAdapter binds one switch row per
 * position and flips the matching show flag in memory on each tap. pushSettings sends all the show
 * flags to the server on resume and on pause; only after a reply without error are they written
 * back to preferences and discoverySettingsChanged posted, while an error shows a dialog instead.
 */
package org.welnovel.ui.ptactivities

import android.content.Context
import android.content.SharedPreferences
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.welnovel.app.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.MessagesController2
import org.welnovel.messenger.NotificationCenter
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.AlertDialog2
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.Switch
import org.welnovel.ui.components.common.RecyclerListView

/**
 * Fragment that keeps each discovery entry as a pair of flags: the canEdit flag decides whether
 * the entry gets a row at all, and the show flag holds the switch state that is sent to the server
 * and saved after success.
 */
class DiscoverySettingActivity : BaseFragment() {

    private var listView: RecyclerListView? = null
    private var adapter: ListAdapter? = null
    /**
     * Set in createView and read later by showErrorDialog and by the adapter when it builds row
     * views, so both need createView to have run first.
     */
    private var context: Context? = null
    private var tipView: TextView? = null

    private var showFansX = false

    /**
     * Account preferences read once in onFragmentCreate; every flag below defaults to false when
     * its key is absent.
     */
    private var prefs: SharedPreferences? = null
    /**
     * A single editor opened in onFragmentCreate and reused by every successful push, each batch
     * ending with apply.
     */
    private var prefsEditor: SharedPreferences.Editor? = null
    /**
     * The canEdit flags decide whether a row exists; the show flags hold the switch state the user
     * toggles.
     */
    private var canEditUserMoment = false
    private var showUserMoment = false
    private var canEditGameCenter = false
    private var showGameCenter = false
    private var canEditNearbyPeople = false
    private var showNearbyPeople = false
    private var canEditApplet = false
    private var showApplet = false
    private var canEditBotMall = false
    private var showBotMall = false
    private var canEditSticker = false
    private var showSticker = false
    private var canEditMarket = false
    private var showMarket = false
    private var canEditLiveStreaming: Boolean = false
    private var showLiveStreaming = false
    /**
     * Stored flag that canEditFansX also requires, so the fansX row appears only when both stored
     * keys are true.
     */
    private var fansXEnabled = false
    private var canEditFansX = false
    private var canEditStory = false
    private var showStory = false
    private var canEditScan = false
    private var showScan = false

    /**
     * Number of visible rows. Each row field below holds its list position, or -1 when the entry
     * has no row; -1 never equals an adapter position, so absent entries never match during
     * binding.
     */
    private var rowCount = 0
    private var momentsRow = -1
    private var fansXRow = -1
    private var liveRow = -1
    private var nearbyRow = -1
    private var gameCenterRow = -1
    private var storyRow = -1
    private var scanRow = -1
    private var appletRow = -1
    private var botMallRow = -1
    private var marketRow = -1
    private var stickerRow = -1

    // Only entries the user may edit get a row position.
    private fun updateRowCount() {
        // Positions are dealt out in this fixed order, and rowCount++ yields the old count, so the
        // first editable entry gets 0. Example: with only canEditUserMoment and canEditStory true,
        // momentsRow is 0, storyRow is 1, every other row field is -1, and rowCount ends at 2.
        rowCount = 0
        fansXRow = if (canEditFansX) rowCount++ else -1
        momentsRow = if (canEditUserMoment) rowCount++ else -1
        liveRow = if (canEditLiveStreaming) rowCount++ else -1
        gameCenterRow = -1
        gameCenterRow = if (canEditGameCenter) rowCount++ else -1
        storyRow = if (canEditStory) rowCount++ else -1
        scanRow = if (canEditScan) rowCount++ else -1
        nearbyRow = if (canEditNearbyPeople) rowCount++ else -1
        appletRow = if (canEditApplet) rowCount++ else -1
        botMallRow = if (canEditBotMall) rowCount++ else -1
        stickerRow = if (canEditSticker) rowCount++ else -1
        marketRow = if (canEditMarket) rowCount++ else -1
    }

    /**
     * Runs before createView, so every flag must be loaded here; updateRowCount and the adapter
     * read them later.
     */
    override fun onFragmentCreate(): Boolean {
        // Asks the controller to load discovery settings; the flags below are read straight from
        // preferences right after this call.
        MessagesController2.getInstance(currentAccount).loadDiscoverySettings()
        prefs = accountConfig.preferences
        prefsEditor = prefs?.edit()

        canEditUserMoment = prefs?.getBoolean("canEditUserMoment", false) ?: false
        showUserMoment = prefs?.getBoolean("showUserMoment", false) ?: false

        canEditGameCenter = prefs?.getBoolean("canEditGameCenter", false) ?: false
        showGameCenter = prefs?.getBoolean("showGameCenter", false) ?: false

        canEditNearbyPeople = prefs?.getBoolean("canEditNearbyPeople", false) ?: false
        showNearbyPeople = prefs?.getBoolean("showNearbyPeople", false) ?: false

        canEditApplet = prefs?.getBoolean("canEditApplet", false) ?: false
        showApplet = prefs?.getBoolean("showApplet", false) ?: false

        canEditBotMall = prefs?.getBoolean("canEditBotMall", false) ?: false
        showBotMall = prefs?.getBoolean("showBotMall", false) ?: false

        canEditSticker = prefs?.getBoolean("canEditSticker", false) ?: false
        showSticker = prefs?.getBoolean("showSticker", false) ?: false

        canEditMarket = prefs?.getBoolean("canEditMarket", false) ?: false
        showMarket = prefs?.getBoolean("showMarket", false) ?: false

        canEditLiveStreaming = prefs?.getBoolean("canEditLiveStreaming", false) ?: false
        showLiveStreaming = prefs?.getBoolean("showLiveStreaming", false) ?: false

        showFansX = prefs?.getBoolean("showFansX", false) ?: false
        fansXEnabled = prefs?.getBoolean("fansXEnabled", false) ?: false
        // Both the stored permission and fansXEnabled must be true; if either is false, the fansX
        // row is not shown.
        canEditFansX = (prefs?.getBoolean("canEditFansX", false) ?: false) && fansXEnabled

        canEditStory = prefs?.getBoolean("canEditStory", false) ?: false
        showStory = prefs?.getBoolean("showStory", false) ?: false

        canEditScan = prefs?.getBoolean("canEditScan", false) ?: false
        showScan = prefs?.getBoolean("showScan", false) ?: false

        return true
    }

    /**
     * Shows the server's error text with a single acknowledge button that has no action.
     */
    private fun showErrorDialog(message: String) {
        // No dialog is built once the fragment has no host activity, for example after it has been
        // closed.
        if (parentActivity == null) {
            return
        }
        val builder = AlertDialog2.Builder(context)
        builder.setPositiveButton(LocaleController.getString("GotIt", R.string.GotIt), null)
        builder.setMessage(message)
        showDialog(builder.create())
    }

    /**
     * Builds one request covering all eleven entries from the current show flags, including the
     * flags of entries that have no row, which go out as they were loaded. The request is sent
     * through the account's connection manager, and preferences stay unchanged until the reply is
     * handled.
     */
    private fun pushSettings() {
        val req = TLRPC.TL_updateDiscoverySettings()
        req.show_applet = !showApplet
        req.show_bot_mall = !showBotMall
        req.show_market = !showMarket
        req.show_game_center = !showGameCenter
        req.show_user_moment = !showUserMoment
        req.show_live_streaming = !showLiveStreaming
        req.show_nearby_people = !showNearbyPeople
        req.show_sticker = !showSticker
        req.show_fansx = !showFansX
        req.show_stories = !showStory
        req.show_scan = !showScan
        // The response object is ignored; only whether error is null decides the branch.
        connectionsManager.sendRequest(req) { response, error ->
            AndroidUtilities.runOnUIThread {
                // On failure nothing is stored, so preferences keep the last accepted values while
                // the in-memory flags keep the user's choice until the next push.
                if (error != null) {
                    showErrorDialog(error.text)
                } else {
                    // Writes the show fields as they are when the reply arrives, so a toggle made
                    // while the request was in flight is saved too, even though it was not part of
                    // the request.
                    prefsEditor?.putBoolean("showUserMoment", showUserMoment)
                    prefsEditor?.putBoolean("showGameCenter", showGameCenter)
                    prefsEditor?.putBoolean("showNearbyPeople", showNearbyPeople)
                    prefsEditor?.putBoolean("showApplet", showApplet)
                    prefsEditor?.putBoolean("showBotMall", showBotMall)
                    prefsEditor?.putBoolean("showSticker", showSticker)
                    prefsEditor?.putBoolean("showMarket", showMarket)
                    prefsEditor?.putBoolean("showLiveStreaming", showLiveStreaming)
                    prefsEditor?.putBoolean("showFansX", showFansX)
                    prefsEditor?.putBoolean("showStory", showStory)
                    prefsEditor?.putBoolean("showScan", showScan)
                    // apply commits the batch to the in-memory preferences at once and writes it
                    // to disk in the background.
                    prefsEditor?.apply()
                    // Tells listeners for this account that discovery settings changed, only after
                    // the server accepted the request.
                    NotificationCenter.getInstance(currentAccount)
                        .postNotificationName(NotificationCenter.discoverySettingsChanged)
                }
            }
        }
    }

    /**
     * Every resume also sends the current flags, so opening the screen pushes the loaded values
     * once before any toggle is made.
     */
    override fun onResume() {
        super.onResume()

        pushSettings()
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen sends the switches as they were left.
        pushSettings()
    }

    /**
     * Builds a frame that holds the switch list and a tip text pinned to the bottom; rows are
     * counted last, after the adapter is attached.
     */
    override fun createView(context: Context): View {
        this.context = context

        fragmentView = FrameLayout(context)
        val wrap = fragmentView as FrameLayout?
        actionBar.setTitle(LocaleController.getString("DiscoverySetting", R.string.DiscoverySetting))
        actionBar.setBackButtonImage(R.drawable.icon_nav_close)
        actionBar.setItemsColor(
            Theme2.getColor("actionBarDefaultIcon"),
            false
        )
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                // -1 is the id of the back button, which here shows a close icon and ends the
                // fragment.
                if (id == -1) {
                    finishFragment()
                }
            }
        })
        // Vertical, non-reversed list sized to its content inside the frame.
        listView = RecyclerListView(context, null, null)
        listView?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        wrap?.addView(
            listView,
            LayoutHelper.createFrame(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        tipView = TextView(context)
        tipView!!.textSize = 12f
        tipView?.setTextColor(Theme2.getColor(Theme2.key_tipText))
        tipView?.text = LocaleController.getString("DiscoverySettingTip", R.string.DiscoverySettingTip)
        // Centred horizontally at the bottom with a bottom margin of 16; as the later child of the
        // FrameLayout, it is drawn over the list wherever the two overlap.
        wrap?.addView(
            tipView,
            LayoutHelper.createFrame(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT.toFloat(),
                Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM,
                0f,
                0f,
                0f,
                16f
            )
        )

        listView?.adapter = ListAdapter().also { adapter = it }

        // Row fields must be set before the list's first layout calls getItemCount; until then
        // rowCount is still 0.
        updateRowCount()
        TLRPC.TL_updateDiscoverySettings()

        return fragmentView
    }

    /**
     * Maps each position to one entry by comparing it with the row fields, so it depends on
     * updateRowCount having run.
     */
    private inner class ListAdapter : RecyclerListView.SelectionAdapter() {

        /**
         * A holder with no adapter position gives null here and is not selectable; otherwise the
         * position must equal one of the row fields listed below.
         */
        override fun isEnabled(holder: RecyclerView.ViewHolder?): Boolean {
            val position = holder?.adapterPosition
            return position != null
                    && (position == momentsRow
                    || position == liveRow
                    || position == nearbyRow
                    || position == appletRow
                    || position == botMallRow
                    || position == stickerRow
                    || position == marketRow
                    || position == gameCenterRow
                    || position == fansXRow)
        }

        /**
         * Equals the number of editable entries counted by updateRowCount.
         */
        override fun getItemCount(): Int {
            return rowCount
        }

        /**
         * Every row uses the same item layout; the entry is chosen by matching the position
         * against the row fields in this chain's order, and the views are looked up again on every
         * bind.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val iconImg = holder.itemView?.findViewById<ImageView>(R.id.iconImg)
            val textName = holder.itemView?.findViewById<TextView>(R.id.textName)
            val checkBox = holder.itemView?.findViewById<Switch>(R.id.checkBox)
            val arrow = holder.itemView?.findViewById<ImageView>(R.id.arrowImg)
            val layoutDiscovery = holder.itemView?.findViewById<LinearLayout>(R.id.layout_discovery)
            val dividerView = holder.itemView?.findViewById<View>(R.id.dividerView)

            dividerView?.setBackgroundColor(Theme2.getColor("divider_global"))

            textName?.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"))
            // The arrow is hidden and the switch shown on every bind, so a recycled view does not
            // carry over another row's visibility.
            arrow?.visibility = View.GONE
            checkBox?.visibility = View.VISIBLE
            if (position == momentsRow) {
                iconImg?.setImageResource(R.drawable.icon_discover_moment)
                textName?.text = LocaleController.getString("Moments", R.string.Moments)
                checkBox?.setChecked(showUserMoment, false)
                // setOnClickListener replaces any listener left by an earlier bind of this
                // recycled view, so each tap toggles only the flag of the entry now shown.
                layoutDiscovery?.setOnClickListener {
                    // A tap flips only the in-memory flag and the switch; nothing is sent or saved
                    // until the next pause or resume calls pushSettings.
                    showUserMoment = !showUserMoment
                    checkBox?.setChecked(showUserMoment, true)
                }
            } else if (position == storyRow) {
                iconImg?.setImageResource(R.drawable.icon_discover_dynamic)
                textName?.text = LocaleController.getString("MyStory", R.string.MyStory)
                checkBox?.setChecked(showStory, false)
                layoutDiscovery?.setOnClickListener {
                    showStory = !showStory
                    checkBox?.setChecked(showStory, true)
                }
            } else if (position == liveRow) {
                iconImg?.setImageResource(R.drawable.icon_discover_gamevlog)
                textName?.text = LocaleController.getString("GirlLive", R.string.GirlLive)
                checkBox?.setChecked(showLiveStreaming, false)
                layoutDiscovery?.setOnClickListener {
                    showLiveStreaming = !showLiveStreaming
                    checkBox?.setChecked(showLiveStreaming, true)
                }
            } else if (position == gameCenterRow) {
                iconImg?.setImageResource(R.drawable.icon_discover_gamecenter)
                textName?.text = LocaleController.getString("GameCenter", R.string.GameCenter)
                checkBox?.setChecked(showGameCenter, false)
                layoutDiscovery?.setOnClickListener {
                    showGameCenter = !showGameCenter
                    checkBox?.setChecked(showGameCenter, true)
                }
            } else if (position == nearbyRow) {
                iconImg?.setImageResource(R.drawable.icon_discover_peoplenearby)
                textName?.text = LocaleController.getString("NearbyPeoples", R.string.NearbyPeoples)
                checkBox?.setChecked(showNearbyPeople, false)
                layoutDiscovery?.setOnClickListener {
                    showNearbyPeople = !showNearbyPeople
                    checkBox?.setChecked(showNearbyPeople, true)
                }
            } else if (position == appletRow) {
                iconImg?.setImageResource(R.drawable.icon_discover_applet)
                textName?.text = LocaleController.getString("MiniProgram", R.string.MiniProgram)
                checkBox?.setChecked(showApplet, false)
                layoutDiscovery?.setOnClickListener {
                    showApplet = !showApplet
                    checkBox?.setChecked(showApplet, true)
                }
            } else if (position == botMallRow) {
                iconImg?.setImageResource(R.drawable.icon_discover_robot)
                textName?.text = LocaleController.getString("RobotMall", R.string.RobotMall)
                checkBox?.setChecked(showBotMall, false)
                layoutDiscovery?.setOnClickListener {
                    showBotMall = !showBotMall
                    checkBox?.setChecked(showBotMall, true)
                }
            } else if (position == stickerRow) {
                iconImg?.setImageResource(R.drawable.icon_discover_stickers)
                textName?.text = LocaleController.getString("StickerStore", R.string.StickerStore)
                checkBox?.setChecked(showSticker, false)
                layoutDiscovery?.setOnClickListener {
                    showSticker = !showSticker
                    checkBox?.setChecked(showSticker, true)
                }
            } else if (position == marketRow) {
                iconImg?.setImageResource(R.drawable.icon_discover_app)
                textName?.text = LocaleController.getString("AppMarket", R.string.AppMarket)
                checkBox?.setChecked(showMarket, false)
                layoutDiscovery?.setOnClickListener {
                    showMarket = !showMarket
                    checkBox?.setChecked(showMarket, true)
                }
            } else if (position == fansXRow) {
                iconImg?.setImageResource(R.drawable.icon_discover_fans)
                textName?.text = LocaleController.getString("FansX", R.string.FansX)
                checkBox?.setChecked(showFansX, false)
                layoutDiscovery?.setOnClickListener {
                    showFansX = !showFansX
                    checkBox?.setChecked(showFansX, true)
                }
            } else if (position == scanRow) {
                iconImg?.setImageResource(R.drawable.icon_discover_scan)
                textName?.text = LocaleController.getString("Scan", R.string.Scan)
                checkBox?.setChecked(showScan, false)
                layoutDiscovery?.setOnClickListener {
                    showScan = !showScan
                    checkBox?.setChecked(showScan, true)
                }
            }
        }

        /**
         * Wraps the inflated item layout in a FrameLayout that spans the list's width and takes
         * the height of its content.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val layout = context?.let { FrameLayout(it) }
            // Passing the frame as root attaches the inflated views to it, so findViewById on the
            // holder's view reaches the ids used in onBindViewHolder.
            View.inflate(context, R.layout.item_discovery, layout)
            layout?.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The background colour comes from the theme and is set once for each created view,
            // not on each bind.
            layout?.setBackgroundColor(Theme2.getColor("global_item_background"))
            return RecyclerListView.Holder(layout)
        }

    }

}
