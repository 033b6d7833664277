package org.welnovel.ui.wallet.adapter

import androidx.databinding.BaseObservable

/** One row of CoinTypeDialog: the coin type's name, and whether it is the current choice. */
class CoinTypeItemViewModel(val coinType: CoinType) : BaseObservable() {

    val name: String get() = coinType.name ?: ""

    val isSelected: Boolean get() = coinType.selected
}
