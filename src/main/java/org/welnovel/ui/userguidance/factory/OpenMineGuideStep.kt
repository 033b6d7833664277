/*
 * Builds a guide screen with a pointer image, a hint text and a confirm button, added in that
 * order to the inherited content layout. Every "|" in the hint string is replaced with the
 * BottomMore label wrapped in a #48ADFF font tag, so Html.fromHtml shows that label in color. A
 * translation with no "|" shows no label, and one with two "|" shows it twice.
 */
package org.welnovel.ui.userguidance.factory

import android.text.Html
import android.view.Gravity
import android.view.View

import hppz.izmzo.tezssysh.R

import org.welnovel.messenger.LocaleController
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.RequestDelegate

class OpenMineGuideStep : BaseGuidanceFactory() {
    override fun createView(
        heightLightView: View?,
        heightLightClickCallback: RequestDelegate?,
        btnClickCallback: RequestDelegate?
    ): View {
        val iconImageView = createGuideImagesView(R.drawable.icon_guide_arrow_l_2, 75, R.drawable.icon_guide_pt_3)
        // "|" in the text marks where the highlighted tab name goes
        val textView =
            createContentTextView(
                Html.fromHtml(
                    LocaleController.getString(
                        "UserGuidanceOpenMineStep1",
                        R.string.UserGuidanceOpenMineStep1
                    ).replace(
                        "|",
                        "<font color=\"#48ADFF\">" + LocaleController.getString(
                            "BottomMore",
                            R.string.BottomMore
                        ) + "</font>"
                    )
                )
            )

        val okButton = createButton(
            LocaleController.getString("GotIt", R.string.GotIt),
            R.drawable.user_guidance_blue_btn_bg, btnClickCallback
        )

        // Unlike the button, the image and the text are left-aligned. The text gets a fixed 210 by
        // 55 box instead of wrapping its content.
        addToContent(
            iconImageView,
            LayoutHelper.createLinear(
                200, 75,
                Gravity.LEFT,
                30, 80, 0, 0
            )
        )

        addToContent(
            textView,
            LayoutHelper.createLinear(
                210,
                55,
                Gravity.LEFT,
                83,
                13,
                0,
                0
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

        // The returned view is the base factory's content layout holding all three children.
        return getContentLayout() as View
    }
}
