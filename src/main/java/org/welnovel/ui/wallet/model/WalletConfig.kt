package org.welnovel.ui.wallet.model

/** The wallet's configuration: the selected account's wallet information (see WalletManager). */
object WalletConfig {
    @JvmStatic
    fun getInstance(): WalletMainInfo = WalletManager.getMainInfo()
}
