package org.welnovel.ui.wallet.utils

import com.google.gson.Gson
import com.google.gson.JsonObject
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.UserConfig
import org.welnovel.tgnet.ConnectionsManager
import org.welnovel.tgnet.RequestDelegate
import org.welnovel.tgnet.TLRPC
import org.welnovel.tgnet.TLRPC2
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.wallet.model.BaseReq
import org.welnovel.ui.wallet.model.CoinTypesRequest
import org.welnovel.ui.wallet.model.CurrencyListRequest
import org.welnovel.ui.wallet.model.WalletAddressRes
import org.welnovel.ui.wallet.model.WalletChangeCurrencyRs
import org.welnovel.ui.wallet.model.WalletCurrencyRes
import org.welnovel.ui.wallet.model.WalletMainInfo
import org.welnovel.ui.wallet.model.WalletManager

/**
 * The wallet calls the asset and transfer screens share: the legal currencies and the change of
 * the display currency, the assets, the saved withdrawal addresses of a coin, and the way into the
 * wallet. Each reply is handed to the caller's callback on the UI thread as an array whose first
 * element is the result (null when the call failed), the way the screens read it.
 */
object WalletAddressUtils {

    /** The codes of the wallet requests sent from here. */
    const val API_CURRENCY = 1L
    const val API_ASSETS = 3L
    const val API_ADDRESS_LIST = 5L

    private val gson = Gson()

    /** Opens the wallet's main page. */
    @JvmStatic
    fun openWalletAddress(context: BaseFragment) {
        WalletManager.presentByName(context, "org.welnovel.ui.walletactivities.WalletFragment", null)
    }

    /** Reads the legal currencies; [callback] gets arrayOf(the list of CurrencyListData), or null. */
    @JvmStatic
    fun requestCurrencies(account: Int, context: BaseFragment?, callback: (Array<Any?>?) -> Unit) {
        send(account, API_CURRENCY, CurrencyListRequest(), WalletCurrencyRes::class.java) { res ->
            callback(if (res != null) arrayOf(res.currency_list) else null)
        }
    }

    /** The same, for the callers that take a non-null array. */
    @JvmStatic
    fun loadCurrencyList(account: Int, context: BaseFragment?, callback: (Array<Any>?) -> Unit) {
        send(account, API_CURRENCY, CurrencyListRequest(), WalletCurrencyRes::class.java) { res ->
            callback(if (res != null) arrayOf(res.currency_list) else null)
        }
    }

    /**
     * Makes [currency] the display currency; [callback] gets arrayOf(the WalletChangeCurrencyRs,
     * with the wallet's figures in the new currency), or null.
     */
    @JvmStatic
    fun changeCurrency(account: Int, context: BaseFragment?, currency: String, callback: (Array<Any>?) -> Unit) {
        val args = JsonObject()
        args.addProperty("currency", currency)
        send(account, API_CURRENCY, args, WalletChangeCurrencyRs::class.java) { res ->
            if (res != null) {
                WalletManager.saveCoinDetail(res.coin_detail)
            }
            callback(if (res != null) arrayOf(res) else null)
        }
    }

    /** Reads the account's wallet again; the screens hear of it through walletInfoLoaded. */
    @JvmStatic
    fun loadWalletInfo(account: Int, context: BaseFragment?) {
        WalletManager.requestWalletMainInfo(account, {}, {}, {}, {})
    }

    /** Reads the assets again and posts them (walletAssetsRefresh, the Assets) when they come. */
    @JvmStatic
    fun loadAssets(context: BaseFragment) {
        val account = context.currentAccount
        send(account, API_ASSETS, CoinTypesRequest(), WalletMainInfo.Assets::class.java) { assets ->
            if (assets != null) {
                WalletManager.getMainInfo().setAssets(assets)
                NotificationCenter.getInstance(account).postNotificationName(NotificationCenter.walletAssetsRefresh, assets)
            }
        }
    }

    /**
     * Reads the saved withdrawal addresses of [coin]; [callback] gets arrayOf(the list of
     * WalletAddress), or null.
     */
    @JvmStatic
    fun getAddressList(account: Int, coin: String, callback: (Array<Any?>?) -> Unit) {
        val args = JsonObject()
        args.addProperty("coin_type", coin)
        send(account, API_ADDRESS_LIST, args, WalletAddressRes::class.java) { res ->
            callback(if (res != null) arrayOf(res.list) else null)
        }
    }

    /** Sends one wallet request and hands its reply, read as [cls], to [done] on the UI thread. */
    private fun <T> send(account: Int, header: Long, body: Any, cls: Class<T>, done: (T?) -> Unit) {
        val request = TLRPC2.TgRequest()
        request.header = header
        request.data = when (body) {
            is BaseReq -> body.toJson()
            is JsonObject -> TLRPC.TL_dataJSON().also { it.data = body.toString() }
            else -> TLRPC.TL_dataJSON().also { it.data = gson.toJson(body) }
        }
        val connections = ConnectionsManager.getInstance(if (account in 0 until UserConfig.MAX_ACCOUNT_COUNT) account else UserConfig.selectedAccount)
        connections.sendRequest(request, RequestDelegate { response, error ->
            val json = (response as? TLRPC.CaptchaParams)?.data
            val result = if (error == null && json != null) {
                try {
                    gson.fromJson(json, cls)
                } catch (e: RuntimeException) {
                    FileLog.e(e)
                    null
                }
            } else {
                null
            }
            AndroidUtilities.runOnUIThread { done(result) }
        })
    }
}
