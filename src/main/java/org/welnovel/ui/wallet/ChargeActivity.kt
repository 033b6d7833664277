/*
 * Shows a deposit screen for one coin. On creation it takes the coin type from the arguments or
 * the saved config, fetches wallet info when no coin list is cached, then requests that coin's
 * details and gives the first address to the view model. Both requests show a loading indicator
 * while running. On error they open the wallet-setup screen or show an alert that closes the page.
 * Public methods build the chain tabs and render the screen into a PNG file, and ChargeTheme hands
 * colors and tinted drawables to the layout binding through one shared instance.
 */
package org.welnovel.ui.wallet

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.provider.Settings
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tencent.shadow.core.runtime.UriConverter
import hppz.izmzo.tezssysh.R
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.LocalizedStrings
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.AndroidUtilities.runOnUIThread
import org.welnovel.messenger.config.AppConfig
import org.welnovel.messenger.databinding.ChargeActivityBinding
import org.welnovel.tgnet.TLRPC2
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.AlertDialog2
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.SnackView
import org.welnovel.ui.moment.util.WalletRequestTransformers
import org.welnovel.ui.wallet.model.CoinRequest
import org.welnovel.ui.wallet.model.CoinDetail
import org.welnovel.ui.wallet.model.WalletInfoRequest
import org.welnovel.ui.wallet.model.WalletMainInfo
import org.welnovel.ui.wallet.model.WalletManager
import org.welnovel.ui.wallet.viewModel.ChargeViewModel

/**
 * Relies on the base fragment for actionBar, connectionsManager, arguments, fragmentView and the
 * loading and alert helpers it calls.
 */
class ChargeActivity : PaymentPasswordFragment() {

    companion object {
        @SuppressLint("StaticFieldLeak")
        private val themeHolder = ChargeTheme(ApplicationLoader.application)
        fun getTheme() = themeHolder
    }

    /**
     * Assigned in onCreateView; addCoinTab, clearCoinTabs and captureQrCode read it, so they must
     * not run before the view is created.
     */
    private lateinit var mBinding: ChargeActivityBinding

    /**
     * Also set in onCreateView, before any request starts, because the success callbacks call
     * bindCoinData on it.
     */
    private lateinit var mViewModel: ChargeViewModel

