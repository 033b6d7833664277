/*
 * Shows a full-screen dialog with a resizable bottom sheet of emoji and stickers above a Cancel
 * row, and passes picks and long presses to the two callbacks. The sheet's height moves between
 * minHeight and maxHeight, which are set when the dialog is shown. Two touch paths change that
 * height. Dragging the title row goes through handleTouch and then snaps with animateToMin or
 * animateToMax. Dragging the emoji list goes through the EmojiView drag listener and then fling.
 * Each path ends its animation by setting collapsed, which the next header gesture reads.
 */
package org.welnovel.messenger

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.myviews.EmojiView

/**
 * Tapping anywhere on the container outside the sheet and Cancel row dismisses the dialog, because
 * the container is clickable and its click calls dismiss().
 */
class EmojiSheetDialog constructor(context: Context) : Dialog(context){
    /**
     * Both bounds stay 0 until the show listener measures the content, so height changes before
     * the dialog is shown clamp to 0.
     */
    private var minHeight = 0
    private var maxHeight = 0
    /**
     * True after the sheet settles at minHeight and false after it settles at maxHeight; updated
     * only when a settle or fling animation ends.
     */
    private var collapsed = true

    /**
     * Raw Y of the previous header touch event, used to turn each move into a height change.
     */
    private var lastRawY = 0f
    private var animDistance = 0
    private val container: LinearLayout
    private val sheet: LinearLayout
    private val frame: FrameLayout
    /**
     * Header snap animator; while it runs, handleTouch ignores every event.
     */
    private var settleAnimator: ValueAnimator? = null
    /**
     * List fling animator; while it runs, the list drag listener consumes every event and does
     * nothing.
     */
    private var dragAnimator: ValueAnimator? = null

    var onEmojiSelected: (Any) -> Unit = {}
    var onLongSelected: (Long) -> Unit= {}

    /** Called with the emoji (a String) or sticker (a TLRPC.Document) picked as a status icon. */
    fun setOnStatusSelected(listener: (Any) -> Unit) {
        onEmojiSelected = listener
    }

    /** Called with the id a long press picked (the sticker set to manage). */
    fun setOnDurationSelected(listener: (Long) -> Unit) {
        onLongSelected = listener
    }

    /**
     * Once handleTouch sets this false, no code in the class sets it back to true, so header
     * dragging stays off for the rest of the dialog's life.
     */
    private var touchEnabled = true

    /**
     * Snap margin: a header drag must pass a bound by more than this before the sheet settles at
     * the other bound.
     */
    private val threshold = AndroidUtilities.dp(30f)
    private val duration = 300L
    private var velocityTracker: VelocityTracker? = null
    /**
     * Both are read from ViewConfiguration at the end of init, in pixels per second.
     */
    private var maxFlingVelocity: Float = 0.toFloat()
    private var minFlingVelocity: Float = 0.toFloat()

