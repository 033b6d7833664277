/*
 * Shows an email verification-code screen inside the login flow and submits the typed code in one
 * of three modes: password retrieval, sign-in or sign-up. The host calls setParams with a Bundle
 * before onShow. setParams fills args, sets the mode flags and code length, and starts the
 * 60-second resend countdown that gates resending through canResend. A full-length code or a Next
 * tap reaches onNextPressed, which picks the reset, sign-in or sign-up request. Replies end in a
 * VerificationListener callback, and retrieval resends can detour through a slider captcha whose
 * answer goes back through submitVerification.
 */
package org.welnovel.ui.myviews

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import hppz.izmzo.tezssysh.R
import org.welnovel.PhoneFormat.PhoneFormat
import org.welnovel.logstatistic.ErrorLogEvent
import org.welnovel.logstatistic.StatLogger
import org.welnovel.logstatistic.UserStatEvent
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.BuildVars2
import org.welnovel.messenger.EmailVerificationManager
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.databinding.EmailVerificationBinding
import org.welnovel.tgnet.ConnectionsManager
import org.welnovel.tgnet.TLObject
import org.welnovel.tgnet.TLRPC
import org.welnovel.tgnet.TLRPC2
import org.welnovel.ui.ActionBar.AlertDialog2
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.LoginActivity
import org.welnovel.ui.components.AlertUtils
import org.welnovel.ui.components.HintView
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.LoginBaseView
import org.welnovel.ui.verification.SliderVerifyFragment

/**
 * Takes an account index for ConnectionsManager lookups and the LoginActivity used to present
 * fragments, show info, reach its messages controller and read its parent layout's account.
 */
