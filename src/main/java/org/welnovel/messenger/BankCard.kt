package org.welnovel.messenger

/**
 * A bank card or withdraw account bound to the wallet, as the wallet server sends it in JSON.
 * accountType 1 is an Ali account, 2 a bank card.
 */
data class BankCard(
        var accountId: Long = 0,
        var accountType: Int = 0,
        var bankCode: String = "",
        var bankName: String = "",
        var cardNumber: String = ""
)
