package org.welnovel.ui.wallet.model

import android.content.Context
import android.os.Bundle
import android.widget.EditText
import com.google.gson.Gson
import com.google.gson.JsonObject
import hppz.izmzo.tezssysh.R
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import java.text.DecimalFormat
import org.welnovel.messenger.AmountInputFilter
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.UserConfig
import org.welnovel.tgnet.ConnectionsManager
import org.welnovel.tgnet.RequestDelegate
import org.welnovel.tgnet.TLRPC
import org.welnovel.tgnet.TLRPC2
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2

/**
 * The wallet of each account as this device knows it: the main information the wallet server
 * sent last (WalletMainInfo: the coins and their limits, the assets, the password state, the
 * legal currencies ...), the state of the payment ways (WalletPaySetRes), and the calls that
 * load or change them through the account's ConnectionsManager. The screens read the wallet
 * through here; the formatting helpers give amounts and prices the decimals the wallet shows.
 *
 * The calls go out as the generic request (TLRPC2.TgRequest) with the wallet code in `header` and
 * the arguments as JSON; the reply carries the model as JSON (TLRPC.CaptchaParams).
 */
object WalletManager {

    /** The codes of the wallet requests this manager sends. */
    const val API_WALLET_INFO = 6L
    const val API_PAY_SETTING = 23L
    const val API_QUOTES = 33L
    const val API_VERIFY_PASSWORD = 34L

    /** The load states of the wallet information (see [setStatus]). */
    const val STATUS_INITIAL = 0
    const val STATUS_LOADING = 1
    const val STATUS_LOADED = 2
    const val STATUS_FAILED = 3

    /** The state the wallet starts in, and returns to when its key exchange failed: not loaded. */
    @JvmField
    val initialStatus = STATUS_INITIAL

    private const val MAX_ACCOUNTS = 5

    private val walletInfos = Array(MAX_ACCOUNTS) { WalletMainInfo() }
    private val paySets = Array(MAX_ACCOUNTS) { WalletPaySetRes() }

    /** The coin limits by coin type and the legal currencies by code, of the last wallet read. */
    private val coinLimits = HashMap<String, WalletMainInfo.CoinLimit>()
    private val legalCurrencies = HashMap<String, WalletMainInfo.CurrencyConfig>()

    /** A withdrawal or transfer waiting for its reply, and what it sends; null when none. */
    @Volatile
    private var sendingInfo: Any? = null

    /** A payment password being checked with the server; null when none. */
    @Volatile
    private var passwordCheck: Array<Any>? = null

    private val gson = Gson()

    /** The manager itself, for the callers that reach it as an instance. */
    @JvmStatic
    val instance: WalletManager
        get() = this

    /** The wallet of the selected account. */
    @JvmStatic
    val config: WalletMainInfo
        get() = getMainInfo()

    // ---- the stored wallet -------------------------------------------------------------------

    @JvmStatic
    fun getInstance(): WalletMainInfo = getMainInfo()

    /** The state of the payment ways of an account. */
    @JvmStatic
    fun getInstance(account: Int): WalletPaySetRes = getPayStatus(account)

    @JvmStatic
    fun getMainInfo(): WalletMainInfo = walletInfos[account()]

    @JvmStatic
    fun getInfo(): WalletMainInfo = getMainInfo()

    @JvmStatic
    fun getWalletInfo(): WalletMainInfo = getMainInfo()

    @JvmStatic
    fun getWalletConfig(): WalletMainInfo = getMainInfo()

    /** Keeps a wallet read from the server as the selected account's wallet. */
    @JvmStatic
    fun setWalletInfo(info: WalletMainInfo?) {
        setWalletInfo(account(), info)
    }

    @JvmStatic
    fun setWalletInfo(account: Int, info: WalletMainInfo?) {
        val wallet = info ?: WalletMainInfo()
        wallet.loadState = STATUS_LOADED
        walletInfos[account] = wallet
        if (account == account()) {
            coinLimits.clear()
            for (coin in wallet.coin_conf) {
                coin.limits.coinType = coin.coinType
                coinLimits[coin.coinType] = coin.limits
            }
            legalCurrencies.clear()
            for (currency in wallet.currency_conf) {
                val code = currency.currency.ifEmpty { currency.code }
                legalCurrencies[code] = currency
                legalCurrencies[code.lowercase()] = currency
            }
        }
    }

