/*
 * Arranges tag chips in wrapping rows inside a FrameLayout and, when there are more rows than
 * maxLines, shows an arrow child that animates the view's height between a cropped size and the
 * full size. setTags rebuilds the children as CheckedTextView tags and always appends the arrow
 * last. onMeasure and onLayout treat the final child as that arrow and the one before it as the
 * last tag. onMeasure walks the tags with measureItem to compute lineCount, collapsedHeight and
 * fullHeight, and onLayout repeats the same wrapping with placeItem, hiding children that start
 * below the measured height and fitting the arrow after the last visible tag. Arrow clicks run
 * animateToggle, whose update listener feeds animatedHeight back into onMeasure through
 * requestLayout.
 */
package org.welnovel.ui.myviews

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.FrameLayout
import android.widget.ImageView

import app.potato.messenger.R

import kotlin.jvm.internal.Ref

import org.welnovel.messenger.AndroidUtilities
import org.welnovel.ui.ActionBar.AnimatorSetHelper
import org.welnovel.ui.ActionBar.Theme2 as Theme
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.LayoutHelper

/**
 * The three-argument constructor is the primary one; the init block builds the arrow, which
 * setTags later adds as the last child.
 */
class GroupTagsLayout(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Supplies the initial check state for each tag index and receives the new state after each
     * tag click.
     */
    interface TagSelectionListener {
        fun onTagSelected(checked: Boolean, index: Int)

        fun isTagChecked(index: Int): Boolean
    }

    /**
     * Zero or a negative value disables collapsing; with a positive value, collapsedHeight covers
     * the first maxLines rows.
     */
    private var maxLines: Int = 0
    private var collapsible: Boolean = false
    /**
     * Row count from the latest onMeasure, including any extra row opened for the last tag to make
     * room for the arrow.
     */
    private var lineCount: Int = 0
    /**
     * Both heights are recomputed by every onMeasure; collapsedHeight stays 0 when there are fewer
     * than maxLines rows, and animateToggle does nothing while either is 0.
     */
    private var fullHeight: Int = 0
    private var collapsedHeight: Int = 0
    /**
     * When true on a collapsible layout, onMeasure uses collapsedHeight; when false it uses
     * fullHeight.
     */
    private var expanded: Boolean = false
    private val arrowView: ImageView
    /**
     * Replaced by each toggle; while it runs, arrow clicks are ignored and onMeasure and onLayout
     * use the animated height.
     */
    private var animatorSet: AnimatorSet
    private var pendingIndex = -1
    /**
     * Latest value from the height animator, read by onMeasure only while animatorSet is running.
     */
    private var animatedHeight: Int = 0
    var selectionCallback: TagSelectionListener? = null
    /**
     * Used instead of the CheckedTextView's own state when checkable is true, both for clicks and
     * for the initial state set in setTags.
     */
    var checkListener: SelectionHelper? = null
    private var checkable: Boolean = false
    var title: String? = null

    fun getMaxLines(): Int {
        return this.maxLines
    }

    fun setMaxLines(value: Int) {
        this.maxLines = value
    }

    /**
     * Flips the flag before animating so the animation targets the new state; clicks during a
     * running animation change nothing.
     */
    private fun onArrowClicked(view: View) {
        if (this.animatorSet.isRunning) {
            return
        }
        this.expanded = !this.expanded
        this.animateToggle(this.expanded)
    }

    /**
     * Animates from the current measured height to the target. For example, a measured height of
     * 300px with collapsedHeight 120px shrinks to 120 over 300 ms while the arrow rotates on X
     * from 180 to 0. Each frame stores the value in animatedHeight and requests layout, which
     * onMeasure turns into the measured height.
     */
    private fun animateToggle(expanded: Boolean) {
        // A zero height means onMeasure has not produced both sizes yet, so there is no target to
        // animate to.
        if (this.fullHeight == 0 || this.collapsedHeight == 0 || this.animatorSet.isRunning) {
            return
        }
        val animator: ValueAnimator
        if (expanded) {
            animator = ValueAnimator.ofInt(this@GroupTagsLayout.getMeasuredHeight(), this.collapsedHeight)
            animator.addUpdateListener { animation -> this@GroupTagsLayout.animatedHeight = animation.animatedValue as Int
                this@GroupTagsLayout.requestLayout()
                this@GroupTagsLayout.invalidate()
            }
        } else {
            animator = ValueAnimator.ofInt(this@GroupTagsLayout.getMeasuredHeight(), this.fullHeight)
            animator.addUpdateListener { animation ->
                this@GroupTagsLayout.animatedHeight = animation.animatedValue as Int
                this@GroupTagsLayout.requestLayout()
                this@GroupTagsLayout.invalidate()
            }
        }
        // Once the set stops running, onMeasure falls back to the size chosen by collapsible and
        // expanded, so one more layout pass is requested.
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                this@GroupTagsLayout.requestLayout()
                this@GroupTagsLayout.invalidate()
            }
        })
        // A fresh set is built each time; the old one is not running because of the guard above.
        this.animatorSet = AnimatorSet()
        this.animatorSet.playTogether(*arrayOf<Animator>(animator, ObjectAnimator.ofFloat(this.arrowView, "rotationX", *floatArrayOf(if (expanded) 180f else 0f, if (expanded) 0f else 180f))))
        AnimatorSetHelper.prepare(this.animatorSet)
        this.animatorSet.duration = 300L
        this.animatorSet.start()
    }

    /**
     * Horizontal space the arrow needs, margins included; it is only meaningful after the arrow
     * has been measured.
     */
    private val arrowWidth: Int
        get() {
            val layoutParams = this.arrowView.layoutParams as ViewGroup.MarginLayoutParams
            return this.arrowView.measuredWidth + (layoutParams.leftMargin + layoutParams.rightMargin)
        }

    /**
     * The checked shape is set up by Theme.applyColor, whose result becomes its corner radius; the
     * unchecked shape is rounded by 14dp and filled with the unchecked color. Each tag gets its
     * own drawable instance.
     */
    private fun createTagBackground(): StateListDrawable {
        val checkedShape = GradientDrawable()
        checkedShape.cornerRadius = Theme.applyColor("key_group_label_sub_label_bg_checked", checkedShape, 14f)
        val unchedckedShape = GradientDrawable()
        unchedckedShape.cornerRadius = AndroidUtilities.dp(14f).toFloat()
        unchedckedShape.setColor(Theme2.getColor("key_group_label_sub_label_bg_unchecked"))
        val drawable = StateListDrawable()
        // The checked entry is added first because StateListDrawable uses the first state set that
        // matches.
        drawable.addState(intArrayOf(android.R.attr.state_checked), checkedShape)
        drawable.addState(intArrayOf(-android.R.attr.state_checked), unchedckedShape)
        return drawable
    }

    private fun createTextColors(): ColorStateList {
        val colors = intArrayOf(Theme2.getColor("key_group_label_sub_label_text_checked"), Theme2.getColor("key_group_label_sub_label_text_unchecked"))
        // Colors match the state sets by position: checked first, then unchecked.
        return ColorStateList(arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf(-android.R.attr.state_checked)), colors)
    }

    /**
     * Reuses a CheckedTextView already at index and removes any other view type found there. Once
     * no child remains at that position, it creates and appends a new tag. After removeAllViews in
     * setTags, every call creates a new tag.
     */
    private fun obtainTagView(index: Int): CheckedTextView {
        while (this.childCount > index) {
            val view = this.getChildAt(index)
            if (view is CheckedTextView) {
                return view
            }
            this.removeView(view)
        }
        val item = CheckedTextView(context)
        item.maxLines = 1
        item.isClickable = true
        item.isFocusable = true
        item.background = createTagBackground()
        item.gravity = 17
        item.setPadding(AndroidUtilities.dp(14f), 0, AndroidUtilities.dp(14f), 0)
        item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        item.setTextColor(createTextColors())
        this.addView(item, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, 28f, Gravity.TOP, 5.5f, 5.5f, 5.5f, 5.5f))
        return item
    }

    /**
     * True only when collapsing is enabled, maxLines is positive and the last measure found more
     * rows than maxLines, e.g. maxLines 2 with 3 rows.
     */
    private val isCollapsible: Boolean
        get() {
            if (this.collapsible && this.maxLines > 0 && this.lineCount > this.maxLines) {
                return true
            }
            return false
        }

    /**
     * index is fixed when setTags runs. The reported state is read after the change, so with
     * checkable set and no checkListener it is the unchanged state.
     */
    private fun addListener(tag: CheckedTextView, index: Int) {
        tag.setOnClickListener { view ->
            if (this@GroupTagsLayout.checkable) {
                this@GroupTagsLayout.checkListener?.setChecked(tag, !tag.isChecked)
            } else {
                tag.toggle()
            }
            this@GroupTagsLayout.selectionCallback?.onTagSelected(tag.isChecked, index)
        }
    }

    /**
     * The arrow gets its own 30dp FrameLayout params here, so arrowWidth can read margins before
     * setTags adds the arrow.
     */
    init {
        this.arrowView = ImageView(context).apply {
            layoutParams = FrameLayout.LayoutParams(AndroidUtilities.dp(30f), AndroidUtilities.dp(30f))
            this.scaleType = ImageView.ScaleType.CENTER_INSIDE
            this.setImageResource(R.drawable.btn_tag_pull)
            setColorFilter(Theme2.getColor("key_group_label_arrow_color"))
            this.setOnClickListener { v -> this@GroupTagsLayout.onArrowClicked(v) }
        }
        // An empty set that is not running, so the first measure and the first click see no
        // animation in progress.
        this.animatorSet = AnimatorSet()
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * 设置需要收缩
     */
    fun setCollapsible(collapsible: Boolean) {
        // Enabling collapse also sets expanded, so a collapsible layout first measures at
        // collapsedHeight; nothing here requests a new layout.
        if (collapsible) {
            this.collapsible = true
            this.expanded = true
        } else {
            this.collapsible = false
            this.expanded = false
        }
    }

    /**
     * Repeats onMeasure's wrapping with placeItem and lays out children until one would start at
     * or below the measured height, which is the animated height during an animation. Children
     * after the last placed one get an empty frame. For a collapsible layout, the arrow is then
     * fitted after the last visible tag.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val xOffset = Ref.IntRef()
        val yOffset = Ref.IntRef()
        val h = Ref.IntRef()
        val currentLineCount = Ref.IntRef()
        val x = Ref.IntRef()
        val y = Ref.IntRef()
        val height = this.getMeasuredHeight()
        val lineStartIndex = Ref.IntRef()
        val width = this.getMeasuredWidth() - this.paddingLeft - this.paddingRight
        var childCount: Int
        // The arrow takes part in wrapping only when collapsible; otherwise it is left out of the
        // loop and given an empty frame below.
        if (this.isCollapsible) {
            childCount = getChildCount()
        } else {
            childCount = this.getChildCount() - 1
        }

        // These track the last placed child: its row height, its offsets, its index and its
        // position in its row (loopCount, which is 0 when the child starts a row).
        var lastH = -1
        var lastIndex = -1
        var loopCount = -1
        var lastXOffset = -1
        var lastYOffset = -1

        outer@ for (i in 0 until childCount) {
            val item = this.getChildAt(i)
            var leftMargin = 0
            var rightMargin = 0
            var topMargin = 0
            var bottomMargin = 0
            val itemWidth = item.measuredWidth
            val itemHeight = item.measuredHeight
            val params = item.layoutParams
            if (params is FrameLayout.LayoutParams) {
                leftMargin = params.leftMargin
                rightMargin = params.rightMargin
                topMargin = params.topMargin
                bottomMargin = params.bottomMargin
            }
            placeItem(xOffset, leftMargin + itemWidth + rightMargin, width, x, leftMargin, y, yOffset, topMargin, h, topMargin + itemHeight + bottomMargin, currentLineCount, lineStartIndex)

            // Stop once the item would start below the visible height
            if (y.element >= height) {
                currentLineCount.element--
                break@outer
            }

            // These are recorded only for children that are actually placed, so after the loop
            // they describe the last visible child.
            lastH = h.element
            lastXOffset = xOffset.element
            lastYOffset = yOffset.element
            x.element += this.paddingLeft
            y.element += this.paddingTop
            val itemRight = x.element + itemWidth
            var itemBottom = y.element + itemHeight
            // The arrow is centred vertically in its row; with a 96px row and a 60px arrow it
            // moves down 18px.
            if (item === this.arrowView) {
                if (lastH > 0) {
                    y.element += (lastH - this.arrowView.measuredHeight) / 2
                    itemBottom = y.element + itemHeight
                }
            }
            item.layout(x.element, y.element, itemRight, itemBottom)
            // lineStartIndex is 0 for the first child of a row, so loopCount holds this child's
            // position in its row.
            loopCount = lineStartIndex.element
            lineStartIndex.element++
            lastIndex++
        }

        // Children past the last placed one get a zero-size frame so they do not show.
        val childCount2 = this.getChildCount()
        val totalCount = lastIndex
        for (i in totalCount + 1 until childCount2) {
            this.getChildAt(i).layout(0, 0, 0, 0)
        }
        var itemLeftMargin = 0
        if (!this.isCollapsible) {
            this.arrowView.layout(0, 0, 0, 0)
        } else if (totalCount != this.childCount - 1) {
            val item = this.getChildAt(totalCount)
            // Make room for the arrow at the end of the last visible line
            if (lastXOffset + this.arrowView.measuredWidth > width) {
                // If the last visible tag has a neighbour on its row, the tag is hidden and the
                // arrow goes after the previous tag. If the tag is alone on its row, it is
                // remeasured narrower by the arrow's width and laid out again at the row start.
                if (loopCount > 0) {
                    item.layout(0, 0, 0, 0)
                    val prev = this.getChildAt(totalCount - 1)
                    val prevRight = prev.right
                    val prevMargin = prev.layoutParams
                    // prev.right already includes the left padding, so lastXOffset becomes an
                    // absolute x here.
                    lastXOffset = if (prevMargin is MarginLayoutParams) {
                        prevRight + prevMargin.rightMargin
                    } else {
                        prevRight
                    }
                } else {
                    // Shrinks the tag by exactly the arrow's measured width and keeps its height;
                    // for example, a 280px tag with a 30px arrow becomes 250px.
                    item.measure(View.MeasureSpec.makeMeasureSpec(item.measuredWidth - this.arrowView.measuredWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(item.measuredHeight, View.MeasureSpec.EXACTLY))
                    val itemMargin = item.layoutParams
                    var itemTopMargin = 0
                    var itemRightMargin = 0
                    if (itemMargin is MarginLayoutParams) {
                        itemLeftMargin = itemMargin.leftMargin
                        itemTopMargin = itemMargin.topMargin
                        itemRightMargin = itemMargin.rightMargin
                    }

                    x.element = this.paddingLeft + itemLeftMargin
                    y.element = this.paddingTop + lastYOffset + itemTopMargin
                    val itemRight = x.element + item.measuredWidth
                    val itemBottom = y.element + item.measuredHeight
                    item.layout(x.element, y.element, itemRight, itemBottom)
                    lastXOffset = item.right + itemRightMargin
                }
            } else {
                // lastXOffset is relative to the content area until the padding is added, which
                // matches the absolute values set in the other branches.
                lastXOffset += this.paddingLeft
            }
            var bubble: Int
            // During an animation, the arrow follows the bottom of the changing height so it moves
            // with the edge. Otherwise it is centred in the last visible row.
            if (this.animatorSet.isRunning) {
                x.element = lastXOffset
                bubble = x.element + this.arrowView.measuredWidth
                // With height 200, paddingTop 0, a 40px row and a 30px arrow, the arrow spans 165
                // to 195.
                val arrowBottom = height + this.paddingTop - (lastH - this.arrowView.measuredHeight) / 2
                var arrowTop = arrowBottom - this.arrowView.measuredHeight
                y.element = arrowTop
                this.arrowView.layout(x.element, y.element, bubble, arrowBottom)
            } else {
                x.element = lastXOffset
                bubble = x.element + this.arrowView.measuredWidth
                val arrowTop = this.paddingTop + lastYOffset
                y.element = arrowTop + (lastH - this.arrowView.measuredHeight) / 2
                this.arrowView.layout(x.element, y.element, bubble, y.element + this.arrowView.measuredHeight)
            }
        } else {
            // The arrow was placed. If it started a row of its own, the last tag is moved onto
            // that row at the arrow's left edge, and the arrow goes right after it, centred in the
            // taller of the two heights.
            if (loopCount == 0) {
                val item = this.getChildAt(this.childCount - 2)
                var itemLeft = this.arrowView.left
                var itemTop = yOffset.element
                var lastMargin: MarginLayoutParams? = null
                if (item.layoutParams is MarginLayoutParams) {
                    lastMargin = item.layoutParams as MarginLayoutParams
                }

                if (lastMargin != null) {
                    itemLeft += lastMargin.leftMargin
                    itemTop += lastMargin.topMargin
                }
                item.layout(itemLeft, itemTop, itemLeft + item.measuredWidth, itemTop + item.measuredHeight)
                // The tag's height with margins is compared with the arrow's row height, so both
                // stay centred in the larger one.
                h.element = item.measuredHeight + if (lastMargin != null) lastMargin.topMargin + lastMargin.bottomMargin else 0
                lastH = Math.max(lastH, h.element)
                val arrowLeft = item.right + if (lastMargin != null) lastMargin.rightMargin else 0
                val arrowLineTop = this.paddingTop + lastYOffset
                y.element = arrowLineTop + (lastH - this.arrowView.measuredHeight) / 2
                this.arrowView.layout(arrowLeft, y.element, arrowLeft + this.arrowView.measuredWidth, y.element + this.arrowView.measuredHeight)
            }
        }
    }

    // Places an item on the current line, wrapping to the next line when it does not fit
    private fun placeItem(xOffset: Ref.IntRef, itemWidth: Int, width: Int, x: Ref.IntRef, leftMargin: Int, y: Ref.IntRef, yOffset: Ref.IntRef, topMargin: Int, h: Ref.IntRef, itemHeight: Int, currentLineCount: Ref.IntRef, lineStartIndex: Ref.IntRef) {
        // The item fits on the current row. Its top-left is the row offsets plus its left and top
        // margins, and the row advances by the full width including margins.
        if (xOffset.element + itemWidth <= width) {
            x.element = xOffset.element + leftMargin
            y.element = yOffset.element + topMargin
            xOffset.element += itemWidth
            h.element = Math.max(h.element, itemHeight)
        } else if (xOffset.element == 0) {
            x.element = xOffset.element + leftMargin
            y.element = yOffset.element + topMargin
            xOffset.element += itemWidth
            h.element = Math.max(h.element, itemHeight)
        } else {
            // Wraps by opening a new row below the tallest item of the current one and placing the
            // item at its start. For example, with width 300 and items of 120 each, the third item
            // sees 240 + 120 > 300 and moves down by the first row's height.
            currentLineCount.element += 1
            xOffset.element = 0
            lineStartIndex.element = 0
            yOffset.element += h.element
            h.element = 0
            placeItem(xOffset, itemWidth, width, x, leftMargin, y, yOffset, topMargin, h, itemHeight, currentLineCount, lineStartIndex)
        }
    }

    /**
     * super.onMeasure measures every child as a FrameLayout would, and the row computation below
     * reuses those measured sizes.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthSize: Int
        // With an EXACTLY width, super has already set it; otherwise the spec size is taken as the
        // width.
        if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.EXACTLY) {
            widthSize = this.measuredWidth
        } else {
            widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
        }

        this.lineCount = 0
        this.fullHeight = 0
        this.collapsedHeight = 0
        this.pendingIndex = -1
        val width = widthSize - this.paddingLeft - this.paddingRight
        val xOffset = Ref.IntRef()
        val yOffset = Ref.IntRef()
        val h = Ref.IntRef()
        val currentLineCount = Ref.IntRef()
        val index = Ref.IntRef()
        index.element = -1
        // The last child is assumed to be the arrow and is left out of the row count.
        val viewCount = this.childCount - 1
        for (i in 0 until viewCount) {
            val view = this.getChildAt(i)
            var leftMargin = 0
            var rightMargin = 0
            var topMargin = 0
            var bottomMargin = 0
            val params = view.layoutParams
            if (params is FrameLayout.LayoutParams) {
                leftMargin = params.leftMargin
                rightMargin = params.rightMargin
                topMargin = params.topMargin
                bottomMargin = params.bottomMargin
            }
            val childWidth = Ref.IntRef()
            childWidth.element = view.measuredWidth + leftMargin + rightMargin
            val childHeight = view.measuredHeight + topMargin + bottomMargin
            measureItem(xOffset, childWidth, width, h, childHeight, currentLineCount, index, yOffset)
            // While on row index maxLines - 1, collapsedHeight keeps growing to cover that row's
            // tallest item. For example, maxLines 2 with rows of 40px and 48px and no padding
            // gives 88.
            if (this.getMaxLines() > 0 && currentLineCount.element == this.maxLines - 1) {
                this.collapsedHeight = yOffset.element + h.element + this.paddingTop + this.paddingBottom
            }

            // index counts the position in the current row, and measureItem resets it to -1 on a
            // wrap. After the loop, 0 means the last tag sits alone on its row.
            index.element++
        }

        // Rows are counted from zero, so the count is one more than the last row index.
        this.lineCount = currentLineCount.element + 1
        // When the arrow does not fit after the last tag, two cases apply. A tag alone on its row
        // is narrowed to leave room. Otherwise the tag moves to a new row of its own, capped in
        // width, so the arrow can follow it.
        if (this.isCollapsible && xOffset.element + this.arrowWidth > width) {
            val secondLastView = this.getChildAt(this.childCount - 2)
            if (index.element == 0) {
                val squeezeParams = secondLastView.layoutParams as? MarginLayoutParams
                val squeezeMargins = (squeezeParams?.leftMargin ?: 0) + (squeezeParams?.rightMargin ?: 0)
                // The exact width is the content width minus the arrow width and the tag's
                // horizontal margins, e.g. 300 - 40 - 11 = 249.
                secondLastView.measure(View.MeasureSpec.makeMeasureSpec(width - this.arrowWidth - squeezeMargins, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(secondLastView.measuredHeight, View.MeasureSpec.EXACTLY))
            } else {
                secondLastView.measure(View.MeasureSpec.makeMeasureSpec(width - this.arrowWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(secondLastView.measuredHeight, View.MeasureSpec.EXACTLY))
                // Moving the last tag to a new row adds a row and restarts the row height from
                // that tag alone.
                ++currentLineCount.element
                this.lineCount = currentLineCount.element + 1
                yOffset.element += h.element
                h.element = secondLastView.measuredHeight
                val viewParams = secondLastView.layoutParams
                if (viewParams is MarginLayoutParams) {
                    h.element += viewParams.topMargin
                    h.element += viewParams.bottomMargin
                }
            }
        }

        // fullHeight covers every row plus the vertical padding.
        this.fullHeight = yOffset.element + h.element + this.paddingTop + this.paddingBottom
        // While animating, the measured height is animatedHeight. A collapsible layout uses
        // collapsedHeight when expanded is true (fullHeight if collapsedHeight is 0) and
        // fullHeight otherwise. A non-collapsible layout with a non-exact height uses
        // collapsedHeight or fullHeight; with an exact height, super's size stands.
        if (animatorSet.isRunning) {
            setMeasuredDimension(widthSize, animatedHeight)
        } else {
            if (collapsible) {
                if (expanded) {
                    setMeasuredDimension(widthSize, if (collapsedHeight != 0) collapsedHeight else fullHeight)
                } else {
                    setMeasuredDimension(widthSize, fullHeight)
                }

            } else if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.EXACTLY) {
                setMeasuredDimension(widthSize, if (this.collapsedHeight != 0) this.collapsedHeight else this.fullHeight)
            }
        }
    }

    // Advances the line position by one item, wrapping to the next line when it does not fit
    private fun measureItem(xOffset: Ref.IntRef, itemWidth: Ref.IntRef, width: Int, h: Ref.IntRef, itemHeight: Int, currentLineCount: Ref.IntRef, index: Ref.IntRef, yOffset: Ref.IntRef) {
        // Same wrapping rule as placeItem, but it tracks only the width used in the row, the row's
        // height, the yOffset of the row and the line count.
        if (xOffset.element + itemWidth.element <= width) {
            xOffset.element += itemWidth.element
            h.element = Math.max(h.element, itemHeight)
        } else if (xOffset.element == 0) {
            xOffset.element += itemWidth.element
            h.element = Math.max(h.element, itemHeight)
        } else {
            currentLineCount.element += 1
            xOffset.element = 0
            index.element = -1
            yOffset.element += h.element
            h.element = 0
            measureItem(xOffset, itemWidth, width, h, itemHeight, currentLineCount, index, yOffset)
        }
    }

    // When checkable, check state changes are handed to checkListener instead of the tag itself
    fun isCheckable(): Boolean {
        return this.checkable
    }

    /**
     * The flag is read at click time and in setTags, so changing it affects later clicks but does
     * not redo initial states already applied.
     */
    fun setCheckable(checkable: Boolean) {
        this.checkable = checkable
    }

    /**
     * Rebuilds all children: count tags labelled by name(i), with null names shown as empty text,
     * then the arrow last, which onMeasure and onLayout depend on. Initial check state is read
     * from selectionCallback and applied through checkListener here, so both must be assigned
     * before this call to take effect.
     */
    fun setTags(count: Int, name: (Int) -> String?) {
        this.removeAllViews()

        for (i in 0 until count) {
            val text: String = name(i) ?: ""
            val view: CheckedTextView = this.obtainTagView(i)
            addListener(view, i)

            view.text = text
            // Without a callback, every tag starts unchecked; when checkable, the state goes
            // through checkListener, and nothing is set if it is null.
            if (this.selectionCallback != null) {
                if (this.selectionCallback!!.isTagChecked(i)) {
                    if (this.checkable) {
                        this.checkListener?.setChecked(view, true)
                    } else {
                        view.isChecked = true
                    }
                } else if (this.checkable) {
                    this.checkListener?.setChecked(view, false)
                } else {
                    view.isChecked = false
                }
            } else if (this.checkable) {
                this.checkListener?.setChecked(view, false)
            } else {
                view.isChecked = false
            }
        }

        // Re-adding the arrow after removeAllViews keeps the layout params it already has.
        this.addView(this.arrowView)
    }
}
