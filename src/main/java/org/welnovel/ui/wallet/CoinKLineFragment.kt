/*
 * Shows a coin's price chart (K-line) screen with a row of interval tabs, a favorite toggle in the
 * action bar and colors that follow the user's quote color mode. onFragmentCreate reads the
 * arguments into CoinKLineViewModel, and createView builds the action bar and chart from that
 * state, so creation must come before the view. The fragment itself is bound to the layout as its
 * handler, so the layout reads the color, drawable and text getters. On each resume the chart
 * takes the view model's exchange rate, exchange flag and entries for the selected interval, in
 * that order.
 */
package org.welnovel.ui.wallet

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableField
import androidx.recyclerview.widget.LinearLayoutManager
import app.potato.messenger.R
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.UserConfig
import org.welnovel.messenger.databinding.CoinKLineBinding
import org.welnovel.tgnet.ConnectionsManager
import org.welnovel.tgnet.TLRPC2
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.ActionBarMenuItem
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.wallet.adapter.KLineTypeAdapter
import org.welnovel.ui.wallet.model.CoinFocusRequest
import org.welnovel.ui.wallet.model.WalletManager
import org.welnovel.ui.wallet.view.KLineView
import org.welnovel.ui.wallet.viewModel.CoinKLineViewModel

class CoinKLineFragment : BaseFragment() {

    private var klineBinding: CoinKLineBinding? = null
    private var collectedMenuItem: ActionBarMenuItem? = null
    private var uncollectedMenuItem: ActionBarMenuItem? = null

    private val placeholderDrawable: Lazy<Drawable> = lazy {
        ColorDrawable(Theme2.getColor("key_kongbai"))
    }

    /**
     * Picked once at construction from the color mode, so a later mode change does not reach these
     * fields, while updateKLineColors reads the mode again on every call.
     */
    private val upColor: Int = Theme2.getColor(
        if (getColorMode() == 1)
            "key_walletFocusItemQuotationRed"
        else
            "key_walletFocusItemQuotationGreen"
    )

    private val downColor: Int = Theme2.getColor(
        if (getColorMode() == 1)
            "key_walletFocusItemQuotationGreen"
        else
            "key_walletFocusItemQuotationRed"
    )


    private val auxPriceColor: Int = Theme2.getColor("key_walletKLineAuxPriceColor")

    private val leftText = ObservableField("")
    private val rightText = ObservableField("")


    /**
     * Built with this fragment as its owner; the coin type and focus flag are filled in by
     * onFragmentCreate before any view code reads them.
     */
    private var viewModel = CoinKLineViewModel(this)

    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    private fun getColorMode(): Int {
        return getUserConfig().getQuoteColorMode()
    }

    private fun isCoinEnabled(coinType: String): Boolean {
        return ((WalletManager.getCoinInfo(coinType))?.getStatus() == 1)
    }

    private fun initActionBar(context: Context) {
        actionBar.initBackButton()
        actionBar.setBackgroundColor(Theme2.getColor("key_walletBg"))
        actionBar.setTitle(LocaleController.getString("Quotes", R.string.Quotes,viewModel.getCoinType()))

        val menu = actionBar.createMenu()
        collectedMenuItem= menu.addItem(
            1,
            ContextCompat.getDrawable(context, R.drawable.icon_wallet_collected)
        )

        uncollectedMenuItem = menu.addItem(
            2,
            ContextCompat.getDrawable(context, R.drawable.icon_wallet_collect)
        )


        // Exactly one of the two favorite items stays visible, and it starts from the focus flag
        // passed in the arguments.
        if(viewModel.isFocused()){
            uncollectedMenuItem?.visibility = View.GONE
        }else{
            collectedMenuItem?.visibility = View.GONE
        }

        actionBar.setActionBarMenuOnItemClickListener(object : ActionBar.ActionBarMenuOnItemClick() {
            override fun onItemClick(id: Int) {
                // -1 is the back button; 1 removes the coin from favorites, 2 adds it
                when (id) {
                    -1 -> finishFragment()
                    1 -> toggleFavorite(false)
                    2 -> toggleFavorite(true)
                }
            }
        })

    }

    private fun updateKLineColors() {
        // Color mode 1 draws rising prices in red and falling prices in green
        klineBinding?.klineView?.risingColor = if (getColorMode() == 1) -968378 else -16536177
        klineBinding?.klineView?.fallingColor = if (getColorMode() == 1) -16536177 else -968378
        // Copies the view model's exchange flag so the first draw matches it; onResume keeps it in
        // sync afterwards.
        klineBinding?.klineView?.exchangeEnabled = viewModel.getExchangeEnabled().get()
    }

    private fun initTypeList(context: Context) {
        klineBinding?.klineTypeView?.layoutManager=LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        // Tapping a tab clears any highlighted candle on the chart before switching the view model
        // to that interval.
        val adapter = KLineTypeAdapter { view, type ->
            klineBinding?.klineView?.clearSelection()
            viewModel.selectType(type.type)
        }
        klineBinding?.klineTypeView?.adapter = adapter

        // Starts on the first tab so the view model has an interval to load before onResume builds
        // the chart.
        adapter.selectedType = adapter.getItem(0)
        viewModel.selectType((adapter.selectedType?.type ?: ""))
    }
    /**
     * Keeps the two menu items mutually exclusive: item 1 shows when collected and removes the
     * favorite when tapped, and item 2 adds it.
     */
    private fun updateCollectIcon(isCollected: Boolean) {
        if (isCollected) {
            uncollectedMenuItem?.visibility = View.GONE
            collectedMenuItem?.visibility = View.VISIBLE
        } else {
            collectedMenuItem?.visibility = View.GONE
            uncollectedMenuItem?.visibility = View.VISIBLE
        }
    }

