/*
 * Shows a guaranteed-transaction order to the receiving user and drives its payment through wallet
 * notifications. onFragmentCreate registers the observers and reads msgId and transId from the
 * arguments, and createView builds the layout under a loading overlay before calling fetchOrder. A
 * loaded transaction config leads either to the password setup guide or to checkTransaction, whose
 * reply fills orderInfo, toAmount and coinInfo and reveals the status layout. The pay button runs
 * a price-ratio check that may hold the user in a countdown dialog before submitDeal. A loaded pay
 * config opens the password sheet, whose onPay encrypts the password with an exchange key and
 * calls exchange; success opens TransactionSuccessFragment and failures are routed by error code.
 */
package org.welnovel.ui.transaction

import android.content.Context
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.potato.messenger.R
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import java.security.Signature
import java.util.Timer
import java.util.TimerTask
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.exoplayer2.util.Log
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.qrcode.util.BitmapUtils
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.ActionBar.AlertDialog2
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.Cells.CheckBoxCell
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.WalletSheetDialog
import org.welnovel.ui.myviews.LoadingView
import org.welnovel.ui.transfer.PayView
import org.welnovel.ui.wallet.model.PayConfigRes
import org.welnovel.ui.wallet.model.CheckTransactionRespData
import org.welnovel.ui.wallet.model.CheckTransactionReq
import org.welnovel.ui.wallet.model.TransactionPayRequest
import org.welnovel.ui.wallet.model.CoinBalance
import org.welnovel.ui.wallet.model.OrderInfo
import org.welnovel.ui.wallet.model.TransactionConfigRes
import org.welnovel.ui.wallet.BaseWalletFragment
import org.welnovel.ui.walletactivities.EmailVerificationFragment
import org.welnovel.ui.wallet.ChargeActivity
import org.welnovel.ui.transaction.TransactionSuccessFragment

/**
 * Acts as its own NotificationCenter delegate, so every event id added in registerNotifications
 * ends up in didReceivedNotification.
 */
class ReceiverPayActivity : BaseWalletFragment(), NotificationCenter.NotificationCenterDelegate {

    /**
     * Stored by setupViews; the resource lookups in updateStatusViews and the pay sheet creation
     * go through it.
     */
    private var context: Context? = null
    val TAG: String = "ReceiverPayActivity"

    /**
     * Both ids come from the fragment arguments, default to "", and are sent unchanged in
     * checkTransaction and in the pay request.
     */
    private var msgId = ""
    private var transId = ""
    /**
     * Filled by walletCheckTransactionLoaded; while null, updateStatusViews does nothing and
     * checkRateAndConfirm goes straight to submitDeal.
     */
    private var orderInfo: OrderInfo? = null
    /**
     * Built from the order's to_symbol and to_symbol_icon; submitDeal and showPayDialog do nothing
     * while it is null.
     */
    private var coinInfo: CoinBalance? = null
    /**
     * The order's to_amount kept as a string, "" when missing; it is both the amount submitted in
     * submitDeal and the amount shown in the pay sheet.
     */
    private var toAmount = ""

    // 我的用户信息
    private var currentUser: TLRPC.User? = null

    private lateinit var layout_main: RelativeLayout
    private lateinit var layout_pay_note: LinearLayout
    private lateinit var iv_status: ImageView
    private lateinit var tv_paid_amount: TextView
    private lateinit var tv_receive_amount: TextView
    private lateinit var tv_pay: TextView
    private lateinit var tv_time_1: TextView
    private lateinit var tv_time_2: TextView
    private lateinit var tv_if_not_pay: TextView
    private lateinit var frameLayout: FrameLayout
    private var loadingView: LoadingView? = null

    private var payDialog: WalletSheetDialog? = null
    /**
     * Signature handed back by the pay sheet's onPay; it may be null.
     */
    private var signature: Signature? = null
    /**
     * Kept from walletTransactionConfigLoaded; its trans_expire fills the notice shown for a
     * pending order.
     */
    private var transactionConfig: TransactionConfigRes? = null

