/*
 * Shows one floating item as a 62dp square holding its round icon, and lets the user drag it
 * around by its margins inside a RelativeLayout parent. The touch listener turns raw finger
 * positions into clamped left and top margins through applyPosition. It reports movement,
 * bottom-zone entry and release to the three delegates, and posts drag-start and drop-at-bottom
 * notifications. animateToOpen and animateToStop slide translationY between the two given points,
 * and when a slide finishes its margins become the place the item snaps back to on release. A
 * press first ends any running slide, so a drag starts from the slide's final place.
 */
package org.welnovel.ui.floating.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.util.Log
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.RelativeLayout

import org.welnovel.chat.R

import java.util.ArrayList

import kotlin.math.abs

import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.UserConfig
import org.welnovel.ui.components.BackupImageView
import org.welnovel.ui.components.RequestDelegate
import org.welnovel.ui.floating.FloatWindowManager
import org.welnovel.ui.floating.FloatingItems

/**
 * The item and both points go straight to initFloatingItem, so a null item leaves the view empty
 * and without touch handling.
 */
class FloatSubItemView(context: Context, floatingItem: FloatingItems.FloatingItem, openLocation: Point?, stopLocation: Point?) : FrameLayout(context) {


    /**
     * These mirror the last requested position even while marginParams is still null, when they
     * are only stored and nothing moves.
     */
    var leftMargin = 0
    var topMargin = 0
    val logTag = "FloatSubItem"

    // 构造缓存
    private var marginParams: RelativeLayout.LayoutParams? = null

    /**
     * Finger position minus the view's margins at press, so the same point of the view stays under
     * the finger while moving.
     */
    private var touchOffsetX = 0f // 自定义拖动的偏移值
    private var touchOffsetY = 0f
    private var downRawX = 0f // Down
    private var downRawY = 0f
    private var lastRawX = 0f // Up
    private var lastRawY = 0f

    /**
     * Set only when a slide ends; until then both are 0, so a release before any slide puts the
     * view at margins (0,0).
     */
    private var targetTop = 0
    private var targetLeft = 0// 动画目标值
    private var dragging = false
    private var touchSlop = 0
    /**
     * Compared with raw pixel distance from the press point, in either axis.
     */
    private val moveThreshold = 50
    /**
     * Counts down on each move inside the bottom zone; only the step from 1 to 0 vibrates, and
     * leaving the zone resets it to 1, so each entry buzzes once.
     */
    private var hapticCountdown = 1// 开始震动
    private var screenWidth = 0
    private var screenHeight = 0
    var openLocation: Point? = null
    var stopLocation: Point? = null

    var floatingItem: FloatingItems.FloatingItem? = null

    // 动画
    private var animator: ValueAnimator? = null
    private var slideSet: AnimatorSet? = null
    private var interpolator: TimeInterpolator? = null
    private var defaultInterpolator: TimeInterpolator? = null
    private var moveCallback: org.welnovel.ui.components.RequestDelegate? = null
    private var endCallback: org.welnovel.ui.components.RequestDelegate? = null
    private var bottomCallback: org.welnovel.ui.components.RequestDelegate? = null
    private var statusBarHeight = 0

    /**
     * These are plain ViewGroup params, but the drag code casts layoutParams to
     * RelativeLayout.LayoutParams, so the view must sit in a RelativeLayout before the first press
     * or the cast throws.
     */
    init {
        setLayoutParams(ViewGroup.LayoutParams(AndroidUtilities.dp(62f), AndroidUtilities.dp(62f)))
        initFloatingItem(floatingItem, openLocation, stopLocation)
        screenWidth = AndroidUtilities.getScreenSize().x
        screenHeight = AndroidUtilities.getScreenSize().y
    }

    private fun cancelAnimator() {
        slideSet?.let {
            // the slide ends at its place, so the item does not stay half-way between its open and stop points
            if (it.isRunning) {
                it.end()
            }
        }
        // The value animator is cancelled instead of ended, leaving the view wherever it got to.
        animator?.let {
            if (it.isRunning) {
                it.cancel()
            }
        }
    }

    /** 在 count 为零时的时候震动 */
    private fun hapticAtZeroCount(view: View) {
        // Pre-decrement: with the count at 1 the first call drops it to 0 and vibrates, a second
        // call drops it to -1 and stays silent.
        if (--hapticCountdown == 0) {
            // Any exception from the feedback call is swallowed so a failed vibration does not end
            // the gesture.
            try {
                view.performHapticFeedback(
                        HapticFeedbackConstants.KEYBOARD_TAP, 2)
            } catch (e: Exception) {

            }

        }
    }

