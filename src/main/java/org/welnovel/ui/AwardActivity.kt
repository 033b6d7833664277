/*
 * Shows a reward form for one channel message, where the user enters an amount in the default coin
 * and submits it. The coin configuration comes either serialized in the fragment arguments or,
 * when that is absent, from a CoinConfigRequest. Either path fills awardConfig, minAmount,
 * maxAmount and selectedCoin, then calls applyConfigToViews. Each edit of the amount field is
 * parsed into inputAmount and runs refreshAmountState, which checks the range, shows a USD
 * estimate and toggles the confirm button. Confirming sends a RewardSubmitRequest with the amount
 * and coin type, then opens VirtualCurrencyActivity with the returned url.
 */
package org.welnovel.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import hppz.izmzo.tezssysh.R
import java.math.BigDecimal
import org.welnovel.messenger.AmountInputFilter
import org.welnovel.messenger.AwardConfig
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.KeyboardUtils
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.RewardRequestData
import org.welnovel.tgnet.TLRPC.CaptchaParams
import org.welnovel.tgnet.TLRPC.InputChannel
import org.welnovel.tgnet.TLRPC2.CoinConfigRequest
import org.welnovel.tgnet.TLRPC2.RewardSubmitRequest
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2 as Theme
import org.welnovel.ui.components.BackupImageView
import org.welnovel.ui.components.dialog.LoadingDialog
import org.welnovel.ui.moment.util.WalletRequestTransformers

/**
 * Arguments are read in onFragmentCreate: chatID, accessHash and messageId, plus an optional
 * serialized coinConfigs.
 */
class AwardActivity(val args: Bundle) : BaseFragment() {
    private var awardConfig: AwardConfig? = null
    private var selectedCoin: AwardConfig.Coin? = null
    /**
     * -1 marks an absent argument; onFragmentCreate refuses to open the fragment when chatId or
     * messageId keeps it.
     */
    private var chatId = -1
    private var messageId = -1
    private var accessHash = -1L
    /**
     * Filled from chatId and accessHash in onCreateView, and both requests reference this same
     * object, so it must be set before getAwardConfig runs.
     */
    private var peer = InputChannel()
    private var loadingDialog: LoadingDialog? = null

    private var coinTypeView: TextView? = null
    private var coinNameView: TextView? = null
    private var usdView: TextView? = null
    private var amountHintView: TextView? = null
    private var amountSuffixView: TextView? = null
    private var confirmButton: Button? = null
    private var amountInput: EditText? = null
    private var coinIconView: BackupImageView? = null
    /**
     * Last parsed value of the amount field; empty or unparseable text gives 0.0.
     */
    private var inputAmount = 0.0
    private var errorView: TextView? = null
    /**
     * Bounds parsed from the config strings, where an empty string counts as 0.0, so an empty max
     * rejects every positive amount.
     */
    private var minAmount = 0.0
    private var maxAmount = 0.0

    /**
     * Fetches the coin configuration for this message and peer, showing the loading dialog from
     * subscription until the request finishes.
     */
    @SuppressLint("CheckResult")
    private fun getAwardConfig() {
        val req = CoinConfigRequest().apply {
            id = messageId
            peer = this@AwardActivity.peer
            config = CaptchaParams()
        }

        getRequestManager().sendRequest<CoinListResponse>(req)
            .map { it.mapToAwardConfig() }
            .compose(WalletRequestTransformers.ioMainTransformer())
            .map {
                // Stored before the empty check, so awardConfig is set even when the error path is
                // taken.
                awardConfig = it
                if (it.coins.isEmpty()) {
                    // The throw routes to the error consumer, which only prints the stack trace;
                    // minAmount and maxAmount stay 0.0, so refreshAmountState never enables the
                    // button.
                    throw Exception("There is no enabled coin type.")
                } else {
                    return@map it
                }
            }.doOnSubscribe {
                loadingDialog?.show()
            }.doFinally {
                loadingDialog?.dismiss()
            }.subscribe({
                FileLog.debug(it.toString())
                minAmount = it.minAmount.ifEmpty { "0.00" }.toDouble()
                maxAmount = it.maxAmount.ifEmpty { "0.00" }.toDouble()
                // When several coins match the default type the last one wins; when none matches,
                // selectedCoin stays null.
                for (coin in it.coins) {
                    if (it.defaultCoinType == coin.coinType) {
                        selectedCoin = coin
                    }
                }
                applyConfigToViews()
            }, { it.printStackTrace() })
    }

