/*
 * Builds a reusable settings row from an inflated layout with many optional parts: left icon and
 * text, center text, right text and image, arrow, switch, trailing text, a dot and a divider. Most
 * setters only make their part visible, so resetViews is the step that hides everything before a
 * reused cell is configured again. While the cell is attached, it listens for interface update and
 * reload notifications and then widens the left text to nearly the screen width.
 * updateTrailingVisibility measures the left text against that same width to decide whether the
 * trailing text may appear.
 */
package org.welnovel.ui.Cells

import android.content.Context
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import org.welnovel.app.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.databinding.UserProfileCellBinding
import org.welnovel.ui.ActionBar.Theme2 as Theme
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.Switch

class SettingsCell(context: Context):FrameLayout(context),NotificationCenter.NotificationCenterDelegate {
    private var paddingStart = 0f;
    private var paddingEnd = 0f;

    /**
     * Inflated with this as parent but not attached, so the root keeps the layout params from its
     * XML, and init then adds it explicitly.
     */
    private val binding = UserProfileCellBinding.inflate(LayoutInflater.from(context), this, false)
    private val rightImageView:ImageView
    private val arrowView: ImageView
    private val trailingTextView: TextView
    private val leftImageView: ImageView
    private val switchView: Switch

    private val centerTextView: TextView
    private var leftTextView: TextView
    private val newVersionDot: TextView
    private val rightTextView: TextView
    private var checked: Boolean = false
    private val divider: View