    init {
        window?.setStatusBarColor(0)
        container = LinearLayout(context)
        container.setOrientation(LinearLayout.VERTICAL)
        container.isClickable = true
        setContentView(container, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        container.setOnClickListener { dismiss() }

        frame = FrameLayout(context)
        // Weight 1 gives the frame all height left over after the 5dp spacer and the 49dp Cancel
        // row, and the sheet is pinned to its bottom.
        container.addView(frame, LinearLayout.LayoutParams(-1, 0, 1f))

        val spaceView = View(context)
        container.addView(spaceView, LinearLayout.LayoutParams(-1, AndroidUtilities.dp(5f)))
        spaceView.setBackgroundColor(Theme2.getColor("key_contacts_fragment_section_bg"))

        val cancel = TextView(context)
        container.addView(cancel, LinearLayout.LayoutParams(-1, AndroidUtilities.dp(49f)))
        cancel.maxLines = 1
        cancel.gravity = Gravity.CENTER
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        cancel.setBackgroundColor(Theme2.getColor("dialogBackground"))
        cancel.text = LocaleController.getString("Cancel",  app.main.res.R.string.Cancel)
        cancel.setTextColor(Theme2.getColor("key_global_general_text_color"))
        cancel.setOnClickListener {
            dismiss()
        }

        sheet = LinearLayout(context)
        frame.addView(sheet, FrameLayout.LayoutParams(-1, AndroidUtilities.dp(290f), Gravity.BOTTOM))
        sheet.orientation = LinearLayout.VERTICAL
        val shape = GradientDrawable()
        shape.setColor(Theme2.getColor("dialogBackground"))
        shape.cornerRadii = floatArrayOf(
                AndroidUtilities.dpFloat(16f), AndroidUtilities.dpFloat(16f),
                AndroidUtilities.dpFloat(16f), AndroidUtilities.dpFloat(16f),
                0f, 0f, 0f, 0f)
        sheet.background = shape
        val tag = TextView(context)
        sheet.addView(tag, LinearLayout.LayoutParams(-1, AndroidUtilities.dp(49f)))
        tag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        tag.gravity = Gravity.CENTER
        tag.maxLines = 1
        tag.setTextColor(Theme2.getColor("key_global_general_text_color"))
        tag.text = LocaleController.getString("SelectEmoji",  app.main.res.R.string.SelectEmoji)
        // Returning true keeps the whole header gesture, including ACTION_DOWN, so handleTouch
        // receives the moves and the release.
        tag.setOnTouchListener { _, event ->
            handleTouch(event)
            true
        }

        val separator = View(context)
        sheet.addView(separator, LinearLayout.LayoutParams(-1, AndroidUtilities.dp(1f)))
        separator.setBackgroundColor(Theme2.getColor("key_contacts_fragment_section_bg"))
        val ev = EmojiView(context)
        ev.setOnEmojiSelected { emoji -> onEmojiSelected(emoji) }
        ev.setOnLongSelected { value -> onLongSelected(value) }
        // Resizes the sheet while the emoji list is dragged, and flings it on release
        ev.setDragTouchListener(object: View.OnTouchListener{
            private var downRawX: Float = 0f
            private var downRawY: Float = 0f
            private var lastY: Float? = null
            var dragging:Boolean = false
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // Returning true here swallows touches so a finger cannot fight the running fling.
                dragAnimator?.apply {
                    if (isRunning) return true
                }

                if(velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain()
                }
                velocityTracker?.addMovement(event)
                when(event?.actionMasked) {
                    MotionEvent.ACTION_MOVE -> {
                        // The first move only records the start position and is not claimed,
                        // because a direction needs two points.
                        if(lastY == null) { // 初始化
                            downRawX = event.rawX
                            downRawY = event.rawY
                            lastY = event.rawY

                            dragging = false
                            return false
                        } else {
                            // Positive dy means the finger moved up, which makes the sheet taller:
                            // lastY 900 and rawY 880 give dy 20.
                            val dy = lastY!! - event.rawY

                            if(!dragging) {
                                // A drag starts only when the sheet can still grow (finger moving
                                // up, below max) or shrink (finger moving down, above min, and the
                                // list scrolled to its top). Otherwise the list keeps the
                                // gesture.
                                dragging = (dy > 0 && sheet.measuredHeight < maxHeight) ||
                                        (dy < 0 && sheet.measuredHeight >minHeight && ev.isListAtTop)
                            }

                            if(dragging) {
                                sheet.layoutParams.apply {
                                    // Adds dy to the current height and clamps it. With min 800
                                    // and max 1800, height 1790 plus 20 becomes 1800.
                                    height = (this.height + dy).toInt()
                                    if(height > maxHeight) height = maxHeight
                                    else if(height < minHeight) height = minHeight
                                    sheet.layoutParams = this
                                }
                            }

                            lastY = event.rawY

                            // Reports whether this move resized the sheet; before a drag starts
                            // this stays false.
                            return dragging
                        }
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL-> {
                        val lastY = lastY
                        velocityTracker?.computeCurrentVelocity(1000, maxFlingVelocity)

                        if(dragging && lastY != null) {
                            // The direction comes only from where the finger ended compared with
                            // where it started; the velocity adds only speed. If no tracker
                            // exists, the minimum fling speed is used.
                            fling(lastY < downRawY ,velocityTracker?.yVelocity?:minFlingVelocity)
                        }

                        // The tracker and the per-gesture state are cleared so that the next
                        // gesture starts again with an initializing move.
                        velocityTracker?.recycle()
                        velocityTracker = null
                        this.lastY = null
                        dragging = false
                    }
                }
                return false
            }
        })
        sheet.addView(ev, LinearLayout.LayoutParams(-1, 0, 1f))
        setOnShowListener {
            // The 55dp taken off the content height keeps the sheet's top below the top of the
            // window at full size.
            maxHeight = (findViewById<View>(android.R.id.content).measuredHeight - AndroidUtilities.dpFloat(55f)).toInt()
            // The minimum is capped at maxHeight, so animDistance is never negative.
            minHeight = Math.min(maxHeight, AndroidUtilities.dpToPx(290f))
            val lp: ViewGroup.LayoutParams = sheet.layoutParams
            lp.height = minHeight
            sheet.layoutParams = lp
            animDistance = maxHeight - minHeight
        }

        val configuration = ViewConfiguration.get(context)
        maxFlingVelocity = configuration.scaledMaximumFlingVelocity.toFloat()
        minFlingVelocity = configuration.scaledMinimumFlingVelocity.toFloat()
    }

    private fun handleTouch(event: MotionEvent) {
        if (!touchEnabled)return
        if (settleAnimator?.isRunning == true) return
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            // When collapsed with less than the threshold of room to grow, the header drag is
            // switched off instead of starting.
            if (collapsed && container.measuredHeight - AndroidUtilities.dp(55f) - minHeight < threshold) {
                touchEnabled = false
            } else {
                lastRawY = event.rawY
            }
        } else if (event.actionMasked == MotionEvent.ACTION_MOVE) {
            // Finger up gives a negative dy, which raises the height. For example, height 900 with
            // dy -20 becomes 920.
            val dy = event.rawY - lastRawY
            lastRawY = event.rawY
            val p = sheet.layoutParams
            val newHeight = p.height - dy.toInt()
            // Moves that would pass a bound are dropped rather than clamped, so the height can
            // stop short of the bound.
            if (newHeight in minHeight..maxHeight) {
                p.height = newHeight
                sheet.requestLayout()
            }
        } else if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            // The sheet expands when, starting collapsed, it was pulled more than the threshold
            // above min, or when, starting expanded, it was left within the threshold of max.
            // Otherwise it collapses.
            if (collapsed && sheet.measuredHeight > minHeight + threshold ||
                    !collapsed && sheet.measuredHeight > maxHeight - threshold) {
                animateToMax()
            } else {
                animateToMin()
            }
        }
    }

    // Moves the sheet toward max or min height at the fling speed, never slower than the full-distance duration
    private fun fling(toMax:Boolean, velocity:Float) {
        // A running fling is cancelled, so only one drag animation changes the height at a time.
        dragAnimator?.cancel()

        val measuredHeight = sheet.measuredHeight
        // Converts px/s to px/ms and never goes below the platform minimum, so a slow release
        // still finishes.
        val velocityPartMs = (if(Math.abs(velocity) < minFlingVelocity) minFlingVelocity else Math.abs(velocity)) / 1000

        // Signed distance to the target: negative when collapsing, positive when expanding.
        val height = (if(toMax) maxHeight else minHeight) - measuredHeight

        // Time at the release speed. For example, 500px at 2000px/s (2px/ms) takes 250ms.
        val flingDuration = Math.abs(height/velocityPartMs).toLong()
        // Time at the full-range pace of 300ms per (max - min). With max - min = 1000, 500px takes
        // 150ms, so the result above becomes 150ms.
        val maxDuration = Math.abs(height) * duration / (maxHeight - minHeight)
        val finalDuration = if(flingDuration > maxDuration) maxDuration else flingDuration

        // Given one value, the animator runs from 0 to the signed distance, which the update
        // listener adds to the starting height.
        val valueAnimator = ValueAnimator.ofInt(height).setDuration(finalDuration)
        dragAnimator = valueAnimator

        valueAnimator.interpolator = LinearInterpolator()
        valueAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                this@EmojiSheetDialog.collapsed = !toMax
            }
        })
        valueAnimator.addUpdateListener {
           sheet.layoutParams.apply {
               // The height is rebuilt from the height captured at start and clamped, so rounding
               // never pushes it past a bound.
               this.height = measuredHeight + (it.animatedValue as Int)
               if(this.height < minHeight) this.height = minHeight
               else if(this.height > maxHeight) this.height = maxHeight
               sheet.layoutParams = this
           }
        }

        valueAnimator.start()
    }

    private fun animateToMin() {
        val startHeight = sheet.measuredHeight
        settleAnimator = ValueAnimator.ofInt(startHeight, minHeight)
        settleAnimator!!.apply {
            // Duration scales with the distance left. With animDistance 1000 and 500px to go, it
            // is 300 × 500 / 1000 = 150ms.
            duration = (this@EmojiSheetDialog.duration * (startHeight - minHeight) / animDistance)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    this@EmojiSheetDialog.collapsed = true
                }
            })
            addUpdateListener { animation ->
                val p = sheet.layoutParams
                p.height = animation.animatedValue as Int
                sheet.requestLayout()
            }
        }

        settleAnimator!!.start()
    }

    private fun animateToMax() {
        val startHeight = sheet.measuredHeight
        settleAnimator = ValueAnimator.ofInt(startHeight, maxHeight)
        settleAnimator?.apply {
            // Same scaling as animateToMin, measured from the start height up to maxHeight.
            duration = (this@EmojiSheetDialog.duration * (maxHeight - startHeight) / animDistance)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    this@EmojiSheetDialog.collapsed = false
                }
            })
            addUpdateListener { animation ->
                val p = sheet.layoutParams
                p.height = animation.animatedValue as Int
                sheet.requestLayout()
            }
        }

        settleAnimator!!.start()
    }
}
