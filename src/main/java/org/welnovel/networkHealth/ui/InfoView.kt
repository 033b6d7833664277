/*
 * One title/value row for the network health screen: a ConstraintLayout that inflates the network
 * info layout into itself and lets callers set each text on its own through setTitle and setValue.
 */
package org.welnovel.networkHealth.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import org.welnovel.messenger.R

class InfoView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val titleView: TextView
    val valueView: TextView

    init {
        // Must run before the lookups below, which search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.item_network_info, this, true)

        titleView = findViewById(R.id.networkInfoTitleTextView)
        valueView = findViewById(R.id.networkInfoValueTextView)
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setValue(value: String) {
        valueView.text = value
    }
}
