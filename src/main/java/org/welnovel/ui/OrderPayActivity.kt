/*
 * Shows an order confirmation screen for a wallet payment and runs the pay flow from loading the
 * order to showing a result page. createView requests the order detail, whose notification fills
 * the list rows and triggers a currency icon query. onResume registers observers and checks the
 * order, and a loaded pay config opens the pay sheet or a set-password prompt. The sheet's
 * PayListener picks the route: finger pay signs a request directly, while password and no-secret
 * pay first exchange an EC public key for a shared AES key and then submit an encrypted value.
 * Server replies reach didReceivedNotification, and handlePayResult maps each result code to a
 * result page, a dialog or a retry, with shared state such as the key, key id, pay type and token
 * kept in fields.
 */
package org.welnovel.ui

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.potato.messenger.R
import com.tencent.shadow.core.runtime.UriConverter
import java.nio.charset.Charset
import java.security.KeyPair
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.Signature
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.CryptoSigner
import org.welnovel.messenger.ExchgPubKey
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.PayFeatures
import org.welnovel.messenger.Utilities
import org.welnovel.messenger.config.AccountConfig
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.Cells.EmptyCell
import org.welnovel.ui.Cells.TextSettingsCell
import org.welnovel.ui.components.WalletSheetDialog
import org.welnovel.ui.components.RequestDelegate
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.common.RecyclerListView
import org.welnovel.ui.myviews.LoadingView
import org.welnovel.ui.transfer.PayView
import org.welnovel.ui.wallet.BuyCoinFragment
import org.welnovel.ui.wallet.model.CurrencyIconRes
import org.welnovel.ui.wallet.model.ModifyNosecretTokenRes
import org.welnovel.ui.wallet.model.OrderDetailRes
import org.welnovel.ui.wallet.model.PayConfigRes
import org.welnovel.ui.wallet.model.PayRequest
import org.welnovel.ui.wallet.model.PayRequestBody
import org.welnovel.ui.wallet.model.PayRes
import org.welnovel.ui.wallet.model.WalletManager
import org.welnovel.ui.walletactivities.EmailVerificationFragment
import org.welnovel.ui.walletactivities.PaySettingsFragment
import org.spongycastle.jcajce.provider.asymmetric.ec.BCECPublicKey

/**
 * A fragment that reacts to wallet events in didReceivedNotification; the public key exchange is
 * instead answered through a RequestDelegate passed with the request.
 */
class OrderPayActivity(bundle: Bundle) : BaseFragment(bundle), NotificationCenter.NotificationCenterDelegate {

    private var listView: RecyclerListView? = null
    private var adapter: ListAdapter? = null
    private var context: Context? = null
    private var orderDetail: OrderDetailRes? = null
    private var loadingView: LoadingView? = null
    /**
     * A new EC key pair is made by each exchangePublicKey call; its private half derives aesKey
     * from the server's public key.
     */
    private var keyPair: KeyPair? = null
    /**
     * Shared secret from the key exchange; its first 16 bytes become the IV and its last 16 the
     * salt in computePasswordKey and encryptPassword. exchangePublicKey only submits a payment
     * when it holds at least 16 bytes.
     */
    private var aesKey: ByteArray? = null
    /**
     * Set by the pay sheet; when true after a successful password payment, the typed password is
     * sent again together with the finger pay token.
     */
    private var useBiometric = false
    /**
     * Key id the server returns for the exchanged public key; it goes with every encrypted payment
     * and with the token renewal request sent on code 8014.
     */
    private var pubKeyId: Int = 0
    /**
     * Signature object handed over by the pay sheet and used by CryptoSigner to sign the finger
     * pay request.
     */
    private var signature: Signature? = null
    private var payConfig: PayConfigRes? = null
    private var resultLayout: FrameLayout? = null
    private var resultIcon: ImageView? = null
    private var resultText: TextView? = null
    private var resultButton: TextView? = null
    private var token: String? = null
    /**
     * Pay way last chosen for a no-secret payment, read by the 8014 branch when no token is held
     * yet.
     */
    private var selectedWay: PayConfigRes.PayWay? = null
    private var miniProgramAppId: String? = null
    private var iconInfo: CurrencyIconRes? = null
    private var rootLayout: FrameLayout? = null
    private var payDialog: WalletSheetDialog? = null
    /**
     * Result page state; showBalanceNotEnough sets STATE_BALANCE_LOW and showPaymentPending sets
     * the value after it.
     */
    private var state: Int = STATE_INIT
    /**
     * Becomes true once a payment returned code 0, after which onResume no longer checks the order
     * again.
     */
    private var isPaymentPending: Boolean = false
    private var rowCount: Int = 0
    private var amountRow: Int = 0
    private var collectSideRow: Int = 0
    private var orderInfoRow: Int = 0
    private var payTypeRow: Int = 0
    private var actionRow: Int = 0
    private var orderId: String = ""
    private var endType: String = ""
    private var fromMiniProgram: Boolean = true
    /**
     * Route picked in the pay sheet; it decides which pay way submitPayment matches and which
     * follow-up steps run after a success.
     */
    private var payType = PAY_TYPE_PASSWORD
    /**
     * Holds the window's soft input mode from before createView so onFragmentDestroy can restore
     * it; 32 is used when none could be read.
     */
    private var softInputMode: Int = 32
    /** Set once the pay sheet was closed by a result page. */
    private var payDialogClosed = false

