package org.welnovel.ui

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.LocaleController
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2

/**
 * The verification step AccountInfoActivity opens when an account that is already activated binds
 * a phone or an email ([verify] is true there): it shows the [target] to bind, and Next sends the
 * bind through [onConfirm] and goes back to the bind screen, which tells the result.
 */
class BindRequest(account: Int, private val verify: Boolean) : BaseFragment(account) {

    var target: String = ""
    var onConfirm: (() -> Unit)? = null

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
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.addView(TextView(context).apply { text = target })
        layout.addView(TextView(context).apply {
            text = LocaleController.getString("Next", R.string.Next)
            setOnClickListener {
                onConfirm?.invoke()
                finishFragment()
            }
        })
        fragmentView = layout
        fragmentView.setBackgroundColor(Theme2.getColor("windowBackgroundGray"))
        return fragmentView
    }
}
