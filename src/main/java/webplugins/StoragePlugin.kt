package webplugins

import com.gen.mh.webapps.Plugin
import org.json.JSONObject
import org.welnovel.ui.miniProgram.MiniProgramUtils
import java.io.File

/**
 * "storage": the page's own key/values, kept per account in the app's storage folder (the one
 * MiniProgramUtils.removeAppStorage deletes): "set" a key's value, "get" it back, "remove" it.
 */
class StoragePlugin(private val account: Int, private val appId: String) : Plugin("storage") {

    override fun process(params: String?, callback: Plugin.PluginCallback?) {
        val json = pageParams(params)
        val key = json.optString("key")
        val file = File(MiniProgramUtils.appDir("storage", appId), "$account.json")
        val values = if (file.exists()) JSONObject(file.readText()) else JSONObject()
        val action = json.optString("action")
        val answer = pageResult(key.isNotEmpty() && (action == "set" || action == "remove" || (action == "get" && values.has(key))))
        if (key.isNotEmpty() && (action == "set" || action == "remove")) {
            if (action == "set") values.put(key, json.optString("value")) else values.remove(key)
            file.parentFile?.mkdirs()
            file.writeText(values.toString())
        } else if (action == "get" && values.has(key)) {
            answer.addProperty("value", values.getString(key))
        }
        callback?.response(answer)
    }
}
