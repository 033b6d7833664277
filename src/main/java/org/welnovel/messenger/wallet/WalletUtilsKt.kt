/*
 * Turns scanned payment QR text into the right payment screen, and turns wallet order codes, error
 * codes and merchant type strings into localized labels, colors and signs. It also formats cent
 * amounts and server timestamps for display. Order types are Long codes with exactly one bit set;
 * getFundActionName, getOrderStatusInfo and getOrderAmountInfo each keep their own copy of that
 * list, so a new type must be added to all three. The QR flow runs handlePayQr, then
 * handlePayQrResult, which either handles the plain pay payload itself or hands off to
 * openBitcoinPay. Both paths decode Base64, decrypt, parse JSON, reject the user's own id, and
 * then open a screen. JvmMultifileClass lets other files with the same JvmName add functions to
 * the same WalletUtilsKt facade.
 */
@file:JvmName("WalletUtilsKt")
@file:JvmMultifileClass

package org.welnovel.messenger.wallet

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Base64
import android.view.View

import com.gen.mh.webapp_extensions.fragments.ChatInfo
import com.google.gson.Gson

import org.welnovel.messenger.R

import java.util.Calendar
import java.util.TimeZone

import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.LocalizedString
import org.welnovel.messenger.MerchantInfo
import org.welnovel.messenger.RechargeInfo
import org.welnovel.messenger.UserConfig
import org.welnovel.messenger.Utilities
import org.welnovel.messenger.WithdrawInfo
import org.welnovel.messenger.exoplayer2.util.Log
import org.welnovel.tgnet.ConnectionsManager
import org.welnovel.ui.ActionBar.AlertDialog2
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.components.RequestDelegate
import org.welnovel.ui.transfer.ChatTransferActivity
import org.welnovel.ui.wallet.model.PayQrInfo
import org.welnovel.ui.walletactivities.PayMoneySettingActivity


/**
 * Codes handled by getRechargeErrorMessage under names rather than as bare literals. They differ
 * from every literal branch there, so branch order does not change which message is chosen.
 */
private const val parseErrorCode = -20
private const val wrongTimeErrorCode = 35

/**
 * 充值失败代码
 */
private const val rechargeFailedCode21 = 21
/**
 * With rechargeFailedCode21 these share one branch in getRechargeErrorMessage, so all three codes
 * show the same recharge-failed text.
 */
private const val rechargeFailedCode37 = 37
private const val rechargeFailedCode36 = 36


/**
 * Marks a bitcoin payment QR. Its text does not contain the plain pay prefix, because the
 * character after the shared start is not a colon, so handlePayQrResult sends these codes to
 * openBitcoinPay.
 */
fun getBitCoinPayPrefix(): String {
    return "PotatoPayByBitCoin:";
}

/**
 * Marks a plain payment QR; handlePayQrResult searches for it anywhere in the scanned text, not
 * only at the start.
 */
fun getPayPrefix(): String {
    return "PotatoPay:"
}

/**
 * rawOffset is in milliseconds and excludes daylight saving. Integer division truncates, so an
 * offset of +5:30 (19800000 ms) gives 5 and -3:30 gives -3.
 */
fun getTimeZoneOffsetHours(): Int {
    return TimeZone.getDefault().rawOffset / 3600 / 1000
}

/**
 * 解析订单详情获取对应的金额Label, 如 "收款金额", "付款金额"..
 */
fun getAmountLabel(infoType: Int): CharSequence {
    // Maps an order detail type from 0 to 8 to its amount caption. Types 0, 3 and 4 share the
    // refund caption, and any other value gives an empty string rather than an error.
    val infoTypeText: String?;
    when (infoType) {
        0 -> {
            infoTypeText = LocaleController.getString("RejectAmount", R.string.RejectAmount)
        }
        1 -> {
            // 提现金额
            infoTypeText = LocaleController.getString("WithdrawAmount", R.string.WithdrawAmount)

        }
        2 -> {
            // 充值金额
            infoTypeText = LocaleController.getString("RecharAmount", R.string.RecharAmount)
        }
        3 -> {
            // 退款金额
            infoTypeText = LocaleController.getString("RejectAmount", R.string.RejectAmount)

        }
        4 -> {
            infoTypeText = LocaleController.getString("RejectAmount", R.string.RejectAmount)
        }
        5 -> {
            // 补差金额
            infoTypeText = LocaleController.getString("PayDifferenceAmount1", R.string.PayDifferenceAmount1)
        }
        6 -> {
            // 补差金额
            infoTypeText = LocaleController.getString("PayDifferenceAmount2", R.string.PayDifferenceAmount2)
        }
        7 -> {
            infoTypeText = LocaleController.getString("TransferAmount", R.string.TransferAmount)
        }
        8 -> {
            infoTypeText = LocaleController.getString("ReceiveByQrCodeAmount", R.string.ReceiveByQrCodeAmount)
        }
        else -> {
            infoTypeText = ""
        }
    }
    return infoTypeText
}

/**
 * Sorts a single-bit order type into expenditure or income by exact equality. Outgoing types use
 * bits 0 to 8 and bit 12 (4096), incoming types use bits 31 and above. A value with several bits
 * set, such as 3L, matches no branch and shows as unknown.
 */