    init {
        addView(binding.root)

        rightImageView = binding.rightImage
        arrowView = binding.arrow
        trailingTextView = binding.leftTextViewEnd
        leftImageView = binding.leftImageView
        switchView = binding.switchBtn
        setBackgroundColor(Theme2.getColor("key_global_item_bg"))
        leftTextView = binding.leftTextView
        leftTextView.setTextColor(Theme2.getColor("key_global_general_text_color"))
        // 30 is a size of the 2x design (15 sp), as on the group info page's rows.
        leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.getScaledTextSize(30).toFloat())
        centerTextView = binding.centerTextView
        centerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.getScaledTextSize(30).toFloat())
        val roundDrawable = GradientDrawable()
        roundDrawable.cornerRadius = Theme.getRoundRadius("chats_unreadCounter", roundDrawable, 2f)
        newVersionDot = binding.newVersionDot
        newVersionDot.background = roundDrawable;
        rightTextView = binding.rightTextView
        rightTextView.setTextColor(Theme2.getColor("key_item_right_text_gray_color"))
        divider = binding.divider
        // The divider colour is chosen once, at construction, so a later theme switch does not
        // recolour an existing cell.
        if (Theme2.isDarkTheme()) {
            divider.setBackgroundColor(Theme2.getColor("divider"))
        } else {
            divider.setBackgroundColor(Theme2.getColor("key_global_divider"))
        }
    }

    /**
     * Uses a fresh Paint at dp(30) text size, not the left view's own paint or scaled size, so the
     * result is an estimate of the rendered width.
     */
    private fun measureTextWidth(text: String): Float {
        val textPaint = Paint()
        textPaint.textSize = AndroidUtilities.dp(30f).toFloat()
        return textPaint.measureText(text)
    }

    /**
     * Sets the left text's width to the display width minus dp(40); for example, a 1080 px screen
     * at density 3 gives 1080 - 120 = 960 px. The cast requires the left text's parent to be a
     * LinearLayout, and a view passed to setLeftTextView with other params would throw here.
     */
    private fun updateTextWidth() {
        val layoutParams: LinearLayout.LayoutParams?
        layoutParams = leftTextView.layoutParams as LinearLayout.LayoutParams
        layoutParams.height = LayoutParams.WRAP_CONTENT
        layoutParams.width = AndroidUtilities.getDisplaySize().x - AndroidUtilities.dp(40f)
        leftTextView.requestLayout()
        leftTextView.invalidate()
    }

    /**
     * A non-null icon is shown and tinted by MULTIPLY with the light theme colour, while a null
     * icon hides the image. The other parts of the row are left unchanged.
     */
    fun setLeftText(text: String?, icon: Drawable?) {
        leftTextView.text = text
        leftTextView.visibility = VISIBLE
        if (icon != null) {
            leftImageView.visibility = VISIBLE
            leftImageView.setImageDrawable(icon)
            leftImageView.colorFilter = PorterDuffColorFilter(Theme2.getColor("key_global_light_color"), PorterDuff.Mode.MULTIPLY)
        } else {
            leftImageView.visibility = GONE
        }
    }

    /**
     * The right text is made visible even when rightText is null, which leaves an empty view in
     * place.
     */
    fun setRightTextAndLeftText(leftText: String?, rightText: String?, icon: Drawable?) {
        rightTextView.text = rightText
        rightTextView.visibility = VISIBLE
        setLeftText(leftText, icon)
    }

    /**
     * use default icon: btn_menulist_arrow_r
     */
    fun setArrowVisibleAndRight(visible: Boolean): SettingsCell? {
        arrowView.setImageResource(R.drawable.btn_menulist_arrow_r)
        arrowView.visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }

    fun getStartPadding(): Float {
        return paddingStart
    }

    fun getEndPadding(): Float {
        return paddingEnd
    }


    fun getLeftTextView(): TextView {
        return leftTextView
    }

    fun getRightTextView(): TextView {
        return rightTextView
    }

    /**
     * Both notifications stretch the left text, whatever mode the row was configured in.
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any) {
        if (id == NotificationCenter.updateInterfaces || id == NotificationCenter.reloadInterface) {
            updateTextWidth()
        }
    }

    fun isChecked(): Boolean {
        return checked
    }

    fun isSwitchChecked(): Boolean {
        return switchView.isChecked
    }


    /**
     * Hides every optional part and restores the default left and right text colours. The texts,
     * the arrow image, the center text colour and the checked flag are not cleared.
     */
    fun resetViews() {
        divider.visibility = GONE
        switchView.visibility = GONE
        switchView.setChecked(false)
        leftImageView.visibility = GONE
        rightTextView.visibility = GONE
        centerTextView.visibility = GONE
        trailingTextView.visibility = GONE
        arrowView.visibility = GONE
        leftTextView.visibility = GONE
        newVersionDot.visibility = GONE
        rightImageView.visibility = GONE
        leftTextView.setTextColor(Theme2.getColor("key_global_general_text_color"))
        rightTextView.setTextColor(Theme2.getColor("key_item_right_text_gray_color"))
    }

    fun setCenterText(text: String?, color: Int) {
        centerTextView.text = text
        centerTextView.visibility = VISIBLE
        centerTextView.setTextColor(color)
        // INVISIBLE keeps the arrow's space in the layout instead of collapsing it.
        arrowView.visibility = INVISIBLE
    }

    /**
     * The switch takes the arrow's place, since the arrow is set to GONE.
     */
    fun setSwitchVisible(on: Boolean) {
        arrowView.visibility = GONE
        switchView.visibility = VISIBLE
        switchView.setChecked(on)
    }


    /**
     * Shows only the left text and stretches it to the screen width.
     */
    fun setLeftTextOnly(leftText: String) {
        arrowView.visibility = GONE
        leftImageView.visibility = GONE
        leftTextView.visibility = VISIBLE
        leftTextView.text = leftText
        updateTextWidth()
    }


    /**
     * Tints with SRC_IN, which paints the icon's shape entirely in the colour looked up by
     * colorKey, unlike the MULTIPLY tint in setLeftText.
     */
    fun setLeftImageAndText(res: Int, colorKey: String?, text: String?) {
        leftImageView.visibility = VISIBLE
        leftTextView.visibility = VISIBLE
        leftImageView.setImageResource(res)
        leftImageView.setColorFilter(Theme2.getColor(colorKey), PorterDuff.Mode.SRC_IN)
        leftTextView.text = text
    }

    fun setPaddingStart(paddingStart: Float) {
        this.paddingStart = paddingStart
    }

    fun setPaddingEnd(paddingEnd: Float) {
        this.paddingEnd = paddingEnd
    }

    fun setRightText(rightText: String?) {
        // Shows the right text.
        rightTextView.visibility = VISIBLE
        rightTextView.text = rightText
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Observers are added here and removed in onDetachedFromWindow, so a detached cell gets no
        // callbacks. updateInterfaces comes from the global instance, and reloadInterface comes
        // from the instance for account 0.
        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.updateInterfaces)
        NotificationCenter.getInstance(0).addObserver(this, NotificationCenter.reloadInterface)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.updateInterfaces)
        NotificationCenter.getInstance(0).removeObserver(this, NotificationCenter.reloadInterface)
    }

    fun setLeftTextColor(color: Int) {
        leftTextView.setTextColor(color)
    }

    fun setLeftTextView(tv: TextView) {
        // Only the reference changes, so all later text calls and width updates go to tv. The new
        // view is not added to this layout here.
        this.leftTextView = tv
    }

    fun hideCenterText() {
        centerTextView.visibility = View.GONE
    }

    /**
     * Shows the trailing text with the given visibility only when the left text is not the
     * passive-source string and its measured width reaches the limit used by updateTextWidth. With
     * a 960 px limit, a text measuring 1000 px gets the requested visibility, while one measuring
     * 900 px leaves the trailing text GONE.
     */
    fun updateTrailingVisibility(trailingVisibility: Int) {
        // measureTextWidth already returns a pixel width.
        val textWidth = measureTextWidth(leftTextView.text.toString())
        if (leftTextView.text != LocaleController.getString("contactSourceChatPassive", R.string.contactSourceChatPassive)
                && textWidth >= AndroidUtilities.getDisplaySize().x - AndroidUtilities.dp((40.toFloat()))) {
            trailingTextView.visibility = trailingVisibility
        } else {
            trailingTextView.visibility = GONE
        }
    }


    fun setDividerVisible(needDivider: Boolean) {
        divider.visibility = if (needDivider) VISIBLE else GONE
    }

    fun setArrowImageResource(res: Int) {
        arrowView.visibility = VISIBLE
        arrowView.setImageResource(res)
    }

    fun setArrowImage(drawable: Drawable?) {
        arrowView.visibility = VISIBLE
        arrowView.setImageDrawable(drawable)
    }


    fun setRightImage(drawable: Drawable?) {
        rightImageView.visibility = VISIBLE
        rightImageView.setImageDrawable(drawable)
    }

    fun setChecked(checked: Boolean) {
        // This plain flag is independent of the switch, and isSwitchChecked reads the switch
        // itself.
        this.checked = checked
    }

    fun setTexts(first: String?, end: String?) {
        leftTextView.visibility = VISIBLE
        rightTextView.visibility = VISIBLE
        leftTextView.text = first
        rightTextView.text = end
    }

    /**
     * Starts at 0 until setMainColor is called, and setValueHighlighted(true) uses whatever value
     * it holds.
     */
    private var mainColor = 0

    /** The colour of a highlighted value. */
    fun setMainColor(color: Int) {
        mainColor = color
    }

    fun reset() {
        resetViews()
    }

    /** Where the contact came from, as the left text. */
    fun setSource(source: String?) {
        leftTextView.visibility = VISIBLE
        leftTextView.text = source
    }

    /** The trailing part of a source too long for the row. */
    fun setSourceVisibility(visibility: Int) {
        updateTrailingVisibility(visibility)
    }

    fun setSourceMode(on: Boolean) {
        // false leaves the arrow as it is.
        if (on) {
            arrowView.visibility = GONE
        }
    }

    fun setTitle(title: String?) {
        leftTextView.visibility = VISIBLE
        leftTextView.text = title
    }

    fun getTitleView(): TextView {
        // Returns the same view as getLeftTextView.
        return leftTextView
    }

    fun setShowArrow(show: Boolean) {
        arrowView.visibility = if (show) VISIBLE else GONE
    }

    fun setTextAndValue(text: String?, value: String?) {
        setTexts(text, value)
    }

    fun setValueHighlighted(on: Boolean) {
        rightTextView.setTextColor(if (on) mainColor else Theme2.getColor("key_item_right_text_gray_color"))
    }

    fun setValueIcon(icon: Drawable?) {
        setRightImage(icon)
    }

    fun setTextAndColor(text: String?, color: Int) {
        setCenterText(text, color)
    }
}