    companion object {
        const val STATE_INIT = 0
        const val STATE_BALANCE_LOW = 1

        const val PAY_TYPE_PASSWORD = "pwdpay"
        const val PAY_TYPE_FINGER = "fingerpay"
        const val PAY_TYPE_NO_SECRET = "nosecrectpay"
        const val PAY_TYPE_FACE = "facepay"

        const val ROW_TYPE_AMOUNT = 1
        const val ROW_TYPE_ACTION = 2
    }

    /**
     * Builds the fixed rows whose positions come from initRowIndexes, none of them selectable.
     * View type 0 is the amount, 1 the three label and value rows, 2 the button cell, and -1 any
     * other position, which here is only the spacer.
     */
    inner class ListAdapter : RecyclerListView.SelectionAdapter() {
        override fun isSelectable(holder: RecyclerView.ViewHolder?): Boolean = false

        override fun getItemCount(): Int = rowCount

        /**
         * With positions 0 to 5 from initRowIndexes, position 4 matches no row and falls to -1,
         * which becomes the 30dp EmptyCell spacer.
         */
        override fun getItemViewType(position: Int): Int = when (position) {
            amountRow -> 0
            collectSideRow, orderInfoRow, payTypeRow -> 1
            actionRow -> 2
            else -> -1
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder.itemViewType) {
                0 -> {
                    val amountCell = holder.itemView as AmountCell
                    // Nothing is drawn until the order detail has arrived; orderDetailLoaded then
                    // calls notifyDataSetChanged so the rows bind again.
                    orderDetail?.data?.let { data ->
                        val displayText = SpannableStringBuilder("${data.amount}${data.currency}")
                        displayText.setSpan(AbsoluteSizeSpan(AndroidUtilities.sp(45f)), 0, data.amount.length, 33)
                        displayText.setSpan(AbsoluteSizeSpan(AndroidUtilities.sp(15f)), data.amount.length, displayText.length, 33)
                        displayText.setSpan(ForegroundColorSpan(Theme2.getColor("key_day323232_nightffffff")), 0, displayText.length, 33)
                        displayText.setSpan(StyleSpan(Typeface.BOLD), 0, data.amount.length, 33)
                        amountCell.amountView?.text = displayText
                    }
                }
                1 -> {
                    val settingsCell = holder.itemView as TextSettingsCell
                    settingsCell.setNeedDivider(false)
                    // The three label rows share view type 1 and are told apart by position; the
                    // pay type row shows a fixed localized wallet label rather than order data.
                    orderDetail?.data?.let { data ->
                        when (position) {
                            collectSideRow -> settingsCell.setTextAndValue(LocaleController.getString("CollectMoneySide", R.string.CollectMoneySide), data.appName, true)
                            orderInfoRow -> settingsCell.setTextAndValue(LocaleController.getString("OrderInfo", R.string.OrderInfo), data.title, true)
                            payTypeRow -> settingsCell.setTextAndValue(LocaleController.getString("PayType", R.string.PayType), LocaleController.getString("CoinWallet", R.string.CoinWallet), false)
                        }
                    }
                }
                2 -> {
                    val actionCell = holder.itemView as ActionCell
                    // The buy-coin button is shown only when the first currency icon entry has
                    // buy_coins_support equal to 1; with a null or empty list its visibility is
                    // left as it was, which for a new cell is visible.
                    iconInfo?.icon_info?.let { icons ->
                        if (icons.isNotEmpty()) {
                            val firstIcon = iconInfo?.icon_info?.get(0)
                            actionCell.setButtonVisible(iconInfo != null && firstIcon != null && firstIcon.buy_coins_support == 1)
                        }
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view: View? = when (viewType) {
                0 -> {
                    // Inside the 180dp item, the 74dp top padding leaves 106dp in which the
                    // FrameLayout centers the amount text.
                    val cell = AmountCell(context!!)
                    cell.setPadding(0, AndroidUtilities.dp(74f), 0, 0)
                    val itemHeight = AndroidUtilities.dp(180f)
                    cell.layoutParams = RecyclerView.LayoutParams(-1, itemHeight)
                    cell
                }
                1 -> {
                    val settingsCell = TextSettingsCell(context)
                    settingsCell.setPaddingStart(16)
                    settingsCell.setPaddingEnd(16)
                    settingsCell.setTitleColor(Theme2.getColor(Theme2.KEY_SETTINGS_TITLE))
                    settingsCell.setValueColor(Theme2.getColor(Theme2.KEY_SETTINGS_VALUE))
                    settingsCell.setMinHeight(AndroidUtilities.dp(44f))
                    settingsCell.setBackgroundColor(Theme2.getColor("discoveryItemBackground"))
                    settingsCell
                }
                2 -> ActionCell(context!!).apply {
                    layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                }
                -1 -> EmptyCell(context).apply {
                    setHeight(AndroidUtilities.dp(30f))
                }
                else -> null
            }
            // getItemViewType only returns 0, 1, 2 or -1, so the null branch above is not reached
            // by this adapter.
            return RecyclerListView.Holder(view)
        }

        /**
         * Holds one centered TextView that onBindViewHolder fills with the styled amount.
         */
        inner class AmountCell(context: Context) : FrameLayout(context) {
            var amountView: TextView? = null

            init {
                amountView = TextView(context)
                addView(amountView, LayoutHelper.createFrame(-2, -2, Gravity.CENTER))
            }
        }

        /**
         * Vertical pair of buttons: the filled confirm button on top and an outlined button below
         * that opens BuyCoinFragment.
         */
        inner class ActionCell(context: Context) : LinearLayout(context) {
            var button: TextView? = null

            /**
             * Handler of the confirm button; it forwards to refreshPayAmount, which only acts once
             * the order detail has loaded.
             */
            private fun onRechargeClick(v: View) {
                refreshPayAmount()
            }

            init {
                orientation = VERTICAL
                val payButton = TextView(context)
                payButton.text = LocaleController.getString("reward_confirm", R.string.reward_confirm)
                val payBackground = GradientDrawable()
                payBackground.cornerRadius = AndroidUtilities.dp(10f).toFloat()
                payBackground.setColor(ContextCompat.getColor(this@OrderPayActivity.context!!, R.color.color007ee5))
                payButton.background = Theme2.createSelectorDrawable(payBackground)
                payButton.setTextColor(Color.WHITE)
                payButton.gravity = Gravity.CENTER
                payButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                addView(payButton, LayoutHelper.createLinear(-1, 49, 40f, 40f, 40f, 0f))
                payButton.setOnClickListener { v -> onRechargeClick(v) }

                button = TextView(context)
                button?.text = LocaleController.getString("BuyCoinForBalance", R.string.BuyCoinForBalance)
                button?.isEnabled = true
                button?.background = Theme2.createStrokeDrawable(AndroidUtilities.dpFloat(10f), Theme2.getColor("key_global_light_color"), AndroidUtilities.dp(1.5f), 0)
                button?.setTextColor(Theme2.getColor("key_global_theme_color"))
                button?.gravity = Gravity.CENTER
                button?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                addView(button, LayoutHelper.createLinear(-1, 49, 40f, 20f, 40f, 0f))
                button?.setOnClickListener { v -> onWalletButtonClick(v) }
            }

            private fun onWalletButtonClick(v: View) {
                openBuyCoin()
            }

            /**
             * GONE rather than INVISIBLE, so a hidden button leaves no empty space below the
             * confirm button.
             */
            fun setButtonVisible(visible: Boolean) {
                button?.visibility = if (visible) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Reads the launch arguments, using empty strings or false when a key is missing, loads wallet
     * data with no-op callbacks and fixes the row indexes. Observers are removed here and added in
     * onResume, so notifications are handled only after the fragment has resumed.
     */
    override fun onFragmentCreate(): Boolean {
        orderId = arguments?.getString("orderId") ?: ""
        endType = arguments?.getString("endType") ?: ""
        fromMiniProgram = arguments?.getBoolean("fromMiniProgram") ?: false
        miniProgramAppId = arguments?.getString("miniProgramAppId") ?: ""
        WalletManager.loadWalletData(
                currentAccount,
                {},
                {},
                {},
                {})
        initRowIndexes()
        unregisterObservers()
        return true
    }

    /**
     * Assigns consecutive positions: amount 0, collect side 1, order info 2, pay type 3, an
     * unnamed spacer 4 and action 5, so rowCount ends at 6. Adding a row means updating
     * getItemViewType and onBindViewHolder, which match on these fields.
     */
    private fun initRowIndexes() {
        var row = 0
        amountRow = row++
        collectSideRow = row++
        orderInfoRow = row++
        payTypeRow = row++
        // spacer row above the action buttons
        row++
        actionRow = row++
        rowCount = row
    }

    private fun setupActionBar() {
        actionBar.setOccupyStatusBar(false)
        actionBar.setTitle(LocaleController.getString("OrderConfirm", R.string.OrderConfirm))
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onMenuItemClick(id: Int) {
                // Only id -1 is handled; it closes the screen.
                if (id == -1) {
                    finishFragment()
                }
            }
        })
    }

    /**
     * Stacks the list, the action bar, a full-screen loading view and a hidden result page in one
     * FrameLayout, so later children draw above earlier ones. It also creates the pay sheet and
     * wires its listener, where a pay route is chosen.
     */
    private fun initViews(container: FrameLayout) {
        listView = RecyclerListView(container.context, null, null)
        val layoutManager = LinearLayoutManager(container.context, LinearLayoutManager.VERTICAL, false)
        listView?.layoutManager = layoutManager
        adapter = ListAdapter()
        listView?.adapter = adapter
        container.addView(listView, LayoutHelper.createFrame(-1, -1))
        listView?.setOnItemClickListener { _, _ -> }
        container.addView(actionBar)

        payDialog = if (context != null) WalletSheetDialog(context!!, this) else null
        payDialog?.setDelegate(object : PayView.PayListener {
            // Stores the chosen type, biometric flag and signature first, since submitPayment and
            // the orderPayResult handler read them from fields later. Finger pay submits at once
            // with the signature, while password and no-secret pay first need a shared key from
            // exchangePublicKey. Face pay and any other type do nothing here.
            override fun onPay(type: String, signature: Signature?, useBiometric: Boolean) {
                payType = type
                this@OrderPayActivity.useBiometric = useBiometric
                this@OrderPayActivity.signature = signature
                when (type) {
                    PAY_TYPE_FINGER -> submitPayment()
                    PAY_TYPE_PASSWORD -> exchangePublicKey()
                    PAY_TYPE_NO_SECRET -> exchangePublicKey()
                }
            }

            override fun onDismiss() {
                payDialog?.dismiss()
            }
        })

        loadingView = LoadingView(container.context)
        loadingView?.visibility = View.GONE
        container.addView(loadingView, LayoutHelper.createFrame(-1, -1, Gravity.CENTER))

        // The result page starts hidden and serves the pending, failed and balance-low states.
        // showPaymentPending keeps the success icon and text set here, while the failed and
        // balance-low pages replace them; being clickable, it keeps touches from reaching the list
        // underneath.
        resultLayout = FrameLayout(container.context)
        resultLayout?.setBackgroundColor(Theme2.getColor("discoveryItemBackground"))

        resultIcon = ImageView(container.context)
        val successDrawable = Theme2.getTintedDrawable(context!!, R.drawable.icon_success, ContextCompat.getColor(context!!, R.color.color007ee5))
        successDrawable.setBounds(0, 0, successDrawable.intrinsicWidth, successDrawable.intrinsicHeight)
        resultIcon?.setImageDrawable(successDrawable)
        resultLayout?.addView(resultIcon, LayoutHelper.createFrame(-2, -2f, Gravity.CENTER_HORIZONTAL, 0f, 70f, 0f, 0f))

        resultText = TextView(container.context)
        resultText?.setTextColor(Theme2.getColor("key_day323232_nightffffff"))
        resultText?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.scaledTextSize(30).toFloat())
        resultText?.text = LocaleController.getString("PotatoRechargeSuccess", R.string.PotatoRechargeSuccess)
        resultLayout?.addView(resultText, LayoutHelper.createFrame(-2, -2f, Gravity.CENTER_HORIZONTAL, 0f, 157f, 0f, 0f))

        resultLayout?.isClickable = true

        resultButton = TextView(container.context)
        val buttonDrawable = GradientDrawable()
        buttonDrawable.cornerRadius = AndroidUtilities.dp(5f).toFloat()
        buttonDrawable.setColor(ContextCompat.getColor(context!!, R.color.color007ee5))
        resultButton?.background = Theme2.createSelectorDrawable(buttonDrawable)
        resultButton?.text = LocaleController.getString("Done2", R.string.Done2)
        resultButton?.setTextColor(Color.WHITE)
        resultButton?.gravity = Gravity.CENTER
        resultLayout?.addView(resultButton, LayoutHelper.createFrame(157, 49f, Gravity.CENTER_HORIZONTAL, 0f, 318f, 0f, 0f))

        // Offset by the action bar height so the title stays visible above the result page.
        container.addView(resultLayout, LayoutHelper.createFrame(-1, -1f, Gravity.TOP, 0f, ActionBar.getCurrentActionBarHeight().toFloat(), 0f, 0f))
        resultLayout?.visibility = View.GONE
        // Whatever state the result page shows, this button closes the screen.
        resultButton?.setOnClickListener { finishFragment() }
    }

    /**
     * The result handlers call this before showing a page so the sheet does not cover it.
     */
    private fun hidePayDialog() {
        payDialogClosed = true
        payDialog?.dismiss()
    }

    private fun showBalanceNotEnough() {
        hidePayDialog()
        state = STATE_BALANCE_LOW
        resultLayout?.visibility = View.VISIBLE
        val defeatDrawable = Theme2.getTintedDrawable(context!!, R.drawable.icon_transfer_defead_night, ContextCompat.getColor(context!!, R.color.colorff9700))
        defeatDrawable.setBounds(0, 0, defeatDrawable.intrinsicWidth, defeatDrawable.intrinsicHeight)
        resultIcon?.setImageDrawable(defeatDrawable)
        resultText?.text = LocaleController.getString("", R.string.BalanceNotEnough)
        resultButton?.text = LocaleController.getString("", R.string.BackToGame)
    }

    /**
     * Code 0 ends here; isPaymentPending keeps onResume from checking the order again once this
     * page is up.
     */
    private fun showPaymentPending() {
        hidePayDialog()
        state = STATE_BALANCE_LOW + 1
        isPaymentPending = true
        resultLayout?.visibility = View.VISIBLE
        actionBar?.setTitle(LocaleController.getString("", R.string.PotatoPayment))
    }

    private fun showPayFailed() {
        hidePayDialog()
        resultLayout?.visibility = View.VISIBLE
        val defeatDrawable = Theme2.getTintedDrawable(context!!, R.drawable.icon_transfer_defead_night, ContextCompat.getColor(context!!, R.color.colorff9700))
        defeatDrawable.setBounds(0, 0, defeatDrawable.intrinsicWidth, defeatDrawable.intrinsicHeight)
        resultIcon?.setImageDrawable(defeatDrawable)
        resultText?.text = LocaleController.getString("PayFaile", R.string.PayFaile)
        resultButton?.text = LocaleController.getString("Back", R.string.Back)
    }

    /**
     * Does nothing before createView has set rootLayout. Each call adds a new overlay on top of
     * the root instead of reusing the result page, and uses a 100dp top offset when there is no
     * action bar.
     */
    private fun showOrderInvalid() {
        val container = rootLayout ?: return
        hidePayDialog()
        actionBar?.setTitle(LocaleController.getString("", R.string.agentweb_tips))

        val invalidLayout = FrameLayout(container.context)
        invalidLayout.setBackgroundColor(Theme2.getColor("discoveryItemBackground"))
        invalidLayout.isClickable = true

        val messageView = TextView(container.context)
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.scaledTextSize(32).toFloat())
        messageView.setTextColor(Theme2.getColor("key_day323232_nightffffff"))
        messageView.text = LocaleController.getString("", R.string.OrderInvalid)

        invalidLayout.addView(messageView, LayoutHelper.createFrame(-2, -2f, Gravity.CENTER_HORIZONTAL, 0f, 80f, 0f, 0f))
        container.addView(invalidLayout, LayoutHelper.createFrame(-1, -1f, Gravity.TOP, 0f, if (actionBar != null) ActionBar.getCurrentActionBarHeight().toFloat() else 100f, 0f, 0f))
    }

    /**
     * Shown when the config does not allow password pay or the server returns 8011; Set opens
     * PaySettingsFragment and cancel has no listener.
     */
    private fun showSetPasswordDialog() {
        payDialog?.dismiss()
        showAlertDialog(
                LocaleController.getString("", R.string.NoPasswordGuide),
                LocaleController.getString("", R.string.Set),
                DialogInterface.OnClickListener { _, _ -> presentFragment(PaySettingsFragment()) },
                LocaleController.getString("", R.string.cancel),
                null
        )
    }

    /**
     * Used by the request failure alert, so dismissing that alert closes the whole screen.
     */
    private fun onDismissCallback(dialog: DialogInterface) {
        finishFragment()
    }

    /**
     * Shows the error only while the password route is active; a null error is shown as an empty
     * string.
     */
    private fun updatePasswordInput(error: String?) {
        if (payType == PAY_TYPE_PASSWORD) {
            payDialog?.showError(error ?: "")
        }
    }

    /**
     * Opens the sheet first, then hands it the order detail, currency icons and pay config.
     */
    private fun showPayDialog() {
        payDialog?.show()
        payDialog?.showTransfer(orderDetail?.data, iconInfo, payConfig)
    }

    /**
     * Looks up the pay way matching payType in the loaded config and sends it; nothing is sent if
     * the config is missing or holds no matching way. Password and no-secret pays carry pubKeyId
     * and a hex string encrypted with aesKey, so they must follow a successful exchangePublicKey.
     * Each branch takes the way's nonce, or a new one from the user config when it is empty.
     */
    private fun submitPayment() {
        val payways = payConfig?.payway_get ?: return
        for (way in payways) {
            if (payType == PAY_TYPE_PASSWORD && way.type == PAY_TYPE_PASSWORD) {
                val encryptedPassword = computePasswordKey()
                val nonce = if (way.nonce.isEmpty()) userConfig().newNonce.toString() else way.nonce
                walletRequestManager().sendOrderPayment(orderId, way.type, nonce, pubKeyId, encryptedPassword)
                return
            }

            if (payType == PAY_TYPE_NO_SECRET && way.type == PAY_TYPE_NO_SECRET) {
                selectedWay = way
                val nonce = if (way.nonce.isEmpty()) userConfig().newNonce.toString() else way.nonce
                val encryptedToken = encryptPassword(if (TextUtils.isEmpty(token)) way.token else token)
                walletRequestManager().sendOrderPayment(orderId, way.type, nonce, pubKeyId, encryptedToken)
                return
            }

            if (payType == PAY_TYPE_FINGER && way.type == PAY_TYPE_FINGER) {
                // Finger pay is not encrypted; it fills a request and a matching body with the
                // same fields and signs the body.
                val payRequest = PayRequest()
                val payRequestBody = PayRequestBody()
                payRequestBody.orderId = orderId
                payRequest.orderId = orderId
                payRequestBody.payType = payType
                payRequest.payType = payType
                val nonce = if (way.nonce.isEmpty()) userConfig().newNonce.toString() else way.nonce
                payRequestBody.nonce = nonce
                payRequest.nonce = nonce
                payRequestBody.token = way.token
                payRequest.token = way.token
                payRequestBody.amount = getAmount()
                payRequest.amount = getAmount()
                payRequestBody.coinType = getCurrency()
                payRequest.coinType = getCurrency()

                // The body's field map is sorted by Utilities.sortParams and built into one
                // string, whose default-charset bytes are signed with the sheet's Signature
                // object; only the request object carries the resulting sign.
                val mapData = payRequestBody.toJson().data
                val dataStr = Utilities.sortParams(mapData)
                val mapStr = Utilities.buildMapData(dataStr)
                val signature = CryptoSigner.getInstance().signWithSignature(mapStr.toByteArray(Charset.defaultCharset()), this.signature)
                payRequest.sign = signature
                walletRequestManager().sendPayData(payRequest)
            }
        }
    }

    /**
     * Observers are added on every resume. The order is checked again unless a payment already
     * returned code 0.
     */
    override fun onResume() {
        registerObservers()
        if (!isPaymentPending) {
            walletRequestManager().checkOrder(orderId)
        }
        super.onResume()
    }

    /**
     * Restores the soft input mode saved in createView, then tells listeners how the flow ended. A
     * non-empty redirect URL opens as a browsable VIEW intent; otherwise orderPayClosed is posted
     * only when no endType was passed, so with an endType and no redirect nothing about the order
     * is posted.
     */
    override fun onFragmentDestroy() {
        unregisterObservers()
        parentActivity?.window?.setSoftInputMode(softInputMode)
        // A mini-program caller is told on destroy that payment closed and the flow returned.
        if (fromMiniProgram) {
            notificationCenter().postNotification(NotificationCenter.miniProgramPayClosed, miniProgramAppId)
            notificationCenter().postNotification(NotificationCenter.miniProgramReturn)
        }

        val redirectUrl = orderDetail?.data?.redirectUrl
        if (redirectUrl.isNullOrEmpty()) {
            if (endType.isEmpty()) {
                notificationCenter().postNotification(NotificationCenter.orderPayClosed)
            }
        } else {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            val redirectUri = orderDetail?.data?.redirectUrl?.let { UriConverter.parse(it) }
            intent.data = redirectUri
            parentActivity?.startActivity(intent)
        }
        super.onFragmentDestroy()
    }

    /**
     * Handles each wallet event this screen listens to. For orderPayResult the result code is the
     * first argument and the PayRes is the third when the code is non-zero. orderPayStatus is
     * registered but has no branch here.
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any) {
        when (id) {
            NotificationCenter.orderDetailLoaded -> {
                loadingView?.visibility = View.GONE
                // The order is stored before refreshing so the rows can bind, and the icon query
                // follows because it needs the order's currency.
                orderDetail = args[0] as OrderDetailRes
                adapter?.notifyDataSetChanged()
                loadCurrencyIcon()
            }
            NotificationCenter.payConfigLoaded -> {
                loadingView?.visibility = View.GONE
                payConfig = args[0] as PayConfigRes
                // Only a config that allows password pay opens the sheet; otherwise the user is
                // led toward setting a password.
                if (isPasswordPaySupported()) {
                    showPayDialog()
                } else {
                    showSetPasswordDialog()
                }
            }
            NotificationCenter.orderPayResult -> {
                // On code 0 the pay type is reported unless it was no-secret, and a password
                // payment made with biometrics also sends the typed password with the finger
                // token.
                if (args[0] as Int == 0) {
                    if (payType != PAY_TYPE_NO_SECRET) {
                        AccountConfig.ConfigValues.getInstance(currentAccount).sendFansData(payType)
                    }
                    if (payType == PAY_TYPE_PASSWORD && useBiometric) {
                        walletRequestManager().sendEncryptedPassword(
                                payDialog?.getInputText().toString(),
                                getFingerToken()
                        )
                    }
                    // A success passes null because the pending page needs no PayRes fields.
                    handlePayResult(null, args[0] as Int)
                } else {
                    handlePayResult(args[2] as PayRes?, args[0] as Int)
                }
            }
            NotificationCenter.nosecretTokenUpdated -> {
                val response = args[0] as ModifyNosecretTokenRes
                // Reached after handlePayResult asked for a token on code 8014. If no token was
                // held and one came back, it is kept and the key exchange runs again to pay with
                // it; a second 8014 then finds the token set and ends on the failed page.
                if (TextUtils.isEmpty(token) && !TextUtils.isEmpty(response.result.token)) {
                    token = response.result.token
                    exchangePublicKey()
                } else {
                    showPayFailed()
                }
            }
            NotificationCenter.currencyIconLoaded -> {
                iconInfo = args[0] as CurrencyIconRes
                adapter?.notifyDataSetChanged()
            }
            NotificationCenter.orderPayFinish -> finishFragment()
            // Shows both an alert, whose dismissal closes the screen, and a toast with the same
            // message.
            NotificationCenter.walletRequestFailed -> {
                loadingView?.visibility = View.GONE
                showErrorAlert(args[0] as String) { dialog -> onDismissCallback(dialog) }
                AndroidUtilities.showToast(args[0] as String, parentActivity)
            }
        }
    }

    /**
     * Maps a pay result code to the next page, dialog or request. 8015, 8019 and 8020 change
     * nothing on screen, and any unlisted code, including the -1 used for key exchange failures,
     * shows the failed page. Returns early if no context was set by createView.
     */
    private fun handlePayResult(res: PayRes?, code: Int) {
        payDialog?.hideLoading()
        if (context == null) {
            return
        }
        when (code) {
            0 -> showPaymentPending()
            // order no longer valid
            8006 -> showOrderInvalid()
            // no-password token has to be renewed before paying again
            8014 -> walletRequestManager().sendWalletInfo(
                    pubKeyId,
                    if (TextUtils.isEmpty(token)) selectedWay?.token else token
            )
            8015, 8019, 8020 -> {
            }
            8008 -> showBalanceNotEnough()
            8009 -> {
                hidePayDialog()
                AndroidUtilities.showAlertMessage(LocaleController.getString("AccountLocked", R.string.AccountLocked))
            }
            // Without data in the response, 8010 and 8012 show nothing apart from hiding the
            // loading view. The 8010 hint is filled with remain first and freezetime second, and
            // the 8012 message with remain only.
            8010 -> res?.data?.let { data ->
                val message = String.format(
                        LocaleController.getString("CantEnterPasswordHint", R.string.CantEnterPasswordHint),
                        data.remain, data.freezetime
                )
                showAlertDialog(
                        message,
                        LocaleController.getString("RetryLater", R.string.RetryLater),
                        DialogInterface.OnClickListener { dialog, _ -> onRetryLaterClick(dialog) },
                        LocaleController.getString("ForgotPassword", R.string.ForgotPassword),
                        DialogInterface.OnClickListener { dialog, _ -> onForgotPasswordAltClick(dialog) }
                )
            }
            8011 -> showSetPasswordDialog()
            8012 -> res?.data?.let { data ->
                val message = String.format(
                        LocaleController.getString("PayPasswordError", R.string.PayPasswordError),
                        data.remain
                )
                showAlertDialog(
                        message,
                        LocaleController.getString("ForgotPassword", R.string.ForgotPassword),
                        DialogInterface.OnClickListener { dialog, _ -> onForgotPasswordClick(dialog) },
                        LocaleController.getString("Retry", R.string.Retry),
                        DialogInterface.OnClickListener { dialog, _ -> onRetryPasswordClick(dialog) }
                )
            }
            else -> showPayFailed()
        }
        if (code != 8014) {
            loadingView?.visibility = View.GONE
        }
    }

    private fun onForgotPasswordAltClick(dialog: DialogInterface) {
        payDialog?.dismiss()
        presentFragment(EmailVerificationFragment())
    }

    private fun onForgotPasswordClick(dialog: DialogInterface) {
        payDialog?.dismiss()
        presentFragment(EmailVerificationFragment())
    }

    /**
     * Hides the sheet's loading so the password can be typed again.
     */
    private fun onRetryPasswordClick(dialog: DialogInterface) {
        payDialog?.hideLoading()
        dialog.dismiss()
    }

    private fun onRetryLaterClick(dialog: DialogInterface) {
        payDialog?.hideLoading()
        dialog.dismiss()
    }

    /**
     * The last pwdpay entry decides the result: for entries "pwdpay, support 1" then "pwdpay,
     * support 0" it returns false. No config, or no pwdpay entry, also gives false.
     */
    private fun isPasswordPaySupported(): Boolean {
        val payways = payConfig?.payway_get ?: return false
        var supported = false
        for (way in payways) {
            if (way.type == PAY_TYPE_PASSWORD) {
                supported = way.support == 1
            }
        }
        return supported
    }

    /**
     * Ignored until the order detail has loaded.
     */
    private fun openBuyCoin() {
        if (orderDetail?.data != null) {
            presentFragment(BuyCoinFragment())
        }
    }

    /**
     * Needs a connection state of 3; otherwise it resets the sheet's input when PayFeatures is
     * enabled, shows a network toast and sends nothing. On success it sends the new public key as
     * hex, and the reply, handled on the UI thread, yields aesKey and pubKeyId. A key shorter than
     * 16 bytes, an error reply or a reply of another type ends in handlePayResult with -1, which
     * shows the failed page.
     */
    private fun exchangePublicKey() {
        if (userConfig().connectionState != 3) {
            if (PayFeatures.isEnabled()) {
                payDialog?.getInputView()?.reset()
            }
            AndroidUtilities.showToast(
                    LocaleController.getString("NetworkDisable", R.string.NetworkDisable),
                    context
            )
            return
        }
        loadingView?.visibility = View.VISIBLE
        try {
            keyPair = Utilities.generateKeyPair()
            if (keyPair == null) {
                FileLog.error("RPM-> generate pubkey error 01")
                loadingView?.visibility = View.GONE
                return
            }
        } catch (e: Exception) {
            FileLog.error("RPM-> generate pubkey error 02$e")
            e.printStackTrace()
            loadingView?.visibility = View.GONE
            return
        }

        // The cast to BCECPublicKey exposes the EC point, which is encoded in compressed form.
        val pubKey = (keyPair?.public as BCECPublicKey).q.getEncoded(true)
        walletRequestManager().sendPublicKey(Utilities.toHexString(pubKey), object : RequestDelegate {
            override fun run(vararg args: Any?) {
                AndroidUtilities.runOnUiThread {
                    if (args.getOrNull(0) is ExchgPubKey) {
                        val exchangeResponse = args[0] as ExchgPubKey
                        if (exchangeResponse.errno == "ERR_OK") {
                            aesKey = Utilities.computeSharedSecret(keyPair?.private, exchangeResponse.data.publickey)
                            pubKeyId = exchangeResponse.data.pubkeyid
                            if (aesKey != null && aesKey!!.size >= 16) {
                                submitPayment()
                            } else {
                                handlePayResult(null, -1)
                            }
                        } else {
                            handlePayResult(null, -1)
                        }
                    } else {
                        FileLog.error("RPM_v2-> exchange pubkey error")
                        handlePayResult(null, -1)
                    }
                }
            }
        })
    }

    /**
     * Returns the hex ciphertext of the hashed password: the prepared input bytes are fed to
     * SHA-256, and the digest is finished over the bytes of "PCPAY", so the hash covers both in
     * sequence. If SHA-256 is unavailable, the prepared bytes are encrypted unhashed. With a
     * 32-byte aesKey the IV is bytes 0 to 15 and the salt bytes 16 to 31; with exactly 16 bytes
     * both are the same.
     */
    private fun computePasswordKey(): String {
        var passwordBytes = Utilities.prepareKey(payDialog?.getInputText()?.toByteArray(Charsets.UTF_8))
        try {
            val digest = MessageDigest.getInstance("SHA-256")
            digest.update(passwordBytes)
            passwordBytes = digest.digest("PCPAY".toByteArray(Charsets.UTF_8))
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            FileLog.error("RPM-> SHA256 error")
        }

        val iv = ByteArray(16)
        val salt = ByteArray(16)
        aesKey?.let {
            System.arraycopy(aesKey, 0, iv, 0, 16)
            System.arraycopy(aesKey, aesKey!!.size - 16, salt, 0, 16)
        }

        return Utilities.toHexString(Utilities.aesEncrypt(passwordBytes, iv, salt))
    }

    /**
     * The loading view stays up until orderDetailLoaded or walletRequestFailed hides it.
     */
    private fun requestOrderDetail() {
        loadingView?.visibility = View.VISIBLE
        walletRequestManager().queryOrderDetail(orderId)
    }

    private fun loadCurrencyIcon() {
        orderDetail?.data?.let { walletRequestManager().sendSymbolQuery(it.currency) }
    }

    private fun getAmount(): String {
        return orderDetail?.data?.amount ?: ""
    }

    private fun getCurrency(): String {
        return orderDetail?.data?.currency ?: ""
    }

    /**
     * Token of the first fingerpay entry, or an empty string when there is no config or no such
     * entry.
     */
    private fun getFingerToken(): String {
        val payways = payConfig?.payway_get ?: return ""
        for (way in payways) {
            if (way.type == PAY_TYPE_FINGER) {
                return way.token
            }
        }
        return ""
    }

    /**
     * Uses the same IV and salt split as computePasswordKey, but encrypts the UTF-8 bytes of the
     * value without hashing them.
     */
    private fun encryptPassword(password: String?): String {
        val iv = ByteArray(16)
        val salt = ByteArray(16)
        aesKey?.let {
            System.arraycopy(aesKey, 0, iv, 0, 16)
            System.arraycopy(aesKey, aesKey!!.size - 16, salt, 0, 16)
        }
        return Utilities.toHexString(Utilities.aesEncrypt(password?.toByteArray(Charsets.UTF_8), iv, salt))
    }

    /**
     * Must stay in step with unregisterObservers, since each event added here has to be removed
     * there.
     */
    private fun registerObservers() {
        notificationCenter().addObserver(this, NotificationCenter.orderDetailLoaded)
        notificationCenter().addObserver(this, NotificationCenter.payConfigLoaded)
        notificationCenter().addObserver(this, NotificationCenter.orderPayResult)
        notificationCenter().addObserver(this, NotificationCenter.nosecretTokenUpdated)
        notificationCenter().addObserver(this, NotificationCenter.currencyIconLoaded)
        notificationCenter().addObserver(this, NotificationCenter.orderPayFinish)
        notificationCenter().addObserver(this, NotificationCenter.orderPayStatus)
        notificationCenter().addObserver(this, NotificationCenter.walletRequestFailed)
    }

    private fun unregisterObservers() {
        notificationCenter().removeObserver(this, NotificationCenter.orderDetailLoaded)
        notificationCenter().removeObserver(this, NotificationCenter.payConfigLoaded)
        notificationCenter().removeObserver(this, NotificationCenter.orderPayResult)
        notificationCenter().removeObserver(this, NotificationCenter.nosecretTokenUpdated)
        notificationCenter().removeObserver(this, NotificationCenter.currencyIconLoaded)
        notificationCenter().removeObserver(this, NotificationCenter.orderPayFinish)
        notificationCenter().removeObserver(this, NotificationCenter.orderPayStatus)
        notificationCenter().removeObserver(this, NotificationCenter.walletRequestFailed)
    }

    /**
     * Lets the pay sheet refresh itself when the screen leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        payDialog?.refreshView()
    }

    override fun createView(context: Context?): View {
        // Saves the window's current soft input mode so onFragmentDestroy can put it back. The screen is
        // then forced to adjustResize and portrait.
        softInputMode = parentActivity?.window?.attributes?.softInputMode ?: 32
        parentActivity?.window?.setSoftInputMode(32)
        parentActivity?.setRequestedOrientation(1)
        // Kept in a field because the adapter cells, the pay sheet and the result pages build
        // their views from it.
        this.context = context
        setupActionBar()

        val container = FrameLayout(context!!)
        container.setBackgroundColor(Theme2.getColor("discoveryBackground"))
        rootLayout = container
        fragmentView = container
        initViews(container)
        // The order detail request is sent only after the views exist, since its reply fills the
        // list and hides the loading view.
        walletRequestManager().refreshState()
        requestOrderDetail()
        return container
    }

    /**
     * Shows the loading view and queries the pay amount with the mini-program flag and the order's
     * currency and amount.
     */
    private fun refreshPayAmount() {
        orderDetail?.data?.let {
            loadingView?.visibility = View.VISIBLE
            walletRequestManager().queryPayAmount(
                    fromMiniProgram,
                    it.currency,
                    it.amount
            )
        }
    }
}
