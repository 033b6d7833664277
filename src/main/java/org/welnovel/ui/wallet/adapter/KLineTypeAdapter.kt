/*
 * Shows the K-line types held by WalletManager as a row of text items, with the selected one drawn
 * in a different theme colour. The list is read once when the adapter is built, and its first
 * entry starts out selected. A tap first reports the row to onItemClick, then moves the selection
 * and redraws every row so the old highlight goes away.
 */
package org.welnovel.ui.wallet.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import hppz.izmzo.tezssysh.R
import org.welnovel.ui.ActionBar.Theme2 as Theme
import org.welnovel.ui.wallet.model.WalletMainInfo
import org.welnovel.ui.wallet.model.WalletManager

class KLineTypeAdapter(val onItemClick: (position: Int, type: WalletMainInfo.KLineType) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val types = WalletManager.getInstance().kchart_type
    var selectedType: WalletMainInfo.KLineType? = null

    init {
        if (types.isNotEmpty()) selectedType = types[0]
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The item layout's root must be a TextView, because onCreateViewHolder wraps the inflated
        // view unchanged.
        val textView = holder.itemView as TextView
        val type = types[position]
        textView.text = type.text
        if (type == selectedType) {
            textView.setTextColor(Theme.getColor("key_walletKLineTypeSelectedColor"))
        } else {
            textView.setTextColor(Theme.getColor("key_walletKLineTypeUnSelectedColor"))
        }
        textView.setOnClickListener {
            // This runs before selectedType changes, so the callback still sees the previous
            // selection.
            onItemClick(position, type)
            selectedType = type
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.kline_type_item_layout, parent, false)
        return KLineTypeViewHolder(view)
    }

    override fun getItemCount() = types.size

    fun getItem(position: Int): WalletMainInfo.KLineType? {
        // With three types the range is 0..2. With none it is 0..-1, which is empty, so any
        // position gives null.
        return if (position in 0..(types.size - 1)) types[position] else null
    }

    private class KLineTypeViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
