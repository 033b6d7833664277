/*
 * Runs the wallet withdrawal page: a form backed by a data-bound layout and WithdrawViewModel,
 * where the user picks a coin and chain, gets an address and sends the withdrawal. createView must
 * run first, because it builds the binding, the view model and the loading dialog that every other
 * method uses, and it resolves the coin from the arguments, AppConfig.coinType and WalletManager's
 * coin list, fetching that list from the server when needed. Chain tabs added by addChainView
 * report the clicked chain to the view model, and addresses arrive through
 * didReceivedNotification. After the password check, showSuccess sends the withdrawal, and
 * WalletManager's sending info blocks Back until the reply clears it.
 */
package org.welnovel.ui.wallet

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.welnovel.app.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.config.AppConfig
import org.welnovel.messenger.databinding.ActivityWithdrawBinding
import org.welnovel.tgnet.RequestDelegate
import org.welnovel.tgnet.TLRPC
import org.welnovel.tgnet.TLRPC2
import org.welnovel.ui.ActionBar.AlertDialog2
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.dialog.LoadingDialog
import org.welnovel.ui.wallet.model.WalletManager
import org.welnovel.ui.wallet.model.WalletMainInfo.CoinInfo.ChainInfo
import org.welnovel.ui.wallet.model.WithdrawResponse
import org.welnovel.ui.wallet.viewModel.WithdrawViewModel

/**
 * Registers two observers in createView and removes them in onFragmentDestroy, each on the centre
 * it was added to: the account centre for walletAddressReceived and the global one for
 * NOTIFY_SCAN_TEXT.
 */
class WithdrawActivity : BaseFragment(), NotificationCenter.NotificationCenterDelegate {
    private lateinit var mBinding: ActivityWithdrawBinding
    private lateinit var mViewModel: WithdrawViewModel
    /**
     * Replaced by a new instance on every hideLoading, so each showLoading gets a dialog that has
     * not been cancelled.
     */
    private lateinit var loadingDialog: LoadingDialog

    /**
     * After the server reply, selects the coin whose symbol equals AppConfig.coinType, or else the
     * list's first coin and stores its symbol. For example, with a stored "ETH" and a list [USDT,
     * BTC], USDT is chosen and saved. The other three callbacks are empty, so nothing is selected
     * here when the request does not succeed.
     */
    private fun loadWalletMainInfo() {
        WalletManager.requestWalletMainInfo(
            currentAccount, { _ ->
                val coinType = AppConfig.coinType
                val coinInfo = WalletManager.getCoinList().firstOrNull {
                    it.symbol == coinType
                }
                val info = if (coinInfo == null) {
                    WalletManager.getCoinList().first().also {
                        AppConfig.coinType = it.symbol
                    }
                } else {
                    coinInfo
                }
                setAmountSymbol(info.symbol)
                mViewModel.selectCoin(info)
            },
            {},
            {},
            {}
        )
    }

    override fun onResume() {
        super.onResume()
        // Undoes, for this classGuid, the adjust-resize request made in createView.
        AndroidUtilities.removeAdjustResize(parentActivity, classGuid)
    }

    override fun onFragmentDestroy() {
        notificationCenter.removeObserver(this, NotificationCenter.walletAddressReceived)
        globalNotificationCenter.removeObserver(this, NotificationCenter.NOTIFY_SCAN_TEXT)
        super.onFragmentDestroy()
    }

    fun setAmountSymbol(symbol: String) {
        val amountInput = mBinding.amountInput
        WalletManager.setInputSymbol(amountInput, symbol)
    }

    override fun onBackPressed(): Boolean {
        // WalletManager's sending info is set by showSuccess while a withdrawal request is in
        // flight.
        val isSending = WalletManager.isSending()
        if (isSending) {
            // While sending, Back does not close the page; instead walletSendingState is posted
            // with 2 and the pending request JSON, and false is returned.
            globalNotificationCenter.postNotificationName(
                NotificationCenter.walletSendingState, 2, WalletManager.getSendingInfo()
            )
        }
        return !isSending
    }

