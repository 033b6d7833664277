/*
 * Keeps the currency list behind a picker and records the user's choice in two ObservableFields
 * that the caller passes in. updateList must run first, to fill coinList and build the adapter,
 * which is handed this view model. selectCurrency then maps a chosen item back to its index.
 */
package org.welnovel.ui.wallet.viewModel

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.databinding.ObservableField
import app.potato.messenger.R
import org.welnovel.messenger.LocaleController
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.wallet.adapter.CurrencyPickerAdapter
import org.welnovel.ui.wallet.model.CurrencyItem2

class CurrencyPickerViewModel(
    val context: Context,
    selectedPosition: ObservableField<Int>, selectedData: ObservableField<CurrencyItem2>
    ) {
    val tag = "CurrencyPickerViewModel"
    val adapter = ObservableField<CurrencyPickerAdapter>()
    private var coinList = ArrayList<CurrencyItem2>()
    var selectedPosition = selectedPosition
    var selectedData = selectedData
    var searchText: String = ""
    var title:String = LocaleController.getString("wallet_choose_currency", R.string.wallet_choose_currency)
    /**
     * These three colors are read once, at construction. The getters below check the theme on
     * every call.
     */
    val backgroundColor = Theme2.getColor("key_global_f7f7f7_1c1c1e")
    val titleColor = Theme2.getColor(Theme2.key_title_text)
    val textColor = Theme2.getColor("key_global_general_text_color")
    fun selectCurrency(data: CurrencyItem2){
        var index: Int = 0
        // Matching is by coin_name. With duplicate names the last match wins. With no match,
        // selectedPosition keeps its old value while selectedData is still set. For a list of BTC
        // then ETH, choosing ETH sets position 1.
        for (m in coinList){
            if(data.coin_name == m.coin_name ){
                selectedPosition.set(index)
            }
            index++
        }
        selectedData.set(data)
    }

    fun updateList(dataList: ArrayList<CurrencyItem2>, showDivider : Boolean){
        coinList = dataList
        // Each call builds a new adapter with the searchText held at that moment, then sets the
        // adapter's divider flag.
        adapter.set(CurrencyPickerAdapter(context, searchText,dataList,this))
        adapter.get()?.dividerVisible = showDivider
    }

    fun getListBackground() : Drawable{
        return context.resources.getDrawable(if (Theme2.isDarkTheme()) R.drawable.currency_picker_listview_bg_dark else R.drawable.currency_picker_listview_bg )
    }

    fun getTitleBackground() : Drawable{
        return context.resources.getDrawable(if (Theme2.isDarkTheme()) R.drawable.currency_picker_title_bg_dark else R.drawable.currency_picker_title_bg )
    }

    fun getListColor(): Int {
        return if (Theme2.isDarkTheme()) context.resources.getColor(R.color.color1c1c1e ) else context.resources.getColor(R.color.colorf7f7f7)
    }

    fun getPanelColor(): Int {
        return Color.parseColor(if (Theme2.isDarkTheme()) "#282828" else "#E6E6E6")
    }


}
