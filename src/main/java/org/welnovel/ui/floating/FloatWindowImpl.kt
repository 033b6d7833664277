/*
 * Drives a draggable floating bubble that stands for the focused list of floating items, which
 * addItem caps at five. The builder supplies the context, content view, margins, interpolator,
 * duration and position listener. FloatViewImpl holds and moves the window, while
 * FloatContainerView draws the backdrop, the delete area and the expanded item stack. Touches on
 * the content view drag the bubble, snap it to the nearer side edge on release, and clear
 * everything when it is dropped over the bottom delete zone. Items live in FloatWindowManager's
 * focused layout info, and each change is stored through AppConfig.setWatchingWindow. createCover
 * fans the items out as animated sub-views, and suspend followed by show folds them back.
 */
package org.welnovel.ui.floating

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.graphics.Point
import android.util.Log
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout

import org.welnovel.chat.R

import kotlin.math.abs

import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.AppConfig
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.UserConfig
import org.welnovel.ui.components.BackupImageView
import org.welnovel.ui.components.RequestDelegate
import org.welnovel.ui.floating.view.FloatContainerView
import org.welnovel.ui.floating.view.FloatSubItemView
import org.welnovel.ui.floating.view.FloatView
import org.welnovel.ui.floating.view.FloatViewImpl
import org.welnovel.ui.floating.view.FloatViewOverlay

class FloatWindowImpl(build: FloatViewOverlay.FloatViewAnimator) : FloatWindowBase() {

    /**
     * Set true only by show once the view is made visible; hide and dismiss reset it, and isShown
     * reports it.
     */
    private var shown = false
    /**
     * The running edge-snap animation. ACTION_DOWN cancels it, and its end listener sets it back
     * to null.
     */
    private var animator: ValueAnimator? = null
    /**
     * Lazily created default DecelerateInterpolator, handed to the builder only when the builder
     * has none of its own.
     */
    private var interpolator: TimeInterpolator? = null

    /**
     * Raw screen coordinates of the last ACTION_DOWN. MOVE measures the drag threshold against
     * them, and UP measures the touch slop against them.
     */
    private var downRawX: Float = 0.toFloat()
    private var downRawY: Float = 0.toFloat()
    private var upRawX: Float = 0.toFloat()
    private var upRawY: Float = 0.toFloat()

    /**
     * True when the finger travelled more than touchSlop between down and up. onTouch returns it,
     * so a real drag is reported as consumed.
     */
    private var moved = false

    /**
     * Filled as a side effect of getView(). The init block reaches getView through
     * setupTouchListener, so it is set before any touch arrives.
     */
    private var touchSlop: Int = 0

    /**
     * Guards windowView.attach() so the view is attached only once until dismiss clears the flag.
     */
    private var attached = false
    /**
     * Set by createCover to block a second expansion, and cleared by suspend.
     */
    private var coverCreated = false

    /**
     * 顶部高度
     */
    private var topOffset = 0
    /**
     * Pixel size of one item icon. It is used for the cover layout params and for the vertical
     * step between expanded items.
     */
    private val itemSize = AndroidUtilities.dp(57f)

    /**
     * Raw pixel distance, not dp, that the finger must move from the down point before the
     * container enters the dragging state.
     */
    private val dragThreshold = 50
    /**
     * Haptic gate. performHapticOf fires only when the decrement lands on exactly 0, so the value
     * is reset to 1 each time the finger leaves the delete zone or lifts.
     */
    private var hapticCount = 1

    private var builder: FloatViewOverlay.FloatViewAnimator? = build
    private var cover: FloatContainerView? = null
    private var windowView: FloatView? = null


    /**
     * Uses !! on the focused layout info, so it throws if FloatWindowManager has no focused item
     * info.
     */
    override fun getItems(): ArrayList<FloatingItems.FloatingItem> {
        val layoutInfo = FloatWindowManager.getFocusedItemInfo()
        return layoutInfo!!.getItems()
    }

