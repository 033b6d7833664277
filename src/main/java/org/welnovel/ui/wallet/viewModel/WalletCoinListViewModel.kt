package org.welnovel.ui.wallet.viewModel

import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.wallet.adapter.BuyCoinAssetAdapter
import org.welnovel.ui.wallet.model.WalletMainInfo

/** The row of coins that may be bought on the wallet page, shown by [adapter]. */
class WalletCoinListViewModel(val fragment: BaseFragment, val adapter: BuyCoinAssetAdapter) {

    private var coins = ArrayList<WalletMainInfo.BuyCoinAssetItem>()

    fun setData(list: ArrayList<WalletMainInfo.BuyCoinAssetItem>) {
        coins = ArrayList(list)
        adapter.setDataAndWidth(coins, adapter.itemWidth)
    }

    fun getCoinType(position: Int): String? = coins.getOrNull(position)?.coinType
}
