/*
 * Runs the screen for sending a password red packet. The user picks a packet type, coin, amount,
 * count, claim scope and password, sees a running total with limit prompts, and pays through a
 * wallet sheet. Config and coin data come from getPwdRpController(); if they are not loaded when
 * the view is built, they are requested and the screen refreshes itself on the UI thread once they
 * arrive. Sending runs as a fixed chain: sendRedPacket builds pendingPacket and asks for a pay
 * config, and the pwdRpPayConfigLoaded notification opens the pay sheet. The sheet's "pwdpay"
 * callback starts an EC key exchange, the shared secret encrypts a hash of the pay password, and
 * submitPassword sends the packet. Each step stores pendingPacket, payConfig or exchangeKey before
 * the next step reads it, and a visible prompt blocks the chain from starting.
 */
package org.welnovel.ui.pwdRp

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.Utilities
import org.welnovel.messenger.databinding.ActivityPwdRpSendBinding
import org.welnovel.messenger.pwdRp.PwdRpPacket
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.WalletSheetDialog
import org.welnovel.ui.redpacket.jsondata.CoinInfo
import org.welnovel.ui.redpacket.jsondata.ExchangeKeyJsonData
import org.welnovel.ui.redpacket.jsondata.ExchangeKeyResult
import org.welnovel.ui.wallet.model.WalletManager
import org.welnovel.ui.transfer.PayView
import org.welnovel.ui.wallet.ChargeActivity
import org.welnovel.ui.wallet.model.PayConfigRes
import org.welnovel.ui.walletactivities.EmailVerificationFragment
import org.spongycastle.jcajce.provider.asymmetric.ec.BCECPublicKey
import java.math.BigDecimal
import java.security.KeyPair
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.Signature

/**
 * Listens on NotificationCenter between onFragmentCreate and onFragmentDestroy, and only reacts to
 * pwdRpPayConfigLoaded.
 */
class PwdRpSendFragment(args: Bundle) : BaseFragment(args), NotificationCenter.NotificationCenterDelegate {

    /**
     * Set from the "rpType" argument in onFragmentCreate and defaulting to 2; setPacketType labels
     * any value other than 2 as lucky, while the amount watcher acts only on 2 and 3.
     */
    internal var packetType = 2 //2-普通包 3-手气包
    /**
     * Position in pwdRpScopes as chosen in the scope picker, not a scope value from the config; it
     * is put into the packet unchanged.
     */
    private var scopeIndex = 0
    /**
     * Random number drawn once per fragment in onFragmentCreate, so returning from a custom
     * password restores the same value.
     */
    private var initialPwd = ""
    /**
     * Password put into the packet: either initialPwd or the value confirmed in PwdRpSetPwdDialog.
     */
    private var currentPwd = ""
    internal var selectedCoin: CoinInfo? = null
    /**
     * True while the random password is in use; it decides what the custom-password link and the
     * password view do when clicked.
     */
    private var randomPwdMode = true

    // 限额相关
    private var amountMaxLength = 6
    /**
     * Digits allowed after the point; applyCoinInfo sets it to the length of the coin's limit
     * string minus 2, so a limit of "0.001" gives 3. The integer part is capped separately by
     * amountMaxLength, six digits.
     */
    private var decimalLimit = 2
    /**
     * Highest packet count accepted without a prompt; this and the three USD limits below are
     * overwritten from the config in loadPwdRpConfig.
     */
    internal var countLimit = 100
    /**
     * USD cap on the whole packet total, checked after dayLimit.
     */
    internal var groupLimit = BigDecimal(1000)
    /**
     * USD cap on one share: the per-packet amount for type 2, and the total divided by the count
     * for type 3.
     */
    internal var signalLimit = BigDecimal(200)
    /**
     * Checked first, against the same USD total that groupLimit is compared with.
     */
    internal var dayLimit = BigDecimal(3000)
    /**
     * Multiplier from coin amount to USD; it stays 1 until a coin is applied, so amounts are
     * compared with the limits as if already in USD.
     */
    internal var usdRate = BigDecimal.ONE
    internal var coinSymbol = "USD"
    /**
     * Parsed from the coin's balance string and compared with the displayed total before any other
     * check in sendRedPacket.
     */
    private var balance = BigDecimal.ZERO

    /**
     * Shared secret from handleKeyExchangeResult; derivePassword slices 16 bytes from each end, so
     * it is only used when at least 16 bytes long.
     */
    private var exchangeKey: ByteArray? = null
    private lateinit var binding: ActivityPwdRpSendBinding
    /**
     * Created in applyTheme, so it is null before createView and every use goes through a safe
     * call.
     */
    private var payDialog: WalletSheetDialog? = null
    /**
     * Taken from the notification arguments and handed to the pay sheet together with
     * pendingPacket.
     */
    private var payConfig: PayConfigRes? = null
    /**
     * Built in sendRedPacket and given its encrypted password in submitPassword; it survives
     * between the two across the asynchronous pay and key-exchange steps.
     */
    private var pendingPacket: PwdRpPacket? = null
    /**
     * Created on first use and kept, so its listener is attached only once.
     */
    private var pwdInputDialog: PwdRpSetPwdDialog? = null

    /**
     * Default order is lucky then normal; loadPwdRpConfig replaces it in the config's order, and
     * showPacketTypePicker reads positions 0 and 1.
     */
    private val pwdRpTypes = arrayListOf(
        LocaleController.getString(hppz.izmzo.tezssysh.R.string.PwdRpLucky),
        LocaleController.getString(hppz.izmzo.tezssysh.R.string.PwdRpNormal)
    )
    /**
     * Labels indexed by scopeIndex; replaced by the config's scopes once loaded, in the config's
     * order.
     */
    private val pwdRpScopes = arrayListOf(
        LocaleController.getString(hppz.izmzo.tezssysh.R.string.PwdRpScopeAll),
        LocaleController.getString(hppz.izmzo.tezssysh.R.string.PwdRpScopeContact)
    )

    private val nestedDismissListener: DialogInterface.OnDismissListener =
        DialogInterface.OnDismissListener { dialog -> createNestedDismissListener(dialog) }

