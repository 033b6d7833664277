/*
 * Runs an email verification screen that sends a code to an entered address, counts down before a
 * resend is allowed, and submits the code before opening SetPasswordActivity. onFragmentCreate
 * registers notification observers and restores the countdown from preferences. createView wires
 * the buttons. The get-code button leads to sendEmailCode, and the confirm button leads to
 * submitVerifyCode. Results arrive through the sendEmailCode callback or through
 * didReceivedNotification, and both close the shared progressDialog. countdown, smsStartTime and
 * the preferences editor are shared by the timer, the callbacks and onFragmentDestroy, which saves
 * the remaining wait so a later instance can resume it.
 */
package org.welnovel.ui.walletactivities

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson

import com.potato.app.R

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.EmailSet
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.ModelReq
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.wallet.WalletRequestFactory
import org.welnovel.messenger.wallet.getErrorMessage
import org.welnovel.messenger.wallet.formatPayError
import org.welnovel.networkHealth.ui.NetworkErrorToast
import org.welnovel.ui.ActionBar.AlertDialog2
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.EditTextBoldCursor

/**
 * Must stay registered as a NotificationCenterDelegate between onFragmentCreate and
 * onFragmentDestroy, because send and verify outcomes reach it only through
 * didReceivedNotification.
 */
class EmailVerificationFragment : BaseFragment(), NotificationCenter.NotificationCenterDelegate {
    private var emailPromptView: TextView? = null
    private var emailInput: EditTextBoldCursor? = null
    /**
     * Replaced on every startCountdown call so that only one once-per-second ticker updates
     * getCodeButton.
     */
    private var resendTimer: Timer? = null
    private lateinit var preferences: SharedPreferences
    private lateinit var editor: SharedPreferences.Editor
    /**
     * Server time in milliseconds when the last code was sent. The value 0 means no send is being
     * tracked, and restoreCountdown then yields the idle value 60.
     */
    private var smsStartTime: Long = 0

    private var email: String? = null
    private var captcha: String? = null

    private var codeInput: EditTextBoldCursor? = null
    private var confirmButton: TextView? = null
    private var getCodeButton: TextView? = null
    private var codeContainer: FrameLayout? = null
    private lateinit var timeView: TextView

    private var progressDialog: AlertDialog2? = null

    private val requestIds = ArrayList<Int>()

    /**
     * The value 60 means idle and 1..59 means a countdown is running. The value 0 or below means
     * it has expired. The ticker keeps decrementing past zero, so negative values also count as
     * expired.
     */
    private var countdown = 60

    /**
     * Copies both fields into email and captcha before sending, because the emailCodeVerifySuccess
     * branch builds the SetPasswordActivity bundle from these fields. No callback is passed, so
     * the fragment reacts to the outcome through the emailCodeVerify notifications it observes.
     */
    private fun submitVerifyCode() {
        val request = WalletRequestFactory.createRequest(3904923758L)
        email = emailInput?.text.toString()
        captcha = codeInput?.text.toString()
        walletRequestManager.queryWithFlags(request, Gson().toJson(ModelReq.ModelRequest(userConfig.getClientUserId(), captcha!!, 2, emailInput!!.text.toString())))
    }

    /**
     * 查询绑定邮箱
     * */
    private fun loadBoundEmail() {
        // Asks for the account's bound email with the "check" action. The callback is moved onto
        // the UI thread before it touches emailPromptView. A null response has a null errno and
        // falls into the error alert.
        walletRequestManager.queryEncryptedInfo(5, Gson().toJson(ModelReq.CheckEmailRequest(userConfig.getClientUserId(), "check"))) { response ->
            AndroidUtilities.runOnUIThread {
                val result = response[0] as EmailSet?
                if (result?.errno == "ERR_OK") {
                    email = result!!.email
                    emailPromptView!!.text = email
                } else {
                    showAlert(getErrorMessage(result?.errno))
                }
            }
        }
    }

