/*
 * Drives the buy-coin payment confirmation screen: it loads one order's details by order number,
 * shows them through observable text fields and binding visibility, and counts down until the
 * order expires. `checkOrderDetail` stores the detail, fills the text, reports terminal statuses
 * through alerts that close the fragment, and then calls `startTimer`. `startTimer` computes the
 * seconds left and calls `updateExpireTime` once a second on the main thread. `updateExpireTime`
 * refreshes `remainTime` and, when open, the leave-pay dialog. `coinInfo` must be assigned before
 * `checkOrderDetail` runs, because the order number, the tip visibility and the post-payment
 * navigation all read it. The confirm dialog leads to `pay`, and the cancel dialog stops the timer
 * before calling `cancelOrder`.
 */
package org.welnovel.ui.wallet.viewModel

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import hppz.izmzo.tezssysh.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.TimeZone
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.PaymentApi
import org.welnovel.messenger.PaymentApi.OrderDetail
import org.welnovel.messenger.databinding.ActivityConfirmPaymentBuyCoinBinding
import org.welnovel.tgnet.ConnectionsManager
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.ActionBar.AlertDialog2
import org.welnovel.ui.ActionBar.BaseFragment as BaseFragment2
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.VirtualCurrencyActivity
import org.welnovel.ui.moment.UrlConfig
import org.welnovel.ui.myviews.SimpleDialogBuilder
import org.welnovel.ui.wallet.BuyCoinFragment2
import org.welnovel.ui.wallet.ConfirmPaymentFragment
import org.welnovel.ui.wallet.model.BuyInfo
import org.welnovel.ui.wallet.model.WalletManager

/**
 * Every alert, dialog and navigation goes through `fragment`, while visibility changes are written
 * straight to `binding`.
 */
