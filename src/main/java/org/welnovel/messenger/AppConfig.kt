package org.welnovel.messenger

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/**
 * What the server tells the app about itself (official site, social links, feature switches), kept in the
 * "remoteconfig" preferences as the JSON the server sent, plus the floating window being watched.
 * Reached as instance or INSTANCE; the switches and getConfig also through the class.
 */
class AppConfig private constructor() {

    /** The server's app settings: the official site and the project's pages. */
    class Config {
        @JvmField
        @SerializedName("official_host")
        var official_host: String = ""

        @SerializedName("twitter_url")
        var twitterUrl: String = ""

        @SerializedName("github_url")
        var githubUrl: String = ""

        @SerializedName("phone_feature")
        var phoneFeature: Boolean = false

        @SerializedName("bind_prompt")
        var bindPrompt: Boolean = false

        @SerializedName("developer_center")
        var developerCenter: DeveloperCenterConfig? = null

        /** The addresses of the server's pages (UrlConfig's feedback, notice, game centre and customer service addresses). */
        @SerializedName("feedback_url")
        var feedbackUrl: String = ""

        @SerializedName("notice_url")
        var noticeUrl: String = ""

        @SerializedName("game_center_url")
        var gameCenterUrl: String = ""

        @SerializedName("customer_service_url")
        var customerServiceUrl: String = ""

        /** The live streaming page (UrlConfig.signUrl, which openGameLive opens). */
        @SerializedName("sign_url")
        var signUrl: String = ""
    }

    /** The developer center page the server names (null while it names none). */
    fun getDeveloperCenter(): DeveloperCenterConfig? = getConfig().developerCenter

    private val preferences: SharedPreferences
        get() = ApplicationLoader.applicationContext.getSharedPreferences("remoteconfig", Context.MODE_PRIVATE)

    @Volatile
    private var config: Config? = null

    /** The last config the server sent (an empty one before any). */
    fun getConfig(): Config {
        config?.let { return it }
        val json = preferences.getString("config", null)
        val loaded = try {
            if (json != null) gson.fromJson(json, Config::class.java) else null
        } catch (e: Exception) {
            FileLog.e(e)
            null
        } ?: Config()
        config = loaded
        phoneFeatureEnabled = loaded.phoneFeature
        bindPromptFlag = loaded.bindPrompt
        val urls = org.welnovel.ui.moment.UrlConfig.getInstance()
        if (loaded.feedbackUrl.isNotEmpty()) urls.setFeedbackUrl(loaded.feedbackUrl)
        if (loaded.noticeUrl.isNotEmpty()) urls.noticeUrl = loaded.noticeUrl
        if (loaded.gameCenterUrl.isNotEmpty()) urls.gameCenterUrl = loaded.gameCenterUrl
        if (loaded.customerServiceUrl.isNotEmpty()) urls.shareExtraUrl = loaded.customerServiceUrl
        if (loaded.signUrl.isNotEmpty()) urls.signUrl = loaded.signUrl
        return loaded
    }

    /** Keeps the config the server sent (JSON) and applies its switches and addresses. */
    fun applyConfig(json: String?) {
        if (json.isNullOrEmpty()) {
            return
        }
        preferences.edit().putString("config", json).apply()
        config = null
        getConfig()
    }

    /** The server the app talks to: UrlConfig's base address; null while none is set. */
    fun getServerConfig(): ServerConfig? {
        val base = org.welnovel.ui.moment.UrlConfig.getInstance().baseUrl
        return if (base.isEmpty()) null else ServerConfig(base)
    }

    companion object {
        private val gson = Gson()

        @JvmField
        val instance = AppConfig()

        @JvmField
        val INSTANCE = instance

        /** Phone numbers can be bound and searched (server switch). */
        @JvmField
        var phoneFeatureEnabled = false

        /** The server asks to prompt for binding a phone or email. */
        @JvmField
        var bindPromptFlag = false

        fun getConfig(): Config = instance.getConfig()

        /** Remembers the floating window the user is watching (its layout, as JSON) for the next start. */
        @JvmStatic
        fun setWatchingWindow(layoutInfo: Any?) {
            val editor = instance.preferences.edit()
            if (layoutInfo == null) {
                editor.remove("watchingWindow")
            } else {
                try {
                    editor.putString("watchingWindow", gson.toJson(layoutInfo))
                } catch (e: Exception) {
                    FileLog.e(e)
                }
            }
            editor.apply()
        }
    }
}
