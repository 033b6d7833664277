/*
 * Runs a nine-second countdown that ticks once per second, rewriting the text view with the
 * localized exit label and the seconds left, and dismisses the dialog when the time runs out.
 */
package org.welnovel.ui.main

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.util.TypedValue
import android.widget.TextView
import hppz.izmzo.tezssysh.R
import org.welnovel.ui.ActionBar.AlertDialog2
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.messenger.LocaleController

class ExitCountdownTimer(
    private val textView: TextView,
    private val dialog: AlertDialog2
) : CountDownTimer(9000L, 1000L) {
    override fun onFinish() {
        dialog.dismiss()
    }

    @SuppressLint("SetTextI18n")
    override fun onTick(millisUntilFinished: Long) {
        textView?.apply {
            val builder = StringBuilder()
            // appends the localized label followed by the opening bracket
            LocaleController.appendString("Exit", R.string.Exit, builder, " (")
            // Integer division drops the partial second and the added 1 rounds it back up, so 8500
            // ms left shows "9s" and 400 ms shows "1s".
            text = builder.append(millisUntilFinished / 1000 + 1).append("s)").toString()
        }
        textView?.apply {
            setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"))
        }
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            16F
        )
    }
}
