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
 * Stand-in written from its one caller, SelfSettingsFragment: the "add account" row opens it with
 * the selected account's index, true, and the argument "isMultipleAccounts". The screen belongs to
 * that account; the flag says it was opened to add another account. A plain screen with the back
 * button and the row's title; the page itself is not written.
 */
open class MultipleAccountsFragment(account: Int, private val addAccount: Boolean) : BaseFragment(account) {

    override fun createView(context: Context): View {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setTitle(LocaleController.getString("addAccount", R.string.addAccount))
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
}
