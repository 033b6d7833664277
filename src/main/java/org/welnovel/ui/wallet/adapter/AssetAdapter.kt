/*
 * Lists the wallet's asset balances as data-bound rows. Each row gets three things: its own
 * AssetItemViewModel wrapping the balance, a WalletViewResources built from the context, and the
 * WalletViewModel shared by every row. The binding is created when the row is inflated and looked
 * up again from the item view when the row is bound.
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
import org.welnovel.messenger.databinding.AssetItemBinding
import org.welnovel.ui.main.DigitalWalletView
import org.welnovel.ui.wallet.model.WalletMainInfo
import org.welnovel.ui.wallet.viewModel.AssetItemViewModel
import org.welnovel.ui.wallet.viewModel.WalletViewModel

class AssetAdapter(val context: Context, val viewModel: WalletViewModel, var data: ArrayList<WalletMainInfo.Assets.AssetBalance>) :
    RecyclerView.Adapter<AssetAdapter.AssetViewHolder>() {
    override fun onBindViewHolder(holder: AssetViewHolder, i: Int) {
        DataBindingUtil.getBinding<AssetItemBinding>(holder.itemView)?.run {
            val item = data[i]
            assetModel = AssetItemViewModel(item)
            // A new resources object is built on every bind, so each rebind of a recycled row
            // allocates one.
            itemModel=DigitalWalletView.WalletViewResources(context)
            balanceModel = viewModel
            // The bound values are pushed at once, so a recycled row shows the new balance before
            // it is drawn.
            executePendingBindings()
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssetViewHolder {
        val binding =
            DataBindingUtil.bind<AssetItemBinding>(
                LayoutInflater.from(context).inflate(R.layout.item_asset, parent, false)
            )!!
        // Only the root view is kept, and onBindViewHolder recovers the binding from it with
        // DataBindingUtil.getBinding.
        return AssetViewHolder(binding.root)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class AssetViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
