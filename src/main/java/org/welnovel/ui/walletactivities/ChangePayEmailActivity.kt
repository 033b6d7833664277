/*
 * Lets a wallet user confirm the bound email with an emailed code and then replace it, in two
 * stages chosen by the "type" argument. On each view creation it asks the server for the bound
 * address. An empty address leads to a dialog offering SetPasswordActivity; otherwise the address
 * fills emailPrompt. In the set stage, OK sends "checkemail" with the typed address and code, and
 * success presents a second instance in the change stage carrying that address as oldEmail. In the
 * change stage, get-code sends "getcode" for a different new address, and OK sends "modifyemail"
 * with both addresses and the code. Each server callback reposts its handling to the UI thread,
 * and a one-second Timer drives the resend countdown kept in waitingTime, which onFragmentDestroy
 * saves to preferences.
 */
package org.welnovel.ui.walletactivities

import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.google.gson.Gson
import hppz.izmzo.tezssysh.R
import java.util.Timer
import java.util.TimerTask
import org.welnovel.messenger.ApiModels
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.EmailRequest
import org.welnovel.messenger.EmailResponse
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.databinding.PaymentCodeVertifyLayoutBinding
import org.welnovel.messenger.wallet.WalletUtils
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.AlertDialog2
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2

class ChangePayEmailActivity(args:Bundle) : BaseFragment(args) {

    companion object {
        /**
         * Values of the "type" argument, compared in createView, onOkClick and sendVerifyCode.
         */
        private const val TYPE_SET_EMAIL = 0
        private const val TYPE_CHANGE_EMAIL = 1
    }

    private var prefs: SharedPreferences? = null
    private var prefsEditor: SharedPreferences.Editor? = null
    /**
     * Loading dialog shared by the request paths; the result handlers dismiss it, while
     * onCancelLoading only drops the reference.
     */
    private var alertDialog: AlertDialog2? = null
    private var binding: PaymentCodeVertifyLayoutBinding? = null
    private var currentEmail: String? = null
    private var timer: Timer? = null
    private var type: Int? = null
    /**
     * Seconds left before another code may be requested. 60 means no countdown has run, 1 to 59
     * means one is running, and a finished countdown leaves -1 (see onTimeOut).
     */
    private var waitingTime = 60
    /**
     * Address confirmed in the set stage. In the change stage, a new address equal to it is
     * refused, and it is sent alongside the new one with "modifyemail".
     */
    private var oldEmail: String? = null

    override fun onFragmentCreate(): Boolean {
        this.prefs = accountInstance.mainSettings
        this.prefsEditor = prefs?.edit()
        arguments?.run {
            // Bundle.getInt yields 0 for a missing key, so arguments without "type" select
            // TYPE_SET_EMAIL. With no arguments at all, type stays null and no stage branch
            // matches anywhere.
            type = getInt("type")
        }
        oldEmail = arguments?.getString("oldEmail")

        return true
    }

    override fun onFragmentDestroy() {
        // A finished countdown leaves waitingTime at -1, so negatives are stored as 0. The start
        // time is cleared only in that case, so an unfinished countdown keeps its saved start.
        prefsEditor?.putInt("waitTime", if (waitingTime <= 0) 0 else waitingTime)
        if (waitingTime <= 0) {
            prefsEditor?.putLong("smsStartTime", 0)
        }
        // commit writes synchronously, so the values are stored before the timer is cancelled and
        // the fragment is torn down.
        prefsEditor?.commit()
        timer?.cancel()
        timer = null
        super.onFragmentDestroy()
    }

