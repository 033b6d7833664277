/*
 * Runs the wallet settings screen: it registers for wallet status and password-state
 * notifications, inflates a data-bound layout, and binds a WalletSettingViewModel plus one shared
 * WalletSettingResources object as the layout's handler. On view creation it requests the currency
 * list from the server and feeds the result into the view model. loadCoinDetail uses the same
 * request pipeline for one currency, then records that currency as selected and broadcasts the
 * detail through NotificationCenter. The red dot view is re-evaluated whenever either wallet
 * notification arrives.
 */
package org.welnovel.ui.wallet

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import app.potato.messenger.R
import com.tencent.shadow.core.runtime.ShadowActivity
import io.reactivex.functions.Consumer
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.MessagesController2
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.databinding.WalletSettingBinding
import org.welnovel.tgnet.TLRPC2.TgRequest
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.moment.util.WalletRequestTransformers
import org.welnovel.ui.wallet.model.CoinDetailRequest
import org.welnovel.ui.wallet.model.CoinDetailResponse
import org.welnovel.ui.wallet.model.CurrencyListRequest
import org.welnovel.ui.wallet.model.CurrencyListResponse
import org.welnovel.ui.wallet.model.WalletManager
import org.welnovel.ui.wallet.viewModel.WalletSettingViewModel

class WalletSettingActivity : PaymentPasswordFragment(), NotificationCenter.NotificationCenterDelegate {

    companion object {

        /**
         * One resources object is built from the application context and shared by every instance
         * of this screen, so its getters never depend on a particular fragment.
         */
        @SuppressLint("StaticFieldLeak")
        val resources: WalletSettingResources =
            WalletSettingResources(ApplicationLoader.context)
    }



    /**
     * Created in createView with this fragment; it receives the currency list and the selected
     * currency.
     */
    private lateinit var mViewModel: WalletSettingViewModel
    /**
     * Assigned in createView and read again by didReceivedNotification to toggle the dot view.
     */
    private lateinit var mBinding: WalletSettingBinding

    /**
     * These registrations are paired one-to-one with the removals in onFragmentDestroy.
     */
    override fun onFragmentCreate(): Boolean {
        notificationCenter.addObserver(this, NotificationCenter.walletStatusChanged)
        notificationCenter.addObserver(this, NotificationCenter.walletPasswordStateChanged)
        return true
    }

    override fun onFragmentDestroy() {
        // Observers are removed before super runs, so a destroyed screen stops receiving wallet
        // notifications.
        notificationCenter.removeObserver(this, NotificationCenter.walletStatusChanged)
        notificationCenter.removeObserver(this, NotificationCenter.walletPasswordStateChanged)
        super.onFragmentDestroy()
    }

