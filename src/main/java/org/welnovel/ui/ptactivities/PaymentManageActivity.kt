/*
 * Shows a payment-settings list and sends taps on its rows to other screens. onFragmentCreate
 * gives each row a position once. The adapter and the click handler then compare adapter positions
 * with those fields to pick the cell type, text and action, so the row fields must be set before
 * createView attaches the adapter. Positions that match no row field become separator cells. A tap
 * opens the real-name page, the arrival-time page or the password-change page; for a forgotten
 * password it first shows a confirmation dialog, whose OK button opens the verification-code page.
 */
package org.welnovel.ui.ptactivities

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import hppz.izmzo.tezssysh.R

import org.welnovel.messenger.LocaleController
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.AlertDialog2
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.Cells.SeparatorCell
import org.welnovel.ui.Cells.ShadowCell
import org.welnovel.ui.Cells.TextSettingsCell
import org.welnovel.ui.components.common.RecyclerListView

class PaymentManageActivity : BaseFragment() {
    private var listView: RecyclerListView? = null
    private var adapter: PaymentAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Total number of rows. While onFragmentCreate hands out row numbers it also serves as the
     * next free position, and the adapter reports it as its item count.
     */
    private var rowCount = 0

    // 定义行号
    private var realNameRow = -1
    private var changePasswordRow = -1
    private var forgetPasswordRow = -1
    private var arrivalTimeRow = -1
    private var dividerRow = -1

    /**
     * Each post-increment takes the current count as a row and then advances it. A bare rowCount++
     * reserves a position that no row field names, and getItemViewType turns that position into a
     * separator. Traced from 0: separators at 0, 2 and 5, realNameRow 1, changePasswordRow 3,
     * forgetPasswordRow 4, arrivalTimeRow 6, dividerRow 7, and rowCount ends at 8.
     */
    override fun onFragmentCreate(): Boolean {
        rowCount++ // 分隔行
        realNameRow = rowCount++
        rowCount++ // 分隔行
        changePasswordRow = rowCount++
        forgetPasswordRow = rowCount++
        rowCount++ // 分隔行
        arrivalTimeRow = rowCount++
        dividerRow = rowCount++

        return true
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
    }

    /**
     * Dispatches by comparing the clicked adapter position with the row fields. Separator
     * positions match no branch and do nothing. The forgotten-password row does not navigate
     * directly; it asks for confirmation first.
     */
    private fun handleItemClick(view: View, position: Int) {
        if (position == realNameRow) {
            presentFragment(RealNameAuthActivity())
        } else if (position == arrivalTimeRow) {
            presentFragment(TransferTimeActivity())
        } else if (position == forgetPasswordRow) {
            val builder = AlertDialog2.AlertDialogBuilder(parentActivity)
            builder.setMessage("我们将发送一天验证信息到您绑定的手机上")
            builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null)
            // The method reference makes the dialog's positive button lead to onDialogOkClicked;
            // the Cancel button is given no listener.
            builder.setPositiveButton(LocaleController.getString("Ok",R.string.OK), this::onDialogOkClicked)
            showDialog(builder.create())
        } else if (position == changePasswordRow) {
            // The change (old password, new, new again) as the wallet's password page sends it to the server.
            presentFragment(org.welnovel.ui.walletactivities.SetPasswordActivity(android.os.Bundle().apply { putInt("type", 2) }))
        }
    }

    /**
     * Ignores the dialog and button arguments, so any positive press opens the verification-code
     * page.
     */
    private fun onDialogOkClicked(di: DialogInterface, i: Int) {
        presentFragment(PaymentVerifyCodeActivity())
    }

    override fun createView(context: Context): View? {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setAllowOverlayTitle(true)
        actionBar.setCastShadows(false)
        actionBar.setTitle("支付管理")
        // Id -1 is the back button set above. It is the only menu id handled, so back closes this
        // fragment.
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                }
            }
        })
        // Inflated without a parent and not attached, because the view is handed back as the
        // fragment's content. It is stored in fragmentView, which is what the method returns.
        val fragmentView = LayoutInflater.from(context).inflate(R.layout.activity_payment_layout, null, false)
        this.fragmentView = fragmentView
        listView = fragmentView.findViewById(R.id.rcvPaymentList)
        adapter = PaymentAdapter(context)
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        listView!!.setVerticalScrollBarEnabled(false)

        listView!!.setAdapter(adapter)
        listView!!.setLayoutManager(this.layoutManager)
        // Clicks go through handleItemClick, which relies on the row numbers set in
        // onFragmentCreate.
        listView!!.setOnItemClickListener(this::handleItemClick)

        return this.fragmentView
    }

    /**
     * Maps the row fields to cells. getItemViewType chooses a type from the position,
     * onCreateViewHolder builds the matching cell, and onBindViewHolder fills in the text for each
     * row.
     */
    inner class PaymentAdapter(private val context: Context) : RecyclerListView.SelectionAdapter() {

        /**
         * Only the four action rows report enabled; separator and divider positions do not.
         */
        override fun isEnabled(holder: RecyclerView.ViewHolder): Boolean {
            val position = holder.adapterPosition
            return position == arrivalTimeRow || position == changePasswordRow || position == forgetPasswordRow ||
                    position == realNameRow
        }

        override fun getItemCount(): Int {
            return rowCount
        }

        /**
         * Types 1 and 2 both build a TextSettingsCell but are kept apart, because RecyclerView
         * only reuses a view for rows of the same type. That way a cell bound with a value is
         * never recycled for an icon row, and the reverse. The shadow cell gets its drawable here,
         * at creation, because only the divider row uses type 3.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            var view: View? = null
            when (viewType) {
                0 -> view = SeparatorCell(context)
                1 -> view = TextSettingsCell(context)
                2 -> view = TextSettingsCell(context)
                3 -> {
                    view = ShadowCell(context)
                    view.setBackgroundDrawable(Theme2.getThemedDrawable(context, R.drawable.greydivider_bottom, "windowBackgroundGrayShadow"))
                }
            }
            // Reached only for a type outside 0 to 3, which getItemViewType never returns.
            if (view == null) {
                throw NullPointerException()
            }
            view.setLayoutParams(RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            return RecyclerListView.Holder(view)
        }

        /**
         * For example, row 6 (arrivalTimeRow) gives 1, row 4 gives 2 and row 7 gives 3. The
         * unlisted positions 0, 2 and 5 fall through to 0.
         */
        override fun getItemViewType(position: Int): Int {
            when(position) {
                arrivalTimeRow -> return 1
                realNameRow -> return 1
                changePasswordRow -> return 2
                forgetPasswordRow -> return 2
                dividerRow -> return 3
            }
            return 0
        }

        /**
         * Only types 1 and 2 need binding; separator and shadow cells carry no per-row content.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder.itemViewType) {
                1 -> {
                    var cell = holder.itemView as TextSettingsCell
                    if (position == realNameRow) {
                        cell.setTextAndValue("实名认证","已认证", false)
                    } else if (position == arrivalTimeRow) {
                        cell.setTextAndValue("转账到账时间", "实时到账", true)
                    }
                }

                2 -> {
                    var cell: TextSettingsCell? = holder.itemView as TextSettingsCell
                    if (position == changePasswordRow) {
                        cell!!.setTextAndIcon("修改支付密码", R.drawable.arrow_send, true)
                    } else if (position == forgetPasswordRow) {
                        cell!!.setTextAndIcon("忘记支付密码", R.drawable.arrow_send, false)
                    }
                }
            }
        }

    }
}
