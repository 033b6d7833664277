package org.welnovel.ui.wallet.viewModel

import org.welnovel.ui.ActionBar.BaseFragment

/**
 * The function row of the wallet page (wallet_function_main, also bound as WalletViewModel3 by
 * wallet_function); its buttons act for [fragment].
 */
class WalletInfoViewModel(val fragment: BaseFragment)
