/*
 * Loads the account's coin focus list and adds or removes a coin from it through the wallet
 * request channel, showing the results in an adapter the fragment observes. Both requests send a
 * CoinFocusRequest as JSON in a TgRequest, apply the same model and timeout transformers, and show
 * the fragment's loading indicator until the request ends. Each success replaces the whole adapter
 * with one built from the returned focus_list. A toggle also stores the returned coin detail and
 * broadcasts it. Failures go to the fragment as a notice or an alert.
 */
package org.welnovel.ui.wallet.viewModel

import android.annotation.SuppressLint
import android.widget.Toast
import androidx.databinding.ObservableField
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.tgnet.ConnectionsManager
import org.welnovel.tgnet.TLRPC2
import org.welnovel.ui.moment.util.WalletRequestTransformers
import org.welnovel.ui.wallet.AddFocusFragment
import org.welnovel.ui.wallet.adapter.AddFocusAdapter
import org.welnovel.ui.wallet.model.CoinFocusResponse.CoinFocusItem
import org.welnovel.ui.wallet.model.CoinFocusRequest
import org.welnovel.ui.wallet.model.CoinFocusResponse
import org.welnovel.ui.wallet.model.WalletManager

@SuppressLint("CheckResult")
class CoinFocusViewModel(val context: AddFocusFragment) {
    /**
     * Observers receive a new adapter after each successful request rather than item-level
     * updates.
     */
    val adapterList = ObservableField<AddFocusAdapter>()

    /**
     * Read once at construction, so every request and notification from this instance targets that
     * account.
     */
    private val ownerId: Int = context.currentAccount

    init {
        // Constructing the view model starts a request at once and calls showLoading on the
        // fragment.
        loadFocusList()
    }

    private fun loadFocusList() {
        ConnectionsManager.getInstance(ownerId).sendRequest(
                TLRPC2.TgRequest().also {
                    // Both requests use this same header value.
                    it.header = 2L
                    it.data = CoinFocusRequest("get").toJson()
                }, CoinFocusResponse::class.java)
                .compose(WalletRequestTransformers.modelTransformer())
                .compose { WalletRequestTransformers.withTimeout(it) }
                .doOnSubscribe {
                    // Posted to the UI thread because the subscribe callback is not guaranteed to
                    // run there.
                    AndroidUtilities.runOnUIThread {
                        context.showLoading()
                    }
                }
                .doFinally {
                    // doFinally runs after success, error or disposal, so the loading indicator is
                    // always dismissed.
                    AndroidUtilities.runOnUIThread {
                        context.dismissLoading()
                    }
                }
                .subscribe({
                    adapterList.set(AddFocusAdapter(context.parentActivity, it.focus_list, this))
                }, {
                    AndroidUtilities.runOnUIThread {
                        // Only this exact message string shows the notice; any other message,
                        // including null, is passed to showAlert.
                        if ("100020" == it.message){
                            AndroidUtilities.showNotice(context,null)
                        }else{
                            context.showAlert(it.message)
                        }
                    }
                })
    }

    fun toggleFocus(coin: CoinFocusItem) {
        // A coin with focus_status 1 sends "delete"; any other value, such as 0, sends "add".
        val action = if (coin.focus_status == 1) "delete" else "add"
        ConnectionsManager.getInstance(ownerId).sendRequest(
                TLRPC2.TgRequest().also {
                    it.header = 2L
                    it.data = CoinFocusRequest(action, coin.coin_type).toJson()
                }, CoinFocusResponse::class.java)
                .compose(WalletRequestTransformers.modelTransformer())
                .compose { WalletRequestTransformers.withTimeout(it) }
                .doOnSubscribe {
                    AndroidUtilities.runOnUIThread {
                        context.showLoading()
                    }
                }
                .doFinally {
                    AndroidUtilities.runOnUIThread {
                        context.dismissLoading()
                    }
                }
                .subscribe({
                    adapterList.set(AddFocusAdapter(context.parentActivity, it.focus_list, this))
                    // The toast is chosen from the focus_status of the coin passed in, so status 1
                    // shows the unfollowed text.
                    Toast.makeText(context.parentActivity, if (coin.focus_status == 1) LocaleController.getString("unfollowed", R.string.wallet_unfollowed) else LocaleController.getString("followSuccess", R.string.wallet_follow_success), Toast.LENGTH_SHORT).show()
                    // The returned coin detail is stored first, then the same object is broadcast
                    // to listeners.
                    WalletManager.saveCoinDetail(it.coin_detail)
                    NotificationCenter.getInstance(ownerId).postNotificationName(NotificationCenter.WALLET_FOCUS_UPDATED, it.coin_detail)
                }, {
                    AndroidUtilities.runOnUIThread {
                        if ("100020" == it.message){
                            AndroidUtilities.showNotice(context,null)
                        }else{
                            context.showAlert(it.message)
                        }
                    }
                })

    }
}
