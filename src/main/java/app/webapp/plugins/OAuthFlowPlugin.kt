/*
 * Carries a web app's "requestOAuth" call through OAuthManager and the NotificationCenter of one
 * account, then hands the final OauthResult back to the web caller. process stores the callback
 * and, on the application handler, turns the JSON parameters into AppInfo and asks OAuthManager to
 * authorize its appid. Replies come back as notifications: a client update leads to
 * loadThirdPartyClient, a successful applyAuth leads to applyAuthorization, and a token result is
 * wrapped and re-posted as oauthResult. A failure at any step is re-posted as oauthResult with
 * codeError, so each outcome reaches the callback through a single branch. registerObservers must
 * run before process for any reply to be seen.
 */
package app.webapp.plugins

import android.content.Context
import com.gen.mh.webapp_extensions.fragments.GsonUtils
import com.gen.mh.webapps.Plugin
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.AppInfo
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.NotificationCenter.NotificationCenterDelegate
import org.welnovel.messenger.OauthResult
import org.welnovel.messenger.ToastHelper
import org.welnovel.messenger.UserConfig
import org.welnovel.ui.miniProgram.MiniProgramApi
import org.welnovel.ui.oauth.OAuthManager
import org.welnovel.ui.oauth.model.AuthToken
import org.welnovel.ui.oauth.model.Model

class OAuthFlowPlugin(private val accountId: Int, private var context: Context?, private var appId:String) : Plugin("requestOAuth"), NotificationCenterDelegate {

    /**
     * Set on each process call and read when an oauthResult arrives, so only the latest web
     * request is answered.
     */
    private var callback: Plugin.PluginCallback? = null
    private var cancelled = false

    fun registerObservers() {
        NotificationCenter.getInstance(accountId).addObserver(this, NotificationCenter.oauthResult)
        NotificationCenter.getInstance(accountId).addObserver(this, NotificationCenter.thirdPartyClientUpdate)
        NotificationCenter.getInstance(accountId).addObserver(this, NotificationCenter.applyAuthResult)
        NotificationCenter.getInstance(accountId).addObserver(this, NotificationCenter.authTokenResult)

    }

    fun unregisterObservers() {
        NotificationCenter.getInstance(accountId).removeObserver(this, NotificationCenter.oauthResult)
        NotificationCenter.getInstance(accountId).removeObserver(this, NotificationCenter.thirdPartyClientUpdate)
        NotificationCenter.getInstance(accountId).removeObserver(this, NotificationCenter.applyAuthResult)
        NotificationCenter.getInstance(accountId).removeObserver(this, NotificationCenter.authTokenResult)
    }

    /**
     * Every branch reads a Boolean flag and returns when it is false, so only notifications posted
     * with true are handled here; OAuthRequestPlugin takes the false ones. The flag is args[1] for
     * applyAuthResult and args[2] for the others.
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenter.oauthResult) {
            val oauthResult = args[0] as OauthResult
            // This local appId hides the constructor's appId and stays empty unless a second
            // argument was posted; it is compared with this.appId below.
            var appId = ""
            val size = args.size
            if(size>1){
                appId = args[1] as String
            }
            val isCallback = args[2] as Boolean
            if(!isCallback){
                return
            }

            // Every non-success code, cancel included, is answered to the callback. For example,
            // codeCancel whose appId matches this.appId gives a response and a usage report but no
            // toast, while codeError gives a response and a toast.
            if (oauthResult.getCode() != OAuthManager.codeSuccess) {//error code
                callback?.response(oauthResult)
                if(oauthResult.getCode()!= OAuthManager.codeCancel){
                    ToastHelper.showToast("oauthFailure",R.string.oauthFailure, ApplicationLoader.applicationContext, 0)
                }
                if(oauthResult.getCode()== OAuthManager.codeCancel && this.appId == appId){
                    MiniProgramApi.reportPhoneAppUsage(accountId, appId)
                }
            }else{
                callback?.response(oauthResult)
            }
        }else if(id == NotificationCenter.thirdPartyClientUpdate){
            val thirdPartyClient = args[0] as Model.ThirdPartyClient
            val isCallback = args[2] as Boolean
            if(!isCallback){
                return
            }
            // Passes the updated client and true back to OAuthManager to continue the flow.
            OAuthManager.getInstance().loadThirdPartyClient(accountId,thirdPartyClient, true)
        }else if(id == NotificationCenter.applyAuthResult){
            val applyAuth  = args[0] as Model.ApplyAuth
            val isCallback = args[1] as Boolean
            if(!isCallback){
                return
            }
            // A failed applyAuth ends the flow by posting an error oauthResult with flag true,
            // which this same observer then receives and answers to the callback.
            if (!applyAuth.success) {
                val oauthResult = OauthResult()
                oauthResult.setCode(OAuthManager.codeError)
                oauthResult.setMessage("SessionId failed")
                NotificationCenter.getInstance(accountId).postNotificationName(NotificationCenter.oauthResult, oauthResult, applyAuth.appId, true)
            }else{
                // On success the flow continues with the current user's id from UserConfig.
                OAuthManager.getInstance().applyAuthorization(accountId, applyAuth, UserConfig.getInstance(accountId).potatoUserID, true)
            }
        }else if(id == NotificationCenter.authTokenResult){
            val authToken = args[0] as AuthToken
            var appId = ""
            val size = args.size
            if(size>1){
                appId = args[1] as String
            }
            val isCallback = args[2] as Boolean
            if(!isCallback){
                return
            }

            if(!authToken.success){
                val oauthResult = OauthResult()
                oauthResult.setCode(OAuthManager.codeError)
                oauthResult.setMessage("Token failed")
                NotificationCenter.getInstance(accountId).postNotificationName(NotificationCenter.oauthResult, oauthResult, appId, true)
            }else{
                // The token's own code and message are copied, so when the oauthResult branch
                // receives this post, authToken.code decides whether it counts as success.
                val oauthResult = OauthResult()
                oauthResult.setCode(authToken.code)
                oauthResult.setMessage(authToken.message)
                oauthResult.setData(authToken)
                NotificationCenter.getInstance(accountId).postNotificationName(NotificationCenter.oauthResult, oauthResult, appId, true)
            }
        }
    }

    override fun process(authParams: String, callback_: Plugin.PluginCallback?) {
        try {
            callback = callback_
            // The try covers only storing the callback and posting; startAuth runs later on
            // applicationHandler, so exceptions thrown there are not caught here.
            ApplicationLoader.applicationHandler.post {
                startAuth(authParams, this)
            }
        } catch (e: Exception) {
            FileLog.d("Oauthtoken" + e.message)
        }
    }

    fun setContext(context: Context?) {
        this.context = context
    }

    fun getContext(): Context? {
        return context
    }

    companion object {

        private fun startAuth(authParams: String,oAuthFlowPlugin: OAuthFlowPlugin) {
            // Empty parameters return before authorizeApp, so no result is posted and the callback
            // gets no answer.
            if (authParams.isEmpty()) {
                return
            }
            val clientInfo=GsonUtils.convert(authParams, AppInfo::class.java)
            OAuthManager.getInstance().authorizeApp(oAuthFlowPlugin.accountId, clientInfo.appid,true)
        }

    }


}
