/*
 * Shows a one-row settings screen that switches fingerprint payment on or off for the current
 * wallet account. Switching it on first checks for a fingerprint sensor with enrolled fingers. It
 * then asks for the payment password through PasswordVerifyFragment, creates a per-user
 * CryptoSigner key and a fresh elliptic-curve key pair, and trades the public point with the
 * server for a shared key. It finally sends the hashed password and the encrypted signer public
 * key. Switching it off sends empty values after a confirmation dialog. Both paths end in
 * requestPaySet, whose reply updates the cached WalletManager status, fingerprintEnabled and the
 * list.
 */
package org.welnovel.ui

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import hppz.izmzo.tezssysh.R
import java.security.KeyPair
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.CryptoSigner
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.Utilities
import org.welnovel.messenger.support.fingerprint.FingerprintHelper
import org.welnovel.messenger.wallet.WalletRequestManager
import org.welnovel.tgnet.TLRPC.CaptchaParams
import org.welnovel.tgnet.TLRPC2.TgRequest
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.CommonDialog
import org.welnovel.ui.ActionBar.Theme2 as Theme
import org.welnovel.ui.Cells.EmptyCell
import org.welnovel.ui.Cells.TextCheckCell
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.common.RecyclerListView
import org.welnovel.ui.wallet.model.FingerpayPaySetRequest
import org.welnovel.ui.wallet.model.PaySetRequest
import org.welnovel.ui.wallet.model.PaySetSimpleRequest
import org.welnovel.ui.wallet.model.WalletManager
import org.welnovel.ui.wallet.model.WalletPaySetRes
import org.welnovel.ui.walletactivities.PasswordVerifyFragment
import org.spongycastle.jcajce.provider.asymmetric.ec.BCECPublicKey

@RequiresApi(Build.VERSION_CODES.M) class FingerprintPayFragment : BaseFragment(), NotificationCenter.NotificationCenterDelegate {

    /**
     * Created in setupListView during createView, so it is null until the view exists, which is
     * why every use goes through a safe call.
     */
    private var adapter: FingerprintAdapter? = null

    private var listView: RecyclerListView? = null

    /**
     * Set by resetRows together with fingerprintRow; the list currently has one row, index 0,
     * which is the switch.
     */
    private var rowCount = 0

    private var fingerprintRow = 0

    /**
     * Starts true only when the sensor check passes, the cached status reports fingerpay == 1 and
     * the signer key for this user exists; after each successful reply it takes the server's value
     * instead.
     */
    private var fingerprintEnabled = false

    /**
     * Context handed to createView; the adapter builds its cells with it, so cells can only be
     * made after createView has run.
     */
    private var context: Context? = null

    /**
     * 检查指纹状态
     */
    private fun checkFingerprintState(): Boolean {
        // Any throwable from the helper is logged and treated as no usable sensor, so callers fall
        // through to the failure dialog.
        try {
            val fingerprintHelper = FingerprintHelper.getInstance(
                ApplicationLoader.applicationContext)
            // 是否有指纹识别器
            if (fingerprintHelper.isHardwareDetected() && fingerprintHelper.hasEnrolledFingerprints()) {
                FileLog.d("checkFingerprintState--true")
                return true
            }
            FileLog.d("checkFingerprintState--false")
            return false
        } catch (e: Throwable) {
            FileLog.e(e)
            return false
        }

    }

