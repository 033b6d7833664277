/*
 * Provides a two-screen guide for posting a moment. createView and createSecondStepView each turn
 * the caller's view into a highlighted target, then add a pointer image, a hint text and a button
 * to the inherited content layout in that order. The first screen colors the camera button label
 * and offers a transparent Skip button. The second colors the publish label and ends with a blue
 * GotIt button. Which screen is shown, and when, is left to the caller, which supplies the view
 * and callbacks to each.
 */
package org.welnovel.ui.userguidance.factory

import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT

import hppz.izmzo.tezssysh.R

import org.welnovel.messenger.LocaleController
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.RequestDelegate

class SendMomentGuideStep : BaseGuidanceFactory() {
    override fun createView(
        heightLightView: View?,
        heightLightClickCallback: RequestDelegate?,
        btnClickCallback: RequestDelegate?
    ): View {

        // Index 0 is passed with the view supplied by the caller, not one built here, so that view
        // becomes the highlighted target.
        val hightView =
            createHighlightView(0, heightLightView, heightLightClickCallback)
        val iconImageView = createGuideImagesView(R.drawable.icon_guide_pt_1, 38, R.drawable.icon_guide_arrow_l)
        // The "[br]" markers are replaced before "|" is filled in. A string like "Tap |[br]to
        // start" becomes "Tap <font color=\"#48ADFF\">label</font><br/>to start", which renders as
        // a colored label followed by a line break.
        val textView =
            createContentTextView(
                Html.fromHtml(
                    LocaleController.getString(
                        "UserGuidanceSendMomentStep1",
                        R.string.UserGuidanceSendMomentStep1
                    ).replace("[br]", "<br/>")
                        .replace(
                            "|",
                            "<font color=\"#48ADFF\">" + LocaleController.getString(
                                "UserGuidanceCameraButton",
                                R.string.UserGuidanceCameraButton
                            ) + "</font>"
                        )
                )
            )
        // The transparent background marks this first-screen button as a secondary Skip action,
        // but it still fires btnClickCallback.
        val skipButton = createButton(
            LocaleController.getString("Skip", R.string.Skip),
            R.drawable.user_guidance_transparent_btn_bg, btnClickCallback
        )

        // Both screens give the highlight a right-aligned 43 by 43 box; only the trailing offsets
        // differ, 0,5,7,0 here and 0,4,8,0 on the second screen.
        addToContent(
            hightView,
            LayoutHelper.createLinear(
                43, 43,
                Gravity.RIGHT, 0, 5, 7, 0
            )
        )
        addToContent(
            iconImageView,
            LayoutHelper.createLinear(
                WRAP_CONTENT, 70,
                Gravity.RIGHT, 0, 0, 20, 0
            )
        )

        addToContent(
            textView,
            LayoutHelper.createLinear(
                WRAP_CONTENT,
                WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL,
                30, 13, 30, 0
            )
        )

        addToContent(
            skipButton,
            LayoutHelper.createLinear(
                113, 38,
                Gravity.CENTER_HORIZONTAL,
                0, 20, 0, 0
            )
        )
        return getContentLayout() as View
    }

    override fun createSecondStepView(
        heightLightView: View?,
        heightLightClickCallback: RequestDelegate?,
        btnClickCallback: RequestDelegate?
    ): View {

        val hightView =
            createHighlightView(0, heightLightView, heightLightClickCallback)
        // Uses the same layout as the first screen, with a different pointer image and 50 instead
        // of 38 as the image helper's second argument. The hint gets only the "|" replacement with
        // the publish label, with no "[br]" handling.
        val iconImageView = createGuideImagesView(R.drawable.icon_guide_pt_2, 50, R.drawable.icon_guide_arrow_l)
        val textView =
            createContentTextView(
                Html.fromHtml(
                    LocaleController.getString(
                        "UserGuidanceSendMomentStep2",
                        R.string.UserGuidanceSendMomentStep2
                    ).replace(
                        "|",
                        "<font color=\"#48ADFF\">" + LocaleController.getString(
                            "UserGuidancePublish",
                            R.string.UserGuidancePublish
                        ) + "</font>"
                    )
                )
            )
        val okButton = createButton(
            LocaleController.getString("GotIt", R.string.GotIt),
            R.drawable.user_guidance_blue_btn_bg, btnClickCallback
        )

        addToContent(
            hightView,
            LayoutHelper.createLinear(
                43, 43,
                Gravity.RIGHT, 0, 4, 8, 0
            )
        )
        addToContent(
            iconImageView,
            LayoutHelper.createLinear(
                WRAP_CONTENT, 70,
                Gravity.RIGHT, 0, 0, 30, 0
            )
        )

        addToContent(
            textView,
            LayoutHelper.createLinear(
                WRAP_CONTENT,
                WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL,
                20, 16, 20, 0
            )
        )

        addToContent(
            okButton,
            LayoutHelper.createLinear(
                113, 38,
                Gravity.CENTER_HORIZONTAL,
                0, 20, 0, 0
            )
        )
        return getContentLayout() as View
    }
}
