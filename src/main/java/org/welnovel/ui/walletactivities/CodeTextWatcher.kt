package org.welnovel.ui.walletactivities

import android.text.Editable
import android.text.TextWatcher
import org.welnovel.messenger.databinding.PaymentCodeVertifyLayoutBinding

/**
 * Written for the build (a stand-in): watches the code field of ChangePayEmailActivity and lets the
 * confirm button be pressed only while a code is typed.
 */
class CodeTextWatcher(private val binding: PaymentCodeVertifyLayoutBinding) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        binding.vertifyCode.isEnabled = !s.isNullOrBlank()
    }
}
