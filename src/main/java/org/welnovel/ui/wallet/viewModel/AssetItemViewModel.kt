package org.welnovel.ui.wallet.viewModel

import org.welnovel.ui.wallet.model.WalletMainInfo

/** One coin's row in My Assets. */
class AssetItemViewModel(val asset: WalletMainInfo.Assets.AssetBalance)
