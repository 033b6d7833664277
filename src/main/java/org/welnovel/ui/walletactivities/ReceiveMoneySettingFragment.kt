/*
 * Lets the user enter an amount and an optional reason for receiving money, checks the amount
 * against wallet limits and writes both into the fragment's Bundle before closing.
 * onFragmentCreate subscribes to the limit notifications. createView builds the action bar,
 * inflates the layout, wires the widgets through initViews and then sends the wallet request.
 * didReceivedNotification stores the loaded limits in minAmount and maxAmount, which the amount
 * TextWatcher and onConfirmClick both read to enable the button or show an error. Confirming puts
 * "remark" and "amount" into args and finishes the fragment.
 */
package org.welnovel.ui.walletactivities

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import app.potato.messenger.R
import java.text.DecimalFormat
import org.welnovel.messenger.AmountInputFilter
import org.welnovel.messenger.AmountLimits
import org.welnovel.messenger.Keyid
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.wallet.WalletRequestFactory
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.dialog.DialogUtils

/**
 * onConfirmClick changes the constructor Bundle in place, so any holder of the same Bundle object
 * sees the entered remark and amount after the fragment closes.
 */
class ReceiveMoneySettingFragment(private var args: Bundle) : BaseFragment(), NotificationCenter.NotificationCenterDelegate {
    private lateinit var layoutAddReason: LinearLayout
    private lateinit var layoutEnterReason: LinearLayout
    private lateinit var ivDropdown: ImageView
    /**
     * Tracks whether the reason panel is shown; onReasonToggleClick flips it after updating the
     * views.
     */
    private var reasonExpanded = false

    /**
     * Both limits stay 0 until a walletAmountLimitsLoaded notification arrives; onConfirmClick
     * checks the range only when both are positive.
     */
    private var minAmount = 0F
    private var maxAmount = 0F
    // Raw limits are divided by this to get the displayed amount
    private val scale = 100f

    private var mContext: Context? = null

    private lateinit var tvMoneyIcon: TextView

    private lateinit var etAmount: EditText
    private lateinit var etReason: EditText
    private lateinit var tvReason: TextView
    private lateinit var tvAmount: TextView
    private lateinit var tvConfirm: TextView
    private lateinit var tvError: TextView
    /**
     * Holds the maximum with exactly two decimals for the "too large" message; the minimum message
     * uses minAmount.toString() instead.
     */
    private var maxAmountText = ""

    /**
     * The range check here repeats the one in the TextWatcher. For min 1.0 and max 5000.0,
     * entering 6000 shows MoneyLimitMax filled with "5000.00" and returns without finishing.
     */
    private fun onConfirmClick(view: View?) {
        val amount = etAmount.text.toString().toFloat()
        if (minAmount > 0 && maxAmount > 0) {
            if (!(amount >= minAmount && amount <= maxAmount)) {
                tvError.visibility = View.VISIBLE
                if (amount < minAmount) {
                    DialogUtils.formatText(arrayOf(minAmount.toString()), 1, LocaleController.getString("MoneyLimitMin", R.string.MoneyLimitMin), "format(...)", tvError)
                } else if (amount > maxAmount) {
                    DialogUtils.formatText(arrayOf(maxAmountText), 1, LocaleController.getString("MoneyLimitMax", R.string.MoneyLimitMax), "format(...)", tvError)
                }
                return
            }
            tvError.visibility = View.GONE
            args?.putString("remark",etReason.text.toString())
            args?.putFloat("amount",amount)
        } else {
            args?.putString("remark",etReason.text.toString())
            args?.putFloat("amount",amount)
        }
        // Reached only after remark and amount have been written to args.
        finishFragment()
    }

    /**
     * Rotating the arrow by 180 marks the open state. Focus moves to the field that stays visible,
     * so the keyboard targets the shown input.
     */
    private fun onReasonToggleClick(view: View?) {
        if (reasonExpanded) {
            layoutEnterReason.visibility = View.GONE
            ivDropdown.setRotation(0f)
            etAmount.requestFocus()
        } else {
            layoutEnterReason.visibility = View.VISIBLE
            ivDropdown.setRotation(180f)
            etReason.requestFocus()
        }
        reasonExpanded = !reasonExpanded
    }

    /**
     * Serializes a Keyid built from the connection's auth key id with Gson and sends it as the
     * request body with flag 1.
     */
    private fun sendKeyIdRequest() {
        val sendIndexSupport = WalletRequestFactory.createRequest(14902525L)
        val walletHelper = walletRequestManager
        val walletRequest =
            Keyid(connectionsManager.authKeyId)

        val json = Gson().toJson(walletRequest)
        walletHelper.queryWithFlags(sendIndexSupport, json, 1)
    }

