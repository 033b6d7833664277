package org.welnovel.ui.wallet.viewModel

import org.welnovel.ui.wallet.model.CoinFocusResponse

/**
 * One row of the follow list (AddFocusFragment): the coin as the server listed it and whether the
 * user follows it.
 */
class AddFocusViewModel(val coin: CoinFocusResponse.CoinFocusItem) {

    val focused: Boolean
        get() = coin.focus_status == 1
}