    /**
     * Order matters here: topOffset is needed by the touch math, and the window must exist before
     * it is positioned. originX() and originY() must be non-null or the !! throws.
     */
    init {
        updateTopOffset()

        cover = FloatContainerView(build.getContext())
        windowView = FloatViewImpl(build.getContext())

        setupTouchListener()
        windowView!!.setPosition(build.positionX(), build.positionY())
        windowView!!.setGravityPosition(build.gravity(), build.originX()!!, build.originY()!!)
        windowView!!.setContentView(build.contentView())
    }

    /**
     * Called on ACTION_DOWN so that a new touch stops a snap that is still running, instead of
     * fighting it for the X position.
     */
    private fun cancelAnimation() {
        if (animator != null && animator!!.isRunning) {
            animator!!.cancel()
        }
    }

    /**
     * Vibrates once per entry into the delete zone. Example: count 1 becomes 0 and vibrates, then
     * later MOVE events give -1, -2 and stay silent until the count is reset to 1. Exceptions from
     * the feedback call are swallowed.
     */
    private fun performHapticOf(view: View) {
        hapticCount--
        if (hapticCount == 0) {
            try {
                view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
            } catch (e: Exception) {
            }

        }
    }

    private fun getFloatingData(): FloatingItems.FloatingLayoutInfo? {
        return FloatWindowManager.getFocusedItemInfo()
    }

