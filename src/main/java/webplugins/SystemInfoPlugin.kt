/*
 * Builds the "getSystemInfo" answer afresh on each call. It draws on the device's build constants,
 * the app's current locale, the system display metrics and the app's version name.
 */
package webplugins

import android.content.res.Resources
import android.os.Build
import com.gen.mh.webapps.Plugin
import com.google.gson.JsonObject
import org.welnovel.messenger.BuildVars2
import org.welnovel.messenger.LocaleController
import java.util.Locale

/** "getSystemInfo": the device the page runs on (maker, model, Android version, language, screen) and the app's version. */
class SystemInfoPlugin : Plugin("getSystemInfo") {

    override fun process(params: String?, callback: Plugin.PluginCallback?) {
        // The system resources give the display's metrics rather than those of the page's own
        // window.
        val metrics = Resources.getSystem().displayMetrics
        val info = JsonObject()
        info.addProperty("brand", Build.BRAND)
        info.addProperty("model", Build.MODEL)
        info.addProperty("platform", "android")
        info.addProperty("system", "Android " + Build.VERSION.RELEASE)
        // The app's chosen locale is used, and the device default only when none is set.
        // toLanguageTag gives a form such as "en-US".
        info.addProperty("language", (LocaleController.getInstance().currentLocale ?: Locale.getDefault()).toLanguageTag())
        info.addProperty("screenWidth", metrics.widthPixels)
        info.addProperty("screenHeight", metrics.heightPixels)
        // density is pixels per dp: a 480-dpi screen gives 3.0, so a width of 1080 pixels is 360
        // dp to the page.
        info.addProperty("pixelRatio", metrics.density)
        info.addProperty("version", BuildVars2.getVersionName())
        callback?.response(info)
    }
}
