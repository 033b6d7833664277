/*
 * Supplies the pull-up footer for a refresh layout: a themed strip with one centered label. The
 * label's text follows the refresh state through pull, release and loading, and shows a completion
 * message once loading ends. Most interface callbacks are empty, so the footer reacts only to
 * state changes and to finish, not to drag distance or color changes.
 */
package org.welnovel.ui.nearby.view

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import api.RefreshFooter
import api.RefreshKernel
import api.RefreshLayout

import constant.RefreshState
import constant.SpinnerStyle

import app.messenger.res.R

import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.LayoutHelper

class NearbyLoadMoreFooter(context: Context) : FrameLayout(context), RefreshFooter {

    init {
        setBackgroundColor(Theme2.getColor("key_greeter_nearbypeo_loadbg"))
    }

    var statusText: TextView? = null
    init {
        statusText = TextView(context)
        with(statusText!!) {
            setTextColor(Theme2.getColor("key_day323232_nightffffff"))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.scaledSize(24).toFloat())
        }
        addView(
            statusText, LayoutHelper.createFrameWithGravity(
                LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT, Gravity.CENTER
            )
        )
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        // This style is handed to the refresh layout, which decides from it how the footer moves
        // with the drag.
        return SpinnerStyle.Translate
    }

    override fun setPrimaryColors(vararg p0: Int) {
    }

    /**
     * Always returns false and stores nothing, so the no-more-data flag leaves the label
     * unchanged.
     */
    override fun setNoMoreData(p0: Boolean): Boolean {
        return false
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

        // Any other state keeps the text last set, so the completion message from onFinish stays
        // until the next pull.
        when (newState) {
            RefreshState.PullUpToLoad -> {
                statusText?.text = LocaleController.getString("", R.string.SwipeToLoadMore)
            }
            RefreshState.ReleaseToLoad -> {
                statusText?.text = LocaleController.getString("", R.string.ReleaseToLoad)
            }
            RefreshState.Loading -> {
                statusText?.text = LocaleController.getString("", R.string.LoadingMore)
            }
            else -> {
            }
        }
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {

        // The same completion text is shown whether loading succeeded or failed; success is never
        // read.
        statusText?.text = LocaleController.getString("", R.string.RefreshComplete)

        // The 400 goes back to the refresh layout as this footer's finish value. Unlike the
        // header's 700, it is not tied to any animation here.
        return 400
    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {
    }

}
