package org.welnovel.ui.wallet.viewModel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.main.DigitalWalletView
import org.welnovel.ui.wallet.adapter.WalletFocusListAdapter
import org.welnovel.ui.wallet.model.WalletMainInfo
import org.welnovel.ui.wallet.model.WalletManager

/**
 * The coins the user follows on the wallet page: the list's adapter, and [showEmpty] while none is
 * followed. The section's more button (its title is Quote) opens the quotes, the empty view (Add
 * focus) the page that picks coins to follow.
 */
class FocusViewModel(val fragment: BaseFragment, resources: DigitalWalletView.WalletViewResources) {

    val listAdapter = ObservableField(WalletFocusListAdapter(resources.context, resources, ArrayList(), this))
    val showEmpty = ObservableBoolean(true)

    fun setData(coins: List<WalletMainInfo.CoinDetail>) {
        val followed = ArrayList(coins.filter { it.focus_status == 1 })
        listAdapter.get()?.replaceData(followed)
        showEmpty.set(followed.isEmpty())
    }

    fun onMoreClick() {
        WalletManager.presentByName(fragment, "org.welnovel.ui.wallet.QuoteFragment", null)
    }

    /** A followed coin's row opens the coin's page. */
    fun onItemClick(coin: WalletMainInfo.CoinDetail) {
        val type = coin.coinType.ifEmpty { coin.coin }
        WalletManager.presentByName(fragment, "org.welnovel.ui.wallet.AssetDetailActivity", android.os.Bundle().apply {
            putString("coinType", type)
            putBoolean("focused", true)
        })
    }

    fun onEmptyViewClick() {
        WalletManager.presentByName(fragment, "org.welnovel.ui.wallet.AddFocusFragment", null)
    }
}
