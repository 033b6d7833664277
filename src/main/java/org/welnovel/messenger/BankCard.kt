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
) {
    /** The same type, under the name the wallet's home and payment pages read. */
    val bindType: Int
        get() = accountType

    /** The same type again, as the bank card page (state) and the payment page (type) read it. */
    val state: Int
        get() = accountType
    val type: Int
        get() = accountType
}
