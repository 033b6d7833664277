/*
 * Opens a URL that a web app asks for and answers with a JSON object holding one boolean,
 * "result". Links containing "/joinchat/" or a pt resolve domain first go through openInTopApp,
 * then open with openUrlIntent or openUrlIntentSafe; all other URLs go to openUrlAndSetPending.
 * openInTopApp is given a null callback, so its own sendResult calls send nothing and process
 * alone replies. When the top mini program has this appId, openInTopApp posts openUrl if overlays
 * are not allowed and refreshAppInTop if they are.
 */
package app.webapp.plugins

import android.content.Context
import android.provider.Settings
import com.gen.mh.webapps.Plugin
import com.google.gson.JsonObject
import hppz.izmzo.tezssysh.R
import org.json.JSONObject
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.ErrorLog
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.ui.floating.FloatWindowManager
import org.welnovel.ui.miniProgram.MiniProgramObject
import org.welnovel.ui.miniProgram.MiniProgramUtils

/**
 * Plugin registered under the name "openUrl"; every call ends in exactly one callback response,
 * including the early returns in process, which answer false before returning.
 */
class OpenUrlPlugin(val accountId: Int, private var context: Context?, private var appId: String) : Plugin("openUrl") {

    /**
     * A null callback sends nothing.
     */
    private fun sendResult(callback: Plugin.PluginCallback?, result: Boolean) {
        val resultJson = JsonObject()
        resultJson.addProperty("result", result)
        callback?.response(resultJson)
    }

    private fun openInTopApp(url: String, callback: Plugin.PluginCallback?): Boolean {
        // At 5 or more floating windows the request is refused; at 4 it continues.
        if (FloatWindowManager.getFloatingCount() >= 5) {
            sendResult(callback, false)
            AndroidUtilities.showToastMessage(LocaleController.getString("MaxFloatingItemForMiniProgram", R.string.MaxFloatingItemForMiniProgram))
            return false
        }
        val appInTop = MiniProgramUtils.getAppInTop()
        if(appInTop != null){
            if (appInTop.appId.equals(appId)) {
                FileLog.d("OpenUrlPlugin appIdInTop:" + appInTop.appId)
                // A null context counts as having overlay permission.
                val canDrawOverlays = context == null || Settings.canDrawOverlays(context)
                if (!canDrawOverlays) {
                    // Without the permission the URL goes to openUrl observers on the UI thread
                    // and false is returned, so process stops before opening the intent.
                    AndroidUtilities.runOnUiThread({
                        postOpenUrl(this, appInTop, url)
                    })
                    sendResult(callback, false)
                    return false
                } else {
                    AndroidUtilities.runOnUiThread({
                        postRefresh(this, appInTop)
                    })
                }
            }
        }else {
            FileLog.d("OpenUrlPlugin appInTop is null")
        }
        // Also returns true when there is no top app or the top app has a different appId.
        sendResult(callback, true)
        return true
    }

    override fun process(params: String?, callback: Plugin.PluginCallback?) {
        var result = false
        try {
            val json = JSONObject(params)
            // A missing "url" key makes getString throw a JSONException, which is caught below and
            // answered with false.
            val url = json.getString("url")
            if (url.indexOf("/joinchat/") != -1) {
                // Returning here after answering false avoids a second response.
                if (!openInTopApp(url, null)) { sendResult(callback, false); return }
                MiniProgramUtils.openUrlIntent(context, url)
            }else if(url.contains("pt:resolve?domain") || url.contains("pt://resolve?domain")){
                if (!openInTopApp(url, null)) { sendResult(callback, false); return }
                MiniProgramUtils.openUrlIntentSafe(context, url)
            } else {
                MiniProgramUtils.openUrlAndSetPending(context, url)
            }
            // On success the callback is answered once, below.
            result = true
        } catch (e: Exception) {
            ErrorLog.log("openUrl error:", e)
        }
        sendResult(callback, result)
    }

    companion object {

        /**
         * Static helpers take the plugin only to reach its accountId's NotificationCenter.
         */
        private fun postOpenUrl(openUrlPlugin: OpenUrlPlugin, appInTop: MiniProgramObject, url: String) {
            NotificationCenter.getInstance(openUrlPlugin.accountId).postNotificationName(NotificationCenter.openUrl, appInTop, url)
        }

        private fun postRefresh(openUrlPlugin: OpenUrlPlugin, appInTop: MiniProgramObject) {
            NotificationCenter.getInstance(openUrlPlugin.accountId).postNotificationName(NotificationCenter.refreshAppInTop, appInTop)
        }

    }
}
