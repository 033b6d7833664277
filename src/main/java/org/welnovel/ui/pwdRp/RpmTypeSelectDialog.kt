/*
 * Shows a bottom sheet with three tappable option rows and reports the picked row as index 0, 1 or
 * 2 through the OptionSelectListener held in delegate. The constructor inflates the layout, themes
 * its background, texts and dividers, and wires the clicks. delegate must be assigned before any
 * row is tapped, because reading an unset lateinit throws. The code shown does not dismiss the
 * dialog on a tap.
 */
package org.welnovel.ui.pwdRp

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.databinding.TypeSelectBinding
import org.welnovel.ui.ActionBar.Theme2

class RpmTypeSelectDialog(context: Context) : BottomSheetDialog(context, R.style.BottomDialogStyle) {
    private val binding: TypeSelectBinding =
        TypeSelectBinding.inflate(LayoutInflater.from(context), null, false)

    init {
        this.setContentView(binding.root)

        val bg = GradientDrawable()
        bg.setColor(Theme2.getColor("key_rpm_type_select_bg_color"))
        // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the top two corners get the 14dp rounding.
        bg.cornerRadii = floatArrayOf(
            AndroidUtilities.dpf(14f), AndroidUtilities.dpf(14f),
            AndroidUtilities.dpf(14f), AndroidUtilities.dpf(14f),
            0f, 0f, 0f, 0f
        )
        binding.root.background = bg

        // Only the first two rows are made visible here; the third keeps whatever visibility the
        // layout gives it.
        binding.type0.visibility = View.VISIBLE
        binding.type1.visibility = View.VISIBLE
        binding.type0.setTextColor(Theme2.getColor("key_chat_potato_rpm_event_text_color"))
        binding.type1.setTextColor(Theme2.getColor("key_chat_potato_rpm_event_text_color"))
        binding.type2.setTextColor(Theme2.getColor("key_chat_potato_rpm_event_text_color"))
        binding.divider0.setBackgroundColor(
            Theme2.getColor(
                "key_rpm_type_select_divider_color"
            )
        )
        binding.divider1.setBackgroundColor(
            Theme2.getColor(
                "key_rpm_type_select_divider_color"
            )
        )

        binding.type0.setOnClickListener { view -> onFirstOptionClick(view) }
        binding.type1.setOnClickListener { view -> onSecondOptionClick(view) }
        binding.type2.setOnClickListener { view -> onThirdOptionClick(view) }
    }

    interface OptionSelectListener {
        fun onOptionSelected(option: Int)
    }

    lateinit var delegate: OptionSelectListener

    private fun onFirstOptionClick(view: View) {
        delegate.onOptionSelected(0)
    }

    private fun onSecondOptionClick(view: View) {
        delegate.onOptionSelected(1)
    }

    private fun onThirdOptionClick(view: View) {
        delegate.onOptionSelected(2)
    }

    /**
     * Only the first two rows get labels from the caller; the third keeps the text from its
     * layout.
     */
    fun setOptionLabels(item1: String, item2: String) {
        binding.type0.text = item1
        binding.type1.text = item2
    }
}
