/*
 * Runs a password-recovery screen in the login flow. It has an email form, a phone form (country
 * code plus a formatted number) and a success panel, and refreshState chooses between them from
 * retrieveType. The text watchers enable Next through RetrieveCallback, then onNextClicked and
 * sendRequest call messagesController.retrievePassword, and the reply returns through
 * onRequestResult and handleResponse. A captcha reply opens a SliderVerifyFragment whose answers
 * re-enter sendRequest with a handler, and an error carrying an email prefix switches to type 4
 * and resends. refreshState lays out whatever type restoreArguments last stored.
 */
package org.welnovel.ui.myviews

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.RegexUtils
import app.potato.messenger.R
import org.welnovel.PhoneFormat.PhoneFormat
import org.welnovel.messenger.EmojiUtils
import org.welnovel.messenger.databinding.RetrievePasswordBinding
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.Utilities
import org.welnovel.tgnet.TLObject
import org.welnovel.tgnet.TLRPC
import org.welnovel.tgnet.TLRPC2
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.Contact.CountryInfo as Country
import org.welnovel.ui.components.dialog.LoadingDialog
import org.welnovel.ui.components.FloatLabelEditText
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.AlertUtils
import org.welnovel.ui.components.LoginBaseView
import org.welnovel.ui.CountryPickerFragment
import org.welnovel.ui.LoginUtils
import org.welnovel.ui.LoginActivity
import org.welnovel.ui.verification.SliderVerifyFragment

class RetrievePasswordView(val account: Int, context: Context, var loginActivity: LoginActivity) : LoginBaseView(context) {

    /**
     * Host hooks for Next enablement, mode switching and results; every call goes through ?. so a
     * missing callback just skips these notifications.
     */
    var callback: RetrieveCallback? = null

    /**
     * Back navigation is always permitted from this screen.
     */
    override fun canGoBack(): Boolean {
        return true
    }

    /**
     * Address taken from a SWITCH_EMAIL_LOGIN_ error; getCurrentInput returns it while
     * retrieveType is 4.
     */
    private var email: String?= null

    /**
     * True while the phone watcher rewrites its own field, so the nested afterTextChanged fired by
     * setText stops before reformatting again.
     */
    private var formatting: Boolean = false
    /**
     * The currently presented slider captcha, kept so a new captcha can finish the old one and the
     * handlers can reset it.
     */
    private var verificationView: SliderVerifyFragment? = null

    // 忘记密码类型:1 用邮箱找回，2 用手机号找回 4 从邮箱登录后重置密码
    private var retrieveType: Int = 1

    /**
     * Empty until setCountry receives a country with a code; only the value "86" switches the
     * phone watcher to strict length and pattern checks.
     */
    private var nationCode: String = ""

    private lateinit var binding: RetrievePasswordBinding

