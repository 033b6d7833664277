/*
 * Holds per-account wallet state plus helpers that format amounts, fetch wallet data over
 * ConnectionsManager and decide which wallet screen to show. Wallet info and pay settings live in
 * five-slot arrays indexed by account number. currentWallet reads and writes the slot for
 * UserConfig.selectedAccount, so the coin lists, lock state and blocked hint all follow the
 * selected account. fetchWalletInfo fills that slot; until it succeeds, the slot holds a default
 * WalletMainInfo. coinConfMap is a shared global map that sets how many decimals each coin gets,
 * and requestPasswordKeyExchange turns a password into an encrypted value through a key exchange
 * with the server.
 */
package org.welnovel.ui.wallet.model

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.widget.EditText
import android.widget.Toast
import com.google.gson.Gson
import hppz.izmzo.tezssysh.R
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import java.text.DecimalFormat
import org.welnovel.messenger.AmountInputFilter
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.ExchgPubKey
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.UserConfig
import org.welnovel.messenger.Utilities
import org.welnovel.messenger.wallet.WalletRequestManager
import org.welnovel.tgnet.ConnectionsManager
import org.welnovel.tgnet.TLRPC
import org.welnovel.tgnet.TLRPC2
import org.welnovel.tgnet.TLRPC3
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2 as Theme
import org.welnovel.ui.VirtualCurrencyActivity
import org.welnovel.ui.moment.util.WalletRequestTransformers
import org.welnovel.ui.wallet.utils.WalletAddressUtils
import org.welnovel.ui.walletactivities.SetPasswordActivity
import org.spongycastle.jcajce.provider.asymmetric.ec.BCECPublicKey

@JvmField val VERSION_CODE = "19"


val gatewayMap = HashMap<String, WalletMainInfo.CurrencyConfig>()
val coinConfMap = HashMap<String, WalletMainInfo.CoinLimit>()

/**
 * One WalletMainInfo per account index 0 to 4; any account index outside that range throws
 * ArrayIndexOutOfBoundsException in currentWallet.
 */
private val walletInfos = Array(5) { WalletMainInfo() }

var currentCoinType: String = ""

/**
 * Every read and write goes through UserConfig.selectedAccount at the moment of the call, so
 * switching accounts changes what this returns without copying any data.
 */
var currentWallet: WalletMainInfo
    get() {
        return walletInfos[UserConfig.selectedAccount]
    }
    set(value) {
        walletInfos[UserConfig.selectedAccount] = value
    }

/**
 * Uses HALF_UP, so "1.005" becomes "1.01". Non-numeric input throws NumberFormatException, unlike
 * parseBigDecimalSafe.
 */
fun formatTwoDecimals(src: String): String {
    return BigDecimal(src).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
}

fun formatByCoinScale(src: String, coin: String): String {
    val bigDecimal = BigDecimal(src)
    // A coin with no entry, or an entry whose limit is null, falls back to 2 decimals. With limit
    // 4, "0.123456" becomes "0.1235".
    val scale = coinConfMap[coin]?.limit?.toInt() ?: 2
    return bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString()
}

/**
 * Larger amounts keep fewer decimals. 12.345 becomes 12.35, 1.23456 becomes 1.235 and zero becomes
 * 0.0000. Anything else below one, negatives included, keeps four significant digits, so
 * 0.000123456 becomes 0.0001235.
 */
fun roundDisplayAmount(bd: BigDecimal): BigDecimal {
    return when {
        bd >= BigDecimal("10") -> bd.setScale(2, BigDecimal.ROUND_HALF_UP)
        bd >= BigDecimal.ONE -> bd.setScale(3, BigDecimal.ROUND_HALF_UP)
        bd.compareTo(BigDecimal.ZERO) == 0 -> bd.setScale(4, BigDecimal.ROUND_HALF_UP)
        else -> BigDecimal(bd.toPlainString(), MathContext(4, RoundingMode.HALF_UP))
    }
}

