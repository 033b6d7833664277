/*
 * Supplies the pull-down header for the nearby list: a ripple background, a centered loading
 * animation and a centered message label, stacked in one FrameLayout. Pulling down starts the
 * looping animation and hides the message. onFinish stops and hides the animation, fires one
 * ripple from the center and shows the message, whose text setMessage can replace. The other
 * interface methods are empty.
 */
package org.welnovel.ui.nearby.view

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import api.RefreshHeader
import api.RefreshKernel
import api.RefreshLayout

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory

import constant.RefreshState
import constant.SpinnerStyle

import app.messenger.res.R

import org.welnovel.messenger.LocaleController
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.moment.view.RippleView

class NearbyRefreshHeader(context: Context) : FrameLayout(context), RefreshHeader {

    var messageText: TextView? = null
    get() = field

    var animationView: LottieAnimationView? = null
    get() = field

    var rippleView:RippleView?=null
    get() = field

    init {
       // Non-repeating 700 ms ripple. Its length matches the 700 returned by onFinish, so change
       // both together.
       rippleView = RippleView(context).apply {
            this.setBgColor(Theme2.getColor("key_greeter_nearbypeo_loadbg"))
            this.setRippleColor(Theme2.getColor("key_greeter_nearbypeo_loadRipple"))
            this.setRepeat(false)
            this.setDuration(700)
        }

        addView(
            rippleView, LayoutHelper.createFrame(
                LayoutHelper.MATCH_PARENT,
                LayoutHelper.MATCH_PARENT
            )
        )

        animationView = LottieAnimationView(context)

        // A repeat count of -1 is Lottie's infinite loop, so the animation runs until onFinish
        // cancels it.
        with(animationView!!) {
            setRepeatCount(-1)
            // The asset is picked once, from the theme at construction time. It loads
            // asynchronously, so the composition arrives in the listener, possibly after the first
            // pull has begun.
            LottieCompositionFactory.fromAsset(context,
                Theme2.isCurrentThemeNight().let {
                    if (it) "json/anim/people_nearby_loading_night.json" else
                        "json/anim/people_nearby_loading.json"
                }
            ).addListener {
                animationView?.setComposition(it)
            }
        }
        addView(
            animationView, LayoutHelper.createFrameWithGravity(
                30,
                30,
                Gravity.CENTER
            )
        )


        // Visible by default until the first pull hides it, so the completion text is shown before
        // any refresh has run.
        messageText = TextView(context).apply {
            text= LocaleController.getString("loadNearbyComplete", R.string.loadNearbyComplete)
            setTextColor(Theme2.getColor("key_greeter_nearbypeo_loadcomplete"))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        }
        addView(
            messageText, LayoutHelper.createFrameWithGravity(
                LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT, Gravity.CENTER
            )
        )
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        return SpinnerStyle.Translate
    }

    override fun setPrimaryColors(vararg p0: Int) {
    }

    override fun getView(): View {
        return this
    }

    override fun onReleased(
        refreshLayout: RefreshLayout,
        height: Int,
        maxDragHeight: Int
    ) {
    }

    override fun onHorizontalDrag(percent: Float, offset: Int, height: Int) {
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun isSupportHorizontalDrag(): Boolean = false

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {

    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {

        // Other states, including release and refreshing, change nothing, so the animation keeps
        // looping from the first pull until onFinish.
        if (newState == RefreshState.PullDownToRefresh) {

            animationView?.playAnimation()
            animationView?.visibility = View.VISIBLE
            messageText?.visibility = View.GONE
        }
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        animationView?.cancelAnimation()
        animationView?.visibility = View.GONE

        // onFinish has no height parameter, so width and height here are the view's own size,
        // giving the center point for the ripple.
        rippleView?.startRipple(width / 2f, height / 2f)
        messageText?.visibility = View.VISIBLE

        rippleView?.invalidate()

        return 700
    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {
    }

    /**
     * Replaces the text shown after onFinish without changing its visibility, so a call before the
     * first pull still shows at once.
     */
    fun setMessage(message: String) {
        messageText?.text = message
    }
}
