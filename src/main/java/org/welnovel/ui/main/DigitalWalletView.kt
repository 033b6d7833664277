/*
 * Shows the wallet tab of the main activity as two stacked screens: a data-bound wallet layout
 * whose sections (balance, assets list, functions, coin list, ad banner) each bind to their own
 * view model, all gathered under one WalletViewModel2 presenter, and a Web3WalletView that exists
 * only while the user config enables it. A WalletTypeSwitchView placed in the action bar switches
 * between the two through onWeb3Selected and onPotatoSelected, which play a welcome overlay and
 * swap visibility while it covers the page. setWalletMode decides what is visible, and each change
 * of walletVisible starts or stops data refresh and the banner loop. Scrolling blends the action
 * bar color into backgroundColor, which is reapplied whenever the data-bound screen returns, and
 * registered notifications push new data, ads and connection changes into the presenter and
 * banner.
 */
package org.welnovel.ui.main

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.app.messenger.R
import helper.SystemHelper
import kotlin.jvm.internal.Ref
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.ad.AdDetailInfo
import org.welnovel.messenger.ad.AdManager
import org.welnovel.messenger.ad.AdTimeline
import org.welnovel.messenger.browser.BrowserUtils
import org.welnovel.messenger.databinding.WalletMainBinding
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.banner.indicator.BannerIndicator
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.moment.view.likeView.ColorEvaluator
import org.welnovel.ui.ptactivities.MainActivity_V2
import org.welnovel.ui.wallet.BuyCoinFragment
import org.welnovel.ui.wallet.adapter.BuyCoinAssetAdapter
import org.welnovel.ui.wallet.model.WalletMainInfo
import org.welnovel.ui.wallet.model.WalletManager
import org.welnovel.ui.wallet.utils.WalletUtils
import org.welnovel.ui.wallet.view.WalletTypeSwitchView
import org.welnovel.ui.wallet.viewModel.AdViewModel
import org.welnovel.ui.wallet.viewModel.FocusViewModel
import org.welnovel.ui.wallet.viewModel.WalletCoinListViewModel
import org.welnovel.ui.wallet.viewModel.WalletInfoViewModel
import org.welnovel.ui.wallet.viewModel.WalletViewModel
import org.welnovel.ui.wallet.viewModel.WalletViewModel2
import org.welnovel.ui.web3.Web3WalletView

/**
 * The page reacts to notifications only between registerObservers and unregisterObservers.
 * Presenter refreshes happen only while walletVisible is true, so calls that arrive while the tab
 * is hidden do not fetch data.
 */
@SuppressLint("ViewConstructor")
class DigitalWalletView(mainActivity: MainActivity_V2) : MainPage(mainActivity),NotificationCenter.NotificationCenterDelegate,WalletTypeSwitchView.WalletTypeListener {
    /**
     * Root of the inflated wallet layout. It is added to this frame before any Web3WalletView, so
     * a web3 view added later is drawn on top of it.
     */
    protected lateinit var contentView: View
    private lateinit var potatoWalletViewBinding: WalletMainBinding
    private lateinit var presenter: WalletViewModel2
    private lateinit var balanceViewModel: WalletViewModel
    private lateinit var assetsViewModel: FocusViewModel
    private lateinit var transactionViewModel: WalletInfoViewModel
    private lateinit var coinListViewModel: WalletCoinListViewModel
    private lateinit var bannerViewModel: AdViewModel
    private lateinit var resources: WalletViewResources
    /**
     * Last value applied by setWalletMode. Refresh paths check it, and setWalletMode compares
     * against it so that start and stop work runs once per change rather than on every call.
     */
    private var walletVisible = false
    /**
     * Lives in the action bar, not in this frame. It is shown only while in wallet mode and calls
     * back into this class as its listener.
     */
    private val walletPopup:WalletTypeSwitchView
    /**
     * Non-null only while the web3 wallet is enabled. refreshWalletView creates and destroys it.
     */
    private var walletView:Web3WalletView?=null
    /**
     * True while the web3 screen is the chosen one, false while the data-bound screen is. It is
     * updated by setWalletMode and by both selection callbacks.
     */
    var walletSelected=false
    /**
     * Last welcome animation started. It is ended before a new one starts, and before the web3
     * view is removed, so its end listeners finish their visibility changes first.
     */
    private var animator: AnimatorSet?=null
    /**
     * Header color the scroll listener last computed. It starts at the theme header color, and
     * only this class can change it.
     */
    public var backgroundColor=Theme2.getColor(Theme2.key_walletHeaderBg)
        private set


