/*
 * Builds the three screens of the add-friend guidance that GuidanceHelper2 asks for by step
 * number. Each screen adds, in order, a spotlight overlay, an icon pair, tip text and a button to
 * the container from getContainerView, then returns that container. The button callback is passed
 * to createButton, and the highlight callback to createHighlightOverlay. Each tip inserts a
 * localized word wrapped in a blue font tag and parses the result with Html.fromHtml. Step 2
 * chooses sizes and margins by the current locale's language.
 */
package org.welnovel.ui.userguidance.factory

import android.text.Html
import android.view.Gravity
import android.view.View
import android.widget.EditText
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.LocaleController
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.RequestDelegate
import org.welnovel.ui.userguidance.builder.GuidanceViewBuilder

/**
 * @description    : 加好友引导页
 */
class AddFriendGuideFactory : BaseGuidanceFactory() {


    /**
     * Step one uses a circle spotlight 43 by 43 at the right, an arrow pair with a 20-wide gap,
     * right-aligned tip text and a transparent Skip button centered below them.
     */
    override fun createStepOneView(
        heightLightView: View?,
        heightLightClickCallback: RequestDelegate?,
        btnClickCallback: RequestDelegate?
    ): View {
        //聚光灯和高亮View
        val highlightView = createHighlightOverlay(GuidanceViewBuilder.Companion.STYLE_CIRCLE, heightLightView, heightLightClickCallback)
        addGuideView(highlightView, LayoutHelper.createLinear(
            43,
            43, Gravity.RIGHT
        ))

        //点睛图
        val iconPairView = createIconPair(R.drawable.icon_guide_pt_1, 20, R.drawable.icon_guide_arrow_l)
        addGuideView(iconPairView, LayoutHelper.createLinear(
            100,
            70, Gravity.RIGHT, 0, 0, 20, 0
        ))

        //提示文案
        val tips =
            LocaleController.getString("UserGuidanceAddFriendStep1", R.string.UserGuidanceAddFriendStep1)
        //替换特定的文本
        val highLightWord =
            " <font color=\"#48ADFF\">" + LocaleController.getString("UserGuidancePlus", R.string.UserGuidancePlus) + "</font>"
        // Every "|" in the localized tip is replaced with the colored word. For example, "A|B"
        // becomes "A <font color=\"#48ADFF\">W</font>B", where W is the localized word, so the
        // word also gains a leading space.
        val fromHtml = Html.fromHtml(tips.replace("|", highLightWord))
        val tv = createTipText(fromHtml)
        addGuideView(tv, LayoutHelper.createLinear(
            160,
            60, Gravity.RIGHT, 0, 13, 40, 0
        ))

        //按钮
        val skip = LocaleController.getString("Skip", R.string.Skip)
        // The transparent background marks this button as Skip, while steps that end the flow use
        // the blue GotIt background.
        val skipBtn = createButton(skip, R.drawable.user_guidance_transparent_btn_bg    , btnClickCallback)
        addGuideView(skipBtn, LayoutHelper.createLinear(
            GuidanceViewBuilder.BUTTON_WIDTH,
            GuidanceViewBuilder.BUTTON_HEIGHT, Gravity.CENTER_HORIZONTAL, 0, 20, 0, 0
        ))

        //容器
        val container = getContainerView()
        // A null container would make this cast throw.
        return container as View

    }

