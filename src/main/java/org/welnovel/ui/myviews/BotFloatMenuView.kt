/*
 * A floating bot menu bar that folds into a small pill and unfolds into a horizontally scrolling
 * row of bot menu entries. The secondary constructor builds the child tree, and toggle(),
 * expandWhen() and the arrow controls drive expand() and collapse(). Those resize the scroll view,
 * swap backgrounds and arrow views, and run staggered per-item animations. The expanded flag and
 * textMode together pick which of the four arrow views is visible, and listener hears about
 * selections, expansion and closing.
 */
package org.welnovel.ui.myviews

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.utils.widget.ImageFilterView
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.tgnet.TLRPC2
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.wallet.view.createRoundedDrawable
import kotlin.math.abs
import kotlin.math.min

class BotFloatMenuView(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    /**
     * Callbacks to the host. onExpanded and onClose fire as soon as the animations are started,
     * not when they finish.
     */
    interface BotFloatMenuListener {
        fun onItemSelected(info: TLRPC2.BotMenuInfo)
        fun onExpanded()
        fun onClose()
    }

    /**
     * Item views in data order. The first gets style 1 and the rest style 2, and collapse treats
     * the two styles differently.
     */
    private val menuItems = mutableListOf<BotMenuItemView>()
    /**
     * unfoldIcon and foldIcon sit inside the scrolling container, at its start and end. foldText
     * and unfoldText sit outside the scroll view as 40dp squares.
     */
    private val unfoldIcon = ImageView(context)
    private val foldIcon = ImageView(context)
    private val foldText = ImageFilterView(context)
    private val unfoldText = ImageFilterView(context)
    private val menuContainer = LinearLayout(context)
    private val scrollView = HorizontalScrollView(context)
    /**
     * Reused by expand() and collapse(), and cleared at the start of each so an AnimatorSet holds
     * only that run's item animators.
     */
    private val animators = mutableListOf<Animator>()
    /**
     * Set by expand() and cleared by collapse(). It decides what toggle() does and whether
     * dispatchTouchEvent guards horizontal drags.
     */
    private var expanded = false
    var listener: BotFloatMenuListener? = null
    /**
     * Raw screen coordinates of the last ACTION_DOWN, recorded only while the expanded menu can
     * scroll.
     */
    var touchDownX = 0f
    var touchDownY = 0f
    var locked = false
    /**
     * Selects the alternate pair of arrow views, and is changed only through setTextMode.
     */
    private var textMode = false


    /**
     * In each state the corner radius is half the scroll view height: 25dp for the 50dp expanded
     * height and 20dp for the 40dp collapsed height, which gives fully rounded ends.
     */
    private val expandedBackground = createRoundedDrawable(Theme2.getColor("key_chat_bot_menu_bg"), AndroidUtilities.dp(25F))
    private val collapsedBackground = createRoundedDrawable(Theme2.getColor("key_chat_bot_menu_bg"), AndroidUtilities.dp(20F))

    init {
        orientation = HORIZONTAL

        gravity = Gravity.CENTER_VERTICAL

        menuContainer.orientation = HORIZONTAL
        menuContainer.gravity = Gravity.CENTER_VERTICAL
        // Tapping anywhere on the row, including the collapsed pill, toggles the menu. Items
        // themselves stay unclickable until expanded.
        menuContainer.setOnClickListener { toggle() }

        scrollView.isHorizontalScrollBarEnabled = false
        scrollView.background = collapsedBackground
        scrollView.overScrollMode = View.OVER_SCROLL_NEVER
        gravity = Gravity.CENTER_VERTICAL
        scrollView.setPadding(AndroidUtilities.dp(10F), 0, AndroidUtilities.dp(10F), 0)
        scrollView.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            AndroidUtilities.dp(40F)
        )
        // One LayoutTransition instance is shared by this view, menuContainer and scrollView, so a
        // setDuration call in collapse, expand or setTextMode changes it for all three.
        layoutTransition = LayoutTransition()
        menuContainer.layoutTransition = layoutTransition
        scrollView.layoutTransition = layoutTransition

        // Both outside arrow views collapse the menu, and they are made visible only while
        // expanded.
        foldText.setOnClickListener { collapse() }
        unfoldText.setOnClickListener { collapse() }

        unfoldIcon.setImageDrawable(
            Theme2.getTintedDrawable(
                Theme2.getColor("key_chat_bot_menu_icon"),
                R.drawable.icon_auxiliaryrobot_unfold
            )
        )

        unfoldIcon.layoutParams =
            LinearLayout.LayoutParams(AndroidUtilities.dp(26F), AndroidUtilities.dp(20F))
        unfoldIcon.setPadding(0, 0, AndroidUtilities.dp(6F), 0)

        foldIcon.setImageDrawable(
            Theme2.getTintedDrawable(
                Theme2.getColor("key_chat_bot_menu_icon"),
                R.drawable.icon_auxiliaryrobot_fold
            )
        )
        foldIcon.layoutParams =
            LinearLayout.LayoutParams(AndroidUtilities.dp(26F), AndroidUtilities.dp(20F))
        foldIcon.setPadding(AndroidUtilities.dp(6F), 0, 0, 0)
        // In the starting collapsed, non-text state, unfoldIcon is the only one of the four arrow
        // views that is visible.
        foldIcon.visibility = View.GONE

        foldText.setImageDrawable(
            Theme2.getTintedDrawable(
                Theme2.getColor("key_chat_bot_menu_text"),
                R.drawable.icon_auxiliaryrobot_fold
            )
        )
        foldText.layoutParams = LinearLayout.LayoutParams(
            AndroidUtilities.dp(40F),
            AndroidUtilities.dp(40F)
        ).apply {
            setMargins(AndroidUtilities.dp(5F), 0, AndroidUtilities.dp(5F), 0)
        }

        foldText.B(1f)
        foldText.setBackgroundColor(Theme2.getColor("key_chat_bot_menu_bg"))
        foldText.scaleType = ImageView.ScaleType.CENTER
        foldText.visibility = View.GONE

        unfoldText.setImageDrawable(
            Theme2.getTintedDrawable(
                Theme2.getColor("key_chat_bot_menu_text"),
                R.drawable.icon_auxiliaryrobot_unfold
            )
        )
        unfoldText.layoutParams = LinearLayout.LayoutParams(
            AndroidUtilities.dp(40F),
            AndroidUtilities.dp(40F)
        ).apply {
            setMargins(AndroidUtilities.dp(5F), 0, AndroidUtilities.dp(5F), 0)
        }

        unfoldText.B(1f)
        unfoldText.setBackgroundColor(Theme2.getColor("key_chat_bot_menu_bg"))
        unfoldText.scaleType = ImageView.ScaleType.CENTER
        unfoldText.visibility = View.GONE
    }

    /**
     * Children end up ordered unfoldText, scrollView (unfoldIcon, items, foldIcon), foldText, so
     * the arrows can appear on either side of the items.
     */
    constructor(context: Context, data: List<TLRPC2.BotMenuInfo>) : this(context, null) {
        addView(unfoldText)

        menuContainer.addView(unfoldIcon)
        data.forEachIndexed { i, botMenuInfo ->
            val item = BotMenuItemView(context, botMenuInfo).apply {
                // Index 0 gets the first-item style. Every later item gets the normal style, which
                // is the kind that collapse hides.
                if (i != 0) {
                    style = 2
                    applyNormalStyle()
                } else {
                    style = 1
                    applyFirstStyle()
                }
                setOnClickListener {
                    listener?.onItemSelected(botMenuInfo)
                }
                // This comes after setOnClickListener because setting a listener makes a view
                // clickable. Items stay inert until expand() enables them.
                isClickable = false
            }
            menuItems.add(item)
            menuContainer.addView(item)
        }
        menuContainer.addView(foldIcon)

        scrollView.addView(menuContainer)

        addView(scrollView)

        addView(foldText)
    }

    private fun collapse() {
        layoutTransition.apply {
            setDuration(600)
        }
        animators.clear()
        val animatorSet = AnimatorSet()
        if (textMode) {
            unfoldText.visibility = View.GONE
            foldIcon.visibility = View.VISIBLE
        } else {
            foldText.visibility = View.GONE
            unfoldIcon.visibility = View.VISIBLE
        }
        // Restores the collapsed 40dp height with content width, undoing the fixed size set by
        // expand().
        scrollView.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        scrollView.layoutParams.height = AndroidUtilities.dp(40F)

        var currentDelay: Long = 0
        menuItems.toList().forEach {
            it.isClickable = false
            val anim = it.hideAnimator(textMode)
            // The first item starts hiding at once, while the others keep their index-based delay.
            // For example, with three items the delays are 0, 100 and 200ms.
            if (it.style == 1)
                anim.startDelay = 0
            else
                anim.startDelay = currentDelay
            currentDelay += 100
            animators.add(anim)
        }
        expanded = false
        animatorSet.playTogether(animators)
        animatorSet.start()
        // Style 2 items are set GONE right after the animations start, which leaves only the first
        // item in the collapsed row.
        menuItems.forEach {
            if (it.style == 2) {
                it.visibility = View.GONE
            }
        }
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
            }

            // The rounder expanded background stays until hiding finishes, and only then reverts.
            override fun onAnimationEnd(animator: Animator) {
                scrollView.background = collapsedBackground
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationRepeat(animator: Animator) {
            }
        })
        // Reported immediately, while the hide animations are still running.
        listener?.onClose()
    }

    private fun expand() {
        layoutTransition.apply {
            setDuration(300)
        }
        animators.clear()
        val animatorSet = AnimatorSet()

        // The width fits at most four items: 20dp plus 44dp per item. For example, two items give
        // 108dp, and six items give 196dp with the extra two reached by scrolling.
        scrollView.layoutParams.width =
            AndroidUtilities.dp(20F + min(4, menuItems.size) * 44F)
        scrollView.background = expandedBackground
        scrollView.layoutParams.height = AndroidUtilities.dp(50F)
        scrollView.setPadding(AndroidUtilities.dp(10F), 0, AndroidUtilities.dp(10F), 0)
        if (textMode) {
            foldIcon.visibility = View.GONE
            unfoldText.visibility = View.VISIBLE
        } else {
            unfoldIcon.visibility = View.GONE
            foldText.visibility = View.VISIBLE
        }

        var currentDelay: Long = 0
        menuItems.forEach {
            val anim = it.showAnimator(textMode)
            // Each item starts 100ms after the previous one, so the row fills in item by item.
            anim.startDelay = currentDelay
            currentDelay += 100
            animators.add(anim)
            // Items become tappable immediately, before their show animation completes.
            it.isClickable = true
        }
        expanded = true
        animatorSet.playTogether(animators)
        animatorSet.start()
        listener?.onExpanded()
    }

    // When the expanded menu can scroll, horizontal drags are kept from the parent
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only more than four items overflow the fixed expanded width, so only then can the row
        // scroll.
        if (expanded && menuItems.size > 4) {
            ev.let {
                when (it.action) {
                    MotionEvent.ACTION_DOWN -> {
                        touchDownX = it.rawX
                        touchDownY = it.rawY
                        // Claims the gesture from the start, so the parent cannot take it before
                        // its direction is known.
                        parent.requestDisallowInterceptTouchEvent(true)
                    }

                    MotionEvent.ACTION_MOVE -> {
                        val diffX = touchDownX - it.rawX
                        val diffY = touchDownY - it.rawY
                        // Horizontal-dominant moves stay with the scroll view. For example, down
                        // at (100,200) then move to (60,210) gives diffX 40 and diffY -10, so the
                        // parent stays blocked, while a mostly vertical move hands the gesture
                        // back.
                        if (abs(diffX) > abs(diffY)) {
                            parent.requestDisallowInterceptTouchEvent(true)
                        } else {
                            parent.requestDisallowInterceptTouchEvent(false)
                        }
                    }

                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        // Releases the claim when the gesture ends.
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
            return super.dispatchTouchEvent(ev)
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Also serves as the menuContainer click handler.
     */
    fun toggle() {
        if (expanded) {
            collapse()
        } else {
            expand()
        }
    }

    /**
     * Swaps only the visible arrow pair for the current state. It returns early when the mode is
     * unchanged, so repeated calls do nothing.
     */
    fun setTextMode(enable: Boolean) {
        if (textMode == enable) {
            return
        }
        // Shortens the shared transition for the swap, then leaves it at 300ms afterwards, even if
        // collapse had set 600ms.
        menuContainer.layoutTransition.setDuration(100)
        textMode = enable
        if (expanded) {
            if (enable) {
                unfoldText.visibility = View.VISIBLE
                foldText.visibility = View.GONE
            } else {
                unfoldText.visibility = View.GONE
                foldText.visibility = View.VISIBLE
            }
        } else {
            if (enable) {
                foldIcon.visibility = View.VISIBLE
                unfoldIcon.visibility = View.GONE
            } else {
                foldIcon.visibility = View.GONE
                unfoldIcon.visibility = View.VISIBLE
            }
        }
        menuContainer.layoutTransition.setDuration(300)
    }

    /**
     * Only ever expands: false does nothing, and true while already expanded replays the show
     * animations.
     */
    fun expandWhen(enable: Boolean) {
        if (enable) {
            expand()
        }
    }
}
