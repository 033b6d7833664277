/*
 * Bottom sheet that offers four periods (one week, one month, three months and six months) and
 * reports the choice as a day count of 7, 30, 90 or 180. The init block inflates the layout,
 * themes it and wires the rows. Each tap calls delegate.onDaySelected and then dismisses the
 * sheet, so delegate must be set before the sheet is shown.
 */
package org.welnovel.ui.components.dialog

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.databinding.LayoutSelectSignoutTimeBinding
import org.welnovel.ui.ActionBar.Theme2 as Theme

class PeriodSheetDialog(context: Context, theme: Int) : BottomSheetDialog(context, theme) {
    private val binding: LayoutSelectSignoutTimeBinding
    /**
     * This is lateinit, so a tap made before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var delegate: DaySelectListener

    /**
     * The content is built in the constructor, so the sheet is complete before show is called.
     */
    init {
        binding = LayoutSelectSignoutTimeBinding.inflate(
            LayoutInflater.from(context),
            null,
            false
        )
        setContentView(binding.root)

        setBackgroundColor()
        setClickListeners()
    }

    private fun setClickListeners() {
        binding.tv1week.setOnClickListener { onSevenDaysClicked(it) }
        binding.tv1month.setOnClickListener { onThirtyDaysClicked(it) }
        binding.tv3month.setOnClickListener { onNinetyDaysClicked(it) }
        binding.tv6month.setOnClickListener { onOneEightyDaysClicked(it) }
    }

    /**
     * The listener is notified before dismiss, so it still runs while the sheet is open.
     */
    private fun onSevenDaysClicked(view: View) {
        delegate.onDaySelected(7)
        dismiss()
    }

    private fun onThirtyDaysClicked(view: View) {
        delegate.onDaySelected(30)
        dismiss()
    }

    private fun onNinetyDaysClicked(view: View) {
        delegate.onDaySelected(90)
        dismiss()
    }

    private fun onOneEightyDaysClicked(view: View) {
        delegate.onDaySelected(180)
        dismiss()
    }

    interface DaySelectListener {
        fun onDaySelected(day: Int)
    }

    /**
     * cornerRadii holds x,y pairs in the order top-left, top-right, bottom-right, bottom-left. The
     * first four values round only the top corners by 14dp, and the bottom corners stay square.
     */
    private fun setBackgroundColor() {
        val drawable = GradientDrawable().apply {
            setColor(Theme.getColor("key_rpm_type_select_bg_color"))
            cornerRadii = floatArrayOf(
                AndroidUtilities.dpf(14f),
                AndroidUtilities.dpf(14f),
                AndroidUtilities.dpf(14f),
                AndroidUtilities.dpf(14f),
                0f, 0f, 0f, 0f
            )
        }
        binding.root.background = drawable
        binding.divider1.setBackgroundColor(Theme.getColor("key_rpm_type_select_divider_color"))
        binding.divider2.setBackgroundColor(Theme.getColor("key_rpm_type_select_divider_color"))
        binding.divider3.setBackgroundColor(Theme.getColor("key_rpm_type_select_divider_color"))
        binding.tv1week.setTextColor(Theme.getColor(Theme.key_listItemText))
        // The count is formatted into the localized plural string. For example, the six-month row
        // is "Months_two" formatted with 6, while the month rows report 30, 90 or 180 days.
        binding.tv1week.text = String.format(LocaleController.getString("Weeks_one", R.string.Weeks_one), 1)
        binding.tv1month.setTextColor(Theme.getColor(Theme.key_listItemText))
        binding.tv1month.text = String.format(LocaleController.getString("Months_one", R.string.Months_one), 1)
        binding.tv3month.setTextColor(Theme.getColor(Theme.key_listItemText))
        binding.tv3month.text = String.format(LocaleController.getString("Months_two", R.string.Months_two), 3)
        binding.tv6month.setTextColor(Theme.getColor(Theme.key_listItemText))
        binding.tv6month.text = String.format(LocaleController.getString("Months_two", R.string.Months_two), 6)
    }
}
