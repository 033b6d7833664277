package org.welnovel.ui.wallet.model

/*
 * The replies and records of the wallet's trades: coin exchange deals between users, orders of
 * mini programs and premium, transfer details. Field names are the server's JSON keys.
 */

/**
 * What a coin exchange deal may be: whether the payment password is set, the deal's token and how
 * long it stays open, the fee rules, and per coin its balance, decimals, bounds and rate.
 */
class TransactionConfigRes : BaseRes() {
    var pwdSetState: Int = 0
    var token: String = ""
    /** Seconds a deal waits for the other side. */
    var trans_expire: Int = 0
    /** 1 when a deal pays a fee. */
    var have_fee: Int = 0
    /** The most the rate may be above the market, in percent, and the share over it that is charged. */
    var max_prop: String = "0"
    var over_prop: String = "0"
    var data: ArrayList<TransactionCoin> = ArrayList()

    /** One coin of a deal. */
    class TransactionCoin {
        var COIN_TYPE: String = ""
        var PIC_URL: String = ""
        var BALANCE: String = "0"
        /** Decimals of the coin. */
        var PRECISION: String = "2"
        var DEAL_MIN: String = "0"
        var DEAL_MAX: String = "0"
        /** The coin's price against the deal's unit. */
        var DEAL_RATE: String = "1"

        override fun toString(): String = COIN_TYPE
    }
}

/** The fee a deal of an amount pays. */
class TransactionHandlingResData : BaseRes() {
    var fee: String? = "0"
}

/** A deal sent: its id and state. */
class TransactionResData : BaseRes() {
    var trans_id: String = ""
    var status: Int = 0
}

/** A deal as either side sees it. */
class OrderInfo {
    var trans_id: String = ""
    var from_symbol: String = ""
    var from_amount: String = "0"
    var to_symbol: String = ""
    var to_symbol_icon: String = ""
    var to_amount: String = "0"
    var rate: String = "0"
    var over_prop: String = "0"
    /** 0 waiting, 1 done, 2 rejected, 3 returned, 4 expired. */
    var status: Int = 0
    var create_time: Long = 0
    var oper_time: Long = 0
    /** A chat transfer's sender and receiver. */
    var uid_from: Int = 0
    var uid_to: Int = 0
    /** Seconds after the last operation before the sender may remind the receiver again. */
    var tip_time: String = "0"
}

/** The reply to a deal's check: the deal. */
class CheckTransactionRespData : BaseRes() {
    var order_info: OrderInfo = OrderInfo()
}

/** The reply to a transfer's detail request: the deal it was. */
class TransferInfoRes : BaseRes() {
    var order_info: OrderInfo = OrderInfo()
}

/** A transfer as a chat message carries it. */
class ResponseHolder {
    var msgId: String = ""
    var transId: String = ""
    var coin_type: String = ""
    var amount: String = "0"
}

/** An order of a mini program to pay: how much, in which currency, and where to go after. */
class OrderDetailRes : BaseRes() {
    var data: OrderDetail? = null

    class OrderDetail {
        var order_id: String = ""
        var title: String = ""
        var amount: String = "0"
        var currency: String = ""
        var redirectUrl: String = ""
        /** The receiving side (the small app) shown on the order page. */
        var appName: String = ""
    }
}

/** A premium order paid from the wallet: the password (encrypted), its key id, the price, a nonce. */
class PayOrder(var password: String = "", var pubkeyid: Int = 0, var amount: String = "", var nonce: String = "") : BaseReq()

/** The reply to a premium purchase: its result. */
class BuyResponse : BaseRes() {
    var result: Result = Result()

    class Result {
        /** 1 when the purchase went through. */
        var status: Int = 0
        var type: String = ""
    }
}

/** The wallet user's state: the selected account's wallet information (see WalletManager). */
object WalletUser {
    @JvmStatic
    fun getInstance(): WalletMainInfo = WalletManager.getMainInfo()
}