    /**
     * Step three uses a curved spotlight 310 by 40 at the left, and the icon pair has a 70-wide
     * gap with the arrow first.
     */
    override fun createStepThreeView(
        heightLightView: View?,
        heightLightClickCallback: RequestDelegate?,
        btnClickCallback: RequestDelegate?
    ): View {
        //聚光灯和高亮View
        val highlightView = createHighlightOverlay(GuidanceViewBuilder.Companion.STYLE_CURVED, heightLightView, heightLightClickCallback)
        addGuideView(highlightView, LayoutHelper.createLinear(
            310,
            40, Gravity.LEFT, 5, 7, 0, 0
        ))

        //点睛图
        val iconPairView = createIconPair(R.drawable.icon_guide_arrow_r, 70, R.drawable.icon_guide_pt_2)
        addGuideView(iconPairView, LayoutHelper.createLinear(
            200,
            70, Gravity.LEFT, 70, 10, 0, 0
        ))


        //提示文案
        val tips =
            LocaleController.getString("UserGuidanceAddFriendStep3", R.string.UserGuidanceAddFriendStep3)
        //替换特定的文本
        val highLightWord =
            " <font color=\"#48ADFF\">" + LocaleController.getString("UserGuidanceInputNumber", R.string.UserGuidanceInputNumber) + "</font>"
        val fromHtml = Html.fromHtml(tips.replace("|", highLightWord))
        val tv = createTipText(fromHtml)
        addGuideView(tv, LayoutHelper.createLinear(
            250,
            60, Gravity.LEFT, 32, 10, 0, 0
        ))


        //按钮
        val skip = LocaleController.getString("GotIt", R.string.GotIt)
        val skipBtn = createButton(skip, R.drawable.user_guidance_blue_btn_bg, btnClickCallback)
        addGuideView(skipBtn, LayoutHelper.createLinear(
            GuidanceViewBuilder.BUTTON_WIDTH,
            GuidanceViewBuilder.BUTTON_HEIGHT, Gravity.CENTER_HORIZONTAL, 0, 20, 0, 0
        ))

        // The field's padding is lowered to (10, 5, 0, 0) while the guide is shown. The step-3
        // callback in GuidanceHelper2 sets it back to (10, 20, 0, 0).
        if (heightLightView is EditText) {
            heightLightView.setPadding(10, 5, 0, 0)
        }
        val container = getContainerView()
        return container as View
    }

    /**
     * The views are built first and added later, because the size and margins of the overlay and
     * tip depend on the locale language.
     */
    override fun createStepTwoView(
        heightLightView: View?,
        heightLightClickCallback: RequestDelegate?,
        btnClickCallback: RequestDelegate?
    ):View {
        val highlightView = createHighlightOverlay(GuidanceViewBuilder.Companion.STYLE_CURVED, heightLightView, heightLightClickCallback)

        //点睛图
        val iconPairView = createIconPair(R.drawable.icon_guide_pt_1, 24, R.drawable.icon_guide_arrow_l)


        //提示文案
        val tips =
            LocaleController.getString("UserGuidanceAddFriendStep2", R.string.UserGuidanceAddFriendStep2)
        //替换特定的文本
        val highLightWord =
            " <font color=\"#48ADFF\">" + LocaleController.getString("UserGuidanceAddFriend", R.string.UserGuidanceAddFriend) + "</font>"
        // Here the colored word is appended to the end of the tip instead of replacing a "|".
        val fromHtml = Html.fromHtml(tips + highLightWord)
        val tv = createTipText(fromHtml)


        //按钮
        val skip = LocaleController.getString("Skip", R.string.Skip)
        val skipBtn = createButton(skip, R.drawable.user_guidance_transparent_btn_bg, btnClickCallback)

        // indexOf matches "en" anywhere in the language string, not only at its start.
        val languageCode = LocaleController.getInstance().getCurrentLocaleInfo().language
        if (languageCode.indexOf("en") != -1) {  //英文
            addGuideView(highlightView, LayoutHelper.createLinear(
                165,
                40, Gravity.RIGHT, 0, 15, 30, 0
            ))

            addGuideView(iconPairView, LayoutHelper.createLinear(
                100,
                70, Gravity.RIGHT, 0, 0, 80, 0
            ))

            addGuideView(tv, LayoutHelper.createLinear(
                250,
                35, Gravity.RIGHT, 0, 13, 20, 0
            ))

        } else {  //非英文
            addGuideView(highlightView, LayoutHelper.createLinear(
                165,
                40, Gravity.RIGHT, 0, 10, 10, 0
            ))

            addGuideView(iconPairView, LayoutHelper.createLinear(
                100,
                70, Gravity.RIGHT, 0, 0, 80, 0
            ))

            // Outside English the tip box is narrower (200 instead of 250) and shorter (25 instead
            // of 35), with a 40 right margin.
            addGuideView(tv, LayoutHelper.createLinear(
                200,
                25, Gravity.RIGHT, 0, 13, 40, 0
            ))
        }

        // The Skip button is added last in both branches, so it sits below the tip.
        addGuideView(skipBtn, LayoutHelper.createLinear(
            GuidanceViewBuilder.BUTTON_WIDTH,
            GuidanceViewBuilder.BUTTON_HEIGHT, Gravity.CENTER_HORIZONTAL, 0, 20, 0, 0
        ))
        val container = getContainerView()
        return container as View
    }
}
