package org.welnovel.ui.wallet.model

/*
 * The bodies of the wallet's trade and pay-setting requests. Field names are the server's JSON
 * keys.
 */

/**
 * A coin exchange deal offered to a user: what is given and asked, to whom, signed by the session,
 * confirmed with the password (encrypted under the exchanged key pubkeyid), with the deal's token,
 * fee and the bounds it was made under (the asked coin and the rate).
 */
class TransactionRequest(
        var from_symbol: String = "",
        var to_symbol: String = "",
        var from_amount: String = "",
        var to_amount: String = "",
        var to: Int = 0,
        var signature: String = "",
        var password: String = "",
        var goods_id: String = "",
        var pubkeyid: Int = 0,
        var token: String = "",
        var fee: String = "0",
        var to_symbol_limit: String = "",
        var rate_limit: String = ""
) : BaseReq()

/** Accepts (pays) a deal offered in a chat. */
class TransactionPayRequest(var user_id: Int = 0, var trans_id: String = "", var msg_id: String = "",
                            var password: String = "", var pubkeyid: Int = 0) : BaseReq()

/** The fee of a deal: what is asked and given, in which coins. */
class RateRequest(var to_amount: String = "", var to_symbol: String = "", var from_amount: String = "",
                  var from_symbol: String = "") : BaseReq()

/** Reads a deal of a chat message. */
class OrderInfoRequest(var msg_id: String = "", var trans_id: String = "") : BaseReq()

/** Checks the state of a deal of a chat message. */
class CheckTransactionReq(var msg_id: String = "", var trans_id: String = "") : BaseReq()

/** Cancels a deal of a chat message. */
class DocumentAdapter(var msg_id: String = "", var trans_id: String = "") : BaseReq()

/** A payment to a receiving QR code: to whom (guid, username), what and how it is confirmed. */
class QrCodeRequest : BaseReq() {
    var guid: String = ""
    var username: String = ""
    var coin_type: String = ""
    var amount: String = ""
    /** Milliseconds of the attempt: the server pays each value once. */
    var dedup: Long = 0
    var payType: String = "pwdpay"
    var origin: String = "origin"
    var pwd: String = ""
    var pubkeyid: Int = 0
}

/** Code 23: sets the payment password (type 1) or another way, with the password encrypted. */
class PaySetRequest(var type: Int = 0, var password: String = "", var pubkey: String = "",
                    var action: String = "set") : BaseReq()

/** Code 23: turns a way on or off, confirmed with the password. */
class PaySetSimpleRequest(var type: Int = 0, var password: String = "", var pubkey: String = "",
                          var action: String = "set") : BaseReq()

/** Code 23: the same, confirmed with the fingerprint token instead. */
class FingerpayPaySetRequest(var type: Int = 0, var password: String = "", var pubkey: String = "",
                             var token: String = "", var action: String = "set") : BaseReq()

/** A payment of an order: the order, the amount, the way and its values. */
open class PayRequest : BaseReq() {
    var orderId: String = ""
    var amount: String = ""
    var payType: String = ""
    var token: String = ""
    var nonce: String = ""
    var coinType: String = ""
    /** The fingerprint key's signature of the body. */
    var sign: String = ""
}

/** The body of a payment, as the order page builds it. */
class PayRequestBody : PayRequest()

/** Code 30: the ways a payment of [amount] [coin_type] may be confirmed; [origin] "smallapp" for a small app's. */
class PayConfigReq(var origin: String = "origin", var coin_type: String = "", var amount: String = "") : BaseReq()
