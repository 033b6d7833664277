package org.welnovel.ui.wallet.adapter

import android.view.View
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable

/**
 * One row of the pay-type sheet (BuyCoinPayTypeSelectBottomDialog). [selectable] rows show a check
 * box; other rows lead on to the coin's pay types (an arrow).
 */
class PayTypeItemViewModel(val coinType: CoinType, val selectable: Boolean) : BaseObservable() {

    private var visibility = View.VISIBLE

    /** The row's divider visibility (the last row has none). */
    @Bindable
    fun getVisibility(): Int = visibility

    fun setVisibility(value: Int) {
        visibility = value
        notifyChange()
    }

    /** A selectable row is chosen directly; a row that is not leads on to its pay types. */
    val isEnabled: Boolean
        get() = selectable && coinType.isEnabled

    val name: String get() = coinType.name ?: ""

    val desc: String get() = coinType.desc ?: ""

    val icon: String get() = coinType.icon ?: ""

    val isChecked: Boolean get() = coinType.selected

    val checkVisibility: Int get() = if (selectable) View.VISIBLE else View.GONE

    val arrowVisibility: Int get() = if (selectable) View.GONE else View.VISIBLE

    val descVisibility: Int get() = if (desc.isEmpty()) View.GONE else View.VISIBLE

    fun markSelected() {
        coinType.selected = true
        notifyChange()
    }
}
