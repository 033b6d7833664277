/*
 * Collects account-binding details one step at a time in a single reused input field, then submits
 * them to the wallet service. The "type" argument picks the ali flow (steps 0–3, accountType -1)
 * or the bank flow (steps 4–8, accountType -2). currentStep indexes both the descriptions array
 * and the inputValues map, which keeps each step's text across forward and back moves. A
 * TextWatcher groups the bankStartStep digits in fours, and the bankNameStep text is set from the
 * bankSelected notification. On the last step submitBinding exchanges a fresh EC public key,
 * encrypts the password with the returned key and sends a JSON BindAccount; the result comes back
 * through NotificationCenter events handled in didReceivedNotification.
 */
package org.welnovel.ui.walletactivities

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Selection
import android.text.Spanned
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import java.security.KeyPair
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.BankListData
import org.welnovel.messenger.BindAccount
import org.welnovel.messenger.BindCount
import org.welnovel.messenger.ExchgPubKey
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.Utilities
import org.welnovel.messenger.wallet.WalletRequestFactory
import org.welnovel.messenger.wallet.getRechargeErrorMessage
import org.welnovel.networkHealth.ui.NetworkErrorToast
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.EmptyClickListener
import org.welnovel.ui.components.EditTextBoldCursor
import org.spongycastle.jcajce.provider.asymmetric.ec.BCECPublicKey

class BindAccountFragment(args: Bundle) : BaseFragment(args), NotificationCenter.NotificationCenterDelegate {

    /**
     * Current position in the step chain; used both as the descriptions index and as the
     * inputValues key.
     */
    private var currentStep: Int = 0
    private var defaultInputType: Int = 0
    private var bankListReady = false

    private lateinit var descriptionView: TextView
    private lateinit var numberTitleView: TextView
    private lateinit var numberView: EditTextBoldCursor
    private lateinit var nextView: TextView
    private lateinit var loadingView: ProgressBar

    private var selectedBank: BankListData? = null

    /**
     * Replaced in createView by the "type" argument; -1 runs the ali steps and -2 the bank steps.
     */
    private var accountType = -1
    /**
     * The chain yields ali steps 0, 1, 2, 3 and bank steps 4, 5, 6, 7, 8, so the two flows share
     * one numbering and one descriptions array.
     */
    private var aliStartStep = 1 - 1
    private var aliNameStep = aliStartStep + 1
    private var aliNumberStep = aliNameStep + 1
    private var aliPasswordStep = aliNumberStep + 1
    private var bankStartStep = aliPasswordStep + 1
    private var bankNameStep = bankStartStep + 1
    private var bankNumberStep = bankNameStep + 1
    private var bankCardStep = bankNumberStep + 1
    private var totalSteps = bankCardStep + 1
    /**
     * Equals totalSteps, 8, which is the last valid index of descriptions; moving forward from
     * here submits instead of advancing.
     */
    private var bankPasswordStep = totalSteps
    private var aliHint = LocaleController.getString("AliBindHint", R.string.AliBindHint)
    private var bankHint = LocaleController.getString("BankBindHint", R.string.BankBindHint)

    /**
     * Text of each step with spaces removed, saved on every forward and back move so a revisited
     * step is refilled by updateStepView; submitBinding reads the final values from here.
     */
    private var inputValues: MutableMap<Int, String> = mutableMapOf()

    /**
     * Set to false whenever BankSelectActivity is opened from the next button; while true, the
     * bankNameStep name check in onTextChanged is bypassed.
     */
    private var skipValidation = true //默认开启跳过银行选择页的验证

