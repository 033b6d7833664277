/*
 * Shows one coin's wallet balance, selected by the "coinType" argument. onFragmentCreate reads the
 * arguments, subscribes to three wallet notifications and refuses to open when no coin is given.
 * createView builds the action bar, binds the layout to the shared theme helper and a new view
 * model, then calls loadAssets. loadAssets requests the balance for this coin only and passes the
 * first entry to the view model. Later notifications refresh the coin or its focus flag from
 * WalletManager's shared main info until onFragmentDestroy unsubscribes.
 */
package org.welnovel.ui.wallet

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.UserConfig
import org.welnovel.messenger.config.AccountConfig
import org.welnovel.messenger.databinding.ActivityAssetDetailBinding
import org.welnovel.tgnet.TLRPC2
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.moment.util.WalletRequestTransformers
import org.welnovel.ui.wallet.model.CoinTypesRequest
import org.welnovel.ui.wallet.model.WalletMainInfo
import org.welnovel.ui.wallet.model.WalletManager
import org.welnovel.ui.wallet.viewModel.AssetDetailViewModel2

class AssetDetailActivity : PaymentPasswordFragment(), NotificationCenter.NotificationCenterDelegate {
    private lateinit var mBinding: ActivityAssetDetailBinding
    private lateinit var mViewModel : AssetDetailViewModel2
    /**
     * Initial focus flag from the arguments; copied into the view model when the view is created.
     */
    private var focused : Boolean = false

    /**
     * Key used to match balance entries; it stays empty only when the argument is missing.
     */
    private var coinType : String = ""

    companion object {
        /**
         * A single helper built from the application context, shared by every instance of this
         * screen and bound as the layout's handler.
         */
        @SuppressLint("StaticFieldLeak")
        val themeHelper : AssetDetailTheme =
                AssetDetailTheme(ApplicationLoader.getAppContext())
    }


    override fun onFragmentCreate(): Boolean {
        // A missing argument yields "", which makes the return below false.
        coinType = arguments.getString("coinType", "")
        focused = arguments.getBoolean("focused", false)

        // These three registrations must match the removals in onFragmentDestroy.
        getNotificationCenter().addObserver(this, NotificationCenter.walletAssetsLoaded)
        getNotificationCenter().addObserver(this, NotificationCenter.walletAssetsUpdated)
        getNotificationCenter().addObserver(this, NotificationCenter.walletCoinFocusChanged)
        return coinType.length > 0
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        getNotificationCenter().removeObserver(this, NotificationCenter.walletAssetsLoaded)
        getNotificationCenter().removeObserver(this, NotificationCenter.walletAssetsUpdated)
        getNotificationCenter().removeObserver(this, NotificationCenter.walletCoinFocusChanged)
    }

    override fun createView(context: Context): View {
        // For a coinType of "ABC" the title is "ABC " followed by the localized assets word.
        actionBar.setTitle("$coinType ${LocaleController.getString("asset", R.string.wallet_assets)}")
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener(){
            override fun onItemClick(id: Int) {
                // -1 is the back button; 1 is the transactions item, which only exists when the
                // bill_state check below adds it.
                when(id) {
                    -1 -> finishFragment()
                    1 -> {
                        // bill_url is read at click time and may be null; it is passed on
                        // unchanged.
                        val billUrl : String? = WalletManager.getMainInfo().bill_url

                        WalletManager.openBillPage(billUrl, this@AssetDetailActivity, coinType = coinType)
                    }
                }
            }
        })
        // The transactions item is added only when bill_state is 0 or 2; for any other state, id 1
        // never reaches the listener above.
        if (WalletManager.getMainInfo().bill_state == 0 || WalletManager.getMainInfo().bill_state == 2) {
            actionBar.createMenu().addItem(1, LocaleController.getString("transactions", R.string.wallet_transactions))
        }

