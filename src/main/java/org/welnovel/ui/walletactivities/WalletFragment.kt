/*
 * Shows the wallet home screen: a balance line, entries for top-up, withdrawal, wallet details and
 * receiving money, and a menu item that opens payment management. createView builds the views and
 * sends three wallet requests, and onResume sends one more each time the screen resumes. Results
 * come back later as NotificationCenter events, which didReceivedNotification turns into shared
 * fields (walletUser, bindInfoList, the bank card fields, errorMessage, loadError, pendingLoad).
 * The click handlers read those fields to choose between a toast, a dialog or the next fragment.
 * Observers are added in onFragmentCreate, and onFragmentDestroy removes them and cancels the
 * tracked requests.
 */
package org.welnovel.ui.walletactivities

import android.content.Context
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson

import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.Keyid
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.ModelReq
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.QueryBindInfoData
import org.welnovel.messenger.R
import org.welnovel.messenger.ToastHelper
import org.welnovel.messenger.WalletBalance
import org.welnovel.ui.wallet.model.WalletManager
import org.welnovel.messenger.wallet.WalletRequestFactory
import org.welnovel.messenger.wallet.formatAmount
import org.welnovel.messenger.wallet.formatPayError
import org.welnovel.messenger.wallet.getCurrentMonth
import org.welnovel.messenger.wallet.getCurrentYear
import org.welnovel.messenger.wallet.getLocalizedName
import org.welnovel.messenger.wallet.getTimezone
import org.welnovel.networkHealth.ui.NetworkErrorToast
import org.welnovel.tgnet.TLRPC3
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.AlertDialog2
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2

/**
 * Implements NotificationCenterDelegate so that wallet events reach didReceivedNotification; each
 * event id it reacts to has to be added in onFragmentCreate and removed again in
 * onFragmentDestroy.
 */
class WalletFragment : BaseFragment(), NotificationCenter.NotificationCenterDelegate {

    /**
     * Context given to createView and used by the ToastHelper calls; it stays null until
     * createView runs.
     */
    private var appContext: Context? = null
    private lateinit var coinBagView: TextView
    private lateinit var tvReceive: TextView
    private lateinit var myWallet: TextView
    private lateinit var layoutRecharge: RelativeLayout
    private lateinit var layoutWithdraw: RelativeLayout
    private lateinit var btnRecharge: TextView
    private lateinit var btnWithDraw: TextView
    private lateinit var ivRecharge: ImageView
    private lateinit var ivWithdraw: ImageView
    private lateinit var walletContainer: LinearLayout
    private lateinit var rechargeAndWithdrawContainer: RelativeLayout
    private lateinit var dividerView: View//充值和提现分割线

    /**
     * Latest balance taken from walletInfoUpdated; it is null until the first non-null balance
     * arrives, and withdrawal stops at the loading toast while it is null.
     */
    private var walletUser: WalletBalance? = null
    /**
     * Starts as "0" and becomes "1" when walletChainPayError arrives with at least one argument.
     */
    private var bindStatus = "0"//钱包绑定状态
    // 用户的绑定信息
    private var bindInfoList: MutableList<QueryBindInfoData> = ArrayList()
    /**
     * Non-empty after walletBindInfoFailed and cleared by walletBindInfoLoaded; while it is
     * non-empty, a withdraw tap shows a dialog whose OK button requests the bind info again.
     */
    private var errorMessage = ""
    /**
     * Holds the text delivered by walletLoadFailed and is cleared again only when a non-null
     * balance arrives in walletInfoUpdated.
     */
    private var loadError=""//是否有钱包加载错误
    // 当前的绑定银行卡的卡号
    private var bankNum = ""
    // 当前的绑定银行卡名称
    private var bankName = ""

    /**
     * Set to true by the first walletBindInfoLoaded and never set back to false in this class, so
     * a later bind failure leaves it true with errorMessage set.
     */
    private var bindInfoLoaded = false
    /**
     * Set by withdrawKeyExchangeSuccess and cleared when the bind info next loads; while it is
     * set, a withdraw tap requests the bind info again instead of opening the withdraw page.
     */
    private var pendingLoad = false
    private var pendingBundle: Bundle? = null
    private var loadingDialog: AlertDialog2? = null

    /**
     * Holds the token of every request this fragment sends, for cancelRequests on destroy; it
     * grows on each resume and each bind-info request, and no token is removed when its response
     * arrives.
     */
    private var requestIds = ArrayList<Int>()

