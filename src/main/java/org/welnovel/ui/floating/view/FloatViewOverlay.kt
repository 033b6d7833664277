package org.welnovel.ui.floating.view

import android.animation.TimeInterpolator
import android.content.Context
import android.view.Gravity
import android.view.View

/** How a floating window is built: its content and place ([FloatViewAnimator]) and who hears it move ([PositionListener]). */
object FloatViewOverlay {

    /** Hears the floating window move, snap to a side, show, hide and go. */
    interface PositionListener {
        fun onPositionUpdate(x: Int, y: Int) {}
        fun onMoveAnimStart() {}
        fun onMoveAnimEnd() {}
        fun onShow() {}
        fun onHide() {}
        fun onDismiss() {}
    }

    /**
     * The window's content view, its start position (x, y, or gravity with an origin), the
     * margins it keeps from the sides it snaps to, and the snap animation's length and curve.
     */
    class FloatViewAnimator(private val context: Context, private val contentView: View) {
        private var x = 0
        private var y = 0
        private var gravity = Gravity.START or Gravity.TOP
        private var originX: Int? = 0
        private var originY: Int? = 0
        private var leftMargin = 0
        private var rightMargin = 0
        private var duration = 300L
        private var interpolator: TimeInterpolator? = null
        private var positionListener: PositionListener? = null

        fun getContext(): Context = context
        fun contentView(): View = contentView
        fun positionX(): Int = x
        fun positionY(): Int = y
        fun gravity(): Int = gravity
        fun originX(): Int? = originX
        fun originY(): Int? = originY
        fun leftMargin(): Int = leftMargin
        fun rightMargin(): Int = rightMargin
        fun duration(): Long = duration
        fun interpolator(): TimeInterpolator? = interpolator
        fun positionListener(): PositionListener? = positionListener

        fun setPosition(x: Int, y: Int) = apply { this.x = x; this.y = y }
        fun setGravity(gravity: Int, originX: Int, originY: Int) = apply {
            this.gravity = gravity; this.originX = originX; this.originY = originY
        }
        fun setMargins(left: Int, right: Int) = apply { leftMargin = left; rightMargin = right }
        fun setInterpolator(interpolator: TimeInterpolator?) = apply { this.interpolator = interpolator }
        fun setPositionListener(listener: PositionListener?) = apply { positionListener = listener }
    }
}
