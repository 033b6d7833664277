/*
 * Lets the user choose how far back chat messages sync: one of a fixed set of spans (no sync, 1,
 * 3, 7 or 30 days, all), or a custom start date picked in a date dialog. Bundle arguments seed the
 * selected type and timestamp, then initSyncItems builds the row list and the custom label. The
 * adapter draws the rows from selectedType and customLabel, and every click rewrites those fields
 * and redraws the list. The Done menu item hands selectedType and selectedTimestamp to the
 * delegate given to setCallback, then closes the screen, so setCallback has to be called before
 * Done is pressed for any result to arrive.
 */
package org.welnovel.ui.chat

import agent.TextBuilder
import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.messenger.client.R
import java.util.Calendar
import java.util.Date
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.ActionBarMenuItem
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.ActivityHelper
import org.welnovel.ui.Cells.ChooseItemCell
import org.welnovel.ui.Cells.TextSettingsCell
import org.welnovel.ui.components.DatePicker.DatePickerDialog
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.RequestDelegate
import org.welnovel.ui.components.common.RecyclerListView
import org.welnovel.ui.wallet.model.CurrencyItem2

/**
 * With a null Bundle the fields keep their defaults: the private-chat tip, selectedType 0 (equal
 * to TYPE_ALL) and no custom timestamp.
 */
class MsgSyncActivity(args: Bundle? = null) : BaseFragment() {

    private var recyclerView: RecyclerListView? = null
    private var doneItem: ActionBarMenuItem? = null
    /**
     * Stays null unless setCallback is called, and in that case Done only closes the screen.
     */
    private var callback: RequestDelegate? = null
    /* 年 */
    private var year = 0
    /* 月 */
    private var month = 0
    /* 日 */
    private var dayOfMonth = 0
    private var context: Context? = null
    private var pendingLayout = false
    private var attached = false
    private var tipView: TextView? = null
    private var adapter: SyncItemsAdapter? = null
    private var visible = true
    /**
     * Replaced during construction by buildSelectedLabel, so the "All" text only lasts until
     * initSyncItems runs.
     */
    private var selectedLabel: String = LocaleController.getString("All", R.string.All)
    /**
     * Each item stores its TYPE_ constant as a string in value, and that string is parsed back
     * with toInt. The order is significant, because the adapter treats the last item as the
     * custom-date row.
     */
    val syncItems = ArrayList<CurrencyItem2>()
    /**
     * Must differ from -1, which the action bar uses for the back button.
     */
    private val doneMenuId = 1
    /**
     * 自定义时间，展示的文本
     * */
    private var customLabel: String = ""
    /**
     * Chooses which of the three tip strings appears under the list; any other value leaves the
     * tip empty.
     */
    private var tipType = TIP_SHOW_FOR_PRIVATE
    /**
     * 记录当前选择的项
     * */
    private var selectedType: Int = 0
    /**
     * 自定义的时间戳
     * */
    private var selectedTimestamp: Long = 0L

    /**
     * The arguments are read before initSyncItems because that method relies on selectedType and
     * selectedTimestamp.
     */
    init {
        if (args != null) {
            this.tipType = args.getInt(TIP_SHOW_FOR_KEY, TIP_SHOW_FOR_PRIVATE)
            this.selectedType = args.getInt(SELECTED_TYPE_KEY, MsgSyncActivity.TYPE_ALL)
            this.selectedTimestamp = args.getLong(SELECTED_TIMESTAMP_KEY, 0L)
        }
        initSyncItems()
    }

    /**
     * year, month and dayOfMonth start at today and are only used as the date picker's initial
     * date. When a custom timestamp was passed in, they move to that date, so the dialog reopens
     * on the earlier choice.
     */
    private fun initSyncItems() {
        val calendar = Calendar.getInstance()
        val currentTime = System.currentTimeMillis()
        calendar.time = Date(currentTime)
        year = calendar.get(Calendar.YEAR)
        month = calendar.get(Calendar.MONTH)
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)

        val notSync = LocaleController.getString("NotSync", R.string.NotSync)
        syncItems.add(CurrencyItem2(notSync, "", TYPE_NOT_SYNC.toString()))

