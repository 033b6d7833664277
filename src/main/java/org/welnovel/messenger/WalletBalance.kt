package org.welnovel.messenger

/**
 * The wallet balance of one user, as the wallet server sends it in JSON (read with Gson).
 * The manager caches it per user and lowers [money] in place after a withdraw.
 */
data class WalletBalance(
        var userId: Long = 0,
        /** Balance in the wallet currency. */
        var money: Double = 0.0,
        /** 0 when the wallet is usable; any other value means it is blocked. */
        var status: Int = 0,
        /** Time (seconds, as digits) until which a blocked wallet stays blocked; "0" or empty for none. */
        var limitTime: String? = null,
        /** "1" once a pay password is set. */
        var payPassword: String? = null
)
