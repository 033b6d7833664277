/*
 * A login step view that shows a phone number and a code, lets the user text that code from their
 * SMS app, then signs in by sending the phone number, code and hash to the server. setParams loads
 * these values from a Bundle, fills the labels and starts a countdown. While the countdown runs,
 * the send button calls requestCode; once it ends, the timer label and the send button both switch
 * to onReacquire. Server replies are handled on the UI thread after a 1000 ms delay. They either
 * pass the authorization to the listener or restore the ready-to-send state. setParams must run
 * before the send button is used, because requestCode reads the fields it fills.
 */
package org.welnovel.ui.myviews

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.tencent.shadow.core.runtime.UriConverter

import org.welnovel.messenger.R

import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.tgnet.ConnectionsManager
import org.welnovel.tgnet.TLObject
import org.welnovel.tgnet.TLRPC
import org.welnovel.tgnet.TLRPC2
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.LoginBaseView
import org.welnovel.ui.moment.componets.spannable.ClickableTextSpan
import org.welnovel.ui.moment.componets.spannable.HighlightMovementMethod

class SmsVerificationView(private val account: Int, context: Context) : LoginBaseView(context) {
    /**
     * Holds the last Bundle given to setParams, so onCodeError hands the listener the same inputs
     * this view was opened with.
     */
    private var params = Bundle()
    private lateinit var phoneNumView: TextView
    private lateinit var codeText: TextView
    private lateinit var timerView: TextView
    private lateinit var verifyingView: TextView
    private lateinit var quickSendView: TextView
    private lateinit var sendView: TextView
    private lateinit var codeLayout: View
    private lateinit var errorView: TextView
    private var phoneNumber = ""
    private var pushNumber = ""
    private var code = ""
    private var phoneHash = ""
    /**
     * Countdown length in seconds; setParams sets it to 5 when the bundle has no "timeout" key.
     */
    private var timeoutSeconds = 0
    private var listener: SmsVerifyListener? = null
    private var timer: CountDownTimer? = null
    /**
     * Chooses what a send-button tap does: false while the countdown runs, set true in onFinish
     * and cleared again by setParams.
     */
    private var canResend = false

    fun getAccount(): Int = account

