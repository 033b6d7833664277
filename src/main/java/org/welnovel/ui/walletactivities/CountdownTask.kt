/*
 * Runs a resend-code countdown on the getCodeButton of SetPasswordActivity. Each timer tick moves
 * to the UI thread and lowers the shared counter. It then either shows the seconds left on a
 * disabled button, or cancels and clears the shared timer once the counter is spent and makes the
 * button clickable again.
 */
package org.welnovel.ui.walletactivities

import hppz.izmzo.tezssysh.R
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicReference
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.ui.ActionBar.Theme2

class CountdownTask internal constructor(
    internal val time: AtomicReference<Int?>,
    internal val timer: AtomicReference<Timer?>,
    internal val activity: SetPasswordActivity
) : TimerTask() {

    override fun run() {
        try {
            // TimerTask.run is called on the Timer's own thread while button changes must be made
            // on the UI thread. The catch covers only the posting, not the later update.
            AndroidUtilities.runOnUIThread {
                updateCountdown(time, timer, activity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun updateCountdown(time: AtomicReference<Int?>, timer: AtomicReference<Timer?>, activity: SetPasswordActivity) {
        // post-decrement: the check uses the value before it is lowered
        val remaining = time.get()!!
        time.set(remaining - 1)
        // Example: starting at 3, the ticks show "2 s", "1 s" and "0 s". The fourth tick reads 0,
        // lowers the counter to -1, then cancels the timer and resets the button.
        if (remaining <= 0) {
            timer.get()?.cancel()
            timer.set(null)
            activity.getCodeButton!!.let { getCodeButton ->
                getCodeButton.setText(LocaleController.getString("resendVcode", R.string.resendVcode))
                getCodeButton.isClickable = true
                getCodeButton.setTextColor(Theme2.getColor("dialogButton"))
            }
        } else {
            activity.getCodeButton!!.let { getCodeButton ->
                getCodeButton.isClickable = false
                getCodeButton.setTextColor(Theme2.getColor("dialogTextHint"))
                // This reads the already lowered value, so it shows one less than remaining.
                getCodeButton.setText(String.format("%d s", time.get()))
            }
        }

    }

}
