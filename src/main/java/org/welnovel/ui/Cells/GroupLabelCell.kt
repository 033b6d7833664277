/*
 * Builds a row showing a fixed localized label, a group-name pill and an optional arrow, all from
 * an inflated view-binding layout. Construction styles the pill as a rounded, tinted chip.
 * bindGroup then switches it between two looks: a plain hint-coloured placeholder when there is no
 * group, and the chip when a name is given. The two text sizes are set on their own, in different
 * units.
 */
package org.welnovel.ui.Cells

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.databinding.GroupInfoLabelCellLayoutBinding
import org.welnovel.ui.ActionBar.Theme2

class GroupLabelCell(context: Context) : FrameLayout(context) {

    /**
     * Inflating with attachToParent true makes the layout this frame's child. The initial styling
     * matches the named-group look of bindGroup, apart from the padding, which is set only there.
     */
    private val binding: GroupInfoLabelCellLayoutBinding =
        GroupInfoLabelCellLayoutBinding.inflate(LayoutInflater.from(context), this, true).apply {
            divider.setBackgroundColor(Theme2.getColor("key_global_divider"))
            leftTextView.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"))
            labelTextView.setTextColor(ContextCompat.getColor(context, R.color.color007ee5))
            labelTextView.background = GradientDrawable().apply {
                cornerRadius = AndroidUtilities.dp(2f).toFloat()
                setColor(Theme2.getColor("key_group_info_label_bg"))
            }
            leftTextView.text = LocaleController.getString("groupLabel", R.string.groupLabel)
        }


    fun bindGroup(groupName: String?, showArrow: Boolean) {
        // A null or empty name shows the localized placeholder. Padding and background are removed
        // so it reads as plain hint text rather than a chip.
        if (groupName.isNullOrEmpty()) {
            binding.labelTextView.run {
                visibility = View.VISIBLE
                text = LocaleController.getString("groupNone", R.string.groupNone)
                setPadding(0, 0, 0, 0)
                background = null
                setTextColor(Theme2.getColor("windowBackgroundWhiteHintText2"))
            }
        } else {
            binding.labelTextView.run {
                setTextColor(ContextCompat.getColor(context, R.color.color007ee5))
                // These 7-pixel paddings are raw pixels, unlike the corner radius, which goes
                // through dp scaling.
                setPadding(7, 0, 7, 0)
                // The chip drawable is rebuilt each time because the empty branch sets the
                // background to null, so a cell reused after an empty bind would otherwise have no
                // chip.
                background = GradientDrawable().apply {
                    cornerRadius = AndroidUtilities.dp(2f).toFloat()
                    setColor(Theme2.getColor("key_group_info_label_bg"))
                }
                text = groupName
                visibility = View.VISIBLE
            }
        }
        // The arrow uses GONE rather than INVISIBLE, so hiding it also frees its space in the
        // layout.
        binding.arrowImageView.visibility = if (showArrow) View.VISIBLE else View.GONE
    }

    /**
     * Sizes here are in dp, but setLabelTextSize takes raw pixels, so callers must pass different
     * units to the two methods.
     */
    fun setGroupTextSize(size: Int) {
        binding.labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat())
    }

    fun setLabelTextSize(size: Int) {
        binding.leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
    }

}
