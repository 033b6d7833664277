/*
 * A payment confirmation screen that takes a six-digit payment PIN, derives an encrypted key from
 * it and sends a transfer to another user. The recipient id, the amount and the remark are written
 * into the fragment's Bundle by the with* builders and read back in onFragmentCreate. createView
 * builds the views and sends a key-id request. When the PIN field holds six characters, a fresh EC
 * public key is exchanged with the server, and the reply plus the PIN give aesKey, which
 * sendPayRequest sends. Balance and payment results arrive as NotificationCenter events, which are
 * registered on create and removed on destroy.
 */
package org.welnovel.ui.walletactivities

import android.content.Context
import android.content.DialogInterface
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson

import hppz.izmzo.tezssysh.R

import java.math.BigDecimal
import java.security.KeyPair

import org.welnovel.messenger.KeyIdRequest
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.ExchgPubKey
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.PayErrorInfo
import org.welnovel.messenger.Utilities
import org.welnovel.messenger.WalletBalance
import org.welnovel.messenger.wallet.WalletRequestFactory
import org.welnovel.messenger.wallet.formatAmount
import org.welnovel.messenger.wallet.getRechargeErrorMessage
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.AlertUtils
import org.welnovel.ui.myviews.pwlib.PasswordInput
import org.welnovel.ui.walletactivities.model.PayConfirmInfo
import org.spongycastle.jcajce.provider.asymmetric.ec.BCECPublicKey

class PayConfirmActivity : BaseFragment(), NotificationCenter.NotificationCenterDelegate {

    private lateinit var iconView: ImageView
    private lateinit var payAmountView: TextView
    private lateinit var balanceView: TextView
    private lateinit var titleView: TextView
    private lateinit var pinMoneyView: TextView
    /**
     * Nullable because it is only set in initViews, and it is cleared right after each key
     * exchange starts.
     */
    private var pinMoneyET: PasswordInput? = null
    /**
     * Key id returned by the public-key exchange; sendPayRequest sends it with aesKey so the
     * server can match the key.
     */
    private var pubkeyId: Int = 0

    private var context: Context? = null

    private var userId: Int = 0
    /**
     * Amount in whole currency units; sendPayRequest turns it into an integer count of hundredths.
     */
    private var amount: Float = 0f
    private var remark: String = ""
    /**
     * Holds the PIN after the input field is cleared, so getAesPwdKey can still use it when the
     * exchange response arrives.
     */
    private var password: String = ""
    private var aesKey: String =""

