/*
 * Collects a six-digit payment password to turn on either fingerprint payment (type 0) or
 * password-free payment (type 1), then reacts to the wallet's answer. onFragmentCreate reads the
 * type and amount arguments and subscribes to four notices; createView sets the title, binds and
 * styles the views and attaches a text watcher. When six characters are entered, the watcher hands
 * them to the delegate set through setDelegate. The fragment closes on either success notice and
 * shows an alert on either failure notice, clearing the input for another try.
 */
package org.welnovel.ui.walletactivities

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import hppz.izmzo.tezssysh.R

import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.LocaleController
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.myviews.pwlib.PasswordInput
import org.welnovel.ui.wallet.model.WalletPaySetRes

/**
 * payType selects the title and the amount hint; any value other than 0 or 1 leaves the title
 * unset and the amount hint untouched.
 */
class PasswordVerifyFragment : BaseFragment(), NotificationCenter.NotificationCenterDelegate {
    private lateinit var verifyHintView: TextView
    private lateinit var verifyHintView1: TextView
    private lateinit var passwordInputView: PasswordInput
    /**
     * Lateinit: setDelegate must be called before the sixth character is typed, or the watcher
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var delegate: PasswordVerifyDelegate
    private val fingerprintType = 0
    private val noSecretType = 1
    private var payType = -1
    private var noSecretAmount = ""

    override fun onFragmentCreate(): Boolean {
        payType = arguments.getInt("type")
        // The amount text defaults to empty when the argument is absent; bindViews shows it only
        // for type 1.
        noSecretAmount = arguments.getString("nosecretamout","")
        notificationCenter.addObserver(this, NotificationCenter.walletPaySetSuccess)
        notificationCenter.addObserver(this, NotificationCenter.walletPaySetFailed)
        // The fingerprint page (type 0) tells its result under its own names.
        notificationCenter.addObserver(this, NotificationCenter.fingerprintPayStatusChanged)
        notificationCenter.addObserver(this, NotificationCenter.fingerprintPaySetFailed)
        return true
    }

    /**
     * Observers are removed before the base teardown, matching the four added in onFragmentCreate.
     */
    override fun onFragmentDestroy() {
        notificationCenter.removeObserver(this, NotificationCenter.walletPaySetSuccess)
        notificationCenter.removeObserver(this, NotificationCenter.walletPaySetFailed)
        notificationCenter.removeObserver(this, NotificationCenter.fingerprintPayStatusChanged)
        notificationCenter.removeObserver(this, NotificationCenter.fingerprintPaySetFailed)
        super.onFragmentDestroy()
    }

    override fun createView(context: Context?): View {
        // setupActionBar can run before inflation because it uses only actionBar and payType,
        // which onFragmentCreate has already set.
        setupActionBar()
        fragmentView = LayoutInflater.from(context).inflate(R.layout.layou_pay_passwrod_verify, null, false)
        fragmentView.setBackgroundColor(Theme2.getColor("key_walletBg"))
        bindViews(fragmentView)
        setupPasswordWatcher()
        return fragmentView
    }

    fun setDelegate(delegate: PasswordVerifyDelegate) {
        this.delegate = delegate
    }

    interface PasswordVerifyDelegate {
        fun onPasswordEntered(passord: String)
    }

    private fun setupActionBar() {
        if(payType == fingerprintType){
            actionBar.setTitle(LocaleController.getString("openFingerprintPay", R.string.openFingerprintPay))
        }else if(payType == noSecretType){
            actionBar.setTitle(LocaleController.getString("openNosecretPay", R.string.openNosecretPay))
        }

        actionBar.setBackgroundColor(Theme2.getColor("key_walletBg"))
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                when (id) {
                    -1 -> finishFragment()
                }
            }
        })
    }

    private fun setupPasswordWatcher() {
        passwordInputView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Fires each time the text reaches exactly six characters, so after clearPassword
                // the next full entry is sent again.
                if (s != null && s.length == 6) {
                    delegate.onPasswordEntered(s.toString())
                }
            }
        })
    }

    private fun bindViews(view: View) {
        verifyHintView = view.findViewById(R.id.verifyHintView)
        verifyHintView1 = view.findViewById(R.id.verifyHintView1)
        passwordInputView = view.findViewById(R.id.passwordInputView)
        verifyHintView.setTextColor(Theme2.getColor("key_pay_password_verify_hint"))
        verifyHintView1.setTextColor(Theme2.getColor("key_dayb2b2b2_nightffffff"))
        verifyHintView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        verifyHintView.setText(LocaleController.getString("verifyPwd", R.string.verifyPwd))
        passwordInputView.requestFocus()
        passwordInputView.setBorderColor(Theme2.getColor("key_walletTransferTextNormal"))
        passwordInputView.setDotColor(Theme2.getColor("key_walletTransferTextNormal"))
        if(payType ==noSecretType){
            verifyHintView1.setVisibility(View.VISIBLE)
            verifyHintView1.setText(noSecretAmount)

        }
        // The keyboard is requested 200 ms later on the UI thread, after the focus request above.
        AndroidUtilities.runOnUIThread({ AndroidUtilities.showKeyboard(passwordInputView) }, 200)
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        // Both success notices just close the page, posted to the UI thread.
        if (id == NotificationCenter.walletPaySetSuccess || id == NotificationCenter.fingerprintPayStatusChanged) {
            AndroidUtilities.runOnUIThread {
                finishFragment()
            }
        } else if (id == NotificationCenter.walletPaySetFailed || id == NotificationCenter.fingerprintPaySetFailed) {
            val walletPayResult = args[0] as WalletPaySetRes
            // Error codes 100010 and 100005 get a choice between password recovery and retry; any
            // other code gets a plain message with one button.
            if (walletPayResult.e == 100010 || walletPayResult.e == 100005) {
                showChoiceAlert(
                    walletPayResult.message,
                    LocaleController.getString("ForgotPassword", R.string.ForgotPassword),
                    { _, _ ->
                        passwordInputView.clearPassword()
                        // Recovery clears the input and opens EmailVerificationFragment on top of
                        // this one.
                        presentFragment(EmailVerificationFragment())
                    },
                    LocaleController.getString("Retry", R.string.Retry),
                    { dialog, _ ->
                        passwordInputView.clearPassword()
                        dialog.dismiss()
                    })
            } else {
                showMessageAlert(walletPayResult.message, LocaleController.getString("OK", R.string.OK)) {
                    // Every failure path clears the entered digits, so the watcher can fire again
                    // on a new six-digit entry.
                    passwordInputView.clearPassword()
                }
            }
        }
    }
}
