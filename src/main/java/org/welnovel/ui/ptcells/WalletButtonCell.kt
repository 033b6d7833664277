/*
 * Styles a full-width action button from a custom style attribute and forces its measured size.
 * The constructor reads the style index, font, colors, text size and padding once. Every measure
 * pass then writes horizontal margins into the parent's layout params, fixes the height and
 * chooses the width. The width depends on isMarginsApplied, which onMeasure sets but never clears,
 * so once a pass has seen a supported parent type, later passes keep using the parent's width.
 */
package org.welnovel.ui.ptcells

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.AttrStyleables

class WalletButtonCell @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
) : Button(context, attrs) {

    var style: Int = 0
    var isMarginsApplied: Boolean = false

    init {
        val a = context.obtainStyledAttributes(attrs, AttrStyleables.styleable.WalletButtonCell)
        try {
            // Index 0 of the styleable array is read with a default of 0, so a missing attribute
            // gives style 0; recycle sits in finally so it runs even if the read throws.
            style = a.getInteger(0, 0)
        } finally {
            a.recycle()
        }
        typeface = AndroidUtilities.getTypeface("fonts/PingFangMedium.ttf")

        // Only 0 and 1 set colors; any other value keeps the Button's default background and text
        // color.
        when (style) {
            0 -> {
                setBackgroundColor(AndroidUtilities.getColorFromRes(R.color.BaseColorGreenTheme))
                setTextColor(Color.WHITE)
            }
            1 -> {
                setBackgroundColor(AndroidUtilities.getColorFromRes(R.color.colorPrimaryDark))
                setTextColor(AndroidUtilities.getColorFromRes(R.color.CommonColorHint))
            }
        }

        // getDimension returns pixels, so dividing by density turns the value back into a dp
        // count, which is then used as sp; for example, 48 px at density 2 gives 24 sp.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, resources.getDimension(R.dimen.px30) / AndroidUtilities.density)
        setPadding(resources.getDimension(R.dimen.px14).toInt(), resources.getDimension(R.dimen.px8).toInt(), resources.getDimension(R.dimen.px14).toInt(), resources.getDimension(R.dimen.px20).toInt())
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Apply margins based on layout type
        val layoutParams = layoutParams
        // Each pass writes the margins straight into the existing params object. A parent whose
        // params are none of these three types gets no margins from here, and isMarginsApplied
        // keeps its earlier value.
        when (layoutParams) {
            is LinearLayout.LayoutParams -> {
                (getLayoutParams() as LinearLayout.LayoutParams).leftMargin = resources.getDimension(R.dimen.px32).toInt()
                (getLayoutParams() as LinearLayout.LayoutParams).rightMargin = resources.getDimension(R.dimen.px32).toInt()
                isMarginsApplied = true
            }
            is FrameLayout.LayoutParams -> {
                (getLayoutParams() as FrameLayout.LayoutParams).leftMargin = resources.getDimension(R.dimen.px32).toInt()
                (getLayoutParams() as FrameLayout.LayoutParams).rightMargin = resources.getDimension(R.dimen.px32).toInt()
                isMarginsApplied = true
            }
            is RelativeLayout.LayoutParams -> {
                (getLayoutParams() as RelativeLayout.LayoutParams).leftMargin = resources.getDimension(R.dimen.px32).toInt()
                (getLayoutParams() as RelativeLayout.LayoutParams).rightMargin = resources.getDimension(R.dimen.px32).toInt()
                isMarginsApplied = true
            }
        }
        // Without applied margins the button falls back to a fixed 350dp width
        val finalHeightSpec = MeasureSpec.makeMeasureSpec(resources.getDimension(R.dimen.px124).toInt(), MeasureSpec.EXACTLY)
        val finalWidthSpec = if (isMarginsApplied) {
            MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY)
        } else {
            MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(350F), MeasureSpec.EXACTLY)
        }
        // super.onMeasure runs last and sets the final measured size from the specs built just
        // above.
        super.onMeasure(finalWidthSpec, finalHeightSpec)
    }
}