    private fun initFloatingItem(h: FloatingItems.FloatingItem?, f: Point?, g: Point?) {
        // A null item returns before the icon or the touch listener is set up.
        if (h == null) return
        floatingItem = h
        openLocation = f
        stopLocation = g

        refreshStatusBarHeight()

        val mAppContext = ApplicationLoader.getAppContext()
        val viewLayout = View.inflate(mAppContext, R.layout.floating_view_layout_in_subview, null)
        val imageView = BackupImageView(mAppContext)

        val layoutMain = viewLayout?.findViewById<FrameLayout>(R.id.layoutMain)
        imageView.setRoundRadius(AndroidUtilities.dp(60f))

        // Without an icon the image view is still added, only empty.
        if (h.getIcon() != null) {
            imageView.setImageBitmap(h.getIcon()?.getBitmap())
        }

        // Clears the inflated layout's own children so the 42dp icon is its only content, centred
        // in the 62dp root.
        layoutMain?.removeAllViews()
        val mainParams = FrameLayout.LayoutParams(AndroidUtilities.dp(42f), AndroidUtilities.dp(42f))
        mainParams.gravity = Gravity.CENTER
        layoutMain?.addView(imageView, mainParams)

        val rootParams = FrameLayout.LayoutParams(AndroidUtilities.dp(62f), AndroidUtilities.dp(62f))
        rootParams.gravity = Gravity.CENTER
        viewLayout?.layoutParams = rootParams
        this.addView(viewLayout)
        // Used on release to tell a tap from a drag.
        touchSlop = ViewConfiguration.get(mAppContext).scaledTouchSlop
        setupTouchListener(this)

    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupTouchListener(view: View) {
        view.setOnTouchListener(object : View.OnTouchListener {
            var deltaX = 0
            var deltaY = 0
            // 拖到底部区域松手时发送通知
            private fun logTapEvent() {
                NotificationCenter.getInstance(UserConfig.selectedAccount).postNotificationName(NotificationCenter.floatItemDroppedAtBottom)

            }

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                val rawX = event.rawX
                val rawY = event.rawY
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Read again on every press because the bottom-zone test adds it to the
                        // view's y.
                        refreshStatusBarHeight()
                        downRawX = event.rawX
                        downRawY = event.rawY
                        dragging = false
                        // Cached once; applyPosition changes nothing until this is set here or at
                        // the end of a slide.
                        if (marginParams == null) {
                            marginParams = layoutParams as RelativeLayout.LayoutParams
                        }
                        marginParams?.let {
                            // Example: press at rawX 300 with leftMargin 250 gives offset 50, so a
                            // move to rawX 400 asks for leftMargin 350.
                            touchOffsetX = rawX - it.leftMargin
                            touchOffsetY = rawY - it.topMargin
                        }
                        // Ends a running slide before dragging so the press starts from its final
                        // place.
                        cancelAnimator()
                        // 开始移动
                        NotificationCenter.getInstance(UserConfig.selectedAccount).postNotificationName(NotificationCenter.floatItemDragStart)
                    }
                    MotionEvent.ACTION_MOVE -> {
                        deltaX = (rawX - touchOffsetX).toInt()
                        deltaY = (rawY - touchOffsetY).toInt()
                        var deltaYFinally = deltaY
                        var deltaXFinally = deltaX

                        // Only x is clamped. Example: width 1080 and dp(67) = 201 keep leftMargin
                        // within 0..879, while y is left free.
                        if (deltaXFinally <= 0) {
                            deltaXFinally = 0
                        } else if (deltaXFinally >= AndroidUtilities.getScreenSize().x - AndroidUtilities.dp(67f)) {
                            deltaXFinally = AndroidUtilities.getScreenSize().x - AndroidUtilities.dp(67f)
                        }

                        val dx = event.rawX - downRawX
                        val dy = event.rawY - downRawY
                        // The view's y only changes through these margin updates, so once its top
                        // passes this line the rest of the gesture no longer moves it.
                        if (v.y <= (AndroidUtilities.getScreenSize().y) - FloatWindowManager.getFloatWidth() / 2) {
                            applyPosition(deltaXFinally, deltaYFinally)
                            // Fires on every move event past the threshold, not once per gesture.
                            if (moveCallback != null && (abs(dx) > moveThreshold || abs(dy) > moveThreshold)) {
                                moveCallback?.run(true)
                            }
                        }
                        Log.d(logTag, "v.y:${v.y}")
                        // 是否进入底部区域
                        bottomCallback?.run((v.y + height+statusBarHeight) >= (AndroidUtilities.getScreenSize().y - (FloatWindowManager.getFloatWidth())))
                        // Example: screen height 2000, float width 180, status bar 60 and view
                        // height 186 put the view in the zone once v.y reaches 1574.
                        if ((v.y + height+statusBarHeight) >= (AndroidUtilities.getScreenSize().y - (FloatWindowManager.getFloatWidth()))) {
                            hapticAtZeroCount(v)
                        } else
                            hapticCountdown = 1
                    }
                    MotionEvent.ACTION_UP -> {

                        lastRawX = event.rawX
                        lastRawY = event.rawY
                        // Moving past the slop makes the listener consume the release, so the
                        // view's own touch handling never sees it and no click fires.
                        dragging = abs(lastRawX - downRawX) > touchSlop || abs(lastRawY - downRawY) > touchSlop
                        // The view snaps back to the margins recorded when the last slide ended,
                        // not to where the finger left it.
                        applyPosition(targetLeft, targetTop)

                        moveCallback?.run(false)
                        endCallback?.let {
                            // Same bottom-zone test as during the move; a drop there also posts
                            // the drop notification on the UI thread.
                            if ((v.y + height+statusBarHeight) >= (AndroidUtilities.getScreenSize().y - (FloatWindowManager.getFloatWidth()))){
                                AndroidUtilities.runOnUIThread {
                                    logTapEvent()
                                }
                                it.run(true)
                            } else it.run(false)
                        }
                    }
                }
                // dragging is cleared on press and set on release; a view that is not clickable
                // consumes every event so the rest of the gesture still arrives.
                return dragging || !v.isClickable
            }
        })
    }

    private fun refreshStatusBarHeight() {
        // Zero when there is no status bar, so the bottom-zone test then uses the view's y alone.
        statusBarHeight = if (AndroidUtilities.hasStatusBar(ApplicationLoader.getAppContext()))
            AndroidUtilities.getStatusBarHeight(ApplicationLoader.getAppContext())
        else 0
    }

    private fun animateBetween(toStop:Boolean) {
        // Without both points there is nothing to slide between, so nothing happens.
        val open = openLocation?: return
        val stop = stopLocation?: return
        val list: MutableList<Animator> = ArrayList()
        var yFrom:Float = if(toStop) open.y.toFloat() else stop.y.toFloat()
        val yTo:Float = if(toStop) stop.y.toFloat() else open.y.toFloat()
        // Only translationY moves; the margins stay as they are and the translation keeps its
        // final value after the slide.
        val animator2 = ObjectAnimator.ofFloat(this@FloatSubItemView, "translationY", yFrom,
                yTo)
        list.add(animator2)
        val set = AnimatorSet()
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationCancel(animation: Animator) {}

            // Also runs when cancelAnimator ends the set early, so the current margins always
            // become the snap-back target.
            override fun onAnimationEnd(animation: Animator) {
                if (marginParams == null) {
                    marginParams = this@FloatSubItemView.layoutParams as RelativeLayout.LayoutParams
                }
                marginParams?.let {
                    targetLeft = it.leftMargin
                    targetTop = it.topMargin
                    applyPosition(targetLeft, targetTop)
                }
            }
        })
        set.playTogether(list)
        // Kept so a later press can end it through cancelAnimator.
        slideSet = set
        set.setDuration(300).start()

    }

    private fun startAnimation() {
        // The decelerate interpolator is created once and reused; everything here only acts if
        // animator is non-null.
        if (interpolator == null) {
            if (defaultInterpolator == null) {
                defaultInterpolator = DecelerateInterpolator()
            }
            interpolator = defaultInterpolator
        }

        animator?.setInterpolator(interpolator)
        // On finish the animator drops its listeners and its reference, so a finished animator is
        // not started again.
        animator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                animator?.let {
                    it.removeAllUpdateListeners()
                    it.removeAllListeners()
                }
                animator = null
            }
        })

        animator?.duration = 300
        animator?.start()
    }

    /**
     * Each setter replaces the previous delegate; the end delegate gets true only for a release
     * inside the bottom zone.
     */
    fun setEndCallback(endCallback: RequestDelegate) {
        this.endCallback = endCallback
    }

    fun setMoveCallback(moveCallback: RequestDelegate) {
        this.moveCallback = moveCallback
    }

    fun setBottomCallback(bottomCallback: RequestDelegate) {
        this.bottomCallback = bottomCallback
    }

    /**
     * Slides from stopLocation.y back to openLocation.y.
     */
    fun animateToOpen() {
        animateBetween(false)
    }

    fun animateToStop() {
        animateBetween(true)
    }

    /**
     * Changes only x; without cached params the value is just stored.
     */
    fun applyLeftMargin(l:Int) {
        leftMargin = l
        marginParams?.let {
            it.leftMargin = leftMargin
            layoutParams = it
        }
    }

    /**
     * Assigning layoutParams again makes the parent lay the view out at the new margins.
     */
    fun applyPosition(l:Int,t:Int) {
        leftMargin = l
        topMargin = t
        marginParams?.let {
            it.leftMargin = leftMargin
            it.topMargin = topMargin
            layoutParams = it
        }
    }

}