fun formatDecimalOrEmpty(bd: BigDecimal?): String {
    // A null amount gives "". The pattern drops trailing zeros and keeps at most four fraction
    // digits after the double conversion, so 0.0001235 shows as "0.0001" and zero shows as "0".
    return bd?.let { DecimalFormat("0.####").format(roundDisplayAmount(it).toDouble()) }.orEmpty()
}

/**
 * These flag lists are rebuilt from the current wallet on every access, so they always reflect the
 * latest coin_conf.
 */
val coinsByFlagV: List<WalletMainInfo.CoinInfo>
    get() = currentWallet.coin_conf.filter { it.flagV == 1 }

val coinsByFlagG: List<WalletMainInfo.CoinInfo>
    get() = currentWallet.coin_conf.filter { it.flagG == 1 }

val coinsByFlagF: List<WalletMainInfo.CoinInfo>
    get() = currentWallet.coin_conf.filter { it.flagF == 1 }

val coinsByFlagE: List<WalletMainInfo.CoinInfo>
    get() = currentWallet.coin_conf.filter { it.flagE == 1 }

val buySupportCoins: List<WalletMainInfo.CoinInfo>
    get() = getCoinConfList().filter { it.settings?.BUY_SUPPORT == 1 }

fun findCoinConf(coinType: String): WalletMainInfo.CoinInfo? {
    return currentWallet.coin_conf.find { it.coinType == coinType }
}

fun getCoinConfList(): List<WalletMainInfo.CoinInfo> {
    return currentWallet.coin_conf
}

@SuppressLint("CheckResult")
fun fetchQuotes(success: (ArrayList<CurrencyItem>) -> Unit) {
    val wd1 = TLRPC2.TgRequest()
    wd1.header = 33L
    val req = WalletRequest()
    wd1.data = req.toJson()
    // success runs only when the response is a CaptchaParams. A parse failure or a missing quotes
    // field gives an empty list, while an error or any other response type never calls success.
    ConnectionsManager.getInstance(UserConfig.selectedAccount).sendRequest(wd1) { response, error ->
        (response as? TLRPC.CaptchaParams)?.let {
            val quotes = try {
                Gson().fromJson(it.data, QuotesRes::class.java)?.quotes
            } catch (e: Throwable) {
                FileLog.e("fetchQuotes parse error " + e)
                null
            }
            success(quotes ?: arrayListOf())
        }


    }
}

/**
 * Unlike walletInfos, these slots are addressed by an explicit account argument rather than the
 * selected account.
 */
private val paySets = Array(5) { WalletPaySetRes() }

fun getPaySet(account: Int): WalletPaySetRes {
    return paySets[account]
}

fun setPaySet(account: Int, info: WalletPaySetRes) {
    paySets[account] = info
}

/**
 * Any parse failure gives zero, so "abc" gives 0, the same result toBigDecimalOrZero would give.
 */
fun parseBigDecimalSafe(str: String): BigDecimal {
    return try {
        BigDecimal(str)
    } catch (e: Exception) {
        BigDecimal(0)
    }
}


/**
 * 通用钱包 Web 容器入口
 *
 * 替换 url 中的占位符：
 * - {theme}：night/day，按 [Theme.isCurrentThemeDark] 判定；
 * - {symbol}：使用传入的 [coin]，缺省时为当前钱包的首个资产币种，无资产时为 BTC。
 *
 * @param url     web 页面地址
 * @param coin    使用的币种
 */
fun openWalletUrl(url: String, context: BaseFragment, fromWebAction: Boolean = false,coin: String = currentWallet.assets.balance.firstOrNull()?.coin ?:"BTC") {
    FileLog.d("openWalletUrl-- $url")
    val args = Bundle()

    // The replacements are case-sensitive. With coin ETH in a dark theme, "?s={symbol}&t={theme}"
    // becomes "?s=ETH&t=night". The default coin is computed at call time from the current
    // wallet's first balance.
    args.putString("url", url
            .replace("{symbol}", coin, ignoreCase = false)
            .replace("{theme}", if (Theme.isCurrentThemeDark()) "night" else "day", ignoreCase = false))
    context.presentFragment(VirtualCurrencyActivity(args), fromWebAction)
}

