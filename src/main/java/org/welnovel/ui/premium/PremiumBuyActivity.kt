/*
 * Shows a summary screen before buying a premium subscription tier: a fixed six-row list of
 * service, duration, wallet balance, new expiry date and tier name, followed by a button that
 * opens PremiumBuyConfirmActivity. subscriptionTier must be set before createView runs, because
 * createView reads it to decide whether to show a loader and query the tier's coin type. The
 * notifications registered in onFragmentCreate refresh single rows when wallet assets or the
 * premium expiry change. The currency-icon reply hides the loader and records whether coins can be
 * bought, and that flag is passed on to the confirm screen. The inner Adapter maps row indices to
 * PremiumBuyCell rows, whose corners and dividers group the rows into two cards.
 */
package org.welnovel.ui.premium

import agent.CurrencyFormatter
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.e1_2
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.common.RecyclerListView
import org.welnovel.ui.wallet.PaymentPasswordFragment
import org.welnovel.ui.wallet.model.CurrencyIconRes
import org.welnovel.ui.wallet.model.WalletManager
import org.welnovel.ui.wallet.utils.WalletUtils
import java.math.BigDecimal
import java.math.RoundingMode

class PremiumBuyActivity : PaymentPasswordFragment(), NotificationCenter.NotificationCenterDelegate {
    /**
     * Row indices start at -1, so no position matches them until createView assigns them;
     * onBindViewHolder and didReceivedNotification both compare positions against these fields.
     */
    private var SERVICE_ROW = -1
    private var TIME_ROW = -1
    private var BALANCE_ROW = -1
    private var EXPIRE_ROW = -1
    private var DIVIDER_ROW = -1
    private var TIER_NAME_ROW = -1

    lateinit var listView: RecyclerListView
    lateinit var listAdapter: Adapter
    private var rowCount = 0
    /**
     * Set only by the currencyIconLoaded reply, and only when that reply carries icon info; it
     * stays false otherwise and is read when the buy button is tapped.
     */
    private var buyCoinsSupported = false
    /**
     * When null, no symbol query is sent, the expiry row adds 0 months and the tier-name row has
     * no title.
     */
    var subscriptionTier: SubscriptionTier? = null

    /**
     * Called once from createView, with the host activity and this fragment.
     */
    private fun initWalletData() {
        WalletUtils.loadWalletData(parentActivity, this)
    }

    /**
     * The same three ids are removed in onFragmentDestroy, so notifications reach
     * didReceivedNotification only between these two calls.
     */
    override fun onFragmentCreate(): Boolean {
        notificationCenter.addObserver(this, NotificationCenter.walletAssetsUpdated)
        notificationCenter.addObserver(this, NotificationCenter.premiumExpireUpdated)
        notificationCenter.addObserver(this, NotificationCenter.currencyIconLoaded)
        return true
    }

    override fun onFragmentDestroy() {
        notificationCenter.removeObserver(this, NotificationCenter.walletAssetsUpdated)
        notificationCenter.removeObserver(this, NotificationCenter.premiumExpireUpdated)
        notificationCenter.removeObserver(this, NotificationCenter.currencyIconLoaded)
    }

