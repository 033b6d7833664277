/*
 * Renders one reusable settings-style row in several modes on a single inflated layout: an icon
 * with a label, a fixed label with a right-hand value, the group location with a value or
 * count-limit hint, or a centered "view all members" link. Every bind method first clears texts
 * and images via resetViews. It then rewrites the padding, text sizes, colors, gravity and layout
 * params it relies on, since a row reused from another mode still carries that mode's settings.
 * setDividerVisible and setTextSize adjust a row after it has been bound.
 */
package org.welnovel.ui.Cells

import android.content.Context
import android.graphics.PorterDuff
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.databinding.ImageTextLabelLayoutBinding
import org.welnovel.ui.ActionBar.Theme2 as Theme

class GroupActionCell(context: Context) : FrameLayout(context) {

    /**
     * Inflated with attachToParent true, so the layout's views become children of this FrameLayout
     * and are reached only through binding.
     */
    private val binding = ImageTextLabelLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    init {
        binding.divider.setBackgroundColor(Theme.getColor("key_global_divider"))
    }

    /**
     * Clears only content: texts become empty and image resource 0 removes the drawable.
     * Visibilities, margins and colors stay as the last bind left them, so each bind must set
     * those itself.
     */
    private fun resetViews() {
        binding.leftImageView.setImageResource(0)
        binding.leftTextView.text = ""
        binding.rightTextView.text = ""
        binding.rightImageView.setImageResource(0)
    }

    /**
     * Icon-and-label row. The divider is not touched here, so it keeps whatever an earlier bind or
     * setDividerVisible gave it. The label's width and height params are also kept from before.
     */
    fun bindIconText(iconResId: Int, text: String) {
        resetViews()
        binding.leftImageView.visibility = View.VISIBLE
        binding.leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        binding.rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        setPadding(AndroidUtilities.dp(20f), 0, AndroidUtilities.dp(20f), 0)
        binding.leftImageView.setColorFilter(Theme.getColor("key_global_light_color"), PorterDuff.Mode.SRC_IN)
        binding.leftImageView.setImageResource(iconResId)
        // The cast needs the label to sit in a LinearLayout. The params object is changed and then
        // assigned back so the new margins take effect.
        val params = binding.leftTextView.layoutParams as LinearLayout.LayoutParams
        params.leftMargin = AndroidUtilities.dp(18f)
        params.topMargin = 0
        params.rightMargin = AndroidUtilities.dp(18f)
        params.bottomMargin = 0
        binding.leftTextView.layoutParams = params
        binding.leftTextView.setTextColor(Theme.getColor("key_global_light_color"))
        binding.leftTextView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        binding.leftTextView.text = text
        binding.rightTextView.visibility = View.GONE
        binding.rightImageView.visibility = View.GONE
        binding.arrowImageView.visibility = View.GONE

        requestLayout()
    }

    /**
     * Fixed label on the left, the caller's value on the right, and an optional arrow.
     * showNextIcon controls both the arrow and the value's end margin: true gives 0, and false
     * gives dp(5f), keeping a small gap when there is no arrow.
     */
    fun bindRightText(needDivider: Boolean, showNextIcon: Boolean, rightText: String) {
        resetViews()
        binding.leftImageView.visibility = View.GONE
        // Label params are reset to wrap content with no margins, undoing the 18dp margins of
        // bindIconText and the MATCH_PARENT width of showViewAllMembersWithColor.
        var params = binding.leftTextView.layoutParams as LinearLayout.LayoutParams
        params.leftMargin = 0
        params.topMargin = 0
        params.rightMargin = 0
        params.bottomMargin = 0
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        binding.leftTextView.layoutParams = params
        setPadding(AndroidUtilities.dp(20f), 0, AndroidUtilities.dp(12.5f), 0)
        binding.leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        binding.leftTextView.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"))
        binding.leftTextView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        binding.leftTextView.text = LocaleController.getString("SetGameType", R.string.SetGameType)
        params = binding.rightTextView.layoutParams as LinearLayout.LayoutParams
        // Width 0 with weight 1 lets the value take the width the label leaves over, and END
        // gravity right-aligns it in that space.
        params.weight = 1f
        params.rightMargin = if (showNextIcon) 0 else AndroidUtilities.dp(5f)
        params.width = 0
        binding.rightTextView.layoutParams = params
        binding.rightTextView.visibility = View.VISIBLE
        binding.rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        binding.rightTextView.setTextColor(Theme.getColor("windowBackgroundWhiteHintText2"))
        binding.rightTextView.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        binding.rightTextView.text = rightText
        binding.divider.visibility = if (needDivider) View.VISIBLE else View.GONE
        binding.arrowImageView.visibility = if (showNextIcon) View.VISIBLE else View.GONE
        requestLayout()
    }