    override fun createView(context: Context?): View {
        actionBar.title =
            LocaleController.getString("Settings", R.string.settings)
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setActionBarMenuOnItemClickListener(object: ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                // Only id -1 is handled; it closes this fragment, and every other item id is
                // ignored.
                if (id == -1) {
                    finishFragment()
                }
            }
        })
        fragmentView = LayoutInflater.from(context).inflate(R.layout.activity_wallet_setting, null)
        // A clickable root consumes touches, so taps on empty areas do not reach views beneath
        // this screen.
        fragmentView!!.isClickable = true
        // The view is inflated first and then bound; the !! throws if the layout has no data
        // binding root.
        mBinding = DataBindingUtil.bind(fragmentView!!)!!
        mViewModel = WalletSettingViewModel(this)
        mBinding.viewModel = mViewModel
        mBinding.handler = resources
        // The dot starts red and visible; the notification handler may hide it later.
        mBinding.dotView.apply {
            setRedBackgroundDefault()
            showDot()
        }
        // The currency list is fetched again each time the view is created.
        loadCurrencyList(this)
        return fragmentView
    }

    override fun didReceivedNotification(
        id: Int,
        account: Int,
        vararg args: Any
    ) {
        // This is the same rule as getPasswordSettingVisibility: the dot is hidden when the wallet
        // is disabled or password_state is anything but 1 (for example 0 gives GONE, 1 with the
        // wallet enabled gives VISIBLE). Other notification ids change nothing.
        if (id == NotificationCenter.walletStatusChanged || id == NotificationCenter.walletPasswordStateChanged) {
            mBinding.dotView.visibility =
                    if (MessagesController2.getInstance().walletDisabled || WalletManager.getInstance().password_state != 1)
                        View.GONE else View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        // parentActivity is cast to ShadowActivity to reach its window, and light status bar mode
        // is turned off.
        AndroidUtilities.setLightStatusBar((parentActivity as ShadowActivity).window, false)
        parentActivity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // The connection data is refreshed on every resume, not only on the first.
        connectionsManager.refreshData()
    }

    @SuppressLint("CheckResult")
    fun loadCurrencyList(context: BaseFragment) {
        val request = TgRequest().apply {
            header = 1L
            data = CurrencyListRequest().toJson()
        }
        connectionsManager.sendRequest(request, CurrencyListResponse::class.java)
            .compose(WalletRequestTransformers.modelTransformer<CurrencyListResponse>())
            .doOnSubscribe {
                AndroidUtilities.runOnUIThread {
                    showLoading()
                }
            }
            .doFinally {
                AndroidUtilities.runOnUIThread {
                    dismissLoading()
                }
            }
            .compose(WalletRequestTransformers::withTimeout)
            .subscribe(Consumer {
                mViewModel.setCurrencies(it.currency_list)
            }, CurrencyListErrorHandler(context, this))
    }

    @SuppressLint("CheckResult")
    fun loadCoinDetail(context: BaseFragment, currency: String) {
        val request = TgRequest().apply {
            header = 1L
            data = CoinDetailRequest(currency = currency).toJson()
        }
        connectionsManager.sendRequest(request, CoinDetailResponse::class.java)
            .compose(WalletRequestTransformers.modelTransformer<CoinDetailResponse>())
            .doOnSubscribe {
                AndroidUtilities.runOnUIThread {
                    showLoading()
                }
            }
            .doFinally {
                AndroidUtilities.runOnUIThread {
                    dismissLoading()
                }
            }
            .compose(WalletRequestTransformers::withTimeout)
            .map(CoinDetailMapper())
            .subscribe(Consumer {
                // The selected currency changes only on success, so a failed request leaves the
                // previous selection in place. The view model is updated before coinDetailLoaded
                // is posted with coin_detail for other observers.
                mViewModel.setSelectedCurrency(currency)
                notificationCenter.postNotificationName(NotificationCenter.coinDetailLoaded, it.coin_detail)
            }, CoinDetailErrorHandler(context, this))
    }

    /**
     * Supplies the strings, colours, icons and visibility that the layout's binding expressions
     * read. Each string is looked up through LocaleController by key, with a resource id alongside
     * it. Colours are read from Theme2 on every call, so a theme change shows up the next time the
     * binding evaluates.
     */
    open class WalletSettingResources(private val context: Context) {


        fun getSupportText(): String {
            return LocaleController.getString("support", R.string.wallet_support)
        }

        fun getRedUpText(): String {
            return LocaleController.getString("redUp", R.string.wallet_red_up)
        }

        fun getGreenUpText(): String {
            return LocaleController.getString("greenUp", R.string.wallet_green_up)
        }

        fun getCurrencyUnitText():String{
            return LocaleController.getString("currencyUnit", R.string.wallet_currency_symbol)
        }

        fun getPaySettingText(): String {
            return LocaleController.getString("wallet_pay_setting", R.string.wallet_pay_setting)
        }

        fun getStyleSettingText(): String {
            return LocaleController.getString("style", R.string.wallet_style_setting)
        }

        fun getArrowIcon(): Drawable {
            // mutate gives this drawable its own state, so the colour filter does not tint other
            // users of the same resource.
            val d =
                context.resources.getDrawable(R.drawable.btn_dw_home_assets_arrow).mutate()
            // SRC_IN keeps the icon's shape and alpha and replaces its colour with the hint
            // colour.
            d.colorFilter = PorterDuffColorFilter(
                getSettingTextHintColor(), PorterDuff.Mode.SRC_IN
            )
            return d
        }

        fun getUadIcon(): Drawable {
            // This uses the same mutate-and-tint pattern as getArrowIcon, but with the setting
            // icon colour.
            return context.resources.getDrawable(R.drawable.icon_dw_settings_uad).mutate().apply {
                colorFilter = PorterDuffColorFilter(
                    getSettingIconColor(), PorterDuff.Mode.SRC_IN
                )
            }
        }

        fun getOnlineServiceIcon(): Drawable {
            return context.resources.getDrawable(R.drawable.icon_dw_online_service).mutate().apply {
                colorFilter = PorterDuffColorFilter(
                    getSettingIconColor(), PorterDuff.Mode.SRC_IN
                )
            }
        }

        fun getSafetyIcon(): Drawable {
            return context.resources.getDrawable(R.drawable.icon_dw_settings_safety).mutate().apply {
                colorFilter = PorterDuffColorFilter(
                    getSettingIconColor(), PorterDuff.Mode.SRC_IN
                )
            }
        }

        fun getUnitIcon(): Drawable {
            return context.resources.getDrawable(R.drawable.icon_dw_settings_unit).mutate().apply {
                colorFilter = PorterDuffColorFilter(
                    getSettingIconColor(), PorterDuff.Mode.SRC_IN
                )
            }
        }

        fun getForgotPwdText(): String {
            return LocaleController.getString("ForgotPwd", R.string.ForgotPwd)
        }

        fun getModifyPasswordText(): String {
            return LocaleController.getString("modifyPassword", R.string.ChangePwd)
        }

        fun getSetPasswordText(): String {
            return LocaleController.getString("setPassword", R.string.SetPwd)
        }

        fun getResetPasswordText(): String {
            return LocaleController.getString("resetPassword", R.string.ForgotPwd)
        }

        fun getPasswordSettingVisibility(): Int {
            // This is evaluated when the binding reads it. Later status changes reach only the dot
            // view, through didReceivedNotification.
            return if (MessagesController2.getInstance().walletDisabled
                || WalletManager.getInstance().password_state != 1
            ) View.GONE else View.VISIBLE
        }

        fun getPayEmailSettingText(): String {
            return LocaleController.getString("PayEmailSetting", R.string.PayEmailSetting)
        }

        fun getPayWithoutPasswordText(): String {
            return LocaleController.getString(
                "PayWithoutPassword",
                R.string.PayWithoutPassword
            )
        }


        /**
         * This exposes the application context to binding expressions.
         */
        fun getContext(): Context {
            return context
        }

        fun getWalletBgColor(): Int {
            // Colours are fetched on each call rather than cached.
            return Theme2.getColor("key_walletBg")
        }

        fun getSettingTextHintColor(): Int {
            return Theme2.getColor("key_walletSettingTextHint")
        }

        fun getSettingTextColor(): Int {
            return Theme2.getColor("key_walletSettingText")
        }

        fun getSettingIconColor(): Int {
            return Theme2.getColor("key_walletSettingIcon")
        }

        fun getChargeDividerColor(): Int {
            return Theme2.getColor("key_walletChargeDividerDarker")
        }

        fun getPaymentSettingItemColor(): Int {
            return Theme2.getColor("key_paymentSettingItem")
        }

        /** The coin of network type 1: the first main coin of the wallet ("" before its info came). */
        fun getPrimaryCoin(): String {
            return WalletManager.getPrimaryCoins().firstOrNull()?.coinType ?: ""
        }

        /** The coin of network type 2: the first network coin of the wallet. */
        fun getSecondaryCoin(): String {
            return WalletManager.getSecondaryCoins().firstOrNull()?.coinType ?: ""
        }
    }
}
