package org.welnovel.messenger

/**
 * The JSON bodies of the wallet requests (written with Gson): each nested class is one request.
 */
class ModelReq {
    /** Bind or verify the pay email with the code the user received. */
    data class ModelRequest(val userId: Int, val captcha: String, val type: Int, val email: String)

    /** Ask which email is bound ("check"). */
    data class CheckEmailRequest(val userId: Int, val action: String)

    /** Ask for an email code ("getcode"); type 2 verifies the wallet email. */
    data class EmailCodeRequest(val userId: Int, val action: String, val email: String, val type: Int)

    /** Ask for an email code ("getcode") when setting the pay password; type 1. */
    data class ReqGetEmailCode(val userId: Int, val action: String, val email: String, val type: Int)

    /** A page of orders between two dates (yyyyMMdd, may be empty), starting after tradeIdEnd (0 for the newest). */
    data class Orders(val userId: Int, val startDate: String, val endDate: String, val timezone: String,
                      val type: Int, val status: Int, val tradeIdEnd: Long, val limit: Int)

    /** The totals of one month. */
    data class Recharge(val userId: Long, val year: Int, val month: Int, val timezone: String, val type: Int) {
        constructor(userId: Int, year: Int, month: Int, timezone: String, type: Int) : this(userId.toLong(), year, month, timezone, type)
    }

    /** The detail of one order. */
    data class RequestOrderDetail(val userId: Int, val orderId: Long, val action: Long)

    data class IdReq(val id: Long)

    data class InfoReq(val id: Long)

    /** Set the first pay password, encrypted under the key the server named by pubKeyId. */
    data class ReqSetPassword(val userId: Int, val password: String, val pubKeyId: Int)

    /** Reset a forgotten pay password with an email code; type 2. */
    data class ReqResetPassword(val userId: Int, val captcha: String, val password: String, val pubKeyId: Int,
                                val type: Int, val email: String)

    /** Change the pay password with the token the old password gave. */
    data class ReqChangePassword(val userId: Int, val token: String, val password: String, val pubKeyId: Int)
}
