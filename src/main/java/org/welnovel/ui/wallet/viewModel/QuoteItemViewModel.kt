/*
 * Turns a CoinDetail into observable texts and colours for one quotation row. Each call to bind
 * overwrites the fields from the new detail. The row shows trend values without a sign and carries
 * the direction separately in trendUp. The up and down colours come from the account's quotation
 * colour mode.
 */
package org.welnovel.ui.wallet.viewModel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import hppz.izmzo.tezssysh.R
import java.math.BigDecimal
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.UserConfig
import org.welnovel.messenger.config.AccountConfig
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.wallet.model.WalletMainInfo
import org.welnovel.ui.wallet.model.WalletManager

class QuoteItemViewModel {

    var data: WalletMainInfo.CoinDetail? = null

    val coinName = ObservableField<String>("")
    val symbol = ObservableField<String>("")
    val price = ObservableField<String>("")
    val trendsPercent = ObservableField<String>("")
    val trendsAmount = ObservableField<String>("")
    val picUrl = ObservableField<String>("")
    val trendUp = ObservableBoolean(false)
    val highlighted = ObservableBoolean(false)
    val balanceText = ObservableField<String>("")
    /**
     * Mode 1 shows rises in the red key and falls in the green key. Any other mode swaps them.
     */
    val upDownMode = ObservableInt(AccountConfig.getInstance(UserConfig.selectedAccount).getQuotationColorMode())
    val upColor = ObservableInt(Theme2.getColor(if (upDownMode.get() == 1) "key_walletFocusItemQuotationRed" else "key_walletFocusItemQuotationGreen"))
    val downColor = ObservableInt(Theme2.getColor(if (upDownMode.get() == 1) "key_walletFocusItemQuotationGreen" else "key_walletFocusItemQuotationRed"))

    fun bind(data: WalletMainInfo.CoinDetail) {
        this.data = data
        coinName.set(data.coin)
        // An empty price or trend string would make BigDecimal throw NumberFormatException, so
        // an empty price or balance is shown as empty text and an empty trend keeps its previous text.
        if (data.price.isNotEmpty()) {
            price.set(WalletManager.formatPrice(BigDecimal(data.price)))
        } else {
            price.set("")
        }
        if (data.balance.isNotEmpty()) {
            balanceText.set(LocaleController.formatString(R.string.CoinHold, data.balance))
        } else {
            balanceText.set("")
        }
        // The symbol changes only when the legal currency code is found. Otherwise the previous
        // symbol stays.
        val currency = WalletManager.getLegalCurrencies()[data.lc]
        currency?.let {
            symbol.set(currency.symbol)
        }
        // Both trend texts drop their minus sign, so the direction comes only from trendUp. For
        // example, trends "-0.52" is formatted from 0.52.
        trendsPercent.set(data.trends_percent.replace("-", "", false))
        if (data.trends.isNotEmpty()) {
            trendsAmount.set(WalletManager.formatPrice(BigDecimal(data.trends.replace("-", "", false))))
        }
        picUrl.set(data.pic_url)
        trendUp.set(data.trends_state == 1)
        // The mode is read again on each bind, so a colour setting changed since construction
        // shows on the next bind.
        upDownMode.set(AccountConfig.getInstance(UserConfig.selectedAccount).getQuotationColorMode())
        upColor.set(Theme2.getColor(if (upDownMode.get() == 1) "key_walletFocusItemQuotationRed" else "key_walletFocusItemQuotationGreen"))
        downColor.set(Theme2.getColor(if (upDownMode.get() == 1) "key_walletFocusItemQuotationGreen" else "key_walletFocusItemQuotationRed"))
    }

}
