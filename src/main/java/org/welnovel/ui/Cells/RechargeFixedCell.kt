/*
 * A tile showing one fixed top-up amount as centred text on a rounded, 48dp-tall background. Its
 * whole style is set once in init; setAmount only replaces the text, and the tile has no chosen
 * state.
 */
package org.welnovel.ui.Cells

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.ui.components.LayoutHelper

/** A fixed amount of the top-up page's channel ("10", "50" ...). */
class RechargeFixedCell(context: Context) : FrameLayout(context) {

    private val amountView = TextView(context)

    init {
        amountView.gravity = Gravity.CENTER
        amountView.textSize = 16f
        // These are fixed colours, not Theme2 keys, so the tile does not follow the app theme.
        amountView.setTextColor(Color.parseColor("#333333"))
        amountView.background = AndroidUtilities.createRoundedBackground(4f, Color.parseColor("#F0F0F0"))
        addView(amountView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 48f, Gravity.CENTER))
    }

    fun setAmount(amount: String) {
        amountView.text = amount
    }
}
