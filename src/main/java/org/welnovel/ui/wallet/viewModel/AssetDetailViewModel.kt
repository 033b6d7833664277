/*
 * Holds the observable state for one wallet asset's detail screen and opens the pages that act on
 * that asset. setCoin must run first: it fills the balance, price and change texts, sets each
 * action button's state from the matching coin info, and turns on enabled, which openMarket
 * checks. refresh steps through a currency list that is loaded once: the first call fetches the
 * list and its callback picks a currency, and later calls move straight to the next entry. A
 * picked currency is broadcast through NotificationCenter and followed by a wallet info reload.
 * The open methods pass the coin type in a Bundle to the fragment they present.
 */
package org.welnovel.ui.wallet.viewModel

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import hppz.izmzo.tezssysh.R
import java.math.BigDecimal
import org.welnovel.messenger.UserConfig
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.wallet.BuyCoinFragment
import org.welnovel.ui.wallet.ChargeActivity
import org.welnovel.ui.wallet.CoinKLineFragment
import org.welnovel.ui.wallet.PaymentPasswordFragment
import org.welnovel.ui.wallet.TransferFragment
import org.welnovel.ui.wallet.WithdrawActivity
import org.welnovel.ui.wallet.model.WalletChangeCurrencyRs
import org.welnovel.ui.wallet.model.WalletCurrencyRes
import org.welnovel.ui.wallet.model.WalletMainInfo
import org.welnovel.ui.wallet.model.WalletManager
import org.welnovel.ui.wallet.utils.WalletAddressUtils

class AssetDetailViewModel(val context: PaymentPasswordFragment) {
    val priceText = ObservableField<String>("")
    /**
     * 资产标题
     */
    val title = ObservableField<String>("")
    /**
     * 可用
     */
    val availableText = ObservableField<String>("")
    /**
     * 冻结
     */
    val frozenText = ObservableField<String>("")
    /**
     * 法币现价
     */
    val currentPriceText = ObservableField<SpannableStringBuilder>(SpannableStringBuilder(""))
    /**
     *涨幅
     */
    val changeText = ObservableField<String>("-")
    /**
     * 提示文字
     */
    val tipText = ObservableField<String>("")
    /**
     * True when the change text has no minus sign; setCoin derives it from changeText.
     */
    val positive = ObservableBoolean()
    /**
     * K线更新
     */
    val enabled = ObservableBoolean(false)

    /**
     * Each button starts hidden and keeps its last value when setCoin finds no coin info for the
     * coin.
     */
    val transferStatus = ObservableField<ButtonState>(ButtonState.HIDE)
    val withdrawStatus = ObservableField<ButtonState>(ButtonState.HIDE)
    val depositStatus = ObservableField<ButtonState>(ButtonState.HIDE)
    val exchangeStatus = ObservableField<ButtonState>(ButtonState.HIDE)
    val tipVisibility = ObservableField<Int>(View.GONE)

    private var coin: WalletMainInfo.Assets.AssetBalance? = null
    /**
     * Passed to the K-line page as its "focused" argument.
     */
    var focused = false

    private var currencyList = ArrayList<WalletCurrencyRes.CurrencyListData>()
    private var currencyIndex = 0
    /**
     * The account is read once, when the view model is built, and every later call uses it.
     */
    private val currentAccount = UserConfig.selectedAccount
    /**
     * Moves to the next currency, wrapping to the start, and asks for the change. With three
     * entries and currencyIndex 0, successive calls pick index 1, then 2, then 0.
     */
    private fun pickCurrency(context: BaseFragment) {
        if (currencyList.isEmpty()) return
        if (currencyIndex >= currencyList.size - 1) {
            currencyIndex = 0
        } else {
            currencyIndex++
        }
        WalletAddressUtils.changeCurrency(currentAccount, context, currencyList[currencyIndex].currency) {
            onCurrencyPicked(context, it)
        }
    }

