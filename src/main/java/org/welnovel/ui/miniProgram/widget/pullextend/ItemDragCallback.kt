/*
 * Implements an ItemTouchHelper drag-only callback that tells an ItemOperaCallback whether a
 * dragged list item is over a bottom drop zone. During the drag, onChildDraw records the item's
 * on-screen position and adapter position and compares its Y against bottomBoundary, adjusted by
 * dragThreshold and offset. bottomBoundary is refreshed whenever ItemTouchHelper queries
 * isItemViewSwipeEnabled. When the selection returns to idle, onSelectedChanged makes the same
 * test on the last recorded Y and reports the result with the stored position. clearView then
 * restores the row's image and label and schedules a full list refresh; drag start and end are
 * also broadcast through NotificationCenter for this account.
 */
package org.welnovel.ui.miniProgram.widget.pullextend

import android.graphics.Canvas
import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.potato.messenger.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.exoplayer2.util.Log
import org.welnovel.ui.components.BackupImageView
import org.welnovel.ui.components.common.RecyclerListView
import org.welnovel.ui.floating.FloatWindowManager

class ItemDragCallback(
    itemOperaCallback: ItemOperaCallback,
    private val currentAccount: Int
) : ItemTouchHelper.Callback() {

    /**
     * Nullable copy of the constructor callback; every use goes through a null check or safe call.
     */
    private var operaCallback: ItemOperaCallback? = itemOperaCallback
    private var startY = 0F
    private var startX = 0F
    private var screenX = 0
    private var screenY = 0
    private var bottomBoundary = 0
    /**
     * Added to the item's top Y in the bottom test, so an item counts as "at the bottom" once its
     * top comes within 80dp (before offset) of bottomBoundary.
     */
    private val dragThreshold = AndroidUtilities.dp(80F)
    private var idle = true
    var scaleEnabled = true
    /**
     * Adapter position from the latest draw frame, handed to onDragEnded; it stays the start
     * position because onMove never reorders.
     */
    private var position = 0//拖动后停止的位置
    /**
     * Subtracted in the bottom test, so a positive value needs the item dragged further down and a
     * negative value triggers earlier.
     */
    var offset = 0

    init {
        initNavOffset()
    }

    private fun notifyListChanged(list: RecyclerListView) {
        list.adapter?.notifyDataSetChanged()
    }


    val tag = "ItemDragCallback"

    /**
     * Derives offset from the navigation bar height, e.g. a 48px bar gives 48 in portrait, -24 in
     * landscape, and 0 on small screens whatever the orientation.
     */
    private fun initNavOffset() {
        val sharedPreferences =
            ApplicationLoader.Companion
        val isLand = AndroidUtilities.isLandscape(sharedPreferences.getAppContext())
        val realH = AndroidUtilities.getNavigationBarHeight(sharedPreferences.getAppContext())

        offset = if (isLand) (-realH / 2) else realH
        if (AndroidUtilities.isSmallScreen()) {
            offset = 0
        }
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Returning false means the adapter is never asked to swap items; the drag only moves the
        // view visually.
        return false
    }

    override fun onMoved(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        fromPos: Int,
        target: RecyclerView.ViewHolder,
        toPos: Int,
        x: Int,
        y: Int
    ) {
        super.onMoved(
            recyclerView,
            viewHolder,
            fromPos,
            target,
            toPos,
            x,
            y
        )
    }

    /**
     * Drag start hides the row's image and name and notifies the callback; idle reports whether
     * the drop happened in the bottom zone.
     */
    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        val img = viewHolder?.itemView?.findViewById<BackupImageView>(R.id.iv_img)
        val tv = viewHolder?.itemView?.findViewById<TextView>(R.id.tv_name)
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            idle = false
            // The screen height travels with the start notification.
            NotificationCenter.getInstance(currentAccount)
                .postNotificationName(NotificationCenter.itemDragStart, AndroidUtilities.getScreenSize().y)
            // Recomputed at every drag start so offset follows the current orientation.
            initNavOffset()
            viewHolder?.itemView?.run {
                IntArray(2).apply {
                    this@run.getLocationOnScreen(this)
                    startX = get(0).toFloat()
                    startY = get(1).toFloat()
                    // Haptic errors are swallowed so feedback can never abort the drag start.
                    try {
                        this@run.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
                    } catch (ingore:Exception){

                    }
                }
            }
            // With scaleEnabled, the real image is enlarged but made invisible and the label
            // removed, leaving the callback to draw what the user sees from img.
            if (img != null && tv != null) {
                if (scaleEnabled) {
                    img.scaleX = 1.45F
                    img.scaleY = 1.45F
                    img.alpha = 0F
                    tv.visibility = View.GONE
                }
                operaCallback?.onDragStarted(img) 
            }
        }
        // Uses screenY from the last onChildDraw; e.g. screenY 1700, threshold 240px, offset 0,
        // bottomBoundary 1900 gives 1940 >= 1900, so a bottom drop.
        if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            NotificationCenter.getInstance(currentAccount)
                .postNotificationName(NotificationCenter.itemDragEnd)
            if (operaCallback != null) {
                val dragPosition = screenY + dragThreshold - offset
                operaCallback!!.onDragEnded(
                    dragPosition >= bottomBoundary,
                    position
                )
            }
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    //左右划动消失
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    /**
     * Runs after the drag ends and undoes onSelectedChanged's changes to the image and label.
     */
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        Log.d(tag, "clearView")
        idle = true

        // Together with the idle branch of onSelectedChanged, itemDragEnd can be posted twice for
        // one drag.
        NotificationCenter.getInstance(currentAccount)
            .postNotificationName(NotificationCenter.itemDragEnd)

        val img = viewHolder.itemView?.findViewById<BackupImageView>(R.id.iv_img)
        val tv = viewHolder.itemView?.findViewById<TextView>(R.id.tv_name)

        if (img != null && tv != null) {
            operaCallback?.onClearView()
            img.scaleX = 1f
            img.scaleY = 1f
            img.alpha = 1f
            tv.visibility = View.VISIBLE

            // A list that is not a RecyclerListView throws on the cast, is caught, and simply gets
            // no refresh.
            try {
                val list = recyclerView as RecyclerListView
                (recyclerView as RecyclerListView).setAnimationEnabled(false)
                // Animations are switched off first and the data refresh is posted after 160 ms,
                // so the rebuild does not animate.
                AndroidUtilities.runOnUIThread({
                    notifyListChanged(list)
                }, 160)
            } catch (e: Exception) {
            }


        }
    }


    /**
     * TextView rows cannot be dragged; all others drag in four directions with zero swipe flags,
     * so no swipe ever starts.
     */
    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {

        if (viewHolder.itemView != null && viewHolder.itemView is TextView) {
            //如果当前 View 是 TextView,则返回的拖动标识位为 0,也就是不让其拖动
            return 0
        }
        //拖拽的标识位：LEFT（向左），UP（向上），RIGHT（向右），DOWN（向下）
        val dragFlags =
            ItemTouchHelper.Callback.makeMovementFlags(
                ItemTouchHelper.LEFT
                        or ItemTouchHelper.UP
                        or ItemTouchHelper.RIGHT
                        or ItemTouchHelper.DOWN, 0
            )
        return dragFlags
    }

    /**
     * Drags begin only when ItemTouchHelper.startDrag is called explicitly.
     */
    override fun isLongPressDragEnabled() = false


    /**
     * Used as a hook to refresh bottomBoundary; returning true does not enable swiping since swipe
     * flags are 0.
     */
    override fun isItemViewSwipeEnabled(): Boolean {
        // The drop zone starts one floating-window width above the screen bottom, or 15dp above it
        // on small screens.
        this.bottomBoundary = AndroidUtilities.getScreenSize().y - FloatWindowManager.getFloatWidth()
        if (AndroidUtilities.isSmallScreen()) {
            this.bottomBoundary = AndroidUtilities.getScreenSize().y - AndroidUtilities.dp(15F);
        }
        return true
    }

    /**
     * Called on every frame of the drag, so onEnterBottom or onLeaveBottom fires repeatedly, not
     * only when the state changes.
     */
    override fun onChildDraw(
        canvas: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {

        if (viewHolder.itemView != null) {
            IntArray(2).apply {
                viewHolder.itemView.getLocationOnScreen(this)
                screenX = this[0]
                screenY = this[1]
            }
            // Captured here because onSelectedChanged at idle has no reliable view holder to read
            // it from.
            position = viewHolder.adapterPosition
            operaCallback?.run {
                onDragMoved(screenX, screenY)
                //拖到底部
                if ((screenY + dragThreshold - offset) >= bottomBoundary) {
                    onEnterBottom()

                } else {
                    onLeaveBottom()
                }
            }
        }
        super.onChildDraw(
            canvas,
            recyclerView,
            viewHolder,
            dX,
            dY,
            actionState,
            isCurrentlyActive
        )
    }


}