    /**
     * Returns without sending anything when no coin is selected.
     */
    private fun submitReward() {
        val coin = selectedCoin ?: return
        val req = RewardSubmitRequest().apply {
            id = messageId
            peer = this@AwardActivity.peer
            config = CaptchaParams().apply {
                // inputAmount goes through Double.toString, so 12.5 is sent as "12.5".
                data = Gson().toJson(RewardRequestData(inputAmount.toString(), coin.coinType))
            }
        }

        getRequestManager().sendRequest<CurrencyLinkResponse>(req)
            .map { it.mapToRewardResult() }
            .compose(WalletRequestTransformers.ioMainTransformer())
            .doOnSubscribe {
                loadingDialog?.show()
            }.doFinally {
                loadingDialog?.dismiss()
            }.subscribe({
                // The response's url is handed to VirtualCurrencyActivity under the key url.
                val args = Bundle().apply {
                    putString("url", it.url)
                }
                val fragment = VirtualCurrencyActivity(args)
                presentFragment(fragment, true)
            }, { it.printStackTrace() })
    }

    /**
     * The parameter is inverted: true disables. Text is black only for an enabled button in dark
     * theme and white otherwise, and the background drawable is picked from both theme and state.
     */
    private fun setSubmitEnabled(isDisable: Boolean) {
        confirmButton?.isEnabled = !isDisable
        confirmButton?.setTextColor(Color.parseColor(if (!isDisable && Theme.isDarkTheme()) "#000000" else "#ffffff"))
        confirmButton?.setBackgroundResource(
                if (Theme.isDarkTheme()) {
                    if (isDisable) R.drawable.award_btn_disable_dark else R.drawable.award_btn_normal_dark
                } else {
                    if (isDisable) R.drawable.award_btn_disable else R.drawable.award_btn_normal
                }
        )
    }

    @SuppressLint("SetTextI18n")
    private fun refreshAmountState() {
        // The USD line is hidden first and shown again only when the estimate reaches 0.01.
        usdView?.let { KeyboardUtils.hideView(it) }

        // Nothing is checked until a config exists.
        val config = awardConfig ?: return
        val selectedCoin = selectedCoin

        when {
            // The range checks run before the zero check, so with minAmount 1.0 an input of 0
            // shows the smaller-than message. The zero message appears only when minAmount is 0 or
            // less. With min 1 and max 100, 150 gives bigger-than and 50 passes.
            inputAmount < minAmount -> run {
                errorView?.text = LocaleController.formatString("smallerThan", R.string.reward_error_smaller_than, config.minAmount)
                errorView?.let { KeyboardUtils.showView(it) }
                setSubmitEnabled(true)
            }
            inputAmount > maxAmount -> {
                errorView?.text = LocaleController.formatString("biggerThan", R.string.reward_error_bigger_than, config.maxAmount)
                errorView?.let { KeyboardUtils.showView(it) }
                setSubmitEnabled(true)
            }
            inputAmount == 0.0 -> {
                errorView?.text = LocaleController.getString("cantbe0", R.string.reward_error_amount_cant_be_0)
                errorView?.let { KeyboardUtils.showView(it) }
                setSubmitEnabled(true)
            }
            else -> {
                if (selectedCoin != null) {
                    // The estimate is usdRate times the amount, rounded half-up to cents. A rate
                    // of 0.5 with 50 gives 25.00, while a rate of 0.1 with 0.01 gives 0.00, which
                    // stays hidden.
                    val bigUsd = BigDecimal(selectedCoin.usdRate)
                            .multiply(BigDecimal(inputAmount))
                            .setScale(2, BigDecimal.ROUND_HALF_UP)
                    if (bigUsd.toDouble() >= 0.01) {
                        usdView?.let { KeyboardUtils.showView(it) }
                        usdView?.text = LocaleController.formatString("rate", R.string.rewardexchange_rate, bigUsd.toPlainString())
                    }
                }
                errorView?.let { KeyboardUtils.hideView(it) }
                // Any nonzero amount inside the range enables the button, even with no coin
                // selected.
                setSubmitEnabled(false)
            }
        }
    }

    /**
     * The hint shows the raw min and max strings; the input filter, name, suffix and icon need a
     * selected coin.
     */
    private fun applyConfigToViews() {
        awardConfig?.let {
            amountInput?.hint = LocaleController.formatString(
                    "amountRange", R.string.reward_amount_range, it.minAmount, it.maxAmount
            )
        }

        selectedCoin?.let { selectedCoin ->
            amountInput?.filters = arrayOf(AmountInputFilter().setPrecision(selectedCoin.precision))
            coinNameView?.text = selectedCoin.coinType
            amountSuffixView?.text = selectedCoin.coinType
            coinIconView?.setImage(selectedCoin.iconUrl,null,null)
        }
    }

