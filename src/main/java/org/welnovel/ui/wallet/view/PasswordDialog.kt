/*
 * Shows a bottom-anchored, full-width dialog where the user types a password into a PasswordInput,
 * and passes the finished string to a callback. Call setCallback before the user types, since the
 * default callback does nothing. onCreate builds and themes the view, routes each text change to
 * onPasswordChanged, then focuses the input and opens the keyboard. While the password is checked,
 * the caller can lock the input with showProgress, unlock it with hideProgress, and reset it with
 * clearPassword.
 */
package org.welnovel.ui.wallet.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView

import hppz.izmzo.tezssysh.R

import org.litepal.R as LitepalR
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.myviews.pwlib.PasswordInput

class PasswordDialog(context: Context) : Dialog(context, R.style.loadingDialog) {

    private var passwordInput: PasswordInput? = null

    /**
     * An empty default, so a completed entry before setCallback is dropped silently.
     */
    private var callback: (String) -> Unit = {}

    private var passwordLength: Int = 6

    // Hands the password over once the expected number of characters has been entered
    private fun onPasswordChanged(c: CharSequence, index: Int) {
        // Fires only when index equals the length: with the default 6, index 5 is ignored and
        // index 6 sends the text.
        if (index == passwordLength) callback.invoke(c.toString())
    }

    private fun showKeyboard() {
        AndroidUtilities.showKeyboard(passwordInput)
    }

    /**
     * Does nothing before onCreate, because passwordInput is still null then.
     */
    fun clearPassword() {
        passwordInput?.clear()
    }

    /**
     * passwordLength is read on every change, so calling this after show still takes effect.
     */
    fun setCallback(callback: (String) -> Unit, passwordLength: Int = 6) {
        this.callback = callback
        this.passwordLength = passwordLength
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = View.inflate(context, R.layout.dialog_wallet_password, null)
        view.setBackgroundColor(Theme2.getColor("key_walletAssetDetailContentBg"))
        setContentView(view)
        val window = window!!
        val attributes = window.attributes
        attributes.gravity = Gravity.BOTTOM
        // Combined with bottom gravity, this spans the full screen width in pixels.
        attributes.width = AndroidUtilities.displayMetrics.widthPixels
        window.attributes = attributes

        view.findViewById<TextView>(LitepalR.id.title).text =
            LocaleController.getString("PayPassword1", R.string.PayPassword1)
        view.findViewById<TextView>(LitepalR.id.title).setTextColor(Theme2.getColor("key_walletTransferTextNormal"))

        passwordInput = view.findViewById(R.id.passwordInput)
        passwordInput?.setBoxSize(AndroidUtilities.dp(50F))
        passwordInput?.setInputTextColor(Theme2.getColor("key_walletTransferTextNormal"))
        passwordInput?.setBoxBorderColor(Theme2.getColor("key_walletTransferTextNormal"))
        passwordInput?.setOnTextChangeListener({ c, i -> onPasswordChanged(c, i) })
        passwordInput?.requestFocus()
        // Delay so the dialog is attached before the keyboard is requested
        AndroidUtilities.runOnUIThread({
            showKeyboard()
        }, 150)
    }

    /** While the typed password is being checked the input takes no more keys. */
    fun showProgress() {
        passwordInput?.isEnabled = false
    }

    /** The check is over: the input takes keys again. */
    fun hideProgress() {
        passwordInput?.isEnabled = true
    }
}
