/*
 * Inflates the test result row layout into itself and exposes its status and timestamp text views.
 * The adapter colors these views directly and fills them through the two setters.
 */
package org.welnovel.networkHealth.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import hppz.izmzo.tezssysh.R
import kotlin.jvm.JvmOverloads

class TestResultView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val statusView: TextView
    val timestampView: TextView

    init {
        // The inflated children are attached to this layout, so the findViewById lookups that
        // follow resolve within it.
        LayoutInflater.from(context).inflate(R.layout.item_network_test_result, this, true)
        statusView = findViewById(R.id.statusTextView)
        timestampView = findViewById(R.id.timestampTextView)
    }

    fun setStatus(status: String) {
        statusView.text = status
    }

    fun setTimestamp(timestamp: String) {
        timestampView.text = timestamp
    }
}
