/*
 * Lets the user pick a coin and a minimum and maximum amount for a message in a channel, then
 * submits them as a reward request. The fragment reads the channel and message IDs from its
 * arguments, builds the form in createView and ends by calling loadCoins. Coins from the server
 * feed the picker sheet, and the first coin is preselected. Each edit of the min or max field is
 * parsed and checked against the selected coin's bounds, and the confirm button is enabled only
 * when every check passes. On confirm, submitReward sends the coin name and the last parsed
 * amounts; on success the screen closes.
 */
package org.welnovel.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import org.welnovel.messenger.AmountInputFilter
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.AwardConfig
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.RewardRequestData2
import org.welnovel.tgnet.TLObject
import org.welnovel.tgnet.TLRPC
import org.welnovel.tgnet.TLRPC2
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.BottomSheet
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.Cells.InputCell
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.dialog.LoadingDialog
import org.welnovel.ui.moment.util.WalletRequestTransformers
import potato.app.resources.R

class SetRewardActivity : BaseFragment() {
    private var context: Context? = null
    private var currencyItem: InputCell? = null
    private var minItem: InputCell? = null
    private var maxItem: InputCell? = null
    private var confirmButton: Button? = null
    private var errorView: TextView? = null
    /**
     * Stays null until loadCoins succeeds and showCoinPicker builds it, so the currency cell has
     * no sheet to show before then.
     */
    private var coinSheet: BottomSheet.ActionSheetBuilder? = null
    /**
     * The last values parsed by the text watcher; submitReward sends these rather than re-reading
     * the input fields.
     */
    private var minAmount: kotlin.Double = 0.00
    private var maxAmount: kotlin.Double = 0.00
    private var progressDialog: LoadingDialog? = null
    /**
     * Null means no coin is chosen; validateAmounts then reports the select-coin error and
     * submitReward refuses to send.
     */
    private var selectedCoin: AwardConfig.Coin? = null

    /**
     * -1 marks a missing argument; onFragmentCreate checks it for chatId and messageId.
     */
    private var chatId: Int = -1
    private var accessHash: Long = -1
    private var messageId: Int = -1
    /**
     * Filled from chatId and accessHash in createView and shared by both the coin config request
     * and the submit request.
     */
    private var peer = TLRPC.InputChannel()


    override fun onFragmentCreate(): kotlin.Boolean {
        chatId = arguments.getInt("chatID", -1)
        accessHash = arguments.getLong("accessHash", -1)
        messageId = arguments.getInt("messageId", -1)

        // Only chatId and messageId are required here; a missing accessHash is left at -1 and
        // still goes into peer.
        return chatId != -1 && messageId != -1
    }

