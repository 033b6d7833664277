/*
 * Backs the wallet security screen: it tracks whether a payment password is set and presents the
 * password, backup and payment pages from the hosting fragment. The password and transfer actions
 * both check for a bound wallet email and a password_state of 1. When both hold, they open the
 * email-based page; otherwise they lead to SetPasswordActivity with type 3. passwordSet is read at
 * construction and stays stale until refreshPasswordState runs.
 */
package org.welnovel.ui.wallet.viewModel

import android.content.DialogInterface
import android.os.Bundle
import androidx.databinding.ObservableBoolean
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.MessagesController2
import org.welnovel.ui.wallet.PaymentPasswordFragment
import org.welnovel.ui.wallet.model.WalletManager

class WalletSecurityViewModel(val context: PaymentPasswordFragment) {
    val passwordSet = ObservableBoolean(WalletManager.getWalletConfig().password_state == 1)
    /**
     * When the check fails, the user gets a confirm dialog, and only its positive button leads to
     * SetPasswordActivity.
     */
    fun onPasswordClick() {
        val mco = MessagesController2.getInstance()
        if (mco.walletEmailBound && WalletManager.getWalletConfig().password_state == 1) {
            context.presentFragment(org.welnovel.ui.walletactivities.EmailVerificationFragment())
        } else {
            context.showConfirmDialog(LocaleController.getString("EmailNotSet", R.string.EmailNotSet),
                    LocaleController.getString("BindEmail", R.string.BindEmail),
                    DialogInterface.OnClickListener { dialog, which -> onBindEmailClicked(dialog, which) },
                    LocaleController.getString("Cancel", R.string.Cancel),
                    null)
        }
    }

    /**
     * Presents SetPasswordActivity with type 3, passing true as the second argument.
     * onTransferClick presents the same page without that argument.
     */
    private fun onBindEmailClicked(DialogInterface: DialogInterface, i: Int) {
        val args = Bundle()
        args.putInt("type", 3)
        context.presentFragment(org.welnovel.ui.walletactivities.SetPasswordActivity(args), true)
    }

    fun openChangePassword() {
        val args = Bundle()
        args.putInt("type", 2)    //表示编辑密码
        context.presentFragment(org.welnovel.ui.walletactivities.SetPasswordActivity(args))

    }

    fun openSecurity() {
        context.presentFragment(org.welnovel.ui.walletactivities.PayWithoutPasswordFragment())
    }

    fun openBackupPage() {
        val args = Bundle()
        args.putInt("type", 0)     //表示备份
        context.presentFragment(org.welnovel.ui.walletactivities.SetPasswordActivity(args))
    }

    /**
     * This uses the same condition as onPasswordClick, but the fallback opens the type 3 page
     * directly, with no dialog.
     */
    fun onTransferClick() {
        val mco = MessagesController2.getInstance()
        if (mco.walletEmailBound && WalletManager.getWalletConfig().password_state == 1) {
            context.presentFragment(org.welnovel.ui.walletactivities.PayEmailActivity())
        } else {
            val args = Bundle()
            args.putInt("type", 3)
            context.presentFragment(org.welnovel.ui.walletactivities.SetPasswordActivity(args))
        }
    }

    /**
     * Call this after returning from a password page, so that passwordSet reflects the current
     * config.
     */
    fun refreshPasswordState() {
        passwordSet.set(WalletManager.getWalletConfig().password_state == 1)
    }
}
