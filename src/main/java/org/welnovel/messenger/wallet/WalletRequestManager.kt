package org.welnovel.messenger.wallet

import android.util.SparseArray
import androidx.annotation.RequiresApi
import com.google.gson.Gson
import hppz.izmzo.tezssysh.R
import java.security.KeyPair
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import org.welnovel.messenger.AKeyRequest
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.BalanceInfoRes
import org.welnovel.messenger.BankCard
import org.welnovel.messenger.BankCardListRes
import org.welnovel.messenger.BankItem
import org.welnovel.messenger.BankListRes
import org.welnovel.messenger.BaseController
import org.welnovel.messenger.CheckPwdRes
import org.welnovel.messenger.CryptoSigner
import org.welnovel.messenger.ErrnoRes
import org.welnovel.messenger.ExchangeResultData
import org.welnovel.messenger.ExchgPubKey
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.LimitArgs
import org.welnovel.messenger.LimitStatusRes
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.ModelReq
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.PayByQrCodeErrorRes
import org.welnovel.messenger.PayByQrCodeRes
import org.welnovel.messenger.PayInfo
import org.welnovel.messenger.PayInfoRes
import org.welnovel.messenger.PwdRes
import org.welnovel.messenger.RechargeArgs
import org.welnovel.messenger.SystemArgsRes
import org.welnovel.messenger.TokenRes
import org.welnovel.messenger.TypeActionRes
import org.welnovel.messenger.TypeArgs
import org.welnovel.messenger.Utilities
import org.welnovel.messenger.WalletActionRes
import org.welnovel.messenger.WalletBalance
import org.welnovel.messenger.WalletInfoData
import org.welnovel.messenger.WalletInfoDataRes
import org.welnovel.messenger.WalletInfoRes
import org.welnovel.messenger.WalletListRes
import org.welnovel.messenger.WalletTransaction
import org.welnovel.messenger.WalletTransactionRes
import org.welnovel.messenger.WalletUserInfoRes
import org.welnovel.messenger.WithdrawArgs
import org.welnovel.messenger.WithdrawRes
import org.welnovel.tgnet.RequestDelegate
import org.welnovel.tgnet.TLObject
import org.welnovel.tgnet.TLRPC
import org.welnovel.tgnet.TLRPC2
import org.welnovel.tgnet.TLRPC3
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.components.RequestDelegate as ComponentRequestDelegate
import org.welnovel.ui.fans.FansTransferReq
import org.welnovel.ui.wallet.model.BaseReq
import org.welnovel.ui.wallet.model.CheckTransactionReq
import org.welnovel.ui.wallet.model.DocumentAdapter
import org.welnovel.ui.wallet.model.TransactionPayRequest
import org.welnovel.ui.wallet.model.OrderInfoRequest
import org.welnovel.ui.wallet.model.ExchangeRateReq
import org.welnovel.ui.wallet.model.ExchangeRateRes
import org.welnovel.ui.wallet.model.FansRequest
import org.welnovel.ui.wallet.model.LimitReq
import org.welnovel.ui.wallet.model.LimitRes
import org.welnovel.ui.wallet.model.ModifyNosecretTokenRes
import org.welnovel.ui.wallet.model.NosecretTokenReq
import org.welnovel.ui.wallet.model.OrderInfoReq
import org.welnovel.ui.wallet.model.OrderInfoRes
import org.welnovel.ui.wallet.model.OrderPayReq
import org.welnovel.ui.wallet.model.OrderQueryReq
import org.welnovel.ui.wallet.model.OwnedCoinsReq
import org.welnovel.ui.wallet.model.PasswordSettingReq
import org.welnovel.ui.wallet.model.PasswordTokenReq
import org.welnovel.ui.wallet.model.PayConfigRes
import org.welnovel.ui.wallet.model.PayDataRes
import org.welnovel.ui.wallet.model.PayReq
import org.welnovel.ui.wallet.model.PayRes
import org.welnovel.ui.wallet.model.PaySettingQueryReq
import org.welnovel.ui.wallet.model.PaymentRequest
import org.welnovel.ui.wallet.model.QrCodeTransferReq
import org.welnovel.ui.wallet.model.SessionRequest
import org.welnovel.ui.wallet.model.SymbolReq
import org.welnovel.ui.wallet.model.SymbolRes
import org.welnovel.ui.wallet.model.TransactionReq
import org.welnovel.ui.wallet.model.TransactionRes
import org.welnovel.ui.wallet.model.TransferRequest
import org.welnovel.ui.wallet.model.TransferRes
import org.welnovel.ui.wallet.model.TransferResultRes
import org.welnovel.ui.wallet.model.UserIdReq
import org.welnovel.ui.wallet.model.UserWalletRes
import org.welnovel.ui.wallet.model.VipTransferReq
import org.welnovel.ui.wallet.model.WalletConfig
import org.welnovel.ui.wallet.model.WalletConfigRes
import org.welnovel.ui.wallet.model.WalletPaySetRes
import org.welnovel.ui.wallet.model.WalletQueryRes
import org.welnovel.ui.wallet.model.WalletSettingReq
import org.spongycastle.jcajce.provider.asymmetric.ec.BCECPublicKey
import pinyin.CharacterParser

/**
 * One instance per account number, made only through getInstance, since the constructor is
 * private.
 */
class WalletRequestManager private constructor(num: Int) : BaseController(num) {
    /**
     * One Gson shared by most of the parsing below; the methods that build a fresh Gson() per
     * reply parse the same way, because neither instance is configured.
     */
    private val gson: Gson = Gson()
    /**
     * The errno text that marks success in the password, e-mail and key-exchange replies (PwdRes,
     * ErrnoRes, EmailSet, ExchangeResultData); the other replies use a numeric code or e of 0
     * instead.
     */
    private val successCode = "ERR_OK"
    /**
     * Error code put into failure posts when there is no parsed reply and no RpcError code to
     * report, for example in sendRechargeRequest and sendPaySetting.
     */
    private val defaultErrorCode = -20
    /**
     * Wallet balances keyed by user id. Only the user-info branch of queryWithCallback fills it,
     * under the user id read when the request was sent, and getCurrentBalance reads the entry of
     * the current clientUserId. The withdraw branch changes the stored object's money in place.
     */
    private var balances = SparseArray<WalletBalance>()

    // -2 not requested, 0 loading, 1 loaded, -1 failed
    private var userInfoState: Int = -2
    /**
     * Top-up information from queryWalletLimitInfo. It is null until that call succeeds, and again
     * after clearWalletInfo or cancelWalletSetting. Its loadState is 0 after a success and 1 after
     * a later failure; a failure while nothing is stored leaves it null.
     */
    private var walletInfo: WalletInfoData? = null
    /**
     * Pay state from the last successful queryBalanceLimit, read by getPayInfoState; a failed call
     * keeps the previous value.
     */
    private var payInfo: PayInfo? = null
    /**
     * Bank cards from the last successful reply to the request that queryKeyId sends, parsed as a
     * BankCardListRes; getTokens returns this list.
     */
    private var tokens: List<BankCard>? = null
    /**
     * Receives transaction data from one branch of queryWithCallback, on the thread the reply
     * arrives on. Only one listener is held, and setListener replaces it.
     */
    private var listener: Listener? = null

    companion object {
        /**
         * Header codes. As Long they are set on TgRequest.header, and the same values as Int are
         * passed to dispatchResult as flags, so handleResult can match them: 0x24 is 36, 0x26 is
         * 38, 0x27 is 39, 0x28 is 40 and 0x2c is 44.
         */
        const val QUERY_USER_INFO_ID = 0x16L
        const val QUERY_ACCOUNT_ID = 0x24L
        const val QUERY_BALANCE_ID = 0x26L
        const val QUERY_RECORD_ID = 0x27L
        const val QUERY_CARD_ID = 0x28L
        const val QUERY_LIMIT_ID = 0x2cL
        /**
         * QUERY_TRANSFER_ID and QUERY_SYSTEM_ID are both 0x39, that is 57. handleResult therefore
         * gets the same flags for fans and vip transfers and tells them apart only by the type
         * field of the result.
         */
        const val QUERY_TRANSFER_ID = 0x39L
        const val QUERY_SYSTEM_ID = 0x39L

        /**
         * One slot per account number. getInstance fills a slot on first use, and a number outside
         * 0 to 4 makes the array access throw.
         */
        private val instances = arrayOfNulls<WalletRequestManager>(5)

        /**
         * Returns the manager of account num, creating it once. The slot is read first without a
         * lock; only when it is empty does the method lock and read it again. So if two threads
         * both saw null, only one instance is made, and the second thread gets the one the first
         * thread stored.
         */
        fun getInstance(num: Int): WalletRequestManager {
            var f = instances[num]
            if (f == null) {
                synchronized(this) {
                    f = instances[num]
                    if (f == null) {
                        f = WalletRequestManager(num)
                        instances[num] = f
                    }
                }
            }
            // f is not null here: either the first read found an instance or the locked block
            // stored a new one.
            return f!!
        }
    }

    /**
     * Gets the data of each reply that the transaction branch of queryWithCallback handles. The
     * call happens before that branch checks the reply's code, so the data of a failed reply
     * arrives too.
     */
    interface Listener {
        fun onResult(result: WalletTransaction)
    }

    /** The end of a key exchange: the shared key (null when it could not be derived). */
    interface PublicKeyCallback {
        /**
         * queryPublicKey calls this on the UI thread.
         */
        fun onResult(shareKey: ByteArray?)
    }

    /**
     * Hands a TgRequest reply to handleResult on the UI thread. flags is the header code the
     * request carried, and handleResult switches on it.
     */
    private fun dispatchResult(response: TLObject?, error: TLRPC.RpcError?, flags: Int) {
        AndroidUtilities.runOnUiThread { handleResult(response, error, flags) }
    }

