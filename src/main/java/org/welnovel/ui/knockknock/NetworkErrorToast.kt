/*
 * Function object that, when invoked, shows an alert dialog over the fragment's parent activity
 * with the localized network-error message.
 */
package org.welnovel.ui.knockknock

import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.wallet.showAlertDialog

internal class NetworkErrorToast(private val fragment: KnockKnockFragment) : () -> Unit {
    override fun invoke() {
        showAlertDialog(fragment.parentActivity, "Potato",
                LocaleController.getString("networkError", R.string.WalletNetError))
    }
}
