/*
 * Lets the user set, change or reset a login password on one screen. In modify mode, each resume
 * loads the account info. Once it arrives, updateViewsForMode shows or hides the old-password row,
 * verifyInfo is loaded only if a password exists, and control then passes to AccountInfoActivity.
 * All three password fields share one filter array, and each edit re-runs updateSubmitEnabled,
 * which gates the submit button. On submit, validatePasswordInput runs before changePassword or
 * resetPassword is sent, and the result callbacks close the loading dialog and show an alert or an
 * RPC error.
 */
package org.welnovel.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType.TYPE_CLASS_TEXT
import android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import hppz.izmzo.tezssysh.R

import org.welnovel.messenger.UserConfig
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.LocaleController.getString
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.tgnet.TLRPC.RpcError
import org.welnovel.tgnet.TLRPC.Updates
import org.welnovel.tgnet.TLRPC2.UserFullInfo
import org.welnovel.tgnet.TLRPC2.VerifyInfo
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.EditTextBoldCursor
import org.welnovel.ui.components.AlertUtils
import org.welnovel.ui.components.dialog.LoadingDialog

class PasswordSetupFragment @JvmOverloads constructor(accountNumbver: Int = UserConfig.selectedAccount, val type: Int = TYPE_MODIFY, arguments: Bundle = Bundle()) : BaseFragment(accountNumbver, arguments) {

    /**
     * registerNotifications runs on every resume, not only the first one, so in modify mode the
     * account info is fetched again each time this screen returns to the front.
     */
    override fun onResume()
    {
        super.onResume()

        registerNotifications()
    }

    /**
     * Only ASCII letters and digits match, and the star also lets an empty string match.
     */
    private val passwordRegex = Regex("[A-Za-z0-9]*")

    /**
     * Accepts or rejects each inserted chunk as a whole. Returning the source keeps it, and
     * returning "" drops it. For example, pasting "ab1" is kept, while pasting "ab-1" inserts
     * nothing at all, not "ab1". A null source also yields "".
     */
    private val pwdValidator = InputFilter { source, start, end, dest, dstart, dend ->
        source?.takeIf {passwordRegex.matches(it)}
                ?: ""
    }

    companion object {
        const val TYPE_MODIFY = 0 //修改密码
        const val TYPE_RESET = 1 //重置密码
    }

    /**
     * Shared by all three password fields. Together with the 8-character minimum in
     * updateSubmitEnabled, an accepted password is 8 to 20 characters long.
     */
    private val inputFilters = arrayOf<InputFilter>(InputFilter.LengthFilter(20), pwdValidator)

    private var etPwd: EditTextBoldCursor? = null
    private var etOldPwd: EditTextBoldCursor? = null
    private var etConfirm: EditTextBoldCursor? = null
    private var btnForgot: TextView? = null
    private var btnNext: TextView? = null
    /**
     * Stored only by onPasswordStatus and passed unchanged to changePassword. It stays null if no
     * verify info was loaded.
     */
    private var verifyInfo: VerifyInfo? = null
    private var progressDialog: LoadingDialog? = null
    /**
     * While this is null, hasLoginPassword and isModifyingPassword return false, so the screen
     * shows the new-password layout. It is public, and registerNotifications overwrites it when
     * the load succeeds.
     */
    var accountInfo: UserFullInfo? = null //用于获取是否有登录密码

    /**
     * account, code and codeHash come from the arguments with "" as the default, and only
     * submitResetPassword uses them.
     */
    private var account = ""
    private var code = ""
    private var codeHash = ""

    private var oldPwdLabel: TextView? = null
    private var divider: View? = null

    private var pwdLabel: TextView? = null //密码
    private var confirmLabel: TextView? = null //确认密码

    override fun onFragmentCreate(): Boolean {
        account = arguments.getString("account", "")
        code = arguments.getString("code", "")
        codeHash = arguments.getString("codeHash", "")

        return true
    }

    /**
     * The order matters. initViews creates fragmentView, the fields and the loading dialog, and
     * updateViewsForMode then works on those fields.
     */
    override fun createView(context: Context): View {
        setupActionBar()
        initViews(context)
        updateViewsForMode()

        return fragmentView
    }

    private fun registerNotifications() {
        // Reset mode never loads account info, so accountInfo stays as given and the old-password
        // row stays hidden unless a caller supplied it.
        if (type != TYPE_MODIFY) return

        // The loading dialog is dismissed on either path below or by onModifyResult. On the
        // success path it closes once the password status check is done, before openAccountInfo
        // runs.
        showDialog(progressDialog)
        getMessagesController().loadAccountInfo(classGuid) { os ->
            os?.takeIf { it.isNotEmpty() }?.let { it[0] }?.takeIf { it is UserFullInfo }?.let { it as UserFullInfo }
                    ?.let {
                        accountInfo = it
                        updateViewsForMode()

                        // Runs after the account info arrives. It only loads verifyInfo when a
                        // login password exists, then closes the loading dialog and moves on to
                        // AccountInfoActivity.
                        checkLoginPasswordThen {
                            progressDialog?.dismiss()
                            openAccountInfo()
                        }
                    }
                    ?: run {
                        progressDialog?.dismiss()
                    }
        }
    }