    /**
     * Nine title/hint pairs indexed directly by currentStep: indices 0–3 serve the ali steps and
     * 4–8 the bank steps.
     */
    val descriptions: Array<DescriptionInfo> = arrayOf(
            DescriptionInfo(
                    LocaleController.getString("AliAccount", R.string.AliAccount)
                    , LocaleController.getString("AliBind1", R.string.AliBind1))
            ,
            DescriptionInfo(
                    LocaleController.getString("AliBindName", R.string.AliBindName)
                    , LocaleController.getString("AliBindName1", R.string.AliBindName1))
            ,
            DescriptionInfo(
                    LocaleController.getString("BindNumber", R.string.BindNumber)
                    , LocaleController.getString("BindNumber1", R.string.BindNumber1))
            ,
            DescriptionInfo(
                    LocaleController.getString("PayPassword", R.string.PayPassword)
                    , LocaleController.getString("PayPassword1", R.string.PayPassword1))
            ,
            DescriptionInfo(
                    LocaleController.getString("CardNumber", R.string.CardNumber)
                    , LocaleController.getString("CardNumber1", R.string.CardNumber1))
            ,
            DescriptionInfo(
                    LocaleController.getString("Bank1", R.string.Bank1)
                    , LocaleController.getString("Bank2", R.string.Bank2))
            ,
            DescriptionInfo(
                    LocaleController.getString("AliBindName", R.string.AliBindName)
                    , LocaleController.getString("AliBindName1", R.string.AliBindName1))
            ,
            DescriptionInfo(
                    LocaleController.getString("BindNumber", R.string.BindNumber)
                    , LocaleController.getString("BindNumber1", R.string.BindNumber1))
            ,
            DescriptionInfo(
                    LocaleController.getString("PayPassword", R.string.PayPassword)
                    , LocaleController.getString("PayPassword1", R.string.PayPassword1))
    )

    data class DescriptionInfo(val title: String, val des: String)

    /**
     * Each observer added here has a matching removeObserver in onFragmentDestroy, so the fragment
     * stops getting wallet events once destroyed.
     */
    override fun onFragmentCreate(): Boolean {
        notificationCenter.addObserver(this, NotificationCenter.walletAccountUpdated)
        notificationCenter.addObserver(this, NotificationCenter.walletAccountListUpdated)
        notificationCenter.addObserver(this, NotificationCenter.walletRequestFailed)
        notificationCenter.addObserver(this, NotificationCenter.bankSelected)
        notificationCenter.addObserver(this, NotificationCenter.bindAccountSuccess)
        notificationCenter.addObserver(this, NotificationCenter.bindAccountFailed)
        return true
    }

    override fun onFragmentDestroy() {
        notificationCenter.removeObserver(this, NotificationCenter.walletAccountUpdated)
        notificationCenter.removeObserver(this, NotificationCenter.walletAccountListUpdated)
        notificationCenter.removeObserver(this, NotificationCenter.walletRequestFailed)
        notificationCenter.removeObserver(this, NotificationCenter.bankSelected)
        notificationCenter.removeObserver(this, NotificationCenter.bindAccountSuccess)
        notificationCenter.removeObserver(this, NotificationCenter.bindAccountFailed)
    }

