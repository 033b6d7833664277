/*
 * Runs a one-to-one coin transfer screen that sends a payment to a user, or pays a QR-code order
 * when payType is "qrcode_pay". createView builds the form and requests the transfer config. The
 * Confirm button loads the pay config, and its arrival opens the WalletSheetDialog. Choosing
 * fingerpay signs and submits the request at once. Choosing pwdpay or qrcode_pay first runs an EC
 * key exchange, then sends the password encrypted with the resulting shared key. The outcome
 * returns through NotificationCenter broadcasts and switches the screen to a success or failure
 * page, a dialog or a toast.
 */
package org.welnovel.ui.transfer

import android.content.Context
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.main.res.R
import java.nio.charset.Charset
import java.security.KeyPair
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.Signature
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.CryptoSigner
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.PayStatus
import org.welnovel.messenger.UserObject
import org.welnovel.messenger.Utilities
import org.welnovel.messenger.config.AccountConfig
import org.welnovel.messenger.ExchgPubKey
import org.welnovel.tgnet.TLRPC
import org.welnovel.tgnet.TLRPC2
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.AlertDialog2
import org.welnovel.ui.ActionBar.BottomSheet
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.Cells.FraudFloatView
import org.welnovel.ui.components.AvatarDrawable
import org.welnovel.ui.components.BackupImageView
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.RequestDelegate
import org.welnovel.ui.components.WalletSheetDialog
import org.welnovel.ui.components.dialog.LoadingDialog
import org.welnovel.ui.myviews.LoadingView
import org.welnovel.ui.wallet.BuyCoinFragment2
import org.welnovel.ui.wallet.PaymentPasswordFragment
import org.welnovel.ui.wallet.model.PayConfigRes
import org.welnovel.ui.wallet.model.PaymentRequest
import org.welnovel.ui.wallet.model.QrCodeRequest
import org.welnovel.ui.wallet.model.TransferConfigRes
import org.welnovel.ui.walletactivities.EmailVerificationFragment
import org.welnovel.ui.walletactivities.PaySettingsFragment
import org.spongycastle.jcajce.provider.asymmetric.ec.BCECPublicKey

/**
 * Keeps its state in fields that the builders, callbacks and notification handler all share.
 * payType, walletModel and currentAccount are read and written here but declared outside this
 * class, so the pay view and this screen see the same payment mode.
 */
class ChatTransferActivity : PaymentPasswordFragment(), NotificationCenter.NotificationCenterDelegate {

    companion object {
        public const val MODE_DEFAULT = 0
        public const val MODE_ALTERNATE = 1
    }

    /**
     * Holds the non-cancelable "paying" splash dialog. showPaymentSplash creates a new one on
     * every call, and dismissWaitingDialog closes it.
     */
    private var payDialog: AlertDialog2? = null

    // 按钮背景
    private var confirmBackground: GradientDrawable? = null
    // 确认按钮
    private var confirmButton: TextView? = null

    private var user: TLRPC.User? = null
    private var avatarView: BackupImageView? = null
    private var context: Context? = null
    // 付款
    private var payView: WalletSheetDialog? = null

    /**
     * Takes the third argument of PayListener.onPay. When a pwdpay transfer succeeds while this is
     * true, fingerprint pay is enabled with the typed password, and the flag is cleared so that
     * happens only once.
     */
    private var pwdPayPending = false   // 密码付款中间过程标志

    /**
     * Holds the recipient id from the "user_id" argument, or 0 when it is absent. It is used for
     * the user lookup, the fraud alert query and every payment request.
     */
    private var userId = 0
    private var progressDialog: LoadingDialog? = null
    // 买币按钮
    private var buyCoinView: TextView? = null
    // 底部弹出币种选择框
    private var coinTypeView: TextView? = null
    /**
     * Holds the Signature handed over by the pay view. buildAndSubmitTransfer uses it to sign
     * fingerpay requests.
     */
    private var signature: Signature? = null
    // 获取配置返回的数据
    private var transferConfig: TransferConfigRes? = null
    // 币种选择控件
    private var coinPicker: SelectCoinTypeView? = null
    // 防欺榄警告
    private var fraudAlert: TLRPC2.FraudAlert? = null
    // 付款对话框
    private var payDialogView: FrameLayout? = null
    // 付款数量
    private var amountEdit: EditText? = null
    // 根容器
    private var rootLayout: FrameLayout? = null
    /**
     * Covers the whole screen while the transfer config or pay config is loading.
     * walletRequestError also hides it.
     */
    private var loadingView: LoadingView? = null
    /**
     * Set once loadPayConfig has been called. payConfigLoaded is handled only while this is true,
     * so a pay-config broadcast this screen did not ask for does not open the pay view.
     */
    private var waitingConfig = false
    // 密钥对
    private var keyPair: KeyPair? = null
    // 选中的币种
    private var selectedCoin: TransferConfigRes.Data? = null
    /**
     * Holds the ECDH secret from the last successful key exchange. exchangePubKey accepts it only
     * if it is at least 16 bytes long. computePassword takes its first and last 16 bytes, and with
     * exactly 16 bytes those two slices are the same bytes.
     */
    private var sharedKey: ByteArray? = null
    /**
     * Holds the server's id for the exchanged key. It is sent with every payment so the server can
     * match the password encryption to the key it holds.
     */
    private var pubKeyId = 0
    // 防冼榄对象
    private var fraudView: FraudFloatView? = null
    // 错误提示
    private var errorView: TextView? = null
    // 付款成功层
    private var resultLayout: FrameLayout? = null
    // 状态图片
    private var resultIcon: ImageView? = null
    // 状态标题
    private var resultTitle: TextView? = null
    // 完成按钮
    private var resultButton: TextView? = null

    /**
     * username, coinType and guid come from the fragment arguments. Only the qrcode_pay path reads
     * them: for the QR request, and for preselecting the coin.
     */
    private var username = ""
    private var coinType = ""
    private var guid = ""

