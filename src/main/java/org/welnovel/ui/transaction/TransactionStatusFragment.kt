/*
 * Shows the status of one guaranteed transaction identified by message and transaction ids passed
 * in the arguments. It works as a chain of requests and notification replies. Building the view
 * asks the wallet controller for the transaction config. When the config arrives with data, it
 * asks for the order info. When the order info arrives, the main layout is revealed and filled
 * according to the order's status. The cancel button goes through a confirmation dialog to a
 * cancel request, and a successful cancel re-renders the order in the refunded state, where the
 * same button opens the wallet instead.
 */
package org.welnovel.ui.transaction

import android.content.Context
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.LocaleController.getString
import org.welnovel.messenger.qrcode.util.BitmapUtils
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.AlertDialog2
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.myviews.LoadingView
import org.welnovel.ui.wallet.PaymentPasswordFragment
import org.welnovel.ui.wallet.model.CheckTransactionRespData
import org.welnovel.ui.wallet.model.DocumentAdapter
import org.welnovel.ui.wallet.model.OrderInfo
import org.welnovel.ui.wallet.model.OrderInfoRequest
import org.welnovel.ui.wallet.model.TransactionConfigRes
import plugin.messenger.app.R

class TransactionStatusFragment : PaymentPasswordFragment(), NotificationCenter.NotificationCenterDelegate {


    /**
     * Filled by the transactionConfigLoaded notification; its trans_expire value is formatted into
     * the pending-payment note, so a null config passes null to that format call.
     */
    private var transactionConfig: TransactionConfigRes? = null
    /**
     * Replaced whenever a transactionChecked reply arrives, and edited in place on cancellation;
     * updateStatusViews draws nothing while it is null.
     */
    private var orderInfo: OrderInfo? = null
    /**
     * Full-screen overlay created in addLoadingView, separate from the inherited showLoading and
     * dismissLoading calls used for the later requests.
     */
    private var loadingView: LoadingView? = null
    /**
     * Read from the arguments in onFragmentCreate; defaults to 0 when absent and is not read
     * anywhere else below.
     */
    private var dialogId: Long = 0
    val tag = "CreatorOrderActivity"
    /**
     * Sent together with transId in both the check request and the cancel request; each stays an
     * empty string if the argument is missing.
     */
    private var msgId = ""
    private var transId = ""

    private lateinit var frameLayout: FrameLayout
    private lateinit var layoutMain: RelativeLayout
    private lateinit var layoutPayNote: LinearLayout
    private lateinit var ivStatus: ImageView
    private lateinit var tvPaidAmount: TextView
    private lateinit var tvTime1: TextView
    private lateinit var tvCancel: TextView


    private lateinit var tvReceiveAmount: TextView
    private lateinit var tvTime2: TextView
    private lateinit var tvIfNotPay: TextView

    private lateinit var context: Context