    override fun createView(context: Context?): View {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        // Any value other than -1 or -2 matches neither branch of the when below, leaving
        // currentStep at 0 without a first updateStepView.
        accountType = arguments.getInt("type")

        actionBar.setAllowOverlayTitle(true)
        actionBar.setActionBarMenuOnItemClickListener(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                // Id -1 is handled as the back press: it steps back one input rather than leaving,
                // until the flow's first step is reached.
                if (id == -1) {
                    // Back is ignored while a request is in flight, so the fragment cannot close
                    // or change steps under a pending bind.
                    if (loadingView.visibility == View.VISIBLE)
                        return
                    // Leaves the screen when already on the flow's first step, or when nothing has
                    // been saved yet because the user never moved forward.
                    if (currentStep <= aliStartStep && accountType == -1 ||
                            currentStep <= bankStartStep && accountType == -2 ||
                            inputValues.isEmpty()) {
                        finishFragment()
                        return
                    }
                    if (accountType == -1) {
                        if (currentStep <= aliPasswordStep) {
                            // Saves the current text before stepping back, so moving forward again
                            // restores it through updateStepView.
                            inputValues[currentStep] = removeSpaces(numberView.text.toString())
                            currentStep--
                            updateStepView()
                        }
                        if (currentStep == aliStartStep) {
                            actionBar.setBackTitle(LocaleController.getString("Back", R.string.Back))
                        }
                    } else if (accountType == -2) {
                        if (bankStartStep <= currentStep && currentStep <= bankPasswordStep) {
                            inputValues[currentStep] = removeSpaces(numberView.text.toString())
                            currentStep--
                            numberView.isFocusableInTouchMode = currentStep != bankNameStep
                            if (currentStep == bankNameStep) {
                                numberView.clearFocus()
                                AndroidUtilities.hideKeyboard(numberView)
                            }
                            updateStepView()
                        }

                        if (currentStep == bankStartStep) {
                            actionBar.setBackTitle(LocaleController.getString("Back", R.string.Back))
                        }
                    } else {
                        finishFragment()
                        removeSelfFromStack()
                        return
                    }
                    // The step returned to was saved when the user left it going forward, so its
                    // stored value is written back and the cursor put at its end.
                    val value = inputValues[currentStep]
                    numberView.setText(value)
                    numberView.setSelection(value!!.length)
                }
            }
        })

        // The layout must be inflated before bindViews, which looks its views up in fragmentView.
        fragmentView = View.inflate(context, R.layout.activity_bind_bag, null)

        // bindViews assigns the lateinit views, so it has to run before the first updateStepView
        // below.
        bindViews()

        when (accountType) {
            -1 -> {
                actionBar.setTitle(LocaleController.getString("Ali", R.string.Ali))
                currentStep = aliStartStep
                updateStepView()
            }
            -2 -> {
                actionBar.setTitle(LocaleController.getString("Bank", R.string.Bank))
                currentStep = bankStartStep
                updateStepView()
            }
        }
        // Read after the first step has already set its own input type, so it holds that step's
        // type.
        defaultInputType = numberView.inputType
        return fragmentView
    }

    private fun bindViews() {
        descriptionView = fragmentView.findViewById(R.id.descriptionView)
        numberTitleView = fragmentView.findViewById(R.id.numberTitleView)
        numberView = fragmentView.findViewById(R.id.numberView)
        nextView = fragmentView.findViewById(R.id.nextView)
        loadingView = fragmentView.findViewById(R.id.loadingView)

        descriptionView.setTypeface(AndroidUtilities.getTypeface("fonts/PingFangMedium.ttf"))
        numberTitleView.setTypeface(AndroidUtilities.getTypeface("fonts/PingFangMedium.ttf"))
        numberView.setTypeface(AndroidUtilities.getTypeface("fonts/PingFangMedium.ttf"))
        numberView.setHintTextColor(AndroidUtilities.getColor(R.color.key_actionBarDefaultSubtitle))
        numberView.setCursorColor(AndroidUtilities.getColor(R.color.BaseColorGreenTheme))

        nextView.setBackgroundResource(R.drawable.wallet_page_recharge_btn_bg)
        nextView.setTypeface(AndroidUtilities.getTypeface("fonts/PingFangBold.ttf"))

        // Formats the bankStartStep digits into groups of four. beforeTextChanged counts the old
        // spaces, onTextChanged copies the new text into buffer and decides whether to reformat,
        // and afterTextChanged rewrites the field and fixes the cursor.
        numberView.addTextChangedListener(object : TextWatcher {
            var beforeLength: Int = 0
            var afterLength: Int = 0
            var formatting: Boolean = false
            var selection: Int = 0
            private var chars: CharArray? = null
            private val buffer :StringBuffer = StringBuffer()
            var spaceCount: Int = 0
            override fun afterTextChanged(s: Editable?) {
                // formatting is still true during the setText below; the nested onTextChanged sees
                // it, clears it and returns, and the nested afterTextChanged then does nothing,
                // which stops the rewrite from recursing.
                if (currentStep == bankStartStep && formatting) {
                    selection = numberView.selectionEnd
                    var i = 0
                    // All spaces are removed first so the groups are always rebuilt from the bare
                    // digits, wherever the user typed or deleted.
                    while (i < buffer.length) {
                        if (buffer[i] == ' ') {
                            buffer.deleteCharAt(i)
                        } else {
                            i++
                        }
                    }
                    var j = 0
                    var index = 0
                    // Inserting at 4, 9, 14, 19 and 24 gives blocks of four; e.g. "12345" becomes
                    // "1234 5", and "123456789" becomes "1234 5678 9".
                    while (index < buffer.length) {
                        if (index == 4 || index == 9 || index == 14 || index == 19 || index == 24) {
                            buffer.insert(index, ' ')
                            j++
                        }
                        index++
                    }
                    // Worked case: typing the fifth digit into "1234" leaves the cursor at 5 with
                    // spaceCount 0; one space is inserted (j = 1), so the cursor moves to 6, after
                    // the new "5".
                    if (j > spaceCount) {
                        selection += j - spaceCount //为什么呢，因为是所有空格都删除而后重新添加，所以要做一个矫正纠正
                    }
                    chars = CharArray(buffer.length)
                    buffer.getChars(0, buffer.length, chars, 0)
                    val str = buffer.toString()
                    // Clamps the corrected cursor to the new text so Selection.setSelection gets a
                    // valid offset.
                    if (selection > str.length) {
                        selection = str.length
                    } else if (selection < 0) {
                        selection = 0
                    }
                    numberView.setText(str)
                    val text = numberView.text
                    Selection.setSelection(text, selection)
                    formatting = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Runs before each edit: spaceCount holds the old text's spaces for the cursor
                // correction, and buffer is emptied for onTextChanged to refill.
                if (currentStep == bankStartStep) {
                    beforeLength = s!!.length
                    if (buffer.isNotEmpty()) {//源字符串长度 如果不为0
                        buffer.delete(0, buffer.length)
                    }
                    spaceCount = 0
                    val length = s!!.length
                    for (i in 0 until length) {
                        if (s[i] == ' ') {
                            spaceCount++
                        }
                    }
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val text = numberView.text
                // The button only looks disabled when empty; its click handler separately ignores
                // empty input except on bankNameStep.
                if (text == null || text.isEmpty()) {
                    nextView.setBackgroundResource(R.drawable.shape_gray_button)
                } else {
                    nextView.setBackgroundResource(R.drawable.wallet_page_recharge_btn_bg)
                }
                // Reformatting is skipped when the length did not change, when the text has three
                // or fewer characters, or when this call comes from the formatter's own setText.
                if (currentStep == bankStartStep) {
                    afterLength = s!!.length
                    buffer.append(s!!.toString())
                    if (afterLength == beforeLength || afterLength <= 3 || formatting) {
                        formatting = false
                        return
                    } else {
                        formatting = true
                    }

                }
                // On an empty bankNameStep the button shows the bank-selection label and stays
                // active, because its click then opens BankSelectActivity instead of advancing.
                if (currentStep == bankNameStep && s != null && s.isEmpty()) {
                    nextView.text = LocaleController.getString("Bank2",R.string.Bank2)
                    nextView.setBackgroundResource(R.drawable.wallet_page_recharge_btn_bg)
                } else {
                    nextView.text = LocaleController.getString("Next",R.string.Next)
                }
                // Once the selector has been opened, any non-empty text that is not the selected
                // bank's name (case ignored) is rejected: a centered toast is shown, the field
                // cleared and selectedBank dropped.
                if (currentStep == bankNameStep && !numberView.text.toString().equals(selectedBank?.name, ignoreCase = true) && !skipValidation && numberView.text.toString().isNotEmpty()) {
                    val toast = Toast.makeText(parentActivity, LocaleController.getString("Bank2", R.string.Bank2), Toast.LENGTH_SHORT)
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                    numberView.setText("")
                    selectedBank = null
                }
            }
        })

        // Filters every edit of the shared field according to the current step.
        val inputFilter = object : InputFilter {
            override fun filter(src: CharSequence?, start: Int, end: Int, dst: Spanned?, dstart: Int, dend: Int): CharSequence {
                // On the password steps an edit whose replaced range ends at 6 or later is
                // rejected, e.g. typing after "123456" has dstart = dend = 6 and yields "", which
                // stops input from being appended past six characters.
                return if ((currentStep == aliPasswordStep || currentStep == bankPasswordStep) && dend >= 6) {
                    ""
                } else {
                    // On aliStartStep a source equal to a single space is dropped; all other input
                    // passes through unchanged.
                    if (currentStep == aliStartStep && src == " ") "" else src ?: ""
                }

            }
        }

        // Assigning filters replaces any filters already set on the field, leaving this one as the
        // only filter.
        numberView.filters = arrayOf(inputFilter)
        nextView.setOnClickListener {
            // Whitespace-only input counts as empty, so it never advances a step.
            val length = numberView.text.toString().trim().length
            if (length == 0) {
                if (currentStep == bankNameStep) {
                    skipValidation = false
                    presentFragment(BankSelectActivity())
                }
                return@setOnClickListener
            }
            // Ali flow: steps 0–2 save and advance, and step 3 (aliPasswordStep) saves and
            // submits.
            if (accountType == -1) {
                if (currentStep != aliStartStep) {
                    actionBar.setBackTitle(LocaleController.getString("Pre", R.string.Pre))
                }
                if (currentStep < aliPasswordStep) {
                    inputValues[currentStep] = removeSpaces(numberView.text.toString())
                    currentStep++
                    numberView.setText("")
                    updateStepView()
                } else if (currentStep == aliPasswordStep) {
                    inputValues[currentStep] = removeSpaces(numberView.text.toString())
                    submitBinding()
                }
            } else if (accountType == -2) {
                if (currentStep != bankStartStep) {
                    actionBar.setBackTitle(LocaleController.getString("Pre", R.string.Pre))
                } else {
                    actionBar.setBackTitle(LocaleController.getString("Back", R.string.Back))
                }
                // Bank flow: steps 4–7 save and advance, and step 8 (bankPasswordStep) saves and
                // submits.
                if (bankStartStep <= currentStep && currentStep <= bankPasswordStep - 1) {
                    inputValues[currentStep] = removeSpaces(numberView.text.toString())
                    currentStep++
                    numberView.isFocusableInTouchMode = currentStep != bankNameStep
                    // Cleared before updateStepView so a step not yet visited starts empty;
                    // updateStepView then refills a value saved earlier.
                    numberView.setText("")
                    updateStepView()
                    // Reaching bankNameStep without a saved name opens the bank selector straight
                    // away instead of waiting for a tap.
                    if (currentStep == bankNameStep && numberView.text.toString().isEmpty()) {
                        skipValidation = false
                        presentFragment(BankSelectActivity())
                    }
                } else if (currentStep == bankPasswordStep) {
                    inputValues[currentStep] = removeSpaces(numberView.text.toString())
                    submitBinding()
                }
            }
        }
    }

    /**
     * Sets up the shared field for currentStep: back title, description, click action, title,
     * hint, input type and any saved text.
     */
    private fun updateStepView() {
        if (currentStep != aliStartStep && currentStep != bankStartStep) {
            actionBar.setBackTitle(LocaleController.getString("Pre", R.string.Pre))
        }
        // Indexing by currentStep depends on the step numbers matching the descriptions layout
        // (0–8).
        val info = descriptions[currentStep]
        when (accountType) {
            -1 -> descriptionView.text = aliHint
            -2 -> descriptionView.text = bankHint
        }
        // Only bankNameStep opens the bank selector on tap; every other step gets
        // EmptyClickListener so the handler from that step does not carry over.
        if (currentStep == bankNameStep) {
            numberView.setOnClickListener { presentFragment(BankSelectActivity()) }
        } else {
            numberView.setOnClickListener(EmptyClickListener())
        }
        numberTitleView.text = info.title
        numberView.hint = info.des
        val value = inputValues[currentStep]
        // Password steps get a numeric password keyboard, steps 2, 4 and 7 a plain numeric one,
        // and the rest plain text.
        if (currentStep == aliPasswordStep || currentStep == bankPasswordStep) {
            numberView.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        } else if (currentStep == aliNumberStep || currentStep == bankCardStep || currentStep == bankStartStep) {
            numberView.inputType = InputType.TYPE_CLASS_NUMBER
        } else
            numberView.inputType = InputType.TYPE_CLASS_TEXT
        if (value != null) {
            numberView.setText(value)
        }
        // Puts the cursor at the end of the restored text, or at 0 when nothing was saved.
        numberView.setSelection(value?.length?:0)
    }

    /**
     * Two network calls run in sequence: the public-key exchange, then the bind request, which is
     * sent only from the exchange callback on the UI thread.
     */
    private fun submitBinding() {
        // A negative server time is treated as having no connection: a network error toast is
        // shown and nothing is sent.
        if (userConfig.getServerTime() < 0) {
            NetworkErrorToast.show("InternetError", R.string.InternetError, parentActivity, 1)
            return
        }
        // The bank flow needs a bank picked in BankSelectActivity, since its bankCode goes into
        // the request; without one a toast is shown and nothing is sent.
        if (selectedBank == null && accountType == -2) {
            Toast.makeText(parentActivity, "请选择合法银行", Toast.LENGTH_LONG).show()
            return
        }
        AndroidUtilities.hideKeyboard(numberView)
        var bizContent = ""
        var aesPwdKey = ""
        var password = ""
        var publickeyid = 0
        var publickey = ""
        var keys: KeyPair? = null
        try {
            // A fresh key pair is made for each submission; a null result or an exception is only
            // logged and the submission stops.
            keys = Utilities.generateKeyPair()
            if (keys == null) {
                FileLog.d("Wallet-> generate pubkey error 01")
                return
            }
        } catch (e: Exception) {
            FileLog.d("Wallet-> generate pubkey error 02$e")
            e.printStackTrace()
            return
        }

        // The local public key is sent as the hex of its compressed EC point encoding.
        publickey = Utilities.bytesToHex((keys?.public as BCECPublicKey).q.getEncoded(true))
        // Disabling the button and showing the spinner also blocks back navigation (see the back
        // handler) until a result or failure turns them back.
        nextView.isEnabled = false
        loadingView.visibility = View.VISIBLE
        walletRequestManager.sendPublicKey(publickey) { os ->
            AndroidUtilities.runOnUIThread {
                // A first result that is not an ExchgPubKey ends the attempt silently, only
                // restoring the button and spinner.
                val q7 = os[0] as? ExchgPubKey ?: run {
                    nextView.isEnabled = true
                    loadingView.visibility = View.GONE
                    return@runOnUIThread
                }
                if (q7.errno == "ERR_OK") {
                    // The server's key id and public key replace the local values and are used for
                    // password encryption and the request body.
                    publickeyid = q7.data.pubkeyid
                    publickey = q7.data.publickey
                    val data = WalletRequestFactory.createRequest(974328517L)

                    if (accountType == -1) {//支付宝账号绑定
                        val account = inputValues[aliStartStep]
                        val aliName = inputValues[aliNameStep]
                        val aliNumber = inputValues[aliNumberStep]
                        password = inputValues[aliPasswordStep].toString()
                        // The password is encrypted with the server's public key and the local key
                        // pair; an empty result means encryption failed and the bind is not sent.
                        aesPwdKey = Utilities.getAesPwdKey(password, publickey, keys)
                        if (aesPwdKey == "") {
                            nextView.isEnabled = true
                            loadingView.visibility = View.GONE
                            Toast.makeText(parentActivity,"aesCbcEncryptFailed",Toast.LENGTH_SHORT).show()
                            return@runOnUIThread
                        }

                        val gson = Gson()
                        // The timestamp is the server time in seconds times 1000, e.g. 100 becomes
                        // 100000; type 1 marks the ali flow, and the name, account and number come
                        // from steps 1, 0 and 2.
                        val bindAccount = BindAccount(userConfig.getUserId(), userConfig.getServerTime().toLong() * 1000, aesPwdKey, 1, aliName!!, account!!, aliNumber!!, "", "",publickeyid)
                        bizContent = gson.toJson(bindAccount)
                    } else if (accountType == -2) {//银行账号绑定
                        val cardUserName = inputValues[bankCardStep]
                        val bankName = inputValues[bankNameStep]
                        val openingBank = inputValues[bankStartStep]
                        val cardNumber = inputValues[bankNumberStep]
                        password = inputValues[bankPasswordStep].toString()
                        aesPwdKey = Utilities.getAesPwdKey(password, publickey, keys)
                        if (aesPwdKey == "") {
                            nextView.isEnabled = true
                            loadingView.visibility = View.GONE
                            Toast.makeText(parentActivity,"aesCbcEncryptFailed",Toast.LENGTH_SHORT).show()
                            return@runOnUIThread
                        }

                        val gson = Gson()
                        // Type 2 marks the bank flow; the constructor gets step 6, step 4 (digits
                        // with spaces removed), step 7, the selected bank's code and the step 5
                        // name, in that order.
                        val bindAccount = BindAccount(userConfig.getUserId(), userConfig.getServerTime().toLong() * 1000
                                , aesPwdKey, 2, cardNumber!!, openingBank!!, cardUserName!!, selectedBank!!.bankCode, bankName!!,publickeyid)
                        bizContent = gson.toJson(bindAccount)
                    }
                    nextView.isEnabled = false
                    loadingView.visibility = View.VISIBLE

                    // The outcome is not returned here; it arrives as bindAccountSuccess,
                    // bindAccountFailed or walletRequestFailed in didReceivedNotification.
                    walletRequestManager.sendBindAccount(data,bizContent)
                } else {
                    nextView.isEnabled = true
                    loadingView.visibility = View.GONE
                    // A non-OK errno from the key exchange restores the controls and shows the
                    // generic message getRechargeErrorMessage gives for null.
                    Toast.makeText(parentActivity, getRechargeErrorMessage(null), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }


    fun onEmptyClick(view: View) {
    }

    private fun noopClick(view: View) {

    }

    private fun resetCursor(cursor: EditTextBoldCursor) {
    }

    /**
     * Null and empty both give ""; otherwise every space is removed, e.g. "1234 5678 9" becomes
     * "123456789".
     */
    private fun removeSpaces(str: String?): String {
        return if (str == null || "" == str) {
            ""
        } else {
            str.replace(" ", "")
        }
    }

    /**
     * Every handled event needs an Int result code in args[1]; the events are handled only when
     * that code is 0.
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        // A missing or non-Int args[1] returns at once, so no branch below runs for that event.
        val resultCode = args[1] as? Int ?: return
        if (resultCode == 0) {
            // Success restores the controls, shows a toast, asks the wallet manager to query the
            // key id again and closes the fragment.
            if (id == NotificationCenter.bindAccountSuccess) {
                nextView.isEnabled = true
                loadingView.visibility = View.GONE
                Toast.makeText(parentActivity, LocaleController.getString("LinkedSuccess", R.string.LinkedSuccess), Toast.LENGTH_LONG).show()
                walletRequestManager.queryKeyId()
                finishFragment()
            } else if (id == NotificationCenter.bindAccountFailed) {
                nextView.isEnabled = true
                loadingView.visibility = View.GONE
                // The failure payload in args[0] is cast to BindCount without a check.
                val s1 = args[0] as BindCount
                // Code 17 with freezeTime 0 is a wrong password with tries left: the dialog shows
                // errortimes and offers retrying later or going to EmailVerificationFragment.
                if (s1.code == 17) {
                    if (s1.data.freezeTime == 0) {
                        val s = LocaleController.getString("WrongPwd", R.string.WrongPwd)
                        showAlertDialog(
                                String.format(s, s1.data.errortimes),
                                LocaleController.getString("RetryLater", R.string.RetryLater),
                                DialogInterface.OnClickListener { _, _ -> visibleDialog.dismiss() }

                                , LocaleController.getString("ForgotPassword", R.string.ForgotPassword),
                                DialogInterface.OnClickListener { dialog, which ->
                                    presentFragment(EmailVerificationFragment(), true)
                                })
                    }
                } else if (s1.code == 27) {
                    // Code 27 shows both errortimes and freezeTime in the hint, with the same
                    // retry and forgot-password choices.
                    val s = LocaleController.getString("CantEnterPasswordHint", R.string.CantEnterPasswordHint)
                    showAlertDialog(
                            String.format(s, s1.data.errortimes, s1.data.freezeTime),
                            LocaleController.getString("RetryLater", R.string.RetryLater),
                            DialogInterface.OnClickListener { _, _ -> visibleDialog.dismiss() }, LocaleController.getString("ForgotPassword", R.string.ForgotPassword),
                            DialogInterface.OnClickListener { dialog, which ->
                                presentFragment(EmailVerificationFragment(), true)
                            })
                } else {
                    // Any other code falls back to the message getRechargeErrorMessage maps for
                    // it.
                    showErrorAlert(getRechargeErrorMessage(s1.code))
                }
            } else if (id == NotificationCenter.walletRequestFailed) {
                nextView.isEnabled = true
                loadingView.visibility = View.GONE
                // The error code is read from args[2]; when it is missing or not an Int, the
                // controls are restored but no toast is shown.
                val args2 = args[2] as? Int
                if(args2 != null) {
                    Toast.makeText(parentActivity, getRechargeErrorMessage(args2), Toast.LENGTH_LONG).show()
                }
            } else if (id == NotificationCenter.bankSelected) {
                // The selected bank's name becomes the field text, which matches selectedBank's
                // name, so the check in onTextChanged keeps the selection.
                selectedBank = args[0] as BankListData
                numberView.setText(selectedBank?.name)
                numberView.setSelection(selectedBank?.name?.length?:0)
                bankListReady = true
            }
        }
    }
}
