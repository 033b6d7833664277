/*
 * Builds the wallet payment-settings list. The first row opens either password settings or
 * password setup, and optional biometric-payment and pay-without-password rows follow, each behind
 * a spacer row. reloadState resets the row indices, and computeRows fills them from
 * WalletManager's info, the password state and fingerprint availability. SettingsAdapter reads
 * those same index fields to choose cell type, text and click target. Wallet-state and pay-setting
 * notifications rerun reloadState and refresh the whole list, and onResume requests pay and wallet
 * info again.
 */
package org.welnovel.ui.walletactivities

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.potato.messenger.R
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.ErrorLog
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.MessagesController2
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.support.fingerprint.FingerprintHelper
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.FingerprintPayFragment
import org.welnovel.ui.Cells.EmptyCell
import org.welnovel.ui.Cells.TextSettingsCell
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.common.RecyclerListView
import org.welnovel.ui.wallet.PaymentPasswordSettingFragment
import org.welnovel.ui.wallet.model.WalletManager
import org.welnovel.ui.wallet.model.WalletPaySetRes

class PaySettingsFragment : BaseFragment(), NotificationCenter.NotificationCenterDelegate {
    private var adapter: SettingsAdapter? = null

    /**
     * Status read back from WalletManager after a PAY_SETTING_RESULT payload has been saved there.
     */
    private var payStatus: WalletPaySetRes.Result.Status? = null

    /**
     * Row layout written by reloadState and computeRows. An index of -1 means the row is absent,
     * and such an index never equals an adapter position.
     */
    private var rowCount = 0
    private var setPwdIndex = 0
    private var biometricIndex = 0
    private var noSecretIndex = 0

    private var listView: RecyclerListView? = null
    private var context: Context? = null


    /**
     * Treats any Throwable from FingerprintHelper as unavailable after logging it, so a failing
     * helper hides the biometric row instead of breaking the screen.
     */
    private fun hasFingerprint(): Boolean {
        try {
            val helper = FingerprintHelper.getInstance(ApplicationLoader.applicationContext)
            return if (helper.isAvailable) {
                FileLog.d("checkFingerprintState--true")
                true
            } else {
                FileLog.d("checkFingerprintState--false")
                false
            }
        } catch (t: Throwable) {
            FileLog.e(t)
            return false
        }
    }

    private fun computeRows() {
        try {
            // Each optional row is preceded by a spacer row.
            if (WalletManager.getInfo().password_state == 1 && (WalletManager.getInfo().support_payway.contains("fingerpay") || WalletManager.getInfo().support_payway.contains("facepay")) && hasFingerprint()) {
                rowCount++
                biometricIndex = rowCount++
            }
            if (WalletManager.getInfo().password_state == 1 && WalletManager.getInfo().support_payway.contains("nosecrectpay")) {
                rowCount++
                noSecretIndex = rowCount++
            }
        } catch (e: Exception) {
            ErrorLog.e("checkFullWalletInfo: ", e)
        }

    }

