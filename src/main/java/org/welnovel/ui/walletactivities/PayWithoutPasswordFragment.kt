/*
 * Runs the pay-without-password screen, a single switch row whose state comes from the latest
 * WalletPaySetRes. createView shows loading and requests pay info, and PAY_SET_RESPONSE stores the
 * result and rebinds the row. Turning the switch on verifies the payment password, generates an EC
 * key pair and sends the public key through walletRequestManager with the password. Turning it off
 * asks for confirmation first. Error and close notifications end loading; the four observers are
 * added on creation and removed on destroy.
 */
package org.welnovel.ui.walletactivities

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.security.KeyPair
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import app.potato.messenger.R
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.Utilities
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.AlertDialog2
import org.welnovel.ui.ActionBar.CommonDialog
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.Cells.NotificationsCheckCell
import org.welnovel.ui.components.common.RecyclerListView
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.wallet.PaymentPasswordFragment
import org.welnovel.ui.wallet.model.WalletPaySetRes
import org.spongycastle.jcajce.provider.asymmetric.ec.BCECPublicKey
import org.welnovel.ui.components.dialog.LoadingDialog

class PayWithoutPasswordFragment : PaymentPasswordFragment(), NotificationCenter.NotificationCenterDelegate {

    /**
     * resetRows puts the only row, the switch, at position 0 and sets rowCount to 1.
     */
    private var rowCount = 0
    private var toggleRow = 0

    private var listView: RecyclerListView? = null
    private var adapter: PayRowAdapter? = null
    private var context: Context? = null

    /**
     * Latest pay settings from PAY_SET_RESPONSE. It stays null until the first response, and until
     * then taps do nothing and the switch state is never set.
     */
    private var payInfo: WalletPaySetRes? = null

    private var loadingDialog: LoadingDialog? = null

    private var actionMenu: AlertDialog2? = null

    /**
     * Time in milliseconds of the last confirmation dialog, used to drop repeated taps.
     */
    private var lastToggleTime = 0L

    private fun resetRows() {
        rowCount = 0
        toggleRow = rowCount++
    }

    private fun registerObservers() {
        notificationCenter.observe(this, NotificationCenter.PAY_SET_RESPONSE)
        notificationCenter.observe(this, NotificationCenter.PAY_SET_PASSWORD)
        notificationCenter.observe(this, NotificationCenter.PAY_SET_ERROR)
        notificationCenter.observe(this, NotificationCenter.PAY_SET_CLOSE)
    }

    /**
     * Asks walletRequestManager to cancel the wallet-setting request.
     */
    private fun dismissLoading2() {
        walletRequestManager.cancelWalletSetting()
    }

    /**
     * Feeds the prepared password bytes to SHA-256, finishes the digest with a fixed suffix, and
     * encrypts the result with Utilities.encryptAes. The iv is shareKey's first 16 bytes and the
     * tag its last 16; the output is returned as hex. If SHA-256 is missing, the prepared bytes
     * are encrypted unhashed. A non-null shareKey shorter than 16 bytes makes the copies throw.
     */
    private fun hashPassword(pwd: String, shareKey: ByteArray?): String {
        val plain = Utilities.prepare(pwd.toByteArray())
        var enc = plain
        try {
            MessageDigest.getInstance("SHA-256").apply {
                update(plain)
                enc = digest("PCPAY".toByteArray())
            }
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            FileLog.e("RPM-> SHA256 error")
        }
        val iv = ByteArray(16)
        val tag = ByteArray(16)
        shareKey?.let {
            System.arraycopy(it, 0, iv, 0, 16)
            System.arraycopy(it, it.size - 16, tag, 0, 16)
        }

        val res = Utilities.encryptAes(enc, iv, tag)
        return Utilities.bytesToHex(res)

    }

