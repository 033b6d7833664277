/*
 * Shows a confirmation screen for buying a subscription tier with wallet coins: the price and coin
 * type at the top, a three-row summary list, then a pay button and an optional buy-coin button.
 * Tapping pay sends the amount through walletManager. The pay dialog opens only when a
 * payConfigDidLoad notification delivers a PayConfigRes, and only if password pay is supported.
 * When the dialog reports a password or QR-code payment, the server public key is fetched and an
 * encrypted PayOrder is sent. A premiumBuyResult notification ends the flow, either marking the
 * user premium or showing a failure.
 */
package org.welnovel.ui.premium

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.welnovel.messenger.R
import java.security.Signature
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.AlertUtils
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.LayoutHelper.createFrame
import org.welnovel.ui.components.LayoutHelper.createLinear
import org.welnovel.ui.components.WalletSheetDialog
import org.welnovel.ui.components.common.RecyclerListView
import org.welnovel.ui.transfer.PayView
import org.welnovel.ui.wallet.BuyCoinFragment
import org.welnovel.ui.wallet.BaseWalletFragment
import org.welnovel.ui.wallet.BaseWalletFragment.ExchangePublicKeyData
import org.welnovel.ui.wallet.model.BuyResponse
import org.welnovel.ui.wallet.model.PayConfigRes
import org.welnovel.ui.wallet.model.PayOrder

