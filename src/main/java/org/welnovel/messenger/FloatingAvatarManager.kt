/*
 * Shows a chat or user avatar in its own floating window, plus a full-width bottom background
 * strip and a close icon, each in a separate window. createView builds all three windows. Each
 * touch on the avatar goes first to a GestureDetector, whose GestureHandler records the scroll and
 * fling direction, and then to a switch on the raw action that drags the window on move and, after
 * a drag or fling, animates it to a side on release. A LongPressRunnable, posted on each down,
 * fades in the background and moves the close icon into place when a drag is still running after
 * the long-press timeout, and release fades them out again. The class has one lazily built
 * instance, and context must be assigned before createView runs.
 */
package org.welnovel.messenger

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowManager
import android.view.animation.OvershootInterpolator
import android.widget.ImageView

import hppz.izmzo.tezssysh.R

import org.welnovel.messenger.AndroidUtilities.dp
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.components.AvatarDrawable
import org.welnovel.ui.components.BackupImageView
import org.welnovel.ui.components.FloatingView
import org.welnovel.ui.components.LayoutHelper

class FloatingAvatarManager private constructor() : BaseController() {

    /**
     * Avatar size in dp: it feeds dp() for the round radius and the bottom clamp, and is passed
     * unconverted to LayoutHelper.createParams for the avatar image.
     */
    val avatarSize: Float = 64.0f

    /**
     * Margin in dp used for side snapping: the left target is -dp(8), and the right target is
     * screen width minus dp(64 - 8).
     */
    val edgeMargin = 8.0f

    private var avatarImageView: BackupImageView? = null
    private var gestureDetector: GestureDetector? = null

    private var avatarPhotoSmall: TLRPC.FileLocation? = null
    private var avatarReceiver: AvatarDrawable? = null
    private lateinit var floatingAvatarView: FloatingView
    private lateinit var floatingBackgroundView: FloatingView
    private lateinit var closeView: FloatingView
    /**
     * Replaced on every animateBackground call, so a fade still running can be cancelled before
     * the next one starts.
     */
    private var animatorSet = AnimatorSet()

    private val gestureHandler = GestureHandler()

    private var longPressRunnable: LongPressRunnable? = null
    /**
     * Alpha endpoints for the background: index 0 is fully transparent and index 1 is opaque.
     */
    private val scaleValues = arrayOf(0f, 1f)

    /**
     * 悬浮窗底部背景，只有一个view，透明度变化
     */
    fun initBackgroundView() {
        // The strip starts invisible and only becomes visible through showCloseView.
        val imageView = FloatingView(context, null)
        floatingBackgroundView = imageView


        imageView.setBackgroundResource(R.drawable.floating_close_view_background)

        imageView.visibility = View.INVISIBLE

        // createLayoutParams returns a nullable value, so each setting is null-guarded; if it is
        // null, addFloatingView receives null.
        val layoutParams = createLayoutParams()
        layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams?.height = dp(136f)
        layoutParams?.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        addFloatingView(imageView, layoutParams)
    }

    /**
     * 悬浮窗底部中心位置显示的关闭控件（只有View，无法点击），由背景控制隐藏展示，移动位置
     */
    fun initCloseView() {
        // The window params are stored on closeView so that ObjectAnimator can move it through its
        // windowParamsY property.
        closeView = FloatingView(context, null)
        val imageView = ImageView(context)
        imageView.setImageResource(R.drawable.ic_launcher)
        closeView.addView(imageView,LayoutHelper.createParams(WRAP_CONTENT , WRAP_CONTENT ))

        val layoutParams = createLayoutParams()
        layoutParams?.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        closeView.windowParams = layoutParams
        addFloatingView(closeView,layoutParams)
    }
    /**
     * 隐藏背景和底部关闭按钮
     */
    fun collapseIfVisible() {
        // Reads lateinit views, so createView must have run first, or an
        // UninitializedPropertyAccessException is thrown.
        if (floatingBackgroundView.visibility == View.VISIBLE) {
            animateBackground(scaleValues[1], scaleValues[0])
        }
    }

