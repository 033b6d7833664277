package org.welnovel.ui.wallet.viewModel

import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.wallet.model.WalletMainInfo
import org.welnovel.ui.wallet.model.WalletManager

/**
 * The wallet page as a whole: reads the wallet and hands each part its share, the balance card,
 * the followed coins and the coins to buy. The ad banner ([ad]) and the functions ([info]) get
 * theirs elsewhere.
 */
class WalletViewModel2(
    val fragment: BaseFragment,
    val balance: WalletViewModel,
    val focus: FocusViewModel,
    val coinList: WalletCoinListViewModel,
    val ad: AdViewModel,
    val info: WalletInfoViewModel
) {

    fun refresh() {
        WalletManager.requestWalletMainInfo(fragment.currentAccount, { result -> updateWalletInfo(result) }, {}, {}, {})
    }

    fun updateWalletInfo(result: WalletMainInfo) {
        balance.updateAssets(result.assets, null)
        focus.setData(result.coin_detail)
        coinList.setData(result.buycoin_asset)
    }
}