    /**
     * Items without a miniProgram are always treated as unique. Otherwise the item counts as a
     * duplicate as soon as any list entry has the same appId.
     */
    private fun isUniqueItem(floatingItem: FloatingItems.FloatingItem, itemList: ArrayList<FloatingItems.FloatingItem>): Boolean {
        if (floatingItem.miniProgram != null) {
            for (item in itemList) {
                if (floatingItem.miniProgram?.appId().equals(item.miniProgram?.appId())) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Compares a point one and a half view heights below y, plus a dp2(10f) pad and minus
     * topOffset, with the screen height less the float width. Example: y 1500, height 100, pad 30
     * and topOffset 90 give 1590. Against a height of 1920 and a width of 300 the limit is 1620,
     * so this is not over the bottom.
     */
    private fun isOverBottom(y: Int, view: View): Boolean {
        val centerY = y + view.height + view.height / 2 + AndroidUtilities.dp2(10f) - topOffset
        return centerY >= AndroidUtilities.getDisplaySize().y - FloatWindowManager.getFloatWidth()
    }

    /**
     * setOnTouchListener keeps one listener, so each call (from init and from every attach)
     * replaces the previous one and resets the lastRaw and delta state below.
     */
    private fun setupTouchListener() {
        getView()?.setOnTouchListener(object : View.OnTouchListener {
            // Position of the previous event, so MOVE applies only the delta since the last event,
            // not the total since down.
            var lastRawX = 0f
            var lastRawY = 0f
            var dx = 0f
            var dy = 0f
            var newX = 0
            var newY = 0

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // The topOffset is refreshed on each press because the navigation bar may
                        // have appeared or gone since the last touch.
                        moved = false

                        updateTopOffset()
                        downRawX = event.rawX
                        downRawY = event.rawY
                        lastRawX = event.rawX
                        lastRawY = event.rawY

                        cancelAnimation()
                        NotificationCenter.getInstance(UserConfig.selectedAccount).postNotification(NotificationCenter.floatWindowTouchDown)
                    }

                    MotionEvent.ACTION_MOVE -> {
                        //当前手指的坐标
                        dx = event.rawX - lastRawX
                        // The delta is truncated to Int when it is added below, so fractional
                        // movement in each event is dropped.
                        dy = event.rawY - lastRawY
                        windowView?.apply {
                            newX = getPositionX() + dx.toInt()
                            newY = getPositionY() + dy.toInt()
                        }
                        // only the displayed position is clamped; listener and delete check get the raw one
                        var clampedY = newY
                        // Keeps the bubble at least 60dp below the top and above the bottom delete
                        // band. The lower limit is the screen height minus (float width - 10dp)
                        // minus (view height - topOffset).
                        if (clampedY <= AndroidUtilities.dp(60f)) {
                            clampedY = AndroidUtilities.dp(60f)
                        } else if (newY > AndroidUtilities.getDisplaySize().y - (FloatWindowManager.getFloatWidth() - AndroidUtilities.dp(10f)) - (v.height - topOffset)) {
                            clampedY = AndroidUtilities.getDisplaySize().y - (FloatWindowManager.getFloatWidth() - AndroidUtilities.dp(10f)) - (v.height - topOffset)
                        }
                        windowView?.updatePosition(newX, clampedY)
                        var offsetX = event.rawX - downRawX
                        var offsetY = event.rawY - downRawY
                        cover?.apply {
                            // Once either axis passes 50 px from the down point the container
                            // switches to dragging; nothing in MOVE switches it back, and
                            // ACTION_UP clears it.
                            if (Math.abs(offsetX) > dragThreshold || Math.abs(offsetY) > dragThreshold) {
                                setDraggingState(true)
                            }
                        }
                        builder?.positionListener()?.onPositionUpdate(newX, newY)
                        // Inside the zone the delete area is highlighted with one haptic tick.
                        // Outside it the highlight is cleared and the haptic gate is re-armed.
                        if (isOverBottom(newY, v)) {
                            performHapticOf(v)
                            cover?.updateDeleteState(true)
                        } else {
                            hapticCount = 1
                            cover?.updateDeleteState(false)
                        }
                        lastRawX = event.rawX
                        lastRawY = event.rawY
                    }

                    MotionEvent.ACTION_UP -> {
                        this@FloatWindowImpl.upRawX = event.rawX
                        this@FloatWindowImpl.upRawY = event.rawY
                        // touchSlop is the platform's scaled slop, so a short tap leaves moved
                        // false and returns false, letting the view's own click handling run.
                        moved = (abs(upRawX - downRawX) > touchSlop
                                || abs(upRawY - downRawY) > touchSlop)

                        var startX: Int
                        val endX: Int

                        startX = getPositionX()

                        // Snaps to the side holding the view's centre. Example: screen 1080, width
                        // 150, startX 500 gives 1150 > 1080, so it snaps right to 1080 - 150 -
                        // rightMargin. startX 400 gives 950, so it snaps to leftMargin.
                        if (startX * 2 + v.width > AndroidUtilities.getDisplaySize().x) {
                            endX = AndroidUtilities.getDisplaySize().x - v.width - (builder?.rightMargin() ?: 0)
                        } else {
                            endX = builder?.leftMargin() ?: 0
                        }
                        // The animator must be assigned before startMoveAnimation, which
                        // configures and starts whatever is in this field.
                        animator = ValueAnimator.ofInt(startX, endX)

                        animator?.addUpdateListener { animation ->
                            val intValue = animation.animatedValue as Int
                            windowView?.updatePosition(intValue, getPositionY())
                            // The listener gets the view's own current Y, the same Y the window
                            // keeps.
                            builder?.positionListener()?.onPositionUpdate(intValue, getPositionY())
                        }
                        startMoveAnimation()
                        // The drag is over, so the dragging highlight and the container backdrop
                        // are cleared whatever the drop position.
                        cover?.apply {
                            setDraggingState(false)
                            hideContainer()
                        }

                        // Adds the final delta since the last MOVE, so the delete check uses the
                        // true drop point rather than the last MOVE position.
                        dx = event.rawX - lastRawX
                        dy = event.rawY - lastRawY
                        windowView?.apply {
                            newX = getPositionX() + dx.toInt()
                            newY = getPositionY() + dy.toInt()
                        }
                        // A drop in the delete zone empties the items, folds any expansion, hides
                        // the bubble, and moves it to the default top-right spot for the next
                        // show. Then it announces the removal.
                        if (isOverBottom(newY, v)) {
                            clearItems()
                            suspend()
                            hide()
                            showAtDefaultPosition()
                            NotificationCenter.getInstance(UserConfig.selectedAccount).postNotification(NotificationCenter.floatWindowRemoved)
                        }
                        // Re-arms the haptic gate for the next drag.
                        hapticCount = 1
                    }
                }
                return moved
            }
        })
    }

