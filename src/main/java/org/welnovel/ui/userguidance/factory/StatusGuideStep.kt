/*
 * Builds the status-screen guide: an indicator view, a hint text and a confirm button, added in
 * that order to the inherited content layout. It overrides createStatusView, which takes only the
 * button callback, so no caller view is highlighted here.
 */
package org.welnovel.ui.userguidance.factory

import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT

import hppz.izmzo.tezssysh.R

import org.welnovel.messenger.LocaleController
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.RequestDelegate

class StatusGuideStep : BaseGuidanceFactory() {

    override fun createStatusView(
        btnClickCallback: RequestDelegate?
    ): View {

        val contentView =
            createIndicatorView(ViewGroup.LayoutParams.MATCH_PARENT, 50, R.drawable.icon_guide_pt_3, 50)
        // The string goes to Html.fromHtml unchanged, with no "[br]" or "|" substitution. Only
        // HTML already in the resource affects how it looks.
        val textView =
            createContentTextView(Html.fromHtml(LocaleController.getString("UserGuidanceStatusStep1", R.string.UserGuidanceStatusStep1)))

        val okButton = createButton(
            LocaleController.getString("GotIt", R.string.GotIt),
            R.drawable.user_guidance_blue_btn_bg, btnClickCallback
        )

        // The indicator's width wraps its content while its height is fixed at 110. The text below
        // it also has a fixed height of 55.
        addToContent(
            contentView,
            LayoutHelper.createLinear(
                WRAP_CONTENT,
                110,
                Gravity.CENTER_HORIZONTAL,
                50,
                190,
                50,
                0
            )
        )
        addToContent(
            textView,
            LayoutHelper.createLinear(
                WRAP_CONTENT, 55,
                Gravity.CENTER_HORIZONTAL,
                50, 11, 50, 0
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