        val inflater : LayoutInflater = LayoutInflater.from(context)
        fragmentView = inflater.inflate(R.layout.activity_asset_detail, null)
        fragmentView.isClickable = true

        // The !! throws if the inflated view has no data binding.
        mBinding = DataBindingUtil.bind<ActivityAssetDetailBinding>(fragmentView)!!

        // The view model must exist before loadAssets and the notifications call setCoin on it.
        mViewModel = AssetDetailViewModel2(this).also { it.isFocused = focused }

        // A coin with status 0 is disabled; any other status, or no coin info at all, leaves it
        // enabled.
        mViewModel.enabled.set(WalletManager.getCoinInfo(coinType)?.run {
            status != 0
        } ?: true)

        mBinding.handler = themeHelper

        mBinding.viewModel = mViewModel

        // Called last, so the binding and view model are ready before a response can arrive.
        loadAssets()

        return fragmentView
    }

    override fun didReceivedNotification(id : Int, account : Int, vararg args : Any?) {
        if (id == NotificationCenter.walletAssetsLoaded) {
            try {
                // A payload of another type throws here; the catch below only prints it.
                val balance = args[0] as WalletMainInfo.Assets

                // The whole payload replaces the shared assets, so later walletAssetsUpdated
                // lookups read it.
                WalletManager.getMainInfo().assets = balance
                // If this coin is absent from the payload, the view model keeps its current coin.
                balance.balance.find { it.coinType == coinType }?.let {
                    mViewModel.setCoin(it)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else if (id == NotificationCenter.walletAssetsUpdated) {
            // This notification carries no data; the coin is re-read from the shared main info.
            WalletManager.getMainInfo().assets.balance.find { it.coinType == coinType }?.let {
                mViewModel.setCoin(it)
            }
        } else if (id == NotificationCenter.walletCoinFocusChanged) {
            // This local coinType shadows the field; the view model's flag is only set when the
            // changed coin is the one shown by this screen.
            val coinType : String = args[0] as String
            // The Boolean argument is stored on the entry as 1 or 0.
            val focus : Int = if (args[1] as Boolean) 1 else 0

            // The shared entry is updated for whichever coin changed, even when it is not the one
            // shown here.
            WalletManager.getMainInfo().assets.balance.find { it.coinType == coinType }?.also {
                it.isFocused = focus
                if (coinType == this@AssetDetailActivity.coinType) {
                    mViewModel.isFocused = focus != 0
                }
            }
        }

    }

    @SuppressLint("CheckResult")
    fun loadAssets() {
        // The request asks for a single coin. A loading indicator is shown on subscribe and hidden
        // on termination, both posted to the UI thread. Only the first balance entry is used, so
        // an empty list makes first() throw, and that error reaches the error callback along with
        // timeouts and request failures.
        TLRPC2.TgRequest().apply {
            this.header = 3L

            this.data = CoinTypesRequest(mutableListOf(coinType)).toJson()
        }.let { request ->
            this@AssetDetailActivity.getConnectionsManager().sendWalletRequest(request, WalletMainInfo.Assets::class.java)
                    .compose(WalletRequestTransformers.modelTransformer<WalletMainInfo.Assets>())
                    .doOnSubscribe { AndroidUtilities.runOnUIThread { this.showLoading() } }
                    .doOnTerminate { AndroidUtilities.runOnUIThread { this.dismissLoading() } }
                    .map { it.balance.first() }
                    .compose { upstream -> WalletRequestTransformers.withTimeout(upstream) }
                    .subscribe({ asset -> mViewModel.setCoin(asset) },
                            {e->
                                AndroidUtilities.runOnUIThread {
                                    // Error code 100020 gets its own wallet dialog
                                    if ("100020" == e.message) {
                                        // This error message gets the wallet error dialog and
                                        // leaves the screen open.
                                        AndroidUtilities.showWalletErrorDialog(this, null)
                                    } else {
                                        // For any other error, the alert's callback closes this
                                        // screen.
                                        this@AssetDetailActivity.showErrorAlert(e.message, {this@AssetDetailActivity.finishFragment()})
                                    }
                                }
                            })
        }

    }

    /**
     * Every getter reads the theme or the locale again on each call instead of caching, so bound
     * values follow the current settings.
     */
    open class AssetDetailTheme (val context: Context) {
        /**
         * The price colour style of the selected account decides which quotation colour means rise
         * and which means fall.
         */
        private fun getNetworkType() : Int = AccountConfig.getInstance(UserConfig.selectedAccount).priceColorStyle

        /**
         * mutate() keeps the tint from changing other drawables that share this resource's state;
         * the same pattern applies to the icons below.
         */
        fun getCoinIcon() : Drawable = context.resources.getDrawable(R.drawable.btn_dw_home_assets_coin).mutate().also {
            it.colorFilter = PorterDuffColorFilter(getValueColor(), PorterDuff.Mode.SRC_IN)
        }

        fun getOtcIcon() : Drawable = context.resources.getDrawable(R.drawable.icon_dw_otc).mutate().also {
            it.colorFilter = PorterDuffColorFilter(getValueColor(), PorterDuff.Mode.SRC_IN)
        }

        fun getRechargeIcon() : Drawable = context.resources.getDrawable(R.drawable.btn_dw_home_assets_recharge).mutate().also {
            it.colorFilter = PorterDuffColorFilter(getValueColor(), PorterDuff.Mode.SRC_IN)
        }

        fun getTransferIcon() : Drawable = context.resources.getDrawable(R.drawable.btn_dw_transfer).mutate().also {
            it.colorFilter = PorterDuffColorFilter(getValueColor(), PorterDuff.Mode.SRC_IN)
        }

        fun getCornerBackground() : Drawable = context.resources.getDrawable(R.drawable.wallet_corner_bg).mutate().also {
            it.colorFilter = PorterDuffColorFilter(Theme2.getColor("key_walletFocusItemBg"), PorterDuff.Mode.SRC_IN)
        }

        fun getFocusItemBgColor() = Theme2.getColor("key_walletFocusItemBg")

        fun getWalletBgColor() = Theme2.getColor("key_walletBg")

        fun getDividerColor() = Theme2.getColor("key_walletAssetDetailDivider")

        fun getHintColor() = Theme2.getColor("key_walletAssetDetailHint")

        fun getTextColor() = Theme2.getColor("key_walletAssetDetailText")

        fun getValueColor() = Theme2.getColor("key_walletAssetDetailValue")


        val whiteColor : Int get() = -1

        /**
         * With style 1, rises are green; with any other style, rises are red.
         */
        val quotationColor : Int get() = Theme2.getColor(if (getNetworkType() == 1) "key_walletFocusItemQuotationGreen"
                                        else "key_walletFocusItemQuotationRed")

        /**
         * Always the opposite colour of quotationColor for the same style.
         */
        val fallQuotationColor : Int get() = Theme2.getColor(if (getNetworkType() == 1) "key_walletFocusItemQuotationRed"
                                        else "key_walletFocusItemQuotationGreen")


        val availableLabel : String get() = LocaleController.getString("available",
                R.string.wallet_available)
        val pendingLabel : String get() = LocaleController.getString("pending",
                R.string.wallet_asset_pending)
        val conversionLabel : String get() = LocaleController.getString("assetConversion",
                R.string.wallet_asset_conversion)
        val transferLabel: String get() = LocaleController.getString("transfer",
                R.string.wallet_transfer)
        val otcLabel: String get() = LocaleController.getString("otc",
                R.string.wallet_otc)
        val depositLabel: String get() = LocaleController.getString("deposit",
                R.string.wallet_deposit)
        val withdrawLabel: String get() = LocaleController.getString("withdraw",
                R.string.wallet_withdraw)
    }
}
