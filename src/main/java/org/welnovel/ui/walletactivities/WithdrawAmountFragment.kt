/*
 * Collects a withdrawal amount, checks it against limits from the wallet service, and sends a
 * password-protected withdraw request. onFragmentCreate reads the binding flags from the arguments
 * and registers notification observers. onCreateView builds the views, picks a starting method and
 * asks for limits; the withdrawLimitLoaded notification then supplies the fee rate, range,
 * balance, daily counts and bound account list. Each text change re-validates the amount and
 * toggles the button. Tapping it opens a six-digit password dialog, and startWithdraw exchanges a
 * fresh EC public key, encrypts the password and queues the request, whose result arrives as
 * further notifications. onFragmentDestroy cancels the queued requests and removes every observer.
 */
package org.welnovel.ui.walletactivities

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import hppz.izmzo.tezssysh.R
import java.math.BigDecimal
import java.security.KeyPair
import kankan.wheel.widget.WheelView
import kankan.wheel.widget.adapters.ArrayWheelAdapter
import org.appspot.apprtc.DebugLog2
import org.welnovel.messenger.AmountInputFilter
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.BankCard
import org.welnovel.messenger.ExchgPubKey
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.ReqWithdraw
import org.welnovel.messenger.WithdrawLimitData
import org.welnovel.messenger.WithdrawResult
import org.welnovel.messenger.wallet.WalletInputUtils
import org.welnovel.messenger.wallet.WalletRequestFactory
import org.welnovel.messenger.wallet.formatDecimalAmount
import org.welnovel.messenger.wallet.getRechargeErrorMessage
import org.welnovel.messenger.wallet.showAlertDialog
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.AlertDialog2
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.BottomSheet
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.EditTextBoldCursor
import org.welnovel.ui.components.common.RecyclerListView
import org.welnovel.ui.myviews.pwlib.PasswordInputDialog
import org.spongycastle.jcajce.provider.asymmetric.ec.BCECPublicKey

class WithdrawAmountFragment : BaseFragment, NotificationCenter.NotificationCenterDelegate {

    private lateinit var amountView: EditTextBoldCursor
    private lateinit var changeMethord: LinearLayout
    private lateinit var rechargeView: Button
    private var progressDialog: AlertDialog2? = null
    private lateinit var methodNameView: TextView
    private lateinit var limitDesView: TextView
    /**
     * Top-up figures copied from the cached wallet info in onFragmentCreate; rechargeMinText and
     * rechargeMaxText feed the first amount hint in initViews, before the withdraw range replaces
     * it.
     */
    private var rechargeSingleFee = 0.0
    private var rechargeMinText = ""
    private var rechargeMaxText = ""
    private var rechargeDailyCount = 0
    private var rechargeDailyCountMax = 0
    private var ysfRechargeMinText = ""
    private var ysfRechargeMaxText = ""
    /**
     * Formatted withdraw range set by withdrawLimitLoaded. The amount validator parses these
     * strings back with BigDecimal, so they must hold text that BigDecimal accepts.
     */
    private var withdrawMinText = ""
    private var withdrawMaxText = ""

    /**
     * Read from the arguments. The branches treat 1 as withdraw and 0 as top-up, and only type 1
     * gets button and validation behaviour here.
     */
    private var type = -1
    private var ysfEnabled = false
    private var aliEnabled = false
    private var wxEnabled = false
    private var aliBind = false
    private var unEnabled = false
    private var bankBind = false
    /**
     * Card number from the arguments, cut to its last four digits in onFragmentCreate and shown as
     * "name(1234)" in the picker and the method label.
     */
    private var bankNum = ""
    private var bankName = ""

    /**
     * In withdraw mode 0 selects the list entries with accountType 1 (labelled "Ali") and 1
     * selects those with accountType 2 (the bank card); -1 means nothing is chosen. The picker's
     * wheel index uses the same numbering.
     */
    private var selectedMethod: Int = -1
    /**
     * Written only by hasBoundAccount when it finds a match, so a failed lookup keeps whatever id
     * an earlier match stored.
     */
    private var selectedAccountId: Long = -1
    /**
     * Ids of the queued withdraw requests, kept so that onFragmentDestroy can cancel any that are
     * still pending.
     */
    private var requestIds = ArrayList<Int>()
    private lateinit var typeViewText: TextView

    /**
     * Fee as a fraction of the amount, for example 0.006 for 0.6%. It stays 0 until the limits
     * arrive, and 0 hides the fee text.
     */
    private var feeRate = 0f
    /**
     * Balance in the same unit as amount × 100. The validator compares it with the amount times
     * 100, and the success handler subtracts from it.
     */
    private var accountMoneyMax: Long = 0
    private var withdrawList: ArrayList<BankCard>? = null
    private var withdrawDailyCount = 0
    private var withdrawDailyCountMax = 0
    private var userType = 0
    private var bankIndex: Int = 1

