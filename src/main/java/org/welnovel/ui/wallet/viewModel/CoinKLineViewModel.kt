package org.welnovel.ui.wallet.viewModel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Locale
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.ui.wallet.CoinKLineFragment
import org.welnovel.ui.wallet.model.CurrencyItem
import org.welnovel.ui.wallet.model.WalletManager
import org.welnovel.ui.wallet.view.KLineView

/**
 * Backs the price chart of one coin (CoinKLineFragment, layout activity_coin_k_line): the coin's
 * quote from the server (price, change over the day, volume), the price in yuan, and per chart span
 * the candles shown. A tap on the price switches the chart between US dollars and yuan.
 */
class CoinKLineViewModel(val fragment: CoinKLineFragment) {

    val currentPrice = ObservableField("--")
    val currentPriceWithCNY = ObservableField("--")
    val currentTrendPercent = ObservableField("--")
    val maxPrice = ObservableField("--")
    val minPrice = ObservableField("--")
    val volume = ObservableField("--")
    val upwardTrend = ObservableBoolean(true)

    private val exchangeEnabled = ObservableBoolean(false)
    private var coinType = ""
    private var focused = false
    private var selectedType = ""
    private var quote: CurrencyItem? = null
    private val kLineData = HashMap<String, ArrayList<KLineView.Entry>>()
    private var destroyed = false

    fun getCoinType(): String = coinType

    fun setCoinType(coinType: String) {
        this.coinType = coinType
    }

    fun isFocused(): Boolean = focused

    fun setFocused(focused: Boolean) {
        this.focused = focused
    }

    fun getExchangeEnabled(): ObservableBoolean = exchangeEnabled

    /** Dollars per yuan, from the wallet's configuration: a dollar price divided by it is in yuan. */
    fun getExchangeRate(): BigDecimal = WalletManager.getWalletConfig().cny_rate.toBigDecimalOrNull()?.takeIf { it.signum() != 0 } ?: BigDecimal.ONE

    fun getSelectedType(): String = selectedType

    fun getKLineData(): HashMap<String, ArrayList<KLineView.Entry>> = kLineData

    /** Hours and minutes for a span of hours, else the day. */
    fun getDateFormat(): SimpleDateFormat =
        SimpleDateFormat(if (selectedType.endsWith("hour")) "HH:mm" else "MM-dd", Locale.getDefault())

    /** Reads the coin's quote again; the chart and the figures follow when it arrives. */
    fun refresh() {
        WalletManager.getCurrencyList { quotes ->
            val item = quotes.firstOrNull { it.symbol.equals(coinType, ignoreCase = true) }
            AndroidUtilities.runOnUIThread {
                if (!destroyed && item != null) {
                    quote = item
                    showQuote(item)
                }
            }
        }
    }

    fun selectType(type: String) {
        selectedType = type
        quote?.let { showCandle(it) }
        fragment.refreshKLineData()
    }

    fun onCurrentPriceClick() {
        exchangeEnabled.set(!exchangeEnabled.get())
        fragment.updateKLineRange()
    }

    fun onDestroy() {
        destroyed = true
    }

    private fun showQuote(item: CurrencyItem) {
        val price = item.curprice.toBigDecimalOrNull() ?: BigDecimal.ZERO
        currentPrice.set(WalletManager.formatPrice(price))
        currentPriceWithCNY.set("≈¥" + WalletManager.formatPrice(price.divide(getExchangeRate(), 8, RoundingMode.HALF_UP)))
        upwardTrend.set(item.gain >= 0)
        currentTrendPercent.set((if (item.gain >= 0) "+" else "") + BigDecimal.valueOf(item.gain).setScale(2, RoundingMode.HALF_UP).toPlainString() + "%")
        volume.set(WalletManager.formatNumber(item.vol))
        showCandle(item)
        fragment.refreshKLineState()
        fragment.refreshKLineData()
    }

    /** The quote as the span's candle: it opened at the price before today's change. */
    private fun showCandle(item: CurrencyItem) {
        val close = item.curprice.toBigDecimalOrNull() ?: BigDecimal.ZERO
        val open = close.divide(BigDecimal.ONE + BigDecimal.valueOf(item.gain).movePointLeft(2), 8, RoundingMode.HALF_UP)
        val high = close.max(open)
        val low = close.min(open)
        maxPrice.set(WalletManager.formatPrice(high))
        minPrice.set(WalletManager.formatPrice(low))
        kLineData[selectedType] = arrayListOf(
            KLineView.Entry(System.currentTimeMillis() / 1000, high.toFloat(), low.toFloat(), open.toFloat(), close.toFloat(), item.gain >= 0)
        )
    }
}