    override fun createView(context: Context): View? {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setTitle(LocaleController.getString("ChangePayEmail", R.string.ChangePayEmail))
        actionBar.setBackgroundColor(Theme2.getColor("key_walletBg"))
        actionBar.setActionBarMenuOnItemClickListener(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                // The back button finishes with the same result code 2 as a successful change.
                if (id == -1) {
                    finishWithResult(2)
                }
            }
        })
        // Stops a timer left from an earlier view, so it no longer calls onTimeOut against the
        // newly inflated binding.
        timer?.cancel()
        binding = PaymentCodeVertifyLayoutBinding.inflate(LayoutInflater.from(context))
        binding?.root?.setBackgroundColor(Theme2.getColor("key_walletBg"))



        binding?.run {
            // Set stage: the user re-enters the current address shown in emailPrompt, and
            // intoEmail simply finishes the fragment.
            if(type == TYPE_SET_EMAIL){
                emailPrompt.setBackgroundColor(Theme2.getColor("key_walletAssetDetailContentBg"))
                intoEmail.visibility = View.VISIBLE
                intoEmail.text = LocaleController.getString("IntoEmail", R.string.IntoEmail)
                intoEmail.setTextColor(Theme2.getColor(Theme2.KEY_TEXT_ACCENT))
                intoEmail.setOnClickListener {
                    onIntoEmailClick(it)
                }
                emailTip.text = LocaleController.getString("ChangePayEmailTip", R.string.ChangePayEmailTip)
                emailInput.hint = LocaleController.getString("CompletionEmail", R.string.CompletionEmail)
                vertifyCode.text = LocaleController.getString("OK", R.string.OK)
            }else if (type == TYPE_CHANGE_EMAIL){
                emailPrompt.visibility = View.GONE
                emailTip.text = LocaleController.getString("EmailRemark", R.string.EmailRemark)
                emailInput.hint = LocaleController.getString("EnterValidEmail", R.string.EnterValidEmail)
                vertifyCode.text = LocaleController.getString("ConfirmBind", R.string.ConfirmBind)
                getCode.isClickable = true
                getCode.setTextColor(AndroidUtilities.getColor(R.color.BaseColorGreenTheme))
            }

            getCode.text = LocaleController.getString("GetSMSCode", R.string.GetSMSCode)
            emailInput.setBackgroundColor(Theme2.getColor("key_walletAssetDetailContentBg"))
            codeContainer.setBackgroundColor(Theme2.getColor("key_walletAssetDetailContentBg"))
            emailTip.visibility = View.VISIBLE
            emailTip.setTextColor(Theme2.getColor(Theme2.KEY_TEXT_SECONDARY))
            getCode.setTextColor(Theme2.getColor(Theme2.KEY_TEXT_ACCENT))
            // The binding is passed in so the handler reads emailInput without going through the
            // nullable field.
            getCode.setOnClickListener { onGetCodeClick(this,it) }
            //handle wait time
            if (waitingTime in 1..59){
                getCode.setTextColor(AndroidUtilities.getColor(R.color.CommonColorHint))
                sendVerifyCode()
            }
            emailInput.setTextColor(if (Theme2.isDarkTheme()) 0xFFFFFFFF.toInt() else 0xFF282828.toInt())
            inputVertifyCode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            inputVertifyCode.hint = LocaleController.getString("EnterVertifyCode", R.string.EnterVertifyCode)
            inputVertifyCode.setTextColor(if (Theme2.isDarkTheme()) 0xFFFFFFFF.toInt() else 0xFF282828.toInt())
            inputVertifyCode.setHintTextColor(0xFFABABAB.toInt())
            inputVertifyCode.background = null
            inputVertifyCode.maxLines = 1
            inputVertifyCode.setLines(1)
            inputVertifyCode.gravity = Gravity.CENTER_VERTICAL
            inputVertifyCode.isSingleLine = true

            // OK starts disabled. The binding is handed to CodeTextWatcher below, which receives
            // every edit of the code field.
            vertifyCode.isEnabled = false
            vertifyCode.setBackgroundResource(if(Theme2.isDarkTheme()) R.drawable.wallet_btn_bg_selector_night else R.drawable.wallet_btn_bg_selector)
            vertifyCode.setOnClickListener {
                onOkClick(it)
            }

            inputVertifyCode.addTextChangedListener(CodeTextWatcher(this))
        }

        fragmentView = binding?.root



        // Runs on every createView, so each rebuilt view asks the server again for the bound
        // address.
        checkEmailBound()
        return fragmentView
    }

    private fun onIntoEmailClick(view: View) {
        finishFragment()
    }

    /**
     * Both stages read the same two fields, and only the request differs. If type matches neither
     * stage, nothing is sent.
     */
    private fun onOkClick(view: View) {

        if(type == TYPE_SET_EMAIL){
            val newEmail = binding?.emailInput?.text.toString()
            val curCode = binding?.inputVertifyCode?.text.toString()
            checkNewEmail(newEmail, curCode)
        }else if(type == TYPE_CHANGE_EMAIL){
            val newEmail = binding?.emailInput?.text.toString()
            val curCode = binding?.inputVertifyCode?.text.toString()
            requestChangeEmail(newEmail, curCode)
        }

        // Stored in alertDialog so that whichever result handler runs dismisses it. Touching
        // outside or pressing back cannot cancel it, which leaves the Cancel button as its only
        // exit.
        val builder = AlertDialog2.AlertDialogBuilder(parentActivity, 1)
        builder.setMessage(LocaleController.getString("Loading", R.string.Loading))
        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel)) { dialogInterface, i -> onCancelLoading(dialogInterface, i) }
        alertDialog = builder.create()
        alertDialog?.setCanceledOnTouchOutside(false)
        alertDialog?.setCancelable(false)
    }

    private fun requestChangeEmail(email: String, code: String) {

        // Built only when oldEmail is non-null, with the new address third and the old one fourth.
        val emailRequest = oldEmail?.let { EmailRequest(userConfig.getClientUserId(), "modifyemail", email, it, code = code) }

        val request = Gson().toJson(emailRequest, EmailRequest::class.java)

        getWalletRequestManager().queryEncryptedInfo(1, request, { response ->
            onChangeEmailResult(response)
        })
    }

    private fun onChangeEmailResult(response: Array<Any?>) {
        // The request callback hands its array over here, and all view and dialog work is done
        // inside the posted block.
        AndroidUtilities.runOnUIThread { handleChangeEmailResult(response) }
    }

    /**
     * ERR_OK closes the fragment with result 2. ERR_FREEZE_TIME puts remain and freezetime into
     * the FreezedEmail text. Any other errno, or a null response, is turned into text by
     * WalletUtils.getPayErrorMessage.
     */
    private fun handleChangeEmailResult(response: Array<Any?>) {
        alertDialog?.dismiss()
        val respData = response[0] as EmailResponse?
        if (respData != null && respData.errno == "ERR_OK") {
            finishWithResult(2)
        } else  if (respData != null && respData.errno == "ERR_FREEZE_TIME") {
            val message = String.format(LocaleController.getString("FreezedEmail", R.string.FreezedEmail), respData.remain, respData.freezetime)
            showAlert(message)
        } else {
            val errName = WalletUtils.getPayErrorMessage(respData?.errno)
            showAlert(errName)
        }
    }

    private fun onGetCodeClick(binding: PaymentCodeVertifyLayoutBinding, view: View) {
        // The checks run in order, empty input first and then address format; either failure shows
        // an alert and sends nothing.
        if(binding.emailInput.text.isNullOrEmpty()){
            showAlert(LocaleController.getString("InputEmailFirst", R.string.InputEmailFirst))
            return
        }

        if(!AndroidUtilities.isValidEmail(binding.emailInput.text.toString())){
            showAlert(LocaleController.getString("InvalidEmail", R.string.InvalidEmail))
            return
        }


        // This dialog has no buttons, and touch or back cannot cancel it. handleSendCodeResult,
        // handleResendCodeResult and the same-address branch of sendVerifyCode dismiss it.
        val builder = AlertDialog2.AlertDialogBuilder(parentActivity, 1)
        builder.setMessage(LocaleController.getString("Loading", R.string.Loading))
        alertDialog = builder.create()
        alertDialog?.setCanceledOnTouchOutside(false)
        alertDialog?.setCancelable(false)

        alertDialog?.show()
        sendVerifyCode()
    }

    private fun onCancelLoading(dialogInterface: DialogInterface, i: Int) {
        // Only forgets the dialog, so later dismiss calls in the result handlers no longer reach
        // it.
        alertDialog = null
    }

    private fun checkEmailBound() {
        // A "check" request for the current user, whose reply carries the bound address.
        val emailRequest = ApiModels.CheckEmailRequest(userConfig.getClientUserId(),  "check")
        val sendCodeReqJson = Gson().toJson(emailRequest)

        getWalletRequestManager().queryEncryptedInfo(5, sendCodeReqJson, { response ->
            onCheckEmailResult(response)
        })
    }

    private fun onCheckEmailResult(response: Array<Any?>) {
        AndroidUtilities.runOnUIThread { handleCheckEmailBound(response) }
    }
    private fun sendVerifyCode() {
        // A countdown in progress (1 to 59) is restarted instead of sending a request. 60 (never
        // started) and 0 or below (finished) fall through to a real request. For example, after a
        // full countdown waitingTime is -1, so a resend click sends a new "getcode".
        if (waitingTime > 0 && waitingTime != 60) {
            startCountDown()
            return
        }

        if(type == TYPE_SET_EMAIL){
            // Set stage: asks for a code for the typed current address, with the reply going to
            // onSendCodeResult.
            val emailRequest = ApiModels.GetEmailCodeRequest(userConfig.getClientUserId(), "getcode", binding?.emailInput!!.text.toString(),4)
            val sendCodeReqJson = Gson().toJson(emailRequest, ApiModels.GetEmailCodeRequest::class.java)

            getWalletRequestManager().queryEncryptedInfo(1, sendCodeReqJson, { response ->
                onSendCodeResult(response)
            })
        }else if(type == TYPE_CHANGE_EMAIL){
            val email = binding!!.emailInput.text.toString()
            // The new address must differ from the confirmed one. A match dismisses the loading
            // dialog and shows an alert without sending a request.
            if(email == oldEmail){
                alertDialog?.dismiss()
                showAlert(LocaleController.getString("ChangeEmailError", R.string.ChangeEmailError))
                return
            }
            val emailRequest = EmailRequest(userConfig.getClientUserId(), "getcode", binding?.emailInput!!.text.toString(), "", 1)
            val sendCodeReqJson = Gson().toJson(emailRequest, EmailRequest::class.java)
            // Change-stage replies go through onResendCodeResult, whose handler follows the same
            // three cases as handleSendCodeResult.
            getWalletRequestManager().queryEncryptedInfo(1, sendCodeReqJson, ::onResendCodeResult)
        }

    }

    private fun onSendCodeResult(response: Array<Any?>) {
        AndroidUtilities.runOnUIThread { handleSendCodeResult(response) }
    }

    /**
     * On ERR_OK the get-code button is greyed out and made unclickable before the countdown
     * starts. Freeze and other errors only show an alert and leave the button as it was.
     */
    private fun handleSendCodeResult(response: Array<Any?>) {
        alertDialog?.dismiss()
        val respData = response[0] as EmailResponse?

        if (respData != null && respData.errno == "ERR_OK") {
            alertDialog?.dismiss()
            alertDialog = null
            binding?.getCode!!.setTextColor(AndroidUtilities.getColor(R.color.CommonColorHint))
            binding?.getCode!!.isClickable = false
            startCountDown()
        } else  if (respData != null && respData.errno == "ERR_FREEZE_TIME") {
            val message = String.format(LocaleController.getString("FreezedEmail", R.string.FreezedEmail), respData.remain, respData.freezetime)
            showAlert(message)
        } else {
            val errName = WalletUtils.getPayErrorMessage(respData?.errno)
            showAlert(errName)
        }
    }

    private fun startCountDown() {
        // Always restarts from 60 and replaces any running Timer. The task fires at once and then
        // every 1000 ms on the Timer's thread, posting each tick to the UI thread.
        waitingTime = 60
        timer?.cancel()
        timer?.purge()
        timer = null
        timer = Timer()
        val timerTask = object : TimerTask() {
            override fun run() {
                AndroidUtilities.runOnUIThread { onTimeOut() }
            }
        }
        timer?.schedule(timerTask, 0, 1000)
    }

    /**
     * Trace from 60: the first tick shows "59 s" and the 60th shows "0 s". The 61st sees 0, leaves
     * waitingTime at -1, stops the timer and turns the button into a green, clickable resend,
     * about 60 seconds after the start.
     */
    private fun onTimeOut() {
        // compares the value before the decrement
        if (waitingTime-- <= 0) {
            timer?.cancel()
            timer = null
            binding?.getCode!!.isClickable = true
            binding?.getCode!!.text = LocaleController.getString("resendVcode", R.string.resendVcode)
            binding?.getCode!!.setTextColor(AndroidUtilities.getColor(R.color.BaseColorGreenTheme))
        } else {
            // Re-applied on every tick, so the button stays unclickable while the seconds count
            // down.
            binding?.getCode!!.isClickable = false
            val timeStr = String.format("%d s", waitingTime)
            binding?.getCode!!.text = timeStr
            binding?.getCode!!.setTextColor(AndroidUtilities.getColor(R.color.CommonColorHint))

        }
    }
    private fun onResendCodeResult(response: Array<Any?>) {
        AndroidUtilities.runOnUIThread { handleResendCodeResult(response) }
    }

    private fun handleResendCodeResult(response: Array<Any?>) {
        alertDialog?.dismiss()
        val respData = response[0] as EmailResponse?

        if (respData != null && respData.errno == "ERR_OK") {
            alertDialog?.dismiss()
            alertDialog = null
            binding?.getCode!!.setTextColor(AndroidUtilities.getColor(R.color.CommonColorHint))
            binding?.getCode!!.isClickable = false
            startCountDown()
        } else  if (respData != null && respData.errno == "ERR_FREEZE_TIME") {
            val message = String.format(LocaleController.getString("FreezedEmail", R.string.FreezedEmail), respData.remain, respData.freezetime)
            showAlert(message)
        } else {
            val errName = WalletUtils.getPayErrorMessage(respData?.errno)
            showAlert(errName)
        }
    }

    /**
     * Unlike the other handlers, this one dismisses no dialog. A null or empty email with ERR_OK
     * means nothing is bound, and the dialog then offers binding (onBindEmailConfirm) or leaving
     * (onBindEmailCancel).
     */
    private fun handleCheckEmailBound(response: Array<Any?>) {
        val respData = response[0] as EmailResponse?
        if (respData != null && respData.errno == "ERR_OK") {
            currentEmail = respData.email
            if (currentEmail == null || currentEmail!!.isEmpty()) {
                showConfirmDialog(LocaleController.getString("EmailNotSet", R.string.EmailNotSet), LocaleController.getString("BindEmail", R.string.BindEmail), DialogInterface.OnClickListener { dialog, which ->
                    onBindEmailConfirm(dialog, which)
                }, LocaleController.getString("Cancel", R.string.Cancel), DialogInterface.OnClickListener { dialog, which ->
                    onBindEmailCancel(dialog, which)
                })
            } else {
                binding?.emailPrompt!!.text = currentEmail
            }
        } else {
            val errName = WalletUtils.getPayErrorMessage(respData?.errno)
            showAlert(errName)
        }
    }

    /**
     * Opens SetPasswordActivity with type 2 and isfromsend set to true.
     */
    private fun onBindEmailConfirm(dialog: DialogInterface, which: Int) {
        val args = Bundle()
        args.putInt("type", 2)
        args.putBoolean("isfromsend", true)
        presentFragment(SetPasswordActivity(args), true)
    }

    private fun onBindEmailCancel(dialog: DialogInterface, which: Int) {
        finishFragment()
    }


    private fun checkNewEmail(oldEmail: String, curCode: String) {
        // The parameter named oldEmail holds whatever the user typed in the set stage. The server
        // checks it together with the code through "checkemail".
        val checkReq = EmailRequest(userConfig.getClientUserId(), "checkemail", oldEmail, code = curCode)
        val sendCodeReqJson = Gson().toJson(checkReq, EmailRequest::class.java)

        getWalletRequestManager().queryEncryptedInfo(1, sendCodeReqJson, { response ->
            onCheckNewEmailResult(response, oldEmail)
        })
    }

    private fun onCheckNewEmailResult(response: Array<Any?>, oldEmail: String) {
        AndroidUtilities.runOnUIThread { handleCheckNewEmailResult(response, oldEmail) }
    }

    private fun handleCheckNewEmailResult(response: Array<Any?>, oldEmail: String) {
        alertDialog?.dismiss()
        val respData = response[0] as EmailResponse?
        if (respData != null && respData.errno == "ERR_OK") {
            // Both fields are cleared before the change-stage instance is presented. The typed
            // address is kept both in that instance's arguments and in this.oldEmail.
            binding?.emailInput?.setText(null)
            binding?.inputVertifyCode?.setText(null)
            val args = Bundle()
            args.putInt("type", TYPE_CHANGE_EMAIL)
            args.putString("oldEmail", oldEmail)
            this.oldEmail = oldEmail
            presentFragment(ChangePayEmailActivity(args), true)
        } else if (respData != null && respData.errno == "ERR_FREEZE_TIME") {
            // Same freeze message as the other handlers, built from the remain and freezetime
            // fields of the reply.
            val codeFreezed = String.format(LocaleController.getString("FreezedEmail", R.string.FreezedEmail), respData.remain, respData.freezetime)
            showAlert(codeFreezed)
        } else {
            val errName = WalletUtils.getPayErrorMessage(respData?.errno)
            showAlert(errName)
        }
    }

    private fun restoreWaitTime(startTime: Long) {
        if (userConfig.getServerTimeSeconds() * 1000 - startTime > 60 * 1000) {
            waitingTime = 60
        } else {
            waitingTime = 60 - ((1000 * userConfig.getServerTimeSeconds() - startTime) / 1000).toInt()
        }
    }
}
