/*
 * Draws a pill-shaped toggle that reads Accept or Added: a LinearLayout holding one centered
 * TextView, with a rounded rectangle painted behind it from fillPaint in onDraw. The constructor
 * sets up the Accept look. applyAdded switches the text, text color and fill color between the two
 * states, then invalidates so onDraw repaints with the new paint. Theme2 colors are read only when
 * a state is applied.
 */
package org.welnovel.ui.nearby.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.RequiresApi

import app.messenger.res.R

import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.LayoutHelper

class AcceptButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Though declared lazy, the paint is created during construction, because the init block reads
     * fillPaint right away.
     */
    private val fillPaintLazy = lazy {
        Paint()
    }
    private val fillPaint by fillPaintLazy
    var statusText: TextView? = null
    var isAdded = false

    init {
        // ViewGroups skip onDraw by default; without this the rounded fill would never be painted.
        setWillNotDraw(false)
        fillPaint.color = if (Theme2.isCurrentThemeNight()) Color.WHITE else Theme2.getColor("key_greeter_userinfo_reply")
        fillPaint.style = Paint.Style.FILL
        statusText = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            setTextColor(if (Theme2.isCurrentThemeNight()) Color.BLACK else Color.WHITE)
            text =  LocaleController.getString("Accept", R.string.Accept)
        }
        addView(statusText, LayoutHelper.createLinear(
            LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,
            Gravity.CENTER
        ))
    }

    fun applyAdded(added: Boolean) {
        // Repeated calls with the same value do nothing. isAdded starts false, so
        // applyAdded(false) on a fresh button returns here and keeps the colors set in init.
        if (added == this.isAdded) {
            return
        }
        this.isAdded = added
        if (!added) {
            statusText?.setTextColor(Theme2.getColor("key_contact_apply_status_text_color"))
            // -1 as an ARGB int is opaque white, the same value as Color.WHITE.
            fillPaint.color = if (Theme2.isCurrentThemeNight()) -1 else Theme2.getColor("key_greeter_userinfo_reply")
            statusText!!.text = LocaleController.getString("Accept", R.string.Accept)

        } else {
            statusText?.setTextColor(Theme2.getColor("key_contacts_fragment_text_color_1"))
            fillPaint.color = Theme2.getColor("key_add_contact_user_label_status_bg_color_added")
            statusText!!.text = LocaleController.getString("Added", R.string.Added)
        }
        invalidate()
    }

    /**
     * The float-coordinate drawRoundRect overload exists only from API 21.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onDraw(canvas: Canvas) {
        // super paints the background first, and children are drawn later in dispatchDraw, so the
        // label lands on top of this fill. The fill spans the full measured size with 12 dp
        // corners.
        super.onDraw(canvas)
        canvas.drawRoundRect(
            0f, 0f, this.measuredWidth.toFloat(), this.measuredHeight.toFloat(),
            AndroidUtilities.dp(12f).toFloat(), AndroidUtilities.dp(12f).toFloat(), fillPaint
        )
    }

}