    /**
     * Maps a transferFailed (message, errno) pair to a reaction. It does nothing before createView
     * has set rootLayout. Some codes end in a dialog, some in a toast plus closing the pay view,
     * and any errno not listed ends on the failure page.
     */
    private fun handleError(s: String, i1: Int) {

        if (rootLayout != null) {
            when (i1) {
                // For this errno, QR-code payments go straight to the failure page, while other
                // pay types get the password-error dialog. That dialog appears only for pwdpay.
                100009 -> {
                    if (payType == "qrcode_pay") {
                        showTransferFailed()
                    } else {
                        showPasswordError(s)
                    }
                }
                // Offers two choices. "Retry later" stops the pay view's loading and keeps it
                // open; "Forgot password" closes the pay view and opens email verification.
                100005 -> showConfirmDialog(s,
                        LocaleController.getString("RetryLater", R.string.RetryLater),
                        DialogInterface.OnClickListener { di, i -> this@ChatTransferActivity.onRetryClick(di, i) },
                        LocaleController.getString("ForgotPassword", R.string.ForgotPassword),
                        DialogInterface.OnClickListener { di, i -> this@ChatTransferActivity.onForgotPasswordClick(di, i) }
                )
                100006 -> showNoPasswordDialog()
                100004 -> {
                    AndroidUtilities.showToast(LocaleController.getString("AccountLocked", R.string.AccountLocked))
                    dismissPayView()
                }
                100010 -> showPasswordError(s)
                100020 -> {
                    AndroidUtilities.showToast(s)
                    dismissPayView()
                }
                100021 -> {
                    AndroidUtilities.showToast(s)
                    dismissPayView()
                }
                // Of the 400 responses, only the message "ErrRpmPrivacyDenied" gets the
                // recipient-cannot-receive dialog; every other 400 ends on the failure page.
                400 -> if (s == "ErrRpmPrivacyDenied") {
                    showNotReceivedDialog()
                } else {
                    showTransferFailed()
                }
                else -> showTransferFailed()
            }
        }
    }

    /**
     * Returns the pay view to an editable state so the user can try again, then closes the dialog
     * that was clicked.
     */
    private fun onRetryClick(di: DialogInterface?, i1: Int) {
        // 重置支付窗口
        payView?.hideLoading()
        di?.dismiss()
    }

    /**
     * Closes the pay view before pushing the email verification screen, so the sheet does not stay
     * over it.
     */
    private fun onForgotPasswordClick(di: DialogInterface?, i1: Int) {
        // 忘记密码
        payView?.dismiss()
        presentFragment(EmailVerificationFragment())
    }

    // 显示错误
    private fun showError(e: String) {
        // An empty message hides the error bar, which lets callers clear it with showError("").
        if (e.isEmpty()) {
            errorView?.visibility = View.GONE
        } else {
            errorView?.visibility = View.VISIBLE
            errorView?.text = e
        }
    }

    // 组织支付消息并提交
    private fun buildAndSubmitTransfer() {
        // Builds the payment request from the selected coin, the transfer token, the typed amount
        // and the exchanged key id. A missing coin or token becomes "".
        val request = PaymentRequest()
        request.coin_type = selectedCoin?.COIN_TYPE ?: ""
        request.transfertoken = transferConfig?.token ?: ""
        request.amount = getAmountText()
        request.to = userId
        request.pubkeyid = pubKeyId
        request.payType = payType
        // Without a pay-way list from the pay config nothing is sent.
        val payWays = walletModel?.payway_get ?: return
        // Scans the pay ways for an entry whose type matches payType. The pwdpay and qrcode_pay
        // branches return after sending once. The qrcode_pay branch does not look at the entry's
        // type, so it sends on the first entry whatever that entry is.
        for (i in payWays.indices) {
            val payWay = payWays[i]
            if (payType == "pwdpay" && payWay.type == "pwdpay") {
                // computePassword depends on sharedKey, so this branch is only reached through
                // exchangePubKey after a key exchange succeeded.
                val pwd = computePassword()
                getWalletRequestManager().sendPayment(request.coin_type, request.transfertoken, request.amount, userId, pwd, pubKeyId)
                return
            } else if (payType == "nosecrectpay" && payWay.type == "nosecrectpay") {
                return
            } else if (payType == "fingerpay" && payWay.type == "fingerpay") {
                // The matching pay way's token and nonce go into the request before signing, so
                // the signature covers them. The request's fields are sorted into a canonical
                // string, and that string is signed with the Signature from the pay view.
                request.token = payWay.token
                request.nonce = payWay.nonce
                val mapData = Utilities.mapToString(Utilities.sortMap(request.toJson().data))
                request.sign = CryptoSigner.getInstance().sign(mapData.toByteArray(Charset.defaultCharset()), signature)
                getWalletRequestManager().sendPaymentData(request)
            } else if (payType == "qrcode_pay") {
                // The QR request carries the encrypted password, the guid and username from the
                // arguments, and the current time in milliseconds as the dedup value. Its payType
                // is always "pwdpay", whatever mode is active.
                val pwd = computePassword()
                val qrcodePayWord = QrCodeRequest()
                qrcodePayWord.amount = getAmountText()
                qrcodePayWord.coin_type = request.coin_type
                qrcodePayWord.dedup = System.currentTimeMillis()
                qrcodePayWord.guid = guid
                qrcodePayWord.payType = "pwdpay"
                qrcodePayWord.origin = "origin"
                qrcodePayWord.pubkeyid = pubKeyId
                qrcodePayWord.pwd = pwd
                qrcodePayWord.username = username
                getWalletRequestManager().sendQrCodePayment(qrcodePayWord)
                return
            }
        }
    }

    // 显示支付成功
    private fun onPaySuccess() {
        // 记录本次币种和支付方式
        AccountConfig.getInstance(currentAccount).setLastCoinType(selectedCoin?.COIN_TYPE)
        // transferConfigLoaded reads both stored values back to preselect this coin the next time
        // the screen opens.
        AccountConfig.getInstance(currentAccount).setLastPayType(payType)
        // 显示成功付款对话框
        resultLayout?.visibility = View.VISIBLE
    }

    // 更新防冼榄
    private fun refreshFraudAlert() {
        // With no alert loaded, the fraud banner stays hidden.
        if (fraudAlert == null) {
            fraudView?.hide(false) {}
            return
        }

        // Plain alerts, and alerts whose closed flag is not false, stay hidden. Only a non-plain
        // alert with closed == false is shown, with animation.
        if ((this.fraudAlert is TLRPC2.FraudAlertPlain) || (fraudAlert?.closed != false)) {
            fraudView?.hide(false) {}
        } else {
            fraudView?.setAlert(fraudAlert!!)
            fraudView?.show(true) {}
        }
    }