class PremiumBuyConfirmActivity : BaseWalletFragment(),
    NotificationCenter.NotificationCenterDelegate {
    lateinit var listview: RecyclerListView
    /**
     * Number of rows returned by Adapter.getItemCount. It stays 0 until onCreateView sets it to 3.
     */
    private var itemCount = 0
    /**
     * Created in onCreateView by initPayDialog. Every use goes through ?., so calls made before
     * that do nothing.
     */
    private var payDialog: WalletSheetDialog? = null
    /**
     * Holds the last order built by createOrder, which also returns it.
     */
    private var payOrder: PayOrder? = null
    private var buyCoinButton: TextView? = null
    private var payButton: TextView? = null
    /**
     * Read only when onCreateView lays out the buttons, so it must be set before the view is
     * created. When true, the buy-coin button sits at the end beside the pay button. Otherwise the
     * pay button is centred alone.
     */
    var hasCoinOption = false
    /**
     * Supplies the price and coin type shown on screen, sent to walletManager and put in the
     * order. The pay paths dereference it with !!, so it must be non-null by the time pay is
     * tapped.
     */
    var subscriptionTier: SubscriptionTier? = null
    /**
     * The row positions stay -1 until onCreateView assigns them, so no adapter position matches
     * before then.
     */
    private var payeeRow = -1
    private var orderInfoRow = -1
    private var payMethodRow = -1

    /**
     * Called from didReceivedNotification after walletModel has been replaced. Without password
     * pay, the user gets the no-password guide instead of the dialog.
     */
    private fun showPayDialog() {
        if (hasPwdPay()) {
            payDialog?.show()
            payDialog?.showPremium(subscriptionTier, walletModel)
            // The tap on the input view runs 200 ms later, after show() has been called, rather
            // than in the same pass.
            AndroidUtilities.runOnUIThread({
                payDialog?.inputView?.performClick()
            }, 200)
        } else {
            showNoPasswordGuide()
        }

    }

    /**
     * Scans every payway_get entry. If several have type "pwdpay", the last one decides. A null
     * walletModel or list gives false.
     */
    private fun hasPwdPay(): Boolean {
        var support = false
        walletModel?.payway_get?.forEach {
            if (it.type == "pwdpay") {
                support = it.support == 1
            }
        }
        return support

    }

    /**
     * Builds the order from the dialog's typed secret, encrypted with the server key, plus that
     * key's id, the tier price and the current time. With no dialog the secret is an empty string.
     * The !! throws if subscriptionTier is null.
     */
    private fun createOrder(exchangePubKeyData: ExchangePublicKeyData): PayOrder? {
        val secretText = payDialog?.inputText ?: ""
        val encryptedPwd = encryptPassword(secretText, exchangePubKeyData)
        val pubKeyId = exchangePubKeyData.readPubkeyid()
        // Current time in milliseconds, as a decimal string.
        val nano = System.currentTimeMillis().toString()
        payOrder = PayOrder(encryptedPwd, pubKeyId, subscriptionTier!!.subscribePrice, nano)
        return payOrder
    }

    /**
     * Starts payment by sending the coin type and price. The dialog is not opened here: it is
     * opened later, when payConfigDidLoad arrives.
     */
    private fun onPayClick(v: View) {
        walletManager.sendCurrencyAmount(
            false,
            subscriptionTier!!.coinType,
            subscriptionTier!!.subscribePrice
        )
        requestPassword { }
    }

    private fun onBuyCoinClick(v: View) {
        presentFragment(BuyCoinFragment())
    }

    /**
     * Hides the keyboard from the input view before dismissing. Nothing happens when payDialog is
     * null.
     */
    private fun dismissPayDialog() {
        payDialog?.run {
            AndroidUtilities.hideKeyboard(inputView)
            dismiss()
        }
    }

    /**
     * Builds the pay dialog and wires its PayListener. When the screen's payType is already
     * "qrcode_pay", submit is enabled from the start.
     */
    private fun initPayDialog(context: Context) {
        payDialog = WalletSheetDialog(context, this)
        if (payType == "qrcode_pay")
            payDialog?.setSubmitEnabled(true)
        payDialog?.setDelegate(object : PayView.PayListener {
            override fun onPay(
                payType: String,
                fingerprint: Signature?,
                coinCheckCancelled: Boolean
            ) {
                // A "qrcode_pay" screen keeps that type. Any other screen adopts the type the
                // dialog reports.
                if (this@PremiumBuyConfirmActivity.payType != "qrcode_pay")
                    this@PremiumBuyConfirmActivity.payType = payType
                // The branch follows the type the dialog reported, not the screen's stored
                // payType.
                when (payType) {
                    // Password and QR-code payments fetch the server key, then send the encrypted order
                    "qrcode_pay", "pwdpay" -> {
                        requestPassword { }
                        // Only the first key in the callback list is used, cast to
                        // ExchangePublicKeyData. An empty list, or a null first entry, sends no
                        // order.
                        sendPublicKey {
                            if (it.isNotEmpty()) {
                                it[0]?.run {
                                    walletManager.sendTransferData(createOrder(this as ExchangePublicKeyData))
                                }
                            }
                        }
                    }
                    "fingerpay" -> {
                    }
                    else -> {
                    }
                }
            }

            override fun onDismiss() {
                payDialog?.dismiss()
            }
        })
    }

    /**
     * Registers for both notifications that drive the flow. onFragmentDestroy removes the same
     * two, and the pairs must stay matched.
     */
    override fun onFragmentCreate(): Boolean {
        notificationCenter.addObserver(this, NotificationCenter.payConfigDidLoad)
        notificationCenter.addObserver(this, NotificationCenter.premiumBuyResult)
        return true
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        notificationCenter.removeObserver(this, NotificationCenter.payConfigDidLoad)
        notificationCenter.removeObserver(this, NotificationCenter.premiumBuyResult)
    }

    /**
     * Lays out, top to bottom: the price, the coin type, the summary list and the button row. The
     * tier's values are read once here, so a null tier leaves both texts empty.
     */
    override fun onCreateView(context: Context): View {
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(
                AndroidUtilities.dp(16f),
                AndroidUtilities.dp(30f),
                AndroidUtilities.dp(16f),
                AndroidUtilities.dp(20f)
            )
            gravity = Gravity.CENTER_HORIZONTAL
        }
        // The fragment must set fragmentView itself. That same view is returned at the end.
        fragmentView = content

        actionBar.title = LocaleController.getString("PremiumBuyConfirmTitle", R.string.PremiumBuyConfirmTitle)
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setActionBarMenuOnItemClickListener(object :
            ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                // Only item id -1 finishes the fragment; no other menu id is handled.
                if (id == -1) {
                    finishFragment()
                }
            }

        })
        val tvTitle = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f)
            setTextColor(Theme2.getColor(Theme2.key_textPrimary))
            text = subscriptionTier?.subscribePrice
        }
        val tvSubTitle = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            setTextColor(Theme2.getColor(Theme2.key_textSecondary))
            text = subscriptionTier?.coinType
        }

        content.run {
            addView(tvTitle, createLinear(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER_HORIZONTAL))
            addView(tvSubTitle, createLinear(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER_HORIZONTAL))
        }

        // Row indices are handed out in display order, so payee is 0, order info is 1 and pay
        // method is 2, and itemCount ends at 3. The count is reset first, so a recreated view
        // starts again from 0.
        itemCount = 0
        payeeRow = itemCount++
        orderInfoRow = itemCount++
        payMethodRow = itemCount++
        listview = RecyclerListView(context, null, null).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = Adapter()
        }
        content.run {
            addView(listview, createLinear(MATCH_PARENT, WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 20, 0, 0))
        }

        payButton = TextView(context).apply {
            // -0x1 is 0xFFFFFFFF, opaque white.
            setTextColor(-0x1)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            val bg = GradientDrawable().apply {
                cornerRadius = AndroidUtilities.dpF(22f)
                setColor(Theme2.getColor(Theme2.key_buttonBackground))
            }
            background = bg
            gravity = Gravity.CENTER
            text = LocaleController.getString("PremiumPay", R.string.PremiumPay)
            setOnClickListener {
                onPayClick(it)
            }
        }

        buyCoinButton = TextView(context).apply {
            setTextColor(-0x1)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            val bg = GradientDrawable().apply {
                cornerRadius = AndroidUtilities.dpF(22f)
                setColor(Theme2.getColor(Theme2.key_buttonBackground))
            }
            background = bg
            gravity = Gravity.CENTER
            text = LocaleController.getString("PremiumBuyCoin", R.string.PremiumBuyCoin)
            setOnClickListener {
                onBuyCoinClick(it)
            }
        }
        val bottomButtons = FrameLayout(context)
        if (hasCoinOption) {
            bottomButtons.run {
                addView(payButton, createFrame(150, 44, Gravity.START))
                addView(buyCoinButton, createFrame(150, 44, Gravity.END))
            }
        } else {
            bottomButtons.addView(payButton, createFrame(150, 44, Gravity.CENTER))
        }
        // The pay dialog is created with the view. Before this point, showPayDialog and
        // dismissPayDialog do nothing.
        initPayDialog(context)
        content.addView(bottomButtons, createLinear(MATCH_PARENT, WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 50, 0, 0))

        return fragmentView
    }

    override fun didReceivedNotification(
        id: Int,
        account: Int,
        vararg args: Any
    ) {
        // A config notification without arguments is ignored, and the loading indicator stays up.
        if (id == NotificationCenter.payConfigDidLoad) {
            if (args.isEmpty()) return
            dismissLoading()
            walletModel = args[0] as PayConfigRes
            showPayDialog()
        } else if (id == NotificationCenter.premiumBuyResult) {
            // Every purchase result first clears the loading indicator and the pay dialog,
            // whatever the outcome.
            dismissLoading()
            dismissPayDialog()
            if (args.isEmpty()) {
                AlertUtils.showDialog(parentActivity, this, LocaleController.getString(R.string.PremiumBuyFailed))
                return
            }
            if (args[0] is BuyResponse){
                val response = args[0] as BuyResponse
                // An e of 0 counts as success only when the result is a "viptransfer" with status
                // 1. Any other type or status shows the failure dialog. A non-zero e shows the
                // server's message as a toast.
                if (response.e == 0) {
                    if (response.result.type == "viptransfer" && response.result.status == 1){
                        AndroidUtilities.showToast(LocaleController.getString(R.string.PremiumBuySuccess))
                        // The premium flag is set on both the current user and the cached full
                        // user. The change is then stored, announced through userInfoDidLoad,
                        // pushed through updateUser and saved, before the screen is removed with
                        // removeSelfFromStack(2).
                        val me = userConfig.currentUser
                        me?.premium = true
                        val user = baseController.userData?.user_full?.user
                        user?.premium = true
                        baseController.putUser(userConfig.currentUser, false)
                        notificationCenter.postNotificationName(
                            NotificationCenter.userInfoDidLoad, userConfig.clientUserId,
                            baseController.userData
                        )
                        baseController.updateUser(
                            userConfig.currentUser,
                            classGuid, true, null, true
                        )
                        baseController.saveState()
                        removeSelfFromStack(2)
                    } else {
                        AlertUtils.showDialog(parentActivity, this, LocaleController.getString(R.string.PremiumBuyFailed))
                    }
                } else {
                    AndroidUtilities.showToast(response.message)
                }
            }else if (args[0] is TLRPC.RpcError){
                AndroidUtilities.showToast(LocaleController.getString(R.string.PremiumBuyFailed))
            }
        }
    }

    inner class Adapter : RecyclerListView.SelectionAdapter() {
        /**
         * All three rows share one view type and one cell class, so the row is chosen only in
         * onBindViewHolder.
         */
        override fun getItemCount(): Int {
            return this@PremiumBuyConfirmActivity.itemCount
        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val cell = PremiumBuyCell(
                context
            )
            return RecyclerListView.Holder(cell)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val cell = holder.itemView as PremiumBuyCell
            // The radius types make the rows one card: 0 rounds the top of the first row, -1
            // leaves the middle row square, and 1 rounds the bottom of the last row. Only the last
            // row has no divider.
            when (position) {
                payeeRow -> cell.bind(
                    LocaleController.getString(
                        R.string.PremiumPayee
                    ),
                    LocaleController.getString(R.string.AppName),
                    0,
                    true
                )
                orderInfoRow -> cell.bind(
                    LocaleController.getString(R.string.PremiumOrderInfo),
                    LocaleController.getString(R.string.PremiumServiceValue),
                    -1,
                    true
                )
                payMethodRow -> cell.bind(
                    LocaleController.getString(R.string.PremiumPayMethod),
                    LocaleController.getString(R.string.PremiumPayMethodCoin),
                    1,
                    false
                )
            }

        }

        /**
         * Returning false lets RecyclerView drop a holder it could not recycle, rather than reuse
         * it.
         */
        override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder): Boolean {
            return false
        }

        inner class PremiumBuyCell(context: Context) : FrameLayout(context) {

            val backgroundDrawable: GradientDrawable
            val titleView: TextView
            val valueView: TextView
            var isDividerVisible = false
            fun bind(
                title: String?,
                value: String,
                radiusType: Int,
                showDivider: Boolean
            ) {
                isDividerVisible = showDivider
                titleView.text = title
                valueView.text = value
                // cornerRadii takes x/y pairs in the order top-left, top-right, bottom-right,
                // bottom-left. So type 0 rounds only the top corners and type 1 rounds only the
                // bottom ones.
                backgroundDrawable.let { bg ->
                    when (radiusType) {
                        0 -> bg.cornerRadii = floatArrayOf(
                            AndroidUtilities.dpF(8f),
                            AndroidUtilities.dpF(8f),
                            AndroidUtilities.dpF(8f),
                            AndroidUtilities.dpF(8f),
                            0f,
                            0f,
                            0f,
                            0f
                        )
                        1 -> bg.cornerRadii = floatArrayOf(
                            0f,
                            0f,
                            0f,
                            0f,
                            AndroidUtilities.dpF(8f),
                            AndroidUtilities.dpF(8f),
                            AndroidUtilities.dpF(8f),
                            AndroidUtilities.dpF(8f)
                        )
                        // Type 2 rounds all corners. Any other value, such as -1, gives square
                        // corners.
                        2 -> bg.cornerRadius = AndroidUtilities.dpF(8f)
                        else -> bg.cornerRadius = 0f
                    }
                }
            }

            /**
             * onDraw runs for this FrameLayout because it has a background; with no background
             * set, the group would skip it.
             */
            override fun onDraw(canvas: Canvas) {
                super.onDraw(canvas)
                if (isDividerVisible) {
                    // The divider starts 16 dp from the left, in line with the padding, and runs
                    // to the right edge, 1 dp above the bottom.
                    canvas.drawLine(
                        AndroidUtilities.dpF(16f),
                        measuredHeight - AndroidUtilities.dpF(1f),
                        measuredWidth.toFloat(),
                        measuredHeight - AndroidUtilities.dpF(1f),
                        Paint(Theme2.dividerPaint)
                    )
                }
            }

            override fun onMeasure(
                widthMeasureSpec: Int,
                heightMeasureSpec: Int
            ) {
                // The title and the value each get half of the row, so that long ones wrap rather than overlap.
                val half = (MeasureSpec.getSize(widthMeasureSpec) - AndroidUtilities.dp(40f)) / 2
                // Setting maxWidth makes the TextView request layout again, so it is only changed
                // when the width is different. For example, a 1080 px row at density 3 gives (1080
                // - 120) / 2 = 480 px each.
                if (titleView.maxWidth != half) {
                    titleView.maxWidth = half
                    valueView.maxWidth = half
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                // The row height is fixed at 44 dp, whatever the children measured.
                setMeasuredDimension(
                    MeasureSpec.getSize(widthMeasureSpec),
                    AndroidUtilities.dp(44f)
                )
            }

            init {
                // Left padding for the title; the value gets a matching 16 dp right margin.
                setPadding(AndroidUtilities.dp(16f), 0, 0, 0)
                backgroundDrawable = GradientDrawable().apply { setColor(Theme2.getColor(Theme2.key_cellBackground)) }
                setBackground(backgroundDrawable)
                titleView = TextView(context).apply {
                    setTextColor(Theme2.getColor(Theme2.key_textSecondary))
                    setTextSize(
                        TypedValue.COMPLEX_UNIT_DIP,
                        16f
                    )
                    gravity = Gravity.CENTER
                }
                valueView =
                    TextView(context).apply {
                        setTextColor(Theme2.getColor(Theme2.key_textPrimary))
                        setTextSize(
                            TypedValue.COMPLEX_UNIT_DIP,
                            16f
                        )
                        gravity = Gravity.CENTER
                    }
                addView(titleView, LayoutHelper.createFrame(WRAP_CONTENT, WRAP_CONTENT, Gravity.START or Gravity.CENTER_VERTICAL))
                addView(valueView, LayoutHelper.createFrame(WRAP_CONTENT, WRAP_CONTENT.toFloat(),Gravity.END or Gravity.CENTER_VERTICAL, 0f, 0f, 16f, 0f))
            }
        }
    }
}
