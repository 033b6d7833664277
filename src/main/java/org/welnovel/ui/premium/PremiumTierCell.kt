package org.welnovel.ui.premium

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.ui.ActionBar.Theme2 as Theme
import org.welnovel.ui.components.LayoutHelper

/**
 * One tier of the premium preview as a radio row: a round mark at the start, the tier's length
 * and per-month price, its price at the end with the undiscounted price struck through under it,
 * and a discount badge on the yearly tier.
 */
class PremiumTierCell(context: Context) : FrameLayout(context) {

    private val markView = FrameLayout(context)
    private val markDrawable = GradientDrawable()
    private val nameView = TextView(context)
    private val discountView = TextView(context)
    private val monthlyView = TextView(context)
    private val priceView = TextView(context)
    private val originalPriceView = TextView(context)
    private var checked = false

    init {
        setPadding(AndroidUtilities.dp(16f), AndroidUtilities.dp(12f), AndroidUtilities.dp(16f), AndroidUtilities.dp(12f))

        markDrawable.shape = GradientDrawable.OVAL
        markView.background = markDrawable
        addView(markView, LayoutHelper.createFrame(20, 20f, Gravity.START or Gravity.CENTER_VERTICAL))

        val texts = LinearLayout(context)
        texts.orientation = LinearLayout.VERTICAL
        val nameRow = LinearLayout(context)
        // The badge stands under the name: beside it, a long name left it no width and it grew as tall as its letters.
        nameRow.orientation = LinearLayout.VERTICAL
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        nameView.setTextColor(Theme.getColor(Theme.key_titleText))
        nameRow.addView(nameView, LayoutHelper.createLinear(-2, -2))
        discountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
        discountView.setTextColor(Color.WHITE)
        discountView.setPadding(AndroidUtilities.dp(6f), AndroidUtilities.dp(1f), AndroidUtilities.dp(6f), AndroidUtilities.dp(1f))
        discountView.background = GradientDrawable().apply {
            cornerRadius = AndroidUtilities.dpf(4f)
            orientation = GradientDrawable.Orientation.LEFT_RIGHT
            colors = intArrayOf(Color.parseColor("#827EF7"), Color.parseColor("#C771D2"))
        }
        nameRow.addView(discountView, LayoutHelper.createLinear(-2, -2, Gravity.START, 0, 2, 0, 0))
        // wrap, not match: a match-width row is measured again at the texts' width, which wrapped the name and squeezed the badge to 0 px
        texts.addView(nameRow, LayoutHelper.createLinear(-2, -2))
        monthlyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        monthlyView.setTextColor(Theme.getColor(Theme.key_sectionText))
        texts.addView(monthlyView, LayoutHelper.createLinear(-2, -2, Gravity.START, 0, 2, 0, 0))
        addView(texts, LayoutHelper.createFrame(-2, -2f, Gravity.START or Gravity.CENTER_VERTICAL, 32f, 0f, 90f, 0f))

        val prices = LinearLayout(context)
        prices.orientation = LinearLayout.VERTICAL
        prices.gravity = Gravity.END
        priceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        priceView.setTextColor(Theme.getColor(Theme.key_titleText))
        prices.addView(priceView, LayoutHelper.createLinear(-2, -2, Gravity.END, 0, 0, 0, 0))
        originalPriceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        originalPriceView.setTextColor(Theme.getColor(Theme.key_sectionText))
        originalPriceView.paintFlags = originalPriceView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        prices.addView(originalPriceView, LayoutHelper.createLinear(-2, -2, Gravity.END, 0, 2, 0, 0))
        addView(prices, LayoutHelper.createFrame(-2, -2f, Gravity.END or Gravity.CENTER_VERTICAL))

        updateMark()
    }

    /**
     * Shows the tier. The yearly tier shows its discount badge and struck-through original price
     * when it has a discount; the monthly one shows neither.
     */
    fun setTier(tier: PremiumTier, isYearly: Boolean) {
        nameView.text = tier.getName()
        monthlyView.text = LocaleController.formatString(R.string.PremiumTierMonthlyPrice, tier.monthlyPrice)
        priceView.text = tier.price
        val discounted = isYearly && tier.discount > 0
        discountView.text = LocaleController.formatString(R.string.PremiumTierDiscount, tier.discount)
        discountView.visibility = if (discounted) VISIBLE else GONE
        originalPriceView.text = tier.originalPrice
        originalPriceView.visibility = if (discounted && tier.originalPrice != tier.price) VISIBLE else GONE
    }

    /** Marks the row chosen or not; the mark fades between the two looks when animated. */
    fun setChecked(checked: Boolean, animated: Boolean) {
        this.checked = checked
        updateMark()
        if (animated) {
            markView.alpha = 0.4f
            markView.animate().alpha(1f).setDuration(150).start()
        }
    }

    fun isChecked(): Boolean = checked

    private fun updateMark() {
        val color = Color.parseColor("#827EF7")
        if (checked) {
            markDrawable.setColor(color)
            markDrawable.setStroke(AndroidUtilities.dp(5f), Theme.getColor(Theme.key_cardBackground))
        } else {
            markDrawable.setColor(Color.TRANSPARENT)
            markDrawable.setStroke(AndroidUtilities.dp(1.5f), Theme.getColor(Theme.key_sectionText))
        }
    }
}
