/*
 * Shows coin focus items in a RecyclerView, one data-bound row per item. onCreateViewHolder
 * inflates and binds the row layout, and the holder keeps only the root view. onBindViewHolder
 * gets that binding back from the view and fills in three things: an AddFocusViewModel for the
 * row, the handler held in AddFocusFragment.theme, and the CoinFocusViewModel shared by every row.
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
import org.welnovel.messenger.databinding.ItemAddFocusBinding
import org.welnovel.ui.wallet.AddFocusFragment
import org.welnovel.ui.wallet.model.CoinFocusResponse
import org.welnovel.ui.wallet.viewModel.AddFocusViewModel
import org.welnovel.ui.wallet.viewModel.CoinFocusViewModel

class AddFocusAdapter(val context: Context, var data: ArrayList<CoinFocusResponse.CoinFocusItem>, val viewModel: CoinFocusViewModel) :
        RecyclerView.Adapter<AddFocusAdapter.AddFocusViewHolder>() {

    override fun onBindViewHolder(holder: AddFocusViewHolder, i: Int) {
        // If the view has no binding attached, the run block is skipped and the row keeps whatever
        // it showed before.
        DataBindingUtil.getBinding<ItemAddFocusBinding>(holder.itemView)?.run {
            val item = data[i]
            addFocusViewModel = AddFocusViewModel(item)
            addFocusHandler = AddFocusFragment.theme
            addFocusDataModel = viewModel
            // The new variables are applied at once rather than on the next frame, so a recycled
            // row never shows the previous item.
            executePendingBindings()
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddFocusViewHolder {
        val binding = DataBindingUtil.bind<ItemAddFocusBinding>(LayoutInflater.from(context).inflate(R.layout.item_add_focus, parent, false))!!
        return AddFocusViewHolder(binding.root)
    }

    override fun getItemCount(): Int {
        // data is a public var, and nothing here calls notify, so whoever replaces or edits the
        // list must tell the adapter.
        return data.size
    }

    class AddFocusViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
