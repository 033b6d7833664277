/*
 * A callback that takes an RPC error, payment info and payment status. When invoked, it sets the
 * view model's fragment action bar title to the localized order-detail string and turns the
 * loading flag on.
 */
package org.welnovel.ui.wallet.viewModel

import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.PaymentApi
import org.welnovel.messenger.R
import org.welnovel.tgnet.TLRPC

internal class OrderDetailHandler(private val viewModel: ConfirmPaymentBuyCoinViewModel) :
    Function3<TLRPC.RpcError?, PaymentApi.PaymentInfo?, PaymentApi.PaymentStatus?, Unit> {
    override fun invoke(p1: TLRPC.RpcError?, p2: PaymentApi.PaymentInfo?, p3: PaymentApi.PaymentStatus?) {
        viewModel.fragment.getActionBar().setTitle(LocaleController.getString("OrderDetail", R.string.OrderDetail))
        viewModel.loading.set(true)
    }

}
