package webplugins

import com.gen.mh.webapps.Plugin
import com.google.gson.JsonObject
import org.welnovel.messenger.BuildVars2
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.UserConfig
import java.util.Locale

/**
 * "getHostInfo": the messenger hosting the page (its version, language, whether an account is signed
 * in). A page that asks with "watch" hears it again each time the user's info changes, from
 * initialize until release.
 */
class HostPlugin(private val appId: String, private val account: Int) : Plugin("getHostInfo"), NotificationCenter.NotificationCenterDelegate {

    private var watcher: Plugin.PluginCallback? = null

    fun initialize() {
        NotificationCenter.getInstance(account).addObserver(this, NotificationCenter.mainUserInfoChanged)
    }

    fun release() {
        NotificationCenter.getInstance(account).removeObserver(this, NotificationCenter.mainUserInfoChanged)
        watcher = null
    }

    override fun process(params: String?, callback: Plugin.PluginCallback?) {
        if (pageParams(params).optBoolean("watch")) watcher = callback
        callback?.response(info())
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        watcher?.response(info())
    }

    private fun info() = JsonObject().apply {
        addProperty("appId", appId)
        addProperty("hostVersion", BuildVars2.getVersionName())
        addProperty("language", (LocaleController.getInstance().currentLocale ?: Locale.getDefault()).toLanguageTag())
        addProperty("loggedIn", UserConfig.getInstance(account).isClientActivated)
    }
}
