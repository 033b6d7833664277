/*
 * Lists coin types as the rows of CoinTypeDialog. Each row's binding gets the dialog once, when
 * the row is created, and a fresh CoinTypeItemViewModel for its position at every bind, so the
 * name and check mark follow the CoinType objects in types. replaceTypes swaps in a whole new list
 * and redraws every row.
 */
package org.welnovel.ui.wallet.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.welnovel.messenger.databinding.ItemDialogPayTypeSelectBinding
import org.welnovel.ui.wallet.view.CoinTypeDialog

/** The rows of CoinTypeDialog, one per coin type. */
class CoinTypeListAdapter(var types: ArrayList<CoinType>, val dialog: CoinTypeDialog) :
    RecyclerView.Adapter<CoinTypeListAdapter.CoinTypeViewHolder>() {

    class CoinTypeViewHolder(val binding: ItemDialogPayTypeSelectBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CoinTypeViewHolder {
        val binding = ItemDialogPayTypeSelectBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding.setWalletView(dialog)
        return CoinTypeViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CoinTypeViewHolder, position: Int) {
        // A new view model on each bind makes a recycled row read the CoinType now at this
        // position.
        val vm = CoinTypeItemViewModel(types[position])
        // The row's binding shows the name and hands a tap on the row to the dialog.
        holder.binding.setAdapter(vm)
        holder.binding.executePendingBindings()
    }

    override fun getItemCount() = types.size

    /**
     * The list is kept by reference, so changes made to it later show only after another notify.
     */
    fun replaceTypes(list: ArrayList<CoinType>) {
        types = list
        notifyDataSetChanged()
    }
}
