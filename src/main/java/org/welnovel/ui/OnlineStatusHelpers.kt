package org.welnovel.ui

import java.util.Calendar
import org.welnovel.messenger.MessagesController2
import org.welnovel.tgnet.TLRPC2
import org.welnovel.ui.ActionBar.BaseFragment

/**
 * What the status editor asks of the fragment and of the account's controller: closing the sheet it
 * shows, and applying a status with the end time picked for it.
 */

/** Closes the dialog or sheet the screen shows, if any. */
fun BaseFragment.dismissDialog() {
    dismissCurrentDialog()
}

/**
 * Applies [status] as the own status for the [duration] picked: an official duration gives its
 * seconds, a customized one the seconds from now to the picked date and time (at least one), none
 * keeps the status's own duration. [sync2Moment] is sent with it as the switch that posts the change
 * to moments. The callback gets the server's reply (Updates on success).
 */
fun MessagesController2.setUserStatus(status: TLRPC2.UserStatus, duration: EditOnlineStatusActivity.Duration?,
                                      sync2Moment: Boolean, callback: (Array<Any?>) -> Unit) {
    when (duration) {
        is EditOnlineStatusActivity.OfficalDuration -> status.duration = duration.duration
        is EditOnlineStatusActivity.CustomizeDuration -> {
            val end = Calendar.getInstance()
            end.set(duration.year, duration.month, duration.day, duration.hour, duration.minute, 0)
            val seconds = (end.timeInMillis - System.currentTimeMillis()) / 1000
            status.duration = if (seconds > 0) seconds else 1
        }
        else -> {}
    }
    setUserOnlineStatus(status, null, sync2Moment) { args -> callback(arrayOf(*args)) }
}
