package org.welnovel.ui.wallet.viewModel

import androidx.databinding.ObservableField
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.wallet.model.WalletAddressRes

/**
 * The choice of a wallet address (SelectAddressFragment). It holds the caller's own fields: [keyword]
 * is the address chosen so far (the row that matches it is checked), [currentAddress] the address
 * itself. A click on a row writes both and closes the screen.
 */
class AddressViewModel(
    val fragment: BaseFragment,
    val keyword: ObservableField<String>,
    val currentAddress: ObservableField<WalletAddressRes.WalletAddress>
) {

    fun onItemClick(address: WalletAddressRes.WalletAddress?) {
        if (address == null) {
            return
        }
        keyword.set(address.address)
        currentAddress.set(address)
        fragment.finishFragment()
    }
}
