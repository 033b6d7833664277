package org.welnovel.ui

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.LocaleController
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2

/**
 * The verification step AccountInfoActivity opens when an account that is already activated binds
 * a phone or an email ([verify] is true there). A plain screen with its title and back button.
 */
class BindRequest(account: Int, private val verify: Boolean) : BaseFragment(account) {

    override fun createView(context: Context): View {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setTitle(LocaleController.getString("verifyactivity", R.string.verifyactivity))
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                }
            }
        })
        fragmentView = FrameLayout(context)
        fragmentView.setBackgroundColor(Theme2.getColor("windowBackgroundGray"))
        return fragmentView
    }
}
