/*
 * Drives a screen that either binds a phone number or email to the account, or recovers a password
 * by phone or email, depending on the `type` code. onCreateView inflates the layout, finds and
 * styles the views, sets what is visible for the mode and detects a country in the background;
 * onResume loads the bind info if none was handed in. Sending a code goes through
 * requestVerifyCode, whose result is a captcha (shown as a slider fragment), a sent code (stored
 * and counted down by a timer) or an error. Next then submits a bind or checks the code and moves
 * on to password setup. pendingCode, activeCode and lastInputText are shared by the watchers, the
 * timer and the submit paths, and they decide whether Next and the send-code button are enabled.
 */
package org.welnovel.ui

import android.content.Context
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.Keep
import org.welnovel.messenger.R
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlin.text.Regex
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.EmojiUtils
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.UserConfig
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.Utilities
import org.welnovel.tgnet.PTRPC2
import org.welnovel.tgnet.TLObject
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.Contact.CountryInfo as Country
import org.welnovel.ui.components.HintEditText
import org.welnovel.ui.components.BulletinFactory
import org.welnovel.ui.components.AlertUtils
import org.welnovel.ui.components.dialog.LoadingDialog
import org.welnovel.ui.verification.SliderVerifyFragment

/**
 * `type` picks one of the eight modes in the companion and is fixed for the life of the screen.
 * `accountNumber` goes to BaseFragment and to any screen this one opens when switching between
 * phone and email.
 */