    /**
     * Timer behind the countdown in showErrorDialog; cancelTimer stops and clears it.
     */
    private var countDownTimer: Timer? = null
    private var countDownTask: TimerTask? = null

    private lateinit var tv_cancel: TextView

    companion object {
        const val KEY_ORDER_MSG_ID = "msgId"
        const val KEY_ORDER_TRANS_ID = "transId"
    }

    /**
     * args[0] carries each event's payload and is cast straight to the type that event is expected
     * to deliver.
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        when (id) {
            NotificationCenter.walletTransactionConfigLoaded -> {
                //  1.1 检查支付密码
                this.loadingView?.visibility = View.GONE
                val config = args[0] as TransactionConfigRes
                transactionConfig = config
                // Null data skips the block and empty data returns early, both leaving the overlay
                // hidden and nothing requested; only a config whose password is set moves on to
                // requestPayConfig.
                config.data?.let { data ->
                    if (data.isEmpty()) {
                        return
                    }
                    val state = transactionConfig?.pwdSetState
                    if (state == 0) {//未设置密码提示去设置
                        showNoPasswordGuide()
                        return
                    }
                    requestPayConfig()
                }
            }
            //    1.3 弹出支付密码框
            NotificationCenter.walletPayConfigLoaded -> {
                if (args.isEmpty()) return
                this.loadingView?.visibility = View.GONE
                val payConfig = args[0] as PayConfigRes
                // The pay config must be stored before showPayDialog, which reads it back through
                // getPayConfig.
                this.setPayConfig(payConfig)
                this.showPayDialog()
            }
            NotificationCenter.walletCheckTransactionLoaded -> {
                dismissLoading()
                if (args.isNotEmpty()) {
                    // A null order_info leaves orderInfo null and toAmount "", and coinInfo then
                    // holds an empty symbol and icon.
                    val info = (args[0] as CheckTransactionRespData).order_info
                    this.orderInfo = info
                    this.toAmount = info?.to_amount ?: ""
                    val coin = CoinBalance(
                            this.orderInfo?.to_symbol ?: "",
                            this.orderInfo?.to_symbol_icon ?: "")
                    this.coinInfo = coin

                    // The view changes are posted to the UI thread; showMainLayout reveals the
                    // layout and fills it from orderInfo.
                    AndroidUtilities.runOnUIThread {
                        showMainLayout()
                    }
                }
            }
            //  1.4 支付成功
            NotificationCenter.walletTransactionPaid -> {
                if (args.isEmpty()) return
                // Any non-null payload counts as a successful payment: the sheet closes and the
                // success screen is presented.
                if (args[0] != null) {
                    payDialog?.dismiss()
                    this.presentFragment(TransactionSuccessFragment(), true)
                }
            }
            NotificationCenter.walletOrderFailed, NotificationCenter.walletConfigFailed, NotificationCenter.walletPayFailed -> {
                dismissLoading()
                // Order and config failures close this screen first; a pay failure keeps it open
                // so the sheet can be used again.
                if (id == NotificationCenter.walletOrderFailed || id == NotificationCenter.walletConfigFailed) {
                    this.finishFragment()
                }
                if (args.isEmpty()) return
                val msg = args[0] as String
                this.loadingView?.visibility = View.GONE
                // The error code is an optional second argument; a missing or non-Int value
                // becomes -1 and falls through to the toast.
                val error = if (args.size > 1) {
                    try {
                        args[1] as Int
                    } catch (e: Exception) {
                        -1
                    }
                } else {
                    -1
                }
                payDialog?.hideLoading()
                when (error) {
                    // For this code the sheet closes, the keyboard is hidden, and showLoadingView
                    // then opens ChargeActivity with coinType set to the order's coin type, or ""
                    // when no coin is known.
                    100001 -> {
                        dismissPayDialog()
                        AndroidUtilities.hideKeyboard(tv_pay)
                        this.showLoadingView {
                            val bundle = Bundle()
                            bundle.putString("coinType", coinInfo?.coin_type ?: "")
                            val chargeActivity= ChargeActivity()
                            chargeActivity.setArguments(bundle)
                            this@ReceiverPayActivity.presentFragment(chargeActivity,true)
                        }
                    }
                    // For this code the sheet closes and an alert offers two choices:
                    // ForgotPassword opens EmailVerificationFragment, Retry only dismisses the
                    // alert.
                    100010 -> {
                        dismissPayDialog()
                        showAlert(msg,
                            LocaleController.getString("ForgotPassword", R.string.ForgotPassword),
                            { _, _ -> openPasswordSetup() },
                            LocaleController.getString("Retry", R.string.Retry),
                            { dialog, _ -> dialog?.dismiss() }
                        )
                    }
                    else -> {
                        // Every other code, -1 included, just shows the message as a toast.
                        AndroidUtilities.showToast(msg)
                    }
                }
            }
        }
    }

    private fun openPasswordSetup() {
        this.presentFragment(EmailVerificationFragment(), true)
    }

    /**
     * Eight event ids are added here and the same eight removed in unregisterNotifications, so the
     * two lists have to be changed together.
     */
    private fun registerNotifications() {
        notificationCenter.addObserver(this, NotificationCenter.walletPayConfigLoaded)
        notificationCenter.addObserver(this, NotificationCenter.walletTransactionConfigLoaded)
        notificationCenter.addObserver(this, NotificationCenter.walletConfigFailed)
        notificationCenter.addObserver(this, NotificationCenter.walletTransactionPaid)
        notificationCenter.addObserver(this, NotificationCenter.walletPayFailed)
        notificationCenter.addObserver(this, NotificationCenter.walletPayConfigFailed)
        notificationCenter.addObserver(this, NotificationCenter.walletCheckTransactionLoaded)
        notificationCenter.addObserver(this, NotificationCenter.walletOrderFailed)
    }

