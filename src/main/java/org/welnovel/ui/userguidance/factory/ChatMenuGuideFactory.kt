/*
 * Builds the single chat-menu guidance screen: a gesture image, tip text and a blue GotIt button,
 * each centered horizontally. They are added in that order to the container from getContainerView,
 * so each one sits below the one before. The button callback is passed to createButton, and the
 * container is returned as the screen.
 */
package org.welnovel.ui.userguidance.factory

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.LocaleController
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.RequestDelegate
import org.welnovel.ui.userguidance.builder.GuidanceViewBuilder

/**
 * @description    : 聊天菜单引导
 */
class ChatMenuGuideFactory :BaseGuidanceFactory() {



    override fun createStepOneView(
        heightLightView: View?,
        heightLightClickCallback: RequestDelegate?,
        btnClickCallback: RequestDelegate?
    ): View {
        //点睛图
        val iconPairView = createIconPair(R.drawable.icon_guide_gesture, 0, 0)


        //提示文案
        val tips =
            LocaleController.getString("UserGuidanceChatMenuStep1", R.string.UserGuidanceChatMenuStep1)

        val tv = createTipText(tips)


        //按钮
        val skip = LocaleController.getString("GotIt", R.string.GotIt)
        val skipBtn = createButton(skip, R.drawable.user_guidance_blue_btn_bg, btnClickCallback)

        addGuideView(iconPairView, LayoutHelper.createLinear(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0
            ))

        addGuideView(tv, LayoutHelper.createLinear(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 23, 0, 0
            ))

        // The bottom margin of 27 leaves room below the button, unlike the other guide screens,
        // where the button has none.
        addGuideView(skipBtn, LayoutHelper.createLinear(
            GuidanceViewBuilder.BUTTON_WIDTH,
            GuidanceViewBuilder.BUTTON_HEIGHT, Gravity.CENTER_HORIZONTAL, 0, 20, 0, 27
        ))
        val container = getContainerView()
        return container as View

    }
}