    @JvmStatic
    fun saveWalletInfo(info: WalletMainInfo?) = setWalletInfo(info)

    /** The load state of the selected account's wallet ([STATUS_INITIAL] ... [STATUS_FAILED]). */
    fun setStatus(status: Int) {
        val wallet = getMainInfo()
        wallet.loadState = status
        if (status == STATUS_INITIAL) {
            // Back to not loaded: the next screen reads the wallet again.
            walletInfos[account()] = WalletMainInfo()
        }
    }

    /**
     * Keeps the wallet details a reply brought (after a withdrawal, a change of the followed coins
     * or of the display currency): its assets and its coins' market figures, replacing those of
     * the same coin.
     */
    @JvmStatic
    fun saveCoinDetail(detail: WalletMainInfo?) {
        if (detail == null) {
            return
        }
        val wallet = getMainInfo()
        if (detail.assets != null && detail.assets.balance.isNotEmpty()) {
            wallet.assets = detail.assets
        }
        val stored = wallet.coin_detail
        for (coin in detail.coin_detail) {
            val index = stored.indexOfFirst { it.coin.equals(coin.coin, ignoreCase = true) }
            if (index >= 0) {
                stored[index] = coin
            } else {
                stored.add(coin)
            }
        }
    }

    @JvmStatic
    fun updateCoinDetail(detail: WalletMainInfo?) = saveCoinDetail(detail)

    @JvmStatic
    fun getPayStatus(account: Int): WalletPaySetRes = paySets[account]

    @JvmStatic
    fun saveStatus(account: Int, res: WalletPaySetRes?) {
        if (res != null) {
            paySets[account] = res
        }
    }

    // ---- the coins ---------------------------------------------------------------------------

    /** Every coin the wallet handles, in the server's order. */
    @JvmStatic
    fun getCoinList(): ArrayList<WalletMainInfo.CoinInfo> = getMainInfo().coin_conf

    @JvmStatic
    fun getCoinInfoList(): ArrayList<WalletMainInfo.CoinInfo> = getCoinList()

    /** The main coins (flag V): shown first wherever a coin is picked. */
    @JvmStatic
    fun getMainCoins(): List<WalletMainInfo.CoinInfo> = getCoinList().filter { it.flagV == 1 }

    /** The network coins: the other coins. */
    @JvmStatic
    fun getNetworkCoins(): List<WalletMainInfo.CoinInfo> = getCoinList().filter { it.flagV != 1 }

    @JvmStatic
    fun getPrimaryCoins(): List<WalletMainInfo.CoinInfo> = getMainCoins()

    @JvmStatic
    fun getSecondaryCoins(): List<WalletMainInfo.CoinInfo> = getNetworkCoins()

    /** The coin of the given type (or symbol), null when the wallet does not handle it. */
    @JvmStatic
    fun getCoinInfo(coinType: String?): WalletMainInfo.CoinInfo? {
        if (coinType.isNullOrEmpty()) {
            return null
        }
        return getCoinList().firstOrNull { it.coinType.equals(coinType, ignoreCase = true) }
                ?: getCoinList().firstOrNull { it.symbol.equals(coinType, ignoreCase = true) }
    }

    @JvmStatic
    fun findCoinInfo(coinType: String?): WalletMainInfo.CoinInfo? = getCoinInfo(coinType)

    /** The limits of each coin by coin type. */
    @JvmStatic
    fun getCoinLimits(): Map<String, WalletMainInfo.CoinLimit> = coinLimits

    /** The legal currencies by their code (e.g. "cny", "usd"). */
    @JvmStatic
    fun getLegalCurrencies(): Map<String, WalletMainInfo.CurrencyConfig> = legalCurrencies

    // ---- loading -----------------------------------------------------------------------------

