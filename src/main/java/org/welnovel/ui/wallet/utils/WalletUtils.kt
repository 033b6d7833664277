package org.welnovel.ui.wallet.utils

import android.content.Context
import org.welnovel.messenger.NotificationCenter
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.wallet.model.WalletManager

/** The wallet's load and reset, as the wallet tab and the premium page use them. */
object WalletUtils {

    /**
     * Reads the wallet of [fragment]'s account; the page hears of it through walletInfoLoaded
     * (WalletManager keeps it), and of its assets through walletAssetsUpdated.
     */
    @JvmStatic
    fun loadWalletData(context: Context?, fragment: BaseFragment) {
        WalletManager.requestWalletMainInfo(fragment.currentAccount, {
            fragment.notificationCenter.postNotificationName(NotificationCenter.walletAssetsUpdated, it.assets)
        }, {}, {}, {})
    }

    /** Forgets the selected account's wallet (the wallet tab is hidden): it is read again when shown. */
    @JvmStatic
    fun reset() {
        WalletManager.setStatus(WalletManager.initialStatus)
    }
}
