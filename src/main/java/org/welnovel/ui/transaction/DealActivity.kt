package org.welnovel.ui.transaction

import android.content.Context
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.R
import org.welnovel.messenger.UserConfig
import org.welnovel.messenger.exoplayer2.util.Log
import org.welnovel.messenger.qrcode.util.BitmapUtils
import org.welnovel.tgnet.ConnectionsManager
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.Cells.FraudFloatView
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.WalletSheetDialog
import org.welnovel.ui.myviews.LoadingView
import org.welnovel.ui.transfer.PayView
import org.welnovel.ui.wallet.BaseWalletFragment
import org.welnovel.ui.wallet.ChargeActivity
import org.welnovel.ui.wallet.model.CoinBalance
import org.welnovel.ui.wallet.model.CurrencyItem2
import org.welnovel.ui.wallet.model.PayConfigRes
import org.welnovel.ui.wallet.model.RateRequest
import org.welnovel.ui.wallet.model.TransactionConfigRes
import org.welnovel.ui.wallet.model.TransactionConfigRes.TransactionCoin
import org.welnovel.ui.wallet.model.TransactionHandlingResData
import org.welnovel.ui.wallet.model.TransactionRequest
import org.welnovel.ui.wallet.model.TransactionResData
import org.welnovel.ui.wallet.view.CurrencyChooseDialog
import org.welnovel.ui.walletactivities.EmailVerificationFragment
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import java.security.Signature
import java.util.Locale

/**
 * 保证交易界面
 */
class DealActivity : BaseWalletFragment(), NotificationCenter.NotificationCenterDelegate {
    /**
     * Loading overlay shown while the config, pay-config and fee requests run. It is created in
     * addLoadingView, so it stays null until initViews has run, and the `?.` calls before that do
     * nothing.
     */
    private var loadingView: LoadingView? = null
    private var context: Context? = null
    /**
     * Recipient of the deal, looked up by userId. Its id becomes toAccountId in the transaction
     * request, or 0 when the user is missing.
     */
    private var user: TLRPC.User? = null
    private lateinit var layoutMain: LinearLayout
    private var frameLayout: FrameLayout? = null
    private var userId = 0
    private lateinit var layoutFromCoin: RelativeLayout
    private lateinit var layoutToCoin: RelativeLayout
    private lateinit var etAccountFrom: EditText
    private lateinit var ivFromCoinIcon: ImageView
    private lateinit var tvFromCoinName: TextView
    private lateinit var etAccountTo: EditText
    private lateinit var ivToCoinIcon: ImageView
    private lateinit var tvToCoinName: TextView
    /**
     * Balance of the current send coin, parsed from its config entry by parseBalance.
     * checkInputValid keeps the button disabled unless the entered amount is strictly below this
     * value.
     */
    private var fromBalance = 0f
    /**
     * Config entry of the send coin. Its DEAL_MIN and DEAL_MAX bound the amount, its DEAL_RATE is
     * the numerator of the rate, and its PRECISION caps the input length.
     */
    private var fromCoinConfig: TransactionCoin? = null
    private var transConfig: TransactionConfigRes? = null
    /**
     * Config entry of the receive coin. On load it is only set from a BTC entry; otherwise it is
     * set when a coin is picked. Its PRECISION rounds the rate, the receive amount and the
     * received total.
     */
    private var toCoinConfig: TransactionCoin? = null
    private var fromCoin: CoinBalance? = null
    /**
     * Holds one CoinBalance per config entry, in config order, so an index chosen in the currency
     * picker maps straight back into this list.
     */
    private var coinList: ArrayList<CoinBalance>? = null
    private var toCoin: CoinBalance? = null
    /**
     * Send-to-receive rate: the send coin's DEAL_RATE divided by the receive coin's, rounded
     * half-up to the receive precision. rateString holds the same value as text; it feeds the
     * receive-amount product and is sent as rateLimit.
     */
    private var rate = 0f
    private lateinit var rateValue: TextView
    private lateinit var confirmButton: TextView
    /**
     * Set only by checkInputValid and applied to the button by updateConfirmButton, so the two
     * calls must run as a pair.
     */
    private var confirmEnabled = false
    /**
     * Taken from the config's have_fee == 1. When it is false, no fee request is sent and the
     * received amount is simply the receive field.
     */
    private var haveFee = false
    private var rateString = ""
    private lateinit var handlingKey: TextView
    private lateinit var handlingValue: TextView
    private lateinit var actuallyReceivedKey: TextView
    private lateinit var actuallyReceivedValue: TextView
    /**
     * Latest fee answer from the server. Its fee string is sent in the request, and "0" is used
     * when no answer has arrived.
     */
    private var handlingResult: TransactionHandlingResData? = null
    private lateinit var ivChangeCoin: ImageView
    private var rootView: View? = null
    private var transResult: TransactionResData? = null
    private lateinit var tvRateKey: TextView
    private lateinit var payTips: TextView
    private lateinit var layoutTo: FrameLayout
    private lateinit var layoutOut: FrameLayout
    private lateinit var layoutOutClick: FrameLayout
    private lateinit var layoutToClick: FrameLayout
    private var payDialog: WalletSheetDialog? = null
    private var signature: Signature? = null
    private val tag = "DealActivity"
    private lateinit var layoutAmount: LinearLayout
    private lateinit var fraudView: FraudFloatView
    /**
     * Token from the transaction config, sent back unchanged in the transaction request.
     */
    private var token: String? = ""
    /**
     * Hard limit on |prop| in confirmDeal, read from max_prop; 0 (also used for a missing or empty
     * value) turns the limit off. overProp below is the narrower band outside which the user must
     * confirm.
     */
    private var maxProp = 0
    private var overProp = 0f
    private var guid: String = ""

