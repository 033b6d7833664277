/*
 * Lets the user pick one of three transfer arrival speeds from a single-choice radio list. Tapping
 * a radio row stores its index in selectedOption and rebinds the whole list. onBindViewHolder
 * checks each radio by comparing selectedOption with that row's index, so exactly one is checked.
 * Row positions come from onFragmentCreate. RADIO_TYPE serves both as the view type of the radio
 * rows and as the id of the text-only done item in the action bar. The choice stays in this
 * fragment; nothing shown here passes it on.
 */
package org.welnovel.ui.ptactivities

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import hppz.izmzo.tezssysh.R

import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.Cells.SeparatorCell
import org.welnovel.ui.Cells.RadioCell
import org.welnovel.ui.Cells.ShadowCell
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.common.RecyclerListView

class TransferTimeActivity : BaseFragment() {

    private var adapter: TransferTimeAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var listView: RecyclerListView? = null

    /**
     * Index of the checked option: 0 for instantRow, 1 for fourHourRow, 2 for dayRow. It starts at
     * 0, so the instant row is checked on first display.
     */
    private var selectedOption = 0
    private var rowCount = 0

    private var instantRow = -1
    private var fourHourRow = -1
    private var dayRow = -1
    private var dividerRow = -1

    /**
     * Traced from 0: position 0 is left for a separator, then instantRow is 1, fourHourRow 2,
     * dayRow 3 and dividerRow 4, and rowCount ends at 5.
     */
    override fun onFragmentCreate(): Boolean {
        rowCount++
        instantRow = rowCount++
        fourHourRow = rowCount++
        dayRow = rowCount++
        dividerRow = rowCount++

        return true
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
    }

    /**
     * Only the three radio rows change selectedOption. notifyDataSetChanged then rebinds every
     * row, so the old choice is unchecked and the new one checked. Other positions leave the
     * choice as it is but still trigger a rebind.
     */
    private fun handleItemClick(view: View, position: Int) {
        when (position) {
            instantRow -> {
                selectedOption = 0
            }

            fourHourRow -> {
                selectedOption = 1
            }

            dayRow -> {
                selectedOption = 2
            }
        }

        adapter?.notifyDataSetChanged()
    }

    override fun createView(context: Context): View? {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setAllowOverlayTitle(true)
        actionBar.setCastShadows(false)
        actionBar.setTitle("转账到账时间")
        // The done item is a plain TextView coloured with the action bar title colour. It is added
        // under id RADIO_TYPE, which is 1 and so distinct from the back button's -1.
        val menu = actionBar.createMenu()
        var doneView = TextView(context)
        doneView.text = "完成"
        doneView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
        doneView.setTextColor(Theme2.getColor("actionBarDefaultTitle"))
        doneView.layoutParams = LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f, 0f, 15f, 0f)
        doneView.gravity = Gravity.CENTER_VERTICAL
        menu.addItem(RADIO_TYPE, doneView)

        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                when(id) {
                    -1 -> { finishFragment() }
                    RADIO_TYPE -> {

                    }
                }
            }
        })

        val fragmentView = LayoutInflater.from(context).inflate(R.layout.activity_payment_layout, null, false)
        this.fragmentView = fragmentView
        listView = fragmentView.findViewById(R.id.rcvPaymentList)
        adapter = TransferTimeAdapter(context)
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        listView!!.setVerticalScrollBarEnabled(false)
        listView!!.setAdapter(adapter)
        listView!!.setLayoutManager(this.layoutManager)
        listView!!.setOnItemClickListener(this::handleItemClick)

        return this.fragmentView
    }

    /**
     * RADIO_TYPE is 1, so it fits between the view type numbers 0 and 2 used for the separator and
     * shadow cells.
     */
    private companion object {
        private const val RADIO_TYPE = 1
    }

    inner class TransferTimeAdapter(private val context: Context) : RecyclerListView.SelectionAdapter() {

        /**
         * Only the three radio rows are enabled; the separator at 0 and the divider note at 4 are
         * not.
         */
        override fun isEnabled(holder: RecyclerView.ViewHolder): Boolean {
            val position = holder.adapterPosition
            return position == instantRow || position == fourHourRow || position == dayRow
        }

        override fun getItemCount(): Int {
            return rowCount
        }

        /**
         * Types follow getItemViewType: 0 is a separator, RADIO_TYPE a radio cell and 2 a shadow
         * cell. Anything else would hit the throw below.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            var view: View? = null
            when (viewType) {
                0 -> view = SeparatorCell(context)
                RADIO_TYPE -> view = RadioCell(context)
                2 -> view = ShadowCell(context)
            }
            if (view == null) {
                throw NullPointerException()
            }
            view.setLayoutParams(RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            return RecyclerListView.Holder(view)
        }

        override fun getItemViewType(position: Int): Int {
            when(position) {
                instantRow -> return RADIO_TYPE
                fourHourRow -> return RADIO_TYPE
                dayRow -> return RADIO_TYPE
                dividerRow -> return 2
            }
            return 0
        }

        /**
         * Each radio row's checked state is selectedOption compared with that row's own index;
         * with selectedOption 1, only the fourHourRow cell is checked. The last flag is false only
         * on dayRow, the last radio row.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder.itemViewType) {
                RADIO_TYPE -> {
                    val cell = holder.itemView as RadioCell
                    if (position == instantRow) {
                        cell.setText("实时到账", selectedOption == 0, true)
                    } else if (position == fourHourRow) {
                        cell.setText("4小时到账", selectedOption == 1, true)
                    } else if (position == dayRow){
                        cell.setText("24小时到账", selectedOption == 2, false)
                    }
                }

                // The divider row is the only type-2 row, so it gets its note and bottom-edge
                // drawable here.
                2 -> {
                    val cell: ShadowCell? = holder.itemView as ShadowCell
                    if (position == dividerRow) {
                        cell!!.setText("好友确认收钱后,资金将按如上时间存入对方零钱账户,转账发起后不支持撤回,请转账前仔细核对收款人信息")
                        cell.setBackgroundDrawable(Theme2.getThemedDrawable(context, R.drawable.greydivider_bottom, "windowBackgroundGrayShadow"))
                    }
                }
            }
        }

    }
}
