package org.welnovel.ui

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.R
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2

/**
 * Stand-in written from its one caller, PrivacySettingsActivity: the page of one privacy rule,
 * who may see or do it. The rule is the number the settings rows pass: 0 last seen, 1 groups and
 * channels, 2 calls, 3 messages, 4 phone number, 5 status, 6 avatar. A plain screen with the back
 * button and the row's title; the page itself is not written.
 */
class PrivacyUserSelectActivity(private val rulesType: Int) : BaseFragment() {

    override fun createView(context: Context): View {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setTitle(titleOf(rulesType))
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                }
            }
        })
        fragmentView = FrameLayout(context).apply {
            setBackgroundColor(Theme2.getColor("windowBackgroundGray"))
        }
        return fragmentView
    }

    private fun titleOf(type: Int): String = when (type) {
        0 -> LocaleController.getString("PrivacyLastSeen", R.string.PrivacyLastSeen)
        1 -> LocaleController.getString("PrivacyGroupsAndChannels", R.string.PrivacyGroupsAndChannels)
        2 -> LocaleController.getString("Calls", R.string.Calls)
        3 -> LocaleController.getString("Message", R.string.Message)
        4 -> LocaleController.getString("PrivacyNumber", R.string.PrivacyNumber)
        5 -> LocaleController.getString("Status", R.string.Status)
        6 -> LocaleController.getString("Avatar", R.string.Avatar)
        else -> ""
    }
}
