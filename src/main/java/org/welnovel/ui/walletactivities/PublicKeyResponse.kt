package org.welnovel.ui.walletactivities

import java.security.KeyPair
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.ExchangeResultData
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.Utilities
import org.welnovel.ui.components.RequestDelegate
import org.welnovel.ui.wallet.PaymentPasswordFragment
import org.welnovel.ui.wallet.model.PasswordSettingReq

/**
 * Written for the build (a stand-in): the end of the key exchange of PayWithoutPasswordFragment.
 * With the server's half it derives the shared key, encrypts the payment password under it and
 * asks to turn no-password pay on (code 23 "set", flags 3).
 */
class PublicKeyResponse(
        private val keyPair: KeyPair?,
        private val fragment: PaymentPasswordFragment,
        private val password: String) : RequestDelegate {

    override fun run(vararg args: Any?) {
        val result = args.getOrNull(0) as? ExchangeResultData
        AndroidUtilities.runOnUIThread {
            if (result == null || result.errno != "ERR_OK") {
                FileLog.e("RPM-> exchange pubkey error " + result?.errno)
                fragment.notificationCenter.postNotificationName(NotificationCenter.PAY_SET_ERROR, result?.errno)
                return@runOnUIThread
            }
            val data = PaymentPasswordFragment.ExchangePublicKeyData(keyPair,
                    Utilities.computeSharedKey(keyPair?.private, result.publicKey), result.data.pubkeyid)
            val encrypted = fragment.encryptPassword(password, data)
            fragment.walletRequestManager.sendPaySetting(PasswordSettingReq(3, encrypted, data.pubkeyid.toString(), "set"))
        }
    }
}