    /**
     * Rebuilds the bubble face inside layoutMain with a layout picked by item count. A count of 0
     * or above 5 leaves the current face untouched, and so does one item with a null icon. Each
     * case clears the group first, so only one face is ever attached.
     */
    private fun renderCover(layoutInfo: FloatingItems.FloatingLayoutInfo) {
        // This local shadows the cover field; it holds only the inflated face and never touches
        // the container.
        var cover: View? = null
        val view = getView() ?: return
        val group = view.findViewById<RelativeLayout>(R.id.layoutMain)
        val params = RelativeLayout.LayoutParams(itemSize, itemSize)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        // The round radius is 60dp, which is larger than the 57dp item size, so each icon is drawn
        // fully round.
        val width = AndroidUtilities.dp(60f)
        val size = if (layoutInfo.getItems() != null) layoutInfo.getItems()?.size ?: 0 else 0
        when (size) {
            1 -> {
                //使用默认样式
                val icon = layoutInfo.getItems()?.get(0)?.icon
                if (icon != null) {
                    val backupImageView = BackupImageView(ApplicationLoader.getAppContext())
                    backupImageView.setRoundRadius(width)
                    backupImageView.setImageBitmap(icon.icon)
                    group.removeAllViews()
                    group.addView(backupImageView, params)
                }
            }

            // With two or more items a null icon does not skip the slot; the image is set to null
            // instead.
            2 -> {
                cover = View.inflate(ApplicationLoader.getAppContext(), R.layout.floating_window_cover_2_items, null)
                val view1 = cover!!.findViewById<BackupImageView>(R.id.ivItemLeft)
                val view2 = cover.findViewById<BackupImageView>(R.id.ivItemRight)

                view1.setRoundRadius(width)
                view2.setRoundRadius(width)

                val icon1 = layoutInfo.getItems()?.get(0)?.icon
                view1.setImageBitmap(icon1?.icon)

                val icon2 = layoutInfo.getItems()?.get(1)?.icon
                view2.setImageBitmap(icon2?.icon)


                group.removeAllViews()
                group.addView(cover, params)
            }

            3 -> {
                cover = View.inflate(ApplicationLoader.getAppContext(), R.layout.floating_window_cover_3_items, null)
                val view1 = cover!!.findViewById<BackupImageView>(R.id.ivItemLeft)
                val view2 = cover.findViewById<BackupImageView>(R.id.ivItemRight)
                val view3 = cover.findViewById<BackupImageView>(R.id.ivItemTop)

                view1.setRoundRadius(width)
                view2.setRoundRadius(width)
                view3.setRoundRadius(width)

                val icon1 = layoutInfo.getItems()?.get(0)?.icon
                view1.setImageBitmap(icon1?.icon)

                val icon2 = layoutInfo.getItems()?.get(1)?.icon
                view2.setImageBitmap(icon2?.icon)

                val icon3 = layoutInfo.getItems()?.get(2)?.icon
                view3.setImageBitmap(icon3?.icon)

                group.removeAllViews()
                group.addView(cover, params)
            }

            4 -> {
                cover = View.inflate(ApplicationLoader.getAppContext(), R.layout.floating_window_cover_4_items, null)
                val view1 = cover!!.findViewById<BackupImageView>(R.id.ivItemLeft)
                val view2 = cover.findViewById<BackupImageView>(R.id.ivItemRight)
                val view3 = cover.findViewById<BackupImageView>(R.id.ivItemTop)
                val view4 = cover.findViewById<BackupImageView>(R.id.ivItemBottom)

                view1.setRoundRadius(width)
                view2.setRoundRadius(width)
                view3.setRoundRadius(width)
                view4.setRoundRadius(width)

                val icon1 = layoutInfo.getItems()?.get(0)?.icon
                view1.setImageBitmap(icon1?.icon)

                val icon2 = layoutInfo.getItems()?.get(1)?.icon
                view2.setImageBitmap(icon2?.icon)

                val icon3 = layoutInfo.getItems()?.get(2)?.icon
                view3.setImageBitmap(icon3?.icon)

                val icon4 = layoutInfo.getItems()?.get(3)?.icon
                view4.setImageBitmap(icon4?.icon)

                group.removeAllViews()
                group.addView(cover, params)
            }

            5 -> {
                cover = View.inflate(ApplicationLoader.getAppContext(), R.layout.floating_window_cover_5_items, null)
                val view1 = cover!!.findViewById<BackupImageView>(R.id.ivItemLeft)
                val view2 = cover.findViewById<BackupImageView>(R.id.ivItemRight)
                val view3 = cover.findViewById<BackupImageView>(R.id.ivItemTop)
                val view4 = cover.findViewById<BackupImageView>(R.id.ivItemBottomLeft)
                val view5 = cover.findViewById<BackupImageView>(R.id.ivItemBottomRight)

                view1.setRoundRadius(width)
                view2.setRoundRadius(width)
                view3.setRoundRadius(width)
                view4.setRoundRadius(width)
                view5.setRoundRadius(width)

                val icon1 = layoutInfo.getItems()?.get(0)?.icon
                view1.setImageBitmap(icon1?.icon)

                val icon2 = layoutInfo.getItems()?.get(1)?.icon
                view2.setImageBitmap(icon2?.icon)

                val icon3 = layoutInfo.getItems()?.get(2)?.icon
                view3.setImageBitmap(icon3?.icon)

                val icon4 = layoutInfo.getItems()?.get(3)?.icon
                view4.setImageBitmap(icon4?.icon)

                val icon5 = layoutInfo.getItems()?.get(4)?.icon
                view5.setImageBitmap(icon5?.icon)

                group.removeAllViews()
                group.addView(cover, params)
            }

            else -> {
            }
        }

    }

