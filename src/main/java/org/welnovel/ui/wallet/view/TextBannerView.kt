/*
 * The texts live twice: as Item objects in items and as one TextView each in the flipper, built in
 * the same order by setItems, so the flipper's displayed child is also the index into items. The
 * turning is a flipTask that reposts itself on the main-thread handler while started is true.
 * Attaching to the window and becoming visible start it; detaching, hiding and setItems stop it.
 * setItems restarts it only when the view is attached.
 */
package org.welnovel.ui.wallet.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.ViewFlipper
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.wallet.model.WalletMainInfo

/**
 * A one-line banner that shows its texts one after another, each sliding in after [setInterval]
 * milliseconds (the wallet's broadcasts). A text may carry an icon on one side; a click reports the
 * text shown and its index.
 */
class TextBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * A fun interface, so the listener can be given as a lambda.
     */
    fun interface ITextBannerItemClickListener {
        fun onItemClick(data: String?, position: Int)
    }

    /**
     * iconSize is in dp and turned into pixels only when the TextView is built.
     */
    private class Item(val text: String, val icon: Drawable?, val iconSize: Int, val iconGravity: Int)

    private val flipper = ViewFlipper(context)
    private val handler = Handler(Looper.getMainLooper())
    private val items = ArrayList<Item>()
    private var interval = 3000
    private var animDuration = 300L
    private var direction = DIRECTION_BOTTOM_TO_TOP
    private var textSize = 14f
    private var textColor = Theme2.getColor("key_global_general_text_color")
    private var listener: ITextBannerItemClickListener? = null
    /**
     * True while a flipTask is pending; start and stop check it, so the task is never posted
     * twice.
     */
    private var started = false
    /**
     * Starts true, so texts set before the view is attached do not start the turning;
     * onAttachedToWindow does that.
     */
    private var detached = true

    private val flipTask = object : Runnable {
        override fun run() {
            // Once stopped, the chain ends here without posting again.
            if (!started) {
                return
            }
            // The animations are set again before each flip, so a new direction takes effect at
            // the next text.
            setInAndOutAnimation()
            flipper.showNext()
            // The delay includes the slide itself: with the defaults the texts change every 3300
            // ms, after a first wait of 3000 ms.
            handler.postDelayed(this, (interval + animDuration))
        }
    }

    init {
        addView(flipper, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // The range check covers an empty banner, where displayedChild is 0 but there is no item.
        flipper.setOnClickListener {
            val position = flipper.displayedChild
            if (position in items.indices) {
                listener?.onItemClick(items[position].text, position)
            }
        }
    }

    /** Time each text stays, in milliseconds; values below the animation's length are raised to it. */
    fun setInterval(value: Int) {
        // For example, setInterval(100) gives 300. The restart makes the pending flip use the new
        // value.
        interval = value.coerceAtLeast(animDuration.toInt())
        if (started) {
            stopViewAnimator()
            startViewAnimator()
        }
    }

    fun setDirection(value: Int) {
        direction = value
    }

    fun setTextSize(sp: Float) {
        textSize = sp
        // Views that already exist are changed here; views built later read the field in
        // createTextView.
        for (i in 0 until flipper.childCount) {
            (flipper.getChildAt(i) as? TextView)?.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp)
        }
    }

    fun setTextColor(color: Int) {
        textColor = color
        for (i in 0 until flipper.childCount) {
            (flipper.getChildAt(i) as? TextView)?.setTextColor(color)
        }
    }

    fun setItemOnClickListener(l: ITextBannerItemClickListener?) {
        listener = l
    }

    /** Shows [texts] without icons. */
    fun setDatas(texts: List<String?>?) {
        // A null text becomes an empty string, and a null list empties the banner.
        setItems(texts?.map { Item(it ?: "", null, 0, Gravity.LEFT) } ?: emptyList())
    }

    /**
     * Shows [texts], each with [icon] of [iconSizeDp] dp on the side [iconGravity] names
     * (Gravity.LEFT, TOP, RIGHT or BOTTOM).
     */
    fun setDatasWithIcon(texts: List<String?>?, icon: Drawable?, iconSizeDp: Int, iconGravity: Int) {
        setItems(texts?.map { Item(it ?: "", icon, iconSizeDp, iconGravity) } ?: emptyList())
    }

    /**
     * Shows the wallet's broadcast lines (their text), each with [icon] as in [setDatasWithIcon]; a
     * click reports the line's text.
     */
    fun setItemsWithIcon(list: List<WalletMainInfo.Broadcast.WalletAssetItem>?, icon: Drawable?, iconSizeDp: Int, iconGravity: Int) {
        setDatasWithIcon(list?.map { it.text }, icon, iconSizeDp, iconGravity)
    }

    fun getItemCount(): Int = items.size

    private fun setItems(list: List<Item>) {
        // Stopped first, so no flip runs while the children are being replaced.
        stopViewAnimator()
        items.clear()
        items.addAll(list)
        flipper.removeAllViews()
        for (item in items) {
            flipper.addView(createTextView(item))
        }
        flipper.displayedChild = 0
        if (!detached) {
            startViewAnimator()
        }
    }

    private fun createTextView(item: Item): TextView {
        return TextView(context).apply {
            text = item.text
            setTextSize(TypedValue.COMPLEX_UNIT_SP, this@TextBannerView.textSize)
            setTextColor(textColor)
            gravity = Gravity.CENTER_VERTICAL or Gravity.START
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.END
            if (item.icon != null) {
                val size = AndroidUtilities.dp(item.iconSize.toFloat())
                // Each view gets its own copy of the icon, so setBounds on one does not resize the
                // drawable the others share; when there is no constant state, the same drawable is
                // used.
                val icon = item.icon.constantState?.newDrawable()?.mutate() ?: item.icon
                icon.setBounds(0, 0, size, size)
                // Any other gravity puts the icon on the left.
                when (item.iconGravity) {
                    Gravity.TOP -> setCompoundDrawables(null, icon, null, null)
                    Gravity.RIGHT -> setCompoundDrawables(null, null, icon, null)
                    Gravity.BOTTOM -> setCompoundDrawables(null, null, null, icon)
                    else -> setCompoundDrawables(icon, null, null, null)
                }
                compoundDrawablePadding = AndroidUtilities.dp(6f)
            }
        }
    }

    private fun setInAndOutAnimation() {
        // Values are fractions of the parent's size. For example, by default the new text enters
        // from one height below (fromY 1) while the old one leaves one height upward (toY -1).
        val (inAnim, outAnim) = when (direction) {
            DIRECTION_TOP_TO_BOTTOM -> Pair(slide(0f, 0f, -1f, 0f), slide(0f, 0f, 0f, 1f))
            DIRECTION_RIGHT_TO_LEFT -> Pair(slide(1f, 0f, 0f, 0f), slide(0f, -1f, 0f, 0f))
            DIRECTION_LEFT_TO_RIGHT -> Pair(slide(-1f, 0f, 0f, 0f), slide(0f, 1f, 0f, 0f))
            else -> Pair(slide(0f, 0f, 1f, 0f), slide(0f, 0f, 0f, -1f))
        }
        flipper.inAnimation = inAnim
        flipper.outAnimation = outAnim
    }

    private fun slide(fromX: Float, toX: Float, fromY: Float, toY: Float): Animation {
        return TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
            Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY
        ).apply { duration = animDuration }
    }

    /** Starts the turning of texts; one text or none stays still. */
    fun startViewAnimator() {
        // With fewer than two texts there is nothing to turn.
        if (started || items.size < 2) {
            return
        }
        started = true
        handler.postDelayed(flipTask, interval.toLong())
    }

    fun stopViewAnimator() {
        if (!started) {
            return
        }
        started = false
        handler.removeCallbacks(flipTask)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        detached = false
        startViewAnimator()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        detached = true
        stopViewAnimator()
    }

    /**
     * This is also called when an ancestor's visibility changes, so the banner stops whenever any
     * of them hides it.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.VISIBLE && !detached) {
            startViewAnimator()
        } else {
            stopViewAnimator()
        }
    }

    /**
     * Any other value passed to setDirection slides from bottom to top.
     */
    companion object {
        const val DIRECTION_BOTTOM_TO_TOP = 0
        const val DIRECTION_TOP_TO_BOTTOM = 1
        const val DIRECTION_RIGHT_TO_LEFT = 2
        const val DIRECTION_LEFT_TO_RIGHT = 3
    }
}