    private fun registerObservers() {
        // Called from onFragmentCreate and undone by unregisterObservers in onFragmentDestroy.
        // Both methods must list the same five ids, or an observer is left behind.
        getNotificationCenter().addObserver(this, NotificationCenter.transferConfigLoaded)
        getNotificationCenter().addObserver(this, NotificationCenter.payConfigLoaded)
        getNotificationCenter().addObserver(this, NotificationCenter.transferSucceeded)
        getNotificationCenter().addObserver(this, NotificationCenter.walletRequestError)
        getNotificationCenter().addObserver(this, NotificationCenter.transferFailed)
    }

    private fun openCoinDetail() {
        // Needs a selected coin, whose type is passed to the buy screen as the "coinType"
        // argument.
        selectedCoin ?: return
        val buyCoinFragment = BuyCoinFragment2()
        val args = Bundle()
        args.putString("coinType", selectedCoin!!.COIN_TYPE)
        buyCoinFragment.setArguments(args)
        presentFragment(buyCoinFragment)
    }

    //添加 drawable
    private fun createRoundedBackground(): GradientDrawable {
        // Gives the amount card a 10dp rounded, theme-colored background.
        val drawable = GradientDrawable()
        drawable.cornerRadius = AndroidUtilities.dp(10f).toFloat()
        drawable.setColor(Theme2.getColor("key_dayffffff_night1C1C1E"))
        return drawable
    }

    // 检验数量输入的按钮颜色
    private fun validateAmount(s: String) {
        // Sets the error bar and the Confirm button from the amount text. Empty text clears the
        // error and disables Confirm.
        try {
            if (s.isEmpty()) {
                showError("")
                setConfirmEnabled(1)
            } else {
                // If the text cannot be parsed as a Float, the catch clears the field. That change
                // runs the watcher again with "", which ends in the empty-text branch.
                val amount = s.toFloat()

                // If no coin is selected yet, neither the error nor the button changes.
                selectedCoin?.let {
                    val max = it.MAX_AMOUNT.toFloat()
                    val min = it.MIN_AMOUNT.toFloat()

                    // The balance is checked before the range. With balance 5, min 1 and max 100,
                    // an amount of 10 reports low balance and 0.5 reports the range. An amount of
                    // 3 enables Confirm.
                    if (amount > java.lang.Float.valueOf(it.BALANCE)) {
                        showError(LocaleController.getString("BalanceNotEnough", R.string.BalanceNotEnough))
                        setConfirmEnabled(1)
                    } else if (amount < min || amount > max) {
                        setConfirmEnabled(1)
                        showError(String.format(LocaleController.getString("amountRange", R.string.amountRange), it.MIN_AMOUNT, it.MAX_AMOUNT))
                    } else {
                        setConfirmEnabled(0)
                        showError("")
                    }
                }
            }
        } catch (exception: Exception) {
            amountEdit?.setText("")
        }

    }

    // 检测数量输入
    private fun filterAmountInput(editable: Editable): Boolean {
        // 不允许输入00
        if (editable.startsWith("00")) {
            // Each rule removes one character and returns false. Editing the Editable inside
            // afterTextChanged runs the watcher again on the corrected text. For example "005"
            // becomes "05", and the next pass turns that into "5".
            editable.delete(0, 1)
            return false
        }
        // 不允许输入01
        if (editable.length == 2) {
            // Only a two-character value is checked, so a leading zero is dropped as the second
            // digit is typed: "07" becomes "7". "0." is kept.
            if (editable.startsWith("0") && "123456789".contains(editable[1])) {
                editable.delete(0, 1)
                return false
            }
        }
        // 小数点后位数
        editable.indexOf(".").let {
            // With the limit at 8, "1.123456789" has its dot at 1 and 9 decimals, so the character
            // at index 10 is deleted, leaving "1.12345678". Each pass removes one extra digit.
            val limit = getDecimalDigits()
            if (it >= 0 && editable.length - it - 1 > limit) {
                editable.delete(it + limit + 1, it + limit + 2)
                return false
            }
        }
        // 只可输入小数点
        if (editable.toString() == ".") {
            // A lone "." is cleared, so the amount cannot start with a dot.
            editable.delete(0, 1)
            return false
        }
        return true
    }

    // 交换密钥
    private fun exchangePubKey() {

        // With any connection state other than 3, nothing is sent and no splash is shown. A
        // password already typed is cleared so it has to be entered again.
        if (getConnectionsManager().getConnectionState() != 3) {
            if (PayStatus.isInputEnabled()) {
                payView?.inputView?.clearPassword()
            }
            AndroidUtilities.showMessage(LocaleController.getString("NetworkDisable", R.string.NetworkDisable), context)
            return
        }

        // The splash dialog is shown before the exchange starts and is not cancelable. It is
        // dismissed by dismissWaitingDialog, which runs when transferSucceeded or transferFailed
        // arrives, or when the exchange itself does not yield a usable key.
        showPaymentSplash()

        try {
            // A new key pair is generated for every payment, so each exchange gives a new
            // sharedKey and pubKeyId.
            keyPair = Utilities.generateKeyPair() // recreate key pair per payment
            if (keyPair == null) {
                FileLog.e("RPM-> generate pubkey error 01")
                dismissWaitingDialog()
                return
            }
        } catch (e: Exception) {
            FileLog.e("RPM-> generate pubkey error 02$e")
            e.printStackTrace()
            dismissWaitingDialog()
            return
        }
        // The public key is sent as hex of its compressed EC point, which is why the key is cast
        // to BCECPublicKey.
        var pubKey = keyPair!!.public
        pubKey = pubKey as BCECPublicKey
        val pubKeyHex = Utilities.bytesToHex(pubKey.q.getEncoded(true))
        // The response is posted to the UI thread before any field or view is touched.
        getWalletRequestManager().sendPublicKey(pubKeyHex, RequestDelegate { response ->
            AndroidUtilities.runOnUIThread(Runnable {
                if (!response.isNullOrEmpty()) {
                    // Only the first response element is read, and a shared key is derived only
                    // when its errno is "ERR_OK".
                    val exgfgPubKey = response[0] as ExchgPubKey
                    if (exgfgPubKey.errno == "ERR_OK") {
                        sharedKey = Utilities.computeSharedKey(keyPair?.private, exgfgPubKey.data.publickey)
                        pubKeyId = exgfgPubKey.data.pubkeyid

                        // On success the method returns without closing the splash. The
                        // transferSucceeded or transferFailed notification closes it later.
                        if (sharedKey != null && sharedKey!!.size >= 16) {
                            // 交换成功开始交易
                            buildAndSubmitTransfer()
                            return@Runnable
                        }
                    }

                } else {
                    FileLog.e("RPM_v2-> exchange pubkey error")
                }
                // No usable key: the splash and the pay view's loading end here.
                dismissWaitingDialog()
                payView?.hideLoading()
            })
        })

    }

