/*
 * A payment panel shows an amount, a currency and its wallet row, then gets the user's approval by
 * a six-digit password, a fingerprint prompt or a no-password button, and reports the outcome to a
 * PayListener. Each flow calls one of the set…Info methods, which stores the PayConfigRes,
 * rebuilds supportPayTypes, picks payType, notifies the adapter and calls refreshPayView.
 * refreshPayView shows the widget that matches payType and starts the fingerprint prompt at once
 * for that type. The change label swaps payLayout for payTypeLayout, and a tap there writes
 * payType and goes back through refreshPayView. payType, payMode, payee, changeLocked and
 * passwordVerified are shared by all of these paths.
 */
package org.welnovel.ui.transfer

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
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
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import hppz.izmzo.tezssysh.R
import java.security.Signature
import java.util.ArrayList
import org.welnovel.messenger.UserConfig
import org.welnovel.messenger.UserObject
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.fingerprint.FingerprintAuthCallback
import org.welnovel.messenger.fingerprint.FingerprintBuilder
import org.welnovel.messenger.fingerprint.FingerprintCallback
import org.welnovel.messenger.fingerprint.FingerprintUtils
import org.welnovel.messenger.CryptoSigner
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.ActionBar.AlertDialog2 as AlertDialog
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2 as Theme
import org.welnovel.ui.Cells.PayTypeSelectCell
import org.welnovel.ui.components.BackupImageView
import org.welnovel.ui.components.common.RecyclerListView
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.myviews.PayPasswordView
import org.welnovel.ui.redpacket.jsondata.SendRpmJsonData
import org.welnovel.messenger.pwdRp.PwdRpPacket
import org.welnovel.ui.wallet.model.PayConfigRes
import org.welnovel.ui.wallet.model.WalletManager
import org.welnovel.ui.wallet.model.CoinBalance
import org.welnovel.ui.wallet.model.TransferConfigRes
import org.welnovel.ui.wallet.model.OrderDetailRes
import org.welnovel.ui.wallet.model.CurrencyIconRes
import org.welnovel.ui.fans.RechargeData
import org.welnovel.ui.premium.SubscriptionTier

class PayView(context: Context, val fragment: BaseFragment) : FrameLayout(context) {

    /** 支付成果的回调 */
    var listener: PayListener? = null

    /** 所支付的钱数及相关信息 */
    var amountView: TextView? = null
    /**
     * Holds the spanned amount and currency text that each setter builds, with the number large
     * and bold and the currency small.
     */
    var detailView: TextView? = null
    /**
     * The six-digit entry; finishing input calls onPay, and refreshPayView clears it and shows it
     * again whenever password pay is chosen.
     */
    var passwordView: PayPasswordView? = null

    /** 不同支付方式 对应界面*/
    var rootLayout: FrameLayout? = null
    /**
     * Holds the amount, the wallet row and the three approval widgets; it is shown and hidden as
     * the opposite of payTypeLayout.
     */
    var payLayout: LinearLayout? = null
    /**
     * Used by both the fingerprint and face types; its click only starts a prompt when payType is
     * the fingerprint type.
     */
    var fingerprintLayout: LinearLayout? = null

    var closeView: ImageView? = null
    var titleView: TextView? = null
    /**
     * Shows the current pay type name and opens the list; it is hidden when there are fewer than
     * two types or when changeLocked is set.
     */
    var changeView: TextView? = null
    var payWithoutPasswordView: TextView? = null
    var iconView: ImageView? = null
    var payLabel: TextView? = null

    /** 当前支付模式 */
    var payMode: Int = -1

    /** 主要是用于切换支付方式专用 */
    var payTypeLayout: LinearLayout? = null
    var recyclerView: RecyclerListView? = null
    var adapter: PayTypeAdapter? = null

    /** 钱包详情 */
    var currencyView: TextView? = null
    var balanceView: TextView? = null
    var avatarView: BackupImageView? = null
    /**
     * loadSupportPayTypes replaces this list instead of clearing it, and keeps the order of the
     * server's payway_get entries; the adapter reads it by position.
     */
    var supportPayTypes = ArrayList<String>()
    var payWay: PayConfigRes? = null

    /**
     * One of the companion string constants; every setter sets it again before refreshPayView.
     */
    var payType = PWD_PAY_TYPE

    /**
     * Set through setChangeHidden. It hides the change label in refreshPayView and showPayView and
     * makes setTransferInfo force password pay.
     */
    var changeLocked: Boolean = false
    /**
     * Used in the titles only when it is not empty. Only setRedPacketInfo and setTransferInfo
     * write it, and nothing in this class resets it, so a later flow can still see a name from an
     * earlier one.
     */
    var payee: String = ""
    /**
     * Becomes true when a fingerprint attempt falls back to password, and is passed as the third
     * onPay argument when the password is finished.
     */
    var passwordVerified = false

