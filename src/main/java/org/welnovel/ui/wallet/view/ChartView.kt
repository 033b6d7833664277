package org.welnovel.ui.wallet.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.ui.wallet.model.WalletMainInfo

/**
 * The small price line of a followed coin on the wallet page. The points are the coin's recent
 * prices, read from CoinDetail.trends as numbers separated by commas (brackets and spaces are
 * ignored); with fewer than two prices the line runs from the left edge to the right one, rising,
 * falling or flat as trends_state says (1 rising, 2 falling).
 */
class ChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = AndroidUtilities.dp(1.5f).toFloat()
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        color = 0xFF4CAF50.toInt()
    }
    private val path = Path()
    private var points: List<Float> = emptyList()

    fun setData(data: WalletMainInfo.CoinDetail?) {
        points = parse(data)
        invalidate()
    }

    fun setColor(color: Int) {
        paint.color = color
        invalidate()
    }

    private fun parse(data: WalletMainInfo.CoinDetail?): List<Float> {
        if (data == null) {
            return emptyList()
        }
        val values = (data.trends ?: "")
            .replace("[", "").replace("]", "")
            .split(',')
            .mapNotNull { it.trim().toFloatOrNull() }
        if (values.size >= 2) {
            return values
        }
        return when (data.trends_state) {
            1 -> listOf(0f, 1f)
            2 -> listOf(1f, 0f)
            else -> listOf(0.5f, 0.5f)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (points.size < 2) {
            return
        }
        val inset = paint.strokeWidth
        val left = paddingLeft + inset
        val top = paddingTop + inset
        val w = width - paddingLeft - paddingRight - 2 * inset
        val h = height - paddingTop - paddingBottom - 2 * inset
        if (w <= 0 || h <= 0) {
            return
        }
        val min = points.minOrNull() ?: 0f
        val max = points.maxOrNull() ?: 0f
        val range = if (max - min == 0f) 1f else max - min
        path.reset()
        points.forEachIndexed { i, v ->
            val x = left + w * i / (points.size - 1)
            val y = if (max == min) top + h / 2f else top + h - (v - min) / range * h
            if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        canvas.drawPath(path, paint)
    }
}
