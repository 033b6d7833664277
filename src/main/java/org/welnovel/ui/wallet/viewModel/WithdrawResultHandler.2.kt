package org.welnovel.ui.wallet.viewModel

import android.content.DialogInterface
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.ui.wallet.model.WalletManager
import org.welnovel.ui.wallet.model.WithdrawResponse
import org.welnovel.ui.wallet.view.PasswordDialog
import org.welnovel.ui.walletactivities.EmailVerificationFragment

/**
 * Implements a function type so an instance can be passed straight to a callback that takes a
 * WithdrawResponse; invoke only forwards to handleWithdrawResult.
 */
class WithdrawResultHandler(private val viewModel: TransferViewModel,
                            private val passwordDialog: PasswordDialog): (WithdrawResponse) -> Unit{
    fun handleWithdrawResult(response: WithdrawResponse) {

        when (response.result) {
            "pending", "ok" -> {
                // Only "ok" carries coin_detail that is saved and broadcast; "pending" shows
                // success without touching stored balances.
                if (response.result == "ok") {
                    WalletManager.saveCoinDetail(response.coin_detail)
                    // Posted on the NotificationCenter chosen by viewModel.type, so listeners must
                    // register on that same instance to see the new assets.
                    NotificationCenter.getInstance(viewModel.type).postNotificationName(NotificationCenter.WALLET_ASSETS_UPDATED, response.coin_detail.assets)
                    NotificationCenter.getInstance(viewModel.type).postNotificationName(NotificationCenter.WALLET_COIN_DETAIL_UPDATED, response.coin_detail)
                    viewModel.context.showConfirmDialog(
                            LocaleController.getString("success", R.string.wallet_withdraw_success),
                            LocaleController.getString("viewDetail", R.string.wallet_view_detail),
                            DialogInterface.OnClickListener { dialog, which ->
                                dialog.dismiss()
                                // Dismisses before opening the detail page, so the dialog is gone
                                // when the user returns.
                                WalletManager.openWebPage(response.orderdetail_url, viewModel.context, true)
                            },
                            LocaleController.getString("ok", R.string.OK),
                            DialogInterface.OnClickListener { dialog, which ->
                                viewModel.context.finishFragment()
                            })
                } else {
                    viewModel.context.showDismissDialog(
                            LocaleController.getString("success", R.string.wallet_withdraw_success),
                            DialogInterface.OnDismissListener {
                                viewModel.context.finishFragment()
                            })
                }
            }
            else -> {
                // 100010: offer to reset the password or to enter it again
                if (response.e == 100010) {
                    // Retry clears the typed password and dismisses only this dialog, leaving the
                    // password dialog open for another attempt.
                    viewModel.context.showConfirmDialog(
                            response.message
                            , LocaleController.getString("ForgotPassword", R.string.ForgotPassword)
                            , DialogInterface.OnClickListener { dialog, which ->
                        viewModel.context.presentFragment(EmailVerificationFragment())
                    }
                            , LocaleController.getString("Retry", R.string.Retry)
                            , DialogInterface.OnClickListener { dialog, which ->
                        passwordDialog.clearPassword()
                        dialog.dismiss()
                    }
                    )
                } else {
                    // Any other result or error code ends in a plain failure notice, and
                    // dismissing it closes the fragment.
                    viewModel.context.showDismissDialog(
                            LocaleController.getString("failed", R.string.wallet_withdraw_failed)
                            , DialogInterface.OnDismissListener {
                        viewModel.context.finishFragment()
                    }
                    )
                }
            }
        }
    }

    override fun invoke(p1: WithdrawResponse) {
        handleWithdrawResult(p1)
    }

}
