/*
 * Re-checks a packet form on each text change. It trims a redundant leading zero from the count
 * field, then reads the count and amount fields as BigDecimals and converts the amount to USD with
 * the fragment's rate. It then shows or hides the fragment's prompt by checking the day, count,
 * group and single limits in turn. The fragment's packetType decides whether the amount is a total
 * (type 3) or a per-packet value (type 2); any other type changes nothing after parsing.
 */
package org.welnovel.ui.pwdRp

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.databinding.ActivityPwdRpSendBinding
import java.math.BigDecimal

class AmountTextWatcher(
    private val binding: ActivityPwdRpSendBinding,
    private val fragment: PwdRpSendFragment
) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
        // no-op
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // no-op
    }

    /**
     * s only drives the leading-zero trim and the empty-count test, while the numbers themselves
     * are read from the binding's fields.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (s.toString().startsWith("0")) {
            // length of the text without leading and trailing whitespace
            val _length = s.toString().length - 1
            // i moves forward past characters at or below a space; once flag is cleared, j moves
            // back the same way, leaving i..j as the trimmed range. For "00 ", i stays 0, j ends
            // at 1 and the trimmed length is 2.
            var flag = true
            var i = 0
            var j = _length
            while (i <= j) {
                val k = if (flag) i else j
                val match = s.toString()[k].compareTo(' ') <= 0
                if (flag) {
                    if (!match) {
                        flag = false
                    } else {
                        i++
                    }
                } else {
                    if (!match) {
                        break
                    } else {
                        j--
                    }
                }
            }
            val s1 = s.toString().subSequence(i, j + 1).toString().length
            if (s1 > 1) {
                // Only a second character of "0" rewrites the field, dropping the first character
                // and putting the cursor after the digit left, so "00" becomes "0" while "05" and
                // "0.5" stay as typed.
                if (s.toString().substring(1, 2) != "." && s.toString().substring(1, 2) == "0") {
                    binding.rpCountEditTextView.setText(s!!.subSequence(1, s.length))
                    binding.rpCountEditTextView.setSelection(1)
                }
            }
        }
        // An empty count hides the prompt and counts as zero, while a typed zero is replaced by 1
        // before the limit checks and the per-packet divide.
        val count = if (TextUtils.isEmpty(s)) {
            fragment.hidePrompt()
            BigDecimal.ZERO
        } else {
            BigDecimal(binding.rpCountEditTextView.text.toString()).takeUnless {
                it.compareTo(BigDecimal(0)) == 0
            } ?: BigDecimal(1)
        }
        // A blank or unparsable amount is taken as 0.
        val amount = if (TextUtils.isEmpty(binding.rpAmountEditTextView.text)) BigDecimal(0) else (
            binding.rpAmountEditTextView.text.toString().toBigDecimalOrNull() ?: BigDecimal(0)
        )
        val amountUV = amount * fragment.usdRate
        when (fragment.packetType) {
            // For type 3 the amount is a total, and the first failing check sets the prompt: the
            // USD total against the day limit, then the count, then the group limit, then the USD
            // share per packet. That share is cut to 3 decimals with rounding mode 1 (ROUND_DOWN),
            // so 10 USD over 3 packets gives 3.333.
            3 -> {
                // Kotlin == calls equals, which also compares scale, so "0" takes this branch but
                // "0.0" goes on to the limit checks.
                if (amount == BigDecimal.ZERO) {
                    if (count > BigDecimal(fragment.countLimit)) {
                        fragment.showPrompt(String.format(LocaleController.getString("PromptMaxCount", R.string.PromptMaxCount), fragment.countLimit))
                    } else {
                        fragment.hidePrompt()
                    }
                } else if (amountUV > fragment.dayLimit) {
                    fragment.showPrompt(LocaleController.getString("PromptDayMax", R.string.PromptDayMax))
                } else if (count > BigDecimal(fragment.countLimit)) {
                    fragment.showPrompt(
                        String.format(
                            LocaleController.getString("PromptMaxCount", R.string.PromptMaxCount), fragment.countLimit,
                            fragment.selectedCoin
                        )
                    )
                } else if (amountUV > fragment.groupLimit) {
                    fragment.showPrompt(
                        String.format(
                            LocaleController.getString("PromptMaxTotal", R.string.PromptMaxTotal), fragment.groupLimit.toString(),
                            "USD"
                        )
                    )
                } else if (!TextUtils.isEmpty(binding.rpCountEditTextView.text) && amountUV.divide(count, 3, 1) > fragment.signalLimit) {
                    fragment.showPrompt(
                        String.format(
                            LocaleController.getString("PromptMaxSingle", R.string.PromptMaxSingle), fragment.signalLimit.toString(),
                            "USD"
                        )
                    )
                } else {
                    fragment.hidePrompt()
                }

                binding.amountTextView.text = fragment.getRedpacketController().formatAmount(fragment.coinSymbol, (amount).toString())
            }
            // For type 2 the amount is per packet: the day and group limits compare amountUV times
            // count, the single limit compares amountUV alone, and the amount shown is the
            // product, so 2 with a count of 5 shows 10.
            2 -> {
                if (amount == BigDecimal.ZERO) {
                    if (count > BigDecimal(fragment.countLimit)) {
                        fragment.showPrompt(String.format(LocaleController.getString("PromptMaxCount", R.string.PromptMaxCount), fragment.countLimit))
                    } else {
                        fragment.hidePrompt()
                    }
                } else if ((amountUV * count) > fragment.dayLimit) {
                    fragment.showPrompt(LocaleController.getString("PromptDayMax", R.string.PromptDayMax))
                } else if (count > BigDecimal(fragment.countLimit)) {
                    fragment.showPrompt(
                        String.format(
                            LocaleController.getString("PromptMaxCount", R.string.PromptMaxCount),
                            fragment.countLimit
                        )
                    )
                } else if (amountUV > fragment.signalLimit) {
                    fragment.showPrompt(
                        String.format(
                            LocaleController.getString("PromptMaxSingle", R.string.PromptMaxSingle),
                            fragment.signalLimit.toString(),
                            "USD"
                        )
                    )
                } else if ((amountUV * count) > fragment.groupLimit) {
                    fragment.showPrompt(
                        String.format(
                            LocaleController.getString("PromptMaxTotal", R.string.PromptMaxTotal),
                            fragment.groupLimit.toString(),
                            "USD"
                        )
                    )
                } else {
                    fragment.hidePrompt()
                }
                binding.amountTextView.text = fragment.getRedpacketController().formatAmount(fragment.coinSymbol, (amount * count).toString())
            }
        }
    }
}
