package org.welnovel.ui.wallet.model

/*
 * The bodies of the wallet-pay requests (WalletRequestManager): each is sent as the generic
 * request's data, its fields the server's JSON keys.
 */

/** Code 36: the coins the user holds. */
class OwnedCoinsReq(var coin_type: String = "") : BaseReq()

/** Code 24: whether a coin (by symbol) can be bought, and where. */
class SymbolReq(var symbol: String = "") : BaseReq()

/** Code 40: the fans-card data of a user. */
class FansRequest(var user_id: Int = 0, var action: String = "get") : BaseReq()

/** Code 39: the records of a session (a chat's transfers). */
class SessionRequest(var session_id: String = "", var offset: Int = 0, var limit: Int = 20) : BaseReq()

/** Code 20003: whether an order of a mini program is paid. */
class OrderQueryReq(var order_id: String = "") : BaseReq()

/** Code 20001: an order of a mini program. */
class OrderInfoReq(var order_id: String = "") : BaseReq()

/** Code 20002: pays an order of a mini program. */
class OrderPayReq(var order_id: String = "", var pay_type: String = "", var amount: Long = 0, var count: Int = 0,
                  var token: String = "") : BaseReq()

/** Code 20002: pays an order, with the payment way's values. */
class PayReq(var order_id: String = "", var pay_type: String = "", var amount: String = "", var password: String = "",
             var pubkeyid: Int = 0, var token: String = "", var nonce: String = "", var sign: String = "") : BaseReq()

/** Code 38: a transfer's data before it is paid (balance check). */
class TransferRequest(var coin_type: String = "", var amount: String = "", var to: Int = 0) : BaseReq()

/** Code 44: the limits of a coin for a user. */
class LimitReq(var coin_type: String = "", var user_id: Int = 0) : BaseReq()

/** Code 57: a transfer to a VIP (type "viptransfer"). */
class VipTransferReq(var to: Int = 0, var coin_type: String = "", var amount: String = "",
                     var type: String = "viptransfer") : BaseReq()

/** Code 35: the wallet of a user. */
class UserIdReq(var user_id: Int = 0) : BaseReq()

/** Code 22: what an amount in one currency is worth in another ("origin" or "smallapp" rates). */
class ExchangeRateReq(var origin: String = "", var currency: String = "", var amount: String = "") : BaseReq()

/** Codes 26 to 29: reads, confirms, rejects or returns the transaction of a chat message. */
class TransactionReq(var msg_id: String = "", var trans_id: String = "") : BaseReq()

/**
 * Code 7: a transfer to a user in a chat: the coin, the transfer token the config gave, the
 * amount, to whom, how it is confirmed (payType with its password, encrypted under the exchanged
 * key pubkeyid, or token, nonce and signature). WalletRequestManager.sendPayment passes the
 * receiver and the key id in its flags and useCard places, as the transfer screen calls it.
 */
class PaymentRequest(var coin_type: String = "", var transfertoken: String = "", var amount: String = "",
                     var to: Int = 0, var remark: String = "", var password: String = "", var pubkeyid: Int = 0) : BaseReq() {
    var payType: String = ""
    var token: String = ""
    var nonce: String = ""
    var sign: String = ""
}

/** Code 23: turns no-password pay on (flags 1) or off (0) for this device. */
class NosecretTokenReq(var flags: Int = 0, var name: String = "") : BaseReq()

/** Code 23: sets a payment way with the password (encrypted) and this device's token. */
class PasswordTokenReq(var flags: Int = 0, var password: String = "", var pubkey: String = "", var token: String = "") : BaseReq()

/** Code 32: pays a user's receiving QR code. */
class QrCodeTransferReq(var qrcode: String = "", var coin_type: String = "", var amount: String = "",
                        var password: String = "", var pubkeyid: Int = 0) : BaseReq()

/** Code 23: reads the payment ways ("get"). */
class WalletSettingReq(var action: String = "get") : BaseReq()

/** Code 23: sets ("set") or turns off ("cancel") a payment way; flags 1 is the password. */
class PasswordSettingReq(var flags: Int = 0, var password: String = "", var pubkey: String = "",
                         var action: String = "set") : BaseReq()

/** Code 23: reads the payment ways. */
class PaySettingQueryReq(var action: String = "get") : BaseReq()