    /**
     * Reads the account's wallet from the server and keeps it. [doOnStart] gets the request token
     * as soon as it is sent; [onSuccess] or [onFailure] runs on the UI thread with the reply;
     * [doOnTerminate] runs after either.
     */
    @JvmStatic
    fun requestWalletMainInfo(account: Int, onSuccess: (WalletMainInfo) -> Unit, onFailure: (Throwable) -> Unit,
                              doOnStart: (Int) -> Unit, doOnTerminate: () -> Unit) {
        val request = TLRPC2.TgRequest()
        request.header = API_WALLET_INFO
        request.data = TLRPC.TL_dataJSON().also { it.data = "{}" }
        walletInfos[account].loadState = STATUS_LOADING
        val token = ConnectionsManager.getInstance(account).sendRequest(request, RequestDelegate { response, error ->
            val json = (response as? TLRPC.CaptchaParams)?.data ?: (response as? TLRPC2.TgRequest)?.data?.data
            var info: WalletMainInfo? = null
            var failure: Throwable? = null
            if (error != null || json == null) {
                failure = Exception(error?.text ?: "EMPTY_REPLY")
            } else {
                try {
                    info = gson.fromJson(json, WalletMainInfo::class.java)
                } catch (e: RuntimeException) {
                    failure = e
                }
            }
            AndroidUtilities.runOnUIThread {
                if (info != null) {
                    setWalletInfo(account, info)
                    NotificationCenter.getInstance(account).postNotificationName(NotificationCenter.walletInfoLoaded, info)
                    onSuccess(info)
                } else {
                    walletInfos[account].loadState = STATUS_FAILED
                    FileLog.e("wallet info: " + failure?.message)
                    onFailure(failure ?: Exception("EMPTY_REPLY"))
                }
                doOnTerminate()
            }
        })
        doOnStart(token)
    }

    @JvmStatic
    fun loadWalletInfo(account: Int, onSuccess: (WalletMainInfo) -> Unit, onFailure: (Throwable) -> Unit,
                       doOnStart: (Int) -> Unit, doOnTerminate: () -> Unit) =
            requestWalletMainInfo(account, onSuccess, onFailure, doOnStart, doOnTerminate)

    @JvmStatic
    fun loadWalletData(account: Int, onSuccess: (WalletMainInfo) -> Unit, onFailure: (Throwable) -> Unit,
                       doOnStart: (Int) -> Unit, doOnTerminate: () -> Unit) =
            requestWalletMainInfo(account, onSuccess, onFailure, doOnStart, doOnTerminate)

    /** Reads the selected account's wallet for a screen of [context]. */
    @JvmStatic
    fun bindData(context: Context?, onSuccess: (WalletMainInfo) -> Unit, onFailure: (Throwable) -> Unit,
                 doOnStart: (Int) -> Unit, doOnTerminate: () -> Unit) =
            requestWalletMainInfo(account(), onSuccess, onFailure, doOnStart, doOnTerminate)

    /** Reads the selected account's wallet (and with it the coin list) for a screen of [context]. */
    @JvmStatic
    fun fetchCoinList(context: Context?, onSuccess: (WalletMainInfo) -> Unit, onFailure: (Throwable) -> Unit,
                      doOnStart: (Int) -> Unit, doOnTerminate: () -> Unit) =
            requestWalletMainInfo(account(), onSuccess, onFailure, doOnStart, doOnTerminate)

    /**
     * Reads the quotes (each coin's price in each legal currency); [callback] gets them, an empty
     * list when the server gave none. It runs on the network thread.
     */
    @JvmStatic
    fun getCurrencyList(callback: (ArrayList<CurrencyItem>) -> Unit) {
        val request = TLRPC2.TgRequest()
        request.header = API_QUOTES
        request.data = TLRPC.TL_dataJSON().also { it.data = "{}" }
        ConnectionsManager.getInstance(account()).sendRequest(request, RequestDelegate { response, _ ->
            val json = (response as? TLRPC.CaptchaParams)?.data
            val quotes = try {
                json?.let { gson.fromJson(it, QuotesRes::class.java)?.quotes }
            } catch (e: RuntimeException) {
                null
            }
            callback(quotes ?: arrayListOf())
        })
    }

    // ---- the payment password ----------------------------------------------------------------

