/*
 * Draws a scrollable candlestick price chart with a grid, price and time axis labels, and a
 * touch-driven crosshair with a detail table for one entry. Each onDraw first recomputes
 * VisibleParam from scrollOffset, entryWidth and the view size, giving the index window, price
 * range, vertical scale and divisor. Every drawing stage reads that snapshot and shares one Paint,
 * which each stage reconfigures before use. onTouchEvent turns drags into scrollOffset changes and
 * taps or long presses into selectEntry, then invalidates so the next onDraw shows the result.
 */
package org.welnovel.ui.wallet.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.example.messenger.R
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.sqrt
import org.welnovel.messenger.LocaleController
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.wallet.model.WalletManager

class KLineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    /**
     * One candle; time is in seconds, and upward picks the rising colour and makes open the lower
     * end of the body.
     */
    data class Entry(
        var time: Long,
        var highest: Float,
        var lowest: Float,
        var open: Float,
        var close: Float,
        var upward: Boolean
    )

    /**
     * index is the selected position in entries; touchY drives the crosshair line and the price
     * read-out, and touchX decides which side the table goes.
     */
    data class SelectEntryParam(
        val index: Int,
        val touchX: Float = 0f,
        val touchY: Float = 0f
    )

    /**
     * Snapshot rebuilt on every onDraw; the default instance (empty window, zero scale, divisor
     * ONE) stands for "nothing to draw".
     */
    data class VisibleParam(
        var leftIndex: Int = 0,
        var rightIndex: Int = 0,
        var max: Float = 0f,
        var min: Float = 0f,
        var scale: Float = 0f,
        var exchange: BigDecimal = BigDecimal.ONE,
        val drawOffsetX: Float = 0f
    )

    /**
     * Gap kept between the newest candle and the right edge when scrollOffset is at its starting
     * value.
     */
    var rightPadding = 60.dp
    /**
     * Used as the visible candle count, not a width, when entryWidth is 0.
     */
    var fallbackEntryWidth = 40f
    var entries = ArrayList<Entry>()
    var exchangeRate = BigDecimal.ONE
    private var visibleParam = VisibleParam()
    /**
     * Horizontal shift of all candles in pixels: positive values move candles right to reveal
     * older entries, and -rightPadding is the newest-end limit checked by isAtRightEdge.
     */
    private var scrollOffset = -rightPadding
    /**
     * Fraction of each slot left empty on each side of a body, so 0.3 leaves a body 40% of the
     * slot wide.
     */
    var candleWidthRatio = 0.3f
    var entryWidth = 10.dp
    /**
     * The bottom 30dp is kept free for the time labels and the selected time box.
     */
    private val chartHeight get() = measuredHeight - 30.dp
    private val viewWidth get() = measuredWidth.toFloat()
    /**
     * With entryWidth 0, 1080 px and fallbackEntryWidth 40, this gives 40 candles, and
     * computeEntryWidth then returns 1080 / 40 = 27 px.
     */
    private val visibleEntryCount get() = if (entryWidth != 0f) viewWidth / entryWidth else fallbackEntryWidth
    private fun computeEntryWidth() = if (entryWidth != 0f) entryWidth else viewWidth / visibleEntryCount
    private val Number.dp: Float get() = resources.displayMetrics.density * this.toFloat()
    var candleStrokeWidth = 2.dp
    data class GridParam(
        var rows: Int = 7,
        var columns: Int = 4
    )
    private var selectEntry: SelectEntryParam? = null
    var gridParam = GridParam()
    var gridStrokeWidth = 0.5.dp
    /**
     * One Paint is shared by all drawing stages, so each stage must reset or overwrite every
     * property it relies on.
     */
    private val paint by lazy { Paint() }

    private fun setupFillPaint(paint: Paint) {
        paint.apply {
            // reset clears the dash effect and stroke style left over from earlier stages.
            reset()
            isAntiAlias = true
            style = Paint.Style.FILL
        }
    }

    private fun setupCrosshairPaint(paint: Paint) {
        paint.apply {
            reset()
            pathEffect = DashPathEffect(floatArrayOf(2.dp, 2.dp), 0f)
            isAntiAlias = true
            color = Theme2.getColor("key_walletKLineEntryDetailCrosshairColor")
        }
    }

    private fun setupTextPaint(paint: Paint) {
        paint.apply {
            reset()
            isAntiAlias = true
            textSize = 12.dp
        }
    }

    private fun setupGridPaint(paint: Paint) {
        paint.apply {
            reset()
            isAntiAlias = true
            color = Theme2.getColor("key_walletKLineGridColor")
        }
    }

    private fun setupAxisLabelPaint(paint: Paint) {
        paint.apply {
            reset()
            color = Theme2.getColor("key_walletKLineLabelColor")
            isAntiAlias = true
        }
    }

    private val defaultDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
    var dateFormat: SimpleDateFormat? = null
    var risingColor = Color.GREEN
    var fallingColor = Color.RED
    var lastTouch = 0f
    var downXValue = 0f
    var downYValue = 0f
    var moved = false
    private var dragEnabled = true
    var longPressStartTime = 0L
    var longPressed = false
    var exchangeEnabled = false
    var tapSelected = false

    /**
     * True when the oldest entry is shown and scrolled at least rightPadding in from the left
     * edge, so dragging right would only add empty space.
     */
    private fun isAtLeftEdge(): Boolean {
        return visibleParam.leftIndex == 0 &&
                scrollOffset >= computeEntryWidth() * entries.size + rightPadding - measuredWidth
    }

    private fun isAtRightEdge(): Boolean {
        // True at the newest end: scrollOffset is at or below its starting value of -rightPadding.
        return visibleParam.rightIndex == entries.size - 1 && scrollOffset <= -rightPadding
    }

    private fun selectFromTouch(event: MotionEvent) {
        selectAt(event)
    }

    private fun selectFromNullableTouch(event: MotionEvent?) {
        if (event != null) {
            selectAt(event)
        }
    }

    /**
     * Refuses to scroll past either end and hands the gesture back to the parent; otherwise it
     * keeps the parent from intercepting, so the drag stays with the chart.
     */
    private fun scrollBy(move: Float): Boolean {
        if ((isAtRightEdge() && move < 0f) || (isAtLeftEdge() && move > 0f)) {
            parent?.requestDisallowInterceptTouchEvent(false)
            return false
        }
        parent.requestDisallowInterceptTouchEvent(true)
        scrollOffset += move
        invalidate()
        return true
    }

    private fun selectAt(event: MotionEvent?): Boolean {
        // Touches in the label strip below the chart never select.
        if (event == null || event.y >= chartHeight) return false

        // Entries are laid out from the right edge; map the touch x back to an entry index
        val index = entries.size - ceil(
            ((viewWidth - event.x + scrollOffset) + visibleParam.drawOffsetX) / computeEntryWidth()
        )
        // Example: 100 entries, 30 px slots, 1080 px wide, scrollOffset -180, touch at x 800: (280
        // - 180) / 30 = 3.33 rounds up to 4, giving index 96, whose slot spans 780 to 810. A touch
        // at x 1000 gives 103 and is rejected.
        if (index < 0 || index > entries.size - 1) return false

        val selectedIndex = index.toInt()
        val entry = entries[selectedIndex]
        selectEntry = SelectEntryParam(selectedIndex, event.x, event.y)
        invalidate()
        return true
    }

    private fun trySelectAt(event: MotionEvent?): Boolean = selectAt(event)

    /**
     * Iterates only the window from updateVisibleParam and stops at the first index outside
     * entries.
     */
    private fun drawCandles(canvas: Canvas?) {
        for (index in visibleParam.leftIndex..visibleParam.rightIndex) {
            if (index < 0 || index > entries.size - 1) return
            val entry = entries[index]
            // Slot left edge plus the side margin; the same layout, with drawOffsetX added, is
            // inverted by selectAt.
            val x = viewWidth - (entries.size - index) * computeEntryWidth() + scrollOffset +
                    (computeEntryWidth() * candleWidthRatio) + visibleParam.drawOffsetX
            // Prices map linearly so that visibleParam.min lies at chartHeight and max at the top
            // of the chart.
            val openY = chartHeight - ((if (entry.upward) entry.open else entry.close) - visibleParam.min) * visibleParam.scale
            val closeY = chartHeight - ((if (entry.upward) entry.close else entry.open) - visibleParam.min) * visibleParam.scale
            val left = x
            val right = x + computeEntryWidth() - (computeEntryWidth() * candleWidthRatio) * 2
            // A flat candle, with open equal to close, gets a 0.5dp body so it stays visible.
            val bottom = when {
                closeY == openY -> openY - 0.5.dp
                else -> closeY
            }
            val top = openY
            setupFillPaint(paint)
            paint.color = if (entry.upward) risingColor else fallingColor
            paint.strokeWidth = candleStrokeWidth
            // The wick runs from highest to lowest through the body centre and uses
            // candleStrokeWidth even though the paint style is FILL.
            canvas?.drawLine(
                x + ((right - left) / 2),
                chartHeight - (entry.highest - visibleParam.min) * visibleParam.scale,
                x + ((right - left) / 2),
                chartHeight - (entry.lowest - visibleParam.min) * visibleParam.scale,
                paint
            )
            canvas?.drawRect(left, top, right, bottom, paint)
            if (index == visibleParam.rightIndex) break
        }
    }

    /**
     * Draws the dashed crosshair through the selected slot centre and the touch height, plus a
     * price box on the right edge and a time box in the strip below the chart.
     */
    private fun drawSelectionMarker(canvas: Canvas?) {
        val selectEntry = selectEntry ?: return
        if (selectEntry.index < 0 || selectEntry.index > entries.size - 1) return
        val entry = entries[selectEntry.index]
        // Slot centre without the side margin, so the vertical line stays centred on the body.
        val x = viewWidth - (((entries.size - selectEntry.index) * computeEntryWidth()) - scrollOffset) +
                (computeEntryWidth() / 2)
        val y = selectEntry.touchY
        val lineXOffset = x + visibleParam.drawOffsetX
        val text = formatTime(entry.time)
        setupCrosshairPaint(paint)
        canvas?.drawLine(0f, y, viewWidth, y, paint)
        canvas?.drawLine(lineXOffset, 0f, lineXOffset, chartHeight, paint)
        canvas?.drawCircle(lineXOffset, y, 5.dp, paint)
        paint.pathEffect = null
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 1.dp
        // -1 is opaque white, used for the ring drawn over the dashed dot.
        paint.color = -1
        canvas?.drawCircle(lineXOffset, y, 5.dp, paint)

        // Inverts the y mapping to get the price at the finger, then divides by the divisor; with
        // zero scale the price is null and is passed to formatDecimal as it is.
        val exchange = if (visibleParam.scale != 0f && visibleParam.exchange != BigDecimal.ZERO) {
            ((chartHeight - y) / visibleParam.scale + visibleParam.min).let {
                BigDecimal(it.toDouble()).divide(
                    visibleParam.exchange,
                    java.math.RoundingMode.HALF_EVEN
                )
            }
        } else {
            null
        }
        val sidePadding = 6.dp
        val verticalPadding = 4.dp
        val priceText = WalletManager.formatDecimal(exchange)

        paint.textSize = 12.dp
        paint.color = Theme2.getColor("key_walletKLineEntryDetailBg")
        paint.style = Paint.Style.FILL
        val textHeight = paint.fontMetrics.descent - paint.fontMetrics.ascent
        // Each box is drawn twice, filled and then outlined, using the same bounds.
        canvas?.drawRect(
            viewWidth - paint.measureText(priceText) - sidePadding * 2,
            y - textHeight / 2 - verticalPadding,
            viewWidth,
            y + textHeight / 2 + verticalPadding,
            paint
        )
        canvas?.drawRect(
            lineXOffset - paint.measureText(text) / 2 - sidePadding,
            chartHeight,
            lineXOffset + (paint.measureText(text) / 2) + sidePadding,
            chartHeight + textHeight + verticalPadding * 2,
            paint
        )
        paint.color = Theme2.getColor("key_walletKLineEntryDetailBorder")
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 0.5.dp
        canvas?.drawRect(
            viewWidth - paint.measureText(priceText) - sidePadding * 2,
            y - textHeight / 2 - verticalPadding,
            viewWidth,
            y + textHeight / 2 + verticalPadding,
            paint
        )
        canvas?.drawRect(
            lineXOffset - paint.measureText(text) / 2 - sidePadding,
            chartHeight,
            lineXOffset + (paint.measureText(text) / 2) + sidePadding,
            chartHeight + textHeight + verticalPadding * 2,
            paint
        )
        paint.style = Paint.Style.FILL
        paint.color = Theme2.getColor("key_walletKLineEntryDetailLabelColor")
        // Ascent is negative, so adding its negation moves the baseline down from the box top by
        // the text height above the baseline.
        val top = -paint.fontMetrics.ascent
        canvas?.drawText(
            priceText,
            viewWidth - paint.measureText(priceText) - sidePadding,
            y - textHeight / 2 + top,
            paint
        )
        canvas?.drawText(
            text,
            lineXOffset - paint.measureText(text) / 2,
            chartHeight + verticalPadding + top,
            paint
        )
    }

    /**
     * Shows time, open, high, low, close, change and percent change for the selected entry in a
     * box that avoids the touch side.
     */
    private fun drawSelectionTable(canvas: Canvas?) {
        val selectEntry = selectEntry ?: return
        if (selectEntry.index < 0 || selectEntry.index > entries.size - 1) return
        val entry = entries[selectEntry.index]
        val exchange = visibleParam.exchange
        // Prices are divided by the divisor with 16-digit precision, and a zero divisor shows zero
        // instead of dividing.
        val open = if (exchange == BigDecimal.ZERO) BigDecimal.ZERO else BigDecimal(entry.open.toString()).divide(exchange, java.math.MathContext.DECIMAL64)
        val high = if (exchange == BigDecimal.ZERO) BigDecimal.ZERO else BigDecimal(entry.highest.toString()).divide(exchange, java.math.MathContext.DECIMAL64)
        val low = if (exchange == BigDecimal.ZERO) BigDecimal.ZERO else BigDecimal(entry.lowest.toString()).divide(exchange, java.math.MathContext.DECIMAL64)
        val close = if (exchange == BigDecimal.ZERO) BigDecimal.ZERO else BigDecimal(entry.close.toString()).divide(exchange, java.math.MathContext.DECIMAL64)
        val change = close.subtract(open)
        // Percent uses the raw floats, because the divisor cancels out of the ratio; a zero open
        // gives 0%.
        val percent = if (entry.open != 0f) ((entry.close - entry.open) / entry.open.toFloat() * 100f) else 0f

        val tableData = arrayOf(
            formatTime(entry.time),
            WalletManager.formatDecimal(open),
            WalletManager.formatDecimal(high),
            WalletManager.formatDecimal(low),
            WalletManager.formatDecimal(close),
            "${if (change >= BigDecimal.ZERO) "+" else "-"}${WalletManager.formatDecimal(change.abs())}",
            "${if (change < BigDecimal.ZERO) "" else "+"}${BigDecimal("$percent").setScale(2, java.math.RoundingMode.HALF_DOWN).toPlainString()}%"
        )
        val tableLabels = arrayOf(
            LocaleController.getString("Time", R.string.Time),
            LocaleController.getString("KLineOpen", R.string.KLineOpen),
            LocaleController.getString("High", R.string.High),
            LocaleController.getString("Low", R.string.Low),
            LocaleController.getString("KLineClose", R.string.KLineClose),
            LocaleController.getString("Change", R.string.Change),
            LocaleController.getString("QuoteChange", R.string.QuoteChange)
        )

        setupTextPaint(paint)
        // Label and value are joined only to measure the widest row; they are drawn separately.
        val labels = ArrayList<String>(tableLabels.size).apply {
            repeat(tableLabels.size) { index -> add("${tableLabels[index]}${tableData[index]}") }
        }
        val maxText = if (labels.size > 1) {
            var longest = labels[0]
            var longestWidth = paint.measureText(longest)
            for (index in 1 until labels.size) {
                val current = labels[index]
                val width = paint.measureText(current)
                if (longestWidth < width) {
                    longest = current
                    longestWidth = width
                }
            }
            longest
        } else {
            labels[0]
        }

        val spacing = 10.dp
        // Box width is the widest joined row plus 32dp, leaving room for the side spacing and a
        // gap between label and value.
        val width = paint.measureText(maxText) + 32.dp
        val rect = Rect(0, spacing.toInt(), 0, 0)
        // A touch on the right half puts the table at the top left, and otherwise at the top
        // right.
        if (selectEntry.touchX > viewWidth / 2) {
            rect.left = spacing.toInt()
            rect.right = rect.left + width.toInt()
        } else {
            rect.right = (viewWidth - spacing).toInt()
            rect.left = rect.right - width.toInt()
        }

        val textHeight = -paint.fontMetrics.ascent
        // Seven text rows with a gap above each and one below the last.
        rect.bottom = rect.top + (7 * textHeight + 8 * spacing).toInt()
        paint.color = Theme2.getColor("key_walletKLineEntryDetailBorder")
        paint.strokeWidth = 0.5.dp
        paint.style = Paint.Style.STROKE
        canvas?.drawRect(rect, paint)

        paint.style = Paint.Style.FILL
        paint.color = Theme2.getColor("key_walletKLineEntryDetailBg")
        canvas?.drawRect(rect, paint)

        // Labels are drawn left-aligned in one pass, then values right-aligned in a second pass
        // starting from the same first baseline.
        paint.color = Theme2.getColor("key_walletKLineEntryDetailLabelColor")
        var textY = rect.top + spacing + textHeight
        repeat(7) { index ->
            canvas?.drawText(tableLabels[index], rect.left + spacing, textY, paint)
            textY += spacing + textHeight
        }

        paint.color = Theme2.getColor("key_walletKLineEntryDetailText")
        textY = rect.top + spacing + textHeight
        repeat(7) { index ->
            val text = tableData[index]
            val textWidth = paint.measureText(text)
            canvas?.drawText(text, rect.right - spacing - textWidth, textY, paint)
            textY += spacing + textHeight
            // After the close row, the change and percent rows take the candle's rising or falling
            // colour.
            if (index == 4) {
                paint.color = if (entry.upward) risingColor else fallingColor
            }
        }
    }

    private fun drawGrid(canvas: Canvas?) {
        canvas ?: return
        setupGridPaint(paint)
        val rowHeight = chartHeight / gridParam.rows
        // rows + 1 lines so both the top and the bottom of the chart get a line; the same applies
        // to columns.
        repeat(gridParam.rows + 1) { index ->
            val y = rowHeight * index
            canvas.drawLine(0f, y, viewWidth, y, paint)
        }
        val columnWidth = viewWidth / gridParam.columns
        repeat(gridParam.columns + 1) { index ->
            val x = columnWidth * index
            canvas.drawLine(x, 0f, x, chartHeight, paint)
        }
    }

    /**
     * Labels only the grid lines from the bottom up; the top line at max gets no price label.
     */
    private fun drawAxisLabels(canvas: Canvas?) {
        val exchange = visibleParam.exchange
        val maxExchange = if (exchange == BigDecimal.ZERO) BigDecimal.ZERO else BigDecimal(visibleParam.max.toString()).divide(exchange, java.math.MathContext.DECIMAL64)
        val minExchange = if (exchange == BigDecimal.ZERO) BigDecimal.ZERO else BigDecimal(visibleParam.min.toString()).divide(exchange, java.math.MathContext.DECIMAL64)
        val valueRange = maxExchange.subtract(minExchange)
        // With 7 rows, min 10 and max 17, step is 1 and the labels read 10 to 16 from the bottom
        // line up.
        val step = valueRange.divide(BigDecimal.valueOf(gridParam.rows.toLong()), java.math.MathContext.DECIMAL64)
        val rowHeight = chartHeight / gridParam.rows
        setupAxisLabelPaint(paint)
        paint.textSize = 12.dp
        repeat(gridParam.rows) { index ->
            val value = minExchange.add(step.multiply(BigDecimal.valueOf(index.toLong())))
            val label = WalletManager.formatDecimal(value)
            val width = paint.measureText(label)
            // The baseline sits on the grid line, so each label is drawn just above its line.
            val y = rowHeight * (gridParam.rows - index).toFloat()
            canvas?.drawText(label, viewWidth - width, y, paint)
        }

        val columnWidth = viewWidth / gridParam.columns
        paint.textSize = 14.dp
        val labelHeight = paint.fontMetrics.descent - paint.fontMetrics.ascent
        repeat(gridParam.columns + 1) { index ->
            val rawIndex = entries.size - ceil(((scrollOffset + (gridParam.columns - index) * columnWidth) + visibleParam.drawOffsetX) / computeEntryWidth())
            if (rawIndex >= 0 && rawIndex <= entries.size - 1) {
                val text = formatTime(entries[rawIndex.toInt()].time)
                val x = index * columnWidth - paint.measureText(text) / 2
                canvas?.drawText(text, x, chartHeight + labelHeight, paint)
            }
        }
    }

    private fun formatTime(time: Long): String {
        val formatter = dateFormat ?: defaultDateFormat
        // Times are stored in seconds; Date expects milliseconds.
        return formatter.format(Date(time * 1000))
    }

    fun clearSelection() {
        selectEntry = null
        invalidate()
    }

    /**
     * Turns scrollOffset into a window of entry indices and the price range over it, and sets the
     * defaults when nothing is visible.
     */
    private fun updateVisibleParam() {
        if (entries.isEmpty()) {
            visibleParam = VisibleParam()
            return
        }
        val windowSize = scrollOffset / computeEntryWidth()
        // Example: 100 entries, 30 px slots, scrollOffset -180 and 1080 px give rightIndex 105,
        // which is clamped to 99. leftIndex is 105 - 36 + 1 = 70, because it is computed before
        // the clamp.
        var rightIndex = (entries.size - 1) - windowSize
        var leftIndex = rightIndex - visibleEntryCount + 1
        if (rightIndex > entries.size - 1) {
            rightIndex = (entries.size - 1).toFloat()
        }
        if (leftIndex < 0) {
            leftIndex = 0f
        }
        if (leftIndex > rightIndex) {
            visibleParam = VisibleParam()
            return
        }
        // When all entries fit, shift them so the first one starts at the left edge
        val drawOffsetX = when (leftIndex == 0f && rightIndex == (entries.size - 1).toFloat()) {
            // Example: 10 entries of 30 px, 1080 px wide, scrollOffset -180: -(1080 - 300 - 180) =
            // -600, which moves the first candle's slot to x 0.
            true -> -(viewWidth - (entries.size - leftIndex) * computeEntryWidth() + scrollOffset)
            false -> 0f
        }
        // The window is taken from fractional bounds by rounding outward, so partly visible
        // candles still count toward max and min.
        val window = entries.subList(floor(leftIndex).toInt(), ceil(rightIndex).toInt() + 1)
        var max = Float.MIN_VALUE
        var min = Float.MAX_VALUE
        window.forEach { entry ->
            max = kotlin.math.max(max, listOf(entry.close, entry.open, entry.highest, entry.lowest).maxOrNull() ?: kotlin.Float.MIN_VALUE)
            min = kotlin.math.min(min, listOf(entry.close, entry.open, entry.highest, entry.lowest).minOrNull() ?: kotlin.Float.MAX_VALUE)
        }
        // A window whose prices are all equal gets scale 0, which draws everything on the bottom
        // line.
        val scale = if (max - min != 0f) chartHeight / (max - min) else 0f
        // The rate is applied only when exchangeEnabled is set and the rate is non-zero; otherwise
        // prices are shown as stored.
        val exchange = if (exchangeRate != null && exchangeRate.signum() != 0 && exchangeEnabled) exchangeRate else BigDecimal.ONE
        visibleParam = VisibleParam(
            floor(leftIndex).toInt(),
            ceil(rightIndex).toInt(),
            max,
            min,
            scale,
            exchange,
            drawOffsetX
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Must run first: every later stage reads the visibleParam it produces.
        updateVisibleParam()
        drawGrid(canvas)
        drawCandles(canvas)
        drawAxisLabels(canvas)
        // Selection is drawn last so it lies over the candles and labels.
        drawSelectionMarker(canvas)
        drawSelectionTable(canvas)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null && event.actionMasked == MotionEvent.ACTION_DOWN) {
            lastTouch = event.x
            downXValue = event.x
            downYValue = event.y
            moved = false
            tapSelected = false
            longPressed = false
            // The start time also works as a token: a later DOWN or a CANCEL changes
            // longPressStartTime, so a stale delayed callback does nothing.
            val startTime = System.currentTimeMillis()
            longPressStartTime = startTime
            // The event is copied because the callback runs after this event has been handled.
            val longPressEvent = MotionEvent.obtain(event)
            postDelayed({
                if (startTime == longPressStartTime && !moved && !tapSelected) {
                    longPressed = true
                    selectFromNullableTouch(longPressEvent)
                }
            }, ViewConfiguration.getLongPressTimeout().toLong())
            // Claiming DOWN is what makes the following MOVE and UP events reach this view.
            return true
        }
        if (event != null && event.actionMasked == MotionEvent.ACTION_MOVE) {
            val dx = event.x - downXValue
            val dy = event.y - downYValue
            // Movement beyond the touch slop turns the gesture into a drag; once long pressed, it
            // moves the selection instead of scrolling.
            if ((dragEnabled || longPressed) && !moved && sqrt(dy * dy + dx * dx) > ViewConfiguration.get(context).scaledTouchSlop) {
                moved = true
            }
            // Scrolling uses the step since the previous event, not the distance from the down
            // point.
            val moveDistance = event.x - lastTouch
            lastTouch = event.x
            return if (moved) {
                if (longPressed) selectAt(MotionEvent.obtain(event)) else scrollBy(moveDistance)
            } else {
                true
            }
        }
        if (event != null && event.actionMasked == MotionEvent.ACTION_UP) {
            // Drags and long presses have already been handled.
            if (moved || longPressed) return true
            // Covers a hold that reached the timeout before the delayed callback ran.
            if (System.currentTimeMillis() - longPressStartTime >= ViewConfiguration.getLongPressTimeout()) {
                longPressed = true
                selectFromNullableTouch(event)
            } else {
                // Marking a tap keeps any pending long-press callback from selecting again.
                tapSelected = true
                selectAt(MotionEvent.obtain(event))
            }
            return true
        }
        if (event != null && event.actionMasked == MotionEvent.ACTION_CANCEL) {
            // Zero never equals a posted start time, so any pending long press is dropped.
            longPressStartTime = 0L
        }
        return super.onTouchEvent(event)
    }
}