    /**
     * Places the bubble with START|TOP gravity at 67dp from the right edge and from the top.
     * Example: width 1080 and 67dp = 201 px give x 879 and y 201.
     */
    private fun showAtDefaultPosition() {
        if (windowView == null) {
            return
        }

        val defaultX = AndroidUtilities.dpRound(67f)
        val defaultY = defaultX
        windowView?.setGravityPosition(Gravity.START or Gravity.TOP, AndroidUtilities.getDisplaySize().x - defaultX, defaultY)
    }

    /**
     * Called from dismiss, so the last window position is written into the focused layout info and
     * stored with it.
     */
    private fun saveWindowPosition() {
        val layoutInfo = FloatWindowManager.getFocusedItemInfo()
        layoutInfo?.apply {
            val position = Point()
            position.x = getPositionX()
            position.y = getPositionY()
            setPosition(position)
            AppConfig.setWatchingWindow(this)
        }
    }

    /**
     * 更新系统栏偏移量
     */
    private fun updateTopOffset() {
        // This is negative when a navigation bar is present and 30dp otherwise. The offset is
        // subtracted in isOverBottom and in the MOVE clamp, so the sign shifts the delete zone and
        // the lower limit.
        topOffset = AndroidUtilities.dp(if (AndroidUtilities.hasNavigationBar(ApplicationLoader.getAppContext())) -15f else 30f)
    }

    /**
     * True when stacking all items upward from the current Y would reach y 0. Example: 3 items of
     * 171 px need 513 px, so a bubble at Y 400 flips and expands downward. The 5dp gaps are not
     * counted here.
     */
    private fun shouldFlipDirection(itemList: ArrayList<FloatingItems.FloatingItem>): Boolean {
        val itemTotalHeight = itemList.size * itemSize
        return getPositionY() - itemTotalHeight <= 0
    }