    constructor(args: Bundle) : super(args) {}

    override
    fun onFragmentCreate(): Boolean {
        type = arguments.getInt("type", 0)
        ysfEnabled = arguments.getBoolean("ysfEnabled", false)
        aliEnabled = arguments.getBoolean("aliEnabled", false)
        wxEnabled = arguments.getBoolean("wxEnabled", false)
        aliBind = arguments.getBoolean("aliBind", false)
        unEnabled = arguments.getBoolean("unEnabled", false)
        bankBind = arguments.getBoolean("bankBind", false)
        bankNum = arguments.getString("bankNum", "")
        bankName = arguments.getString("bankName", "")
        // Keeps the last four characters, so "123456789" becomes "6789". Strings of four
        // characters or fewer are kept whole.
        if (!bankNum.isEmpty() && bankNum.length > 4) {
            bankNum = bankNum.substring(bankNum.length - 4)
        }
        if (arguments["AlipayBind"] != null) {
            bankIndex = 0// 支付宝
        }
        // Each value falls back to 0 when the wallet info or the field is null. The getter is
        // called again for every field rather than cached.
        rechargeSingleFee = walletRequestManager.getWalletInfo()?.rechargeSingleFee ?: 0.0
        rechargeMinText = if (walletRequestManager.getWalletInfo()?.rechargeSingleMin == null) formatDecimalAmount(BigDecimal.valueOf(0.0)) else formatDecimalAmount(BigDecimal.valueOf(walletRequestManager.getWalletInfo()?.rechargeSingleMin!!))
        rechargeMaxText = if (walletRequestManager.getWalletInfo()?.rechargeSingleMax == null) formatDecimalAmount(BigDecimal.valueOf(0.0)) else formatDecimalAmount(BigDecimal.valueOf(walletRequestManager.getWalletInfo()?.rechargeSingleMax!!))
        ysfRechargeMinText = if (walletRequestManager.getWalletInfo()?.ysfRechargeSingleMin == null) formatDecimalAmount(BigDecimal.valueOf(0.0)) else formatDecimalAmount(BigDecimal.valueOf(walletRequestManager.getWalletInfo()?.ysfRechargeSingleMin!!))
        ysfRechargeMaxText = if (walletRequestManager.getWalletInfo()?.ysfRechargeSingleMax == null) formatDecimalAmount(BigDecimal.valueOf(0.0)) else formatDecimalAmount(BigDecimal.valueOf(walletRequestManager.getWalletInfo()?.ysfRechargeSingleMax!!))
        rechargeDailyCount = walletRequestManager.getWalletInfo()?.rechargeDailyCount ?: 0
        rechargeDailyCountMax = walletRequestManager.getWalletInfo()?.rechargeDailyCountMax ?: 0
        // Every observer added here has a matching removeObserver in onFragmentDestroy. Add and
        // remove them in pairs, or a destroyed fragment will still receive callbacks.
        notificationCenter.addObserver(this, NotificationCenter.withdrawOrderCreated)
        notificationCenter.addObserver(this, NotificationCenter.withdrawError)
        notificationCenter.addObserver(this, NotificationCenter.withdrawSuccess)
        notificationCenter.addObserver(this, NotificationCenter.withdrawFailed)
        notificationCenter.addObserver(this, NotificationCenter.walletRequestFailed)
        notificationCenter.addObserver(this, NotificationCenter.withdrawLimitLoadFailed)
        notificationCenter.addObserver(this, NotificationCenter.withdrawLimitLoaded)
        notificationCenter.addObserver(this, NotificationCenter.withdrawAccountBound)
        notificationCenter.addObserver(this, NotificationCenter.withdrawAccountUnbound)
        return true
    }

    override
    fun onCreateView(context: Context?): View {
        this.context = context
        initActionBar()
        initViews(context)
        // Later assignments overwrite earlier ones, so the last enabled flag wins. For top-up,
        // method 0 beats 1, 1 beats 2, and 2 beats 3. For withdraw, method 0 is preferred when
        // both the first account and the bank are bound.
        when (type) {
            0 -> {
                selectedMethod = -1
                if (ysfEnabled) selectedMethod = 3
                if (unEnabled) selectedMethod = 2
                if (wxEnabled) selectedMethod = 1
                if (aliEnabled) selectedMethod = 0
            }
            1 -> {
                selectedMethod = -1
                if (aliBind) selectedMethod = 0
                if (bankBind) selectedMethod = 1
                if (aliBind && bankBind) selectedMethod = 0
            }
        }
        // At this point withdrawList is still null, so a bank method shows the generic BankPay
        // label. The withdrawLimitLoaded handler calls this again once the account list is known.
        updateMethodName(selectedMethod)
        requestWalletInfo()
        return fragmentView
    }