fun getFundActionName(action: Long): String {
    return when (action) {
        1L,                  // 转账
        2L,                  // 单人红包
        4L,                  // 群组红包
        8L,                  // 超级群组红包
        16L,                 // 提现
        32L,                 // 付款
        64L,                 // 土豆支付
        128L,                // 刷码付
        256L,                // 交易担保
        4096L ->  LocaleController.getString("Expenditure", R.string.Expenditure) // 个人转商家
        // "支出"
        2147483648L,         // 转账收款
        4294967296L,         // 领取单人红包
        8589934592L,         // 领取群组红包
        17179869184L,        // 领取超级群组红包
        34359738368L,        // 退款
        68719476736L,        // 平台充值
        137438953472L,       // 补差
        274877906944L,       // 土豆退款
        549755813888L,       // 人工充值
        1099511627776L,      // 转账退款
        2199023255552L,      // 提现退款
        4398046511104L,      // 刷码收款
        17592186044416L,     // 交易担保退款
        35184372088832L,     // 交易担保收款
        281474976710656L ->  LocaleController.getString("Income", R.string.Income) // 商家转个人
        // "收入"
        else ->  LocaleController.getString("UnKnown", R.string.UnKnown)
    }
}

/**
 * 获取本地化Label
 */
fun getLocalizedName(value: LocalizedString): String {
    var label: String= "";
    // The short locale name must equal "zh_cn" or "zh_tw" exactly. Every other locale, including
    // other Chinese variants, falls back to the default value.
    val language = LocaleController.getInstance().getCurrentLocaleInfo().shortName
    label = when (language) {
        "zh_cn" -> value.getSimplifiedChinese()
        "zh_tw" -> value.getTraditionalChinese()
        else -> {
            value.getDefaultValue()
        }
    }
    return label
}

fun showAlertDialog(context: Context, title: String?, message: String) {
    // Builds a one-button alert. The title is set only when it is non-null and non-empty, so
    // passing "" gives a dialog with a message only.
    var builder = AlertDialog2.AlertDialogBuilder(context);
    if (title != null && title.isNotEmpty() ) {
        builder.setTitle(title)
    }
    builder.setMessage(message)
    // The OK button does nothing except dismiss the dialog through dismissDialog.
    builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), DialogInterface.OnClickListener { dialog, which ->
        dismissDialog(dialog, which)
    })
    builder.show()
}

private fun dismissDialog(dialog: DialogInterface, which: Int) {
    dialog.dismiss();
}

/**
 * 解析收款二维码
 */
fun handlePayQr(baseFragment: BaseFragment, tmpRes: String, resetScanContainer: Boolean) {
    // Same as handlePayQrResult with no delegate, so nothing extra runs before the payment screen
    // opens.
    handlePayQrResult(baseFragment, tmpRes, resetScanContainer, null);
}

/**
 * 解析收款二维码
 */
fun handlePayQrResult(baseFragment: BaseFragment, tmpRes: String, resetScanContainer: Boolean, requestDelegate: RequestDelegate?) {
    // 比特币
    if(tmpRes.indexOf(getPayPrefix())<0){
        // Any scanned text without the plain pay prefix goes down the bitcoin path. openBitcoinPay
        // then searches for the bitcoin prefix itself.
        openBitcoinPay(baseFragment, tmpRes, resetScanContainer, requestDelegate);
         return;
    }

    // Everything after the first prefix is the payload. With the prefix at index 0, startIndex
    // equals the prefix length, so any text before the prefix is ignored.
    val startIndex = tmpRes.indexOf(getPayPrefix()) + "PotatoPay:".length
    val payStr = tmpRes.substring(startIndex, tmpRes.length)
    // NO_WRAP expects one unbroken Base64 line. Input that is not valid Base64 throws here, and
    // nothing in this function catches it, so the exception reaches the caller.
    val decodeBase64Byte = Base64.decode(payStr, Base64.NO_WRAP);
    val jsonBytes = Utilities.aesCbcNoPaddingDecrypt(decodeBase64Byte, "AES_KEY_16_CHARS", "AES_KEY_16_CHARS");
    val json = String(jsonBytes)
    // The decrypted bytes are turned into a String using the platform default charset, then parsed
    // as JSON into PayOrderInfo.
    val payOrderInfo = ChatInfo.fromJson(json, PayOrderInfo::class.java) as PayOrderInfo
    // A code made by the current account is refused before the delegate runs or any screen opens,
    // so the caller's delegate only runs for codes that can actually be paid.
    if (payOrderInfo.getUserId() == UserConfig.getInstance(baseFragment.getCurrentAccount()).getClientUserId()) {
        // The dialog's OK handler both dismisses it and, when resetScanContainer is set, closes
        // the scanning fragment.
        baseFragment.showAlert(LocaleController.getString("CannotPayToOwnself", R.string.CannotPayToOwnself), LocaleController.getString("OK", R.string.OK), DialogInterface.OnClickListener { p0, p1 ->
            handleSelfPayDismiss(resetScanContainer, baseFragment, p0, p1)
        }, null, null)
        return
    }
    // The delegate runs after the self-pay check and before the payment screen is pushed.
    if (requestDelegate != null) {
        requestDelegate.run()
    }
    val payMoneySettingActivity = PayMoneySettingActivity()
    // The amount, remark, payee id and phone number hash from the QR payload are copied onto the
    // payment screen, chaining the setters.
    payMoneySettingActivity.setAmount(payOrderInfo.getAmount()).setRemark(payOrderInfo.getTips()).setUserId(payOrderInfo.getUserId()).setAccessHash(payOrderInfo.getPhoneNumberHash())
    baseFragment.presentFragment(payMoneySettingActivity)
    // The payment screen is pushed before the scanner removes itself from the stack, so going back
    // from payment skips the scanner.
    if (resetScanContainer) {
        baseFragment.removeSelfFromStack()
    }
}

