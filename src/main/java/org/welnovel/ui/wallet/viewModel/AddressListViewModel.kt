/*
 * The addresses list is refilled in place and handed to the adapter, so the adapter and isEmpty
 * see the same rows.
 */
package org.welnovel.ui.wallet.viewModel

import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.wallet.adapter.SelectAddressAdapter
import org.welnovel.ui.wallet.model.WalletAddressRes

/**
 * The list of the address screen: the user's saved addresses in a [SelectAddressAdapter] whose rows
 * report clicks to [addressViewModel].
 */
class AddressListViewModel(val fragment: BaseFragment, val addressViewModel: AddressViewModel) {

    val addresses = ArrayList<WalletAddressRes.WalletAddress>()

    private var listAdapter: SelectAddressAdapter? = null

    fun setAddressList(list: List<WalletAddressRes.WalletAddress>) {
        addresses.clear()
        addresses.addAll(list)
        val current = listAdapter
        // The adapter is built on the first list and reused after that; getAdapter returns null
        // until setAddressList has run.
        if (current == null) {
            listAdapter = SelectAddressAdapter(fragment.parentActivity, addressViewModel, addresses)
        } else {
            current.data = addresses
            current.notifyDataSetChanged()
        }
    }

    fun getAdapter(): SelectAddressAdapter? = listAdapter

    fun isEmpty(): Boolean = addresses.isEmpty()
}