    /**
     * 获取邮箱验证码
     * */
    private fun sendEmailCode() {
        // A countdown in 1..59 only resumes the ticker and sends nothing. For example, countdown
        // 42 restarts the timer with no network call. Only the values 60 and 0 or below reach the
        // request.
        if (!(countdown <= 0 || countdown == 60)) {
            startCountdown()
            return
        }

        walletRequestManager.queryEncryptedInfo(3, Gson().toJson(ModelReq.EmailCodeRequest(userConfig.getClientUserId(), "getcode", emailInput!!.text.toString(), 2), ModelReq.EmailCodeRequest::class.java)) { response ->
            AndroidUtilities.runOnUIThread {
                // Closes the loading dialog shown by the get-code click on every outcome,
                // including errors.
                progressDialog?.dismiss()
                val result = response[0] as EmailSet?
                if (result?.errno == "ERR_OK") {
                    progressDialog?.dismiss()
                    progressDialog = null
                    getCodeButton!!.setTextColor(AndroidUtilities.getResourceColor(R.color.CommonColorHint))
                    getCodeButton!!.isClickable = false
                    // This start time is staged in the editor here and written to disk by the
                    // editor.commit() inside startCountdown.
                    smsStartTime = userConfig.getServerTimeSeconds()*1000L
                    editor.putLong("smsStartTime", smsStartTime)
                    // The send time is essentially the current server time, so the elapsed time is
                    // about 0 and countdown becomes 60. The ticker's first run is immediate, so
                    // the button shows "59 s" right away.
                    restoreCountdown(smsStartTime)
                    startCountdown()
                } else if (result?.errno == "ERR_FREEZE_TIME") {
                    // The FreezedEmail template receives remain and then freezetime, in that
                    // order.
                    val content = String.format(LocaleController.getString("FreezedEmail", R.string.FreezedEmail), result!!.remain, result.freezetime)
                    showAlert(content)
                } else {
                    showAlert(getErrorMessage(result?.errno))
                }
            }
        }
    }

    /**
     * Uses elapsed = now − startTime in milliseconds. If elapsed exceeds 60000 the result is the
     * idle 60, otherwise it is 60 minus whole elapsed seconds. For example, 15500 ms elapsed gives
     * 60 − 15 = 45, and startTime 0 gives a huge elapsed value and therefore 60. An elapsed time
     * of exactly 60000 gives 0.
     */
    private fun restoreCountdown(startTime: Long) {
        countdown = if (userConfig.getServerTimeSeconds()*1000L - startTime > 60_000) {
            60
        } else {
            60 - ((userConfig.getServerTimeSeconds()*1000L - startTime) / 1000).toInt()
        }
    }

    private fun startCountdown() {
        // Cancels any earlier timer first, so a repeated call never leaves two tickers
        // decrementing countdown at double speed.
        resendTimer?.cancel()
        resendTimer?.purge()
        resendTimer = null
        resendTimer = Timer()

        // Writes a start time only when none is tracked. An existing send time is kept so that a
        // resumed countdown is measured from the original send.
        if (smsStartTime <= 0) {
            editor.putLong("smsStartTime", userConfig.getServerTimeSeconds()*1000L)
        }
        editor.commit() //同步提交

        // Runs at once and then every 1000 ms on the Timer's background thread. The view changes
        // are therefore posted to the UI thread.
        resendTimer?.schedule(object : TimerTask() {
            override fun run() {
                AndroidUtilities.runOnUIThread {
                    // Tests the value before the decrement. An old value of 1 leaves 0 and shows
                    // "0 s", and only the next tick, seeing 0, re-enables the button as "resend".
                    // After that each tick re-applies the resend state while countdown keeps
                    // falling below zero.
                    if (countdown-- <= 0) {
                        getCodeButton!!.isClickable = true
                        getCodeButton!!.text = LocaleController.getString("resendVcode", R.string.resendVcode)
                        getCodeButton!!.setTextColor(AndroidUtilities.getResourceColor(R.color.BaseColorGreenTheme))
                    } else {
                        getCodeButton!!.isClickable = false
                        getCodeButton!!.text = String.format("%d s", countdown)
                        getCodeButton!!.setTextColor(AndroidUtilities.getResourceColor(R.color.CommonColorHint))
                    }
                }
            }
        }, 0, 1000)
    }

