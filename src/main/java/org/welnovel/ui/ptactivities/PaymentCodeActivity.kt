/*
 * Shows a fixed payment-code layout under an action bar with a title set in code. The back button
 * (id -1) closes the fragment, and other ids are ignored. The inflated root takes every touch
 * through a listener that always returns true, so nothing behind it reacts.
 */
package org.welnovel.ui.ptactivities

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View

import hppz.izmzo.tezssysh.R

import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment

class PaymentCodeActivity : BaseFragment() {

    /**
     * The lint suppression covers the touch listener below, which consumes events without calling
     * performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun createView(context: Context?): View {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setAllowOverlayTitle(true)
        actionBar.setCastShadows(false)
        actionBar.setTitle("收付款")
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                }
            }
        })
        // Inflating with a null parent and attachToRoot false means the root's layout_* attributes
        // are not applied against any parent.
        fragmentView = LayoutInflater.from(context)
            .inflate(R.layout.activity_payment_code_vertify_layout_old, null, false).apply {
                // consume every touch event
                setOnTouchListener { _, _ -> true }
            }
        return fragmentView
    }
}
