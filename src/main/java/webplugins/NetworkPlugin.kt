/*
 * Answers "getNetworkType" by folding the device's reported connection into the three values pages
 * expect.
 */
package webplugins

import android.content.Context
import com.gen.mh.webapps.Plugin
import com.google.gson.JsonObject
import org.welnovel.messenger.AndroidUtilities

/** "getNetworkType": the device's connection: "wifi", "cellular" or "none". */
class NetworkPlugin(private val context: Context?, private val appId: String) : Plugin("getNetworkType") {

    override fun process(params: String?, callback: Plugin.PluginCallback?) {
        // Any type other than "none" or "wifi" is reported as "cellular", so a page never sees a
        // fourth value.
        val type = AndroidUtilities.getNetworkType(context).let { if (it == "none" || it == "wifi") it else "cellular" }
        callback?.response(JsonObject().apply { addProperty("networkType", type) })
    }
}
