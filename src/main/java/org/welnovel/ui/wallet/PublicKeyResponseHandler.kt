package org.welnovel.ui.wallet

import java.security.KeyPair
import kotlin.jvm.internal.Ref
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.ExchangeResultData
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.Utilities
import org.welnovel.ui.components.RequestDelegate

/**
 * The reply to PaymentPasswordFragment.sendPublicKey: the server's public point of the key exchange.
 * It closes the fragment's payment splash, derives the shared key from the server's point and the
 * private half of the key pair the fragment sent, and hands the fragment's delegate an
 * [PaymentPasswordFragment.ExchangePublicKeyData] (key pair, shared key, the server's pubkeyid),
 * on the UI thread, ready for [PaymentPasswordFragment.encryptPassword].
 */
class PublicKeyResponseHandler(
    private val keyPair: Ref.ObjectRef<KeyPair>,
    private val delegate: RequestDelegate?,
    private val fragment: PaymentPasswordFragment
) : RequestDelegate {

    override fun run(vararg args: Any?) {
        val result = args.firstOrNull() as? ExchangeResultData
        AndroidUtilities.runOnUIThread {
            fragment.dismissWaitingDialog()
            if (result == null || result.publicKey.isEmpty()) {
                FileLog.e("RPM-> exchange public key: no server key")
                return@runOnUIThread
            }
            val pair = keyPair.element
            val shareKey = try {
                Utilities.computeSharedKey(pair?.private, result.publicKey)
            } catch (e: Exception) {
                FileLog.e("RPM-> compute share key error$e")
                null
            }
            val data = PaymentPasswordFragment.ExchangePublicKeyData(pair, shareKey, result.data?.pubkeyid ?: 0)
            delegate?.run(data)
        }
    }
}