    /**
     * Uses the builder's interpolator, installing the shared default into the builder the first
     * time. The end listener removes every listener and nulls the field, so a finished animator is
     * never reused. A missing duration becomes 0 ms.
     */
    private fun startMoveAnimation() {
        if (builder?.interpolator() == null) {
            if (interpolator == null) {
                interpolator = DecelerateInterpolator()
            }
            builder?.setInterpolator(interpolator)
        }
        animator?.interpolator = builder?.interpolator()
        animator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                animator?.removeAllUpdateListeners()
                animator?.removeAllListeners()
                animator = null

                builder?.positionListener()?.onMoveAnimEnd()
            }
        })
        animator?.setDuration(builder?.duration() ?: 0L)?.start()

        // onMoveAnimStart fires after start(), so listeners see the snap already running.
        builder?.positionListener()?.onMoveAnimStart()
    }

    /**
     * The background and delete area are shown on every call, but the window is attached only when
     * it is not yet attached. The touch listener is set again here as well.
     */
    override fun attach() {
        cover?.showBackground()
        cover?.showDeleteArea()
        if (!attached) {
            windowView?.attach()
        }
        attached = true
        setupTouchListener()
    }

    /**
     * Order: detach the window, clear the flags, notify the listener, dismiss the container, then
     * save the position, which reads the window position after detach.
     */
    override fun dismiss() {
        attached = false
        windowView?.detach()
        shown = false
        builder?.positionListener()?.onDismiss()
        cover?.dismiss()
        saveWindowPosition()
    }

    /**
     * Besides returning the builder's content view, this refreshes touchSlop from the builder
     * context each time it is called.
     */
    override fun getView(): View? {
        if (builder != null) {
            touchSlop = ViewConfiguration.get(builder!!.getContext()).scaledTouchSlop
        }
        return builder?.contentView()
    }

    override fun getPositionX(): Int {
        return windowView?.getPositionX() ?: 0
    }

    override fun getPositionY(): Int {
        return windowView?.getPositionY() ?: 0
    }

    /**
     * INVISIBLE keeps the view's layout space, unlike GONE. The shown flag, the listener and the
     * floatWindowHidden notification are updated together.
     */
    override fun hide() {
        getView()?.visibility = View.INVISIBLE
        shown = false
        builder?.positionListener()?.onHide()
        NotificationCenter.getInstance(UserConfig.selectedAccount).postNotification(NotificationCenter.floatWindowHidden)
        Log.d(TAG, "hide")
    }

    /**
     * Without a focused info, a new one holding just this item at (0,0) is built and stored, but
     * it is not handed to FloatWindowManager here. With an existing list a sixth item is refused
     * with false. A duplicate mini program is skipped silently and true is still returned.
     */
    override fun addItem(floatingItem: FloatingItems.FloatingItem): Boolean {
        var layoutInfo = FloatWindowManager.getFocusedItemInfo()
        if (layoutInfo == null) {
            val itemList = ArrayList<FloatingItems.FloatingItem>()
            itemList.add(floatingItem)
            val position = Point()
            position.x = 0
            position.y = 0
            layoutInfo = FloatingItems.FloatingLayoutInfo(itemList, position)
        } else {
            var itemList = layoutInfo?.getItems()
            if (itemList == null) {
                itemList = ArrayList<FloatingItems.FloatingItem>()
            }
            if (itemList.size >= 5) {
                return false
            }
            if (floatingItem.miniProgram != null) {
                if (isUniqueItem(floatingItem, itemList)) {
                    itemList.add(floatingItem)
                }
            } else {
                itemList.add(floatingItem)
            }
            layoutInfo?.setItems(itemList)
        }
        renderCover(layoutInfo!!)
        AppConfig.setWatchingWindow(layoutInfo)
        return true
    }

    override fun isShown(): Boolean {
        return shown
    }

    override fun isCoverCreated(): Boolean {
        return coverCreated
    }

    /**
     * Empties the focused list in place and stores it. It returns false only when there is no
     * focused info or no item list.
     */
    override fun clearItems(): Boolean {
        val layoutInfo = FloatWindowManager.getFocusedItemInfo() ?: return false
        if (layoutInfo.getItems() == null) return false

        layoutInfo.run {
            getItems()?.clear()
        }

        AppConfig.setWatchingWindow(layoutInfo)
        return true
    }

    /**
     * Any exception from removeAt, such as an index outside the list, is swallowed. The list is
     * still stored and true is returned.
     */
    override fun removeItem(index: Int): Boolean {
        val layoutInfo = FloatWindowManager.getFocusedItemInfo() ?: return false
        if (layoutInfo.getItems() == null) return false

        layoutInfo.run {
            try {
                getItems()?.removeAt(index)
            } catch (e: Exception) {
            }
            AppConfig.setWatchingWindow(layoutInfo)
            return true
        }
    }

    /**
     * Folds the expansion back: the window is suspended, the container hidden, and createCover
     * allowed to run again.
     */
    override fun suspend() {
        windowView?.suspend()
        cover?.hideContainer()
        coverCreated = false
    }

    override fun resume() {
        windowView?.resume()
    }

    /**
     * Nothing happens without overlay permission, in landscape, or with no focused info. attach()
     * always sets attached, so with items present the bubble becomes visible and its face is
     * redrawn. With an empty list it is only moved to the default position and stays as it was.
     */
    override fun show() {
        if (!FloatWindowManager.hasOverlayPermission(ApplicationLoader.getAppContext()))
            return
        if (FloatWindowManager.isLandscape()) return
        val layoutInfo = FloatWindowManager.getFocusedItemInfo() ?: return
        if (layoutInfo.getItems() != null && (layoutInfo.getItems()?.size ?: 0) > 0) {
            attach()
            if (attached) {
                getView()?.visibility = View.VISIBLE
                shown = true
                builder?.positionListener()?.onShow()
                renderCover(layoutInfo)
            }
            Log.d(TAG, "show")
        } else {
            showAtDefaultPosition()
        }
    }

    /**
     * coverCreated is set before the focused-info check, so when that info is missing the flag
     * stays true until the next suspend.
     */
    override fun createCover() {
        if (coverCreated) { //避免重复创建
            return
        }
        coverCreated = true
        val layoutInfo = FloatWindowManager.getFocusedItemInfo() ?: return
        val list = layoutInfo.getItems()
        val context = builder?.getContext()
        if (cover == null) {
            cover = FloatContainerView(context)
        }
        cover?.showContainer()
        // Tapping the container outside the items folds the stack through suspend and show.
        cover?.setCallback(object : RequestDelegate {
            override fun run(vararg response: Any?) {
                suspend()
                show()
            }
        })
        cover?.clearViews()
        // Every sub-item starts at the bubble's current position and animates to its own slot, so
        // createCover must run after the bubble is placed.
        val startX = getPositionX()
        val startY = getPositionY()

        val itemMarginSize = AndroidUtilities.dp(5f)

        context?.run {
            for (index in 0 until list.size) {
                val from = Point()
                from.x = startX
                from.y = startY
                val to = Point()
                to.x = startX
                // Each index steps one item plus a 5dp margin up, or down when flipped. Example:
                // 171 px items and 15 px margins put index 2 at startY - 372, or at startY + 372
                // when flipped.
                val temp = if (shouldFlipDirection(list)) -(itemSize + itemMarginSize) else itemSize + itemMarginSize
                to.y = startY - temp * index
                val item = list[index]

                val subItemView = FloatSubItemView(context, item, from, to)

                // Index and list are captured for each item, so the click dispatches the mini
                // program of the item at that index when it is clicked.
                subItemView.setOnClickListener {
                    suspend()
                    show()
                    FloatWindowManager.dispatchClick(list[index].miniProgram)
                }

                subItemView.setMoveCallback(object : RequestDelegate {
                    override fun run(vararg response: Any?) {
                        if (response.isNotEmpty()) {
                            val isDragging = response[0] as Boolean
                            cover?.setDraggingState(isDragging)
                        }
                    }
                })

                // When a drag ends with response[0] true, that item is removed by index and the
                // stack is rebuilt through suspend and show.
                subItemView.setEndCallback(object : RequestDelegate {
                    override fun run(vararg response: Any?) {
                        if (response.isNotEmpty()) {
                            val isDragging = response[0] as Boolean
                            if (isDragging) {
                                removeItem(index)
                                suspend()
                                show()
                            }
                        }
                    }

                })
                // Forwards each sub-item's over-bottom state to the shared delete area highlight.
                subItemView.setBottomCallback(object : RequestDelegate {
                    override fun run(vararg response: Any?) {
                        if (response.isNotEmpty()) {
                            val isOverBottom = response[0] as Boolean
                            cover?.updateDeleteState(isOverBottom)
                        }
                    }

                })

                cover?.addView(subItemView, from.x)
                subItemView.animateToStop()
            }
        }
    }

    companion object {

        const val TAG = "IFloatWindowImpl"
    }

}
