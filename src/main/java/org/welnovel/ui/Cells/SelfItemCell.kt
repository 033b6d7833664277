/*
 * Draws a fixed-height settings row from six views stacked in one FrameLayout: icon, one-line
 * title, end-aligned subtitle, arrow, optional dot and bottom divider, placed only by gravity and
 * margins. Setters return the cell for chaining, and clearContent puts it back to the state init
 * leaves so a row can be reused. onMeasure lets FrameLayout measure every child first, then
 * narrows the subtitle to the room between the title and the arrow and forces the height to 64dp.
 */
package org.welnovel.ui.Cells

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.myviews.DotCounterView

class SelfItemCell(context: Context) : FrameLayout(context) {
    private val icon: ImageView
    private val titleText: TextView
    private val subtitleText: TextView
    private val arrowIcon: ImageView
    private val counterView: DotCounterView
    private val dividerView: View

    init {
        // Left Icon
        icon = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
        }

        // Title
        titleText = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            setTextColor(Theme2.getColor("key_global_general_text_color"))
            setSingleLine()
        }

        // Subtitle
        subtitleText = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setTextColor(-0x444445)
            // Up to two lines, cut at the end, in the room the title leaves (see onMeasure).
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
        }

        // Right Arrow
        arrowIcon = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setImageResource(R.drawable.icon_arrow_right)
        }

        // Counter (Small Red Dot), hidden by default
        counterView = DotCounterView(context)
        counterView.setVisibility(View.GONE)

        // Divider Line
        dividerView = View(context)
        dividerView.setBackgroundColor(Theme2.getColor("divider_global"))

        // Setup Padding
        setPadding(AndroidUtilities.dp(18f), 0, 0, 0)

        // 1. Add Icon (Left)
        addView(icon, LayoutHelper.createFrameWithGravity(40, 40, Gravity.START or Gravity.CENTER_VERTICAL))

        // 2. Add Title (Left Text)
        addView(titleText, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT.toFloat(), Gravity.START or Gravity.CENTER_VERTICAL, 54f, 0f, 20f, 0f))

        // 3. Add Subtitle (Right Text)
        addView(subtitleText, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT.toFloat(), Gravity.END or Gravity.CENTER_VERTICAL, 56f, 0f, 36f, 0f))

        // 4. Add Arrow (Far Right)
        addView(arrowIcon, LayoutHelper.createFrameFloat(16f, 16f, Gravity.END or Gravity.CENTER_VERTICAL, 0f, 0f, 16f, 0f))

        // 5. Add Dot (Near Arrow)
        addView(counterView, LayoutHelper.createFrame(4, 4f, Gravity.END, 0f, 20f, 16f, 0f))

        // 6. Add Divider (Bottom)
        addView(dividerView, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 0.5f, Gravity.BOTTOM, 56f, 0f, 0f, 0f))
    }

    // --- Setters ---
    fun clearContent(): SelfItemCell{
        // Resets to what init leaves: no icon, empty texts, dot hidden, arrow shown.
        icon.setImageDrawable(null)
        titleText.setText("")
        subtitleText.setText("")
        counterView.setVisibility(View.GONE)
        arrowIcon.setVisibility(View.VISIBLE)

        return this
    }

    fun setIconResource(resId: Int): SelfItemCell {
        icon.setImageResource(resId)
        return this
    }

    fun setIconDrawable(drawable: Drawable): SelfItemCell {
        icon.setImageDrawable(drawable)
        return this
    }

    fun setTitle(text: CharSequence): SelfItemCell {
        titleText.text = text
        return this
    }

    fun setSubtitle(text: CharSequence): SelfItemCell  {
        subtitleText.text = text
        return this
    }

    fun setArrowVisible(show: Boolean): SelfItemCell  {
        arrowIcon.visibility = if (show) View.VISIBLE else View.GONE
        return this
    }

    fun setCounterVisible(show: Boolean): SelfItemCell  {
        counterView.visibility = if (show) View.VISIBLE else View.GONE
        return this
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The subtitle keeps to the room right of the title, so a long value does not run over it.
        val room = getMeasuredWidth() - getPaddingLeft() - AndroidUtilities.dp(54f + 8f + 36f) - titleText.getMeasuredWidth()
        // Short subtitles keep their natural width; only a wider one is measured again.
        if (subtitleText.getMeasuredWidth() > room) {
            // max(room, 0) keeps the size from going negative when the title alone fills the row;
            // the UNSPECIFIED height lets the two-line limit decide the height.
            subtitleText.measure(MeasureSpec.makeMeasureSpec(Math.max(room, 0), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        }
        // Fixed height of 64dp
        setMeasuredDimension(getMeasuredWidth(), AndroidUtilities.dp(64f))

    }
}