    /**
     * Returns the number of decimals allowed for the selected coin's type, ignoring case. "poc"
     * and "eos" give 4, "usdt" gives 6, and any other type or no coin gives 8.
     */
    private fun getDecimalDigits(): Int {
        var ret = 8
        selectedCoin?.let {
            when (it.COIN_TYPE?.lowercase()) {
                "poc" -> {
                    ret = 4
                }
                "eos" -> {
                    ret = 4
                }
                "usdt" -> {
                    ret = 6
                }
            }
        }
        return ret
    }

    // 获取付款数量
    private fun getAmountText(): String {
        return amountEdit?.text?.toString() ?: ""
    }

    // 获取指纹Token
    private fun getFingerPayToken(): String {
        // Returns the token of the first "fingerpay" pay way, or "" if the pay config has none. It
        // is used when enabling fingerprint pay after a password payment.
        walletModel?.payway_get?.let {
            for (i in it.indices) {
                if (it[i].type == "fingerpay") {
                    return it[i].token
                }
            }
        }
        return ""
    }

    /**
     * Closes only the payment splash; the pay view and the loading overlay are handled on their
     * own.
     */
    override fun dismissWaitingDialog() {
        payDialog?.dismiss()
    }

    private fun fetchFraudAlert() {
        // The result arrives in onFraudAlert, which stores it and refreshes the banner.
        getMessagesController().loadFraudAlert(2, getMessagesController().getInputPeer(userId)) { args -> this@ChatTransferActivity.onFraudAlert(args) }
    }

    private fun onFraudAlert(os: Array<Any?>) {
        // Expects the first callback argument to be a TLRPC2.FraudAlert; anything else fails the
        // cast.
        val result = os[0] as TLRPC2.FraudAlert
        fraudAlert = result
        refreshFraudAlert()
    }

    private fun computePassword(): String {
        // The password's UTF-8 bytes are hashed with hashBytes. SHA-256 then runs over that hash
        // followed by the bytes of "PCPAY", because update and then digest(input) cover both. If
        // SHA-256 is unavailable, the hashBytes result is used as it is.
        var bytePassword = payView?.inputText?.toByteArray(Charsets.UTF_8)
        bytePassword = Utilities.hashBytes(bytePassword)
        try {
            val digest = MessageDigest.getInstance("SHA-256")
            digest.update(bytePassword)
            bytePassword = digest.digest("PCPAY".toByteArray(Charsets.UTF_8))
        } catch (e1: NoSuchAlgorithmException) {
            e1.printStackTrace()
            FileLog.e("RPM-> SHA256 error")
        }

        val front16 = ByteArray(16)
        val behind16 = ByteArray(16)
        // The first 16 and last 16 bytes of sharedKey are passed to aesEncrypt with the password
        // bytes. The hex of the output is what the server receives as pwd.
        if (sharedKey != null) {
            System.arraycopy(sharedKey, 0, front16, 0, 16)
            System.arraycopy(sharedKey, sharedKey!!.size - 16, behind16, 0, 16)
        }
        return Utilities.bytesToHex(Utilities.aesEncrypt(bytePassword, front16, behind16))
    }

    private fun requestPayment() {
        // Loads the pay config for the selected coin and the typed amount. The answer arrives as
        // payConfigLoaded, which opens the pay view because waitingConfig is set here.
        selectedCoin ?: return
        loadingView?.visibility = View.VISIBLE
        getWalletRequestManager().loadPayConfig(false, selectedCoin!!.COIN_TYPE, getAmountText())
        waitingConfig = true
    }

    private fun requestTransferConfig() {
        // The answer arrives as transferConfigLoaded, which hides the overlay again.
        loadingView?.visibility = View.VISIBLE
        getWalletRequestManager().loadTransferConfig()
    }

    private fun dismissPayView() {
        payView?.dismiss()
    }