    override
    /**
     * Pending requests are cancelled before the observers go, so no late reply is delivered to
     * this fragment.
     */
    fun onFragmentDestroy() {
        super.onFragmentDestroy()
        walletRequestManager.cancelRequests(requestIds)
        notificationCenter.removeObserver(this, NotificationCenter.withdrawOrderCreated)
        notificationCenter.removeObserver(this, NotificationCenter.withdrawError)
        notificationCenter.removeObserver(this, NotificationCenter.withdrawSuccess)
        notificationCenter.removeObserver(this, NotificationCenter.withdrawFailed)
        notificationCenter.removeObserver(this, NotificationCenter.walletRequestFailed)
        notificationCenter.removeObserver(this, NotificationCenter.withdrawLimitLoadFailed)
        notificationCenter.removeObserver(this, NotificationCenter.withdrawLimitLoaded)
        notificationCenter.removeObserver(this, NotificationCenter.withdrawAccountBound)
        notificationCenter.removeObserver(this, NotificationCenter.withdrawAccountUnbound)
    }

    override
    /**
     * Dispatches on the notification id. Each branch reads args by position, so the order of the
     * poster's arguments must match these casts.
     */
    fun didReceivedNotification(id: Int, account: Int, vararg args: Any) {
        if (id == NotificationCenter.walletRequestFailed){
            dismissProgress()
            // For walletRequestFailed, args[2] carries the error code and args[3] the request
            // method id. When the id equals the one startWithdraw passes to createRequest, an
            // alert is shown as well as the toast.
            val type = args[3] as? Long
            if (type != null && type == 1731575203L){
                showAlertDialog(parentActivity,null,getRechargeErrorMessage(args[2] as? Int))
            }
            Toast.makeText(parentActivity, getRechargeErrorMessage(args[2] as Int), Toast.LENGTH_SHORT).show()
            // A failed request makes the button usable again and resets the limit text colour.
            // Unlike setRechargeEnabled, this swaps the background drawable.
            rechargeView.isEnabled = true
            rechargeView.setBackgroundResource(R.drawable.wallet_page_recharge_btn_bg)
            limitDesView.setTextColor(Color.GRAY)
        }else if (id == NotificationCenter.withdrawSuccess) {
            Toast.makeText(parentActivity, LocaleController.getString("PotatoWithdrawSuccess", R.string.PotatoWithdrawSuccess), Toast.LENGTH_SHORT).show()
            // Works out the new cached balance in the smallest unit. With a balance of 50000, an
            // amount of 100 and feeRate 0.006, the amount is 10000, the fee is 60, and 49940 is
            // left.
            val money = BigDecimal.valueOf(accountMoneyMax)
            val amount = BigDecimal(amountView.text.toString()).multiply(BigDecimal.valueOf(100))
            // The fee is built from feeRate.toString() so that 0.006f enters BigDecimal as
            // "0.006", not as the float's long binary expansion.
            val fee = BigDecimal(amountView.text.toString()).multiply(BigDecimal.valueOf(100)).multiply(BigDecimal(feeRate.toString()))
            val moneyLeft = money.subtract(amount.add(fee))

            // Writes the new figure into the shared balance object and broadcasts
            // walletBalanceChanged so other screens refresh, then closes this screen.
            walletRequestManager.getBalance()?.money = moneyLeft.toDouble()
            notificationCenter.postNotificationName(NotificationCenter.walletBalanceChanged)
            finishFragment()
        } else if (id == NotificationCenter.withdrawError) {
            dismissProgress()
            showErrorDialog(getRechargeErrorMessage(args[0] as Int), null)
        } else if (id == NotificationCenter.withdrawLimitLoaded) {
            dismissProgress()
            val withdrawLimitData = args[0] as? WithdrawLimitData
            // Any missing field in the limit data, or missing data, becomes 0 or the formatted 0.
            feeRate = withdrawLimitData?.withdrawSingleFee ?: 0.0f
            withdrawMinText = if (withdrawLimitData?.withdrawSingleMin == null) formatDecimalAmount(BigDecimal.valueOf(0.0)) else formatDecimalAmount(BigDecimal.valueOf(withdrawLimitData.withdrawSingleMin))
            withdrawMaxText = if (withdrawLimitData?.withdrawSingleMax == null) formatDecimalAmount(BigDecimal.valueOf(0.0)) else formatDecimalAmount(BigDecimal.valueOf(withdrawLimitData.withdrawSingleMax))
            val withdrawRangeHint = LocaleController.getString("WithdrawRange", R.string.WithdrawRange)
            val formattedStringWithdrawRange = String.format(withdrawRangeHint, "$withdrawMinText-$withdrawMaxText")
            amountView.setHint(formattedStringWithdrawRange)
            withdrawList = withdrawLimitData?.withdrawList
            accountMoneyMax = withdrawLimitData?.money ?: 0L
            withdrawDailyCount = withdrawLimitData?.withdrawDailyCount ?: 0
            withdrawDailyCountMax = withdrawLimitData?.withdrawDailyCountMax ?: 0
            userType = withdrawLimitData?.userType ?: 0
            val restText = LocaleController.getString("WithdrawTimeRange", R.string.WithdrawTimeRange)
            // Shows the remaining withdrawals for today. For example, a maximum of 5 with 2 used
            // gives "3".
            limitDesView.text = String.format(restText, (withdrawDailyCountMax - withdrawDailyCount).toString())
            // Re-resolves selectedAccountId against the new account list; the result is ignored
            // here and updateMethodName refreshes the label.
            hasBoundAccount()
            updateMethodName(selectedMethod)
        } else if (id == NotificationCenter.withdrawLimitLoadFailed) {
            dismissProgress()
            val message = LocaleController.getString("LoadingFail", R.string.LoadingFail)
            // showAlert with type 2 and cancelable true gives OK, which retries through
            // onRechargeConfirm, and Cancel, which also closes the fragment.
            showAlert(message, 2, 0, true)
        } else if (id == NotificationCenter.withdrawFailed) {
            dismissProgress()
            val response = args[0] as WithdrawResult
            // Code 17 with freezeTime 0 puts errortimes into the WrongPwd text; code 17 with a
            // non-zero freezeTime shows nothing. Code 27 shows both errortimes and freezeTime. In
            // both dialogs, the second button opens EmailVerificationFragment.
            if (response.code == 17) {
                if (response.data.freezeTime == 0) {
                    val tip = LocaleController.getString("WrongPwd", R.string.WrongPwd)
                    showChoiceAlert(String.format(tip, response.data.errortimes), LocaleController.getString("RetryLater", R.string.RetryLater), DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }, LocaleController.getString("ForgotPassword", R.string.ForgotPassword), DialogInterface.OnClickListener { dialog, _ ->
                        presentFragment(EmailVerificationFragment(), true)
                    })
                }
            } else if (response.code == 27) {
                val retryLaterDes = LocaleController.getString("CantEnterPasswordHint", R.string.CantEnterPasswordHint)
                showChoiceAlert(String.format(retryLaterDes, response.data.errortimes, response.data.freezeTime), LocaleController.getString("RetryLater", R.string.RetryLater), DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }, LocaleController.getString("ForgotPassword", R.string.ForgotPassword), DialogInterface.OnClickListener { dialog, _ ->
                    presentFragment(EmailVerificationFragment(), true)
                })
            } else {
                showErrorDialog(getRechargeErrorMessage(response.code), null)
            }
        }
    }

    /**
     * Returns true at the first list entry whose accountType fits selectedMethod (0 with 1, 1 with
     * 2) and stores its accountId. It returns false when the list is null or empty, when
     * selectedMethod is -1, or when no entry matches.
     */
    private fun hasBoundAccount(): Boolean {
        withdrawList?.forEach {
            if (selectedMethod == 0 && it.accountType == 1) {
                selectedAccountId = it.accountId
                return true
            } else if (selectedMethod == 1 && it.accountType == 2) {
                selectedAccountId = it.accountId
                return true
            }
        }
        return false
    }

    private fun initActionBar() {
        actionBar.setTitle(LocaleController.getString("WithdrawAmount", R.string.WithdrawAmount))
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setAllowOverlayTitle(true)
        // Menu item -1 and a tap on the back button each close the fragment.
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                }
            }
        })
        actionBar.getBackButton()?.setOnClickListener {
            finishFragment()
        }
    }

    private fun initViews(context: Context?) {
        // Every view reference below comes from this inflated layout, so the ids must exist in it
        // or findViewById returns null for the lateinit fields.
        fragmentView = View.inflate(context, R.layout.activity_recharge_amount_new, null)
        amountView = fragmentView.findViewById(R.id.amountView)
        changeMethord = fragmentView.findViewById(R.id.moneyMethodLayout)
        rechargeView = fragmentView.findViewById(R.id.rechargeView)
        methodNameView = fragmentView.findViewById(R.id.methodNameView)
        limitDesView = fragmentView.findViewById(R.id.limitDesView)
        typeViewText = fragmentView.findViewById(R.id.typeViewText)
        // Starts with the top-up caption; updateMethodName replaces it with WithdrawMethod in
        // withdraw mode.
        typeViewText.text = LocaleController.getString("RechargeMethod", R.string.RechargeMethod)
        amountView.background = null
        // The button begins disabled; only the text watcher's passing branch enables it.
        rechargeView.isEnabled = false
        rechargeView.background = AndroidUtilities.createRoundRectDrawable(4f, Theme2.getColor("key_rechargeButtonBg"))
        WalletInputUtils.setupAmountInput(amountView)
        changeMethord.visibility = View.VISIBLE
        val text = LocaleController.getString("TopupRange", R.string.TopupRange)
        // This first hint shows the top-up range. The withdrawLimitLoaded handler overwrites it
        // with the withdraw range.
        amountView.hint = String.format(text, "$rechargeMinText-$rechargeMaxText")

        when (type) {
            1 ->//提现
                {
                    rechargeView.text = LocaleController.getString("WithDraw", R.string.WithDraw)
                    val restText = LocaleController.getString("WithdrawTimeRange", R.string.WithdrawTimeRange)
                    // Both counters are still 0 here, so "0" remaining shows until the limit data
                    // arrives and this text is set again.
                    limitDesView.text = String.format(restText, (withdrawDailyCountMax - withdrawDailyCount).toString())
                }
        }
        AndroidUtilities.showKeyboard(amountView)

        rechargeView.setOnClickListener {
            // The amount must be non-empty and greater than zero. For withdraw it then needs a
            // bound account for the chosen method; without one, a bind prompt is shown.
            if (!amountView.text.toString().isEmpty() && BigDecimal(amountView.text.toString()).compareTo(BigDecimal.valueOf(0)) == 1) {
                if (type == 1) {
                    if (!hasBoundAccount()) {//没有绑定过账号
                        val msg: String
                        val dialogType: Int
                        if (selectedMethod == 0) {
                            msg = LocaleController.getString("UnBindAliPay", R.string.UnBindAliPay)
                            dialogType = 1
                        } else {
                            msg = LocaleController.getString("UnBindBank", R.string.UnBindBank)
                            dialogType = 1
                        }
                        // Type 1 with cancelable true makes showAlert offer OK, which opens
                        // BindAccountFragment, and Cancel.
                        showAlert(msg, dialogType, 0, true)
                        return@setOnClickListener
                    }
                    showPasswordDialog()
                }
            } else {
                Toast.makeText(parentActivity, LocaleController.getString("IllegalAmount", R.string.IllegalAmount), Toast.LENGTH_SHORT).show()
            }
        }

        changeMethord.setOnClickListener { showMethodPicker() }

        val amountFilter = AmountInputFilter()
        // After this assignment, AmountInputFilter is the only input filter on the field.
        amountView.filters = arrayOf(amountFilter)
        amountView.requestFocus()
        amountView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Checks run in a fixed order: daily count used up, empty text, over balance, under
            // minimum, over maximum (skipped when userType is 1), and only then the fee preview.
            // The first failing check disables the button and sets its message.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var amountBigDecimal = BigDecimal.valueOf(0)
                amountBigDecimal = if (!amountView.text.toString().isEmpty()) BigDecimal(amountView.text.toString()) else amountBigDecimal
                when (type) {
                    1 ->//提现
                        {
                            // Only exact equality counts as used up; a count above the maximum
                            // falls through to the amount checks.
                            if (withdrawDailyCount == withdrawDailyCountMax) {
                                setRechargeEnabled(false)
                                limitDesView.setTextColor(Color.RED)
                            } else {
                                if (amountView.text.toString().isEmpty()) {
                                    setRechargeEnabled(false)
                                    val restText = LocaleController.getString("WithdrawTimeRange", R.string.WithdrawTimeRange)
                                    limitDesView.text = String.format(restText, (withdrawDailyCountMax - withdrawDailyCount).toString())
                                    limitDesView.setTextColor(Color.GRAY)
                                } else {
                                    // Both sides are in the smallest unit: an entry of 12.34
                                    // becomes 1234 and is compared with accountMoneyMax.
                                    if (BigDecimal(formatDecimalAmount(amountBigDecimal.multiply(BigDecimal.valueOf(100)))) > BigDecimal(formatDecimalAmount(BigDecimal.valueOf(accountMoneyMax)))) {//提现金额大于用户余额
                                        setRechargeEnabled(false)
                                        limitDesView.text = LocaleController.getString("BalanceLow", R.string.BalanceLow)
                                        limitDesView.setTextColor(Color.RED)
                                    } else if (amountBigDecimal.compareTo(BigDecimal(withdrawMinText)) == -1) {//用户输入的小于最小值
                                        setRechargeEnabled(false)
                                        val WithdrawLimtHint = LocaleController.getString("WithdrawLimtHint", R.string.WithdrawLimtHint)
                                        limitDesView.text = String.format(WithdrawLimtHint, withdrawMinText)
                                        limitDesView.setTextColor(Color.RED)
                                    } else if (amountBigDecimal.compareTo(BigDecimal(withdrawMaxText)) == 1 && userType != 1) {//大于最大值
                                        setRechargeEnabled(false)
                                        val WithdrawMaxHint = LocaleController.getString("WithdrawMaxHint", R.string.WithdrawMaxHint)
                                        limitDesView.text = String.format(WithdrawMaxHint, withdrawMaxText)
                                        limitDesView.setTextColor(Color.RED)
                                    } else {//计算手续费
                                        setRechargeEnabled(true)
                                        limitDesView.setTextColor(Color.GRAY)
                                        if (feeRate != 0f) {
                                            // With 100 entered and feeRate 0.006, the fee "0.600"
                                            // rounds to 0.60, the rate 0.6 rounds to 0.60%, and
                                            // 99.40 arrives.
                                            val Fee = amountBigDecimal.multiply(BigDecimal(feeRate.toString())).toString()  //手续费
                                            val formatFee = formatFee(Fee)
                                            val rate = formatFee(feeRate.times(100).toString())
                                            val formatFeeLeft2 = amountBigDecimal.subtract(BigDecimal(formatFee(Fee)))

                                            limitDesView.text = "提现需收取${formatFee} 元的手续费(费率${rate}%),实际到帐${formatFeeLeft2} 元 "
                                        } else {
                                            limitDesView.text = ""
                                        }
                                    }
                                }
                            }
                        }
                }
            }
        })
    }

    /**
     * Rounds to two decimals with half-even rounding: "0.125" gives "0.12" and "0.135" gives
     * "0.14". Input that BigDecimal cannot parse throws NumberFormatException.
     */
    private fun formatFee(fee: String): String {
        val feeScale = BigDecimal(fee).setScale(2, BigDecimal.ROUND_HALF_EVEN)
        return feeScale.toString()
    }


    private fun showPasswordDialog() {
        // Declared before the builder so that the listeners below can dismiss the dialog; it is
        // assigned at build time, before any input can reach them.
        var dialog: PasswordInputDialog? = null

        // The dialog shows the amount that arrives after the rounded fee, using the same
        // arithmetic as the validator's preview, so 100 at 0.006 shows 99.40.
        val feePrice = BigDecimal(amountView.text.toString()).multiply(BigDecimal(feeRate.toString())).toString() //手续费
        val formatFee = formatFee(feePrice)
        val realMoney = BigDecimal(amountView.text.toString()).subtract(BigDecimal(formatFee)).toString()
        val realMoneyFee = formatFee(realMoney)
        val builder = PasswordInputDialog.Builder(parentActivity)
                .setBoxCount(6)
                .setCancelable(false)
                .setAmountText(realMoneyFee)
                .setOperationText(LocaleController.getString("ArriveAmount", R.string.ArriveAmount))
                .requestInputFocus()
                .setPositiveListener { _, _, _ ->
                    DebugLog2.log("text:", "***")
                }
                .setLengthListener { text, len ->
                    if (len == 6) {
                        // Six entered digits start the withdraw at once, with no confirm tap. The
                        // dialog closes whether or not the request later succeeds.
                        startWithdraw(text.toString())
                        dialog?.dismiss()
                    }
                }
        // Going to email verification also closes the password dialog.
        builder.setForgetPwListener { v ->
            presentFragment(EmailVerificationFragment(), true)
            dialog?.dismiss()
        }
        dialog = builder.build()
        dialog?.show()
    }

    /**
     * Generates a local key pair, sends its public point to the server, and on the server's reply
     * encrypts the password with getAesPwdKey using the server key and the local pair. It then
     * queues the withdraw request. The reply is handled on the UI thread because it touches views.
     */
    private fun startWithdraw(password: String) {
        var pwd = ""
        var publicKeyId = 0
        var publicKey = ""
        var aesPwd = ""
        var keyPair: KeyPair? = null
        try {
            keyPair = org.welnovel.messenger.Utilities.generateKeyPair()
            // A null key pair, or an exception, ends the withdraw here.
            if (keyPair == null) {
                FileLog.e("Wallet-> generate pubkey error 01")
                return
            }
        } catch (e: Exception) {
            FileLog.e("Wallet-> generate pubkey error 02" + e)
            e.printStackTrace()
            return
        }

        // The cast assumes an EC key from the spongycastle provider; getEncoded(true) gives the
        // compressed point form, sent as hex.
        val pubkeyCoded = (keyPair?.public as BCECPublicKey).q.getEncoded(true)
        publicKey = org.welnovel.messenger.Utilities.bytesToHex(pubkeyCoded)
        walletRequestManager.sendPublicKey(publicKey) {
            AndroidUtilities.runOnUIThread {
                // A reply that is not an ExchgPubKey ends the callback silently; an errno other
                // than ERR_OK shows the generic error toast.
                val response = it[0] as? ExchgPubKey ?: return@runOnUIThread
                if (response.errno == "ERR_OK") {
                    publicKeyId = response.data.pubkeyid
                    // The server's key id and public key replace the local hex key; the id goes
                    // into the request so that the server can match the encryption.
                    publicKey = response.data.publickey
                    pwd = password
                    //对密码进行Aes加密
                    aesPwd = org.welnovel.messenger.Utilities.getAesPwdKey(pwd, publicKey, keyPair)
                    if (aesPwd == "") {
                        Toast.makeText(parentActivity, "aesCbcEncryptFailed", Toast.LENGTH_SHORT).show()
                        return@runOnUIThread
                    }

                    val method = WalletRequestFactory.createRequest(1731575203L)
                    val tgId = userConfig.getClientUserId()
                    // getCurrentTime is scaled by 1000, so the server receives milliseconds.
                    val timestamp = userConfig.getCurrentTime().toLong() * 1000
                    val accountId = selectedAccountId
                    // Converts to the smallest unit: 12.34 becomes 1234. toLong drops any fraction
                    // left after the multiply.
                    val finalAmountText = BigDecimal(amountView.text.toString()).multiply(BigDecimal.valueOf(100)).toLong()

                    val model = Build.DEVICE
                    val withdrawRequest = ReqWithdraw(tgId, publicKeyId, timestamp, aesPwd, accountId, finalAmountText, model)
                    val request = Gson().toJson(withdrawRequest)
                    // The id is stored so that onFragmentDestroy can cancel the request; its
                    // outcome comes back through the withdraw notifications.
                    requestIds.add(walletRequestManager.queryWithFlags(method, request))
                } else {
                    Toast.makeText(parentActivity, getRechargeErrorMessage(null), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Retry action for the load-failed alert. In withdraw mode it repeats the limit query made by
     * requestWalletInfo. It dismisses the dialog but leaves progressDialog set, so the next
     * showAlert reuses it.
     */
    private fun onRechargeConfirm() {
        if (type == 1) {
            walletRequestManager.queryRechargeLimit()
        } else if (type == 0) {
            walletRequestManager.queryWalletLimitInfo()
        }
        progressDialog?.dismiss()
    }

    /**
     * Clearing the reference makes the next showAlert build a fresh AlertDialog2.
     */
    private fun dismissProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    /**
     * Shows the shared progressDialog with a message. dialogType only applies when a new dialog is
     * built; a reused one keeps its first style. The dialog is never cancelable by back or outside
     * touch. `type` here shadows the field, so the fragment's mode is read through
     * this@WithdrawAmountFragment. Types other than 1, 2 and 3, or cancelable false, give a dialog
     * without buttons.
     */
    private fun showAlert(message: String, type: Int = -1, dialogType: Int = 1, cancelable: Boolean = false, isFinishFragmentByCancelButton: Boolean = true) {
        if (progressDialog == null) {
            progressDialog = AlertDialog2(parentActivity, dialogType)
        }
        progressDialog?.setMessage(message)
        progressDialog?.setCancelable(false)
        progressDialog?.setCanceledOnTouchOutside(false)
        if ((type == 1 && this@WithdrawAmountFragment.type == 1) && cancelable) {
            progressDialog?.setButton(DialogInterface.BUTTON_POSITIVE, LocaleController.getString("OK", R.string.OK), DialogInterface.OnClickListener { dialog, which ->
                if (selectedMethod == 0) {
                    val args = Bundle()
                    args.putInt("type", -1)
                    presentFragment(BindAccountFragment(args))
                } else if (selectedMethod == 1) {
                    val args = Bundle()
                    args.putInt("type", -2)
                    presentFragment(BindAccountFragment(args))
                }
                progressDialog?.dismiss()
            })
            progressDialog?.setButton(DialogInterface.BUTTON_NEGATIVE, LocaleController.getString("Cancel", R.string.Cancel), DialogInterface.OnClickListener { dialog, which -> progressDialog?.dismiss() })
        } else if (type == 2 && cancelable) {
            progressDialog?.setButton(DialogInterface.BUTTON_POSITIVE, LocaleController.getString("OK", R.string.OK), DialogInterface.OnClickListener { dialog, which -> onRechargeConfirm() })
            progressDialog?.setButton(DialogInterface.BUTTON_NEGATIVE, LocaleController.getString("Cancel", R.string.Cancel), DialogInterface.OnClickListener { dialog, which ->
                progressDialog?.dismiss()
                if (isFinishFragmentByCancelButton) {
                    finishFragment()
                }
            })
        } else if (type == 3 && cancelable) {
            progressDialog?.setButton(DialogInterface.BUTTON_POSITIVE, LocaleController.getString("OK", R.string.OK), DialogInterface.OnClickListener { dialog, which ->
                progressDialog?.dismiss()
                if (isFinishFragmentByCancelButton) {
                    finishFragment()
                }
            })
        }
        progressDialog?.show()
    }

    /**
     * A disabled button stays visible but faded to 30% opacity.
     */
    private fun setRechargeEnabled(isEnabled: Boolean) {
        rechargeView.isEnabled = isEnabled
        if (isEnabled) {
            rechargeView.alpha = 1.0F
        } else {
            rechargeView.alpha = 0.3F
        }
    }

    /**
     * Selects the wheel row whose text is contained in currentItem. When several rows match, the
     * last one wins because the loop does not stop.
     */
    private fun selectWheelItem(wheelView: WheelView?, items: Array<String>?, currentItem: String?) {
        if (!TextUtils.isEmpty(currentItem) && items != null && wheelView != null) {
            for (i in items.indices) {
                if (currentItem!!.contains(items[i])) {
                    wheelView.setCurrentItem(i)
                }
            }
        }
    }

    /**
     * Set in onCreateView and used to build the picker sheet and its wheel adapter.
     */
    private var context: Context? = null
    /**
     * In withdraw mode the list holds the bound methods in the same order as selectedMethod
     * numbering, 0 then the bank, so the wheel index can be passed straight to updateMethodName.
     * The wheel starts on the current method.
     */
    private fun showMethodPicker() {
        var tempArray = arrayOf<String>()
        val builder = BottomSheet.ActionSheetBuilder(context, false)
        val pickerView = LayoutInflater.from(context).inflate(R.layout.money_method_picker_layout, null)
        val picker = builder.setCustomView(pickerView).create()
        if (type == 0) {//充值
        } else if (type == 1) {//提现
            if (aliBind) {
                tempArray = arrayOf(LocaleController.getString("Ali", R.string.Ali))
            }
            if (bankBind) {
                tempArray = arrayOf("$bankName($bankNum)")
            }
            if (aliBind && bankBind) {
                tempArray = arrayOf(LocaleController.getString("Ali", R.string.Ali), "$bankName($bankNum)")
            }
        }
        val methodView = pickerView.findViewById<View>(R.id.moneyMethodView)
        val tvPicker = pickerView.findViewById<View>(R.id.sheet_cancel) as TextView
        val tvDone = pickerView.findViewById<View>(R.id.sheet_done) as TextView
        tvPicker.text = LocaleController.getString("Cancel", R.string.Cancel)
        tvDone.text = LocaleController.getString("RefreshComplete", R.string.RefreshComplete)
        (methodView as WheelView).setViewAdapter(ArrayWheelAdapter(context, tempArray, R.layout.item_text_layout_01, R.id.id_tv))
        (methodView as WheelView).setVisibleItems(4)
        var currentMethodName = ""
        if (type == 0) {//充值
        } else if (type == 1) {
            currentMethodName = when (selectedMethod) {
                0 -> LocaleController.getString("Ali", R.string.Ali)
                1 -> "$bankName($bankNum)"
                else -> ""
            }
        }
        selectWheelItem(methodView, tempArray, currentMethodName)
        picker.show()
        tvPicker.setOnClickListener { picker.dismiss() }
        tvDone.setOnClickListener {
            // An empty list keeps the sheet open. A single entry closes it without changing the
            // method, since that entry is already selected.
            if (tempArray.isNotEmpty()) {
                if (tempArray.size != 1) {
                    updateMethodName(if (type == 1) methodView.getCurrentItem() else -1)
                }
                picker.dismiss()
            }
        }
    }

    /**
     * In withdraw mode, positions 0 and 1 set selectedMethod and refresh selectedAccountId through
     * hasBoundAccount. The bank label shows the masked card only after a bound bank account is
     * found. Any other position leaves the label empty.
     */
    private fun updateMethodName(position: Int) {
        var name = ""
        if (type == 0) {//充值
        } else if (type == 1) {//提现
            typeViewText.text = LocaleController.getString("WithdrawMethod", R.string.WithdrawMethod)
            when (position) {
                0 -> {
                    selectedMethod = 0
                    name = if (!hasBoundAccount()) {
                        LocaleController.getString("Ali", R.string.Ali)
                    } else {
                        LocaleController.getString("Ali", R.string.Ali)
                    }
                }
                1 -> {
                    selectedMethod = 1
                    name = if (!hasBoundAccount()) {
                        LocaleController.getString("BankPay", R.string.BankPay)
                    } else {
                        "$bankName($bankNum)"
                    }
                }
            }
        }
        methodNameView.text = name
    }

    /**
     * Called once from onCreateView to start the limit load.
     */
    private fun requestWalletInfo() {
        walletRequestManager.queryRechargeLimit()
    }

    companion object {
        private val TAG = "WithdrawAmountActivity "
        private val TYPE_ALI = 0
        private val TYPE_BANK = 1
        private val TYPE_YSF = 3
        private val TYPE_UNBOUND = 2
    }


    /**
     * Binds one icon resource from data per row; the row count follows data, and every row is
     * selectable.
     */
    internal inner class PaymentIconAdapter(private val mContext: Context, private val data: List<Int>, private val names: List<String>) : RecyclerListView.SelectionAdapter() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.payment_bottom_item_layout, parent, false)
            return RecyclerListView.Holder(view)
        }

        override fun isEnabled(holder: RecyclerView.ViewHolder): Boolean {
            return true
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            val imageView = holder.itemView.findViewById<ImageView>(R.id.imgIcon)
            imageView.setImageResource(data[i])
        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun getItemViewType(position: Int): Int {
            return 0
        }
    }

}