    /**
     * The back button arrives as item id -1 and closes the fragment.
     */
    private fun setupActionBar() {
        actionBar.setTitle(LocaleController.getString("wallet_pay_setting", R.string.wallet_pay_setting))
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setActionBarMenuOnItemClickListener(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                }
            }
        })
    }

    /**
     * Keeps the adapter in the adapter field so that notifications can refresh it later.
     */
    private fun setupList(layout: FrameLayout) {
        listView = RecyclerListView(layout.context, null, null)
        listView!!.layoutManager = LinearLayoutManager(layout.context, RecyclerView.VERTICAL, false)
        listView!!.adapter = SettingsAdapter().apply { adapter = this }
        listView!!.setOnItemClickListener { view, i ->
            when (i) {
                setPwdIndex -> if (WalletManager.getInfo().password_state == 1) {
                    val frag = PaymentPasswordSettingFragment()
                    presentFragment(frag)
                } else {
                    openPasswordSetup()
                }
                noSecretIndex -> {
                    presentFragment(PayWithoutPasswordFragment())
                }
                biometricIndex -> {
                    val frag = FingerprintPayFragment()
                    presentFragment(frag)
                }

            }
        }
        layout.addView(listView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT))
    }

    /**
     * Opens SetPasswordActivity with type 0 in its arguments.
     */
    private fun openPasswordSetup() {
        val args = Bundle()
        args.putInt("type", 0)
        val frag = SetPasswordActivity(args)
        presentFragment(frag)
    }

    /**
     * Starts from one row: both optional indices are set to -1, the password row goes to 0, and
     * rowCount becomes 1. When support_payway is present but empty, the info is fetched first and
     * computeRows runs in the first callback given to loadWalletInfo. Until then only the password
     * row is counted, and the other callbacks do nothing.
     */
    private fun reloadState() {
        noSecretIndex = -1
        biometricIndex = -1
        rowCount = 0
        setPwdIndex = rowCount++

        if (WalletManager.getInfo() != null && WalletManager.getInfo().support_payway != null && WalletManager.getInfo().support_payway.isEmpty()) {
            WalletManager.loadWalletInfo(currentAccount, { computeRows() }, { }, { }, { })
        } else {
            computeRows()
        }
    }

    /**
     * Observers are added before the first reloadState; onFragmentDestroy removes the same three.
     */
    override fun onFragmentCreate(): Boolean {
        notificationCenter.observe(this, NotificationCenter.WALLET_STATE_CHANGED)
        notificationCenter.observe(this, NotificationCenter.PAY_SETTING_RESULT)
        notificationCenter.observe(this, NotificationCenter.PAY_ROW_CHANGED)
        reloadState()
        return true
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        notificationCenter.removeObserver(this, NotificationCenter.WALLET_STATE_CHANGED)
        notificationCenter.removeObserver(this, NotificationCenter.PAY_SETTING_RESULT)
        notificationCenter.removeObserver(this, NotificationCenter.PAY_ROW_CHANGED)
    }

    /**
     * ctx must be non-null. It is stored because the adapter builds its cells from the context
     * field.
     */
    override fun createView(ctx: Context?): View {
        context = ctx
        setupActionBar()
        fragmentView = FrameLayout(ctx!!)
        setupList((fragmentView as FrameLayout?)!!)
        return fragmentView as FrameLayout

    }

    /**
     * Wallet-state changes and pay-setting results both recompute the indices and then refresh
     * every row, because rows can appear or vanish. PAY_SETTING_RESULT expects a WalletPaySetRes
     * in args[0] and saves it before reading the status back. PAY_ROW_CHANGED rebinds only the
     * password row.
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenter.WALLET_STATE_CHANGED) {
            reloadState()
            adapter?.notifyDataSetChanged()
        } else if (id == NotificationCenter.PAY_SETTING_RESULT) {
            WalletManager.saveStatus(currentAccount, args[0] as WalletPaySetRes)
            payStatus = WalletManager.getPayStatus(currentAccount).result.status
            reloadState()
            adapter?.notifyDataSetChanged()
        } else if (id == NotificationCenter.PAY_ROW_CHANGED) {
            adapter?.notifyItemChanged(setPwdIndex)
        }
    }

    /**
     * Runs on every resume, not only on creation.
     */
    override fun onResume() {
        super.onResume()
        walletRequestManager.getPayInfo()
        messagesController.reloadWalletInfo()
    }

    /**
     * Layout depends wholly on the fragment's index fields, so they must be recomputed before any
     * notify call.
     */
    inner class SettingsAdapter : RecyclerListView.SelectionAdapter() {

        /**
         * Only the three setting rows are clickable. Spacers, and a null holder (null position),
         * give false.
         */
        override fun isEnabled(holder: RecyclerView.ViewHolder?): Boolean {
            return when (holder?.adapterPosition) {
                setPwdIndex -> true
                noSecretIndex -> true
                biometricIndex -> true
                else -> false
            }
        }

        override fun getItemCount(): Int {
            return rowCount
        }

        /**
         * Type 1 is a setting row, built as a TextSettingsCell; type 0 is a spacer, built as an
         * EmptyCell.
         */
        override fun getItemViewType(position: Int): Int {
            return when (position) {
                setPwdIndex, noSecretIndex, biometricIndex -> 1
                else -> 0
            }
        }

        /**
         * Spacers need no binding. The password row shows a divider only when pay is not hidden
         * and a password is set. The biometric row uses the text-and-check form, and every setting
         * row shows an arrow.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder.itemViewType) {
                1 -> {
                    val ctr = holder.itemView as TextSettingsCell
                    when (position) {
                        setPwdIndex -> {
                            ctr.setTextAndValue(LocaleController.getString("SetPwd", R.string.SetPwd), false)
                            ctr.setNeedDivider(!MessagesController2.getInstance().isHidePay && WalletManager.getInfo().password_state == 1)
                        }
                        noSecretIndex -> {
                            ctr.setTextAndValue(LocaleController.getString("PayWithoutPassword", R.string.PayWithoutPassword), false)
                        }
                        biometricIndex -> {
                            ctr.setTextAndCheck(LocaleController.getString("biologicalPayment", R.string.biologicalPayment), LocaleController.getString("fingerprintPay", R.string.fingerprintPay), false)
                        }
                    }
                    ctr.setShowArrow(true)
                }
            }
        }

        /**
         * Spacers are 15dp high. Setting rows are 49dp, full width, with the payment-item
         * background color.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            var view: View? = null
            when (viewType) {
                0 -> view = EmptyCell(context).apply {
                    val height = AndroidUtilities.dp(15f)
                    setHeight(height)
                }

                1 -> view = TextSettingsCell(context).apply {
                    val height = AndroidUtilities.dp(49f)
                    setHeight(height)
                    setBackgroundColor(Theme2.getColor("key_paymentSettingItem"))
                    layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(49f))
                }
            }
            return RecyclerListView.Holder(view)
        }
    }


}
