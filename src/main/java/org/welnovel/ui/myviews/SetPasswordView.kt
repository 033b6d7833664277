/*
 * Collects a new password twice, checks it locally, and sends it to the server either as a new
 * registration or as a password reset. Which request is sent depends on the "resetPwd" flag in the
 * Bundle stored by applyArguments. Both fields accept at most 20 ASCII letters and digits, and
 * text watchers on them report to SetPasswordCallback whether the Next button should be enabled.
 * Tapping Next calls submit, which runs validatePasswords and then calls registerWithPassword or
 * resetPassword on MessagesController2; success goes to onUserAuthorized or onPasswordChanged, and
 * anything else goes to an error dialog. applyArguments must run before submit, because every
 * request field is read from the stored arguments.
 */
package org.welnovel.ui.myviews

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import hppz.izmzo.tezssysh.R
import org.welnovel.logstatistic.ErrorLogEvent
import org.welnovel.logstatistic.StatEvent
import org.welnovel.logstatistic.StatLogger
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.MessagesController2
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.databinding.LayoutSetPasswordBinding
import org.welnovel.tgnet.TLRPC
import org.welnovel.tgnet.TLRPC2
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.LoginActivity
import org.welnovel.ui.components.AlertUtils
import org.welnovel.ui.components.HintTextView
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.LoginBaseView

/**
 * Login step whose account-specific requests go through
 * MessagesController2.getInstance(accountId); loginActivity supplies the class guid and the
 * statistic id.
 */
