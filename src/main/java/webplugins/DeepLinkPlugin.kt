package webplugins

import android.net.Uri
import com.gen.mh.webapps.Plugin
import com.google.gson.JsonObject

/** "getLaunchOptions": the link the app was opened with, its path and its query's values. */
class DeepLinkPlugin(private val appUrl: String) : Plugin("getLaunchOptions") {

    override fun process(params: String?, callback: Plugin.PluginCallback?) {
        val uri = Uri.parse(appUrl)
        val query = JsonObject()
        if (uri.isHierarchical) {
            for (name in uri.queryParameterNames) query.addProperty(name, uri.getQueryParameter(name))
        }
        callback?.response(JsonObject().apply {
            addProperty("url", appUrl)
            addProperty("path", uri.path ?: "")
            add("query", query)
        })
    }
}