    override fun onCreateView(context: Context): View {
        actionBar.setTitle(LocaleController.getString("charge", R.string.wallet_deposit))
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setActionBarMenuOnItemClickListener(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                }
            }
        })
        mBinding = ChargeActivityBinding.inflate(LayoutInflater.from(context))
        fragmentView = mBinding.getRoot()
        mViewModel = ChargeViewModel(this)
        mBinding.setViewModel(mViewModel)
        mBinding.setPresenter(themeHolder)
        snackView = mBinding.snackView

        // A missing or empty argument leaves AppConfig.coinType as it was, so an earlier choice
        // carries over.
        val coinType = arguments?.getString("coinType", "")
        if (!coinType.isNullOrEmpty()) {
            AppConfig.coinType = coinType
        }

        // With no cached list the full wallet info is fetched first; otherwise the cache is
        // reused, and passing true lets restoreCoinSelection fall back to a full fetch once.
        if (WalletManager.getCoinList().isNullOrEmpty()) {
            loadFullWalletInfoForCharge()
        } else {
            restoreCoinSelection(true)
        }


        return fragmentView
    }

    @SuppressLint("CheckResult")
    private fun loadFullWalletInfoForCharge() {
        val request = TLRPC2.WalletRequest()
        // The header value picks the request kind, and the body is the JSON of an empty info
        // request.
        request.header = 6L
        request.data = WalletInfoRequest().toJson()
        connectionsManager.sendRequest(request, WalletMainInfo::class.java)
                .compose(WalletRequestTransformers.modelTransformer())
                .doOnSubscribe {
                    // Posted to the UI thread because these steps show or hide views.
                    runOnUIThread {
                        showLoading()
                    }
                }.doFinally {
                    runOnUIThread {
                        dismissLoading()
                    }
                }
                .map{
                    // Narrows the transformer's output back to the model type so the success
                    // branch can pass it to WalletManager.
                    it as WalletMainInfo
                }
                .compose(WalletRequestTransformers::withTimeout)
                .subscribe({
                    WalletManager.setWalletInfo(it)
                    // If the saved coin is not in the fetched list, the first listed coin is used
                    // and saved. For example, a saved "X" with a list of "A" and "B" becomes "A",
                    // so a later restoreCoinSelection finds it.
                    var coinType = AppConfig.coinType
                    val coinList = WalletManager.getCoinList()
                    if (!coinList.isNullOrEmpty()) {
                        if (!coinList.any { it.coinName == coinType }) {
                            coinType = coinList.first().coinName
                            AppConfig.coinType = coinType
                        }
                        loadCoinInfo(coinType)
                    } else {
                        // A fetch that returns no coins means deposits are unavailable, so the
                        // alert closes the page when dismissed.
                        val message = LocaleController.getString("notSupport", R.string.wallet_charge_not_supported)
                        showAlertDialog(message) {
                            finishFragment()
                        }
                        FileLog.log("does not support charge.")
                    }
                }, {
                    FileLog.logError(it)
                    runOnUIThread {
                        // Only an error message equal to this code string opens the wallet-setup
                        // screen. Any other message is shown in an alert that closes the page.
                        if ("100020" == it.message) {
                            AndroidUtilities.showWalletNotSetup(this, null)
                        } else {
                            showAlertDialog(it.message) {
                                finishFragment()
                            }
                        }
                    }
                })
    }

    /**
     * If no coin is saved, the first cached coin is taken, so the cached list must not be empty
     * here. When the saved coin is missing from the cache, true triggers a refetch and false
     * leaves the screen unchanged.
     */
    fun restoreCoinSelection(isInit: Boolean) {
        if (AppConfig.coinType.isEmpty()) {
            AppConfig.coinType = WalletManager.getCoinList().first().coinName
        }
        val coinType = AppConfig.coinType
        if(WalletManager.getCoinList().any  { it.coinName == coinType }) {
            loadCoinInfo(coinType)
        }else{
            if(isInit) {
                loadFullWalletInfoForCharge()
            }
        }
    }

    @SuppressLint("CheckResult")
    fun loadCoinInfo(coin: String) {
        val request = TLRPC2.WalletRequest()
        request.header = 4L
        request.data = CoinRequest(arrayListOf(coin)).toJson()
        connectionsManager.sendRequest(request, CoinDetail::class.java)
                .compose(WalletRequestTransformers.modelTransformer())
                .doOnSubscribe {
                    runOnUIThread {
                        showLoading()
                    }
                }.doFinally {
                    runOnUIThread {
                        dismissLoading()
                    }
                }.compose(WalletRequestTransformers::withTimeout)
                .subscribe({
                    mViewModel.bindCoinData(it.address[0])
                }, {
                    runOnUIThread {
                        if ("100020" == it.message) {
                            AndroidUtilities.showWalletNotSetup(this, null)
                        } else {
                            showAlertDialog(it.message) {
                                finishFragment()
                            }
                        }
                    }
                })
    }

    @Suppress("UNUSED_PARAMETER")
    private fun openAppSettings(d: DialogInterface, id: Int) {
        try {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = UriConverter.parse("package:" + ApplicationLoader.application.packageName)
            parentActivity!!.startActivity(intent)
        } catch (e: Exception) {
            FileLog.logError(e)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Other request codes are ignored here.
        if (requestCode == 201) {
            var allGranted = true
            grantResults.forEach {
                // A grant result of 0 means granted, so any other value clears the flag. An empty
                // result array leaves it true and goes on to saving.
                if (0 != it) {
                    allGranted = false
                }
            }
            if (!allGranted) {
                // On a denial, the dialog's positive button opens this app's settings page and the
                // OK button only closes it.
                val builder = AlertDialog2.AlertDialogBuilder(parentActivity)
                builder.setPositiveButton(LocalizedStrings.getMessage("AppName", R.string.AppName, builder, "PermissionStorage", R.string.PermissionStorage, "PermissionOpenSettings", R.string.PermissionOpenSettings), ::openAppSettings)
                builder.setNegativeButton(LocaleController.getString("OK", R.string.OK), null)
                builder.show()
            } else {
                mViewModel.requestSavePermission()
            }
        }
    }

    /**
     * The val drawables read their colors once, when the object is built; the getter functions
     * read Theme2 on every call. Identical drawables are separate instances, so two views never
     * share one Drawable object.
     */
    open class ChargeTheme(val context: Context) {
        val addressBackground = Theme2.createRoundRectDrawable(AndroidUtilities.dp(10f), Theme2.getColor("key_walletChargeAddressBg"))

        val addressBackground2 = Theme2.createRoundRectDrawable(AndroidUtilities.dp(10f), Theme2.getColor("key_walletChargeAddressBg"))

        val copyBackground = Theme2.createRoundRectDrawable(AndroidUtilities.dp(10f), Theme2.getColor("key_walletChargeCopyBg"))

        val copyBackground2 = Theme2.createRoundRectDrawable(AndroidUtilities.dp(10f), Theme2.getColor("key_walletChargeCopyBg"))

        val copyBackground3 = Theme2.createRoundRectDrawable(AndroidUtilities.dp(10f), Theme2.getColor("key_walletChargeCopyBg"))

        val copyBackground4 = Theme2.createRoundRectDrawable(AndroidUtilities.dp(10f), Theme2.getColor("key_walletChargeCopyBg"))

        fun getGeneralTextColor() = Theme2.getColor("key_global_general_text_color")

        fun getAddressSwitchNormalColor() = Theme2.getColor("key_walletChargeAddressSwitchNormal")
        fun getAddressSwitchSelectedColor() = Theme2.getColor("key_walletChargeAddressSwitchSelected")

        fun getBackgroundColor() = Theme2.getColor("key_walletBg")

        fun getGeneralTextColor2() = Theme2.getColor("key_global_general_text_color")

        fun getCoinTipColor() = Theme2.getColor("key_walletChargeCoinTip")

        fun getCopyBgColor() = Theme2.getColor("key_walletChargeCopyBg")

        fun getCopyCodeIcon(): Drawable {
            // mutate() gives this copy its own state, so the tint does not spread to other users
            // of the same resource.
            return context.resources.getDrawable(R.drawable.icon_wallet_copycode).mutate().apply {
                colorFilter = PorterDuffColorFilter(Theme2.getColor("key_global_general_text_color"), PorterDuff.Mode.SRC_IN) }
        }

        fun getGeneralTextColor3() = Theme2.getColor("key_global_general_text_color")

        fun getSaveCodeIcon(): Drawable {
            return context.resources.getDrawable(R.drawable.icon_wallet_savecode).mutate().apply {
                colorFilter = PorterDuffColorFilter(Theme2.getColor("key_global_general_text_color"), PorterDuff.Mode.SRC_IN) }
        }

        fun getCornerBgDrawable(): Drawable {
            return context.resources.getDrawable(R.drawable.wallet_corner_bg).mutate().apply {
                // Tinted with the same color as a selected address switch.
                colorFilter = PorterDuffColorFilter(getAddressSwitchSelectedColor(), PorterDuff.Mode.SRC_IN)
            }
        }

        fun getMemoColor() = Theme2.getColor("key_walletChargeMemo")

        fun getArrowIcon(): Drawable {
            return context.resources.getDrawable(R.drawable.btn_dw_home_assets_arrow).mutate().apply {
                // Uses a fixed gray instead of a theme key.
                colorFilter = PorterDuffColorFilter(0xFFB2B2B2.toInt(), PorterDuff.Mode.SRC_IN)
            }
        }

        fun getRuleContentColor() = Theme2.getColor("key_walletChargeRuleContent")

        fun getRuleTitleColor() = Theme2.getColor("key_walletChargeRuleTitle")
    }

    /**
     * Tabs are appended in call order, and only tab 0 starts selected. Callers should run
     * clearCoinTabs before rebuilding the tabs, or they will be duplicated.
     */
    fun addCoinTab(name: String, tabNum: Int) {
        val view = TextView(parentActivity)
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        view.text = name
        view.setPadding(AndroidUtilities.dp(20f), AndroidUtilities.dp(5f), AndroidUtilities.dp(20f), AndroidUtilities.dp(5f))
        if (tabNum == 0) {
            applySelectedStyle(view)
        } else {
            applyUnselectedStyle(view)
        }
        view.setOnClickListener {
            (0..mBinding.chainSwitchContainer.childCount).forEach {
                applyUnselectedStyle(mBinding.chainSwitchContainer.getChildAt(it))
            }
            applySelectedStyle(it)

            mViewModel.selectChain(name)
        }
        mBinding.chainSwitchContainer.addView(view, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f, 0f, 15f, 0f))
    }

    /**
     * Draws a thin theme-colored border over the copy background and uses the theme color for the
     * text. A null view is skipped.
     */
    private fun applySelectedStyle(findTabView: View?) {
        // 5.select
        findTabView?.background = Theme2.createBorderedRoundRectDrawable(0f, Theme2.getColor("key_global_theme_color"),
                AndroidUtilities.dp(0.5f), Theme2.getColor("key_walletChargeCopyBg"))
        (findTabView as TextView?)?.setTextColor(Theme2.getColor("key_global_theme_color"))
    }

    /**
     * Uses a zero-width border with no color, so only the fill shows, and the general text color.
     */
    private fun applyUnselectedStyle(view: View?) {
        // 6.not select
        view?.background = Theme2.createBorderedRoundRectDrawable(0f, 0, 0, Theme2.getColor("key_walletChargeCopyBg"))
        (view as TextView?)?.setTextColor(Theme2.getColor("key_global_general_text_color"))
    }

    fun clearCoinTabs() {
        mBinding.chainSwitchContainer.removeAllViews()
    }

    /**
     * The bitmap width is the fragment view's width, and its height is the sum of the scroll
     * view's children. For example, a 1080 px wide view with one 1800 px child gives a 1080×1800
     * bitmap. Layout must be done first, because a zero size makes createBitmap throw.
     */
    fun captureQrCode(): Pair<Bitmap, File> {
        var bitmapHeight = 0
        val wrapScrollview = mBinding.scrollView
        for (index in 0 until wrapScrollview.getChildCount()) {
            bitmapHeight += wrapScrollview.getChildAt(index).getHeight()
        }
        val bmpWidth = fragmentView.width
        val bitmap = Bitmap.createBitmap(bmpWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
        val canvas = android.graphics.Canvas(bitmap)
        // The background is filled first so that transparent parts of the view come out in the
        // theme background color in the PNG.
        canvas.drawColor(themeHolder.getBackgroundColor())
        fragmentView.draw(canvas)

        // The timestamp gives each capture a new file name; nothing here deletes older files.
        val fileName = "tmpQrCode-${System.currentTimeMillis()}.png"
        val qrCodeFile = File(ApplicationLoader.application.getExternalFilesDir("qrCode"), fileName)
        val byteArrayOutputStream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
        // The PNG is compressed into memory, then copied to the file; use closes the file stream
        // even if the write fails.
        FileOutputStream(qrCodeFile).use { byteArrayOutputStream.writeTo(it) }
        byteArrayOutputStream.flush()
        byteArrayOutputStream.close()

        // Returns the bitmap in memory and the file written to app-specific external storage.
        return Pair(bitmap, qrCodeFile)
    }

    /** The bar at the bottom that tells what a copy or save did (the layout's snackView). */
    var snackView: SnackView? = null
}
