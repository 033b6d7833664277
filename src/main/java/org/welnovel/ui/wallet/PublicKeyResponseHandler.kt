package org.welnovel.ui.wallet

import java.security.KeyPair
import kotlin.jvm.internal.Ref
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.ExchangeResultData
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.Utilities
import org.welnovel.ui.components.RequestDelegate

/**
 * Written for the build (a stand-in): the end of PaymentPasswordFragment.sendPublicKey. It takes
 * the server's half of the key exchange, derives the shared key with the private half of the pair
 * the fragment made, closes the fragment's splash and hands an ExchangePublicKeyData to the
 * delegate (as args[0]).
 */
class PublicKeyResponseHandler(
        private val keyPair: Ref.ObjectRef<KeyPair>,
        private val delegate: RequestDelegate?,
        private val fragment: PaymentPasswordFragment) : RequestDelegate {

    override fun run(vararg args: Any?) {
        val result = args.getOrNull(0) as? ExchangeResultData
        AndroidUtilities.runOnUIThread {
            fragment.dismissWaitingDialog()
            if (result == null || result.errno != "ERR_OK") {
                FileLog.e("RPM-> exchange pubkey error " + result?.errno)
                return@runOnUIThread
            }
            val data = PaymentPasswordFragment.ExchangePublicKeyData()
            data.keyPair = keyPair.element
            data.shareKey = Utilities.computeSharedKey(keyPair.element?.private, result.publicKey)
            data.pubkeyid = result.data.pubkeyid
            delegate?.run(data)
        }
    }
}