    /**
     * Acts only when the result is non-null and its first element is non-null, and treats that
     * element as a WalletChangeCurrencyRs. It posts the new coin detail for listeners, then
     * reloads wallet info for the same account.
     */
    private fun onCurrencyPicked(context: BaseFragment, res: Array<Any>?) {
        res?.let {
            if (it.isNotEmpty()) {
                it[0]?.let {
                    val data = it as WalletChangeCurrencyRs
                    val notificationCenter = org.welnovel.messenger.NotificationCenter.getInstance(currentAccount)
                    notificationCenter.postNotificationName(org.welnovel.messenger.NotificationCenter.walletCoinDetailChanged, data.coin_detail)
                    WalletAddressUtils.loadWalletInfo(currentAccount, context)
                }
            }

        }
    }

    /**
     * Shows the tip of the first supported symbol that matches the coin type, ignoring case, and
     * stops there. Each mismatch seen before the match hides the tip. An empty symbol list leaves
     * the tip's visibility unchanged.
     */
    private fun updateTips() {
        val symbolList = WalletManager.getWalletConfig().buycoins_support_info.supportsymbol
        for (item in symbolList) {
            val symbol = item.symbol
            if (symbol.lowercase() == coin?.coinType()?.lowercase()) {
                tipVisibility.set(View.VISIBLE)
                tipText.set(item.asserttips)
                break
            } else {
                tipVisibility.set(View.GONE)
            }
        }
    }

    /**
     * On the first call the list is empty, so the pick happens in the load callback. After that,
     * each call changes the currency directly.
     */
    fun refresh() {
        if (currencyList.size == 0) {
            loadCurrencies()
        } else {
            pickCurrency(context)
        }
    }

    private fun loadCurrencies(){
        WalletAddressUtils.loadCurrencyList(currentAccount,context){
            onCurrenciesLoaded(it)
        }
    }

    /**
     * The first element of the result becomes the whole currency list, and a currency is then
     * picked at once.
     */
    private fun onCurrenciesLoaded(res: Array<Any>?) {
        res?.let {
            if (it.isNotEmpty()) {
                it[0]?.let {
                    currencyList = it as ArrayList<WalletCurrencyRes.CurrencyListData>
                    pickCurrency(context)
                }

            }
        }
    }

    /**
     * Does nothing until a coin is set. It presents BuyCoinFragment with the coin type.
     */
    fun openTransferPage() {
        coin?.let {
            val fragment = BuyCoinFragment()
            var bundle = Bundle()
            bundle?.putString("coinType", it.coinType())
            fragment?.setArguments(bundle)
            context.presentFragment(fragment)
        }
    }

    /**
     * Unlike openTransferPage, this runs with no coin set and then passes an empty coin type.
     */
    fun openRecordPage() {
        val fragment = WithdrawActivity()
        var bundle = Bundle()
        bundle?.putString("coinType", coin?.coinType() ?: "")
        fragment?.setArguments(bundle)
        context.presentFragment(fragment)
    }

    fun openOrderPage() {
        val fragment = ChargeActivity()
        var bundle = Bundle()
        bundle?.putString("coinType", coin?.coinType() ?: "")
        fragment?.setArguments(bundle)
        context.presentFragment(fragment)
    }

    fun openSendPage() {
        var fragment = TransferFragment()
        var bundle = Bundle()
        bundle?.putString("coinType", coin?.coinType() ?: "")
        fragment?.setArguments(bundle)
        context?.presentFragment(fragment)
    }