    /**
     *通过属性动画 改变背景透明度和控制底部关闭按钮隐藏展示 动画，入参透明度的渐变和是否展示关闭按钮
     */
    fun animateBackground(fromAlpha: Float, toAlpha: Float, needShow: Boolean = false) {
        // Cancels the previous set so that a fade-in and a fade-out never run against each other
        // on the same views.
        animatorSet.cancel()
        animatorSet = AnimatorSet()
        var alpha: ObjectAnimator? = null

        alpha = ObjectAnimator.ofFloat(floatingBackgroundView, "alpha",
                fromAlpha,
                toAlpha)
        animatorSet.duration = 300L


        // When showing, the fade finishes first, and then the close icon moves from
        // -(statusBarHeight + height) to dp(120) - height; ObjectAnimator finds the setter on
        // FloatingView by the property name.
        if (needShow) {
            val bottom = ObjectAnimator.ofFloat(closeView,
                    "windowParamsY",
                    -(AndroidUtilities.statusBarHeight + closeView.height).toFloat(),
                    (dp(120.0f)).toFloat() - closeView.height.toFloat())
            animatorSet.playSequentially(alpha, bottom)
        } else {
            // If the icon never got past 0, or the drag ended before the long-press timeout, it
            // was never shown, so it is hidden at once and only the background fades; otherwise it
            // moves back out while the background fades.
            if (closeView.windowParamsY <= 0f || gestureHandler.getPressDuration() < ViewConfiguration.getLongPressTimeout()) {
                closeView.visibility = View.INVISIBLE
                animatorSet.play(alpha)
            } else {
                val bottom = ObjectAnimator.ofFloat(closeView,
                        "windowParamsY",
                        (dp(120.0f)).toFloat() - closeView.height.toFloat(),
                        -(AndroidUtilities.statusBarHeight + closeView.height).toFloat())
                animatorSet.playTogether(alpha, bottom)
            }
        }
        // The listener sits on the alpha animator, so the background becomes INVISIBLE only after
        // the fade to 0 ends; it removes itself so that later runs of the same animator do not
        // repeat this.
        alpha?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                if (!needShow) {
                    floatingBackgroundView.visibility = View.INVISIBLE
                }
                animation.removeAllListeners()
            }
        })

        animatorSet.start()
    }

    fun showCloseView() {
        // Acts only during a drag and only once per appearance, because the background becomes
        // visible here before the fade starts.
        if (gestureHandler.isScrolling() && floatingBackgroundView.visibility != View.VISIBLE) {
            // Sets the icon at its hidden offset first, so the slide always starts from the same
            // place.
            closeView.windowParamsY = -(AndroidUtilities.statusBarHeight + closeView.height).toFloat()
            floatingBackgroundView.visibility = View.VISIBLE
            animateBackground(scaleValues[0], scaleValues[1], true)
        }
    }

    /**
     * Must be assigned before createView or any init method, because every view here is built from
     * it.
     */
    lateinit var context: Context

    override fun createView(): View {
        floatingAvatarView = object : FloatingView(context, null) {

            override fun onTouchEvent(event: MotionEvent): Boolean {
                // The detector sees every event first, so that its callbacks update GestureHandler
                // before the switch below reads it.
                val onTouchEvent = gestureDetector?.onTouchEvent(event) ?: super.onTouchEvent(event)
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> gestureHandler.recordDownPosition(event)
                    MotionEvent.ACTION_UP -> {
                        gestureHandler.setScrolling(false)
                        // Removes the pending LongPressRunnable so that it cannot show the close
                        // icon after the finger lifts.
                        AndroidUtilities.cancelRunOnUIThread(longPressRunnable)
                        gestureHandler.restoreScale()
                        // tapAllowed is false only after onScroll or onFling, so a plain tap does
                        // not run the side snap here.
                        if (!gestureHandler.isTapAllowed()) {
                            gestureHandler.animateToNearestEdge()
                        }
                        collapseIfVisible()
                        // Runs last because animateToNearestEdge above reads movedLeft,
                        // movedRight, draggedUp, draggedDown and flingDistance, which this call
                        // clears.
                        gestureHandler.resetState()
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Moves the window only after the detector has reported a scroll or fling,
                        // so small jitter before that point is ignored.
                        if (!gestureHandler.isTapAllowed()) {
                            gestureHandler.dragAvatar(event)
                        }

                    }

                }
                return onTouchEvent
            }

        }
        gestureDetector = GestureDetector(context, gestureHandler).apply {
            // The detector's own long press is turned off; onDown posts LongPressRunnable with the
            // same timeout instead.
            setIsLongpressEnabled(false)
        }
        //设置悬浮头像的窗口参数
        floatingAvatarView.windowParams = createAvatarParams()
        val avatarParam = LayoutHelper.createParams(WRAP_CONTENT, WRAP_CONTENT)

        floatingAvatarView.layoutParams = avatarParam

        avatarImageView = BackupImageView(context).apply {
            setRoundRadius(AndroidUtilities.dp(avatarSize))
        }
        avatarReceiver = AvatarDrawable()
        // Local copies let the null checks smart-cast; chat wins over user, and if both are null,
        // avatarPhotoSmall keeps its earlier value.
        val chat = chat
        val user = user
        if (chat != null) {
            avatarPhotoSmall = chat.photo?.photo_small
            avatarReceiver?.setChat(chat)
        } else if (user != null) {
            avatarPhotoSmall = user.photo?.photo_small
            avatarReceiver?.setUser(user)
        }
        avatarImageView?.setImage(avatarPhotoSmall, "50_50", avatarReceiver)
        floatingAvatarView.addView(avatarImageView, LayoutHelper.createParams(avatarSize.toInt(), avatarSize.toInt()))
        initBackgroundView()
        initCloseView()
        return floatingAvatarView
    }

    /**
     * Runs one long-press timeout after each down: a drag still in progress shows the close icon,
     * and anything else collapses it.
     */
    inner class LongPressRunnable : Runnable {
        override fun run() {
            if (gestureHandler.isScrolling()) {
                showCloseView()
            } else {
                collapseIfVisible()
            }
        }
    }

    inner class GestureHandler : GestureDetector.SimpleOnGestureListener() {
        private var downRawX: Float = 0.toFloat()
        private var downRawY: Float = 0.toFloat()
        private var lastRawX: Float = 0.toFloat()
        private var lastRawY: Float = 0.toFloat()



        /**
         * Width of the screen minus the finger's raw X, written straight into the window's x.
         */
        private var distToRightEdge: Float = 0.toFloat()
        private var deltaY: Float = 0.toFloat()

        private var targetX: Int = 0
        private var targetY: Int = 0


        /**
         * Half the vertical fling speed, set in onFling and applied by animateToNearestEdge when
         * onScroll marked an up or down drag.
         */
        private var flingDistance: Int = 0

        private var scrolling = false
        private var flinging = false

        private var movedLeft = false
        private var movedRight = false
        private var movedUp = false
        private var movedDown = false

        private var draggedUp = false
        private var draggedDown = false


        private var downTime: Long = 0

        /**
         * Time from down to the latest onScroll; animateBackground compares it with the long-press
         * timeout.
         */
        private var pressDuration: Long = 0
        private val scaleValues = arrayOf(1f, 0.9f)


        /**
         * Stays true until a scroll or fling; the switch in createView reads it to choose between
         * moving and snapping.
         */
        private var tapAllowed: Boolean = true


        fun recordDownPosition(event: MotionEvent?) {
            if (event != null) {
                downRawX = event.rawX
                downRawY = event.rawY
            }

        }


        fun setScrolling(k: Boolean) {
            this.scrolling = k
        }


        fun getPressDuration(): Long {
            return pressDuration

        }

        fun getDownTime(): Long {
            return downTime
        }

        fun isScrolling(): Boolean {
            return scrolling

        }

        fun isTapAllowed(): Boolean {
            return tapAllowed

        }

        fun isFlinging(): Boolean {
            return flinging

        }


        /**
         * 处理拖动
         * @param event 控件的触摸事件
         *
         */
        fun dragAvatar(event: MotionEvent?) {
            // For example, with a 1080 px screen and the finger at raw X 900, x becomes 180; a
            // finger move from raw Y 500 to 520 adds 20 to y.
            if (event != null) {
                lastRawX = event.rawX
                lastRawY = event.rawY
                //计算手指到桌面最右侧的距离
                distToRightEdge = AndroidUtilities.displayMetrics.widthPixels - lastRawX
                        deltaY = lastRawY - downRawY
                        if(floatingAvatarView.windowParams!=null) {
                            //更新控件x坐标
                            floatingAvatarView.windowParams!!.x = this.distToRightEdge.toInt()
                            //更新控件y坐标
                            floatingAvatarView.windowParams!!.y += deltaY.toInt()

                            updateWindowParams(floatingAvatarView,floatingAvatarView.windowParams)
                        }
                        // Moves the baseline to the current point, so the next move adds only its
                        // own step to y rather than the total since down.
                        downRawX = lastRawX
                        downRawY = lastRawY
            }
        }

        /**
         * Clears the per-gesture flags and positions; flinging, downTime and pressDuration are
         * left as they are.
         */
        fun resetState() {
            movedLeft = false
            movedRight = false
            movedUp = false
            movedDown = false
            draggedDown = false
            draggedUp = false
            tapAllowed = true
            scrolling = false
            flingDistance = 0
            downRawX = 0f
            downRawY = 0f
            lastRawX = 0f
            lastRawY = 0f
            distToRightEdge = 0f
            deltaY = 0f
        }

        override fun onDown(e: MotionEvent): Boolean {
            downTime = System.currentTimeMillis()
            if (longPressRunnable == null) {
                longPressRunnable = LongPressRunnable()
            }
            // A single runnable instance is reused, so the cancel calls in onFling and on
            // ACTION_UP remove exactly the post made here.
            AndroidUtilities.runOnUIThread(longPressRunnable, ViewConfiguration.getLongPressTimeout().toLong())
            return super.onDown(e)
        }

        /**
         * Shrinks the avatar to 0.9 while it is held; restoreScale grows it back on every
         * ACTION_UP.
         */
        override fun onShowPress(e: MotionEvent) {
            super.onShowPress(e)
            flinging = false
            animateScale(scaleValues[0], scaleValues[1])

        }

        fun restoreScale() {
            animateScale(scaleValues[1], scaleValues[0])
        }



        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            AndroidUtilities.cancelRunOnUIThread(longPressRunnable)
            // A fling stops the long-press path and marks the gesture as a move, so release snaps
            // the avatar to a side.
            tapAllowed = false
            scrolling = false
            flinging = true
            FileLog.d("aa@ onFling")

            FileLog.d("onFling velocityX:$velocityX velocityY:$velocityY" + " e1x:" + e1?.rawX + " e2x:" + e2.rawX + " e1y:" + e1?.rawY + " e2y:" + e2.rawY)
            if (e1 != null) {
                // The horizontal flags need more than 10 px of travel: e1 at 600 and e2 at 580
                // gives 20, so the fling counts as leftward.
                if (e1.rawX - e2.rawX > 10) {
                    movedLeft = true
                    movedRight = false
                } else if (e1.rawX - e2.rawX < -10) {
                    movedRight = true
                    movedLeft = false
                } else {
                    movedRight = false
                    movedLeft = false

                }
                var abs = Math.abs(velocityY)

                if (e1.rawY - e2.rawY < 0) {
                    movedDown = true
                    movedUp = false
                } else {
                    movedUp = true
                    movedDown = false
                }
                // For example, a velocityY of -3000 px/s gives a flingDistance of 1500 px.
                flingDistance = ((abs / 2).toInt())
                FileLog.d("finalY:" + abs / 2)

            } else {
                // With no start event the direction cannot be measured, so the side choice falls
                // back to the avatar's position and no vertical offset is applied.
                movedLeft = false
                movedRight = false
                draggedUp = false
                draggedDown = false
            }

            return super.onFling(e1, e2, velocityX, velocityY)
        }

        /**
         * Runs after a confirmed single tap: it moves both x and y to dp(8) with an overshoot over
         * 500 ms.
         */
        private fun snapToEdgeMargin() {
            val animatorSet = AnimatorSet()
            animatorSet.duration = 500L
            animatorSet.interpolator = OvershootInterpolator()
            val snapX = ObjectAnimator.ofFloat(floatingAvatarView, "windowParamsX", floatingAvatarView.windowParams?.x?.toFloat() ?: 0f, dp(8f).toFloat())
            val snapY = ObjectAnimator.ofFloat(floatingAvatarView, "windowParamsY", floatingAvatarView.windowParams?.y?.toFloat()
                    ?: 0f, dp(8f).toFloat())
            animatorSet.playTogether(snapX, snapY)
            animatorSet.start()
        }

        fun animateToNearestEdge() {
            // Reads as (left half and not flung left) or flung right. On a 1080 px screen, x = 300
            // with no fling goes left to -dp(8); x = 700 goes right to 1080 - dp(56).
            if (floatingAvatarView.windowParams!!.x < (AndroidUtilities.displayMetrics.widthPixels / 2) && !movedLeft || movedRight) {
                //靠左

                targetX = -dp(edgeMargin)
            } else {
                targetX = AndroidUtilities.displayMetrics.widthPixels - dp(avatarSize - edgeMargin)
            }
            // The direction comes from onScroll and the distance from onFling; after a drag
            // without a fling, flingDistance is 0, so y stays put.
            if (draggedUp) {
                targetY = floatingAvatarView.windowParams!!.y - flingDistance
            } else if (draggedDown) {
                targetY = floatingAvatarView.windowParams!!.y + flingDistance
            } else {
                targetY = floatingAvatarView.windowParams!!.y
            }

            targetY = clampY(targetY, avatarSize)
            val snapX = ObjectAnimator.ofFloat(floatingAvatarView, "windowParamsX", floatingAvatarView.windowParams?.x?.toFloat() ?: 0f, targetX.toFloat())
            val animatorSet = AnimatorSet()
            animatorSet.duration = 500L
            animatorSet.interpolator = OvershootInterpolator()
            val snapY = ObjectAnimator.ofFloat(floatingAvatarView, "windowParamsY", floatingAvatarView.windowParams?.y?.toFloat() ?: 0f, targetY.toFloat())
            animatorSet.playTogether(snapX, snapY)
            animatorSet.start()
        }


        /**
         * Any scroll marks the gesture as a drag, records its vertical direction from the start
         * point, and may show the close icon.
         */
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            scrolling = true
            tapAllowed = false
            if (e1 != null) {
                if (e1.rawY - e2.rawY < 0) {
                    draggedDown = true
                    draggedUp = false
                } else if (e1.rawY - e2.rawY > 0) {
                    draggedUp = true
                    draggedDown = false
                } else {
                    draggedDown = false
                    draggedUp = false
                }
            }

            showCloseView()
            FileLog.d("aa@ onScroll")

            // Measured on every scroll callback, so it ends up as the time of the last one before
            // release.
            pressDuration = System.currentTimeMillis() - downTime
            return super.onScroll(e1, e2, distanceX, distanceY)
        }

        /**
         * With heightPixels 2000, statusBarHeight 60 and dp(64) = 176, the limit is 1764: 1900
         * clamps to 1764, -5 becomes 0, and 900 is kept.
         */
        private fun clampY(currentY: Int, roundRadius: Float): Int {
            return if (currentY < 0) {
                0
            } else if (currentY > AndroidUtilities.displayMetrics.heightPixels - AndroidUtilities.statusBarHeight - dp(roundRadius)) {
                AndroidUtilities.displayMetrics.heightPixels - AndroidUtilities.statusBarHeight - dp(roundRadius)
            } else {
                currentY
            }
        }

        /**
         * Scales the avatar image, not its window, so the window size stays the same while it
         * shrinks.
         */
        private fun animateScale(fromScale: Float, toScale: Float) {
            val animatorSet = AnimatorSet()
            val scaleX = ObjectAnimator.ofFloat(avatarImageView, "scaleX", fromScale, toScale)
            val scaleY = ObjectAnimator.ofFloat(avatarImageView, "scaleY", fromScale, toScale)
            animatorSet.duration = 300L
            animatorSet.playTogether(scaleX, scaleY)
            animatorSet.start()
        }


        /**
         * Sets tapAllowed back to true and moves the avatar to the dp(8) corner position.
         */
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            tapAllowed = true
            snapToEdgeMargin()
            return super.onSingleTapConfirmed(e)
        }


    }

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so every caller gets the same instance, and the
         * private constructor leaves this as the only way to get one.
         */
        private val lazyInstance = lazy { FloatingAvatarManager() }
        val instance: FloatingAvatarManager by lazyInstance
    }
}