    /**
     * Observers are registered here, before onCreateView sends the first request, so replies can
     * reach this fragment; onFragmentDestroy removes the same eight ids.
     */
    override fun onFragmentCreate(): Boolean {
        addNotificationObservers()
        arguments?.let {
            msgId = it.getString(KEY_ORDER_MSG_ID, "")
            transId = it.getString(KEY_ORDER_TRANS_ID, "")
            dialogId = it.getLong(DIALOG_ID_KEY)

        }
        // Locks the screen to portrait while the fragment lives; onFragmentDestroy sets it back to
        // unspecified.
        parentActivity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        return true
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        removeNotificationObservers()
        parentActivity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    companion object {
        const val KEY_ORDER_MSG_ID = "msgId"
        const val KEY_ORDER_TRANS_ID = "transId"
        const val DIALOG_ID_KEY = "dialogId"
    }

    /**
     * The order matters: initViews assigns fragmentView, which is returned here, and the config
     * request is sent only after the loading overlay exists. A null context throws at the !! call.
     */
    override fun onCreateView(context: Context?): View {
        setupActionBar()
        initViews(context!!)
        loadTransactionConfig()
        return fragmentView
    }

    private fun setupActionBar() {
        actionBar.setTitle(getString("GuaranteedTransactions", R.string.GuaranteedTransactions))
        actionBar.setupTitleStyle()
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.clearActions()
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                // Id -1 closes the fragment; every other menu id is ignored.
                if (id == -1) {
                    finishFragment()
                }
            }
        })
    }

    private fun initViews(context: Context) {
        this.context = context
        // Inflated without a parent and later wrapped in frameLayout so the loading overlay can
        // sit on top of it.
        val root = LayoutInflater.from(context).inflate(R.layout.activity_transcation_status_layout, null, false)
        layoutMain = root.findViewById(R.id.layout_main)
        // Stays hidden until an order reply arrives and one of the showMainLayout helpers makes it
        // visible.
        layoutMain.visibility = View.GONE
        layoutPayNote = root.findViewById(R.id.layout_pay_note)
        // Any locale whose short name contains "en", such as "en", stacks the payment note
        // vertically; every other locale lays it out horizontally.
        if (LocaleController.getInstance().currentLocaleInfo.shortName.contains("en")) {
            layoutPayNote.orientation = LinearLayout.VERTICAL
        } else {
            layoutPayNote.orientation = LinearLayout.HORIZONTAL
        }


        ivStatus = root.findViewById(R.id.iv_status)

        tvPaidAmount = root.findViewById(R.id.tv_paid_amount)
        tvReceiveAmount = root.findViewById(R.id.tv_receive_amount)


        tvPaidAmount = root.findViewById(R.id.tv_paid_amount)
        tvCancel = root.findViewById(R.id.tv_cancel)



        // Starting click handler; the refund branch of updateStatusViews replaces it with
        // onRefundClicked.
        tvCancel.setOnClickListener { view ->
            onCancelClicked(view) }
        tvTime1 = root.findViewById(R.id.tv_time_1)
        tvTime2 = root.findViewById(R.id.tv_time_2)
        tvIfNotPay = root.findViewById(R.id.tv_if_not_pay)

        // The same gravity rules are applied again when a switchToLtr or switchToRtl notification
        // arrives, so both places must be changed together.
        if (AndroidUtilities.isRTL()) {
            tvIfNotPay.gravity = Gravity.RIGHT
            tvCancel.gravity = Gravity.LEFT
        } else {
            if (LocaleController.getInstance().currentLocaleInfo.shortName.contains("en")) {
                tvIfNotPay.gravity = Gravity.CENTER
            } else {
                tvIfNotPay.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
            }
            tvCancel.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
        }

        // The loading view is added after root, so it draws above the inflated layout until it is
        // hidden.
        frameLayout = FrameLayout(context)
        frameLayout.addView(root)
        addLoadingView(frameLayout)
        frameLayout.setBackgroundColor(Theme2.getColor("fragmentWhiteBackground"))
        fragmentView = frameLayout
    }

    private fun onCancelClicked(view: View) {
        showCancelDialog()
    }

    private fun loadTransactionConfig() {
        // The overlay is hidden again by the transactionConfigLoaded handler.
        loadingView?.visibility = View.VISIBLE
        getWalletController().requestTransactionConfig()
    }

    private fun addLoadingView(layout: FrameLayout) {
        loadingView = LoadingView(layout.context)
        loadingView?.visibility = View.VISIBLE
        layout.addView(loadingView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.CENTER))
    }


    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any) {
        when (id) {
            NotificationCenter.transactionConfigLoaded -> {
                loadingView?.visibility = View.GONE
                // Assumes args[0] is a TransactionConfigRes, and the cast throws otherwise. When
                // its data is null no order request follows, so the main layout stays hidden with
                // the overlay gone.
                transactionConfig = args[0] as TransactionConfigRes
                transactionConfig?.run {
                    if (data != null) {
                        requestOrderInfo()
                    }
                }
            }

            NotificationCenter.transactionCancelled -> {
                dismissLoading()
                // Forcing status 3 makes updateStatusViews take the refund branch. If no order has
                // been loaded yet, nothing is redrawn, because updateStatusViews returns early on
                // null.
                orderInfo?.status = 3
                AndroidUtilities.runOnUIThread { showMainLayoutAfterStatusChange() }

            }
            NotificationCenter.transactionCancelFailed -> {
                dismissLoading()
                // The toast appears only when a message string was supplied; the screen stays open
                // after a failed cancel.
                if (args.isNotEmpty())
                    AndroidUtilities.showToast(args[0] as String)

            }
            NotificationCenter.transactionChecked -> {
                dismissLoading()
                if (args.isNotEmpty()) {
                    // Assumes args[0] is a CheckTransactionRespData; its order_info replaces
                    // whatever order was stored before.
                    orderInfo = (args[0] as CheckTransactionRespData).order_info
                    AndroidUtilities.runOnUIThread { showMainLayoutAfterOrderInfo() }
                }
            }
            NotificationCenter.transactionCheckFailed, NotificationCenter.transactionConfigFailed -> {
                dismissLoading()
                // Either failure closes the screen; a message, if present, is still shown as a
                // toast.
                finishFragment()
                if (args.isEmpty()) return
                AndroidUtilities.showToast(args[0] as String)

            }

            // The LTR branch picks the same note gravity as initViews, centred for English.
            NotificationCenter.switchToLtr, NotificationCenter.switchToRtl -> {
                // Reapplies the alignment from initViews when the layout direction changes at
                // runtime.
                if (id == NotificationCenter.switchToRtl) {
                    tvIfNotPay.gravity = Gravity.RIGHT
                    tvCancel.gravity = Gravity.LEFT
                } else {
                    if (LocaleController.getInstance().currentLocaleInfo.shortName.contains("en")) {
                        tvIfNotPay.gravity = Gravity.CENTER
                    } else {
                        tvIfNotPay.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
                    }
                    tvCancel.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
                }
            }
        }
    }

    /**
     * Both helpers reveal the main layout and redraw from the current orderInfo in the same way.
     */
    private fun showMainLayoutAfterOrderInfo() {
        layoutMain.visibility = View.VISIBLE
        updateStatusViews()
    }
    private fun showMainLayoutAfterStatusChange() {
        layoutMain.visibility = View.VISIBLE
        updateStatusViews()
    }

    private fun requestOrderInfo() {
        // The matching dismissLoading runs in the transactionChecked or transactionCheckFailed
        // handler.
        showLoading()
        getWalletController().checkTransaction(OrderInfoRequest(msgId, transId))
    }

    private fun removeNotificationObservers() {
        notificationCenter.removeObserver(this, NotificationCenter.transactionConfigLoaded)
        notificationCenter.removeObserver(this, NotificationCenter.transactionConfigFailed)
        notificationCenter.removeObserver(this, NotificationCenter.transactionCancelled)
        notificationCenter.removeObserver(this, NotificationCenter.transactionCancelFailed)
        notificationCenter.removeObserver(this, NotificationCenter.transactionChecked)
        notificationCenter.removeObserver(this, NotificationCenter.transactionCheckFailed)
        notificationCenter.removeObserver(this, NotificationCenter.switchToLtr)
        notificationCenter.removeObserver(this, NotificationCenter.switchToRtl)

    }

    private fun addNotificationObservers() {
        notificationCenter.addObserver(this, NotificationCenter.transactionConfigLoaded)
        notificationCenter.addObserver(this, NotificationCenter.transactionConfigFailed)
        notificationCenter.addObserver(this, NotificationCenter.transactionCancelled)
        notificationCenter.addObserver(this, NotificationCenter.transactionCancelFailed)
        notificationCenter.addObserver(this, NotificationCenter.transactionChecked)
        notificationCenter.addObserver(this, NotificationCenter.transactionCheckFailed)
        notificationCenter.addObserver(this, NotificationCenter.switchToLtr)
        notificationCenter.addObserver(this, NotificationCenter.switchToRtl)

    }

    /**
     * OK sends the cancel request through onCancelConfirmed; the negative button does nothing
     * beyond closing the dialog.
     */
    private fun showCancelDialog() {
        val builder = AlertDialog2.AlertDialogBuilder(parentActivity)
        builder.setTitle(getString("CancelTrading", R.string.CancelTrading))
        builder.setMessage(getString("GuaranteedTradingCancelTips", R.string.GuaranteedTradingCancelTips))
        builder.setButtonTextColors(Theme2.getColor(Theme2.key_dialogButtonText), parentActivity.resources.getColor(R.color.color979799))
        builder.setPositiveButton(getString("OK", R.string.OK)) { _, _ ->
            onCancelConfirmed()
        }
        builder.setNegativeButton(getString("Cancel", R.string.Cancel)) { _, _ -> ignoreDialogClick() }
        showDialog(builder.create())
    }

    /**
     * No-op click handler used for the dialog's negative button; its parameters have defaults so
     * it can be called with none.
     */
    private fun ignoreDialogClick(di: DialogInterface? = null, ifx: Int = -1) {

    }

    private fun ignoreDialogDismiss(di: DialogInterface? = null, ifx: Int = -1) {
    }

    /**
     * Closes two fragments, then posts openWallet so a wallet screen can be opened by whichever
     * observer handles it.
     */
    private fun onRefundClicked(view: View) {
        closeFragments(2)
        notificationCenter.postNotificationName(NotificationCenter.openWallet)

    }

    private fun onCancelConfirmed() {
        // The result comes back as either transactionCancelled or transactionCancelFailed.
        showLoading()
        getWalletController().cancelTransaction(DocumentAdapter(msgId, transId))
    }


    private fun updateStatusViews() {
        val item = orderInfo ?: return
        var ivStatusDrawable: Drawable? = null
        // Only the two time rows are reset on each call. Visibility set by a branch on tvIfNotPay,
        // tvCancel or tvReceiveAmount carries over into later redraws.
        tvTime1.visibility = View.GONE
        tvTime2.visibility = View.GONE
        // Default note and button text for the pending case; the refund branch overwrites both.
        tvIfNotPay.text = String.format(getString("GuaranteedTradingWillCancelIfOtherNotPay", R.string.GuaranteedTradingWillCancelIfOtherNotPay), transactionConfig?.trans_expire)
        tvCancel.text = getString("GuaranteedTradingCancel2", R.string.GuaranteedTradingCancel2)
        // show AM/PM instead of the Chinese day-half markers
        val operTime = LocaleController.getInstance().generalFormatter.format(item.oper_time)
                .replace("上午", "AM")
                .replace("下午", "PM")

        // createTime is shown as the pay time in every branch, while operTime serves as the
        // received time for status 1 and the refund time for statuses 2 and 3.
        val createTime = LocaleController.getInstance().generalFormatter.format(item.create_time)
                .replace("上午", "AM")
                .replace("下午", "PM")
        tvPaidAmount.setTextColor(Theme2.getColor("key_day323232_nightffffff"))
        tvReceiveAmount.setTextColor(Theme2.getColor("key_day323232_nightb2b2b2"))

        // Status 1 shows success, 0 shows waiting, and 2 or 3 show refund. Any other value keeps
        // the default texts and leaves the status image unchanged.
        when (item.status) {
            1 -> {
                //1-转账成功
                tvIfNotPay.visibility = View.GONE
                tvCancel.visibility = View.GONE
                tvPaidAmount.text = "${getString("GuaranteedTradingPay", R.string.GuaranteedTradingPay)} ${item.from_amount} ${item.from_symbol}"

                tvReceiveAmount.text = "${getString("GuaranteedTradingReceived", R.string.GuaranteedTradingReceived)} ${item.to_amount} ${item.to_symbol}"

                ivStatusDrawable = context.resources.getDrawable(R.drawable.icon_trade_success)
                ivStatusDrawable = BitmapUtils.tintDrawable(ivStatusDrawable, context.resources.getColor(R.color.color06B464))
                // Success shows both rows: tvTime1 holds the received time from oper_time and
                // tvTime2 holds the pay time from create_time.
                tvTime1.visibility = View.VISIBLE
                tvTime2.visibility = View.VISIBLE
                tvTime1.text = "${getString("GuaranteedTradingReceivedTime", R.string.GuaranteedTradingReceivedTime)}: $operTime"
                tvTime2.text = "${getString("GuaranteedTradingPayTime", R.string.GuaranteedTradingPayTime)}: $createTime"

            }
            0 -> {
                //- 0-未支付
                ivStatusDrawable = context.resources.getDrawable(R.drawable.icon_trade_wait)
                ivStatusDrawable = BitmapUtils.tintDrawable(ivStatusDrawable, context.resources.getColor(R.color.color007ee5))
                tvPaidAmount.text = "${getString("GuaranteedTradingPay", R.string.GuaranteedTradingPay)} ${item.from_amount} ${item.from_symbol}"

                tvReceiveAmount.text = "${getString("GuaranteedWaittingReceive", R.string.GuaranteedWaittingReceive)} ${item.to_amount} ${item.to_symbol}"

                // Waiting shows only tvTime2 with the pay time, because nothing has been received
                // yet.
                tvTime1.visibility = View.GONE
                tvTime2.visibility = View.VISIBLE
                tvTime2.text = "${getString("GuaranteedTradingPayTime", R.string.GuaranteedTradingPayTime)}: $createTime"
            }
            3,2 -> {
                // Refund hides the receive line, and the paid line shows the refunded from_amount
                // and from_symbol.
                tvReceiveAmount.visibility = View.GONE
                //2/3-退款
                ivStatusDrawable = context.resources.getDrawable(R.drawable.icon_trade_sendback)
                ivStatusDrawable = BitmapUtils.tintDrawable(ivStatusDrawable, context.resources.getColor(R.color.color007ee5))
                tvPaidAmount.text = "${getString("GuaranteedTradingRefunded", R.string.GuaranteedTradingRefunded)}  ${item.from_amount}  ${item.from_symbol}"
                tvIfNotPay.text = LocaleController.getString("GuaranteedTradingRefundedToWallet", R.string.GuaranteedTradingRefundedToWallet)
                tvCancel.text = LocaleController.getString("GuaranteedTradingToWallet", R.string.GuaranteedTradingToWallet)
                // From here on the same text view leads to the wallet instead of opening the
                // cancel dialog.
                tvCancel.setOnClickListener { onRefundClicked(it) }
                tvTime1.visibility = View.VISIBLE
                tvTime2.visibility = View.VISIBLE
                // The rows are swapped compared with status 1: tvTime2 carries the refund time and
                // tvTime1 the pay time.
                tvTime2.text = "${getString("GuaranteedTradingRefundedTime", R.string.GuaranteedTradingRefundedTime)}: $operTime"
                tvTime1.text = "${getString("GuaranteedTradingPayTime", R.string.GuaranteedTradingPayTime)}: $createTime"
            }
        }
        // Stays null for an unknown status, so the image already in ivStatus is kept.
        ivStatusDrawable?.let {
            ivStatus.setImageDrawable(it)
        }
    }
}