    /**
     * 生成密钥对并查询公钥，随后提交支付密码
     *
     * @param newPassword 新支付密码
     */
    private fun submitPassword(newPassword: String) {

        // A null result from generateKeyPair ends submitPassword before the signer key is created
        // or any request is sent.
        var keyPair: KeyPair? = null
        try {
            keyPair = Utilities.generateKeyPair() ?: return
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The signer key is created under the per-user alias before its public key is read;
        // onFragmentCreate checks hasKey on this same alias, and requestPaySet deletes it after a
        // failure or a disable.
        CryptoSigner.getInstance().createKey(CryptoSigner.getKeyAlias(userConfig.getClientUserId()))
        val signature = CryptoSigner.getInstance().getPublicKey(
            CryptoSigner.getKeyAlias(userConfig.getClientUserId()))
        // Only the public point is sent, in compressed form (one prefix byte plus the x
        // coordinate), as hex.
        val publicKey = Utilities.bytesToHex(
            ((keyPair?.public as BCECPublicKey).q.getEncoded(
                true)))
        val walletRequestManager = walletRequestManager
        // The private half stays on the device and is passed to queryPublicKey; the callback's
        // shareKey feeds both hashPassword and encryptPassword. Since usingFingerpayToken is false
        // and setpassword is false, this request uses the PaySetSimpleRequest body.
        walletRequestManager.queryPublicKey(publicKey, keyPair?.private,
            object : WalletRequestManager.PublicKeyCallback {
                override fun onResult(shareKey: ByteArray?) {
                    requestPaySet(10, hashPassword(newPassword, shareKey),
                        encryptPassword(signature, shareKey), false)
                }
            })

    }

    // 共享密钥前16字节作为IV，后16字节作为nonce
    private fun encryptPassword(rsaPubkey: String, shareKey: ByteArray?): String {
        // The first 16 bytes of shareKey become the IV and the last 16 the nonce; with a 32-byte
        // key the two slices don't overlap, and a key shorter than 16 bytes makes arraycopy throw.
        val ivData = ByteArray(16)
        val nonce = ByteArray(16)
        if (shareKey != null) {
            System.arraycopy(shareKey, 0, ivData, 0, 16)
            System.arraycopy(shareKey, shareKey.size - 16, nonce, 0, 16)
        }
        // The signer public key string is encrypted as its default-charset bytes and the result
        // returned as hex.
        return Utilities.bytesToHex(
            Utilities.encrypt(rsaPubkey.toByteArray(), ivData,
                nonce))
    }

    /**
     * SHA-256（处理后的密码 + 固定字符），再用共享密钥加密
     *
     * @param pwd
     * @param shareKey
     * @return
     */
    private fun hashPassword(pwd: String, shareKey: ByteArray?): String {
        // The password bytes go through Utilities.prepare first; digest(input) adds its input
        // before finishing, so the hash covers the prepared bytes followed by the ASCII bytes of
        // "PCPAY".
        var sha256_Password: ByteArray = Utilities.prepare(pwd.toByteArray())
        try {
            val digest = MessageDigest.getInstance("SHA-256")
            digest.update(sha256_Password)
            sha256_Password = digest.digest("PCPAY".toByteArray())
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        // Same IV and nonce split as encryptPassword, so both values in one request use the same
        // shared-key material.
        val ivData = ByteArray(16)
        val nonce = ByteArray(16)
        if (shareKey != null) {
            System.arraycopy(shareKey, 0, ivData, 0, 16)
            System.arraycopy(shareKey, shareKey.size - 16, nonce, 0, 16)
        }
        return Utilities.bytesToHex(
            Utilities.encrypt(sha256_Password, ivData,
                nonce))

    }

    override fun onFragmentCreate(): Boolean {
        // Added here and removed in onFragmentDestroy, so rows are rebuilt on wallet refreshes
        // only while the fragment is alive.
        notificationCenter.addObserver(this, NotificationCenter.walletInfoUpdated)
        // 是否有指纹识别器
        if (checkFingerprintState()) {
            // Reads the cached wallet status; when the sensor check fails, fingerprintEnabled
            // keeps its default false even if the server reports fingerpay on.
            fingerprintEnabled =
                    WalletManager.getInstance(currentAccount).result.status.fingerpay == 1 && CryptoSigner.getInstance().hasKey(
                        CryptoSigner.getKeyAlias(userConfig.getClientUserId()))
        }
        // Rows are set before createView so the adapter's first getItemCount already returns 1.
        resetRows()
        return true
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        notificationCenter.removeObserver(this, NotificationCenter.walletInfoUpdated)
    }

    override fun createView(paramContext: Context?): View {
        // Stored before setupListView builds the adapter that reads it; a null paramContext throws
        // at the FrameLayout below.
        context = paramContext
        this.setupActionBar()
        val frameView = FrameLayout(paramContext!!)
        frameView.setBackgroundColor(Theme.getColor("key_walletBg"))
        fragmentView = frameView
        this.setupListView(frameView)
        return fragmentView
    }

    override fun didReceivedNotification(id: Int,
                                         account: Int,
                                         vararg args: Any) {
        // Only walletInfoUpdated is observed; fingerprintEnabled is not recomputed here, only the
        // rows are rebuilt and redrawn.
        if (id == NotificationCenter.walletInfoUpdated) {
            resetRows()
            adapter?.notifyDataSetChanged()
        }
    }

    inner class FingerprintAdapter : RecyclerListView.SelectionAdapter() {
        /**
         * Only the switch row reacts to taps; spacer rows are disabled.
         */
        override fun isEnabled(holder: RecyclerView.ViewHolder?): Boolean {
            val position = holder?.adapterPosition
            return position != null && position == fingerprintRow
        }

        override fun getItemCount(): Int {
            return rowCount
        }

        override fun onCreateViewHolder(parent: ViewGroup,
                                        viewType: Int): RecyclerView.ViewHolder {
            var view: View? = null
            // Type 0 is a 15dp spacer and type 1 the 59dp switch cell, matching getItemViewType.
            when (viewType) {
                0 -> {
                    view = EmptyCell(context)
                    (view as EmptyCell).setHeight(AndroidUtilities.dp(15f))
                }
                1 -> {
                    view = TextCheckCell(context)
                    view.setBackgroundColor(
                        Theme.getColor("key_paymentSettingItem"))
                    view.layoutParams = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        AndroidUtilities.dp(59f))
                }
            }
            return RecyclerListView.Holder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder,
                                      position: Int) {
            when (holder.itemViewType) {
                0 -> {
                }
                1 -> {
                    val textCell = holder.itemView as TextCheckCell
                    // The switch state is read from fingerprintEnabled on every bind, so
                    // notifyDataSetChanged after a reply is what moves it.
                    if (position == fingerprintRow) {
                        textCell.setTextAndCheck(
                            LocaleController.getString("fingerprintPay",
                                R.string.fingerprintPay),
                            LocaleController.getString("verifyFingerToPay",
                                R.string.verifyFingerToPay),
                            fingerprintEnabled, true, false)
                    }
                }
            }

        }

        override fun getItemViewType(position: Int): Int {
            // Every position other than fingerprintRow maps to the spacer type.
            return if (position == fingerprintRow) {
                1
            } else {
                0
            }
        }
    }

    private fun setupActionBar() {
        actionBar.setTitle(LocaleController.getString("biologicalPayment",
            R.string.biologicalPayment))
        actionBar.setBackgroundColor(Theme.getColor("key_walletBg"))
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setActionBarMenuOnItemClickListener(
            object : ActionBar.ActionBarMenuListener() {
                override fun onItemClick(id: Int) {
                    if (id == -1) {
                        finishFragment()
                    }
                }
            })
    }

    private fun setupListView(frameView: FrameLayout) {
        listView = RecyclerListView(frameView.context, null, null)
        listView?.layoutManager = LinearLayoutManager(
            frameView.context, LinearLayoutManager.VERTICAL, false)
        adapter = FingerprintAdapter()
        listView?.adapter = adapter
        listView?.setOnItemClickListener(
            RecyclerListView.OnItemClickListener { view, position ->
                if (position == fingerprintRow) {
                    if (fingerprintEnabled) {
                        val builder = CommonDialog(parentActivity)
                        builder.setBackgroundColor(Theme.getColor("key_fingerprint_alert_bg"))
                        builder.setButtonTextColor(
                            Theme.getColor("mainColor"))
                        builder.setMessageColor(
                            Theme.getColor("key_dialog_message_text_without_dark"))
                        builder.setDividerColor(
                            Theme.getColor("key_fingerprint_alert_divider"))
                        builder.setMessage(
                            LocaleController.getString(
                                "closeFingerprintPay",
                                R.string.closeFingerprintPay))
                        // Here the positive button cancels and the negative button, labelled OK,
                        // confirms, so the disable request sits in onNegativeClick.
                        builder.setPositiveText(
                            LocaleController.getString("cancel",
                                R.string.cancel))
                        builder.setNegativeText(
                            LocaleController.getString("OK", R.string.OK))
                        builder.listener =
                            object : CommonDialog.OnButtonClickListener {
                                override fun onNegativeClick() {
                                    builder.dismiss()
                                    // Disabling sends type 10 with empty password and key and
                                    // setpassword true, which picks the PaySetRequest body and, on
                                    // success, deletes the signer key.
                                    requestPaySet(10, "", "", true)
                                }

                                override fun onPositiveClick() {
                                    builder.dismiss()
                                }

                            }
                        builder.show()
                        return@OnItemClickListener
                    } else if (checkFingerprintState()) {
                        val args = Bundle()
                        args.putInt("type", 0)
                        val fragment = PasswordVerifyFragment()
                        fragment.setArguments(args)
                        fragment.setDelegate(
                            object : PasswordVerifyFragment.PasswordVerifyDelegate {
                                // The entered password starts the key exchange; the server reply
                                // arrives later on the UI thread inside requestPaySet.
                                override fun onPasswordEntered(password: String) {
                                    submitPassword(password)
                                }
                            })
                        presentFragment(fragment)
                    } else {
                        showFingerprintFailedDialog()
                    }
                }
            })
        frameView.addView(listView, LayoutHelper.createFrame(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    private fun showFingerprintFailedDialog() {
        val builder = CommonDialog(parentActivity)
        builder.setBackgroundColor(Theme.getColor("key_walletBg"))
        builder.setTitleText(
            LocaleController.getString(
                "openFingerprintPayFailed",
                R.string.openFingerprintPayFailed))
        builder.setMessage(
            LocaleController.getString(
                "openFingerprintPayFailedHint",
                R.string.openFingerprintPayFailedHint))
        builder.setNegativeText(
            LocaleController.getString("fingerOk", R.string.fingerOk))
        builder.setPositiveText(
            LocaleController.getString("fingerToSet",
                R.string.fingerToSet))
        builder.setMessageColor(Theme.getColor("key_dialog_message_text_without_dark"))
        builder.setBackgroundColor(
            Theme.getColor("key_fingerprint_alert_bg"))
        builder.setButtonTextColor(Theme.getColor("mainColor"))
        builder.setDividerColor(
            Theme.getColor("key_fingerprint_alert_divider"))
        builder.listener = object : CommonDialog.OnButtonClickListener {
            override fun onNegativeClick() {
                builder.dismiss()
            }

            override fun onPositiveClick() {
                // Opens the general system Settings screen, where the user can enroll a finger
                // before coming back and tapping the row again.
                val intent = Intent(Settings.ACTION_SETTINGS)
                parentActivity.startActivity(intent)
                builder.dismiss()
            }


        }
        builder.show()
    }

    /**
     * Always yields rowCount 1 and fingerprintRow 0; to add a row, give it the next value of i and
     * raise rowCount to match.
     */
    private fun resetRows() {
        var i = 0
        rowCount = ++i
        fingerprintRow = 0
    }

    /**
     * When true, requests that are not disables carry the cached fingerpay token via
     * FingerpayPaySetRequest; reset to false after each successful reply.
     */
    private var usingFingerpayToken: Boolean = false

    fun requestPaySet(type: Int,
                      pwd: String,
                      pubkey: String,
                      setpassword: Boolean) {
        val tgRequest = TgRequest()
        tgRequest.header = 23
        // Body choice: setpassword true uses PaySetRequest; otherwise the token flag picks
        // FingerpayPaySetRequest with WalletManager's fingerpay token, or PaySetSimpleRequest.
        if (setpassword) {
            tgRequest.data = PaySetRequest(type, pwd, pubkey).toJson()
        } else
            tgRequest.data = if (usingFingerpayToken) FingerpayPaySetRequest(type, pwd, pubkey,
                WalletManager.getInstance(currentAccount).result.tokens.fingerpay).toJson()// 携带指纹密码Token
            else PaySetSimpleRequest(type, pwd, pubkey).toJson()
        FileLog.d("header id = 23")
        // The callback moves to the UI thread before touching dialogs, views or fragment fields.
        connectionsManager.sendRequest(tgRequest, { response, _ ->
            AndroidUtilities.runOnUIThread {
                // A CaptchaParams response carries the JSON reply in data; any other response is
                // shown as an error toast whose text depends on setpassword.
                if (response is CaptchaParams) {
                    dismissCurrentDialog()
                    val errorRes = response

                    FileLog.d("header id = 23  " + errorRes.data)
                    val walletPaySetRes = Gson().fromJson(errorRes.data, WalletPaySetRes::class.java)
                    // Success needs both e == 0 and operResult == 0; the cache and
                    // fingerprintEnabled then take the server's fingerpay value, so the toast
                    // follows the server's state rather than the action requested.
                    if (walletPaySetRes.e == 0 && walletPaySetRes.result.operResult == 0) {
                        updateFingerpayStatus(walletPaySetRes)
                        fingerprintEnabled = walletPaySetRes.result.status.fingerpay == 1

                        AndroidUtilities.showToast(if (fingerprintEnabled) LocaleController.getString("openFingerprintPaySuccess", R.string.openFingerprintPaySuccess) else LocaleController.getString("closeFingerprintPaySuccess", R.string.closeFingerprintPaySuccess))
                        // The signer key is removed only after a successful disable, while reset()
                        // runs after every success.
                        if (setpassword)
                            CryptoSigner.getInstance().deleteKey(CryptoSigner.getKeyAlias(userConfig.getClientUserId()))// 删除指纹密钥
                        CryptoSigner.getInstance().reset()
                        // Tells other listeners the state changed; the local switch is redrawn by
                        // the following notifyDataSetChanged.
                        notificationCenter.postNotificationName(NotificationCenter.fingerprintPayStatusChanged)
                        adapter?.notifyDataSetChanged()

                        usingFingerpayToken = false

                    } else {
                        // On a server-side failure the signer key is removed in either direction,
                        // so a later onFragmentCreate shows the switch off; the parsed reply goes
                        // to fingerprintPaySetFailed listeners.
                        CryptoSigner.getInstance().deleteKey(CryptoSigner.getKeyAlias(userConfig.getClientUserId()))// 删除指纹密钥

                        notificationCenter.postNotificationName(NotificationCenter.fingerprintPaySetFailed, walletPaySetRes)

                    }
                } else {
                    dismissCurrentDialog()
                    AndroidUtilities.showToast(if (setpassword) LocaleController.getString("ErrorOccurred", R.string.ErrorOccurred) else LocaleController.getString("openFingerprintPayFailed", R.string.openFingerprintPayFailed))
                }
            }
        })
    }

    /**
     * Writes only the fingerpay flag into this account's shared WalletManager result, so
     * onFragmentCreate and other readers see the new state without refetching.
     */
    private fun updateFingerpayStatus(res: WalletPaySetRes) {
        WalletManager.getInstance(currentAccount).result.status.fingerpay = res.result.status.fingerpay
    }
}