/**
 * 弹出"版本需升级"提示
 */
fun showVersionUpdate(context: BaseFragment) = showVersionUpdateOnContext(context)

/**
 * 弹出版本更新提示
 *
 * @param context 上下文 [BaseFragment]
 */
private fun showVersionUpdateOnContext(context: BaseFragment) {
    context.showAlert(LocaleController.getString("VersionUpdate", R.string.VersionUpdate))
}

/**
 * 钱包入口分流：已启用钱包时打开钱包，否则进入引导流程
 *
 * @param context 上下文 [BaseFragment]
 */
@SuppressLint("CheckResult")
fun openWalletOrSetup(context: BaseFragment) {
    if (UserConfig.getInstance(UserConfig.selectedAccount).hasWallet()) {
        WalletAddressUtils.openWalletAddress(context)
    } else {
        AndroidUtilities.openWalletSetup(context, null)
    }
}

fun applyDecimalFilter(view: EditText, coin: String) {
    // This falls back to 5 decimals, not the 2 used by formatByCoinScale, and it replaces any
    // filters already set on the view.
    val decimals = coinConfMap[coin]?.limit?.toInt() ?: 5
    view.filters = arrayOf(AmountInputFilter().limitDecimals(decimals))
}

/**
 * Any 任意型安全转 BigDecimal，失败兜底为 1
 */
fun toBigDecimalOrOne(any: Any): BigDecimal {
    // Goes through toString, so an Int 3 gives 3 and a non-numeric object gives 1.
    return any.toString().toBigDecimalOrNull() ?: BigDecimal.ONE
}

/**
 * Any 任意型安全转 BigDecimal，失败兜底为 0
 */
fun toBigDecimalOrZero(any: Any): BigDecimal {
    return any.toString().toBigDecimalOrNull() ?: BigDecimal.ZERO
}

/**
 * The password check runs first, and email_state is checked only when password_state is nonzero.
 * Both branches return false at once while the dialog stays open, and choosing Cancel finishes the
 * calling fragment.
 */
fun isWalletReady(context: BaseFragment): Boolean {
    if (currentWallet.password_state == 0) {
        context.showAlertDialog(LocaleController.getString("NoPasswordGuide", R.string.NoPasswordGuide), LocaleController.getString("Set", R.string.Set), DialogInterface.OnClickListener { dialog, which ->
            val args = Bundle()
            args.putInt("type", 0)
            args.putBoolean("isfromsend", true)//是否来自发送页的标志
            context.presentFragment(SetPasswordActivity(args))
        }, LocaleController.getString("Cancel", R.string.Cancel), DialogInterface.OnClickListener { dialog, which ->
            context.finishFragment()

        })
        return false
    } else if (currentWallet.email_state.isEmpty()) {
        context.showAlertDialog(LocaleController.getString("NoEmailGuide", R.string.NoEmailGuide), LocaleController.getString("Set", R.string.Set), DialogInterface.OnClickListener { dialog, which ->
            val args = Bundle()
            args.putInt("type", 2)
            args.putBoolean("isfromsend", true)//是否来自发送页的标志
            context.presentFragment(SetPasswordActivity(args))
        }, LocaleController.getString("Cancel", R.string.Cancel), DialogInterface.OnClickListener { dialog, which ->
            context.finishFragment()
        })
        return false
    }
    return true
}

/**
 * 钱包是否处于锁定状态
 */
fun isWalletLocked(): Boolean {
    return currentWallet.locked == 1
}