class EmailPushVerificationView(
    val account: Int,
    context: Context,
    var loginActivity: LoginActivity
) : LoginBaseView(context) {

    /**
     * Progress dialog shown while a sign-in or sign-up request is pending; both response handlers
     * dismiss it after either branch.
     */
    private val progressDialog: AlertDialog2 = AlertDialog2.AlertDialogBuilder(context, 3).create()

    /**
     * Inflates the layout into this view on first access; init touches it first, so the child
     * views exist before any listener is wired.
     */
    private val binding: EmailVerificationBinding by lazy {
        EmailVerificationBinding.bind(View.inflate(context, R.layout.layout_email_verification, this))
    }
    /**
     * Drives auto-submit, the Next button state and the input LengthFilter. setParams replaces the
     * default 5 with the bundle's "length", which Bundle.getInt reads as 0 when the key is absent;
     * the codeLength != 0 checks then block automatic and Next submits.
     */
    private var codeLength = 5
    private var args: Bundle? = null
    /**
     * forSignIn comes from "isOpenEmailLogin" and only shapes the resend request and its error
     * logging; isSignIn comes from "signin", defaults to true, and chooses sign-in over sign-up.
     */
    private var forSignIn = false
    private var isSignIn = false
    private var accountName: String? = null
    private var isRetrievePassword = false
    private var listener: VerificationListener? = null
    private var resendTimer: CountDownTimer? = null
    private var resendSeconds = 60
    /**
     * Set true only in the countdown's onFinish; onResendClicked checks this flag, not whether the
     * link view is enabled.
     */
    private var canResend = false
    private var hintView: HintView? = null

    init {
        binding.root.setBackgroundColor(Theme2.getColor("key_dayffffff_night1C1C1E"))
        binding.tvEmailText.setTextColor(Theme2.getColor(Theme2.KEY_TITLE_TEXT))
        binding.tvEmailTip.setTextColor(Theme2.getColor(Theme2.KEY_TIP_TEXT))
        binding.tvEmailTip.text = LocaleController.getString("verificationCodeTip", R.string.verificationCodeTip)
        binding.editEmailCode.setHintTextColor(Theme2.getColor("key_dayb2b2b2_night777777"))
        binding.editEmailCode.setTextColor(Theme2.getColor("key_global_general_text_color"))
        binding.tvSendCode.text = LocaleController.getString("resendVcode", R.string.resendVcode)
        binding.tvSendCode.setTextColor(Theme2.getColor(Theme2.KEY_LINK_TEXT))
        binding.tvCodeTip.text = LocaleController.getString("emailNotTip", R.string.emailNotTip)
        binding.tvCodeTip.setTextColor(Theme2.getColor(Theme2.KEY_LINK_TEXT))
        binding.tvEmailNotReceived.setTextColor(Theme2.getColor(Theme2.KEY_HINT_TEXT))
        binding.tvEmailNotReceived.text = LocaleController.getString("emailNotReceived", R.string.emailNotReceived)
        binding.tvTitle.text = LocaleController.getString("AppName", R.string.AppName)
        binding.tvTitle.setTextColor(Theme2.getColor(Theme2.KEY_TITLE_TEXT))

        // 编辑框的EmailHint HintView
        hintView = HintView(context, null)
        hintView?.let { hintView->
            hintView.text = LocaleController.getString("EnterVertifyCode", (R.string.EnterVertifyCode))
            hintView.setUseHintAnimation(true)
            hintView.setHintFloating(false)
            binding.frameEmailCode.addView(hintView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT))
            bindFocusListener(hintView, binding.editEmailCode)
        }
        setupInputListeners()
    }

    fun setVerificationListener(listen: VerificationListener?) {
        listener = listen
    }

    override fun canShow(): Boolean {
        return true
    }

    /**
     * Passing an empty Bundle clears the mode flags, but setParams also starts a new countdown, so
     * the cancel has to come after it or a timer would keep updating the hidden link. Returns
     * false in every case.
     */
    override fun onBackPressed(): Boolean {
        setParams(Bundle(), false)
        resendTimer?.cancel()
        AndroidUtilities.hideKeyboard(binding.editEmailCode)
        return false
    }


    /**
     * Sends the stored email, the typed code and the "phoneHash" value through the messages
     * controller, typed here as EmailVerificationManager.
     */
    private fun verifyEmailCodeForReset(emailCode: String) {
        val request: EmailVerificationManager =
            ConnectionsManager.getInstance(account).messagesController
        val email: String? = args?.getString("email")
        val phoneHash: String? = args?.getString("phoneHash")

        request.verifyResetEmail(email, emailCode, phoneHash,null) { arrayOfObj->
            handleEmailCodeVerificationResponse(emailCode, arrayOfObj)
        }
    }

    /**
     * Only the first element is read. An Updates result counts as success: the code is stored
     * under "code" and the email copied under "account" in args before that same bundle goes to
     * onVerified. An RpcError is shown as is; any other value shows a generic error.
     */
    private fun handleEmailCodeVerificationResponse(emailCode: String, response: Array<Any?>) {
        val result = response[0]
        if (result is TLRPC.Updates) {
            args?.putString("code", emailCode)
            args?.putString("account", args?.getString("email"))
            listener?.onVerified(args)
            resendTimer?.cancel()
            AndroidUtilities.hideKeyboard(binding.editEmailCode)
        } else if (result is TLRPC.RpcError) {
            AlertUtils.showRpcError(result)
        } else {
            AlertUtils.showRpcError(null)
        }
    }


    private fun setupInputListeners() {
        binding.tvEmailNotReceived.setOnClickListener { view ->
            onUnreceivedCodeClicked(view)
        }

        binding.tvSendCode.setOnClickListener { view->
            onResendClicked(view)
        }

        // 监控输入内容
        binding.editEmailCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Runs on every edit: Next is valid only at exactly codeLength characters, and
            // reaching that length submits without a tap, so with codeLength 5 the fifth digit
            // calls onNextPressed.
            override fun afterTextChanged(s: Editable?) {
                listener?.updateNextButton(s?.length == codeLength,binding.tvEmailNext)
                if (codeLength != 0 && s?.length == codeLength) {
                    onNextPressed()
                }
            }
        })

        binding.tvEmailNext.setOnClickListener {
            // This check runs on each tap, and it only submits if the text is full.
            if (codeLength != 0 && binding.editEmailCode.text.toString().length == codeLength) {
                onNextPressed()
            }
        }
    }

    /**
     * An empty field posts an alert instead of sending. Retrieval mode is checked first, so it
     * wins even when "signin" is also true; otherwise a false isSignIn means sign-up.
     */
    override fun onNextPressed() {
        AndroidUtilities.hideKeyboard(binding.editEmailCode)
        val code: String = binding.editEmailCode.text.toString()
        if (code.isEmpty()) {
            NotificationCenter.getGlobalInstance().postNotificationName(
                NotificationCenter.showAlertEvent,
                -1,
                LocaleController.getString("InputCodeFirst", R.string.InputCodeFirst)
            )
        } else {
            when {
                isRetrievePassword -> verifyEmailCodeForReset(code)
                isSignIn -> submitEmailCodeSignIn(code)
                else -> submitEmailCodeSignUp(code)
            }
        }
    }

    private fun onUnreceivedCodeClicked(v: View?) {
        loginActivity.showInfo(LocaleController.getString("UnReceivedEmailCodeHint", R.string.UnReceivedEmailCodeHint))
    }

    /**
     * Does nothing while the countdown runs. The field is cleared first so a stale code cannot
     * auto-submit. Retrieval mode re-requests through submitVerification with an empty token and
     * answer and no loader; the other modes ask for a new email code.
     */
    private fun onResendClicked(v: View?) {
        if (canResend) {
            binding.editEmailCode.setText("")
            binding.editEmailCode.clearFocus()
            if (isRetrievePassword) {
                submitVerification("", "", null)
            } else {
                requestEmailCodeResend()
            }
        }
    }

    /**
     * A captcha reply opens the slider instead of ending the flow. A retrieval result first runs
     * captchaLoader, which finishes the slider when one was shown, then passes accountName (empty
     * when null) and the retrieve type to the listener; that type falls back to 1 only when args
     * is null.
     */
    private fun handleResponse(response: Any?, captchaLoader: ((Any) -> Unit)?) {
        when (response) {
            is TLRPC2.CaptchaResponse -> showCaptcha(response)
            is TLRPC2.RetrievePasswordResult -> {
                captchaLoader?.invoke(response)
                val accountNameStr = accountName ?: ""
                listener?.onRetrieveResult(accountNameStr, response, args?.getInt("retrieve_type") ?: 1)
            }
            is TLRPC.RpcError -> AlertUtils.showRequestError(null, response)
            else -> AlertUtils.showRequestError(null, null)
        }
    }

    /**
     * Both slider outcomes resubmit through submitVerification, an answer with its token and
     * answer and a reset with empty strings, each with a loader that finishes the slider once a
     * retrieval result arrives.
     */
    private fun showCaptcha(captcha: TLRPC2.CaptchaResponse) {
        val slider = SliderVerifyFragment(captcha)

        slider.callback = object : SliderVerifyFragment.VerifyCallback {
            override fun onAnswer(token: String, answer: String) {
                submitVerification(token, answer, { slider.finishFragment() })
            }

            override fun onReset() {
                submitVerification("", "", { slider.finishFragment() })
            }
        }

        loginActivity.presentFragment(slider)
    }

    /**
     * The dialog is made non-cancelable so the screen cannot be left mid-request. The callback is
     * posted to the UI thread before onSignInResponse touches views.
     */
    private fun submitEmailCodeSignIn(emailCode: String) {
        val request = TLRPC2.EmailSignInRequest()
        request.email = args?.getString("email")
        request.email_code_hash = args?.getString("phoneHash")
        request.email_code = emailCode

        progressDialog.show()
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.setCancelable(false)

        ConnectionsManager.getInstance(account).sendRequest(request, { response, error->
            AndroidUtilities.runOnUIThread { onSignInResponse(emailCode, response, error) }
        }, 10)
    }

    /**
     * Success needs no error, an authorization object and a listener; any other reply without an
     * error only dismisses the dialog. On failure the typed code is saved under "emailCode" so the
     * listener receives it with the error.
     */
    private fun onSignInResponse(emailCode: String, response: TLObject?, error: TLRPC.RpcError?) {
        if (error == null) {
            if (response is TLRPC.TL_auth_authorization && listener != null) {
                listener?.onUserAuthorized(response)
                resendTimer?.cancel()
                AndroidUtilities.hideKeyboard(binding.editEmailCode)
            }
        } else {
            args?.putString("emailCode", emailCode)
            listener?.onRequestError(error, args)
        }
        progressDialog.dismiss()
    }

    private fun submitEmailCodeSignUp(emailCode: String) {
        val request = TLRPC2.EmailSignUpRequest()
        request.email = args?.getString("email")
        request.email_code_hash = args?.getString("phoneHash")
        request.email_code = emailCode

        progressDialog.show()
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.setCancelable(false)

        ConnectionsManager.getInstance(account).sendRequest(request, { response, error->
            AndroidUtilities.runOnUIThread { onSignUpResponse(emailCode, response, error) }
        },10)
    }

    /**
     * Same handling as onSignInResponse, plus a local stat event with the new user's id on success
     * and an error log for every failure whose text differs from FIRSTNAME_LASTNAME_EMPTY.
     */
    private fun onSignUpResponse(emailCode: String, response: TLObject?, error: TLRPC.RpcError?) {
        if (error == null) {
            if (response is TLRPC.TL_auth_authorization && listener != null) {
                StatLogger.log(UserStatEvent(loginActivity.parentLayout.currentAccount, response.user.id))//注册成功本地日志
                listener?.onUserAuthorized(response)
                resendTimer?.cancel()
                AndroidUtilities.hideKeyboard(binding.editEmailCode)
            }
        } else {
            args?.putString("emailCode", emailCode)
            if(error.text!="FIRSTNAME_LASTNAME_EMPTY"){//注册失败日志
                StatLogger.log(ErrorLogEvent(loginActivity.parentLayout.currentAccount,"309120757 "+error.text))
            }
            listener?.onRequestError(error, args)
        }
        progressDialog.dismiss()
    }

    /**
     * Asks for a fresh email code with the app's API id and hash, sending forSignIn as
     * for_sign_in.
     */
    private fun requestEmailCodeResend() {
        val request = TLRPC2.SendEmailCodeRequest()
        request.api_hash = BuildVars2.API_HASH
        request.api_id = BuildVars2.API_ID
        request.email = args?.getString("email")
        request.for_sign_in = forSignIn

        ConnectionsManager.getInstance(account).sendRequest(request, { response, error->
            AndroidUtilities.runOnUIThread { onResendResponse(response, error) }
        }, 27)
    }

    /**
     * The countdown restarts whether the resend worked or not. Only success disables the link,
     * clears canResend and notifies the listener; a failure is logged locally unless forSignIn is
     * set, then shown.
     */
    private fun onResendResponse(response: TLObject?, error: TLRPC.RpcError?) {
        startResendTimer()
        if (error == null) {
            binding.tvSendCode.isEnabled = false
            canResend = false
            listener?.onResendSuccess(response)
        } else {
            if(!forSignIn){//发送失败本地日志
                StatLogger.
                log(ErrorLogEvent(loginActivity.parentLayout.currentAccount, TLRPC2.SendEmailCodeRequest.LOG_PREFIX + " " + error.text))
            }
            AlertUtils.showRequestError(null, error)
        }
    }

    /**
     * end and rand carry the captcha token and answer, empty when none is sent. A retrieve_type of
     * 1 gives verification type 3; any other value, or null args, gives 2.
     */
    private fun submitVerification(
        end: String,
        rand: String,
        captchaLoader: ((Any) -> Unit)?
    ) {
        val controller = loginActivity.getMessagesController()

        val verificationType = if (args?.getInt("retrieve_type") == 1)
            3
        else
            2

        controller.verifyPhoneOrEmailCode(verificationType, accountName, end, rand
        ) { response ->
            handleResponse(response[0], captchaLoader)
        }
    }




    /**
     * The field is cleared first, so Next is always reported invalid here. Retrieval from an
     * emailed code and both non-retrieval modes show the not-received link; retrieval by phone
     * hides it and shows codeTips. The focus listener is bound again on each show.
     */
    override fun onShow() {
        binding.editEmailCode.setText("")
        binding.editEmailCode.clearFocus()
        listener?.updateNextButton(binding.editEmailCode.length() != 0,binding.tvEmailNext)

            if (isRetrievePassword) {
                if (args?.getBoolean("fromEmailCode", false) == true) {

                    binding.tvEmailTip.text = LocaleController.getString("SentSmsCode2", R.string.SentSmsCode2)
                    binding.tvCodeTip.text = LocaleController.getString("emailNotTip", R.string.emailNotTip)
                    binding.tvEmailNotReceived.visibility = VISIBLE

                } else {
                    binding.tvEmailNotReceived.visibility = GONE
                    binding.tvEmailTip.text = LocaleController.getString("SentSmsCode2", R.string.SentSmsCode2)
                    binding.tvCodeTip.text = LocaleController.getString("codeTips", R.string.codeTips)
                }
            } else {
                binding.tvEmailTip.text = LocaleController.getString (if (isSignIn) "SignInVerificationCodeTip" else "SignUpVerificationCodeTip",
                    if (isSignIn) R.string.SignInVerificationCodeTip else R.string.SignUpVerificationCodeTip)
                binding.tvCodeTip.text = LocaleController.getString("emailNotTip", R.string.emailNotTip)
                binding.tvEmailNotReceived.visibility = VISIBLE
            }

        hintView?.let {
            bindFocusListener(it,binding.editEmailCode)
        }
    }

    private fun bindFocusListener(hint: HintView, editText: EditText) {
        editText.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            onFocusChanged(hint,editText, v, hasFocus)
        }
    }

    /**
     * The hint floats only while the field is focused and empty, and sinks when focus leaves an
     * empty field; once text exists neither branch runs and the hint stays as it was.
     */
    private fun onFocusChanged(hint: HintView, editText: EditText, v: View?, hasFocus: Boolean) {
        if (hasFocus && editText.length() == 0) {
            hint.setHintProgress(1.0f)
            hint.setHintFloating(true)
        } else if (editText.length() == 0) {
            hint.setHintFloating(false)
            hint.setHintProgress(0.0f)
        }
    }

    /**
     * Every request reads args and the flags set here, so this must run before a submit. Retrieval
     * by phone shows "account" formatted with a leading + and keeps the raw value as accountName;
     * the other cases show and use "email".
     */
    override fun setParams(params: Bundle?, restore: Boolean) {
        args = params

        isRetrievePassword = params?.getBoolean("retrievePassword", false) ?: false

        if (isRetrievePassword) {
            if (args?.getBoolean("fromEmailCode", false) == true) {
                binding.tvEmailText.text = AndroidUtilities.formatEmailForDisplay(params?.getString("email"))
                accountName = params?.getString("email")
            } else {
                binding.tvEmailText.text = PhoneFormat.getInstance().format("+" + params?.getString("account"))
                accountName = params?.getString("account")
            }
        } else {
            binding.tvEmailText.text = AndroidUtilities.formatEmailForDisplay(params?.getString("email"))
            accountName = params?.getString("email")
        }

        forSignIn = params?.getBoolean("isOpenEmailLogin",false) ?: false
        isSignIn = params?.getBoolean("signin",true) ?: true
        codeLength = params?.getInt("length") ?: 5

        binding.tvSendCode.isEnabled = false
        canResend = false
        startResendTimer()
        val inputFilters = arrayOf<InputFilter>(InputFilter.LengthFilter(codeLength))
        binding.editEmailCode.filters = inputFilters
    }

    /**
     * Cancelling first keeps two countdowns from writing to the link at once. onFinish re-enables
     * the link, restores its plain label, picks a color by theme and sets canResend.
     */
    private fun startResendTimer() {
        if (resendTimer != null) resendTimer?.cancel()

        binding.tvSendCode.setTextColor(Theme2.getColor("key_voiceReplyTipText"))
        resendTimer = object : CountDownTimer(resendSeconds * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                updateResendText(millisUntilFinished)
            }

            override fun onFinish() {
                binding.tvSendCode.isEnabled = true
                binding.tvSendCode.text = LocaleController.getString("resendVcode", R.string.resendVcode)
                val colorStr= if (Theme2.isDarkTheme()) "#FFFFFF" else "#007EE5"
                binding.tvSendCode.setTextColor(Color.parseColor(colorStr))
                canResend = true
            }
        }
        resendTimer?.start()
    }

    @SuppressLint("SetTextI18n")
    private fun updateResendText(millisUntilFinished: Long) {
        // Rounds the remaining time up to whole seconds: with 59400 ms left, 59400 / 1000 + 1
        // gives 60, so the label reads "(60)".
        val text = LocaleController.getString("resendVcode", R.string.resendVcode) + "(" + (millisUntilFinished / 1000 + 1L) + ")"
        binding.tvSendCode.text = text
    }

    /**
     * onVerified ends the reset path, onUserAuthorized and onRequestError end sign-in and sign-up,
     * onRetrieveResult ends retrieval resends, onResendSuccess follows a sent email code, and
     * updateNextButton gets the Next view with whether the input is complete.
     */
    interface VerificationListener {
        fun onResendSuccess(response: TLObject?)
        fun onVerified(args: Bundle?)
        fun onUserAuthorized(auth: TLRPC.TL_auth_authorization)
        fun onRequestError(error: TLRPC.RpcError, args: Bundle?)
        fun onRetrieveResult(account: String, result: Any?, resetType: Int)
        fun updateNextButton(isValid: Boolean, view: TextView)
    }

}
