/*
 * Presents payment confirmation as a bottom sheet holding one PayView, which is created in init
 * and set as the content view. Callers fill it with one payment description through a show method
 * (order, transfer, premium, red packet, exchange or withdraw), attach a PayView.PayListener, call
 * show(), and then read the typed password or end loading. Every member forwards to that PayView.
 * sheetView is only assigned in init, so after construction the ?. calls reach it.
 */
package org.welnovel.ui.components

import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.welnovel.app.R
import org.welnovel.messenger.pwdRp.PwdRpPacket
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.fans.RechargeData
import org.welnovel.ui.myviews.PayPasswordView
import org.welnovel.ui.premium.SubscriptionTier
import org.welnovel.ui.redpacket.jsondata.SendRpmJsonData
import org.welnovel.ui.transfer.PayView
import org.welnovel.ui.wallet.model.CoinBalance
import org.welnovel.ui.wallet.model.CurrencyIconRes
import org.welnovel.ui.wallet.model.OrderDetailRes
import org.welnovel.ui.wallet.model.PayConfigRes
import org.welnovel.ui.wallet.model.TransferConfigRes

class WalletSheetDialog(context: Context, private val parentFragment: BaseFragment) :
    BottomSheetDialog(context, R.style.BottomDialogStyle) {

    private var sheetView: PayView? = null

    /**
     * Null when the pad yields no password; getPassword turns that into an empty string.
     */
    val inputText: String?
        get() = sheetView?.passwordView?.getPassword()

    val inputView: PayPasswordView?
        get() = sheetView?.passwordView

    init {
        sheetView = PayView(context, parentFragment)
        this.setContentView(sheetView!!)
    }

    /** The typed password (inputText), for the Kotlin callers that ask for it by its getter's name. */
    @JvmName("typedPassword")
    fun getInputText(): String? = inputText

    /** The payment password typed on the sheet's pad (inputText). */
    fun getPassword(): String = inputText ?: ""

    /** The sheet's password pad, for the Kotlin callers that ask for it by its getter's name. */
    @JvmName("passwordPad")
    fun getInputView(): PayPasswordView? = inputView

    fun setSubmitEnabled(enabled: Boolean) {
        // This is the same call setQrcodePay makes; both only pass the flag to the PayView's
        // setChangeHidden.
        sheetView?.setChangeHidden(enabled)
    }

    fun hideLoading() {
        // Ends the loading state on the password pad; nothing here dismisses the sheet.
        sheetView?.passwordView?.stopLoading()
    }

    /**
     * Callable only on API 23 and up; it only dismisses the PayView's fingerprint dialog.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun refreshView() {
        sheetView?.dismissFingerprintDialog()
    }

    fun setDelegate(delegate: PayView.PayListener) {
        // Replaces any earlier listener; setPayListener also goes through here.
        sheetView?.listener = delegate
    }

    /** Paying a receiving QR code: the way is fixed, so the sheet offers no other. */
    fun setQrcodePay(qrcode: Boolean) {
        sheetView?.setChangeHidden(qrcode)
    }

    fun setPayListener(listener: PayView.PayListener) = setDelegate(listener)

    /** A deal: pays [amount] of [coin] to [user] (as showExchange). */
    fun setPayInfo(user: TLRPC.User?, amount: String, coin: CoinBalance?, payConfig: PayConfigRes?) = showExchange(user, amount, coin, payConfig)

    fun showError(err: String) {
        val context: Context = getContext()
        // An empty title is passed, so err is the only text given.
        sheetView?.showMessage(context, "", err)
    }

    fun showOrder(order: RechargeData, payConfig: PayConfigRes?) {
        sheetView?.setFansPayInfo(order, payConfig)
    }

    fun showTransfer(detail: OrderDetailRes.OrderDetail?, icon: CurrencyIconRes?, payConfig: PayConfigRes?) {
        sheetView?.setWalletPayInfo(detail, icon, payConfig)
    }

    fun showPremium(tier: SubscriptionTier?, payConfig: PayConfigRes?) {
        sheetView?.setPremiumPayInfo(tier, payConfig)
    }

    fun showPasswordRequest(pwdPacket: PwdRpPacket?, payConfig: PayConfigRes?) {
        sheetView?.setRedPacketPwdInfo(pwdPacket, payConfig)
    }

    fun showRedPacket(sendRpmData: SendRpmJsonData?, payConfig: PayConfigRes?) {
        sheetView?.setRedPacketInfo(sendRpmData, payConfig)
    }

    fun showExchange(user: TLRPC.User?, from_amount: String, info: CoinBalance?, payConfig: PayConfigRes?) {
        // from_amount is passed on as a string, with no parsing or checking here.
        sheetView?.setGuaranteePayInfo(user, from_amount, info, payConfig)
    }

    fun showWithdraw(user: TLRPC.User?, amount: String, info: TransferConfigRes.CoinInfo?, payConfig: PayConfigRes?) {
        sheetView?.setTransferInfo(user, amount, info, payConfig)
    }

    override fun show() {
        // Adds nothing to BottomSheetDialog.show().
        super.show()
    }
}