    /**
     * Created during init from the login activity; sendRequest shows it and onRequestResult
     * dismisses it.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * Floating-label overlays created at the end of init; they are null before that, which is why
     * the watchers reach them through ?.
     */
    private var emailInput: FloatLabelEditText? = null
    private var phoneInput: FloatLabelEditText? = null
    /**
     * Inflates the layout into this view, themes every widget, wires the listeners, starts country
     * detection and finally adds the floating labels over the email and phone frames.
     */
    init {
        // Passing this as the parent attaches the inflated layout to this view, and the binding is
        // built from that root.
        binding = RetrievePasswordBinding.bind(View.inflate(context, R.layout.layout_retrieve_password, this))
        binding.tvTitle.text = LocaleController.getString("AppName", R.string.AppName)
        binding.tvTitle.setTextColor(Theme2.getColor(Theme2.key_chat_messageTextOut))
        val color = Theme2.getColor(Theme2.key_chat_messageTextOut)
        val listColor =  Theme2.getColor(Theme2.key_association_color)
        binding.root.setBackgroundColor(Theme2.getColor("key_dayffffff_night1C1C1E"))
        binding.tvTipText.setTextColor(color)
        binding.tvTipText.text = LocaleController.getString("Verification", R.string.Verification)
        binding.tvPwdTip.setTextColor(Theme2.getColor(Theme2.key_windowBackgroundWhiteBlueText3))
        binding.tvPwdTip.text = LocaleController.getString("emailPasswordTips", R.string.emailPasswordTips)
        binding.tvEmailTip.setTextColor(Theme2.getColor(Theme2.key_windowBackgroundWhitePinkText))
        binding.tvEmailTip.text = LocaleController.getString("EmailPwdTip", R.string.EmailPwdTip)
        with(binding.tvLoginWarning) {
            text = LocaleController.getString("InvalidPhoneNumber", R.string.InvalidPhoneNumber)
            compoundDrawablePadding = AndroidUtilities.dp(4f)
            setCompoundDrawablesRelativeWithIntrinsicBounds(Theme2.getTintedDrawable(Color.parseColor("#FF223B"), R.drawable.icon_login_warning), null, null, null)
        }
        with(binding.tvEmailWarning) {
            text = LocaleController.getString("EmailOccupied", R.string.EmailOccupied)
            compoundDrawablePadding = AndroidUtilities.dp(4f)
            setCompoundDrawablesRelativeWithIntrinsicBounds(Theme2.getTintedDrawable(Color.parseColor("#FF223B"), R.drawable.icon_login_warning), null, null, null)
        }
        with(binding.tvRetrieveMode) {
            setTextColor(Theme2.getColor(Theme2.key_loginAccent))
            text = LocaleController.getString("retrievePasswordByPhone", R.string.retrievePasswordByPhone)
            // The mode button keeps its layout background and only restrokes it, so that
            // background must be a GradientDrawable or the cast fails.
            background = (background as GradientDrawable).apply { setStroke(AndroidUtilities.dp(1f), Theme2.getColor(Theme2.key_loginButtonStroke)) }
            setOnClickListener {
                onResetClicked(it)
            }
        }

        binding.editEmail.setTextColor(color)
        binding.editPhone.setTextColor(color)
        binding.dev1.setBackgroundColor(Theme2.getColor("key_dayededed_night414141"))
        binding.dev2.setBackgroundColor(Theme2.getColor("key_dayededed_night414141"))

        // Email watcher: Next follows whether the field has any text, and any edit hides the
        // occupied-email warning that onNextClicked may have shown.
        with(binding.editEmail) {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    if (s?.length == 0)
                        callback?.setNextEnabled(false, binding.tvNext)
                    else
                        callback?.setNextEnabled(callback!=null, binding.tvNext)
                    binding.tvEmailWarning.visibility = View.INVISIBLE
                    // An empty field drops the floating label back into the field; any text keeps
                    // it raised and active.
                    emailInput?.setFocusScale(if (s?.length == 0) 0.0f else 1.0f)
                    emailInput?.setActive(s?.length != 0)
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            })
           inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            filters = arrayOf<InputFilter>(DigitFilter())
        }
        with(binding.tvRestTip) {
            text = LocaleController.getString("passwordResetSuccessfulTip", R.string.passwordResetSuccessfulTip)
            setTextColor(Theme2.getColor(Theme2.key_chat_messageTextOut))
        }
        with(binding.tvContinue) {
            text = LocaleController.getString("goOn", R.string.goOn)
            setTextColor(Theme2.getColor(Theme2.key_loginButtonText))
            (background as GradientDrawable).setColor(Theme2.getColor(Theme2.key_loginAccent))
            setOnClickListener {
                onGoOnClicked(it)
            }
        }
        with(binding.tvNationName) {
            setTextColor(Theme2.getColor(Theme2.key_chat_messageTextOut))
            setOnClickListener { showCountryPicker(it) }
        }
        binding.tvAdd.setTextColor(Theme2.getColor(Theme2.key_chat_messageTextOut))
        detectCountry()
        with(binding.editNationCode) {
            setTextColor(Theme2.getColor(Theme2.key_chat_messageTextOut))
            // The code field's watcher receives this view as well as the field, so edits to the
            // code can reach back into this screen.
            addTextChangedListener(EmailTextWatcher(this, this@RetrievePasswordView))
        }
        with(binding.editPhone) {
            setPlaceholder(true)
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                    // Classifies the edit before it happens: 1 for one typed character, 2 for one
                    // deleted character, 3 for a deleted space, and -1 for anything else such as a
                    // paste or a multi-character replace.
                    if (count == 0 && after == 1) {
                        //添加字符
                        changeType = 1;
                    } else if (count == 1 && after == 0) {
                        //减少字符
                        if (s[start] == ' ' && start > 0) {
                            //删除的是空格，连带着把空格前面的字符也删除
                            changeType = 3
                            removePosition = start - 1;
                        } else {
                            //一般减少字符
                            changeType = 2;
                        }
                    } else {
                        changeType = -1;
                    }
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable) {
                    // Digits only, so "138 0000 0000" is checked as "13800000000".
                    val text =		PhoneFormat.stripExceptNumbers("" + s);

                    if (TextUtils.isEmpty(nationCode).not() && nationCode == "86") {
                        // For code 86, Next is enabled only for an 11-digit number that RegexUtils.isMobileExact
                        // accepts or that starts with "666". For example, "666 1234 5678" strips
                        // to 11 digits and passes.
                        if (text.length == 11 && (RegexUtils.isMobileExact(text) || text.startsWith("666"))) {
                            callback?.setNextEnabled(true, binding.tvNext)
                        } else {
                            callback?.setNextEnabled(false, binding.tvNext)
                        }
                    } else {
                        // Outside code 86 any non-empty number enables Next.
                        callback?.setNextEnabled(s.isNotEmpty() && binding.editPhone.length()!=0, binding.tvNext)
                    }
                    // The red warning shows only once 11 or more digits are typed and they neither
                    // pass isMobileExact nor start with "666"; shorter numbers are treated as
                    // still being typed.
                    if (TextUtils.isEmpty(nationCode).not()
                            && nationCode == "86"
                            && text.length >= 11
                            && (RegexUtils.isMobileExact(text).not() && text.startsWith("666").not())) {
                        phoneInput?.setError(true)
                        binding.tvLoginWarning.visibility = View.VISIBLE
                    } else {
                        binding.tvLoginWarning.visibility = View.INVISIBLE
                        if (s.isEmpty()) {
                            phoneInput?.setError(false)
                        } else {
                            phoneInput?.setFocusScale(1f)
                            phoneInput?.setActive(true)
                        }
                    }
                    // Validation above still runs on the nested call caused by setText below, but
                    // reformatting is skipped there.
                    if (formatting) {
                        return
                    }
                    // The cursor is read after the edit, so it already reflects the typed or
                    // deleted character.
                    var currentStartPosition = binding.editPhone.selectionStart
                    var str = binding.editPhone.text.toString()
                    // The deleted space is already gone, so this removes the digit that stood
                    // before it. For example, backspacing the space in "123 4" leaves "1234",
                    // removePosition is 2, str becomes "124" and the cursor moves from 3 to 2.
                    if (changeType == 3) {
                        str = str.substring(0, removePosition) + str.substring(removePosition + 1)
                        currentStartPosition--
                    }
                    // Rebuilds the number from its digits alone, dropping every old space so the
                    // spacing below is recomputed from scratch.
                    val builder = StringBuilder(str.length)
                    var index = 0
                    while (index < str.length) {
                        val char = str.substring(index, index + 1)
                        if ("0123456789".contains(char)) {
                            builder.append(char)
                        }
                        index++
                    }

                    formatting = true

                    // Spaces are copied from the country's hint pattern. With hint "––– ––––" and
                    // digits "1234", the space at hint index 3 is inserted, giving "123 4"; a
                    // typed character that left the cursor at 4 moves it to 5.
                    val hint = binding.editPhone.hintText
                    var position = 0
                    while (position < builder.length) {
                        if (position < hint.length) {
                            if (hint[position] == ' ') {
                                builder.insert(position, ' ')
                                position++
                                if (currentStartPosition == position && changeType != 2 && changeType != 3) {
                                    currentStartPosition++
                                }
                            }
                        } else {
                            // Digits beyond the hint's length get a single separating space and no
                            // further grouping. For example, hint "––– ––––" with digits
                            // "123456789" gives "123 4567 89".
                            builder.insert(position, ' ')
                            if (currentStartPosition == position + 1 && changeType != 2 && changeType != 3) {
                                currentStartPosition++
                            }
                            break
                        }
                        position++
                    }
                    // Writing the formatted text re-enters this watcher, which the formatting flag
                    // turns into a check-only pass.
                    binding.editPhone.setText(builder)
                    // The cursor is clamped to the new length, because dropping a digit can leave
                    // it past the end.
                    if (currentStartPosition >= 0) {
                        if (currentStartPosition > length()) {
                            currentStartPosition = length()
                        }
                        setSelection(currentStartPosition)
                    }
                    invalidateDrawable()
                    formatting = false
                    // When the phone field is left empty, focus returns to the end of the code
                    // field, so backspacing continues into the country code.
                    if (s.length == 0) {
                        binding.editNationCode.requestFocus()
                        val text = binding.editNationCode.text;
                        binding.editNationCode.setSelection(text.length);
                    }
                }

                // Shared between beforeTextChanged and afterTextChanged of this watcher only;
                // removePosition is meaningful only when changeType is 3.
                var changeType: Int	= -1
                var removePosition: Int = 0
            })
            // Created here because it needs the login activity's parent activity as its context.
            this@RetrievePasswordView.loadingDialog = LoadingDialog(loginActivity.parentActivity)
        }
        with(binding.tvNext){
            text = LocaleController.getString("Next", R.string.Next)
            setOnClickListener {
                onNextClicked(it)
            }
        }
        //set EditText Hint
        binding.frameEmail.run {
            // The floating label is layered over the email frame, and bindFocusHint ties its
            // raised state to the email field's focus.
            emailInput = FloatLabelEditText(context, null)
            emailInput?.setLabel(LocaleController.getString("enterEmailAddress", R.string.enterEmailAddress))
            emailInput?.setHintEnabled(true)
            addView(emailInput, LayoutHelper.createFrame(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
            bindFocusHint(emailInput!!, binding.editEmail)
        }
        binding.framePhone.run {
            phoneInput = FloatLabelEditText(context, null)
            phoneInput?.setLabel(LocaleController.getString("yourMobileNumber", R.string.yourMobileNumber))
            phoneInput?.setHintEnabled(true)
            // Phone mode is set on this label but not on the email label.
            phoneInput?.setPhoneMode(true)
            addView(phoneInput, LayoutHelper.createFrame(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
            bindFocusHint(phoneInput!!, binding.editPhone)
        }
    }

    /**
     * Computes Next from the current field lengths, then clears both fields; each clear fires that
     * field's watcher, which recomputes Next for the empty text. Type 1 shows the email form, 2
     * the phone form and 3 the success panel with its continue button, while any other type, 4
     * included, leaves visibility unchanged.
     */
    override fun refreshState() {
        if (retrieveType == 1) {
            callback?.setNextEnabled(binding.editEmail.length()!=0, binding.tvNext)
        } else {
            callback?.setNextEnabled(binding.editNationCode.length()!=0 && binding.editPhone.length() != 0, binding.tvNext)
        }
        binding.editEmail.setText("")
        binding.editPhone.setText("")
        when (retrieveType) {
            1 -> {
                binding.frameEmail.visibility = View.VISIBLE
                binding.tvEmailTip.visibility = View.VISIBLE
                binding.tvPwdTip.visibility = View.VISIBLE
                binding.tvNext.visibility = View.VISIBLE
                binding.tvRetrieveMode.visibility = View.VISIBLE
                binding.framePhone.visibility = View.GONE
                binding.tvLoginWarning.visibility = View.GONE
                binding.tvEmailWarning.visibility = View.INVISIBLE
                binding.tvPwdTip.text = LocaleController.getString("emailPasswordTips", R.string.emailPasswordTips)
                binding.tvRetrieveMode.text = LocaleController.getString("retrievePasswordByPhone", R.string.retrievePasswordByPhone)
                binding.framePhone.visibility = View.GONE
                binding.llResetSuccess.visibility = View.GONE
                binding.tvTipText.text = LocaleController.getString("Verification", R.string.Verification)
                emailInput?.setActive(false)
                emailInput?.setFocusScale(0f)
            }
            2 -> {
                binding.tvPwdTip.text = LocaleController.getString("phonePasswordTips", R.string.phonePasswordTips)
                binding.frameEmail.visibility = View.GONE
                binding.tvRetrieveMode.text = LocaleController.getString("retrievePasswordByEmail", R.string.retrievePasswordByEmail)
                binding.frameEmail.visibility = View.GONE
                binding.framePhone.visibility = View.VISIBLE
                binding.tvPwdTip.visibility = View.VISIBLE
                binding.tvNext.visibility = View.VISIBLE
                binding.tvLoginWarning.visibility = View.INVISIBLE
                binding.tvRetrieveMode.visibility = View.VISIBLE
                binding.llResetSuccess.visibility = View.GONE
                binding.tvEmailTip.visibility = View.GONE
                binding.tvEmailWarning.visibility = View.GONE
                binding.tvTipText.text = LocaleController.getString("Verification", R.string.Verification)
                phoneInput?.setActive(false)
                phoneInput?.setFocusScale(0f)
            }
            3 -> {
                binding.frameEmail.visibility = View.GONE
                binding.framePhone.visibility = View.GONE
                binding.tvRetrieveMode.visibility = View.GONE
                binding.tvNext.visibility = View.GONE
                binding.tvPwdTip.visibility = View.GONE
                binding.tvEmailTip.visibility = View.GONE
                binding.tvLoginWarning.visibility = View.GONE
                binding.llResetSuccess.visibility = View.VISIBLE
                binding.tvEmailWarning.visibility = View.GONE
                binding.tvTipText.text = LocaleController.getString("passwordResetSuccessful", R.string.passwordResetSuccessful)
            }
        }
    }

    override fun restoreArguments(args: Bundle?, isBack: Boolean) {
        // Falls back to the email mode (1) when args is null or has no retrieve_type.
        retrieveType = args?.getInt("retrieve_type", 1) ?: 1
    }

    /**
     * Builds the identifier sent to the server: email with spaces removed for type 1, the stored
     * email for type 4, and otherwise code plus digits, so "86" and "138 0000 0000" give
     * "8613800000000".
     */
    private fun getCurrentInput(): String {
        return when (retrieveType) {
            1 -> binding.editEmail.text.toString().replace(" ", "")
            4 -> email ?: ""
            else -> binding.editNationCode.text.toString().replace(" ", "") + binding.editPhone.text.toString().replace(" ", "")
        }
    }

    /**
     * Looks the country up off the UI thread, so the code and name fields fill in some time after
     * init returns.
     */
    private fun detectCountry() {
        Utilities.globalQueue.postRunnable(Runnable { detectSimCountry() })
    }

    /**
     * Uses the SIM's country ISO and falls back to the device locale's country when the SIM
     * reports null or empty; the view update is posted back to the UI thread.
     */
    private fun detectSimCountry() {
        val manager = loginActivity.parentActivity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        var sname = manager.simCountryIso
        if (sname == null || sname.isEmpty()) {
            sname = loginActivity.parentActivity.resources.configuration.locale.country
        }

        AndroidUtilities.runOnUIThread {
            // findCountryByIso may find nothing, and setCountry then leaves the fields untouched.
            applyCountryCode(AndroidUtilities.findCountryByIso(sname))
        }
    }

    private fun applyCountryCode(country: Country?) {
        setCountry(country)
    }

    /**
     * Presents a country picker for this account; a selection flows through onCountryPicked into
     * setCountry.
     */
    private fun showCountryPicker(view: View) {
        CountryPickerFragment(true).apply {
            setCurrentAccount(this@RetrievePasswordView.account)
            setCountrySelectListener { country ->
                onCountryPicked(country)
            }
            loginActivity.presentFragment(this)
        }
    }

    private fun onCountryPicked(country: Country?) {
        setCountry(country)
    }

    /**
     * Email is validated locally and shows the warning plus error state when invalid. Phone input
     * is sent as is, because its watcher already decides when Next is enabled.
     */
    private fun onNextClicked(view: View) {
        if (retrieveType == 1) {
            //发送邮箱登录获取验证码
            if (AndroidUtilities.isValidEmail(binding.editEmail.text.toString())) {
                sendRequest()
            } else {
                binding.tvEmailWarning.visibility = View.VISIBLE
                emailInput?.setError(true)
            }
        } else {
            //发送手机号登录获取验证码
            sendRequest()
        }
    }

    /**
     * Hides the keyboard for all three fields and clears the inputs, then passes the current type
     * to the host, which decides the next mode.
     */
    private fun onResetClicked(view: View) {
        AndroidUtilities.hideKeyboard(binding.editEmail)
        AndroidUtilities.hideKeyboard(binding.editNationCode)
        AndroidUtilities.hideKeyboard(binding.editPhone)
        binding.editEmail.setText("")
        binding.editPhone.setText("")
        emailInput?.setActive(false)
        emailInput?.setFocusScale(0f)
        phoneInput?.setActive(false)
        phoneInput?.setFocusScale(0f)
        callback?.onRetrieveTypeChanged(retrieveType)
    }

    /**
     * Used both by the success panel's continue button and by the captcha handlers after a
     * successful reply; the view argument is ignored.
     */
    private fun onGoOnClicked(view: View) {
        callback?.onNext()
    }

    /**
     * Dispatches a reply. A captcha opens the slider. A result runs the optional handler first and
     * then always reports the input and type through onRequestSent. An RPC error goes to the
     * handler if one exists, and otherwise to an alert built with the request object c0. Anything
     * else shows a generic alert.
     */
    private fun handleResponse(c0: TLObject?, o: Any?, l: ((Any?) -> Unit)?) {
        when (o) {
            is TLRPC2.CaptchaResponse -> {
                showVerification(o)
            }
            is TLRPC2.RetrievePasswordResult -> {
                l?.invoke(o)
                callback?.onRequestSent(getCurrentInput(), o, retrieveType)
            }
            is TLRPC.RpcError -> {
                if (l == null) AlertUtils.showErrorAlert(c0, o) else l(o)
            }
            else -> {
                AlertUtils.showErrorAlert(null, null)
            }
        }
    }

    /**
     * Finishes any earlier slider before presenting a new one, so only one captcha screen is
     * stacked. An answer resends with its token and answer, and a reset resends with empty values
     * to fetch a fresh captcha.
     */
    private fun showVerification(captcha: TLRPC2.CaptchaResponse) {
        verificationView?.finishFragment(false)
        verificationView = SliderVerifyFragment(captcha).apply {
            callback = object : SliderVerifyFragment.VerifyCallback {
                override fun onAnswer(token: String, answer: String) {
                    sendRequest(token, answer, CaptchaAnswerHandler())
                }

                override fun onReset() {
                    sendRequest(l = CaptchaResetHandler())
                }
            }
        }
        loginActivity.presentFragment(verificationView)
    }

    /**
     * Handles replies to a captcha refresh: a new captcha reloads the slider, a result continues
     * through onGoOnClicked, and an error shows an alert.
     */
    private inner class CaptchaResetHandler : Function1<Any?, Unit> {
        override fun invoke(o: Any?) {
            when (o) {
                is TLRPC2.CaptchaResponse -> verificationView?.reset(o)
                is TLRPC2.RetrievePasswordResult -> onGoOnClicked(View(loginActivity.parentActivity))
                is TLRPC.RpcError -> AlertUtils.showErrorAlert(null, o)
            }
        }

    }

    /**
     * Handles replies to a submitted answer. A new captcha means another attempt, and a result
     * clears the slider with reset(null, false) before continuing.
     */
    private inner class CaptchaAnswerHandler : Function1<Any?, Unit> {
        override fun invoke(o: Any?) {
            when (o) {
                is TLRPC2.CaptchaResponse -> verificationView?.reset(o)
                is TLRPC2.RetrievePasswordResult -> {
                    verificationView?.reset(null, false)
                    onGoOnClicked(View(loginActivity.parentActivity))
                }
                is TLRPC.RpcError -> AlertUtils.showErrorAlert(null, o)
            }
        }
    }

    /**
     * Email-based types 1 and 4 send kind 3, and phone sends kind 2. s and s1 carry the captcha
     * token and answer, and stay empty on the first attempt. The loading dialog stays up until
     * onRequestResult runs.
     */
    private fun sendRequest(s: String = "", s1: String = "", l: Function1<Any?, Unit>? = null) {
        loadingDialog?.show()
        loginActivity.messagesController.retrievePassword((if (retrieveType == 1 || retrieveType == 4) 3 else 2), getCurrentInput(), s, s1) {
            onRequestResult(l, it)
        }
    }

    /**
     * The reply array holds the response first and the originating request object second. An error
     * whose text starts with SWITCH_EMAIL_LOGIN_ carries an address after the prefix; the user is
     * asked to confirm, Cancel does nothing, and no error alert is shown.
     */
    private fun onRequestResult(l: Function1<Any?, Unit>?, os: Array<out Any>) {
        loadingDialog?.dismiss()
        val o = os[0]
        val c0 = os[1] as TLObject?
        if (o is TLRPC.RpcError) {
            if (o.text?.startsWith("SWITCH_EMAIL_LOGIN_") == true) {
                val email = o.text.replace("SWITCH_EMAIL_LOGIN_", "")
                loginActivity.showConfirmDialog(LocaleController.getString("UseEmailReceiveCodeWithResetPwdHint", R.string.UseEmailReceiveCodeWithResetPwdHint), LocaleController.getString("OK", R.string.OK),
                    DialogInterface.OnClickListener { di, i ->
                        onSwitchToEmail(email, di, i)
                    },
                    LocaleController.getString("Cancel", R.string.Cancel),
                    null)
                return
            }
        }
        handleResponse(c0, o, l)
    }

    /**
     * The type must become 4 before sendRequest, so that getCurrentInput returns the stored email
     * and the request uses the email kind 3.
     */
    private fun onSwitchToEmail(email: String, di: DialogInterface, i: Int) {
        retrieveType = 4
        this.email = email
        sendRequest()
    }

    /**
     * Acts only while the field is empty: gaining focus raises the label and losing it lowers the
     * label again. A field with text keeps whatever state its watcher set.
     */
    private fun bindFocusHint(he1: FloatLabelEditText, text: EditText) {
        text.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus && text.length() == 0) {
                he1.setFocusScale(1.0f)
                he1.setActive(true)
            } else if (text.length() == 0) {
                he1.setActive(false)
                he1.setFocusScale(0f)
            }
        }
    }

    /**
     * With no country, the prompt text is shown and the hint is cleared. Otherwise the flag emoji
     * and four spaces precede the name, and the hint turns each X of the phone format into a dash,
     * keeping the spaces the phone formatter copies.
     */
    private fun showCountry(country: Country?) {
        if (country == null) {
            binding.tvNationName.text = LocaleController.getString("ChooseCountry", R.string.ChooseCountry)
            binding.editPhone.setHintText("")
            return
        }
        val flag = AndroidUtilities.getCountryFlag(country.shortname)
        val emoji = EmojiUtils.replaceEmoji(flag, binding.tvNationName.paint?.fontMetricsInt, AndroidUtilities.dp(20f), false)
        val t = StringBuilder().append(emoji?.let { "$it    " } ?: "")
        LoginUtils.appendAndSetText(t, country.name, binding.tvNationName)
        binding.editPhone.setHintText(country.phoneFormat.replace('X', '–'))
    }

    /**
     * Countries without a code are ignored, so a failed detection keeps earlier values. nationCode
     * is updated before the code text is set, and the cursor is placed at the end of the code.
     */
    private fun setCountry(country: Country?) {
        if (country == null || country.code == null) {
            return
        }
        nationCode = country.code
        binding.editNationCode.setText(country.code)
        binding.editNationCode.setSelection(binding.editNationCode.length())
        showCountry(country)
    }

    /**
     * Implemented by the host screen. setNextEnabled always receives the Next button,
     * onRetrieveTypeChanged receives the type in use when the mode button is tapped, and
     * onRequestSent receives the identifier, the result and the type.
     */
    interface RetrieveCallback {

        fun setNextEnabled(enabled: Boolean, view: TextView)

        fun onSwitchPrompt(prompt: String)

        fun onRetrieveTypeChanged(type: Int)

        fun onRequestSent(account: String, result: Any?, type: Int)

        fun onNext()

    }
}
