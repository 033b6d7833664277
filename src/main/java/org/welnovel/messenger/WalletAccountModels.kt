package org.welnovel.messenger

/*
 * The records and bodies of the wallet's account pages (e-mail, password, bound accounts, top-up,
 * withdrawal, statements), as the wallet server sends and takes them in JSON.
 */

/** The e-mail calls of the payment password pages. */
class ApiModels {
    /** Asks whether the user has a payment e-mail ("check"). */
    data class CheckEmailRequest(val userId: Long, val action: String) {
        constructor(userId: Int, action: String) : this(userId.toLong(), action)
    }

    /** Sends a code to an e-mail ("getcode"); type names the page that asks (4 the change of e-mail). */
    data class GetEmailCodeRequest(val userId: Int, val action: String, val email: String, val type: Int)

    /** Names the session a call is made for. */
    data class ModelReqAuthKey(val authKeyId: Long)
}

/**
 * An e-mail call: set, check or change the payment e-mail, or ask for a code; token and pubkeyid
 * name a check passed before (CheckCode's token) and the key the password went under.
 */
data class EmailRequest(val userId: Int, val action: String, val email: String, val oldEmail: String? = null,
                        val type: Int = 0, val code: String = "", val token: String? = null, val pubkeyid: Int = 0)

/** The reply to an e-mail call: errno ("ERR_OK", "ERR_FREEZE_TIME" ...), tries left and freeze time. */
open class EmailResponse {
    var errno: String = ""
    /** The payment e-mail, when the call reads or sets it. */
    var email: String = ""
    var remain: Int = 0
    var freezetime: Long = 0
}

/** The reply to setting the payment e-mail: the e-mail set. */
class EmailSet : EmailResponse()

/** The reply to a code check: the token the next step sends. */
class CheckCode : EmailResponse() {
    var token: String = ""
}

/** Checks the old payment password before a change: the password encrypted under key publicKeyId. */
data class CheckUpdatePwd(val userId: Int, val password: String, val publicKeyId: Int)

/** Binds an Alipay account (type 1) or a bank card (type 2) to the wallet. */
data class BindAccount(val userId: Int, val timestamp: Long, val password: String, val type: Int,
                       val name: String, val account: String, val holder: String, val bankCode: String,
                       val bankName: String, val pubkeyid: Int)

/** The reply to a bind. */
class BindCount : CodeRes() {
    /** For a wrong password: the wrong tries and the freeze time. */
    var data: PayErrorInfo = PayErrorInfo()
}

/** A bank of the card form: its code and name. */
typealias BankListData = BankItem

/** One bound account of the payment page: the bound account of the wallet server (BankCard). */
typealias QueryBindInfoData = BankCard

/** The wallet state of a user (loaded once the password is set). */
data class UserState(var userId: Int = 0, var payPassword: String = "", var status: Int = 0)

/** A top-up: the amount, who, when (ms) and through which channel. */
data class RechargeRequest(val amount: String, val userId: Int, val timestamp: Long, val typeId: Int)

/** The reply to a top-up: its code and the window the payment must be made in. */
class RechargeResult : CodeRes() {
    var tradeNo: String = ""
    var result: String = ""
    @JvmField
    var data: RechargeWindow = RechargeWindow()

    fun getData(): RechargeWindow = data

    data class RechargeWindow(var timeBegin: String = "", var timeEnd: String = "") {
        /** The page that takes the payment of the top-up. */
        @JvmField
        var uri: String = ""

        fun getUri(): String = uri
    }
}

/** A top-up channel: its id and type, the bounds of an amount and the fixed amounts offered. */
data class WalletChannel(var id: Int = 0, var type: Int = 0, var minValue: Double = 0.0, var maxValue: Double = 0.0,
                         var amounts: ArrayList<Double> = ArrayList(),
                         /** 1 while the channel takes top-ups; its name, and its name in English. */
                         var status: Int = 0, var name: String = "", var nameEn: String = "")

/** A withdrawal: who, with which key, when, the password, to which account, how much, the device. */
data class ReqWithdraw(val tgId: Int, val publicKeyId: Int, val timestamp: Long, val password: String,
                       val accountId: Long, val amount: Long, val model: String)

/** The withdrawal limits and accounts of a user. */
data class WithdrawLimitData(var money: Long = 0, var userType: Int = 0, var withdrawDailyCount: Int = 0,
                             var withdrawDailyCountMax: Int = 0, var withdrawSingleFee: Float = 0f,
                             var withdrawSingleMin: Double = 0.0, var withdrawSingleMax: Double = 0.0,
                             var withdrawList: ArrayList<BankCard>? = null)

/** The reply to the withdraw limit query. */
class WithdrawLimitRes : CodeRes() {
    var data: WithdrawLimitData? = null
}

/** The reply to a withdrawal. */
class WithdrawResult : CodeRes() {
    var errno: String = ""
    var orderNo: String = ""
    /** For a wrong password: the wrong tries and the freeze time. */
    var data: PayErrorInfo = PayErrorInfo()
}

/** Why a payment failed: the code, the wrong tries and how long the wallet stays frozen. */
data class PayErrorInfo(var resultCode: Int = 0, var errortimes: Int = 0, var freezeTime: Int = 0)

/** A month's totals: money in and out. */
data class WalletAmount(var `in`: Double = 0.0, var out: Double = 0.0, var year: Int = 0, var month: Int = 0)

/** One order of the statement. */
data class OrderHistory(var orderId: Long = 0, var action: Long = 0, var amount: Double = 0.0,
                        var extraInfo: String = "", var createTime: String = "", var status: Long = 0,
                        /** The server's time of the order ("yyyy-MM-dd..."), the statement's cursor and the merchant's type. */
                        var orderTime: String = "", var tradeId: Long = 0, var merchantType: String = "") : java.io.Serializable

/** A row of the statement: a month's header (key "yyyyMM", monthSum) or an order of it. */
data class DetailListItem(var key: String = "", var monthSum: WalletAmount? = null, var orderHistories: OrderHistory? = null,
                          /** The row that ends the statement. */
                          var isEnd: Boolean = false)

/** The extra data of a trade order: the action it came from (16 a trade). */
class TradeActionInfo {
    @JvmField
    var fromTradeAction: Long = 0

    fun getFromTradeAction(): Long = fromTradeAction
}

/** What a password page reports back when it was opened for another page. */
fun interface WalletCallback {
    fun onResult(success: Boolean, data: Any?)
}

/** Whether password entry on the pay pages is on (always, in this build). */
object PayFeatures {
    @JvmStatic
    fun isEnabled(): Boolean = true
}

/** Whether the pay pages take a password (always, in this build). */
object PayStatus {
    @JvmStatic
    fun isInputEnabled(): Boolean = true
}
