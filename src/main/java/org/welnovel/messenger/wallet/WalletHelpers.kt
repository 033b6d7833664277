// The Java callers reach the wallet's top-level functions through the class WalletUtilsKt.
@file:JvmName("WalletUtilsKt")
@file:JvmMultifileClass

package org.welnovel.messenger.wallet

import android.text.InputType
import android.view.View
import android.widget.EditText
import hppz.izmzo.tezssysh.R
import java.util.Locale
import java.util.TimeZone
import org.welnovel.messenger.AmountInputFilter
import org.welnovel.messenger.LocaleController
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.myviews.LoadingView

/*
 * The wallet helpers the wallet-pay screens share: the texts of the payment server's errors, the
 * amount fields, and the time zone the server reads dates in.
 */

/** The device's offset from UTC as the payment server takes it, e.g. "+08:00" or "-05:30". */
fun getTimezone(): String {
    val offsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000
    val sign = if (offsetMinutes < 0) "-" else "+"
    val abs = Math.abs(offsetMinutes)
    return String.format(Locale.ROOT, "%s%02d:%02d", sign, abs / 60, abs % 60)
}

/** The text of a payment server error given as a number, with the number, e.g. "Internal error (35)". */
fun formatPayError(code: Int): String = WalletErrors.getErrorCodeMessage(code) + " (" + code + ")"

/** The text of a payment server error given as its errno ("ERR_WRONG_PASSWORD" ...). */
fun getErrorText(errno: String?): String = WalletUtils.getPayErrorMessage(errno)

/** The same, under the name the red packet pages call (through WalletUtilsKt). */
fun getErrorMessage(errno: String?): String = WalletUtils.getPayErrorMessage(errno)

/** Hides the loading view and shows [content], the view it covered. */
fun LoadingView.hideLoading(content: View?) {
    hideLoading()
    visibility = View.GONE
    content?.visibility = View.VISIBLE
}

/** The payment server's errors as the user reads them. */
object WalletUtils {

    /** The text of an errno of the payment server; the internal-error text for an unknown one. */
    @JvmStatic
    fun getPayErrorMessage(errno: String?): String {
        val key = when (errno) {
            "ERR_INTERNAL" -> "reward_error_internal" to R.string.reward_error_internal
            "ERR_WRONG_PASSWORD", "ERR_PASSWORD_IS_NULL" -> "WrongPayPassword" to R.string.WrongPayPassword
            "ERR_VERIFY_CODE_EXPIRE" -> "ResetCodeExpired" to R.string.ResetCodeExpired
            "ERR_VERIFY_CODE_NO_TIMES" -> "VerifiTimesUsedup" to R.string.VerifiTimesUsedup
            "ERR_VERIFY_CODE_WRONG", "ERR_EMAIL_VERFIYCODE_WRONG" -> "EmailCodeError" to R.string.EmailCodeError
            "ERR_PASSWORD_HAD_SET" -> "PwdHasBeenSet" to R.string.PwdHasBeenSet
            "ERR_EMAIL_HAD_SET" -> "EmailHasSet" to R.string.EmailHasSet
            "ERR_PASSWORD_NOT_SET" -> "NoPasswordGuide" to R.string.NoPasswordGuide
            "ERR_EMAIL_IS_WRONG" -> "EmailError" to R.string.EmailError
            "ERR_NO_VERIFYCODE" -> "GetCodeFirst" to R.string.GetCodeFirst
            "ERR_EMAIL_VERFIYCODE_INVALID" -> "EmailCodeInvalid" to R.string.EmailCodeInvalid
            "ERR_ACCOUNT_LOCKED" -> "AccountBeLocked" to R.string.AccountBeLocked
            else -> "InternalError" to R.string.InternalError
        }
        return LocaleController.getString(key.first, key.second)
    }
}

/** The texts of the errors the password and e-mail screens get. */
object WalletErrors {

    /**
     * The text of an error in any of the forms the screens get it: an errno string, a numeric
     * code, or the connection's RpcError.
     */
    @JvmStatic
    fun getErrorMessage(error: Any?): String = when (error) {
        is TLRPC.RpcError -> if (error.text?.startsWith("ERR_") == true) {
            WalletUtils.getPayErrorMessage(error.text)
        } else {
            getErrorCodeMessage(error.code)
        }
        is Int -> getErrorCodeMessage(error)
        is String -> error.toIntOrNull()?.let { getErrorCodeMessage(it) } ?: WalletUtils.getPayErrorMessage(error)
        else -> WalletUtils.getPayErrorMessage(null)
    }

    /** The text of a numeric error code of the payment server. */
    @JvmStatic
    fun getErrorCodeMessage(code: Int): String {
        val key = when (code) {
            5 -> "BalanceLow" to R.string.BalanceLow
            15 -> "AccountBlocked" to R.string.AccountBlocked
            16 -> "NoPasswordGuide" to R.string.NoPasswordGuide
            17, 28 -> "WrongPayPassword" to R.string.WrongPayPassword
            20 -> "EmailCodeError" to R.string.EmailCodeError
            else -> "InternalError" to R.string.InternalError
        }
        return LocaleController.getString(key.first, key.second)
    }
}

/** Maps the wallet-info errors (connection error texts and the server's codes) to their texts. */
object WalletErrorHelper {

    @JvmStatic
    fun getErrorByText(text: String?): String =
            if (text?.startsWith("ERR_") == true) WalletUtils.getPayErrorMessage(text) else WalletErrors.getErrorCodeMessage(-1)

    @JvmStatic
    fun getErrorByCode(code: Int): String = WalletErrors.getErrorCodeMessage(code)
}

/** The amount field of the withdrawal page: a decimal number with two decimals. */
object WalletInputUtils {

    @JvmStatic
    fun setupAmountInput(view: EditText) {
        view.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        view.filters = arrayOf(AmountInputFilter().setDecimals(2))
    }
}

/** The amount field of the top-up page: a decimal number with two decimals. */
object WalletEditUtils {

    @JvmStatic
    fun applyAmountInputFilter(view: EditText) {
        view.filters = arrayOf(AmountInputFilter().setDecimals(2))
    }
}

/** The wallet's helpers in the call form the money wallet's pages use (amount.formatAmount() ...). */
@JvmName("formatAmountOf")
fun Double.formatAmount(): String = formatAmount(this)

@JvmName("formatTwoDigitsOf")
fun Int.formatTwoDigits(): String = formatTwoDigits(this)

@JvmName("localizedNameOf")
fun org.welnovel.messenger.LocalizedString.getLocalizedName(): String = getLocalizedName(this)

/** Hides the progress bar and shows [content], the view it stood in for. */
fun android.widget.ProgressBar.hideLoading(content: View?) {
    visibility = View.GONE
    content?.visibility = View.VISIBLE
}
