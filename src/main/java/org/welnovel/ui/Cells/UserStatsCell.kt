/*
 * Lays out three equal-width columns, each with a scrolling one-line caption above a 65 by 65 ring
 * showing a value: message count, sex rate and average age. The setters only change the ring text,
 * except setSexRate, which also sets how much of the ring is coloured from the parsed ratio. Each
 * RingProgressView draws a themed track circle, then its own coloured arc starting at the top.
 */
package org.welnovel.ui.Cells

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.Adapters.ThemeTextStyler
import org.welnovel.ui.components.LayoutHelper

class UserStatsCell(context: Context) : LinearLayout(context) {

    /**
     * Nullable, but all three rings are assigned during init and stay the same for the cell's
     * life.
     */
    var messageCountView: RingProgressView? = null
    var sexRateView: RingProgressView? = null
    var averageAgeView: RingProgressView? = null

    init {
        orientation = HORIZONTAL
        setPadding(0, AndroidUtilities.dp(15f), 0, AndroidUtilities.dp(15f))
        setBackgroundColor(Theme2.getColor("discoveryItemBackground"))
        var linearLayout = LinearLayout(context).apply {
            orientation = VERTICAL
        }
        TextView(context).apply {
            text = LocaleController.getString("yesterdayMessageCount", R.string.yesterdayMessageCount)
            isSingleLine = true
            maxLines = 1
            // A marquee only scrolls while the view is selected, hence isSelected = true on each
            // caption.
            ellipsize = TextUtils.TruncateAt.MARQUEE
            isSelected = true
            setPadding(AndroidUtilities.dp(10f), 0, AndroidUtilities.dp(10f), 0)
            setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.scaleTextSize(28).toFloat())
            linearLayout.addView(this, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0))
        }
        messageCountView = RingProgressView(ContextCompat.getColor(context, R.color.color007ee5), context).apply {
            text = "20"
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.scaleTextSize(32).toFloat())
            gravity = Gravity.CENTER
            setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"))
            linearLayout.addView(this, LayoutHelper.createLinear(65, 65, Gravity.CENTER_HORIZONTAL, 0, 10, 0, 0))
        }
        // Width 0 with weight 1 gives each of the three columns a third of the row.
        addView(linearLayout, LayoutHelper.createLinearWeight(0, LayoutHelper.WRAP_CONTENT, 1f))

        linearLayout = LinearLayout(context).apply {
            orientation = VERTICAL
        }
        TextView(context).apply {
            isSingleLine = true
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.MARQUEE
            isSelected = true
            setPadding(AndroidUtilities.dp(10f), 0, AndroidUtilities.dp(10f), 0)
            text = LocaleController.getString("sexRate", R.string.sexRate)
            // Applies the text size and the theme colour key in one call, matching the colour set
            // directly on the first caption.
            ThemeTextStyler.applyTextStyle(this, TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.scaleTextSize(28), "windowBackgroundWhiteBlackText")
            linearLayout.addView(this, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0))
        }
        sexRateView = RingProgressView(ContextCompat.getColor(context, R.color.colorff8500), context).apply {
            text = "20"
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.scaleTextSize(32).toFloat())
            gravity = Gravity.CENTER
            setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"))
            linearLayout.addView(this, LayoutHelper.createLinear(65, 65, Gravity.CENTER_HORIZONTAL, 0, 10, 0, 0))
        }
        addView(linearLayout, LayoutHelper.createLinearWeight(0, LayoutHelper.WRAP_CONTENT, 1f))

        linearLayout = LinearLayout(context).apply {
            orientation = VERTICAL
        }
        TextView(context).apply {
            isSingleLine = true
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.MARQUEE
            isSelected = true
            setPadding(AndroidUtilities.dp(10f), 0, AndroidUtilities.dp(10f), 0)
            text = LocaleController.getString("averageAge", R.string.averageAge)
            ThemeTextStyler.applyTextStyle(this, TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.scaleTextSize(28), "windowBackgroundWhiteBlackText")
            linearLayout.addView(this, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0))
        }
        averageAgeView = RingProgressView(ContextCompat.getColor(context, R.color.color83d679), context).apply {
            text = "20"
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.scaleTextSize(32).toFloat())
            gravity = Gravity.CENTER
            setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"))
            linearLayout.addView(this, LayoutHelper.createLinear(65, 65, Gravity.CENTER_HORIZONTAL, 0, 10, 0, 0))
        }
        addView(linearLayout, LayoutHelper.createLinearWeight(0, LayoutHelper.WRAP_CONTENT, 1f))
    }

    fun setMessageCount(messageCount: Int) {
        messageCountView?.text = messageCount.toString()
    }

    fun setSexRate(sexRate: String) {
        // Expects "men:women"; the ring shows the share of the second value
        try {
            val split = sexRate.split(":")
            val manCount = split[0].replace(" ", "")
            val womenCount = split[1].replace(" ", "")
            val manCountInt = manCount.toInt()
            val womenCountInt = womenCount.toInt()
            // The float conversion avoids integer division. For "3:1", 1 / (1 + 3f) * 360 = 90
            // degrees, a quarter ring. A string without a colon or with non-numeric parts throws,
            // and the catch leaves the previous sweep angle unchanged.
            sexRateView?.sweepAngle = womenCountInt / (womenCountInt + manCountInt.toFloat()) * 360
        } catch (e: Exception) {
            //ignore
        }
        // The raw string is shown as given, whether or not parsing succeeded.
        sexRateView?.text = sexRate
    }

    fun setAverageAge(averageAge: Int) {
        averageAgeView?.text = averageAge.toString()
    }

    /**
     * The arc colour is fixed per ring at construction, while the track colour follows the theme.
     */
    inner class RingProgressView(var color: Int, context: Context) : TextView(context) {

        val paint = Paint()
        /**
         * Starts as a full circle, so the message-count and age rings, which never change it,
         * always show a complete arc.
         */
        var sweepAngle = 360f

        init {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = AndroidUtilities.dp(3f).toFloat()
            paint.isAntiAlias = true
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            // The track colour is read on every draw, so a theme change shows on the next
            // invalidate.
            paint.color = Theme2.getColor("key_contacts_fragment_section_bg")
            // The radius uses only the width, which relies on the ring being square. For a width
            // of 100 and a stroke of 6, the radius is 50 - 6 = 44.
            canvas.drawCircle(
                width / 2f,
                height / 2f,
                width / 2 - paint.strokeWidth,
                paint
            )

            paint.color = color
            // The oval is inset by the stroke width on each side. With width 100 and stroke 6 it
            // spans 6 to 94, a radius of 44, so the arc lies on the track. -90 starts it at twelve
            // o'clock, the sweep runs clockwise, and useCenter false draws only the stroke.
            canvas.drawArc(
                paint.strokeWidth, paint.strokeWidth,
                width - paint.strokeWidth, height - paint.strokeWidth,
                -90f, sweepAngle, false, paint
            )
        }
    }

}