    /**
     * Adds twelve wallet event observers; each has a matching removeObserver in onFragmentDestroy.
     */
    override fun onFragmentCreate(): Boolean {
        notificationCenter.addObserver(this, NotificationCenter.walletBindInfoLoaded)
        // 获取用户绑定信息
        notificationCenter.addObserver(this, NotificationCenter.walletBindInfoFailed)
        // 唤起密钥协商回执
        notificationCenter.addObserver(this, NotificationCenter.walletKeyExchangeReceipt)
        // 获取用户钱包信息回执
        notificationCenter.addObserver(this, NotificationCenter.walletInfoUpdated)
        // 钱包加载信息异常
        notificationCenter.addObserver(this, NotificationCenter.walletLoadFailed)
        // 密钥协商成功
        notificationCenter.addObserver(this, NotificationCenter.walletKeyExchangeSuccess)
        // 设定密码成功
        notificationCenter.addObserver(this, NotificationCenter.walletPasswordSet)
        // 提现密钥协商成功
        notificationCenter.addObserver(this, NotificationCenter.withdrawKeyExchangeSuccess)
        // 取消绑定成功
        notificationCenter.addObserver(this, NotificationCenter.walletUnbindSuccess)
        // 取消绑定失败
        notificationCenter.addObserver(this, NotificationCenter.walletUnbindFailed)
        notificationCenter.addObserver(this, NotificationCenter.walletRequestFailed)
        //链上支付异常情况
        notificationCenter.addObserver(this, NotificationCenter.walletChainPayError)

        return true
    }

    /**
     * Cancels every token in requestIds, removes the same twelve observers added in
     * onFragmentCreate, clears the manager's wallet info and unlocks the orientation that onResume
     * locked.
     */
    override fun onFragmentDestroy() {
        walletRequestManager.cancelRequests(requestIds)
        super.onFragmentDestroy()
        notificationCenter.removeObserver(this, NotificationCenter.walletBindInfoLoaded)
        notificationCenter.removeObserver(this, NotificationCenter.walletBindInfoFailed)
        notificationCenter.removeObserver(this, NotificationCenter.walletKeyExchangeReceipt)
        notificationCenter.removeObserver(this, NotificationCenter.walletInfoUpdated)
        notificationCenter.removeObserver(this, NotificationCenter.walletLoadFailed)
        notificationCenter.removeObserver(this, NotificationCenter.walletKeyExchangeSuccess)
        notificationCenter.removeObserver(this, NotificationCenter.walletPasswordSet)
        notificationCenter.removeObserver(this, NotificationCenter.withdrawKeyExchangeSuccess)
        notificationCenter.removeObserver(this, NotificationCenter.walletUnbindSuccess)
        notificationCenter.removeObserver(this, NotificationCenter.walletUnbindFailed)
        notificationCenter.removeObserver(this, NotificationCenter.walletRequestFailed)
        notificationCenter.removeObserver(this, NotificationCenter.walletChainPayError)

        walletRequestManager.clearWalletInfo()

        AndroidUtilities.unlockOrientation(parentActivity)
    }