        val syncOneDay = LocaleController.getString("SyncOneDay", R.string.SyncOneDay)
        syncItems.add(CurrencyItem2(syncOneDay, "", TYPE_ONE_DAY.toString()))

        val syncThreeDays = LocaleController.getString("SyncThreeDays", R.string.SyncThreeDays)
        syncItems.add(CurrencyItem2(syncThreeDays, "", TYPE_THREE_DAYS.toString()))

        val syncSevenDays = LocaleController.getString("SyncSevenDays", R.string.SyncSevenDays)
        syncItems.add(CurrencyItem2(syncSevenDays, "", TYPE_SEVEN_DAYS.toString()))

        val syncThirtyDays = LocaleController.getString("SyncThirtyDays", R.string.SyncThirtyDays)
        syncItems.add(CurrencyItem2(syncThirtyDays, "", TYPE_THIRTY_DAYS.toString()))

        val all = LocaleController.getString("All", R.string.All)
        syncItems.add(CurrencyItem2(all, "", TYPE_ALL.toString()))

        val customize = LocaleController.getString("Customize", R.string.Customize)
        syncItems.add(CurrencyItem2(customize, "", TYPE_CUSTOMIZE.toString()))

        // Runs after the list is filled because buildSelectedLabel searches syncItems. With a
        // nonzero timestamp it also fills customLabel, so the custom row shows the date range
        // right away.
        selectedLabel = buildSelectedLabel(selectedType, selectedTimestamp)
        // A nonzero timestamp overrides whatever type was passed. For example, type 7 with a
        // timestamp still becomes TYPE_CUSTOMIZE.
        if (selectedTimestamp != 0L) {
            selectedType = TYPE_CUSTOMIZE
            calendar.time = Date(selectedTimestamp)
            year = calendar.get(Calendar.YEAR)
            month = calendar.get(Calendar.MONTH)
            dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
        }
    }

    /**
     * Choosing a fixed span throws away any earlier custom date, so Done then reports timestamp 0
     * together with the new type.
     */
    private fun clearSelectionAndRefresh() {
        customLabel = ""
        selectedTimestamp = 0
        adapter?.notifyDataSetChanged()
    }

    /**
     * Sets the dialog's initial date, and its earliest allowed date to one month before now. On
     * confirmation it stores the timestamp, switches to TYPE_CUSTOMIZE and builds a "date -
     * present" label for the custom row. Cancelling keeps the previous choice, and any exception
     * is printed and swallowed, so no dialog appears.
     */
    private fun showDatePicker() {
        try {
            val builder = DatePickerDialog.Builder(parentActivity)
            builder.setListener(object : DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(timestamp: Long) {
                        selectedTimestamp = timestamp
                        selectedType = TYPE_CUSTOMIZE
                        val timeMsg = LocaleController.getInstance().dateFormatter.format(Date(timestamp))
                        val endTime = LocaleController.getString("present", R.string.present)
                        val timeText = TextBuilder.newBuilder(timeMsg, " - ")
                            .append(endTime).toString()

                        customLabel = timeText
                        adapter?.notifyDataSetChanged()
                    }

                    override fun onDatesSelected(dates: IntArray) {}

                    override fun onCancel() {

                    }
                })
                .setYear(year)
                .setMonth(month)
                .setDayOfMonth(dayOfMonth)

            val calendar = Calendar.getInstance()
            val currentTime = System.currentTimeMillis()
            calendar.time = Date(currentTime)
            // Calendar clamps the day when it steps back a month, so on March 31 the minimum
            // becomes the last day of February, at the current time of day.
            calendar.add(Calendar.MONTH, -1)
            val minDate = calendar.time.time
            builder.setMinDate(minDate)

            val dialog = builder.create()
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun isSwipeBackEnabled(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
    }

    override fun createView(context: Context?): View {
        this.context = context
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setAllowOverlayTitle(true)
        actionBar.setTitle(LocaleController.getString("MsgSync", R.string.MsgSync))
        actionBar.refreshTitle()
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                // -1 is the back button's id, so it closes the screen without reporting a result.
                if (id == -1) {
                    finishFragment()
                } else if (id == doneMenuId) {
                    // The timestamp is 0 for every fixed span and holds the picked date only for
                    // TYPE_CUSTOMIZE.
                    if (callback != null) {
                        callback!!.run(selectedType, selectedTimestamp)
                    }
                    finishFragment()
                }
            }
        })
        doneItem = actionBar.createMenu().addTextItem(doneMenuId, LocaleController.getString("Done", R.string.Done), Theme2.getColor(Theme2.AdaptiveDialogActionColor))
        doneItem?.setExtraPadding(AndroidUtilities.dpInt(32))

        // Relies on the context passed to createView being non-null.
        fragmentView = FrameLayout(context!!)
        (fragmentView as FrameLayout).setBackgroundColor(Theme2.getColor("global_window_background"))

        adapter = SyncItemsAdapter(context)

        recyclerView = RecyclerListView(context, null, null)
        ActivityHelper.setupLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false, recyclerView)
        recyclerView!!.setVerticalScrollBarEnabled(false)
        recyclerView!!.setAdapter(adapter)
        // Clicks are routed by adapter position into onItemClick, which reads syncItems at that
        // same index.
        recyclerView!!.setOnItemClickListener { view, position -> this@MsgSyncActivity.onItemClick(view, position) }
        (fragmentView as FrameLayout).addView(recyclerView, LayoutHelper.createFrame(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT.toFloat(), Gravity.LEFT, 0f, 15f, 0f, 0f))

        tipView = TextView(context)
        tipView!!.visibility = View.GONE
        // The tip is built now but stays hidden until the list has been laid out, so it never
        // shows at the wrong spot.
        tipView!!.text = when (tipType) {
            TIP_SHOW_FOR_PRIVATE -> LocaleController.getString("SyncTips1", R.string.SyncTips1)
            TIP_SHOW_FOR_ROOM -> LocaleController.getString("SyncTips2", R.string.SyncTips2)
            TIP_SHOW_FOR_THIRD -> LocaleController.getString("SyncTips3", R.string.SyncTips3)
            else -> ""
        }
        tipView!!.setTextColor(Theme2.getColor(Theme2.key_windowBackgroundWhiteGrayText4))
        tipView!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        tipView!!.gravity = Gravity.LEFT
        (fragmentView as FrameLayout).addView(tipView, LayoutHelper.createFrame(FrameLayout.LayoutParams.MATCH_PARENT,
          FrameLayout.LayoutParams.WRAP_CONTENT.toFloat(), Gravity.LEFT, 20f, 0f, 10f, 0f))

        // Runs once, because it unregisters itself, after the list first gets its height. The
        // tip's top margin becomes the list height plus 20dp. Since the list starts 15dp down, the
        // visible gap between them is about 5dp. For example, at density 2 a 400px list gives a
        // 440px margin.
        recyclerView?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                recyclerView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                tipView?.visibility = View.VISIBLE
                val layoutParams = tipView?.layoutParams as FrameLayout.LayoutParams
                // place the tip right below the list
                layoutParams.topMargin = AndroidUtilities.dp(20f) + (recyclerView?.height ?: 0)

                fragmentView!!.requestLayout()
            }
        })

        return fragmentView
    }

    /**
     * Clicks that arrive while the fragment is detached from its activity are ignored.
     */
    private fun onItemClick(view: View, position: Int) {
        if (parentActivity == null || parentLayout == null) {
            return
        }

        selectedType = syncItems[position].value.toInt()
        clearSelectionAndRefresh()
    }

    /**
     * With a nonzero timestamp it returns the date-range label on the first loop pass whatever
     * value is, and also stores it in customLabel. Otherwise it returns the name of the item whose
     * type equals value. If no item matches, or the list is empty, it returns "".
     */
    fun buildSelectedLabel(value: Int, customizeTimestamp: Long): String {
        for (coinItem in syncItems) {
            if (customizeTimestamp != 0L) {
                val timeMsg = LocaleController.getInstance().dateFormatter.format(Date(customizeTimestamp))
                val endTime = LocaleController.getString("present", R.string.present)
                val timeTip = TextBuilder.newBuilder(timeMsg, " - ")
                    .append(endTime).toString()

                customLabel = timeTip
                return customLabel
            }

            if (coinItem.value.toInt() == value) {
                return coinItem.coin_name
            }
        }

        return ""
    }

    fun setCallback(callback: RequestDelegate) {
        this.callback = callback
    }

    inner class SyncItemsAdapter(private val context: Context) : RecyclerListView.SelectionAdapter() {

        override fun isEnabled(holder: RecyclerView.ViewHolder): Boolean {
            return true
        }

        override fun getItemCount(): Int {
            return syncItems.size
        }

        /**
         * Only the last position, the custom-date row, gets view type 1; every other row gets type
         * 0.
         */
        override fun getItemViewType(i: Int): Int {
            return if (i == syncItems.size - 1) {
                1
            } else 0
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): RecyclerView.ViewHolder {
            val view: View?
            when (type) {
                0 -> {
                    view = ChooseItemCell(context, false)
                    view.setBackgroundColor(Theme2.getColor("global_item_background"))
                }

                1 -> {
                    view = TextSettingsCell(context, false, true)
                    (view as TextSettingsCell).setLeftPadding(AndroidUtilities.dpInt(30))
                    view.setRightPadding(AndroidUtilities.dpInt(30))
                    view.setArrowVisible(true)
                    view.setCellHeight(AndroidUtilities.dp(49f))

                    // onBindViewHolder sets this text again through environmentCell, so the label
                    // stays current after later changes.
                    if (selectedType == TYPE_CUSTOMIZE) {
                        view.setTextAndValue(LocaleController.getString("Customize", R.string.Customize), customLabel, true)
                    }
                    view.setBackgroundColor(Theme2.getColor("global_item_background"))
                }

                else -> view = null
            }

            return RecyclerListView.Holder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            val type = holder.itemViewType

            when (type) {
                0 -> {
                    val cell = holder.itemView as ChooseItemCell
                    val item = syncItems[i]
                    cell.setText(item.coin_name)

                    // A row shows as selected only when its parsed type equals selectedType, so
                    // after a custom date is picked none of the fixed rows is marked.
                    val isSelected = item.value.toInt() ==  selectedType
                    cell.setSelected(isSelected)
                }

                1 -> environmentCell(holder)

                else -> {
                }
            }
        }

        /**
         * The value text is empty until a custom date has been chosen. The cell's own click
         * listener opens the date picker.
         */
        private fun environmentCell(holder: RecyclerView.ViewHolder) {
            val cell = holder.itemView as TextSettingsCell
            cell.setTextAndValue(LocaleController.getString("Customize", R.string.Customize), customLabel, true)
            cell.setOnClickListener(View.OnClickListener { view -> onCustomizeClick(view) })
        }

        private fun onCustomizeClick(view: View) {
            this@MsgSyncActivity.showDatePicker()
        }
    }

    companion object {

        const val TAG = "GroupMsgSyncActivity"
        /**
         * Bundle keys read in init. Callers set them to pass in the tip kind and the previous
         * selection.
         */
        const val TIP_SHOW_FOR_KEY = "tip_show_for"// 提示关键字
        const val SELECTED_TYPE_KEY = "selected_type"
        const val SELECTED_TIMESTAMP_KEY = "selected_timestamp"
        /**
         * 不同步
         * */
        const val TYPE_NOT_SYNC = -1// 不同步
        /**
         * The fixed-span constants equal their day counts. TYPE_ALL (0), TYPE_NOT_SYNC (-1) and
         * TYPE_CUSTOMIZE (-2) lie outside that range, so every value is distinct.
         */
        const val TYPE_ONE_DAY = 1
        const val TYPE_THREE_DAYS = 3
        const val TYPE_SEVEN_DAYS = 7
        const val TYPE_THIRTY_DAYS = 30
        /**
         * 全部
         * */
        const val TYPE_ALL = 0// 全部
        const val TYPE_CUSTOMIZE = -2// 自定义
        /**
         * 私聊
         * */
        const val TIP_SHOW_FOR_PRIVATE = 0
        /**
         * 群聊
         * */
        const val TIP_SHOW_FOR_ROOM = 1
        /**
         * Third tip variant, matched in createView to the SyncTips3 string.
         */
        const val TIP_SHOW_FOR_THIRD = 2
    }
}