    /**
     * Each observer added here has a matching removeObserver call in onFragmentDestroy.
     */
    override fun onFragmentCreate(): Boolean {
        notificationCenter.addObserver(this, NotificationCenter.smsCodeSendSuccess)
        notificationCenter.addObserver(this, NotificationCenter.smsCodeSendFailed)
        notificationCenter.addObserver(this, NotificationCenter.walletRequestError)
        notificationCenter.addObserver(this, NotificationCenter.emailCodeVerifySuccess)
        notificationCenter.addObserver(this, NotificationCenter.emailCodeVerifyFailed)
        notificationCenter.addObserver(this, NotificationCenter.emailCodeSendSuccess)

        preferences = settings.getPreferences()
        editor = preferences.edit()

        //用户有剩余等待时间
        if (preferences.getInt("waitTime", 0) > 0) {
            smsStartTime = preferences.getLong("smsStartTime", 0)
        } else {
            smsStartTime = 0
        }
        restoreCountdown(smsStartTime)
        return true
    }

    /**
     * Stores the remaining seconds as waitTime, or 0 when expired, and drops smsStartTime once the
     * countdown has run out. For example, leaving at countdown 30 stores waitTime 30 and keeps the
     * send time. Reopening 10 s later then gives roughly 20 through restoreCountdown.
     */
    override fun onFragmentDestroy() {
        walletRequestManager.cancelRequests(requestIds)

        notificationCenter.removeObserver(this, NotificationCenter.smsCodeSendSuccess)
        notificationCenter.removeObserver(this, NotificationCenter.smsCodeSendFailed)
        notificationCenter.removeObserver(this, NotificationCenter.emailCodeVerifyFailed)
        notificationCenter.removeObserver(this, NotificationCenter.emailCodeVerifySuccess)
        notificationCenter.removeObserver(this, NotificationCenter.walletRequestError)
        notificationCenter.removeObserver(this, NotificationCenter.emailCodeSendSuccess)

        // Stops the ticker before the fragment goes away, because its posted updates dereference
        // getCodeButton.
        resendTimer?.cancel()
        resendTimer = null
        progressDialog?.cancel()
        editor.putInt("waitTime", if (countdown <= 0) 0 else countdown)
        if (countdown <= 0) editor.putLong("smsStartTime", 0)
        editor.commit()

        progressDialog = null
        super.onFragmentDestroy()
    }

    /**
     * Builds the layout, applies theme colours and wires the two buttons. It then resumes any
     * running countdown and starts loading the bound email.
     */
    override fun createView(context: Context): View? {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setAllowOverlayTitle(true)
        actionBar.setOccupyStatusBar(true)
        actionBar.setTitle(LocaleController.getString("Verification", R.string.Verification))
        actionBar.setBackgroundColor(Theme2.getColor("key_walletBg"))
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuOnItemClick() {
            override fun onItemClick(id: Int) {
                // The id −1 is the back button set by setBackButtonImage, and it closes the
                // fragment.
                if (id == -1) {
                    finishFragment()
                }
            }
        })
        val view = LayoutInflater.from(context).inflate(R.layout.activity_payment_code_vertify_layout, null, false)
        fragmentView = view
        view.setBackgroundColor(Theme2.getColor("key_walletBg"))
        // 拦截触摸事件，避免穿透到下层
        view.setOnTouchListener { _, _ -> true }
        codeInput = view.findViewById(R.id.inputVertifyCode)
        confirmButton = view.findViewById(R.id.vertifyCode)
        timeView = view.findViewById(R.id.timeView)
        getCodeButton = view.findViewById(R.id.getCode)

        emailPromptView = view.findViewById<TextView>(R.id.emailPrompt)
        emailInput = view.findViewById(R.id.emailInput)
        codeContainer = view.findViewById(R.id.codeContainer)

