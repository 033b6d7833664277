/*
 * Shows the fast buy-coin page's pay methods as a horizontal row of icons, one per CoinType given
 * to setTypes. Each cell is a PayTypeIcon layout with a rounded 32dp image view added in code. Its
 * binding holds this adapter and the view model, so a tap comes back through onItemClick, which
 * turns the cell view into its position and passes that CoinType to the view model. The selected
 * look comes from the CoinType's own selected flag at each bind, so a choice shows only once that
 * flag is set and the cell is bound again.
 */
package org.welnovel.ui.wallet.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.databinding.PayTypeIconBinding
import org.welnovel.ui.components.BackupImageView
import org.welnovel.ui.wallet.viewModel.FastBuyCoinViewModel

/**
 * The row of pay-method icons of the fast buy-coin page; a tap chooses the method in the view
 * model, the chosen icon shows selected.
 */
class PayTypeAdapter(val context: Context, val viewModel: FastBuyCoinViewModel) :
    RecyclerView.Adapter<PayTypeAdapter.IconViewHolder>() {

    private val types = ArrayList<CoinType>()
    /**
     * Set only while attached, for onItemClick's position lookup.
     */
    private var recyclerView: RecyclerView? = null

    fun setTypes(data: List<CoinType>) {
        types.clear()
        types.addAll(data)
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    /** A tap on the icon cell [view]: its pay method becomes the chosen one. */
    fun onItemClick(view: View) {
        val position = recyclerView?.getChildAdapterPosition(view) ?: RecyclerView.NO_POSITION
        // The size check keeps a stale position from reading past the list, for example position 3
        // after setTypes has left two entries.
        if (position != RecyclerView.NO_POSITION && position < types.size) {
            viewModel.onPayTypeSelected(types[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconViewHolder {
        val binding = PayTypeIconBinding.inflate(LayoutInflater.from(context), parent, false)
        val icon = BackupImageView(context)
        icon.setRoundRadius(AndroidUtilities.dp(4f))
        val size = AndroidUtilities.dp(32f)
        val params = LinearLayout.LayoutParams(size, size)
        // 6dp on each side of the 32dp icon makes each cell 44dp square.
        params.setMargins(AndroidUtilities.dp(6f), AndroidUtilities.dp(6f), AndroidUtilities.dp(6f), AndroidUtilities.dp(6f))
        (binding.root as ViewGroup).addView(icon, params)
        // One icon beside the other in the horizontal list.
        binding.root.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        binding.setAdapter(this)
        binding.setViewModel(viewModel)
        return IconViewHolder(binding, icon)
    }

    override fun onBindViewHolder(holder: IconViewHolder, position: Int) {
        val type = types[position]
        holder.icon.setImage(type.icon, null, null)
        holder.binding.root.isSelected = type.isSelected
        // With no text in the cell, the name as its content description is what accessibility
        // services read out.
        holder.binding.root.contentDescription = type.name
        holder.binding.executePendingBindings()
    }

    override fun getItemCount() = types.size

    class IconViewHolder(val binding: PayTypeIconBinding, val icon: BackupImageView) : RecyclerView.ViewHolder(binding.root)
}
