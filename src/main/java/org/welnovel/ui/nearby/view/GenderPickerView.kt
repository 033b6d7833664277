/*
 * Builds one vertical column on the accent colour: a title, two 200×44 dp option pills and a
 * 200×44 dp Confirm pill. Each pill's gender code is its index in options, set by the order of the
 * addOption calls. gender is the only shared state: an option's tap writes it, markOptions
 * repaints every pill from it, and Confirm reads it. It starts at 2, which matches no option.
 */
package org.welnovel.ui.nearby.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.LayoutHelper

/**
 * Full-screen gender choice before nearby people: a tap on Male (0) or Female (1) marks it
 * (onGenderChanged), Confirm hands the marked one on (onGenderSelected); Confirm does nothing until
 * one is marked.
 */
class GenderPickerView(context: Context) : LinearLayout(context) {

    interface Listener {
        fun onGenderChanged(gender: Int)
        fun onGenderSelected(gender: Int)
    }

    /**
     * Null until setListener is called; taps before that still change gender and the marks, but
     * nobody is told.
     */
    private var listener: Listener? = null
    /**
     * 2 is the "nothing chosen" value: it equals no index in options, so markOptions marks no pill
     * and the check in Confirm's click rejects it.
     */
    private var gender = 2
    private val options = ArrayList<TextView>()

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        setBackgroundColor(Theme2.getColor("featuredStickers_addButton"))
        val title = TextView(context)
        title.text = LocaleController.getString("GenderPickerTitle", R.string.GenderPickerTitle)
        title.setTextColor(Theme2.getColor("key_greeter_setsex_sexbg"))
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
        addView(title, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 120, 0, 40))
        addOption(LocaleController.getString("GenderMale", R.string.GenderMale))
        addOption(LocaleController.getString("GenderFemale", R.string.GenderFemale))
        val confirm = TextView(context)
        confirm.text = LocaleController.getString("Confirm", R.string.Confirm)
        confirm.gravity = Gravity.CENTER
        // -0x1 is the ARGB int 0xFFFFFFFF, opaque white.
        confirm.setTextColor(-0x1)
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        confirm.background = shape(0xFF222222.toInt())
        confirm.setOnClickListener {
            if (gender != 2) {
                listener?.onGenderSelected(gender)
            }
        }
        addView(confirm, LayoutHelper.createLinear(200, 44, Gravity.CENTER_HORIZONTAL, 0, 40, 0, 0))
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    private fun addOption(label: String) {
        // Read before the add below, so the first call gets 0 and the second 1; swapping the
        // addOption calls would swap the codes reported.
        val value = options.size
        val option = TextView(context)
        option.text = label
        option.gravity = Gravity.CENTER
        option.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        option.setOnClickListener {
            gender = value
            // Repaints before notifying, so the pills already show the new choice when the
            // listener runs.
            markOptions()
            listener?.onGenderChanged(value)
        }
        options.add(option)
        addView(option, LayoutHelper.createLinear(200, 44, Gravity.CENTER_HORIZONTAL, 0, 8, 0, 8))
        // Paints the new pill right away; while gender is 2 it gets the unmarked look like the
        // rest.
        markOptions()
    }

    /** The marked option filled white with the accent's text, the others see-through with white text. */
    private fun markOptions() {
        for (i in options.indices) {
            val marked = i == gender
            options[i].background = shape(if (marked) -0x1 else 0x33FFFFFF)
            options[i].setTextColor(if (marked) Theme2.getColor("featuredStickers_addButton") else -0x1)
        }
    }

    /**
     * A 22 dp radius is half the 44 dp pill height, which gives the pills fully round ends.
     */
    private fun shape(color: Int): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.cornerRadius = AndroidUtilities.dp(22f).toFloat()
        drawable.setColor(color)
        return drawable
    }
}
