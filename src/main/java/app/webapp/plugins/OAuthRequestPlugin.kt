/*
 * Answers the web app's "requestOAuth" call by posting its raw auth parameters as a notification,
 * and reacts to oauthResult posts whose flag is false. process stores the callback, clears
 * cancelled and queues postAuthRequest on the application handler. If oauthCancelled for this
 * appId arrives before that task runs, no request is sent. On failure the callback is answered and
 * oauthAppIdSet is posted. On success for this appId the top mini program is closed and
 * oauthFinished is posted, with no callback response.
 */
package app.webapp.plugins

import android.content.Context
import com.gen.mh.webapps.Plugin
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.NotificationCenter.NotificationCenterDelegate
import org.welnovel.messenger.OauthResult
import org.welnovel.messenger.ToastHelper
import org.welnovel.ui.miniProgram.MiniProgramApi
import org.welnovel.ui.miniProgram.MiniProgramUtils
import org.welnovel.ui.oauth.OAuthManager

class OAuthRequestPlugin(private val accountId: Int, var context: Context?, private var appId:String) : Plugin("requestOAuth"), NotificationCenterDelegate {

    private var callback: Plugin.PluginCallback? = null
    private var cancelled = false

    fun registerObservers() {
        NotificationCenter.getInstance(accountId).addObserver(this, NotificationCenter.oauthCancelled)
        NotificationCenter.getInstance(accountId).addObserver(this, NotificationCenter.oauthResult)
    }

    fun unregisterObservers() {
        NotificationCenter.getInstance(accountId).removeObserver(this, NotificationCenter.oauthCancelled)
        NotificationCenter.getInstance(accountId).removeObserver(this, NotificationCenter.oauthResult)
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenter.oauthResult) {
            val oauthResult = args[0] as OauthResult
            var appId = ""
            val size = args.size
            if(size>1){
                appId = args[1] as String
            }
            val isCallback = args[2] as Boolean
            // only results that are not marked as callbacks are handled here
            if(isCallback){
                return
            }

            if (oauthResult.getCode() != OAuthManager.codeSuccess) {//error code
                callback?.response(oauthResult)
                // Posted with this plugin's appId even when the failed result carries a different
                // appId.
                NotificationCenter.getInstance(accountId).postNotificationName(NotificationCenter.oauthAppIdSet, this.appId)
                if(oauthResult.getCode()!= OAuthManager.codeCancel){
                    ToastHelper.showToast("oauthFailure",R.string.oauthFailure, ApplicationLoader.applicationContext, 0)
                    // Closes the mini program only when the failing result belongs to this
                    // plugin's appId.
                    if(appId == this.appId)MiniProgramUtils.closeApp(this.appId)
                }
                if(oauthResult.getCode()== OAuthManager.codeCancel && this.appId == appId){
                    MiniProgramApi.reportPhoneAppUsage(accountId, appId)
                }
            }else if(this.appId == appId){
                MiniProgramUtils.closeTopMiniProgram()
                NotificationCenter.getInstance(accountId).postNotificationName(NotificationCenter.oauthFinished)
            }
        }else if (id == NotificationCenter.oauthCancelled) {
            val appId = args[0] as String
            if(appId == this.appId){
                // Set from an oauthCancelled post; cleared when the next request is processed.
                cancelled = true
            }
        }
    }

    override fun process(authParams: String, callback_: Plugin.PluginCallback?) {
        try {
            callback = callback_
            // Reset here so an earlier cancel does not block this request.
            cancelled = false
            ApplicationLoader.applicationHandler.post {
                postAuthRequest(this, authParams)
            }
        } catch (e: Exception) {
            FileLog.d("Oauthtoken" + e.message)
        }
    }

    companion object {

        private fun postAuthRequest(oAuthRequestPlugin: OAuthRequestPlugin, authParams: String) {
            // A cancelled request returns without posting and without answering the callback.
            if (oAuthRequestPlugin.cancelled) return
            // For example, with getUseLocalApp false and a null context, authRequest is posted;
            // with getUseLocalApp true, startAuthRequest is posted whatever the context is.
            if(!MiniProgramUtils.getUseLocalApp() && (oAuthRequestPlugin.context ==null || MiniProgramUtils.isPotatoRunning(oAuthRequestPlugin.context!!))) {
                NotificationCenter.getInstance(oAuthRequestPlugin.accountId).postNotificationName(NotificationCenter.authRequest, authParams)
            }else{
                NotificationCenter.getInstance(oAuthRequestPlugin.accountId).postNotificationName(NotificationCenter.startAuthRequest, authParams)
            }
        }

    }


}
