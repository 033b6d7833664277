package org.welnovel.messenger.config

/**
 * The anti-fraud reminder of one account: how often the server wants it shown (seconds) and when
 * it last showed (server time).
 */
class ReminderPrefs(private val account: Int) {

    private val preferences
        get() = AppConfig2.getInstance(account).getPreferences()

    fun getLastShownTime(): Int = preferences.getInt("reminderLastShown", 0)

    fun setLastShownTime(time: Int) {
        preferences.edit().putInt("reminderLastShown", time).apply()
    }

    fun setInterval(interval: Long) {
        preferences.edit().putLong("reminderInterval", interval).apply()
    }
}