    /**
     * Same layout as bindRightText with the location label; isAddNew only shrinks the label from
     * 17 to 15.
     */
    fun bindLocation(locationText: String?, needDivider: Boolean, isAddNew: Boolean, showNextIcon: Boolean, countLimit: Int) {
        resetViews()
        binding.leftImageView.visibility = View.GONE
        var params = binding.leftTextView.layoutParams as LinearLayout.LayoutParams
        params.leftMargin = 0
        params.topMargin = 0
        params.rightMargin = 0
        params.bottomMargin = 0
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        binding.leftTextView.layoutParams = params
        setPadding(AndroidUtilities.dp(20f), 0, AndroidUtilities.dp(12.5f), 0)
        binding.leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, if (isAddNew) 15f else 17f)
        binding.leftTextView.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"))
        binding.leftTextView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        binding.leftTextView.text = LocaleController.getString("groupLocation", R.string.groupLocation)
        params = binding.rightTextView.layoutParams as LinearLayout.LayoutParams
        params.weight = 1f
        params.rightMargin = if (showNextIcon) 0 else AndroidUtilities.dp(5f)
        params.width = 0
        binding.rightTextView.layoutParams = params
        binding.rightTextView.visibility = View.VISIBLE
        binding.rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        binding.rightTextView.setTextColor(Theme.getColor("windowBackgroundWhiteHintText2"))
        binding.rightTextView.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        binding.rightTextView.text = ""
        // The hint is chosen only when there is no location text and the limit is positive.
        // Example: null and 3 shows the formatted GetGeoGroupCountLimit string with 3. Null and 0
        // shows an empty value, since a TextView shows null as empty.
        if (locationText.isNullOrEmpty() && countLimit > 0) {
            binding.rightTextView.text = LocaleController.formatString("GetGeoGroupCountLimit", R.string.GetGeoGroupCountLimit, countLimit)
        } else {
            binding.rightTextView.text = locationText
        }
        binding.divider.visibility = if (needDivider) View.VISIBLE else View.GONE
        binding.arrowImageView.visibility = if (showNextIcon) View.VISIBLE else View.GONE
        requestLayout()
    }

    fun showViewAllMembers() {
        showViewAllMembersWithColor(Theme.getColor("key_global_light_color"))
    }

    /**
     * Centered link across the full width: the label is MATCH_PARENT with CENTER gravity, and the
     * value, right icon and arrow are hidden. The divider is always shown.
     */
    fun showViewAllMembersWithColor(color: Int) {
        resetViews()
        binding.leftImageView.visibility = View.GONE
        binding.leftTextView.setTextColor(color)
        binding.leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        binding.leftTextView.gravity = Gravity.CENTER
        var params = binding.leftTextView.layoutParams as LinearLayout.LayoutParams
        params.leftMargin = 0
        params.topMargin = 0
        params.rightMargin = 0
        params.bottomMargin = 0
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        binding.leftTextView.layoutParams = params
        binding.leftTextView.text = LocaleController.getString("ViewAllMembers", R.string.ViewAllMembers)
        binding.rightTextView.visibility = View.GONE
        binding.rightImageView.visibility = View.GONE
        binding.divider.visibility = View.VISIBLE
        binding.arrowImageView.visibility = View.GONE
        requestLayout()
    }

    /**
     * Only changes the divider, so it can follow a bind to override that bind's choice.
     */
    fun setDividerVisible(visible: Boolean) {
        binding.divider.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Size is in pixels, unlike the dip sizes the binds use. Every bind sets the label size again,
     * so this must be called after binding and lasts only until the next bind.
     */
    fun setTextSize(textSize: Int) {
        binding.leftTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
    }
}
