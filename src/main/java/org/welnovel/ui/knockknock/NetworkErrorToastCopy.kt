/*
 * Function object that, when invoked, opens an alert dialog on the fragment's parent activity
 * carrying the localized network-error text.
 */
package org.welnovel.ui.knockknock

import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.wallet.showAlertDialog

internal class NetworkErrorToastCopy(private val fragment: KnockKnockFragment) : () -> Unit {
    override fun invoke() {
        showAlertDialog(fragment.parentActivity, "Potato",
            LocaleController.getString("networkError", R.string.WalletNetError))
    }
}