    /**
     * Must run before any listener fires, because every widget field is lateinit; the watcher
     * refers to tvError and tvConfirm, which are assigned further down, and this is fine because
     * it runs only on later text changes.
     */
    fun initViews(view: View) {
        layoutEnterReason = view.findViewById(R.id.layoutEnterReason) as LinearLayout

        ivDropdown = view.findViewById(R.id.ivDropdown)
        ivDropdown.setRotation(0f);
        ivDropdown.colorFilter = PorterDuffColorFilter(
            mContext!!.resources.getColor(R.color.color007ee5),
            PorterDuff.Mode.MULTIPLY
        )

        val amountInputFilter = AmountInputFilter()

        tvMoneyIcon = view.findViewById(R.id.tvMoneyIcon) as TextView

        etAmount = view.findViewById(R.id.etAmount)
        etAmount.hint = LocaleController.getString("PleaseEnterReceiptAmount", R.string.PleaseEnterReceiptAmount)
        etAmount.filters = arrayOf<InputFilter>(amountInputFilter)
        etAmount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
            // An empty or unparsable text leaves inputAmount at 0, so such input is judged like
            // the amount 0.
            override fun afterTextChanged(editable: Editable?) {
                val inputText = editable.toString()
                var inputAmount = 0f
                try {
                    if (inputText != "") {
                        inputAmount = inputText.toFloat()
                    }
                } catch (ignored: Exception) {}

                val inputLength = inputText.length
                // The button is enabled only for non-empty text inside [minAmount, maxAmount].
                // With limits 1.0 and 5000.0, "0.5" disables it and shows the minimum message, and
                // "12" enables it and hides the error.
                if (inputLength > 0 && inputAmount >= minAmount && inputAmount <= maxAmount) {
                    tvMoneyIcon.visibility = View.VISIBLE
                    tvConfirm.isEnabled = true
                    tvConfirm.setBackgroundDrawable(mContext!!.resources.getDrawable(R.drawable.btn_confirm_blue_bg_ok))
                    tvError.visibility = View.GONE
                } else {
                    tvConfirm.isEnabled = false
                    tvConfirm.setBackgroundDrawable(mContext!!.resources.getDrawable(R.drawable.btn_confirm_blue_bg))
                    if (inputLength > 0) {
                        tvError.visibility = View.VISIBLE
                        if (inputAmount < minAmount) {
                            DialogUtils.formatText(arrayOf(minAmount.toString()), 1, LocaleController.getString("MoneyLimitMin", R.string.MoneyLimitMin), "format(...)", tvError)
                        } else if (inputAmount > maxAmount) {
                            DialogUtils.formatText(arrayOf(maxAmountText), 1, LocaleController.getString("MoneyLimitMax", R.string.MoneyLimitMax), "format(...)", tvError)
                        }
                    } else {
                        // Clearing the field hides both the error and the currency icon, but the
                        // button stays disabled.
                        tvError.visibility = View.GONE
                        tvMoneyIcon.visibility= View.GONE
                    }
                }
            }
        })

        etReason = view.findViewById(R.id.etReason)
        etReason.hint = LocaleController.getString("AddReceiveReason", R.string.AddReceiveReason)

        tvError = view.findViewById(R.id.tvError) as TextView

        tvReason = view.findViewById(R.id.tvReson) as TextView
        tvReason.setText(LocaleController.getString("PleaseEnterReason", R.string.PleaseEnterReason))

        tvAmount = view.findViewById(R.id.tvAmount) as TextView
        tvAmount.setText(LocaleController.getString("Amount", R.string.Amount))

        tvConfirm = view.findViewById(R.id.tvConfirm) as TextView
        tvConfirm.setText(LocaleController.getString("Confirm", R.string.Confirm))
        tvConfirm.setOnClickListener(View.OnClickListener { view -> onConfirmClick(view) })

        layoutAddReason = view.findViewById(R.id.layoutAddReason) as LinearLayout
        layoutAddReason.setOnClickListener(View.OnClickListener { view -> onReasonToggleClick(view) })


    }

    /**
     * These observers are paired with the removals in onFragmentDestroy, so no notification
     * reaches this fragment after it is destroyed.
     */
    override fun onFragmentCreate(): Boolean {
        notificationCenter.addObserver(this,NotificationCenter.walletAmountLimitsLoaded)
        notificationCenter.addObserver(this,NotificationCenter.walletAmountLimitsFailed)
        return true
    }


    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        notificationCenter.removeObserver(this,NotificationCenter.walletAmountLimitsLoaded)
        notificationCenter.removeObserver(this,NotificationCenter.walletAmountLimitsFailed)

    }

    /**
     * mContext is set first because initViews dereferences it with !! for colours and drawables.
     */
    override fun createView(context: Context?): View {
        mContext = context
        actionBar.setStyle(Theme2.defaultActionBarStyle)
        actionBar.setAllowOverlayTitle(false)
        actionBar.setCastShadows(true)
        actionBar.setTitle(LocaleController.getString("AmountSetting",R.string.AmountSetting))
        actionBar.showBackButton()
        actionBar.setActionBarMenuListener(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                }
            }
        })
        fragmentView = View.inflate(context, R.layout.activity_receive_money_setting, null)
        initViews(fragmentView)
        fragmentView.setBackgroundColor(Theme2.getColor("background_global"))
        // Sent after initViews so that the widgets already exist when limit notifications start
        // changing state.
        sendKeyIdRequest()
        return fragmentView
    }

    /**
     * Only walletAmountLimitsLoaded is handled. A failure notification, an empty args list or a
     * first argument that is not AmountLimits leaves the limits unchanged. Raw limits of 100 and
     * 500000 become 1.0 and 5000.0.
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if(id == NotificationCenter.walletAmountLimitsLoaded){
            if(args.isNotEmpty()){
                val limits = args[0] as? AmountLimits
                if (limits != null) {
                    minAmount = limits.minAmount / scale
                    maxAmount = limits.maxAmount / scale
                    // "0.00" forces two decimals, so 5000.0 becomes "5000.00" and 12.5 becomes
                    // "12.50".
                    val df = DecimalFormat("0.00")
                    maxAmountText = df.format(maxAmount)
                }
            }
        }
    }
}
