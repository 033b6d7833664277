package org.welnovel.messenger.fingerprint

import android.content.Context
import androidx.core.os.CancellationSignal
import org.welnovel.messenger.CryptoSigner
import org.welnovel.messenger.UserConfig
import org.welnovel.messenger.support.fingerprint.FingerprintHelper

/**
 * Sets up one fingerprint payment prompt. show() opens the
 * FingerprintDialog and listens to the reader; a recognised finger unlocks this user's payment
 * signature (CryptoSigner) for the callback, and a key that no longer works goes to the auth
 * callback instead.
 */
class FingerprintBuilder {
    private var context: Context? = null
    private var callback: FingerprintCallback? = null
    private var authCallback: FingerprintAuthCallback? = null

    fun init(context: Context): FingerprintBuilder {
        this.context = context
        return this
    }

    fun setCallback(callback: FingerprintCallback): FingerprintBuilder {
        this.callback = callback
        return this
    }

    fun setAuthCallback(callback: FingerprintAuthCallback): FingerprintBuilder {
        this.authCallback = callback
        return this
    }

    fun build(): FingerprintBuilder = this

    fun show(context: Context) {
        val cancel = CancellationSignal()
        val dialog = FingerprintDialog(context)
        dialog.setOnCancelListener {
            cancel.cancel()
            FingerprintUtils.setFingerprintDialog(null)
            callback?.onCancel()
        }
        FingerprintUtils.setFingerprintDialog(dialog)
        dialog.show()
        // The key signs only once the reader has recognised a finger for this very Signature, so it is handed to the reader.
        val alias = CryptoSigner.getKeyAlias(UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId())
        val crypto = CryptoSigner.getInstance().getSignature(alias)?.let { FingerprintHelper.CryptoObject(it) }
        FingerprintHelper.getInstance(context).authenticate(crypto, 0, cancel, object : FingerprintHelper.AuthenticationCallback() {
            override fun onAuthenticationError(errMsgId: Int, errString: CharSequence?) {
                dialog.dismiss()
                FingerprintUtils.setFingerprintDialog(null)
                callback?.onError(errMsgId)
            }

            override fun onAuthenticationFailed() {
                dialog.showFailure()
                callback?.onFailed()
            }

            override fun onAuthenticationSucceeded(result: FingerprintHelper.AuthenticationResult?) {
                dialog.reportSuccess()
                FingerprintUtils.setFingerprintDialog(null)
                val signature = result?.cryptoObject?.signature
                if (signature == null) {
                    authCallback?.onVerified()
                } else {
                    callback?.onSuccess(signature)
                }
            }
        }, null)
    }
}
