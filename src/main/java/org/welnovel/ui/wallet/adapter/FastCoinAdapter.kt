/*
 * Shows the buy amounts of the fast buy-coin page as a grid, one cell per BigDecimal given to
 * setAmounts. Each cell's binding holds this adapter, the styles and the view model. A tap comes
 * back through onItemClick, which turns the cell view into its position and hands that index to
 * the view model. Whether a cell looks selected is asked of the view model at each bind, so a new
 * choice shows only once the cells are bound again.
 */
package org.welnovel.ui.wallet.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.math.BigDecimal
import org.welnovel.messenger.databinding.ItemFastCoinSelectBinding
import org.welnovel.ui.wallet.view.BuyCoinView
import org.welnovel.ui.wallet.viewModel.FastBuyCoinViewModel

/**
 * The grid of buy amounts of the fast buy-coin page; a tap chooses the amount in the view model,
 * the chosen cell shows selected.
 */
class FastCoinAdapter(val styles: BuyCoinView.BuyCoinStyles, val viewModel: FastBuyCoinViewModel) :
    RecyclerView.Adapter<FastCoinAdapter.AmountViewHolder>() {

    private val amounts = ArrayList<BigDecimal>()
    /**
     * Set only while attached, so onItemClick can turn a cell view into its position.
     */
    private var recyclerView: RecyclerView? = null

    fun setAmounts(data: List<BigDecimal>) {
        amounts.clear()
        amounts.addAll(data)
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    /** A tap on the cell [view]: its amount becomes the chosen one. */
    fun onItemClick(view: View) {
        // With no attached list, or a cell whose position is not known (one being removed), this
        // gives NO_POSITION and the tap is ignored.
        val position = recyclerView?.getChildAdapterPosition(view) ?: RecyclerView.NO_POSITION
        if (position != RecyclerView.NO_POSITION) {
            viewModel.onAmountSelected(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AmountViewHolder {
        val binding = ItemFastCoinSelectBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding.setFastCoinAdapter(this)
        binding.setCoinSelectView(styles)
        binding.setFastCoinViewModel(viewModel)
        return AmountViewHolder(binding)
    }

    override fun onBindViewHolder(holder: AmountViewHolder, position: Int) {
        // toPlainString writes a value such as 1E+2 as 100, with no exponent.
        holder.binding.amountText.text = amounts[position].toPlainString()
        holder.binding.root.isSelected = viewModel.isAmountSelected(position)
        holder.binding.amountText.isSelected = holder.binding.root.isSelected
        holder.binding.executePendingBindings()
    }

    override fun getItemCount() = amounts.size

    class AmountViewHolder(val binding: ItemFastCoinSelectBinding) : RecyclerView.ViewHolder(binding.root)
}