        emailPromptView?.setBackgroundColor(Theme2.getColor("key_walletAssetDetailContentBg"))
        emailInput?.setBackgroundColor(Theme2.getColor("key_walletAssetDetailContentBg"))
        codeContainer?.setBackgroundColor(Theme2.getColor("key_walletAssetDetailContentBg"))

        getCodeButton?.text = LocaleController.getString("SentCode", R.string.SentCode)
        getCodeButton?.setTextColor(Theme2.getColor("key_walletAssetDetailValue"))

        if (email != "") emailPromptView!!.text = email

        confirmButton?.text = LocaleController.getString("OK", R.string.OK)
        // Starts disabled. Only the code field's TextWatcher below enables it.
        confirmButton?.isEnabled = false
        confirmButton?.setBackgroundResource(if (Theme2.isDarkTheme()) R.drawable.wallet_btn_bg_selector_night else R.drawable.wallet_btn_bg_selector)

        emailInput!!.hint = LocaleController.getString("CompletionEmail", R.string.CompletionEmail)
        emailInput?.setTextColor(if (Theme2.isDarkTheme()) -0x1 else -0xd7d7d8)

        codeInput!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        codeInput!!.hint = LocaleController.getString("EnterVertifyCode", R.string.EnterVertifyCode)
        codeInput!!.setTextColor(if (Theme2.isDarkTheme()) -0x1 else -0xd7d7d8)
        codeInput!!.setHintTextColor(-0x545455)
        codeInput!!.background = null
        codeInput!!.maxLines = 1
        codeInput!!.setLines(1)
        codeInput!!.gravity = Gravity.CENTER_VERTICAL
        codeInput!!.isSingleLine = true
        codeInput?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Enabling requires exactly six code characters and a non-empty email field. The
                // check is re-run only when the code text changes.
                if (codeInput!!.length() == 6 && !emailInput?.text.isNullOrEmpty()) {
                    confirmButton?.isEnabled = true
                    confirmButton?.setTextColor(Color.parseColor("#FFFFFF"))
                } else {
                    confirmButton?.isEnabled = false
                    confirmButton?.setTextColor(Color.parseColor("#FFFFFF"))
                }
            }
        })
        codeInput!!.inputType = InputType.TYPE_CLASS_NUMBER
        codeInput!!.setTypeface(Typeface.DEFAULT)
        codeInput!!.setCursorColor(Theme2.getColor("windowBackgroundWhiteBlackText"))
        codeInput!!.setCursorSize(AndroidUtilities.dp(20f))
        codeInput!!.setCursorWidth(1.5f)

        // Submits first and then shows a loading dialog that touches outside it cannot dismiss.
        // The verify notifications dismiss it, and its Cancel button only clears the reference.
        confirmButton!!.setOnClickListener {
            submitVerifyCode()
            val builder = AlertDialog2.Builder(parentActivity, 1)
            builder.setMessage(LocaleController.getString("Loading", R.string.Loading))
            builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel)) { _, _ ->
                progressDialog = null
            }
            progressDialog =  builder.show()
            progressDialog?.setCanceledOnTouchOutside(false)
            progressDialog?.setCancelable(false)
        }

        getCodeButton!!.setOnClickListener {
            // Both checks return before any dialog is shown, so a missing or malformed address
            // never reaches sendEmailCode.
            if (emailInput!!.text.isNullOrEmpty()) {
                showAlert(LocaleController.getString("InputEmailFirst", R.string.InputEmailFirst))
                return@setOnClickListener
            }
            if (!AndroidUtilities.isValidEmail(emailInput!!.text.toString())) {
                showAlert(LocaleController.getString("InvalidEmail", R.string.InvalidEmail))
                return@setOnClickListener
            }

            val builder = AlertDialog2.Builder(parentActivity, 1)
            builder.setMessage(LocaleController.getString("Loading", R.string.Loading))
            // Shown before sendEmailCode so that the request callback can dismiss it. If countdown
            // is mid-run, sendEmailCode only restarts the timer and the dialog stays until a send
            // or verify notification, or a later send result, closes it.
            progressDialog = builder.show()
            progressDialog?.setCanceledOnTouchOutside(false)
            progressDialog?.setCancelable(false)
            sendEmailCode()
        }

        // When a restored countdown is still running, this call takes sendEmailCode's early return
        // and only resumes the ticker, so reopening the screen sends no new code.
        if (countdown in 1..59) {
            getCodeButton!!.setTextColor(AndroidUtilities.getResourceColor(R.color.CommonColorHint))
            sendEmailCode()
        }
        loadBoundEmail()

        emailInput?.requestFocus()
        AndroidUtilities.showKeyboard(emailInput)

        return fragmentView
    }

    /**
     * Each branch that ends a pending request dismisses and clears progressDialog before showing
     * its result.
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any) {
        if (id == NotificationCenter.smsCodeSendFailed) {//获取验证码失败
            progressDialog?.dismiss()
            progressDialog = null
            // A non-Int argument becomes null. Only code 19 shows a toast, and any other failure
            // just closes the dialog.
            val errorCode = args[0] as? Int
            if (errorCode == 19) {
                NetworkErrorToast.show("SmsSendRepeat", R.string.SmsSendRepeat, parentActivity, Toast.LENGTH_LONG)
            }
        } else if (id == NotificationCenter.smsCodeSendSuccess) {//获取验证码成功
            NetworkErrorToast.show("SmsSendSuccess", R.string.SmsSendSuccess, parentActivity, Toast.LENGTH_LONG)
            getCodeButton!!.setTextColor(AndroidUtilities.getResourceColor(R.color.CommonColorHint))
            getCodeButton!!.isClickable = false
            progressDialog?.dismiss()
            progressDialog = null
            startCountdown()
        } else if (id == NotificationCenter.walletRequestError) {
            // args[3] identifies the failing request and args[2] holds its error code, with −100
            // used when it is not an Int. Only the second listed request also closes the loading
            // dialog, and any other request id is ignored.
            val function = args[3] as? Long

            if (function == 2755849856L) {
                Toast.makeText(parentActivity, formatPayError(args[2] as? Int ?: -100), Toast.LENGTH_LONG).show()
            } else if (function == 3685500194L) {
                progressDialog?.dismiss()
                progressDialog = null

                showAlert(formatPayError(args[2] as? Int ?: -100))
            }
        } else if (id == NotificationCenter.emailCodeVerifyFailed) { //错误验证码
            // This local name shadows the email field within this branch only.
            val email = args[0] as EmailSet
            progressDialog?.dismiss()
            progressDialog = null
            // WrongVeitifyCode is formatted with the remaining attempts, and FreezedEmail with
            // remain and freezetime.
            if (email.errno == "ERR_VERIFY_CODE_WRONG") {
                var content = LocaleController.getString("WrongVeitifyCode", R.string.WrongVeitifyCode)
                content = String.format(content, email.remain)
                showAlert(content)
            } else if (email.errno == "ERR_FREEZE_TIME") {
                var content = LocaleController.getString("FreezedEmail", R.string.FreezedEmail)
                content = String.format(content, email.remain, email.freezetime)
                showAlert(content)
            } else {
                showAlert(getErrorMessage(email.errno))
            }
        } else if (id == NotificationCenter.emailCodeVerifySuccess) { //邮箱验证码成功
            progressDialog?.dismiss()
            progressDialog = null
            val result = args[0] as EmailSet
            // The bundle takes captcha and email from the fields set in submitVerifyCode, not from
            // the notification payload.
            val bundle = Bundle().apply { putInt("type", 0); putString("captcha", captcha); putString("email", email)}
            presentFragment(SetPasswordActivity(bundle), true)
        } else if (id == NotificationCenter.emailCodeSendSuccess) { //邮箱验证码发送成功
            progressDialog?.dismiss()
            progressDialog = null
            getCodeButton!!.setTextColor(AndroidUtilities.getResourceColor(R.color.CommonColorHint))
            getCodeButton!!.isClickable = false
            emailInput!!.isClickable = false
            startCountdown()
            AndroidUtilities.showToast(LocaleController.getString("SmsSendSuccess", R.string.SmsSendSuccess))
        }
    }
}