    init {
        // A clickable view takes touches itself, so taps on empty parts of the panel do not reach
        // the views behind it.
        isClickable = true
        background = GradientDrawable().also {
            val radius = AndroidUtilities.dp(25f).toFloat()
            // The eight values are x/y radius pairs going clockwise from the top-left corner, so
            // only the top two corners are rounded, by 25dp.
            it.cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
            it.setColor(Theme.getColor(Theme.KEY_BACKGROUND))
        }

        // The 44dp header bar holds the close button, the title and the change label; its
        // background drawable is picked by the dark or light theme.
        rootLayout = FrameLayout(context).apply {
            background = context.resources.getDrawable(
                    if (!Theme.isDarkTheme()) R.drawable.currency_picker_title_bg else R.drawable.currency_picker_title_bg_dark)
        }
        addView(rootLayout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 44f, Gravity.TOP or Gravity.LEFT, 0f, 0f, 0f, 0f))
        //        关闭按钮
        FrameLayout(context).apply {
            closeView = ImageView(context).apply {
                setImageDrawable(Theme.getTintedDrawable(context, R.drawable.btn_bar_nav_cancel, Theme.getColor("key_day007ee5_nightd2d2d2")).mutate())
            }
            addView(closeView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, -2f, Gravity.CENTER, 0f, 0f, 0f, 0f))
            // While the pay type list is open, close acts as back and returns through showPayView.
            // Otherwise it clears and hides the password entry before asking the listener to
            // dismiss.
            this.setOnClickListener {
                val needBack = payTypeLayout?.visibility == View.VISIBLE
                if (needBack) {
                    showPayView()
                } else {
                    passwordView?.clear()
                    passwordView?.hide()
                    listener?.onDismiss()
                }
            }
            rootLayout?.addView(this, LayoutHelper.createFrameGravity(30, 30, Gravity.LEFT or Gravity.CENTER_VERTICAL))
        }

        //        title
        titleView = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.getScaledSize(25))
        }.also {
            it.setTextColor(Theme.getColor("key_day323232_nightffffff"))
            it.gravity = Gravity.CENTER
            it.setSingleLine()
            // Middle ellipsizing keeps both ends of a long title, such as one that has a payee
            // name in it.
            it.ellipsize = TextUtils.TruncateAt.MIDDLE
            rootLayout?.addView(it, LayoutHelper.createFrameGravity(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER))
        }

        //        付款方式
        changeView = TextView(context).also {
            it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.getScaledSize(25))
        }.also {
            it.setTextColor(Theme.getColor(Theme.KEY_TEXT))
            val cancel = Theme.getTintedDrawable(context, R.drawable.btn_arrow_r, Theme.getColor(Theme.KEY_TEXT)).mutate()
            // setCompoundDrawables draws the drawable at its current bounds, so they are set to
            // its intrinsic size first; without this the arrow would have zero size.
            cancel.setBounds(0, 0, cancel.intrinsicWidth, cancel.intrinsicHeight)
            it.setCompoundDrawables(null, null, cancel, null)
            rootLayout?.addView(it, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, -2f, Gravity.RIGHT or Gravity.CENTER_VERTICAL, 0f, 0f, 20f, 0f))
            // The change label only opens the list; the choice made there is applied by the list's
            // item click.
            it.setOnClickListener { showPayTypeList() }
        }
        //        交易金额
        payLayout = LinearLayout(context)
                .apply { orientation = LinearLayout.VERTICAL }
        payLayout?.apply {
            gravity = Gravity.CENTER_HORIZONTAL
            amountView = TextView(context).apply {
                setTextSize(13f)
                // Up to two lines, because some setters put a payee name into this label.
                maxLines = 2
            }
            amountView?.setTextColor(Theme.getColor("key_day323232_nightffffff"))
            amountView?.gravity = Gravity.CENTER
            addView(amountView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, -2f
                    , Gravity.LEFT, 20f, 18f, 20f, 0f))

            detailView = TextView(context).apply {
                gravity = Gravity.CENTER
            }
            addView(detailView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, -2f
                    , Gravity.LEFT, 0f, 0f, 0f, 0f))

            //detailsLayout
            FrameLayout(context).apply {
                addView(View(context).apply {
                    setBackgroundColor(Theme.getColor("key_pay_view_divider"))
                }, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, .5f, Gravity.TOP, 59f, 0f, 32f, 0f))
                // A 42dp row made of the coin icon, the currency name and the balance, placed
                // between two half-dp dividers.
                val infoLayout = LinearLayout(context).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    orientation = LinearLayout.HORIZONTAL
                }
                addView(infoLayout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 42f, Gravity.TOP, 0f, 1f, 0f, 0f))
                //            头像
                avatarView = BackupImageView(context)
                infoLayout.addView(avatarView, LayoutHelper.createLinearMargins(24, 24, 20f, 0f, 0f, 0f))
                //            货币
                currencyView = TextView(context).apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.getScaledSize(30))
                }
                currencyView?.setTextColor(Theme.getColor("key_day323232_nightffffff"))
                infoLayout.addView(currencyView, LayoutHelper.createLinearMargins(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 6f, 0f, 0f, 0f))
                //            余额
                balanceView = TextView(context).apply {
                    setTextSize(15f)
                    setTextColor(Theme.getColor("key_pay_view_balance"))
                    // Stays hidden until a red packet setter finds the coin in the controller's
                    // currency map.
                    visibility = View.GONE
                    gravity = Gravity.RIGHT
                    setSingleLine(true)
                    ellipsize = TextUtils.TruncateAt.MARQUEE
                    isSelected = true
                }
                // Zero width with weight 1 lets the balance take the rest of the row; the marquee
                // only scrolls while the view is selected, hence isSelected.
                infoLayout.addView(balanceView, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1f, 10, 0, 20, 0))
                addView(View(context).apply {
                    setBackgroundColor(Theme.getColor("key_pay_view_divider"))
                }, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, .5f, Gravity.BOTTOM, 59f, 0f, 32f, 0f))
                payLayout?.addView(this, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 49f, Gravity.LEFT, 0f, 6f, 0f, 0f))
            }

            //            输入密码
            passwordView = PayPasswordView(context, ContextCompat.getColor(context, R.color.color323232))
                    .apply {
                        // Six digits; the listener fires once the entry is complete.
                        setLength(6)
                        setDotColor(Theme.getColor("key_dayffffff_night282828"))
                        setup()
                    }
            payLayout?.addView(passwordView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 50f, Gravity.CENTER_HORIZONTAL
                    , 0f, 15f, 0f, 0f))
            // The typed digits are not passed on here: onPay gets only payType, a null signature
            // and passwordVerified.
            passwordView?.setPayPasswordListener(object : PayPasswordView.PayPasswordListener {
                override fun onPasswordInput(pwd: String?) {
                    listener?.onPay(payType, null, passwordVerified)
                }
            })

            //            指纹支付
            fingerprintLayout = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                background = Theme.getDefaultBackground()
                visibility = View.GONE
            }
            payLayout?.addView(fingerprintLayout, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, -2f, Gravity.CENTER, 0f, 80f, 0f, 0f))
            iconView = ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                setColorFilter(Theme.getColor("key_pay_type_icon_text"))
            }
            fingerprintLayout?.addView(iconView, LayoutHelper.createSquare(49, 49f))
            payLabel = TextView(context).apply {
                setTextColor(Theme.getColor("key_pay_type_icon_text"))
                setTextSize(15f)
                gravity = Gravity.CENTER
            }
            fingerprintLayout?.addView(payLabel, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, -2f, Gravity.CENTER_HORIZONTAL
                    , 0f, 20f, 0f, 0f))

            //            免密支付
            payWithoutPasswordView = TextView(context).apply { setTextColor(Color.WHITE) }
            val buttonBackground = GradientDrawable().also {
                it.cornerRadius = AndroidUtilities.dp(5f).toFloat()
                it.setColor(ContextCompat.getColor(context, R.color.color007ee5))
            }

            // The ripple is drawn over the rounded blue drawable, so the button gives touch
            // feedback and keeps its shape.
            payWithoutPasswordView?.background = Theme.getRippleBackground(buttonBackground)

            payWithoutPasswordView?.gravity = Gravity.CENTER
            payWithoutPasswordView?.visibility = View.GONE
            payWithoutPasswordView?.text = LocaleController.getString("PayWithoutPassword", R.string.PayWithoutPassword)
            payLayout?.addView(payWithoutPasswordView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 49f,
                    Gravity.CENTER_HORIZONTAL, 20f, 20f, 20f, 0f))
            // payLayout starts 30dp from the top. onMeasure caps the panel at four fifths of the
            // screen, so this large height is cut off at the bottom.
            this@PayView.addView(this, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, AndroidUtilities.getScaledSize(1000).toFloat(),
                    Gravity.TOP, 0f, 30f, 0f, 0f))
        }
        //            Paytypelayout
        payTypeLayout = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        payTypeLayout?.apply {
            View(context).apply {
                setBackgroundColor(Theme.getColor("key_global_divider"))
                addView(this, LayoutHelper.createSize(LayoutHelper.MATCH_PARENT, 1))
            }
            recyclerView = RecyclerListView(context, null, null)
            val manager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            recyclerView!!.layoutManager = manager
            adapter = PayTypeAdapter()
            recyclerView!!.adapter = adapter
            // A tap stores the chosen type, rebinds the rows so the check mark moves, then
            // refreshPayView hides the list. Choosing the fingerprint type starts the prompt
            // straight away.
            recyclerView?.setOnItemClickListener { view, position ->
                adapter?.let {
                    payType = it.getPayTypeAt(position)
                    it.notifyDataSetChanged()
                    refreshPayView()
                }
            }
            //                界面监听
            fingerprintLayout?.setOnClickListener {
                if (AndroidUtilities.canUseFingerprint()) {
                    if (payType != FINGER_PAY_TYPE) return@setOnClickListener
                    startFingerprintPay()
                } else {
                    return@setOnClickListener
                }
            }
            // No-password pay sends a null signature and false, whatever passwordVerified holds.
            payWithoutPasswordView?.setOnClickListener {
                listener?.onPay(payType, null, false)
            }
            payTypeLayout?.addView(recyclerView)
            // Hidden until showPayTypeList; it sits 50dp down, below the header.
            visibility = View.GONE
            this@PayView.addView(this, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 600f, Gravity.TOP
                    , 0f, 50f, 0f, 0f))
        }

    }

    /**
     * Lists supportPayTypes with an icon and a name, and puts a check mark on the row equal to
     * payType. It must be notified after either of those changes, which every setter and selection
     * path does.
     */
    inner class PayTypeAdapter : RecyclerListView.SelectionAdapter() {
        override fun isEnabled(holder: RecyclerView.ViewHolder?) = true
        fun getPayTypeAt(position: Int) = supportPayTypes[position]
        override fun getItemCount() = supportPayTypes.size
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as PayTypeSelectCell).apply {
                val type = supportPayTypes[position]
                val title = getPayTypeName(type)
                // Each known type gets its own icon. For any other string getPayTypeName gives an
                // empty title, and no setCell call is made.
                when (type) {
                    PWD_PAY_TYPE -> this.setCell(R.drawable.icon_dw_password_pay, title, true)
                    FINGER_PAY_TYPE -> this.setCell(R.drawable.icon_dw_fingerprint_pay, title, true)
                    FACE_PAY_TYPE -> this.setCell(R.drawable.icon_dw_faceid_pay, title, true)
                    NO_SECRET_PAY_TYPE -> this.setCell(R.drawable.icon_dw_free_pay, title, true)
                }
                // Clearing the hook with 0 matters because cells are recycled, and a reused cell
                // could otherwise keep an old check mark.
                if (type == payType) {
                    this.setHook(R.drawable.icon_dw_hook_30)
                } else {
                    this.setHook(0)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val textCell = PayTypeSelectCell(context)
            return RecyclerListView.Holder(textCell)
        }
    }

    /**完成支付view的刷新*/
    private fun refreshPayView() {
//        切换支付方式的界面
        payTypeLayout?.visibility = View.GONE
//        payview界面
        payLayout?.visibility = View.VISIBLE
//        可切换付款方式
        val typeSize = this@PayView.supportPayTypes.size
        if (typeSize > 1) {
            // This copies the panel's own visibility, so the label shows whenever the panel is
            // visible and there are at least two types to choose from.
            changeView?.visibility = visibility
            changeView?.setText(getPayTypeName(payType))
        } else {
            changeView?.visibility = View.GONE
        }
        if (changeLocked) {
            changeView?.visibility = View.GONE
        }
        // The title comes from payMode only when a payee name exists. Mode 2 and -1 have no
        // branch, so with a payee set they keep the title the setter wrote. With no payee, the
        // generic title replaces whatever a setter wrote.
        if (payee.length > 0) {
            when (payMode) {
                0 -> titleView?.text = LocaleController.getString("PotatoPaymentTitle", R.string.PotatoPaymentTitle)
                1 -> titleView?.text = String.format(LocaleController.getString("TransferFor", R.string.TransferFor), payee)
                GUARANTEE_MODE -> titleView?.text = LocaleController.getString("GuaranteedTransactions", R.string.GuaranteedTransactions)
            }
        } else {
            titleView?.text = LocaleController.getString("PotatoPaymentLower", R.string.PotatoPaymentLower)
        }
        // Runs whether or not the label is visible, so the label already holds the right name when
        // showPayView makes it visible again.
        changeView?.text = getPayTypeName(payType)
        when (payType) {
            NO_SECRET_PAY_TYPE -> {
                fingerprintLayout?.visibility = View.GONE
                passwordView?.visibility = View.GONE
                payWithoutPasswordView?.visibility = View.VISIBLE
            }
            // The face type shows the fingerprint layout but does not set its icon or label here,
            // so it keeps whatever the fingerprint branch set earlier.
            FACE_PAY_TYPE -> {
                fingerprintLayout?.visibility = View.VISIBLE
                passwordView?.visibility = View.GONE
                payWithoutPasswordView?.visibility = View.GONE
            }
            PWD_PAY_TYPE -> {
                // The three widgets are only swapped when the password entry is not already
                // visible. In both cases the entry is cleared, and it is shown again 200 ms later
                // through the view's own postDelayed.
                if (passwordView == null || passwordView?.visibility != View.VISIBLE) {
                    fingerprintLayout?.visibility = View.GONE
                    passwordView?.visibility = View.VISIBLE
                    payWithoutPasswordView?.visibility = View.GONE
                }
                //                    refresh
                passwordView?.clear()
                passwordView?.postDelayed({
                    passwordView?.show()
                }, 200)
            }
            FINGER_PAY_TYPE -> {
                iconView?.setImageResource(R.drawable.icon_dw_fingerprint_pay)
                payLabel?.text = LocaleController.getString("payImmediately", R.string.payImmediately)
                fingerprintLayout?.visibility = View.VISIBLE
                passwordView?.visibility = View.GONE
                payWithoutPasswordView?.visibility = View.GONE
                // The prompt starts without a tap, so any setter that ends up on the fingerprint
                // type opens the system dialog as soon as the view refreshes.
                startFingerprintPay()
            }
        }

    }

    /**
     * Three statuses are handled. SUPPORT opens the fingerprint dialog. DEVICE_UNSUPPORTED and
     * SUPPORT_WITHOUT_DATA show a message, switch to password, set passwordVerified and refresh,
     * which makes the next password onPay report true.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun startFingerprintPay() {
        FingerprintUtils.getStatus(context).let { status ->
            when (status) {
                FingerprintUtils.FingerprintStatus.SUPPORT -> {
                    FingerprintBuilder()
                            .init(context)
                            .setCallback(object : FingerprintCallback {
                                // The Signature from the prompt goes straight to the listener,
                                // with false as the third argument.
                                override fun onSuccess(signature: Signature) {
                                    listener?.onPay(payType, signature, false)
                                }

                                // A failed match opens the pay type list, so the user can pick
                                // another method instead of being left on the prompt.
                                override fun onFailed() {
                                    showPayTypeList()
                                }

                                override fun onError(code: Int) {
                                    // 7：指纹传感器已被锁定
                                    if (code == 7) {
                                        // Unlike the other fallbacks, this one switches to
                                        // password without setting passwordVerified.
                                        showMessage(context, "", LocaleController.getString("fingerprintLocked", R.string.fingerprintLocked))
                                        payType = PWD_PAY_TYPE
                                        adapter?.notifyDataSetChanged()
                                        refreshPayView()
                                    }
                                }

                                // Cancelling leaves the panel as it is; the fingerprint layout
                                // stays visible and can be tapped to try again.
                                override fun onCancel() {

                                }
                            })
                            .setAuthCallback(object : FingerprintAuthCallback() {
                                override fun onVerified() {
                                    //指纹发生改变。此时单纯的指纹验证不通过
                                    //切换到密码支付
                                    payType = PWD_PAY_TYPE
                                    // From here on, a finished password reports true to onPay.
                                    passwordVerified = true
                                    adapter?.notifyDataSetChanged()
                                    refreshPayView()
                                    showMessage(context, "", LocaleController.getString("fingerprintDataChanged", R.string.fingerprintDataChanged))
                                }
                            })
                            .build().show(context)
                }
                FingerprintUtils.FingerprintStatus.DEVICE_UNSUPPORTED -> {
                    showMessage(context, "",
                            LocaleController.getString("fingerprintInvaild", R.string.fingerprintInvaild))
                    payType = PWD_PAY_TYPE
                    passwordVerified = true
                    adapter?.notifyDataSetChanged()
                    refreshPayView()
                }
                FingerprintUtils.FingerprintStatus.SUPPORT_WITHOUT_DATA -> {
                    showMessage(context, "",
                            LocaleController.getString("fingerprintNoData", R.string.fingerprintNoData))
                    payType = PWD_PAY_TYPE
                    passwordVerified = true
                    adapter?.notifyDataSetChanged()
                    refreshPayView()
                }
            }
        }

    }

    /**
     * Unknown strings map to an empty name, which would show a blank change label.
     */
    private fun getPayTypeName(payType: String): String {
        return when (payType) {
            PWD_PAY_TYPE -> LocaleController.getString("SecretPay", R.string.typeSecretPay)
            FINGER_PAY_TYPE -> LocaleController.getString("fingerprintPay", R.string.typeFingerprintPay)
            FACE_PAY_TYPE -> LocaleController.getString("faceIdPay", R.string.typeFaceIdPay)
            NO_SECRET_PAY_TYPE -> LocaleController.getString("PayWithoutPassword", R.string.typePayWithoutPassword)
            else -> {
                ""
            }
        }
    }

    private fun loadSupportPayTypes() {
        val list = ArrayList<String>()
        this.payWay?.let { payWay ->
            payWay.payway_get?.forEach { data ->
                if (data.type == FINGER_PAY_TYPE) {
                    if (!CryptoSigner.getInstance().verify(CryptoSigner.encode(UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId())) || !isFingerprintAvailable()) {
                        // return@forEach skips only this entry and the loop goes on with the next
                        // one.
                        return@forEach
                    }
                }
                if (data.support == 1) {
                    list.add(data.type)
                }
            }
        }
        // The adapter reads this field on every call, so after notifyDataSetChanged it sees the
        // new list.
        this.supportPayTypes = list
    }

    private fun isFingerprintAvailable() = FingerprintUtils.hasEnrolledFingerprints(context)

    /**
     * Hiding payLayout also hides the password and fingerprint widgets inside it, and the password
     * keyboard is hidden on its own. The close button then acts as back, because the list is
     * visible.
     */
    private fun showPayTypeList() {
//        已拥有的payview
        payLayout?.visibility = View.GONE
//                可切换支付方法list
        payTypeLayout?.visibility = View.VISIBLE
//                直接支付按钮
        payWithoutPasswordView?.visibility = View.GONE
        titleView?.text = LocaleController.getString("ChangePayType", R.string.ChangePayType)
//                    关闭支付建
        closeView?.setImageDrawable(Theme.getTintedDrawable(context, R.drawable.btn_bar_nav_cancel, Theme.getColor("key_day007ee5_nightd2d2d2")).mutate())
        changeView?.visibility = View.GONE
        passwordView?.hide()
    }

    /**
     * The change label is made visible first, and refreshPayView then applies the two-or-more rule
     * and changeLocked again and redraws the chosen widget.
     */
    private fun showPayView() {
        payLayout?.visibility = View.VISIBLE
        payTypeLayout?.visibility = View.GONE
        closeView?.setImageDrawable(Theme.getTintedDrawable(context, R.drawable.btn_bar_nav_cancel, Theme.getColor("key_day007ee5_nightd2d2d2")).mutate())
        changeView?.visibility = View.VISIBLE
        if (changeLocked) {
            changeView?.visibility = View.GONE
        }
        refreshPayView()
    }

    private fun hide() {
        this@PayView.visibility = View.GONE
    }

    @RequiresApi(23)
    fun dismissFingerprintDialog() {
        FingerprintUtils.getFingerprintDialog()?.dismiss()
    }

    /**
     * Only takes effect at the next refreshPayView or showPayView. setTransferInfo also reads it,
     * so it should be called before that setter.
     */
    fun setChangeHidden(x: Boolean) {
        this.changeLocked = x
    }

    /** 充粉丝币调用*/
    fun setFansPayInfo(fansInfo: RechargeData?, payWay: PayConfigRes?) {
        this.payWay = payWay
        loadSupportPayTypes()
        titleView?.text = LocaleController.getString("PotatoPaymentLower", R.string.PotatoPaymentLower)
//        detailView
        fansInfo?.let { date ->
            val amount = date.amount
            // For an amount of "12.5" and currency "ABC" the text is "12.5 ABC". Characters 0 to 4
            // get the large bold size, and 4 to 8, the space and the currency, get the small size.
            SpannableStringBuilder("$amount ${date.currency}").also { span ->
                span.setSpan(AbsoluteSizeSpan(AndroidUtilities.toPx(AndroidUtilities.getScaledSize(70))), 0, amount.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                span.setSpan(AbsoluteSizeSpan(AndroidUtilities.toPx(AndroidUtilities.getScaledSize(32))), amount.length, span.length
                        , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                span.setSpan(ForegroundColorSpan(Theme.getColor("key_day323232_nightffffff")), 0, span.length
                        , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                span.setSpan(StyleSpan(Typeface.BOLD), 0, amount.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                detailView?.text = span
            }

            // The coin icon comes from WalletManager's coin list; if no match is found, setImage
            // gets a null URL and shows the default avatar.
            val coinInfo = WalletManager.findCoinInfo(date.currency)
            avatarView?.setImage(coinInfo?.getPicUrl(), "", Theme.DEFAULT_AVATAR)

            currencyView?.setText(date.currency)
            amountView?.text = LocaleController.getString("FansX", R.string.FansX)

        }
        val default = fragment.walletRequestManager.defaultPayType
        // No-password pay wins whenever the server supports it. Otherwise the saved default is
        // used if it is not empty and is supported, and password pay is used last. Example:
        // supported [pwdpay, fingerpay] with default fingerpay picks fingerpay.
        payType = if (supportPayTypes.contains(NO_SECRET_PAY_TYPE)) {
            NO_SECRET_PAY_TYPE
        } else {
            if (default.length != 0 && supportPayTypes.contains(default)) {
                fragment.walletRequestManager.defaultPayType
            } else {
                PWD_PAY_TYPE
            }
        }
        adapter?.notifyDataSetChanged()
        refreshPayView()

    }

    /** 红包调用，红包独立出来属于特殊情况*/
    fun setRedPacketPwdInfo(redpacket: PwdRpPacket?, payWay: PayConfigRes?) {
        this.payWay = payWay
        payMode = 0
        loadSupportPayTypes()
        var amount = ""
        if (redpacket != null) {
            amount = redpacket.amount.toString()
            amountView?.visibility = View.VISIBLE
            amountView?.text = LocaleController.getString(R.string.PwdRpSendText1)
        } else {
            // The listener is told to dismiss, but the rest still runs, with an empty amount.
            listener?.onDismiss()
        }
        SpannableStringBuilder("${amount}${redpacket?.symbol}").also { span ->
            span.setSpan(AbsoluteSizeSpan(AndroidUtilities.toPx(AndroidUtilities.getScaledSize(70))), 0, amount.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            span.setSpan(AbsoluteSizeSpan(AndroidUtilities.toPx(AndroidUtilities.getScaledSize(32))), amount.length, span.length
                    , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            span.setSpan(ForegroundColorSpan(Theme.getColor("key_day323232_nightffffff")), 0, span.length
                    , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            span.setSpan(StyleSpan(Typeface.BOLD), 0, amount.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            detailView?.text = span
        }

        val symbol = redpacket?.symbol
        currencyView?.setText(symbol)

        val currencyMap = fragment.redpacketController.currencyMap
        val coinInfo = currencyMap[symbol]
        avatarView?.setImage(coinInfo?.iconurl, "", Theme.DEFAULT_AVATAR)
        // The balance is shown only when the symbol is in the controller's currency map. The label
        // text is set either way, with an empty amount when no coin is found.
        var balance = ""
        if (coinInfo != null) {
            balance = fragment.redpacketController.formatBalance(symbol, coinInfo.balance)
            balanceView?.visibility = View.VISIBLE
        }
        balanceView?.text = "${LocaleController.getString("Balance", R.string.Balance)}" +
                ": $balance ${symbol}"
        val default = fragment.walletRequestManager.defaultPayType
        // Unlike the fan, premium, wallet and guarantee setters, this one does not prefer
        // no-password pay; it uses the saved default or falls back to password.
        payType = if (default != null && default.length != 0 && supportPayTypes.contains(default)) {
            fragment.walletRequestManager.defaultPayType
        } else {
            PWD_PAY_TYPE
        }
        adapter?.notifyDataSetChanged()
        refreshPayView()
    }

    /** 红包调用，红包独立出来属于特殊情况*/
    fun setRedPacketInfo(redpacket: SendRpmJsonData?, payWay: PayConfigRes?) {
        this.payWay = payWay
        payMode = 0
        loadSupportPayTypes()
        var amount = ""
        if (redpacket != null) {
            // Type 1 means a single user, and the payee is that user's name; any other type uses
            // the chat title. refreshPayView then shows the mode 0 title, because payee is now
            // set.
            payee = if (redpacket.getType() == 1) {
                UserObject.getUserName(fragment.messagesController.getUser(redpacket.getToId()))
            } else {
                fragment.messagesController.getChat(redpacket.getToId()).title
            }
            amount = redpacket.getAmount()
            amountView?.visibility = View.VISIBLE
            amountView?.text = String.format(LocaleController.getString("SendRedpacketTo", R.string.SendRedpacketTo), payee)
        } else {
            listener?.onDismiss()
        }
        SpannableStringBuilder("${amount}${redpacket?.getSymbol()}").also { span ->
            span.setSpan(AbsoluteSizeSpan(AndroidUtilities.toPx(AndroidUtilities.getScaledSize(70))), 0, amount.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            span.setSpan(AbsoluteSizeSpan(AndroidUtilities.toPx(AndroidUtilities.getScaledSize(32))), amount.length, span.length
                    , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            span.setSpan(ForegroundColorSpan(Theme.getColor("key_day323232_nightffffff")), 0, span.length
                    , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            span.setSpan(StyleSpan(Typeface.BOLD), 0, amount.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            detailView?.text = span
        }

        val symbol = redpacket?.getSymbol()
        currencyView?.setText(symbol)

        val currencyMap = fragment.redpacketController.currencyMap
        val coinInfo = currencyMap[symbol]
        avatarView?.setImage(coinInfo?.iconurl, "", Theme.DEFAULT_AVATAR)
        var balance = ""
        if (coinInfo != null) {
            balance = fragment.redpacketController.formatBalance(symbol, coinInfo.balance)
            balanceView?.visibility = View.VISIBLE
        }
        balanceView?.text = "${LocaleController.getString("Balance", R.string.Balance)}" +
                ": $balance ${symbol}"
//        检测之前是否已经选择过支付方式
        val default = fragment.walletRequestManager.defaultPayType
        // A saved choice is kept only if this payWay still supports it. Otherwise password pay is
        // used, even when no-password pay is available.
        payType = if (default != null && default.length != 0 && supportPayTypes.contains(default)) {
            fragment.walletRequestManager.defaultPayType
        } else {
            PWD_PAY_TYPE
        }
        adapter?.notifyDataSetChanged()
        refreshPayView()
    }

    /** 转账*/
    fun setTransferInfo(contact: TLRPC.User?, amount: String, coinInfo: TransferConfigRes.CoinInfo?, payWay: PayConfigRes?) {
        this.payWay = payWay
        payMode = 1
        loadSupportPayTypes()
        // With a contact, payee is set and refreshPayView shows the same transfer title again.
        // With no contact, the title written here is replaced if a payee name is left from
        // earlier.
        if (contact != null) {
            payee = UserObject.getUserName(contact)
            titleView?.text = String.format(LocaleController.getString("TransferFor", R.string.TransferFor), payee)
        } else {
            titleView?.text = LocaleController.getString("PotatoPaymentLower", R.string.PotatoPaymentLower)
        }

        SpannableStringBuilder("$amount${coinInfo?.getCOIN_TYPE()}").also { span ->
            span.setSpan(AbsoluteSizeSpan(AndroidUtilities.toPx(AndroidUtilities.getScaledSize(70))), 0, amount.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            span.setSpan(AbsoluteSizeSpan(AndroidUtilities.toPx(AndroidUtilities.getScaledSize(32))), amount.length, span.length
                    , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            span.setSpan(ForegroundColorSpan(Theme.getColor("key_day323232_nightffffff")), 0, span.length
                    , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            span.setSpan(StyleSpan(Typeface.BOLD), 0, amount.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            detailView?.text = span
        }
        currencyView?.text = coinInfo?.getCOIN_TYPE()
        avatarView?.setImage(coinInfo?.getPIC_URL(), "", Theme.DEFAULT_AVATAR)
        val default = fragment.walletRequestManager.defaultPayType
        payType = if (default != null && default.length != 0 && supportPayTypes.contains(default)) {
            fragment.walletRequestManager.defaultPayType
        } else {
            PWD_PAY_TYPE
        }
        if (changeLocked) {
            // The literal matches PWD_PAY_TYPE, so a locked change label always means password
            // pay, even when the server does not list it.
            payType = "pwdpay"
        }
        adapter?.notifyDataSetChanged()
        refreshPayView()
    }


    /** 担保交易*/
    fun setGuaranteePayInfo(user: TLRPC.User?, from_amount: String, coinInfo: CoinBalance?, payWay: PayConfigRes?) {
        this.payWay = payWay
        payMode = GUARANTEE_MODE
        loadSupportPayTypes()
        titleView?.text = LocaleController.getString("GuaranteedTransactions", R.string.GuaranteedTransactions)
        // The currency name is separated from from_amount by a space here. The red packet,
        // transfer and wallet setters join the two with no space.
        val coinType = coinInfo?.coin_type
        SpannableStringBuilder("$from_amount ${coinType}").also { span ->
            span.setSpan(AbsoluteSizeSpan(AndroidUtilities.toPx(AndroidUtilities.getScaledSize(70))), 0, from_amount.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            span.setSpan(AbsoluteSizeSpan(AndroidUtilities.toPx(AndroidUtilities.getScaledSize(32))), from_amount.length, span.length
                    , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            span.setSpan(ForegroundColorSpan(Theme.getColor("key_day323232_nightffffff")), 0, span.length
                    , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            span.setSpan(StyleSpan(Typeface.BOLD), 0, from_amount.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            detailView?.text = span
        }
        currencyView?.setText(coinType)
        avatarView?.setImage(coinInfo?.pic_url, "", Theme.DEFAULT_AVATAR)
        val default = fragment.walletRequestManager.defaultPayType
        // Like the other setters, this one notifies the adapter and calls refreshPayView. The
        // guarantee title is then set again, and the change button is hidden outright.
        payType = if (supportPayTypes.contains(NO_SECRET_PAY_TYPE)) {
            NO_SECRET_PAY_TYPE
        } else {
            if (default.length != 0 && supportPayTypes.contains(default)) {
                fragment.walletRequestManager.defaultPayType
            } else {
                PWD_PAY_TYPE
            }
        }
        adapter?.notifyDataSetChanged()
        refreshPayView()
        titleView?.text = LocaleController.getString("GuaranteedTransactions", R.string.GuaranteedTransactions)
        // Hides the label even when there are several pay types and changeLocked is false.
        changeView?.visibility = View.GONE

    }

    /** 购买高级会员*/
    fun setPremiumPayInfo(tier: SubscriptionTier?, payWay: PayConfigRes?) {
        this.payWay = payWay
        loadSupportPayTypes()
        titleView?.text = LocaleController.getString("PotatoPaymentLower", R.string.PotatoPaymentLower)
//        detailView
        tier?.let {
            val amountMonth = tier.getAmount()
            SpannableStringBuilder("$amountMonth ${tier.getCoinType()}").also { span ->
                span.setSpan(AbsoluteSizeSpan(AndroidUtilities.toPx(AndroidUtilities.getScaledSize(70))), 0, amountMonth.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                span.setSpan(AbsoluteSizeSpan(AndroidUtilities.toPx(AndroidUtilities.getScaledSize(32))), amountMonth.length, span.length
                        , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                span.setSpan(ForegroundColorSpan(Theme.getColor("key_day323232_nightffffff")), 0, span.length
                        , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                span.setSpan(StyleSpan(Typeface.BOLD), 0, amountMonth.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                detailView?.text = span
            }

            val coinInfo = WalletManager.findCoinInfo(tier.getCoinType())
            avatarView?.setImage(coinInfo?.getPicUrl(), "", Theme.DEFAULT_AVATAR)

            currencyView?.setText(tier.getCoinType())
            amountView?.text = LocaleController.getString(R.string.PotatoPremium)

        }
        val default = fragment.walletRequestManager.defaultPayType
        payType = if (supportPayTypes.contains(NO_SECRET_PAY_TYPE)) {
            NO_SECRET_PAY_TYPE
        } else {
            if (default.length != 0 && supportPayTypes.contains(default)) {
                fragment.walletRequestManager.defaultPayType
            } else {
                PWD_PAY_TYPE
            }
        }
        adapter?.notifyDataSetChanged()
        refreshPayView()
    }

    /** 进入钱包内部交易*/
    fun setWalletPayInfo(order: OrderDetailRes.OrderDetail?, coinIcon: CurrencyIconRes?, payWay: PayConfigRes?) {
        this.payWay = payWay
        // Mode 2 has no title branch in refreshPayView, so the generic title set below stays in
        // place even when a payee is set.
        payMode = 2
        loadSupportPayTypes()
        order?.let {
            titleView?.text = LocaleController.getString("PotatoPaymentLower", R.string.PotatoPaymentLower)
            // Example: "1234567.89" becomes "123456..." (nine characters), and the spans then use
            // that shortened length, so the large bold part covers all nine.
            val orgAmount = it.amount
            // 金额超过6位时截断显示
            val amount = if (orgAmount.length > 6) {
                "${orgAmount.substring(0, 6)}..."
            } else {
                orgAmount
            }
            SpannableStringBuilder("$amount${it.currency}")
                    .also { span ->
                        span.setSpan(AbsoluteSizeSpan(AndroidUtilities.toPx(AndroidUtilities.getScaledSize(70))), 0, amount.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        span.setSpan(AbsoluteSizeSpan(AndroidUtilities.toPx(AndroidUtilities.getScaledSize(32))), amount.length, span.length
                                , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        span.setSpan(ForegroundColorSpan(Theme.getColor("key_day323232_nightffffff")), 0, span.length
                                , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        span.setSpan(StyleSpan(Typeface.BOLD), 0, amount.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        detailView?.text = span
                    }
            currencyView?.text = it.currency
            avatarView?.let { view ->
                val icon = coinIcon?.icon_info?.get(0)?.pic_url
                view.setImage(icon, "", Theme.DEFAULT_AVATAR)
            }
        }
        val default = fragment.walletRequestManager.defaultPayType
        payType = if (supportPayTypes.contains(NO_SECRET_PAY_TYPE)) {
            NO_SECRET_PAY_TYPE
        } else {
            if (default.length != 0 && supportPayTypes.contains(default)) {
                fragment.walletRequestManager.defaultPayType
            } else {
                PWD_PAY_TYPE
            }
        }
        adapter?.notifyDataSetChanged()
        refreshPayView()
    }

    /** popup*/
    fun showMessage(context: Context, title: String?, message: String) {
        passwordView?.clear()
        AlertDialog.Builder(context).let {
            if (title != null && title.length > 0) {
                it.setTitle(title)
            }
            it.setMessage(message)
            it.setPositiveButton(LocaleController.getString("OK", R.string.OK)) { di, _ -> di.dismiss() }
            it.show()
        }
    }

    /**
     * The third onPay argument is the value of passwordVerified from the password path and false
     * from the fingerprint and no-password paths.
     */
    interface PayListener {
        fun onPay(payType: String, signature: Signature?, isFingerprint: Boolean)
        fun onDismiss()
    }

    companion object {

        const val PWD_PAY_TYPE = "pwdpay"

        const val FINGER_PAY_TYPE = "fingerpay"

        /**
         * These values are compared directly with the server's payway_get type strings in
         * loadSupportPayTypes, and with the saved default pay type.
         */
        const val NO_SECRET_PAY_TYPE = "nosecrectpay"

        const val FACE_PAY_TYPE = "facepay"

        const val TRANSACTION_TYPE = "transaction"

        /**
         * A plain val rather than a const; it is used both as a payMode value and as a branch in
         * refreshPayView's title selection.
         */
        val GUARANTEE_MODE = 3
    }

    /**
     * super measures the children with the original spec, then the panel's own height is forced to
     * four fifths of the screen height whatever the parent asked for. For example, a 2000px screen
     * gives 1600px.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val availableHeight = AndroidUtilities.dm.heightPixels * 4 / 5f
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec)
                , availableHeight.toInt())
    }

}
