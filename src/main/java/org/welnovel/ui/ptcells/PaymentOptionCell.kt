/*
 * Builds a payment row from an inflated item layout that holds a title, a description, a trailing
 * arrow and two dividers. Its setters can be chained, because each one returns the same cell, so a
 * caller can configure the row in one expression. The description and the arrow share the trailing
 * slot, and showing one hides the other. Whichever of showDescription or setArrowVisible(true)
 * runs last decides what the row shows.
 */
package org.welnovel.ui.ptcells

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import hppz.izmzo.tezssysh.R
import org.welnovel.ui.ActionBar.Theme2

/** The payment management page's row: the same cell. */
typealias PaymentManagerCell = PaymentOptionCell

class PaymentOptionCell : RelativeLayout {
    var titleView: TextView? = null
    var descriptionView: TextView? = null
    var arrowView: ImageView? = null
    var dividingLineView: View? = null
    var topDividerView: View? = null
    private var isDescriptionPinned = false
    private var isArrowChecked = false
    private var isDividingLineHighlighted = false

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        // Inflating with attachToRoot true makes the inflated views children of this cell, so the
        // lookups below can find them; every setter except setTopDividerVisible dereferences them
        // with !! and throws if an id is missing from the layout.
        LayoutInflater.from(context).inflate(R.layout.item_payment, this, true)
        titleView = findViewById(R.id.optionNameView)
        descriptionView = findViewById(R.id.optionDescriptionView)
        arrowView = findViewById(R.id.arrowView)
        dividingLineView = findViewById(R.id.dividingLineView)
        topDividerView = this.findViewById(R.id.top_divider)
    }

    fun showDescription(value: String): PaymentOptionCell {
        arrowView!!.setVisibility(View.GONE)
        descriptionView!!.setVisibility(View.VISIBLE)
        descriptionView!!.setText(value)
        return this
    }

    fun setTitleText(value: String): PaymentOptionCell {
        titleView!!.setVisibility(View.VISIBLE)
        titleView!!.setText(value)
        return this
    }

    fun setArrowVisible(show: Boolean): PaymentOptionCell {
        if (show) {
            descriptionView!!.setVisibility(View.GONE)
            // The arrow takes over the cell's own visibility
            arrowView!!.setVisibility(visibility)
            // MULTIPLY tints the arrow icon with the themed gray each time the arrow is shown.
            arrowView!!.setColorFilter(PorterDuffColorFilter(Theme2.getColor("windowBackgroundWhiteGrayIcon"), PorterDuff.Mode.MULTIPLY))
        } else {
            arrowView!!.setVisibility(View.GONE)
        }
        return this
    }

    fun setDividingLineVisible(show: Boolean): PaymentOptionCell {
        dividingLineView!!.setVisibility(if (show) VISIBLE else GONE)
        return this
    }

    fun setTopDividerVisible(show: Boolean): PaymentOptionCell {
        // Unlike the other setters, this one accepts a layout without the top divider and then
        // does nothing.
        topDividerView?.let {
            it.visibility = if (show) VISIBLE else GONE
        }
        return this
    }


}
