/*
 * Runs a wallet payment-password screen as a small mode machine: currentMode, starting from the
 * bundle's type, decides what a finished six-digit entry does. It moves from checking the current
 * password to first entry, re-entry and then a set, reset or change request, or it switches to an
 * email-binding form. Each submission first trades a freshly generated EC public key with the
 * server through walletRequestManager, then sends the result of Utilities.getAesPwdKey with the
 * returned publicKeyId. Password outcomes come back as NotificationCenter events handled in
 * didReceivedNotification, and email replies come through direct callbacks. Fields such as token,
 * firstPassword, aesPwd and requestId carry state between these asynchronous steps.
 */
package org.welnovel.ui.walletactivities

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Vibrator
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import app.potato.messenger.R
import com.google.gson.Gson
import java.security.KeyPair
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Timer
import java.util.TimerTask
import org.welnovel.messenger.AlertTextHelper
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.CheckCode
import org.welnovel.messenger.CheckUpdatePwd
import org.welnovel.messenger.EmailRequest
import org.welnovel.messenger.EmailSet
import org.welnovel.messenger.ExchgPubKey
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.ModelReq
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.Utilities
import org.welnovel.messenger.WalletCallback
import org.welnovel.messenger.WalletInfo
import org.welnovel.messenger.wallet.WalletErrors
import org.welnovel.messenger.wallet.WalletRequestFactory
import org.welnovel.messenger.ToastHelper
import org.welnovel.tgnet.TLRPC3
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.AlertDialog2 as AlertDialog
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2 as Theme
import org.welnovel.ui.myviews.pwlib.PasswordInput
import org.welnovel.ui.wallet.model.WalletUser
import org.spongycastle.jcajce.provider.asymmetric.ec.BCECPublicKey

/**
 * The same class serves four flows: setting a password, changing one (verify the current password
 * first), resetting one with a captcha, and binding an email. Which flow runs is fixed by the
 * "type", "captcha" and "isfromsend" arguments.
 */
class SetPasswordActivity(args: Bundle) : BaseFragment(args), NotificationCenter.NotificationCenterDelegate {

    override fun onFragmentCreate(): Boolean {
        // When arguments is null, every field keeps its default, so initialMode and currentMode
        // stay -1 and no mode branch below matches.
        arguments?.let { bundle ->
            this.initialMode = bundle.getInt("type")
            // currentMode advances as the user goes through the steps, while initialMode keeps the
            // entry type. initialMode later picks the final request and is the mode restored after
            // failures.
            this.currentMode = this.initialMode
            this.isFromSend = bundle.getBoolean("isfromsend")
            this.captcha = bundle.getString("captcha", "")
            this.email = bundle.getString("email", "")
            // Email binding that starts from a verify step happens only when both flags agree. For
            // example, type 2 with isfromsend true sets isSetEmail, so a correct password opens
            // the email form instead of the new-password step.
            if (this.initialMode == TYPE_VERIFY_OLD_PWD && this.isFromSend) {
                this.isSetEmail = true
            }
            this.title = bundle.getString("title", "")
            this.isNoSecretPay = bundle.getBoolean("isNosecretPay", false)
            // get amout
            this.nosecretAmount = bundle.getString("nosecretamout", "")
        }
        // Fourteen wallet events are observed here, and onFragmentDestroy removes the same
        // fourteen. walletNoSecretPayVerified is only posted by this class, never observed.
        this.notificationCenter.addObserver(this, NotificationCenter.walletCheckPasswordFailed)
        this.notificationCenter.addObserver(this, NotificationCenter.walletCheckPasswordSuccess)
        this.notificationCenter.addObserver(this, NotificationCenter.walletSetPasswordSuccess)
        this.notificationCenter.addObserver(this, NotificationCenter.walletSetPasswordFailed)
        this.notificationCenter.addObserver(this, NotificationCenter.walletPasswordRequestError)
        this.notificationCenter.addObserver(this, NotificationCenter.walletResetPasswordSuccess)
        this.notificationCenter.addObserver(this, NotificationCenter.walletResetPasswordFailed)
        this.notificationCenter.addObserver(this, NotificationCenter.walletSetEmailSuccess)
        this.notificationCenter.addObserver(this, NotificationCenter.walletSetEmailFailed)
        this.notificationCenter.addObserver(this, NotificationCenter.walletGetEmailCodeSuccess)
        this.notificationCenter.addObserver(this, NotificationCenter.walletGetEmailCodeFailed)
        this.notificationCenter.addObserver(this, NotificationCenter.walletChangePasswordSuccess)
        this.notificationCenter.addObserver(this, NotificationCenter.walletChangePasswordFailed)
        this.notificationCenter.addObserver(this, NotificationCenter.walletEmailUpdated)
        // Loads the wallet settings, including hasPayEmail, before any handler reads userConfig.
        this.userConfig.loadWalletConfig()
        return true
    }

    /**
     * Cancels every id held in requestIds before unregistering, so late replies for those requests
     * are dropped while the observers are still attached.
     */
    override fun onFragmentDestroy() {
        for (requestId in this.requestIds) {
            this.connectionsManager.cancelRequest(requestId, true)
        }
        this.notificationCenter.removeObserver(this, NotificationCenter.walletSetPasswordSuccess)
        this.notificationCenter.removeObserver(this, NotificationCenter.walletSetPasswordFailed)
        this.notificationCenter.removeObserver(this, NotificationCenter.walletPasswordRequestError)
        this.notificationCenter.removeObserver(this, NotificationCenter.walletResetPasswordSuccess)
        this.notificationCenter.removeObserver(this, NotificationCenter.walletResetPasswordFailed)
        this.notificationCenter.removeObserver(this, NotificationCenter.walletCheckPasswordFailed)
        this.notificationCenter.removeObserver(this, NotificationCenter.walletCheckPasswordSuccess)
        this.notificationCenter.removeObserver(this, NotificationCenter.walletSetEmailSuccess)
        this.notificationCenter.removeObserver(this, NotificationCenter.walletSetEmailFailed)
        this.notificationCenter.removeObserver(this, NotificationCenter.walletGetEmailCodeSuccess)
        this.notificationCenter.removeObserver(this, NotificationCenter.walletGetEmailCodeFailed)
        this.notificationCenter.removeObserver(this, NotificationCenter.walletChangePasswordSuccess)
        this.notificationCenter.removeObserver(this, NotificationCenter.walletChangePasswordFailed)
        this.notificationCenter.removeObserver(this, NotificationCenter.walletEmailUpdated)
        super.onFragmentDestroy()
    }