    override fun createView(context: Context): View {
        this.context = context

        actionBar.setTitle(LocaleController.getString("setReward", R.string.set_reward))
        actionBar.setBackIcon(R.drawable.ic_ab_back)
        actionBar.setActionBarMenuListener(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                finishFragment()
            }
        })

        progressDialog = LoadingDialog(context)

        // The peer must be filled before loadCoins runs at the end of this method, because that
        // request reads it.
        peer.channel_id = chatId
        peer.access_hash = accessHash

        fragmentView = LinearLayout(context).apply {
            setBackgroundColor(Theme2.getColor("key_setRewardBg"))
            // Intercepts clicks on the empty background
            setOnClickListener { }
            orientation = LinearLayout.VERTICAL
            errorView = TextView(context).apply {
                setTextSize(
                    AndroidUtilities.dp(5f).toFloat()
                )
                setTextColor(Theme2.getColor("key_setRewardErrorContent"))
                setBackgroundColor(Theme2.getColor("key_setRewardErrorBg"))
                gravity = Gravity.CENTER
                visibility = View.GONE
            }
            addView(
                errorView,
                LayoutHelper.createLinear(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    33
                )
            )

            currencyItem = InputCell(context).apply {
                // Before the coin list has loaded, coinSheet is null, so this passes null to
                // showDialog.
                setOnClickListener { showDialog(coinSheet?.create()) }
                initInput()
                setTitleColor(Theme2.getColor("key_setRewardCurrency"))
                setArrowVisible(true)
                setTitleAndContent(
                        LocaleController.getString(
                            "Currency",
                            R.string.reward_currency
                        ),
                        ""
                )
                setRightDrawable(context.resources.getDrawable(R.drawable.btn_arrow_r).mutate().apply {
                    setColorFilter(
                        Theme2.getColor("key_setRewardCurrency"),
                        PorterDuff.Mode.SRC_IN
                    )
                })
            }
            addView(
                currencyItem,
                LayoutHelper.createLinear(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    44
                )
            )
            // One watcher is shared by both amount fields, so a change to either field re-parses
            // both fields and revalidates the pair.
            val textWatcher = object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // An empty field counts as 0.00. For example, clearing min while max holds "5"
                    // gives minAmount 0.0 and maxAmount 5.0.
                    minAmount = if (minItem != null && minItem!!.inputContent.isNotEmpty()) {
                        minItem!!.inputContent
                    } else {
                        "0.00"
                    }.toDouble()
                    maxAmount = if (maxItem != null && maxItem!!.inputContent.isNotEmpty()) {
                        maxItem!!.inputContent
                    } else {
                        "0.00"
                    }.toDouble()
                    validateAmounts(
                        minAmount,
                        maxAmount
                    )
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            }

            minItem = InputCell(context).apply {
                initInput()
                setDecimalKeyboard()
                setTitleAndContent(LocaleController.getString("min", R.string.reward_min), "")
                // Both fields start at 0.00 until a coin is selected and updateFromSelectedCoin
                // replaces them with that coin's bounds.
                setNumberValue("0.00")
                addTextWatcher(textWatcher)
            }
            addView(
                minItem,
                LayoutHelper.createLinearWithMargins(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    44,
                    0f, 12.5f, 0f, 0f)
            )

            maxItem = InputCell(context).apply {
                initInput()
                setDecimalKeyboard()
                setTitleAndContent(LocaleController.getString("max", R.string.reward_max), "")
                setNumberValue("0.00")
                addTextWatcher(textWatcher)
            }
            addView(
                maxItem,
                LayoutHelper.createLinearWithMargins(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    44, 0f, 12.5f, 0f, 0f)
            )

            confirmButton = Button(context).apply {
                // The button starts disabled, and only hideError enables it, after validateAmounts
                // finds the amounts valid.
                isEnabled = false
                setBackgroundResource(if (Theme2.isDark()) R.drawable.award_btn_disable_dark else R.drawable.award_btn_disable)
                setTextColor(Color.parseColor("#ffffff"))
                gravity = Gravity.CENTER
                text = LocaleController.getString(
                        "confirm",
                        R.string.OK
                    )
                textSize = AndroidUtilities.dp(6f).toFloat()
                setOnClickListener { submitReward() }
            }
            addView(
                confirmButton,
                LayoutHelper.createLinearWithMargins(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    44,
                    20f, 35f, 20f, 0f)
            )
        }
        // Runs after every view exists, because its result writes into the currency and amount
        // cells.
        loadCoins()
        return fragmentView
    }

    private fun showCoinPicker(coins: ArrayList<AwardConfig.Coin>) {
        // Nothing is preselected if the coin list is empty; otherwise the first coin is preselected
        // so the fields get its decimals and bounds before the user opens the sheet.
        selectedCoin = coins.firstOrNull()
        updateFromSelectedCoin()

        // The sheet holds one centred row per coin, and tapping a row selects that coin, refills
        // the fields and closes the sheet.
        coinSheet = BottomSheet.ActionSheetBuilder(context!!, false)
        coinSheet?.setCustomView(LinearLayout(context!!).apply {
            orientation = LinearLayout.VERTICAL
            coins.forEach { coin ->
                addView(
                    TextView(this@SetRewardActivity.context).apply {
                        textSize = AndroidUtilities.dp(5f).toFloat()
                        gravity = Gravity.CENTER
                        text = coin.name
                        setTextColor(Theme2.getColor("moment_itemContentText"))
                        setOnClickListener {
                            selectedCoin = coin
                            updateFromSelectedCoin()
                            dismissCoinPicker()
                        }
                    },
                    LayoutHelper.createLinear(LinearLayout.LayoutParams.MATCH_PARENT, 45)
                )
            }
        })
    }

    private fun dismissCoinPicker() = dismissCurrentDialog()

    private fun showError(msg: String?) {
        errorView?.visibility = View.VISIBLE
        errorView?.text = msg
        // The argument is a disabled flag, so passing true here disables the confirm button while
        // an error is shown.
        setConfirmEnabled(true)
    }

    /**
     * true disables the button and shows the disabled drawable with white text, and false enables
     * it. In dark theme the enabled button uses black text.
     */
    private fun setConfirmEnabled(disabled: kotlin.Boolean) {
        confirmButton?.isEnabled = !disabled
        confirmButton?.setTextColor(Color.parseColor(if (!disabled && Theme2.isDark()) "#000000" else "#ffffff"))
        confirmButton?.setBackgroundResource(
            if (Theme2.isDark()) if (disabled) R.drawable.award_btn_disable_dark else R.drawable.award_btn_normal_dark else if (disabled) R.drawable.award_btn_disable else R.drawable.award_btn_normal
        )
    }

    private fun updateFromSelectedCoin() {
        selectedCoin?.let {
            // Limits typing in both amount fields to the selected coin's number of decimals.
            minItem?.setFilters(arrayOf(AmountInputFilter().setDecimals(it.decimals)))
            maxItem?.setFilters(arrayOf(AmountInputFilter().setDecimals(it.decimals)))
            currencyItem?.setTitleAndContent(
                    LocaleController.getString("Currency", R.string.reward_currency),
                    it.name
            )
            // Resets both fields to the coin's own bounds, so the starting range is the widest the
            // coin allows.
            minItem?.setNumberValue(it.min)
            maxItem?.setNumberValue(it.max)
        }
    }

    /**
     * Checks run in a fixed order, and only the first failure is shown. With a coin where min is
     * 0.01 and max is 100: min 0 gives the too-small error; min 1 with max 200 gives too-large;
     * min 5 with max 3 gives the min-greater-than-max error; min 1 with max 50 hides the error and
     * enables confirm.
     */
    private fun validateAmounts(minAmount: kotlin.Double, maxAmount: kotlin.Double) {
        if (selectedCoin != null) {
            if (minAmount < selectedCoin!!.min.toDouble()) {
                showError(
                    LocaleController.getString(
                        "tooSmall",
                        R.string.reward_error_too_small
                    )
                )
            } else if (maxAmount > selectedCoin!!.max.toDouble()) {
                showError(
                    LocaleController.getString(
                        "tooLarge",
                        R.string.reward_error_too_large
                    )
                )
            } else if (minAmount > maxAmount) {
                showError(
                    LocaleController.getString(
                        "min>max",
                        R.string.reward_error_min_bigger_than_max
                    )
                )
            } else if (maxAmount < minAmount) {
                showError(
                    LocaleController.getString(
                        "max<min",
                        R.string.reward_error_max_bigger_than_min
                    )
                )
            } else if (minAmount == 0.0 || maxAmount == 0.0) {
                showError(
                    LocaleController.getString(
                        "cantbe0",
                        R.string.reward_error_amount_cant_be_0
                    )
                )
            } else {
                hideError()
            }
        } else {
            // The same error is shown when the loaded coin list was empty, because in that case no
            // coin gets preselected.
            showError(
                LocaleController.getString(
                    "select",
                    R.string.reward_error_select_coin
                )
            )
        }
    }

    @SuppressLint("CheckResult")
    private fun submitReward() {

        // This guard covers taps made while no coin is selected, such as when the server returned
        // no coins.
        if (selectedCoin == null) {
            showAlert("You must select a coin type")
            return
        }
        val request = TLRPC2.SubmitRewardRequest().apply {
            id = messageId
            peer = this@SetRewardActivity.peer
            config = TLRPC.CaptchaParams().apply {
                // The JSON payload carries the coin name, then maxAmount, then minAmount, in that
                // constructor order.
                data = Gson().toJson(
                    RewardRequestData2(
                        selectedCoin!!.name,
                        maxAmount,
                        minAmount
                    )
                )
            }
        }

        // The loading dialog covers the whole request; on success the screen closes, and on
        // failure the stack trace is printed, an alert is shown and the screen stays open.
        requestManager().sendRequest(request)
            .compose(WalletRequestTransformers.ioMainTransformer<TLObject>())
            .doOnSubscribe { progressDialog?.show() }
            .doFinally { progressDialog?.dismiss() }
            .subscribe(
                {
                    // On success the response is only logged and the fragment closes; nothing from
                    // the response is read.
                    FileLog.debug(it.toString())
                    finishFragment()
                }, {
                it.printStackTrace()
                showAlert(it.message ?: it.toString())
            }
            )

    }

    @SuppressLint("CheckResult")
    private fun loadCoins() {

        // Asks for the coin configuration of this message in this channel, with empty
        // CaptchaParams as config.
        val request = TLRPC2.CoinConfigRequest().apply {
            id = messageId
            peer = this@SetRewardActivity.peer
            config = TLRPC.CaptchaParams()
        }

        requestManager().sendRequest(request)
            .map { response -> AwardConfig.fromResponse((response as TLRPC.Chat).award_config_new) }
            .compose(WalletRequestTransformers.ioMainTransformer<AwardConfig>())
            .map { config -> config.apply { if (coins == null) coins = ArrayList() } }
            .doOnSubscribe { progressDialog?.show() }
            .doFinally { progressDialog?.dismiss() }
            .subscribe(
                {
                    FileLog.debug(it.toString())
                    // This preselects the first coin and builds the picker sheet; an empty list
                    // leaves selectedCoin null.
                    showCoinPicker(it.coins)
                }, {
                it.printStackTrace()
                showAlert(it.message ?: it.toString())
            }
            )

    }

    /**
     * Hides the error banner and enables confirm; validateAmounts is the only caller, and only
     * when every check passes.
     */
    private fun hideError() {
        errorView?.visibility = View.GONE
        setConfirmEnabled(false)
    }



}