    /**
     * A null coin leaves every field as it was. Otherwise the coin's symbol, USD rate, decimal
     * limit and balance replace the current ones, and the labels are updated.
     */
    internal fun applyCoinInfo(coinInfo: CoinInfo?) {
        if (coinInfo == null) {
            return
        }
        selectedCoin = coinInfo
        coinSymbol = coinInfo.symbol
        usdRate = coinInfo.usdRate
        decimalLimit = coinInfo.limit.length - 2
        balance = BigDecimal(coinInfo.balance)
        // Emptying the field runs the watchers, which show a formatted zero total and hide the
        // prompt, so no amount typed for the old coin is kept.
        clearAmountInput()
        binding.rpAmountUnitView.text = selectedCoin?.symbol
        binding.unitTextView.text = selectedCoin?.symbol
        binding.balanceView.text =
            LocaleController.formatString(hppz.izmzo.tezssysh.R.string.PwdRpBalance, coinInfo.balance + " " + coinInfo.symbol)
    }

    private fun setPasswordText(pwd: String) {
        binding.rpPwdView.setPwdText(pwd)
    }

    private fun setScopeIndex(index: Int) {
        scopeIndex = index
        binding.rpScopeSelectView.text = pwdRpScopes[index]
    }

    /**
     * Returns early when the type is unchanged unless force is true, which loadPwdRpConfig uses to
     * refresh labels on the first load. Type 2 labels the amount as a single share; any other type
     * labels it as the total.
     */
    internal fun setPacketType(type: Int, force: Boolean = false) {
        if (type == packetType && !force) {
            return
        }
        packetType = type
        if (type == 2) {
            binding.changeTypeTextView.text = LocaleController.getString(hppz.izmzo.tezssysh.R.string.PwdRpNormal)
            binding.rpAmountTextView.text = LocaleController.getString(hppz.izmzo.tezssysh.R.string.PwdRpAmountSingle)
        } else {
            binding.changeTypeTextView.text = LocaleController.getString(hppz.izmzo.tezssysh.R.string.PwdRpLucky)
            binding.rpAmountTextView.text = LocaleController.getString(hppz.izmzo.tezssysh.R.string.PwdRpAmountTotal)
        }
        // The amount field is cleared because the same number would mean a share for one type and
        // a total for the other.
        clearAmountInput()
    }

    /**
     * Closes the pay sheet and leaves the screen; the dismissed dialog argument is not used.
     */
    private fun dismissAndFinish(dialog: DialogInterface?) {
        payDialog?.dismiss()
        finishFragment()
    }

    override fun onFragmentCreate(): Boolean {
        // Registered here and removed in onFragmentDestroy, so pay config replies are only
        // delivered while the fragment exists.
        getNotificationCenter().addObserver(this, NotificationCenter.pwdRpPayConfigLoaded)
        packetType = arguments.getInt("rpType", 2)
        // Drawn here, before any view exists, so setPasswordText in loadPwdRpConfig has a value to
        // show.
        initialPwd = AndroidUtilities.getRandomNumber()
        currentPwd = initialPwd
        return true
    }

    override fun onFragmentDestroy() {
        getNotificationCenter().removeObserver(this, NotificationCenter.pwdRpPayConfigLoaded)
        super.onFragmentDestroy()
    }

    /**
     * The binding field is assigned before the other steps, because applyTheme, initEvents and
     * loadPwdRpConfig all read it.
     */
    override fun createView(context: Context): View {
        val binding = ActivityPwdRpSendBinding.inflate(LayoutInflater.from(context))
        this.binding = binding
        setupTitleBar()
        // Must run before loadPwdRpConfig: it puts the action bar into its container, sets default
        // labels that the config may overwrite, and creates payDialog.
        applyTheme()
        initEvents()
        loadPwdRpConfig()
        fragmentView = binding.root
        return fragmentView
    }