    private fun unregisterNotifications() {
        notificationCenter.removeObserver(this, NotificationCenter.walletPayConfigLoaded)
        notificationCenter.removeObserver(this, NotificationCenter.walletTransactionConfigLoaded)
        notificationCenter.removeObserver(this, NotificationCenter.walletConfigFailed)
        notificationCenter.removeObserver(this, NotificationCenter.walletTransactionPaid)
        notificationCenter.removeObserver(this, NotificationCenter.walletPayFailed)
        notificationCenter.removeObserver(this, NotificationCenter.walletPayConfigFailed)
        notificationCenter.removeObserver(this, NotificationCenter.walletCheckTransactionLoaded)
        notificationCenter.removeObserver(this, NotificationCenter.walletOrderFailed)
    }

    /**
     * Observers are registered here, before createView sends the first request; the portrait lock
     * set below is released in onFragmentDestroy.
     */
    override fun onFragmentCreate(): Boolean {
        registerNotifications()
        arguments?.let {
            this.msgId = it.getString(KEY_ORDER_MSG_ID, "")
            this.transId = it.getString(KEY_ORDER_TRANS_ID, "")
        }
        this.currentUser = userConfig.currentUser
        this.parentActivity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        return true
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        unregisterNotifications()
        this.parentActivity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    /**
     * setupViews has to run before showLoadingAndFetch because it creates loadingView and assigns
     * the fragmentView returned below.
     */
    override fun createView(context: Context?): View {
        setupActionBar()
        setupViews(context)

        showLoadingAndFetch()
        return fragmentView
    }

    private fun setupActionBar() {
        actionBar.setTitle(LocaleController.getString("GuaranteedTransactions", R.string.GuaranteedTransactions))
        actionBar.setTitleSubtitle()
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setAllowOverlayTitle()
        actionBar.setActionBarMenuListener(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1)
                    finishFragment()
            }
        })
    }

    private fun setupViews(context: Context?) {
        this.context = context
        val layoutInflater = LayoutInflater.from(context)
        // Inflated without a parent; it is added to frameLayout further down.
        val view = layoutInflater.inflate(R.layout.activity_transcation_status_layout, null, false)

        layout_main = view.findViewById(R.id.layout_main)
        // Kept hidden until walletCheckTransactionLoaded calls showMainLayout.
        layout_main.visibility = View.GONE

        layout_pay_note = view.findViewById(R.id.layout_pay_note)
        val lang = LocaleController.getInstance().currentLocaleInfo.shortName
        // A locale short name that contains "en" anywhere, such as "en", gets a vertical note;
        // every other locale gets a horizontal one.
        if (lang.indexOf("en") == -1) {
            layout_pay_note.orientation = LinearLayout.HORIZONTAL
        }else{
            layout_pay_note.orientation = LinearLayout.VERTICAL
        }
        iv_status = view.findViewById(R.id.iv_status)
        tv_paid_amount = view.findViewById(R.id.tv_paid_amount)
        tv_receive_amount = view.findViewById(R.id.tv_receive_amount)
        tv_paid_amount = view.findViewById(R.id.tv_paid_amount)
        tv_pay = view.findViewById(R.id.btnConfirm)
        tv_pay.text = LocaleController.getString("ToPay", R.string.ToPay)
        tv_pay.visibility = View.VISIBLE
        // The pay button does not pay directly; it starts the ratio check in checkRateAndConfirm.
        tv_pay.setOnClickListener {
            checkRateAndConfirm()
        }
        tv_time_1 = view.findViewById(R.id.tv_time_1)
        tv_time_2 = view.findViewById(R.id.tv_time_2)
        tv_if_not_pay = view.findViewById(R.id.tv_if_not_pay)
        tv_cancel = view.findViewById(R.id.tv_cancel)

        // context must be non-null here; frameLayout stacks the inflated layout and, added after
        // it, the loading overlay on top.
        frameLayout = FrameLayout(context!!)
        frameLayout.addView(view)

        // Needs this.context, set at the top of this method, to create the sheet.
        setupPayDialog()
        addLoadingView(frameLayout)
        frameLayout.setBackgroundColor(Theme2.getColor("fragmentWhiteBackground"))
        fragmentView = frameLayout
    }

    private fun addLoadingView(layout: FrameLayout) {
        loadingView = LoadingView(layout.context)
        loadingView!!.visibility = View.VISIBLE
        layout.addView(loadingView, LayoutHelper.createFrame(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
            Gravity.CENTER
        ))
    }

    private fun showLoadingAndFetch() {
        loadingView?.visibility = View.VISIBLE
        // The overlay stays visible until one of the notification handlers hides it.
        getWalletController().fetchOrder()
    }

    /**
     * Shows loading and asks the wallet controller to check the transaction identified by msgId
     * and transId.
     */
    private fun requestPayConfig() {
        showLoading()
        getWalletController().checkTransaction(CheckTransactionReq(msgId, transId))
    }

    /**
     * The user id falls back to 0 and the password to "" when no user or sheet exists; the
     * password is encrypted with the exchange key and that key's keyId is sent alongside it.
     */
    private fun buildPayRequest(exchangePubKeyData: BaseWalletFragment.ExchangePublicKeyData): TransactionPayRequest? {
        val userId = currentUser?.id ?: 0
        val password = payDialog?.getPassword() ?: ""
        val encryptedPassword = encryptPassword(password, exchangePubKeyData)
        val keyId = exchangePubKeyData.keyId
        return TransactionPayRequest(userId, transId, msgId, encryptedPassword, keyId)
    }

    private fun setupPayDialog() {
        payDialog = context?.let { WalletSheetDialog(it, this) }
        // With the qrcode_pay type, submit is enabled from the start and onPay keeps that type
        // instead of overwriting it with the sheet's.
        if (getPayType() == "qrcode_pay") {
            payDialog?.setSubmitEnabled(true)
        }
        payDialog?.setDelegate(object : PayView.PayListener {
            override fun onPay(payType: String, signature: Signature?, flag: Boolean) {
                if( this@ReceiverPayActivity.getPayType() != "qrcode_pay") {
                    setPayType(payType)
                }
                this@ReceiverPayActivity.signature = signature
                // Only "pwdpay" and "qrcode_pay" send a request; any other type just stores the
                // type and signature.
                when (payType) {
                    "pwdpay", "qrcode_pay" -> {
                        this@ReceiverPayActivity.requestExchangePublicKey {
                            // The key callback delivers a list; only its first element, cast to
                            // ExchangePublicKeyData, is used to build and send the exchange
                            // request.
                            if (it.isNotEmpty()) {
                                val data = it[0]
                                if (data != null) {
                                    buildPayRequest(data as BaseWalletFragment.ExchangePublicKeyData)?.let { request ->
                                        this@ReceiverPayActivity.getWalletController().exchange(request)
                                    }
                                }
                            }
                        }
                    }
                }
            }

            override fun onDismiss() {
                payDialog?.dismiss()
            }

        })
    }

    private fun showMainLayout(){
        layout_main.visibility = View.VISIBLE
        updateStatusViews()
    }

    /**
     * Fills the status layout from orderInfo: the icon, the two amount lines and up to two time
     * lines depend on status.
     */
    private fun updateStatusViews() {
        orderInfo ?: return
        // All optional views are hidden first, so each status shows only the ones it turns back
        // on.
        tv_time_1.visibility = View.GONE
        tv_time_2.visibility = View.GONE
        tv_pay.visibility=View.GONE
        tv_if_not_pay.visibility=View.GONE
        tv_cancel.visibility = View.GONE
        // Both times go through the general formatter, with the Chinese morning and afternoon
        // markers replaced by AM and PM; a missing time is formatted as 0.
        val tradeTime = LocaleController.getInstance().generalFormatter.format((orderInfo?.oper_time ?: 0L)).replace("上午", "AM")
                .replace("下午", "PM")
        val createTime = LocaleController.getInstance().generalFormatter.format((orderInfo?.create_time ?: 0L)).replace("上午", "AM")
                .replace("下午", "PM")
        var drawable: Drawable? = null
        tv_paid_amount.setTextColor(Theme2.getColor("key_day323232_nightffffff"))
        tv_receive_amount.setTextColor(Theme2.getColor("key_day323232_nightb2b2b2"))

        when (orderInfo?.status) { // 交易状态 0:待支付, 1:交易完成, 2、3:已退款
            0 -> { // 待支付
                // Pending: the paid line shows the other side's from_amount as paid, the receive
                // line this user's to_amount as unpaid, and only the creation time is shown.
                tv_if_not_pay.text = String.format(LocaleController.getString("GuaranteedTradingWillCancelIfYouNotPay",
                    R.string.GuaranteedTradingWillCancelIfYouNotPay), transactionConfig?.trans_expire)
                tv_if_not_pay.visibility=View.VISIBLE
                tv_pay.visibility = View.VISIBLE
                val drawable1 = context?.resources?.getDrawable(R.drawable.icon_trade_wait)
                val color = context?.resources?.getColor(R.color.color007ee5)
                drawable =
                    BitmapUtils.tint(drawable1, color!!)
                tv_paid_amount.text = StringBuilder().append(LocaleController.getString("GuaranteedTradingOtherPaid", R.string.GuaranteedTradingOtherPaid)).append(' ')
                    .append(orderInfo?.from_amount).append(' ').append(orderInfo?.from_symbol).toString()
                tv_receive_amount.text = StringBuilder().append(LocaleController.getString("GuaranteedTradingUnPay", R.string.GuaranteedTradingUnPay)).append(' ')
                    .append(orderInfo?.to_amount).append(' ').append(orderInfo?.to_symbol).toString()
                tv_time_1.visibility = View.GONE
                tv_time_2.visibility = View.VISIBLE
                tv_time_2.text = LocaleController.getString("GuaranteedTradingPayTime", R.string.GuaranteedTradingPayTime) + ": " + createTime
            }
            1 -> { // 交易成功
                // Completed: the sides swap, so to_amount is what this user paid and from_amount
                // what was received; both times are shown.
                tv_paid_amount.text = StringBuilder().append(LocaleController.getString("GuaranteedTradingPay", R.string.GuaranteedTradingPay)).append(' ')
                    .append(orderInfo?.to_amount).append(' ').append(orderInfo?.to_symbol).toString()
                tv_receive_amount.text = StringBuilder().append(LocaleController.getString("GuaranteedTradingReceived", R.string.GuaranteedTradingReceived)).append(' ')
                    .append(orderInfo?.from_amount).append(' ').append(orderInfo?.from_symbol).toString()
                val drawable1 = context?.resources?.getDrawable(R.drawable.icon_trade_success)
                val color = context?.resources?.getColor(R.color.color06B464)
                drawable =
                    BitmapUtils.tint(drawable1, color!!)
                tv_time_1.visibility = (View.VISIBLE)
                tv_time_2.visibility = (View.VISIBLE)
                tv_time_1.text = LocaleController.getString("GuaranteedTradingReceivedTime", R.string.GuaranteedTradingReceivedTime) + ": " + createTime
                tv_time_2.text = LocaleController.getString("GuaranteedTradingPayTime", R.string.GuaranteedTradingPayTime) + ": " + tradeTime
            }
            2, 3-> { // 已退款
                // Refunded: the receive line is hidden and the paid line shows from_amount as
                // refunded.
                tv_receive_amount.visibility=View.GONE
                val drawable1 = context?.resources?.getDrawable(R.drawable.icon_trade_sendback)
                val color = context?.resources?.getColor(R.color.color007ee5)
                drawable = BitmapUtils.tint(drawable1, color!!)
                tv_paid_amount.text = StringBuilder().append(LocaleController.getString("GuaranteedTradingRefunded", R.string.GuaranteedTradingRefunded)).append("  ")
                    .append(orderInfo?.from_amount).append("  ").append(orderInfo?.from_symbol).toString()
                tv_time_1.visibility = View.VISIBLE
                tv_time_2.visibility = View.VISIBLE
                tv_time_2.text = LocaleController.getString("GuaranteedTradingRefundedTime", R.string.GuaranteedTradingRefundedTime) + ": " + tradeTime
                tv_time_1.text = LocaleController.getString("GuaranteedTradingPayTime", R.string.GuaranteedTradingPayTime) + ": " + createTime
            }
        }
        // A status outside 0 to 3 sets no icon, so whatever image iv_status already had stays.
        if (drawable != null) {
            iv_status.setImageDrawable(drawable)
        }
    }

    private fun dismissPayDialog() {
        if (payDialog != null) {
            // The keyboard is hidden from the sheet's input view before the sheet is dismissed.
            AndroidUtilities.hideKeyboard(payDialog?.getInputView())
            payDialog?.dismiss()
        }
    }

    private fun showPayDialog() {
        // Does nothing until the order has been loaded and coinInfo built.
        if (this.coinInfo != null) {
            payDialog?.show()
            payDialog?.showExchange(this.currentUser, this.toAmount, this.coinInfo,
                getPayConfig())

            // 自动唤醒键盘
            AndroidUtilities.runOnUIThread({
                payDialog?.getInputView()?.performClick()
            }, 200)
        }
    }
    /**
     * confirmEnabled turns true only when the countdown ends and agreed flips with each checkbox
     * click; the dialog's confirm acts only when both hold.
     */
    private var confirmEnabled = true
    private var countdownSeconds = 5
    private var agreed = false

    /**
     * Warns when the order's to_amount exceeds from_amount × rate by more than over_prop, and
     * otherwise submits the deal.
     */
    private fun checkRateAndConfirm() {
        val info = this.orderInfo
        if (info == null) {
            submitDeal()
            return
        }
        var overProp = 0f
        try {
            if (orderInfo?.over_prop != null && orderInfo?.over_prop != "") {
                // When the value contains "%", the last character is cut, the rest trimmed and read
                // as a percentage, so "5%" and "5 %" both give 0.05; a parse failure is swallowed
                // and overProp stays 0.
                if (orderInfo?.over_prop!!.indexOf("%", 0, false) != -1) {
                    overProp = orderInfo?.over_prop!!.substring(0, orderInfo?.over_prop!!.length - 1).trim().toFloat() / 100
                } else {
                    // A value without "%" is read as a fraction as it stands, e.g. "0.05".
                    overProp = orderInfo?.over_prop?.toFloat()!!
                }
            }
        } catch (e: Exception) {
        }
        // rate is rounded to two significant digits, so "0.456" gives 0.46 and "1234" gives 1200.
        val rate = if (orderInfo!!.rate?:"" == "") {
            0f
        } else {
            BigDecimal(orderInfo?.rate, MathContext(2, RoundingMode.HALF_UP)).toFloat()
        }
        val to_amount = if (orderInfo!!.to_amount?:"" == "") {
            0f
        } else {
            orderInfo!!.to_amount!!.toFloat()
        }
        // showFee is from_amount × rate, the to amount the current rate would give.
        val showFee = if (orderInfo!!.from_amount?:"" == "") {
            0f
        } else {
            orderInfo!!.from_amount!!.toFloat()
        } * rate
        // Comparing rate and showFee against zero before dividing keeps a zero out of the
        // divisor.
        if (rate == 0f || showFee == 0f) {
            submitDeal()
        } else {
            // 实际比例与允许的比例不同且超出时先弹窗提示
            val currentScale = BigDecimal((to_amount - showFee).toString()).divide(
                BigDecimal(
                    showFee.toString()
                ), 2, BigDecimal.ROUND_HALF_UP
            ).toFloat()
            // Only a ratio above overProp opens the warning; with over_prop "5%" (0.05) the 0.10
            // above warns, while a ratio of 0.05 or less submits at once.
            if (currentScale - overProp != 0f) {
                val overRates = 100 * overProp
                // overProp 0.05 is shown as "5.0%".
                val overRate = "$overRates%"
                if (currentScale > overProp) {
                    showErrorDialog(String.format(
                        LocaleController.getString("GuaranteedTradingFailureToast4", R.string.GuaranteedTradingFailureToast4), overRate))
                } else {
                    submitDeal()
                }
            } else {
                submitDeal()
            }
        }
    }

    /**
     * Sends the "deal" request with the coin type and toAmount under the loading overlay; without
     * coinInfo nothing happens.
     */
    private fun submitDeal() {
        if (coinInfo != null) {
            loadingView?.visibility = View.VISIBLE
            getWalletController().submitDeal("deal", coinInfo!!.coin_type, this.toAmount)
        }
    }

    private fun cancelTimer() {
        // Clearing the field makes later calls no-ops.
        if (countDownTimer != null) {
            countDownTimer?.cancel()
            countDownTimer = null
        }
    }

    /**
     * 涨幅提示弹窗
     */
    private fun showErrorDialog(message: String) {
        // Each time the dialog opens, the countdown restarts at 5 and confirmation is blocked.
        countdownSeconds = 5
        var alertDialog: AlertDialog2? = null
        confirmEnabled = false

        val builder = AlertDialog2.Builder(parentActivity)
        builder.setMessage(message)
        val relativeLayout: ViewGroup = RelativeLayout(parentActivity)
        val cellGroup = CheckBoxCell(parentActivity, true)
        cellGroup.setBackgroundDrawable(Theme2.getSelectorDrawable(false))

        // With countdownSeconds just set to 5, the else branch runs and the label starts as
        // "(5s)".
        if (countdownSeconds == 0) {
            confirmEnabled = true
            agreed = false
            AndroidUtilities.runOnUIThread {
                cellGroup.setText(
                    "${LocaleController.getString("IAlreadyKnow", R.string.IAlreadyKnow)}", "", false, false
                )
            }
        } else {
            AndroidUtilities.runOnUIThread {
                cellGroup.setText(LocaleController.getString("IAlreadyKnow", R.string.IAlreadyKnow) + " (" + countdownSeconds + "s)", "", false, false)
            }
        }
        relativeLayout.addView(cellGroup, LayoutHelper.createRelative(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            48,
            0,
            0,
            0,
            0,
            RelativeLayout.CENTER_IN_PARENT
        ))

        // Clicks are ignored while the countdown runs; afterwards each click toggles agreed and
        // recolors the confirm button, gray unless confirmation is allowed.
        cellGroup.setOnClickListener { view13 ->
            val cell = view13 as CheckBoxCell
            if (countdownSeconds > 0) {
                return@setOnClickListener
            }
            val color = Theme2.getColor(Theme2.key_dialogTextBlack)
            agreed = !agreed
            cell.setChecked(agreed, true)
            builder.setPositiveButtonColor(
                if (confirmEnabled && agreed) Theme2.getColor(Theme2.key_dialogTextBlack) else parentActivity.resources.getColor(
                    R.color.color979799
                ), color
            )
            builder.updateButtons()
        }
        builder.setView(relativeLayout)
        val grayColor = Theme2.getColor(Theme2.key_dialogTextBlack)
        builder.setPositiveButtonColor(
            if (confirmEnabled && agreed) Theme2.getColor(Theme2.key_dialogTextBlack) else parentActivity.resources.getColor(
                R.color.color979799
            ), grayColor
        )
        // The confirm button submits and closes the dialog only when the countdown has ended and
        // the box is checked; otherwise it does nothing.
        builder.setPositiveButton(LocaleController.getString("PayConfirm2", R.string.PayConfirm2)) { _, _ ->
            if (confirmEnabled && agreed) {
                submitDeal()
                alertDialog?.dismiss()
            }
        }
        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {

            }
        })
        alertDialog = builder.create()
        alertDialog?.setCanceledOnTouchOutside(false)
        // Dismissing the dialog stops the countdown timer.
        builder.setOnDismissListener({ dialog -> cancelTimer() })
        alertDialog?.show()

        // First tick after one second, then one per second: five ticks take the count from 5 to 0,
        // after which the timer stops, confirmation is enabled and the label drops its seconds
        // suffix.
        countDownTimer = Timer()
        countDownTimer?.schedule(object : TimerTask() {
            override fun run() {
                try {
                    countdownSeconds--
                    Log.d(TAG, "floatingScaleDialogSecond:$countdownSeconds")

                    // The task runs on the Timer's thread, so every label change is posted to the
                    // UI thread.
                    AndroidUtilities.runOnUIThread {
                        cellGroup.setText(
                            LocaleController.getString("IAlreadyKnow", R.string.IAlreadyKnow)+" ("+countdownSeconds+"s)", "", false, false)
                    }
                    if (countdownSeconds <= 0) {
                        cancelTimer()
                        confirmEnabled = true
                        AndroidUtilities.runOnUIThread {
                            cellGroup.setText(
                                "${LocaleController.getString("IAlreadyKnow", R.string.IAlreadyKnow)}", "", false, false
                            )
                        }
                    }
                } catch (e: Exception) {
                    FileLog.e(e)
                }
            }
        }, 1000, 1000)
    }
}
