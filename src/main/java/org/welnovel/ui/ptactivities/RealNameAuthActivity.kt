/*
 * Shows a read-only list of identity-verification details. onFragmentCreate numbers the rows once,
 * and the adapter maps those numbers to cell types and fixed texts. Every label and value shown
 * comes from literals in onBindViewHolder. Unlike the payment list, this screen attaches no item
 * click listener, so enabled rows trigger no action here. Two shadow rows share one view type but
 * differ in text and background, which is why both are set on every bind.
 */
package org.welnovel.ui.ptactivities

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import hppz.izmzo.tezssysh.R

import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.Cells.SeparatorCell
import org.welnovel.ui.Cells.ShadowCell
import org.welnovel.ui.Cells.TextSettingsCell
import org.welnovel.ui.components.common.RecyclerListView

class RealNameAuthActivity : BaseFragment() {
    private var listView: RecyclerListView? = null
    private var adapter: RealNameAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Row total, and the running counter while positions are handed out; the adapter also reports
     * it as its item count.
     */
    private var rowCount = 0

    // 定义行号
    private var verifiedRow = -1
    private var nameRow = -1
    private var idTypeRow = -1
    private var idNumberRow = -1
    private var privacyHintRow = -1
    private var idPhotoRow = -1
    private var occupationRow = -1
    private var validityRow = -1
    private var footerRow = -1

    /**
     * Traced from 0: the first bare increment leaves position 0 for a separator. Then verifiedRow
     * is 1, nameRow 2, idTypeRow 3, idNumberRow 4, privacyHintRow 5, idPhotoRow 6, occupationRow
     * 7, validityRow 8 and footerRow 9, and rowCount ends at 10.
     */
    override fun onFragmentCreate(): Boolean {
        rowCount++
        verifiedRow = rowCount++
        nameRow = rowCount++
        idTypeRow = rowCount++
        idNumberRow = rowCount++
        privacyHintRow = rowCount++
        idPhotoRow = rowCount++
        occupationRow = rowCount++
        validityRow = rowCount++
        footerRow = rowCount++
        return true
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
    }

    override fun createView(context: Context): View? {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setAllowOverlayTitle(true)
        actionBar.setCastShadows(false)
        actionBar.setTitle("实名认证")
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                }
            }
        })

        // Reuses the payment list layout and its list id. The back button (id -1) above is the
        // only action handled.
        val fragmentView = LayoutInflater.from(context).inflate(R.layout.activity_payment_layout, null, false)
        this.fragmentView = fragmentView
        listView = fragmentView.findViewById(R.id.rcvPaymentList)
        adapter = RealNameAdapter(context)
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        listView!!.setVerticalScrollBarEnabled(false)
        listView!!.setAdapter(adapter)
        listView!!.setLayoutManager(this.layoutManager)

        return this.fragmentView
    }

    inner class RealNameAdapter(private val context: Context) : RecyclerListView.SelectionAdapter() {

        /**
         * Every text row is enabled; only the separator and the two shadow rows are not.
         */
        override fun isEnabled(holder: RecyclerView.ViewHolder): Boolean {
            val position = holder.adapterPosition
            return position == verifiedRow || position == nameRow || position == idTypeRow ||
                    position == idNumberRow || position == idPhotoRow || position == occupationRow ||
                    position == validityRow
        }

        override fun getItemCount(): Int {
            return rowCount
        }

        /**
         * A type outside 0 to 2 reaches the throw, but getItemViewType never produces one.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            var view: View? = null
            when (viewType) {
                0 -> view = SeparatorCell(context)
                1 -> view = TextSettingsCell(context)
                2 -> view = ShadowCell(context)
            }
            if (view == null) {
                throw NullPointerException()
            }
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return RecyclerListView.Holder(view)
        }

        /**
         * Position 0 is named by no row field, so it falls through to 0 and gets a separator.
         */
        override fun getItemViewType(position: Int): Int {
            when(position) {
                nameRow, idTypeRow, idNumberRow, verifiedRow, idPhotoRow,
                occupationRow, validityRow -> return 1
                privacyHintRow, footerRow -> return 2
            }
            return 0
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder.itemViewType) {
                1 -> {
                    val cell = holder.itemView as TextSettingsCell
                    when (position) {
                        // The header row and the photo row use setText without a value, so they
                        // show a label only.
                        verifiedRow -> cell.setText("已认证信息", true)
                        nameRow -> cell.setTextAndValue("姓名", "**贝", true)
                        idTypeRow -> cell.setTextAndValue("证件类型", "身份证", true)
                        idNumberRow -> cell.setTextAndValue("证件号", "4**********2", false)
                        idPhotoRow -> cell.setText("身份证照片", true)
                        occupationRow -> cell.setTextAndValue("职业类别", "待完善", true)
                        validityRow -> cell.setTextAndValue("证件有效期", "待完善", true)
                    }
                }

                // Shadow cells can be reused between privacyHintRow and footerRow, so each bind
                // sets both the text and the background. Setting null text on the footer clears
                // any hint left over from a reused cell.
                2 -> {
                    val cell = holder.itemView as ShadowCell
                    when (position) {
                        privacyHintRow -> {
                            cell.setText("完善身份信息以享受全面的支付服务")
                            cell.setBackgroundDrawable(Theme2.getThemedDrawable(context, R.drawable.greydivider, "windowBackgroundGrayShadow"))
                        }
                        footerRow -> {
                            cell.setText(null)
                            cell.setBackgroundDrawable(Theme2.getThemedDrawable(context, R.drawable.greydivider_bottom, "windowBackgroundGrayShadow"))
                        }
                    }
                }
            }
        }
    }
}