    init {
        // The switch view is built first because setWalletMode and refreshWalletView rely on it.
        // Its bottom margin is (bar height in dp − 32) / 2; with a 56 dp bar that is (56 − 32) / 2
        // = 12.
        walletPopup=WalletTypeSwitchView(context)
        walletPopup.listener=this
        walletPopup.visibility=View.GONE
        mainActivity.getActionBar().addView(walletPopup, LayoutHelper.createFrame(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT.toFloat(), Gravity.BOTTOM, (0f), (0f), (0f), ((ActionBar.getCurrentActionBarHeight()/AndroidUtilities.density-32)/2f)))

        // Inflated with no parent and then bound. The `!!` throws if the layout has no
        // data-binding root.
        contentView=LayoutInflater.from(context).inflate(R.layout.activity_wallet_main,null)
        potatoWalletViewBinding= DataBindingUtil.bind(contentView)!!
        (potatoWalletViewBinding.newWallet.viewWalletTop.layoutParams as FrameLayout.LayoutParams).height=AndroidUtilities.dp(227f)+mainActivity.getActionBar().totalHeight
        // Top padding of bar height plus 72 dp pushes the header content below the bar.
        potatoWalletViewBinding.newWallet.viewWalletTop.setPadding(0,mainActivity.getActionBar().totalHeight+AndroidUtilities.dp(72f),0,0)
        // Sets the layout manager for the focus list here; the coin list gets its own layout
        // manager in setupCoinList.
        potatoWalletViewBinding.walletFocus.focusList.layoutManager=LinearLayoutManager(context)
        (potatoWalletViewBinding.newWallet.layoutAsset.layoutParams as ConstraintLayout.LayoutParams).setMargins(0,mainActivity.getActionBar().totalHeight+AndroidUtilities.dp(77f),0,0)

        // Added with a top margin of −72, which pulls the whole layout up by that amount inside
        // this frame.
        addView(contentView, LayoutHelper.createFrame(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT.toFloat(), Gravity.TOP, (0f), (-72f), (0f), (0f)))

        // Resources must exist before FocusViewModel and the coin adapter, because both take it.
        resources=WalletViewResources(context)
        balanceViewModel= WalletViewModel(mainActivity, false)
        // The balance view model starts with the display setting saved in the user config.
        balanceViewModel.displaySetting.set(mainActivity.userConfig.walletDisplaySetting)
        assetsViewModel= FocusViewModel(mainActivity,resources)
        transactionViewModel= WalletInfoViewModel(mainActivity)
        coinListViewModel= WalletCoinListViewModel(mainActivity, BuyCoinAssetAdapter(context,resources))
        bannerViewModel= AdViewModel()
        // The presenter receives all five section view models, so a refresh through it can reach
        // every section.
        presenter= WalletViewModel2(
            mainActivity, balanceViewModel,
            assetsViewModel,coinListViewModel,bannerViewModel,transactionViewModel)

        // Bindings are attached only after every view model exists, because each setter hands the
        // binding a live object.
        potatoWalletViewBinding.setProfile(resources)
        potatoWalletViewBinding.getRoot().isClickable=true
        potatoWalletViewBinding.setViewModel(presenter)
        potatoWalletViewBinding.newWallet.setWalletViewModel(balanceViewModel)
        // With the item animator and layout animation removed, list updates redraw in place
        // without animating.
        potatoWalletViewBinding.walletFocus.focusList.itemAnimator=null
        potatoWalletViewBinding.walletFocus.focusList.layoutAnimation = null
        potatoWalletViewBinding.walletFocus.setFocusViewModel(assetsViewModel)
        potatoWalletViewBinding.walletFunction.setWalletViewModel(transactionViewModel)
        setupCoinList()
        setupBanner()
        // Holds the fraction between scroll callbacks, so a scroll position that matches neither
        // branch below keeps the previous value.
        val fraction = Ref.FloatRef()
        potatoWalletViewBinding.walletScroll.clipToPadding
        // Maps scroll position to a 0..1 fraction over the action bar's collapse height and blends
        // the header color with it.
        potatoWalletViewBinding.walletScroll.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { view, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (mainActivity.getActionBar().collapseHeight >= scrollY) {
                // For example, with a collapse height of 200 and scrollY 50 the fraction is 0.25,
                // so the color is a quarter of the way to the target.
                fraction.element = (scrollY.toFloat() / mainActivity.getActionBar().collapseHeight.toFloat())
            }
            // Past the collapse height plus 1 dp the fraction is clamped to 1. In the 1 dp band
            // between the two checks it keeps its last value.
            if (scrollY > mainActivity.getActionBar().collapseHeight + AndroidUtilities.dp(1f)) {
                fraction.element = (1f)
            }
            // Interpolates from the theme header color to the dark theme's actionBarDefault, or to
            // a fixed color in the light theme. The result is stored so other paths can reapply
            // it.
            backgroundColor=ColorEvaluator.getInstance().evaluate(fraction.element,
                Theme2.getColor(Theme2.key_walletHeaderBg),
                if(Theme2.isDarkTheme()) Theme2.getColor("actionBarDefault") else Color.parseColor("#FF5C85FF")
            ) as Int
            mainActivity.getActionBar().setBackgroundColor(backgroundColor)
        })

