package webplugins

import com.gen.mh.webapps.Plugin
import org.welnovel.messenger.AndroidUtilities

/** "setClipboardData": copies the page's text ("data") to the device's clipboard. */
class ClipboardPlugin : Plugin("setClipboardData") {

    override fun process(params: String?, callback: Plugin.PluginCallback?) {
        val text = pageParams(params).optString("data", null)
        callback?.response(pageResult(text != null && AndroidUtilities.addToClipboard(text)))
    }
}