    /**
     * What a password check reports. Each method runs on the UI thread; all have a default, so a
     * caller overrides only what it needs. [onFinish] runs last, whatever the outcome.
     */
    interface PasswordResultCallback {
        fun onSuccess(bean: Any?) {}
        fun onError(errorCode: String, msg: String?) {}
        fun onFinish() {}
    }

    /**
     * True when the wallet has a payment password; otherwise asks the user to set one (the
     * password page) and gives false.
     */
    @JvmStatic
    fun checkPasswordSet(context: BaseFragment): Boolean {
        if (getMainInfo().password_state == 1) {
            return true
        }
        context.showAlertDialog(LocaleController.getString("NoPasswordGuide", R.string.NoPasswordGuide),
                LocaleController.getString("Set", R.string.Set), { _, _ ->
            val args = Bundle()
            args.putInt("type", 0)
            presentByName(context, "org.welnovel.ui.walletactivities.SetPasswordActivity", args)
        }, LocaleController.getString("Cancel", R.string.Cancel), null)
        return false
    }

    /**
     * Checks the payment password with the server. While the check runs, [needsPassword] is true
     * (a screen keeps the user on it). The reply goes to [callback]: onSuccess with the reply, or
     * onError with the server's error code ("PASSWORD_INVALID", "PASSWORD_NOT_SET" ...) and a text
     * to show.
     */
    @JvmStatic
    fun verifyPassword(password: String, context: BaseFragment, callback: PasswordResultCallback?) {
        val account = context.currentAccount
        val args = JsonObject()
        args.addProperty("password", password)
        val request = TLRPC2.TgRequest()
        request.header = API_VERIFY_PASSWORD
        request.data = TLRPC.TL_dataJSON().also { it.data = args.toString() }
        passwordCheck = arrayOf(account, password.length)
        ConnectionsManager.getInstance(account).sendRequest(request, RequestDelegate { response, error ->
            AndroidUtilities.runOnUIThread {
                passwordCheck = null
                if (error == null && response is TLRPC.CaptchaParams) {
                    callback?.onSuccess(response.data)
                } else {
                    val code = error?.text ?: "EMPTY_REPLY"
                    val msg = if (code == "PASSWORD_INVALID") {
                        LocaleController.getString("enterWrong", R.string.enter_wrong)
                    } else {
                        null
                    }
                    callback?.onError(code, msg)
                }
                callback?.onFinish()
            }
        })
    }

    /** Whether a password check is waiting for its reply. */
    @JvmStatic
    fun needsPassword(): Boolean = passwordCheck != null

    /** The account and the length of the password being checked, for the walletPasswordCheck notice. */
    @JvmStatic
    fun passwordArgs(): Array<Any> = passwordCheck ?: arrayOf(account(), 0)

    /** Whether a withdrawal or transfer waits for its reply. */
    @JvmStatic
    fun isSending(): Boolean = sendingInfo != null

    /** What the send waiting for its reply sends; null when none. */
    @JvmStatic
    fun getSendingInfo(): Any? = sendingInfo

    /** Marks a send as waiting for its reply ([info]), or as done (null). */
    @JvmStatic
    fun setSendingInfo(info: Any?) {
        sendingInfo = info
    }

    // ---- pages -------------------------------------------------------------------------------

    /**
     * Opens a wallet web page. The placeholders {symbol} (the coin, by default the first coin
     * held, else BTC) and {theme} (night or day) in [url] are filled in.
     */
    @JvmStatic
    @JvmOverloads
    fun openUrl(url: String?, context: BaseFragment, fromWebAction: Boolean = false,
                coin: String = getMainInfo().assets.balance.firstOrNull()?.coin ?: "BTC") {
        if (url.isNullOrEmpty()) {
            return
        }
        val args = Bundle()
        args.putString("url", url
                .replace("{symbol}", coin)
                .replace("{theme}", if (Theme2.isCurrentThemeDark()) "night" else "day"))
        presentByName(context, "org.welnovel.ui.VirtualCurrencyActivity", args, fromWebAction)
    }

    @JvmStatic
    @JvmOverloads
    fun openWebPage(url: String?, context: BaseFragment, fromWebAction: Boolean = false) =
            openUrl(url, context, fromWebAction)

