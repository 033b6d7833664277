/*
 * Wallet payment fragment base that handles the password step and its waiting UI. sendPublicKey
 * checks the connection, shows a splash dialog, makes a key pair and sends the compressed public
 * key through walletRequestManager with a PublicKeyResponseHandler. The shared key that comes back
 * in ExchangePublicKeyData is then used by encryptPassword to hash and AES-encrypt a password into
 * hex. The splash dialog lives in alertDialog and is closed through dismissWaitingDialog, while
 * the spinner in loadingDialog is opened and closed by showLoading and dismissLoading.
 */
package org.welnovel.ui.wallet

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import hppz.izmzo.tezssysh.R
import java.security.KeyPair
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import kotlin.jvm.internal.Ref
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.Utilities
import org.welnovel.messenger.wallet.WalletRequestManager
import org.welnovel.ui.ActionBar.AlertDialog2
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.RequestDelegate
import org.welnovel.ui.components.WalletSheetDialog
import org.welnovel.ui.components.dialog.LoadingDialog
import org.welnovel.ui.wallet.model.PayConfigRes
import org.welnovel.ui.walletactivities.PaySettingsFragment
import org.spongycastle.jcajce.provider.asymmetric.ec.BCECPublicKey

open class PaymentPasswordFragment : BaseFragment() {
    /**
     * Key-exchange result for one payment: encryptPassword reads shareKey, taking its first 16
     * bytes as the IV and its last 16 as the key input, so shareKey must hold at least 16 bytes.
     */
    data class ExchangePublicKeyData(
        var keyPair: KeyPair? = null,
        var shareKey: ByteArray? = null,
        var pubkeyid: Int = 0)

    private var loadingDialog: LoadingDialog? = null
    private var splashView: FrameLayout? = null
    private var alertDialog: AlertDialog2? = null
    private var progressView: WalletSheetDialog? = null

    /**
     * Wallet payment configuration kept for use with this fragment.
     */
    var walletModel: PayConfigRes? = null

    /**
     * Payment method in use, one of the PAY_ constants in the companion object, starting as
     * PAY_PWD.
     */
    var payType: String = PAY_PWD

    fun onCancelClicked(di: DialogInterface, i: Int) {

    }
    /**
     * Closes only the splash dialog from showPaymentSplash; loadingDialog is closed separately by
     * dismissLoading.
     */
    open fun dismissWaitingDialog() {
        alertDialog?.dismiss()
    }

    private fun onNoOpClicked(di: DialogInterface, i: Int) {
    }

