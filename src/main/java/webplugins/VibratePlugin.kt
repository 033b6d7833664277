/*
 * Vibrates for the page's requested time and reports whether a vibrator service was found.
 */
package webplugins

import android.content.Context
import android.os.Vibrator
import com.gen.mh.webapps.Plugin
import org.welnovel.messenger.ApplicationLoader

/** "vibrate": vibrates the device for the page's "duration" (milliseconds, 15 by default). */
class VibratePlugin(private val context: Context?) : Plugin("vibrate") {

    /**
     * vibrate(long) is deprecated on newer Android versions; the suppression silences that
     * warning.
     */
    @Suppress("DEPRECATION")
    override fun process(params: String?, callback: Plugin.PluginCallback?) {
        val vibrator = (context ?: ApplicationLoader.applicationContext).getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        vibrator?.vibrate(pageParams(params).optLong("duration", 15))
        // The result is true whenever the service exists. It does not say whether the device
        // actually moved.
        callback?.response(pageResult(vibrator != null))
    }
}