    /**
     * Sends a wallet request with header 2 and a JSON body naming the action and coin type, for
     * example add for coin X. The icon changes only after a non-null response, so a failed request
     * leaves it as it was. The callback moves to the UI thread because it changes menu visibility
     * and posts walletCoinFocusChanged for other screens.
     */
    fun toggleFavorite(isCollect: Boolean) {
        val action = if (isCollect) "add" else "delete"
        val req = TLRPC2.TL_walletRequest()
        req.header =2
        req.data=CoinFocusRequest(action,viewModel.getCoinType()).toJson()

        ConnectionsManager.getInstance(UserConfig.selectedAccount).sendRequest(req) { response, error ->
            AndroidUtilities.runOnUIThread {
                response?.let {
                    updateCollectIcon(isCollect)
                    notificationCenter.postNotificationName(NotificationCenter.walletCoinFocusChanged, viewModel.getCoinType(), isCollect)
                }
            }
        }
    }

    override fun onFragmentCreate(): Boolean {

        // Returning false stops the fragment here, before the view model is touched, when
        // coin_type is missing or the coin's status is not 1.
        val coinType = arguments.getString("coin_type", null) ?: return false
        val focused = arguments.getBoolean("focused", false)

        if (!isCoinEnabled(coinType)) return false

        viewModel.setCoinType(coinType)
        viewModel.setFocused(focused)
        // The coin type and focus flag are set before refresh, so the refresh and the later
        // initActionBar both see them.
        viewModel.refresh()

        return true
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        viewModel.onDestroy()
    }

    override fun createView(context: Context): View {
        // The action bar goes first; the binding is assigned next, before initTypeList and
        // updateKLineColors, which would silently do nothing while klineBinding is null.
        initActionBar(context)

        klineBinding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.activity_coin_k_line,
            null,
            false
        )
        fragmentView = klineBinding?.root
        fragmentView.setBackgroundColor(Theme2.getColor("key_walletBg"))
        klineBinding?.handler = this
        klineBinding?.viewModel = viewModel

        initTypeList(context)
        updateKLineColors()

        return fragmentView!!
    }

    override fun onResume() {
        super.onResume()
        refreshKLineState()
        updateKLineRange()
        refreshKLineData()
    }

    fun refreshKLineData() {
        // Looks up the entries for the selected interval; when there are none yet, the chart gets
        // an empty list instead of null.
        klineBinding?.klineView?.entries = viewModel.getKLineData()[viewModel.getSelectedType()] as ArrayList<KLineView.Entry>? ?: ArrayList()
        klineBinding?.klineView?.dateFormat = viewModel.getDateFormat()

        klineBinding?.klineView?.invalidate()
    }

    fun refreshKLineState() {
        klineBinding?.klineView?.exchangeRate = viewModel.getExchangeRate()
        // A new rate only triggers a redraw when the chart already has exchangeEnabled set;
        // otherwise no redraw is requested.
        if(klineBinding?.klineView?.exchangeEnabled ?:false){
            klineBinding?.klineView?.invalidate()
        }
    }

    fun updateKLineRange() {
        // Assigns and redraws only when the view model's flag differs from the chart's; a missing
        // binding counts as false.
        if(!(viewModel.getExchangeEnabled().get()==(klineBinding?.klineView?.exchangeEnabled?:false))) {
            klineBinding?.klineView?.exchangeEnabled = viewModel.getExchangeEnabled().get()
            klineBinding?.klineView?.invalidate()
        }
    }

    fun getUpColor():Int{
        return upColor
    }

    fun getDownColor():Int{
        return downColor
    }

    fun getAuxPriceColor():Int{
        return auxPriceColor
    }

    /**
     * The lazy drawable is created on its first use here and reused afterwards.
     */
    fun getPlaceholderDrawable():Drawable{
        return placeholderDrawable.value
    }

    fun getLeftText():ObservableField<String>{
        return leftText
    }

    fun getRightText():ObservableField<String>{
        return rightText
    }

    /**
     * Builds a tab background: the first tab rounds its left corners, the last its right, and
     * middle tabs round all four. If a tab is both first and last, the first-tab shape wins.
     */
    private fun createTabBackground(isFirst: Boolean, isLast: Boolean): GradientDrawable {
        return GradientDrawable().apply {
            val radius = AndroidUtilities.dp(7f).toFloat()
            if (isFirst) {
                // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left,
                // so this rounds only top-left and bottom-left.
                cornerRadii = floatArrayOf(
                    radius, radius,
                    0f, 0f,
                    0f, 0f,
                    radius, radius
                )
            } else if (isLast) {
                cornerRadii = floatArrayOf(
                    0f, 0f,
                    radius, radius,
                    radius, radius,
                    0f, 0f
                )
            } else {
                cornerRadius = radius
            }
            setStroke(
                AndroidUtilities.dp(0.5f),
                Theme2.getColor("key_walletKLineTabCheckedBgColor")
            )
            // Checked tabs fill with the theme's tab color and unchecked ones are transparent, so
            // only the 0.5dp stroke shows on them.
            color = android.content.res.ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf(-android.R.attr.state_checked)
                ),
                intArrayOf(
                    Theme2.getColor("key_walletKLineTabCheckedBgColor"),
                    android.graphics.Color.TRANSPARENT
                )
            )

        }
    }
}