    /** Opens the bill (statement) page of a coin. */
    @JvmStatic
    @JvmOverloads
    fun openBillPage(url: String?, context: BaseFragment, fromWebAction: Boolean = false, coinType: String = "ALL_C") =
            openUrl(url, context, fromWebAction, coinType)

    /** Opens the page that tops up the wallet from a bank card. */
    @JvmStatic
    fun openRecharge(context: BaseFragment) {
        presentByName(context, "org.welnovel.ui.walletactivities.RechargeFragment", Bundle())
    }

    /**
     * Presents a wallet screen that is reached by name (its class takes a Bundle, or nothing).
     * Gives false when the screen is not in this build.
     */
    @JvmStatic
    @JvmOverloads
    fun presentByName(context: BaseFragment, className: String, args: Bundle?, removeLast: Boolean = false): Boolean {
        val fragment = try {
            val cls = Class.forName(className)
            val made = try {
                cls.getConstructor(Bundle::class.java).newInstance(args ?: Bundle())
            } catch (e: NoSuchMethodException) {
                cls.getConstructor().newInstance()
            }
            made as? BaseFragment
        } catch (e: ReflectiveOperationException) {
            FileLog.e("wallet: no screen $className")
            null
        }
        if (fragment == null) {
            return false
        }
        if (args != null && fragment.getArguments() == null) {
            fragment.setArguments(args)
        }
        return context.presentFragment(fragment, removeLast)
    }

    // ---- amounts -----------------------------------------------------------------------------

    /** Limits what may be typed into [view] to the decimals of [coin] (5 for an unknown coin). */
    @JvmStatic
    fun setInputSymbol(view: EditText, coin: String) {
        val decimals = coinLimits[coin]?.limit?.toIntOrNull() ?: 5
        view.filters = arrayOf(AmountInputFilter().setDecimals(decimals))
    }

    @JvmStatic
    fun applyCoinSymbol(view: EditText, coin: String) = setInputSymbol(view, coin)

    /** A decimal string as a number; zero when it is not one. */
    @JvmStatic
    fun parseAmount(src: String?): BigDecimal = src?.trim()?.toBigDecimalOrNull() ?: BigDecimal.ZERO

    /**
     * An amount of [coin] with the coin's decimals (2 for an unknown coin), rounded half up;
     * empty when [amount] is not a number.
     */
    @JvmStatic
    @JvmOverloads
    fun formatAmount(amount: String?, coin: String = ""): String {
        val value = amount?.trim()?.toBigDecimalOrNull() ?: return ""
        val scale = coinLimits[coin]?.limit?.toIntOrNull() ?: 2
        return value.setScale(scale, RoundingMode.HALF_UP).toPlainString()
    }

    /**
     * A price as the wallet shows it: 2 decimals from 10 up, 3 from 1 up, 4 significant digits
     * below 1.
     */
    @JvmStatic
    fun formatPrice(price: BigDecimal?): String {
        if (price == null) {
            return ""
        }
        return roundForDisplay(price).toPlainString()
    }

    /** A number with at most four decimals, trailing zeros dropped; "" for null. */
    @JvmStatic
    fun formatDecimal(value: BigDecimal?): String {
        if (value == null) {
            return ""
        }
        return DecimalFormat("0.####").format(roundForDisplay(value))
    }

    /** A decimal string as [formatDecimal] shows it; "" when it is not a number. */
    @JvmStatic
    fun formatNumber(value: String?): String = formatDecimal(value?.trim()?.toBigDecimalOrNull())

    private fun roundForDisplay(bd: BigDecimal): BigDecimal = when {
        bd.abs() >= BigDecimal.TEN -> bd.setScale(2, RoundingMode.HALF_UP)
        bd.abs() >= BigDecimal.ONE -> bd.setScale(3, RoundingMode.HALF_UP)
        bd.signum() == 0 -> bd.setScale(4, RoundingMode.HALF_UP)
        else -> BigDecimal(bd.toPlainString(), MathContext(4, RoundingMode.HALF_UP))
    }

    private fun account(): Int = UserConfig.selectedAccount
}
