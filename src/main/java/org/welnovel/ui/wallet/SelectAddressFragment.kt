/*
 * Shows wallet addresses for the user to pick one. Arguments may carry the address list plus two
 * ObservableField holders for the current address text and object. The holders read from the
 * arguments go into AddressViewModel, and that model is handed to AddressListViewModel, so both
 * models work on the same selection holders. The list itself reaches the list model through
 * setAddressList, and the binding gets both models once they are set up.
 */
package org.welnovel.ui.wallet

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableField
import androidx.recyclerview.widget.LinearLayoutManager
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.databinding.WalletAddressBinding
import org.welnovel.ui.ActionBar.ActionBar.ActionBarMenuListener
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.main.DigitalWalletView
import org.welnovel.ui.wallet.model.WalletAddressRes
import org.welnovel.ui.wallet.viewModel.AddressListViewModel
import org.welnovel.ui.wallet.viewModel.AddressViewModel

class SelectAddressFragment: PaymentPasswordFragment() {

	/**
	 * Stays null when the arguments carry no list, and then setAddressList is never called.
	 */
	var addressList:ArrayList<WalletAddressRes.WalletAddress>? = null
	/**
	 * These empty defaults are used only when the arguments lack the list key.
	 */
	var currentAddressString: ObservableField<String> = ObservableField("")
	var currentAddress: ObservableField<WalletAddressRes.WalletAddress> = ObservableField()
	private lateinit var theme: DigitalWalletView.WalletViewResources
	private lateinit var selectAddressViewModel: AddressViewModel
	private lateinit var addressListViewModel: AddressListViewModel
	private lateinit var binding: WalletAddressBinding

	override fun onCreateView(context: Context?): View {
		actionBar.setTitle(LocaleController.getString("wallet_choose_address_2", R.string.wallet_choose_address_2))
		actionBar.setBackButtonImage(R.drawable.ic_ab_back)
		actionBar.setActionBarMenuOnItemClick(object: ActionBarMenuListener(){
			override fun onItemClick(id: Int) {
				if(id == -1){
					finishFragment()
				}
			}
		})

		arguments?.let {
			// The list key alone gates all three reads; when it is present, the two holder keys
			// must also be present, since a missing one fails the cast to a non-null type.
			if (it.getSerializable("walletAddressList") != null) {
				addressList = it.getSerializable("walletAddressList") as ArrayList<WalletAddressRes.WalletAddress>
				currentAddressString = it.getSerializable("currentWalletAddressString") as ObservableField<String>
				currentAddress = it.getSerializable("currentWalletAddress") as ObservableField<WalletAddressRes.WalletAddress>
			}
		}
		// Built from the parent activity before the action bar color is read from it.
		theme = DigitalWalletView.WalletViewResources(parentActivity)
		actionBar.setBackgroundColor(theme.getWalletBgColor())

		val inflater = LayoutInflater.from(context)
		fragmentView = inflater.inflate(R.layout.activity_wallet_address, null)
		fragmentView.setBackgroundColor(Theme2.getColor("key_walletBg"))
		binding = DataBindingUtil.bind(fragmentView)!!
		// Must exist before the list model below, which takes it as a constructor argument.
		selectAddressViewModel = AddressViewModel(this,currentAddressString,currentAddress)

		addressListViewModel = AddressListViewModel(this, selectAddressViewModel)

		addressList?.let { addressListViewModel.setAddressList(it) }

		binding.addressList.layoutManager = LinearLayoutManager(context)


		binding.addressViewModel = selectAddressViewModel
		binding.walletViewModel = addressListViewModel

		return fragmentView
	}

}