/**
 * When resetScanContainer is true, the scanner closes after a refused self-payment instead of
 * staying open for another scan.
 */
private fun handleSelfPayDismiss(resetScanContainer: Boolean, baseFragment: BaseFragment, p0: DialogInterface, p1: Int) {
    p0.dismiss()
    if (resetScanContainer) {
        baseFragment.finishFragment()
    }
}

private fun openBitcoinPay(baseFragment: BaseFragment, tmpRes: String, resetScanContainer: Boolean, requestDelegate: RequestDelegate?) {
    // Mirrors the plain pay path, but the payload follows the bitcoin prefix and is parsed with
    // Gson into PayQrInfo.
    val startIndex = tmpRes.indexOf(getBitCoinPayPrefix()) +getBitCoinPayPrefix().length
    val bitCoinStr = tmpRes.substring(startIndex, tmpRes.length)
    val decodeBase64Byte = Base64.decode(bitCoinStr, Base64.NO_WRAP);
    val jsonBytes = Utilities.aesCbcNoPaddingDecrypt(decodeBase64Byte, "AES_KEY_16_CHARS", "AES_KEY_16_CHARS");
    val json = String(jsonBytes)
    Log.d("QR Scan pay by bitcoin", "jsonStr:" + json)

    val payQrInfo = Gson().fromJson(json, PayQrInfo::class.java)
    // Same self-pay check as the plain path, so a code made by this account never opens a transfer
    // screen.
    if (payQrInfo.getUserId() == UserConfig.getInstance(baseFragment.getCurrentAccount()).getClientUserId()) {
        baseFragment.showAlert(LocaleController.getString("CannotPayToOwnself", R.string.CannotPayToOwnself), LocaleController.getString("OK", R.string.OK), DialogInterface.OnClickListener { p0, p1 ->
            handleSelfPayBitcoinDismiss(resetScanContainer, baseFragment, p0, p1)
        }, null, null)
        return
    }

    if (requestDelegate != null) {
        requestDelegate.run()
    }
    // The transfer screen reads its payee and coin from these keys. "qrcode_pay" tells it the
    // transfer came from a scanned code.
    val args = Bundle()
    args.putInt("user_id", payQrInfo.getUserId())
    args.putString("guid", payQrInfo.getGuid())
    args.putString("userName", payQrInfo.getUsername())
    args.putString("coinType", payQrInfo.getCoinType())
    args.putString("currentPayType", "qrcode_pay")
    var chatTransferActivity = ChatTransferActivity()
    chatTransferActivity.setArguments(args)
    baseFragment.presentFragment(chatTransferActivity);

    // As on the plain path, the scanner leaves the stack only after the new screen has been
    // presented.
    if (resetScanContainer) {
        baseFragment.removeSelfFromStack()
    }


}

/**
 * Same close behavior as handleSelfPayDismiss, for the bitcoin path's refusal dialog.
 */
private fun handleSelfPayBitcoinDismiss(resetScanContainer: Boolean, baseFragment: BaseFragment, p0: DialogInterface, p1: Int) {
    p0.dismiss()
    if (resetScanContainer) {
        baseFragment.finishFragment()
    }
}

fun crossFadeViews(hideView: View, showView: View) {
    // Uses the system short animation duration, so both fades take the same time.
    val duration = ApplicationLoader.getContext().resources.getInteger(android.R.integer.config_shortAnimTime)

    // Making the outgoing view visible and opaque first means the fade always starts from full
    // opacity, even if the view was hidden.
    hideView.visibility = View.VISIBLE
    hideView.alpha = 1f
    // Alpha is set to 0 before the view becomes visible, so the incoming view never flashes at
    // full opacity.
    showView.alpha = 0f
    showView.visibility = View.VISIBLE

    // Each view reuses a single ViewPropertyAnimator. Clearing the listener stops an end-listener
    // from an earlier crossFadeViews call from hiding this view when it finishes.
    showView.animate()
            .alpha(1f)
            .setDuration(duration.toLong())
            .setListener(null)

    hideView.animate()
            .alpha(0f)
            .setDuration(duration.toLong())
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // GONE, rather than only alpha 0, removes the faded view from layout so it
                    // neither takes up space nor gets touches.
                    hideView.visibility = View.GONE
                }
            })
}

