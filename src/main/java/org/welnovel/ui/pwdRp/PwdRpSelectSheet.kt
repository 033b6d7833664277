/*
 * Shows a bottom-sheet list of items of type T, highlights the one matching the current selection,
 * and reports the tapped item to a listener before closing. The constructor inflates and styles
 * the layout and wires a ListAdapter. Callers then supply rows with setData and the current choice
 * with setSelectedItem, and must assign delegate before any row is tapped. The adapter creates a
 * NormalItemCell for each row and passes it the row's item plus the selected item. The cell fills
 * in content only for CoinInfo rows.
 */
package org.welnovel.ui.pwdRp

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.databinding.DialogCoinTypeSelectBinding
import org.welnovel.messenger.databinding.ItemTypeSelectBinding
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.common.RecyclerListView
import org.welnovel.ui.redpacket.jsondata.CoinInfo

class PwdRpSelectSheet<T : Any>(context: Context) : BottomSheetDialog(
    context,
    R.style.BottomDialogStyle,
) {
    /**
     * Must be assigned before a row is tapped, because handleItemClick reads it and an unassigned
     * lateinit throws on access.
     */
    lateinit var delegate: OnItemSelectListener<T>

    private var binding =
        DialogCoinTypeSelectBinding.inflate(LayoutInflater.from(context), null, false)
    private var adapter: ListAdapter<T>? = null

    init {
        setContentView(binding.root)
        binding.root.background = GradientDrawable().apply {
            setColor(Theme2.getColor("key_global_f7f7f7_1c1c1e"))
            // The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
            // bottom-left corners, so only the two top corners get the 14dp rounding.
            cornerRadii = floatArrayOf(
                AndroidUtilities.dpf(14f),
                AndroidUtilities.dpf(14f),
                AndroidUtilities.dpf(14f),
                AndroidUtilities.dpf(14f),
                0f,
                0f,
                0f,
                0f
            )
        }
        binding.titleView.setTextColor(Theme2.getColor("key_day323232_nightffffff"))
        binding.listView.background = GradientDrawable().apply {
            setColor(Theme2.getColor("key_dayffffff_night1C1C1E"))
            cornerRadius = AndroidUtilities.dpf(10f)
        }
        binding.listView.layoutManager = LinearLayoutManager(context)
        adapter = ListAdapter(context)
        binding.listView.adapter = adapter
        binding.listView.setOnItemClickListener { view, i -> handleItemClick(view, i) }
    }

    private fun handleItemClick(view: View?, i: Int) {
        // The listener receives the item at i, or null when i is past the end of the list; the
        // sheet closes in both cases.
        delegate.onItemSelected(adapter?.getItem(i))
        dismiss()
    }

    fun setData(data: ArrayList<T>) {
        adapter?.setItems(data)
    }

    fun setSelectedItem(item: T?) {
        adapter?.setSelected(item)
    }

    fun setTitle(title: String) {
        binding.titleView.text = title
    }

    data class ItemData(
        var icon: String,
        var name: String = "",
        var value: String = ""
    )

    private class ListAdapter<T>(
        val context: Context
    ) : RecyclerListView.SelectionAdapter() {
        private var items: ArrayList<T> = arrayListOf()
        private var selectedItem: T? = null
        fun getItem(position: Int): T? {
            // For a list of 3 items, position 3 gives 2 < 3 and returns null, while positions 0 to
            // 2 return their item.
            if (items.size - 1 < position) return null
            return items[position]
        }

        fun setItems(data: ArrayList<T>) {
            // Keeps the caller's list itself rather than a copy, so later changes the caller makes
            // to it appear when rows are next bound.
            items = data
        }

        fun setSelected(item: T?) {
            selectedItem = item
        }

        override fun isEnabled(holder: RecyclerView.ViewHolder?): Boolean = true

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            // The cast holds because onCreateViewHolder wraps every row in a NormalItemCell.
            val item = holder.itemView as NormalItemCell<T>
            item.bind(items[i], selectedItem)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val item = NormalItemCell<T>(context).apply {
                // Every row fills the list's width at a fixed height of 50.
                layoutParams = LayoutHelper.createFrame(
                    LayoutHelper.MATCH_PARENT,
                    50
                )
            }
            return RecyclerListView.Holder(
                item
            )
        }

    }

    private class NormalItemCell<T>(
        context: Context
    ) : FrameLayout(context) {
        private var binding =
            ItemTypeSelectBinding.inflate(LayoutInflater.from(context), null, false)

        init {
            addView(binding.root)
        }

        var data: T? = null

        fun bind(data: T, selectData: T?) {
            this.data = data

            val data1 = data
            val selectData1 = selectData
            binding.run {
                // Content is written only when the row item is CoinInfo.
                // Any other T leaves the recycled cell showing whatever it
                // held before.
                if (data1 is CoinInfo
                ) {
                    iconView.setImage(data1.iconurl, "", Theme2.PLACEHOLDER_ICON)
                    nameView.text = data1.name
                    valueView.text = data1.balance
                    // Rows are matched by symbol, not by object identity, so a separate CoinInfo
                    // with the same symbol still highlights. A null or non-CoinInfo selection
                    // leaves every row in the normal color.
                    updateTextColor(selectData1 is CoinInfo && data1.symbol == selectData1.symbol)

                }
            }
        }

        /**
         * Name and balance always take the same color, so the whole row reads as selected or not.
         */
        fun updateTextColor(isSelected: Boolean) {
            binding.run {
                if (isSelected) {
                    nameView.setTextColor(Theme2.getColor(Theme2.COLOR_TEXT_SELECTED))
                    valueView.setTextColor(Theme2.getColor(Theme2.COLOR_TEXT_SELECTED))
                } else {
                    nameView.setTextColor(Theme2.getColor(Theme2.COLOR_TEXT_NORMAL))
                    valueView.setTextColor(Theme2.getColor(Theme2.COLOR_TEXT_NORMAL))
                }
            }

        }
    }

    /**
     * Called once per tapped row, with null when the tapped position holds no item.
     */
    interface OnItemSelectListener<T> {
        fun onItemSelected(item: T?)
    }

}