    /**
     * Fills every display field from the coin and then sets the button states and tip. It must
     * come before openMarket for the market page to open.
     */
    fun setCoin(coin: WalletMainInfo.Assets.AssetBalance) {
        this.coin = coin
        priceText.set(WalletManager.formatNumber(coin.amount()))
        title.set(coin.displayName())
        availableText.set(WalletManager.formatAmount(coin.available(), coin.coinType()))
        frozenText.set(WalletManager.formatAmount(coin.frozen(), coin.coinType()))
        val sb = SpannableStringBuilder(org.welnovel.messenger.LocaleController.getString("currentPrice", R.string.currentPrice))
        // The price span starts right after the label. With the label "Price " and the price
        // "1.23", index is 6 and the span covers 6 to 10, so the display name that follows stays
        // unstyled.
        val index = sb.length
        val price = WalletManager.formatPrice(BigDecimal(coin.price()))
        sb.append("$price ${coin.displayName()}")
        sb.setSpan(ForegroundColorSpan(Theme2.getColor("key_walletAssetDetailCurrentPrice")), index, index + price.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The bold span uses the length of the formatted price string, so it matches the
        // coloured span.
        sb.setSpan(StyleSpan(Typeface.BOLD), index, index + price.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        currentPriceText.set(sb)
        // Only a non-negative change gets a plus sign. "2.1" becomes "+2.1%" with positive true,
        // and "-0.5" stays "-0.5%" with positive false.
        val replaceText = if (coin.changePercent().startsWith("-")) "" else "+"
        changeText.set("$replaceText${coin.changePercent()}%")
        positive.set(changeText.get()?.contains("-") == false)
        enabled.set(true)

        var coinInfo: WalletMainInfo.CoinInfo? = null
        coinInfo = WalletManager.getCoinInfoList().firstOrNull { it.coinType() == coin.coinType() }
        coinInfo?.let {
            // Each state maps 1 to ENABLE, 0 to HIDE and any other value to DISABLE.
            transferStatus.set(
                    if (it.transferState() == 1) {
                        ButtonState.ENABLE
                    } else if (it.transferState() == 0) {
                        ButtonState.HIDE
                    } else {
                        ButtonState.DISABLE
                    }
            )
            withdrawStatus.set(
                    if (it.withdrawState() == 1) {
                        ButtonState.ENABLE
                    } else if (it.withdrawState() == 0) {
                        ButtonState.HIDE
                    } else {
                        ButtonState.DISABLE
                    }
            )
            // Deposit is enabled if either deposit state is 1 and hidden only if both are 0. For
            // example, states 2 and 0 give DISABLE.
            depositStatus.set(
                    if (it.depositState() == 1 || it.otherDepositState() == 1) {
                        ButtonState.ENABLE
                    } else if (it.depositState() == 0 && it.otherDepositState() == 0) {
                        ButtonState.HIDE
                    } else {
                        ButtonState.DISABLE
                    }
            )
            exchangeStatus.set(
                    if (it.exchangeState() == 1) {
                        ButtonState.ENABLE
                    } else if (it.exchangeState() == 0) {
                        ButtonState.HIDE
                    } else {
                        ButtonState.DISABLE
                    }
            )
        }
        updateTips()
    }

    /**
     * Runs only after setCoin. A missing coin info goes straight to the market page.
     */
    fun openMarket() {
        if (enabled.get()) {
            val coinInfo = WalletManager.findCoinInfo(coin?.coinType() ?: "")
            coinInfo?.let {
                // market state 2: show the maintenance tip instead of opening the market
                if (it.marketState() == 2) {
                    context.showAlert(WalletManager.getWalletConfig().exchange_maintain_tips)
                    return
                }
            }
            val fragment = CoinKLineFragment()
            // The empty Bundle must be attached before the puts, because they write into
            // fragment.arguments.
            fragment?.setArguments(Bundle())
            fragment.arguments?.putString("coin_type", coin?.coinType())
            fragment.arguments?.putBoolean("focused", focused)
            context?.presentFragment(fragment)
        }
    }

    @SuppressLint("CheckResult")
    fun loadBalance() {
        WalletAddressUtils.loadAssets(context)
    }

    enum class ButtonState {
        ENABLE, DISABLE, HIDE
    }
}
