/*
 * Shows a banner from an inflated layout with a localized network-disabled message and a close
 * icon. Taps on the icon are forwarded to a callback supplied by the caller.
 */
package org.welnovel.ui.Cells

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController

class NetworkDisableCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val closeView: ImageView
    private val descriptionView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.cell_network_disable, this, true)
        closeView = findViewById(R.id.closeView)
        descriptionView = findViewById(R.id.networkDisableDesView)
        descriptionView.text = LocaleController.getString("NetworkDisable", R.string.NetworkDisable)
        // Widens the small close icon's tappable area beyond its drawn bounds.
        AndroidUtilities.expandTouchArea(closeView, 30)
    }

    /**
     * Each call replaces the previous click listener. Until this is called, tapping the icon does
     * nothing.
     */
    fun setOnCloseClickListener(block: () -> Unit) {
        closeView.setOnClickListener { block.invoke() }
    }


}
