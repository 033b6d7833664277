package webplugins

import com.gen.mh.webapps.Plugin
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.UserConfig
import org.welnovel.ui.miniProgram.MiniProgramUtils

/** "navigation": the page leaves: "close" ends the app, "back" moves it behind the messenger (while it is the top app). */
class NavigationPlugin(private val appId: String) : Plugin("navigation") {

    override fun process(params: String?, callback: Plugin.PluginCallback?) {
        val action = pageParams(params).optString("action")
        if (action == "close") {
            MiniProgramUtils.closeApp(appId)
        } else if (action == "back") {
            NotificationCenter.getInstance(UserConfig.selectedAccount).postNotificationName(NotificationCenter.closeMiniProgramApp, true)
        }
        callback?.response(pageResult(action == "close" || action == "back"))
    }
}