    /**
     * Parses the JSON of a CaptchaParams reply into the type that the header code names, then
     * posts a success or failure notification. When a reply is present, the RpcError is not looked
     * at; when neither a reply nor an error arrives, nothing is posted. A code with no branch
     * here, such as 30 or 20003, posts nothing on success. Most branches treat e == 0 as success;
     * the order branches 20001 and 20002 read code instead.
     */
    private fun handleResult(response: TLObject?, error: TLRPC.RpcError?, flags: Int) {
        if (response is TLRPC.CaptchaParams) {
            when (flags) {
                // Codes 7 (sendPayment, sendPaymentData) and 32 (the QR code transfers) share one
                // result type. A failure carries both the message and e.
                7, 32 -> {
                    val res = Gson().fromJson(response.data, TransferResultRes::class.java)
                    if (res.e == 0) {
                        notificationCenter.postNotificationName(NotificationCenter.walletTransferSuccess, res)
                    } else {
                        notificationCenter.postNotificationName(NotificationCenter.walletTransferFailed, res.message, res.e)
                    }
                }
                // Wallet config from queryWalletConfig; a refused reply posts nothing.
                17 -> {
                    val res = Gson().fromJson(response.data, WalletConfigRes::class.java)
                    if (res.e == 0) {
                        notificationCenter.postNotificationName(NotificationCenter.walletConfigLoaded, res)
                    }
                }
                // Exchange rate from queryExchangeRate and queryExchangeRateForApp; the failure
                // post carries only the server message.
                22 -> {
                    val res = Gson().fromJson(response.data, ExchangeRateRes::class.java)
                    if (res.e == 0) {
                        notificationCenter.postNotificationName(NotificationCenter.walletExchangeRateLoaded, res)
                    } else {
                        notificationCenter.postNotificationName(NotificationCenter.walletRequestFailed, res.message)
                    }
                }
                // Code 23 is shared by cancelPaySetting and queryPaySetting, and both end in
                // walletPaySettingLoaded on success.
                23 -> {
                    val res = Gson().fromJson(response.data, WalletPaySetRes::class.java)
                    if (res.e == 0) {
                        notificationCenter.postNotificationName(NotificationCenter.walletPaySettingLoaded, res)
                    } else {
                        notificationCenter.postNotificationName(NotificationCenter.walletRequestFailed, res.message)
                    }
                }
                // Symbol lookup from sendSymbolQuery; a refusal posts nothing.
                24 -> {
                    val res = Gson().fromJson(response.data, SymbolRes::class.java)
                    if (res.e == 0) {
                        notificationCenter.postNotificationName(NotificationCenter.walletSymbolLoaded, res)
                    }
                }
                // Transaction state from queryTransaction; a refusal posts nothing, unlike codes
                // 27 to 29.
                26 -> {
                    val res = Gson().fromJson(response.data, TransactionRes::class.java)
                    if (res.e == 0) {
                        notificationCenter.postNotificationName(NotificationCenter.walletTransactionLoaded, res)
                    }
                }
                // Confirm, from confirmTransaction: success posts walletTransactionConfirmed
                // without the parsed reply.
                27 -> {
                    val res = Gson().fromJson(response.data, TransactionRes::class.java)
                    if (res.e == 0) {
                        notificationCenter.postNotificationName(NotificationCenter.walletTransactionConfirmed)
                    } else {
                        notificationCenter.postNotificationName(NotificationCenter.walletTransactionActionFailed, res.message)
                    }
                }
                // Reject (28, rejectTransaction) and return (29, returnTransaction) post the
                // updated transaction under the same walletTransactionLoaded as a query, so one
                // observer hears all three. Their failures go to separate notifications.
                28 -> {
                    val res = Gson().fromJson(response.data, TransactionRes::class.java)
                    if (res.e == 0) {
                        notificationCenter.postNotificationName(NotificationCenter.walletTransactionLoaded, res)
                    } else {
                        notificationCenter.postNotificationName(NotificationCenter.walletTransactionActionFailed, res.message)
                    }
                }
                29 -> {
                    val res = Gson().fromJson(response.data, TransactionRes::class.java)
                    if (res.e == 0) {
                        notificationCenter.postNotificationName(NotificationCenter.walletTransactionLoaded, res)
                    } else {
                        notificationCenter.postNotificationName(NotificationCenter.walletTransactionReturnFailed, res.message)
                    }
                }
                // Code 35, sent by queryUserWallet.
                35 -> {
                    val res = Gson().fromJson(response.data, UserWalletRes::class.java)
                    if (res.e == 0) {
                        notificationCenter.postNotificationName(NotificationCenter.walletUserWalletLoaded, res)
                    } else {
                        notificationCenter.postNotificationName(NotificationCenter.walletUserWalletFailed, res.message, res.e)
                    }
                }
                // Codes 36, 38, 39 and 40 are QUERY_ACCOUNT_ID, QUERY_BALANCE_ID, QUERY_RECORD_ID
                // and QUERY_CARD_ID. They are sent by sendOwnedCoins,
                // sendPayData(TransferRequest), sendSessionData and sendFansData, and each failure
                // carries the message and e.
                36 -> {
                    val res = Gson().fromJson(response.data, WalletQueryRes::class.java)
                    if (res.e == 0) {
                        notificationCenter.postNotificationName(NotificationCenter.walletAccountLoaded, res)
                    } else {
                        notificationCenter.postNotificationName(NotificationCenter.walletAccountFailed, res.message, res.e)
                    }
                }
                38 -> {
                    val res = Gson().fromJson(response.data, PayDataRes::class.java)
                    if (res.e == 0) {
                        notificationCenter.postNotificationName(NotificationCenter.walletBalanceLoaded, res)
                    } else {
                        notificationCenter.postNotificationName(NotificationCenter.walletBalanceFailed, res.message, res.e)
                    }
                }
                39 -> {
                    val res = Gson().fromJson(response.data, WalletQueryRes::class.java)
                    if (res.e == 0) {
                        notificationCenter.postNotificationName(NotificationCenter.walletRecordLoaded, res)
                    } else {
                        notificationCenter.postNotificationName(NotificationCenter.walletRecordFailed, res.message, res.e)
                    }
                }
                40 -> {
                    val res = Gson().fromJson(response.data, WalletQueryRes::class.java)
                    if (res.e == 0) {
                        notificationCenter.postNotificationName(NotificationCenter.walletCardLoaded, res)
                    } else {
                        notificationCenter.postNotificationName(NotificationCenter.walletCardFailed, res.message, res.e)
                    }
                }
                // Code 44 is QUERY_LIMIT_ID, sent by queryLimit.
                44 -> {
                    val res = Gson().fromJson(response.data, LimitRes::class.java)
                    if (res.e == 0) {
                        notificationCenter.postNotificationName(NotificationCenter.walletLimitLoaded, res)
                    } else {
                        notificationCenter.postNotificationName(NotificationCenter.walletLimitFailed, res.message, res.e)
                    }
                }
                // Code 57 is sent by both queryFansTransfer and queryVipTransfer. On success,
                // result.type picks one notification, and a type other than the two checked posts
                // nothing. On failure the reply goes to both notifications, so both transfer pages
                // hear it.
                57 -> {
                    val res = Gson().fromJson(response.data, TransferRes::class.java)
                    if (res.e == 0) {
                        if (res.result.type == "viptransfer") {
                            notificationCenter.postNotificationName(NotificationCenter.vipTransferResult, res)
                        } else if (res.result.type == "fanstransfer") {
                            notificationCenter.postNotificationName(NotificationCenter.fansTransferResult, res)
                        }
                    } else {
                        notificationCenter.postNotificationName(NotificationCenter.vipTransferResult, res)
                        notificationCenter.postNotificationName(NotificationCenter.fansTransferResult, res)
                    }
                }
                // Order detail from queryOrder; success here is code == 0, not e.
                20001 -> {
                    val res = Gson().fromJson(response.data, OrderInfoRes::class.java)
                    if (res.code == 0) {
                        notificationCenter.postNotificationName(NotificationCenter.walletOrderLoaded, res)
                    } else {
                        notificationCenter.postNotificationName(NotificationCenter.walletRequestFailed, res.message)
                    }
                }
                // Pay result from payOrder, payOrderWithData and the wrappers over it. Both
                // outcomes use walletPayResult: success sends only the code, while failure adds
                // the message and the parsed reply.
                20002 -> {
                    val res = Gson().fromJson(response.data, PayRes::class.java)
                    if (res.code == 0) {
                        notificationCenter.postNotificationName(NotificationCenter.walletPayResult, res.code)
                    } else {
                        notificationCenter.postNotificationName(NotificationCenter.walletPayResult, res.code, res.message, res)
                    }
                }
            }
        } else if (error != null) {
            // A transport error on code 57 goes to both transfer notifications with the RpcError
            // itself, in line with the failed-reply case above. Every other code reports only the
            // error text.
            if (flags == QUERY_TRANSFER_ID.toInt()) {
                notificationCenter.postNotificationName(NotificationCenter.fansTransferResult, error)
                notificationCenter.postNotificationName(NotificationCenter.vipTransferResult, error)
            } else {
                notificationCenter.postNotificationName(NotificationCenter.walletRequestFailed, error.text)
            }
            FileLog.i("header id " + flags + "  " + error.code + ' ' + error.text)
        }
    }