class ConfirmPaymentBuyCoinViewModel(
    val fragment: ConfirmPaymentFragment,
    val binding: ActivityConfirmPaymentBuyCoinBinding
) {
    /**
     * Read once at construction; every `PaymentApi` and `ConnectionsManager` call here uses this
     * account.
     */
    private val currentAccount = fragment.currentAccount
    /**
     * Holds the running countdown coroutine so that `cancelTimer` can stop it; each `startTimer`
     * call assigns a new job here.
     */
    private var timerJob: Job? = null
    /**
     * Supplies `orderNo`, `type` and `isOpen`; it stays a default instance until the caller
     * replaces it.
     */
    var coinInfo = BuyInfo()
    var loading = ObservableBoolean(false)
    /**
     * Starts at zero minutes and zero seconds until the first countdown tick.
     */
    val remainTime = ObservableField(LocaleController.formatString("PaymentRemainTime", R.string.PaymentRemainTime, 0, 0))
    /**
     * Set to true as soon as the pay callback runs, whatever its outcome, which makes `canPay`
     * return false from then on.
     */
    var requestSent = false
    var orderDetail = ObservableField(OrderDetail())
    var payIconUrl = ObservableField("")
    /**
     * Only the leave-pay dialog uses this field; it is kept so that each countdown tick can
     * rewrite that dialog's content.
     */
    var customView: SimpleDialogBuilder? = null
    /**
     * Latest timeout text, used as the content of the leave-pay dialog when it opens.
     */
    var expireMessage: String = ""

    var priceText = ObservableField("")
    var coinCountText = ObservableField("")
    var amountText = ObservableField("")

    fun canPay() = !loading.get() && !requestSent

    fun checkOrderDetail() {
        // The callback receives a transport error, an API error and the detail, and checks each
        // one separately.
        PaymentApi(currentAccount).getOrderDetail(PaymentApi.OrderDetailRequest(coinInfo.orderNo)) { error: TLRPC.RpcError?, apiError: PaymentApi.ErrorResponse?, it: OrderDetail? ->
                if (error != null) {
                    fragment.showAlert(LocaleController.getString("CheckOrderDetailFailed", R.string.CheckOrderDetailFailed)) {
                        fragment.finishFragment()
                    }
                }

                if (apiError != null) {
                    fragment.showAlert(apiError.message) {
                        fragment.finishFragment()
                    }
                }

                // The detail is stored before the view updates because `updatePayTypeView` reads
                // it back from `orderDetail`.
                if (it != null) {
                    orderDetail.set(it)
                    payIconUrl.set(it.payIconUrl)

                    updateBizhuanVisibility()
                    updatePayTypeView()

                    // Example: amount "100", price "7.1", currName "CNY", coinType "C" give
                    // "￥100", "7.1 CNY/C" and "<coinCount> C".
                    amountText.set("￥" + it.amount)
                    priceText.set(it.price + " " + it.currName + "/" + it.coinType)
                    coinCountText.set(it.coinCount + " " + it.coinType)

                    // Each of the four listed statuses shows an alert whose callback finishes the
                    // fragment; any other status shows nothing.
                    when (orderDetail.get()?.orderStatus){
                        "success" -> {
                            fragment.showAlert(LocaleController.getString("OrderCompleted", R.string.OrderCompleted)) {
                                fragment.finishFragment()
                            }
                        }
                        "cancel" -> {
                            fragment.showAlert(LocaleController.getString("OrderClosed", R.string.OrderClosed)) {
                                fragment.finishFragment()
                            }
                        }
                        "error" -> {
                            fragment.showAlert(LocaleController.getString("OrderAbnormal", R.string.OrderAbnormal)) {
                                fragment.finishFragment()
                            }
                        }
                        "paycomplete" -> {
                            fragment.showAlert(LocaleController.getString("OrderPaid", R.string.OrderPaid)) {
                                fragment.finishFragment()
                            }
                        }
                    }

                    // The countdown starts for every received detail, including those with the
                    // terminal statuses above.
                    startTimer()
                }
            }
    }


    /**
     * Returns false and shows a retry/exit dialog when offline; Retry runs `retry`, so a caller
     * that passes itself gets another attempt.
     */
    private fun checkNetwork(retry: () -> Unit) : Boolean {
        if (!ConnectionsManager.isNetworkOnline()) {
            fragment.showConfirmDialog(
                LocaleController.getString("InternetError", R.string.InternetError),
                LocaleController.getString("Retry", R.string.Retry),
                DialogInterface.OnClickListener { _: DialogInterface?, _: Int ->
                    retry()
                },
                LocaleController.getString("Exit", R.string.Exit),
                DialogInterface.OnClickListener { _: DialogInterface?, _: Int ->
                    fragment.finishFragment()
                }
            )
            return false
        }
        return true
    }

    private fun updateBizhuanVisibility() {
        // The tip is shown only when `coinInfo.type` is exactly "bizhuan".
        binding.tipText.visibility = if (coinInfo.type == "bizhuan") View.VISIBLE else View.GONE
    }

    private fun updatePayTypeView() {
        // A `payType` of "1" shows the bank layout and any other value shows the non-bank layout;
        // the `!!` relies on `checkOrderDetail` having set the detail first.
        if (orderDetail.get()!!.payType.equals("1")) {
            binding.bankInfoLayout.visibility = View.VISIBLE
            binding.notBankInfoLayout.visibility = View.GONE
        } else {
            binding.bankInfoLayout.visibility = View.GONE
            binding.notBankInfoLayout.visibility = View.VISIBLE

        }
    }

    /**
     * Called after a pay response. When `coinInfo.isOpen` is true, it presents the themed order
     * URL in `VirtualCurrencyActivity`, but only if that URL is non-empty. Otherwise it returns to
     * an existing `VirtualCurrencyActivity`.
     */
    private fun openOrderPageFromDialog() {
        val parentLayout = fragment.parentLayout
        if (coinInfo.isOpen) {
            fragment.dismissLoading()
            if (WalletManager.getInstance().buycoins_order_url.length > 0) {
                val bundle = Bundle()
                bundle.putString("url", UrlConfig.applyTheme(WalletManager.getInstance().buycoins_order_url))
                parentLayout.presentFragment(VirtualCurrencyActivity(bundle))
            }
        } else {
            fragment.finishFragment()
            popToVirtualCurrency()

        }
    }

    private fun popToVirtualCurrency() {
        // The parent layout is captured before finishing so the lookup can still run; the local
        // `fragment` below shadows the property.
        val parentLayout = fragment.parentLayout
        fragment.finishFragment()
        val fragment: BaseFragment2? = parentLayout.findFragment(VirtualCurrencyActivity::class.java)
        // The refresh happens only when the stack holds a `VirtualCurrencyActivity`; a null result
        // skips it.
        if (fragment is VirtualCurrencyActivity) {
            fragment.goBackAndRefresh()
        }
    }


    /**
     * Reached when the countdown runs out.
     */
    internal fun openWalletActivity() {
        fragment.parentLayout.openFragment(BuyCoinFragment2::class.java)
    }

    fun showLeavePayDialog() {
        val builder = AlertDialog2.AlertDialogBuilder(
            fragment.parentActivity,
            0,
            Theme2.themeColor("dialogBackgroundForWallet")
        )
        val dialog = builder.create()
        // The builder is reused across calls so that `updateExpireTime` keeps updating whichever
        // leave-pay dialog is showing.
        if (customView == null) {
            customView = SimpleDialogBuilder(fragment.parentActivity)
        }

        val i1 = if (Theme2.isDarkTheme()) Color.WHITE else fragment.parentActivity.resources.getColor(R.color.color007ee5)
        val color: Int = fragment.parentActivity.resources.getColor(R.color.colorb2b2b2)
        customView?.setVisibleIcon(false)
        customView?.hideIcon()
        customView?.resetViews()
        customView?.setLayoutMode(1)
        // The first state element is cast to Boolean. True shows the icon and switches the
        // negative button to the accent colour `i1`; false hides the icon and restores grey.
        customView?.setOnStateChanged { os ->
            if (os != null && os.isNotEmpty()) {
                if (os[0] as Boolean) {
                    customView?.showIcon()
                    customView?.setNegativeColor(i1)
                } else {
                    customView?.hideIcon()
                    customView?.setNegativeColor(color)
                }
            }
        }


        customView?.setSubtitle(LocaleController.getString("CancelTradingTip2", R.string.CancelTradingTip2))
        // The content starts as the current `expireMessage`, and later ticks overwrite it through
        // the `customView` field.
        customView?.setTitle(LocaleController.getString("LeavePay", R.string.LeavePay))?.setContent(expireMessage, true)
            ?.setPositiveButton(LocaleController.getString("OK", R.string.OK)) { _: View? ->
                dialog.dismiss()
                fragment.finishFragment()
            }?.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel)) { _: View? ->
                dialog.cancel()
            }?.setNegativeColor(color)
            ?.setPositiveColor(if(Theme2.isDarkTheme()) Color.WHITE else fragment.parentActivity.resources.getColor(R.color.color007ee5))

        builder.setView(customView)
        // The back key can dismiss the dialog, but taps outside it cannot.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(false)

        fragment.showDialog(dialog)
    }

    fun showPaymentConfirmDialog() {
        val builder = AlertDialog2.AlertDialogBuilder(
            fragment.parentActivity,
            0,
            Theme2.themeColor("dialogBackgroundForWallet")
        )
        val dialog = builder.create()
        // A local builder, not the field, so countdown ticks never touch this dialog; choosing
        // "Transferred" runs `confirmPayment`.
        val customView = SimpleDialogBuilder(fragment.parentActivity)
        customView.setTitle(LocaleController.getString("PaymentConfirmation", R.string.PaymentConfirmation))
            .setMessage(LocaleController.getString("PaymentConfirmationNotes", R.string.PaymentConfirmationNotes))
            .setPositiveButton(LocaleController.getString("Transferred", R.string.Transferred)) { _: View? ->
                dialog.cancel()
                confirmPayment()
            }.setNegativeButton(LocaleController.getString("NotTransferred", R.string.NotTransferred)
            ) { _: View? ->
                dialog.cancel()
            }.setNegativeColor(Theme2.themeColor("key_buy_coin_dialog_not_transferred"))
            .setPositiveColor(Theme2.themeColor("key_buy_coin_dialog_transferred"))

        builder.setView(customView)
        fragment.showDialog(dialog)
    }

    fun showCancelTradingDialog() {
        // The first line of the message is red in the dark theme and blue otherwise.
        val normalFont = "#007EE5"
        val redFont = "#FF5B1D"
        val lastRedNote = Html.fromHtml(
            StringBuilder("<font color='")
                .append(if (Theme2.isDarkTheme()) redFont else normalFont)
                .append("'>")
                .append(LocaleController.getString("CancelTradingTip1", R.string.CancelTradingTip1))
                .append("</font><br/>")
                .append(LocaleController.getString("CancelRule", R.string.CancelRule))
                .append(": ")
                .append(if (WalletManager.getInstance() != null) WalletManager.getInstance().order_buy_note else "")
                .toString()
        )

        val builder = AlertDialog2.AlertDialogBuilder(
            fragment.parentActivity,
            0,
            Theme2.themeColor("dialogBackgroundForWallet")
        )
        val dialog = builder.create()
        val customView = SimpleDialogBuilder(fragment.parentActivity)

        val i1 = if (Theme2.isDarkTheme()) Color.WHITE else fragment.parentActivity.resources.getColor(R.color.color007ee5)
        val color: Int = fragment.parentActivity.resources.getColor(R.color.colorb2b2b2)
        customView.hideIcon()
        customView.resetViews()
        customView.setOnStateChanged { os ->
            if (os != null && os.isNotEmpty()) {
                if (os[0] as Boolean) {
                    customView.showIcon()
                    customView.setNegativeColor(i1)
                } else {
                    customView.hideIcon()
                    customView.setNegativeColor(color)
                }
            }
        }


        customView.setSubtitle(LocaleController.getString("CancelTradingTip2", R.string.CancelTradingTip2))
        customView.setTitle(LocaleController.getString("CancelTrading", R.string.CancelTrading))
            .setMessage(lastRedNote)
            .setPositiveButton(LocaleController.getString("OK", R.string.OK)) { _: View? ->
                cancelTimer()
                dialog.dismiss()
                PaymentApi(currentAccount).cancelOrder(PaymentApi.CancelOrderRequest(coinInfo.orderNo), OrderDetailHandler(this))
            }.setNegativeButton(LocaleController.getString("LetMeThinkIt", R.string.LetMeThinkIt)
            ) { _: View? ->
                dialog.cancel()
            }.setNegativeColor(color)
            .setPositiveColor(if(Theme2.isDarkTheme()) Color.WHITE else fragment.parentActivity.resources.getColor(R.color.color007ee5))

        builder.setView(customView)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(false)
        fragment.showDialog(dialog)
    }

    fun startTimer() {
        val order = orderDetail.get()
        order?.let { it ->
            var startTime: Long = Long.MAX_VALUE
            try {
                // `createTime` is read as UTC with milliseconds, formatted in the device zone and
                // parsed back, so `startTime` ends up as the epoch millis of that instant.
                val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
                df.timeZone = TimeZone.getTimeZone("UTC")
                val utc = df.parse(orderDetail.get()?.createTime)
                df.timeZone = TimeZone.getDefault()
                val tzStr = df.format(utc.time)
                val tz = df.parse(tzStr)
                startTime = tz.time
            } catch (ignore : Exception) {
            }

            // `orderExpire` counts minutes; text that is not an integer leaves the duration at 0.
            var duration = 0
            try {
                duration = it.orderExpire.toInt()
            } catch (ignore: Exception) {
            }
            // Uses the clock from `ConnectionsManager` for this account rather than the raw device
            // time.
            val endTime = ConnectionsManager.getInstance(currentAccount).currentTimeMillis

            // Example: `orderExpire` "15" and an order created 200 s ago give 900 − 200 = 700 s; a
            // negative result is clamped to 0.
            val expireTime = duration * 60 - (endTime - startTime) / 1000
            var expireTimeInt : Int = expireTime.toInt()
            if (expireTimeInt < 0) {
                expireTimeInt = 0
            }
            FileLog.log("order expire $expireTimeInt s")

            // The loop runs on `Default` and switches to `Main` for each UI update. With 700 it
            // shows 11:40 first, and tick i shows 700 − i − 1, ending at 0:00. It then opens the
            // wallet page. With 0 the loop is skipped and the wallet opens at once.
            timerJob = CoroutineScope(Dispatchers.Default).launch {
                withContext(Dispatchers.Main) {
                    updateExpireTime(expireTimeInt)
                }

                repeat(expireTimeInt) {
                    delay(1000)

                    withContext(Dispatchers.Main) {
                        updateExpireTime(expireTimeInt - it - 1)
                    }
                }

                withContext(Dispatchers.Main) {
                    openWalletActivity()
                }
            }
        }
    }

    /**
     * Example: 125 gives 2 minutes and 5 seconds, written both to `remainTime` and to the
     * leave-pay dialog content.
     */
    fun updateExpireTime(timer: Int) {
        val minutes = timer / 60
        val seconds = timer % 60

        expireMessage = LocaleController.formatString("CancelTradingByTimeout", R.string.CancelTradingByTimeout, minutes, seconds)
        customView?.setContent(expireMessage, true)
        remainTime.set(LocaleController.formatString("PaymentRemainTime", R.string.PaymentRemainTime, minutes, seconds))
    }

    /**
     * After stopping the job, the display is reset to 0:00 whether or not a job was running.
     */
    fun cancelTimer() {
        if (timerJob?.isActive == true) {
            timerJob?.cancel()
        }
        updateExpireTime(0)
    }

    fun onCancelTradingRequested() {
        showCancelTradingDialog()
    }

    fun onBackPressed() {
        // An open order just closes this screen; otherwise the user is returned to an existing
        // `VirtualCurrencyActivity`, which is refreshed.
        if (coinInfo.isOpen) {
            fragment.finishFragment()
        } else {
            popToVirtualCurrency()
        }

    }

    fun onPaymentConfirmClicked() {
        showPaymentConfirmDialog()
    }

    fun confirmPayment() {
        // If the device is offline, the retry dialog calls `confirmPayment` again and this call
        // returns without paying.
        if (!checkNetwork {
                confirmPayment()
            }) {
            return
        }
        orderDetail.get()?.let {
            // The request carries the payer name, an empty second field and the order number.
            PaymentApi(currentAccount).pay(PaymentApi.PayRequest(it.payerName, "", it.orderNo))
            { response: TLRPC.RpcError?, error: PaymentApi.ErrorResponse?, payResponse: PaymentApi.PayResponse? ->
                requestSent = true
                (error?.message ?: response?.text)?.let {
                    fragment.showAlert(it)
                }

                // Navigation happens only when a pay response arrived, even if an alert was also
                // shown.
                if (payResponse != null) {
                    openOrderPageFromDialog()
                }
            }
        }
    }

    fun copySellerInfo(type: Int) {
        val order = orderDetail.get()
        // Types 1, 2 and 3 copy the seller name, bank and account; any other type copies nothing,
        // but the success toast still appears.
        when(type) {
            1 -> {
                AndroidUtilities.addToClipboard(order?.sellerName)
            }
            2 -> {
                AndroidUtilities.addToClipboard(order?.sellerBank)
            }
            3 -> {
                AndroidUtilities.addToClipboard(order?.sellerAccount)
            }
        }

        AndroidUtilities.showToast(LocaleController.getString("CopySuccess", R.string.CopySuccess))
    }
}
