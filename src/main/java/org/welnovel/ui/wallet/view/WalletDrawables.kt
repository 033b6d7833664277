package org.welnovel.ui.wallet.view

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import org.welnovel.messenger.AndroidUtilities

/**
 * The plain shapes the wallet screens draw their cards, buttons and sheets with: a filled rectangle
 * of one colour with round corners.
 */

/** A card of [color] with corners of [radius] px (14dp unless given). */
@JvmOverloads
fun createShapeDrawable(color: Int, radius: Int = AndroidUtilities.dp(14f)): GradientDrawable =
    GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        cornerRadius = radius.toFloat()
        setColor(color)
    }

/** Same as [createShapeDrawable]: a rectangle of [color] with all four corners round. */
@JvmOverloads
fun createRoundRectDrawable(color: Int, radius: Int = AndroidUtilities.dp(14f)): GradientDrawable =
    createShapeDrawable(color, radius)

/** A button of [color] with corners of [radius] px (8dp unless given). */
@JvmOverloads
fun createRoundedDrawable(color: Int, radius: Int = AndroidUtilities.dp(8f)): GradientDrawable =
    createShapeDrawable(color, radius)

/**
 * A rectangle of [color] whose corners take [radii]: eight values, x and y radius of the top-left,
 * top-right, bottom-right and bottom-left corners.
 */
fun createCornerRadiiDrawable(radii: FloatArray, color: Int): GradientDrawable =
    GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        cornerRadii = radii
        setColor(color)
    }

/**
 * A button background that is filled with this colour while the view is checked or selected, and
 * only outlined by it otherwise.
 */
fun Int.createCheckedDrawable(radius: Int = AndroidUtilities.dp(8f)): Drawable {
    val color = this
    val checked = createShapeDrawable(color, radius)
    val unchecked = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        cornerRadius = radius.toFloat()
        setColor(0)
        setStroke(AndroidUtilities.dp(1f), color)
    }
    return StateListDrawable().apply {
        addState(intArrayOf(android.R.attr.state_checked), checked)
        addState(intArrayOf(android.R.attr.state_selected), checked)
        addState(intArrayOf(), unchecked)
    }
}
