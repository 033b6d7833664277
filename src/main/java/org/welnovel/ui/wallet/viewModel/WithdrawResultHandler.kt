/*
 * Turns a withdrawal response into wallet updates and dialogs on the screen that the view model
 * holds. The class is a function from WithdrawResponse to Unit, so it can be passed directly as a
 * callback. invoke and handleWithdrawResult both lead to handleResult. Error 100010 keeps the
 * screen open for another attempt, and other failures close it.
 */
package org.welnovel.ui.wallet.viewModel

import android.content.DialogInterface
import app.potato.messenger.R
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.ui.wallet.model.WalletManager
import org.welnovel.ui.wallet.model.WithdrawResponse
import org.welnovel.ui.wallet.view.PasswordDialog
import org.welnovel.ui.walletactivities.EmailVerificationFragment

internal class WithdrawResultHandler(
    private val viewModel: WithdrawViewModel,
    private val passwordDialog: PasswordDialog
) : (WithdrawResponse) -> Unit {

    override fun invoke(response: WithdrawResponse) = handleResult(response)

    /** The same handling under the name the other copy of this class gave it. */
    fun handleWithdrawResult(response: WithdrawResponse) = handleResult(response)

    fun handleResult(response: WithdrawResponse) {
        when (response.result) {
            "ok", "pending" -> {
                // "pending" shares the success text, but only "ok" stores and broadcasts
                // coin_detail.
                if (response.result == "ok") {
                    // The coin detail is stored first. Then two notifications go out on this
                    // wallet id's NotificationCenter: one carries its assets and one carries the
                    // whole detail.
                    WalletManager.updateCoinDetail(response.coin_detail)
                    NotificationCenter.getInstance(viewModel.walletId).postNotificationName(NotificationCenter.walletAssetsDidUpdate, response.coin_detail.assets)
                    NotificationCenter.getInstance(viewModel.walletId).postNotificationName(NotificationCenter.walletCoinDetailDidUpdate, response.coin_detail)

                    viewModel.context.showConfirmDialog(
                        LocaleController.getString("success", R.string.wallet_withdraw_success),
                        LocaleController.getString("viewDetail", R.string.wallet_view_detail),
                        DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                            // The dialog is dismissed before the order detail URL opens. Choosing
                            // OK instead finishes the fragment.
                            WalletManager.openUrl(response.orderdetail_url, viewModel.context, true)
                        },
                        LocaleController.getString("ok", R.string.OK),
                        DialogInterface.OnClickListener { _, _ -> viewModel.context.finishFragment() }
                    )
                } else {
                    viewModel.context.showAlert(LocaleController.getString("success", R.string.wallet_withdraw_success)) {
                        viewModel.context.finishFragment()
                    }
                }
            }
            else -> {
                // Any result other than "ok" or "pending", including null, lands here and is
                // sorted by the error code in e.
                when (response.e) {
                    // Error 100010 offers password recovery or another attempt
                    100010 -> {
                        viewModel.context.showConfirmDialog(
                            response.message,
                            LocaleController.getString("ForgotPassword", R.string.ForgotPassword),
                            DialogInterface.OnClickListener { _, _ ->
                                viewModel.context.presentFragment(EmailVerificationFragment())
                            },
                            LocaleController.getString("Retry", R.string.Retry),
                            DialogInterface.OnClickListener { dialog, _ ->
                                passwordDialog.clearPassword()
                                // Retry clears the entered password and only closes the dialog, so
                                // the fragment stays open.
                                dialog.dismiss()
                            }
                        )
                    }
                    else -> {
                        // Every other error code shows the failure text, and the alert's callback
                        // finishes the fragment.
                        viewModel.context.showAlert(LocaleController.getString("failed", R.string.wallet_withdraw_failed)) {
                            viewModel.context.finishFragment()
                        }
                    }
                }
            }
        }
    }
}
