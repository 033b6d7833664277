/*
 * Shows a read-only list of figures taken from a TLRPC.ChannelExpansion for the chat id passed in
 * the fragment arguments. onFragmentCreate reads the id, subscribes to channelExpansionLoaded,
 * fixes the row positions and asks the MessagesController to load the data. createView builds the
 * action bar and a RecyclerListView backed by the inner adapter. While nothing has arrived, every
 * value cell is empty. When the notification comes in, didReceivedNotification stores the
 * expansion and rebinds the whole list. The observer added at creation is removed in
 * onFragmentDestroy.
 */
package org.welnovel.ui.chat

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.ActivityHelper
import org.welnovel.ui.Cells.TextSettingsCell
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.common.RecyclerListView

class GroupDataFragment(args: Bundle): BaseFragment(args), NotificationCenter.NotificationCenterDelegate {

    /**
     * Read from the "chat_id" argument and defaults to 0 when that key is absent; this is the only
     * id passed to loadChannelExpansion.
     */
    var chatId: Int = 0
    /**
     * Null until the first channelExpansionLoaded notification arrives; the adapter checks it on
     * every bind and shows "" while it is null.
     */
    var channelExpansion: TLRPC.ChannelExpansion? = null

    var listView: RecyclerListView? = null

    /**
     * Total number of list rows, written only by updateRowIndexes; the row fields below all start
     * at 0 and get distinct positions there.
     */
    var rowCount: Int = 0
    var membersRow = 0
    var adminsRow =0
    var sexRatioRow = 0
    var femaleCountRow = 0
    var averageAgeRow = 0
    var activityRow = 0
    var messageCountRow = 0
    var sendUserCountRow = 0

    override fun onFragmentCreate(): Boolean {
        chatId = arguments.getInt("chat_id", 0)
        // The observer is registered before the load is requested, so a result posted for that
        // request reaches didReceivedNotification.
        getNotificationCenter().addObserver(this, NotificationCenter.channelExpansionLoaded)
        // Must run before the list exists, because getItemCount and getItemViewType read these
        // positions; before this call every row field is 0.
        updateRowIndexes()
        getMessagesController().loadChannelExpansion(chatId)


        return true
    }

    override fun onFragmentDestroy() {
        getNotificationCenter().removeObserver(this, NotificationCenter.channelExpansionLoaded)
        super.onFragmentDestroy()
    }

    override fun createView(context: Context?): View {
        setupActionBar()
        // setupListView assigns fragmentView, which is returned on the next line, so it has to run
        // first; a null context throws here.
        setupListView(context!!)
        return fragmentView
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any) {
        if (id == NotificationCenter.channelExpansionLoaded) {
            // The first argument is cast to ChannelExpansion without a check, and any
            // channelExpansionLoaded notification replaces the stored value, whatever its chat.
            channelExpansion = args[0] as TLRPC.ChannelExpansion
            listView?.adapter?.notifyDataSetChanged()
        }
    }

    inner class GroupDataAdapter: RecyclerListView.SelectionAdapter(){
        /**
         * No row reacts to taps; the list is display only.
         */
        override fun isEnabled(holder: RecyclerView.ViewHolder?): Boolean {
            return false
        }

        override fun getItemCount(): Int {
            return rowCount
        }

        /**
         * activityRow is the only type-0 row (a plain TextView header); every other position,
         * including out-of-range ones, gets type 1.
         */
        override fun getItemViewType(position: Int): Int {
            return when(position){
                activityRow -> 0
                else -> 1
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view: View = when(viewType){
                0 -> {
                    val view = TextView(parent.context)
                    view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.adaptSize(28).toFloat())
                    val padding = AndroidUtilities.dp(20f)
                    view.setPadding(padding, 0, padding, 0)
                    view.gravity = Gravity.CENTER_VERTICAL
                    view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(49f))
                    view.setBackgroundColor(Theme2.getColor("discoveryBackground"))
                    view
                }
                1 -> {
                    val view = TextSettingsCell(parent.context)
                    view.setLeftPadding(AndroidUtilities.adaptSize(30))
                    view.setRightPadding(AndroidUtilities.adaptSize(30))
                    // This arrow is hidden again on every bind, so type-1 rows end up without one.
                    view.setShowArrow(true)
                    view.setCellHeight(AndroidUtilities.dp(49f))
                    view.setBackgroundColor(Theme2.getColor("discoveryItemBackground"))
                    view
                }
                else -> {
                    val view = View(parent.context)
                    view
                }
            }
            return RecyclerListView.Holder(view)
        }