    override fun createView(context: Context): View {
        notificationCenter.addObserver(this, NotificationCenter.walletAddressReceived)
        // The scanner (opened with isBtc) sends the scanned address on the global centre.
        globalNotificationCenter.addObserver(this, NotificationCenter.NOTIFY_SCAN_TEXT)
        actionBar.setTitle(LocaleController.getString("withdraw", R.string.wallet_withdraw))
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                when (id) {
                    -1 -> finishFragment()
                }
            }
        })
        // The view model and presenter are assigned before the coin is chosen below, because
        // selectCoin and setAmountSymbol work through them.
        mBinding = ActivityWithdrawBinding.inflate(LayoutInflater.from(context))
        fragmentView = mBinding.root
        mViewModel = WithdrawViewModel(this)
        mBinding.viewModel = mViewModel
        mBinding.presenter = WithdrawDrawables(context)
        loadingDialog = LoadingDialog(context)
        // A coin type passed in by the caller becomes the selected one
        val coinType = arguments?.getString("coinType", "")
        if (!coinType.isNullOrEmpty()) {
            AppConfig.coinType = coinType
        }
        // Four cases: an empty list fetches it; a stored coin found in the list is selected
        // directly; a stored coin missing from the list triggers a fetch, which falls back to the
        // first coin; no stored coin selects the first one and saves its symbol.
        val mainInfoList = WalletManager.getCoinList()
        if (mainInfoList.isNullOrEmpty()) {
            loadWalletMainInfo()
        } else {
            val coinType = AppConfig.coinType
            if (coinType.isNotEmpty()) {
                val coinInfo = WalletManager.getCoinList().firstOrNull {
                    it.symbol == coinType
                }
                when {
                    coinInfo == null -> {
                        loadWalletMainInfo()
                    }
                    else -> {
                        setAmountSymbol(coinInfo.symbol)
                        mViewModel.selectCoin(coinInfo)
                    }
                }
            } else {
                val info = WalletManager.getCoinList().first().also {
                    AppConfig.coinType = it.symbol
                }
                setAmountSymbol(info.symbol)
                mViewModel.selectCoin(info)
            }
        }

        // Lets the window resize for the keyboard while the form is built; onResume later removes
        // this request for the same classGuid.
        AndroidUtilities.requestAdjustResize(parentActivity, classGuid)
        // Focus on the address or memo field does nothing; focus on any other field shares this
        // listener, and here that is only the amount field. It scrolls the container to
        // fragmentView.height, its bottom, 200 ms later.
        val focuseChanged = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                when (v.id) {
                    R.id.addressInput, R.id.memoInput -> {
                    }
                    else -> {
                        AndroidUtilities.runOnUIThread(
                            { mBinding.container.smoothScrollTo(0, fragmentView.height) }, 200
                        )
                    }
                }
            }
        }
        mBinding.addressInput.onFocusChangeListener = focuseChanged
        mBinding.memoInput.onFocusChangeListener = focuseChanged
        mBinding.amountInput.onFocusChangeListener = focuseChanged
        return fragmentView
    }

    /**
     * The same flag controls both whether the dialog itself can be cancelled and whether
     * showDialog lets it be dismissed.
     */
    fun showLoading(cancelable: Boolean = true) {
        loadingDialog.setCancelable(cancelable)
        showDialog(loadingDialog, true, cancelable) { }
    }

    fun hideLoading() {
        // Called from the reply handler in showSuccess and from showFailBtn.
        loadingDialog.cancel()
        // A fresh dialog is prepared for the next showLoading call
        loadingDialog = LoadingDialog(parentActivity)
    }

    /**
     * Marks a chain tab as selected: a themed background for day or night, plus the theme's
     * coin-name text colour. A null view is passed through without effect.
     */
    private fun setChainSelected(view: View?) {
        val resId = if (Theme2.isNightTheme()) {
            R.drawable.wallet_chain_type_selected_night
        } else {
            R.drawable.wallet_chain_type_selected
        }
        view?.setBackgroundResource(resId)
        (view as TextView?)?.setTextColor(Theme2.getColor("key_walletWithdrawCoinName"))
    }

    /**
     * Resets a chain tab to the unselected look: a day or night background and fixed dark-grey
     * text.
     */
    private fun setChainNormal(view: View?) {
        val resId = if (Theme2.isNightTheme()) {
            R.drawable.wallet_chain_type_normal_night
        } else {
            R.drawable.wallet_chain_type_normal
        }
        view?.setBackgroundResource(resId)

        (view as TextView?)?.setTextColor(
            Color.parseColor(
                "#323232"
            )
        )
    }


    /**
     * Adds one chain tab; the tab at index 0 starts selected. Callers run clearChainViews before
     * adding a new coin's chains, or the old tabs would remain.
     */
    fun addChainView(chain: ChainInfo, index: Int) {
        val view = TextView(parentActivity).apply {
            text = chain.name
            setTextSize(
                TypedValue.COMPLEX_UNIT_DIP, 13f
            )
            setPadding(
                AndroidUtilities.dp(20f),
                AndroidUtilities.dp(5f),
                AndroidUtilities.dp(20f),
                AndroidUtilities.dp(5f)
            )
            if (index == 0) {
                setChainSelected(this)
            } else {
                setChainNormal(this)
            }
            // A click turns every tab in the container back to normal, marks the clicked one as
            // selected, then tells the view model the new chain, so only one tab looks selected.
            setOnClickListener {
                for (i in 0..mBinding.chainSwitchContainer.childCount) {
                    setChainNormal(mBinding.chainSwitchContainer.getChildAt(i))
                }

                setChainSelected(it)
                mViewModel.updateChain(chain)
            }
        }
        mBinding.chainSwitchContainer.addView(
            view, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0f, 0f, 15f, 0f)
        )
    }

    fun clearChainViews() {
        mBinding.chainSwitchContainer.removeAllViews()
    }

    /**
     * Bound to the layout as its presenter; supplies the card background, the tinted question icon
     * and the state-dependent button background.
     */
    class WithdrawDrawables(val context: Context) {

        val background: Drawable = Theme2.createRoundRectDrawable(
            AndroidUtilities.dp(10f),
            Theme2.getColor("key_dayffffff_night1C1C1E")
        )

        fun getQuestionIcon(): Drawable {
            // mutate() gives this drawable its own state, so the grey SRC_IN tint does not change
            // other users of the same resource.
            return context.resources.getDrawable(
                R.drawable.btn_dw_digitalwallet_question
            ).mutate().apply {
                setColorFilter(
                    PorterDuffColorFilter(0xFF979799.toInt(), PorterDuff.Mode.SRC_IN)
                )
            }
        }


        /**
         * A StateListDrawable uses the first entry that matches. Both enabled entries, pressed and
         * not pressed, are the same blue, and any disabled button gets the themed colour.
         */
        fun createStateDrawable(): StateListDrawable {
            return StateListDrawable().apply {
                addState(
                    intArrayOf(android.R.attr.state_pressed, android.R.attr.state_enabled),
                    Theme2.createRoundRectDrawable(
                        AndroidUtilities.dp(10f),
                        0xFF007EE5.toInt()
                    )
                )
                addState(
                    intArrayOf(-android.R.attr.state_pressed, android.R.attr.state_enabled),
                    Theme2.createRoundRectDrawable(
                        AndroidUtilities.dp(10f),
                        0xFF007EE5.toInt()
                    )
                )
                addState(
                    intArrayOf(-android.R.attr.state_enabled),
                    Theme2.createRoundRectDrawable(
                        AndroidUtilities.dp(10f),
                        Theme2.getColor("key_dayd6edff_night1c1c1e")
                    )
                )
            }
        }
    }


    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        // A server-delivered address and a scanned one are handled the same way.
        if (id == NotificationCenter.walletAddressReceived || id == NotificationCenter.NOTIFY_SCAN_TEXT) {
            try {
                // The first argument must be the address String. Any other value throws, is
                // logged, and leaves the address unchanged; so does the empty text that the
                // scanner sends when it is left with Back.
                val address = args[0] as String
                if (address.isNotEmpty()) mViewModel.setAddress(address)
            } catch (e: Exception) {
                FileLog.e(e)
            }
        }
    }

    /** A notice with a title over its text and an OK button. */
    fun showMessageDialog(title: String, message: String) {
        val builder = AlertDialog2.AlertDialogBuilder(parentActivity)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), null)
        showDialog(builder.create())
    }

    /**
     * The payment password was accepted: the withdrawal the form describes (coin, chain, address,
     * memo, amount) goes to the server, code 8. The loading shown for the password check stays
     * until its reply, and back waits for it too (see onBackPressed). A done withdrawal reloads
     * the wallet, posts its assets (walletAssetsUpdated) to the coin's page and My assets and
     * closes the page; a refused one says why.
     */
    fun showSuccess() {
        // Null form values become empty strings, so every one of the five keys is present in the
        // JSON.
        val args = JsonObject()
        args.addProperty("coin_type", mViewModel.selectedCoin.get()?.getCoinCode() ?: "")
        args.addProperty("chain", mViewModel.selectedChain.get()?.chain ?: "")
        args.addProperty("address", mViewModel.address.get() ?: "")
        args.addProperty("memo", mViewModel.memo.get() ?: "")
        args.addProperty("amount", mViewModel.amount.get() ?: "")
        val request = TLRPC2.WalletRequest()
        // Header 8 selects the withdrawal operation; the JSON form travels as the request's data.
        request.header = 8L
        request.data = TLRPC.TL_dataJSON().also { it.data = args.toString() }
        // Set before sending so onBackPressed blocks closing; it is cleared on the UI thread when
        // the reply arrives, whether it succeeded or not.
        WalletManager.setSendingInfo(args)
        connectionsManager.sendRequest(request, RequestDelegate { response, error ->
            val json = (response as? TLRPC.CaptchaParams)?.data
            // Malformed JSON makes Gson throw a RuntimeException, which is turned into a null
            // result and so treated as a failure.
            val result = try {
                json?.let { Gson().fromJson(it, WithdrawResponse::class.java) }
            } catch (e: RuntimeException) {
                null
            }
            AndroidUtilities.runOnUIThread {
                WalletManager.setSendingInfo(null)
                hideLoading()
                // Success requires a parsed reply whose result is exactly "ok"; any other value,
                // including a missing one, counts as refused.
                if (result != null && result.result == "ok") {
                    // Reloads the wallet in the background and posts the fresh assets on success;
                    // its failure callbacks do nothing.
                    WalletManager.requestWalletMainInfo(currentAccount, {
                        notificationCenter.postNotificationName(NotificationCenter.walletAssetsUpdated, it.assets)
                    }, {}, {}, {})
                    showAlert(LocaleController.getString("success", R.string.wallet_withdraw_success)) {
                        // The page closes only when the success alert's callback runs, not
                        // straight after the reply.
                        finishFragment()
                    }
                } else {
                    // The server's message is shown first, then the RPC error text, and the
                    // localized failure text when both are missing or empty. For example, a reply
                    // {"result":"fail"} with no message and no error shows the failure text.
                    val message = result?.message ?: error?.text
                    showAlert(if (message.isNullOrEmpty()) LocaleController.getString("failed", R.string.wallet_withdraw_failed) else message)
                }
            }
        })
    }

    /** The password check ended without success: the form is usable again for another try. */
    fun showFailBtn() {
        // Only the loading dialog is removed; the entered coin, chain, address and amount stay in
        // the view model for another try.
        hideLoading()
    }
}
