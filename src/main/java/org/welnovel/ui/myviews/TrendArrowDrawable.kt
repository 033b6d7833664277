package org.welnovel.ui.myviews

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * The sort mark of a list column: a small up triangle over a down triangle. Direction 1 draws the
 * up triangle in the text colour (ascending), -1 the down one (descending), 0 both in the plain
 * colour (not sorted by this column).
 */
class TrendArrowDrawable : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val path = Path()
    private var direction = 0
    private var color = 0xFFB2B2B2.toInt()
    private var activeColor = 0xFF222222.toInt()

    fun setDirection(value: Int) {
        direction = value
        invalidateSelf()
    }

    fun getDirection(): Int = direction

    /** The colour of a triangle that is not the active one. */
    fun setColor(value: Int) {
        color = value
        invalidateSelf()
    }

    /** The colour of the active triangle. */
    fun setTextColor(value: Int) {
        activeColor = value
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val b = bounds
        val w = b.width().toFloat()
        val h = b.height().toFloat()
        val gap = h * 0.12f
        val half = (h - gap) / 2f
        // up triangle
        path.reset()
        path.moveTo(b.left + w / 2f, b.top.toFloat())
        path.lineTo(b.left + w, b.top + half)
        path.lineTo(b.left.toFloat(), b.top + half)
        path.close()
        paint.color = if (direction > 0) activeColor else color
        canvas.drawPath(path, paint)
        // down triangle
        path.reset()
        path.moveTo(b.left.toFloat(), b.top + half + gap)
        path.lineTo(b.left + w, b.top + half + gap)
        path.lineTo(b.left + w / 2f, b.bottom.toFloat())
        path.close()
        paint.color = if (direction < 0) activeColor else color
        canvas.drawPath(path, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun getIntrinsicWidth(): Int = bounds.width().takeIf { it > 0 } ?: -1

    override fun getIntrinsicHeight(): Int = bounds.height().takeIf { it > 0 } ?: -1
}
