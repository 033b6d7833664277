package org.welnovel.ui.wallet

import android.content.DialogInterface
import java.security.KeyPair
import org.welnovel.messenger.wallet.WalletRequestManager
import org.welnovel.ui.components.RequestDelegate
import org.welnovel.ui.wallet.model.PayConfigRes

/**
 * The base of the pay screens that confirm with the payment password: PaymentPasswordFragment's
 * password dialog, key exchange and loading, with the key exchange's result in this class's own
 * type, and the account's wallet calls as walletManager.
 */
open class BaseWalletFragment : PaymentPasswordFragment() {

    /** The result of a key exchange: the own key pair, the secret shared with the server, the server's key id. */
    class ExchangePublicKeyData(val keyPair: KeyPair?, val shareKey: ByteArray?, val pubkeyid: Int) {
        fun readPubkeyid(): Int = pubkeyid

        val keyId: Int
            get() = pubkeyid
    }

    /** This account's wallet calls. */
    val walletManager: WalletRequestManager
        get() = walletRequestManager()

    /**
     * Exchanges keys with the server (as PaymentPasswordFragment.sendPublicKey); [onResult] gets
     * the result as an ExchangePublicKeyData (args[0]).
     */
    fun sendPublicKey(onResult: (Array<out Any?>) -> Unit) {
        sendPublicKey(object : RequestDelegate {
            override fun run(vararg args: Any?) {
                onResult(args.map { own(it) }.toTypedArray())
            }
        })
    }

    /** Encrypts the payment password with the secret of a key exchange (as PaymentPasswordFragment.encryptPassword). */
    fun encryptPassword(password: String, data: ExchangePublicKeyData?): String {
        val exchange = data?.let { PaymentPasswordFragment.ExchangePublicKeyData(it.keyPair, it.shareKey, it.pubkeyid) }
        return encryptPassword(password, exchange)
    }

    /** Shows the loading while the payment asks for its password and key; [onCancel] runs if the user closes it. */
    fun requestPassword(onCancel: () -> Unit) {
        showLoading(true, onCancel)
    }

    /** The key exchange, as [sendPublicKey]. */
    fun requestExchangePublicKey(onResult: (Array<out Any?>) -> Unit) = sendPublicKey(onResult)

    /** The way the payment is confirmed ("pwdpay", "fingerpay", "qrcode_pay" ...). */
    @JvmName("readPayType")
    fun getPayType(): String = payType

    @JvmName("writePayType")
    fun setPayType(type: String) {
        payType = type
    }

    /** The payment ways the server offers for this payment. */
    @JvmName("readPayConfig")
    fun getPayConfig(): PayConfigRes? = walletModel

    @JvmName("writePayConfig")
    fun setPayConfig(config: PayConfigRes?) {
        walletModel = config
    }

    /** Too small a balance: offers a top-up, which runs [onTopUp]. */
    fun showLoadingView(onTopUp: () -> Unit) {
        showBalanceLowDialog(object : RequestDelegate {
            override fun run(vararg args: Any?) {
                onTopUp()
            }
        })
    }

    /** A question with two buttons. */
    fun showConfirm(message: String, positiveText: String, positive: DialogInterface.OnClickListener?,
                    negativeText: String, negative: DialogInterface.OnClickListener?) =
            showAlert(message, positiveText, positive, negativeText, negative)

    /** A refusal of the server, with an OK button. */
    fun showErrorMessage(message: String) = showAlert(message as CharSequence)

    /** A message with one button named [buttonText]. */
    fun showAlert(message: String, buttonText: String, onDismiss: DialogInterface.OnDismissListener?) =
            showAlertDialog(message, buttonText, onDismiss)

    private fun own(value: Any?): Any? {
        return if (value is PaymentPasswordFragment.ExchangePublicKeyData) {
            ExchangePublicKeyData(value.keyPair, value.shareKey, value.pubkeyid)
        } else {
            value
        }
    }
}
