/*
 * Builds the edit-profile guidance screen as one vertical sequence in the container from
 * getContainerView. The sequence is a row of a down arrow and tip text, an empty spacer, an image
 * row, a second tip and a blue GotIt button. The spacer's height depends on whether UserConfig
 * reports a status for the current account, which shifts everything below it. The button callback
 * is passed to createButton.
 */
package org.welnovel.ui.userguidance.factory

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.e1_2
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.UserConfig
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.RequestDelegate
import org.welnovel.ui.userguidance.builder.GuidanceViewBuilder

/**
 * @description    : 编辑个人资料引导页
 */
class EditProfileGuideFactory : BaseGuidanceFactory() {


    override fun createEditProfileView(btnClickCallback: RequestDelegate?): View {
        val container = getContainerView()

        //箭头
        val imageView = ImageView(container?.context)
        // The arrow row receives, in order, the arrow image, a 10-wide blank view and the first
        // tip text.
        val arrowLayout = e1_2.a(container?.context, LinearLayout.HORIZONTAL)
        imageView.setImageDrawable(container?.context?.resources?.getDrawable(R.drawable.icon_guide_arrow_d))
        arrowLayout.addView(imageView)

        //提示文案
        val tips =
            LocaleController.getString("UserGuidanceEditProfileStep1", R.string.UserGuidanceEditProfileStep1)
        val tv = createTipText(tips)
        val space = View(
            container?.context
        )
        arrowLayout.addView(space, LayoutHelper.createLinear(10, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT))
        arrowLayout.addView(tv)
        // The top margin is 90 + 55 = 145, which is how far the arrow row sits below the top of
        // the container.
        val descArrow = LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, 75, Gravity.LEFT, 54, 90 + 55, 0, 0)
        addGuideView(arrowLayout,descArrow)




        //点睛图
        val name2LayoutY = 5
        // The arrow comes first, then a 50-wide gap, then the second image with a top margin of
        // name2LayoutY (5).
        val iconPairView = createIconRow(
            R.drawable.icon_guide_arrow_l_2, 50,
            R.drawable.icon_guide_pt_2, name2LayoutY
        )
        // This blank view only takes up height. It is 200 when the account has a status and 190
        // otherwise, so a set status pushes the items below it 10 further down.
        val view = View(container?.context)
        val iconParams = LayoutHelper.createLinear(
            ViewGroup.LayoutParams.WRAP_CONTENT, if (UserConfig.getInstance(getCurrentAccount()).getStatus() != null) 200 else 190
        )
        addGuideView(view,iconParams)

        val highLayout = LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, 75, Gravity.LEFT, 54, 10, 0, 0)
        addGuideView(iconPairView,highLayout)


        //提示文案
        val tips2 =
            LocaleController.getString("UserGuidanceEditProfileStep1_1", R.string.UserGuidanceEditProfileStep1_1)
        val tv2 = createTipText(tips2)
        val descArrow2 = LayoutHelper.createLinear(240, 45, Gravity.LEFT, 90, 10, 0, 0)
        addGuideView(tv2,descArrow2)

        //按钮
        val skip = LocaleController.getString("GotIt", R.string.GotIt)
        val skipBtn = createButton(skip, R.drawable.user_guidance_blue_btn_bg, btnClickCallback)

        val skipBtnLayout = LayoutHelper.createLinear(
            GuidanceViewBuilder.BUTTON_WIDTH,
            GuidanceViewBuilder.BUTTON_HEIGHT, Gravity.CENTER_HORIZONTAL, 0, 20, 0, 0
        )
        addGuideView(skipBtn, skipBtnLayout)

        // The container is fetched again for the return value, as in the other factories, and the
        // cast throws if it is null.
        return getContainerView() as View
    }
}