/**
 * 格式化金额, 按2位小数点Double类型格式化
 */
fun formatAmount(money: Double): String {
    // The input is in cents. For example, 12345.0 becomes "123.45". String.format uses the default
    // locale, so some locales show a comma as the decimal separator.
    return String.format("%.2f", money/ 100)
}

/**
 * 格式化金额, 按2位小数点BigDecimal类型格式化
 */
fun formatDecimalAmount(money: java.math.BigDecimal): String {
    // Dividing by 100 always ends, so divide does not throw for lack of a scale. Half-even
    // rounding then applies: 12345 gives "123.45", 12345.5 gives "123.46", and 12344.5 gives
    // "123.44".
    return money.divide(java.math.BigDecimal.valueOf(100)).setScale(2, java.math.BigDecimal.ROUND_HALF_EVEN).toString()
}

fun formatOrderTime(account:Int, str: String): String {
    // An empty timestamp shows the current time as corrected by the connection manager for this
    // account, formatted in the device time zone.
    if (str.length == 0) {
        val date = java.util.Date(ConnectionsManager.getInstance(account).getCurrentTimeMillis())

        val format = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val some = format.format(date)

        return some
    } else {
        // 去掉时区中的冒号，如 +08:00 -> +0800
        var formatTime = str.replace(Regex(":[^:]*$"), "00")
        println(formatTime)
        val format = java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
        // The parsed instant is written back out in the device time zone, so the time shown can
        // differ from the server's wall-clock time.
        val date = format.parse(formatTime)

        val aimFormat = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return aimFormat.format(date)
    }
}

fun getCurrentMonth(): Int {
    var calendar = Calendar.getInstance();
    // Gives 1 to 12 in the device's default time zone.
    return calendar.get(Calendar.MONTH) + 1;    // MONTH is 0 index
}

fun getCurrentYear(): Int {
    var calendar = Calendar.getInstance();
    return calendar.get(Calendar.YEAR);
}

/**
 * 获取充值错误信息
 */
fun getRechargeErrorMessage(code: Int?): String {
    // A null code matches no branch. It is logged and shown as an internal error, like any code
    // not listed.
    when(code) {
        5 -> {
            return LocaleController.getString("BalanceLow", R.string.BalanceLow);  // 账户余额太少，不足以支付订单金额
        }
        7 -> {
            return LocaleController.getString("RepeatRequests", R.string.RepeatRequests);  // 该订单已处理中 不能重复请求
        }
        // Codes 8 and 9 deliberately give an empty message; callers get "" rather than a localized
        // string.
        8 -> {
            return "";
        }
        9 -> {
            return "";
        }
        10 -> {
            return LocaleController.getString("OrderProcessed", R.string.OrderProcessed); //订单已处理
        }
        15 -> {
            return LocaleController.getString("AccountBlocked", R.string.AccountBlocked); // "您的账户已被冻结"
        }
        16 -> {
            return LocaleController.getString("NoPasswordGuide", R.string.NoPasswordGuide);
        }
        17 -> {
            return LocaleController.getString("WrongPayPassword", R.string.WrongPayPassword); // "支付密码错误"
        }
        18 -> {
            return LocaleController.getString("ExceedMaxmium", R.string.ExceedMaxmium);
        }
        20 -> {
            return LocaleController.getString("InvalidCode", R.string.InvalidCode);
        }
        25 -> {
            return LocaleController.getString("LowVersion", R.string.LowVersion);
        }
        // Code 28 shows the same wrong-password text as code 17.
        28 -> {
            return  LocaleController.getString("WrongPayPassword", R.string.WrongPayPassword);
        }
        wrongTimeErrorCode -> {
            return LocaleController.getString("RechargeWrongTime", R.string.RechargeWrongTime); //充值时间有误
        }
        rechargeFailedCode21, rechargeFailedCode36, rechargeFailedCode37 -> {
            return LocaleController.getString("RechargeFailed", R.string.RechargeFailed); //充值失败
        }
        parseErrorCode -> {
            // This is the only branch that returns a fixed literal instead of a localized
            // resource, so it does not follow the user's language.
            return "解析错误";
        }
        else -> {
            FileLog.e("errorCode:" + code)
            return LocaleController.getString("InternalError", R.string.InternalError); //"内部错误"
        }
    }
}

/**
 * 将错误代码转换为错误信息
 *
 */