    /**
     * Builds the screen from activity_set_passwrod_layout and wires both input paths. The
     * six-digit password field drives the mode machine, and the email plus code fields drive email
     * binding. Only the part that matches currentMode is made visible.
     */
    override fun createView(context: Context): View? {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setAllowOverlayTitle(true)
        actionBar.setAddToContainer(true)
        // A caller-supplied title wins. Otherwise getTitleText derives one from the current mode
        // and isSetEmail.
        actionBar.setTitle(
            if (title?.isEmpty() == false) title else getTitleText()
        )
        actionBar.createMenu()
        actionBar.setBackgroundColor(Theme.getColor("key_walletBg"))
        this.actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuOnItemClick() {
            override fun onItemClick(i: Int) {
                if (i == -1) {
                    finishFragment()
                }
            }
        })
        // Both the menu item -1 and the back button only close the fragment. Pending requests are
        // cancelled later in onFragmentDestroy.
        this.actionBar.getBackButton()?.setOnClickListener { finishFragment() }
        this.fragmentView = LayoutInflater.from(context).inflate(R.layout.activity_set_passwrod_layout, null, false)
        this.loadingView = fragmentView.findViewById(R.id.loadingView)
        // Returning true consumes every touch on the root view, so touches do not fall through to
        // whatever lies beneath the fragment.
        this.fragmentView.setOnTouchListener { v: View, event: MotionEvent ->
            true
        }

        // Background Color
        fragmentView.setBackgroundColor(Theme.getColor("key_walletBg"))

        // Prompt Text Color
        promptText = fragmentView.findViewById<View>(R.id.paypasswordPromt) as TextView?
        promptText?.setTextColor(Theme.getColor("key_walletSettingTextHint"))

        infoAboutPassword = fragmentView.findViewById<View>(R.id.infoAboutPaypassword) as TextView?
        infoAboutPassword?.setText(LocaleController.getString("PwdRemark", R.string.PwdRemark))
        // Focus goes to the password field at once; the keyboard itself is shown after the delay
        // at the end of createView.
        passwordInput = fragmentView.findViewById<View>(R.id.inputPassword) as PasswordInput?
        passwordInput?.requestFocus()

        // Input Text Color
        passwordInput?.setDotColor(Theme.getColor("key_walletTransferTextNormal"))
        passwordInput?.setBorderColor(Theme.getColor("key_walletTransferTextNormal"))

