/*
 * A tile for one top-up channel: its name centred in a 40dp box inset 4dp on each side, with a
 * rounded background that marks whether the tile is chosen. setChecked and setUnchecked each put a
 * newly made drawable in one of two fixed colours. The tile stores no flag, so which tile is
 * chosen is known only to its caller.
 */
package org.welnovel.ui.Cells

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.ui.components.LayoutHelper

/** A top-up channel of the top-up page: its name, framed while it is the chosen one. */
class RechargeTypeCell(context: Context) : FrameLayout(context) {

    private val nameView = TextView(context)

    init {
        nameView.gravity = Gravity.CENTER
        nameView.textSize = 14f
        nameView.setTextColor(Color.parseColor("#333333"))
        addView(nameView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 40f, Gravity.CENTER, 4f, 4f, 4f, 4f))
        // Without this call a new tile would have no background until its first setChecked.
        setUnchecked()
    }

    fun setChannel(name: String) {
        nameView.text = name
    }

    fun setChecked() {
        nameView.background = AndroidUtilities.createRoundedBackground(4f, Color.parseColor("#FFE0B2"))
    }

    fun setUnchecked() {
        nameView.background = AndroidUtilities.createRoundedBackground(4f, Color.parseColor("#F0F0F0"))
    }
}
