/*
 * Shows the email address tied to the wallet account and opens the change-email screen on request.
 * createView applies theme colors and localized texts to the bound layout and then immediately
 * sends a "check" request with the auth key id. Its callback moves to the UI thread and either
 * writes the returned address into emailPrompt or shows the error text for the returned errno. The
 * change button presents ChangePayEmailActivity with type 0 in its arguments.
 */
package org.welnovel.ui.walletactivities

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.google.gson.Gson
import app.potato.messenger.R
import org.welnovel.messenger.ApiModels
import org.welnovel.messenger.EmailResponse
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.databinding.PayEmailBinding
import org.welnovel.messenger.wallet.getErrorText
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment

class PayEmailActivity : BaseFragment() {


    /**
     * Set in createView, before the request is sent, and later read by the response handler.
     */
    private var binding :PayEmailBinding ?= null
    private var email :String?= null

    override fun createView(context: Context): View? {
        // Title
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setTitle(LocaleController.getString("PayEmail", R.string.PayEmail))
        actionBar.setBackgroundColor(Theme2.getColor("key_walletBg"))
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener(){
            override fun onItemClick(id: Int) {
                if(id == -1){
                    finishFragment()
                }
            }
        })

        // View binding
        binding = PayEmailBinding.inflate(LayoutInflater.from(context))
        binding?.root?.setBackgroundColor(Theme2.getColor("key_walletBg"))
        binding?.run {
            emailPrompt.setTextColor(Theme2.getColor("key_dayb2b2b2_night777777"))
            emailPrompt.setBackgroundColor(Theme2.getColor("key_walletAssetDetailContentBg"))
            emailHint.setTextColor(Theme2.getColor(Theme2.hintTextColorKey))
            emailHint.setText(LocaleController.getString("ChangeEmailHint",R.string.ChangeEmailHint))
            changeEmail.setTextColor(Theme2.getColor(Theme2.buttonTextColorKey))
            changeEmail.setText(LocaleController.getString("ChangeEmail",R.string.ChangeEmail))
            changeEmail.setOnClickListener {
                onChangeEmailClick(it)
            }
        }
        requestEmailInfo()
        fragmentView = binding?.root
        return fragmentView
    }

    /**
     * Passes type 0 in the bundle, and how it is used is decided by ChangePayEmailActivity.
     */
    private fun onChangeEmailClick(it: View?) {
         var bundle = Bundle()
         bundle.putInt("type",0)
         presentFragment(ChangePayEmailActivity(bundle))
    }

    private fun requestEmailInfo() {
        val accountReq = ApiModels.CheckEmailRequest(connectionsManager.authKeyId,"check")
        walletRequestManager.queryEncryptedInfo(5, Gson().toJson(accountReq)
        ){objs->
            onEmailInfoReceived(objs)
        }
    }

    private fun onEmailInfoReceived(objs: Array<Any?>) {
        // The view update is posted to the UI thread, since the query callback is not assumed to
        // run there.
        AndroidUtilities.runOnUIThread{
            // A null response, or any errno other than "ERR_OK", goes to the alert branch, where
            // getErrorText receives that errno or null.
            val emailResponse = objs[0] as EmailResponse?
            if(emailResponse?.errno == "ERR_OK"){
                email = emailResponse.email
                binding?.emailPrompt!!.text = email
            }else{
                showAlert( getErrorText(emailResponse?.errno))
            }
        }
    }

}
