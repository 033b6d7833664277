package webplugins

import android.content.Context
import android.net.ConnectivityManager
import com.gen.mh.webapps.Plugin
import com.google.gson.JsonObject
import org.welnovel.messenger.ApplicationLoader

/** "getNetworkType": the device's connection: "wifi", "cellular" or "none". */
class NetworkPlugin(private val context: Context?, private val appId: String) : Plugin("getNetworkType") {

    @Suppress("DEPRECATION")
    override fun process(params: String?, callback: Plugin.PluginCallback?) {
        val manager = (context ?: ApplicationLoader.applicationContext).getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val network = manager?.activeNetworkInfo
        val type = when {
            network == null || !network.isConnected -> "none"
            network.type == ConnectivityManager.TYPE_WIFI -> "wifi"
            else -> "cellular"
        }
        callback?.response(JsonObject().apply { addProperty("networkType", type) })
    }
}