fun getPayErrorMessage(error: String?): String {
    // Matches the server's error name exactly. Null, an unknown name, or a different letter case
    // all fall through to the internal-error text.
    return when (error) {
        "ERR_INTERNAL" -> LocaleController.getString("reward_error_internal", R.string.reward_error_internal)
        "ERR_WRONG_PASSWORD" -> LocaleController.getString("WrongPayPassword", R.string.WrongPayPassword)
        "ERR_VERIFY_CODE_EXPIRE" -> LocaleController.getString("ResetCodeExpired", R.string.ResetCodeExpired)
        "ERR_VERIFY_CODE_NO_TIMES" -> LocaleController.getString("VerifiTimesUsedup", R.string.VerifiTimesUsedup)
        "ERR_VERIFY_CODE_WRONG" -> LocaleController.getString("EmailCodeError", R.string.EmailCodeError)
        "ERR_PASSWORD_IS_NULL" -> LocaleController.getString("WrongPayPassword", R.string.WrongPayPassword)
        "ERR_PASSWORD_HAD_SET" -> LocaleController.getString("PwdHasBeenSet", R.string.PwdHasBeenSet)
        "ERR_EMAIL_HAD_SET" -> LocaleController.getString("EmailHasSet", R.string.EmailHasSet)
        "ERR_PASSWORD_NOT_SET" -> LocaleController.getString("NoPasswordGuide", R.string.NoPasswordGuide)
        "ERR_EMAIL_IS_WRONG" -> LocaleController.getString("EmailError", R.string.EmailError)
        "ERR_NO_VERIFYCODE" -> LocaleController.getString("GetCodeFirst", R.string.GetCodeFirst)
        "ERR_EMAIL_VERFIYCODE_INVALID" -> LocaleController.getString("EmailCodeInvalid", R.string.EmailCodeInvalid)
        "ERR_EMAIL_VERFIYCODE_WRONG" -> LocaleController.getString("EmailCodeError", R.string.EmailCodeError)
        "ERR_ACCOUNT_LOCKED" -> LocaleController.getString("AccountBeLocked", R.string.AccountBeLocked)
        else -> LocaleController.getString("InternalError", R.string.InternalError)
    }
}

fun getRpmNotificationText(infoType: Int): CharSequence {
    // Notification text for the same type numbers used by getAmountLabel. Types 4 and 7 pass the
    // same key with different resource ids, and any value outside 0 to 8 gives "".
    val infoTypeText: String?;
    when (infoType) {
        0 -> {
            infoTypeText = LocaleController.getString("RpmRejectNoti", R.string.RpmRejectNoti);
        }
        1 -> {
            infoTypeText = LocaleController.getString("RpmWithDrawNoti", R.string.RpmWithDrawNoti)
        }
        2 -> {
            infoTypeText = LocaleController.getString("RechargeNoti", R.string.RechargeNoti)
        }
        3 -> {
            infoTypeText = LocaleController.getString("WithdrawNoti", R.string.WithdrawNoti)
        }
        4 -> {
            infoTypeText = LocaleController.getString("TransferNoti", R.string.TransferNoti2)
        }
        5 -> {
            infoTypeText = LocaleController.getString("PayDifferenceNoti1", R.string.PayDifferenceNoti1)
        }
        6 -> {
            infoTypeText = LocaleController.getString("PayDifferenceNoti2", R.string.PayDifferenceNoti2)
        }
        7 -> {
            infoTypeText = LocaleController.getString("TransferNoti", R.string.TransferNoti1)
        }
        8 -> {
            infoTypeText = LocaleController.getString("ReceiveByQrCodeNoti", R.string.ReceiveByQrCodeNoti)
        }
        else -> {
            infoTypeText = ""
        }
    }
    return infoTypeText
}

/**
 * 格式化一位整数为两位
 */
fun formatTwoDigits(date: Int): String {
    // Zero-pads to at least two digits, so 7 gives "07". Values of 100 or more keep all their
    // digits.
    return String.format("%02d", date)
}

/**
 * 解析后台时间，返回Calendar对象
 */
fun parseServerTime(serverTime: String):Calendar{
    // Requires an offset written with '+'. A suffix such as +08:00 becomes +0800 and the 'T'
    // becomes a space, which matches the "ssz" pattern below.
    var timeArg = serverTime.split("+");
    var timeString = timeArg[0].replace("T", " ") + "+" + timeArg[1].replace(":", "")

    // A new formatter is built on every call, so the Calendar returned below is not shared between
    // callers.
    var dateFormat =  java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ssz")
    dateFormat.timeZone = TimeZone.getDefault()
    dateFormat.parse(timeString)
    // The result is the formatter's own Calendar after parse, not the Date that parse returns.
    // Callers read its fields directly.
    return dateFormat.calendar
}

/**
 * 获得返回时间字符串，如 07/04 13:10
 */
