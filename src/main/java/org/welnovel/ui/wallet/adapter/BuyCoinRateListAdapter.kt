/*
 * Lists exchange-rate lines for a coin, one text row per visible CoinType. setTypes rebuilds the
 * item list from scratch, drops hidden types and redraws everything. Each RateItem formats its
 * line once, when it is created, and the holder just hands that item to the row binding.
 */
package org.welnovel.ui.wallet.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.ObservableField
import androidx.recyclerview.widget.RecyclerView
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.databinding.BuyCoinRateTextBinding
import org.welnovel.ui.ActionBar.Theme2

class BuyCoinRateListAdapter(val coinType: String) : RecyclerView.Adapter<BuyCoinRateListAdapter.RateViewHolder>() {

    private var items: ArrayList<RateItem> = ArrayList()

    override fun onBindViewHolder(holder: RateViewHolder, i: Int) {
        holder.bind(items[i])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RateViewHolder {
        val binding = BuyCoinRateTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return RateViewHolder(binding)
    }

    /**
     * Input order is kept: for example, types A (visible), B (hidden) and C (visible) give two
     * rows, A then C.
     */
    fun setTypes(types: List<CoinType>) {
        items.clear()
        types.forEach {
            if (it.isVisible)
                items.add(RateItem(it))
        }
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * The class is inner so the format can use the adapter's coinType as its last argument.
     */
    inner class RateItem(val type: CoinType) {
        var text: ObservableField<String>

        val color = Theme2.getColor("key_buy_coin_main_text")

        init {
            val string = LocaleController.getString("buyCoinRateText", R.string.buyCoinRateText)
            // The arguments fill the localized template in order: type name, rate, base, then this
            // adapter's coin type. The text is fixed at creation, so a later change to the
            // CoinType shows only after setTypes runs again.
            text = ObservableField(String.format(string, type.name, type.rate, type.base, coinType))
        }
    }

    class RateViewHolder(val binding: BuyCoinRateTextBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(vm: BuyCoinRateListAdapter.RateItem) {
            binding.item = vm
        }
    }
}
