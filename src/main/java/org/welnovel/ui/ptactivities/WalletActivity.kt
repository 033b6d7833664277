/*
 * Builds the wallet screen. The action bar carries a text item, menuId, that pushes
 * PaymentManageActivity. The inflated layout's recharge and withdraw buttons each open a payment
 * bottom sheet, and its payment image pushes MoneyDetailActivity. showPaymentSheet fills the
 * sheet's list through PaymentMenuAdapter, one row per drawable resource id. The view fields are
 * looked up inside the inflate block before their click listeners are attached.
 */
package org.welnovel.ui.ptactivities

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import hppz.izmzo.tezssysh.R

import org.welnovel.messenger.AndroidUtilities
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.BottomSheet
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.common.RecyclerListView

class WalletActivity : BaseFragment() {

    /**
     * Stored from createView's parameter.
     */
    private var context: Context? = null
    /**
     * Null until createView runs. The !! uses below require the layout to contain btnRecharge,
     * btnWithDraw and walletPayment, or they throw.
     */
    private var rechargeButton: Button? = null
    private var withdrawButton: Button? = null
    private var walletPaymentImage: ImageView? = null

    companion object {
        /**
         * Passed as the type argument of showPaymentSheet by the recharge and withdraw buttons
         * respectively.
         */
        private const val RECHARGE_TYPE = 0
        private const val WITHDRAW_TYPE = 1
        /**
         * Used both when adding the title item and when dispatching clicks, so both places always
         * agree.
         */
        val menuId = 1;
    }

    /**
     * Inflates the sheet layout and gives its list a linear layout manager and an adapter over
     * iconList. Three entries yield three rows. The sheet is shown through showDialog.
     */
    fun showPaymentSheet(context: Context, type: Int) {
        val v = LayoutInflater.from(context).inflate(R.layout.payment_bottom_sheet_layout, null, false)
        val bottomMenu = v.findViewById<RecyclerListView>(R.id.bottomMenu)
        val iconList: List<Int> =
            listOf(R.drawable.attach_audio, R.drawable.attach_audio, R.drawable.attach_audio)
        bottomMenu.layoutManager = LinearLayoutManager(context)
        bottomMenu.adapter = PaymentMenuAdapter(context, iconList)
        bottomMenu.setOnItemClickListener { _, _ ->
        }
        val builder = BottomSheet.ActionSheetBuilder(context, false).apply {
            setCustomView(v)
        }
        showDialog(builder.create())
    }

    override fun onFragmentCreate(): Boolean {
        return true
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
    }

    override fun createView(context: Context): View? {
        this.context = context
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setAllowOverlayTitle(true)
        actionBar.setCastShadows(false)
        actionBar.setTitle("钱包")
        val menuItem = actionBar.createMenu()
        val titleContainer = TextView(context).apply {
            text = "支付管理"
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
            setTextColor(Theme2.getColor("actionBarDefaultTitle"))
            layoutParams = LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0f, 0f, 15f, 0f)
            gravity = Gravity.CENTER_VERTICAL
        }
        // A tap on this TextView reaches the listener below with menuId, which presents
        // PaymentManageActivity.
        menuItem.addItemView(menuId, titleContainer);
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                } else if (id == menuId) {
                    presentFragment(PaymentManageActivity())
                }
            }
        })

        // Inside apply, findViewById searches the freshly inflated root, and the assignments to
        // the fields happen before fragmentView is returned.
        fragmentView = LayoutInflater.from(context).inflate(R.layout.activity_wallet_layout_old, null).apply {
            rechargeButton = findViewById(R.id.btnRecharge)
            rechargeButton!!.run {
                background = Theme2.createRoundRectDrawable(10, -0x995901)
            }
            withdrawButton = findViewById(R.id.btnWithDraw)
            withdrawButton!!.run {
                background = Theme2.createRoundRectDrawable(10, -0x10000)
            }
            walletPaymentImage = findViewById(R.id.walletPayment)
            // The balance details' icon opens the money details.
            walletPaymentImage!!.setOnClickListener {
                presentFragment(MoneyDetailActivity())
            }

            rechargeButton!!.setOnClickListener {
                // Uses createView's context parameter, captured by the lambda.
                showPaymentSheet(context, RECHARGE_TYPE)
            }

            withdrawButton!!.setOnClickListener {
                showPaymentSheet(context, WITHDRAW_TYPE)
            }
        }
        return fragmentView
    }

    /**
     * One row per entry of items, where each entry is a drawable resource id shown as that row's
     * icon.
     */
    inner class PaymentMenuAdapter constructor(
        private val context: Context,
        private val items: List<Int>
    ) : RecyclerListView.SelectionAdapter() {


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view =
                LayoutInflater.from(context).inflate(R.layout.payment_bottom_item_layout, parent, false)
            return AndroidUtilities.createViewHolder(
                -1, -2, view, view
            )
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val itemView = holder.itemView
            itemView.run {
                val imgIcon = findViewById<ImageView>(R.id.imgIcon)
                val tvTitle = findViewById<TextView>(R.id.tvTitle)
                // The position indexes items directly. For example, row 2 of the three-entry list
                // shows the third drawable.
                imgIcon.setImageResource(items[position])
                tvTitle.text = "钱包"
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * A single view type, so every row is inflated from payment_bottom_item_layout.
         */
        override fun getItemViewType(position: Int): Int {
            return 0
        }

        /**
         * Rows are enabled, so the sheet list's item click listener receives taps.
         */
        override fun isEnabled(viewHolder: RecyclerView.ViewHolder): Boolean {
            return true
        }

    }
}