    private fun setupTitleBar() {
        actionBar.setTitle(LocaleController.getString(R.string.PwdRpSend))
        actionBar.setBackButtonImage(R.drawable.icon_nav_close)
        actionBar.setItemsColor(Theme2.getColor(Theme2.key_rpLightText))
        actionBar.setTitleColor(Theme2.getColor(Theme2.key_rpLightText))
        // The action bar is not added by the base class because applyTheme adds it to
        // binding.actionBarContainer.
        actionBar.setAddToContainer(false)
        actionBar.setBackgroundColor(0)
        // Menu item id 1 matches the history case in onItemClick; -0x1 is opaque white as an ARGB
        // int.
        actionBar.createMenu().addItem(1, LocaleController.getString(R.string.RpmRecord)).getTextView().setTextColor(-0x1)
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuOnItemClick() {
            override fun onItemClick(i: Int) {
                when (i) {
                    -1 -> finishFragment()
                    // The history screen is opened by class name through
                    // WalletManager.presentByName, with no arguments.
                    1 -> WalletManager.presentByName(this@PwdRpSendFragment, "org.welnovel.ui.PwdRpHistoryActivity", null)
                }
            }
        })
    }

    /**
     * When the controller has config, rebuilds the type and scope labels in the controller's order
     * and reapplies type, scope, coin, password and limits. When it does not, it requests the
     * config and calls itself again on the UI thread after a successful load.
     */
    private fun loadPwdRpConfig() {
        if (getPwdRpController().isConfigLoaded()) {
            val config = getPwdRpController().getConfig()
            pwdRpTypes.clear()
            // Only types 2 and 3 get a label; any other value from the controller is skipped.
            for (type in getPwdRpController().getPacketTypes()) {
                when (type) {
                    2 -> pwdRpTypes.add(LocaleController.getString(R.string.PwdRpNormal))
                    3 -> pwdRpTypes.add(LocaleController.getString(R.string.PwdRpLucky))
                }
            }
            pwdRpScopes.clear()
            // Only scopes 0 and 1 get a label; other values are skipped.
            for (scope in getPwdRpController().getScopes()) {
                when (scope) {
                    0 -> pwdRpScopes.add(LocaleController.getString(R.string.PwdRpScopeAll))
                    1 -> pwdRpScopes.add(LocaleController.getString(R.string.PwdRpScopeContact))
                }
            }
            setPacketType(packetType, true)
            setScopeIndex(scopeIndex)
            applyCoinInfo(getPwdRpController().getSelectedCoin())
            setPasswordText(currentPwd)
            // The limits arrive as strings; countLimit is parsed as an Int and the others as
            // BigDecimal, replacing the defaults of 100, 1000, 200 and 3000.
            if (config != null) {
                config.let {
                    countLimit = Integer.parseInt(it.countLimit)
                    groupLimit = BigDecimal(it.groupLimit)
                    signalLimit = BigDecimal(it.signalLimit)
                    dayLimit = BigDecimal(it.dayLimit)
                }
            }
        } else {
            // The failure callback is empty, so a failed load leaves the default labels and limits
            // in place with no message.
            getPwdRpController().loadConfig({ _ ->
                AndroidUtilities.runOnUIThread { loadPwdRpConfig() }
            }, {})
        }
    }

    /**
     * Wires the amount and count fields and every clickable row to their handlers. The large
     * anonymous watcher corrects the amount text, recomputes the total and shows the first limit
     * prompt that applies.
     */
    private fun initEvents() {
        binding.rpAmountEditTextView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // textInput is a local copy that the steps below correct one after another. Each
                // setText also fires this watcher again for the new text.
                var textInput = s.toString()
                // formatAmount is called here only as a parse check. Its result is discarded, and
                // a NumberFormatException is the signal that the text is not a number.
                try {
                    if (TextUtils.isEmpty(textInput)) {
                        getRedpacketController().formatAmount(coinSymbol, "0")
                    } else {
                        getRedpacketController().formatAmount(coinSymbol, textInput)
                    }
                } catch (e: NumberFormatException) {
                    // Drops the last typed character and moves the cursor to the end; the
                    // resulting setText runs the watcher again on the shorter text.
                    binding.rpAmountEditTextView.setText(textInput.substring(0, textInput.length - 1))
                    binding.rpAmountEditTextView.setSelection(binding.rpAmountEditTextView.length())
                }
                //num长度限制
                if (textInput.contains(".")) {
                    // Caps the integer part at amountMaxLength digits and keeps the fraction, so
                    // "1234567.5" becomes "123456.5" with the cursor after the sixth digit.
                    if (textInput.indexOf(".") > amountMaxLength) {
                        textInput = textInput.subSequence(0, amountMaxLength).toString() + textInput.substring(textInput.indexOf("."))
                        binding.rpAmountEditTextView.setText(textInput)
                        binding.rpAmountEditTextView.setSelection(amountMaxLength)
                    }
                } else {
                    // Without a point the whole text is capped: "1234567" becomes "123456".
                    if (textInput.length > amountMaxLength) {
                        textInput = textInput.subSequence(0, amountMaxLength).toString()
                        binding.rpAmountEditTextView.setText(textInput)
                        binding.rpAmountEditTextView.setSelection(amountMaxLength)
                    }
                }

                //小数点限制
                if (textInput.contains(".") && textInput.length - 1 - textInput.indexOf(".") > decimalLimit) {
                    // Keeps decimalLimit digits after the point: with a limit of 2, "1.2345" has 4
                    // decimals and is cut to the first 4 characters, "1.23".
                    textInput = textInput.subSequence(0, decimalLimit + textInput.indexOf(".") + 1).toString()
                    binding.rpAmountEditTextView.setText(textInput)
                    binding.rpAmountEditTextView.setSelection(textInput.length)
                }
                // Strips a redundant leading zero: "05" becomes "5" with the cursor after it,
                // while "0" and "0.5" are left alone.
                if (textInput.startsWith("0")) {
                    //删除字符串两端空格
                    var first = 0
                    var end = textInput.length - 1
                    var isCalcFirst = false
                    // Trims characters at or below a space from both ends to find the significant
                    // text; only its length is used by the check below.
                    while (first <= end) {
                        val charAt = textInput[if (!isCalcFirst) first else end].code <= ' '.code
                        if (!isCalcFirst) {
                            if (!charAt) {
                                isCalcFirst = true
                            } else {
                                first++
                            }
                        } else {
                            if (!charAt) {
                                break
                            }
                            end--
                        }
                    }
                    val text = textInput.subSequence(first, end + 1).toString()
                    if (text.length > 1) {
                        if (textInput.substring(1, 2) != ".") {
                            if (textInput[1].isDigit()) {
                                binding.rpAmountEditTextView.setText(textInput.subSequence(1, textInput.length))
                                binding.rpAmountEditTextView.setSelection(1)
                            }
                        }
                    }
                }
                // A leading point gets a zero in front: ".5" becomes "0.5" with the cursor after
                // the point.
                if (textInput.startsWith(".")) {
                    val tempinp = String.format("0.%s", textInput.subSequence(1, textInput.length))
                    binding.rpAmountEditTextView.setText(tempinp)
                    binding.rpAmountEditTextView.setSelection(2)
                }
                // Reads the field itself rather than textInput, so a text emptied by the
                // corrections above still shows a formatted zero total.
                if (TextUtils.isEmpty(binding.rpAmountEditTextView.text)) {
                    var num = getRedpacketController().formatAmount(coinSymbol, "0")
                    binding.amountTextView.text = num
                } else {
                    // A lone "." counts as zero instead of being passed to BigDecimal.
                    val amount = if (textInput == ".") BigDecimal(0) else BigDecimal(textInput)
                    val usdTotal = amount.multiply(usdRate)
                    var count: BigDecimal
                    // An empty count and a count of 0 are both treated as 1 in the arithmetic; a
                    // typed "0" is still reported further down by comparing the text.
                    if (TextUtils.isEmpty(binding.rpCountEditTextView.text)) {
                        count = BigDecimal(1)
                    } else {
                        count = BigDecimal(binding.rpCountEditTextView.text.toString())
                        if (count.compareTo(BigDecimal(0)) == 0) {
                            count = BigDecimal(1)
                        }
                    }
                    // A zero amount only shows a formatted zero and leaves any prompt as it was.
                    if (amount.compareTo(BigDecimal.ZERO) == 0) {
                        var num = getRedpacketController().formatAmount(coinSymbol, amount.toString())
                        binding.amountTextView.text = num
                    } else {
                        if (TextUtils.isEmpty(binding.rpAmountEditTextView.text))
                            binding.promptView.visibility = View.GONE
                        when (packetType) {
                            // For type 2 the input is the amount per share, so the total is amount
                            // times count. For example, 50 with a count of 3 and a rate of 1 gives
                            // 150 USD, which passes a group limit of 1000; the share of 50 passes
                            // a single limit of 200, and the count of 3 passes a count limit of
                            // 100, so the prompt is hidden.
                            2 -> {
                                val total = amount.multiply(count)
                                val usdSum = total.multiply(usdRate)
                                // The checks run in order and only the first failing one is shown:
                                // day limit, group limit, single-share limit, count limit, then a
                                // typed count of zero.
                                if (usdSum.compareTo(dayLimit) > 0) {
                                    showPrompt(
                                        LocaleController.getString(
                                            "PromptDayMax",
                                            R.string.PromptDayMax
                                        )
                                    )
                                } else if (usdSum.compareTo(groupLimit) > 0) {
                                    showPrompt(
                                        String.format(
                                            LocaleController.getString(
                                                "PromptMaxTotal",
                                                R.string.PromptMaxTotal
                                            ),
                                            groupLimit.toString(),
                                            "USD"
                                        )
                                    )
                                } else if (usdTotal.compareTo(signalLimit) > 0) {
                                    showPrompt(
                                        String.format(
                                            LocaleController.getString(
                                                "PromptMaxSingle",
                                                R.string.PromptMaxSingle
                                            ),
                                            signalLimit,
                                            "USD"
                                        )
                                    )
                                } else if (count.compareTo(BigDecimal(countLimit)) > 0) {
                                    showPrompt(
                                        String.format(
                                            LocaleController.getString(
                                                "PromptMaxCount",
                                                R.string.PromptMaxCount
                                            ), countLimit
                                        )
                                    )
                                } else if (binding.rpCountEditTextView.text.toString() == "0") {
                                    showPrompt(
                                        LocaleController.getString(
                                            "PromptZeroCount",
                                            R.string.PromptZeroCount
                                        )
                                    )
                                } else if (TextUtils.isEmpty(binding.rpCountEditTextView.text)) {
                                    hidePrompt()
                                } else {
                                    hidePrompt()
                                }
                                // The total is shown even when a prompt is up, and sendRedPacket
                                // later parses this displayed text.
                                var amountText = getRedpacketController().formatAmount(coinSymbol, total.toString())
                                binding.amountTextView.text = amountText
                            }
                            // For type 3 the input is already the total, so it is shown as entered
                            // and compared with the day and group limits directly.
                            3 -> {
                                var amountText = getRedpacketController().formatAmount(coinSymbol, amount.toString())
                                binding.amountTextView.text = amountText
                                if (usdTotal.compareTo(dayLimit) > 0) {
                                    showPrompt(
                                        LocaleController.getString(
                                            "PromptDayMax",
                                            R.string.PromptDayMax
                                        )
                                    )
                                } else if (usdTotal.compareTo(groupLimit) > 0) {
                                    showPrompt(
                                        String.format(
                                            LocaleController.getString(
                                                "PromptMaxTotal",
                                                R.string.PromptMaxTotal
                                            ),
                                            groupLimit.toString(),
                                            "USD"
                                        )
                                    )
                                } else if (count.compareTo(BigDecimal(countLimit)) > 0) {
                                    showPrompt(
                                        String.format(
                                            LocaleController.getString(
                                                "PromptMaxCount",
                                                R.string.PromptMaxCount
                                            ), countLimit
                                        )
                                    )
                                } else if (binding.rpCountEditTextView.text.toString() == "0") {
                                    showPrompt(
                                        LocaleController.getString(
                                            "PromptZeroCount",
                                            R.string.PromptZeroCount
                                        )
                                    )
                                } else if (!TextUtils.isEmpty(binding.rpCountEditTextView.text)
                                    && usdTotal.divide(count, 3, BigDecimal.ROUND_DOWN).compareTo(signalLimit) > 0
                                ) {
                                    // The single limit is checked against the average share,
                                    // rounded down to 3 decimals. For example, 500 USD over 2
                                    // gives 250, which exceeds 200 and shows the prompt with the
                                    // limit as a whole number.
                                    showPrompt(
                                        String.format(
                                            LocaleController.getString(
                                                "PromptMaxSingle",
                                                R.string.PromptMaxSingle
                                            ),
                                            signalLimit.toBigInteger(),
                                            "USD"
                                        )
                                    )
                                } else if (TextUtils.isEmpty(binding.rpCountEditTextView.text)) {
                                    hidePrompt()
                                } else {
                                    hidePrompt()
                                }
                            }
                        }

                    }
                }
            }
        })
        // This watcher's afterTextChanged runs after the main watcher's onTextChanged, so an
        // emptied amount field ends with the prompt hidden.
        binding.rpAmountEditTextView.addTextChangedListener(RpAmountWatcher())
        binding.rpCountEditTextView.addTextChangedListener(AmountTextWatcher(binding, this))
        binding.rpCountEditTextView.addTextChangedListener(RpCountWatcher())
        // Tapping a row container moves focus to its field or opens its picker. The coin symbol
        // opens the coin sheet and the send button starts sendRedPacket.
        binding.rpScopeContainer.setOnClickListener { view -> showScopePicker() }
        binding.rpAmountContainer.setOnClickListener { view -> focusAmountInput() }
        binding.rpCountContainer.setOnClickListener { view -> focusCountInput() }
        binding.rpAmountUnitView.setOnClickListener { v -> showCoinPicker() }
        binding.sendButton.setOnClickListener { view -> sendRedPacket() }
        binding.changeTypeTextView.setOnClickListener { view -> showPacketTypePicker() }
        binding.customPwdView.setOnClickListener { view -> onCustomPwdClick() }
        // Tapping the password itself only does something in custom mode; see onRandomPwdClick.
        binding.rpPwdView.setOnClickListener { v -> onRandomPwdClick() }
    }

    /**
     * Offers the first two type labels. The pick is turned back into a type by comparing label
     * text, and an index outside the list falls through to type 2.
     */
    private fun showPacketTypePicker() {
        val dialog = RpmTypeSelectDialog(getParentActivity())
        // The labels follow the type order of the config (lucky first until it loads), so the
        // picked label tells the type: the lucky label maps to type 3, any other index to type 2.
        dialog.setOptionLabels(pwdRpTypes[0], pwdRpTypes[1])
        dialog.delegate = (object : RpmTypeSelectDialog.OptionSelectListener {
            override fun onOptionSelected(index: Int) {
                dialog.dismiss()
                setPacketType(if (pwdRpTypes.getOrNull(index) == LocaleController.getString(R.string.PwdRpLucky)) 3 else 2)
            }
        })
        dialog.show()
    }

    /**
     * In random mode the link opens the password dialog. In custom mode it switches back to the
     * initial random password and restores the link text, so it works as a toggle.
     */
    private fun onCustomPwdClick() {
        if (randomPwdMode) {
            showPwdInputDialog()
        } else {
            randomPwdMode = true
            binding.customPwdView.text = LocaleController.getString(R.string.PwdRpCustom)
            currentPwd = initialPwd
            setPasswordText(currentPwd)
        }
    }

    /**
     * Lets the user edit a custom password by tapping it; while the random password is shown, the
     * tap is ignored.
     */
    private fun onRandomPwdClick() {
        if (!randomPwdMode) {
            showPwdInputDialog()
        }
    }

    /**
     * The chosen row index becomes scopeIndex directly, so the packet's scope value depends on the
     * order of pwdRpScopes.
     */
    private fun showScopePicker() {
        val dialog = RpmTypeSelectDialog(getParentActivity())
        dialog.setOptionLabels(pwdRpScopes[0], pwdRpScopes[1])
        dialog.delegate = (object : RpmTypeSelectDialog.OptionSelectListener {
            override fun onOptionSelected(index: Int) {
                dialog.dismiss()
                setScopeIndex(index)
            }
        })
        dialog.show()
    }

    private fun focusAmountInput() {
        binding.rpAmountEditTextView.requestFocus()
        AndroidUtilities.showKeyboard(binding.rpAmountEditTextView)
    }

    private fun focusCountInput() {
        binding.rpCountEditTextView.requestFocus()
        AndroidUtilities.showKeyboard(binding.rpCountEditTextView)
    }

    /**
     * Preselects the coin the controller remembers; PwdRpCoinListener then writes the choice back
     * to the controller and applies it to this screen.
     */
    private fun showCoinPicker() {
        val coins = getPwdRpController().getCoinList()
        val picker = PwdRpSelectSheet<CoinInfo>(getParentActivity())
        picker.setTitle(LocaleController.getString(R.string.PwdRpSelectCoin))
        picker.setData(coins)
        picker.setSelectedItem(getPwdRpController().getSelectedCoin())
        picker.delegate = PwdRpCoinListener(this)
        picker.show()
    }

    /**
     * Validates the form and builds pendingPacket, then asks for a pay config. The pay sheet opens
     * only when that reply arrives through didReceivedNotification.
     */
    private fun sendRedPacket() {
        // A visible limit prompt blocks sending without any further message.
        if (binding.promptView.visibility == View.VISIBLE) {
            return
        }
        val amountText = binding.rpAmountEditTextView.text.toString()
        val totalAmountText = binding.amountTextView.text.toString()
        val countText = binding.rpCountEditTextView.text.toString()
        val title = binding.titleEditView.text
        // The balance is checked first, against the displayed total rather than the typed amount,
        // so for type 2 it covers amount times count.
        if (BigDecimal(totalAmountText).compareTo(balance) > 0) {
            showConfirmDialog(
                LocaleController.getString(
                    "PwdRpBalanceNotEnough", R.string.PwdRpBalanceNotEnough
                ),
                LocaleController.getString("Recharge", R.string.Recharge),
                DialogInterface.OnClickListener { dialog, which ->
                    openWalletCoinFragment()
                },
                LocaleController.getString("Cancel", R.string.Cancel),
                DialogInterface.OnClickListener { dialog, which ->
                    payDialog?.dismiss()
                }
            )
            return
        }


        // The count is checked before the amount; the first empty one is shaken and nothing is
        // sent.
        if (countText.isEmpty()) {
            AndroidUtilities.shakeView(binding.rpCountEditTextView)
            return
        }
        if (amountText.isEmpty()) {
            AndroidUtilities.shakeView(binding.rpAmountEditTextView)
            return
        }
        // Catches a total that formats to zero, such as "0.00".
        if (BigDecimal(totalAmountText).compareTo(BigDecimal.ZERO) == 0) {
            showAlert(LocaleController.getString(R.string.PwdRpAmountErr))
            return
        }
        val packetTitle = if (title.isNotEmpty()) title.toString() else LocaleController.getString(R.string.PwdRpDefaultTitle)
        // The current time in milliseconds, as a string, serves as the packet id.
        val packetId = System.currentTimeMillis().toString()
        // The total is passed as a Float and the count as an Int. The packet gets its password
        // later in submitPassword, after the key exchange.
        pendingPacket = PwdRpPacket(
            packetId,
            currentPwd,
            packetType,
            scopeIndex,
            java.lang.Float.parseFloat(totalAmountText),
            Integer.parseInt(countText),
            "",
            getPwdRpController().getClientId(),
            coinSymbol,
            packetTitle
        )
        binding.loadingView.show()
        // The reply is delivered through the pwdRpPayConfigLoaded notification, which hides this
        // loading view.
        getRedpacketController().requestPayConfig(coinSymbol, totalAmountText)
    }

    /**
     * The first notification argument is cast to PayConfigRes, and the pay sheet opens with
     * whatever packet is pending.
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any) {
        if (id == NotificationCenter.pwdRpPayConfigLoaded) {
            binding.loadingView.hide()
            payConfig = args[0] as PayConfigRes
            showPayDialog(pendingPacket)
        }
    }

    /**
     * Opens the pay sheet and asks it for the pay password; its "pwdpay" callback set in
     * applyTheme continues the chain.
     */
    private fun showPayDialog(packet: PwdRpPacket?) {
        payDialog?.show()
        payDialog?.showPasswordRequest(packet, payConfig)
    }

    private fun createPayDismissListener(): DialogInterface.OnDismissListener {
        return DialogInterface.OnDismissListener { dialog -> dismissPayDialog(dialog) }
    }

    /**
     * Closes the pay sheet only while parentLayout is set, so a dismissal after the fragment has
     * left does nothing.
     */
    private fun dismissPayDialog(dialog: DialogInterface) {
        if (parentLayout != null) {
            payDialog?.dismiss()
        }
    }

    /**
     * Used for fatal outcomes: closing the alert also closes the pay sheet and leaves the screen.
     */
    private fun createDismissAndFinishListener(): DialogInterface.OnDismissListener {
        return DialogInterface.OnDismissListener { dialog -> dismissAndFinish(dialog) }
    }

    private fun createNestedDismissListener(dialog: DialogInterface): DialogInterface.OnDismissListener {
        return DialogInterface.OnDismissListener { resultDialog -> hidePayDialog(resultDialog) }
    }

    private fun hidePayDialog(dialog: DialogInterface) {
        if (parentLayout != null) {
            payDialog?.dismiss()
        }
    }

    /**
     * Posted to the UI thread because it is also reached from the key-exchange path; the alert
     * closes the pay sheet and the screen.
     */
    private fun showInternalError() {
        AndroidUtilities.runOnUIThread { showInternalErrorAsync() }
    }

    private fun showInternalErrorAsync() {
        val message = LocaleController.getString(
            "InternalError",
            R.string.InternalError
        )
        showAlert(message, createDismissAndFinishListener())
    }

    /**
     * Unlike showInternalError this shows the alert directly; startKeyExchange already posts it to
     * the UI thread.
     */
    private fun showInternetError() {
        val message = LocaleController.getString(
            "InternetError",
            R.string.InternetError
        )
        showAlert(message, createDismissAndFinishListener())
    }

    /**
     * Prompt visibility also serves as the send gate checked at the top of sendRedPacket.
     */
    internal fun showPrompt(text: String) {
        binding.promptView.visibility = View.VISIBLE
        binding.promptView.text = text
    }

    internal fun hidePrompt() {
        binding.promptView.visibility = View.GONE
    }

    /**
     * A confirmed password switches to custom mode, stores and shows it, and changes the link text
     * so the next tap on the link returns to the random password.
     */
    private fun showPwdInputDialog() {
        if (pwdInputDialog == null) {
            pwdInputDialog = PwdRpSetPwdDialog(getParentActivity())
            pwdInputDialog?.listener = (object : PwdRpSetPwdDialog.PwdEnteredListener {
                override fun onConfirm(pwd: String) {
                    randomPwdMode = false
                    currentPwd = pwd
                    binding.customPwdView.text = LocaleController.getString(R.string.PwdRpRecommend)
                    setPasswordText(currentPwd)
                }
            })
        }

        // An already open dialog is dismissed before being shown again.
        pwdInputDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
            it.show()
        }

    }

    /**
     * Applies colours, backgrounds, icons and default texts. It also places the action bar and
     * creates payDialog with its pay listener, so it has to run once from createView before any
     * send.
     */
    private fun applyTheme() {
        binding.actionBarContainer.addView(actionBar)
        binding.topBg.setBackground(GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(
            Color.parseColor("#FF6C55"), Color.parseColor("#FF3E3E"))))
        binding.changeTypeTextView.setTextColor(Theme2.getColor(Theme2.key_rpLightText))
        binding.rpCountTextView.setTextColor(Theme2.getColor(Theme2.key_rpMainText))
        binding.rpCountUnitView.setTextColor(Theme2.getColor(Theme2.key_rpMainText))
        binding.rpAmountTextView.setTextColor(Theme2.getColor(Theme2.key_rpMainText))
        binding.rpAmountUnitView.setTextColor(Theme2.getColor(Theme2.key_rpMainText))
        binding.rpScopeTextView.setTextColor(Theme2.getColor(Theme2.key_rpMainText))
        binding.rpPwdTextView.setTextColor(Theme2.getColor(Theme2.key_rpMainText))
        binding.amountTextView.setTextColor(Theme2.getColor(Theme2.key_rpMainText))
        binding.unitTextView.setTextColor(Theme2.getColor(Theme2.key_rpMainText))
        binding.customPwdView.setTextColor(Theme2.getColor(Theme2.key_rpLinkText))
        binding.rpCountEditTextView.setTextColor(Theme2.getColor(Theme2.key_rpMainText))
        binding.rpAmountEditTextView.setTextColor(Theme2.getColor(Theme2.key_rpMainText))
        binding.rpScopeSelectView.setTextColor(Theme2.getColor(Theme2.key_rpScopeText))
        binding.sendButton.setTextColor(Theme2.getColor(Theme2.key_rpLightText))
        binding.balanceView.setTextColor(Theme2.getColor(Theme2.key_rpSecondaryText))
        binding.tipView.setTextColor(Theme2.getColor(Theme2.key_rpSecondaryText))
        binding.titleEditView.setTextColor(Theme2.getColor(Theme2.key_rpHintText))
        binding.promptView.setTextColor(Theme2.getColor("key_ffe051"))
        binding.promptView.setBackgroundColor(Color.parseColor("#1a000000"))
        binding.rpCountEditTextView.setHintTextColor(Theme2.getColor(Theme2.key_rpHintText))
        binding.rpAmountEditTextView.setHintTextColor(Theme2.getColor(Theme2.key_rpHintText))
        binding.titleEditView.setHintTextColor(Theme2.getColor(Theme2.key_rpHintText))
        // The right-arrow icon is tinted with the hint colour before being set on the scope row.
        var arrowRight = ContextCompat.getDrawable(getParentActivity(), R.drawable.icon_rpm_arrow_right)
        if(arrowRight != null){
            arrowRight.colorFilter = PorterDuffColorFilter(Theme2.getColor(Theme2.key_rpHintText),PorterDuff.Mode.SRC_IN)
        }
        binding.rpScopeSelectView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowRight, null)
        binding.rpScopeSelectView.compoundDrawablePadding = AndroidUtilities.dp(4f)

        binding.rpAmountUnitView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down, 0)
        binding.rpAmountUnitView.compoundDrawablePadding = AndroidUtilities.dp(4f)
        binding.changeTypeTextView.compoundDrawablePadding = AndroidUtilities.dp(4f)
        var arrowDown = ContextCompat.getDrawable(getParentActivity(), R.drawable.icon_arrow_down)
        // mutate gives this drawable its own state, so the colour filter does not reach other
        // users of the same icon.
        arrowDown = arrowDown?.mutate()
        if(arrowDown != null){
            arrowDown.colorFilter = PorterDuffColorFilter(Theme2.getColor(Theme2.key_rpLightText),PorterDuff.Mode.SRC_IN)
        }
        binding.changeTypeTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDown, null)
        // A single rounded background object is shared by the five input rows; the send button
        // gets a separate one with a larger radius.
        var bg = GradientDrawable()
        bg.setColor(Theme2.getColor("key_dayffffff_night1C1C1E"))

        bg.cornerRadius = AndroidUtilities.dpf2(10F)
        binding.rpCountContainer.background = bg
        binding.rpAmountContainer.background = bg
        binding.rpScopeContainer.background = bg
        binding.rpPwdContainer.background = bg
        binding.titleEditView.background = bg
        bg = GradientDrawable()
        bg.cornerRadius = AndroidUtilities.dpf2(32F)
        bg.setColor(Theme2.getColor(Theme2.key_rpSendButton))
        binding.sendButton.background = bg
        binding.rpCountTextView.text = LocaleController.getString(R.string.PwdRpCount1)
        binding.rpCountUnitView.text = LocaleController.getString(R.string.PwdRpCountUnit)
        binding.rpCountEditTextView.hint = LocaleController.getString(R.string.PwdRpCountHint)
        binding.rpAmountEditTextView.hint = "0.00"
        binding.rpScopeTextView.text = LocaleController.getString(R.string.PwdRpScopeText)
        // Shows the first default scope until loadPwdRpConfig applies the selected scope index.
        binding.rpScopeSelectView.text = pwdRpScopes[0]
        binding.rpPwdTextView.text = LocaleController.getString(R.string.PwdRpText)
        binding.customPwdView.text = LocaleController.getString(R.string.PwdRpCustom)
        binding.titleEditView.hint = LocaleController.getString(R.string.PwdRpDefaultTitle)
        binding.sendButton.text = LocaleController.getString(R.string.PwdRpSendText)
        binding.tipView.text = LocaleController.getString(R.string.PwdRpTip)
        // Posted so it runs after layout, when the count row has a position on screen.
        binding.topBg.post{
            adjustPayLayout(binding)
        }
        binding.loadingView.hide()

        // The sheet's pay callback only acts on the "pwdpay" token; the signature and loading
        // arguments are not used here.
        payDialog = WalletSheetDialog(getParentActivity(), this)
        payDialog?.let {
            it.setDelegate(object : PayView.PayListener {
                override fun onPay(token: String, SKey: Signature?, loading: Boolean) {
                    if (token == "pwdpay") {
                        startKeyExchange()
                    }
                }

                override fun onDismiss() {
                    it.dismiss()
                }
            })
        }
    }

    /**
     * Stretches the top gradient down to the count row: a row top 300 px down on a screen with 3
     * px per dp gives a height of 100 + 22 = 122 dp.
     */
    private fun adjustPayLayout(binding: ActivityPwdRpSendBinding) {
        val arr = IntArray(2)
        binding.rpCountContainer.getLocationOnScreen(arr)
        val layoutParams = LayoutHelper.createFrame(
            FrameLayout.LayoutParams.MATCH_PARENT,
            AndroidUtilities.pxToDp(arr[1]) + 22)
        binding.topBg.layoutParams = layoutParams
    }

    /**
     * Opens the top-up screen for the current coin, passed as "coinType".
     */
    private fun openWalletCoinFragment() {
        val args = Bundle()
        args.putString("coinType", coinSymbol)
        val fragment = ChargeActivity()
        fragment.setArguments(args)
        presentFragment(fragment)
    }

    /**
     * Needs connection state 3; otherwise it shows the network error and stops. It creates a fresh
     * key pair, sends the public key in compressed point form, and handles the reply on the UI
     * thread together with the same key pair.
     */
    private fun startKeyExchange() {
        if (getConnectionsManager().getConnectionState() != 3) {
            AndroidUtilities.runOnUIThread { showInternetError() }
            return
        }
        var keyPair: KeyPair? = null
        try {
            keyPair = Utilities.generateKeyPair()
            // A null key pair and a thrown exception both end in the internal error alert, which
            // closes the screen.
            if (keyPair == null) {
                FileLog.e("RPM-> generate pubkey error 01")
                showInternalError()
                return
            }
        } catch (e: Exception) {
            FileLog.e("RPM-> generate pubkey error 02$e")
            e.printStackTrace()
            showInternalError()
            return
        }
        val exchangeKeyData = ExchangeKeyJsonData()
        // The early returns above guarantee keyPair is non-null at this point.
        val pubKey = keyPair!!.public as BCECPublicKey
        exchangeKeyData.setPublicKey(Utilities.encodeBytes(pubKey.q.getEncoded(true)))
        getRedpacketController().exchangePublicKey(exchangeKeyData) { response: Array<Any?>? ->
            AndroidUtilities.runOnUIThread {
                handleKeyExchangeResult(response, keyPair)
            }
        }
    }

    /**
     * An empty reply ends in the internal error alert, and a String reply is shown as the message;
     * either way the alert closes the screen. An ExchangeKeyResult is combined with our private
     * key into the shared secret.
     */
    private fun handleKeyExchangeResult(response: Array<Any?>?, keyPair: KeyPair?) {
        if (response == null || response.isEmpty()) {
            showInternalError()
            return
        }
        if (response[0] !is ExchangeKeyResult) {
            if (response[0] is String) {
                showAlert((response[0] as String), createDismissAndFinishListener())
                return
            }
            showInternalError()
            return
        }
        val keyResult = response[0] as ExchangeKeyResult
        exchangeKey = Utilities.computeSharedSecret(keyPair?.private, keyResult.getPublicKey())
        // At least 16 bytes are required because derivePassword copies 16 bytes from each end of
        // the secret.
        if (exchangeKey != null && exchangeKey!!.size >= 16) {
            derivePassword()
        } else {
            showInternalError()
        }
    }

    /**
     * Turns the pay sheet's password into the value sent with the packet. The password bytes go
     * through Utilities.hashBytes, then SHA-256 over that hash followed by the bytes of "PCPAY".
     * The result is encrypted with two 16-byte slices of the shared secret and encoded.
     */
    private fun derivePassword() {
        val pwd = payDialog?.getPassword()
        val hash = Utilities.hashBytes((pwd?.toByteArray()))
        var pwdBytes = hash
        try {
            val digest = MessageDigest.getInstance("SHA-256")
            // update followed by digest(input) hashes the concatenation of the two byte arrays, in
            // this order.
            digest.update(hash)
            pwdBytes = digest.digest("PCPAY".toByteArray()) //SHA256
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            FileLog.e("RPM-> SHA256 error")
            showInternalError()
        }
        // For a 32-byte secret the two slices do not overlap; for exactly 16 bytes both are the
        // same bytes.
        val vi = ByteArray(16)
        val tag = ByteArray(16)
        System.arraycopy(exchangeKey, 0, vi, 0, 16) //前16字节
        System.arraycopy(exchangeKey, exchangeKey!!.size - 16, tag, 0, 16) //后16字节
        val encryptedPwd = Utilities.encrypt(pwdBytes, vi, tag)
        val password = Utilities.encodeBytes(encryptedPwd)
        submitPassword(password)
    }

    /** Keeps the limit prompt in step with the amount field: an emptied field has nothing to prompt. */
    private inner class RpAmountWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            if (s.isNullOrEmpty()) hidePrompt()
        }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    /** The same for the count field. */
    private inner class RpCountWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // The prompt is hidden only when both the count and the amount fields are empty.
            if (s.isNullOrEmpty() && binding.rpAmountEditTextView.text.isNullOrEmpty()) hidePrompt()
        }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    /** A coin picked in the coin sheet becomes the packet's coin. */
    private class PwdRpCoinListener(val fragment: PwdRpSendFragment) : PwdRpSelectSheet.OnItemSelectListener<CoinInfo> {
        override fun onItemSelected(item: CoinInfo?) {
            fragment.getPwdRpController().setSelectedCoin(item)
            fragment.applyCoinInfo(item)
        }
    }

    /**
     * setText("") runs the amount watchers, which show a formatted zero total and hide the prompt.
     */
    private fun clearAmountInput() {
        binding.rpAmountEditTextView.setText("")
    }

    /**
     * Sends the completed pending packet. Success opens PwdRpSendFragment2 with the returned token
     * as "rpPwd" and its "expireTime"; failure maps the error code to a dialog.
     */
    private fun submitPassword(pwd: String) {
        pendingPacket?.setPassword(pwd)
        pendingPacket?.let {
            getPwdRpController().sendPacket(it, { result ->
                if (result != null) {
                    val bundle = Bundle()
                    bundle.putString("rpPwd", result.tokenstring)
                    bundle.putLong("expireTime", result.expireTime)
                    presentFragment(PwdRpSendFragment2(bundle), true)
                    payDialog?.dismiss()
                }
            }) { code, errorText ->
                when (code) {
                    // Codes 190007, 190001 and 190002 show an alert whose dismissal closes only
                    // the pay sheet, so the user stays on the form.
                    190007 -> showAlert(errorText, createPayDismissListener())
                    // Offers the same top-up or cancel choice as the balance check in
                    // sendRedPacket.
                    190003 -> {
                        val message = LocaleController.getString(
                            "PwdRpBalanceNotEnough",
                            R.string.PwdRpBalanceNotEnough
                        )
                        val positiveText = LocaleController.getString("Recharge", R.string.Recharge)
                        val negativeText = LocaleController.getString("Cancel", R.string.Cancel)
                        showConfirmDialog(
                            message,
                            positiveText,
                            DialogInterface.OnClickListener { dialog, which -> openWalletCoinFragment() },
                            negativeText,
                            DialogInterface.OnClickListener { dialog, which -> payDialog?.dismiss() })
                    }
                    // This alert closes the pay sheet and leaves the screen when dismissed.
                    100004 -> {
                        val message = LocaleController.getString(
                            "AccountBeLocked",
                            R.string.AccountBeLocked
                        )
                        val positiveText = LocaleController.getString("OK", R.string.OK)
                        showAlertWithButton(message, positiveText, createDismissAndFinishListener())
                    }
                    // Shows the server's message. The positive button, labelled with the
                    // forgot-password text, closes the pay sheet and opens
                    // EmailVerificationFragment. The negative Retry button only stops the sheet's
                    // loading and closes this dialog, so the password can be entered again.
                    100006 -> {
                        val title = LocaleController.getString(
                            "ForgotPassword",
                            R.string.ForgotPassword
                        )
                        val positiveText = LocaleController.getString("Retry", R.string.Retry)

                        showConfirmDialog(
                            errorText,
                            title,
                            DialogInterface.OnClickListener { dialog, which ->
                                payDialog?.dismiss()
                                presentFragment(
                                    EmailVerificationFragment()
                                )
                            },
                            positiveText,
                            DialogInterface.OnClickListener { dialog, which ->
                                payDialog?.hideLoading()
                                dialog.dismiss()
                            })
                    }
                    190001 -> {
                        val message = LocaleController.getString(
                            "OverAmountUpperLimit",
                            R.string.OverAmountUpperLimit
                        )
                        val positiveText = LocaleController.getString("OK", R.string.OK)
                        showAlertWithButton(message, positiveText, createPayDismissListener())
                    }
                    190002 -> {
                        val message =
                            LocaleController.getString("OverDayUpperLimit", R.string.OverDayUpperLimit)
                        val positiveText = LocaleController.getString("OK", R.string.OK)
                        showAlertWithButton(message, positiveText, createPayDismissListener())
                    }
                    else -> {
                        val positiveText = LocaleController.getString("OK", R.string.OK)
                        showAlertWithButton(errorText, positiveText, createDismissAndFinishListener())
                    }
                }
            }
        }

    }
}
