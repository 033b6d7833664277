/*
 * Builds the guide screen that teaches the knock gesture: an animated door-hands icon inside a
 * round highlighted target, then an arrow, a hint text and a confirm button, added in that order
 * to the inherited content layout. The Lottie composition loads synchronously from assets, so the
 * animation is set before the view is returned. The highlight and button callbacks go straight to
 * the base factory's helpers.
 */
package org.welnovel.ui.userguidance.factory

import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory

import hppz.izmzo.tezssysh.R

import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.RequestDelegate

class KnockGuideStep : BaseGuidanceFactory() {
    override fun createView(
        heightLightView: View?,
        heightLightClickCallback: RequestDelegate?,
        btnClickCallback: RequestDelegate?
    ): View {
        val animationIconView = LottieAnimationView(ApplicationLoader.getAppContext())
        // Loading runs on the calling thread. If the asset is missing or cannot be parsed, either
        // the result value is null or the exception is caught and logged, and the step is still
        // built with an empty animation view.
        try {
            val composition = LottieCompositionFactory.fromAssetSync(
                ApplicationLoader.getAppContext(),
                "json/anim/door_hands_initial.json"
            ).value

            if (composition != null) {
                animationIconView.setComposition(composition)
                animationIconView.playAnimation()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // createHighlightView gets index 2 and the animation view itself, so the animation becomes
        // the tappable highlighted area. The circle drawable is then set as the background of the
        // view that call returns.
        val knockCircleView = createHighlightView(2, animationIconView, heightLightClickCallback).apply {
            setBackground(
                ApplicationLoader.getAppContext().resources.getDrawable(
                    R.drawable.circle_knock_userguidance_bg
                )
            )
        }

        // The animation sits centered inside the highlighted circle
        animationIconView.apply {
            // A freshly built view has no layout params. This cast works only because
            // createHighlightView has already placed the animation in a parent with FrameLayout
            // params, so moving this block above that call would make it throw.
            val lp = layoutParams as FrameLayout.LayoutParams
            lp.width = AndroidUtilities.dp(60.0f)
            lp.height = AndroidUtilities.dp(60.0f)
            lp.gravity = Gravity.CENTER
            layoutParams = lp
        }

        val arrow = createGuideImagesView(R.drawable.icon_guide_arrow_r, 0, 0)

        // Localized strings use "[br]" as a line-break marker. Each one becomes "<br/>", which
        // Html.fromHtml renders as a newline.
        val textView =
            createContentTextView(
                Html.fromHtml(
                    LocaleController.getString(
                        "knock_double_click_into",
                        R.string.knock_double_click_into
                    ).replace("[br]", "<br/>")
                )
            )

        val okButton = createButton(
            LocaleController.getString("GotIt", R.string.GotIt),
            R.drawable.user_guidance_blue_btn_bg, btnClickCallback
        )

        addToContent(
            knockCircleView,
            LayoutHelper.createLinear(100, 100, 1, 0, 0, 0, 0)
        )
        addToContent(
            arrow,
            LayoutHelper.createLinear(
                WRAP_CONTENT, WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL,
                0, 10, 0, 0
            )
        )
        addToContent(
            textView,
            LayoutHelper.createLinear(
                WRAP_CONTENT, WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL,
                0, 10, 0, 0
            )
        )
        addToContent(
            okButton,
            LayoutHelper.createLinear(
                113, 38,
                Gravity.CENTER_HORIZONTAL,
                0, 10, 0, 27
            )
        )

        return getContentLayout() as View
    }
}