    /**
     * Sets up the action bar and layout and wires the click handlers, then sends the first wallet
     * requests. Their results arrive later through didReceivedNotification, which writes to
     * coinBagView, so the views have to be bound before the requests go out.
     */
    override fun createView(context: Context?): View {
        appContext = context
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setAllowOverlayTitle(true)
        actionBar.setCastShadows(true)
        actionBar.setOccupyStatusBar(false)
        actionBar.setTitle(LocaleController.getString("PinMoney", R.string.PinMoney))
        actionBar.applyTheme()

        FileLog.d("userId:" + userConfig.clientUserId)

        Theme2.refreshColors()
        // Menu item id 1 opens payment management; id -1 is handled in the listener below by
        // posting walletPageClosed and closing the fragment.
        actionBar.createMenu().addItem(1, R.drawable.ic_ab_other)

        actionBar.setItemClickListener(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    notificationCenter.postNotificationName(NotificationCenter.walletPageClosed)
                    finishFragment()
                } else if (id == 1) {
                    openWithdrawPage()
                }
            }
        })

        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.activity_wallet_layout_v2, null)
        fragmentView = view
        view.setBackgroundColor(Theme2.getColor("fragmentBackground"))

        // initViews has to run before the following lines because it binds btnRecharge and
        // btnWithDraw, which are lateinit and would throw if they were styled before being bound.
        initViews(view)
        // The two tap areas are bound here rather than in initViews, so both click listeners
        // depend on this ordering as well.
        layoutRecharge = view.findViewById(R.id.layoutRecharge)
        btnRecharge.setTextColor(Theme2.getColor("key_rechargeTextColor"))
        btnWithDraw.setTextColor(Theme2.getColor("key_rechargeTextColor"))
        btnRecharge.text = LocaleController.getString("Topup", R.string.Topup)
        layoutRecharge.setOnClickListener { v -> onRechargeClick(v) }
        layoutWithdraw = view.findViewById(R.id.layoutWithdraw)
        btnWithDraw = view.findViewById(R.id.btnWithDraw)
        btnWithDraw.text = LocaleController.getString("WithDraw", R.string.WithDraw)
        layoutWithdraw.setOnClickListener { v -> onWithdrawClick(v) }
        myWallet.setOnClickListener { v -> onMyWalletClick(v) }
        tvReceive.setOnClickListener { v -> onReceiveClick(v) }

        // 获取账单信息
        val req = TLRPC3.WalletRequest()
        // 1248181452L is also one of the request types whose failure the walletRequestFailed
        // branch reports with an error-code toast.
        req.id = 1248181452L
        // Sends the current year, month and timezone with a trailing 0 and flag 1; the returned
        // token is stored so the request can be cancelled on destroy.
        val requestToken = walletRequestManager.queryWithFlags(
            req, Gson().toJson(
                ModelReq.Recharge(
                    connectionsManager.authKeyId, getCurrentYear(),
                    getCurrentMonth(), getTimezone(), 0
                )
            ), 1
        )
        requestIds.add(requestToken)

        // The bind info and the balance limit are requested once per view creation, whereas
        // requestWalletAuth runs again on every resume.
        requestKeyBind()
        walletRequestManager.queryBalanceLimit()

        return fragmentView
    }


    /**
     * Picks a branch by event id. Most branches only update fields that the click handlers read
     * later; a few change coinBagView or show a toast straight away.
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenter.walletInfoUpdated) {//更新钱包信息余额
            if (args.isNotEmpty()) {
                // A non-null balance replaces walletUser and clears loadError. A null or
                // non-WalletBalance argument instead re-reads the manager's cached balance, and
                // only when a balance was already shown.
                var newBalance = args[0] as? WalletBalance
                if (newBalance != null) {
                    coinBagView.text = "￥" + newBalance.money.formatAmount()
                    walletUser = newBalance
                    loadError = ""
                } else {
                    // With no earlier balance, a null update leaves the loading text or the error
                    // text in coinBagView unchanged.
                    if (walletUser != null) {
                        walletUser = walletRequestManager.getBalance()
                        coinBagView.text = "￥" + walletUser!!.money.formatAmount()
                    }
                }
            }
        } else if (id == NotificationCenter.walletChainPayError) {
            if (args.isNotEmpty()) {
                bindStatus = "1"
            }
        } else if (id == NotificationCenter.walletLoadFailed) {//钱包加载错误通知
            // The error text replaces the balance display and is kept in loadError, which stops
            // withdrawal until a later non-null balance clears it.
            loadError = args[0]  as String
            coinBagView.text = loadError
             showMessage(LocaleController.getString("LoadWalletFailed", R.string.LoadWalletFailed))
        } else if (id == NotificationCenter.walletKeyExchangeSuccess) {
            val way = args[1] as Int// 0 支付宝 1银行卡
        } else if (id == NotificationCenter.walletKeyExchangeReceipt) {
            // The safe cast gives null for a non-Long args[3], so only an exact 14902525L resets
            // WalletManager to its initial status and shows the failure toast.
            val optionType = args[3] as? Long
            // 仅处理该类型的密钥协商回执
            if (optionType == 14902525L) {
                WalletManager.instance.setStatus(WalletManager.initialStatus)

                NetworkErrorToast.show("LoadingFail", R.string.LoadingFail,
                    parentActivity,
                    Toast.LENGTH_SHORT)
            }

        } else if (id == NotificationCenter.walletBindInfoFailed) {
            // Keeping the message makes the next withdraw tap show the retry dialog instead of
            // going on.
            errorMessage = args[0] as String
            Toast.makeText(parentActivity, errorMessage, Toast.LENGTH_SHORT).show()
        } else if (id == NotificationCenter.walletBindInfoLoaded) {
            // Replaces the bind list as a whole. The loop keeps the card number and bank name of
            // the last entry with bindType 2, so with two such entries the second one wins, and
            // with none the earlier values stay.
            bindInfoList = args[0] as MutableList<QueryBindInfoData>
            bindInfoLoaded = true
            errorMessage = ""
            // Clearing pendingLoad here ends the wait that withdrawKeyExchangeSuccess started, so
            // the next withdraw tap can go on past that gate.
            if (pendingLoad) {
                pendingLoad = false
            }
            for (info in bindInfoList) {
                if (info.bindType == 2.toInt()) {
                    bankNum = info.cardNumber
                    bankName = info.bankName
                }
            }
        } else if (id == NotificationCenter.walletPasswordSet) {
            // Marks the password as set so the payPassword gate in onWithdrawClick passes; this
            // has no effect while walletUser is null.
            walletUser?.payPassword = "1"
        } else if (id == NotificationCenter.withdrawKeyExchangeSuccess) {

            // Until the bind info loads again, withdraw taps request it again and show a loading
            // toast.
            pendingLoad = true
        } else if (id == NotificationCenter.walletUnbindFailed) {
            // Only status 1 in args[1] is acted on: it drops pendingBundle, dismisses
            // loadingDialog if there is one, shows the failure toast and resets WalletManager. Any
            // other status, or a non-Int value, is ignored.
            val status = args[1] as? Int
            if (status != null) {
                if (status == 1) {
                    pendingBundle = null
                    if (loadingDialog != null) {
                        loadingDialog!!.dismiss()
                    }

                     ToastHelper.show("LoadingFail", R.string.LoadingFail,
                        appContext,
                        Toast.LENGTH_SHORT)
                    WalletManager.instance.setStatus(WalletManager.initialStatus)
                }
            }
        } else if (id == NotificationCenter.walletRequestFailed) {// 密钥协商错误码
            // Only events with exactly four arguments are checked: args[3] selects the request
            // type and args[2] holds the error code, which formatPayError turns into the toast
            // text. Of the listed types, 2855361163L, 3116000524L and 1248181452L are the ones
            // this fragment itself sends.
            if (args.size == 4) {
                val optionType = args[3] as? Long
                // 以下请求类型失败时提示错误码
                if (optionType == 2855361163L || optionType == 2582187914L
                    || optionType == 3116000524L || optionType == 1248181452L) {
                    val errorCode = args[2] as? Int
                    if (errorCode != null) {
                        Toast.makeText(parentActivity,
                              formatPayError(errorCode), Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Locks the orientation and forces portrait on every resume; only onFragmentDestroy
        // unlocks it. The !! throws if parentActivity is null at this point.
        AndroidUtilities.lockOrientation(parentActivity)
        parentActivity!!.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)

        requestWalletAuth()
    }

    /**
     * Sends an IdReq holding the auth key id, with queryWithFlags' default flags. It runs on every
     * resume and from the retry dialog for a held loadError.
     */
    private fun requestWalletAuth() {
        val req = WalletRequestFactory.create(2855361163L)
        requestIds.add(
                walletRequestManager.queryWithFlags(
                        req, Gson().toJson(
                        ModelReq.IdReq(connectionsManager.authKeyId))))
    }

    /**
     * 获取绑卡信息
     */
    private fun requestKeyBind() {
        // Sends the auth key id with flag 1. It is called from createView, from the errorMessage
        // retry dialog and from withdraw taps while pendingLoad is set, and each call adds another
        // token.
        val req = WalletRequestFactory.create(3116000524L)
        requestIds.add(
                walletRequestManager.queryWithFlags(
                        req, Gson().toJson(
                        Keyid(connectionsManager.authKeyId)), 1))
    }

    /**
     * Binds and themes the shared views; layoutRecharge, layoutWithdraw and the click listeners
     * are left to createView. coinBagView starts with the loading text until a balance or a load
     * error replaces it.
     */
    fun initViews(v: View) {
        coinBagView = v.findViewById(R.id.coinBagView)
        btnRecharge = v.findViewById(R.id.btnRecharge)
        btnWithDraw = v.findViewById(R.id.btnWithDraw)
        myWallet = v.findViewById(R.id.tvWallet)
        tvReceive = v.findViewById(R.id.tvReceive)
        walletContainer = v.findViewById(R.id.walletContainer)
        rechargeAndWithdrawContainer = v.findViewById(R.id.rechargeAndWithdrawContainer)
        dividerView = v.findViewById(R.id.dividerView)

        walletContainer.background = AndroidUtilities.createRoundedBackground(5f, Theme2.getColor("key_walletContainerBg"))
        rechargeAndWithdrawContainer.setBackgroundColor(Theme2.getColor("key_walletRechargeContainerBg"))
        dividerView.setBackgroundColor(Theme2.getColor("key_rechargeDivider"))

        ivRecharge = v.findViewById<ImageView>(R.id.ivRecharge)
        // Both icons get the same theme colour in MULTIPLY mode, so white areas of the drawable
        // take the colour and transparent areas stay transparent.
        ivRecharge.colorFilter = PorterDuffColorFilter(
                Theme2.getColor("key_rechargeButtonBg"),
                PorterDuff.Mode.MULTIPLY
        )

        ivWithdraw = v.findViewById<ImageView>(R.id.ivWithdraw)
        ivWithdraw.colorFilter = PorterDuffColorFilter(
            Theme2.getColor("key_rechargeButtonBg"),
            PorterDuff.Mode.MULTIPLY
        )


        coinBagView.text = LocaleController.getString("Loading", R.string.Loading)
        tvReceive.text = LocaleController.getString("ReceivedMoney", R.string.ReceivedMoney)
        myWallet.text = LocaleController.getString("Wallet", R.string.Wallet)
    }

    companion object {
        private const val BIND_WAY_VALUE = 1
    }

    /**
     * Maps a way to a bindType: way 0 matches bindType 1, and way 1 matches bindType 2. Example: a
     * list with only a bindType 2 entry gives false for 0 and true for 1; any other way, or an
     * empty list, gives false.
     */
    private fun hasBindWay(way: Int): Boolean {
        for (bankcard in bindInfoList) {
            if (way == 0 && bankcard.bindType == 1) {
                return true
            }
            if (way == 1 && bankcard.bindType == 2) {
                return true
            }
        }
        return false
    }
    /**
     * Checks in this order and stops at the first hit: blocked account, missing pay info, null or
     * empty channel list. Only when channels exist does it open RechargeFragment; otherwise it
     * shows the localized notice, or the generic failure text when that notice is blank.
     */
    private fun onRechargeClick(v: View?) {
        if(walletRequestManager.isAccountBlocked()){
            showWalletError()
            return
        }
        val info = walletRequestManager.getPayInfoState()
        if (info == null) {
            showMessage(LocaleController.getString("LoadWalletFailed", R.string.LoadWalletFailed))
            return
        }

        val channelList = info.channels
        if (channelList == null || channelList.isEmpty()) {
            val giveWalletMessage = info.notice.getLocalizedName()
            if (giveWalletMessage.isBlank()) {
                showMessage(LocaleController.getString("LoadWalletFailed", R.string.LoadWalletFailed))
            } else {
                showMessage(giveWalletMessage)
            }

            return
        }
        presentFragment(RechargeFragment())
    }
    /*提现*/
    private fun onWithdrawClick(v: View?) {
        // Gates run in order and the first failing one ends the tap: blocked account, bind info or
        // balance not yet loaded, bind error, load error, password not set, pending reload, and
        // finally no bound way. Only a tap that passes all of them opens WithdrawAmountFragment.
        if(walletRequestManager.isAccountBlocked()){
            showWalletError()
            return
        }
        if (!bindInfoLoaded || walletUser == null) {
             ToastHelper.show("Loading", R.string.Loading,
                appContext, Toast.LENGTH_SHORT)
            return
        }
        if (errorMessage.length > 0) {
            val alertDialogBuilder = AlertDialog2.AlertDialogBuilder(parentActivity)
            alertDialogBuilder.setMessage(LocaleController.getString("LoadingFail", R.string.LoadingFail))
            // 取消
            alertDialogBuilder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null)
            // 确定
            alertDialogBuilder.setPositiveButton(LocaleController.getString("Ok", R.string.OK)) { dialogInterface, i -> onLoadFailRetry(dialogInterface, i) }
            showDialog(alertDialogBuilder.create())
            return
        }
        // While a wallet load error is held, this dialog is shown and the tap goes no further.
        if (loadError.length > 0) {
            val alertDialogBuilder = AlertDialog2.AlertDialogBuilder(parentActivity)
            alertDialogBuilder.setMessage(LocaleController.getString("LoadingFail", R.string.LoadingFail))
            // 取消
            alertDialogBuilder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null)
            // 确定
            alertDialogBuilder.setPositiveButton(LocaleController.getString("Ok", R.string.OK)) { dialogInterface, i -> onBindRetryConfirm(dialogInterface, i) }
            showDialog(alertDialogBuilder.create())
            return
        }
        // The nullable equals treats a null payPassword as different from "1", so a missing value
        // also leads to the password guide.
        if (!(walletUser?.payPassword).equals("1")) {
            val alertDialogBuilder = AlertDialog2.AlertDialogBuilder(parentActivity)
            alertDialogBuilder.setMessage(LocaleController.getString("NoPasswordGuide", R.string.NoPasswordGuide))
            // 取消
            alertDialogBuilder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null)
            // 确定
            alertDialogBuilder.setPositiveButton(LocaleController.getString("Ok", R.string.OK)) { dialogInterface, i -> onSetPasswordConfirm(dialogInterface, i) }
            showDialog(alertDialogBuilder.create())
            return
        }
        if (pendingLoad) {
            requestKeyBind()
             NetworkErrorToast.show("Loading", R.string.Loading, parentActivity,
                0)
            return
        }

        // Type 1 goes with withdrawal here, while onSetPasswordConfirm passes type 0 to
        // SetPasswordActivity.
        val bundle = Bundle()
        // 传入提现
        bundle.putInt("type", 1)
        if (hasBindWay(0)) {
            bundle.putBoolean("aliBind", true)
        }
        // The bank fields come from the last bindType 2 entry seen in walletBindInfoLoaded.
        if (hasBindWay(1)) {
            bundle.putBoolean("bankBind", true)
            bundle.putString("bankNum", bankNum)
            bundle.putString("bankName", bankName)
        }
        // With neither way bound, the dialog's OK button opens payment management instead of the
        // withdraw page, and the bundle built above is dropped.
        if (!hasBindWay(0) && !hasBindWay(1)) {
            val content = LocaleController.getString("Unbind", R.string.Unbind)
            val alertDialogBuilder = AlertDialog2.AlertDialogBuilder(parentActivity)
            alertDialogBuilder.setMessage(content)
            // 取消
            alertDialogBuilder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null)
            // 确定
            alertDialogBuilder.setPositiveButton(LocaleController.getString("OK", R.string.OK)) { dialogInterface, i -> onUnbindConfirm(dialogInterface, i) }
            alertDialogBuilder.create().show()
            return
        }
        presentFragment(WithdrawAmountFragment(bundle))
    }

    /**
     * Retry for a bind failure: it requests the bind info again. errorMessage stays set until
     * walletBindInfoLoaded clears it, so taps before then show this dialog again.
     */
    private fun onLoadFailRetry(dialogInterface: DialogInterface, i: Int) {
        requestKeyBind()
    }

    /**
     * Retry for a load error: it sends the 2855361163L request again. loadError is cleared only
     * once a non-null balance arrives.
     */
    private fun onBindRetryConfirm(dialogInterface: DialogInterface, i: Int) {
        requestWalletAuth()
    }

    /**
     * Once walletPasswordSet arrives, payPassword becomes "1" and the password gate in
     * onWithdrawClick lets the tap through.
     */
    private fun onSetPasswordConfirm(dialogInterface: DialogInterface, i: Int) {
        val bundle = Bundle()
        bundle.putInt("type", 0)
        val fragment = SetPasswordActivity(bundle)
        presentFragment(fragment)
    }

    private fun onUnbindConfirm(dialogInterface: DialogInterface, i: Int) {
        openWithdrawPage()
    }
    //我的钱包明细
    private fun onMyWalletClick(v: View?) {
        // Opens the details page without the blocked-account check that the recharge, withdraw and
        // receive taps make.
        presentFragment(WalletMoneyDetailFragment(0));
    }

    //接收
    private fun onReceiveClick(v: View?) {
        if(walletRequestManager.isAccountBlocked()){
            showWalletError()
            return
        }
        presentFragment(QrCodeReceiveFragment())
    }

    /**
     * Passes the current password flag, bind error text and load flag in the bundle, along with
     * the bindInfoList object itself; pwd is null while walletUser is null.
     */
    private fun openWithdrawPage() {
        val bundle = Bundle()
        bundle.putString("pwd", walletUser?.payPassword);
        bundle.putString("error", errorMessage);
        bundle.putBoolean("isLoad", bindInfoLoaded);
        presentFragment(PaymentManageFragment(bundle, bindInfoList));
    }
    /**
     * Shows the manager's blocked hint as text. The recharge, withdraw and receive taps call it
     * when isAccountBlocked returns true.
     */
    private fun showWalletError(){
        showMessage(walletRequestManager.getBlockedHint().toString())
    }

}
