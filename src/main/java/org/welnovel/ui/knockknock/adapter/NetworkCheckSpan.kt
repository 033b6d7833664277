/*
 * Clickable text span that, when tapped, approves a friend through the SessionManager singleton,
 * but only when the network is reachable; otherwise it shows the network-error toast and stops.
 */
package org.welnovel.ui.knockknock.adapter

import android.view.View
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.ToastHelper
import org.welnovel.ui.knockknock.SessionManager
import org.welnovel.ui.moment.componets.spannable.ClickableTextSpan
import org.welnovel.ui.moment.util.MomentUtils

class NetworkCheckSpan(linkColor: Int) : ClickableTextSpan(linkColor) {
    override fun onClick(widget: View) {
        if (!MomentUtils.isNetworkAvailable(ApplicationLoader.context)) {
            ToastHelper.showToast("NetworkError", R.string.WalletNetError, ApplicationLoader.context, 0)
            return
        }
        SessionManager.getInstance().approveFriend()
    }
}