@SuppressLint("CheckResult")
fun fetchWalletInfo(
    account: Int,
    onSuccess: (WalletMainInfo) -> Unit,
    onFailure: (Throwable) -> Unit,
    doOnStart: (Int) -> Unit,
    doOnTerminate: () -> Unit
) {

    val wd = TLRPC2.TgRequest().apply {
        header = 6L
        data = WalletInfoReq().toJson()
    }

    // doOnTerminate is attached first, so it runs whether the chain succeeds, fails or times out.
    ConnectionsManager.getInstance(account).sendWalletRequestWithResult(wd, WalletMainInfo::class.java)
            .doOnTerminate { doOnTerminate() }
            .filter {
                // Each emission that carries a requestID other than -1 is reported to doOnStart
                // before the data check. Emissions with null data are then dropped, so onSuccess
                // does not fire for them.
                if (it.requestID != -1) {
                    doOnStart(it.requestID)
                }
                it.data != null
            }
            .map {
                it.data!!
            }
            .map { wallet ->
                wallet
            }
            .compose(WalletRequestTransformers.timeoutTransformer())
            .compose(WalletRequestTransformers::withModelMapping)
            .subscribe({
                // The result goes into the slot of UserConfig.selectedAccount, which does not come
                // from the account parameter.
                currentWallet = it
                onSuccess(it)
            }, {
                onFailure(it)
            })
}

val blockedHint: String
    get() {
        // An unban_time of zero gives the plain hint. Otherwise the time is formatted with the
        // TimeFormat pattern and inserted into WalletBlockedHintWithTime.
        var retStr =
                if (currentWallet.unban_time == 0L) {
                    LocaleController.getString("WalletBlockedHint", R.string.WalletBlockedHint)
                } else {
                    val unbanTime: String = AndroidUtilities.formatTime(String.format("%s", currentWallet.unban_time), LocaleController.getString("TimeFormat", R.string.TimeFormat))
                    val fmt = LocaleController.getString("WalletBlockedHintWithTime", R.string.WalletBlockedHintWithTime)
                    String.format(fmt, unbanTime)
                }

        // Any "un1" token in the chosen text is replaced with the supportBotText string.
        retStr = retStr.replace("un1", LocaleController.getString("", R.string.supportBotText))
        return retStr
    }

/**
 * 与钱包服务器交换公钥，并使用该密钥对用户钱包的密码进行AES加密。
 *
 * @param callback  (pwd:String, pubkeyId:Int) -> Unit
 */
fun requestPasswordKeyExchange(password: String, context: BaseFragment, callback: (pwd: String, pubkeyId: Int) -> Unit) {

    var keyPair: java.security.KeyPair? = null;

    var publicKey = ""
    var pubKeyId = 0;
    var pwd = ""
    var aesPwd = ""

    // If key generation fails or returns null, the function logs the problem and returns, and
    // callback is never called.
    try {
        keyPair = Utilities.generateKeyPair()

        if (keyPair == null) {
            FileLog.e("Wallet-> generate pubkey error 01")
            return
        }
    } catch (e: Exception) {
        FileLog.e("Wallet-> generate pubkey error 02" + e)
        e.printStackTrace()
        return
    }

    val localPublicKey = keyPair?.public

    // The cast requires a BouncyCastle EC public key; its point is sent as hex in compressed form.
    publicKey = Utilities.bytesToHex((localPublicKey as BCECPublicKey).q.getEncoded(true))


    WalletRequestManager.getInstance(context.currentAccount).sendPublicKey(publicKey) {
        AndroidUtilities.runOnUIThread {

            // Only a first element of type ExchgPubKey is handled, and any errno other than ERR_OK
            // ends the call without invoking callback.
            var capt = it[0] as? ExchgPubKey ?: return@runOnUIThread
            if (capt.errno == "ERR_OK") {
                pubKeyId = capt.data.pubkeyid
                publicKey = capt.data.publickey
                pwd = password

                // The server's public key replaces the local hex string here and is combined with
                // the local key pair to derive the encrypted password.
                aesPwd = Utilities.getAesPwdKey(pwd, publicKey, keyPair)

                // An empty result is treated as an encryption failure: a toast is shown and
                // callback is skipped.
                if (aesPwd == "") {
                    Toast.makeText(context.parentActivity ,"aesCbcEncryptFailed",Toast.LENGTH_SHORT).show()
                    return@runOnUIThread
                }

                val req = TLRPC3.WalletRequest()
                req.id = 1731575203L

                // The callback runs on the UI thread with the encrypted password and the key id
                // returned by the server.
                callback(aesPwd, pubKeyId)
            }

        }
    }
}
