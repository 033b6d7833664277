/*
 * The span takes the place of its text: getSize reports the text's width plus padding on both
 * sides and copies the paint's font metrics, so the line keeps its height; draw then fills that
 * width over the line's whole height and writes the text inside it.
 */
package org.welnovel.ui.wallet.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan
import org.welnovel.messenger.AndroidUtilities

/**
 * Draws its text as a tag: on a rounded background of [backgroundColor], in [textColor] (-1 is
 * white), with a little room on both sides.
 */
class ColorBackgroundSpan(private val backgroundColor: Int, private val textColor: Int) : ReplacementSpan() {

    private val rect = RectF()
    /**
     * Read through dp on each use, so it follows the current density. For example, at density 2 it
     * is 8 px, and text measuring 40 px takes 56 px.
     */
    private val padding get() = AndroidUtilities.dp(4f)

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        if (fm != null) {
            paint.getFontMetricsInt(fm)
        }
        return (paint.measureText(text, start, end) + 2 * padding).toInt()
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        if (text == null) {
            return
        }
        val width = paint.measureText(text, start, end)
        // The paint belongs to the layout and is used again for the text that follows, so its
        // colour is restored at the end of draw.
        val oldColor = paint.color
        rect.set(x, top.toFloat(), x + width + 2 * padding, bottom.toFloat())
        paint.color = backgroundColor
        val radius = AndroidUtilities.dp(3f).toFloat()
        canvas.drawRoundRect(rect, radius, radius, paint)
        paint.color = textColor
        canvas.drawText(text, start, end, x + padding, y.toFloat(), paint)
        paint.color = oldColor
    }
}
