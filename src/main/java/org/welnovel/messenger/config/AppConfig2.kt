package org.welnovel.messenger.config

import android.content.Context
import android.content.SharedPreferences
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.UserConfig

/**
 * The preference files of one account: its main settings, the cached profile of its user, its moments state
 * and its notification settings. getInstance() is the selected account's; getInstance(account) and
 * getConfig(account) a given one's.
 */
class AppConfig2(val account: Int) {

    private fun file(name: String): SharedPreferences {
        val fileName = if (account == 0) name else name + account
        return ApplicationLoader.applicationContext.getSharedPreferences(fileName, Context.MODE_PRIVATE)
    }

    /** The account's main settings (the same file as AccountInstance.getMainSettings). */
    fun getPreferences(): SharedPreferences = file("mainconfig")

    fun getPrefs(): SharedPreferences = getPreferences()

    /** The cached profile of the account's user (self user info, header picture). */
    fun getUserPreferences(): SharedPreferences = file("userinfo")

    fun getMomentsPreferences(): SharedPreferences = file("moments")

    fun getNotificationPreferences(): SharedPreferences = file("Notifications")

    /** The selected account's files. */
    fun getCurrentAccount(): AppConfig2 = getInstance(UserConfig.selectedAccount)

    fun getConfig(account: Int): AppConfig2 = getInstance(account)

    /** The files of the account shown in context (the selected one). */
    fun getConfig(context: Context?): AppConfig2 = getInstance(UserConfig.selectedAccount)

    companion object {
        private val instances = arrayOfNulls<AppConfig2>(UserConfig.MAX_ACCOUNT_COUNT)

        @JvmField
        val instance = AppConfig2(0)

        @JvmStatic
        fun getInstance(account: Int): AppConfig2 {
            val index = if (account in 0 until UserConfig.MAX_ACCOUNT_COUNT) account else 0
            synchronized(instances) {
                return instances[index] ?: AppConfig2(index).also { instances[index] = it }
            }
        }

        @JvmStatic
        fun getInstance(): AppConfig2 = getInstance(UserConfig.selectedAccount)
    }

    /**
     * How the account proves it is its owner for a protected action (ending sessions): 1 asks for
     * the two-step password, any other value for a code sent to the bound phone or email. Kept as
     * "verifyMode" in the main settings; 0 until something sets it.
     */
    fun getVerifyMode(): Int = getPreferences().getInt("verifyMode", 0)

    /** Whether the chat history service shows the chats' history (the dialog menu's switch). */
    fun isChatHistoryVisible(): Boolean = getPreferences().getBoolean("chatHistoryVisible", true)
}
