package webplugins

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.gen.mh.webapps.Plugin
import org.welnovel.messenger.ApplicationLoader

/** "setClipboardData": copies the page's text ("data") to the device's clipboard. */
class ClipboardPlugin : Plugin("setClipboardData") {

    override fun process(params: String?, callback: Plugin.PluginCallback?) {
        val text = pageParams(params).optString("data", null)
        val clipboard = ApplicationLoader.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        if (text != null && clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("label", text))
        }
        callback?.response(pageResult(text != null && clipboard != null))
    }
}