    private fun initViews(v: View){
        iconView = v.findViewById(R.id.ivIcon)
        // Needs the context stored by createView, which sets it before it calls initViews.
        iconView.setColorFilter(PorterDuffColorFilter(this.context!!.resources.getColor(R.color.color007ee5), PorterDuff.Mode.MULTIPLY))
        payAmountView = v.findViewById(R.id.tvPayAmount)
        // Uses the Float's string form, so 12.5f is shown as "¥ 12.5".
        payAmountView.text =  "¥ ".plus(amount)
        balanceView = v.findViewById(R.id.tvBlance)
        titleView = v.findViewById(R.id.tvTitle)
        titleView.text = LocaleController.getString("PayToPerson",R.string.PayToPerson)
        pinMoneyView = v.findViewById(R.id.tvPinMoney)
        pinMoneyView.text = LocaleController.getString("PinMoney",R.string.PinMoney)

        pinMoneyET = v.findViewById(R.id.inputPassword) as PasswordInput?
        pinMoneyET?.requestFocus()

        pinMoneyET?.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {

                // Only exactly six characters start an exchange. Shorter or longer input does
                // nothing.
                if(s != null && s.length == 6){
                    // A fresh EC key pair; its compressed public key is exchanged with the server
                    var pair : KeyPair? = null
                    var publicKey: String = ""
                    try {
                        // The elvis return leaves afterTextChanged, so a null key pair sends
                        // nothing.
                        pair = Utilities.generateKeyPair() ?: return
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return
                    }

                    val publicKey1 = pair?.public
                    // A failed generation or a null result from generateKeyPair returns early above.
                    val bcecPublicKey = publicKey1 as BCECPublicKey
                    val ecPoint = bcecPublicKey.q
                    // Passing true gives the compressed point encoding: a single prefix byte
                    // followed by the x coordinate.
                    val publickKeyData = ecPoint.getEncoded(true)
                    publicKey = Utilities.bytesToHex(publickKeyData)

                    // The waiting loop runs on a worker thread so it does not block the UI while
                    // the input is not yet ready. The result is then handed back to the UI thread.
                    Thread(Runnable {

                        while(pinMoneyET?.isReady()==false);
                        AndroidUtilities.runOnUIThread {
                            // The length is checked again on the UI thread because the text may
                            // have changed while the worker was waiting.
                            if (pinMoneyET!=null && pinMoneyET!!.length()==6){
                                password = pinMoneyET!!.text.toString()
                                walletRequestManager().sendPublicKey(publicKey)
                                { objects->
                                    AndroidUtilities.runOnUIThread {
                                        // The callback hands over an array, and its first element
                                        // is read as the exchange response.
                                        var rsp = objects[0] as ExchgPubKey
                                        if (rsp.errno == "ERR_OK"){
                                            pubkeyId = rsp.data.pubkeyid
                                            // The local publicKey is replaced by the server's key,
                                            // so getAesPwdKey combines the server key with the
                                            // local key pair.
                                            publicKey = rsp.data.publickey

                                            aesKey = Utilities.getAesPwdKey(password,publicKey,pair)
                                            // An empty result means key derivation failed. A toast
                                            // is shown and no pay request is sent.
                                            if(aesKey.equals("")){
                                                Toast.makeText(parentActivity, "aesCbcEncryptFailed", Toast.LENGTH_SHORT).show()
                                                return@runOnUIThread
                                            }

                                            sendPayRequest()

                                        }else{
                                            Toast.makeText(parentActivity, rsp.errno, Toast.LENGTH_LONG).show()
                                        }
                                    }
                                }
                                // Runs right after the exchange is sent, before any reply, so the
                                // field is empty while the request is pending.
                                pinMoneyET?.clearPassword()
                            }
                        }
                    }).start()



                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        AndroidUtilities.runOnUIThreadDelayed(Runnable { showKeyboard() }, 500)
    }

    private fun showKeyboard(){
        AndroidUtilities.showKeyboard(pinMoneyET)
    }

    private fun sendAuthKeyRequest() {
        val requestUid = WalletRequestFactory.createRequest(2855361163L)
        // The body is the JSON of a KeyIdRequest built from the account's auth key id.
        walletRequestManager().queryWithFlags(requestUid, Gson().toJson(KeyIdRequest(userConfig().authKeyId())))
    }

    private fun sendPayRequest() {
        var toId: Int = userId
        // Going through the string form avoids binary float error: 12.34f gives "12.34", then
        // 1234. intValueExact throws ArithmeticException if the product still has a fraction, as
        // with 0.005 giving 0.5, or if it is outside the Int range.
        var money: Int = BigDecimal(amount.toString()).multiply(BigDecimal.valueOf(100.toLong())).intValueExact()
        val requestUid = WalletRequestFactory.createRequest(359555602L)
        // An empty remark is replaced by the localized "Product" text before sending.
        if(remark.equals("")) remark = LocaleController.getString("Product",R.string.Product)
        walletRequestManager().queryWithFlags(requestUid,
                Gson().toJson(
                        PayConfirmInfo(toId, money, aesKey, pubkeyId,userConfig().authKeyId(),remark,userConfig().serverTime().toLong()*1000)))
    }

    override fun onFragmentCreate(): Boolean {
        val bundle = arguments
        if (bundle != null) {
            // Missing keys fall back to 0, 0f and an empty remark.
            userId = bundle.getInt("userId",0)
            amount  = bundle.getFloat("amount",0f)
            remark = bundle.getString("remark","")
        }

        // These four registrations must match the removals in onFragmentDestroy, or the observer
        // would outlive the fragment.
        notificationCenter().addObserver(this, NotificationCenter.walletBalanceLoaded)
        notificationCenter().addObserver(this, NotificationCenter.walletBalanceFailed)
        notificationCenter().addObserver(this, NotificationCenter.payConfirmSuccess)
        notificationCenter().addObserver(this, NotificationCenter.payConfirmFailed)
        return true
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        notificationCenter().removeObserver(this, NotificationCenter.walletBalanceLoaded)
        notificationCenter().removeObserver(this, NotificationCenter.walletBalanceFailed)
        notificationCenter().removeObserver(this, NotificationCenter.payConfirmSuccess)
        notificationCenter().removeObserver(this, NotificationCenter.payConfirmFailed)
    }

    override fun createView(context: Context?): View {
        this.context = context
        actionBar.setBackButtonImage(Theme2.actionBarBackIcon)
        actionBar.setCastShadows(false)
        actionBar.setAllowOverlayTitle(true)
        actionBar.setTitle(LocaleController.getString("PayConfirm",R.string.PayConfirm))
        actionBar.setTitleCentered()
        actionBar.setActionBarMenuOnItemClick(object: ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                // Only item id -1 is handled, and it closes this fragment.
                if (id == -1) finishFragment()
            }
        })
        fragmentView = View.inflate(context, R.layout.activity_confirm_pay_layout, null)
        initViews(fragmentView)
        fragmentView.setBackgroundColor(Theme2.getColor("background_global"))
        // Sent once each time the view is created.
        sendAuthKeyRequest()
        return fragmentView
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any) {
        if (id == NotificationCenter.walletBalanceLoaded) {
            if(args.isNotEmpty()){
                // A safe cast, so a first argument of another type leaves the balance text as it
                // is.
                val v: WalletBalance? = args[0] as? WalletBalance
                if(v!= null){
                    balanceView.text =LocaleController.getString("Balance",R.string.Balance).plus(": ").plus(formatAmount(v.money))
                }
            }

        } else if (id == NotificationCenter.payConfirmSuccess) {
            showConfirmDialog(
                    LocaleController.getString("PaySuccessful",R.string.PaySuccessful),
                    LocaleController.getString("OK",R.string.OK),
                    DialogInterface.OnClickListener { dialog, which ->  onPaySuccessClick(dialog,which)  },
                    null,
                    null
            )
        } else if (id == NotificationCenter.payConfirmFailed) {

            // Both casts are safe: a missing code becomes null, and getRechargeErrorMessage gets
            // it as it is.
            val errorCode = args[0] as? Int
            val err = args[1] as? PayErrorInfo

            if (err == null){
                AlertUtils.showAlertDialog(parentActivity,this, getRechargeErrorMessage(errorCode))
            }else{

                when(err.resultCode){

                    // These three result codes get the password dialogs. Every other code falls
                    // through to a generic alert built from the code.
                    17 , 27 , 28 ->{
                        // When errortimes is exactly 5, the message shows the error count and the
                        // freeze time, with "retry later" and "forgot password" buttons.
                        if (err.errortimes == 5) {
                            showConfirmDialog(
                                    String.format(LocaleController.getString("CantEnterPasswordHint",R.string.CantEnterPasswordHint),err.errortimes,err.freezeTime),
                                    LocaleController.getString("RetryLater",R.string.RetryLater),
                                    DialogInterface.OnClickListener { dialog, which ->  onRetryLaterClick(dialog,which)  },
                                    LocaleController.getString("ForgotPassword",R.string.ForgotPassword),
                                    DialogInterface.OnClickListener { dialog, which -> openForgotPasswordFromFreeze(dialog,which)  }
                            )
                        }else{
                            // Below that count, the message shows the error count. Retry only
                            // dismisses the dialog so a new PIN can be typed.
                            showConfirmDialog(
                                    String.format(LocaleController.getString("PayPasswordError",R.string.PayPasswordError),err.errortimes),
                                    LocaleController.getString("ForgotPassword",R.string.ForgotPassword),
                                    DialogInterface.OnClickListener { dialog, which -> openForgotPassword(dialog,which)  },
                                    LocaleController.getString("Retry",R.string.Retry),
                                    DialogInterface.OnClickListener { dialog, which -> dismissDialog(dialog,which) }
                            )
                        }
                    }

                    else->{
                        AlertUtils.showAlertDialog(parentActivity,this,getRechargeErrorMessage(err.resultCode))
                    }
                }
            }
        }
    }

