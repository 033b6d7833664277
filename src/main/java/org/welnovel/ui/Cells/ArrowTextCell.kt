/*
 * Builds a horizontal settings row with a single-line title at the start, a single-line value that
 * is right-aligned and ellipsized at its end, and a 12 by 12 arrow icon at the end. The value is
 * added between the other two with width 0 and weight 1.0f. updateArrow sets the value's right
 * margin to match whether the arrow is shown, hidden, or kept as an invisible gap. Most setters
 * return the cell itself, so calls can be chained.
 */
package org.welnovel.ui.Cells

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import org.welnovel.app.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.LayoutHelper

class ArrowTextCell constructor(context: Context): LinearLayout(context) {
    private val titleView: TextView
    private val valueView: TextView
    private val arrowView: ImageView
    init {
        titleView = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            setSingleLine(true)
            gravity = Gravity.CENTER_VERTICAL
            setTextColor(Theme2.getColor("key_global_general_text_color"))
        }

        valueView = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            setSingleLine(true)
            ellipsize = TextUtils.TruncateAt.END
            gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            setTextColor(Theme2.getColor("key_personalinfo_hint_color"))
        }

        arrowView = ImageView(context).apply {
            setImageResource(R.drawable.icon_arrow_right)
        }

        orientation = LinearLayout.HORIZONTAL
        addView(titleView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 16, 0, 0, 0))
        addView(valueView, LayoutHelper.createLinear(0, LayoutParams.WRAP_CONTENT, 1.0f, Gravity.RIGHT or Gravity.CENTER_VERTICAL, 16f, 0f, 16f, 0f))
        addView(arrowView, LayoutHelper.createLinear(12, 12, Gravity.CENTER_VERTICAL, 0, 0, 16, 0))
    }

    fun getValueView() = valueView

    /**
     * Only the value text gets this listener, separate from setOnRowClick on the whole row, and a
     * later call replaces the earlier action.
     */
    fun setValueClickAction(action: () -> Unit) = this.apply{
        valueView.setOnClickListener {
            action()
        }
    }

    fun setLabel(label: CharSequence?) = this.apply {
        titleView.text = label
        // A null or empty label sets the title to GONE rather than leaving it blank, so in this
        // LinearLayout neither the title nor its start margin takes any room.
        titleView.visibility = if (label.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
    /** The row's title (as setLabel). */
    fun setTitle(title: CharSequence?) = setLabel(title)

    /** What a tap anywhere on the row does. */
    fun setOnRowClick(action: () -> Unit) = this.apply {
        setOnClickListener { action() }
    }

    fun setValue(value: CharSequence?) = this.apply {
        valueView.text = value
    }

    fun setArrowVisible(show: Boolean) = this.apply {
        updateArrow(show)
    }

    /**
     * Chooses one of three states, and show wins over placeHolder. When the arrow is visible or is
     * a placeholder, the value's right margin is 36dp, so the value ends in the same place whether
     * the arrow is drawn or only left as an invisible gap. When neither is set, the arrow is GONE
     * and the margin drops to 16dp; setArrowVisible(false) takes this branch.
     */
    fun updateArrow(show: Boolean, placeHolder: Boolean = false) = this.apply {
        if (show) {
            arrowView.visibility = View.VISIBLE
            // LayoutParams resolves to LinearLayout.LayoutParams here, and writing the changed
            // params back through valueView.layoutParams makes the view lay out again with the new
            // margin.
            val params = valueView.layoutParams as LayoutParams
            params.rightMargin = AndroidUtilities.dp(36f)
            valueView.layoutParams = params
        } else if (placeHolder) {
            arrowView.visibility = View.INVISIBLE
            val params = valueView.layoutParams as LayoutParams
            params.rightMargin = AndroidUtilities.dp(36f)
            valueView.layoutParams = params
        } else {
            arrowView.visibility = View.GONE
            val params = valueView.layoutParams as LayoutParams
            params.rightMargin = AndroidUtilities.dp(16f)
            valueView.layoutParams = params
        }
    }

}
