package org.welnovel.ui.wallet.viewModel

import android.view.View
import android.widget.Checkable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import org.welnovel.ui.myviews.SelectionHelper

/**
 * One coin tab of the buy-coin screen. [selectionHelper] keeps one tab checked at a time (the tab is
 * Checkable, so checking another one unchecks it); the checked tab shows its underline.
 * [onClickListener] gets the row's clicks (the row's tag is its position); [selectedIndex] is the
 * list's shared choice.
 */
class BuyableCoinViewModel(
    val selectedIndex: ObservableField<Int>,
    val onClickListener: View.OnClickListener
) : Checkable {

    var selectionHelper: SelectionHelper? = null

    val checked = ObservableBoolean(false)

    val underlineVisibility: Int get() = if (checked.get()) View.VISIBLE else View.INVISIBLE

    fun onClick(v: View?) {
        onClickListener.onClick(v)
    }

    override fun setChecked(value: Boolean) {
        checked.set(value)
    }

    override fun isChecked(): Boolean = checked.get()

    override fun toggle() {
        selectionHelper?.select(this, !checked.get()) ?: setChecked(!checked.get())
    }
}