    /**
     * Stops and dismisses loading when not connected, or when key generation throws or returns
     * null. Otherwise it sends the public key as a compressed EC point in hex. The accompanying
     * PublicKeyResponse holds the key pair, this fragment and the password for the next step. The
     * cast requires generateKeyPair to yield a spongycastle EC public key.
     */
    private fun encryptAndSubmit(password: String) {
        if (accountInstance.connectionState != STATUS_CONNECTED) {
            dismissLoading()
            return
        }
        var key: KeyPair? = null
        try {
            key = Utilities.generateKeyPair()
            if (key == null) {
                FileLog.e("RPM-> generate pubkey error 01")
                dismissLoading()
                return
            }
        } catch (e: Exception) {
            FileLog.e("RPM-> generate pubkey error 02$e")
            e.printStackTrace()
            dismissLoading()
            return
        }

        val pub = key?.public as BCECPublicKey
        val pubStr = Utilities.bytesToHex(pub.q.getEncoded(true))
        walletRequestManager.sendPublicKey(pubStr, PublicKeyResponse(key, this, password))
    }

    /**
     * The back item (id -1) closes the fragment; the bar uses the wallet background color.
     */
    private fun setupActionBar() {
        actionBar.setTitle(LocaleController.getString("PayWithoutPassword", R.string.PayWithoutPassword))
        actionBar.setBackgroundColor(Theme2.getColor("key_walletBg"))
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
     * Only the switch row reacts to clicks. The LoadingDialog is built here because it needs the
     * layout's context.
     */
    private fun setupList(layout: FrameLayout) {
        val ctx = layout.context
        listView = RecyclerListView(ctx, null, null)
        listView!!.layoutManager = LinearLayoutManager(ctx, RecyclerView.VERTICAL, false)
        listView!!.adapter = PayRowAdapter().apply { adapter = this }
        layout.addView(listView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT))
        listView!!.setOnItemClickListener { view, position ->
            if (position == toggleRow) {
                togglePayWithoutPassword()
            }
        }
        loadingDialog = LoadingDialog(layout.context)
    }


    private fun unregisterObservers() {
        notificationCenter.removeObserver(this, NotificationCenter.PAY_SET_RESPONSE)
        notificationCenter.removeObserver(this, NotificationCenter.PAY_SET_PASSWORD)
        notificationCenter.removeObserver(this, NotificationCenter.PAY_SET_ERROR)
        notificationCenter.removeObserver(this, NotificationCenter.PAY_SET_CLOSE)
    }

    // Turning on asks for the payment password; turning off asks for confirmation.
    private fun togglePayWithoutPassword() {
        val result = payInfo?.result ?: return
        if (result.status.nosecrectpay == 0) {
            val bundle = Bundle()
            bundle.putInt("type", 1)
            bundle.putString("nosecretamout", result.extention.nopwd_single_limit_tips)
            val fragment = PasswordVerifyFragment()
            fragment.setArguments(bundle)
            fragment.setDelegate(object : PasswordVerifyFragment.PasswordVerifyDelegate {
                override fun onPasswordEntered(pwd: String) {
                    showLoading()
                    encryptAndSubmit(pwd)
                }
            })
            presentFragment(fragment)
        } else {
            showCloseConfirm()
        }
    }

    /**
     * Drops a second call within 500 ms. For example, calls at 10000 and 10300 ms show one dialog.
     * Since lastToggleTime starts at 0, the first call passes. ConfirmCloseListener handles the
     * dialog's answer.
     */
    private fun showCloseConfirm() {
        val now = System.currentTimeMillis()
        if ((now - (lastToggleTime)) < 500) return
        lastToggleTime = now

        val dialog = CommonDialog(parentActivity)
        dialog.apply {
            setBackgroundColor(Theme2.getColor("key_fingerprint_alert_bg"))
            setButtonTextColor(Theme2.getColor("mainColor"))
            setMessageColor(Theme2.getColor("key_dialog_message_text_without_dark"))
            setDividerColor(Theme2.getColor("key_fingerprint_alert_divider"))
            setMessage(LocaleController.getString("ConfirmCloseNosecretpay", R.string.ConfirmCloseNosecretpay))
            setPositiveText(LocaleController.getString("cancel", R.string.cancel))
            setNegativeText(LocaleController.getString("OK", R.string.OK))
            listener = ConfirmCloseListener(dialog, this@PayWithoutPasswordFragment)
        }
        this.showDialog(dialog)
    }

