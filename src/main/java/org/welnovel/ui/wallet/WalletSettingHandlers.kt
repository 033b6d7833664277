package org.welnovel.ui.wallet

import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.LocaleController
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.wallet.model.CoinDetailResponse
import org.welnovel.ui.wallet.model.WalletManager

/*
 * Written for the build (stand-ins): the steps of WalletSettingActivity's currency list and coin
 * detail requests.
 */

/** A failed currency list request: the settings page says so. */
class CurrencyListErrorHandler(private val context: BaseFragment, private val page: WalletSettingActivity) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        FileLog.e("wallet currency list: " + t.message)
        page.dismissLoading()
        context.showToast(LocaleController.getString("InternalError", R.string.InternalError))
    }
}

/** The coin figures in the newly chosen currency: kept in WalletManager, then handed on. */
class CoinDetailMapper : Function<CoinDetailResponse, CoinDetailResponse> {
    override fun apply(response: CoinDetailResponse): CoinDetailResponse {
        WalletManager.saveCoinDetail(response.coin_detail)
        return response
    }
}

/** A failed coin detail request: the currency stays as it was and the page says so. */
class CoinDetailErrorHandler(private val context: BaseFragment, private val page: WalletSettingActivity) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        FileLog.e("wallet coin detail: " + t.message)
        page.dismissLoading()
        context.showToast(LocaleController.getString("InternalError", R.string.InternalError))
    }
}
