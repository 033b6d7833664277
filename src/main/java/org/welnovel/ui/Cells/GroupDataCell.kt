/*
 * Lays out three equal-width columns side by side, each a larger value above a smaller label, for
 * a message count, a sex rate and an average age. addColumn builds one column, appends it, and
 * returns its value view, which the matching setter later writes into. A value stays empty until
 * its setter runs.
 */
package org.welnovel.ui.Cells

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.LayoutHelper

/**
 * The group's statistics row in its info editor: yesterday's message count, the sex rate and the
 * average age of its members, each a value over its label.
 */
class GroupDataCell(context: Context) : LinearLayout(context) {

    private val messageCountView: TextView
    private val sexRateView: TextView
    private val averageAgeView: TextView

    init {
        orientation = HORIZONTAL
        // There is 10dp of padding above and below and none at the sides, since each column
        // centres its own content.
        setPadding(0, AndroidUtilities.dp(10f), 0, AndroidUtilities.dp(10f))
        // Columns appear in call order: message count, then sex rate, then average age.
        messageCountView = addColumn(LocaleController.getString("yesterdayMessageCount", R.string.yesterdayMessageCount))
        sexRateView = addColumn(LocaleController.getString("sexRate", R.string.sexRate))
        averageAgeView = addColumn(LocaleController.getString("averageAge", R.string.averageAge))
    }

    private fun addColumn(label: String): TextView {
        val column = LinearLayout(context)
        column.orientation = VERTICAL
        column.gravity = Gravity.CENTER_HORIZONTAL
        val value = TextView(context)
        value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        value.setTextColor(Theme2.getColor("key_global_general_text_color"))
        column.addView(value, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT))
        val labelView = TextView(context)
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        labelView.setTextColor(Theme2.getColor("key_global_hint_label_text_color"))
        labelView.text = label
        column.addView(labelView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT))
        // Width 0 with weight 1 makes the LinearLayout split its width equally among the three
        // columns, whatever their text lengths.
        addView(column, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1f))
        return value
    }

    fun setMessageCount(count: Int) {
        // The count is shown as a plain decimal with no grouping, so 1200 becomes "1200".
        messageCountView.text = count.toString()
    }

    fun setSexRate(rate: String?) {
        // A null rate shows a dash instead of an empty value.
        sexRateView.text = rate ?: "-"
    }

    fun setAverageAge(age: Int) {
        averageAgeView.text = age.toString()
    }
}
