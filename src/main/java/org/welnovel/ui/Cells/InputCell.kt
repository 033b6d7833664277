package org.welnovel.ui.Cells

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.LayoutHelper

/**
 * A row of a title and an input, its text at the row's end (the reward settings' min and max); with
 * its arrow shown it is a picker row whose value the row's click sets (the currency).
 */
class InputCell(context: Context) : LinearLayout(context) {
    private val titleView = TextView(context)
    private val inputView = EditText(context)
    private val arrowView = ImageView(context)

    val inputContent: String
        get() = inputView.text.toString()

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundColor(Theme2.getColor("key_rewardContainerBg"))
        setPadding(AndroidUtilities.dp(16f), 0, AndroidUtilities.dp(16f), 0)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        titleView.setTextColor(Theme2.getColor("key_setRewardItemContent"))
        addView(titleView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT))
        addView(inputView, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1f))
        addView(arrowView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT))
        arrowView.visibility = GONE
    }

    /** The input: one line without a frame, its text at the end in the row's colours. */
    fun initInput() {
        inputView.background = null
        inputView.isSingleLine = true
        inputView.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        inputView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        inputView.setTextColor(Theme2.getColor("key_setRewardItemContent"))
        inputView.setHintTextColor(Theme2.getColor("key_setRewardItemContentHint"))
    }

    fun setTitleColor(color: Int) = titleView.setTextColor(color)

    /** The arrow of a picker row: its value is not typed, a tap goes to the row. */
    fun setArrowVisible(visible: Boolean) {
        arrowView.visibility = if (visible) VISIBLE else GONE
        inputView.isFocusable = !visible
        inputView.isClickable = !visible
    }

    fun setRightDrawable(drawable: Drawable?) = arrowView.setImageDrawable(drawable)

    fun setTitleAndContent(title: String, content: String) {
        titleView.text = title
        inputView.setText(content)
    }

    fun setDecimalKeyboard() {
        inputView.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
    }

    fun setNumberValue(value: String) = inputView.setText(value)

    fun addTextWatcher(watcher: TextWatcher) = inputView.addTextChangedListener(watcher)

    fun setFilters(filters: Array<InputFilter>) {
        inputView.filters = filters
    }
}
