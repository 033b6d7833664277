/*
 * Shows the client user's wallet transactions as month summary rows, each followed by that month's
 * order rows, with a type filter sheet and a year-month picker. Requests go out through
 * walletRequestManager with Gson-built JSON bodies, and their answers come back as
 * NotificationCenter events handled in didReceivedNotification, which appends to the shared orders
 * list and notifies the adapter. Order pages and month summaries are separate requests, so orders
 * of a newly reached month are either held in pendingOrders or cause a summary request first,
 * letting that month's header row enter orders ahead of its orders. The paging cursor tradeIdEnd,
 * the month being filled (year, month) and loadMode are shared state that clearOrders, the filter
 * buttons and the date picker reset before a fresh load.
 */
package org.welnovel.ui.walletactivities

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import org.welnovel.app.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.DetailListItem
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.ModelReq
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.OrderHistory
import org.welnovel.messenger.WalletAmount
import org.welnovel.messenger.wallet.WalletRequestFactory
import org.welnovel.messenger.wallet.formatAmount
import org.welnovel.messenger.wallet.formatServerTimeText
import org.welnovel.messenger.wallet.formatTwoDigits
import org.welnovel.messenger.wallet.getCurrentMonth
import org.welnovel.messenger.wallet.getCurrentYear
import org.welnovel.messenger.wallet.getOrderAmountInfo
import org.welnovel.messenger.wallet.getRechargeErrorMessage
import org.welnovel.messenger.wallet.getTimezone
import org.welnovel.messenger.wallet.crossFadeViews
import org.welnovel.tgnet.TLRPC
import org.welnovel.tgnet.TLRPC3
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.AlertDialog2
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.BottomSheet
import org.welnovel.ui.components.NumberPicker
import org.welnovel.ui.components.common.RecyclerListView
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.moment.componets.fresh.SwipeLoadListener
import org.welnovel.ui.moment.componets.fresh.SwipeToLoadLayout

/**
 * orderType decides the first load: 0 pages backward from the picked month through
 * requestNextPage, and any other value asks once without date bounds; the filter buttons later
 * overwrite it with codes 0 to 7, and it is sent as the type in every order and summary request.
 */
