package org.welnovel.ui.wallet.model

/*
 * The replies of the wallet-pay requests (WalletRequestManager). Each carries the status e (0
 * success) and the server's message (BaseRes), besides its own fields; the order replies of mini
 * programs use code instead of e.
 */

/** Codes 7 and 32: a transfer done: its order and what was moved. */
class TransferResultRes : BaseRes() {
    var order_id: String = ""
    var coin_type: String = ""
    var amount: String = ""
    var orderdetail_url: String = ""
}

/** Code 17: the wallet's configuration. */
class WalletConfigRes : BaseRes() {
    var data: WalletMainInfo = WalletMainInfo()
}

/** Code 22: an amount converted: the rate and the result. */
class ExchangeRateRes : BaseRes() {
    var currency: String = ""
    var rate: String = "0"
    var amount: String = "0"
}

/** Code 24: whether a coin can be bought (buy_coins_support 1) and where. */
class SymbolRes : BaseRes() {
    var symbol: String = ""
    var buy_coins_support: Int = 0
    var url: String = ""
}

/** Codes 26 to 29: the transaction of a chat message and its state. */
class TransactionRes : BaseRes() {
    var trans_id: String = ""
    var msg_id: String = ""
    var coin_type: String = ""
    var amount: String = ""
    /** 0 waiting, 1 received, 2 rejected, 3 returned, 4 expired. */
    var status: Int = 0
    var from: Int = 0
    var to: Int = 0
    var create_time: Long = 0
}

/** Code 35: the wallet of a user (whether it exists and its coins). */
class UserWalletRes : BaseRes() {
    var user_id: Int = 0
    var has_wallet: Int = 0
    var coins: ArrayList<CoinBalance> = ArrayList()
}

/** Codes 36, 39, 40: a list read from the wallet (coins held, records, cards). */
class WalletQueryRes : BaseRes() {
    var list: ArrayList<Map<String, Any>> = ArrayList()
    var total: Int = 0
}

/** Code 38: a transfer checked before paying: the balance and the fee. */
class PayDataRes : BaseRes() {
    var balance: String = "0"
    var fee: String = "0"
    var enough: Int = 0
}

/** Code 44: the limits of a coin: one transfer, one day, and what is left today. */
class LimitRes : BaseRes() {
    var coin_type: String = ""
    var single_limit: String = "0"
    var day_limit: String = "0"
    var day_left: String = "0"
}

/** Code 57: a VIP or fans transfer done; result.type says which. */
class TransferRes : BaseRes() {
    var result: Result = Result()

    class Result {
        /** "viptransfer" or "fanstransfer". */
        var type: String = ""
        var order_id: String = ""
        var amount: String = ""
    }
}

/** Code 20001: an order of a mini program (status in code). */
class OrderInfoRes : BaseRes() {
    var code: Int = 0
    var order_id: String = ""
    var title: String = ""
    var amount: Long = 0
    var coin_type: String = ""
    var count: Int = 0
    var status: Int = 0
}

/** Code 20002: the payment of an order (status in code). */
class PayRes : BaseRes() {
    var code: Int = 0
    var order_id: String = ""
    /** On a wrong password: the tries left and, once locked, the minutes it stays locked. */
    var data: Data? = null

    class Data {
        var remain: Int = 0
        var freezetime: Int = 0
    }
}

/** Code 23: no-password pay turned on or off: its token. */
class ModifyNosecretTokenRes : BaseRes() {
    var flags: Int = 0
    var token: String = ""
    /** The reply itself, as the order page reads its token. */
    val result: ModifyNosecretTokenRes
        get() = this
}