    /**
     * The splash view is built once and reused, but each call wraps it in a new dialog and
     * overwrites alertDialog, so dismissWaitingDialog reaches only the most recent one.
     */
    private fun showPaymentSplash() {
        val activity = parentActivity

        if (splashView == null) {
            splashView = PaymentSplashView(activity)
            splashView!!.setWillNotDraw(false)
            val back = GradientDrawable()
            back.setCornerRadius(AndroidUtilities.dp(5f).toFloat())
            // -0x1000000 is opaque black (0xFF000000), and alpha 102 out of 255 makes the rounded
            // background about 40% opaque.
            back.setColor(-0x1000000)
            back.setAlpha(102)
            splashView?.setBackground(back)

            val logo = ImageView(activity)
            logo.setImageResource(R.drawable.icon_pt_logo_60)
            splashView?.addView(logo, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT.toFloat(), Gravity.CENTER_HORIZONTAL, 0f, 15f, 0f, 0f))

            val label = TextView(activity)
            label.setTextColor(Color.WHITE)
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.scaleTextSize(28).toFloat())
            label.setText(LocaleController.getString("", R.string.PotatoPayment))
            label.setMinWidth(AndroidUtilities.dp(110f))
            label.gravity = Gravity.CENTER
            splashView?.addView(label, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT.toFloat(), Gravity.CENTER_HORIZONTAL, 0f, 58f, 0f, 0f))

            splashView?.layoutParams = LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, 114, Gravity.CENTER_HORIZONTAL)
        }
        val builder = AlertDialog2.AlertDialogBuilder(activity)
        builder.setCustomView(splashView)
        builder.setShowTitle(false)
        alertDialog = builder.create()
        // Back presses and outside taps cannot close the splash, so it stays until
        // dismissWaitingDialog runs.
        alertDialog?.setCancelable(false)
        alertDialog?.setCanceledOnTouchOutside(false)
        alertDialog?.setFullWidth(true)
        alertDialog?.show()
    }

    /**
     * Returns whether the dialog was still visible, and clears the field so a second call returns
     * false.
     */
    fun dismissLoading(): Boolean {
        if (loadingDialog != null) {
            val isShowing = loadingDialog!!.isShowing
            loadingDialog!!.dismiss()
            loadingDialog = null
            return isShowing
        }
        return false
    }

    fun sendPublicKey(delegate: RequestDelegate?) {
        // 3 is the connected state
        if (accountInstance.connectionState != 3) {
            AndroidUtilities.showToast(LocaleController.getString("NetworkDisable", R.string.NetworkDisable), ApplicationLoader.applicationContext)
            return
        }
        // The splash is posted to the UI thread while key generation goes on in the calling
        // thread, so each failure path below also posts dismissWaitingDialog to close it.
        AndroidUtilities.runOnUIThread {
            showPaymentSplash()
        }
        // Held in a Ref so the response handler gets the same holder as this method.
        val keyPair = Ref.ObjectRef<KeyPair>()
        try {
            keyPair.element = Utilities.generateKeyPair()
            if (keyPair.element == null) {
                FileLog.e("RPM-> generate pubkey error 01")
                AndroidUtilities.runOnUIThread { dismissWaitingDialog() }
                return
            }
        } catch (e: Exception) {
            FileLog.e("RPM-> generate pubkey error 02$e")
            e.printStackTrace()
            AndroidUtilities.runOnUIThread { dismissWaitingDialog() }
            return
        }
        val pubkeyA = keyPair.element?.public as BCECPublicKey
        // getEncoded(true) gives the compressed point form: one prefix byte and the X coordinate,
        // so a 256-bit curve gives 33 bytes, or 66 hex characters.
        val bytes = Utilities.toHex(pubkeyA.q.getEncoded(true))

        walletRequestManager.sendPublicKey(bytes, PublicKeyResponseHandler(keyPair, delegate, this))
    }

    fun encryptPassword(passWord: String, exchangePublicKeyData: ExchangePublicKeyData?): String {
        val bytes = passWord.toByteArray(Charsets.UTF_8)
        // The digest covers the prepared bytes followed by the UTF-8 bytes of the constant,
        // because digest(input) adds its argument before finishing.
        val preBytes = Utilities.prepareBytes(bytes)
        // If SHA-256 is not available, the prepared bytes go to AES without being hashed.
        var sha256Bytes: ByteArray? = preBytes
        try {
            val sha256Method = MessageDigest.getInstance("SHA-256")
            sha256Method.update(preBytes)
            sha256Bytes = sha256Method.digest(
                    "PCPAY".toByteArray(Charsets.UTF_8)
            )
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            FileLog.e("RPM-> SHA256 error")
        }

        val iv = ByteArray(16)
        val encryptInit = ByteArray(16)
        // With a 32-byte shareKey, bytes 0 to 15 become the IV and bytes 16 to 31 the key input.
        // Without a shareKey, both arrays keep their fresh allocation, and a key shorter than 16
        // bytes makes arraycopy throw.
        if (exchangePublicKeyData != null && exchangePublicKeyData.shareKey != null) {
            System.arraycopy(exchangePublicKeyData.shareKey!!, 0, iv, 0, 16)
            System.arraycopy(exchangePublicKeyData.shareKey!!, exchangePublicKeyData.shareKey!!.size - 16, encryptInit, 0, 16)
        }
        val encrypt = Utilities.aesEncrypt(sha256Bytes, iv, encryptInit)
        return Utilities.toHex(encrypt)
    }

    /**
     * Set opens PaySettingsFragment, and cancel leaves this fragment with finishFragment.
     */
    fun showNoPasswordGuide() {
        showAlertDialog(LocaleController.getString("", R.string.NoPasswordGuide),
                LocaleController.getString("", R.string.Set),
                DialogInterface.OnClickListener { _, _ ->
                    presentFragment(PaySettingsFragment(), true)
                },
                LocaleController.getString("", R.string.cancel),
                DialogInterface.OnClickListener { _, _ -> finishFragment() })
    }

    fun showBalanceLowDialog(delegate: RequestDelegate?) {
        val builder = AlertDialog2.AlertDialogBuilder(parentActivity)
        builder.setMessage(LocaleController.getString("BalanceLow2", R.string.BalanceLow2))
        builder.setNoTitle()
        builder.setTextColor(parentActivity.resources.getColor(R.color.color979799), Theme2.getColor(Theme2.key_dialogTextColor))
        // The cancel handler has an empty body, so pressing cancel runs no code of this fragment.
        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), DialogInterface.OnClickListener(::onCancelClicked))
        // Top-up work is left to the caller: a null delegate means the button runs nothing.
        builder.setPositiveButton(LocaleController.getString("Topup", R.string.Topup)) { dialog, which ->
            if (delegate != null) {
                delegate.run()
            }
        }
        showDialog(builder.create())
    }

    /**
     * Overwrites loadingDialog without closing an earlier one. onDismiss runs from showDialog's
     * dismiss callback.
     */
    fun showLoading(cancelable: Boolean = false, onDismiss: () -> Unit = {}) {
        loadingDialog = LoadingDialog(parentActivity).also {
            it.setCancelable(cancelable)
        }
        showDialog(loadingDialog, true, false) { di ->
            onDismiss()
        }
    }

    companion object {
        const val PAY_PWD = "pwdpay"
        const val PAY_FINGER = "fingerpay"
        const val PAY_NO_SECRET = "nosecrectpay"
        const val PAY_FACE = "facepay"
        const val PAY_QRCODE = "qrcode_pay"

        const val STATUS_IDLE = 0
        const val STATUS_LOADING = 1
        const val STATUS_CONNECTED = 3
        const val STATUS_READY = 2
    }
}