        /**
         * Value rows use the "" fallback from each branch until channelExpansion is set; the
         * header row only gets its caption.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            val itemViewType = holder.itemViewType
            when(itemViewType){
                0 -> {
                    val textCell = holder.itemView as TextView
                    if (i == activityRow) {
                        textCell.text = LocaleController.getString("activtData", R.string.activtData)
                    }
                }
                1 -> {
                    val textCell = holder.itemView as TextSettingsCell
                    textCell.setShowArrow(false)

                    if(i == membersRow){
                        textCell.setTextAndValue(LocaleController.getString("groupMemberCount", R.string.groupMemberCount),
                                if (channelExpansion != null) channelExpansion!!.participants_count.toString() else "", true);
                    }else if(i == adminsRow){
                        textCell.setTextAndValue(LocaleController.getString("groupAdminsCount", R.string.groupAdminsCount),
                                if (channelExpansion != null) channelExpansion!!.admins_count.toString() else "", true);
                    }else if(i == sexRatioRow){
                        textCell.setTextAndValue(LocaleController.getString("sexRate", R.string.sexRate),
                                if (channelExpansion != null) channelExpansion!!.male_female_ratio else "", true);
                    }else if(i == femaleCountRow){
                        textCell.setTextAndValue(LocaleController.getString("femaleCount", R.string.femaleCount),
                                if (channelExpansion != null) channelExpansion!!.female_count.toString() else "", true);
                    }else if(i == averageAgeRow){
                        textCell.setTextAndValue(LocaleController.getString("averageAge", R.string.averageAge),
                                if (channelExpansion != null) channelExpansion!!.average_age.toString() else "", false);
                    }else if(i == messageCountRow){
                        textCell.setTextAndValue(LocaleController.getString("yesterdayMessageCount", R.string.yesterdayMessageCount),
                                if (channelExpansion != null) channelExpansion!!.message_count.toString() else "", true);
                    }else if(i == sendUserCountRow){
                        textCell.setTextAndValue(LocaleController.getString("yesterdaySendMessageUserCount", R.string.yesterdaySendMessageUserCount),
                                if (channelExpansion != null) channelExpansion!!.user_count.toString() else "", false);
                    }
                }
            }
        }

    }

    private fun setupActionBar() {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setTitle(LocaleController.getString("groupData", R.string.groupData))
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                // Item id -1 is the back button whose image is set above; it closes this fragment.
                if (id == -1) {
                    finishFragment()
                }
            }
        })
    }

    private fun setupListView(context: Context) {
        val frameLayout = FrameLayout(context)
        frameLayout.setBackgroundColor(Theme2.getColor("discoveryBackground"))
        fragmentView = frameLayout

        listView = RecyclerListView(context, null, null)

        // vertical list, not reversed
        ActivityHelper.setupLayoutManager(context, 1, false, listView)
        listView?.setAdapter(GroupDataAdapter())

        frameLayout.addView(listView, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, LayoutHelper.MATCH_PARENT))

    }

    // Row indexes continue from the current row count
    private fun updateRowIndexes() {
        // With rowCount 0 this gives members 0, admins 1, sex ratio 2, female count 3, average age
        // 4, activity header 5, message count 6, sender count 7, and rowCount 8.
        var i = rowCount
        membersRow = i++
        adminsRow = i++
        sexRatioRow = i++
        femaleCountRow = i++
        averageAgeRow = i++
        activityRow = i++
        messageCountRow = i++
        sendUserCountRow = i++
        rowCount = i++
    }



}