class WalletMoneyDetailFragment(/** 账单筛选条件 */
        private var orderType: Int) : BaseFragment(), NotificationCenter.NotificationCenterDelegate, SwipeLoadListener {

    private lateinit var emptyView :View
    private lateinit var emptyImgView :ImageView
    private lateinit var emptyTextView :TextView
    private lateinit var emptyHelpTextView :TextView
    private lateinit var listView : RecyclerListView
    private lateinit var swipeLayout : SwipeToLoadLayout
    private lateinit var loadingView : ProgressBar
    private lateinit var dateView : ImageView
    private lateinit var context : Context
    /**
     * Mixed rows for the adapter: an entry with monthSum is a month header and one with
     * orderHistories is an order row; getItemCount treats a list holding exactly one entry as
     * empty.
     */
    private val  orders   = mutableListOf<DetailListItem>()
    /**
     * Holds an order page that arrived while orders was empty, until the summary for its first
     * order's month arrives and MONEY_DETAIL_LIST copies the matching leading orders in; it is
     * cleared after each MONEY_DETAIL_LIST with code 2.
     */
    private val  pendingOrders = mutableListOf<OrderHistory>()
    private val orderDetails = mutableMapOf<Int,TLRPC.User>()
    /**
     * Copy of orderType read by updateFilterButtons, which highlights the button whose code
     * matches.
     */
    private var selectedType = orderType
    // 0: 正常加载, 1: 按类型加载
    var loadMode = 0
    /**
     * Month and year currently being filled: moved to the month of the first order from a new
     * month in incoming pages, and used for summary requests, header keys and startDate.
     */
    var month: Int = 0
    var year: Int = 0
    // 选中的年月
    var pickedYear: Int = 0
    /**
     * pickedYear and pickedMonth change only at view creation, in the filter reset and in the date
     * picker; endDate is derived from them, so paging keeps the same upper bound while year and
     * month move backward.
     */
    var pickedMonth: Int = 0
    /**
     * tradeId of the last order row added, sent as the cursor by requestNextPage and
     * requestOrdersByType; zero after clearOrders so the next load starts from the beginning.
     */
    private var tradeIdEnd: Long = 0
    /**
     * Set when the date picker starts a load and cleared once MONEY_DETAIL_LIST reveals the list.
     */
    private var reloading: Boolean = false
    private lateinit var adapter: MoneyDetailAdapter
    private var firstLoad = true
    /**
     * Id of the latest order-list request from any request method; each new request overwrites it,
     * and clearOrders and onFragmentDestroy cancel it.
     */
    private var firstRequestId = 0
    /**
     * Id of the latest month summary request, cancelled together with firstRequestId.
     */
    private var monthRequestId = 0

    /** 最大尝试次数 */
    private var retryCount = 3

    /**
     * 区间结束时间：最后一项的时间的下一个月一号
     */
    private val endDate: String
        get() {
            // Example: pickedMonth 5 gives month 6 of pickedYear with day 01, while pickedMonth 12
            // rolls over to month 1 of pickedYear + 1.
            return if (pickedMonth < 12)
                pickedYear.toString() + (pickedMonth + 1).formatTwoDigits() + "01"
            else
                (pickedYear + 1).toString() + 1.formatTwoDigits() + "01"
        }

    /**
     * Registers the seven notifications that didReceivedNotification answers; onFragmentDestroy
     * removes the same seven, so a new id must be added in both places.
     */
    override fun onFragmentCreate(): Boolean {
        notificationCenter.addObserver(this, NotificationCenter.MONEY_DETAIL_LIST)
        notificationCenter.addObserver(this, NotificationCenter.MONEY_ITEM_LIST_CHANGE)
        notificationCenter.addObserver(this, NotificationCenter.MONEY_DETAIL_SUCCESS)
        notificationCenter.addObserver(this, NotificationCenter.MONEY_DETAIL_FAILED)

        notificationCenter.addObserver(this, NotificationCenter.WALLET_MONEY_DETAIL_LIST)
        notificationCenter.addObserver(this, NotificationCenter.MONEY_ONLY_NET)
        notificationCenter.addObserver(this, NotificationCenter.MONEY_ITEM_LIST_ONLY_NET)
        return true
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        notificationCenter.removeObserver(this, NotificationCenter.MONEY_DETAIL_LIST)
        notificationCenter.removeObserver(this, NotificationCenter.MONEY_ITEM_LIST_CHANGE)
        notificationCenter.removeObserver(this, NotificationCenter.MONEY_DETAIL_SUCCESS)
        notificationCenter.removeObserver(this, NotificationCenter.MONEY_DETAIL_FAILED)

        notificationCenter.removeObserver(this, NotificationCenter.WALLET_MONEY_DETAIL_LIST)
        notificationCenter.removeObserver(this, NotificationCenter.MONEY_ONLY_NET)
        notificationCenter.removeObserver(this, NotificationCenter.MONEY_ITEM_LIST_ONLY_NET)
        // Only requests whose ids were stored are cancelled here. requestNextPage records its id
        // in firstRequestId.
        connectionsManager.cancelRequest(monthRequestId, true)
        connectionsManager.cancelRequest(firstRequestId, true)
    }

    /**
     * loadMode picks the request so paging continues in the mode that started the list; both paths
     * send tradeIdEnd as the cursor.
     */
    override fun onRefresh() {
        when (loadMode) {
            //加载指定月份的账单数据
            0 -> requestNextPage()
            //加载指定类型的账单
            1 -> requestOrdersByType(orderType)
        }
    }

    /**
     * Builds the view and starts the first load; context must be non-null because !! throws
     * otherwise.
     */
    override fun createView(context: Context?): View {
        this.context = context!!
        fragmentView = LayoutInflater.from(context).inflate(R.layout.activity_money_detail, parentLayout, false)
        actionBar.setTitle(LocaleController.getString("MoenyDetail", R.string.MoenyDetail))
        actionBar.createMenu().addItem(0, LocaleController.getString("FilterSelect", R.string.FilterSelect))
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setAllowOverlayTitle(true)
        actionBar.backButton?.setOnClickListener { finishFragment() }
        actionBar.setActionBarMenuListener(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                when (id) {
                    -1 -> finishFragment()
                    0 -> showFilterDialog()
                }
            }
        })

        // Calendar icon floating over the list that opens the date picker; getItemCount shows it
        // only while the list counts as empty, since the first header row carries its own calendar
        // icon.
        dateView = ImageView(context)
        dateView.setImageResource(R.drawable.icon_wallet_calendar)
        dateView.setBackgroundColor(AndroidUtilities.getColor(R.color.white))
        dateView.setOnClickListener { showDatePicker() }

        (fragmentView as ViewGroup).addView(dateView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT.toFloat(),
                Gravity.RIGHT, 0f, 15f, 15f, 0f))

        val inflater = LayoutInflater.from(context)
        // The empty view starts invisible; getItemCount switches it on and off on every count.
        emptyView =  inflater.inflate(R.layout.view_empty, fragmentView as ViewGroup,false)
        (fragmentView as ViewGroup).addView(emptyView)
        emptyView.visibility = View.INVISIBLE

        emptyImgView = emptyView.findViewById(R.id.emptyImgView)
        emptyTextView = emptyView.findViewById(R.id.emptyText)
        emptyHelpTextView = emptyView.findViewById(R.id.emptyText2)

        emptyImgView.setBackgroundResource(R.drawable.icon_balancedetail_null)
        val tip = LocaleController.getString("MoneyDetailEmptyText",R.string.MoneyDetailEmptyText)
        emptyTextView.setText(tip)
        emptyHelpTextView.visibility = View.GONE

        listView = fragmentView.findViewById(R.id.swipe_target)
        swipeLayout = fragmentView.findViewById(R.id.swipeToLoadLayout)
        loadingView = fragmentView.findViewById(R.id.loadingView)

        swipeLayout.setOnLoadListener(this)

        // Pull to refresh stays off, and load more is enabled only after a page has been shown.
        swipeLayout.setRefreshEnabled(false)
        swipeLayout.setLoadMoreEnabled(false)

        adapter = MoneyDetailAdapter(context)
        listView.setVerticalScrollBarEnabled(false)
        listView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        listView.adapter = adapter

        // The month being filled and the picked month both start at the current month, so the
        // first endDate is day 01 of the next month.
        year = getCurrentYear()
        month = getCurrentMonth().formatTwoDigits().toInt()
        pickedMonth = month.formatTwoDigits().toInt()
        pickedYear = getCurrentYear()

        // Only order rows open details; tapping a month header does nothing. The detail screen
        // gets the OrderHistory as a Serializable under the key model.
        listView.setOnItemClickListener { view, position ->
            val detailListItem = orders[position]
            if (detailListItem.orderHistories != null) {
                val args = Bundle()
                args.putSerializable("model", detailListItem.orderHistories)
                val f5 = TransactionDetailsFragment(args)
                if(orderDetails[detailListItem.orderHistories?.orderId?.toInt()] != null)
                    f5.setListener(orderDetails[detailListItem.orderHistories?.orderId?.toInt()])

                presentFragment(f5)
            }
        }

        // Neither path changes loadMode from 0, so later paging goes through requestNextPage even
        // when a nonzero orderType started without date bounds.
        if (orderType == 0) {
            requestNextPage()
        } else {
            requestOrdersNoDate(orderType)
        }

        return fragmentView
    }

    /**
     * 请求指定类型的账单数据
     *
     * @param type 账单类型
     */
    private fun requestOrdersByType(type: Int) {
        // Range runs from day 01 of year and month to endDate; after dismissFilterAndReset both
        // point at the current month. The cursor value sent equals tradeIdEnd, which clearOrders
        // sets to 0.
        val req = WalletRequestFactory.createRequest(3401796361L)
        val startDate = year.toString() + month.formatTwoDigits() + "01"
        val json = Gson().toJson(ModelReq.Orders(connectionsManager.clientUserId,
                startDate,
                endDate,
                getTimezone(),
                type,
                0,
                if (tradeIdEnd == 0L && month == getCurrentMonth() && year == getCurrentYear()) 0 else tradeIdEnd,
                10))
        firstRequestId = walletRequestManager.queryWithFlags(req, json, 3)
    }

    /**
     * 请求指定类型的账单数据
     *
     * @param type 账单类型
     */
    private fun requestOrdersNoDate(type: Int) {
        // Sends empty start and end dates with a zero cursor, requesting the given type without
        // date bounds; called only for the first load when orderType is nonzero.
        val req = WalletRequestFactory.createRequest(3401796361L)
        val endDate: String = endDate
        val json = Gson().toJson(ModelReq.Orders(connectionsManager.clientUserId,
                "",
                "",
                getTimezone(),
                type,
                0,
                0,
                10))
        firstRequestId = walletRequestManager.queryWithFlags(req, json, 2)
    }

    /**
     * 获取某月的账单
     */
    private fun requestOrdersByMonth() {
        // Used after the date picker: range runs from day 01 of the picked month to endDate with a
        // zero cursor, because clearOrders has just reset paging.
        val req = WalletRequestFactory.createRequest(3401796361L)
        val startDate = year.toString() + month.formatTwoDigits() + "01"
        val json = Gson().toJson(ModelReq.Orders(connectionsManager.clientUserId,
                startDate,
                endDate,
                getTimezone(),
                orderType,
                0,
                0,
                10))
        firstRequestId = walletRequestManager.queryWithFlags(req, json, 3)
    }

    /** 请求指定月份的汇总数据 */
    private fun requestMonthDetails(req: TLRPC3.WalletRequest) {
        // Asks for the summary of year and month, answered by MONEY_DETAIL_LIST; callers move year
        // and month to the new month before calling and pass a request built with 1248181452L.
        val json = Gson().toJson(ModelReq.Recharge(connectionsManager.clientUserId,
                year,
                month,
                getTimezone(),
                orderType))
        monthRequestId = walletRequestManager.queryWithFlags(req, json, 2)
    }

    /**
     * 请求全部帐单数据
     */
    private fun requestNextPage() {
        FileLog.d("tradIdEnd:$tradeIdEnd")
        // Built directly with the same id 3401796361L that the other order requests pass to the
        // factory. Start date is empty and endDate bounds the range, while tradeIdEnd lets a
        // following page continue from the last added order.
        val req = TLRPC3.WalletRequest()
        req.id = 3401796361L
        val endDate:String = endDate
        val json = Gson().toJson(ModelReq.Orders(connectionsManager.clientUserId,
                "",
                endDate,
                getTimezone(),
                orderType,
                0,
                if (tradeIdEnd == 0L) 0 else tradeIdEnd,
                10)
        )
        firstRequestId = walletRequestManager.queryWithFlags(req,json, 2)
    }

    /**
     * Each button clears the list, switches to type mode, stores its code in both selectedType and
     * orderType and requests that type for the current month; the codes 0 to 7 must match the when
     * in updateFilterButtons.
     */
    private fun showFilterDialog() {
        val builder = BottomSheet.ActionSheetBuilder(parentActivity, false)
        val sheetLayout = LayoutInflater.from(parentActivity).inflate(R.layout.bottom_sheet_money_filter, parentLayout, false)

        val selectType = sheetLayout.findViewById<TextView>(R.id.selectType)
        val allView = sheetLayout.findViewById<Button>(R.id.allView)
        val transferView = sheetLayout.findViewById<Button>(R.id.transferView)
        val redView = sheetLayout.findViewById<Button>(R.id.redView)
        val rechargeView = sheetLayout.findViewById<Button>(R.id.rechargeView)
        val withdrawView = sheetLayout.findViewById<Button>(R.id.withdrawView)
        val refundView = sheetLayout.findViewById<Button>(R.id.refundView)
        val potatoReceipt = sheetLayout.findViewById<Button>(R.id.potatoReceipt)
        val potatoPay = sheetLayout.findViewById<Button>(R.id.potatoPay)

        selectType.text = LocaleController.getString("SelectTransactionType", R.string.SelectTransactionType)
        allView.text = LocaleController.getString("MoneyFilterAll", R.string.MoneyFilterAll)
        transferView.text = LocaleController.getString("Transfer", R.string.Transfer)
        rechargeView.text = LocaleController.getString("MoneyFilterRechge", R.string.MoneyFilterRechge)
        withdrawView.text = LocaleController.getString("MoneyFilterWithdraw", R.string.MoneyFilterWithdraw)
        refundView.text = LocaleController.getString("MoneyFilterRefund", R.string.MoneyFilterRefund)
        potatoReceipt.text = LocaleController.getString("receipt", R.string.receipt)
        potatoPay.text = LocaleController.getString("consumption", R.string.consumption)

        builder.setCustomView(sheetLayout)
        val dialog = showDialog(builder.create())

        // Highlights the button chosen last time, since selectedType still holds its code when the
        // sheet opens.
        updateFilterButtons(allView, transferView, redView, rechargeView, withdrawView, refundView,potatoReceipt,potatoPay)

        allView.setOnClickListener {
            dismissFilterAndReset(dialog)
            loadingView.visibility = View.VISIBLE
            loadingView.alpha = 1.0f
            // selectedType is set here so the next opening of the sheet highlights this button.
            selectedType = 0
            orderType = 0
            requestOrdersByType(0)
        }
        transferView.setOnClickListener {
            dismissFilterAndReset(dialog)
            loadingView.visibility = View.VISIBLE
            loadingView.alpha = 1.0f
            selectedType = 1
            orderType = 1
            requestOrdersByType(1)
        }
        redView.setOnClickListener {
            dismissFilterAndReset(dialog)
            loadingView.visibility = View.VISIBLE
            loadingView.alpha = 1.0f
            selectedType = 2
            orderType = 2
            requestOrdersByType(2)
        }
        refundView.setOnClickListener {
            dismissFilterAndReset(dialog)
            loadingView.visibility = View.VISIBLE
            loadingView.alpha = 1.0f
            selectedType = 3
            orderType = 3
            requestOrdersByType(3)
        }
        rechargeView.setOnClickListener {
            dismissFilterAndReset(dialog)
            loadingView.visibility = View.VISIBLE
            loadingView.alpha = 1.0f
            selectedType = 4
            orderType = 4
            requestOrdersByType(4)
        }
        withdrawView.setOnClickListener {
            dismissFilterAndReset(dialog)
            loadingView.visibility = View.VISIBLE
            loadingView.alpha = 1.0f
            selectedType = 5
            orderType = 5
            requestOrdersByType(5)
        }
        potatoPay.setOnClickListener {
            dismissFilterAndReset(dialog)
            loadingView.visibility = View.VISIBLE
            loadingView.alpha = 1.0f
            selectedType = 6
            orderType = 6
            requestOrdersByType(6)
        }
        potatoReceipt.setOnClickListener {
            dismissFilterAndReset(dialog)
            loadingView.visibility = View.VISIBLE
            loadingView.alpha = 1.0f
            selectedType = 7
            orderType = 7
            requestOrdersByType(7)
        }
    }

    /**
     * loadMode 1 makes onRefresh call requestOrdersByType; resetting year, month and the picked
     * pair to the current month makes the type request cover the current month. Load more stays
     * off until the next page is shown.
     */
    private fun dismissFilterAndReset(dialog: Dialog) {
        dialog.dismiss()
        clearOrders()
        loadMode = 1
        loadingView.visibility = View.VISIBLE
        if (swipeLayout.isRefreshing) {
            swipeLayout.isRefreshing = false
        }
        month = getCurrentMonth().formatTwoDigits().toInt()
        year = getCurrentYear()
        pickedMonth = month
        pickedYear = year
        swipeLayout.setLoadMoreEnabled(false)
    }

    /**
     * Resets paging before a fresh load: rows, buffered orders, cursor and retry budget, then
     * cancels the recorded order and summary requests.
     */
    private fun clearOrders() {
        orders.clear()
        pendingOrders.clear()
        tradeIdEnd = 0
        retryCount = 3 // 每次重置,重新计算次数
        adapter.notifyDataSetChanged()
        connectionsManager.cancelRequest(firstRequestId, true)
        connectionsManager.cancelRequest(monthRequestId, true)

    }

    /**
     * 格式化年和月
     */
    private fun formatYearMonth(): String {
        // Header key built from year and the formatted month through the YearMonth string
        // resource.
        return String.format(LocaleController.getString("YearMonth", R.string.YearMonth), year, month.formatTwoDigits())
    }

    /**
     * Most events carry a status code in args[1], but MONEY_ITEM_LIST_ONLY_NET has it in args[0];
     * each branch updates the list only for the codes it tests.
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any) {
        if (id == NotificationCenter.MONEY_DETAIL_LIST) {
            val error = args[1] as? Int
            if (error != null && error == 2) {
                // args[0] is the summary for year and month, which were set before the summary
                // request, so it becomes that month's header row.
                val amount = args[0] as? WalletAmount
                if (amount != null) {
                    orders.add(DetailListItem(key = formatYearMonth() , monthSum = amount))
                }

                //pendingOrders中的月份与服务器返回的月份一致时,再添加到UI中去
                if (pendingOrders.isNotEmpty() && orders.size == 1) {// 1 means monthSum Object
                    for (order in pendingOrders) {
                        // orderTime is split on '-' with the year at index 0 and the month at
                        // index 1; a non-numeric part throws NumberFormatException. Example:
                        // buffered orders in months 5, 5, 4 with month 5 add two rows, and
                        // tradeIdEnd becomes the second one's tradeId; the loop stops at month 4.
                        val orderTimeParts = order.orderTime.split("-")
                        if (orderTimeParts[0].toInt() == year && orderTimeParts[1].toInt() == month) {
                            orders.add(DetailListItem(key = (year.toString() + month.formatTwoDigits()), orderHistories = order))
                            tradeIdEnd = order.tradeId
                        } else {
                            break
                        }
                    }
                }
                if (swipeLayout.isRefreshing) {
                    swipeLayout.isRefreshing = false
                }
                pendingOrders.clear()

                // 如果余额有但是无单子数据，则尝试3次获取
                if (retryCount > 0 && orders.size < 10) {
                    // retryCount is reset only by clearOrders, so one load makes at most three
                    // extra requestNextPage calls. Example: a header plus 4 orders is 5 rows,
                    // below 10, so retryCount drops from 3 to 2 and the loading view stays up.
                    retryCount --
                    requestNextPage()
                } else {
                    // Reached once retries are used up or orders holds at least 10 rows; only then
                    // is the list revealed and load more enabled.
                    if (loadingView.visibility == View.VISIBLE) {
                        crossFadeViews(loadingView, listView)
                    }

                    adapter.notifyDataSetChanged()


                    swipeLayout.setLoadMoreEnabled(true) // for loading more

                    if (firstLoad) {
                        firstLoad = false
                    }

                    reloading = false
                }
            }
            // Set on every MONEY_DETAIL_LIST, so item clicks come back after the date picker
            // replaced the listener with a no-op.
            listView.setOnItemClickListener { v, position ->
                val detailListItem = orders[position]
                if (detailListItem.orderHistories != null) {
                    val args = Bundle()
                    args.putSerializable("model", detailListItem.orderHistories)
                    val f5 = TransactionDetailsFragment(args)
                    if(orderDetails[detailListItem.orderHistories?.orderId?.toInt()] != null)
                        f5.setListener(orderDetails[detailListItem.orderHistories?.orderId?.toInt()])

                    presentFragment(f5)
                }
            }
        } else if (id == NotificationCenter.MONEY_DETAIL_SUCCESS) {
            adapter.notifyDataSetChanged()
        } else if (id == NotificationCenter.MONEY_ITEM_LIST_CHANGE) {
            val error = args[1] as? Int
            // Unchecked cast of args[0]; codes 2 and 3 both accept the page.
            val dates = args[0] as? MutableList<OrderHistory>
            FileLog.d("ordersizeFromServer = ${dates?.size}")
            if (error != null && (error == 2 || error == 3) && dates != null) {

                var updateUI = true
                // With rows already shown, orders of the current month are appended. The first
                // order from another month moves year and month to it, requests that month's
                // summary and stops the loop, so the rest of the page is not added and the redraw
                // waits for MONEY_DETAIL_LIST. Example: month 5 and a page in months 5, 5, 4, 4
                // append two rows and switch to month 4.
                if (orders.size != 0) {
                    for (date in dates) {
                        val orderTimeParts = date.orderTime.split("-")
                        if (orderTimeParts[0].toInt() == year && orderTimeParts[1].toInt() == month) {
                            tradeIdEnd = date.tradeId
                            orders.add(DetailListItem(key = year.toString() + month.formatTwoDigits(), orderHistories = date))
                        } else {
                            year = orderTimeParts[0].toInt()
                            month = orderTimeParts[1].toInt()
                            updateUI = false
                            val monthRequest = WalletRequestFactory.createRequest(1248181452L)
                            requestMonthDetails(monthRequest)
                            break
                        }
                    }
                    if (updateUI) {
                        if (swipeLayout.isRefreshing) {
                            swipeLayout.isRefreshing = false
                        }
                    }
                } else {
                    // With an empty list the whole page is buffered and year and month come from
                    // its first order, so the summary requested for it becomes the first row;
                    // dates[0] throws IndexOutOfBoundsException on an empty page.
                    val date = dates[0]
                    val orderTimeParts = date.orderTime.split("-")
                    val monthRequest = WalletRequestFactory.createRequest(1248181452L)
                    //将服务器返回的pendingOrders暂存,待月份详情返回时合并到UI(该接口只返回帐单列表,月份汇总需调另一个接口返回)
                    year = orderTimeParts[0].toInt()
                    month = orderTimeParts[1].toInt()
                    pendingOrders.addAll(dates)
                    requestMonthDetails(monthRequest)
                    updateUI = false
                }

                // Redraw here only when the whole page stayed in the current month; otherwise
                // MONEY_DETAIL_LIST redraws after the header arrives.
                if (updateUI) {
                    adapter.notifyDataSetChanged()
                    if (loadingView.visibility == View.VISIBLE) {
                        crossFadeViews(loadingView, listView)
                    }
                    swipeLayout.setLoadMoreEnabled(true) // for loading more
                }

            }
        } else if (id == NotificationCenter.MONEY_DETAIL_FAILED) {
            val error = args[1] as? Int
            // Code 2 hides the loading view and casts args[2] to Int, which
            // getRechargeErrorMessage turns into the toast text; a non-Int there throws
            // ClassCastException.
            if (error != null && error == 2) {
                loadingView.visibility = View.GONE

                if (swipeLayout.isRefreshing) {
                    swipeLayout.isRefreshing = false
                }
                adapter.notifyDataSetChanged()

                val err = args[2] as Int
                Toast.makeText(context, getRechargeErrorMessage(err), Toast.LENGTH_LONG).show()

            }
        } else if (id == NotificationCenter.MONEY_ITEM_LIST_ONLY_NET) {
            // Code 2 ends paging by disabling load more; with nothing loaded it adds a zero-amount
            // header, which getItemCount counts as empty, so the empty view shows. Code 3 calls
            // requestNextPage again without touching retryCount.
            val errorCode = args[0] as? Int
            if (errorCode != null && errorCode == 2) {

                if (swipeLayout.isRefreshing) {
                    swipeLayout.isRefreshing = false
                }

                swipeLayout.setLoadMoreEnabled(false)

                if (orders.size == 0) {
                    // year and month are 0 only when never set; then the key uses the current year
                    // and month.
                    val desc: String = if (year != 0 && month != 0) {
                        formatYearMonth()
                    } else {
                        month.formatTwoDigits()
                        String.format(LocaleController.getString("YearMonth", R.string.YearMonth),
                                getCurrentYear(), getCurrentMonth().formatTwoDigits())
                    }
                    //回调正常,添加数据0数据
                    orders.add(DetailListItem(
                            key = desc,
                            monthSum = WalletAmount(0.0,0.0)))
                }
                crossFadeViews(loadingView, listView)
                adapter.notifyDataSetChanged()

            } else if (errorCode != null && errorCode == 3) {
                requestNextPage()
            }
        } else if (id == NotificationCenter.MONEY_ONLY_NET) {
            // Handled the same way as MONEY_DETAIL_FAILED: hide loading, stop refreshing, redraw
            // and toast the message for args[2].
            val error = args[1] as? Int
            if (error != null && error == 2) {
                loadingView.visibility = View.GONE

                if (swipeLayout.isRefreshing) {
                    swipeLayout.isRefreshing = false
                }
                adapter.notifyDataSetChanged()

                val err = args[2] as Int
                Toast.makeText(context, getRechargeErrorMessage(err), Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Every label turns white and only the button matching selectedType gets the highlight
     * drawable; other backgrounds stay as the layout set them. redView's label is set here rather
     * than in showFilterDialog.
     */
    private fun updateFilterButtons(allView: Button, transferView: Button, redView: Button,
                                    rechargeView: Button, withdrawView: Button, refundView: Button,potatoReceipt:Button,potatoPay: Button) {
        val highlight = context.resources.getDrawable(R.drawable.shape_money_filter_selected)
        val color = AndroidUtilities.getColor(R.color.white)
        allView.setTextColor(color)
        transferView.setTextColor(color)
        redView.setTextColor(color)
        rechargeView.setTextColor(color)
        withdrawView.setTextColor(color)
        refundView.setTextColor(color)
        potatoReceipt.setTextColor(color)
        potatoPay.setTextColor(color)

        redView.text = LocaleController.getString("MoneyFilterReadPack", R.string.MoneyFilterReadPack)
        when (selectedType) {
            0 -> allView.background = highlight
             1 -> transferView.background = highlight
             2 -> redView.background = highlight
             3 -> refundView.background = highlight
             4 -> rechargeView.background = highlight
             5 -> withdrawView.background = highlight
             6 -> potatoPay.background = highlight
             7 -> potatoReceipt.background = highlight
        }
    }

    /**
     * 日期选择器
     */
    private fun showDatePicker() {
        // Month runs 1 to 12 and year 2019 to the current year; both start at the picked values,
        // with the current month used when pickedMonth is 0.
        val builder = AlertDialog2.AlertDialogBuilder(parentActivity)
        val view = LayoutInflater.from(parentActivity).inflate(R.layout.datepicker, parentLayout, false)
        val monthView = view.findViewById<NumberPicker>(R.id.monthView)
        monthView.minValue = 1
        monthView.maxValue = 12
        monthView.setTextColor(Color.parseColor("#333333"))
        monthView.value = if (pickedMonth == 0) getCurrentMonth() else pickedMonth
        val yearView = view.findViewById<NumberPicker>(R.id.yearView)
        yearView.minValue = 2019
        yearView.maxValue = getCurrentYear()
        yearView.value = pickedYear
        yearView.setTextColor(Color.parseColor("#333333"))

        val toast = Toast.makeText(parentActivity, LocaleController.getString("EmptyData", R.string.EmptyData), Toast.LENGTH_SHORT)

        // In year 2019 a month below 4 shows the EmptyData toast and snaps the picker to 4; this
        // check runs only on month changes.
        monthView.setOnValueChangedListener { picker, oldVal, newVal ->
            if (oldVal != newVal) {
                if (yearView.value == 2019 && newVal < 4) {
                    toast.show()
                    picker.value = 4
                }
            }
        }
        val done = view.findViewById<Button>(R.id.done)
        done.text = LocaleController.getString("RefreshComplete", R.string.RefreshComplete)
        builder.setView(view)
        val dialog = builder.create()
        // Removes the dialog's top and bottom margins.
        dialog.layoutParamsCallback = { params ->
            params?.topMargin = 0
            params?.bottomMargin = 0
        }
        // Done turns off item clicks until MONEY_DETAIL_LIST restores them, clears the list, makes
        // the picked month both the range end and the month being filled, switches to loadMode 0
        // and requests that month.
        done.setOnClickListener {
            listView.setOnItemClickListener { _, _ -> }
            clearOrders()
            reloading = true
            pickedMonth = monthView.value
            month = monthView.value
            pickedYear = yearView.value
            year = yearView.value
            loadMode = 0
            dialog.dismiss()
            loadingView.visibility = View.VISIBLE
            if (swipeLayout.isRefreshing) {
                swipeLayout.isRefreshing = false
            }
            swipeLayout.setLoadMoreEnabled(false)
            requestOrdersByMonth()
            loadingView.visibility = View.VISIBLE
        }
        showDialog(dialog)
    }

    /**
     * 历史账单列表适配器
     */
    inner class MoneyDetailAdapter(var context: Context) : RecyclerListView.SelectionAdapter() {

        override fun isEnabled(holder: RecyclerView.ViewHolder?): Boolean {
            return true
        }

        /**
         * Reads the fragment's orders directly, so each change to orders needs a notify call.
         * Besides counting, it toggles the empty view and floating calendar: exactly one row, a
         * header without orders, reports 0 rows and shows the empty view, while 0 rows or 2 and
         * more hide it.
         */
        override fun getItemCount(): Int {
            return if (orders.size == 1){
                emptyView.visibility = View.VISIBLE
                dateView.visibility = View.VISIBLE
                0
            }else{
                emptyView.visibility = View.GONE
                dateView.visibility = View.GONE
                FileLog.d("ordersizeFromAdapter = ${orders.size}")
                orders.size
            }
        }

        /**
         * isEnd is checked first, so an end marker wins over monthSum or orderHistories; 0 is a
         * header and 1 an order row.
         */
        override fun getItemViewType(position: Int): Int {
            val item = orders[position]
            return if (item.isEnd) {
                2
            } else if (item.monthSum != null) {
                0
            } else if (item.orderHistories != null) {
                1
            } else -1
        }

        /**
         * Only view types 0 and 1 are bound; any other type leaves the holder untouched.
         */
        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            val item = orders[i]
            when (holder.itemViewType) {
                0 -> {
                    val view = holder.itemView
                    val timeView = view.findViewById<TextView>(R.id.timeView)
                    val payView = view.findViewById<TextView>(R.id.payView)
                    val incomeView = view.findViewById<TextView>(R.id.incomeView)
                    val dateView = view.findViewById<ImageView>(R.id.dateView)
                    val payTitleView = view.findViewById<TextView>(R.id.payTitleView)
                    val incomeTitleView = view.findViewById<TextView>(R.id.incomeTitleView)

                    dateView.setOnClickListener { showDatePicker() }


                    timeView.text = item.key
                    payTitleView.text = LocaleController.getString("ExpenditureTitle", R.string.ExpenditureTitle)
                    payView.text = "\u00A5" + formatAmount(item.monthSum?.out ?: 0.0)
                    incomeTitleView.text = LocaleController.getString("IncomeTitle", R.string.IncomeTitle)
                    incomeView.text = "\u00A5" + formatAmount(item.monthSum?.`in` ?: 0.0)
                    if (i == 0) {
                        dateView.visibility = View.VISIBLE
                    } else {
                        dateView.visibility = View.INVISIBLE
                    }
                }
                1 -> {
                    val view1 = holder.itemView
                    val amountView = view1.findViewById<TextView>(R.id.moneyView)
                    val timeView = view1.findViewById<TextView>(R.id.timeView)
                    val typeView = view1.findViewById<TextView>(R.id.typeView)
                    // A missing orderTime becomes an empty string before formatting, and a missing
                    // amount becomes 0.0.
                    timeView.text = formatServerTimeText(item.orderHistories?.orderTime ?: "")

                    val status = item.orderHistories?.status ?: 0L
                    // getOrderAmountInfo returns type label, color and sign prefix as first,
                    // second and third for this status and merchantType.
                    val info = getOrderAmountInfo(status, item.orderHistories?.merchantType ?: "")
                    amountView.setTextColor(Color.parseColor(info.second))
                    amountView.text = info.third + formatAmount(item.orderHistories?.amount ?: 0.0)
                    typeView.text = info.first
                }
            }
        }

        /**
         * Both inflated layouts get a fixed height from the px130 dimension, replacing the layout
         * params from inflation.
         */
        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            var view: View? = null

            when (viewType) {
                0 -> view = LayoutInflater.from(context).inflate(R.layout.money_bag_month, viewGroup, false)
                1 -> view = LayoutInflater.from(context).inflate(R.layout.money_detail_info_v2, viewGroup, false)
                2 -> {
                }
            }
            view?.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,context.resources.getDimension(R.dimen.px130).toInt())

            return RecyclerListView.Holder(view)
        }
    }

}