        // Creates the Web3WalletView now if the config already enables it, so the first
        // setWalletMode call can show it.
        refreshWalletView()
    }


    /**
     * Connects the banner view to bannerViewModel and sets an indicator spaced 10 px apart.
     */
    private fun setupBanner(){
        potatoWalletViewBinding.adBanner.setViewModel(bannerViewModel)
        potatoWalletViewBinding.adBanner.adBanner.apply {
            setIndicator(BannerIndicator(context))
            setIndicatorSpace(AndroidUtilities.dpToPx(10))
            addBannerListener(BannerListener())
            setOnBannerClickListener{ data, position ->
                val ad=data as AdDetailInfo
                BrowserUtils.openUrl(context,ad.href)
            }
        }
    }

    /**
     * Sets up a horizontal coin list. Tapping an item opens BuyCoinFragment with the "coinType"
     * the view model reports for that position.
     */
    private fun setupCoinList(){
        val coinList=potatoWalletViewBinding.buyCoin.buyCoinListView
        coinList.setLayoutManager(LinearLayoutManager(coinList.context).apply {
            orientation=LinearLayoutManager.HORIZONTAL
        })
        coinList.adapter = coinListViewModel.adapter
        coinList.addItemDecoration(SpaceItemDecoration(AndroidUtilities.dp(18f)))
        coinList.setOnItemClickListener{view, position ->
            val buyCoinFragment= BuyCoinFragment()
            buyCoinFragment.setArguments(Bundle().also {
                // The coin type is looked up by adapter position when the tap happens, so it
                // follows the adapter's current data.
                it.putString("coinType",coinListViewModel.getCoinType(position))
            })
            mainActivity.presentFragment(buyCoinFragment)
        }
    }


    /**
     * Gives each item except the first a left gap of spaceWidth pixels. With 18 dp this means an
     * 18 dp gap between items and none before the first item.
     */
    class SpaceItemDecoration(private val spaceWidth: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // For a view that is no longer in the adapter this returns −1, which is not 0, so such
            // a view still gets the gap.
            val position: Int = parent.getChildAdapterPosition(view)
            if (position != 0) { // 第一列不添加水平间隔
                outRect.left = spaceWidth
            }
        }
    }

    /**
     * Source of localized strings, theme colors and tinted drawables for the layout bindings. Most
     * getters read the theme on each call, so values follow the current theme at the moment they
     * are read.
     */
    open class WalletViewResources(var context:Context) {

        /**
         * Created once with the object, so cornerBackground always returns this same instance with
         * the colors in effect at construction.
         */
        private val cornerDrawable=
            Theme2.createRoundRectDrawable(Color.TRANSPARENT,Theme2.getColor("key_dayffffff_night1C1C1E"))
        /**
         * Captured at construction, unlike getAssetDividerColor, which reads the theme on each
         * call.
         */
        private val dividerColor=Theme2.getColor("key_global_divider")

        fun getAssetsText(): String = LocaleController.getString("totalAssets",R.string.wallet_total_asset)

        fun getWalletText(): String = LocaleController.getString("Wallet",R.string.Wallet)

        fun getAssetTextColor()=Theme2.getColor("key_walletAssetText")

        fun getAssetDividerColor() = Theme2.getColor("key_walletAssetDivider")

        val scanIcon: Drawable
            get() {
                // Each access loads a fresh drawable and calls mutate, so the color filter applies
                // only to this copy and not to other users of the same resource. MULTIPLY keeps
                // the icon's own shading and tints it.
                return context.resources.getDrawable(R.drawable.icon_a_scan).mutate().apply {
                    setColorFilter(PorterDuffColorFilter(Theme2.getColor("key_global_light_color"), PorterDuff.Mode.MULTIPLY))
                }
            }


        fun getWalletBgColor() = Theme2.getColor("key_walletBg")

        fun getScanText(): String = LocaleController.getString("Scan",R.string.Scan)

        val balanceIcon: Drawable
            get() {
                return context.resources.getDrawable(R.drawable.btn_dw_home_assets_coin).mutate().apply {
                    // Fixed tint rather than a theme color, so the balance icon looks the same in
                    // both themes.
                    setColorFilter(PorterDuffColorFilter(0xFFFFBA64.toInt(), PorterDuff.Mode.MULTIPLY))
                }
            }


        val rechargeIcon: Drawable
            get() {
                return context.resources.getDrawable(R.drawable.btn_dw_home_assets_recharge).mutate().apply {
                    setColorFilter(PorterDuffColorFilter(0xFF83D679.toInt(), PorterDuff.Mode.MULTIPLY))
                }
            }

        val addIcon: Drawable
            get() {
                return context.resources.getDrawable(R.drawable.ic_add).mutate().apply {
                    // SRC_IN replaces every visible pixel with the primary color and keeps only
                    // the icon's alpha shape.
                    setColorFilter(PorterDuffColorFilter(Theme2.getColor(Theme2.key_walletPrimary), PorterDuff.Mode.SRC_IN))
                }
            }

        val addIconBackground: Drawable
            get() {
                return context.resources.getDrawable(R.drawable.corner_top_left_right_14).mutate().apply {
                    setColorFilter(PorterDuffColorFilter(Theme2.getColor("key_dayffffff_night1C1C1E"), PorterDuff.Mode.SRC_IN))
                }
            }

        val focusAddIconBgColor: Int
            get() = Theme2.getColor("key_walletFocusAddIconBg")

        fun getPrimaryColor() = Theme2.getColor(Theme2.key_walletPrimary)

        /**
         * Unlike the other drawable getters, this returns one shared instance. A change made to it
         * by one view shows up everywhere it is used.
         */
        val cornerBackground: Drawable
            get() = cornerDrawable


        val bottomCornerBg: Drawable
            get() {
                return context.resources.getDrawable(R.drawable.corner_bottom_left_right_14).mutate().apply {
                    setColorFilter(PorterDuffColorFilter(Theme2.getColor("key_dayffffff_night1C1C1E"), PorterDuff.Mode.SRC_IN))
                }
            }

        fun getWithdrawText():String = LocaleController.getString("withdraw",R.string.wallet_withdraw)

        fun getDepositText(): String =LocaleController.getString("deposit",R.string.wallet_deposit)

        fun getAssetConversionText(): String =LocaleController.getString("assetConversion",R.string.wallet_asset_conversion)

        fun getReceivedText(): String =LocaleController.getString("ReceivedMoney",R.string.ReceivedMoney)

        fun getGeneralTextColor() = Theme2.getColor("key_global_general_text_color")

        fun getDividerColor() = dividerColor

        fun getFollowTipText(): String = LocaleController.getString("followTip",R.string.wallet_follow_tip)

        fun getFocusTipColor() = Theme2.getColor("key_walletFocusTip")

        /**
         * Builds a new rounded rectangle on each call, with a 10 dp radius and the asset
         * background color, so views never share its state.
         */
        fun createAssetBackground() = GradientDrawable().apply {
            setColor(Theme2.getColor("key_buyCoinAssetBgColor"))
            cornerRadius= AndroidUtilities.dpf(10f)
        }

        fun getWalletCornerBg(): Drawable {
            return context.resources.getDrawable(R.drawable.wallet_corner_bg).mutate().apply {
                setColorFilter(PorterDuffColorFilter(Theme2.getColor("key_dayffffff_night1C1C1E"), PorterDuff.Mode.SRC_IN))
            }
        }

        fun getFocusItemBgColor() = Theme2.getColor("key_walletFocusItemBg")

        fun getFocusItemNameColor(): Int = Theme2.getColor("key_walletFocusItemName")

        fun getFocusItemValueColor(): Int = Theme2.getColor("key_walletFocusItemValue")

        /**
         * Returns a drawable resource id, not a color, chosen by whether the dark theme is active.
         */
        fun getFunctionBtnBg(): Int  =if (Theme2.isDarkTheme()) R.drawable.wallet_function_btn_bg_dark else R.drawable.wallet_function_btn_bg_normal

        fun getBalanceText(): String = LocaleController.getString("Balance", R.string.Balance)
    }

    /**
     * Action bar background for the web3 screen: a fixed color in the dark theme, a drawable
     * resource otherwise. The data-bound screen uses backgroundColor instead.
     */
    private fun applyActionBarBackground() {
        if (Theme2.isDarkTheme())
            mainActivity.getActionBar().setBackgroundColor(0xff1C1C1E.toInt())
        else
            mainActivity.getActionBar().setBackgroundResource(R.drawable.bg_web3_actionbar_bg)
    }


    /**
     * Refreshes the presenter only when the wallet is on screen. It always forwards "appActived"
     * and the current app state to the web3 view's JavaScript, if that view exists.
     */
    override fun onAppActive() {
        if (walletVisible)
            presenter.refresh()
        walletView?.callJs("appActived", SystemHelper.getAppState(context))
    }

    /**
     * Switches the page in or out of wallet mode. It restyles the action bar, shows or hides the
     * type switch, brings the web3 view in line with the config, and then picks which screen is
     * visible.
     */
    override fun setWalletMode(isShow: Boolean) {
        walletMode = isShow
        val actionBar = mainActivity.getActionBar()
        if (isShow) {

            // Back button and title view may be null, so each is checked before use.
            if(actionBar.backButton!=null)
                actionBar.backButton.visibility = View.GONE

            if(actionBar.titleTextView!=null)
                actionBar.titleTextView.setTextColor(Color.parseColor("#FFFFFF"))

            actionBar.setBackgroundColor(backgroundColor)

            // Shadow is removed while the wallet header color runs into the bar, and restored when
            // leaving.
            actionBar.setCastShadows(false)
        }
        else {

            if(actionBar.backButton!=null)
                actionBar.backButton.visibility = View.VISIBLE

            if(actionBar.titleTextView!=null)
                actionBar.titleTextView.setTextColor(Theme2.getColor("actionBarDefaultTitle"))

            actionBar.setBackgroundColor(Theme2.getColor("actionBarDefault"))
            actionBar.setCastShadows(true)
        }

        val isPotato = mainActivity.userConfig.isPotatoWalletEnabled()
        val isWeb3=mainActivity.userConfig.isWeb3WalletEnabled()

        walletPopup.visibility=if(isShow) View.VISIBLE else View.GONE

        // Syncs the web3 view with the config before the checks below, so the visibility choices
        // act on a view that matches the current setting.
        refreshWalletView()

        // Start and stop work runs only when the shown state changes. Showing with the potato
        // wallet enabled refreshes the data and starts the banner. Hiding, or showing with only
        // web3 enabled, resets WalletUtils, stops the banner and clears this frame's background.
        if (isShow != walletVisible) {
            walletVisible = isShow
            if (isShow && isPotato) {
                presenter.refresh()
                mainActivity.userConfig.refreshWalletState()
                startBannerScroll()
            } else {
                WalletUtils.reset()
                stopBannerScroll()
                setBackgroundResource(0)
            }
        }
        // When both wallets are enabled the type switch's current selection decides the screen.
        // When only one is enabled the switch is forced to 0 or 1 to match. When neither is
        // enabled, visibility is left as it was.
        if(isShow)
            if(isPotato&&isWeb3){
                if(walletPopup.isWeb3Selected()){
                    potatoWalletViewBinding.root.visibility=View.GONE
                    walletView?.visibility=View.VISIBLE
                    applyActionBarBackground()
                    walletSelected=true
                }else{
                    mainActivity.getActionBar().setBackgroundColor(backgroundColor)
                    potatoWalletViewBinding.root.visibility=View.VISIBLE
                    walletView?.visibility=View.GONE
                    walletSelected=false
                }

            }else if(isPotato) {
                mainActivity.getActionBar().setBackgroundColor(backgroundColor)
                potatoWalletViewBinding.root.visibility=View.VISIBLE
                walletView?.visibility=View.GONE
                walletPopup.setSelectedType(0)
                walletSelected=false
            }else if(isWeb3){
                applyActionBarBackground()
                walletView?.visibility=View.VISIBLE
                potatoWalletViewBinding.root.visibility=View.GONE
                walletPopup.setSelectedType(1)
                walletSelected=true
            }
        if(isShow)
            mainActivity.updateMenus()
    }

    /**
     * Registers the same seven ids that unregisterObservers removes. Both lists must change
     * together, or a stale observer stays registered.
     */
    override fun registerObservers() {
        mainActivity.notificationCenter.addObserver(this, NotificationCenter.walletMainRefresh)
        mainActivity.notificationCenter.addObserver(this, NotificationCenter.walletAssetsRefresh)
        mainActivity.notificationCenter.addObserver(this, NotificationCenter.walletPriceRefresh)
        mainActivity.notificationCenter.addObserver(this, NotificationCenter.didUpdatedConnectionState)
        mainActivity.notificationCenter.addObserver(this, NotificationCenter.adWalletShow)
        mainActivity.notificationCenter.addObserver(this, NotificationCenter.openWallet)
        mainActivity.notificationCenter.addObserver(this, NotificationCenter.walletExit)
    }

    /**
     * Selects the web3 screen. It does nothing when no web3 view exists, and it ends any running
     * animation first so that animation's end listeners settle visibility before this one begins.
     */
    override fun onWeb3Selected() {
        if(walletView==null) return
        walletSelected=true

        if(animator!=null){
            animator!!.end()
        }
        applyActionBarBackground()
        mainActivity.updateMenus()
        // Three keyframes over 600 ms: the overlay fades in during the first 300 ms and stays
        // fully opaque for the next 300 ms, while its content slides up from 30 dp to 0 on the
        // same timing.
        val animator1 = ObjectAnimator.ofFloat(
            mainActivity.welcomeWeb3Wallet,
            "alpha",
            0f, 1f, 1f
        )
        val animator2 = ObjectAnimator.ofFloat(
            mainActivity.welcomeWeb3Content,
            "translationY",
            AndroidUtilities.dpf(30f),
            0f,0f
        )
        val animatorSet1 = AnimatorSet().apply {
            playTogether(animator1, animator2)
            addListener(object :Animator.AnimatorListener{
                override fun onAnimationStart(p0: Animator) {
                    mainActivity.welcomeWeb3Wallet.visibility=View.VISIBLE
                }

                override fun onAnimationEnd(p0: Animator) {
                }

                override fun onAnimationCancel(p0: Animator) {
                }

                override fun onAnimationRepeat(p0: Animator) {
                }
            })
            // Screens swap when the first phase ends, while the overlay fully covers the page.
            addListener(object :Animator.AnimatorListener{
                override fun onAnimationStart(p0: Animator) {
                }

                override fun onAnimationEnd(p0: Animator) {
                    walletView?.visibility=View.VISIBLE
                    potatoWalletViewBinding.root.visibility=View.GONE
                }

                override fun onAnimationCancel(p0: Animator) {
                }

                override fun onAnimationRepeat(p0: Animator) {
                }
            })
        }

        // 第二组动画：alpha
        val animatorAlpha = ObjectAnimator.ofFloat(
            mainActivity.welcomeWeb3Wallet,
            "alpha",
            1f, 1f, 0f
        )
        // The second phase holds for half of its 400 ms, then slides the content a further 30 dp
        // up while the fade runs. The overlay is hidden at the end.
        val animatorAlpha2 = ObjectAnimator.ofFloat(
            mainActivity.welcomeWeb3Content,
            "translationY",
            0f, 0f,-AndroidUtilities.dpf(30f)
        )

        // Setting the duration on an AnimatorSet applies it to each child, which is why the
        // per-animator timings above depend on the values set below.
        val animatorSetAlpha = AnimatorSet().apply {
            playTogether(animatorAlpha,animatorAlpha2)
            addListener(object :Animator.AnimatorListener{
                override fun onAnimationStart(p0: Animator) {
                }

                override fun onAnimationEnd(p0: Animator) {
                    mainActivity.welcomeWeb3Wallet.visibility=View.GONE
                }

                override fun onAnimationCancel(p0: Animator) {
                }

                override fun onAnimationRepeat(p0: Animator) {
                }
            })
        }

        // === 按顺序执行动画组 ===
        animatorSet1.duration = 600  // 第一组动画持续时间为600毫秒
        animatorSetAlpha.duration = 400 // 第二组动画持续时间为400毫秒

        val finalAnimatorSet = AnimatorSet().apply {
            play(animatorSet1).before(animatorSetAlpha) // 先执行第一组，再执行第二组
        }

        // === 启动动画 ===
        finalAnimatorSet.start()
        // Stored so the next selection or refreshWalletView can end it.
        animator=finalAnimatorSet
    }

    /**
     * Mirrors onWeb3Selected for the data-bound screen. It does nothing when no web3 view exists,
     * since there is then nothing to switch from.
     */
    override fun onPotatoSelected() {
        if(walletView==null) return
        walletSelected=false

        if(animator!=null){
            animator!!.end()
        }

        // Until the swap, the bar shows a fixed color (actionBarDefault in the dark theme). At the
        // swap it changes to the scroll-derived backgroundColor.
        mainActivity.getActionBar().setBackgroundColor(if(Theme2.isDarkTheme()) Theme2.getColor("actionBarDefault") else 0xFF5C85FF.toInt())
        mainActivity.updateMenus()
        // Same 600 ms fade-in and slide-up as the web3 path, applied to the potato welcome
        // overlay.
        val animator1 = ObjectAnimator.ofFloat(
            mainActivity.welcomePtWallet,
            "alpha",
            0f, 1f, 1f
        )
        val animator2 = ObjectAnimator.ofFloat(
            mainActivity.welcomePtContent,
            "translationY",
            AndroidUtilities.dpf(30f),
            0f,0f
        )
        val animatorSet1 = AnimatorSet().apply {
            playTogether(animator1, animator2)
            addListener(object :Animator.AnimatorListener{
                override fun onAnimationStart(p0: Animator) {
                    mainActivity.welcomePtWallet.visibility=View.VISIBLE
                }

                override fun onAnimationEnd(p0: Animator) {
                }

                override fun onAnimationCancel(p0: Animator) {
                }

                override fun onAnimationRepeat(p0: Animator) {
                }
            })
            addListener(object :Animator.AnimatorListener{
                override fun onAnimationStart(p0: Animator) {
                }

                // Screens swap and the header color is restored only once the overlay is fully
                // shown.
                override fun onAnimationEnd(p0: Animator) {
                    potatoWalletViewBinding.root.visibility=View.VISIBLE
                    walletView?.visibility=View.GONE
                    mainActivity.getActionBar().setBackgroundColor(backgroundColor)
                }

                override fun onAnimationCancel(p0: Animator) {
                }

                override fun onAnimationRepeat(p0: Animator) {
                }
            })
        }

        // 第二组动画：alpha
        val animatorAlpha = ObjectAnimator.ofFloat(
            mainActivity.welcomePtWallet,
            "alpha",
            1f, 1f, 0f
        )
        // Second phase: holds, then fades the overlay out and lifts its content 30 dp over the
        // rest of 400 ms.
        val animatorAlpha2 = ObjectAnimator.ofFloat(
            mainActivity.welcomePtContent,
            "translationY",
            0f, 0f,-AndroidUtilities.dpf(30f)
        )

        val animatorSetAlpha = AnimatorSet().apply {
            playTogether(animatorAlpha,animatorAlpha2)
            addListener(object :Animator.AnimatorListener{
                override fun onAnimationStart(p0: Animator) {
                }

                override fun onAnimationEnd(p0: Animator) {
                    mainActivity.welcomePtWallet.visibility=View.GONE
                }

                override fun onAnimationCancel(p0: Animator) {
                }

                override fun onAnimationRepeat(p0: Animator) {
                }
            })
        }

        // === 按顺序执行动画组 ===
        animatorSet1.duration = 600  // 第一组动画持续时间为600毫秒
        animatorSetAlpha.duration = 400 // 第二组动画持续时间为400毫秒

        val finalAnimatorSet = AnimatorSet().apply {
            play(animatorSet1).before(animatorSetAlpha) // 先执行第一组，再执行第二组
        }

        // === 启动动画 ===
        finalAnimatorSet.start()
        animator=finalAnimatorSet
    }

    /**
     * Removes the same ids that registerObservers added.
     */
    override fun unregisterObservers() {
        mainActivity.notificationCenter.removeObserver(this, NotificationCenter.walletMainRefresh)
        mainActivity.notificationCenter.removeObserver(this, NotificationCenter.walletAssetsRefresh)
        mainActivity.notificationCenter.removeObserver(this, NotificationCenter.walletPriceRefresh)
        mainActivity.notificationCenter.removeObserver(this, NotificationCenter.didUpdatedConnectionState)
        mainActivity.notificationCenter.removeObserver(this, NotificationCenter.adWalletShow)
        mainActivity.notificationCenter.removeObserver(this, NotificationCenter.openWallet)
        mainActivity.notificationCenter.removeObserver(this, NotificationCenter.walletExit)
    }

    /**
     * Brings the web3 view in line with the config and can be called repeatedly. When enabled it
     * creates a hidden view on top of the layout once. When disabled it tears down an existing
     * view and restores the data-bound screen.
     */
    fun refreshWalletView(){
        if(mainActivity.userConfig.isWeb3WalletEnabled()){
            if(walletView!=null) return
            // Created hidden. setWalletMode or a selection callback decides when it appears.
            walletView = Web3WalletView(mainActivity).also {
                it.visibility=View.GONE
            }
            addView(walletView,LayoutHelper.createFrameWithGravity(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.TOP))
            // The title is cleared only while the wallet page is the current page.
            if(mainActivity.isWalletCurrent())
                mainActivity.getActionBar().setTitle("")
        }else{
            if(walletView==null) return
            // Ending the animation first lets its end listeners run while walletView is still set.
            animator?.end()
            if(mainActivity.isWalletCurrent())
                mainActivity.getActionBar().setTitle(LocaleController.getString("Wallet", R.string.Wallet))
            potatoWalletViewBinding.root.visibility=View.VISIBLE
            // The header color is restored only if the web3 screen was the one showing, because
            // only then was the bar styled for web3.
            if(walletView!=null&&walletView?.visibility==View.VISIBLE) {
                mainActivity.getActionBar().setBackgroundColor(
                    backgroundColor
                )
            }
            walletView?.visibility=View.GONE
            // The view is removed from the frame before destroy, and the field is then cleared, so
            // a later enable builds a new view.
            removeView(walletView)
            walletView?.destroy()
            walletView=null
        }
    }

    /**
     * Destroys the web3 view but leaves it attached and referenced. refreshWalletView therefore
     * sees it as present and does not create a replacement.
     */
    fun resetWalletContent() {
        walletView?.destroy()
    }

    /**
     * Resets WalletUtils only while the wallet is hidden; while visible, nothing happens.
     */
    fun syncWalletState() {
        if (!walletVisible) {
            WalletUtils.reset()
        }
    }

    fun stopBannerScroll() {
        potatoWalletViewBinding.adBanner.adBanner.stopLoop()
    }

    fun startBannerScroll() {
        potatoWalletViewBinding.adBanner.adBanner.startLoop()
    }

    /**
     * Sets type 2 on the switch with false as the second argument, and only when the potato wallet
     * is enabled.
     */
    fun showAssetsPage() {
        if(mainActivity.userConfig.isPotatoWalletEnabled())
            walletPopup.setSelectedType(2,false)
    }

    /**
     * Sets type 1 (the type setWalletMode forces when only web3 is enabled), and only when the
     * web3 wallet is enabled.
     */
    fun showWalletHome() {
        if(mainActivity.userConfig.isWeb3WalletEnabled())
            walletPopup.setSelectedType(1,false)
    }

    /**
     * Dispatches each registered notification by id. Most handlers read their payload from
     * args[0].
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any) {
        when (id) {
            // Missing or wrongly typed payloads are caught and printed, so a bad post leaves the
            // page unchanged.
            NotificationCenter.walletMainRefresh -> try {
                (args[0] as WalletMainInfo).also { result ->
                    presenter.updateWalletInfo(result)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // A refunded deal asks for the wallet (OpenFragmentHelper's openWallet); leaving the wallet shows the page's figures again.
            NotificationCenter.openWallet -> org.welnovel.messenger.openWallet(mainActivity.parentLayout)
            // Leaving the wallet refreshes only when the page is visible.
            NotificationCenter.walletExit -> if (walletVisible) presenter.refresh()

            // Assets are stored in the WalletManager singleton first and then pushed to the
            // balance view model, with null as the second argument.
            NotificationCenter.walletAssetsRefresh -> {
                try {
                    val assets=args[0] as WalletMainInfo.Assets
                    WalletManager.getInstance().setAssets(assets)
                    balanceViewModel.updateAssets(assets,null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Unlike walletMainRefresh, this path also saves the info through WalletManager before
            // updating the presenter.
            NotificationCenter.walletPriceRefresh -> try {
                (args[0] as WalletMainInfo).also { result ->
                    WalletManager.saveWalletInfo(result)
                    presenter.updateWalletInfo(result)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The state is logged on every change. A refresh happens only when the state equals 3
            // and the page is visible.
            NotificationCenter.didUpdatedConnectionState ->{
                FileLog.log("WalletPush-didUpdatedConnectionState-${mainActivity.connectionsManager.connectionState}")
                if(mainActivity.connectionsManager.connectionState==3){
                    if(walletVisible)
                        presenter.refresh()
                }
            }

            // Loads the wallet ads for a timeline path and hands the resulting list to both the
            // view model and the banner. The return for an empty path leaves
            // didReceivedNotification at once.
            NotificationCenter.adWalletShow -> {
                (args[0] as? String)?.let { path ->
                    if (path.isEmpty()) return
                    val adInfoList: ArrayList<AdDetailInfo> = ArrayList()
                    // The callback may run after this method has returned. A null timeline or an
                    // empty wallet list returns early and leaves the banner as it was.
                    mainActivity.adManager.loadAdTimeline(path) { adTimeline: AdTimeline? ->
                        if (adTimeline?.wallet == null || adTimeline.wallet.isEmpty()) return@loadAdTimeline
                        mainActivity.adManager.filterAds(adTimeline.wallet).forEach { adInfo ->
                            val adJson = Gson().toJson(adInfo)
                            // An ad is dropped only when it is neither already recorded nor
                            // allowed by canShowAd. An ad that was recorded before is therefore
                            // kept even if canShowAd would refuse it.
                            if ((!mainActivity.adManager
                                    .isAdRecorded(AdManager.AdType.WALLET_AD, adInfo.id)
                                        && !mainActivity.adManager
                                    .canShowAd(adJson, AdManager.AdType.WALLET_AD, adInfo.id))
                            ) {
                                return@forEach
                            }
                            // Every kept ad is recorded again, including ones already recorded.
                            adInfoList.add(adInfo)
                            mainActivity.adManager
                                .recordAd(adJson, AdManager.AdType.WALLET_AD, adInfo.id)
                        }
                        // The list can be empty if every ad was dropped, and that empty list still
                        // replaces the current banner data.
                        bannerViewModel.setAds(adInfoList)
                        potatoWalletViewBinding.adBanner.adBanner.setBannerData(adInfoList)
                    }
                }
            }
        }
    }
}
