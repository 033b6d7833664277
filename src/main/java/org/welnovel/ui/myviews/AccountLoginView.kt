/*
 * Builds the page from its binding and keeps the Login button enabled only while both fields hold
 * text. On submit it sends one username login at a time. The reply is posted to the UI thread and
 * handled by its type: an authorization goes to the login activity, a captcha reply opens the
 * image check with the same name, password and account, and anything else is shown as an error.
 * The sending flag is set by submit and cleared only in onLoginReply, so a second request cannot
 * leave before the first is answered.
 */
package org.welnovel.ui.myviews

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.databinding.AccountLoginBinding
import org.welnovel.tgnet.ConnectionsManager
import org.welnovel.tgnet.TLRPC
import org.welnovel.tgnet.TLRPC2
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.ImageVerifyActivity
import org.welnovel.ui.LoginActivity
import org.welnovel.ui.components.AlertUtils
import org.welnovel.ui.components.LoginBaseView

/**
 * The login methods' "Use account" page: a username and its password (AccountLoginBinding). The server answers
 * the authorization, or, after too many failed logins, the image check (ImageVerifyActivity) that logs in with
 * the same account and password once its code is right.
 */
class AccountLoginView(val account: Int, context: Context, private val loginActivity: LoginActivity) : LoginBaseView(context) {

    private val binding = AccountLoginBinding.bind(inflate(context, R.layout.account_login_layout, this))
    /**
     * True from the moment a request is sent until its reply is handled; submit ignores taps in
     * the meantime.
     */
    private var sending = false

    init {
        val text = Theme2.getColor("key_day323232_nightffffff")
        binding.tvTitle.text = LocaleController.getString("useAccount", R.string.useAccount)
        binding.tvTitle.setTextColor(text)
        binding.tvAccountLabel.text = LocaleController.getString("Username", R.string.Username)
        binding.tvAccountLabel.setTextColor(text)
        binding.tvPwdLabel.text = LocaleController.getString("YourPassword", R.string.YourPassword)
        binding.tvPwdLabel.setTextColor(text)
        binding.etPhone.setTextColor(text)
        binding.etPwd.setTextColor(text)
        binding.tvForgotPwd.text = LocaleController.getString("ForgotPassword", R.string.ForgotPassword)
        binding.tvForgotPwd.setTextColor(Theme2.getColor(Theme2.key_accent))
        binding.tvForgotPwd.setOnClickListener { loginActivity.showRetrieve(1, false) }
        binding.tvChangeLoginWay.text = LocaleController.getString("otherLoginMethods", R.string.otherLoginMethods)
        binding.tvChangeLoginWay.setTextColor(Theme2.getColor(Theme2.key_accent))
        binding.tvChangeLoginWay.setOnClickListener { loginActivity.onNext() }
        binding.tvLogin.text = LocaleController.getString("Login", R.string.Login)
        binding.tvLogin.setOnClickListener { submit() }
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Both fields share this one watcher, so an edit in either field re-checks the button.
            override fun afterTextChanged(s: Editable?) = updateLogin()
        }
        binding.etPhone.addTextChangedListener(watcher)
        binding.etPwd.addTextChangedListener(watcher)
        // Runs once at start so the button matches the fields before any edit.
        updateLogin()
    }

    override fun getTitle(): String = LocaleController.getString("Login", R.string.Login)

    override fun canGoBack() = true

    private fun updateLogin() {
        // Checks raw, untrimmed lengths, so a name of only spaces enables the button, yet submit
        // then returns without sending.
        loginActivity.setNextEnabled(binding.etPhone.length() != 0 && binding.etPwd.length() != 0, binding.tvLogin)
    }

    override fun submit() {
        // The name is trimmed before both the empty check and the request, while the password is
        // sent exactly as typed.
        val name = binding.etPhone.text.toString().trim()
        val password = binding.etPwd.text.toString()
        if (sending || name.isEmpty() || password.isEmpty()) {
            return
        }
        sending = true
        // The callback may arrive off the UI thread, so the reply is posted there. An empty
        // argument list yields null, which falls through to the error branch.
        ConnectionsManager.getInstance(account).loginWithCaptcha(name, LOGIN_BY_USERNAME, password, null, null) { args ->
            AndroidUtilities.runOnUIThread { onLoginReply(args.getOrNull(0), name, password) }
        }
    }

    private fun onLoginReply(reply: Any?, name: String, password: String) {
        // Cleared first for every kind of reply, so the user can try again after an error or after
        // the image check opens.
        sending = false
        when (reply) {
            is TLRPC.TL_auth_authorization -> loginActivity.onAuthorized(reply)
            is TLRPC2.CaptchaResponse -> {
                // Past the server's limit of failed logins: the image check logs in with this account and password.
                val args = Bundle()
                args.putString("captcha_token", reply.captcha_token)
                args.putString("data", reply.captcha_para?.data)
                args.putString("account", name)
                args.putInt("login_type", LOGIN_BY_USERNAME)
                args.putString("login_pwd", password)
                val check = ImageVerifyActivity(args)
                // The check logs in the flow's account (a free one when an account is added).
                check.setCurrentAccount(account)
                check.verifyListener = loginActivity
                loginActivity.presentFragment(check)
            }
            else -> AlertUtils.showError(account, reply, loginActivity)
        }
    }

    companion object {
        /** The server's login type for an account named by its username (1 names it by phone). */
        const val LOGIN_BY_USERNAME = 0
    }
}