open class AccountInfoActivity @JvmOverloads constructor(
    private val type: Int,
    private var accountNumber: Int = UserConfig.selectedAccount
) : BaseFragment(accountNumber) {

    /**
     * Even values (0, 2, 4, 6) use phone input with a country code, and odd values use email
     * input. The plain bind and find types can show a button that switches to the other medium.
     * The _ONLY types never show it.
     */
    companion object {
        const val TYPE_BIND_PHONE = 0
        const val TYPE_BIND_EMAIL = 1
        const val TYPE_FIND_PASSWORD_BY_PHONE = 2
        const val TYPE_FIND_PASSWORD_BY_EMAIL = 3
        const val TYPE_BIND_PHONE_ONLY = 4
        const val TYPE_BIND_EMAIL_ONLY = 5
        const val TYPE_FIND_PASSWORD_BY_PHONE_ONLY = 6
        const val TYPE_FIND_PASSWORD_BY_EMAIL_ONLY = 7
    }

    /**
     * Holds the phone number without its country code in phone modes, or the whole email address
     * in email modes.
     */
    private var accountInput: HintEditText? = null

    private var verifyCodeInput: EditText? = null

    private var verifyTimer: TextView? = null

    private var bindEmailPrompt: TextView? = null

    private var changeWayButton: TextView? = null

    private var nextButton: TextView? = null

    private var bindByPhoneButton: TextView? = null

    private var phoneLayout: View? = null
    private var bindPhoneLayout: View? = null
    private var emailLayout: View? = null

    private var successImage: ImageView? = null

    private var successPrompt: TextView? = null

    private var doneButton: TextView? = null

    private var doneLayout: View? = null

    /**
     * The account text as it stood when the last code was sent. In phone mode it is the country
     * code, a space, then the number. updateSendCodeButton compares the current text against it to
     * decide whether the running code still belongs to what is typed.
     */
    private var lastInputText: String = ""

    /**
     * Ticks once a second while a sent code counts down. It is cancelled before a new one starts
     * and when the fragment is destroyed.
     */
    private var countdownTimer: Timer? = null

    /**
     * activeCode is the last code sent and keeps counting down even while the user edits.
     * pendingCode is the code that Next and the submit calls use. It is set to null as soon as the
     * typed account differs from lastInputText, and taken back from activeCode when the text
     * matches again.
     */
    private var activeCode: PTRPC2.PT_SentCode? = null
    private var pendingCode: PTRPC2.PT_SentCode? = null

    /**
     * Filled by onResume when still null, or supplied through setBindInfo or by the screen that
     * switched here. Its email field and hasLoginPassword decide which buttons appear and where a
     * bind ends.
     */
    private var bindInfo: PTRPC2.PT_account_BindInfo? = null

    /**
     * Created in setupViews. It is shown and dismissed directly by the request methods, and
     * through showDialog/dismissCurrentDialog in onResume.
     */
    private var progressDialog: LoadingDialog? = null

    /**
     * Read by onBindSuccess. When true, a bind on a client that is not activated reloads the bind
     * info, which can lead to password setup. When false, it shows the done layout directly.
     */
    private var showSuccess = true
    /**
     * Set only around formatPhoneNumberInput. While it is true, PhoneFilter lets the inserted
     * spaces through and the account watcher returns at once instead of formatting again.
     */
    private var suppressTextWatcher = false

    private var divider: View? = null
    private var addButton: TextView? = null
    private var countryView: TextView? = null
    private var countryCodeInput: EditText? = null


    /**
     * The verification code as typed. It is sent unchanged to both checkVerifyCode and
     * bindPhoneOrEmail.
     */
    private val inputText: String
        get() = verifyCodeInput?.text.toString()

    /**
     * Keeps a chunk of input only if every character in it is a digit, and drops the whole chunk
     * otherwise. Typing "5" passes, but pasting "138 0013" yields nothing at all because of the
     * spaces.
     */
    @Keep
    inner class PhoneFilter : InputFilter {
        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence {
            // Lets every insertion through while the field is being reformatted, so the spaces
            // added to match the hint pattern are not dropped.
            if (suppressTextWatcher) return source ?: ""
            return if (source != null && source.matches(Regex("^[0-9]*$"))) {
                source
            } else {
                ""
            }
        }
    }

    @Keep
    inner class EmailFilter : InputFilter {
        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence {
            return if (source != null && source.matches(Regex("^[A-Za-z0-9@._]*$"))) {
                source
            } else {
                ""
            }
        }
    }

    /**
     * Reads the SIM country on the global queue. If it is null or empty, it falls back to the
     * country of the current locale. It then applies the matching country on the UI thread, which
     * fills in the country code and its display.
     */
    private fun detectCountryAsync() {
        Utilities.globalQueue.postRunnable {
            val tm = parentActivity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            var sname = tm.simCountryIso
            if (sname.isNullOrEmpty()) {
                val locale: Locale = parentActivity.resources.configuration.locale
                sname = locale.country
            }
            AndroidUtilities.runOnUIThread {
                setCountry(
                    AndroidUtilities.getCountryByShortName(sname)
                )
            }
        }
    }

    /**
     * True for the four even types 0, 2, 4 and 6. Most layout, filter, hint and validation choices
     * branch on this.
     */
    private fun isPhoneInputMode(): Boolean {
        return type == TYPE_BIND_PHONE || type == TYPE_FIND_PASSWORD_BY_PHONE || type == TYPE_BIND_PHONE_ONLY || type == TYPE_FIND_PASSWORD_BY_PHONE_ONLY
    }

    /**
     * True for the two find-by-email types (3 and 7). setupViews uses it to label changeWayButton
     * with the find-by-phone text.
     */
    private fun isPhoneFindMode(): Boolean {
        return type == TYPE_FIND_PASSWORD_BY_EMAIL || type == TYPE_FIND_PASSWORD_BY_EMAIL_ONLY
    }

    /**
     * True for the two find-by-phone types (2 and 6). setupViews uses it to label changeWayButton
     * with the find-by-email text.
     */
    private fun isEmailFindMode(): Boolean {
        return type == TYPE_FIND_PASSWORD_BY_PHONE || type == TYPE_FIND_PASSWORD_BY_PHONE_ONLY
    }

    /**
     * True for types 2, 3, 6 and 7. Of the eight constants, it is true exactly where isBindMode is
     * false.
     */
    private fun isFindPasswordMode(): Boolean {
        return type == TYPE_FIND_PASSWORD_BY_EMAIL ||
                type == TYPE_FIND_PASSWORD_BY_PHONE ||
                type == TYPE_FIND_PASSWORD_BY_PHONE_ONLY ||
                type == TYPE_FIND_PASSWORD_BY_EMAIL_ONLY
    }

    private fun isBindMode(): Boolean {
        return type == TYPE_BIND_EMAIL || type == TYPE_BIND_PHONE || type == TYPE_BIND_PHONE_ONLY || type == TYPE_BIND_EMAIL_ONLY
    }

    /**
     * TYPE_FIND_PASSWORD_BY_EMAIL maps to TYPE_FIND_PASSWORD_BY_PHONE. Every other type, including
     * BY_PHONE, maps to BY_EMAIL. It is reached through changeWayButton, which
     * refreshViewVisibility turns on only in the two plain find types.
     */
    private fun getOtherType(): Int {
        return if (type == TYPE_FIND_PASSWORD_BY_EMAIL) {
            TYPE_FIND_PASSWORD_BY_PHONE
        } else {
            TYPE_FIND_PASSWORD_BY_EMAIL
        }
    }

    /**
     * Used only when the client is already activated. It opens a confirmation page for the cleaned
     * account text, and confirming there runs submitBind with this screen's type, typed code and
     * pendingCode hash.
     */
    private fun openVerifyPage() {
        presentFragment(
            BindRequest(
                currentAccount,
                true
            ).apply {
                target = getAccountText()
                onConfirm = { submitBind() }
            }
        )
    }

    /**
     * Sets the title for each of the eight types. A menu click with id -1 closes the fragment.
     */
    private fun setupActionBar() {
        actionBar.setDefaultBackButton()
        when (type) {
            TYPE_BIND_PHONE, TYPE_BIND_PHONE_ONLY -> actionBar.setTitle(LocaleController.getString("BindPhone", R.string.BindPhone))
            TYPE_BIND_EMAIL,
            TYPE_BIND_EMAIL_ONLY -> actionBar.setTitle(LocaleController.getString("BindEmail", R.string.BindEmail))

            TYPE_FIND_PASSWORD_BY_PHONE,
            TYPE_FIND_PASSWORD_BY_EMAIL,
            TYPE_FIND_PASSWORD_BY_PHONE_ONLY,
            TYPE_FIND_PASSWORD_BY_EMAIL_ONLY -> actionBar.setTitle(LocaleController.getString("FindPassword", R.string.FindPassword))
        }
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                }
            }
        })
    }

    /**
     * Must run after findViews. Otherwise every field is still null and the ?. calls silently skip
     * the styling and listeners. Only R.id.vs is looked up directly here.
     */
    private fun setupViews() {
        val root = fragmentView
        root.isClickable = true
        root.setBackgroundColor(Theme2.getColor("windowBackgroundGray"))

        val whiteColor = Theme2.getColor("windowBackgroundWhite")
        val primaryTextColor = Theme2.getColor("key_global_general_text_color")

        divider?.setBackgroundColor(whiteColor)
        root.findViewById<View>(R.id.vs).setBackgroundColor(whiteColor)

        addButton?.apply {
            setBackgroundColor(whiteColor)
            setTextColor(primaryTextColor)
        }

        countryView?.apply {
            setTextColor(primaryTextColor)
            background = Theme2.getSelectorDrawable(true)
            setOnClickListener { onCountryPicker() }
        }

        countryCodeInput?.apply {
            setTextColor(primaryTextColor)
            setBackgroundColor(whiteColor)
            // Each edit of the country code looks up the country and updates the label and the
            // number hint.
            addTextChangedListener(AccountCodeWatcher(this, this@AccountInfoActivity))
        }

        accountInput?.apply {
            setTextColor(primaryTextColor)
            setHintTextColor(Theme2.getColor("key_search_view_hint_text_color"))
            // Phone and email modes get different input types and filters. The filter array is
            // replaced, not appended to.
            setInputType(if (isPhoneInputMode()) 3 else 32)
            setBackgroundColor(whiteColor)
            if (isPhoneInputMode()) {
                filters = arrayOf(PhoneFilter())
            } else {
                filters = arrayOf(EmailFilter())
            }
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Returns when the change came from formatPhoneNumberInput, whose setText
                    // would otherwise start formatting again.
                    if (suppressTextWatcher) return
                    updateNextButtonState()
                    updateSendCodeButton()
                    // In phone mode, a non-empty number is re-spaced to the country's hint pattern
                    // after each edit.
                    if(isPhoneInputMode()){
                        // an emptied number moves the cursor back to the country code
                        if (s != null && s.length == 0) {
                            countryCodeInput?.requestFocus()
                            countryCodeInput?.setSelection(countryCodeInput?.text?.length ?: 0)
                        } else {
                            // The flag must be set before formatting. The spaces then pass
                            // PhoneFilter, and the setText inside does not run this watcher again.
                            suppressTextWatcher = true
                            formatPhoneNumberInput()
                            suppressTextWatcher = false
                        }
                    }

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
            // In phone mode, a delete key on an empty number moves focus to the end of the country
            // code.
            if(isPhoneInputMode()){
                setOnKeyListener { v,keyCode,event ->
                    onDeleteKeyDown(v,keyCode,event)
                }
            }
        }

        verifyCodeInput?.apply {
            setTextColor(primaryTextColor)
            setHintTextColor(Theme2.getColor("key_search_view_hint_text_color"))
            setBackgroundColor(whiteColor)
            // Code edits only affect whether Next is enabled. The send-code state depends on the
            // account text alone.
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    updateNextButtonState()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }

        // Doubles as the send-code button and the countdown display; updateSendCodeButton rewrites
        // its text and enabled state.
        verifyTimer?.apply {
            setTextColor(Theme2.getColor("key_global_light_color"))
            text = LocaleController.getString("GetSMSCode", R.string.GetSMSCode)
            setBackgroundColor(whiteColor)
            setOnClickListener { onSendCodeClicked() }
        }

        bindEmailPrompt?.apply {
            setTextColor(Theme2.getColor(Theme2.key_prompt_text))
            text = LocaleController.getString("BindEmailPrompt", R.string.BindEmailPrompt)
        }

        changeWayButton?.apply {
            setTextColor(Theme2.getColor("key_global_theme_color"))
            // Bind types get an empty label here. Only the find types have a way to switch.
            text = when {
                isEmailFindMode() -> LocaleController.getString("FindByEmail", R.string.FindPasswordByEmail)
                isPhoneFindMode() -> LocaleController.getString("FindPasswordByPhone", R.string.FindPasswordByPhone)
                else -> ""
            }
            setOnClickListener { openSwitchedActivity() }
        }

        nextButton?.apply {
            setTextColor(0xffffffff.toInt())
            // Find-password modes label the button OK, and bind modes label it Next.
            text = if (isFindPasswordMode()) {
                LocaleController.getString("OK", R.string.OK)
            } else {
                LocaleController.getString("Next", R.string.Next)
            }
            background = Theme2.createRoundRectSelectorDrawable(
                AndroidUtilities.dp2(10f),
                Theme2.getColor("key_global_theme_color"),
                Theme2.getColor(Theme2.key_button_pressed)
            )
            setOnClickListener { onNextClicked() }
        }

        bindByPhoneButton?.apply {
            setTextColor(Theme2.getColor("key_global_light_color"))
            setBackground(
                Theme2.createRoundRectStrokeDrawable(
                    AndroidUtilities.dp2(10f), Theme2.getColor(
                        Theme2.key_button_border
                    ), AndroidUtilities.dp(1f), 0
                )
            )
            // TYPE_BIND_EMAIL offers the phone option and TYPE_BIND_PHONE offers the email option.
            // Every other type gets empty text, and refreshViewVisibility hides the button for
            // them.
            text = when(type){
                TYPE_BIND_EMAIL -> LocaleController.getString("UsePhoneBind", R.string.UsePhoneBind)
                TYPE_BIND_PHONE -> LocaleController.getString("UseEmailBind", R.string.UseEmailBind)
                else -> ""
            }
            setOnClickListener { onSwitchBindClicked() }
        }

        successPrompt?.apply {
            setTextColor(primaryTextColor)
            text = LocaleController.getString("BindSuccessfully", R.string.BindSuccessfully)
        }

        doneButton?.apply {
            setTextColor(0xffffffff.toInt())
            setBackground(Theme2.createButtonDrawable())
            text = LocaleController.getString("Done", R.string.Done)
            setOnClickListener { finishFragment() }
        }

        doneLayout?.setBackgroundColor(whiteColor)

        progressDialog = LoadingDialog(parentActivity)
    }

    /**
     * Bind modes submit the bind, possibly after a confirmation page. Find-password modes check
     * the code and go on to password setup.
     */
    private fun onNextClicked() {
        if (isBindMode()) {
            onNextAction()
        } else {
            submitVerifyCode()
        }
    }

    /**
     * Opens the other find-password mode for the same account and hands over bindInfo, so the new
     * screen's onResume does not load it again.
     */
    private fun openSwitchedActivity() {
        val activity = AccountInfoActivity(getOtherType(), accountNumber)
        activity.bindInfo = bindInfo
        presentFragment(activity, true)
    }

    private fun onSwitchBindClicked() {
        when (type) {
            // Only the two plain bind types switch. The _ONLY types show no switch button. The
            // switched screen keeps this screen's account.
            TYPE_BIND_PHONE -> presentFragment(AccountInfoActivity(TYPE_BIND_EMAIL, accountNumber), true)
            TYPE_BIND_EMAIL -> presentFragment(AccountInfoActivity(TYPE_BIND_PHONE, accountNumber), true)
        }
    }

    /**
     * Every id is looked up in activity_bind_info_layout. Any id missing from the layout leaves
     * its field null, and setupViews then skips that view.
     */
    private fun findViews() {
        val root = fragmentView
        divider = root.findViewById(R.id.divider)
        addButton = root.findViewById(R.id.tvAdd)
        countryView = root.findViewById(R.id.tvCountry)
        countryCodeInput = root.findViewById(R.id.etCountryCode)
        accountInput = root.findViewById(R.id.etAccount)
        verifyCodeInput = root.findViewById(R.id.etVerifyCode)
        verifyTimer = root.findViewById(R.id.tvVerifyTimer)
        bindEmailPrompt = root.findViewById(R.id.tvBindEmailPrompt)
        changeWayButton = root.findViewById(R.id.btnChangeWay)
        nextButton = root.findViewById(R.id.btnNext)
        bindByPhoneButton = root.findViewById(R.id.btnBindByPhone)
        phoneLayout = root.findViewById(R.id.layoutPhone)
        bindPhoneLayout = root.findViewById(R.id.layoutBindPhone)
        emailLayout = root.findViewById(R.id.layoutEmail)
        successImage = root.findViewById(R.id.ivSuccess)
        successPrompt = root.findViewById(R.id.tvSuccessPrompt)
        doneButton = root.findViewById(R.id.btnDone)
        doneLayout = root.findViewById(R.id.layoutDone)
    }

    /**
     * Only email modes are validated here. Phone modes send whatever is typed, and the button is
     * disabled until both the country code and the number are non-empty. With no callback, any
     * captcha opens the slider, and any error shows as an alert.
     */
    private fun onSendCodeClicked() {
        if (!isPhoneInputMode() && !isAccountValid()) {
            getGlobalNotificationCenter().postNotificationName(
                NotificationCenter.showToast,
                -1,
                LocaleController.getString(
                    "EnterValidEmail",
                    R.string.EnterValidEmail
                )
            )
            return
        }
        sendVerifyCode("", "", null)
    }

    /**
     * Removes every space and prefixes the country code in phone mode. For example, code "86" and
     * number "138 0013 8000" give "8613800138000". In email modes it is just the typed address
     * without spaces.
     */
    private fun getAccountText(): String {
        return (if (isPhoneInputMode()) countryCodeInput?.text?.replace(
            Regex(" "),
            ""
        ) else "") + accountInput?.text?.replace(
            Regex(" "),
            ""
        )
    }

    fun getBindInfo() = bindInfo

    fun isShowSuccess() = showSuccess

    fun getType() = type

    /**
     * Always announces the current bindInfo. Further steps happen only when the client is not
     * activated: a reload of the bind info when showSuccess is true, or the done layout when it is
     * false.
     */
    protected fun onBindSuccess() {
        getNotificationCenter().postNotificationName(
            NotificationCenter.bindInfoUpdated,
            bindInfo
        )
        if (!getUserConfig().isClientActivated()) {
            if (showSuccess) {
                requestBindInfo()
            } else {
                showSuccessView()
            }
        }
    }

    /**
     * Returns false, so the delete key is still handled normally after focus moves.
     */
    private fun onDeleteKeyDown(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_DEL && (accountInput?.text?.length ?: 0) == 0) {
            countryCodeInput?.requestFocus()
            countryCodeInput?.setSelection(countryCodeInput?.length() ?: 0)
        }
        return false
    }

    /**
     * Stops the countdown, so no further ticks post button updates for this fragment.
     */
    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        countdownTimer?.cancel()
    }

    /**
     * findViews must come before setupViews. refreshViewVisibility runs here with whatever
     * bindInfo exists so far, and runs again once onResume loads it.
     */
    override fun onCreateView(context: Context): View {
        setupActionBar()
        fragmentView = LayoutInflater.from(context)
            .inflate(R.layout.activity_bind_info_layout, null)
        findViews()
        setupViews()
        refreshViewVisibility()
        detectCountryAsync()
        return fragmentView
    }

    /**
     * Loads the bind info only if none was supplied, with the loading dialog shown meanwhile. If
     * the result is empty or of another type, bindInfo stays null.
     */
    override fun onResume() {
        super.onResume()
        if (bindInfo == null) {
            showDialog(progressDialog)
            getMessagesController().loadBindInfo(
                classGuid
            ) { os ->
                AndroidUtilities.runOnUIThread {
                    dismissCurrentDialog()
                    if (!os.isNullOrEmpty()) {
                        val res = os[0]
                        if (res is PTRPC2.PT_account_BindInfo) {
                            bindInfo = res
                            refreshViewVisibility()
                        }
                    }
                }
            }
        }
    }

    /**
     * Changes only the value used for switched screens and returned by getAccountNumber. The
     * account given to BaseFragment at construction stays as it was.
     */
    fun setAccountNumber(accountNumber: Int) {
        this.accountNumber = accountNumber
    }

    fun setBindInfo(bindInfo: PTRPC2.PT_account_BindInfo?) {
        this.bindInfo = bindInfo
    }

    fun setShowSuccess(showSuccess: Boolean) {
        this.showSuccess = showSuccess
    }

    fun getAccountNumber() = accountNumber

    /**
     * Each tick hops to the UI thread, decrements the code's timeout and refreshes the button.
     * Starting from 60, the first tick shows "59s", and the sixtieth reaches 0 and shows the
     * resend text. The sixty-first tick sees 0 and cancels the timer, and the timeout then drops
     * to -1 with the same resend text.
     */
    private class ResendTimerTask(
        private val code: PTRPC2.PT_SentCode,
        private val member: AccountInfoActivity
    ) : TimerTask() {
        override fun run() {
            AndroidUtilities.runOnUIThread {
                if (code.timeout <= 0) {
                    member.countdownTimer?.cancel()
                }
                code.timeout--
                member.updateSendCodeButton()
            }
        }
    }

    /**
     * Looks up the country by the typed dialing code on every edit. An unknown or empty code gives
     * null, and the label reverts to the choose-country prompt.
     */
    private class AccountCodeWatcher(
        private val input: EditText,
        private val member: AccountInfoActivity
    ) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // shows the country whose dialing code was typed
            member.updateCountryInfo(AndroidUtilities.getCountryByCode(input.text.toString()))
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    /**
     * Links the slider to new code requests. A solved puzzle resends the request with the token
     * and answer. A reset sends a fresh request with empty values to get a new puzzle. Because
     * both pass a callback, no loading dialog appears, and captchas and errors go to the handler
     * instead of new dialogs.
     */
    private class CaptchaSuccessCallback(
        private val member: AccountInfoActivity,
        private val fragment: SliderVerifyFragment
    ) : SliderVerifyFragment.VerifyCallback {
        override fun onAnswer(token: String, answer: String) {
            member.sendVerifyCode(token, answer, VerifyAnswerHandler(fragment))
        }

        override fun onReset() {
            member.sendVerifyCode("", "", VerifyResetHandler(fragment))
        }
    }

    /**
     * Only an email check. onSendCodeClicked calls it only in email modes.
     */
    private fun isAccountValid(): Boolean {
        val input = accountInput?.text?.toString()
        return AndroidUtilities.isValidEmail(input)
    }

    /**
     * Next ends up enabled only when the account and code are non-empty, pendingCode is set and,
     * in phone mode, the country code is non-empty. The assignment after the let block is the one
     * that stands.
     */
    private fun updateNextButtonState() {
        nextButton?.let { btn ->
            val enabled = if (isPhoneInputMode()) {
                countryCodeInput?.text.isNullOrEmpty() && !accountInput?.text.isNullOrEmpty() && !(verifyCodeInput?.text.isNullOrEmpty()) && pendingCode != null
            } else {
                !accountInput?.text.isNullOrEmpty() && !(verifyCodeInput?.text.isNullOrEmpty()) && pendingCode != null
            }
            btn.isEnabled = enabled
        }
        nextButton?.isEnabled = (if (isPhoneInputMode()) !countryCodeInput?.text.isNullOrEmpty() else true) &&
                !accountInput?.text.isNullOrEmpty() && !(verifyCodeInput?.text.isNullOrEmpty()) && pendingCode != null
    }

    /**
     * Checks the code against the account and the current code hash for password recovery. An
     * Updates result moves on to password setup. An RpcError shows its own message, and anything
     * else shows a generic error.
     */
    private fun submitVerifyCode() {
        progressDialog?.show()
        getMessagesController().checkVerifyCode(
            getAccountText(),
            inputText,
            pendingCode?.phone_code_hash,
            null
        ) { os ->
            progressDialog?.dismiss()
            when (val res = os[0]) {
                is TLRPC.Updates -> openVerifyStep()
                is TLRPC.RpcError -> AlertUtils.showError(res)
                else -> AlertUtils.showError(null)
            }
        }
    }

    /**
     * Clears both codes and the code field first, so Next stays disabled until a new code arrives.
     * The loading dialog appears only for direct requests, not for slider-driven ones. The second
     * element of the result is the request, which is passed on for error alerts.
     */
    private fun sendVerifyCode(sec: String = "", input: String = "", onResult: ((Any?) -> Unit)? = null) {
        pendingCode = null
        activeCode = null
        if (onResult == null) {
            progressDialog?.show()
        }
        verifyCodeInput?.setText("")
        getMessagesController().requestVerifyCode(
            type,
            getAccountText(),
            sec,
            input
        ) { os ->
            progressDialog?.dismiss()
            handleSendCodeResult(os[0], os[1] as TLObject?, onResult)
        }
    }

    /**
     * A non-null onResult means the request came from the slider. Captchas and errors are then
     * handed back to it rather than opening another slider or alert.
     */
    private fun handleSendCodeResult(
        res: Any,
        request: TLObject?,
        onResult: ((Any?) -> Unit)? = null
    ) {
        when (res) {
            is PTRPC2.PT_Captcha -> {
                if (onResult != null) {
                    onResult(res)
                } else {
                    showCaptchaDialog(res)
                }
            }
            is PTRPC2.PT_SentCode -> {
                // Passes null on success. VerifyAnswerHandler then closes the slider, and
                // VerifyResetHandler does nothing.
                onResult?.invoke(null)
                pendingCode = res
                // Phone codes count down from 60 ticks and email codes from 120, at one tick per
                // second.
                if (isPhoneInputMode()) {
                    pendingCode?.timeout = 60
                } else {
                    pendingCode?.timeout = 120
                }
                activeCode = pendingCode
                // Uses the same format as updateSendCodeButton's comparison string, so the two
                // match until the user edits. For example, "86" and "138 0013 8000" give "86 138
                // 0013 8000".
                lastInputText = (if (isPhoneInputMode()) "${countryCodeInput?.text} " else "") + "${accountInput?.text}"
                prepareCodeInput()
                updateNextButtonState()
                // The timer starts before the button refresh, so the button shows the full count
                // at once and each tick lowers it.
                startResendTimer()
                updateSendCodeButton()
                BulletinFactory.show(
                    LocaleController.getString("SmsSendSuccess", R.string.SmsSendSuccess),
                    17,
                    Theme2.createToastBackground(AndroidUtilities.dp2(7f)),
                    0xffffffff.toInt(),
                    AndroidUtilities.dp(7f),
                    AndroidUtilities.dp(3f)
                )
            }
            is TLRPC.RpcError -> {
                if (onResult != null) {
                    onResult(res)
                } else {
                    AlertUtils.showRequestError(request, res)
                }
            }
            else -> {
                // Any other result type still reaches the slider callback, and a generic request
                // error is shown.
                onResult?.invoke(res)
                AlertUtils.showRequestError(null, null)
            }
        }
    }

    private fun showCaptchaDialog(captcha: PTRPC2.PT_Captcha) {
        val sliderDialog = SliderVerifyFragment(captcha)
        sliderDialog.callback = (
            CaptchaSuccessCallback(this, sliderDialog)
        )
        presentFragment(sliderDialog)
    }

    /**
     * Passes the cleaned account, the typed code and the current code hash to password setup in a
     * Bundle.
     */
    private fun openVerifyStep() {
        val args = Bundle()
        args.putString("account", getAccountText())
        args.putString("code", inputText)
        args.putString("codeHash", pendingCode?.phone_code_hash)
        presentFragment(PasswordSetupFragment(currentAccount, 1, args))
    }

    /**
     * Always cancels any earlier countdown. A new one starts only for an active code with time
     * left, with its first tick after one second and then one tick every second.
     */
    private fun startResendTimer() {
        countdownTimer?.cancel()
        activeCode?.let { code ->
            if (code.timeout <= 0) return
            countdownTimer = Timer().apply {
                schedule(ResendTimerTask(code, this@AccountInfoActivity), 1000, 1000)
            }
        }
    }

    /**
     * A picked country replaces the country code and label in the same way as the detected one.
     */
    private fun onCountryPicker() {
        val f = CountryPickerFragment(true)
        f.setCountrySelectListener {
            setCountry(it)
        }
        presentFragment(f)
    }

    /**
     * Setting the text already makes AccountCodeWatcher update the label by code. The explicit
     * call then runs last, so the label shows c itself rather than the country found by the
     * lookup.
     */
    private fun setCountry(c: Country) {
        countryCodeInput?.setText(c.code)
        countryCodeInput?.setSelection(countryCodeInput?.length() ?: 0)
        updateCountryInfo(c)
    }

    /**
     * In phone mode, a known country's number format becomes the hint text that
     * formatPhoneNumberInput spaces against, and the plain hint is cleared. With no country, or no
     * format, an empty-number prompt is shown instead.
     */
    private fun updateCountryInfo(c: Country?) {
        if (c == null) {
            countryView?.text = LocaleController.getString("ChooseCountry", R.string.ChooseCountry)
            if (isPhoneInputMode()) {
                accountInput?.setHintText("")
                accountInput?.setHint(LocaleController.getString("EmptyPhoneNumber", R.string.EmptyPhoneNumber))
            }
        } else {
            val emoji = EmojiUtils.replaceEmoji(
                AndroidUtilities.getCountryFlag(c.shortname),
                countryView?.paint?.fontMetricsInt, AndroidUtilities.dp(20f), false
            )
            countryView?.let {
                LoginUtils.appendAndSetText(
                    StringBuilder().append(
                        if (emoji == null) "" else "$emoji    "
                    ),
                    c.name, it
                )
            }
            if (isPhoneInputMode()) {
                val number = c.phoneFormat
                if (number.isNullOrEmpty()) {
                    accountInput?.setHintText(LocaleController.getString("EmptyPhoneNumber", R.string.EmptyPhoneNumber))
                } else {
                    accountInput?.setHintText(number)
                }
                accountInput?.setHint("")
            }
        }
    }

    /**
     * Decides the switch buttons from type, bindInfo and the phone-bound state. TYPE_BIND_PHONE
     * offers email only when no email is bound, and TYPE_BIND_EMAIL offers phone only when no
     * phone is bound. changeWayButton is only ever made visible here, in the plain find types when
     * the other medium exists.
     */
    private fun refreshViewVisibility() {
        if (isBindMode()) {
            bindByPhoneButton?.visibility = when (type) {
                TYPE_BIND_PHONE_ONLY -> View.GONE
                TYPE_BIND_PHONE -> if (bindInfo?.email.isNullOrEmpty()) View.VISIBLE else View.GONE
                TYPE_BIND_EMAIL -> if (getUserConfig().isPhoneBound()) View.GONE else View.VISIBLE
                else -> View.GONE
            }
        } else {
            bindByPhoneButton?.visibility = View.GONE
        }

        bindPhoneLayout?.visibility = if (type == TYPE_BIND_PHONE || type == TYPE_BIND_PHONE_ONLY) {
            View.VISIBLE
        } else {
            View.GONE
        }

        if (isPhoneInputMode()) {
            emailLayout?.visibility = View.GONE
            phoneLayout?.visibility = View.VISIBLE
            verifyCodeInput?.hint = LocaleController.getString("EnterVertifyCode", R.string.EnterVertifyCode)

            if (type == TYPE_FIND_PASSWORD_BY_PHONE && !bindInfo?.email.isNullOrEmpty()) {
                changeWayButton?.visibility = View.VISIBLE
            }
        } else {
            phoneLayout?.visibility = View.GONE
            emailLayout?.visibility = View.VISIBLE
            accountInput?.hint = LocaleController.getString("PleaseEnterYourEmailAddress", R.string.PleaseEnterYourEmailAddress)
            verifyCodeInput?.hint = LocaleController.getString("EnterEmailCode", R.string.EnterEmailCode)

            if (type == TYPE_FIND_PASSWORD_BY_EMAIL && getUserConfig().isPhoneBound()) {
                changeWayButton?.visibility = View.VISIBLE
            }
            // Only TYPE_FIND_PASSWORD_BY_EMAIL replaces the bind prompt with reset-password
            // wording, and the _ONLY variant keeps the bind text.
            if(type == TYPE_FIND_PASSWORD_BY_EMAIL){
                bindEmailPrompt?.text = LocaleController.getString(
                    "ResetPasswordByEmailPrompt",
                    R.string.ResetPasswordByEmailPrompt
                )
            }

        }

        // Runs after every refresh, including the one after bind info loads, so focus returns to
        // the account field.
        accountInput?.requestFocus()
        AndroidUtilities.showKeyboard(accountInput)
    }

    /**
     * Receives null when a code was sent, which closes the slider. It receives an error when the
     * answer failed.
     */
    private class VerifyAnswerHandler(
        private val fragment: SliderVerifyFragment
    ) : Function1<Any?, Unit> {
        override fun invoke(p1: Any?) {
            // A wrong or stale answer stays on the slider, which says so and loads a new puzzle.
            if (p1 is TLRPC.RpcError && fragment.handleError(p1)) return
            fragment.finishFragment()
            if (p1 is TLRPC.RpcError) AlertUtils.showError(p1)
        }
    }

    /**
     * Applies only a new captcha to the slider. Any other result leaves the current puzzle in
     * place.
     */
    private class VerifyResetHandler(
        private val fragment: SliderVerifyFragment
    ) : Function1<Any?, Unit> {
        override fun invoke(p1: Any?) {
            (p1 as? PTRPC2.PT_Captcha)?.let { fragment.applyCaptcha(it) }
        }
    }

    /**
     * An activated client confirms the target on a separate page before binding. Otherwise the
     * bind is submitted at once.
     */
    private fun onNextAction() {
        if (getUserConfig().isClientActivated()) {
            openVerifyPage()
        } else {
            submitBind()
        }
    }

    /**
     * If the text still matches the account the last code went to and time remains, the button is
     * disabled, shows the seconds and restores pendingCode. Once time runs out, the button offers
     * a resend and pendingCode keeps its value. Any other text clears pendingCode, and the button
     * is enabled when the needed fields are filled.
     */
    private fun updateSendCodeButton() {
        val inputStr = (if (isPhoneInputMode()) "${countryCodeInput?.text} " else "") + "${accountInput?.text}"
        if (inputStr.length > 0 && inputStr == lastInputText && activeCode != null) {
            val code = activeCode!!
            if (code.timeout <= 0) {
                verifyTimer?.isEnabled = true
                verifyTimer?.text = LocaleController.getString("Reacquire", R.string.Reacquire)
                return
            }
            verifyTimer?.isEnabled = false
            verifyTimer?.text = "${code.timeout}s"
            pendingCode = activeCode
        } else {
            pendingCode = null
            verifyTimer?.isEnabled = (if (isPhoneInputMode()) (!countryCodeInput?.text.isNullOrEmpty()) else true) && !accountInput?.text.isNullOrEmpty()
            verifyTimer?.text = LocaleController.getString("GetSMSCode", R.string.GetSMSCode)
        }
    }

    /**
     * Sets the code field's maximum length to the number of characters in the sent code's type
     * field. It then focuses the field and opens the keyboard.
     */
    private fun prepareCodeInput() {
        pendingCode?.type?.let { type ->
            verifyCodeInput?.filters =
                arrayOf(InputFilter.LengthFilter(type.length))
        }
        verifyCodeInput?.requestFocus()
        AndroidUtilities.showKeyboard(verifyCodeInput)
    }

    /**
     * Submits the bind with this screen's type, the cleaned account, the typed code and the
     * current code hash. Updates and User results count as success, and anything else ends in a
     * toast.
     */
    private fun submitBind() {
        progressDialog?.show()
        getMessagesController().bindPhoneOrEmail(
            type,
            getAccountText(),
            inputText,
            pendingCode?.phone_code_hash,
            null
        ) { os ->
            progressDialog?.dismiss()
            when (val res = os[0]) {
                is TLRPC.Updates -> {
                    // On an Updates result in email bind modes, the submitted account text is
                    // stored as the email.
                    if (!isPhoneInputMode()) bindInfo?.email = getAccountText()
                    onBindSuccess()
                }
                is TLRPC.User -> {
                    if (!getUserConfig().isClientActivated()) {
                        getUserConfig().setCurrentUser(res)
                        getUserConfig().setClientActivated(true)
                        getMessagesController().putUser(res, false)
                        getNotificationCenter().postNotificationName(NotificationCenter.mainUserInfoChanged)
                        getNotificationCenter().postNotificationName(NotificationCenter.userLoggedIn)
                    }
                    onBindSuccess()
                }
                else -> {
                    // Both invalid-code errors give the same message, and TRY_LATER gives the wait
                    // message. Any other error text, or a result that is not an RpcError, keeps
                    // the generic binding-failed text.
                    var errorMessage = LocaleController.getString("BindingFailed", R.string.BindingFailed)
                    if (res is TLRPC.RpcError) {
                        org.appspot.apprtc.h0_2.a(
                            StringBuilder("bindPhoneOrEmail type = ").append(type).append(' '),
                            res.text
                        )
                        if (res.text == "EMAIL_CODE_INVALID") {
                            errorMessage = LocaleController.getString("VerificationCodeError", R.string.VerificationCodeError)
                        } else if (res.text == "PHONE_CODE_INVALID") {
                            errorMessage = LocaleController.getString("VerificationCodeError", R.string.VerificationCodeError)
                        } else if (res.text == "TRY_LATER") {
                            errorMessage = LocaleController.getString("FloodWait", R.string.FloodWait)
                        }
                    }
                    getGlobalNotificationCenter().postNotificationName(
                        NotificationCenter.showToast,
                        -1,
                        errorMessage
                    )
                }
            }
        }
    }

    /**
     * Only shows the layout. Its button closes the fragment.
     */
    private fun showSuccessView() {
        doneLayout?.visibility = View.VISIBLE
    }

    /**
     * A loaded bind info with a login password ends on the done layout, and one without goes to
     * password setup. Any other result also shows the done layout.
     */
    private fun requestBindInfo() {
        progressDialog?.show()
        getMessagesController().loadBindInfo(
            classGuid
        ) { os ->
            progressDialog?.dismiss()
            when (val res = os[0]) {
                is PTRPC2.PT_account_BindInfo -> {
                    if (res.hasLoginPassword) {
                        showSuccessView()
                    } else {
                        presentFragment(PasswordSetupFragment(), true)
                    }
                }
                else -> showSuccessView()
            }
        }
    }

    /**
     * Inserts a space wherever the hint text has one and the input does not. With hint "XXX XXXX
     * XXXX" and typed "13800138000", spaces go in at index 3 and then index 8, giving "138 0013
     * 8000". A cursor at 11 moves to 13. The loop range is fixed at the starting length, and
     * indexes past the hint length are left alone.
     */
    private fun formatPhoneNumberInput() {
        if (!isPhoneInputMode()) return
        val input = accountInput ?: return
        val original = input.getHintText() ?: return
        val editable = input.text ?: return
        if (original.isEmpty() || editable.isEmpty()) return
        // inserts spaces where the hint pattern has them
        var cursor = input.selectionStart
        for (idx in 0 until editable.length) {
            if (editable[idx] != ' ' && idx < original.length && original[idx] == ' ') {
                editable.insert(idx, " ")
                if (cursor > idx) cursor++
            }
        }
        // setText runs while the caller holds suppressTextWatcher, so the watcher ignores it. The
        // adjusted cursor is then put back.
        input.setText(editable)
        input.setSelection(cursor)
    }
}