    override fun onFragmentCreate(): Boolean {
        // Observers are added here and removed in onFragmentDestroy, so results arrive even before
        // the view exists.
        registerNotifications()
        arguments?.let {
            userId = it.getInt("user_id")
            guid = it.getString("guid") ?: ""
            // Defaults to "pwdpay". A "qrcode_pay" value is kept fixed later, while other values
            // are replaced by the type the pay dialog reports.
            payType = it.getString("currentPayType", "pwdpay")
        }
        user = messagesController.getUser(userId)
        // Portrait is locked for this screen and released in onFragmentDestroy.
        parentActivity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        return true
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        unregisterNotifications()
        parentActivity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    override fun onCreateView(context: Context?): View {
        this.context = context
        setupActionBar()
        initViews(context)
        // Must follow initViews, because it shows loadingView, which initViews creates.
        requestConfig()
        return fragmentView
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        when (id) {
            NotificationCenter.transactionConfigLoaded -> {
                // First answer of the flow: the hidden content becomes visible and the loader goes
                // away.
                loadingView?.visibility = View.GONE
                rootView?.visibility = View.VISIBLE
                transConfig = args[0] as TransactionConfigRes
                payTips.text = String.format(LocaleController.getString("GuaranteedTradingWillCancel", R.string.GuaranteedTradingWillCancel), transConfig?.trans_expire)
                token = transConfig?.token
                // max_prop and over_prop become 0 when null or empty. A non-numeric value makes
                // toInt or toFloat throw.
                maxProp = if (transConfig!!.max_prop == null || transConfig!!.max_prop == "") 0 else transConfig!!.max_prop!!.toInt()
                overProp = if (transConfig!!.over_prop == null || transConfig!!.over_prop == "") 0f else transConfig!!.over_prop!!.toFloat()
                haveFee = transConfig!!.have_fee == 1
                // With no coin entries, the prop limits and the fee flag are kept but no coin is
                // selected.
                if (transConfig == null || transConfig!!.data == null || transConfig!!.data!!.isEmpty()) {
                    return
                }
                // The first entry is the default send coin. parseBalance and setAmountFilter use
                // it, and setAmountFilter also clears the send field.
                fromCoinConfig = transConfig!!.data!![0]
                parseBalance(fromCoinConfig)
                setAmountFilter(etAccountFrom, fromCoinConfig!!.PRECISION)
                // A pwdSetState of 0 shows the password setup guide instead, and the coin list is
                // not built.
                if (transConfig!!.pwdSetState == 0) {
                    showNoPasswordGuide()
                    return
                }
                if (coinList == null) {
                    coinList = ArrayList()
                }
                // Cleared first so that a second config answer does not duplicate coins.
                coinList!!.clear()
                var index = 0
                for (a in transConfig!!.data!!) {
                    coinList!!.add(CoinBalance(a.COIN_TYPE, a.PIC_URL, a.BALANCE))
                }
                // index counts the entries before the first BTC entry. For data [USDT, ETH, BTC],
                // index is 2. With no BTC, index ends at the list size, but toCoinConfig stays
                // null, so entry 0 is used.
                for (a in transConfig!!.data!!) {
                    if (a.COIN_TYPE.trim().uppercase(Locale.ROOT) != "BTC") {
                        index++
                        continue
                    }
                    toCoinConfig = a
                    setAmountFilter(etAccountTo, toCoinConfig?.PRECISION)
                    break
                }
                if (coinList != null && coinList!!.isNotEmpty()) {
                    setToCoinDisplay(coinList!![if (toCoinConfig != null) index else 0])
                    // Called after setToCoinDisplay, so the send field is the one left with focus.
                    setFromCoinDisplay(coinList!![0])
                    adjustCoinLayout(layoutFromCoin, tvFromCoinName, etAccountFrom, coinList!![0])
                    adjustCoinLayout(layoutToCoin, tvToCoinName, etAccountTo, coinList!![if (toCoinConfig != null) index else 0])
                }
                if (payType != "qrcode_pay" && coinList != null && coinList!!.isNotEmpty()) {
                    fromCoin = coinList!![0]
                }
                // Computes the rate only when both configs are known; otherwise the rate label
                // stays as it was.
                updateRateDisplay()
            }
            NotificationCenter.walletPayConfigLoaded -> {
                if (args.isEmpty()) {
                    return
                }
                loadingView?.visibility = View.GONE
                // Stored for the pay dialog, which reads it in setPayInfo.
                walletModel = args[0] as PayConfigRes
                // This answer comes from submitDeal. Next comes the password step in the pay
                // dialog, and then onPay.
                showPayDialog()
            }
            NotificationCenter.transactionSucceeded -> {
                if (args.isEmpty()) {
                    return
                }
                val trans = args[0] ?: return
                // Stored, then the pay dialog closes and the success screen is opened.
                transResult = trans as TransactionResData
                payDialog?.dismiss()
                presentFragment(TransactionSuccessFragment(), true)
            }
            // A failed fee request only hides the loader; the fee and received texts keep their
            // values.
            NotificationCenter.transactionHandlingLoaded, NotificationCenter.transactionHandlingFailed -> {
                loadingView?.visibility = View.GONE
                if (id == NotificationCenter.transactionHandlingLoaded) {
                    if (args.isEmpty()) return
                    handlingResult = args[0] as TransactionHandlingResData
                    updateReceivedAmount(fromCoinConfig, handlingResult)
                }
            }
            NotificationCenter.transactionConfigFailed, NotificationCenter.transactionFailed, NotificationCenter.walletPayConfigFailed -> {
                if (args.isEmpty()) return
                // args[0] is the message shown to the user. args[1], when present and an Int,
                // selects a special case; otherwise errorCode is -1.
                val err = args[0] as String
                loadingView?.visibility = View.GONE
                val errorCode = try {
                    if(args.size>1) args[1] as Int else -1
                } catch (ex: Exception) {
                    -1
                }
                // Stops the pay dialog's spinner in every case, so the user can retry.
                payDialog?.hideLoading()
                when(errorCode){
                    // 100001 opens a low-balance dialog whose action goes to the charge screen.
                    // That screen receives the send coin type under the key "coinType".
                    100001 -> {
                        dismissPayDialog()
                        showBalanceLowDialog { _ ->
                            val bundle = Bundle()
                            bundle.putString("coinType", fromCoin?.coin_type)
                            val fragment = ChargeActivity()
                            fragment.setArguments(bundle)
                            presentFragment(fragment, true)
                        }
                    }
                    // Closes the pay dialog and offers either the email verification screen
                    // (forgotten password) or a plain dismiss to try again.
                    100010 -> {
                        dismissPayDialog()
                        showConfirm(err, LocaleController.getString("ForgotPassword", R.string.ForgotPassword), { _, _ -> presentFragment(EmailVerificationFragment(), true) },
                                LocaleController.getString("Retry", R.string.Retry), { dialog, _ -> dialog?.dismiss() })
                    }
                    else -> showErrorMessage(err)
                }
            }
        }
    }

    private fun setupActionBar() {
        actionBar!!.setTitle(LocaleController.getString("GuaranteedTransactions", R.string.GuaranteedTransactions))
        actionBar!!.setAllowOverlayTitle()
        actionBar!!.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar!!.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                // -1 is the id the action bar reports for its back button.
                if (id == -1) {
                    finishFragment()
                }
            }
        })
    }

    private fun addLoadingView(layout: FrameLayout) {
        loadingView = LoadingView(layout.context)
        loadingView!!.visibility = View.VISIBLE
        // Added after rootView to the same FrameLayout, so it is drawn on top of the content.
        layout.addView(loadingView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.CENTER))
    }

    private fun setupPayDialog() {
        // With a null context, payDialog stays null and every later `payDialog?.` call is skipped.
        payDialog = context?.let { WalletSheetDialog(it, this) }
        if (payType == "qrcode_pay") {
            payDialog?.setQrcodePay(true)
        }
        payDialog?.setPayListener(object : PayView.PayListener {
            override fun onPay(payType: String, signature: Signature?, fingerpay: Boolean) {
                // A qrcode_pay screen keeps that type; otherwise the type chosen in the dialog
                // wins.
                if (this@DealActivity.payType != "qrcode_pay") {
                    this@DealActivity.payType = payType
                }
                this@DealActivity.signature = signature
                // Only the password and QR types send anything. The public key exchange runs
                // first, and its first result is the key data used to encrypt the password. Any
                // other type does nothing here.
                when (payType) {
                    "pwdpay", "qrcode_pay" -> sendPublicKey { result ->
                        if (result.isNotEmpty())
                            result[0]?.let {
                                walletController.sendTransaction(buildTransferRequest(it as BaseWalletFragment.ExchangePublicKeyData))
                            }
                    }
                }
            }

            override fun onDismiss() {
                payDialog?.dismiss()
            }
        })
    }

    private fun initViews(context: Context?) {
        // The window is not resized when the keyboard opens.
        parentActivity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        val inflater = LayoutInflater.from(context)
        rootView = inflater.inflate(R.layout.activity_transcation_layout, null, false)
        // Stays hidden until transactionConfigLoaded makes it visible.
        rootView?.visibility = View.GONE
        fraudView = rootView!!.findViewById(R.id.fraudView)
        fraudView.setBackgroundColor(Theme2.getColor("key_chat_potato_rpm_prompt_color"))
        fraudView.setMessageColor(Theme2.getColor("key_chat_potato_rpm_button_default_color"))
        fraudView.setMessageSize(14.0f)
        fraudView.hideIcon()
        fraudView.hideCloseButton()
        // The fraud banner starts hidden; showFraudError and isAmountValid show it and hide it
        // again.
        fraudView.hide(false) {}
        layoutOut = rootView!!.findViewById(R.id.layout_out)
        layoutOutClick = rootView!!.findViewById(R.id.layout_out_click)
        layoutOutClick.setOnClickListener { showCurrencyPicker(true) }
        layoutOut.background = if (Theme2.isNightTheme()) context?.resources?.getDrawable(R.drawable.round_color_010101) else context?.resources?.getDrawable(R.drawable.round_color_f7f7f7)
        layoutTo = rootView!!.findViewById(R.id.layout_to)
        layoutToClick = rootView!!.findViewById(R.id.layout_to_click)
        layoutToClick.setOnClickListener { showCurrencyPicker(false) }
        layoutTo.background = if (!Theme2.isNightTheme()) context?.resources?.getDrawable(R.drawable.round_color_f7f7f7) else context?.resources?.getDrawable(R.drawable.round_color_010101)

        layoutMain =rootView!!.findViewById(R.id.layout_main)
        layoutAmount = rootView!!.findViewById(R.id.layout_amount)
        layoutAmount.background = if (Theme2.isNightTheme()) context?.resources?.getDrawable(R.drawable.round_color_1c1c1e) else context?.resources?.getDrawable(R.drawable.round_color_white)
        layoutFromCoin = rootView!!.findViewById(R.id.layout_select_coin_from_layout)
        layoutFromCoin.background = if (Theme2.isNightTheme())context?.resources?.getDrawable(R.drawable.round_color_282828) else context?.resources?.getDrawable(R.drawable.round_color_white)
        layoutToCoin = rootView!!.findViewById(R.id.layout_select_coin_to_layout)
        layoutToCoin.background = if (Theme2.isNightTheme()) context?.resources?.getDrawable(R.drawable.round_color_282828) else context?.resources?.getDrawable(R.drawable.round_color_white)
        etAccountFrom = rootView!!.findViewById(R.id.et_account_from)
        etAccountFrom.setTextColor(Theme2.getColor("key_day323232_nightffffff"))
        etAccountFrom.hint = LocaleController.getString("GuaranteedTradingTransfersOut", R.string.GuaranteedTradingTransfersOut)

        etAccountFrom.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                // An empty field or a lone "." clears both amounts and resets the fee texts.
                // Clearing the receive field fires its watcher, which disables the button.
                if (etAccountFrom.text.length == 0 || etAccountFrom.text.toString().trim() == ".") {
                    etAccountFrom.text.clear()
                    etAccountTo.text.clear()
                    resetHandlingDisplay()
                } else {
                    checkInputValid()
                    updateConfirmButton()
                    // Runs with the old receive amount. Writing etAccountTo below fires that
                    // field's watcher, which validates and requests the fee again with the new
                    // amount.
                    requestHandlingFee()
                    if (etAccountFrom.text.trim() != ".") {
                        // An empty rateString means no rate has been computed yet, so the receive
                        // field is left as typed.
                        if (etAccountFrom.text.toString() != "" && rateString != "") {
                            val precision = toCoinConfig?.PRECISION?.toInt() ?: 0
                            val bFrom = BigDecimal(parseFromAmount().toString())
                            // After updateRateDisplay the rate is a non-negative quotient, so the
                            // else branch, the product rounded to the receive coin's precision, is
                            // the one normally taken.
                            // MathContext(precision) limits significant digits, not decimal
                            // places.
                            if (rate < 0) {
                                val bMulti = bFrom.multiply(BigDecimal(rateString), MathContext(precision, RoundingMode.HALF_UP))
                                etAccountTo.setText(bMulti.stripTrailingZeros().toPlainString())
                            } else {
                                // Example: send 2 at rateString "0.5" with precision 8 gives
                                // 1.00000000, which stripTrailingZeros shows as "1".
                                val bMulti = bFrom.multiply(BigDecimal(rateString)).setScale(precision, RoundingMode.HALF_UP)
                                etAccountTo.setText(bMulti.stripTrailingZeros().toPlainString())
                            }
                        }
                    }
                }
            }
        })

        etAccountTo = rootView!!.findViewById(R.id.et_account_to)
        etAccountTo.setTextColor(Theme2.getColor("key_day323232_nightffffff"))
        etAccountTo.hint = LocaleController.getString("GuaranteedTradingTransfersIn", R.string.GuaranteedTradingTransfersIn)
        // Typing a receive amount by hand does not change the send amount. It only revalidates and
        // asks for the fee again.
        etAccountTo.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                checkInputValid()
                updateConfirmButton()
                requestHandlingFee()
            }
        })
        ivFromCoinIcon = rootView!!.findViewById(R.id.iv_from_coin_icon)
        tvFromCoinName = rootView!!.findViewById(R.id.tv_from_coin_name)
        tvFromCoinName.setTextColor(Theme2.getColor("key_day323232_nightffffff"))
        ivToCoinIcon = rootView!!.findViewById(R.id.iv_to_coin_icon)
        tvToCoinName = rootView!!.findViewById(R.id.tv_to_coin_name)
        tvToCoinName.setTextColor(Theme2.getColor("key_day323232_nightffffff"))
        payTips = rootView!!.findViewById(R.id.tv_pay_tips)
        confirmButton = rootView!!.findViewById(R.id.btnConfirm)
        // confirmEnabled is false at this point, so the button starts gray and disabled.
        updateConfirmButton()
        confirmButton.text = LocaleController.getString("ConfirmRedemption", R.string.ConfirmRedemption)
        confirmButton.setOnClickListener { confirmDeal() }
        ivChangeCoin = rootView!!.findViewById(R.id.iv_change_coin)
        // Requires a non-null context; a null context throws here.
        val grayColor = context?.resources?.getColor(R.color.color979799)!!
        BitmapUtils.tintImageView(ivChangeCoin, grayColor)
        ivChangeCoin.setOnClickListener { swapCoins() }
        tvRateKey = rootView!!.findViewById(R.id.tv_rate_key)
        // Static label texts come from resources; only the values next to them change at runtime.
        tvRateKey.text = LocaleController.getString("", R.string.rate)
        tvRateKey.setTextColor(context!!.resources.getColor(R.color.color979799))
        rateValue = rootView!!.findViewById(R.id.tv_rate_value)
        rateValue.setTextColor(Theme2.getColor("key_day323232_nightffffff"))

        handlingKey = rootView!!.findViewById(R.id.tv_handling_key)
        handlingKey.setTextColor(context.resources.getColor(R.color.color979799))
        handlingKey.text = LocaleController.getString("", R.string.handlingFree)
        handlingValue = rootView!!.findViewById(R.id.tv_handling_value)
        handlingValue.setTextColor(Theme2.getColor("key_day323232_nightffffff"))

        actuallyReceivedKey = rootView!!.findViewById(R.id.tv_actually_received_key)
        actuallyReceivedKey.setTextColor(context.resources.getColor(R.color.color979799))
        actuallyReceivedKey.text = LocaleController.getString("", R.string.actuallyReceived)
        actuallyReceivedValue = rootView!!.findViewById(R.id.tv_actually_received_value)
        actuallyReceivedValue.setTextColor(Theme2.getColor("key_day323232_nightffffff"))

        // Wraps rootView so the loader can overlay it, and becomes fragmentView.
        frameLayout = FrameLayout(context)
        frameLayout!!.addView(rootView!!)
        setupPayDialog()
        addLoadingView(frameLayout!!)
        fragmentView = frameLayout
    }

    private fun registerNotifications() {
        notificationCenter.addObserver(this, NotificationCenter.walletPayConfigLoaded)
        notificationCenter.addObserver(this, NotificationCenter.transactionConfigLoaded)
        notificationCenter.addObserver(this, NotificationCenter.transactionConfigFailed)
        notificationCenter.addObserver(this, NotificationCenter.transactionSucceeded)
        notificationCenter.addObserver(this, NotificationCenter.transactionFailed)
        notificationCenter.addObserver(this, NotificationCenter.walletPayConfigFailed)
        notificationCenter.addObserver(this, NotificationCenter.transactionHandlingLoaded)
        notificationCenter.addObserver(this, NotificationCenter.transactionHandlingFailed) }

    private fun unregisterNotifications() {
        notificationCenter.removeObserver(this, NotificationCenter.walletPayConfigLoaded)
        notificationCenter.removeObserver(this, NotificationCenter.transactionConfigLoaded)
        notificationCenter.removeObserver(this, NotificationCenter.transactionConfigFailed)
        notificationCenter.removeObserver(this, NotificationCenter.transactionSucceeded)
        notificationCenter.removeObserver(this, NotificationCenter.transactionFailed)
        notificationCenter.removeObserver(this, NotificationCenter.walletPayConfigFailed)
        notificationCenter.removeObserver(this, NotificationCenter.transactionHandlingLoaded)
        notificationCenter.removeObserver(this, NotificationCenter.transactionHandlingFailed)
    }



    private fun showCurrencyPicker(fromSelect: Boolean) {
        val currencyItems = ArrayList<CurrencyItem2>()
        coinList?.forEach { currencyItems.add(CurrencyItem2(it.coin_type, it.pic_url, it.value)) }
        // The picker is skipped with zero or one coin, since there is nothing to switch to.
        if (currencyItems.isEmpty() || currencyItems.size == 1) {
            return
        }
        val dialog = CurrencyChooseDialog(parentActivity, false)
        dialog.setupView()
        dialog.setTitle("")
        showDialog(dialog.setItems(currencyItems))
        dialog.setOnConfirmListener { _ ->
            val list = coinList ?: return@setOnConfirmListener
            // Item order matches coinList, so the dialog's index selects the same coin in
            // coinList.
            val coin = list[dialog.currentIndex]
            if (fromSelect) {
                // Re-reads precision, balance and config for the chosen side. The rate is then
                // recomputed for the new pair.
                selectFromCoin(coin)
                updateRateDisplay()
            } else {
                selectToCoin(coin)
                updateRateDisplay()
            }
            dialog.dismiss()
        }
    }

    private fun showFraudError(msg: String) {
        fraudView.setMessage(msg)
        fraudView.show(false) {}
    }

    private fun confirmDeal() {
        // Expected receive amount from the float rate and the parsed send amount. It is 0 when the
        // send field is empty or unparsable, or when no rate has been computed.
        val toAmount =rate * parseFromAmount()
        val digit = toCoinConfig?.PRECISION?.toInt() ?: 0
        // prop is the relative gap between the entered receive amount and rate × send amount. For
        // example, send 2 at rate 0.5 gives 1; if receive is 1.1, prop = (1.1 - 1) / 1 = 0.1,
        // rounded half-up to the receive coin's precision.
        // Without a rate there is no expected amount to measure the gap against, so the deal is
        // submitted without the ratio check.
        if (toAmount == 0f) {
            submitDeal()
            return
        }
        // The quotient is rounded half-up to the receive precision; with precision 0, a 0.4 gap
        // becomes 0.
        var prop = BigDecimal((parseToAmount() - toAmount).toString()).divide(BigDecimal(toAmount.toString()), digit, BigDecimal.ROUND_HALF_UP).toFloat()
        // Example: with maxProp 1, a prop of 1.5 shows the failure alert and nothing is submitted.
        if (maxProp != 0 && Math.abs(prop) > maxProp) {//保证盈亏超过系统设置
            showAlert(LocaleController.getString("GuaranteedTradingFailureToast3", R.string.GuaranteedTradingFailureToast3), LocaleController.getString("OK", R.string.OK)) { di -> di?.dismiss() }
        } else {
            // Example: overProp 0.1 gives "10.0%".
            val setPropValue = "${overProp * 100}%"
            // With overProp 0.1, prop 0.15 gives the first warning (above the band) and prop −0.15
            // the second (below it). Any prop within ±0.1 leaves the message empty and submits
            // directly.
            val resultMsg = if (prop - overProp != 0f) {
                if (prop > overProp) {
                    String.format(LocaleController.getString("GuaranteedTradingFailureToast1", R.string.GuaranteedTradingFailureToast1), setPropValue)
                } else if (prop < overProp * -1) {
                    String.format(LocaleController.getString("GuaranteedTradingFailureToast2", R.string.GuaranteedTradingFailureToast2), setPropValue)
                } else ""
            } else ""
            if (resultMsg != "") {
                // Confirming the warning submits anyway; Cancel only closes the dialog.
                showConfirm(resultMsg, LocaleController.getString("DealConfirm", R.string.DealConfirm), DialogInterface.OnClickListener { _, _ -> submitDeal() },
                        LocaleController.getString("Cancel", R.string.Cancel), DialogInterface.OnClickListener { di, _ -> di?.dismiss() })
            } else {
                submitDeal()
            }
        }
    }

    private fun isAmountValid(): Boolean {
        try {
            // An empty field hides the banner without showing a range message.
            if (etAccountFrom.text.toString() == "") {
                fraudView.hide(true) {}
                return false
            } else {
                val amount = etAccountFrom.text.toString().toFloat()
                // An empty DEAL_MIN or DEAL_MAX counts as 0, so an empty DEAL_MAX puts every
                // positive amount out of range. A null config or limit throws, which the catch
                // turns into false.
                val minValue = if (fromCoinConfig?.DEAL_MIN == "") 0f else fromCoinConfig?.DEAL_MIN?.toFloat()!!
                val maxValue = if (fromCoinConfig?.DEAL_MAX == "") 0f else fromCoinConfig?.DEAL_MAX?.toFloat()!!
                // Both bounds are inclusive. With DEAL_MIN "1" and DEAL_MAX "100", the values 1
                // and 100 pass, while 0.5 shows "amountRange" filled with both limits.
                if (amount < minValue || amount > maxValue) {
                    val amountRange = String.format(LocaleController.getString("", R.string.amountRange), fromCoinConfig?.DEAL_MIN, fromCoinConfig?.DEAL_MAX)
                    showFraudError(amountRange)
                    return false
                }
            }
        } catch (x: Exception) {
            // An unparsable amount returns false and leaves the banner as it was.
            return false
        }
        try {
            // Reached only for an in-range amount; the warning from an earlier attempt is cleared.
            fraudView.hide(true) {}
        } catch (ex: Exception) {
        }
        return true
    }

    private fun resetHandlingDisplay() {
        // "~" marks fee and received values that are not yet known.
        handlingValue.text = "~"
        actuallyReceivedValue.text = "~"
    }

    private fun buildTransferRequest(exchangePubKeyData: BaseWalletFragment.ExchangePublicKeyData): TransactionRequest {
        val fromCoinType = fromCoin?.coin_type ?: ""
        val toCoinType = toCoin?.coin_type ?: ""
        val fromAmount = fromAmount
        val toAmount = toAmount
        val toAccountId = user?.id ?: 0
        // The typed password is encrypted with the exchanged key data before it goes into the
        // request; pubkeyId tells the server which key was used.
        val passwd = payDialog?.getPassword() ?: ""
        val encryptPasswd = encryptPassword(passwd, exchangePubKeyData)
        // This local signature comes from ConnectionsManager for the selected account and takes
        // precedence over the field of the same name.
        val signature = ConnectionsManager.getInstance(UserConfig.selectedAccount).getSignature()
        val goodsId = ""
        val pubkeyId = exchangePubKeyData.readPubkeyid()

        // The amounts are sent as the raw field texts, while the fee and rate are the last
        // computed values.
        val handlingFee=handlingResult?.fee ?: "0"
        val toCoinTypeLimit = toCoin?.coin_type ?: ""
        val tokenKey:String=token ?: ""
        val rateLimit=rateString
        return TransactionRequest(fromCoinType, toCoinType, fromAmount, toAmount, toAccountId, signature, encryptPasswd, goodsId, pubkeyId,tokenKey,handlingFee,toCoinTypeLimit,rateLimit)
    }

    private val fromAmount: String
        get() = etAccountFrom.text.toString()

    private val toAmount: String
        get() = etAccountTo.text.toString()

    /**
     * Returns 0 for empty or unparsable text such as "1.2.3", so callers treat bad input as no
     * amount.
     */
    private fun parseFromAmount(): Float {
        return try {
            if (etAccountFrom.text.toString() == "") {
                0f
            } else etAccountFrom.text.toString().toFloat()
        } catch (x: Exception) {
            0f
        }
    }

    private fun parseToAmount(): Float {
        return try {
            if (etAccountTo.text.toString() == "") {
                0f
            } else etAccountTo.text.toString().toFloat()
        } catch (x: Exception) {
            0f
        }
    }

    private fun submitDeal() {
        // Nothing happens without a send coin. Otherwise the pay config request starts the
        // payment; its answer arrives as walletPayConfigLoaded or walletPayConfigFailed.
        val coin = fromCoin?: return
        loadingView?.visibility = View.VISIBLE
        walletController.requestPayConfig("deal", coin.coin_type, fromAmount)
    }

    private fun requestConfig() {
        loadingView?.visibility = View.VISIBLE
        walletController.requestTransactionConfig()
    }

    private fun requestHandlingFee() {
        // Without a fee, the received amount is the receive field rounded to the receive coin's
        // precision.
        if (!haveFee) {
            // Passes the send config, which updateReceivedAmount uses only when no receive config
            // is set.
            updateReceivedAmount(fromCoinConfig, null)
            return
        }
        // The fee is only requested when both amounts are positive. The answer arrives as
        // transactionHandlingLoaded or transactionHandlingFailed.
        if (parseFromAmount() <= 0 || parseToAmount() <= 0)
            return
        // Argument order is receive amount, receive coin, send amount, send coin.
        walletController.loadHandlingFee(RateRequest(parseToAmount().toString(),toCoin?.coin_type?:"",parseFromAmount().toString(),fromCoin?.coin_type?:""))
    }

    private fun swapCoins() {
        val tempCoin: CoinBalance? = toCoin
        val tempCoin2: CoinBalance? = fromCoin
        // The fields are swapped before the select calls, so those calls compare against the new
        // pair and their same-coin branches do not swap back. Their precision filters clear both
        // amount fields.
        toCoin = tempCoin2
        fromCoin = tempCoin
        selectToCoin(tempCoin2)
        selectFromCoin(fromCoin)
        updateRateDisplay()
    }

    private fun selectFromCoin(coin: CoinBalance?) {
        // Updates balance and precision for the chosen coin and clears the send field.
        applyFromCoinPrecision(coin)
        if (transConfig != null && transConfig!!.data != null) {
            for (a in transConfig!!.data!!) {
                if (a.COIN_TYPE == coin?.coin_type) {
                    fromCoinConfig = a
                    break
                }
            }
        }
        //重复选择，则交换位置
        if (coin?.coin_type == toCoin?.coin_type) {
            applyAmountPrecision(etAccountTo, fromCoin)
            if (transConfig != null && transConfig!!.data != null) {
                for (a in transConfig!!.data!!) {
                    if (a.COIN_TYPE == fromCoin?.coin_type) {
                        toCoinConfig = a
                        break
                    }
                }
            }
            setToCoinDisplay(fromCoin)
            updateRateDisplay()
            adjustCoinLayout(layoutToCoin, tvToCoinName, etAccountTo, fromCoin)
        }
        setFromCoinDisplay(coin)
        adjustCoinLayout(layoutFromCoin, tvFromCoinName, etAccountFrom, coin)
    }

    private fun selectToCoin(coin: CoinBalance?) {
        if (transConfig != null && transConfig!!.data != null) {
            for (a in transConfig!!.data!!) {
                if (a.COIN_TYPE == coin?.coin_type) {
                    // Each filter change clears the receive field before the new coin is shown.
                    setAmountFilter(etAccountTo, a.PRECISION)
                    toCoinConfig = a
                    break
                }
            }
        }
        //重复选择，则交换位置
        if (coin?.coin_type == fromCoin?.coin_type) {
            // Mirror of selectFromCoin: if the new receive coin equals the send coin, the old
            // receive coin becomes the send coin.
            applyFromCoinPrecision(toCoin)
            if (transConfig != null && transConfig!!.data != null) {
                for (a in transConfig!!.data!!) {
                    if (a.COIN_TYPE == toCoin?.coin_type) {
                        fromCoinConfig = a
                        break
                    }
                }
            }
            setFromCoinDisplay(toCoin)
            updateRateDisplay()
            adjustCoinLayout(layoutFromCoin, tvFromCoinName, etAccountFrom, toCoin)
        }
        setToCoinDisplay(coin)
        adjustCoinLayout(layoutToCoin, tvToCoinName, etAccountTo, coin)
    }

    private fun dismissPayDialog() {
        val dialog = payDialog ?: return
        // Hides the keyboard of the dialog's input before closing it.
        AndroidUtilities.hideKeyboard(dialog.getInputView())
        dialog.dismiss()
    }

    private fun showPayDialog() {
        payDialog?.show()
        // Filled after show() with the recipient, the raw send amount, the send coin and the pay
        // config.
        payDialog?.setPayInfo(user, etAccountFrom.editableText.toString(), fromCoin, walletModel)
        // The click on the input view is posted 200 ms later, so it happens after the dialog is
        // showing.
        AndroidUtilities.runOnUIThreadDelayed({ payDialog?.getInputView()?.performClick() }, 200)
    }


    private fun adjustCoinLayout(frameLayout: RelativeLayout?, textView: TextView?, editText: EditText?, fromCoin: CoinBalance?) {
        // The casts below expect FrameLayout.LayoutParams, so the selector and the field must sit
        // in FrameLayouts.
        if(frameLayout?.layoutParams == null || fromCoin == null || textView == null)return
        val layoutParams = frameLayout.layoutParams as FrameLayout.LayoutParams
        layoutParams.leftMargin = AndroidUtilities.dp(5f)
        layoutParams.topMargin = AndroidUtilities.dp(5f)
        layoutParams.bottomMargin = AndroidUtilities.dp(5f)
        layoutParams.rightMargin = 0
        var len = fromCoin.coin_type?.length ?: 0
        // Width follows the coin name length: "BTC" (3) gives 120dp, a 4-letter name 130dp, and
        // anything longer 170dp.
        layoutParams.width = if (len < 4) AndroidUtilities.dp(120f) else if (len == 4) AndroidUtilities.dp(130f) else AndroidUtilities.dp(170f)
        layoutParams.height = -1
        val drawable = context?.resources?.getDrawable(R.drawable.icon_trade_arrow_down)
        val grayColor = context!!.resources.getColor(R.color.color979799)
        val mDrawable = BitmapUtils.tintDrawable(drawable, grayColor)
        if (mDrawable != null) {
            val padding = AndroidUtilities.dp(13f)
            // The arrow is set on both name views on each call, whichever textView was passed.
            tvFromCoinName.setCompoundDrawablesWithIntrinsicBounds(null, null, mDrawable, null)
            tvFromCoinName.compoundDrawablePadding = padding
            tvToCoinName.setCompoundDrawablesWithIntrinsicBounds(null, null, mDrawable, null)
            tvToCoinName.compoundDrawablePadding = padding
        }

        frameLayout.requestLayout()
        frameLayout.invalidate()
        //设置币种输入框宽度
        if(editText?.layoutParams == null)return
        // The space for the row is the screen width minus 80dp of margins and padding. On a 360dp
        // screen with "BTC", the field gets 360 − 80 − 120 = 160dp.
        len = AndroidUtilities.getRealScreenSize().x - AndroidUtilities.dp(15f) * 2 - AndroidUtilities.dp(20f) * 2 - AndroidUtilities.dp(5f) * 2
        val editParam = editText.layoutParams as FrameLayout.LayoutParams
        editParam.width = len - layoutParams.width
        editParam.height = -1
    }

    private fun setAmountFilter(editText: EditText?, precision: String?) {
        // Clearing fires the field's watcher before the new filter applies.
        editText?.setText("")
        // Caps the length at precision + 3 characters; precision "8" allows 11. A null precision
        // allows 3.
        editText?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter((precision?.toInt() ?: 0) + 3))
    }

    private fun updateConfirmButton() {
        if (!confirmEnabled) {
            confirmButton.background = if(Theme2.isNightTheme()) context?.resources?.getDrawable(R.drawable.btn_confirm_gray_bg3_dark)
            else context?.resources?.getDrawable(R.drawable.btn_confirm_gray_bg3)
        } else {
            confirmButton.background = context?.resources?.getDrawable(R.drawable.btn_confirm_blue_bg2)
        }
        // Sets both the drawable and the enabled flag, so the gray button ignores taps.
        confirmButton.isEnabled = confirmEnabled
    }

    private fun checkInputValid() {
        val amount = parseFromAmount()
        confirmEnabled = false
        if (isAmountValid()) {
            // Needs an in-range amount, both fields filled, a positive balance and an amount
            // strictly below it. With a balance of 10, sending 10 stays disabled.
            confirmEnabled = !(etAccountFrom.text.toString() == "" ||
                    etAccountTo.text.toString() == "" ||
                    fromBalance <= 0 ||
                    amount >= fromBalance)
        }
    }

    private fun loadCoinIcon(imageView: ImageView, url: String?) {
        // Uses only the first result as a Bitmap, and sets it on the UI thread.
        AndroidUtilities.loadBitmap(context, url) {
            if (it != null && it.isNotEmpty())
                AndroidUtilities.runOnUIThread { imageView.setImageBitmap(it[0] as Bitmap) }
        }
    }

    private fun setFromCoinDisplay(coin: CoinBalance?) {
        loadCoinIcon(ivFromCoinIcon, coin?.pic_url)
        tvFromCoinName.text = coin?.coin_type
        //重设宽度
        tvFromCoinName.requestLayout()
        tvFromCoinName.invalidate()
        // Besides swapCoins and the config handler, this is where the send coin changes.
        fromCoin = coin
        etAccountFrom.requestFocus()
    }

    private fun parseBalance(coinConfig: TransactionCoin?) {
        if (coinConfig != null) {
            try {
                // On a parse failure the error is logged and the previous balance is kept.
                fromBalance = coinConfig.BALANCE.trim().toFloat()
            } catch (e: Exception) {
                Log.e(tag, "ex:$e")
            }
        }
    }

    private fun updateRateDisplay() {
        if (fromCoinConfig == null || toCoinConfig == null)return
        if (fromCoinConfig?.DEAL_RATE =="") {
            return
        } else if (toCoinConfig?.DEAL_RATE == "" || toCoinConfig?.DEAL_RATE?.toFloat() == 0f) {
            return
        }
        resetHandlingDisplay()
        val digit = toCoinConfig?.PRECISION?.toInt() ?: 0
        try {
            // Divides with rounding mode 4 (half-up) to the receive precision. DEAL_RATE values 2
            // and 4 with precision 8 give 0.5, shown as "1 X≈0.5 Y".
            rate = BigDecimal(fromCoinConfig!!.DEAL_RATE!!)
                    .divide(BigDecimal(toCoinConfig!!.DEAL_RATE!!),
                            digit, 4).toFloat()

            // toString of the float can use exponent form, for example "3.333E-5"; BigDecimal
            // parses that, and the engineering string prints it as "0.00003333".
            rateString = BigDecimal(rate.toString()).setScale(digit).stripTrailingZeros().toEngineeringString()
            rateValue.text = "1 ${fromCoinConfig?.COIN_TYPE}≈$rateString ${toCoinConfig?.COIN_TYPE}"
        } catch (e: java.lang.Exception) {
            // A parse or scale error is logged. rate may already hold the new quotient while
            // rateString and the label keep their old text.
            Log.e(tag, "setRate error:$e")
        }
    }

    private fun updateReceivedAmount(coinConfig: TransactionCoin?, handlingObj: TransactionHandlingResData?) {
        // A zero or unparsable send amount shows "~" for both values.
        if(parseFromAmount() == 0f){
            resetHandlingDisplay()
            return
        }
        // With no BTC entry the receive coin is entry 0, whose config is the send coin's.
        val digit = (toCoinConfig ?: coinConfig)?.PRECISION?.toInt() ?: 0
        var bActual:BigDecimal?=null
        if (coinConfig != null && handlingObj != null) {
            handlingValue.text = "${handlingObj.fee} ${toCoin?.coin_type}"
            val fee = if (handlingObj.fee == "") 0f else handlingObj.fee!!.toFloat()
            // Example: a receive amount of 1.5 with fee "0.01" gives 1.49 before rounding; an
            // empty fee counts as 0.
            bActual = BigDecimal(parseToAmount().toString()).subtract(BigDecimal(fee.toString()))
        } else if (coinConfig != null) {
            handlingValue.text = "~"
            // Without fee data, the received total is the receive field itself.
            bActual = BigDecimal(parseToAmount().toString())
        }
        // The result is rounded to the receive coin's precision, matching the unit shown.
        val actual = bActual?.setScale(digit, BigDecimal.ROUND_HALF_UP)?.stripTrailingZeros()?.toPlainString()
        actuallyReceivedValue.text = "$actual ${toCoin?.coin_type}"
    }


    private fun setToCoinDisplay(coin: CoinBalance?) {
        loadCoinIcon(ivToCoinIcon, coin?.pic_url)
        tvToCoinName.text = coin?.coin_type
        //重设宽度
        tvToCoinName.requestLayout()
        tvToCoinName.invalidate()
        // The receive coin changes here and in swapCoins.
        toCoin = coin
        etAccountTo.requestFocus()
    }

    //币种精度
    private fun applyFromCoinPrecision(coin: CoinBalance?) {
        // Without a matching entry, neither the balance nor the filter changes.
        if (transConfig?.data == null) return
        for (a in transConfig!!.data!!) {
            if (a.COIN_TYPE == coin?.coin_type) {
                parseBalance(a)
                setAmountFilter(etAccountFrom, a.PRECISION)
                return
            }
        }
    }

    private fun applyAmountPrecision(editText: EditText?, coinType: CoinBalance?) {
        // Like applyFromCoinPrecision, but only the filter of the given field changes; the balance
        // is left alone.
        transConfig?.data ?: return
        transConfig!!.data!!.forEach {
            if (it.COIN_TYPE == coinType?.coin_type) {
                setAmountFilter(editText, it.PRECISION)
                return
            }
        }
    }
}
