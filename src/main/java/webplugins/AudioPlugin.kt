/*
 * Handles a web page's "audio" requests with a single MediaPlayer held in player. Every call first
 * releases whatever sound is loaded, so "stop", or any unknown action, silences it. "play" builds
 * a fresh player for the page's "src".
 */
package webplugins

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import com.gen.mh.webapps.Plugin
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.FileLog

/** "audio": "play" plays the sound at the page's address ("src"), "stop" stops it; one sound at a time. */
class AudioPlugin(private val context: Context?) : Plugin("audio") {

    /**
     * Null whenever no sound is loaded, because process replaces it on every call.
     */
    private var player: MediaPlayer? = null

    override fun process(params: String?, callback: Plugin.PluginCallback?) {
        val json = pageParams(params)
        // Releasing first makes a second "play" cut off the first sound instead of mixing with it.
        player?.release()
        player = null
        var done = json.optString("action") == "stop"
        if (json.optString("action") == "play") {
            try {
                player = MediaPlayer()
                player?.apply {
                    setDataSource(context ?: ApplicationLoader.applicationContext, Uri.parse(json.optString("src")))
                    // prepareAsync returns at once and playback starts only in this listener. So
                    // done = true means the request was accepted, not that sound is already
                    // playing.
                    setOnPreparedListener { it.start() }
                    prepareAsync()
                }
                done = true
            } catch (e: Exception) {
                player?.release()
                player = null
                FileLog.e(e)
            }
        }
        callback?.response(pageResult(done))
    }
}