class SetPasswordView(
    val accountId: Int,
    context: Context,
    var loginActivity: LoginActivity,
) : LoginBaseView(context) {

    /**
     * Implemented by the host; none of its methods is called while no callback has been set.
     */
    interface SetPasswordCallback {
        fun setNextEnabled(enabled: Boolean, button: TextView)
        fun onUserAuthorized(auth: TLRPC.TL_auth_authorization)
        fun onPasswordChanged()
    }

    private var listener: SetPasswordCallback? = null

    fun setCallback(callback: SetPasswordCallback?) {
        listener = callback
    }

    private var arguments: Bundle? = null

    private var sessionInfo: TLRPC2.UserFullInfo? = null

    private var passwordInfo: TLRPC2.PasswordInfo? = null

    /**
     * Matches only when every character of the candidate text is an ASCII letter or digit; an
     * empty string also matches.
     */
    private val passwordPattern = "[A-Za-z0-9]*".toRegex()

    /**
     * Both filters run on every edit of both password fields; LengthFilter caps the text at 20
     * characters.
     */
    private val inputFilters = arrayOf<InputFilter>(
        InputFilter.LengthFilter(20),
        object : InputFilter {
            override fun filter(
                source: CharSequence?,
                start: Int,
                end: Int,
                dest: Spanned?,
                dstart: Int,
                dend: Int,
            ): CharSequence {
                // The whole inserted chunk is accepted or rejected as one unit: pasting "ab-1"
                // inserts nothing, because the dash fails the pattern and "" replaces the chunk.
                return if (source != null && passwordPattern.matches(source)) {
                    source
                } else {
                    ""
                }
            }
        }
    )

    /**
     * inflate with this as the root attaches the layout to the view itself, and bind then looks up
     * its child views.
     */
    private var binding: LayoutSetPasswordBinding =
        LayoutSetPasswordBinding.bind(inflate(context, R.layout.layout_set_password, this))

    init {
        binding.tvTitle.setText(LocaleController.getString("AppName", R.string.AppName))
        binding.tvTitle.setTextColor(Theme2.getColor(Theme2.keyTitleText))
        
        val darkGreyColor = Theme2.getColor(Theme2.keyTitleText)
        val toolbarSubTitleText = Theme2.getColor("key_dayb2b2b2_night777777")
        
        binding.root.setBackgroundColor(Theme2.getColor("key_dayffffff_night1C1C1E"))

        binding.etOldPwd.setCursorColor(toolbarSubTitleText)
        binding.etOldPwd.setTextColor(darkGreyColor)
        binding.etOldPwd.setHintTextColor(toolbarSubTitleText)
        // The password variation masks the typed characters; setting DEFAULT afterwards keeps the
        // font the same as the rest of the screen.
        binding.etOldPwd.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        binding.etOldPwd.setTypeface(Typeface.DEFAULT)
        binding.etOldPwd.setFilters(inputFilters)
        binding.etOldPwd.setBackground(null)

        binding.etConfirm.setCursorColor(toolbarSubTitleText)
        binding.etConfirm.setTextColor(darkGreyColor)
        binding.etConfirm.setHintTextColor(toolbarSubTitleText)
        binding.etConfirm.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        binding.etConfirm.setTypeface(Typeface.DEFAULT)
        binding.etConfirm.setFilters(inputFilters)
        binding.etConfirm.setBackground(null)

        binding.tvPrompt.setTextColor(Theme2.getColor(Theme2.keyPromptText))
        binding.tvPrompt.setText(LocaleController.getString("SetPasswordPrompt", R.string.SetPasswordPrompt))

        binding.tvTipText.setTextColor(Theme2.getColor(Theme2.keyTitleText))
        binding.tvTipText.setText(LocaleController.getString("YourPassword", R.string.YourPassword))

        binding.tvPwdTip.setTextColor(Theme2.getColor(Theme2.keyTipText))
        arguments?.getBoolean("resetPwd", false)
        binding.tvPwdTip.setText(LocaleController.getString("setYourLoginPassword", R.string.setYourLoginPassword))

        // Next is enabled only when both fields hold text: typing "abc" while the confirm field is
        // empty gives false, and clearing this field always gives false.
        binding.etOldPwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                listener?.let { cb ->
                    var enabled = true
                    if (editable == null || editable.isNotEmpty()) {
                        if (binding.etConfirm.length() == 0) {
                            enabled = false
                        }
                    } else {
                        enabled = false
                    }
                    cb.setNextEnabled(enabled, binding.tvNext)
                }
            }
        })
        // Same rule as the other watcher in one expression; a null editable counts as non-empty.
        binding.etConfirm.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                listener?.let { cb ->
                    val enabled = binding.etOldPwd.length() != 0 && (editable == null || editable.isNotEmpty())
                    cb.setNextEnabled(enabled, binding.tvNext)
                }
            }
        })
        binding.tvNext.setOnClickListener { submit() }

        // Floating hint views over both password fields
        val frameOlf = binding.frameOlfPwd
        // The hint fills its frame and is animated from the EditText's focus changes through
        // bindHintAnimation.
        val hintTextView1 = HintTextView(context, null)
        hintTextView1.setHintText(LocaleController.getString("PleaseEnterPasswords", R.string.PleaseEnterPasswords))
        hintTextView1.setFloating(true)
        frameOlf.addView(hintTextView1, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT))
        bindHintAnimation(hintTextView1, binding.etOldPwd)

        val frameConfirm = binding.frameConfirm
        val hintTextView2 = HintTextView(context, null)
        hintTextView2.setHintText(LocaleController.getString("PleaseEnterPasswordAgains", R.string.PleaseEnterPasswordAgains))
        hintTextView2.setFloating(true)
        frameConfirm.addView(hintTextView2, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT))
        bindHintAnimation(hintTextView2, binding.etConfirm)
    }

    /**
     * Strips "+" and spaces from the account, so "+1 555" is sent as "1555"; the result arrives in
     * handlePasswordInfo.
     */
    private fun requestPasswordInfo() {
        MessagesController2.getInstance(accountId).getPasswordInfo(
            loginActivity.getClassGuid(),
            arguments?.getString("account")?.replace("+", "")?.replace(" ", "") ?: "",
            1
        ) { res -> handlePasswordInfo(res) }
    }

    private fun handlePasswordInfo(res: Array<out Any?>?) {
        // passwordInfo changes only when the first element is a PasswordInfo; any other reply
        // keeps the previous value.
        if (res != null && res.isNotEmpty() && res[0] is TLRPC2.PasswordInfo) {
            passwordInfo = res[0] as TLRPC2.PasswordInfo
        }
    }

    /**
     * Sends the first field's text; validatePasswords has already made sure that both fields are
     * equal.
     */
    private fun sendNewPassword() {
        MessagesController2.getInstance(accountId).registerWithPassword(
            arguments?.getString("email"),
            arguments?.getString("phoneHash"),
            arguments?.getString("emailCode"),
            arguments?.getString("firstName"),
            arguments?.getString("lastName"),
            binding.etOldPwd.text.toString()
        ) { res -> handleNewPasswordResponse(res) }
    }

    private fun handleNewPasswordResponse(res: Array<out Any?>) {
        // Reads the first element directly, so the reply array is expected to hold at least one
        // element.
        val response = res[0]
        when (response) {
            is TLRPC.TL_auth_authorization -> {
                // The authorization is logged with the statistic id and the new user's id before
                // the listener is told.
                StatLogger.instance.report(
                    StatEvent(loginActivity.getAccountInstance().getStatisticId(), response.user.id)
                )
                listener?.onUserAuthorized(response)
            }
            is TLRPC.RpcError -> {
                StatLogger.instance.report(
                    ErrorLogEvent(loginActivity.getAccountInstance().getStatisticId(), "309120757 ${response.text}")
                )
                AlertUtils.showError(response as? TLRPC.RpcError)
            }
            else -> {
                // For a reply that is not an RpcError, the safe cast gives null, so showError
                // receives null.
                AlertUtils.showError(response as? TLRPC.RpcError)
            }
        }
    }

    private fun doNothing() {
    }

    private fun bindHintAnimation(hint: HintTextView, editText: EditText) {
        // Replaces any focus listener the EditText already had.
        editText.setOnFocusChangeListener { v, hasFocus ->
            onHintFocusChanged(editText, hint, v, hasFocus)
        }
    }

    /**
     * The hint moves only while the field is empty: on focus it floats up and becomes active, and
     * on blur it drops back. Once text is present, the hint keeps its current state.
     */
    private fun onHintFocusChanged(edit: EditText, hint: HintTextView, v: View, hasFocus: Boolean) {
        if (hasFocus && edit.length() == 0) {
            hint.setFloatProgress(1f)
            hint.setActive(true)
        } else if (edit.length() == 0) {
            hint.setActive(false)
            hint.setFloatProgress(0f)
        }
    }

    /**
     * Checks run in a fixed order, and the first one that fails posts one alert and returns false.
     * "12345678" fails the letter check, "abc123" fails the length check, and "abcdefg1" in both
     * fields passes.
     */
    private fun validatePasswords(): Boolean {
        if (binding.etOldPwd.length() == 0) {
            NotificationCenter.getInstance().postNotificationName(
                NotificationCenter.alertNotification,
                -1,
                LocaleController.getString("PleaseEnterPassword", R.string.PleaseEnterPassword)
            )
        } else if (binding.etConfirm.length() == 0) {
            NotificationCenter.getInstance().postNotificationName(
                NotificationCenter.alertNotification,
                -1,
                LocaleController.getString("PleaseEnterPasswordAgain", R.string.PleaseEnterPasswordAgain)
            )
        } else if (binding.etOldPwd.text?.toString() != binding.etConfirm.text.toString()) {
            NotificationCenter.getInstance().postNotificationName(
                NotificationCenter.alertNotification,
                -1,
                LocaleController.getString("InconsistentPasswords", R.string.InconsistentPasswords)
            )
        } else if (!"[a-z,A-Z]+".toRegex().containsMatchIn(binding.etOldPwd.text) ||
            !"[0-9]+".toRegex().containsMatchIn(binding.etConfirm.text)
        ) {
            // Reached when the password lacks a letter or a digit. Testing letters on the first
            // field and digits on the second equals testing one password, because both are equal
            // by now.
            NotificationCenter.getInstance().postNotificationName(
                NotificationCenter.alertNotification,
                -1,
                LocaleController.getString("InvalidPasswordPrompt", R.string.InvalidPasswordPrompt)
            )
        } else if (binding.etOldPwd.text.length >= 8 && binding.etConfirm.text.length >= 8) {
            // Together with the 20-character input filter, an accepted password has 8 to 20
            // characters.
            return true
        } else {
            NotificationCenter.getInstance().postNotificationName(
                NotificationCenter.alertNotification,
                -1,
                LocaleController.getString("Password8digits", R.string.Password8digits)
            )
        }
        return false
    }

    /**
     * Sends the confirm field's text as the new password; it is equal to the first field after
     * validation.
     */
    private fun submitPasswordChange(phoneHash: String?, code: String, account: String) {
        MessagesController2.getInstance(accountId).resetPassword(
            account, code, phoneHash, binding.etConfirm.text.toString()
        ) { res -> handlePasswordChangeResponse(res) }
    }

    private fun handlePasswordChangeResponse(res: Array<out Any?>) {
        val response = res[0]
        // Only an Updates reply counts as success; anything else, including a null first element,
        // shows an error.
        if (response is TLRPC.Updates) {
            listener?.onPasswordChanged()
        } else {
            AlertUtils.showError(response as? TLRPC.RpcError)
        }
    }

    // ── LoginBaseView overrides ──────────────────────────────────────────────

    private fun clearInputs() {
        // Each setText fires that field's watcher, which reports the Next state to the listener.
        binding.etOldPwd.setText("")
        binding.etConfirm.setText("")
    }

    override fun isBackAllowed(): Boolean = true

    /**
     * The keyboard is hidden before validation, so alerts appear over an unobstructed screen.
     */
    override fun submit() {
        AndroidUtilities.hideKeyboard(binding.etOldPwd)
        if (!validatePasswords()) return

        // A missing Bundle counts as not resetting, so a new registration is sent.
        val isResetPwd = arguments?.getBoolean("resetPwd", false) ?: false
        arguments?.getBoolean("resetPhonePwd", false)

        if (isResetPwd) {
            val phoneHash = arguments?.getString("phoneHash")
            // A missing code is sent as an empty string, while phoneHash may stay null.
            val code = arguments?.getString("code") ?: ""
            val account = arguments?.getString("account")?.replace("+", "")?.replace(" ", "") ?: ""
            submitPasswordChange(phoneHash, code, account)
        } else {
            sendNewPassword()
        }
    }

    override fun resetAndRefresh() {
        // The fields are empty after clearing, so the reported Next state is always false.
        clearInputs()
        listener?.let { cb ->
            cb.setNextEnabled(
                binding.etOldPwd.length() != 0 && binding.etConfirm.length() != 0,
                binding.tvNext
            )
        }
    }

    override fun applyArguments(args: Bundle?, restoring: Boolean) {
        // Stores the Bundle for later reads in submit and the request methods; in reset mode the
        // tip text is replaced, and otherwise the text set in init stays.
        arguments = args
        if (args?.getBoolean("resetPwd", false) == true) {
            binding.tvPwdTip.setText(LocaleController.getString("setYourLoginPasswords", R.string.setYourLoginPasswords))
        }
    }
}
