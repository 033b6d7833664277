/*
 * Gives guide step factories one vertical LinearLayout per instance, built on the application
 * context, to which pieces are appended in call order. It also gives thin wrappers over a
 * GuidanceViewBuilder for highlights, pictures, tip texts and buttons. Every step method falls
 * back to createView, and the base createView returns the container itself. So a subclass that
 * overrides createView decides the content for all steps. The container is a single field, so
 * repeated calls hand back the same view, which must be detached from one parent before it is
 * added to another.
 */
package org.welnovel.ui.userguidance.factory

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.UserConfig
import org.welnovel.ui.components.RequestDelegate
import org.welnovel.ui.userguidance.GuidanceViewFactory
import org.welnovel.ui.userguidance.builder.GuidanceViewBuilder

/**
 * Base of the guide step factories: a vertical container the step's pieces are added to, top to
 * bottom, and the pieces themselves (made by [GuidanceViewBuilder]). A factory overrides the view
 * its guide asks for; the others give the container as it stands.
 */
abstract class BaseGuidanceFactory {

    /**
     * Every piece is built on the application context rather than a caller's, so no activity is
     * needed to make a step.
     */
    private val appContext: Context = ApplicationLoader.getAppContext()
    private val builder: GuidanceViewFactory = GuidanceViewBuilder(appContext)
    /**
     * Created once per instance; views added through addGuideView or addToContent stack top to
     * bottom in the order they are added.
     */
    private val container: LinearLayout = LinearLayout(appContext).apply { orientation = LinearLayout.VERTICAL }

    /**
     * The base version ignores all three arguments and returns the container with whatever has
     * been added so far, which may be nothing.
     */
    open fun createView(heightLightView: View?, heightLightClickCallback: RequestDelegate?, btnClickCallback: RequestDelegate?): View =
        container

    /**
     * Each step variant routes through createView, so a subclass that overrides only createView
     * serves every step with the same view.
     */
    open fun createStepOneView(heightLightView: View?, heightLightClickCallback: RequestDelegate?, btnClickCallback: RequestDelegate?): View =
        createView(heightLightView, heightLightClickCallback, btnClickCallback)

    open fun createStepTwoView(heightLightView: View?, heightLightClickCallback: RequestDelegate?, btnClickCallback: RequestDelegate?): View =
        createView(heightLightView, heightLightClickCallback, btnClickCallback)

    open fun createStepThreeView(heightLightView: View?, heightLightClickCallback: RequestDelegate?, btnClickCallback: RequestDelegate?): View =
        createView(heightLightView, heightLightClickCallback, btnClickCallback)

    open fun createSecondStepView(heightLightView: View?, heightLightClickCallback: RequestDelegate?, btnClickCallback: RequestDelegate?): View =
        createView(heightLightView, heightLightClickCallback, btnClickCallback)

    /**
     * The edit-profile and status steps pass no highlight view and no highlight callback, only the
     * button callback; GuidanceHelper's stepView calls these for guides 10 and 9.
     */
    open fun createEditProfileView(btnClickCallback: RequestDelegate?): View = createView(null, null, btnClickCallback)

    open fun createStatusView(btnClickCallback: RequestDelegate?): View = createView(null, null, btnClickCallback)

    /** The container the step's pieces go in. */
    fun getContainerView(): ViewGroup? = container

    /**
     * Same container as getContainerView; despite the nullable type it never returns null here.
     */
    fun getContentLayout(): ViewGroup? = container

    fun addGuideView(view: View, params: LinearLayout.LayoutParams) {
        container.addView(view, params)
    }

    fun addToContent(view: View, params: LinearLayout.LayoutParams) = addGuideView(view, params)

    /**
     * Read at call time, not at construction, so it follows the selected account after a switch.
     */
    fun getCurrentAccount(): Int = UserConfig.selectedAccount

    fun createHighlightOverlay(style: Int, heightLightView: View?, callback: RequestDelegate?): View =
        builder.createHighlightOverlay(style, heightLightView, callback)

    fun createHighlightView(style: Int, heightLightView: View?, callback: RequestDelegate?): View =
        builder.createHighlightOverlay(style, heightLightView, callback)

    fun createIconPair(resId1: Int, spaceWidth: Int, resId2: Int): View = builder.createIconPair(resId1, spaceWidth, resId2)

    fun createGuideImagesView(resId1: Int, spaceWidth: Int, resId2: Int): View = builder.createIconPair(resId1, spaceWidth, resId2)

    fun createIconRow(resId1: Int, spaceWidth: Int, resId2: Int, res2TopMargin: Int): View =
        builder.createIconRow(resId1, spaceWidth, resId2, res2TopMargin)

    fun createTipText(tips: CharSequence): TextView = builder.createTipText(tips)

    fun createContentTextView(tips: CharSequence): TextView = builder.createTipText(tips)

    /** A button that runs [callback] when tapped (the builder's button leaves clicks to its caller). */
    fun createButton(text: String, bgResId: Int, callback: RequestDelegate?): Button =
        builder.createButton(text, bgResId, callback).apply {
            // Setting a listener here replaces any the builder set; with a null callback a tap
            // does nothing.
            setOnClickListener { callback?.run() }
        }

    /** A picture [leftSpace] dp from the left and [rightSpace] dp from the right of a row [width] wide. */
    fun createIndicatorView(width: Int, leftSpace: Int, resId: Int, rightSpace: Int): View {
        val frame = FrameLayout(appContext)
        // The spacings are dp: with leftSpace 10 and rightSpace 0, the centred image sits 5 dp
        // right of the row's middle.
        frame.setPadding(AndroidUtilities.dp(leftSpace.toFloat()), 0, AndroidUtilities.dp(rightSpace.toFloat()), 0)
        val image = ImageView(appContext)
        image.setImageResource(resId)
        frame.addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // The width is used as given, in pixels, unlike the dp spacings above.
        frame.layoutParams = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        return frame
    }
}
