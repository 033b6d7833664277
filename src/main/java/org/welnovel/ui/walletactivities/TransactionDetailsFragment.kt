/*
 * Shows the details of one wallet order received in the fragment arguments under "model". The
 * description and amount come straight from that OrderHistory, and the type, time, number and
 * remark fields are filled when a detail request answers. onFragmentCreate registers for the
 * loaded and failed wallet transaction notifications and reads the model. createView binds the
 * layout and sends the request with flag 4, and didReceivedNotification accepts only notifications
 * whose args[1] is 4. onFragmentDestroy removes both observers.
 */
package org.welnovel.ui.walletactivities

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.ModelReq
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.OrderHistory
import org.welnovel.messenger.TradeActionInfo
import org.welnovel.messenger.WalletTransaction
import org.welnovel.messenger.wallet.WalletRequestFactory
import org.welnovel.messenger.wallet.formatAmount
import org.welnovel.messenger.wallet.formatOrderTime
import org.welnovel.messenger.wallet.getFundActionName
import org.welnovel.messenger.wallet.getOrderStatusInfo
import org.welnovel.messenger.wallet.getTimeZoneOffsetHours
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment

class TransactionDetailsFragment(bundle: Bundle) : BaseFragment(bundle), NotificationCenter.NotificationCenterDelegate {

    /**
     * Set in onFragmentCreate and read by createView, loadTransactionDetails and
     * didReceivedNotification, so onFragmentCreate must run before them.
     */
    private lateinit var orderHistory: OrderHistory

    /// ui
    private lateinit var transactionTypeTitleView: TextView
    private lateinit var transactionNumberTitleView: TextView
    private lateinit var transactionTimeTitleView: TextView
    private lateinit var transactionTypeView: TextView
    private lateinit var transactionTimeView: TextView
    private lateinit var transactionNumberView: TextView

    private lateinit var remarkTitleView: TextView
    private lateinit var remarkView: TextView
    private lateinit var layoutRemark: RelativeLayout

    private lateinit var moneyView: TextView
    private lateinit var transactionDescriptionView: TextView

    /**
     * Becomes true only for an order with action 34359738368 whose trade info reports a from-trade
     * action of 16.
     */
    private var fromTradeAction = false

    private var listener: TLRPC.User? = null

    fun setListener(listener: TLRPC.User?) {
        this.listener = listener
    }

    override fun onFragmentCreate(): Boolean {
        getNotificationCenter().addObserver(this, NotificationCenter.walletTransactionDataLoaded)
        getNotificationCenter().addObserver(this, NotificationCenter.walletTransactionDataFailed)

        // The cast throws if "model" is absent or is not an OrderHistory, so the caller must put
        // one in the bundle.
        val args = arguments.getSerializable("model") as OrderHistory
        orderHistory = args
        return true
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()

        getNotificationCenter().removeObserver(this, NotificationCenter.walletTransactionDataLoaded)
        getNotificationCenter().removeObserver(this, NotificationCenter.walletTransactionDataFailed)
    }

