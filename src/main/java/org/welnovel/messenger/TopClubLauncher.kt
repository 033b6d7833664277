// Stand-in for the club's launcher: the club (the nearby screen's top entry) is a plug-in this build does not carry.
package org.welnovel.messenger

import android.widget.Toast
import hppz.izmzo.tezssysh.R
import org.welnovel.ui.ActionBar.BaseFragment

/**
 * Opens the club from a screen. The club's plug-in is not part of this build, so opening it only
 * tells the user that the club is not available.
 */
object TopClubLauncher {

    @JvmStatic
    fun open(fragment: BaseFragment) {
        val activity = fragment.getParentActivity() ?: return
        Toast.makeText(activity, LocaleController.getString("TopClubUnavailable", R.string.TopClubUnavailable), Toast.LENGTH_SHORT).show()
    }
}
