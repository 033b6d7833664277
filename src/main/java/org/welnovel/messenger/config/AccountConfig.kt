package org.welnovel.messenger.config

import android.content.SharedPreferences
import org.welnovel.messenger.UserConfig

/**
 * Settings of one account that its screens keep: the archive pinned in the chat list, the colours of price
 * and quotation changes, the coin and way of the last payment, group bans; ConfigValues holds the quote style
 * and the pay ways used for fans.
 */
class AccountConfig private constructor(val account: Int) {

    val preferences: SharedPreferences
        get() = AppConfig2.getInstance(account).getPreferences()

    fun isArchivePinned(): Boolean = preferences.getBoolean("archivePinned", true)

    fun setArchivePinned(pinned: Boolean) = preferences.edit().putBoolean("archivePinned", pinned).apply()

    /** 0: rises green and falls red, 1: the other way round. */
    val priceColorStyle: Int
        get() = preferences.getInt("priceColorStyle", 0)

    fun getQuotationColorMode(): Int = preferences.getInt("quotationColorMode", priceColorStyle)

    fun getLastCoinType(): String? = preferences.getString("lastCoinType", null)

    fun setLastCoinType(coinType: String?) = preferences.edit().putString("lastCoinType", coinType).apply()

    fun getLastPayType(): String? = preferences.getString("lastPayType", null)

    fun setLastPayType(payType: String?) = preferences.edit().putString("lastPayType", payType).apply()

    /** Whether every member of the group is banned from writing. */
    fun isAllBanned(chatId: Long): Boolean = preferences.getBoolean("allBanned_$chatId", false)

    fun setAllBanned(chatId: Long, banned: Boolean) = preferences.edit().putBoolean("allBanned_$chatId", banned).apply()

    class ConfigValues private constructor(val account: Int) {

        private val preferences: SharedPreferences
            get() = AppConfig2.getInstance(account).getPreferences()

        val quoteStyle: Int
            get() = preferences.getInt("quoteStyle", 0)

        /** Counts a successful payment made with payType for the fans statistics. */
        fun sendFansData(payType: String?) {
            val key = "fansPay_" + (payType ?: "")
            preferences.edit().putInt(key, preferences.getInt(key, 0) + 1).apply()
        }

        companion object {
            private val instances = arrayOfNulls<ConfigValues>(UserConfig.MAX_ACCOUNT_COUNT)

            @JvmStatic
            fun getInstance(account: Int): ConfigValues {
                val index = if (account in 0 until UserConfig.MAX_ACCOUNT_COUNT) account else 0
                synchronized(instances) {
                    return instances[index] ?: ConfigValues(index).also { instances[index] = it }
                }
            }
        }
    }

    companion object {
        private val instances = arrayOfNulls<AccountConfig>(UserConfig.MAX_ACCOUNT_COUNT)

        @JvmStatic
        fun getInstance(account: Int): AccountConfig {
            val index = if (account in 0 until UserConfig.MAX_ACCOUNT_COUNT) account else 0
            synchronized(instances) {
                return instances[index] ?: AccountConfig(index).also { instances[index] = it }
            }
        }
    }
}
