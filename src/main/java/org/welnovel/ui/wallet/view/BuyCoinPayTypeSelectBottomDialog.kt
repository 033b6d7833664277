/*
 * Shows a bottom sheet that lists coin types and lets the user choose pay types, either from the
 * top-level list or from one coin type's own pay types. The constructor reads one coin type from
 * each map entry and shows them through the adapter, and the layout binding calls back into this
 * dialog. Tapping an entry that is not enabled replaces the list with the pay types stored under
 * that coin's key. resetSelection brings back the top-level list. Tapping an enabled entry marks
 * it, passes the adapter's whole current list to the listener and closes the sheet.
 */
package org.welnovel.ui.wallet.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.databinding.BottomSheetListSelectBinding
import org.welnovel.ui.ActionBar.Theme2 as Theme
import org.welnovel.ui.wallet.adapter.CoinType
import org.welnovel.ui.wallet.adapter.PayTypeInfo
import org.welnovel.ui.wallet.adapter.PayTypeItemViewModel
import org.welnovel.ui.wallet.adapter.PayTypeSelectListAdapter

class BuyCoinPayTypeSelectBottomDialog(
    context: Context,
    theme: Int,
    map: Map<String, PayTypeInfo>,
) : BottomSheetDialog(context, theme) {

    /**
     * Maps each coin type's key to its info; selectPayType looks entries up here by key.
     */
    var payTypes: Map<String, PayTypeInfo> = map
    private val binding: BottomSheetListSelectBinding
    var confirmEnabled = ObservableBoolean(true)
    /**
     * Property initializers run in declaration order, so this is built before the init block hands
     * it to the binding as selectListener.
     */
    var styles = DialogStyle()
    /**
     * Holds the top-level coin types, one per map entry in the map's iteration order;
     * resetSelection restores this list into the adapter.
     */
    private val items: List<CoinType>
    var pendingSelection = false
    var listener: PayTypeSelectListener? = null
    var multiSelect = false

    var adapter: PayTypeSelectListAdapter

    init {
        binding = BottomSheetListSelectBinding.inflate(
            LayoutInflater.from(context),
            null,
            false
        )
        binding.selectListener = styles
        binding.viewModel = this
        // An empty map gives an empty list and an empty sheet.
        items = payTypes.map {
            it.value.coinType
        } as MutableList<CoinType>
        adapter = PayTypeSelectListAdapter(items, this)

        with(binding.selectListView) {
            layoutManager = LinearLayoutManager(context)
            adapter = this@BuyCoinPayTypeSelectBottomDialog.adapter
        }

        with(binding) {
            backView.setColorFilter(Theme.getColor(Theme.key_iconsGreyColor2))
            close.setColorFilter(Theme.getColor(Theme.key_iconsGreyColor2))
        }
        setContentView(binding.root)
    }


    private fun selectPayType(payType: PayTypeItemViewModel) {
        // A key that has no map entry leaves the list, the flags and the back button as they are.
        payTypes[payType.coinType.key]?.let {
            pendingSelection = true
            adapter.selectable = true
            adapter.replaceTypes(it.types)
            binding.backView.visibility = View.VISIBLE
        }
    }

    fun updateConfirmButton() {
        // The count runs over the adapter's current list, so after drilling down it checks the pay
        // types, not the top-level coins; an empty list disables the button.
        if (adapter.typeList.count { it.selected } == 0) {
            confirmEnabled.set(false)
        } else {
            confirmEnabled.set(true)
        }
    }

    /**
     * Changes the given items in place and returns the same list, not a copy.
     */
    fun selectAllItems(data: List<CoinType>): List<CoinType> {
        data.forEach {
            if (!it.selected) {
                it.selected = true
            }
        }
        return data
    }

    fun closeDialog() {
        dismiss()
    }

    fun confirmSelection() {
        // The listener gets the adapter's list as it is at this moment, not only the tapped item.
        listener?.onSelected(adapter.typeList)
        dismiss()
    }

    fun onItemClick(itemVm: PayTypeItemViewModel) {
        if (itemVm.isEnabled) {
            itemVm.markSelected()
            itemVm.coinType.selected = true
            // When multiSelect is set, every other entry is cleared and redrawn, so only the
            // tapped one stays selected.
            if (multiSelect) {
                adapter.typeList.forEachIndexed { index, coinType ->
                    if (coinType != itemVm.coinType) {
                        coinType.selected = false
                        adapter.notifyItemChanged(index)
                    }
                }
            }
            confirmSelection()
        } else {
            // A disabled entry does not confirm; it opens that coin's pay types instead.
            selectPayType(itemVm)
        }
    }

    fun setTypeList(typeList: ArrayList<CoinType>) {
        adapter.typeList = typeList
    }

    fun setTitle(title: String) {
        binding.title.text = title
    }

    fun resetSelection() {
        binding.backView.visibility = View.GONE
        pendingSelection = false
        adapter.selectable = false
        // Flags go back before the list is swapped, so the adapter redraws the top level as not
        // selectable.
        adapter.replaceTypes(items)
    }

    /**
     * Inner class whose colors and icon are read once, when the dialog builds its styles field, so
     * a later theme change does not update an open dialog.
     */
    inner class DialogStyle {
        val titleColor: Int = Theme.getColor("key_buy_coin_main_text")
        val containerBackground: GradientDrawable =
            createRoundRectDrawable(Theme.getColor("key_buy_coin_container_bg"))
        /**
         * The eight radius values are 14dp for the first four and zero for the last four.
         */
        val bottomBackground: GradientDrawable =
            createCornerRadiiDrawable(
                floatArrayOf(
                    AndroidUtilities.dp(14f).toFloat(),
                    AndroidUtilities.dp(14f).toFloat(),
                    AndroidUtilities.dp(14f).toFloat(),
                    AndroidUtilities.dp(14f).toFloat(),
                    0f, 0f, 0f, 0f
                ),
                Theme.getColor("key_bottom_dialog_bg")
            )
        val listContainerColor: Int = Theme.getColor("key_pay_select_list_container_bg")
        /**
         * Gives the done text one color while enabled and another while disabled, following
         * confirmEnabled through the binding.
         */
        val doneTextColors = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_enabled)
            ),
            intArrayOf(
                (Theme.getColor("key_pay_select_done_text_enable")),
                (Theme.getColor("key_pay_select_done_text_disable"))
            )
        )

        /**
         * The icon is chosen by whether the current theme is dark.
         */
        val closeIcon: Drawable? = ApplicationLoader.applicationContext
            .getDrawable(
                if (Theme.isCurrentThemeDark()) R.drawable.icon_buycoins_close_white
                else R.drawable.icon_buycoins_close
            )
        val dividerColor: Int = Theme.getColor("key_buy_coin_pay_type_divider")
    }

    interface PayTypeSelectListener {
        fun onSelected(types: List<CoinType>)
    }
}
