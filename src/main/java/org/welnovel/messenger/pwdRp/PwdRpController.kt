package org.welnovel.messenger.pwdRp

import com.google.gson.Gson
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.BaseController
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.SendMessagesHelper
import org.welnovel.messenger.UserConfig
import org.welnovel.tgnet.RequestDelegate
import org.welnovel.tgnet.TLRPC
import org.welnovel.tgnet.TLRPC2
import org.welnovel.ui.redpacket.jsondata.CoinInfo

/** The send limits of password red packets (amounts in USD) and the types and scopes on offer. */
class PwdRpConfig {
    var countLimit = "100"
    var groupLimit = "1000"
    var signalLimit = "200"
    var dayLimit = "3000"
    var types: ArrayList<Int> = arrayListOf(2, 3)
    var scopes: ArrayList<Int> = arrayListOf(0, 1)
    var coins: ArrayList<CoinInfo> = ArrayList()
    /** This user's latest password packets, sent and received, and whether a payment password is set. */
    var sent: ArrayList<RedPacketInfo> = ArrayList()
    var recv: ArrayList<RedPacketInfo> = ArrayList()
    var payPassword = false
}

/** A packet taken, or opened for its detail, is the same record with its receivers. */
typealias RedPacketDetail = RedPacketInfo

/** What the server answers to a sent password red packet: its password text and expiry (seconds). */
class PwdRpSendResult {
    var tokenstring = ""
    var expireTime = 0L
}

/** The password red packets of one account: their settings, and sending one (the server's calls). */
class PwdRpController private constructor(num: Int) : BaseController(num) {

    private var loaded: PwdRpConfig? = null

    /** The settings last loaded (null until loadConfig answers, and again after a send). */
    val config: PwdRpConfig?
        @JvmName("currentConfig") get() = loaded

    fun getConfig(): PwdRpConfig? = loaded
    private var selectedCoin: CoinInfo? = null
    private val gson = Gson()

    fun isConfigLoaded() = loaded != null

    fun getPacketTypes(): List<Int> = loaded?.types ?: emptyList()

    /** The packet types the settings offer (2 normal, 3 lucky). */
    val allowedTypes: List<Int>
        get() = getPacketTypes()

    fun isPayPasswordSet() = loaded?.payPassword == true

    fun getScopes(): List<Int> = loaded?.scopes ?: emptyList()

    fun getCoinList(): ArrayList<CoinInfo> = loaded?.coins ?: ArrayList()

    fun getSelectedCoin(): CoinInfo? = selectedCoin ?: getCoinList().firstOrNull()

    fun setSelectedCoin(coin: CoinInfo?) {
        selectedCoin = coin
    }

    /** The sending client's id: the account's user id. */
    fun getClientId(): String = UserConfig.getInstance(currentAccount).getClientUserId().toString()

    /** Asks the server for the limits, types, scopes and coins (with this user's balances). */
    fun loadConfig(onLoaded: (PwdRpConfig?) -> Unit, onFailed: (String) -> Unit) =
        loadConfig(onLoaded, { _: Int, text: String -> onFailed(text) })

    /** loadConfig with the refusal's code given too. */
    @JvmName("loadConfigWithCode")
    fun loadConfig(onLoaded: (PwdRpConfig?) -> Unit, onFailed: (Int, String) -> Unit) {
        call(API_CONFIG, "{}", { json ->
            loaded = gson.fromJson(json, PwdRpConfig::class.java)
            selectedCoin = selectedCoin?.let { old -> getCoinList().firstOrNull { it.symbol == old.symbol } }
            onLoaded(loaded)
        }, onFailed)
    }

    /** Takes a share of the packet whose password is [password]; the reply is the packet as its taker sees it. */
    fun grabRedPacket(password: String, onTaken: (RedPacketDetail) -> Unit, onFailed: (Int, String) -> Unit) {
        call(API_OPEN, gson.toJson(mapOf("password" to password)), { json ->
            onTaken(gson.fromJson(json, RedPacketDetail::class.java))
            // The records now hold the new share: the screens showing them reload from the new settings.
            loadConfig({ notificationCenter.postNotificationName(NotificationCenter.pwdRpUpdated) }, { _, _ -> })
        }, onFailed)
    }

    /** The packet [rpId] with its receivers. */
    fun loadPwdRpDetail(rpId: String, onLoaded: (RedPacketInfo?) -> Unit, onFailed: (String) -> Unit) {
        call(API_DETAIL, gson.toJson(mapOf("rpId" to rpId)), { json ->
            onLoaded(gson.fromJson(json, RedPacketInfo::class.java))
        }, { _, text -> onFailed(text) })
    }

    /** A page of the packets received ("recv") or sent ("sent") in [year], from [offset], with the year's totals. */
    fun loadRedPacketHistory(type: String, year: String, offset: Int, onLoaded: (RedPacketHistory?) -> Unit, errorCallback: (Int, String) -> Unit) {
        call(API_HISTORY, gson.toJson(mapOf("type" to type, "year" to year, "offset" to offset)), { json ->
            onLoaded(gson.fromJson(json, RedPacketHistory::class.java))
        }, errorCallback)
    }

    /** Tells the chats [dids] of the password red packets. */
    fun shareToDialogs(dids: ArrayList<Long>) {
        for (did in dids) {
            SendMessagesHelper.getInstance(currentAccount).sendMessage(LocaleController.getString("PwdRpShare", R.string.PwdRpShare), did, null, null, false, null, null, null)
        }
    }

    /** Sends [packet] (its pay password encrypted); the reply carries the packet's password text. */
    fun sendPacket(packet: PwdRpPacket, onSent: (PwdRpSendResult?) -> Unit, onFailed: (Int, String) -> Unit) {
        call(API_SEND, gson.toJson(packet), { json ->
            loaded = null
            onSent(gson.fromJson(json, PwdRpSendResult::class.java))
        }, onFailed)
    }

    private fun call(header: Long, data: String, onOk: (String) -> Unit, onFailed: (Int, String) -> Unit) {
        val req = TLRPC2.TgRequest()
        req.header = header
        req.data = TLRPC.TL_dataJSON().also { it.data = data }
        connectionsManager().sendRequest(req, RequestDelegate { response, error ->
            AndroidUtilities.runOnUIThread {
                if (response is TLRPC.CaptchaParams) {
                    onOk(response.data)
                } else {
                    // A refusal's code tells what it is (e.g. 190003 balance too low), its text the message.
                    onFailed(error?.code ?: 0, error?.text ?: LocaleController.getString("InternalError", R.string.InternalError))
                }
            }
        })
    }

    companion object {
        const val API_CONFIG = 0x7101L
        const val API_SEND = 0x7102L
        const val API_OPEN = 0x7103L
        const val API_DETAIL = 0x7104L
        const val API_HISTORY = 0x7105L

        private val instances = arrayOfNulls<PwdRpController>(UserConfig.MAX_ACCOUNT_COUNT)

        @JvmStatic
        fun getInstance(num: Int): PwdRpController = synchronized(instances) {
            instances[num] ?: PwdRpController(num).also { instances[num] = it }
        }
    }
}