    override fun createView(context: Context?): View {
        val layout = e1_2.a(context, LinearLayout.VERTICAL).apply {
            setPadding(
                AndroidUtilities.dp(16f),
                AndroidUtilities.dp(20f),
                AndroidUtilities.dp(16f),
                AndroidUtilities.dp(20f)
            )
        }
        fragmentView = layout

        actionBar.setTitle(LocaleController.getString("PremiumBuy", R.string.PremiumBuy))
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setActionBarMenuListener(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                }
            }
        })
        // Rows are numbered in display order: after DIVIDER_ROW takes 4, i is 5, so TIER_NAME_ROW
        // is 5 and rowCount is 6, covering positions 0 to 5.
        var i = 0
        SERVICE_ROW = i++
        TIME_ROW = i++
        BALANCE_ROW = i++
        EXPIRE_ROW = i++
        DIVIDER_ROW = i++
        rowCount = i + 1
        TIER_NAME_ROW = i

        listView = RecyclerListView(context, null, null)
        listView.setLayoutManager(LinearLayoutManager(context))
        listAdapter = Adapter()
        listView.setAdapter(listAdapter)
        layout.addView(listView)


        // The corners are 22dp on a frame 44dp high, so both ends of the button are fully round.
        val buyBtn = TextView(context)
        buyBtn.setTextColor(Color.WHITE)
        buyBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        val bg = GradientDrawable().apply {
            cornerRadius = AndroidUtilities.dpf(22f)
            setColor(Theme2.getColor(Theme2.keyPrimary))
        }
        buyBtn.background = bg
        buyBtn.gravity = Gravity.CENTER
        buyBtn.text = LocaleController.getString(R.string.PremiumBuyConfirm)
        // The tier and the coin flag are read when the button is tapped, so the confirm screen
        // gets whatever the currency reply had set by then.
        buyBtn.setOnClickListener {
            val h = PremiumBuyConfirmActivity()
            h.subscriptionTier = subscriptionTier
            h.hasCoinOption = buyCoinsSupported
            presentFragment(h)
        }

        // wallet data
        initWalletData()
        // All four callbacks passed here are empty; balance changes reach this screen through the
        // walletAssetsUpdated notification.
        WalletManager.bindData(parentActivity, {}, {}, {}, {})

        // Without a tier, neither the loader nor the symbol query starts; the loader is dismissed
        // when currencyIconLoaded arrives.
        subscriptionTier?.let {
            showLoading { }
            walletRequestManager().sendSymbolQuery(it.coinType)
        }

        layout.addView(
            buyBtn,
            LayoutHelper.createFrame(240, 44, Gravity.CENTER_HORIZONTAL, 0, 36, 0, 0)
        )
        return fragmentView
    }

    /**
     * Each update rebinds only the affected row, not the whole list.
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenter.walletAssetsUpdated) {
            listAdapter.notifyItemChanged(BALANCE_ROW)
        } else if (id == NotificationCenter.premiumExpireUpdated) {
            listAdapter.notifyItemChanged(EXPIRE_ROW)
        } else if (id == NotificationCenter.currencyIconLoaded) {
            dismissLoading()
            // The first argument is cast to CurrencyIconRes, and only the first icon_info entry
            // decides the flag: a buy_coins_support of 1 sets it, and any other value clears it. A
            // null or empty list leaves the flag unchanged.
            val currencyIcon = args[0] as CurrencyIconRes
            if (currencyIcon.icon_info?.isNotEmpty() == true) {
                buyCoinsSupported = currencyIcon.icon_info?.get(0)?.buy_coins_support == 1
            }

        }
    }

    inner class Adapter : RecyclerListView.SelectionAdapter() {

        /**
         * Returning false tells RecyclerView not to recycle a view it failed to recycle.
         */
        override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder): Boolean {
            return false
        }

        override fun getItemCount(): Int {
            return rowCount
        }

        /**
         * Type 1 is the spacer between the two card groups; every other row is a PremiumBuyCell.
         */
        override fun getItemViewType(position: Int): Int {
            return if (position == DIVIDER_ROW) {
                1
            } else {
                0
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            // The spacer has nothing to bind.
            if (holder.itemViewType != 0) {
                return
            }
            val cell = holder.itemView as PremiumBuyCell
            when (i) {
                // Service, time, balance and expire form one card: the first row has top corners,
                // the last has bottom corners, and all rows except the last draw a divider.
                SERVICE_ROW -> {
                    val title = LocaleController.getString(R.string.PremiumService)
                    val value = LocaleController.getString(R.string.PremiumServiceValue)
                    cell.bind(title, value, 0, true) //圆角: 0 上 / 1 下 / 2 全部 / 其他 无
                }
                TIME_ROW -> {
                    val title = LocaleController.getString(R.string.PremiumTime)
                    val value = LocaleController.formatString(
                        if (subscriptionTier?.months == 1) R.string.PremiumOrderMonth
                        else R.string.PremiumOrderMonths,
                        subscriptionTier?.months
                    )
                    cell.bind(title, value, -1, true)
                }
                BALANCE_ROW -> {
                    // Only the first USDT-TRC20 entry is shown; with none, value stays empty and
                    // is still passed to CurrencyFormatter.
                    val balances = WalletManager.getInstance().assets.balance
                    val usdtBalances = balances.filter { it.symbol == "USDT-TRC20" }



                    var value = ""
                    if (usdtBalances.isNotEmpty()){
                        val balance = usdtBalances[0]
                        // Truncates instead of rounding: an amount of 12.349 shows as 12.34, and
                        // 12.3 shows as 12.30.
                        value = BigDecimal(balance.amount).setScale(2, RoundingMode.DOWN).toString()
                    }

                    cell.bind(
                        LocaleController.getString(R.string.PremiumBalance),
                        CurrencyFormatter.format(value, "USDT-TRC20"),
                        -1, true
                    )
                }
                EXPIRE_ROW -> {
                    val time: String
                    // A positive expireTime is read as seconds and extended from that point;
                    // otherwise the period starts now. A month counts as 30 days, so 3 months adds
                    // 3 × 2,592,000 = 7,776,000 seconds.
                    time = if (userConfig.expireTime > 0) {
                        val expire =
                            userConfig.expireTime + (subscriptionTier?.months ?: 0) * 30 * 24 * 60 * 60
                        AndroidUtilities.formatDate(expire * 1000, "yyyy-MM-dd")
                    } else {
                        // The same 30-day months are used here, added in milliseconds to the
                        // current clock.
                        AndroidUtilities.formatDate(
                            System.currentTimeMillis() + (subscriptionTier?.months ?: 0) * 30 * 24 * 60 * 60 * 1000L,
                            "yyyy-MM-dd"
                        )
                    }
                    val title = LocaleController.getString(R.string.PremiumExpireTime)
                    val value = LocaleController.formatString(R.string.PremiumOrderExpireTime, time)
                    cell.bind(title, value, 1, false)
                }
                // Forms its own fully rounded card after the spacer, with an empty value and no
                // divider.
                TIER_NAME_ROW -> {
                    cell.bind(subscriptionTier?.tierName, "", 2, false)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view: View
            // The spacer is a blank view 20dp high spanning the full width.
            if (viewType == 1) {
                view = View(context)
                view.setLayoutParams(LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 20))
            } else {
                view = PremiumBuyCell(context)
            }
            return RecyclerListView.Holder(view)
        }

        /**
         * A row 44dp high with the title at the start and the value at the end, drawn on a
         * GradientDrawable whose corners bind sets.
         */
        inner class PremiumBuyCell(context: Context) : FrameLayout(context) {
            val backgroundDrawable: GradientDrawable
            val titleView: TextView
            val valueView: TextView
            var showDivider: Boolean = false

            fun bind(
                title: String?,
                value: String,
                position: Int,
                isShowDivider: Boolean
            ) {
                showDivider = isShowDivider
                titleView.text = title
                valueView.text = value
                // Every branch sets the corners, so a recycled cell never keeps the shape of a
                // previous row.
                when (position) {
                    0 -> {
                        // cornerRadii takes x/y pairs for top-left, top-right, bottom-right and
                        // bottom-left, so these first four values round only the top corners.
                        backgroundDrawable.cornerRadii = floatArrayOf(
                            AndroidUtilities.dpf(8f),
                            AndroidUtilities.dpf(8f),
                            AndroidUtilities.dpf(8f),
                            AndroidUtilities.dpf(8f),
                            0f.toFloat(),
                            0f.toFloat(),
                            0f.toFloat(),
                            0f.toFloat()
                        )
                    }
                    1 -> {
                        // Only the last four values are non-zero here, which rounds just the
                        // bottom corners.
                        backgroundDrawable.cornerRadii = floatArrayOf(
                            0f.toFloat(),
                            0f.toFloat(),
                            0f.toFloat(),
                            0f.toFloat(),
                            AndroidUtilities.dpf(8f),
                            AndroidUtilities.dpf(8f),
                            AndroidUtilities.dpf(8f),
                            AndroidUtilities.dpf(8f)
                        )
                    }
                    2 -> backgroundDrawable.cornerRadius = AndroidUtilities.dpf(8f)
                    else -> backgroundDrawable.cornerRadius = 0f
                }
            }

            override fun onDraw(canvas: Canvas) {
                super.onDraw(canvas)
                // The line starts 16dp in, matching the left padding, and runs to the right edge
                // 1dp above the bottom.
                if (showDivider) {
                    val paint = Paint(Theme2.dividerPaint)
                    canvas.drawLine(
                        AndroidUtilities.dpf(16f),
                        measuredHeight - AndroidUtilities.dpf(1f),
                        getMeasuredWidth().toFloat(),
                        measuredHeight - AndroidUtilities.dpf(1f),
                        paint
                    )
                }
            }

            override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                // The height is forced to 44dp whatever the parent asks; the width takes the full
                // size of the spec.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                setMeasuredDimension(
                    View.MeasureSpec.getSize(widthMeasureSpec),
                    AndroidUtilities.dp(44f)
                )
            }

            init {
                // Only start padding is set; the value's 16dp end margin provides the right inset.
                setPadding(AndroidUtilities.dp(16f), 0, 0, 0)

                backgroundDrawable = GradientDrawable()
                backgroundDrawable.setColor(Theme2.getColor(Theme2.keyCellBackground))
                setBackground(backgroundDrawable)

                titleView = TextView(context).apply {
                    setTextColor(Theme2.getColor(Theme2.keyText))
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                    gravity = Gravity.CENTER
                }
                valueView = TextView(context).apply {
                    setTextColor(Theme2.getColor(Theme2.keyText))
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                    gravity = Gravity.CENTER
                }

                addView(titleView, LayoutHelper.createFrame(-2, -2, Gravity.START or Gravity.CENTER_VERTICAL))
                addView(
                    valueView, LayoutHelper.createFrame(
                        -2, -2f, Gravity.END or Gravity.CENTER_VERTICAL, 0f, 0f, 16f, 0f
                    )
                )
            }
        }
    }
}
