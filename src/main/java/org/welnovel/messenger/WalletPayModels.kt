package org.welnovel.messenger

/*
 * The JSON bodies and replies of the wallet-pay calls that go out as wallet requests
 * (TLRPC3.WalletRequest, by numeric id; see WalletRequestManager). A reply carries its status in
 * code (0 success) or errno ("ERR_OK"), the server's message, and its data.
 */

/** Names the session (its auth key) a wallet call is made for. */
data class AKeyRequest(val authKeyId: Long)

/** The same, under the name the bank screens use. */
data class Keyid(val authKeyId: Long)

data class KeyIdRequest(val authKeyId: Long)

/** Reads the top-up limits and channels of a user. */
data class RechargeArgs(val userId: Int, val authKeyId: Long)

/** Reads the wallet's limits; flags name the parts wanted (16 the limit state, 1 shl 36 the info). */
data class LimitArgs(val authKeyId: Long, val flags: Long)

/** A call that names one type of action (974328517): the type is echoed to the listeners. */
data class TypeArgs(var type: Int = 0, var authKeyId: Long = 0)

/** A withdrawal (1731575203): the amount in the wallet currency and the account it goes to. */
data class WithdrawArgs(var money: Double = 0.0, var accountId: Long = 0, var authKeyId: Long = 0, var password: String = "")

/** A reply whose status is a code. */
open class CodeRes {
    var code: Int = 0
    var message: String = ""
}

/** A reply whose status is an errno ("ERR_OK" success). */
open class ErrnoRes {
    var errno: String = ""
    var message: String = ""
}

class CheckPwdRes : ErrnoRes() {
    /** The token the password check gave, for the change that follows it. */
    var token: String = ""
}

class PwdRes : ErrnoRes() {
    var pubkeyid: Int = 0
}

/**
 * The server's half of a key exchange (357696137): the reply of ExchgPubKey's shape, errno and in
 * data the server's public point (hex) and the id of the pair.
 */
class ExchangeResultData : ExchgPubKey() {
    /** The server's public point. */
    val publicKey: String
        get() = data?.publickey ?: publickey ?: ""
}

/**
 * The wallet's top-up information: the channels to pay with, the note shown when there are none,
 * the help page, and the limits of one top-up and of a day.
 */
open class WalletInfo {
    var channels: ArrayList<WalletChannel> = ArrayList()
    var notice: LocalizedString = LocalizedString()
    var faqUrl: String = ""
    var rechargeSingleFee: Double = 0.0
    var rechargeSingleMin: Double? = null
    var rechargeSingleMax: Double? = null
    var ysfRechargeSingleMin: Double? = null
    var ysfRechargeSingleMax: Double? = null
    var rechargeDailyCount: Int = 0
    var rechargeDailyCountMax: Int = 0
}

/** One way of topping up: the top-up page's channel. */
typealias RechargeChannel = WalletChannel

/** The top-up information as the limit query (3992975556) gives it; loadState 0 fresh, 1 stale. */
class WalletInfoData : WalletInfo() {
    var loadState: Int = 0
}

/** The top-up information as the balance-limit query (3821257512) gives it. */
class PayInfo : WalletInfo()

open class WalletInfoRes : CodeRes()

class PayInfoRes : WalletInfoRes() {
    var data: PayInfo? = null
}

class WalletInfoDataRes : CodeRes() {
    var data: WalletInfoData? = null
}

/** The limit state of the wallet (whether today's limits are reached). */
data class LimitStatus(var singleLimited: Int = 0, var dailyLimited: Int = 0, var dailyLeft: Double = 0.0)

class LimitStatusRes : CodeRes() {
    var data: LimitStatus? = null
}

/**
 * The limits of one receiving payment, in hundredths of the wallet currency (150 is 1.50): the
 * least and the most one payment may ask for.
 */
class AmountLimits(var minLimit: Float = 0f, var maxLimit: Float = 0f) {
    /** The same limits, under the names the receiving page reads. */
    val minAmount: Float
        get() = minLimit
    val maxAmount: Float
        get() = maxLimit
}

class WalletUserInfoRes : CodeRes() {
    var data: WalletBalance = WalletBalance()
}

class PayByQrCodeRes : CodeRes()

class PayByQrCodeErrorRes : CodeRes() {
    /** For a wrong password: the code, the wrong tries and the freeze time (PayConfirmActivity reads it). */
    var data: PayErrorInfo? = null
}

/** The balance records of a month: the totals in and out. */
typealias BalanceInfo = WalletAmount

class BalanceInfoRes : CodeRes() {
    var data: BalanceInfo = BalanceInfo()
}

class WalletListRes : CodeRes() {
    var data: ArrayList<OrderHistory> = ArrayList()
}

class WalletTransactionRes : CodeRes() {
    var data: WalletTransaction = WalletTransaction()
}

class TypeActionRes : CodeRes() {
    var data: String = ""
}

class BankCardListRes : CodeRes() {
    var data: ArrayList<BankCard> = ArrayList()
}

/** The system values of the wallet (fees, limits, texts) by name. */
class SystemArgsRes : CodeRes() {
    var data: AmountLimits = AmountLimits()
}

/**
 * A bank of the bank list: its name, and the values the list sets for its index (the spelling
 * of the name, its first letter, its key, whether it heads a letter's group).
 */
class BankItem {
    var name: String = ""
    var icon: String = ""
    var shortName: String = ""
    var flag: String = ""
    var dyKey: String = ""
    var isGroup: Boolean = false

    /** The bank's code: the key the bank list gives it. */
    val bankCode: String
        get() = dyKey
}

class BankListRes : CodeRes() {
    var data: LinkedHashMap<String, BankItem> = LinkedHashMap()
}

/** The reply to a withdrawal: the withdraw page's WithdrawResult. */
typealias WithdrawRes = WithdrawResult

class WalletActionRes : CodeRes() {
    var data: String = ""
}

data class TokenData(var token: String = "")

class TokenRes : CodeRes() {
    var data: TokenData = TokenData()
}
