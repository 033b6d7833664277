package org.welnovel.messenger.config

import android.content.Context
import android.content.SharedPreferences
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.ui.ActionBar.Theme2

/**
 * The app's own settings on this device (not tied to an account), kept in the "appconfig" preferences: chat
 * and sticker display, wallpaper, wallet coin and address, mini-program permissions, prompts already shown.
 * The files reach the one instance as instance, INSTANCE or shared, and a few settings through the class.
 */
class AppConfig private constructor() {

    private val preferences: SharedPreferences
        get() = ApplicationLoader.applicationContext.getSharedPreferences("appconfig", Context.MODE_PRIVATE)

    // ---- create-group choices ----

    fun isLabelCreateNew(): Boolean = preferences.getBoolean("labelCreateNew", true)

    fun setLabelCreateNew(value: Boolean) = preferences.edit().putBoolean("labelCreateNew", value).apply()

    fun isLocationCreateNew(): Boolean = preferences.getBoolean("locationCreateNew", true)

    fun setLocationCreateNew(value: Boolean) = preferences.edit().putBoolean("locationCreateNew", value).apply()

    fun setShowCreateGroupTip(value: Boolean) = preferences.edit().putBoolean("showCreateGroupTip", value).apply()

    fun isShowCreateGroupTip(): Boolean = preferences.getBoolean("showCreateGroupTip", true)

    // ---- stickers, moments, messages ----

    fun isLoopForStickers(): Boolean = preferences.getBoolean("loopStickers", true)

    fun setLoopForStickers(value: Boolean) = preferences.edit().putBoolean("loopStickers", value).apply()

    fun isAnimatedStickerEnabled(): Boolean = preferences.getBoolean("animatedStickers", true)

    /** Moments videos and animations loop (they follow the sticker loop setting). */
    fun isLoopEnabled(): Boolean = isLoopForStickers()

    fun isCompactMode(): Boolean = preferences.getBoolean("compactMode", false)

    fun saveMessageFontSize(size: Int) = preferences.edit().putInt("fons_size", size).apply()

    fun getMessageFontSize(defaultSize: Int): Int = preferences.getInt("fons_size", defaultSize)

    // ---- wallpaper ----

    fun setSelectedBackground(type: Int) = preferences.edit().putInt("selectedBackground", type).apply()

    fun getSelectedBackground(): Int = preferences.getInt("selectedBackground", 1000001)

    fun setSelectedColor(color: Int) = preferences.edit().putInt("selectedColor", color).apply()

    fun getSelectedColor(): Int = preferences.getInt("selectedColor", 0)

    fun setThemeWallpaper(useTheme: Boolean) = preferences.edit().putBoolean("themeWallpaper", useTheme).apply()

    fun isThemeWallpaper(): Boolean = preferences.getBoolean("themeWallpaper", true)

    // ---- main screen ----

    /** The main screen's header takes two rows (90 dp) instead of one (45 dp); the mini-program pull-down sits below it. */
    fun isTallHeader(): Boolean = preferences.getBoolean("tallHeader", false)

    // ---- start ----

    /** Settles the settings on start: notes the first start time and the version last started. */
    fun init() {
        val editor = preferences.edit()
        if (!preferences.contains("firstLaunchTime")) {
            editor.putLong("firstLaunchTime", System.currentTimeMillis())
        }
        editor.putString("lastVersion", org.welnovel.messenger.BuildVars2.getVersionName())
        editor.apply()
    }

    fun isFirstLaunch(): Boolean = preferences.getBoolean("firstLaunch", true)

    fun setFirstLaunch(value: Boolean) = preferences.edit().putBoolean("firstLaunch", value).apply()

    /** The moments list is to be reloaded when next shown (settings changed meanwhile). */
    fun isMomentsRefreshNeeded(): Boolean = preferences.getBoolean("momentsRefreshNeeded", false) || isMomentSettingsChanged()

    fun setMomentsRefreshNeeded(value: Boolean) {
        preferences.edit().putBoolean("momentsRefreshNeeded", value).apply()
        if (!value) {
            setMomentSettingsChanged(false)
        }
    }

    // ---- prompts ----

    fun isPermissionAsked(): Boolean = preferences.getBoolean("permissionAsked", false)

    fun setPermissionAsked(value: Boolean) = preferences.edit().putBoolean("permissionAsked", value).apply()

    fun shouldShowBatteryPrompt(): Boolean = preferences.getBoolean("batteryPrompt", true)

    fun setShouldShowBatteryPrompt(value: Boolean) = preferences.edit().putBoolean("batteryPrompt", value).apply()

    companion object {

        @JvmField
        val instance = AppConfig()

        @JvmField
        val INSTANCE = instance

        @JvmField
        val shared = instance

        /** The coin the wallet screens last showed ("" before any). */
        @JvmStatic
        var coinType: String
            get() = instance.preferences.getString("coinType", "") ?: ""
            set(value) = instance.preferences.edit().putString("coinType", value).apply()

        @JvmStatic
        fun saveSelectedCoin(coin: String?) {
            if (!coin.isNullOrEmpty()) {
                coinType = coin
            }
        }

        /** The wallet address the user last entered for buying coins, per user. */
        @JvmStatic
        fun getAddress(userId: Any?): String = instance.preferences.getString("address_$userId", "") ?: ""

        @JvmStatic
        fun setAddress(userId: Any?, address: String) = instance.preferences.edit().putString("address_$userId", address).apply()

        @JvmStatic
        fun setMomentSettingsChanged(changed: Boolean) = instance.preferences.edit().putBoolean("momentSettingsChanged", changed).apply()

        @JvmStatic
        fun isMomentSettingsChanged(): Boolean = instance.preferences.getBoolean("momentSettingsChanged", false)

        /** Whether the mini program appId was allowed the Android permission. */
        @JvmStatic
        fun isPermissionAllowed(appId: Any?, permission: String): Boolean =
                instance.preferences.getBoolean("perm_${appId}_$permission", false)

        @JvmStatic
        fun allowPermission(appId: Any?, permission: String) =
                instance.preferences.edit().putBoolean("perm_${appId}_$permission", true).apply()

        /** Pictures are uploaded as WebP unless the user turned it off. */
        @JvmStatic
        fun useWebp(): Boolean = instance.preferences.getBoolean("useWebp", true)

        /** "Dark" with the dark theme, "Default" otherwise. */
        @JvmStatic
        fun getThemeName(): String = if (Theme2.isDarkTheme()) "Dark" else "Default"
    }
}