    /**
     * The local type shadows the fragment's type property. An email that is an empty string counts
     * as no email. If there is neither an email nor a bound phone, only a toast is posted and no
     * screen opens.
     */
    private fun openAccountInfo() {
        //7: 邮箱, 2: 手机
        val type = if (accountInfo?.email?.takeIf { !it.isEmpty() } != null) 7 else {
            if (!getUserConfig().hasBoundPhone()) {
                getNotificationCenter().postNotificationName(NotificationCenter.showToast, -1, getString("NoInfoAboutPhoneOrEmail", R.string.NoInfoAboutPhoneOrEmail))
                return
            } else {
                2
            }
        }
        val activity = AccountInfoActivity(type).apply { setBindInfo(accountInfo) }
        presentFragment(activity, true)
    }

    /**
     * The callback runs exactly once, either right away or after the verify info request answers.
     */
    private fun checkLoginPasswordThen(callback: () -> Unit) {
        if (accountInfo?.hasLoginPassword == true) {
            getMessagesController().loadVerifyInfo(classGuid) { os -> onPasswordStatus(callback, os) }
        } else {
            callback.invoke()
        }
    }

    /**
     * The callback is invoked before verifyInfo is assigned, so anything the callback reads still
     * sees the earlier verifyInfo value.
     */
    private fun onPasswordStatus(call: () -> Unit, os: Array<Any?>?) {
        call.invoke()
        os?.takeIf { it.isNotEmpty() }?.let { it[0] }?.takeIf { it is VerifyInfo }?.let { it as VerifyInfo }
                ?.let { verifyInfo = it }
    }

    private fun hasLoginPassword(): Boolean {
        return accountInfo?.hasLoginPassword == true
    }