    override fun createView(context: Context?): View {
        // fragmentView must be assigned before bindViews, which looks up every view inside it.
        fragmentView = View.inflate(context, R.layout.activity_transaction_details_v2, null)

        // add toolbar
        actionBar.setTitle(LocaleController.getString("Transactions", R.string.Transactions))
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setAllowOverlayTitle(true)
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                }
            }
        })

        // The back button finishes the fragment directly, just as the menu item id -1 does.
        val view = actionBar.getBackButton()
        if (view != null) {
            view.setOnClickListener {
                finishFragment()
            }
        }

        // binding views
        bindViews()

        transactionDescriptionView.setText(getFundActionName(orderHistory.action))
        // For this action, extraInfo is parsed as JSON into a TradeActionInfo.
        if (orderHistory.action == 34359738368L) {
            val gson = Gson()
            val ti = gson.fromJson(orderHistory.extraInfo, TradeActionInfo::class.java)

            if (ti.getFromTradeAction() == 16L) {
                fromTradeAction = true
            }
        }

        // The amount is shown at once from the list model, before the detail request answers.
        moneyView.setText(formatAmount(orderHistory.amount))

        // The request goes out only after bindViews, so the views the reply fills already exist.
        loadTransactionDetails()

        return fragmentView!!
    }

    private fun bindViews() {
        transactionTypeView = fragmentView.findViewById(R.id.transactionTypeView)
        transactionTimeView = fragmentView.findViewById(R.id.transactionTimeView)
        transactionNumberView = fragmentView.findViewById(R.id.transactionNumberView)
        transactionTypeTitleView = fragmentView.findViewById(R.id.transactionTypeTitleView)
        transactionNumberTitleView = fragmentView.findViewById(R.id.transactionNumberTitleView)
        transactionTimeTitleView = fragmentView.findViewById(R.id.transactionTimeTitleView)

        remarkView = fragmentView.findViewById(R.id.remarkView)
        remarkTitleView = fragmentView.findViewById(R.id.remarkTitleView)
        remarkTitleView.setText(LocaleController.getString("Remark", R.string.Remark))
        layoutRemark = fragmentView.findViewById(R.id.layoutRemark)

        moneyView = fragmentView.findViewById(R.id.moneyView)
        transactionDescriptionView = fragmentView.findViewById(R.id.transactionDescriptionView)


        transactionTypeTitleView.setText(LocaleController.getString("TransactionType", R.string.TransactionType))
        transactionNumberTitleView.setText(LocaleController.getString("TransactionNum", R.string.TransactionNum))
        transactionTimeTitleView.setText(LocaleController.getString("TransactionTime", R.string.TransactionTime))

        val font = AndroidUtilities.getTypeface("fonts/PingFangBold.ttf")
        transactionTypeView.setTypeface(font)
        transactionTimeView.setTypeface(font)
        transactionNumberView.setTypeface(font)
        moneyView.setTypeface(font)
        transactionDescriptionView.setTypeface(font)
    }

    private fun loadTransactionDetails() {
        // The request is built from the fixed id 1660474302. Its body is the JSON form of
        // RequestOrderDetail, holding the client user id, the order id and the action.
        val request = WalletRequestFactory.createRequest(1660474302L)

        val reqData = ModelReq.RequestOrderDetail(getUserConfig().getClientUserId(), orderHistory.orderId, orderHistory.action)
        val gson = Gson()
        // The flag 4 is the value matched against args[1] in didReceivedNotification, so wallet
        // notifications with another value do not touch this screen.
        getWalletRequestManager().queryWithFlags(request, gson.toJson(reqData), 4)
    }

    @SuppressLint("SetTextI18n")
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        // The safe cast yields null when args[1] is not an Int, and such a notification is then
        // ignored.
        val guid = args[1] as? Int

        if (id == NotificationCenter.walletTransactionDataFailed) {
            guid?.let {
                if (guid == 4) {
                    // A failure only shows a toast, and the detail fields keep whatever the layout
                    // gave them.
                    AndroidUtilities.showToast(LocaleController.getString("loadMoreFailed", R.string.loadMoreFailed))
                }
            }

        } else if (id == NotificationCenter.walletTransactionDataLoaded) {
            guid?.let {
                if (guid == 4) {
                    val transaction = args[0] as? WalletTransaction

                    transaction?.let {
                        // The status is mapped together with the order's action, and only the
                        // first part of the pair is shown as the type.
                        val oi = getOrderStatusInfo(orderHistory.action, transaction.status)

                        transactionTypeView.setText(oi.first)
                        // The finish time is shown when present and the creation time otherwise.
                        // Both are formatted with the device's time zone offset in hours.
                        if (it.finishTime.isEmpty()) {
                            transactionTimeView.setText(formatOrderTime(getTimeZoneOffsetHours(), transaction.createTime))
                        } else {
                            val date = it.finishTime.trim()
                            transactionTimeView.setText(formatOrderTime(getTimeZoneOffsetHours(), date.toString()))
                        }

                        transactionNumberView.setText(transaction.orderNo)


                        val action = transaction.action

                        // The remark row is shown only for actions 4398046511104 or 128 with a
                        // non-empty remark. Otherwise layoutRemark keeps its visibility from the
                        // layout.
                        if (action == 4398046511104L || action == 128L) {
                            if (transaction.remark != "") {
                                layoutRemark.visibility = View.VISIBLE
                                remarkView.setText(transaction.remark)
                            }
                        }
                    }

                }
            }
        }
    }
}
