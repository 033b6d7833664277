/*
 * A FrameLayout that inflates the network test footer layout into itself and exposes its one text
 * view, whose text setFooterMessage replaces.
 */
package org.welnovel.networkHealth.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import org.welnovel.messenger.R

class FooterView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val footerText: TextView

    init {
        // Attaching to this view lets findViewById below find footer_text among the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.item_network_test_foot_view, this, true)
        footerText = findViewById(R.id.footer_text)
    }

    fun setFooterMessage(message: String) {
        footerText.text = message
    }
}
