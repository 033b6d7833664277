package org.welnovel.messenger

/**
 * The detail of one wallet order, as the wallet server sends it in JSON.
 * Times are the server's time strings; finishTime is empty while the order is open.
 */
data class WalletTransaction(
        var orderNo: String = "",
        var action: Long = 0,
        var status: Int = 0,
        var createTime: String = "",
        var finishTime: String = "",
        var remark: String = ""
)
