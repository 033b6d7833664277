/*
 * Builds a guide screen that assembles its own view tree instead of filling the inherited content
 * layout. A vertical column of icon, text and button is anchored to the bottom centre of a
 * FrameLayout. A separate arrow is anchored to the bottom-right corner.
 */
package org.welnovel.ui.userguidance.factory

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import hppz.izmzo.tezssysh.R

import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.LocaleController
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.RequestDelegate

class OpenStoryGuideStep : BaseGuidanceFactory() {

    /**
     * Read once when the step object is constructed, so every view it builds uses the application
     * context rather than an activity's.
     */
    val context: Context = ApplicationLoader.getAppContext()

    override fun createView(
        heightLightView: View?,
        heightLightClickCallback: RequestDelegate?,
        btnClickCallback: RequestDelegate?
    ): View {
        // The FrameLayout lets the column and the arrow be placed against the bottom edge
        // independently instead of stacking.
        val rootView = FrameLayout(context)
        val iconImageView = ImageView(context).apply {
            setImageResource(R.drawable.icon_guide_pt_2)
        }
        val textView = TextView(context).apply {
            // The text size is 16dp, not 16sp, so it ignores the user's font-scale setting.
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            setTextColor(Color.WHITE)
            setGravity(Gravity.CENTER)
            setText(
                LocaleController.getString(
                    R.string.OpenStoryGuideText
                )
            )
        }
        // The button comes from the base helper but is laid out below with WRAP_CONTENT, not the
        // 113 by 38 size the other steps give it.
        val okButton = createButton(
            LocaleController.getString("GotIt", R.string.GotIt),
            R.drawable.user_guidance_blue_btn_bg, btnClickCallback
        )

        val contentLayout = LinearLayout(context)
        contentLayout.orientation = LinearLayout.VERTICAL
        contentLayout.gravity = Gravity.CENTER_HORIZONTAL
        // Added without explicit params, the icon takes the vertical LinearLayout's defaults: full
        // width, with height wrapping its image.
        contentLayout.addView(iconImageView)
        contentLayout.addView(
            textView,
            LayoutHelper.createLinear(
                WRAP_CONTENT,
                WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL,
                0,
                10,
                0,
                0
            )
        )
        contentLayout.addView(
            okButton,
            LayoutHelper.createLinear(
                WRAP_CONTENT,
                WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL,
                0, 20, 0, 0
            )
        )

        val arrowView = ImageView(context)
        arrowView.setImageResource(R.drawable.icon_guide_arrow_rd)
        // createFrame takes the height as a float, hence WRAP_CONTENT.toFloat(), which is -2f. The
        // column is aligned bottom-centre with a bottom value of 98. The arrow below is aligned
        // bottom-right with 150, so its base sits higher than the column's.
        rootView.addView(
            contentLayout, LayoutHelper.createFrame(
                WRAP_CONTENT,
                WRAP_CONTENT.toFloat(),
                Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM,
                0f, 0f, 0f, 98f
            )
        )

        rootView.addView(
            arrowView, LayoutHelper.createFrame(
                WRAP_CONTENT,
                WRAP_CONTENT.toFloat(),
                Gravity.RIGHT or Gravity.BOTTOM,
                0f, 0f, 20f, 150f
            )
        )

        // The FrameLayout is returned as is; the base content layout is not involved.
        return rootView
    }
}