    /**
     * Returning false when chatID or messageId is missing stops the fragment from opening;
     * accessHash may stay -1.
     */
    override fun onFragmentCreate(): Boolean {
        chatId = args.getInt("chatID", -1)
        accessHash = args.getLong("accessHash", -1)
        messageId = args.getInt("messageId", -1)
        try {
            // A missing or wrongly typed coinConfigs makes the cast throw. The catch leaves
            // awardConfig null, which triggers the network fetch in onCreateView.
            awardConfig = args.getSerializable("coinConfigs") as AwardConfig
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return chatId != -1 && messageId != -1
    }

    override fun onCreateView(context: Context): View {
        actionBar.setTitle(LocaleController.getString("reward", R.string.reward))
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        // Any action bar item closes the fragment.
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                finishFragment()
            }

        })

        loadingDialog = LoadingDialog(context)

        peer.channel_id = chatId
        peer.access_hash = accessHash

        fragmentView = LayoutInflater.from(context).inflate(R.layout.activity_award, null)
        // An empty listener makes the root clickable, so taps on it are consumed.
        fragmentView.setOnClickListener { }
        fragmentView.findViewById<View>(R.id.decorView).setBackgroundColor((Theme.getColor("key_setRewardBg")))
        fragmentView.findViewById<View>(R.id.contentContainer).setBackgroundColor((Theme.getColor("key_rewardContainerBg")))
        errorView = fragmentView.findViewById(R.id.errorText)
        coinTypeView = fragmentView.findViewById(R.id.coinType)
        coinNameView = fragmentView.findViewById(R.id.coinName)
        usdView = fragmentView.findViewById(R.id.usd)
        amountHintView = fragmentView.findViewById(R.id.award_amount_hint)
        confirmButton = fragmentView.findViewById(R.id.award_btn)
        amountInput = fragmentView.findViewById(R.id.award_amount_input)
        amountSuffixView = fragmentView.findViewById(R.id.award_amount_suffix)
        coinIconView = fragmentView.findViewById(R.id.coinIcon)

        errorView?.let { KeyboardUtils.hideView(it) }
        errorView?.setBackgroundColor((Theme.getColor("key_setRewardErrorBg")))
        errorView?.setTextColor((Theme.getColor("key_setRewardErrorContent")))
        coinTypeView?.setTextColor((Theme.getColor("key_setRewardItemContent")))
        coinTypeView?.text = LocaleController.getString("cointype", R.string.reward_coin_type)
        amountHintView?.text = LocaleController.getString("awardAmount", R.string.reward_amount)
        amountHintView?.setTextColor((Theme.getColor("key_setRewardItemContent")))
        coinNameView?.text = ""
        coinNameView?.setTextColor((Theme.getColor("key_setRewardCurrency")))
        amountSuffixView?.setTextColor((Theme.getColor("key_setRewardItemContent")))
        usdView?.let { KeyboardUtils.hideView(it) }
        // Starts disabled; only refreshAmountState enables it.
        confirmButton?.isEnabled = false
        confirmButton?.text = LocaleController.getString("payNow", R.string.reward_confirm)
        confirmButton?.setOnClickListener {
            submitReward()
        }
        if (Theme.isDarkTheme()) {
            confirmButton?.setBackgroundResource(R.drawable.award_btn_disable_dark)
        } else {
            confirmButton?.setBackgroundResource(R.drawable.award_btn_disable)
        }
        amountInput?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable) {
                // Empty or non-numeric text counts as 0.0, which refreshAmountState then rejects.
                inputAmount = if (p0.toString().isEmpty()) 0.00 else p0.toString().toDoubleOrNull() ?: 0.00
                refreshAmountState()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
        amountInput?.setTextColor(Theme.getColor("key_setRewardItemContent"))
        amountInput?.setHintTextColor(Theme.getColor("key_setRewardItemContentHint"))
        val divider1 = fragmentView.findViewById<View>(R.id.divider1)
        val divider2 = fragmentView.findViewById<View>(R.id.divider2)
        divider1.setBackgroundColor(Theme.getColor("key_rewardDivider"))
        divider2.setBackgroundColor(Theme.getColor("key_rewardDivider"))

        // A preloaded config goes through the same steps as the fetch success handler, run
        // synchronously here.
        val config = awardConfig
        if (config == null) {
            getAwardConfig()
        } else {
            minAmount = if (config.minAmount.isEmpty()) 0.00 else config.minAmount.toDouble()
            maxAmount = if (config.maxAmount.isEmpty()) 0.00 else config.maxAmount.toDouble()
            for (coin in config.coins) {
                if (config.defaultCoinType == coin.coinType) {
                    selectedCoin = coin
                }
            }
            applyConfigToViews()
        }

        return fragmentView
    }
}
