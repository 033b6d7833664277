/*
 * Shows currency choices as one grouped card: each row gets rounded top, bottom or all-round
 * corners by its position, with dividers between rows. Each row is bound to a
 * CurrencyItemViewModel, flagged as current when its coin_name equals defaultName, and to the
 * CurrencyPickerViewModel shared by every row. Backgrounds and dividers are worked out from
 * itemCount at bind time, so when the list size changes, neighbouring rows must be rebound to get
 * their edges right.
 */
package org.welnovel.ui.wallet.adapter

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.databinding.ItemCurrencyPickerBinding
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.wallet.model.CurrencyItem2
import org.welnovel.ui.wallet.viewModel.CurrencyItemViewModel
import org.welnovel.ui.wallet.viewModel.CurrencyPickerViewModel

class CurrencyPickerAdapter(val context: Context, val defaultName: String, var data: ArrayList<CurrencyItem2>, val viewModel: CurrencyPickerViewModel) :
    RecyclerView.Adapter<CurrencyPickerAdapter.CurrencyPickerViewHolder>() {

    /**
     * The square-cornered and single-row backgrounds are built once and reused on every bind.
     */
    private val middleBackground = Theme2.createRoundRectDrawable(0, Theme2.getColor(Theme2.backgroundKey))
    private val singleBackground = Theme2.createRoundRectDrawable(AndroidUtilities.dp(10f), Theme2.getColor(Theme2.backgroundKey))

    /**
     * Because this is a getter, each access loads a fresh drawable. mutate keeps the colour filter
     * from reaching other users of the same resource.
     */
    private val topBackground
        get() =
            context.resources.getDrawable(R.drawable.corner_top_left_right_10).mutate().apply {
                setColorFilter(PorterDuffColorFilter(Theme2.getColor(Theme2.backgroundKey), PorterDuff.Mode.SRC_IN))
            }

    private val bottomBackground
        get() =
            context.resources.getDrawable(R.drawable.corner_bottom_left_right_10).mutate().apply {
                setColorFilter(PorterDuffColorFilter(Theme2.getColor(Theme2.backgroundKey), PorterDuff.Mode.SRC_IN))
            }

    /**
     * When this is false, no row shows a divider.
     */
    var dividerVisible = true

    override fun onBindViewHolder(holder: CurrencyPickerViewHolder, i1: Int) {
        // The divider shows under every row but the last. With itemCount 3, rows 0 and 1 get one
        // and row 2 does not. With one item the range 0..-1 is empty, so no divider appears.
        DataBindingUtil.getBinding<ItemCurrencyPickerBinding>(holder.itemView)?.run {
            //设置item背景
            if (itemCount == 1) {
                // A lone row is rounded on all sides. Otherwise row 0 gets the top corners, the
                // last row the bottom corners, and rows between stay square, so four items give
                // top, middle, middle, bottom.
                root.background = singleBackground
            } else if (i1 == 0) {
                root.background = topBackground
            } else if (i1 == itemCount - 1) {
                root.background = bottomBackground
            } else {
                root.background = middleBackground
            }

            //设置分割线
            divider.visibility = if (dividerVisible && i1 in 0..(itemCount - 2)) View.VISIBLE else View.GONE

            // The comparison is exact and case-sensitive, so if names repeat, more than one row
            // can be marked current.
            val isCurrent = data[i1].coin_name.equals(defaultName)
            currencyModel = CurrencyItemViewModel(context, isCurrent, data[i1])
            accountModel = viewModel
            // The values are pushed at once, so a recycled row never briefly shows the previous
            // currency.
            executePendingBindings()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CurrencyPickerViewHolder {
        val binding =
            DataBindingUtil.bind<ItemCurrencyPickerBinding>(
                LayoutInflater.from(context).inflate(R.layout.item_currency_picker, parent, false)
            )!!
        return CurrencyPickerViewHolder(binding.root)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    class CurrencyPickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