    /**
     * The title is chosen once, when the view is created. If accountInfo is still null at that
     * point, PotatoPassword is used, and updateViewsForMode does not change the title later.
     */
    private fun setupActionBar() {
        actionBar.apply {
            showBackButton()
            if (hasLoginPassword()) {
                setTitle(getString("ChangePassword1", R.string.ChangePassword1))
            } else {
                setTitle(getString("PotatoPassword", R.string.PotatoPassword))
            }
            applyDefaultStyle()

            setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
                override fun onItemClick(id: Int) {
                    // Only item id -1 is handled, and any other id is ignored.
                    if (id == -1) {
                        finishFragment()
                    }
                }
            })
        }
    }

    private fun initViews(context: Context) {
        //密码设置界面
        fragmentView = LayoutInflater.from(context).inflate(R.layout.activity_set_password, null)
        fragmentView.setBackgroundColor(Theme2.getColor("windowBackgroundGray"))

        val textColor = Theme2.getColor("key_global_general_text_color")
        val hintTxtColor = Theme2.getColor("key_search_view_hint_text_color")

        oldPwdLabel = fragmentView.findViewById(R.id.tvOldPwdLabel)
        oldPwdLabel?.apply {
            setTextColor(textColor)
            text = getString("OldPwd", R.string.OldPwd)
        }

        etOldPwd = fragmentView.findViewById(R.id.etOldPwd)
        etOldPwd?.apply {
            setTextColor(textColor)
            setHintTextColor(hintTxtColor)
            // The password variation masks the typed characters. Setting the typeface to DEFAULT
            // afterwards keeps the hint and text in the normal font.
            this.inputType = TYPE_CLASS_TEXT or TYPE_TEXT_VARIATION_PASSWORD
            this.typeface = Typeface.DEFAULT
            filters = inputFilters
            this.background = null
            hint = getString("EnterOldPassword", R.string.EnterOldPassword)
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    updateSubmitEnabled()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
        }

        pwdLabel = fragmentView.findViewById(R.id.tvPwdLabel)
        pwdLabel?.apply {
            setTextColor(textColor)
            text = getString("YourPassword", R.string.YourPassword)
        }

        btnNext = fragmentView.findViewById(R.id.btnNext)

        confirmLabel = fragmentView.findViewById(R.id.tvConfirmlabel)
        confirmLabel?.apply {
            setTextColor(textColor)
            text = getString("ConfirmPassword", R.string.ConfirmPassword)
        }

        etPwd = fragmentView.findViewById(R.id.etPwd)
        etPwd?.apply {
            setTextColor(textColor)
            this.background = null
            setHintTextColor(hintTxtColor)
            hint = getString("PleaseEnterPassword", R.string.PleaseEnterPassword)
            this.inputType = TYPE_CLASS_TEXT or TYPE_TEXT_VARIATION_PASSWORD
            this.typeface = Typeface.DEFAULT
            filters = inputFilters
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    updateSubmitEnabled()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
        }

        etConfirm = fragmentView.findViewById(R.id.etConfirm)
        etConfirm?.apply {
            setTextColor(textColor)
            setHintTextColor(hintTxtColor)
            this.background = null
            filters = inputFilters
            this.inputType = TYPE_CLASS_TEXT or TYPE_TEXT_VARIATION_PASSWORD
            this.typeface = Typeface.DEFAULT
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    updateSubmitEnabled()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
        }

        var tvPrompt = fragmentView.findViewById<TextView>(R.id.tvPrompt)
        tvPrompt.setTextColor(Theme2.getColor(Theme2.key_prompt_text_color))
        tvPrompt.text = getString("SetPasswordPrompt", R.string.SetPasswordPrompt)

        btnForgot = fragmentView.findViewById(R.id.btnForgot)
        btnForgot?.apply {
            setTextColor(Theme2.getColor("key_global_theme_color"))
            text = getString("ForgotPassword", R.string.ForgotPassword)
            // Forgot leads to the same AccountInfoActivity path that the automatic transition
            // after loading uses.
            setOnClickListener { onForgotClick(it) }
        }

        fragmentView.findViewById<View>(R.id.layoutInput).setBackgroundColor(Theme2.getColor("key_global_item_bg"))

        divider = fragmentView.findViewById(R.id.divider)
        divider?.setBackgroundColor(Theme2.getColor("key_group_label_divider"))

        fragmentView.findViewById<View>(R.id.divider1).setBackgroundColor(Theme2.getColor("key_group_label_divider"))

        btnNext?.apply {
            setTextColor(Color.WHITE)
            // Starts disabled. Only updateSubmitEnabled turns it on; the password fields call it on
            // change and updateViewsForMode calls it on a mode update.
            isEnabled = false
            background = Theme2.createButtonBackground()
            // Like the title, the button text is fixed here from the accountInfo known at creation
            // time.
            if (hasLoginPassword()) {
                text = getString("Confirm", R.string.Confirm)
            } else {
                text = getString("Next", R.string.Next)
            }

            setOnClickListener { onNextClick(it) }
        }

        // Created last. registerNotifications and both submit methods show and dismiss this same
        // instance.
        progressDialog = LoadingDialog(context)
    }

    private fun onForgotClick(view: View) {
        openAccountInfo()
    }

    private fun onNextClick(view: View) {
        onSubmit()
    }

    /**
     * Both conditions are needed. In reset mode the old password is never asked for, even when the
     * account has one.
     */
    private fun isModifyingPassword(): Boolean {
        return type == TYPE_MODIFY && accountInfo?.hasLoginPassword == true
    }

    /**
     * The order is: match and content checks, then the same-password check, then the request. For
     * example, with old "abcd1234" and new and confirm both "abcd1234", validation passes and the
     * SamePwd alert stops the submit.
     */
    private fun onSubmit() {
        if (!validatePasswordInput()) return

        if (type == TYPE_MODIFY) {
            if (isModifyingPassword()) {
                val oldPwd = etOldPwd?.text.toString()
                val newPwd = etPwd?.text.toString()

                if (oldPwd == newPwd) {
                    showAlert(getString("SamePwd", R.string.SamePwd))
                    return
                }
            }

            submitModifyPassword()
        } else {
            submitResetPassword()
        }
    }

    private fun submitModifyPassword() {
        progressDialog?.show()
        getMessagesController().changePassword(verifyInfo, etOldPwd?.text.toString(), etPwd?.text.toString()) { os -> onModifyResult(os) }
    }

    /**
     * The dialog is closed before the result is inspected, so it closes on success, on RpcError
     * and on unknown results alike.
     */
    private fun onModifyResult(os: Array<Any>) {
        progressDialog?.dismiss()

        when (os[0]) {
            is Updates -> {
                // Updates the shared accountInfo object in place and broadcasts it, so listeners
                // of accountInfoChanged receive the same object with the flag set.
                accountInfo?.hasLoginPassword = true
                getNotificationCenter().postNotificationName(NotificationCenter.accountInfoChanged, accountInfo)

                showAlert(getString("SetSuccessful", R.string.SetSuccessful)) {
                    // finishFragment runs only after the user dismisses the success alert, and it
                    // is posted to the UI thread.
                    AndroidUtilities.runOnUIThread {
                        finishFragment()
                    }
                }
            }
            is RpcError -> {
                AlertUtils.showRpcError(os[0] as RpcError)
            }
            else -> {
                AlertUtils.showRpcError(null)
            }
        }
    }

    private fun submitResetPassword() {
        progressDialog?.show()
        getMessagesController().resetPassword(account, code, codeHash, etPwd?.text.toString()) { os -> onResetResult(os) }
    }

    private fun onResetResult(os: Array<Any>) {
        progressDialog?.dismiss()

        // Updates means success, RpcError shows the server error, and anything else shows a
        // generic error.
        if (os[0] is Updates) {
            showAlert(getString("SetSuccessful", R.string.SetSuccessful)) {
                if (type == TYPE_RESET) {
                    // Reset mode closes two fragments at once. The else branch runs only when type
                    // is neither TYPE_MODIFY nor TYPE_RESET, because onSubmit sends TYPE_MODIFY
                    // elsewhere.
                    parentLayout.closeLastFragments(2)

                } else {
                    finishFragment()
                }
            }
        } else if (os[0] is RpcError) {
            AlertUtils.showRpcError(os[0] as RpcError)
        } else {
            AlertUtils.showRpcError(null)
        }
    }

    /**
     * 是否填写完整的标识验证
     */
    private fun updateSubmitEnabled() {
        btnNext?.let {
            // Each length is compared against 8, and a null field counts as length 0. For example,
            // in setup mode with 8-character new and confirm entries the button is enabled
            // whatever the hidden old field holds. In modify mode, a 7-character old password
            // keeps it disabled.
            it.isEnabled = (!isModifyingPassword() || (etOldPwd?.text?.length ?: 0 >= 8))
                    && (etPwd?.text?.length ?: 0 >= 8)
                    && (etConfirm?.text?.length ?: 0 >= 8)
        }

    }

    /**
     * Called from createView and again once the account info arrives, so it switches between the
     * set-password and change-password layouts.
     */
    private fun updateViewsForMode() {
        if (isModifyingPassword()) {
            oldPwdLabel?.visibility = View.VISIBLE
            etOldPwd?.visibility = View.VISIBLE
            divider?.visibility = View.VISIBLE
            pwdLabel?.text = getString("NewPassword", R.string.NewPassword)
            confirmLabel?.text = getString("ConfirmPassword", R.string.ConfirmPassword)
            etPwd?.hint = getString("PleaseEnterNewPassword", R.string.PleaseEnterNewPassword)
            etConfirm?.hint = getString("PleaseEnterNewPasswordAgain", R.string.PleaseEnterNewPasswordAgain)
            // Focus and the keyboard move to the first visible field: the old password here, and
            // the new password in the other branch.
            etOldPwd?.requestFocus()

            btnForgot?.visibility = View.VISIBLE

            AndroidUtilities.showKeyboard(etOldPwd)
        } else {
            oldPwdLabel?.visibility = View.GONE
            etOldPwd?.visibility = View.GONE
            divider?.visibility = View.GONE
            pwdLabel?.text = getString("YourPassword", R.string.YourPassword)
            confirmLabel?.text = getString("ConfirmPassword", R.string.ConfirmPassword)
            btnForgot?.visibility = View.GONE
            etPwd?.hint = getString("PleaseEnterPassword", R.string.PleaseEnterPassword)
            etConfirm?.hint = getString("PleaseEnterPasswordAgain", R.string.PleaseEnterPasswordAgain)
            etPwd?.requestFocus()

            AndroidUtilities.showKeyboard(etPwd)
        }
        // The set of required fields depends on the mode, so the button state is recomputed after
        // every switch.
        updateSubmitEnabled()
    }

    /**
     * Returns false after showing one message. A mismatch produces an alert, while a missing
     * letter or digit produces a toast.
     */
    private fun validatePasswordInput(): Boolean {
        val firstPwd = etPwd?.text?.toString()
        val confirmPwd = etConfirm?.text?.toString()

        // Two null texts count as equal, so they pass this check. The length gate in
        // updateSubmitEnabled keeps that case from being reached through the button.
        if (firstPwd != confirmPwd) {
            showAlert(getString("InconsistentPasswords", R.string.InconsistentPasswords))
            return false
        }

        // 密码需同时包含字母和数字
        val pwd = etPwd?.text
        // Only etPwd is tested here, because the check above already made the confirm text equal
        // to it. "abcdefgh" fails with no digit, and "abcd1234" passes.
        if (pwd?.contains("[a-z,A-Z]+".toRegex()) != true
                || pwd?.contains("[0-9]+".toRegex()) != true) {

            getNotificationCenter().postNotificationName(NotificationCenter.showToast, -1, getString("InvalidPasswordPrompt", R.string.InvalidPasswordPrompt))
            return false
        }

        return true
    }

}
