/*
 * Holds one wrap-content TextView centred in the frame. Every setter styles that view, and
 * showTextView makes the whole frame visible.
 */
package org.welnovel.ui.Stories.chatlayout

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import org.welnovel.ui.components.LayoutHelper

/** A centred text with an image above or after it: a list's empty view, or its "show more" row. */
class EmptyTextProgressView2(context: Context, attrs: Any?, resourcesProvider: Any?) : FrameLayout(context) {

    private val textView = TextView(context).apply { gravity = Gravity.CENTER }

    init {
        addView(textView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER))
    }

    fun setText(text: CharSequence) {
        textView.text = text
    }

    /**
     * The size is taken in dp, not sp, so a value of 14 stays 14dp whatever font scale the user
     * picks.
     */
    fun setTextSize(size: Int) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat())
    }

    fun setTextColor(color: Int) {
        textView.setTextColor(color)
    }

    fun setTextPadding(horizontal: Int, vertical: Int) {
        textView.setPadding(horizontal, vertical, horizontal, vertical)
    }

    /**
     * setTopImage and setEndImage each replace all four compound drawables, so calling one clears
     * the image the other set. Both share the one compoundDrawablePadding.
     */
    fun setTopImage(res: Int, padding: Int) {
        textView.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, res), null, null)
        textView.compoundDrawablePadding = padding
    }

    fun setEndImage(res: Int, padding: Int) {
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, res), null)
        textView.compoundDrawablePadding = padding
    }

    /**
     * Only the frame's visibility changes; the text and image stay as they were.
     */
    fun showTextView() {
        visibility = VISIBLE
    }
}
