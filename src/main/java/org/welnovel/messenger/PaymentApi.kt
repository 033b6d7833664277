package org.welnovel.messenger

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.Locale
import org.welnovel.messenger.wallet.WalletRequestFactory
import org.welnovel.tgnet.ConnectionsManager
import org.welnovel.tgnet.RequestDelegate
import org.welnovel.tgnet.TLRPC
import org.welnovel.tgnet.TLRPC3

/**
 * The coin-buying (OTC order) calls of the wallet. Each call goes out as a wallet request
 * (TLRPC3.WalletRequest, named by its numeric id, the arguments as JSON) through the account's
 * ConnectionsManager, like the other wallet requests. The reply JSON has a status `e` (0 is
 * success), a `message`, and the result under `data`.
 *
 * Every callback gets three values, any of which may be null: the connection error, the error the
 * payment server gave, and the result. Callbacks run on the network thread. Each call returns the
 * request token, so the caller can cancel it.
 */
class PaymentApi(private val currentAccount: Int) {

    companion object {
        // The ids of the payment calls in the wallet request space.
        const val CREATE_ORDER_ID = 0x3a0c1e01L
        const val CANCEL_ORDER_ID = 0x3a0c1e02L
        const val CONFIRM_PAYMENT_ID = 0x3a0c1e03L
        const val ORDER_DETAIL_ID = 0x3a0c1e04L
        const val PAY_ID = 0x3a0c1e05L
        const val CHECK_ORDER_ID = 0x3a0c1e06L

        /** The language the server answers in, e.g. "zh_cn". */
        fun defaultLang(): String = Locale.getDefault().toString().lowercase(Locale.ROOT)
    }

    /** An error the payment server gave: its code and its message. */
    open class BuyMoneyError(var e: Int = 0, var message: String = "") {
        override fun toString(): String = "{e=$e, message=$message}"
    }

    open class ErrorResponse(e: Int = 0, message: String = "") : BuyMoneyError(e, message)

    /** The server's answer to a cancel that did not succeed. */
    class PaymentInfo(e: Int = 0, message: String = "") : BuyMoneyError(e, message)

    /** The state of an order after a cancel or a confirm. */
    data class PaymentStatus(var orderNo: String = "", var orderStatus: String = "")

    /** A mini program's launch data, passed on to the game live page. */
    data class AppData(var token: String = "", var entryUid: String = "", var appid: String = "", var url: String = "")

    data class OrderRequest(
            val orderCurrency: String,
            val orderAmount: Float,
            val payId: Int,
            val payMethod: Int,
            val chain: String,
            val payerName: String,
            val payBank: String,
            val lang: String = defaultLang()
    )

    data class CreateOrderRequest(val orderCurrency: String, val orderAmount: Float, val payId: Int, val lang: String)

    data class CancelOrderRequest(val lang: String, val orderNo: String) {
        constructor(orderNo: String) : this(defaultLang(), orderNo)
    }

    data class ConfirmPaymentRequest(val payerName: String, val payPwd: String, val orderNo: String, val lang: String)

    data class OrderDetailRequest(val orderNo: String, val lang: String = defaultLang())

    data class PayRequest(val payerName: String, val payPwd: String, val orderNo: String, val lang: String = defaultLang())

    data class CheckOrderRequest(val orderCurrency: String, val lang: String = defaultLang())

    /** A created order. */
    data class OrderInfo(var orderId: String = "", var orderNo: String = "")

    data class OrderDetail(
            var orderNo: String = "",
            /** "success", "cancel", ... */
            var orderStatus: String = "",
            /** "1" when paid by bank transfer. */
            var payType: String = "",
            /** UTC, "yyyy-MM-dd'T'HH:mm:ss.SSS". */
            var createTime: String = "",
            /** Seconds the order stays open. */
            var orderExpire: String = "0",
            var amount: String = "",
            var price: String = "",
            var currName: String = "",
            var coinType: String = "",
            var coinCount: String = "",
            var payIconUrl: String = "",
            var payerName: String = "",
            var sellerName: String = "",
            var sellerBank: String = "",
            var sellerAccount: String = "",
            /** The two notes shown with the seller's account: above it and below it. */
            var tips_part1: String = "",
            var tips_part2: String = ""
    )

