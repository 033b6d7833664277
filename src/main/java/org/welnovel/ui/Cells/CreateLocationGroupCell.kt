/*
 * A frame view that inflates a layout holding a message text and a create button, gives the button
 * a localized label and the theme color, and forwards button taps through onButtonClick to the
 * overridable onClick.
 */
package org.welnovel.ui.Cells

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.databinding.NoneRecommendGroupCellBinding
import org.welnovel.ui.ActionBar.Theme2

open class CreateLocationGroupCell(context: Context) : FrameLayout(context) {

    private val binding = NoneRecommendGroupCellBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        binding.text.setTextColor(-0x4d4d4e)
        binding.createBtn.setText(LocaleController.getString("CreateLocationGroup", R.string.CreateLocationGroup))
        binding.createBtn.setTextColor(Theme2.getColor("key_global_theme_color"))
        binding.createBtn.setOnClickListener { view -> onButtonClick(view) }
    }

    private fun onButtonClick(view: View) {
        onClick(view)
    }

    /**
     * Does nothing by default, so the button has no effect unless a subclass overrides this to
     * handle the tap.
     */
    open fun onClick(v: View) {}

    fun setButtonVisible(visible: Boolean) {
        binding.createBtn.setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    fun setMessage(message: String) {
        binding.text.setText(message)
    }
}