    private fun openForgotPassword(dialog: DialogInterface?, which: Int){
        presentFragment(EmailVerificationFragment(), (true))
    }

    private fun dismissDialog(dialog: DialogInterface?, which: Int){
        dialog?.dismiss()
    }

    private fun onRetryLaterClick(dialog: DialogInterface?, which: Int){
        // Dismisses the fragment's visibleDialog rather than the dialog passed in.
        visibleDialog?.dismiss()
    }

    private fun onPaySuccessClick(dialog: DialogInterface?, which: Int){
        // Closes the last two fragments, which leaves the payment flow after a success.
        parentLayout.closeLastFragments(2)
    }

    private fun openForgotPasswordFromFreeze(dialog: DialogInterface?, which: Int){
        presentFragment(EmailVerificationFragment(), (true))
    }

    /**
     * Writes into args, which is the same Bundle as arguments, so onFragmentCreate reads the value
     * back.
     */
    fun withUserId(userId: Int): PayConfirmActivity {
        this.args.putInt("userId",userId)
        return this
    }

    fun withAmount(amount: Float): PayConfirmActivity {
        this.args.putFloat("amount",amount)
        return this
    }

    fun withRemark(remark: String): PayConfirmActivity {
        this.args.putString("remark", remark)
        return this
    }

    private val args: Bundle
    /**
     * Sets arguments to the new Bundle at construction, so builder calls made before the fragment
     * is created are kept.
     */
    init {
        this.args = Bundle()
        arguments = args
    }

    companion object {
        private val TAG = "PayConfirmActivity"
    }
}
