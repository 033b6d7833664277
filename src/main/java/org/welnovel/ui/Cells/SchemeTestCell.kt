/*
 * A single-line list row at least 48dp tall whose one text view serves as either a heading or an
 * entry. setTitle shows the text in bold and setLabel in the normal weight. Each setter sets the
 * typeface along with the text, so a recycled row switches correctly between the two kinds.
 */
package org.welnovel.ui.Cells

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.LayoutHelper

/** A row of the scheme test list: a heading (setTitle) or a tappable entry (setLabel). */
class SchemeTestCell(context: Context) : FrameLayout(context) {

    private val textView = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"))
        gravity = Gravity.START or Gravity.CENTER_VERTICAL
        setSingleLine()
    }

    init {
        minimumHeight = AndroidUtilities.dp(48f)
        // A height of -2f is the value Android layout params use for wrap content, with 12dp
        // margins above and below. The 48dp minimum height holds the row open whenever the text
        // and margins are shorter.
        addView(textView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, -2f, Gravity.START or Gravity.CENTER_VERTICAL, 16f, 12f, 16f, 12f))
    }

    fun setTitle(title: String) {
        textView.typeface = Typeface.DEFAULT_BOLD
        textView.text = title
    }

    fun setLabel(label: String) {
        textView.typeface = Typeface.DEFAULT
        textView.text = label
    }
}
