package org.welnovel.ui.myviews

import android.os.CountDownTimer

/** Counts down a message tip's remaining time, telling [countdown] the seconds left each second (0 at the end). */
class TipCountDownTimer(private val countdown: (Long) -> Unit, millisInFuture: Long) : CountDownTimer(millisInFuture, 1000) {

    override fun onTick(millisUntilFinished: Long) {
        countdown(millisUntilFinished / 1000)
    }

    override fun onFinish() {
        countdown(0)
    }
}
