/*
 * Builds a panel with a 44dp title strip (rounded top corners) above a vertical list of coins.
 * Each coin row shows an icon, the coin type and a balance, and the entry equal to selectedCoin is
 * drawn in the highlight color. The list comes from transferConfig and has one extra blank row at
 * the end. Tapping a coin whose COIN_TYPE differs from the selected one reports its index to
 * OnCoinSelectListener; the view does not change selectedCoin itself, so the highlight moves only
 * when setCurrentSelectCoin is called. setTransferConfig and setCurrentSelectCoin both trigger a
 * full rebind of the list.
 */
package org.welnovel.ui.transfer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import org.welnovel.app.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.common.RecyclerListView
import org.welnovel.ui.wallet.model.TransferConfigRes

class SelectCoinTypeView(context: Context,
                         data: List<TransferConfigRes.CoinInfo>,
                         selectCoin: TransferConfigRes.CoinInfo) : FrameLayout(context) {
    private var transferConfig: List<TransferConfigRes.CoinInfo>? = data
    private var selectedCoin: TransferConfigRes.CoinInfo? = selectCoin
    var mContext: Context = context
    var titleView: TextView? = null
    var recyclerView: RecyclerListView? = null
    var container: FrameLayout? =null
    var dividerPaint: Paint = Paint()
    var adapter: CoinTypeAdapter? = null
    private var listener: OnCoinSelectListener? = null

    init {
        dividerPaint.color = Theme2.getColor("key_global_divider")
        dividerPaint.isAntiAlias = true
        dividerPaint.strokeWidth = 1f
        // FrameLayout skips onDraw by default; this flag is needed for the bottom divider line in
        // onDraw to appear.
        setWillNotDraw(false)

        titleView = TextView(context)
        val drawable = GradientDrawable()
        drawable.setColor(Theme2.getColor("discoveryBackground"))
        // cornerRadii holds x/y pairs for top-left, top-right, bottom-right and bottom-left. Only
        // the first four values are 10dp, so just the top two corners are rounded.
        drawable.cornerRadii = floatArrayOf(AndroidUtilities.dp(10f).toFloat(),
                AndroidUtilities.dp(10f).toFloat(),
                AndroidUtilities.dp(10f).toFloat(),
                AndroidUtilities.dp(10f).toFloat(), 0f, 0f, 0f, 0f)

        titleView!!.background = drawable
        titleView!!.text = LocaleController.getString("SelectCointype", R.string.SelectCointype)
        titleView!!.gravity = Gravity.CENTER
        titleView!!.setTextColor(Theme2.getColor("key_day323232_nightffffff"))
        titleView!!.textSize = 16f
        addView(titleView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 44f))

        container = FrameLayout(context)
        container!!.setBackgroundColor(Theme2.getColor("discoveryBackground"))
        // The 44 top margin equals the title height, so the list area starts directly under the
        // title.
        addView(container, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, -1f, Gravity.LEFT, 0f, 44f, 0f, 0f))

        recyclerView = RecyclerListView(context, null, null)
        recyclerView!!.setSelectorType(0)

        // Orientation 1 is RecyclerView's vertical constant, giving a top-to-bottom, non-reversed
        // list.
        recyclerView?.let { it.layoutManager = LinearLayoutManager(context, 1, false) }
        adapter = CoinTypeAdapter()
        recyclerView?.adapter = adapter
        container?.addView(recyclerView,
                LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT,
                        -1f,
                        Gravity.LEFT,
                        16f,
                        0f,
                        16f,
                        0f))

        recyclerView?.setOnItemClickListener { view: View?, position: Int ->
            this@SelectCoinTypeView.onItemClick(view, position)
        }
    }

    /**
     * The position < size check filters out the trailing spacer row, whose position equals the
     * list size. For example, with 3 coins a tap at position 3 does nothing.
     */
    private fun onItemClick(view: View?, position: Int) {
        transferConfig?.let {
            if (position < it.size){
                val selected = it.get(position)
                // Coins are matched by COIN_TYPE here, while onBindViewHolder highlights by
                // equality of the whole CoinInfo object.
                if (selectedCoin != null && selectedCoin!!.COIN_TYPE.equals(selected.COIN_TYPE)){
                    return
                }
                // Only the index is passed on; selectedCoin is left unchanged, so the rebind that
                // follows still highlights the previous coin.
                listener?.onCoinSelected(position)
                adapter?.notifyDataSetChanged()
            }
        }
    }

    fun setTransferConfig(transferConfig: List<TransferConfigRes.CoinInfo>) {
        this.transferConfig = transferConfig
        adapter?.notifyDataSetChanged()
    }

    fun setCurrentSelectCoin(currentSelectCoin: TransferConfigRes.CoinInfo) {
        selectedCoin = currentSelectCoin
        adapter?.notifyDataSetChanged()
    }

    /**
     * Unlike setListener, this setter accepts null, which clears the listener so taps report
     * nothing.
     */
    fun setListenerNullable(listener: OnCoinSelectListener?) {
        this.listener = listener
    }

    fun setListener(listener: OnCoinSelectListener) {
        this.listener = listener
    }

    fun getListener(): OnCoinSelectListener? {
        return listener
    }

    fun interface OnCoinSelectListener {
        fun onCoinSelected(index: Int)
    }

    /**
     * The line is drawn one pixel above the bottom edge and across the full width, on top of the
     * background.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // bottom divider line
        canvas.drawLine(0f, height.toFloat() - 1, width.toFloat(), height.toFloat() - 1, Theme2.dividerPaint)
    }

    /**
     * balanceView shows the coin type and coinTypeView shows the balance; this is how
     * onBindViewHolder fills them.
     */
    inner class CoinTypeCell : FrameLayout {
        var divider: View? = null
        var iconView: ImageView? = null
        var balanceView: TextView? = null
        var coinTypeView: TextView? = null

        constructor(context: Context) : super(context) {
            setWillNotDraw(false)

            val layout = LinearLayout(context)
            layout.orientation = LinearLayout.HORIZONTAL
            layout.gravity = Gravity.CENTER_VERTICAL
            addView(layout,
                LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT or Gravity.CENTER_VERTICAL))

            divider = View(context)
            divider!!.setBackgroundColor(Theme2.getColor("key_global_divider"))
            // The 0.5dp divider sits at the bottom of the cell and is inset 60dp from the left, so
            // it starts to the right of the icon.
            addView(divider,
                LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT,
                    0.5f,
                    Gravity.LEFT or Gravity.BOTTOM,
                    60f,
                    0f,
                    0f,
                    0f))

            iconView = ImageView(context)
            layout.addView(iconView,
                    LayoutHelper.createLinear(32,
                            32,
                            15f, 0f, 0f, 0f))

            balanceView = TextView(context)
            balanceView!!.setTextColor(Theme2.getColor("key_day323232_nightffffff"))
            balanceView!!.textSize = 17f

            layout.addView(
                balanceView,
                LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,
                    LayoutHelper.WRAP_CONTENT,
                    16f,
                    0f,
                0f,
                0f))
            coinTypeView = TextView(context)

            coinTypeView!!.setTextColor(Theme2.getColor("key_day323232_nightffffff"))
            coinTypeView!!.textSize = 16f
            coinTypeView!!.gravity = Gravity.RIGHT
            coinTypeView!!.isSingleLine = true
            coinTypeView!!.ellipsize = TextUtils.TruncateAt.MARQUEE
            // A MARQUEE ellipsize only scrolls while the TextView is selected, so long balances
            // scroll instead of being cut off.
            coinTypeView!!.setSelected(true);

            // A width of 0 with weight 1 lets this text take all the row space left after the icon
            // and first text. Combined with right gravity, the balance lines up at the right edge.
            layout.addView(coinTypeView,
                LayoutHelper.createLinear(0,
                    LayoutHelper.WRAP_CONTENT,
                    1f,
                15,
                    0,
                    15,
                0))
        }
    }


    /**
     * There are two view types. Type 1 is a coin row, and type 0 is the blank 16dp spacer placed
     * after the last coin.
     */
    inner class CoinTypeAdapter : RecyclerListView.SelectionAdapter() {
        override fun isEnabled(holder: RecyclerView.ViewHolder?): Boolean {
            // The spacer at position == size cannot be selected. With a null list the comparison
            // is against null, so this returns true, but the list then has no items anyway.
            return holder?.adapterPosition != transferConfig?.size
        }

        // one extra item at the end serves as a bottom spacer
        override fun getItemCount(): Int {
            // A null list gives 1 + (-1) = 0 items. A list of 3 gives 4 items: coins at positions
            // 0 to 2 and the spacer at 3.
            return (1 + (transferConfig?.size ?: -1))
        }

        override fun getItemViewType(position: Int): Int {
            // A null list also maps to type 0, but getItemCount is 0 in that case, so no rows are
            // built.
            return if (transferConfig == null || position == transferConfig!!.size) 0 else 1
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Type 0 spacer rows need no data, so only type 1 is bound.
            when (holder.itemViewType) {
                1 -> {
                    val cell: CoinTypeCell? = holder.itemView as CoinTypeCell
                    // The background is chosen by position: the first row gets rounded top
                    // corners, the last coin gets rounded bottom corners and no divider, and any
                    // other row gets the middle style. With 3 coins that gives top, middle,
                    // bottom. With a single coin, position 0 takes the first branch, so that row
                    // gets the top style and a visible divider.
                    if(position == 0){
                        cell!!.divider?.visibility = View.VISIBLE
                        if (Theme2.isNight()) {
                            cell!!.background = resources.getDrawable(R.drawable.selector_radius_top_night)
                        } else {
                            cell!!.background = resources.getDrawable(R.drawable.selector_radius_top_day)
                        }
                    }else if (transferConfig != null && position + 1 == transferConfig?.size) {
                        cell!!.divider?.visibility = View.GONE
                        if (Theme2.isNight()) {
                            cell!!.background = resources.getDrawable(R.drawable.selector_radius_bottom_night)
                        } else {
                            cell!!.background = resources.getDrawable(R.drawable.selector_radius_bottom_day)
                        }
                    }else{
                        cell!!.divider?.visibility = View.VISIBLE
                        if (Theme2.isNight()) {
                            cell!!.background = resources.getDrawable(R.drawable.selector_middle_night)
                        } else {
                            cell!!.background = resources.getDrawable(R.drawable.selector_middle_day)
                        }
                    }
                    transferConfig?.let {
                        // The position is always a real index here, because only positions below
                        // the list size produce type 1 rows.
                        val coinInfo: TransferConfigRes.CoinInfo? = it.get(position)
                        cell.balanceView?.text = coinInfo!!.COIN_TYPE
                        // The highlight uses CoinInfo equality against selectedCoin. The same
                        // check colors both texts in the row.
                        cell.balanceView?.setTextColor(if (coinInfo == selectedCoin) {
                            ContextCompat.getColor(mContext, R.color.color007ee5)
                        } else {
                            Theme2.getColor("key_day323232_nightffffff")
                        })

                        cell.coinTypeView?.text = coinInfo!!.BALANCE
                        cell.coinTypeView?.setTextColor(if (coinInfo == selectedCoin) {
                            ContextCompat.getColor(mContext, R.color.color007ee5)
                        } else {
                            Theme2.getColor("key_dayb2b2b2_night979799")
                        })

                        if (cell.iconView != null) {
                            // Glide shows icon_default while PIC_URL loads and binds the request
                            // to this cell's ImageView, so a recycled cell gets the new coin's
                            // icon.
                            Glide.with(context).load(coinInfo!!.PIC_URL).placeholder(R.drawable.icon_default)
                                    .into(cell.iconView!!)
                        }
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            var view: View? = null
            when (viewType) {
                0 -> {
                    view = View(getContext())
                    // -1 is ViewGroup's MATCH_PARENT. The spacer is full width and 16dp tall,
                    // giving blank space under the last coin.
                    view.setLayoutParams(RecyclerView.LayoutParams(-1, AndroidUtilities.dp(16f)))
                }
                1 -> {
                    view = CoinTypeCell(getContext())
                    // Each coin row is full width and a fixed 49dp tall.
                    view.layoutParams = RecyclerView.LayoutParams(-1,
                    AndroidUtilities.dp(49f))
                }
            }
            // Only view types 0 and 1 are produced by getItemViewType, so view is set before this
            // point.
            return RecyclerListView.Holder(view!!)
        }
    }
}