    data class PayResponse(var orderNo: String = "", var orderStatus: String = "")

    /** checkRes 1: an unpaid order of this coin is open, orderData names it. */
    data class CheckOrderResult(var checkRes: Int = 0, var orderData: OrderInfo = OrderInfo())

    private val gson = Gson()

    fun createOrder(request: OrderRequest, callback: (TLRPC.RpcError?, ErrorResponse?, OrderInfo?) -> Unit): Int =
            send(CREATE_ORDER_ID, request, OrderInfo::class.java, { e, m -> ErrorResponse(e, m) }, callback)

    fun createOrder(request: CreateOrderRequest, callback: (TLRPC.RpcError?, BuyMoneyError?, OrderInfo?) -> Unit): Int =
            send(CREATE_ORDER_ID, request, OrderInfo::class.java, { e, m -> BuyMoneyError(e, m) }, callback)

    fun cancelOrder(request: CancelOrderRequest, callback: (TLRPC.RpcError?, PaymentInfo?, PaymentStatus?) -> Unit): Int =
            send(CANCEL_ORDER_ID, request, PaymentStatus::class.java, { e, m -> PaymentInfo(e, m) }, callback)

    fun confirmPayment(request: ConfirmPaymentRequest, callback: (TLRPC.RpcError?, BuyMoneyError?, PaymentStatus?) -> Unit): Int =
            send(CONFIRM_PAYMENT_ID, request, PaymentStatus::class.java, { e, m -> BuyMoneyError(e, m) }, callback)

    fun getOrderDetail(request: OrderDetailRequest, callback: (TLRPC.RpcError?, ErrorResponse?, OrderDetail?) -> Unit): Int =
            send(ORDER_DETAIL_ID, request, OrderDetail::class.java, { e, m -> ErrorResponse(e, m) }, callback)

    fun pay(request: PayRequest, callback: (TLRPC.RpcError?, ErrorResponse?, PayResponse?) -> Unit): Int =
            send(PAY_ID, request, PayResponse::class.java, { e, m -> ErrorResponse(e, m) }, callback)

    /** Asks whether an unpaid order of the coin [symbol] is still open. */
    fun checkOrder(symbol: String, callback: (TLRPC.RpcError?, ErrorResponse?, CheckOrderResult?) -> Unit): Int =
            send(CHECK_ORDER_ID, CheckOrderRequest(symbol), CheckOrderResult::class.java, { e, m -> ErrorResponse(e, m) }, callback)

    /**
     * Sends [body] as JSON under the wallet call [id]. A reply with e == 0 gives the `data` read as
     * [dataClass]; any other e gives the server's error; no reply gives the connection error.
     */
    private fun <E, T> send(id: Long, body: Any, dataClass: Class<T>, makeError: (Int, String) -> E,
                            callback: (TLRPC.RpcError?, E?, T?) -> Unit): Int {
        val request = WalletRequestFactory.create(id)
        val params = TLRPC.CaptchaParams()
        params.data = gson.toJson(body)
        request.data = params
        // The screens read the reply on the UI thread.
        val onUi: (TLRPC.RpcError?, E?, T?) -> Unit = { e, m, d -> AndroidUtilities.runOnUIThread { callback(e, m, d) } }
        return ConnectionsManager.getInstance(currentAccount).sendRequest(request, RequestDelegate { response, error ->
            if (error != null || response !is TLRPC3.WalletRequest) {
                onUi(error, null, null)
                return@RequestDelegate
            }
            val json = response.data?.data
            try {
                val reply = gson.fromJson(json, JsonObject::class.java)
                if (reply == null) {
                    onUi(null, makeError(-1, ""), null)
                    return@RequestDelegate
                }
                val e = reply.get("e")?.takeIf { !it.isJsonNull }?.asInt ?: 0
                val message = reply.get("message")?.takeIf { !it.isJsonNull }?.asString ?: ""
                if (e != 0) {
                    onUi(null, makeError(e, message), null)
                } else {
                    val data: JsonElement? = reply.get("data")
                    onUi(null, null, if (data == null || data.isJsonNull) null else gson.fromJson(data, dataClass))
                }
            } catch (ex: Exception) {
                FileLog.e(ex)
                onUi(null, makeError(-1, ex.message ?: ""), null)
            }
        })
    }
}