fun formatServerTimeText(serverTime: String): String {
    // An empty input gives an empty string and never reaches parseServerTime.
    if (serverTime.length == 0) {
        return ""
    } else {
        val calendar = parseServerTime(serverTime);
        // Calendar.MONTH starts at 0, hence the +1. The output has the form "MM/dd HH:mm", for
        // example "07/04 13:10".
        return formatTwoDigits(calendar.get(Calendar.MONTH) + 1) + "/" + formatTwoDigits(calendar.get(Calendar.DAY_OF_MONTH)) + " " + formatTwoDigits(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + formatTwoDigits(calendar.get(Calendar.MINUTE))
    }
}


fun getAmountLabelByType(type: String): String{
    // Transfer and withdraw use the income caption, recharge and pay use the payment caption, and
    // any other type gives "".
    return when (type) {
        "merchant_transfer" -> {
            LocaleController.getString("IncomeAmounts", R.string.IncomeAmounts)
        }
        "merchant_withdraw" -> {
            LocaleController.getString("IncomeAmounts", R.string.IncomeAmounts)
        }
        "merchant_recharge" -> {
            LocaleController.getString("PayAmounts", R.string.PayAmounts)
        }
        "merchant_pay" -> {
            LocaleController.getString("PayAmounts", R.string.PayAmounts)
        }
        else -> { "" }
    }
}

/**
 * 根据类型和商家信息获取不同的商家标题
 */
fun getMerchantTitle(info: MerchantInfo): String {
    // Transfer and pay orders show the merchant's app name from MerchantInfo. Withdraw and
    // recharge show a fixed direction label, and unknown types show "".
    return when(info.getType()) {
        "merchant_transfer" -> {
            info.getApp_name()
        }
        "merchant_withdraw" -> {
            LocaleController.getString("MerchantToPotato", R.string.MerchantToPotato)
        }
        "merchant_recharge" -> {
            LocaleController.getString("PotatoToMerchant", R.string.PotatoToMerchant)
        }
        "merchant_pay" -> {
            info.getApp_name()
        }
        else -> { "" }
    }
}

/**
 * 获取商家交易方式label， 如"收款方式"
 */
fun getPaymentMethodLabel(type: String): String {
    // Same split as getAmountLabelByType: transfer and withdraw count as incoming, recharge and
    // pay as outgoing.
    return when (type) {
        "merchant_transfer" -> {
            LocaleController.getString("IncomeMethod", R.string.IncomeMethod)
        }
        "merchant_withdraw" -> {
            LocaleController.getString("IncomeMethod", R.string.IncomeMethod)
        }
        "merchant_recharge" -> {
            LocaleController.getString("PaymentMethod", R.string.PaymentMethod)
        }
        "merchant_pay" -> {
            LocaleController.getString("PaymentMethod", R.string.PaymentMethod)
        }
        else -> { "" }
    }
}

/**
 * 解析商家交易类型 如 商家转账, 商家提现..
 */
fun getMerchantTypeName(type: String): String {
    // Names the four merchant order types; an unknown type gives "" rather than an unknown label.
    return when (type) {
        "merchant_transfer" -> {
            LocaleController.getString("MerchantTrans", R.string.MerchantTrans)
        }
        "merchant_withdraw" -> {
            LocaleController.getString("MerchantWithdrawal", R.string.MerchantWithdrawal)
        }
        "merchant_recharge" -> {
            LocaleController.getString("MerchantDeposit", R.string.MerchantDeposit)
        }
        "merchant_pay" -> {
            LocaleController.getString("MerchantPay", R.string.MerchantPay)
        }
        else -> { "" }
    }
}

/**
 * 获取交易详情状态 返回 状态信息,状态颜色,状态文字三个值
 */
fun getOrderStatusInfo(orderType: Long, state: Int): Triple<String, String, String> {

    // Gives a label for every order type that getOrderAmountInfo knows, and the unknown label for
    // anything else.
    var infoTypeText =
    when (orderType) {
        1L -> LocaleController.getString("TransferExpenditure", R.string.TransferExpenditure)
        2147483648L -> LocaleController.getString("TransferIncome", R.string.TransferIncome)
        1099511627776L -> LocaleController.getString("RejectTransfer", R.string.RejectTransfer)
        2L -> LocaleController.getString("RpmExpenditure", R.string.RpmExpenditure)
        4294967296L -> LocaleController.getString("RpmIncome", R.string.RpmIncome)
        34359738368L -> LocaleController.getString("RpmReject", R.string.RpmReject)
        4L -> LocaleController.getString("GroupRpmExpenditure", R.string.GroupRpmExpenditure)
        8589934592L -> LocaleController.getString("GroupRpmIncome", R.string.GroupRpmIncome)
        8L -> LocaleController.getString("SuperRpmExpenditure", R.string.SuperRpmExpenditure)
        17179869184L -> LocaleController.getString("SuperRpmIncome", R.string.SuperRpmIncome)
        68719476736L -> LocaleController.getString("Recharge", R.string.Recharge)
        137438953472L -> LocaleController.getString("PayDifference", R.string.PayDifference)
        16L -> LocaleController.getString("WithDraw", R.string.WithDraw)
        2199023255552L -> LocaleController.getString("RejectWithdrawal", R.string.RejectWithdrawal)
        32L -> LocaleController.getString("Paid", R.string.Paid)
        274877906944L -> LocaleController.getString("PotataoReject", R.string.PotataoReject)
        64L -> LocaleController.getString("PotataoPayment", R.string.PotataoPayment) // 土豆支付
        549755813888L -> LocaleController.getString("ManualTopup", R.string.ManualTopup) //人工充值
        128L -> LocaleController.getString("PayByQrCode", R.string.PayByQrCode)
        4398046511104L -> LocaleController.getString("ReceiveByQrCode", R.string.ReceiveByQrCode)
        256L -> LocaleController.getString("GuaranteedPayment", R.string.GuaranteedPayment)
        17592186044416L -> LocaleController.getString("GuaranteeRefund", R.string.GuaranteeRefund)
        35184372088832L -> LocaleController.getString("GuaranteedCollection", R.string.GuaranteedCollection)
        4096L -> LocaleController.getString("IndividualToMerchant", R.string.IndividualToMerchant)
        281474976710656L -> LocaleController.getString("MerchantToIndividual", R.string.MerchantToIndividual)
        else -> LocaleController.getString("UnKnown", R.string.UnKnown)
    }

    // Both values stay "" for order types and states not listed below, such as 128L, 4096L or a
    // transfer in state 3.
    var statusText = ""
    var statusColor = ""

    when (orderType) {
        // Transfers and red packets, both sent and received, share three states: 0 waiting to be
        // claimed, 1 done, 2 returned.
        1L,
        2147483648L,
        2L,
        4294967296L,
        4L,
        8589934592L,
        8L,
        17179869184L -> {
            when (state) {
                0 -> {
                    statusText = "待领取"
                    statusColor = "#ffe79d"
                }
                1 -> {
                    statusText = "已完成"
                    statusColor = "#fa5f4b"
                }
                2 -> {
                    statusText = "已退还"
                    statusColor = "#ed3902"
                }
            }
        }
        // Withdrawals use their own wording for the same states 0 to 2. For example, 16L in state
        // 2 gives the withdrawal-failed text in "#ed3902".
        16L -> {
            when (state) {
                0 -> {
                    statusText = "下单成功,等待确认"
                    statusColor = "#ffe79d"
                }
                1 -> {
                    statusText = "已完成"
                    statusColor = "#fa5f4b"
                }
                2 -> {
                    statusText = "提现失败"
                    statusColor = "#ed3902"
                }
            }
        }
        // Recharge has only states 0 (unpaid) and 1 (paid). Its unpaid color is the same one used
        // for failure elsewhere.
        68719476736L -> {
            when (state) {
                0 -> {
                    statusText = "待支付"
                    statusColor = "#ed3902"
                }
                1 -> {
                    statusText = "已支付"
                    statusColor = "#fa5f4b"
                }
            }
        }
        // These types show as done in every state, because state is not checked here.
        32L,
        137438953472L,
        64L,
        274877906944L -> {
            statusText = "已完成"
            statusColor = "#fa5f4b"
        }
        34359738368L -> {
            statusText = "已退还"
            statusColor = "#ed3902"
        }


    }
    // The Triple order is label, color, text. The color comes before the text, even though the
    // KDoc lists the text first.
    return  Triple(infoTypeText.toString(),statusColor,statusText)
}

/**
 * 获取订单金额信息，返回 <标签, 颜色, 正负号>
 */
fun getOrderAmountInfo(code: Long, json: String = "") : Triple<String, String, String> {
    // Defaults apply only to codes not matched below. They keep the "#" prefix and the outgoing
    // color, so an unknown code never shows as income.
    var amountLabel: String?
    var amountPrefix = "#"
    var amountColor = "#22ae6e"
    // Outgoing codes get "-" with "#22ae6e" and incoming codes get "+" with "#fa5f4b". For
    // example, 2147483648L gives (transfer-income label, "#fa5f4b", "+").
    when (code) {
        1L -> {
            amountLabel = LocaleController.getString("TransferExpenditure", R.string.TransferExpenditure)// "转账支出"
            amountPrefix = "-"
            amountColor = "#22ae6e"
        }
        2147483648L -> {
            amountLabel = LocaleController.getString("TransferIncome", R.string.TransferIncome)
            amountPrefix = "+"
            amountColor = "#fa5f4b"
        }
        2L -> {
            amountLabel = LocaleController.getString("RpmExpenditure", R.string.RpmExpenditure) // "单人红包支出"
            amountPrefix = "-"
            amountColor = "#22ae6e"
        }
        4294967296L -> {
            amountLabel = LocaleController.getString("RpmIncome", R.string.RpmIncome) //单人红包收入
            amountPrefix = "+"
            amountColor = "#fa5f4b"
        }
        34359738368L -> {
            // 退款
            amountLabel = LocaleController.getString("RpmReject", R.string.RpmReject) //退款
            amountPrefix = "+"
            amountColor = "#fa5f4b"
        }
        4L -> {
            amountLabel = LocaleController.getString("GroupRpmExpenditure", R.string.GroupRpmExpenditure)// "群组红包支出"
            amountPrefix = "-"
            amountColor = "#22ae6e"
        }
        8589934592L -> {
            amountLabel = LocaleController.getString("GroupRpmIncome", R.string.GroupRpmIncome) //"群组红包收入"
            amountPrefix = "+"
            amountColor = "#fa5f4b"
        }
        8L -> {
            amountLabel = LocaleController.getString("SuperRpmExpenditure", R.string.SuperRpmExpenditure) // "超级组红包支出"
            amountPrefix = "-"
            amountColor = "#22ae6e"
        }
        17179869184L -> {
            amountLabel = LocaleController.getString("SuperRpmIncome", R.string.SuperRpmIncome)
            amountPrefix = "+"
            amountColor = "#fa5f4b"
        }
        64L -> {
            amountLabel = LocaleController.getString("PotataoPayment", R.string.PotataoPayment) //土豆支付
            amountPrefix = "-"
            amountColor = "#22ae6e"
        }
        274877906944L -> {
            // 土豆退款
            amountLabel = LocaleController.getString("PotataoReject", R.string.PotataoReject)
            amountPrefix = "+"
            amountColor = "#fa5f4b"
        }
        68719476736L -> {
            // 平台充值
            amountLabel = LocaleController.getString("Recharge", R.string.Recharge) //平台充值
            FileLog.e("json:" + json)
            amountPrefix = "+"
            // The recharge JSON is optional. Channel 1 or 0 swaps in a channel-specific label, and
            // any other channel keeps the generic recharge label.
            if (json.length > 0) {
                try {
                    var rechargeInfo = Gson().fromJson(json, RechargeInfo::class.java)
                    if (rechargeInfo != null) {
                        //渠道(1: 支付宝, 0: 微信)
                        if (rechargeInfo.getChannel() == 1) {
                            amountLabel = LocaleController.getString("AlipayTopup", R.string.AlipayTopup)
                        } else if (rechargeInfo.getChannel() == 0) {
                            amountLabel = LocaleController.getString("WeChatTopup", R.string.WeChatTopup)
                        }
                    } }catch (e: Exception){
                        e.printStackTrace()
                        amountLabel = "error"
                        amountPrefix = "#"
                    }
            }
            amountColor = "#fa5f4b"
        }
        137438953472L -> {
            // 补差
            amountLabel = LocaleController.getString("PayDifference", R.string.PayDifference) // "补差"
            amountPrefix = "+"
            amountColor = "#fa5f4b"
        }
        549755813888L -> {
            amountLabel = LocaleController.getString("ManualTopup", R.string.ManualTopup)
            amountPrefix = "+"
            amountColor = "#fa5f4b"
        }
        1099511627776L -> {
            amountLabel = LocaleController.getString("RejectTransfer", R.string.RejectTransfer)
            amountPrefix = "+"
            amountColor = "#fa5f4b"
        }
        2199023255552L -> {
            // 提现退款
            amountLabel = LocaleController.getString("RejectWithdrawal", R.string.RejectWithdrawal) // "退款"
            amountPrefix = "+"
            amountColor = "#fa5f4b"
        }
        32L -> {
            // 付款支出
            amountLabel = LocaleController.getString("Paid", R.string.Paid)
            amountPrefix = "-"
            amountColor = "#22ae6e"
        }
        16L -> {
            // 提现支出
            amountLabel = LocaleController.getString("WithDraw", R.string.WithDraw) //提现
            //提现方式(1: 支付宝, 2: 银行卡)
            if (json.length > 0) {
                var withdrawType = ChatInfo.fromJson(json, WithdrawInfo::class.java) as WithdrawInfo?
                if (withdrawType != null) {
                    if (withdrawType.getWithdrawType() == 1) {
                        amountLabel = LocaleController.getString("AlipayWithDraw", R.string.AlipayWithDraw)
                    } else if (withdrawType.getWithdrawType() == 2) {
                        amountLabel = LocaleController.getString("BankWithDraw", R.string.BankWithDraw)
                    }
                }
            }
            amountPrefix = "-"
            amountColor = "#22ae6e"
        }
        128L -> {
            // 刷码付
            amountLabel = LocaleController.getString("PayByQrCode", R.string.PayByQrCode) // 刷码付
            amountPrefix = "-"
            amountColor = "#22ae6e"
        }
        4398046511104L -> {
            // 刷码收款
            amountLabel = LocaleController.getString("ReceiveByQrCode", R.string.ReceiveByQrCode) // 刷码收款
            amountPrefix = "+"
            amountColor = "#fa5f4b"
        }
        256L -> {
            // 交易担保付款
            amountLabel = LocaleController.getString("GuaranteedPayment", R.string.GuaranteedPayment)
            amountPrefix = "-"
            amountColor = "#22ae6e"
        }
        17592186044416L -> {
            // 交易担保 退款
            amountLabel = LocaleController.getString("GuaranteeRefund", R.string.GuaranteeRefund)
            amountPrefix = "+"
            amountColor = "#fa5f4b"
        }
        35184372088832L -> {
            // 交易担保收款
            amountLabel = LocaleController.getString("GuaranteedCollection", R.string.GuaranteedCollection)
            amountPrefix = "+"
            amountColor = "#fa5f4b"
        }
        // 4096L and 281474976710656L share one label and differ only in sign and color, which is
        // what tells the direction.
        4096L -> {
            // 个人转商家
            amountLabel = LocaleController.getString("MerchantTransfer", R.string.MerchantTransfer)
            amountPrefix = "-"
            amountColor = "#22ae6e"
        }
        281474976710656L -> {
            // 商家转个人
            amountLabel = LocaleController.getString("MerchantTransfer", R.string.MerchantTransfer)
            amountPrefix = "+"
            amountColor = "#fa5f4b"
        }
        else -> {
            amountLabel = LocaleController.getString("UnKnown", R.string.UnKnown)
        }
    }

    // Returns label, color and prefix in that order; callers put the prefix in front of the
    // formatted amount.
    return Triple(amountLabel.toString(), amountColor, amountPrefix)
}
