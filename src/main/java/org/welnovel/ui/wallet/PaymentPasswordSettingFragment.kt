package org.welnovel.ui.wallet

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.potato.messenger.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.Cells.TextSettingsCell
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.common.RecyclerListView
import org.welnovel.ui.walletactivities.EmailVerificationFragment
import org.welnovel.ui.walletactivities.SetPasswordActivity

/**
 * Written for the build (a stand-in): what PaySettingsFragment opens once a payment password is
 * set: change it (SetPasswordActivity from the old password, type 2) or, forgotten, reset it
 * through the e-mail code (EmailVerificationFragment).
 */
class PaymentPasswordSettingFragment : BaseFragment() {
    private val changeRow = 0
    private val forgotRow = 1
    private val rowCount = 2

    override fun createView(context: Context?): View {
        actionBar.setTitle(LocaleController.getString("SetPwd", R.string.SetPwd))
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setActionBarMenuOnItemClickListener(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                }
            }
        })
        val layout = FrameLayout(context!!)
        layout.setBackgroundColor(Theme2.getColor("key_walletBg"))
        val listView = RecyclerListView(context, null, null)
        listView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        listView.adapter = RowsAdapter()
        listView.setOnItemClickListener { _, position ->
            when (position) {
                changeRow -> {
                    val args = Bundle()
                    args.putInt("type", 2)
                    presentFragment(SetPasswordActivity(args))
                }
                forgotRow -> presentFragment(EmailVerificationFragment())
            }
        }
        layout.addView(listView, LayoutHelper.createFrame(-1, -1))
        fragmentView = layout
        return layout
    }

    inner class RowsAdapter : RecyclerListView.SelectionAdapter() {
        override fun isEnabled(holder: RecyclerView.ViewHolder?) = true

        override fun getItemCount() = rowCount

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val cell = TextSettingsCell(parent.context)
            cell.setBackgroundColor(Theme2.getColor("key_paymentSettingItem"))
            cell.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(49f))
            return RecyclerListView.Holder(cell)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val cell = holder.itemView as TextSettingsCell
            when (position) {
                changeRow -> cell.setTextAndValue(LocaleController.getString("ChangePwd", R.string.ChangePwd), true)
                forgotRow -> cell.setTextAndValue(LocaleController.getString("ForgotPassword", R.string.ForgotPassword), false)
            }
            cell.setShowArrow(true)
        }
    }
}
