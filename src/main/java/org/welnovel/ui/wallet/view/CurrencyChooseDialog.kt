/*
 * Holds a currency picker: a separate action sheet with a list driven by a view model, while this
 * object keeps the latest pick. The view model writes the picked position and currency into two
 * observable fields. Callbacks on those fields copy the values into selectedIndex and
 * selectedCurrency, and a position change also runs the current callback. Callers set the keyword
 * and title first, then call showCurrencies, which fills the view model and returns the inner
 * sheet for them to show. Dismissing and dismiss listeners are forwarded to that inner sheet.
 */
package org.welnovel.ui.wallet.view

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.Observable
import androidx.databinding.ObservableField
import androidx.recyclerview.widget.LinearLayoutManager
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.databinding.CurrencyPickerLayoutBinding
import org.welnovel.ui.ActionBar.BottomSheet
import org.welnovel.ui.ActionBar.Theme2 as Theme
import org.welnovel.ui.components.RequestDelegate
import org.welnovel.ui.wallet.model.CurrencyItem2
import org.welnovel.ui.wallet.viewModel.CurrencyPickerViewModel

class CurrencyChooseDialog(context: Context, needFocus: Boolean) : BottomSheet(context, needFocus) {
    private lateinit var binding: CurrencyPickerLayoutBinding
    /**
     * This inner sheet is what the user sees; it can be null if the builder's create returns null,
     * and then dismiss and showCurrencies do nothing with it.
     */
    private var dialog: BottomSheet? = null
    private var viewModel: CurrencyPickerViewModel? = null
    var selectedIndex = 0
    var selectedCurrency: CurrencyItem2? = null
    var callback: RequestDelegate? = null
    var keyword = ""
    var title = LocaleController.getString("wallet_choose_currency", R.string.wallet_choose_currency)
    /**
     * Passed into the view model, which writes the picked position here; this class only watches
     * it.
     */
    private var indexLiveData: ObservableField<Int> = ObservableField()
    private var currencyLiveData: ObservableField<CurrencyItem2> = ObservableField()

    init {
        binding = CurrencyPickerLayoutBinding.inflate(LayoutInflater.from(context))
        dialog = BottomSheet.ActionSheetBuilder(context, false, Theme.getColor("key_global_f7f7f7_1c1c1e")).setCustomView(binding.root).create()?.apply {
            setApplyTopPadding(false)
            setDimBehind(false)
            setFullWidth(true)
            setAllowNestedScroll(false)
        }

        binding.recyclerView?.layoutManager = LinearLayoutManager(context)
        viewModel =
            CurrencyPickerViewModel(context, indexLiveData, currencyLiveData)
        binding.model = viewModel
        indexLiveData.addOnPropertyChangedCallback(object :
            Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // A null position is read as 0.
                selectedIndex = indexLiveData.get() ?: 0
                // The callback runs only when the position changes; a currency change alone does
                // not call it.
                callback?.run()
            }
        })
        currencyLiveData.addOnPropertyChangedCallback(object :
            Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                selectedCurrency = currencyLiveData.get()
            }
        })
    }

    /** The position picked last in the list. */
    val currentIndex: Int
        get() = selectedIndex

    /** Starts a fresh pick: the first entry, no search. */
    fun setupView() {
        selectedIndex = 0
        keyword = ""
    }

    /** Shows [items] (as showCurrencies). */
    fun setItems(items: ArrayList<CurrencyItem2>): BottomSheet? = showCurrencies(items)

    /** [listener] gets the picked position. */
    fun setOnConfirmListener(listener: (Int) -> Unit) {
        // The lambda reads selectedIndex when it runs, not when it is set, and it replaces any
        // earlier callback, just as setSelectCallback does.
        callback = RequestDelegate { listener(selectedIndex) }
    }

    fun hideFooter() {
        binding.closeIcon.visibility = View.GONE
    }

    fun setSelectCallback(callback: RequestDelegate) {
        this.callback = callback
    }

    /**
     * Keyword and title are copied into the view model before the list, so set them before this
     * call for them to appear.
     */
    fun showCurrencies(dataList: ArrayList<CurrencyItem2>, needDivider: Boolean = true): BottomSheet? {
        viewModel?.let {
            it.searchText = keyword
            it.title = title
            it.updateList(dataList, needDivider)
        }
        return dialog
    }

    /**
     * Only the inner sheet is dismissed, since that is the one shown.
     */
    override fun dismiss() {
        dialog?.dismiss()
    }

    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        dialog?.setOnDismissListener(listener)
    }

}
