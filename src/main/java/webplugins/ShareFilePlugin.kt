/*
 * Opens the system share chooser with the page's "url" as plain text and its "title" as the
 * subject. It tells the page whether a chooser was shown.
 */
package webplugins

import android.content.Context
import android.content.Intent
import com.gen.mh.webapps.Plugin
import org.welnovel.messenger.ApplicationLoader

/** "shareFile": offers the file at the page's address ("url", with its "title") to the apps that share. */
class ShareFilePlugin(private val account: Int, private val context: Context?, private val appId: String) : Plugin("shareFile") {

    override fun process(params: String?, callback: Plugin.PluginCallback?) {
        val json = pageParams(params)
        val url = json.optString("url")
        // optString gives "" for a missing "url" as well as an empty one. Either way the share is
        // skipped and the page gets result false.
        if (url.isNotEmpty()) {
            // The chooser gets FLAG_ACTIVITY_NEW_TASK because the fallback application context is
            // not an activity.
            val send = Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, url).putExtra(Intent.EXTRA_SUBJECT, json.optString("title"))
            (context ?: ApplicationLoader.applicationContext).startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
        callback?.response(pageResult(url.isNotEmpty()))
    }
}