    fun setListener(listener: SmsVerifyListener?) {
        this.listener = listener
    }

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.layout_sms_verification, this)
        // Top padding equal to the action bar plus the status bar, so the inflated content starts
        // below both.
        root.setPadding(0, ActionBar.getCurrentActionBarHeight() + AndroidUtilities.statusBarHeight, 0, 0)

        phoneNumView = root.findViewById(R.id.phoneNumTextView)
        codeText = root.findViewById(R.id.codeTextView)
        timerView = root.findViewById(R.id.timerTV)
        verifyingView = root.findViewById(R.id.verifyingView)
        quickSendView = root.findViewById(R.id.quickSendView)
        sendView = root.findViewById(R.id.sendView)
        codeLayout = root.findViewById(R.id.codeView)
        errorView = root.findViewById(R.id.errorTextView)

        phoneNumView.setTextColor(Theme2.getColor("key_sms_veri_phone_text"))
        codeText.setTextColor(Theme2.getColor("key_sms_veri_code_text"))

        val timerBg = StateListDrawable().apply {
            val bgDisable = GradientDrawable().apply {
                setColor(Theme2.getColor("key_sms_veri_timer_bg_disable"))
                cornerRadius = AndroidUtilities.dp(7f).toFloat()
            }
            val bgEnable = GradientDrawable().apply {
                setColor(Theme2.getColor("key_sms_veri_timer_bg_enable"))
                cornerRadius = AndroidUtilities.dp(7f).toFloat()
            }
            // StateListDrawable uses the first state set that matches, so the timer shows the
            // disabled color during the countdown (setParams disables it) and the enabled color
            // after onFinish enables it.
            addState(intArrayOf(-android.R.attr.state_enabled), bgDisable)
            addState(intArrayOf(android.R.attr.state_enabled), bgEnable)
        }
        timerView.background = timerBg

        verifyingView.text = LocaleController.getString("smsVerifying", R.string.smsVerifying)
        verifyingView.setTextColor(Theme2.getColor("key_sms_veri_quick_send_text1"))
        verifyingView.background = Theme2.createRoundRectDrawable(20, Theme2.getColor("key_sms_veri_verifying_bg"))

        quickSendView.text = buildClickableText(
            LocaleController.getString("smsVeriQuickSendHint", R.string.smsVeriQuickSendHint),
            LocaleController.getString("smsVeriQuickSend", R.string.smsVeriQuickSend),
            object : ClickableTextSpan(Theme2.getColor("key_linkColor")) {
                override fun onClick(widget: View) {
                    openSmsApp()
                }
            }
        )
        quickSendView.setTextColor(Theme2.getColor("key_sms_veri_quick_send_text1"))
        // Without a movement method the ClickableTextSpan would not receive taps.
        quickSendView.setMovementMethod(HighlightMovementMethod())

        sendView.setTextColor(Theme2.getColor("key_sms_veri_send_text"))
        sendView.text = LocaleController.getString("smsVeriSent", R.string.smsVeriSent)
        sendView.background = Theme2.createRoundRectSelectorDrawable(20, Theme2.getColor("key_sms_veri_send_bg"))
        errorView.setTextColor(Theme2.getColor("key_sms_veri_error_text"))

        bindClickListeners()
    }

    private fun bindClickListeners() {
        // Android does not deliver clicks to a disabled view, so this only fires after the
        // countdown has finished and enabled the timer.
        timerView.setOnClickListener {
            onReacquire()
            return@setOnClickListener
        }

        // Before the timeout, a tap clears the error, sends the sign-in request and disables the
        // button while the verifying label shows; after the timeout it calls onReacquire instead.
        sendView.setOnClickListener {
            if (!canResend) {
                hideError()
                requestCode()
                showSentState()
            } else {
                onReacquire()
            }
        }

        codeText.setOnClickListener {
            if (AndroidUtilities.isClickAllowed()) {
                copyToClipboard(code)
            }
        }
    }

    private fun startCountdown() {
        // Cancels any running countdown first, so repeated setParams calls do not leave two timers
        // writing to the same labels.
        timer?.cancel()
        // For example, a timeout of 60 gives 60000 ms with a tick every 1000 ms.
        timer = object : CountDownTimer(timeoutSeconds * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                updateTimerText(millisUntilFinished)
                FileLog.debug("Push SMS timer")
            }

            override fun onFinish() {
                timerView.isEnabled = true
                timerView.text = LocaleController.getString("Reacquire", R.string.Reacquire)
                sendView.text = LocaleController.getString("VerifyTimeOut", R.string.VerifyTimeOut)
                canResend = true
            }
        }.apply { start() }
    }

    private fun updateTimerText(millisUntilFinished: Long) {
        // Integer division rounds down, so 59400 ms left shows "59 s".
        timerView.text = "${millisUntilFinished / 1000} s"
    }

    private fun requestCode() {
        val req = TLRPC2.TL_auth_signInWithCaptcha().apply {
            phone_number = this@SmsVerificationView.phoneNumber
            captcha = this@SmsVerificationView.code
            captcha_hash = this@SmsVerificationView.phoneHash
        }
        ConnectionsManager.getInstance(account)
            .sendRequest(req, { response, error -> onCodeResponse(response, error) }, 10)
    }

    private fun onCodeResponse(response: TLObject?, error: TLRPC.RpcError?) {
        // Results go through runOnUIThread with a 1000 ms delay because this method touches views.
        AndroidUtilities.runOnUIThread({
            if (error == null) {
                // A missing error means the response is treated as an authorization and passed on
                // to the listener.
                val auth = response as TLRPC.TL_auth_authorization
                listener?.onSignedIn(auth)
            } else if (error.text == "PHONE_NUMBER_UNOCCUPIED" || error.text == "SESSION_PASSWORD_NEEDED") {
                listener?.onCodeError(error, params)
                showReadyToSend()
            } else if (error.text == "PHONE_CODE_EXPIRED") {
                showError(LocaleController.getString("smsVeriCodeExpired", R.string.smsVeriCodeExpired))
            } else {
                showError(LocaleController.getString("smsVeriNotReceive", R.string.smsVeriNotReceive))
            }
        }, 1000)
    }

    private fun showError(message: String) {
        errorView.visibility = View.VISIBLE
        errorView.text = message
        // Showing an error also restores the ready state, so the user can tap send again.
        showReadyToSend()
    }

    private fun hideError() {
        errorView.visibility = View.GONE
    }

    /**
     * Reverses showSentState: the button is enabled with the normal background, the verifying
     * label is hidden and the code area is shown.
     */
    private fun showReadyToSend() {
        sendView.background = Theme2.createRoundRectSelectorDrawable(20, Theme2.getColor("key_sms_veri_send_bg"))
        sendView.isEnabled = true
        verifyingView.visibility = View.GONE
        codeLayout.visibility = View.VISIBLE
    }

    private fun showSentState() {
        sendView.background = Theme2.createRoundRectSelectorDrawable(20, Theme2.getColor("key_sms_veri_sent_bg"))
        sendView.isEnabled = false
        codeLayout.visibility = View.GONE
        verifyingView.visibility = View.VISIBLE
    }

    /**
     * For prefix "Hint" and link "Send" the result is "Hint Send", with the span covering only the
     * four characters of the link.
     */
    private fun buildClickableText(prefix: String, linkText: String, clickableSpan: ClickableTextSpan): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        builder.append(prefix)
        builder.append(" ")
        val linkPart = SpannableString(linkText).apply {
            setSpan(clickableSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        builder.append(linkPart)
        return builder
    }

    private fun copyToClipboard(value: String) {
        try {
            val clipboard = ApplicationLoader.Companion.getAppContext()
                .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The code or number is placed on the clipboard as plain text under the label "label".
            val clip = ClipData.newPlainText("label", value)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(context, LocaleController.getString("CopySuccess", R.string.CopySuccess), Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            FileLog.error(e)
        }
    }

    private fun openSmsApp() {
        // The smsto: URI makes pushNumber the recipient, and sms_body fills the message with the
        // code.
        val uri = UriConverter.parse("smsto:$pushNumber")
        val smsIntent = Intent(Intent.ACTION_SENDTO, uri).apply {
            putExtra("sms_body", code)
            // NEW_TASK is set because the view's context is not necessarily an Activity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(smsIntent)
    }

    override fun getTitle(): String =
        LocaleController.getString("smsVerification", R.string.smsVerification)

    override fun allowsBackNavigation(): Boolean = true

    override fun onBackPressed(): Boolean {
        // Reloading with an empty Bundle blanks every field and label; setParams starts a 5 s
        // countdown, which the next line cancels.
        setParams(Bundle(), false)
        timer?.cancel()
        // Returning false leaves the back navigation itself to the caller.
        return false
    }

    override fun resetSendState() {
        showReadyToSend()
    }

    override fun setParams(bundle: Bundle, animate: Boolean) {
        params = bundle
        sendView.text = LocaleController.getString("smsVeriSent", R.string.smsVeriSent)
        // Missing keys default to empty strings, so later string use never sees null.
        phoneNumber = bundle.getString("phoneFormated", "")
        pushNumber = bundle.getString("push_number", "")
        code = bundle.getString("code", "")
        phoneHash = bundle.getString("phoneHash", "")
        timeoutSeconds = bundle.getInt("timeout", 5)

        phoneNumView.text = buildClickableText(
            LocaleController.getString("smsVeriEditHint", R.string.smsVeriEditHint),
            pushNumber,
            object : ClickableTextSpan(Theme2.getColor("key_sms_veri_phone_num_text")) {
                override fun onClick(widget: View) {
                    if (AndroidUtilities.isClickAllowed()) {
                        copyToClipboard(pushNumber)
                    }
                }
            }
        )
        phoneNumView.setMovementMethod(HighlightMovementMethod())

        // Only the error text is cleared here; the error view's visibility is left unchanged.
        errorView.text = ""
        codeText.text = code
        // Disabling the timer blocks its click listener until onFinish enables it.
        timerView.isEnabled = false
        canResend = false
        startCountdown()
    }

    private fun clearState() {}

    /**
     * Callbacks from onCodeResponse: onSignedIn gets the authorization on success, and onCodeError
     * gets the two listed error kinds along with the current params.
     */
    interface SmsVerifyListener {
        fun onSignedIn(auth: TLRPC.TL_auth_authorization)
        fun onCodeError(error: TLRPC.RpcError, params: Bundle)
    }
}
