/*
 * Lists the followed coins' CoinDetail entries as stacked rows that share the profile's drawables
 * and the FocusViewModel. Each row gets one item view model when it is created, and binding just
 * hands that view model the data for its position. The data list is held by reference and changed
 * in place, either all at once by replaceData or one coin at a time by replaceItemByCoin.
 */
package org.welnovel.ui.wallet.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.databinding.ItemWalletFocusMainBinding
import org.welnovel.ui.main.DigitalWalletView
import org.welnovel.ui.wallet.model.WalletMainInfo
import org.welnovel.ui.wallet.viewModel.FocusViewModel
import org.welnovel.ui.wallet.viewModel.QuoteItemViewModel
import java.util.ArrayList

class WalletFocusListAdapter(val context: Context, val profile: DigitalWalletView.WalletViewResources, var data:ArrayList<WalletMainInfo.CoinDetail>, val viewModel: FocusViewModel):RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    open class WalletFocusViewHolder(val binding: ItemWalletFocusMainBinding):RecyclerView.ViewHolder(binding.root)

    /**
     * Clears before copying, so passing this adapter's own list leaves it empty. The whole list
     * is announced as changed, so rows added or removed are shown too.
     */
    fun replaceData(list: ArrayList<WalletMainInfo.CoinDetail>){
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    fun replaceItemByCoin(coinType:String,detail:WalletMainInfo.CoinDetail){
        // Matches coin names case-insensitively and replaces only the first match; an unknown coin
        // changes nothing.
        val index = data.indexOfFirst { value -> value.coin.uppercase() == coinType.uppercase() }
        if (index>=0){
            data[index] = detail
            // Only this row redraws. The size is unchanged, so no other row's corner background
            // needs to change.
            notifyItemChanged(index)
        }
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is WalletFocusViewHolder){
            val binding = holder.binding
            // The background depends on position. After the list grows or shrinks, the old last
            // row must be rebound, and replaceData's full refresh does that.
            if (position == itemCount-1){
                // Compares drawable references and assigns only when they differ, which avoids
                // resetting the same background on every bind.
                if (binding.root.background!=profile.bottomCornerBg) binding.root.background = profile.bottomCornerBg
            }else{
                if (binding.root.background!=profile.cornerBackground) binding.root.background = profile.cornerBackground
            }
            binding.walletAccountViewModel!!.bind(data[position])
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = DataBindingUtil.bind<ItemWalletFocusMainBinding>(
            LayoutInflater.from(context).inflate(R.layout.item_wallet_focus_main, parent, false)
        )
        binding?.mainViewModel = profile
        binding?.walletViewModel = this.viewModel
        // Each row keeps this view model for its whole life, so onBindViewHolder only feeds it new
        // data.
        binding?.walletAccountViewModel = QuoteItemViewModel()
        return WalletFocusViewHolder(binding!!)

    }
}