    private fun setupActionBar() {
        // Item id -1 comes from the back button set above and closes the fragment.
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setTitle(LocaleController.getString("Transfer", R.string.Transfer))
        actionBar.setDefaultStyle()
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(i: Int) {
                if (i == -1) {
                    finishFragment()
                }
            }
        })
    }

    private fun addTitleView(linearLayout: LinearLayout) {
        // The buy-coin link starts hidden; updateBuyCoinVisibility shows it for coins that support
        // buying. A click opens the buy screen for the selected coin.
        buyCoinView = TextView(context)
        buyCoinView!!.setTextColor(Theme2.getColor(Theme2.keyAccentColor))
        buyCoinView!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.scaledTextSize(32).toFloat())
        buyCoinView!!.text = LocaleController.getString("BuyCoinTitle", R.string.BuyCoinTitle)
        linearLayout.addView(buyCoinView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 14, 0, 0))
        buyCoinView!!.visibility = View.GONE
        buyCoinView!!.setOnClickListener { onCoinListClick(it) }
    }

    private fun onCoinListClick(v: View?) {
        this@ChatTransferActivity.openCoinDetail()
    }

    private fun addLoadingView(frameLayout: FrameLayout) {
        // The overlay is added to the root frame at full size, so while it is visible it sits over
        // the form.
        loadingView = LoadingView(frameLayout.context)
        loadingView!!.visibility = View.GONE
        frameLayout.addView(loadingView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.CENTER.toInt()))
    }

    private fun setupPayView(frameLayout: FrameLayout) {
        // Without a context there is no pay view, and every later use goes through safe calls.
        payView = if (context != null) WalletSheetDialog(context !!, this) else null

        // The submit button is enabled from the start for QR-code payments.
        if (payType == "qrcode_pay") {
            payView?.setSubmitEnabled(true)
        }

        payView?.setDelegate(object : PayView.PayListener {
            // A QR-code session keeps payType "qrcode_pay" whatever the sheet reports. Fingerpay
            // submits at once with the given signature. pwdpay and qrcode_pay first run the key
            // exchange, which then submits.
            override fun onPay(payType: String, signature: Signature?, z: Boolean) {
                // 设置支付方式
                if (this@ChatTransferActivity.payType != "qrcode_pay") {
                    this@ChatTransferActivity.payType = payType
                }
                pwdPayPending = z
                this@ChatTransferActivity.signature = signature
                when (payType) {
                    "fingerpay" -> this@ChatTransferActivity.buildAndSubmitTransfer()
                    "pwdpay", "qrcode_pay" -> this@ChatTransferActivity.exchangePubKey()
                }
            }

            override fun onDismiss() {
                payView?.dismiss()
            }
        })
    }

    private fun addFraudView(linearLayout: LinearLayout) {
        // The banner starts hidden. When the view reports a changed alert, it is stored and run
        // through refreshFraudAlert, so the same show/hide rules apply.
        fraudView = FraudFloatView(linearLayout.context)
        fraudView?.setBackgroundColor(Theme2.getColor("key_chat_potato_rpm_prompt_color"))
        fraudView?.setButtonColor(Theme2.getColor("key_chat_potato_rpm_button_default_color"))
        fraudView?.initStyle()
        fraudView?.setContentTextSize(14f)
        linearLayout.addView(fraudView)
        fraudView?.hide(false) {}
        fraudView?.setOnAlertChangedListener { alert ->
            fraudAlert = alert
            refreshFraudAlert()
        }

        // The bar below the banner shows validation errors through showError and starts hidden.
        errorView = TextView(linearLayout.context)
        errorView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        errorView?.setBackgroundColor(Theme2.getColor("key_chat_potato_rpm_prompt_color"))
        errorView?.gravity = Gravity.CENTER
        errorView?.setTextColor(Theme2.getColor("key_chat_potato_rpm_button_default_color"))
        linearLayout.addView(errorView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 33))
        errorView?.visibility = View.GONE
    }

    private fun addConfirmButton(linearLayout: LinearLayout) {
        //添加 确认发送按钮
        confirmButton = TextView(linearLayout.context)
        // confirmBackground is kept in a field so setConfirmEnabled can recolor it. The button
        // starts disabled until validateAmount accepts an amount.
        confirmButton?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.scaledTextSize(30).toFloat())
        confirmButton?.text = LocaleController.getString("Transfer", R.string.Transfer)
        confirmButton?.setTextColor(Theme2.getColor("key_dayffffff_night323232"))
        confirmButton?.gravity = Gravity.CENTER
        confirmBackground = GradientDrawable()
        confirmBackground?.cornerRadius = AndroidUtilities.dp(10f).toFloat()
        confirmButton?.background = Theme2.createSelectorDrawable(confirmBackground)
        setConfirmEnabled(1)
        linearLayout.addView(confirmButton, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 49, 20f, 40f, 20.toFloat(), 0f))
        confirmButton?.setOnClickListener { onConfirmClick(it) }
    }

    private fun onConfirmClick(v: View?) {
        // Clicking Confirm only requests the pay config; the pay view opens when that config
        // arrives.
        requestPayment()
    }

    private fun addResultView(frameLayout: FrameLayout) {
        // The result page starts in the success state. showTransferFailed swaps its icon, title
        // and button text to the failure versions. Being clickable, it takes touches that would
        // otherwise reach the form under it.
        resultLayout = FrameLayout(frameLayout.context)
        resultLayout?.setBackgroundColor(Theme2.getColor("discoveryItemBackground"))
        resultIcon = ImageView(frameLayout.context)
        val icon = Theme2.createDrawable(context, R.drawable.icon_transfer_success_night, Theme2.getColor(Theme2.keyAccentColor)).mutate()
        icon.setBounds(0, 0, icon.intrinsicWidth, icon.intrinsicHeight)
        resultIcon?.setImageDrawable(icon)
        resultLayout?.addView(resultIcon, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, -2f, Gravity.CENTER_HORIZONTAL, 0f, 70f, 0f, 0f))
        resultTitle = TextView(frameLayout.context)
        resultTitle?.setTextColor(Theme2.getColor("key_day323232_nightffffff"))
        resultTitle?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.scaledTextSize(30).toFloat())
        resultTitle?.text = LocaleController.getString("PotatoTransferSuccess", R.string.PotatoTransferSuccess)

        resultLayout?.addView(resultTitle, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, -2f, Gravity.CENTER_HORIZONTAL, 0f, 157f, 0f, 0f))
        resultLayout?.isClickable = true
        resultButton = TextView(frameLayout.context)
        val resultBg = GradientDrawable()
        resultBg.cornerRadius = AndroidUtilities.dp(5f).toFloat()
        resultBg.setColor(Theme2.getColor(Theme2.keyAccentColor))
        resultButton?.setBackground(Theme2.createSelectorDrawable(resultBg))
        resultButton?.text = LocaleController.getString("", R.string.Completed)
        resultButton?.setTextColor(Theme2.getColor("key_dayffffff_night323232"))
        resultButton?.gravity = Gravity.CENTER
        resultLayout?.addView(resultButton, LayoutHelper.createFrame(157, 49f, Gravity.CENTER_HORIZONTAL, 0f, 318f, 0f, 0f))

        frameLayout.addView(resultLayout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT))

        resultLayout?.visibility = View.GONE

        // The result button closes the fragment, for success and failure alike.
        resultButton?.setOnClickListener { onResultClick(it) }
    }

    // 显示支付界面
    private fun showPaymentSplash() {
        // The splash content is built once and reused. Its background is black at alpha 102 out of
        // 255, with 5dp corners.
        if (payDialogView == null) {
            payDialogView = SplashFrame(context !!)
            payDialogView?.setWillNotDraw(false)
            val progressDrawable = GradientDrawable()
            progressDrawable.cornerRadius = AndroidUtilities.dp(5f).toFloat()
            progressDrawable.setColor(Color.BLACK)
            progressDrawable.alpha = 102
            payDialogView?.background = progressDrawable

            val image = ImageView(context !!)
            image.setImageResource(R.drawable.icon_pt_logo_60)
            payDialogView?.addView(image, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, -2f, Gravity.CENTER_HORIZONTAL, 0f, 15f, 0f, 0f))
            val progressMsg = TextView(context !!)
            progressMsg.setTextColor(Color.WHITE)
            progressMsg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.scaledTextSize(28).toFloat())
            progressMsg.text = LocaleController.getString("", R.string.PotatoPayment)
            progressMsg.minWidth = AndroidUtilities.dp(110f)
            progressMsg.gravity = Gravity.CENTER
            payDialogView?.addView(progressMsg, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, -2f, Gravity.CENTER_HORIZONTAL, 0f, 58f, 0f, 0f))
            payDialogView?.layoutParams = LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, 114, Gravity.CENTER_HORIZONTAL)
        }

        // A new AlertDialog2 wraps the content on each call. It cannot be cancelled by back or an
        // outside tap, so only dismissWaitingDialog closes it.
        val builder = AlertDialog2.AlertDialogBuilder(context)
        builder.setView(payDialogView)
        builder.setUseBackground(false)
        payDialog = builder.create()
        payDialog?.setCancelable(false)
        payDialog?.setCanceledOnTouchOutside(false)
        payDialog?.setProgressStyle(true)
        payDialog?.show()
    }

    private fun onResultClick(v: View?) {
        this@ChatTransferActivity.finishFragment()
    }

    private fun addAmountView(linearLayout: LinearLayout) {
        // 付款数量整体布局
        val amountLayout = LinearLayout(linearLayout.context)
        // Builds the amount card: a title, then a row with the input field and the coin label,
        // plus an arrow when the mode is not QR.
        amountLayout.gravity = Gravity.CENTER_VERTICAL
        amountLayout.orientation = LinearLayout.VERTICAL
        amountLayout.background = createRoundedBackground()
        // 付款标题
        val amountTitleView = TextView(linearLayout.context)
        amountTitleView.text = LocaleController.getString("PotatoTransferAmount", R.string.PotatoTransferAmount)
        amountTitleView.setTextColor(Theme2.getColor("key_day414141_nightffffff"))
        amountTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.scaledTextSize(32).toFloat())
        amountLayout.addView(amountTitleView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 23, 0, 0, 0))

        // 数量输入框布局
        val amountHolder = AmountInputFrame(linearLayout.context)
        amountHolder.setWillNotDraw(false)

        // 数量输入框
        amountEdit = EditText(linearLayout.context)
        amountEdit?.background = null
        // Decimal number input keeps out most non-numeric text; filterAmountInput and
        // validateAmount handle what is left.
        amountEdit?.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER)
        amountEdit?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.scaledTextSize(32).toFloat())
        amountEdit?.setTextColor(Theme2.getColor("key_day414141_nightffffff"))
        amountEdit?.hint = LocaleController.getString("transfer_amount_hint", R.string.transfer_amount_hint)
        amountEdit?.setHintTextColor(Theme2.getColor("key_daye9e9e9_night414141"))

        amountHolder.addView(amountEdit, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, -2f, Gravity.CENTER_VERTICAL or Gravity.LEFT, 0f, 0f, 70f, 0f))

        amountEdit?.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Validation runs only when the filter changed nothing. When it deletes a
                // character, the nested watcher call for the corrected text has already validated.
                s ?: return
                if (filterAmountInput(s)) validateAmount(s.toString())
            }
        })

        // 币种显示
        coinTypeView = TextView(linearLayout.context)
        coinTypeView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.scaledTextSize(32).toFloat())
        coinTypeView?.setTextColor(Theme2.getColor("key_day007ee5_nightffffff"))
        amountHolder.addView(coinTypeView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL or Gravity.RIGHT))
        // Clicks on the coin label open the picker unless the mode is qrcode_pay.
        coinTypeView?.setOnClickListener { onCoinTypeClick(it) }

        // qrcode付款不需要选择币种
        if (payType != "qrcode_pay") {
            // The right padding leaves room for the arrow added next to the label. QR-code mode
            // has no arrow, so it gets no padding.
            coinTypeView?.setPadding(0, 0, AndroidUtilities.dp(20f), 0)

            // 箭头
            val coinArrow = ImageView(linearLayout.context)
            coinArrow.setImageDrawable(Theme2.createDrawable(linearLayout.context, R.drawable.btn_arrow_r, Theme2.getColor("key_day007ee5_nightffffff")).mutate())
            amountHolder.addView(coinArrow, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL or Gravity.RIGHT))
            coinArrow.setOnClickListener { onCoinArrowClick(it) }
        }
        amountLayout.addView(amountHolder, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 50, 20f, 10f, 20f, 0f))

        linearLayout.addView(amountLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 126, 20f, 20f, 20f, 0f))
    }

    private fun onCoinArrowClick(v: View?) {
        // The coin cannot be changed in QR-code mode, because the coin there comes from the
        // "coinType" argument.
        if (payType != "qrcode_pay")
            showCoinPicker()
    }

    private fun onCoinTypeClick(view: View?) {
        if (payType != "qrcode_pay")
            showCoinPicker()
    }

    private fun addAvatarView(linearLayout: LinearLayout) {
        // 接收头像
        val ll = LinearLayout(linearLayout.context)
        // Adds a 100dp round avatar with the recipient's name under it. With no user, a
        // placeholder title is shown instead.
        ll.orientation = LinearLayout.VERTICAL
        ll.gravity = Gravity.CENTER
        linearLayout.addView(ll, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 134, 0.toFloat(), 21.toFloat(), 0.toFloat(), 0.toFloat()))
        avatarView = BackupImageView(linearLayout.context)
        avatarView?.setRoundRadius(AndroidUtilities.dp(50f))
        ll.addView(avatarView, LayoutHelper.createLinear(100, 100))
        loadAvatar()
        val name = TextView(linearLayout.context)
        name.setTextColor(Theme2.getColor("key_day414141_nightffffff"))
        name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.scaledTextSize(32).toFloat())
        if (user == null) {
            name.text = LocaleController.getString("PotatoPaymentLower", R.string.PotatoPaymentLower)
        } else {
            name.text = UserObject.getFullName(user)
        }

        name.setSingleLine()
        name.ellipsize = TextUtils.TruncateAt.END
        ll.addView(name, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER, 10, 10, 10, 0))
    }

    private fun unregisterObservers() {
        // Removes exactly the five observers that registerObservers added.
        getNotificationCenter().removeObserver(this, NotificationCenter.transferConfigLoaded)
        getNotificationCenter().removeObserver(this, NotificationCenter.payConfigLoaded)
        getNotificationCenter().removeObserver(this, NotificationCenter.transferSucceeded)
        getNotificationCenter().removeObserver(this, NotificationCenter.walletRequestError)
        getNotificationCenter().removeObserver(this, NotificationCenter.transferFailed)
    }

    // 加载头像
    private fun loadAvatar() {
        // With no user, a day or night placeholder image is used. Otherwise the user's small photo
        // loads, with a generated avatar as fallback.
        if (user == null) {
            avatarView?.setImageResource(if (Theme2.isNightTheme()) R.drawable.ic_transfer_avatar_def_night else R.drawable.ic_transfer_avatar_def)
        } else {
            val avatarDrawable = AvatarDrawable()
            avatarDrawable.setInfo(user)
            val photo = user!!.photo?.photo_small
            avatarView?.setImage(photo, "50_50", avatarDrawable)
        }
    }

    // 选择币种
    private fun selectCoin(coin: TransferConfigRes.Data) {
        // Keeps the stored coin, the picker's highlight, the label and the buy link in step. Every
        // coin change should go through here.
        selectedCoin = coin
        coinPicker?.setCurrentSelectCoin(coin)
        coinTypeView?.text = selectedCoin?.COIN_TYPE
        updateBuyCoinVisibility()
    }

    // 设置按钮背景
    private fun setConfirmEnabled(state: Int) {
        // State 1 disables the button with the muted color; any other value enables it with the
        // accent color.
        if (state == 1) {
            confirmBackground?.setColor(Theme2.getColor("key_dayd6edff_night1c1c1e"))
            confirmButton?.isEnabled = false
        } else {
            confirmBackground?.setColor(Theme2.getColor("key_day007ee5_nightffffff"))
            confirmButton?.isEnabled = true
        }
    }

    // 锁住屏幕
    private fun lockPortrait() {
        // Portrait is requested here and released to UNSPECIFIED in onFragmentDestroy.
        orientationLocked = false
        val activity = getParentActivity()
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    // 更新买币按钮显示
    private fun updateBuyCoinVisibility() {
        // The link shows only when the coin has BUY_COINS with BUY_SUPPORT == 1, and QR-code mode
        // always hides it. A coin without BUY_COINS hides it.
        if (selectedCoin != null) {
            val show = selectedCoin?.BUY_COINS != null && selectedCoin?.BUY_COINS?.BUY_SUPPORT == 1
            buyCoinView?.visibility = if (show) View.VISIBLE else View.GONE
        }
        if (payType == "qrcode_pay") {
            buyCoinView?.visibility = View.GONE
        }
    }

    // 显示付款失败
    private fun showTransferFailed() {
        // 隐藏支付框
        dismissPayView()
        // 显示支付结果页
        resultLayout?.visibility = View.VISIBLE
        // 设置失败状态
        val icon = Theme2.createDrawable(context, R.drawable.icon_transfer_defead_night, Theme2.getColor(Theme2.keyFailureColor))
        // Bounds are set explicitly so the icon draws at its natural size.
        icon.setBounds(0, 0, icon.intrinsicWidth, icon.intrinsicHeight)
        resultIcon?.setImageDrawable(icon)
        resultTitle?.text = LocaleController.getString("TransferFaile", R.string.TransferFaile)
        resultButton?.text = LocaleController.getString("", R.string.Back)
    }

    // 没有设置密码
    private fun showNoPasswordDialog() {
        // "Set" opens the payment settings screen, and "cancel" closes this screen, because a
        // transfer cannot go ahead without a payment password.
        dismissPayView()
        val msg = LocaleController.getString("", R.string.NoPasswordGuide)
        val ncTitle = LocaleController.getString("", R.string.Set)
        val ncListener = DialogInterface.OnClickListener { dialog, which -> presentFragment(PaySettingsFragment(), true) }
        val ncancelTitle = LocaleController.getString("", R.string.cancel)
        val cancelListener = DialogInterface.OnClickListener { dialog, which -> finishFragment() }
        showConfirmDialog(msg, ncTitle, ncListener, ncancelTitle, cancelListener)
    }

    private fun showPayView() {
        // Shows the sheet and fills it with the recipient, amount, coin and the pay config that
        // has just loaded.
        payView?.apply {
            show()
            showWithdraw(user, getAmountText(), selectedCoin, walletModel)
        }
    }

    private fun showNotReceivedDialog() {
        // The sheet stays open with its loading stopped, so a plain OK dialog is enough.
        payView?.hideLoading()
        val b = AlertDialog2.AlertDialogBuilder(getParentActivity())
        b.setTitle(LocaleController.getString("AppName", R.string.AppName))
        b.setMessage(LocaleController.getString("", R.string.UserNotReceiveMsg))
        b.setPositiveButton(LocaleController.getString("", R.string.OK), null)
        showDialog(b.create())
    }

    private fun showPasswordError(msg: String) {
        // Only pwdpay and qrcode_pay get this dialog; for other pay types a password error shows
        // nothing.
        if (payType == "pwdpay" || payType == "qrcode_pay") {

            val left = LocaleController.getString("ForgotPassword", R.string.ForgotPassword)
            val leftListener = DialogInterface.OnClickListener { dialog, which -> this@ChatTransferActivity.onPasswordForgot(dialog, which) }
            val right = LocaleController.getString("Retry", R.string.Retry)
            val rightListener = DialogInterface.OnClickListener { dialog, which -> this@ChatTransferActivity.onPasswordRetry(dialog, which) }

            showConfirmDialog(msg, left, leftListener, right, rightListener)
        }
    }

    private fun onPasswordForgot(dialog: DialogInterface?, which: Int) {
        // Same as onForgotPasswordClick: closes the sheet, then opens email verification.
        payView?.dismiss()
        presentFragment(EmailVerificationFragment())
    }

    private fun onPasswordRetry(dialog: DialogInterface, which: Int) {
        // Stops the sheet's loading so the password can be typed again, then closes the dialog.
        payView?.hideLoading()
        dialog.dismiss()
    }

    // 显示币选择器
    private fun showCoinPicker() {
        // Nothing opens until the transfer config has loaded and a coin is selected. The picker is
        // built once and reused afterwards, and later config loads refresh its list through
        // setTransferConfig.
        if (transferConfig == null || transferConfig?.data == null || selectedCoin == null) return
        if (coinPicker == null) {
            if (this.transferConfig == null) {
                AndroidUtilities.showToast(LocaleController.getString("INTERNAL", R.string.INTERNAL))
                requestTransferConfig()
                return
            }
            if (this.transferConfig!!.data == null) {
                AndroidUtilities.showToast(LocaleController.getString("INTERNAL", R.string.INTERNAL))
                requestTransferConfig()
                return
            }
            // The picker is built once, from a copy of the config's coin list with the current
            // coin highlighted, and is reused on later openings.
            coinPicker = SelectCoinTypeView(this.context !!, transferConfig?.data?.toMutableList() as MutableList<TransferConfigRes.Data>, selectedCoin !!)
            // The position is checked against the current list, because a later config load can
            // replace that list. A pick clears the amount, selects the coin, validates again so
            // Confirm is disabled, and closes the sheet.
            coinPicker?.setListenerNullable { position ->
                if (transferConfig?.data != null) {
                    if (position < transferConfig!!.data !!.size) {
                        val item = transferConfig!!.data !![position]
                        amountEdit?.setText("")
                        selectCoin(item)
                        validateAmount(getAmountText())
                        dismissCurrentDialog()
                    }
                }
            }
        }
        val activity: FragmentActivity? = getParentActivity()
        // The picker opens in a full-width bottom sheet that cannot be swiped away, so it closes
        // only through a pick or the usual dismissal.
        val builder = BottomSheet.ActionSheetBuilder(activity, false)
        val dialog = builder.create()
        builder.setCustomView(coinPicker)
        builder.setApplyTopPadding(false)
        builder.setApplyBottomPadding(false)
        dialog.setCanDismissWithSwipe(false)
        dialog.setFullWidth(true)
        showDialog(dialog)
    }

    override fun onFragmentCreate(): Boolean {
        // Reads the recipient and the QR-code fields. payType defaults to "pwdpay", and the string
        // fields default to "".
        arguments?.let {
            userId = it.getInt("user_id")
            guid = it.getString("guid") ?: ""
            payType = it.getString("currentPayType", "pwdpay")
            username = it.getString("userName", "")
            coinType = it.getString("coinType", "")
        }
        // The user may be null when it is not in the local cache; the avatar and the name then
        // fall back to placeholders.
        user = getMessagesController().getUser(userId)
        registerObservers()
        fetchFraudAlert()
        return true
    }

    override fun onFragmentDestroy() {
        // Undoes the observer registration and the portrait lock from onFragmentCreate and
        // createView.
        super.onFragmentDestroy()

        unregisterObservers()
        getParentActivity()?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    override fun createView(context: Context?): View {
        // Stores the context first, because the builders below and showPaymentSplash use this
        // field.
        lockPortrait()
        this.context = context

        setupActionBar()

        rootLayout = FrameLayout(context!!)
        val linearLayout = LinearLayout(context)
        rootLayout?.addView(linearLayout, -1, -1)
        linearLayout.orientation = LinearLayout.VERTICAL
        linearLayout.setBackgroundColor(Theme2.getColor("key_chat_transfer_bg"))
        fragmentView = rootLayout

        // The order of these calls sets the vertical order: fraud banner and error bar, avatar,
        // amount card, Confirm, buy link.
        addFraudView(linearLayout)

        addAvatarView(linearLayout)

        //添加 付款金额
        addAmountView(linearLayout)

        addConfirmButton(linearLayout)

        addTitleView(linearLayout)

        // The pay view, the loading overlay and the result page attach to the root frame. The
        // result page is added last, so it covers everything when it is shown.
        setupPayView(rootLayout!!)

        addLoadingView(rootLayout!!)

        addResultView(rootLayout!!)

        // 进度对话框
        progressDialog = LoadingDialog(context)

        // 检查交易配置
        requestTransferConfig()
        // The transfer config is requested only once the views exist, because its handler fills
        // the coin label and the picker.
        return fragmentView !!
    }

    override fun onResume() {
        super.onResume()

        // Lets the pay view refresh itself when the user comes back, for example from settings or
        // verification.
        payView?.refreshView()
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        // Stores the config and refreshes an existing picker before any early return, so the
        // picker never keeps an outdated list.
        if (id == NotificationCenter.transferConfigLoaded) {
            loadingView?.visibility = View.GONE
            transferConfig = args[0] as TransferConfigRes
            if (transferConfig!!.data != null) {
                coinPicker?.setTransferConfig(transferConfig !!.data!!.toMutableList())
            }

            // An empty coin list stops here, before the password check and before any coin is
            // selected.
            if (transferConfig?.data.isNullOrEmpty()) return

            if (transferConfig?.pwdSetState == 0) {
                showNoPasswordDialog()
                return
            }

            transferConfig?.data?.let {
                for (info in it) {
                    // Outside QR-code mode, the coin used last is selected again if the list still
                    // has it; otherwise the first coin is chosen. In QR-code mode, each coin whose
                    // type equals the "coinType" argument is selected.
                    if (info.COIN_TYPE == AccountConfig.getInstance(currentAccount).getLastCoinType() && payType != "qrcode_pay") {
                        selectCoin(info)
                        return
                    }
                }

                if (payType == "qrcode_pay") {
                    for (info in it) {
                        if (info.COIN_TYPE == coinType) {
                            selectCoin(info)
                        }
                    }
                } else {
                    // 默认选择第一个币种
                    selectCoin(it[0])
                }
            }

        } else if (id == NotificationCenter.payConfigLoaded) {
            // 支付配置加载后弹出密码对话框
            if (waitingConfig) {
                // Only a config this screen requested opens the pay view. The flag is then
                // cleared, so later broadcasts are ignored.
                loadingView?.visibility = View.GONE
                walletModel = args[0] as PayConfigRes
                showPayView()
                waitingConfig = false
            }

        } else if (id == NotificationCenter.transferSucceeded) {
            // 交易成功
            dismissWaitingDialog()
            // The splash and the sheet close before the success page appears, and the coin and pay
            // type are recorded for next time.
            dismissPayView()
            onPaySuccess()

            if (payType == "pwdpay" && pwdPayPending) {
                pwdPayPending = false
                // After a successful password payment with the flag set, fingerprint pay is
                // enabled with the typed password and the fingerpay token.
                getWalletRequestManager().enableFingerPay(payView?.inputText.toString(), getFingerPayToken())
            }

        } else if (id == NotificationCenter.walletRequestError) {
            // Ends any loading and closes the sheet, then shows the message that came with the
            // broadcast.
            loadingView?.visibility = View.GONE
            dismissPayView()
            val msg = args[0] as String
            AndroidUtilities.showMessage(msg, getParentActivity())

        } else if (id == NotificationCenter.transferFailed) {
            // 失败
            dismissWaitingDialog()
            // The broadcast carries the message string and an Int errno, and handleError acts on
            // both.
            val err = args[0] as String
            val errno = args[1] as Int
            handleError(err, errno)
        }
    }

    override fun onBecomeFullyVisible() {
        super.onBecomeFullyVisible()

        // Sets the soft keyboard to pan mode, so it moves the window instead of resizing the form.
        val activity = getParentActivity()
        if (activity != null) {
            val window = activity.window
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
    }

    // 支付中提示框的容器
    private class SplashFrame(context: Context) : FrameLayout(context)

    // 数量输入框的容器
    private class AmountInputFrame(context: Context) : FrameLayout(context)
}
