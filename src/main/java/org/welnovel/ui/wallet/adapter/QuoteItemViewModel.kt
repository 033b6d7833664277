/*
 * Turns one CurrencyItem quote into observable text for a quote row. The fields change only when
 * refresh runs. It reads the current quote and WalletManager's currency settings, so it is needed
 * after construction and again after quote is replaced. Volume and price conversion each catch
 * their own errors, so a bad value only shortens or blanks that one field.
 */
package org.welnovel.ui.wallet.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import hppz.izmzo.tezssysh.R
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import org.welnovel.messenger.LocaleController
import org.welnovel.ui.wallet.model.CurrencyItem
import org.welnovel.ui.wallet.model.WalletManager

class QuoteItemViewModel(var quote: CurrencyItem) {

    val title=ObservableField<CharSequence>("")//标题

    val volume=ObservableField<String>("")//成交量

    val cnyPrice=ObservableField<String>("")//折合人民币

    val curPrice= ObservableField<String>("")    /*****当前价格*****/

    val gain= ObservableField<String>("")    /*****当前涨跌*****/

    private val percentFormat=DecimalFormat("0.00")

    private val tenThousand= BigDecimal(10000)

    private val hundredMillion= BigDecimal(100000000)

    private val thousand= BigDecimal(1000)

    private val million= BigDecimal(1000000)

    val up=ObservableBoolean()

    fun refresh() {
        title.set(SpannableString(
            quote.symbol + " /" + quote.base).also {
            // Both spans run from the end of the symbol to the end of the text, covering " /" plus
            // base, so only the symbol keeps the default style.
            it.setSpan(ForegroundColorSpan(-6842471), quote.symbol.length, it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            it.setSpan(AbsoluteSizeSpan(12, true), quote.symbol.length, it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        })
        volume.set(LocaleController.getString("Volume", R.string.Volume).let {
            try {
                val vol=BigDecimal(quote.vol)
                if (LocaleController.getInstance().isChinese()) {
                    when {
                        // The comparisons are strict. In Chinese, a vol of 123456789 gives 1.23
                        // followed by the YI string, while exactly 10000 falls through to
                        // 10000.00. A vol that cannot be parsed leaves only the label.
                        vol> hundredMillion ->
                            it+" "+vol.divide(hundredMillion,2,RoundingMode.HALF_UP).toPlainString()+
                                    LocaleController.getString("YI",R.string.YI)
                        vol> tenThousand ->
                            it+" "+vol.divide(tenThousand,2,RoundingMode.HALF_UP).toPlainString()+
                                    LocaleController.getString("WAN",R.string.WAN)
                        else ->
                            it+" "+percentFormat.format(vol)
                    }
                } else {
                    when {
                        // For example, 123456789 becomes 123.46M and 1500 becomes 1.50K.
                        vol> million ->
                            it+" "+vol.divide(million,2,RoundingMode.HALF_UP).toPlainString()+"M"
                        vol> thousand ->
                            it+" "+vol.divide(thousand,2,RoundingMode.HALF_UP).toPlainString()+"K"
                        else ->
                            it+" "+percentFormat.format(vol)
                    }
                }
            } catch (e: Exception) {
                it.toString()
            }
        })
        cnyPrice.set(try {
            // Uses the first config whose state is 1. Only a CNY config triggers the division; any
            // other config, or none, shows curprice after a dollar sign. With a curprice of 14 and
            // a cny_rate of 2, the text is the symbol followed by 7.00. A zero or unparsable rate
            // throws, and the field becomes empty.
            val cCurrencyConfig=WalletManager.getInstance().currency_conf.find {conf-> conf.state==1}
            val cnyPrice= BigDecimal(quote.curprice)
            if (null!=cCurrencyConfig&&cCurrencyConfig.currency=="CNY") {
                "${cCurrencyConfig.symbol}${percentFormat.format(cnyPrice.divide(BigDecimal(WalletManager.getInstance().cny_rate),2,RoundingMode.HALF_UP))}"
            } else {
                "\$${percentFormat.format(cnyPrice)}"
            }
        }catch (e:Exception){ "" })
        curPrice.set(("${quote.curprice}"))
        // A gain of exactly zero counts as up and is shown with a plus sign.
        gain.set(("${if(quote.gain>=0){"+"}else ""}${quote.gain}%"))
        up.set(quote.gain>=0)
    }

}