        // Every step of the password flow starts here. Nothing happens until the field holds
        // exactly six characters, and clearInput brings the length back to 0, so each cleared step
        // waits for a new full entry.
        passwordInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                // The loading dialog differs per mode. In the first-entry step it has no cancel
                // button, so the user cannot dismiss it while the input is compared with
                // oldPassword.
                if (editable?.length == 6) {
                    when (this@SetPasswordActivity.currentMode) {
                        TYPE_VERIFY_OLD_PWD -> {
                            showLoadingDialog(LocaleController.getString("Checking", R.string.Checking))
                        }
                        TYPE_SET_PWD -> {
                            showLoadingDialog(LocaleController.getString("Checking", R.string.Checking), 0, cancelable = false)
                        }
                        TYPE_CONFIRM_PWD -> {
                            showLoadingDialog(LocaleController.getString("Loading", R.string.Loading))
                        }
                    }

                    // A key pair is made on every completed entry. If generation fails or returns
                    // null, the dialog is dismissed and the entry is ignored, and the six digits
                    // stay in the field.
                    var keyPair: KeyPair? = null
                    try {
                        keyPair = Utilities.generateKeyPair()
                        if (keyPair == null) {
                            FileLog.error("Wallet-> generate pubkey error 01")
                            this@SetPasswordActivity.progressDialog?.dismiss()
                            return
                        }
                    } catch (e: Exception) {
                        FileLog.error("Wallet-> generate pubkey error 02$e")
                        e.printStackTrace()
                        this@SetPasswordActivity.progressDialog?.dismiss()
                        return
                    }

                    // Stores the compressed public point as hex. Only the verify branch below uses
                    // this pair; the confirm step in onPasswordStepNext makes and exchanges its
                    // own pair.
                    publicKey = Utilities.bytesToHex((keyPair?.public as BCECPublicKey).q.getEncoded(true))

                    // A background thread spins until PasswordInput reports it is complete, then
                    // hands back to the UI thread, where the length is checked again because the
                    // field may have been cleared meanwhile.
                    Thread {
                        // wait until the password input reports it is complete
                        while (this@SetPasswordActivity.passwordInput?.isInputComplete() == false) {

                        }
                        AndroidUtilities.runOnUIThread {

                            if (this@SetPasswordActivity.passwordInput?.length() == 6) {
                                // Verify step: the entered digits become both pwd and oldPassword.
                                // oldPassword is what the first-entry step later compares against
                                // to refuse an unchanged password.
                                if (this@SetPasswordActivity.currentMode == TYPE_VERIFY_OLD_PWD) {
                                    pwd = this@SetPasswordActivity.passwordInput!!.text.toString()
                                    oldPassword = pwd

                                    // The server answers the key exchange with its own public key
                                    // and a pubkeyid. Both must be stored before aesPwd is
                                    // computed and requestCheckUpdate sends them.
                                    walletRequestManager.sendPublicKey(publicKey) { os ->
                                        AndroidUtilities.runOnUIThread {
                                            val rsp = os[0] as ExchgPubKey
                                            if (rsp.errno == "ERR_OK") {
                                                FileLog.debug("wallet--exchange pubkey success")
                                                publicKeyId = rsp.data.pubkeyid
                                                // keyMaterial is set only on this verify path. After
                                                // this line publicKey holds the server's key, not
                                                // the local one.
                                                keyMaterial = Utilities.computeSharedSecret(keyPair?.private, rsp.data.publickey)
                                                publicKey = rsp.data.publickey
                                                aesPwd = Utilities.getAesPwdKey(pwd, publicKey, keyPair)
                                                // An empty aesPwd means the encryption failed. The
                                                // step stops with a toast and no check request, and
                                                // the loading dialog is not dismissed here.
                                                if (aesPwd == "") {
                                                    Toast.makeText(parentActivity, "aesCbcEncryptFailed", Toast.LENGTH_SHORT).show()
                                                    return@runOnUIThread
                                                }
                                                // In no-secret-pay mode the locally encrypted
                                                // password is not checked by the server here. The
                                                // raw pwd is posted with walletNoSecretPayVerified,
                                                // and the fragment closes.
                                                if (isNoSecretPay) { // 免密支付
                                                    this@SetPasswordActivity.progressDialog?.dismiss()
                                                    this@SetPasswordActivity.finishFragment()
                                                    this@SetPasswordActivity.notificationCenter
                                                        .postNotificationName(NotificationCenter.walletNoSecretPayVerified, this@SetPasswordActivity.pwd)
                                                    return@runOnUIThread
                                                }
                                                // The returned id is kept so the loading dialog's
                                                // Cancel button can cancel this check. The reply
                                                // arrives as walletCheckPasswordSuccess or
                                                // walletCheckPasswordFailed.
                                                this@SetPasswordActivity.requestId = requestCheckUpdate()
                                            } else {
                                                // The raw errno from the key exchange is shown as
                                                // is, without mapping through WalletErrors.
                                                Toast.makeText(parentActivity, rsp.errno, Toast.LENGTH_LONG).show()
                                            }
                                        }
                                    }
                                    // Clearing runs right after the exchange is started, before
                                    // its reply, so the field is empty while the check is pending.
                                    // pwd already holds the digits.
                                    this@SetPasswordActivity.passwordInput?.clearInput()
                                } else {
                                    if (this@SetPasswordActivity.currentMode == TYPE_SET_PWD) {
                                        this@SetPasswordActivity.progressDialog?.dismiss()
                                        // Refuses a new password equal to the verified one. For
                                        // example, verifying 123456 and then entering 123456 again
                                        // shows the SamePwd dialog with an OK button and stays in
                                        // the first-entry mode.
                                        if (oldPassword == this@SetPasswordActivity.passwordInput?.text.toString()) {
                                            val title = LocaleController.getString("SamePwd", R.string.SamePwd)
                                            val cancelBtn = LocaleController.getString("OK", R.string.OK)
                                            this@SetPasswordActivity.showLoadingDialog(title, 0, cancelBtn)
                                            this@SetPasswordActivity.passwordInput?.clearInput()
                                            return@runOnUIThread
                                        }
                                    }
                                    // Both first entry and re-entry go through onPasswordStepNext,
                                    // which reads the field before clearing it.
                                    onPasswordStepNext()
                                }
                            }
                        }
                    }.start()
                }
            }
        })

        // No-secret-pay mode swaps the normal prompt for two tips and pushes the password field
        // 11dp below them. It keeps the verify flow but shortcuts its ending in the key-exchange
        // callback.
        if (this.isNoSecretPay) {// 免密支付
            this.actionBar.setTitle(LocaleController.getString("openNosecretPay", R.string.openNosecretPay))
            promptText?.visibility = View.GONE

            fragmentView.findViewById<TextView>(R.id.verifyPwdTip1).apply {
                this.visibility = View.VISIBLE
                this.text = LocaleController.getString("verifyPwd", R.string.verifyPwd)
                this.setTextColor(Theme.getColor("key_day323232_nightffffff"))
            }

            fragmentView.findViewById<TextView>(R.id.verifyPwdTip2).apply {
                this.text = this@SetPasswordActivity.nosecretAmount
                this.visibility = View.VISIBLE
                this.setTextColor(Theme.getColor("key_dayb2b2b2_nightffffff"))
            }

            (passwordInput!!.layoutParams as LinearLayout.LayoutParams).also {
                it.topMargin = AndroidUtilities.dp(11f)
                passwordInput!!.layoutParams = it
            }
        }

        // Password Layout
        passwordLayout = fragmentView.findViewById<View>(R.id.passwordLayout) as LinearLayout?
        emailLayout = fragmentView.findViewById<View>(R.id.emailLayout) as LinearLayout?
        emailInputView = fragmentView.findViewById<View>(R.id.emailInput) as EditText?
        inputVertifyCode = fragmentView.findViewById<View>(R.id.inputVertifyCode) as EditText?
        getCodeButton = fragmentView.findViewById<View>(R.id.getCode) as TextView?
        codeContainer = fragmentView.findViewById<View>(R.id.codeContainer) as FrameLayout?
        doneButton = fragmentView.findViewById<View>(R.id.doneButton) as TextView?
        doneButton?.setBackgroundResource(if (Theme.isDarkTheme()) R.drawable.wallet_btn_bg_selector_night else R.drawable.wallet_btn_bg_selector)
        emailInfoText = fragmentView.findViewById<View>(R.id.infoAboutEmail) as TextView?

        getCodeButton!!.text = LocaleController.getString("SentCode", R.string.SentCode)

        emailInputView?.hint = LocaleController.getString("EnterValidEmail", R.string.EnterValidEmail)

        doneButton?.text = LocaleController.getString("ConfirmBind", R.string.ConfirmBind)

        inputVertifyCode!!.hint = LocaleController.getString("EnterVertifyCode", R.string.EnterVertifyCode)
        inputVertifyCode!!.setHintTextColor(Theme.getColor("dialogTextHint"))
        // The done button is enabled only while the code has exactly six characters and the email
        // is non-empty. The email field has no watcher, so editing only the email leaves the state
        // from the last code change.
        inputVertifyCode?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                doneButton?.isEnabled = inputVertifyCode!!.length() == 6 && emailInputView!!.text.isNotEmpty()
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        codeContainer!!.setBackgroundColor(Theme.getColor("key_walletAssetDetailContentBg"))
        emailInputView!!.setBackgroundColor(Theme.getColor("key_walletAssetDetailContentBg"))
        emailInputView!!.setTextColor(Theme.getColor("key_walletSettingText"))
        inputVertifyCode!!.setTextColor(Theme.getColor("key_walletSettingText"))
        // Email Info Text
        emailInfoText!!.text = LocaleController.getString("EmailRemark", R.string.EmailRemark)
        emailInfoText!!.setTextColor(Theme.getColor("key_walletSettingTextHint"))
        // The click handler checks the same conditions again, because the enabled state can be
        // stale as noted above.
        doneButton!!.setOnClickListener { v ->
            if (emailInputView!!.text.isNotEmpty() && inputVertifyCode!!.text.isNotEmpty()) {
                if (inputVertifyCode!!.text.length == 6) {
                    requestSetEmail(emailInputView?.text.toString(), inputVertifyCode?.text.toString())
                }
            }
        }

        // Set up based on mode
        when {
            // CONFIRM_PWD has no branch here; it is reached only by stepping forward from SET_PWD.
            this.currentMode == TYPE_VERIFY_OLD_PWD -> {
                if (isSetEmail) {
                    promptText!!.text = LocaleController.getString("VertifyPwd", R.string.VertifyPwd)
                } else {
                    promptText!!.text = LocaleController.getString("VertifyOldPwd", R.string.VertifyOldPwd)
                }

                // The password remark is hidden only in no-secret-pay mode.
                infoAboutPassword?.visibility = if (isNoSecretPay) View.GONE else View.VISIBLE
            }
            this.currentMode == TYPE_SET_PWD -> {
                promptText!!.text = LocaleController.getString("SetPwd", R.string.SetPwd)
                infoAboutPassword!!.visibility = View.VISIBLE
            }
            // SET_EMAIL hides the password layout, so the password watcher above never completes
            // in this mode.
            this.currentMode == TYPE_SET_EMAIL -> {
                showEmailView()
            }
        }
        // The 500 ms delay lets the view attach before the keyboard is requested.
        AndroidUtilities.runOnUIThreadDelayed({
            AndroidUtilities.showKeyboard(passwordInput)
        }, 500)
        return this.fragmentView
    }

    /**
     * Handles wallet outcomes posted by the request layer. Several branches act only when the
     * derived requestId is 0. The check-password and email-code branches handle every event of
     * their kind, whatever the arguments.
     */
    @SuppressLint("SetTextI18n")
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        // The local requestId shadows the field. Arguments of size two or less give 0. With three
        // or more, args[1] is cast to Int, and a non-Int gives null, which fails the == 0 guards.
        val requestId = if (args.size > 2) args[1] as? Int else 0

        when (id) {
            // A set or reset failure returns the flow to its entry mode, so the user starts over
            // from the first prompt of that mode.
            NotificationCenter.walletSetPasswordFailed -> {
                if (requestId == 0) {
                    val error = args[0] as String // error des
                    this.loadingView.visibility = View.GONE
                    this.progressDialog?.dismiss()
                    this.currentMode = initialMode
                    this.passwordInput?.clearInput()
                    updatePromptText()
                    showToast(WalletErrors.getErrorMessage(error))
                }
            }
            NotificationCenter.walletSetPasswordSuccess -> {
                if (requestId == 0) {
                    this.progressDialog?.dismiss()
                    this.loadingView.visibility = View.GONE
                    // Without a pay email, the user is offered email setup. Cancel only closes the
                    // fragment. Confirm presents a new instance of this fragment in SET_EMAIL
                    // mode.
                    if (!this.userConfig.hasPayEmail) {
                        // hasEmail false to setEmail
                        val builder = AlertDialog.Builder(parentActivity)
                        var msg = AlertTextHelper.prepareBuilder("AppName", R.string.AppName, builder, "PayEmailHint", R.string.PayEmailHint, "cancel", R.string.cancel)
                        builder.setNegativeButton(msg, DialogInterface.OnClickListener { dialog, which ->
                            finishFragment()
                        })
                        msg = LocaleController.getString("SetUpPayEmail", R.string.SetUpPayEmail)
                        builder.setPositiveButton(msg) { dialog, which ->
                            val bundle = Bundle()
                            bundle.putInt("type", TYPE_SET_EMAIL)
                            this@SetPasswordActivity.presentFragment(SetPasswordActivity(bundle), true)
                        }
                        this@SetPasswordActivity.showDialog(builder.create())
                    } else {
                        this@SetPasswordActivity.finishFragment()
                    }
                }
            }
            // Error code 2 is treated apart: the flow returns to verifying the old password. Any
            // other code, or a missing one mapped to -100 for lookup, resets to initialMode.
            NotificationCenter.walletPasswordRequestError -> {
                if (requestId == 0) {
                    val errorCode = args[2] as? Int
                    if (errorCode == null || errorCode != 2) {
                        currentMode = initialMode
                        this@SetPasswordActivity.passwordInput?.clearInput()
                        val toast = Toast.makeText(parentActivity, WalletErrors.getErrorCodeMessage(errorCode ?: -100), Toast.LENGTH_SHORT)
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()
                    } else {

                        currentMode = TYPE_VERIFY_OLD_PWD
                        this@SetPasswordActivity.promptText?.text = "请输入旧的支付密码"
                        this@SetPasswordActivity.passwordInput?.clearInput()

                        val toast = Toast.makeText(parentActivity, "旧密码错误,请重新输入", Toast.LENGTH_SHORT)
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()
                    }
                    loadingView.visibility = View.GONE
                    this@SetPasswordActivity.progressDialog?.dismiss()
                }
            }
            // A reset failure closes the fragment after the toast, unlike a set failure, which
            // lets the user retry.
            NotificationCenter.walletResetPasswordFailed -> {
                if (requestId == 0) {
                    val error = args[0] as String // error des
                    this@SetPasswordActivity.loadingView.visibility = View.GONE
                    this@SetPasswordActivity.progressDialog?.dismiss()
                    this@SetPasswordActivity.showToast(WalletErrors.getErrorMessage(error))
                    this@SetPasswordActivity.finishFragment()
                }
            }
            NotificationCenter.walletResetPasswordSuccess -> {
                if (requestId == 0) {

                    ToastHelper.showLocalized("wallet_reset_pwd_success", R.string.wallet_reset_pwd_success, parentActivity, 0)
                    this@SetPasswordActivity.progressDialog?.dismiss()
                    this@SetPasswordActivity.loadingView.visibility = View.GONE
                    this@SetPasswordActivity.finishFragment()
                }
            }
            // The check-success event carries a CheckCode whose errno still has to be ERR_OK.
            // Otherwise the dialog is dismissed and nothing else happens.
            NotificationCenter.walletCheckPasswordSuccess -> {
                this@SetPasswordActivity.progressDialog?.dismiss()
                val res = args[0] as CheckCode
                // The token is needed later by the change-password request in onPasswordStepNext,
                // which sends nothing when the token is empty.
                if (res.errno == "ERR_OK") {
                    this@SetPasswordActivity.token = res.token
                    if (isNoSecretPay) {
                        this@SetPasswordActivity.finishFragment()
                        this@SetPasswordActivity.notificationCenter.postNotificationName(NotificationCenter.walletNoSecretPayVerified, this@SetPasswordActivity.pwd)
                    } else {
                        onPasswordStepNext()
                    }
                }
            }
            NotificationCenter.walletCheckPasswordFailed -> {
                this@SetPasswordActivity.progressDialog?.dismiss()
                val p = args[0] as CheckCode
                // A wrong password shows the remaining attempts through the WrongPwd format. A
                // locked account shows remaining attempts and freeze time through
                // CantEnterPasswordHint. Both dialogs offer Forgot Password, which opens
                // EmailVerificationFragment.
                if (p.errno == "ERR_WRONG_PASSWORD") {
                    val percent = LocaleController.getString("WrongPwd", R.string.WrongPwd)
                    this@SetPasswordActivity.showAlertDialog(
                        String.format(percent, p.remain), LocaleController.getString("RetryLater", R.string.RetryLater),
                        DialogInterface.OnClickListener { dialog, which ->
                            this@SetPasswordActivity.visibleDialog.dismiss()
                        }, LocaleController.getString("ForgotPassword", R.string.ForgotPassword),
                        DialogInterface.OnClickListener { dialog, which ->
                            presentFragment(EmailVerificationFragment(), true)
                        })
                } else if (p.errno == "ERR_ACCOUNT_LOCKED") {
                    // When entered from a send flow in verify mode, this branch shows the lock
                    // dialog and returns, and the code after it shows the same dialog for every
                    // other entry.
                    if (this@SetPasswordActivity.initialMode == TYPE_VERIFY_OLD_PWD && this@SetPasswordActivity.isFromSend) {
                        val hint = LocaleController.getString("CantEnterPasswordHint", R.string.CantEnterPasswordHint)
                        val text = String.format(hint, p.remain, p.freezetime)
                        this@SetPasswordActivity.showAlertDialog(
                            text.toString(), LocaleController.getString("RetryLater", R.string.RetryLater),
                            DialogInterface.OnClickListener { dialog, which ->
                                this@SetPasswordActivity.visibleDialog.dismiss()
                            }, LocaleController.getString("ForgotPassword", R.string.ForgotPassword),
                            DialogInterface.OnClickListener { dialog, which ->
                                presentFragment(EmailVerificationFragment(), true)
                            })
                        return
                    }
                    val hint = LocaleController.getString("CantEnterPasswordHint", R.string.CantEnterPasswordHint)
                    val text = String.format(hint, p.remain, p.freezetime)
                    this@SetPasswordActivity.showAlertDialog(
                        text.toString(), LocaleController.getString("RetryLater", R.string.RetryLater),
                        DialogInterface.OnClickListener { dialog, which ->
                            this@SetPasswordActivity.visibleDialog.dismiss()
                        }, LocaleController.getString("ForgotPassword", R.string.ForgotPassword),
                        DialogInterface.OnClickListener { dialog, which ->
                            presentFragment(EmailVerificationFragment(), true)
                        })
                } else {
                    this@SetPasswordActivity.showToast(WalletErrors.getErrorMessage(p.errno))
                }

            }

            // The EmailSet payload is read but not used; only a fixed success toast is shown.
            NotificationCenter.walletGetEmailCodeSuccess -> {
                this@SetPasswordActivity.progressDialog?.dismiss()
                val msg = args[0] as EmailSet
                val toast = Toast.makeText(parentActivity, LocaleController.getString("GetSuccessful", R.string.GetSuccessful), Toast.LENGTH_SHORT)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
            }
            NotificationCenter.walletGetEmailCodeFailed -> {
                this@SetPasswordActivity.progressDialog?.dismiss()
                val res = args[0] as String // error des
                this@SetPasswordActivity.showToast(WalletErrors.getErrorMessage(res))
            }
            // Success and failure of a password change both end by closing the fragment once the
            // alert is acknowledged.
            NotificationCenter.walletChangePasswordSuccess -> {
                this@SetPasswordActivity.progressDialog?.dismiss()
                showAlert(LocaleController.getString("changePwdSuccess", R.string.changePwdSuccess)) {
                    this@SetPasswordActivity.finishFragment()
                }
            }
            NotificationCenter.walletChangePasswordFailed -> {
                val msg = args[0] as String
                this@SetPasswordActivity.progressDialog?.dismiss()
                showAlert(WalletErrors.getErrorMessage(msg)) {
                    this@SetPasswordActivity.finishFragment()
                }
            }
        }
    }

    /**
     * Switches the screen to email binding and wires the get-code button. Repeated calls attach a
     * new listener each time, replacing the previous one.
     */
    private fun showEmailView() {
        actionBar.setTitle(LocaleController.getString("SetEmail", R.string.SetEmail))
        emailLayout!!.visibility = View.VISIBLE
        passwordLayout!!.visibility = View.GONE
        // Focus on email input
        emailInputView!!.requestFocus()

        // Set up check button click listener
        getCodeButton!!.setOnClickListener { v ->
            if (emailInputView!!.text.isNotEmpty()) {
                // An empty email field does nothing. A non-empty one must pass isValidEmail before
                // a code is requested, or an InvalidEmail toast is shown.
                val email = emailInputView!!.text.toString()
                if (AndroidUtilities.isValidEmail(email)) {
                    showLoadingDialog(LocaleController.getString("Loading", R.string.Loading))
                    sendEmailCode(email)
                } else {
                    showToast(LocaleController.getString("InvalidEmail", R.string.InvalidEmail))
                }
            }
        }

    }

    /**
     * Reads currentMode, so the result depends on when it is called; createView calls it before
     * any step has advanced the mode.
     */
    private fun getTitleText(): CharSequence {
        var string = ""
        when (this.currentMode) {
            TYPE_VERIFY_OLD_PWD -> {
                if (this.isSetEmail == true) {
                    string = LocaleController.getString("SetEmail", R.string.SetEmail)
                } else {
                    string = LocaleController.getString("ChangePwd", R.string.ChangePwd)
                }
            }
            TYPE_SET_EMAIL -> {
                string = LocaleController.getString("SetEmail", R.string.SetEmail)
            }
            else -> {
                string = LocaleController.getString("SetPwd", R.string.SetPwd)
            }
        }
        return string
    }

    /**
     * Advances the mode machine one step after a completed entry or a successful server check. For
     * the re-entry step, it also builds and sends the final request chosen by initialMode.
     */
    fun onPasswordStepNext() {
        when (this.currentMode) {
            TYPE_VERIFY_OLD_PWD -> {
                // When binding an email from a send flow, a correct old password goes straight to
                // the email form. The prompt and remark below are still set on the hidden password
                // layout.
                if (isSetEmail) {
                    showEmailView()
                } else {
                    this.currentMode = TYPE_SET_PWD
                }
                promptText!!.text = LocaleController.getString("SetPwd", R.string.SetPwd)
                infoAboutPassword!!.visibility = View.VISIBLE
                passwordInput?.clearInput()
            }
            TYPE_SET_PWD -> {
                // firstPassword must be saved before clearInput, because the re-entry step
                // compares the new entry against it.
                firstPassword = passwordInput!!.text.toString()
                promptText!!.text = LocaleController.getString("PleaseReEnterPassword", R.string.PleaseReEnterPassword)
                this.currentMode = TYPE_CONFIRM_PWD
                passwordInput?.clearInput()
            }
            TYPE_CONFIRM_PWD -> {
                // A mismatch vibrates, shakes the field and returns to first entry. For example,
                // 111111 then 111112 resets to SET_PWD, and both entries must be typed again.
                if (firstPassword != passwordInput!!.text.toString()) {
                    (parentActivity?.getSystemService("vibrator") as Vibrator).vibrate(200L)
                    AndroidUtilities.shakeView(passwordInput, 2f, 0)
                    val toast = Toast.makeText(parentActivity, LocaleController.getString("PasswordDoNotMatch", R.string.PasswordDoNotMatch), Toast.LENGTH_LONG)
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                    promptText!!.text = LocaleController.getString("SetPwd", R.string.SetPwd)
                    passwordInput?.clearInput()
                    progressDialog?.dismiss()
                    this.currentMode = TYPE_SET_PWD
                    return
                }
                // From here the flow matches the verify path: a new key pair, a key exchange, then
                // getAesPwdKey on the server's returned key.
                AndroidUtilities.hideKeyboard(passwordInput)
                var keyPair: KeyPair? = null
                try {
                    keyPair = Utilities.generateKeyPair()
                    if (keyPair == null) {
                        FileLog.error("Wallet-> generate pubkey error 01")
                        return
                    }
                } catch (e: Exception) {
                    FileLog.error("Wallet-> generate pubkey error 02$e")
                    e.printStackTrace()
                    return
                }
                // This local publicKey shadows the field, so the field keeps the value from the
                // earlier watcher.
                var publicKey = Utilities.bytesToHex((keyPair?.public as BCECPublicKey).q.getEncoded(true))
                walletRequestManager.sendPublicKey(publicKey) { os ->
                    AndroidUtilities.runOnUIThread {
                        val rsp = os[0] as ExchgPubKey
                        if (rsp.errno == "ERR_OK") {
                            FileLog.debug("wallet--exchange pubkey success")
                            publicKeyId = rsp.data.pubkeyid
                            publicKey = rsp.data.publickey
                            // pwd is read inside the callback, after the exchange returns. The
                            // field still holds the re-entered digits because a match does not
                            // clear it.
                            pwd = passwordInput!!.text.toString()
                            aesPwd = Utilities.getAesPwdKey(pwd, publicKey, keyPair)
                            if (aesPwd == "") {
                                Toast.makeText(parentActivity, "aesCbcEncryptFailed", Toast.LENGTH_SHORT).show()
                                return@runOnUIThread
                            }
                            val request = TLRPC3.WalletRequest()
                            // initialMode picks the request: a fresh set when there is no captcha,
                            // a reset carrying captcha and email when there is one, or a change
                            // carrying the verify token. Any other initialMode sends nothing.
                            when (initialMode) {
                                TYPE_SET_PWD -> {
                                    if (captcha.isEmpty()) {
                                        request.id = 3177503579L
                                        requestId = walletRequestManager.queryWithFlags(
                                            request,
                                            Gson().toJson(ModelReq.ReqSetPassword(connectionsManager.userId, aesPwd, publicKeyId))
                                        )
                                    } else {
                                        request.id = 1611069616L
                                        requestId = walletRequestManager.queryWithFlags(
                                            request,
                                            Gson().toJson(ModelReq.ReqResetPassword(connectionsManager.userId, captcha, aesPwd, publicKeyId, 2, email))
                                        )
                                    }
                                }
                                TYPE_VERIFY_OLD_PWD -> {
                                    // With an empty token, no change request is sent and requestId
                                    // keeps its earlier value.
                                    if (token.isNotEmpty()) {
                                        request.id = 2204888006L
                                        requestId = walletRequestManager.queryWithFlags(
                                            request,
                                            Gson().toJson(ModelReq.ReqChangePassword(connectionsManager.userId, token, aesPwd, publicKeyId))
                                        )
                                    }
                                }
                            }
                        } else {
                            FileLog.error("wallet-req exchangePublicKey failed-- ${rsp.errno} ${rsp.des}")
                        }
                    }
                }
            }
            // SET_EMAIL only reaches here if a caller invokes this method in that mode.
            TYPE_SET_EMAIL -> {
                showEmailView()
            }
        }
    }

    /**
     * Derives an encrypted password locally. MD5 of pwd is fed to SHA-256 together with the bytes
     * of "PCPAY", and the result is AES-CBC encrypted and hex-encoded. Nothing in this class calls
     * it.
     */
    private fun buildAesPassword(): String {
        // If SHA-256 is unavailable, the catch below keeps digestBytes as the MD5 output and
        // encryption still goes ahead.
        var digestBytes = Utilities.md5(pwd.toByteArray(Charsets.UTF_8))
        try {
            val alga = MessageDigest.getInstance("SHA-256")
            alga.update(digestBytes)
            // digest(input) adds its argument after the bytes already given to update, so the hash
            // covers the MD5 bytes followed by "PCPAY".
            digestBytes = alga.digest("PCPAY".toByteArray(Charsets.UTF_8))
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            FileLog.error("RPM-> SHA256 error")
        }

        val iv = ByteArray(16)
        val key = ByteArray(16)

        // keyMaterial is set only by the verify path's key exchange; when it is null the iv and
        // key arrays are left unfilled.
        val material = keyMaterial
        if (material != null) { // 密钥协商已经完成
            // The IV comes from the first 16 bytes of the shared material and the key from the
            // last 16. With 32 bytes, the IV is bytes 0-15 and the key bytes 16-31. Material
            // shorter than 16 bytes makes arraycopy throw.
            System.arraycopy(material, 0, iv, 0, 16); // iv
            System.arraycopy(material, material.size - 16, key, 0, 16); // key
        }
        val pw = Utilities.bytesToHex(Utilities.aesCbcEncrypt(digestBytes, iv, key))
        return pw
    }

    /**
     * Resets the prompt from initialMode after a failed set; these prompts are hard-coded rather
     * than taken from LocaleController.
     */
    private fun updatePromptText() {
        when (initialMode) {
            TYPE_CONFIRM_PWD -> promptText?.text = "请再次输入"
            TYPE_SET_PWD -> promptText?.text = "设置支付密码"
            TYPE_VERIFY_OLD_PWD -> promptText?.text = "请输入旧的支付密码"
        }
    }

    /**
     * Sends the server-side check of the entered password. It must run after the key exchange has
     * set aesPwd and publicKeyId. The caller stores the returned id in requestId for cancellation.
     */
    private fun requestCheckUpdate(): Int {
        val request = WalletRequestFactory.create(886373698L)
        return walletRequestManager.queryWithFlags(
            request,
            Gson().toJson(
                CheckUpdatePwd(connectionsManager.userId, this@SetPasswordActivity.aesPwd, this@SetPasswordActivity.publicKeyId),
                CheckUpdatePwd::class.java
            )
        )
    }

    /**
     * Requests an email verification code. The reply comes through this callback rather than the
     * walletGetEmailCode events, and it always dismisses the loading dialog first.
     */
    private fun sendEmailCode(email: String) {
        val connection = walletRequestManager
        connection.queryEncryptedInfo(1, Gson().toJson(ModelReq.ReqGetEmailCode(connectionsManager.userId, "getcode", email, 1), ModelReq.ReqGetEmailCode::class.java)) { arr ->
            AndroidUtilities.runOnUIThread {
                this@SetPasswordActivity.progressDialog?.dismiss()
                val error = arr[0] as EmailSet?
                val errno = error?.errno

                // ERR_OK starts the 60-second resend lockout. A freeze shows remaining attempts
                // and freeze time. A null reply gives a null errno and falls to the generic
                // message.
                when {
                    errno == "ERR_OK" -> {
                        // Start 60s countdown
                        startCountdown()
                    }
                    errno == "ERR_FREEZE_TIME" -> {
                        val format = LocaleController.getString("FreezedEmail", R.string.FreezedEmail)
                        val msg = String.format(format, error!!.remain, error.freezetime)
                        this@SetPasswordActivity.showToast(msg)
                    }
                    else -> {
                        this@SetPasswordActivity.showToast(WalletErrors.getErrorMessage(error?.errno))
                    }
                }
            }
        }
    }


    /**
     * Binds the email using the six-character code; success updates local wallet state only after
     * the user acknowledges the alert.
     */
    private fun requestSetEmail(email: String, code: String) {
        this@SetPasswordActivity.showLoadingDialog(LocaleController.getString("Loading", R.string.Loading))
        this@SetPasswordActivity.walletRequestManager.queryEncryptedInfo(
            1,
            Gson().toJson(EmailRequest(this@SetPasswordActivity.connectionsManager.userId, "setemail",
                email, null, 0, code, null, 0), EmailRequest::class.java)
        ) { des ->
            AndroidUtilities.runOnUIThread {
                this@SetPasswordActivity.progressDialog?.dismiss()
                val data = des[0] as EmailSet?
                val errno = data?.errno

                when (errno) {
                    "ERR_OK" -> {
                        this@SetPasswordActivity.showAlert(LocaleController.getString("wallet_set_pwd_success", R.string.wallet_set_pwd_success)) {
                            // User state update
                            WalletUser.getInstance().email_state = email
                            // Marks both the email and the password as set on WalletUser and sets
                            // hasPayEmail, so later wallet screens and the set-success handler see
                            // an email on file.
                            WalletUser.getInstance().password_state = 1
                            this@SetPasswordActivity.userConfig.hasPayEmail = true
                            // The event has no arguments, so observers see requestId 0. If this
                            // fragment is still registered when it arrives, hasPayEmail is already
                            // true and its handler just finishes the fragment.
                            this@SetPasswordActivity.notificationCenter.postNotificationName(NotificationCenter.walletSetPasswordSuccess)
                            this@SetPasswordActivity.notificationCenter.postNotificationName(NotificationCenter.walletEmailUpdated)
                            this@SetPasswordActivity.finishFragment()
                        }
                    }
                    "ERR_VERIFY_CODE_WRONG" -> {
                        // A wrong code shows how many attempts remain, through the
                        // WrongVeitifyCode format.
                        val r = LocaleController.getString("WrongVeitifyCode", R.string.WrongVeitifyCode)
                        val msg = String.format(r, data!!.remain)
                        this@SetPasswordActivity.showToast(msg)
                    }
                    "ERR_FREEZE_TIME" -> {
                        val format = LocaleController.getString("FreezedEmail", R.string.FreezedEmail)
                        val msg = String.format(format, data!!.remain, data.freezetime)
                        this@SetPasswordActivity.showToast(msg)
                    }
                    else -> this@SetPasswordActivity.showToast(WalletErrors.getErrorMessage(data?.errno))
                }
            }
        }
    }

    /**
     * Locks the get-code button for 60 seconds. The timer fires at once and then every second, and
     * seconds is decremented on the timer thread before the UI update is posted.
     */
    private fun startCountdown() {
        // Starts at 60 so the first tick shows 59. The tick about 59 seconds later reaches 0,
        // cancels the timer, and restores and re-enables the button.
        var seconds = 60
        val handler = Timer()

        handler.schedule(object : TimerTask() {
            @SuppressLint("SetTextI18n")
            override fun run() {

                seconds--
                AndroidUtilities.runOnUIThread {
                    if (seconds <= 0) {
                        handler.cancel()

                        getCodeButton?.text = LocaleController.getString("SentCode", R.string.SentCode)
                        getCodeButton?.isEnabled = true
                    } else {
                        val r = LocaleController.getString("SentCodeHint", R.string.SentCodeHint)
                        val msg = String.format(r, seconds)
                        getCodeButton?.text = msg
                        getCodeButton?.isEnabled = false
                    }
                }

            }
        }, 0, 1000)
    }

    /**
     * Replaces any open progress dialog with a new one of the given type. Back and outside touches
     * never close it; only the optional negative button can.
     */
    private fun showLoadingDialog(
        title: String,
        type: Int = 1,
        cancelBtn: String = LocaleController.getString("Cancel", R.string.Cancel),
        cancelable: Boolean = true
    ) {
        // Dismissing first keeps at most one progressDialog open, since every handler dismisses
        // through this single field.
        this.progressDialog?.dismiss()
        this.progressDialog = AlertDialog(parentActivity, type)
        this.progressDialog?.setMessage(title)
        this.progressDialog?.setCanceledOnTouchOutside(false)
        this.progressDialog?.setCancelable(false)
        // The button cancels the pending request only when requestId is non-zero and its label is
        // the localized Cancel. The SamePwd dialog passes OK, so its button only closes the
        // dialog.
        if (cancelable) {
            this.progressDialog?.setButton(DialogInterface.BUTTON_NEGATIVE,
                cancelBtn, DialogInterface.OnClickListener { dialog, which ->
                    if (requestId != 0 && cancelBtn == LocaleController.getString("Cancel", R.string.Cancel)) {
                        this@SetPasswordActivity.connectionsManager.cancelRequest(requestId, true)
                    }
                    progressDialog?.dismiss()
                })
        }
        this.progressDialog?.show()
    }

    companion object {
        private const val TYPE_UNUSED = 1

        /**
         * The mode values are stored in the "type" argument by callers and by the email-setup
         * dialog above, so they must stay stable.
         */
        private const val TYPE_SET_PWD = 0
        private const val TYPE_CONFIRM_PWD = 1
        private const val TYPE_VERIFY_OLD_PWD = 2
        private const val TYPE_SET_EMAIL = 3
    }

    /**
     * Id of the last wallet query started here. 0 means none, and the cancel button then cancels
     * nothing.
     */
    private var requestId = 0
    private var promptText: TextView? = null
    private var infoAboutPassword: TextView? = null
    private var passwordLayout: LinearLayout? = null
    private var emailLayout: LinearLayout? = null
    private var emailInputView: EditText? = null
    private var inputVertifyCode: EditText? = null
    internal var getCodeButton: TextView? = null
    private var codeContainer: FrameLayout? = null
    private var doneButton: TextView? = null
    private var emailInfoText: TextView? = null
    private var passwordInput: PasswordInput? = null
    private lateinit var loadingView: ProgressBar
    /**
     * Public and shared by all steps; most handlers dismiss it without knowing which step opened
     * it.
     */
    var progressDialog: AlertDialog? = null

    /**
     * pubkeyid returned by the latest key exchange; it is sent with aesPwd so the server can pick
     * the matching key.
     */
    private var publicKeyId: Int = 0

    /**
     * Encrypted password from Utilities.getAesPwdKey; an empty string marks a failed encryption
     * and stops the step.
     */
    private var aesPwd: String = ""

    /**
     * Shared secret from the verify path's key exchange; buildAesPassword splits it into IV and
     * key.
     */
    private var keyMaterial: ByteArray? = null

    private var pendingWallet: WalletInfo? = null
    private var pendingCallback: WalletCallback? = null

    private var isNoSecretPay = false // 更新免密支付
    private var isFromSend = false
    private var isSetEmail = false// 设置支付密码设置邮箱

    private var initialMode = -1
    private var currentMode = -1// 0设置密码 -- 1确认密码 -- 2验证旧密码
    /**
     * A non-empty captcha turns a SET_PWD flow into a reset request that also sends email.
     */
    private var captcha: String = ""
    private var email: String = ""
    /**
     * First of the two new-password entries, compared with the re-entry in the confirm step.
     */
    private var firstPassword: String = ""
    /**
     * The verified current password; the first-entry step refuses a new password equal to it.
     */
    private var oldPassword: String = ""
    private var pwd: String = ""
    /**
     * Hex of the local compressed EC public key until an exchange replaces it with the server's
     * key.
     */
    private var publicKey = ""
    /**
     * Set from a successful password check; required for the change-password request.
     */
    private var token = ""
    private var title = ""
    private var nosecretAmount = ""
    /**
     * Ids in this list are cancelled in onFragmentDestroy.
     */
    private var requestIds = ArrayList<Int>()

}