    /**
     * Records the state only for requests carrying the id that queryUserInfo sets; any other
     * request leaves userInfoState unchanged. queryWithCallback calls it with 0 when it sends, and
     * with 1 or -1 when the reply or error is handled.
     */
    private fun setUserInfoState(request: TLRPC3.WalletRequest, state: Int) {
        if (2855361163L == request.id) {
            userInfoState = state
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the transaction callbacks.
     */
    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * Account query under QUERY_ACCOUNT_ID (36); handleResult posts walletAccountLoaded or
     * walletAccountFailed.
     */
    fun sendOwnedCoins(data: OwnedCoinsReq) {
        val req = TLRPC2.TgRequest()
        req.header = QUERY_ACCOUNT_ID
        req.data = data.toJson()
        connectionsManager.sendRequest(req, RequestDelegate { response, error ->
            dispatchResult(response, error, QUERY_ACCOUNT_ID.toInt())
        })
    }

    /**
     * Balance of the current user as last stored by the user-info branch of queryWithCallback;
     * null until that branch has succeeded for this user id.
     */
    fun getCurrentBalance(): WalletBalance? {
        return balances.get(userConfig.clientUserId)
    }

    /**
     * Gives the same result as getCurrentBalance.
     */
    fun getBalance(): WalletBalance? {
        return getCurrentBalance()
    }

    /**
     * Symbol lookup under code 24; the reply is posted by handleResult's 24 branch.
     */
    fun sendSymbolQuery(symbol: String) {
        val req = TLRPC2.TgRequest()
        req.header = 24L
        req.data = SymbolReq(symbol).toJson()
        FileLog.i("header id = 24  " + req.data.data)
        connectionsManager.sendRequest(req, RequestDelegate { response, error ->
            dispatchResult(response, error, 24)
        })
    }

    /**
     * Sent under QUERY_CARD_ID (40), so the reply is parsed as a WalletQueryRes and posted as
     * walletCardLoaded or walletCardFailed.
     */
    fun sendFansData(data: FansRequest) {
        val req = TLRPC2.TgRequest()
        req.header = QUERY_CARD_ID
        req.data = data.toJson()
        connectionsManager.sendRequest(req, RequestDelegate { response, error ->
            dispatchResult(response, error, QUERY_CARD_ID.toInt())
        })
    }

    /**
     * Sent under QUERY_RECORD_ID (39): the reply posts walletRecordLoaded or walletRecordFailed.
     */
    fun sendSessionData(data: SessionRequest) {
        val req = TLRPC2.TgRequest()
        req.header = QUERY_RECORD_ID
        req.data = data.toJson()
        connectionsManager.sendRequest(req, RequestDelegate { response, error ->
            dispatchResult(response, error, QUERY_RECORD_ID.toInt())
        })
    }

    /**
     * Code 20003. handleResult has no branch for it, so only a transport error is posted
     * (walletRequestFailed with the text); a reply posts nothing.
     */
    fun checkOrder(orderId: String) {
        val req = TLRPC2.TgRequest()
        req.header = 20003L
        req.data = OrderQueryReq(orderId).toJson()
        FileLog.i("header id = 20003  " + req.data.data)
        connectionsManager.sendRequest(req, RequestDelegate { response, error ->
            dispatchResult(response, error, 20003)
        })
    }

    /**
     * Code 20001, answered in handleResult as walletOrderLoaded. queryOrderDetail sends the same
     * code but parses the reply itself as an OrderDetailRes and posts orderDetailLoaded instead.
     */
    fun queryOrder(orderId: String) {
        val req = TLRPC2.TgRequest()
        req.header = 20001
        req.data = OrderInfoReq(orderId).toJson()
        FileLog.i(req.header.toString() + "-------" + req.data.data)
        connectionsManager.sendRequest(req, RequestDelegate { response, error ->
            dispatchResult(response, error, 20001)
        })
    }

    /**
     * Builds the OrderPayReq body from the arguments; the reply goes to handleResult's 20002
     * branch (walletPayResult).
     */
    fun payOrder(orderId: String, payType: String, amount: Long, count: Int, token: String) {
        val req = TLRPC2.TgRequest()
        req.header = 20002L
        req.data = OrderPayReq(orderId, payType, amount, count, token).toJson()
        FileLog.i("header id = 20002  " + req.data.data)
        connectionsManager.sendRequest(req, RequestDelegate { response, error ->
            dispatchResult(response, error, 20002)
        })
    }

    /**
     * Sends a prebuilt PayReq under 20002. sendOrderPayment and the PayRequest overload of
     * sendPayData both end here, so all three share the walletPayResult post.
     */
    fun payOrderWithData(reqData: PayReq) {
        val req = TLRPC2.TgRequest()
        req.header = 20002L
        req.data = reqData.toJson()
        FileLog.i("header id = 20002")
        connectionsManager.sendRequest(req, RequestDelegate { response, error ->
            dispatchResult(response, error, 20002)
        })
    }

    /** The order page's order (code 20001): posted as orderDetailLoaded, or walletRequestFailed with the message. */
    fun queryOrderDetail(orderId: String) {
        val req = TLRPC2.TgRequest()
        req.header = 20001L
        req.data = OrderInfoReq(orderId).toJson()
        connectionsManager.sendRequest(req, RequestDelegate { response, error ->
            AndroidUtilities.runOnUiThread {
                val res = (response as? TLRPC.CaptchaParams)?.let { gson.fromJson(it.data, org.welnovel.ui.wallet.model.OrderDetailRes::class.java) }
                // Success needs both e == 0 and a data object; a reply without data takes the
                // failure post.
                if (res?.data != null && res.e == 0) {
                    notificationCenter.postNotificationName(NotificationCenter.orderDetailLoaded, res)
                } else {
                    // The failure text is the reply's message, then the RpcError text, then the
                    // localized InternalError string. The self-parsing calls below fall back in
                    // the same order.
                    notificationCenter.postNotificationName(NotificationCenter.walletRequestFailed, res?.message ?: error?.text ?: LocaleController.getString("InternalError", R.string.InternalError))
                }
            }
        })
    }

    /** Pays an order (code 20002) with a way's [nonce] and its [secret] (the password, or the no-password token) encrypted under key [pubKeyId]. */
    fun sendOrderPayment(orderId: String, payType: String, nonce: String, pubKeyId: Int, secret: String) =
            payOrderWithData(if (payType == "pwdpay") PayReq(orderId, payType, password = secret, pubkeyid = pubKeyId, nonce = nonce)
                    else PayReq(orderId, payType, pubkeyid = pubKeyId, token = secret, nonce = nonce))

    /** A fingerprint payment of an order (code 20002), signed. */
    fun sendPayData(data: org.welnovel.ui.wallet.model.PayRequest) =
            payOrderWithData(PayReq(data.orderId, data.payType, data.amount, token = data.token, nonce = data.nonce, sign = data.sign))

    /** The ways an order may be paid (loadPayConfig). */
    fun queryPayAmount(isSmallApp: Boolean, coinType: String, amount: String) = loadPayConfig(isSmallApp, coinType, amount)

    /** Refreshes the wallet's pay state (getPayInfoState), as queryBalanceLimit does. */
    fun refreshState() = queryBalanceLimit()

    fun sendWalletInfo(flags: Int, name: String?) {
        val request = TLRPC2.TgRequest()
        request.header = 23L
        request.data = NosecretTokenReq(flags, name ?: "").toJson()
        FileLog.i("header id = 23  " + request.data.data)
        connectionsManager.sendRequest(request, RequestDelegate { response, _ ->
            AndroidUtilities.runOnUiThread {
                // A reply that is not CaptchaParams counts as failure. A CaptchaParams reply with
                // nonzero e also counts as failure.
                if (response is TLRPC.CaptchaParams) {
                    FileLog.i("header id = 23  " + response.data)
                    val res = Gson().fromJson(response.data, ModifyNosecretTokenRes::class.java)
                    if (res.e == 0) {
                        notificationCenter.postNotificationName(NotificationCenter.nosecretTokenModified, res)
                    } else {
                        notificationCenter.postNotificationName(NotificationCenter.nosecretTokenModifyFailed)
                    }
                } else {
                    notificationCenter.postNotificationName(NotificationCenter.nosecretTokenModifyFailed)
                }
            }
        })
    }

    // Sent without waiting for a result.
    private fun sendWalletInfoWithToken(flags: Int, pwd: String, pubkey: String, token: String) {
        val req = TLRPC2.TgRequest()
        req.header = 23L
        // flags tells which way is being set up: verifyPasswordWithToken passes 1 with the
        // encrypted password and key, and enableFingerPay passes 2 with an empty pubkey.
        req.data = PasswordTokenReq(flags, pwd, pubkey, token).toJson()
        connectionsManager.sendRequest(req, RequestDelegate { response, _ ->
            response is TLRPC.CaptchaParams
        })
    }

    /**
     * QR code transfer under code 32; handleResult reports it the same way as a code 7 transfer.
     */
    fun sendQrCodeTransfer(qrCodeTransferReq: QrCodeTransferReq) {
        val req = TLRPC2.TgRequest()
        req.header = 32L
        req.data = qrCodeTransferReq.toJson()
        FileLog.i("header id = 32  " + req.data.data)
        connectionsManager.sendRequest(req, RequestDelegate { response, error ->
            dispatchResult(response, error, 32)
        })
    }

    /**
     * Code 23 read of the pay settings. Only a reply with e == 0 and action "get" is posted
     * (walletPaySettingReceived); any other reply, and any error, posts nothing.
     */
    fun sendWalletSetting() {
        val request = TLRPC2.TgRequest()
        request.header = 23L
        request.data = WalletSettingReq().toJson()
        connectionsManager.sendRequest(request, RequestDelegate { response, _ ->
            AndroidUtilities.runOnUiThread {
                if (response is TLRPC.CaptchaParams) {
                    val res = Gson().fromJson(response.data, WalletPaySetRes::class.java)
                    if (res.e == 0 && res.action == "get") {
                        notificationCenter.postNotificationName(NotificationCenter.walletPaySettingReceived, res)
                    }
                }
            }
        })
    }

    /**
     * Clears the stored top-up information in the same way as clearWalletInfo; no request is sent.
     */
    fun cancelWalletSetting() {
        walletInfo = null
    }

    /**
     * Code 23 with a PasswordSettingReq whose action is "cancel" and whose flags are 0; the reply
     * arrives through handleResult's code 23 branch.
     */
    fun cancelPaySetting() {
        val req = TLRPC2.TgRequest()
        req.header = 23L
        req.data = PasswordSettingReq(0, "", "", "cancel").toJson()
        FileLog.i("header id = 23  " + req.data.data)
        connectionsManager.sendRequest(req, RequestDelegate { response, error ->
            dispatchResult(response, error, 23)
        })
    }

    /**
     * Code 23 query answered through handleResult. getPayInfo sends the same body type but reports
     * through sendPaySetting's notifications.
     */
    fun queryPaySetting() {
        val req = TLRPC2.TgRequest()
        req.header = 23L
        req.data = PaySettingQueryReq().toJson()
        connectionsManager.sendRequest(req, RequestDelegate { response, error ->
            dispatchResult(response, error, 23)
        })
    }

    /**
     * Sets the payment password under code 23 and parses the reply here. On success
     * walletPaySettingLoaded is posted before walletPasswordSet. A reply that is not
     * CaptchaParams, including a transport error, posts nothing.
     */
    fun sendPassword(flags: Int, pwd: String, pubkey: String) {
        val request = TLRPC2.TgRequest()
        request.header = 23L
        request.data = PasswordSettingReq(flags, pwd, pubkey).toJson()
        FileLog.i("header id = 23")
        connectionsManager.sendRequest(request, RequestDelegate { response, _ ->
            AndroidUtilities.runOnUiThread {
                if (response is TLRPC.CaptchaParams) {
                    val res = Gson().fromJson(response.data, WalletPaySetRes::class.java)
                    if (res.e == 0) {
                        notificationCenter.postNotificationName(NotificationCenter.walletPaySettingLoaded, res)
                        notificationCenter.postNotificationName(NotificationCenter.walletPasswordSet, res)
                    } else {
                        notificationCenter.postNotificationName(NotificationCenter.walletPasswordSetFailed, res)
                    }
                }
            }
        })
    }

    /**
     * Last pay state stored by queryBalanceLimit; null until one such call succeeds.
     */
    fun getPayInfoState(): PayInfo? {
        return payInfo
    }

    /**
     * Overloaded by argument type. A TransferRequest goes under QUERY_BALANCE_ID (38) and is
     * answered as walletBalanceLoaded or walletBalanceFailed, while the PayRequest overload pays
     * an order under 20002.
     */
    fun sendPayData(data: TransferRequest) {
        val req = TLRPC2.TgRequest()
        req.header = QUERY_BALANCE_ID
        req.data = data.toJson()
        connectionsManager.sendRequest(req, RequestDelegate { response, error ->
            dispatchResult(response, error, QUERY_BALANCE_ID.toInt())
        })
    }

    /**
     * Limit query under QUERY_LIMIT_ID (44), answered as walletLimitLoaded or walletLimitFailed.
     */
    fun queryLimit(data: LimitReq) {
        val req = TLRPC2.TgRequest()
        req.header = QUERY_LIMIT_ID
        req.data = data.toJson()
        connectionsManager.sendRequest(req, RequestDelegate { response, error ->
            dispatchResult(response, error, QUERY_LIMIT_ID.toInt())
        })
    }

    /**
     * Shares header 57 with queryVipTransfer; handleResult's 57 branch tells the two apart by the
     * type in the result.
     */
    fun queryFansTransfer(data: FansTransferReq) {
        val req = TLRPC2.TgRequest()
        req.header = QUERY_TRANSFER_ID
        req.data = data.toJson()
        connectionsManager.sendRequest(req, RequestDelegate { response, error ->
            dispatchResult(response, error, QUERY_TRANSFER_ID.toInt())
        })
    }

    fun queryVipTransfer(data: VipTransferReq) {
        val req = TLRPC2.TgRequest()
        req.header = QUERY_SYSTEM_ID
        req.data = data.toJson()
        connectionsManager.sendRequest(req, RequestDelegate { response, error ->
            dispatchResult(response, error, QUERY_SYSTEM_ID.toInt())
        })
    }

    /** The coin and amount of the purchase being paid (see sendCurrencyAmount). */
    private var purchaseCoinType: String = ""
    /**
     * Both purchase fields start empty and keep their last values until the next
     * sendCurrencyAmount; sendTransferData reads them.
     */
    private var purchaseAmount: String = ""

    /**
     * Registers the coin and amount of a purchase about to be paid from the wallet (a premium
     * tier), and asks how it may be paid; the reply is posted as payConfigLoaded.
     */
    fun sendCurrencyAmount(isSmallApp: Boolean, coinType: String, amount: String) {
        // Stored before the request goes out, so a sendTransferData call made after this one uses
        // this coin and amount whatever the config reply says.
        purchaseCoinType = coinType
        purchaseAmount = amount
        loadPayConfig(isSmallApp, coinType, amount)
    }

    /**
     * Pays the purchase registered with sendCurrencyAmount with [order] (the encrypted payment
     * password, its key id, the amount and a nonce), as a vip transfer to the system; the reply (a
     * BuyResponse, or the error) is posted as premiumBuyResult. A missing order posts nothing.
     */
    fun sendTransferData(order: org.welnovel.ui.wallet.model.PayOrder?) {
        if (order == null) {
            return
        }
        // The body starts from a VipTransferReq with coin purchaseCoinType and amount
        // order.amount, or purchaseAmount when order.amount is empty; password, pubkeyid and nonce
        // are then added as JSON properties. Example: order.amount "" with purchaseAmount "30"
        // sends amount "30". Without an earlier sendCurrencyAmount the coin type is "".
        val body = gson.toJsonTree(VipTransferReq(0, purchaseCoinType, order.amount.ifEmpty { purchaseAmount })).asJsonObject
        body.addProperty("password", order.password)
        body.addProperty("pubkeyid", order.pubkeyid)
        body.addProperty("nonce", order.nonce)
        val req = TLRPC2.TgRequest()
        // The header is QUERY_SYSTEM_ID (57), but the reply is parsed here, so handleResult's 57
        // branch is not used and no vip or fans transfer notification is posted.
        req.header = QUERY_SYSTEM_ID
        // The JSON text is set directly on a TL_dataJSON because the body is a JsonObject and not
        // a request model with toJson.
        req.data = TLRPC.TL_dataJSON().also { it.data = body.toString() }
        connectionsManager.sendRequest(req, RequestDelegate { response, error ->
            AndroidUtilities.runOnUiThread {
                // Any reply is posted as a BuyResponse whatever its code, and the app config is
                // reloaded after it. Only a missing reply posts the RpcError, or a new empty
                // RpcError when none came.
                if (response is TLRPC.CaptchaParams) {
                    notificationCenter.postNotificationName(NotificationCenter.premiumBuyResult,
                        gson.fromJson(response.data, org.welnovel.ui.wallet.model.BuyResponse::class.java))
                    // The premium's end comes back with the app config.
                    messagesController.loadAppConfig()
                } else {
                    notificationCenter.postNotificationName(NotificationCenter.premiumBuyResult,
                        error ?: TLRPC.RpcError())
                }
            }
        })
    }

    /**
     * Asks for the current user's wallet under code 35, using the user id read at send time.
     */
    fun queryUserWallet() {
        val req = TLRPC2.TgRequest()
        req.header = 35L
        req.data = UserIdReq(userConfig.clientUserId).toJson()
        connectionsManager.sendRequest(req, RequestDelegate { response, error ->
            dispatchResult(response, error, 35)
        })
    }

    /**
     * Wallet config under code 17; a refused reply posts nothing (see handleResult).
     */
    fun queryWalletConfig() {
        val req = TLRPC2.TgRequest()
        req.header = 17L
        req.data = BaseReq().toJson()
        connectionsManager.sendRequest(req, RequestDelegate { response, error ->
            dispatchResult(response, error, 17)
        })
    }

    /**
     * Exchange rate under code 22 with the origin given by the caller.
     */
    fun queryExchangeRate(origin: String, currency: String, amount: String) {
        val req = TLRPC2.TgRequest()
        req.header = 22L
        req.data = ExchangeRateReq(origin, currency, amount).toJson()
        connectionsManager.sendRequest(req, RequestDelegate { response, error ->
            dispatchResult(response, error, 22)
        })
    }

    /**
     * Same call as queryExchangeRate, with origin set to "smallapp" or "origin" by isSmallApp, as
     * loadPayConfig also does.
     */
    fun queryExchangeRateForApp(isSmallApp: Boolean, currency: String, amount: String) {
        val req = TLRPC2.TgRequest()
        req.header = 22L
        req.data = ExchangeRateReq(if (isSmallApp) "smallapp" else "origin", currency, amount).toJson()
        connectionsManager.sendRequest(req, RequestDelegate { response, error ->
            dispatchResult(response, error, 22)
        })
    }

    /**
     * Code 26, answered through handleResult as walletTransactionLoaded. sendMessageTransfer and
     * checkTransaction also use 26, but they parse the reply themselves into other types and
     * notifications.
     */
    fun queryTransaction(msgId: String, transId: String) {
        val req = TLRPC2.TgRequest()
        req.header = 26L
        req.data = TransactionReq(msgId, transId).toJson()
        FileLog.i("header id = 26  " + req.data.data)
        connectionsManager.sendRequest(req, RequestDelegate { response, error ->
            dispatchResult(response, error, 26)
        })
    }

    /**
     * A null msgId is sent as an empty string, and the same holds for rejectTransaction and
     * returnTransaction.
     */
    fun confirmTransaction(msgId: String?, transId: String) {
        val req = TLRPC2.TgRequest()
        req.header = 27L
        req.data = TransactionReq(msgId ?: "", transId).toJson()
        FileLog.i("header id = 27  " + req.data.data)
        connectionsManager.sendRequest(req, RequestDelegate { response, error ->
            dispatchResult(response, error, 27)
        })
    }

    fun rejectTransaction(msgId: String?, transId: String) {
        val req = TLRPC2.TgRequest()
        req.header = 28L
        req.data = TransactionReq(msgId ?: "", transId).toJson()
        FileLog.i("header id = 28  " + req.data.data)
        connectionsManager.sendRequest(req, RequestDelegate { response, error ->
            dispatchResult(response, error, 28)
        })
    }

    /**
     * Code 29: success posts the transaction under walletTransactionLoaded, and failure posts
     * walletTransactionReturnFailed.
     */
    fun returnTransaction(msgId: String?, transId: String) {
        val req = TLRPC2.TgRequest()
        req.header = 29L
        req.data = TransactionReq(msgId ?: "", transId).toJson()
        FileLog.i("header id = 29  " + req.data.data)
        connectionsManager.sendRequest(req, RequestDelegate { response, error ->
            dispatchResult(response, error, 29)
        })
    }

    /** A chat transfer's state (code 26): the reply, a TransferInfoRes, is posted as walletOrderInfo. */
    fun sendMessageTransfer(msgId: String, transId: String) = sendTransferCall(26L, msgId, transId)

    /** The receiver takes a chat transfer (code 27): walletTransactionSuccess and the new state. */
    fun sendTransaction(msgId: String?, transId: String) = sendTransferCall(27L, msgId, transId)

    /** The sender reminds the receiver of a waiting chat transfer (code 25). */
    fun sendTransactionStatus(msgId: String?, transId: String) = sendTransferCall(25L, msgId, transId)

    /** The receiver sends a chat transfer back (code 29): the new state. */
    fun sendTransferStatus(msgId: String?, transId: String) = sendTransferCall(29L, msgId, transId)

    /**
     * One call on a chat transfer; a refusal of the taking is posted as walletTransactionFailed,
     * others (and a reminder's answer) as walletToast, each with the server's message.
     */
    private fun sendTransferCall(header: Long, msgId: String?, transId: String) {
        val req = TLRPC2.TgRequest()
        req.header = header
        req.data = TransactionReq(msgId ?: "", transId).toJson()
        connectionsManager.sendRequest(req, RequestDelegate { response, error ->
            AndroidUtilities.runOnUiThread {
                val res = (response as? TLRPC.CaptchaParams)?.let { gson.fromJson(it.data, org.welnovel.ui.wallet.model.TransferInfoRes::class.java) }
                // A missing reply counts as failure, with the same message fallback as
                // queryOrderDetail. Example: header 27 with e = 5 posts walletTransactionFailed
                // with the server message, while header 26 with e = 5 posts walletToast.
                if (res == null || res.e != 0) {
                    val message = res?.message ?: error?.text ?: LocaleController.getString("InternalError", R.string.InternalError)
                    notificationCenter.postNotificationName(if (header == 27L) NotificationCenter.walletTransactionFailed else NotificationCenter.walletToast, message)
                } else if (header == 25L) {
                    notificationCenter.postNotificationName(NotificationCenter.walletToast, res.message)
                } else {
                    // For 27, walletTransactionSuccess is posted first and walletOrderInfo with
                    // the new state second.
                    if (header == 27L) {
                        notificationCenter.postNotificationName(NotificationCenter.walletTransactionSuccess)
                    }
                    notificationCenter.postNotificationName(NotificationCenter.walletOrderInfo, res)
                }
            }
        })
    }

    /** What a deal may be (code 36): posted as transactionConfigLoaded, or transactionConfigFailed with the message. */
    fun requestTransactionConfig() = sendDealCall(36L, BaseReq(), org.welnovel.ui.wallet.model.TransactionConfigRes::class.java,
            NotificationCenter.transactionConfigLoaded, NotificationCenter.transactionConfigFailed)

    /** A deal's state (code 26): posted as transactionChecked, or transactionCheckFailed with the message. */
    fun checkTransaction(request: OrderInfoRequest) = sendDealCall(26L, request, org.welnovel.ui.wallet.model.CheckTransactionRespData::class.java,
            NotificationCenter.transactionChecked, NotificationCenter.transactionCheckFailed)

    /** Cancels a deal (code 28): transactionCancelled, or transactionCancelFailed with the message. */
    fun cancelTransaction(request: DocumentAdapter) = sendDealCall(28L, request, org.welnovel.ui.wallet.model.BaseRes::class.java,
            NotificationCenter.transactionCancelled, NotificationCenter.transactionCancelFailed)

    /** What a deal may be, for paying one (code 36): walletTransactionConfigLoaded, or walletConfigFailed. */
    fun fetchOrder() = sendDealCall(36L, BaseReq(), org.welnovel.ui.wallet.model.TransactionConfigRes::class.java,
            NotificationCenter.walletTransactionConfigLoaded, NotificationCenter.walletConfigFailed)

    /** The deal to pay (code 26): walletCheckTransactionLoaded, or walletOrderFailed. */
    fun checkTransaction(request: CheckTransactionReq) = sendDealCall(26L, request, org.welnovel.ui.wallet.model.CheckTransactionRespData::class.java,
            NotificationCenter.walletCheckTransactionLoaded, NotificationCenter.walletOrderFailed)

    /** The payment ways for paying [amount] of [coinType] in a deal (code 30): walletPayConfigLoaded, or walletConfigFailed. */
    fun submitDeal(origin: String, coinType: String, amount: String) {
        val req = TLRPC2.TgRequest()
        req.header = 30L
        // The body is a plain map, so origin, coin_type and amount are the exact JSON names that
        // are sent.
        req.data = TLRPC.TL_dataJSON().also { it.data = gson.toJson(mapOf("origin" to origin, "coin_type" to coinType, "amount" to amount)) }
        connectionsManager.sendRequest(req, RequestDelegate { response, error ->
            AndroidUtilities.runOnUiThread {
                // The reply's e is not checked here: any CaptchaParams reply is posted as
                // walletPayConfigLoaded, and only a missing reply posts walletConfigFailed.
                if (response is TLRPC.CaptchaParams) {
                    notificationCenter.postNotificationName(NotificationCenter.walletPayConfigLoaded, gson.fromJson(response.data, PayConfigRes::class.java))
                } else {
                    notificationCenter.postNotificationName(NotificationCenter.walletConfigFailed, error?.text ?: LocaleController.getString("InternalError", R.string.InternalError))
                }
            }
        })
    }

    /** Pays a deal (code 27, the password encrypted): walletTransactionPaid, or walletPayFailed with the message and code. */
    fun exchange(request: TransactionPayRequest) {
        val req = TLRPC2.TgRequest()
        req.header = 27L
        req.data = request.toJson()
        connectionsManager.sendRequest(req, RequestDelegate { response, error ->
            AndroidUtilities.runOnUiThread {
                val res = (response as? TLRPC.CaptchaParams)?.let { gson.fromJson(it.data, org.welnovel.ui.wallet.model.CheckTransactionRespData::class.java) }
                // The failure post also carries e, or -1 when no reply was parsed.
                if (res != null && res.e == 0) {
                    notificationCenter.postNotificationName(NotificationCenter.walletTransactionPaid, res)
                } else {
                    notificationCenter.postNotificationName(NotificationCenter.walletPayFailed,
                            res?.message ?: error?.text ?: LocaleController.getString("InternalError", R.string.InternalError), res?.e ?: -1)
                }
            }
        })
    }

    /** The payment ways for a deal of [amount] [coinType] (code 30): walletPayConfigLoaded, or walletPayConfigFailed. */
    fun requestPayConfig(origin: String, coinType: String, amount: String) {
        val req = TLRPC2.TgRequest()
        req.header = 30L
        req.data = org.welnovel.ui.wallet.model.PayConfigReq(origin, coinType, amount).toJson()
        connectionsManager.sendRequest(req, RequestDelegate { response, error ->
            AndroidUtilities.runOnUiThread {
                // As in submitDeal, e is not checked; a missing reply here posts
                // walletPayConfigFailed instead of walletConfigFailed.
                if (response is TLRPC.CaptchaParams) {
                    notificationCenter.postNotificationName(NotificationCenter.walletPayConfigLoaded, gson.fromJson(response.data, PayConfigRes::class.java))
                } else {
                    notificationCenter.postNotificationName(NotificationCenter.walletPayConfigFailed, error?.text ?: LocaleController.getString("InternalError", R.string.InternalError))
                }
            }
        })
    }

    /** The fee of a deal (code 38): transactionHandlingLoaded, or transactionHandlingFailed. */
    fun loadHandlingFee(request: org.welnovel.ui.wallet.model.RateRequest) = sendDealCall(38L, request,
            org.welnovel.ui.wallet.model.TransactionHandlingResData::class.java,
            NotificationCenter.transactionHandlingLoaded, NotificationCenter.transactionHandlingFailed)

    /** Offers a deal, paid with the password (code 37): transactionSucceeded, or transactionFailed with the message and code. */
    fun sendTransaction(request: org.welnovel.ui.wallet.model.TransactionRequest) {
        val req = TLRPC2.TgRequest()
        req.header = 37L
        req.data = request.toJson()
        connectionsManager.sendRequest(req, RequestDelegate { response, error ->
            AndroidUtilities.runOnUiThread {
                val res = (response as? TLRPC.CaptchaParams)?.let { gson.fromJson(it.data, org.welnovel.ui.wallet.model.TransactionResData::class.java) }
                // Success needs a parsed reply with e == 0; the failure post carries the message
                // with the usual fallbacks and e, or -1 when nothing was parsed.
                if (res != null && res.e == 0) {
                    notificationCenter.postNotificationName(NotificationCenter.transactionSucceeded, res)
                } else {
                    notificationCenter.postNotificationName(NotificationCenter.transactionFailed,
                            res?.message ?: error?.text ?: LocaleController.getString("InternalError", R.string.InternalError), res?.e ?: -1)
                }
            }
        })
    }

    /**
     * Shared path for calls whose reply type extends BaseRes. The JSON is parsed into cls on the
     * UI thread; e == 0 posts done with the reply, and anything else posts failed with one
     * message. Example: requestTransactionConfig sends 36 and posts transactionConfigLoaded or
     * transactionConfigFailed, while fetchOrder sends the same 36 but to
     * walletTransactionConfigLoaded and walletConfigFailed, so the wrapper chosen decides which
     * page hears the result.
     */
    private fun <T : org.welnovel.ui.wallet.model.BaseRes> sendDealCall(header: Long, body: BaseReq, cls: Class<T>, done: Int, failed: Int) {
        val req = TLRPC2.TgRequest()
        req.header = header
        req.data = body.toJson()
        connectionsManager.sendRequest(req, RequestDelegate { response, error ->
            AndroidUtilities.runOnUiThread {
                val res = (response as? TLRPC.CaptchaParams)?.let { gson.fromJson(it.data, cls) }
                if (res != null && res.e == 0) {
                    notificationCenter.postNotificationName(done, res)
                } else {
                    notificationCenter.postNotificationName(failed, res?.message ?: error?.text ?: LocaleController.getString("InternalError", R.string.InternalError))
                }
            }
        })
    }

    /**
     * Sends a prebuilt PaymentRequest under code 7; handleResult posts walletTransferSuccess or
     * walletTransferFailed.
     */
    fun sendPaymentData(data: PaymentRequest) {
        val req = TLRPC2.TgRequest()
        req.header = 7L
        req.data = data.toJson()
        FileLog.i("header id = 7  " + req.data.data)
        connectionsManager.sendRequest(req, RequestDelegate { response, error ->
            dispatchResult(response, error, 7)
        })
    }

    /**
     * Builds a PaymentRequest in its constructor's argument order, with an empty string in the
     * fifth place and useCard defaulting to 0. The log line carries only the header, unlike
     * sendPaymentData, which also logs the body.
     */
    fun sendPayment(coinType: String, transferToken: String, amount: String, flags: Int, pwd: String, useCard: Int = 0) {
        val req = TLRPC2.TgRequest()
        req.header = 7L
        req.data = PaymentRequest(coinType, transferToken, amount, flags, "", pwd, useCard).toJson()
        FileLog.i("header id = 7")
        connectionsManager.sendRequest(req, RequestDelegate { response, error ->
            dispatchResult(response, error, 7)
        })
    }

    /**
     * Code 30. handleResult has no branch for 30, so dispatchResult reports only a transport
     * error. A reply reaches b as a PayConfigRes on the network thread, after dispatchResult has
     * queued its UI work.
     */
    fun queryWalletInfo(b: ComponentRequestDelegate?) {
        val request = TLRPC2.TgRequest()
        request.header = 30L
        request.data = BaseReq().toJson()
        FileLog.i("header id = 30  " + request.data.data)
        connectionsManager.sendRequest(request, RequestDelegate { response, error ->
            dispatchResult(response, error, 30)
            if (response is TLRPC.CaptchaParams) {
                val res = Gson().fromJson(response.data, PayConfigRes::class.java)
                b?.run(res)
            }
        })
    }

    /**
     * Cancels each request token, such as those returned by queryWithCallback or
     * queryEncryptedInfo, passing true to cancelRequest for every one.
     */
    fun cancelRequests(reqTokens: List<Int>) {
        for (token in reqTokens) {
            connectionsManager.cancelRequest(token, true)
        }
    }

    /**
     * Bank cards stored by the BankCardListRes branch of queryWithCallback; null until that branch
     * succeeds.
     */
    fun getTokens(): List<BankCard>? {
        return tokens
    }

    /** Drops the top-up information read last: the next page that needs it reads it again. */
    fun clearWalletInfo() {
        walletInfo = null
    }

    /**
     * Top-up information stored by queryWalletLimitInfo, or null.
     */
    fun getWalletInfo(): WalletInfoData? {
        return walletInfo
    }

    /**
     * True only when a balance is stored for the current user and its status is not 0; with no
     * balance loaded the account counts as not blocked. Example: status 0 gives false, and status
     * 2 gives true.
     */
    fun isAccountBlocked(): Boolean {
        var blocked = false
        if (getCurrentBalance() != null) {
            if (!(getCurrentBalance()?.status == 0)) {
                blocked = true
            }
        }
        return blocked
    }

    /**
     * Sends the user-info WalletRequest with the connection's authKeyId and flags 0, and returns
     * the request token. The reply stores the balance and moves userInfoState to 1 or -1 before
     * callBack gets the outcome; a transport error or an empty payload calls it with false.
     */
    fun queryUserInfo(callBack: (Boolean) -> Unit): Int {
        val request = TLRPC3.WalletRequest()
        request.id = 2855361163L
        val json = Gson().toJson(ModelReq.InfoReq(connectionsManager.authKeyId))
        return queryWithCallback(request, json, 0) { success -> callBack(success) }
    }

    /**
     * The reply to this request is parsed by queryWithCallback as a BankCardListRes and stored in
     * tokens. flags 1 comes back in walletBankCardsLoaded or walletBankCardsFailed.
     */
    fun queryKeyId() {
        val req = WalletRequestFactory.create(3116000524L)
        val json = Gson().toJson(AKeyRequest(connectionsManager.authKeyId))
        queryWithFlags(req, json, 1)
    }

    /**
     * Bank details by code, sent as a typed TLRPC3.GetBankInfo and not as a JSON call. A reply
     * that is not a BankInfo posts walletRequestError with no argument, and a transport error
     * posts it with the error code.
     */
    fun queryBankInfo(bankCode: String) {
        val request = TLRPC3.GetBankInfo()
        request.setBankCode(bankCode)
        connectionsManager.sendRequest(request, RequestDelegate { response, error ->
            AndroidUtilities.runOnUiThread {
                if (response != null && error == null) {
                    if ((response as? TLRPC3.BankInfo) != null) {
                        notificationCenter.postNotificationName(NotificationCenter.walletBankInfoLoaded, response)
                    } else {
                        notificationCenter.postNotificationName(NotificationCenter.walletRequestError)
                    }
                } else {
                    notificationCenter.postNotificationName(NotificationCenter.walletRequestError, error.code)
                    FileLog.d(currentAccount, "error:" + error.code + ":" + error.text)
                }
            }
        })
    }

    /**
     * Sends json under the password-check id directly, not through queryWithCallback, so none of
     * that method's notifications are posted. callback runs on the network thread with the parsed
     * ErrnoRes, and an empty payload calls nothing. A transport error shows a toast with the text
     * that WalletErrorHelper gives for the error text.
     */
    fun checkPassword(flags: Int, json: String, callback: ComponentRequestDelegate) {
        val request = TLRPC3.WalletRequest()
        request.id = 1250532699L
        val data = TLRPC.CaptchaParams()
        data.data = json
        request.data = data
        connectionsManager.sendRequest(request, RequestDelegate { response, error ->
            if (error == null && response != null) {
                val res = response as TLRPC3.WalletRequest
                FileLog.d(currentAccount, "result:" + res.data.data)
                if (res.data.data.isNullOrEmpty()) {
                    FileLog.d(currentAccount, "json is null")
                    return@RequestDelegate
                }
                // runCatching turns a JSON parse failure into a null argument instead of an
                // exception on the network thread.
                callback.run(runCatching { gson.fromJson(res.data.data, ErrnoRes::class.java) }.getOrNull())
            } else if (error != null) {
                BaseFragment().showToast(WalletErrorHelper.getErrorByText(error.text))
            }
        })
    }

    /**
     * Reads the pay state with the current user id and authKeyId. On success the data is posted as
     * walletInfoLoaded and then stored in payInfo, so observers run before getPayInfoState returns
     * the new value. On failure payInfo keeps its old value, and walletInfoFailed carries
     * WalletErrorHelper's text for the code, or for -20 when no error came.
     */
    fun queryBalanceLimit() {
        val args = RechargeArgs(userConfig.clientUserId, connectionsManager.authKeyId)
        connectionsManager.sendRequest(buildRechargeRequest(args), RequestDelegate { response, error ->
            AndroidUtilities.runOnUiThread {
                if (response != null && error == null) {
                    val res = response as TLRPC3.WalletRequest
                    // The reply's data is parsed as a PayInfoRes; isBalanceFrozen is true when its
                    // code is 0, and that case is the success branch here.
                    val model: PayInfoRes = gson.fromJson(res.data?.data, PayInfoRes::class.java)
                    if (isBalanceFrozen(model)) {
                        notificationCenter.postNotificationName(NotificationCenter.walletInfoLoaded, model.data)
                        payInfo = model.data
                    } else {
                        notificationCenter.postNotificationName(NotificationCenter.walletInfoFailed, WalletErrorHelper.getErrorByCode(model.code))
                    }
                    FileLog.d(currentAccount, "result:" + res.data.data)
                } else {
                    notificationCenter.postNotificationName(NotificationCenter.walletInfoFailed, WalletErrorHelper.getErrorByCode(error?.code ?: defaultErrorCode))
                    FileLog.e(currentAccount, "error: " + error?.code + ':' + error?.text)
                }
            }
        })
    }

    fun queryWalletLimitInfo() {
        // Limit call through buildLimitRequest, with a flags value different from
        // queryRechargeLimit's 32 and queryLimitStatus's 16; the reply is parsed as a
        // WalletInfoDataRes.
        val args = LimitArgs(connectionsManager.authKeyId, 68719476736L)
        connectionsManager.sendRequest(buildLimitRequest(args), RequestDelegate { response, error ->
            AndroidUtilities.runOnUiThread {
                if (response != null && error == null) {
                    val res = response as TLRPC3.WalletRequest
                    val model = gson.fromJson(res.data?.data, WalletInfoDataRes::class.java)
                    // Success posts first, then stores the data and sets its loadState to 0. The
                    // failure paths set loadState 1 on whatever walletInfo was already held, so
                    // that object shows a failed refresh.
                    if (model != null && model.code == 0) {
                        notificationCenter.postNotificationName(NotificationCenter.walletInfoLoaded, model.data)
                        val data = model.data
                        walletInfo = data
                        data?.loadState = 0
                    } else if (!(model != null && model.code == 0)) {
                        notificationCenter.postNotificationName(NotificationCenter.walletInfoFailed, WalletErrorHelper.getErrorByCode(model?.code ?: -20))
                        walletInfo?.loadState = 1
                    }
                    FileLog.d(currentAccount, "result:" + res.data.data)
                } else {
                    notificationCenter.postNotificationName(NotificationCenter.walletInfoFailed, WalletErrorHelper.getErrorByCode(error?.code ?: -20))
                    walletInfo?.loadState = 1
                    FileLog.e(currentAccount, "error: " + error?.code + ':' + error?.text)
                }
            }
        })
    }

    /**
     * The withdraw page's limits, fee, balance and bound accounts (the limit call with flags 32):
     * posted as withdrawLimitLoaded (WithdrawLimitData) or withdrawLimitLoadFailed (the error text).
     */
    fun queryRechargeLimit() {
        val args = LimitArgs(connectionsManager.authKeyId, 32L)
        connectionsManager.sendRequest(buildLimitRequest(args), RequestDelegate { response, error ->
            val res = response as? TLRPC3.WalletRequest
            // Parsing runs on the network thread, and only the post moves to the UI thread. A
            // parsed reply's code is reported first; without one the error's code is used, then
            // -20.
            val model = if (error == null && res != null) gson.fromJson(res.data?.data, org.welnovel.messenger.WithdrawLimitRes::class.java) else null
            AndroidUtilities.runOnUiThread {
                if (model != null && model.code == 0) {
                    notificationCenter.postNotificationName(NotificationCenter.withdrawLimitLoaded, model.data)
                } else {
                    notificationCenter.postNotificationName(NotificationCenter.withdrawLimitLoadFailed, WalletErrorHelper.getErrorByCode(model?.code ?: error?.code ?: -20))
                }
            }
        })
    }

    /** Sends a top-up ([json], a RechargeRequest): posted as rechargeSucceeded or rechargeFailed (the RechargeResult). */
    fun sendRechargeRequest(request: TLRPC3.WalletRequest, json: String) {
        val nc = TLRPC.CaptchaParams()
        nc.data = json
        request.data = nc
        connectionsManager.sendRequest(request, RequestDelegate { response, error ->
            val res = response as? TLRPC3.WalletRequest
            // A reply is parsed only when there is no error. On failure a parsed RechargeResult is
            // posted as it is; with none, a new RechargeResult carrying the error code or -20 is
            // built, so rechargeFailed observers always get a RechargeResult.
            val result = if (error == null && res != null) gson.fromJson(res.data?.data, org.welnovel.messenger.RechargeResult::class.java) else null
            AndroidUtilities.runOnUiThread {
                if (result != null && result.code == 0) {
                    notificationCenter.postNotificationName(NotificationCenter.rechargeSucceeded, result)
                } else {
                    val failed = result ?: org.welnovel.messenger.RechargeResult().also { it.code = error?.code ?: defaultErrorCode }
                    notificationCenter.postNotificationName(NotificationCenter.rechargeFailed, failed)
                }
            }
        })
    }

    /**
     * Binds an account ([json], a BindAccount, type 1 Alipay or 2 bank card): posted as
     * bindAccountSuccess and accountBound (the reply, 0, the type) or bindAccountFailed (the reply, 0).
     */
    fun sendBindAccount(request: TLRPC3.WalletRequest, json: String) {
        val nc = TLRPC.CaptchaParams()
        nc.data = json
        request.data = nc
        // The account type is read from json on the caller's thread before sending, and it is
        // passed with the success notifications.
        val type = gson.fromJson(json, TypeArgs::class.java).type
        connectionsManager.sendRequest(request, RequestDelegate { response, error ->
            val res = response as? TLRPC3.WalletRequest
            val result = if (error == null && res != null) gson.fromJson(res.data?.data, org.welnovel.messenger.BindCount::class.java) else null
            AndroidUtilities.runOnUiThread {
                // There are three outcomes. A reply with code 0 posts bindAccountSuccess and then
                // accountBound; a reply with another code posts bindAccountFailed; no reply posts
                // walletRequestFailed with the error text, 0, the code (or -20) and the request
                // id.
                if (result != null && result.code == 0) {
                    notificationCenter.postNotificationName(NotificationCenter.bindAccountSuccess, result, 0, type)
                    notificationCenter.postNotificationName(NotificationCenter.accountBound, result, 0, type)
                } else if (result != null) {
                    notificationCenter.postNotificationName(NotificationCenter.bindAccountFailed, result, 0)
                } else {
                    notificationCenter.postNotificationName(NotificationCenter.walletRequestFailed, error?.text, 0, error?.code ?: defaultErrorCode, request.id)
                }
            }
        })
    }

    /**
     * Limit call with flags 16. It posts walletLimitStatusLoaded with the data, or
     * walletLimitStatusFailed with WalletErrorHelper's text for the code, using -20 when no code
     * came.
     */
    fun queryLimitStatus() {
        val args = LimitArgs(connectionsManager.authKeyId, 16L)
        connectionsManager.sendRequest(buildLimitRequest(args), RequestDelegate { response, error ->
            AndroidUtilities.runOnUiThread {
                if (response != null && error == null) {
                    val res = response as? TLRPC3.WalletRequest
                    val model = gson.fromJson(res?.data?.data, LimitStatusRes::class.java)
                    if (model != null && model.code == 0) {
                        notificationCenter.postNotificationName(NotificationCenter.walletLimitStatusLoaded, model.data)
                    } else if (!(model != null && model.code == 0)) {
                        notificationCenter.postNotificationName(NotificationCenter.walletLimitStatusFailed, WalletErrorHelper.getErrorByCode(model?.code ?: -20))
                    }
                    FileLog.d(currentAccount, "result:" + res?.data?.data)
                } else {
                    notificationCenter.postNotificationName(NotificationCenter.walletLimitStatusFailed, WalletErrorHelper.getErrorByCode(error?.code ?: -20))
                    FileLog.e(currentAccount, "error: " + error?.code + ':' + error?.text)
                }
            }
        })
    }

    /**
     * Puts the RechargeArgs JSON in a CaptchaParams payload on a WalletRequest that
     * WalletRequestFactory makes for the recharge id; queryBalanceLimit sends it.
     */
    private fun buildRechargeRequest(reqRechargeArgs: RechargeArgs): TLRPC3.WalletRequest {
        val req = WalletRequestFactory.create(3821257512L)
        val nc = TLRPC.CaptchaParams()
        nc.data = gson.toJson(reqRechargeArgs)
        req.data = nc
        FileLog.d(currentAccount, "req: json:" + nc.data + ",head:" + req.id)
        return req
    }

    /**
     * Wraps LimitArgs the same way for the limit id. queryWalletLimitInfo, queryRechargeLimit and
     * queryLimitStatus differ only in the flags inside LimitArgs and in how they read the reply.
     */
    private fun buildLimitRequest(reqArgsLimit: LimitArgs): TLRPC3.WalletRequest {
        val req = WalletRequestFactory.create(3992975556L)
        val nc = TLRPC.CaptchaParams()
        nc.data = gson.toJson(reqArgsLimit)
        req.data = nc
        FileLog.d(currentAccount, "req: json:" + nc.data + ",head:" + req.id)
        return req
    }

    /**
     * queryWithCallback with a callback that does nothing, for callers that only listen to
     * notifications; returns the request token.
     */
    fun queryWithFlags(inputPayment: TLRPC3.WalletRequest, json: String, flags: Int = 0): Int {
        return queryWithCallback(inputPayment, json, flags) { }
    }

    /**
     * Shared path for JSON WalletRequests. json is put in a CaptchaParams payload, the request is
     * sent, and the reply is routed by inputPayment.id, with flags passed back in most
     * notifications. Parsing runs on the network thread and posts run on the UI thread. callBack
     * is called only by the user-info branch, for an empty payload and for a transport error; the
     * other branches report only through notifications. The token is returned for cancelRequests.
     */
    fun queryWithCallback(inputPayment: TLRPC3.WalletRequest, json: String, flags: Int = 0, callBack: (Boolean) -> Unit): Int {
        FileLog.d(currentAccount, "time:" + connectionsManager.currentTime.toLong() * 1000)
        val nc = TLRPC.CaptchaParams()
        nc.data = json
        inputPayment.data = nc
        FileLog.d(currentAccount, "req: json:" + json + ",head:" + inputPayment.id)
        // Marks the user-info load as in progress (0) before sending; other ids are not affected.
        setUserInfoState(inputPayment, 0)
        // Read at send time, so the balance is stored under the user who sent the request.
        val userId = userConfig.clientUserId
        return connectionsManager.sendRequest(inputPayment, RequestDelegate { response, error ->
            if (error == null && response != null) {
                val res = response as TLRPC3.WalletRequest
                // An empty payload is reported as an internal error and never reaches the id
                // dispatch, so the callback is told of failure.
                if (res.data.data.isNullOrEmpty()) {
                    FileLog.d(currentAccount, "json is null")
                    AndroidUtilities.runOnUiThread {
                        callBack(false)
                        notificationCenter.postNotificationName(NotificationCenter.walletInternalError, LocaleController.getString("InternalError", R.string.InternalError), flags)
                    }
                    return@RequestDelegate
                }
                // A reply whose id has no branch below posts nothing.
                when (inputPayment.id) {
                    // User info: on code 0 the balance is stored before walletUserInfoLoaded is
                    // posted, so observers that call getCurrentBalance see it; callBack runs after
                    // the post.
                    2855361163L -> {
                        FileLog.d(currentAccount, "UserInfo json: " + res.data.data)
                        val model = gson.fromJson(res.data.data, WalletUserInfoRes::class.java)
                        AndroidUtilities.runOnUiThread {
                            if (model.code == 0) {
                                setUserInfoState(inputPayment, 1)
                                balances.put(userId, model.data)
                                notificationCenter.postNotificationName(NotificationCenter.walletUserInfoLoaded, model.data, flags)
                                callBack(true)
                            } else {
                                setUserInfoState(inputPayment, -1)
                                notificationCenter.postNotificationName(NotificationCenter.walletUserInfoFailed, model.message)
                                callBack(false)
                            }
                        }
                    }
                    // QR payment: a refusal is parsed a second time as PayByQrCodeErrorRes to
                    // reach its data, which is posted together with the code.
                    359555602L -> {
                        FileLog.d(currentAccount, "PayByQrCode result: " + res.data.data)
                        val model = gson.fromJson(res.data.data, PayByQrCodeRes::class.java)
                        AndroidUtilities.runOnUiThread {
                            if (model.code == 0) {
                                notificationCenter.postNotificationName(NotificationCenter.walletQrPaySuccess)
                            } else {
                                val errorRes = gson.fromJson(res.data.data, PayByQrCodeErrorRes::class.java)
                                notificationCenter.postNotificationName(NotificationCenter.walletQrPayFailed, model.code, errorRes.data)
                            }
                        }
                    }
                    1248181452L -> {
                        val model = gson.fromJson(res.data.data, BalanceInfoRes::class.java)
                        AndroidUtilities.runOnUiThread {
                            if (model.code == 0) {
                                notificationCenter.postNotificationName(NotificationCenter.walletBalanceInfoLoaded, model.data, flags)
                            } else {
                                notificationCenter.postNotificationName(NotificationCenter.walletBalanceInfoFailed, model.message, flags)
                            }
                        }
                    }
                    // An empty list on success posts walletListEmpty instead of walletListLoaded,
                    // so an empty result and a failure are reported differently.
                    3401796361L -> {
                        val model = gson.fromJson(res.data.data, WalletListRes::class.java)
                        AndroidUtilities.runOnUiThread {
                            if (model.code == 0) {
                                if (model.data.size > 0) {
                                    notificationCenter.postNotificationName(NotificationCenter.walletListLoaded, model.data, flags)
                                } else {
                                    notificationCenter.postNotificationName(NotificationCenter.walletListEmpty, flags)
                                }
                            } else {
                                notificationCenter.postNotificationName(NotificationCenter.walletListFailed, model.message, flags, model.code)
                            }
                        }
                    }
                    // The listener gets model.data on the network thread before the code is
                    // checked; the notifications are posted later on the UI thread.
                    1660474302L -> {
                        val model = gson.fromJson(res.data.data, WalletTransactionRes::class.java)
                        listener?.onResult(model.data)
                        AndroidUtilities.runOnUiThread {
                            if (model.code == 0) {
                                notificationCenter.postNotificationName(NotificationCenter.walletTransactionDataLoaded, model.data, flags)
                            } else {
                                notificationCenter.postNotificationName(NotificationCenter.walletTransactionDataFailed, model.message, flags)
                            }
                        }
                    }
                    // The request's own json is read back as TypeArgs so that the success post can
                    // carry the type that was sent.
                    974328517L -> {
                        val model = gson.fromJson(res.data.data, TypeActionRes::class.java)
                        val args = gson.fromJson(json, TypeArgs::class.java)
                        AndroidUtilities.runOnUiThread {
                            if (model.code == 0) {
                                notificationCenter.postNotificationName(NotificationCenter.walletTypeActionSuccess, model, flags, args.type)
                            } else {
                                notificationCenter.postNotificationName(NotificationCenter.walletTypeActionFailed, model, flags, model.code)
                            }
                        }
                    }
                    // On success the card list is stored in tokens before the post, so getTokens
                    // called inside an observer returns it.
                    3116000524L -> {
                        val model = gson.fromJson(res.data.data, BankCardListRes::class.java)
                        AndroidUtilities.runOnUiThread {
                            if (model.code == 0) {
                                tokens = model.data
                                notificationCenter.postNotificationName(NotificationCenter.walletBankCardsLoaded, model.data, flags)
                            } else {
                                notificationCenter.postNotificationName(NotificationCenter.walletBankCardsFailed, model.message, flags, model.code)
                            }
                        }
                    }
                    14902525L -> {
                        FileLog.d(currentAccount, "SystemArgsData json: " + res.data.data)
                        val model = gson.fromJson(res.data.data, SystemArgsRes::class.java)
                        AndroidUtilities.runOnUiThread {
                            if (model.code == 0) {
                                notificationCenter.postNotificationName(NotificationCenter.walletAmountLimitsLoaded, model.data, flags)
                            } else {
                                notificationCenter.postNotificationName(NotificationCenter.walletAmountLimitsFailed, model.message, flags, model.code)
                            }
                        }
                    }
                    // Bank list, sorted and grouped before posting. Each bank's name is turned
                    // into a spelling by CharacterParser; its first character, uppercased in the
                    // default locale, becomes flag, and the map key is kept in dyKey. The list is
                    // sorted by flag only, and the first item of each flag is marked isGroup, with
                    // that flag added to alphabet. Example: spellings "zh…", "ab…" and "ag…" sort
                    // to the two A banks and then the Z bank; the first A bank and the Z bank head
                    // groups, and alphabet is [A, Z].
                    950719628L -> {
                        val model = gson.fromJson(res.data.data, BankListRes::class.java)
                        var alphabet = ArrayList<String>()
                        if (model.code == 0) {
                            val sortList = ArrayList<BankItem>()
                            for ((key, value) in model.data) {
                                val shortName = CharacterParser.getInstance().getSelling(value.name)
                                value.shortName = shortName
                                value.flag = value.shortName.substring(0, 1).uppercase(Locale.getDefault())
                                value.dyKey = key
                                sortList.add(value)
                            }
                            // sortWith is stable, so banks sharing a flag keep the order in which
                            // they were added to sortList.
                            sortList.sortWith(Comparator<BankItem?> { o1, o2 ->
                                if (o1!!.flag.compareTo(o2!!.flag) > 0) 1 else if (o1.flag.compareTo(o2.flag) < 0) -1 else 0
                            })
                            // Mark the first item of every initial letter as a group header.
                            var lastFlag = ""
                            for (item in sortList) {
                                if (!lastFlag.equals(item.flag, ignoreCase = true)) {
                                    item.isGroup = true
                                    alphabet.add(item.flag)
                                }
                                lastFlag = item.flag
                            }
                            AndroidUtilities.runOnUiThread {
                                notificationCenter.postNotificationName(NotificationCenter.walletBankListLoaded, sortList, flags, alphabet)
                            }
                        } else {
                            AndroidUtilities.runOnUiThread {
                                notificationCenter.postNotificationName(NotificationCenter.walletBankListFailed, model.message, flags, model.code)
                            }
                        }
                    }
                    // Withdraw: on success the money of the request's WithdrawArgs is taken off
                    // the stored balance locally, and walletUserInfoLoaded is posted with null
                    // data. Example: money 100 and a withdrawal of 30 leave 70. When no balance is
                    // stored there is no local change, but walletWithdrawSuccess is still posted.
                    1731575203L -> {
                        val model = gson.fromJson(res.data.data, WithdrawRes::class.java)
                        AndroidUtilities.runOnUiThread {
                            if (model.code == 0) {
                                val args = parseWithdrawArgs(inputPayment, json)
                                if (args != null && getCurrentBalance() != null) {
                                    val balance = getCurrentBalance()!!
                                    balance.money = getCurrentBalance()!!.money - args.money
                                    notificationCenter.postNotificationName(NotificationCenter.walletUserInfoLoaded, null, flags)
                                }
                                notificationCenter.postNotificationName(NotificationCenter.walletWithdrawSuccess, flags)
                            } else {
                                notificationCenter.postNotificationName(NotificationCenter.walletWithdrawFailed, model, model.code)
                            }
                        }
                    }
                    2966542353L -> {
                        val model = gson.fromJson(res.data.data, WalletActionRes::class.java)
                        AndroidUtilities.runOnUiThread {
                            if (model.code == 0) {
                                notificationCenter.postNotificationName(NotificationCenter.walletActionSuccess, model, flags)
                            } else {
                                notificationCenter.postNotificationName(NotificationCenter.walletActionFailed, model, flags)
                            }
                        }
                    }
                    // Verify: success posts an empty string, and failure posts the code.
                    2755849856L -> {
                        val model = gson.fromJson(res.data.data, WalletInfoRes::class.java)
                        AndroidUtilities.runOnUiThread {
                            if (model.code == 0) {
                                notificationCenter.postNotificationName(NotificationCenter.walletVerifySuccess, "", flags)
                            } else {
                                notificationCenter.postNotificationName(NotificationCenter.walletVerifyFailed, model.code, flags)
                            }
                        }
                    }
                    3685500194L -> {
                        val model = gson.fromJson(res.data.data, TokenRes::class.java)
                        AndroidUtilities.runOnUiThread {
                            if (model.code == 0) {
                                notificationCenter.postNotificationName(NotificationCenter.walletTokenLoaded, model.data.token, flags)
                            } else {
                                notificationCenter.postNotificationName(NotificationCenter.walletTokenFailed, model.code, flags)
                            }
                        }
                    }
                    // Old-password check: success is errno equal to "ERR_OK"; the failure post
                    // carries the whole parsed reply.
                    886373698L -> {
                        val model = gson.fromJson(res.data?.data, org.welnovel.messenger.CheckCode::class.java)
                        AndroidUtilities.runOnUiThread {
                            if (model?.errno == "ERR_OK") {
                                FileLog.d(currentAccount, "wallet--checkOldPwdSuccess")
                                notificationCenter.postNotificationName(NotificationCenter.walletCheckOldPwdSuccess, model, flags)
                            } else {
                                notificationCenter.postNotificationName(NotificationCenter.walletCheckOldPwdFailed, model, flags)
                            }
                        }
                    }
                    2204888006L -> {
                        val model = gson.fromJson(res.data.data, PwdRes::class.java)
                        AndroidUtilities.runOnUiThread {
                            if (model?.errno == "ERR_OK") {
                                FileLog.d(currentAccount, "wallet--changePwdSuccess")
                                notificationCenter.postNotificationName(NotificationCenter.walletChangePwdSuccess, model, flags)
                            } else {
                                notificationCenter.postNotificationName(NotificationCenter.walletChangePwdFailed, model.errno, flags)
                            }
                        }
                    }
                    // Setting the password also sets WalletConfig's password_state to 1 before the
                    // success post, so observers already see the new state.
                    3177503579L -> {
                        val model = gson.fromJson(res.data.data, PwdRes::class.java)
                        AndroidUtilities.runOnUiThread {
                            if (model.errno == "ERR_OK") {
                                FileLog.d(currentAccount, "wallet--setPwdSuccess")
                                WalletConfig.getInstance().password_state = 1
                                notificationCenter.postNotificationName(NotificationCenter.walletSetPwdSuccess, model, flags)
                            } else {
                                notificationCenter.postNotificationName(NotificationCenter.walletSetPwdFailed, model.errno, flags)
                            }
                        }
                    }
                    1611069616L -> {
                        val model = gson.fromJson(res.data.data, PwdRes::class.java)
                        AndroidUtilities.runOnUiThread {
                            if (model.errno == successCode) {
                                notificationCenter.postNotificationName(NotificationCenter.walletPwdActionSuccess, model, flags)
                            } else {
                                notificationCenter.postNotificationName(NotificationCenter.walletPwdActionFailed, model.errno, flags)
                            }
                        }
                    }
                    // The same reply type that checkPassword parses for its callback; here it is
                    // posted as walletPwdCheckSuccess or walletPwdCheckFailed for callers that go
                    // through queryWithCallback.
                    1250532699L -> {
                        val model = gson.fromJson(res.data.data, ErrnoRes::class.java)
                        AndroidUtilities.runOnUiThread {
                            if (model.errno == successCode) {
                                notificationCenter.postNotificationName(NotificationCenter.walletPwdCheckSuccess, model, flags)
                            } else {
                                notificationCenter.postNotificationName(NotificationCenter.walletPwdCheckFailed, model.errno, flags)
                            }
                        }
                    }
                    3904923758L -> {
                        // The e-mail code check of the forgotten password, as its page reads it.
                        val model = gson.fromJson(res.data.data, org.welnovel.messenger.EmailSet::class.java)
                        AndroidUtilities.runOnUiThread {
                            if (model.errno == successCode) {
                                notificationCenter.postNotificationName(NotificationCenter.emailCodeVerifySuccess, model, flags)
                            } else {
                                notificationCenter.postNotificationName(NotificationCenter.emailCodeVerifyFailed, model, flags)
                            }
                        }
                    }
                }
            } else {
                // Transport failure: userInfoState becomes -1 for the user-info id, callBack gets
                // false, and walletRequestError carries the error text, flags, code and request
                // id. The try keeps an exception thrown in these steps inside this runnable and
                // logs it.
                AndroidUtilities.runOnUiThread {
                    try {
                        setUserInfoState(inputPayment, -1)
                        callBack(false)
                        notificationCenter.postNotificationName(NotificationCenter.walletRequestError, error.text, flags, error.code, inputPayment.id)
                        FileLog.e(currentAccount, "error: " + error.code + ":" + error.text)
                    } catch (e: Exception) {
                        FileLog.e(currentAccount, "wallet request error:" + e.message)
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * Key exchange: sends this account's authKeyId and a public key as ExchgPubKey JSON. callback
     * runs on the network thread with the parsed ExchangeResultData, or with null on a transport
     * error. An empty payload calls nothing, so the caller gets no answer at all.
     */
    fun sendPublicKey(publicKey: String, callback: ComponentRequestDelegate) {
        val request = TLRPC3.WalletRequest()
        request.id = 357696137L
        val nc = TLRPC.CaptchaParams()
        nc.data = Gson().toJson(ExchgPubKey(connectionsManager.authKeyId, publicKey), ExchgPubKey::class.java)
        request.data = nc
        connectionsManager.sendRequest(request, RequestDelegate { response, error ->
            if (error == null && response != null) {
                val res = response as TLRPC3.WalletRequest
                FileLog.d(currentAccount, "result:" + res.data.data)
                if (res.data.data.isNullOrEmpty()) {
                    FileLog.d(currentAccount, "json is null")
                    return@RequestDelegate
                }
                callback.run(gson.fromJson(res.data.data, ExchangeResultData::class.java))
            } else {
                callback.run(null)
            }
        })
    }

    /** After a password payment, enrols the password with the fingerprint way's token (verifyPasswordWithToken). */
    @RequiresApi(23)
    fun sendEncryptedPassword(pwd: String, token: String) = verifyPasswordWithToken(pwd, token)

    /**
     * Enrols the password for the token in steps. It makes a key pair and sends its compressed
     * public point as hex through sendPublicKey, then creates the account's CryptoSigner key and
     * reads that key's public key. When the exchange answers, it derives the shared key with the
     * private key and sends, through sendWalletInfoWithToken with flags 1, the hashed password and
     * the signing public key, both encrypted under the shared key. A failure in key generation
     * returns without sending anything.
     */
    @RequiresApi(23)
    fun verifyPasswordWithToken(pwd: String, token: String) {
        var keyPair: KeyPair? = null
        try {
            keyPair = Utilities.generateKeyPair()
            if (keyPair == null) {
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        // Both a throw from key generation and a null return from generateKeyPair exit quietly,
        // so keyPair is not null here.
        val key = keyPair?.public as BCECPublicKey
        val publicKey = Utilities.bytesToHex(key.q.getEncoded(true))
        // The signing key is created before the exchange, so it exists even when the exchange
        // never answers.
        CryptoSigner.getInstance().createKey(CryptoSigner.getKeyAlias(userConfig.clientUserId))
        val signPublicKey = CryptoSigner.getInstance().getPublicKey(CryptoSigner.getKeyAlias(userConfig.clientUserId))
        sendPublicKey(publicKey, ComponentRequestDelegate { result ->
            val exchangeResult = result as? ExchangeResultData ?: return@ComponentRequestDelegate
            val shareKey = Utilities.computeSharedKey(keyPair?.private, exchangeResult.publicKey)
            sendWalletInfoWithToken(1, hashPassword(pwd, shareKey), encryptPassword(signPublicKey, shareKey), token)
        })
    }

    /**
     * Reads json as WithdrawArgs only for the withdraw id; any other id gives null.
     */
    private fun parseWithdrawArgs(inputPayment: TLRPC3.WalletRequest, json: String): WithdrawArgs? {
        if (1731575203L == inputPayment.id) {
            return gson.fromJson(json, WithdrawArgs::class.java)
        }
        return null
    }

    /**
     * Encrypts the signing public key text with Utilities.aesCbcEncrypt. The IV is the first 16
     * bytes of shareKey and the key is its last 16; for a 32-byte shareKey, bytes 0 to 15 are the
     * IV and 16 to 31 the key. The result is returned as hex.
     */
    private fun encryptPassword(rsaPubkey: String, shareKey: ByteArray?): String {
        val iv = ByteArray(16)
        val key = ByteArray(16)
        if (shareKey != null) {
            System.arraycopy(shareKey, 0, iv, 0, 16)
            System.arraycopy(shareKey, shareKey.size - 16, key, 0, 16)
        }
        val bytes = rsaPubkey.toByteArray(Charsets.UTF_8)
        val hashData = Utilities.aesCbcEncrypt(bytes, iv, key)
        return Utilities.bytesToHex(hashData)
    }

    /**
     * Hashes and then encrypts the password. The UTF-8 bytes are padded by Utilities.padBytes, and
     * SHA-256 is taken over the padded bytes followed by the bytes of "PCPAY". The digest is then
     * encrypted with the same IV and key split as encryptPassword and returned as hex.
     */
    private fun hashPassword(pwd: String, shareKey: ByteArray?): String {
        var paddedBytes = Utilities.padBytes(pwd.toByteArray(Charsets.UTF_8))
        try {
            val digest = MessageDigest.getInstance("SHA-256")
            digest.update(paddedBytes)
            // digest(input) adds the suffix and finishes the hash in one step, so the hashed
            // sequence is the padded password followed by the suffix.
            paddedBytes = digest.digest("PCPAY".toByteArray(Charsets.UTF_8))
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        val iv = ByteArray(16)
        val key = ByteArray(16)
        if (shareKey != null) {
            System.arraycopy(shareKey, 0, iv, 0, 16)
            System.arraycopy(shareKey, shareKey.size - 16, key, 0, 16)
        }
        val hashData = Utilities.aesCbcEncrypt(paddedBytes, iv, key)
        return Utilities.bytesToHex(hashData)
    }

    /**
     * True when the reply's code is 0; queryBalanceLimit uses it as its success test.
     */
    private fun isBalanceFrozen(walletInfoRes: WalletInfoRes): Boolean {
        return walletInfoRes.code == 0
    }

    /**
     * Text shown for a blocked account. limitTime counts only when it is all digits and above 0;
     * then it is formatted with the TimeFormat pattern into WalletBlockedHintWithTime, and
     * otherwise the plain WalletBlockedHint is used. Example: null, "", "abc" and "0" all give the
     * plain hint, and so does "-5", because the digit pattern rejects the sign. Any "un1" in the
     * result is replaced by the support text.
     */
    fun getBlockedHint(): CharSequence {
        val limitTime = getCurrentBalance()?.limitTime
        var text: String = if ((if (!limitTime.isNullOrEmpty() && Regex("\\d+").matches(limitTime)) limitTime.toDouble() else -1.0) <= 0.0) {
            LocaleController.getString("WalletBlockedHint", R.string.WalletBlockedHint)
        } else {
            val dateStr = AndroidUtilities.formatDateString(limitTime, LocaleController.getString("TimeFormat", R.string.TimeFormat))
            String.format(LocaleController.getString("WalletBlockedHintWithTime", R.string.WalletBlockedHintWithTime), dateStr)
        }
        val supportText: String = LocaleController.getString("supportText", R.string.supportBotText)
        text = text.replace("un1", supportText, false)
        return text
    }

    /** The way this account paid last (AccountConfig's last pay type), "" before the first payment. */
    val defaultPayType: String
        get() = org.welnovel.messenger.config.AccountConfig.getInstance(currentAccount).getLastPayType() ?: ""

    /** Code 23 "get": the state of the payment ways, as sendPaySetting reports it. */
    fun getPayInfo() {
        // Goes through sendPaySetting, so unlike queryPaySetting the reply reaches
        // PAY_SETTING_RESULT and PAY_SET_RESPONSE.
        sendPaySetting(PaySettingQueryReq())
    }

    /**
     * Code 23 (a PaySettingQueryReq or a PasswordSettingReq): the reply's WalletPaySetRes goes to
     * PAY_SETTING_RESULT and PAY_SET_RESPONSE (and a "set" to walletPaySetSuccess), a refusal to
     * PAY_SET_ERROR (its message) and walletPaySetFailed.
     */
    fun sendPaySetting(data: BaseReq) {
        val req = TLRPC2.TgRequest()
        req.header = 23L
        req.data = data.toJson()
        connectionsManager.sendRequest(req, RequestDelegate { response, error ->
            AndroidUtilities.runOnUiThread {
                // A missing reply becomes a WalletPaySetRes holding the error code (or -20) and
                // the error text (or ""), so the one failure branch below handles both kinds of
                // failure.
                val res = (response as? TLRPC.CaptchaParams)?.let { Gson().fromJson(it.data, WalletPaySetRes::class.java) }
                        ?: WalletPaySetRes().also {
                            it.e = error?.code ?: defaultErrorCode
                            it.message = error?.text ?: ""
                        }
                if (res.e == 0) {
                    notificationCenter.postNotificationName(NotificationCenter.PAY_SETTING_RESULT, res)
                    notificationCenter.postNotificationName(NotificationCenter.PAY_SET_RESPONSE, res)
                    if (res.action == "set") {
                        notificationCenter.postNotificationName(NotificationCenter.walletPaySetSuccess, res)
                    }
                } else {
                    notificationCenter.postNotificationName(NotificationCenter.PAY_SET_ERROR, res.message)
                    notificationCenter.postNotificationName(NotificationCenter.walletPaySetFailed, res)
                }
            }
        })
    }

    /**
     * A key exchange (sendPublicKey) of the pair whose public point is [publicKey]: [callback] gets
     * the secret shared with the server, derived with [privateKey], or null when the server refused.
     */
    fun queryPublicKey(publicKey: String, privateKey: java.security.PrivateKey?, callback: PublicKeyCallback) {
        sendPublicKey(publicKey, ComponentRequestDelegate { args ->
            val res = args.getOrNull(0) as? ExchangeResultData
            // The shared key is computed only when the answer's errno is "ERR_OK"; any other
            // errno, or no usable answer, gives null.
            val shareKey = if (res != null && res.errno == successCode) Utilities.computeSharedKey(privateKey, res.publicKey) else null
            AndroidUtilities.runOnUiThread { callback.onResult(shareKey) }
        })
    }

    /**
     * An e-mail call of the payment password pages (set, check or change the payment e-mail, send
     * or check a code: the action is in [json]; [flags] names the page that asks). [callback] gets
     * the reply as an EmailSet, or null when none came.
     */
    fun queryEncryptedInfo(flags: Int, json: String, callback: ComponentRequestDelegate): Int {
        val request = TLRPC3.WalletRequest()
        request.id = EMAIL_CALL_ID
        val nc = TLRPC.CaptchaParams()
        nc.data = json
        request.data = nc
        FileLog.d(currentAccount, "email call $flags: $json")
        // No notification is posted. callback runs on the network thread with the EmailSet or
        // null, and the request token is returned for cancelRequests.
        return connectionsManager.sendRequest(request, RequestDelegate { response, _ ->
            val data = (response as? TLRPC3.WalletRequest)?.data?.data
            val res = if (data.isNullOrEmpty()) null else gson.fromJson(data, org.welnovel.messenger.EmailSet::class.java)
            callback.run(res)
        })
    }

    /**
     * Asks the server whether the wallet is locked (after too many wrong payment passwords);
     * [callback] gets the answer on the main thread.
     */
    fun checkWalletLocked(callback: (Boolean) -> Unit) {
        val request = TLRPC2.TgRequest()
        request.header = 6L
        request.data = org.welnovel.ui.wallet.model.WalletInfoReq().toJson()
        // sendWalletRequest returns an object that is subscribed here. A result calls callback on
        // the UI thread with locked == 1; an error is only logged, and callback is not called.
        connectionsManager.sendWalletRequest(request, org.welnovel.ui.wallet.model.WalletMainInfo::class.java)
            .subscribe({ info -> AndroidUtilities.runOnUiThread { callback(info.locked == 1) } }, { e -> FileLog.e(e) })
    }

    /** The screen that unlocks a locked wallet: a new payment password, set through the bound e-mail. */
    fun createUnlockFragment(): BaseFragment {
        val args = android.os.Bundle()
        args.putInt("type", 3)
        return org.welnovel.ui.walletactivities.SetPasswordActivity(args)
    }

    /**
     * The ways the user may confirm a payment of [amount] [coinType] (code 30); the reply is
     * posted as payConfigLoaded. [isSmallApp] names a payment asked for by a small app.
     */
    fun loadPayConfig(isSmallApp: Boolean, coinType: String, amount: String) {
        val req = TLRPC2.TgRequest()
        req.header = 30L
        // origin is "smallapp" when isSmallApp is true and "origin" otherwise. Any reply is posted
        // as payConfigLoaded without checking its e, and only a missing reply posts
        // walletRequestError with the error text or InternalError.
        req.data = org.welnovel.ui.wallet.model.PayConfigReq(if (isSmallApp) "smallapp" else "origin", coinType, amount).toJson()
        FileLog.i("header id = 30  " + req.data.data)
        connectionsManager.sendRequest(req, RequestDelegate { response, error ->
            AndroidUtilities.runOnUiThread {
                if (response is TLRPC.CaptchaParams) {
                    notificationCenter.postNotificationName(NotificationCenter.payConfigLoaded, gson.fromJson(response.data, PayConfigRes::class.java))
                } else {
                    notificationCenter.postNotificationName(NotificationCenter.walletRequestError, error?.text ?: LocaleController.getString("InternalError", R.string.InternalError))
                }
            }
        })
    }

    /**
     * What the user may send in a chat transfer (code 31): whether the payment password is set
     * and the coins with their balance and limits; the reply is posted as transferConfigLoaded.
     */
    fun loadTransferConfig() {
        val req = TLRPC2.TgRequest()
        req.header = 31L
        req.data = BaseReq().toJson()
        FileLog.i("header id = 31  " + req.data.data)
        connectionsManager.sendRequest(req, RequestDelegate { response, error ->
            AndroidUtilities.runOnUiThread {
                // As in loadPayConfig, any reply is posted as loaded whatever its code.
                if (response is TLRPC.CaptchaParams) {
                    notificationCenter.postNotificationName(NotificationCenter.transferConfigLoaded, gson.fromJson(response.data, org.welnovel.ui.wallet.model.TransferConfigRes::class.java))
                } else {
                    notificationCenter.postNotificationName(NotificationCenter.walletRequestError, error?.text ?: LocaleController.getString("InternalError", R.string.InternalError))
                }
            }
        })
    }

    /** Pays a user's receiving QR code (code 32); the result comes as a transfer's. */
    fun sendQrCodePayment(request: org.welnovel.ui.wallet.model.QrCodeRequest) {
        // Uses the same code 32 and handleResult branch as sendQrCodeTransfer; only the body type
        // differs.
        val req = TLRPC2.TgRequest()
        req.header = 32L
        req.data = request.toJson()
        FileLog.i("header id = 32  " + req.data.data)
        connectionsManager.sendRequest(req, RequestDelegate { response, error ->
            dispatchResult(response, error, 32)
        })
    }

    /** Turns fingerprint pay on (code 23, flags 2) with the device's [token], after a password payment. */
    fun enableFingerPay(pwd: String, token: String) {
        // Sends flags 2 with the password as given and an empty pubkey; no key exchange is run,
        // unlike verifyPasswordWithToken's flags 1.
        sendWalletInfoWithToken(2, pwd, "", token)
    }
}

/** The id of the wallet's e-mail calls (WalletRequestManager.queryEncryptedInfo). */
const val EMAIL_CALL_ID = 0x656d6169L
