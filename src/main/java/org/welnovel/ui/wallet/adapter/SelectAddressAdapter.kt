/*
 * Shows wallet addresses in a data-bound list, giving each row a new CurrencyItemViewModel2 along
 * with the shared AddressViewModel. A row is flagged when the keyword text equals its address
 * exactly, case included. That is decided at bind time, so a keyword change shows only after the
 * rows are rebound.
 */
package org.welnovel.ui.wallet.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.databinding.ItemSelectAddressBinding
import org.welnovel.ui.wallet.model.WalletAddressRes
import org.welnovel.ui.wallet.viewModel.AddressViewModel
import org.welnovel.ui.wallet.viewModel.CurrencyItemViewModel2
import java.util.ArrayList

class SelectAddressAdapter(val context: Context,val viewModel:AddressViewModel,var data:ArrayList<WalletAddressRes.WalletAddress>) : RecyclerView.Adapter<SelectAddressAdapter.AddressViewHolder>(){

    open class AddressViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {
        val binding = DataBindingUtil.getBinding<ItemSelectAddressBinding>(holder.itemView)
        if (binding != null) {
            binding.itemViewModel =
                CurrencyItemViewModel2(context,data[position],viewModel?.keyword?.let { it.get().equals(data[position].address, false) }?:false)
            binding.addressViewModel = viewModel
            // Applies the new bindings at once, so a recycled row does not show the previous
            // address for a frame.
            binding.executePendingBindings()
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
        val binding = DataBindingUtil.bind<ItemSelectAddressBinding>(LayoutInflater.from(context).inflate(
            R.layout.item_select_address, parent, false
        ))
        // The layout must be a data-binding layout; otherwise bind returns null and this line
        // throws.
        return AddressViewHolder(binding!!.root)
    }

    override fun getItemCount() = data.size

}
