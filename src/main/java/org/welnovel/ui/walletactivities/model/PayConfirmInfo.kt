package org.welnovel.ui.walletactivities.model

/**
 * The body of a payment to a user (the wallet call 359555602, sent by PayConfirmActivity): to whom,
 * how much in fen, the payment password encrypted under the exchanged key [pubkeyId], the
 * session's auth key id, the note, and the time of the payment in milliseconds.
 */
data class PayConfirmInfo(
        val toId: Int,
        val money: Int,
        val password: String,
        val pubkeyId: Int,
        val authKeyId: Long,
        val remark: String,
        val timestamp: Long)
