package org.welnovel.ui.wallet.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.welnovel.messenger.databinding.ItemDialogPayTypeSelectBinding
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.wallet.view.CoinTypeDialog

/** The rows of CoinTypeDialog; a tap on a row hands its view model to the dialog. */
class CoinTypeListAdapter(var types: ArrayList<CoinType>, val dialog: CoinTypeDialog) :
    RecyclerView.Adapter<CoinTypeListAdapter.CoinTypeViewHolder>() {

    class CoinTypeViewHolder(val binding: ItemDialogPayTypeSelectBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CoinTypeViewHolder {
        val binding = ItemDialogPayTypeSelectBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding.setWalletView(dialog)
        return CoinTypeViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CoinTypeViewHolder, position: Int) {
        val vm = CoinTypeItemViewModel(types[position])
        holder.binding.setAdapter(vm)
        holder.binding.payTypeText.text = vm.name
        holder.binding.payTypeText.setTextColor(
            Theme2.getColor(if (vm.isSelected) Theme2.key_walletPrimary else "key_buy_coin_main_text")
        )
        holder.binding.root.setOnClickListener { dialog.onItemSelected(vm) }
        holder.binding.executePendingBindings()
    }

    override fun getItemCount() = types.size

    fun replaceTypes(list: ArrayList<CoinType>) {
        types = list
        notifyDataSetChanged()
    }
}
