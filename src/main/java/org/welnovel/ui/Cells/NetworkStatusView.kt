/*
 * Shows a title and a colored circle for network health, built from the cell_connection_type
 * layout inflated in the constructor. setStatus maps each of the four NetworkStatus values to a
 * color and tints the loaded status drawable, which becomes the circle's background. setTitle and
 * setViewHeight adjust the rest of the view.
 */
package org.welnovel.ui.Cells

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import org.welnovel.networkHealth.NetworkStatus
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.LocaleController

class NetworkStatusView : ConstraintLayout {

    constructor(context: Context, attr: AttributeSet? = null) : super(context, attr) {
        initViews()
    }

    lateinit var textView: TextView
        private set
    private lateinit var statusCircle: View

    private fun initViews() {
        View.inflate(context, R.layout.cell_connection_type, this)
        // The !! calls throw at construction if the layout lacks either id.
        textView = findViewById<TextView>(R.id.connection_text)!!
        statusCircle = findViewById<View>(R.id.status_circle)!!
    }

    /**
     * Needs layout params already present, as after being added to a parent. The params are
     * assigned back so the new height is applied.
     */
    fun setViewHeight (height: Int) {
        val lp = layoutParams
        lp.height = height
        layoutParams = lp
    }

    fun setTitle(title: String = LocaleController.getString("NetworkCheck",R.string.NetworkCheck)) {
        textView.text = title
    }

    fun setStatus(status: NetworkStatus) {
        val drawable = AppCompatResources.getDrawable(context, R.drawable.network_health_states)
        val colorResId = when(status) {
            NetworkStatus.FAST -> R.color.color06B464
            NetworkStatus.SLOW -> R.color.colorff9700
            NetworkStatus.DISCONNECTED -> R.color.colorff3b30
            NetworkStatus.UNKNOWN -> R.color.color999999
        }

        val color = ContextCompat.getColor(context, colorResId)
        // If the drawable cannot be loaded, the circle keeps its previous background.
        drawable?.let {
            DrawableCompat.setTint(drawable,color)
            statusCircle.setBackground(it)
        }
    }
}
