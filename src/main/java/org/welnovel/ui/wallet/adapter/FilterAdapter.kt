package org.welnovel.ui.wallet.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.welnovel.messenger.databinding.QuoteItemBinding
import org.welnovel.ui.wallet.QuoteFragment
import org.welnovel.ui.wallet.model.CurrencyItem
import org.welnovel.ui.wallet.viewModel.QuoteViewModel

/**
 * The rows of the quotes screen, in the order [QuoteViewModel] sorts them: pair, volume, price,
 * its worth in the user's currency and the change over the day on a rise or fall background.
 */
class FilterAdapter(val arrows: QuoteFragment.ArrowDrawables, val viewModel: QuoteViewModel) :
    RecyclerView.Adapter<FilterAdapter.QuoteViewHolder>() {

    private val items = ArrayList<QuoteItemViewModel>()

    class QuoteViewHolder(val binding: QuoteItemBinding) : RecyclerView.ViewHolder(binding.root)

    fun setItems(list: List<CurrencyItem>) {
        items.clear()
        list.forEach { items.add(QuoteItemViewModel(it).apply { refresh() }) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuoteViewHolder {
        val binding = QuoteItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding.setModel(arrows)
        binding.setViewModel(viewModel)
        return QuoteViewHolder(binding)
    }

    override fun onBindViewHolder(holder: QuoteViewHolder, position: Int) {
        val vm = items[position]
        holder.binding.setAdapter(vm)
        holder.binding.executePendingBindings()
    }

    override fun getItemCount() = items.size
}
