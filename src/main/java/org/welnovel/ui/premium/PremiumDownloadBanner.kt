/*
 * Draws a bar 36dp high with a hint text at the start and a buy label at the end. Tapping the
 * label calls onBuyClick, which does nothing here, so a subclass must override it for the tap to
 * have any effect.
 */
package org.welnovel.ui.premium

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.LayoutHelper

open class PremiumDownloadBanner(context: Context) : FrameLayout(context) {

    init {
        setBackgroundColor(Color.parseColor("#B3222222"))
        val textView = TextView(context)
        textView.setTextColor(Color.WHITE)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        textView.text = LocaleController.getString(R.string.PremiumDownloadHint)
        // Both children wrap their content and are placed only by gravity: the hint sits at the
        // start with a 16dp margin, and the button sits at the end with a 16dp margin.
        addView(textView, LayoutHelper.createFrame(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT.toFloat(),
            Gravity.CENTER_VERTICAL,
            16f, 0f, 0f, 0f
        ))

        val buyBtn = TextView(context)
        buyBtn.setTextColor(Theme2.getColor("key_ffa94b"))
        buyBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        buyBtn.text = LocaleController.getString(R.string.PremiumDialogBuy)
        buyBtn.setOnClickListener { onBuyClick() }
        addView(buyBtn, LayoutHelper.createFrame(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT.toFloat(),
            Gravity.END or Gravity.CENTER_VERTICAL,
            0f, 0f, 16f, 0f
        ))
    }

    open fun onBuyClick() {

    }

    /**
     * The height is always 36dp whatever the parent measures; the width takes the full spec size,
     * so the two labels sit at opposite edges of that width.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), AndroidUtilities.dp(36f))
    }
}
