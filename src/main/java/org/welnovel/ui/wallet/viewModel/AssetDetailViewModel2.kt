package org.welnovel.ui.wallet.viewModel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.wallet.PaymentPasswordFragment
import org.welnovel.ui.wallet.model.WalletMainInfo

/**
 * One coin's holding on the asset detail screen (AssetDetailActivity): the coin, the amount held,
 * what of it is available and frozen, and its icon, taken from the asset the screen loads with
 * [setCoin]. [enabled] is false for a coin the wallet has switched off; [isFocused] whether the user
 * follows the coin. The screen's actions (charge, buy, transfer, withdraw) are [actions]'s, the
 * asset page's model that opens each with the coin.
 */
class AssetDetailViewModel2(val fragment: BaseFragment) {

    val enabled = ObservableBoolean(true)

    val focused = ObservableBoolean(false)

    var isFocused: Boolean
        get() = focused.get()
        set(value) = focused.set(value)

    val coin = ObservableField("")
    val coinType = ObservableField("")
    val amount = ObservableField("0")
    val available = ObservableField("0")
    val frozen = ObservableField("0")
    val icon = ObservableField("")

    var asset: WalletMainInfo.Assets.AssetBalance? = null
        private set

    val actions: AssetDetailViewModel? = (fragment as? PaymentPasswordFragment)?.let { AssetDetailViewModel(it) }

    fun setCoin(balance: WalletMainInfo.Assets.AssetBalance?) {
        asset = balance
        if (balance == null) {
            return
        }
        coin.set(balance.coin ?: "")
        coinType.set(balance.coinType ?: "")
        amount.set(balance.amount ?: "0")
        available.set(balance.available ?: "0")
        frozen.set(balance.frozen ?: "0")
        icon.set(if (!balance.pic_url.isNullOrEmpty()) balance.pic_url else balance.icon ?: "")
        actions?.setCoin(balance)
    }
}
