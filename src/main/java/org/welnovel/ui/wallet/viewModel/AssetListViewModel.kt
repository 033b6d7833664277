package org.welnovel.ui.wallet.viewModel

import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.wallet.adapter.AssetAdapter
import org.welnovel.ui.wallet.model.WalletMainInfo

/** The coin rows of My Assets, each with the balance card's [balance] for hiding amounts. */
class AssetListViewModel(val fragment: BaseFragment, val balance: WalletViewModel) {

    val adapter = AssetAdapter(fragment.parentActivity, balance, ArrayList())

    fun setBalance(list: ArrayList<WalletMainInfo.Assets.AssetBalance>) {
        adapter.data = ArrayList(list)
        adapter.notifyDataSetChanged()
    }
}