    /**
     * Rebinds only the switch row so that it reads the new payInfo status.
     */
    private fun refreshRow() {
        adapter?.notifyItemChanged(toggleRow)
    }

    override fun onFragmentCreate(): Boolean {
        resetRows()
        registerObservers()
        return true
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        unregisterObservers()
    }

    /**
     * Loading is shown before the first pay-info request and cleared by a later notification in
     * didReceivedNotification.
     */
    override fun createView(ctx: Context?): View {
        context = ctx
        setupActionBar()
        fragmentView = FrameLayout(ctx!!).apply {
            setBackgroundColor(Theme2.getColor("key_walletBg"))
        }

        setupList(fragmentView as FrameLayout)
        showLoading()
        walletRequestManager.getPayInfo()
        return fragmentView
    }

    /**
     * For PAY_SET_RESPONSE, args[0] must be a WalletPaySetRes; for PAY_SET_PASSWORD, it must be a
     * String. A response with action cancel requests pay info again and leaves loading up until
     * the next response. Any other response dismisses loading and rebinds the switch, and action
     * set adds a toast.
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        when (id) {
            NotificationCenter.PAY_SET_RESPONSE -> {
                payInfo = args[0] as WalletPaySetRes
                if ("cancel" == payInfo?.action) {
                    walletRequestManager.getPayInfo()
                    AndroidUtilities.showSimpleToast(LocaleController.getString("", R.string.CloseSuccess), parentActivity)
                } else {
                    if ("set" == payInfo?.action) {
                        AndroidUtilities.showSimpleToast(LocaleController.getString("", R.string.OpenSuccess), parentActivity)
                    }
                    dismissLoading()
                    refreshRow()
                }
            }
            NotificationCenter.PAY_SET_PASSWORD -> {
                showLoading()
                encryptAndSubmit(args[0] as String)
            }
            NotificationCenter.PAY_SET_ERROR -> {
                // A null or empty message only dismisses loading, with no toast.
                val error = args[0] as String?
                dismissLoading()
                if (!error.isNullOrEmpty()) {
                    AndroidUtilities.showSimpleToast(error, context)
                }
            }
            NotificationCenter.PAY_SET_CLOSE -> {
                dismissLoading()
            }
        }
    }


    /**
     * Single-row adapter: every position is enabled and bound as the switch.
     */
    inner class PayRowAdapter : RecyclerListView.SelectionAdapter() {

        override fun isEnabled(viewHolder: RecyclerView.ViewHolder?): Boolean {
            return true
        }

        override fun getItemCount(): Int {
            return rowCount
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val ctr = holder.itemView as NotificationsCheckCell
            val title = LocaleController.getString("PayWithoutPassword", R.string.PayWithoutPassword)
            val subTitle = LocaleController.getString("payForMiniprogram", R.string.payForMiniprogram)
            ctr.setText(title, subTitle, false)
            payInfo?.result?.status?.let {
                ctr.setChecked(it.nosecrectpay != 0)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Every row is a 59dp NotificationsCheckCell, and init() is called before it is
            // styled.
            val view = NotificationsCheckCell(context)
            view.run {
                init()
                setBackgroundColor(Theme2.getColor("key_walletAssetDetailContentBg"))
                layoutParams = RecyclerView.LayoutParams(-1, AndroidUtilities.dp(59f))
            }
            return RecyclerListView.Holder(view)
        }
    }

}
