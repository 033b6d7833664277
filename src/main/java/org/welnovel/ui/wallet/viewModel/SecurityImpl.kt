package org.welnovel.ui.wallet.viewModel

import org.welnovel.ui.wallet.model.WalletManager

/**
 * A payment-password check's outcome handler that does nothing by default: a caller extends it and
 * overrides only the outcomes it needs (success, error, finish).
 */
open class SecurityImpl : WalletManager.PasswordResultCallback {

    override fun onSuccess(bean: Any?) {
    }

    override fun onError(errorCode: String, msg: String?) {
    }

    override fun onFinish() {
    }
}
