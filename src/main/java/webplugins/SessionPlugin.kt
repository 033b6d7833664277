package webplugins

import android.content.Context
import com.gen.mh.webapps.Plugin
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.OauthResult
import org.welnovel.ui.oauth.OAuthManager
import org.welnovel.ui.oauth.model.AuthToken

/**
 * "getSession": the page's sign-in session: the token this app got when the user authorized it
 * (heard from oauthResult between initialize and release), or result false before that.
 */
class SessionPlugin(private val account: Int, private val context: Context?, private val appId: String) : Plugin("getSession"), NotificationCenter.NotificationCenterDelegate {

    private var token: String? = null

    fun initialize() {
        NotificationCenter.getInstance(account).addObserver(this, NotificationCenter.oauthResult)
    }

    fun release() {
        NotificationCenter.getInstance(account).removeObserver(this, NotificationCenter.oauthResult)
        token = null
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        val result = args.getOrNull(0) as? OauthResult ?: return
        if (args.getOrNull(1) == appId && result.code == OAuthManager.codeSuccess) {
            token = (result.data as? AuthToken)?.token
        }
    }

    override fun process(params: String?, callback: Plugin.PluginCallback?) {
        val answer = pageResult(token != null)
        token?.let { answer.addProperty("token", it) }
        callback?.response(answer)
    }
}
