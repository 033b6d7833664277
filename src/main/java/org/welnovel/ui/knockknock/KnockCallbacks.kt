package org.welnovel.ui.knockknock

import android.content.Context
import android.os.Vibrator
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.ToastHelper
import org.welnovel.messenger.wallet.showAlertDialog
import org.welnovel.ui.components.dialog.LoadingDialog

/** Runs when the knock is answered with a match: a short vibration. */
internal class KnockMatchCallback(private val fragment: KnockKnockFragment) : () -> Unit {
    override fun invoke() {
        (fragment.parentActivity?.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator)?.vibrate(100)
    }
}

/** Runs once the session has reconnected: knocks as the tap asked. */
internal class KnockSafeCallback(private val fragment: KnockKnockFragment) : () -> Unit {
    override fun invoke() {
        SessionManager.getInstance().knock(KnockMatchCallback(fragment), NetworkErrorToast(fragment))
    }
}

/** Shows the loaded FAQ in place of the loading dialog. */
internal class KnockFaqCallback(private val dialog: LoadingDialog, private val fragment: KnockKnockFragment) : (List<String>) -> Unit {
    override fun invoke(faq: List<String>) {
        dialog.dismiss()
        val activity = fragment.parentActivity ?: return
        showAlertDialog(activity, "FAQ", faq.joinToString("\n\n"))
    }
}

/** The FAQ could not be loaded: the loading dialog goes and a toast says so. */
internal class KnockFaqErrorCallback(private val dialog: LoadingDialog) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
        ToastHelper.showToast("NetworkError", R.string.WalletNetError, ApplicationLoader.applicationContext, 0)
    }
}
