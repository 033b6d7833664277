package org.welnovel.ui.Cells

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import org.welnovel.app.R
import org.welnovel.messenger.MessagesController2
import org.welnovel.tgnet.TLRPC2

/**
 * What every fraud-alert banner shares. A banner's content carries the alert text (id tv), a
 * close button (closeBtn) and a report button (report); the base shows the alert in it, styles
 * them (the colours and sizes set beforehand take effect with initViews/initStyle), slides the
 * banner in and out, and, when the user closes an alert, reports it to the server and hands the
 * closed alert to the listener set with setOnAlertChanged.
 */
abstract class FraudViewBase @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var alert: TLRPC2.FraudAlert? = null
    private var onAlertChanged: ((TLRPC2.FraudAlert) -> Unit)? = null
    private var alertTextColor: Int? = null
    private var alertTextSize: Float? = null
    private var buttonColor: Int? = null
    private var animating = false

    private val alertTextView: TextView? get() = findViewById(R.id.tv)
    private val closeButton: ImageView? get() = findViewById(R.id.closeBtn)
    private val reportButton: TextView? get() = findViewById(R.id.report)

    fun getAlert(): TLRPC2.FraudAlert? = alert

    /** Shows this alert's message; the close button then reports it. */
    fun setAlert(alert: TLRPC2.FraudAlert) {
        this.alert = alert
        alertTextView?.text = alert.message
        wireCloseButton()
    }

    fun setOnAlertChanged(listener: (TLRPC2.FraudAlert) -> Unit) {
        onAlertChanged = listener
        wireCloseButton()
    }

    fun setOnAlertChangedListener(listener: (TLRPC2.FraudAlert) -> Unit) {
        setOnAlertChanged(listener)
    }

    /**
     * The close button reports the shown alert (of a channel, by the negated peer id as the
     * channel lookup takes it); the server's answer is the alert as it stands now, closed.
     */
    private fun wireCloseButton() {
        val listener = onAlertChanged ?: return
        closeButton?.setOnClickListener {
            val current = alert ?: return@setOnClickListener
            val channelId = current.peer?.channel_id ?: 0
            val controller = MessagesController2.getInstance()
            controller.reportFraud(current.id, controller.getInputChannel(-channelId)) { args ->
                val changed = args?.getOrNull(0) as? TLRPC2.FraudAlert ?: current.also { it.closed = true }
                alert = changed
                listener(changed)
            }
        }
    }

    fun setAlertTextColor(color: Int) {
        alertTextColor = color
    }

    fun setAlertTextSize(size: Float) {
        alertTextSize = size
    }

    fun setContentTextSize(size: Float) {
        alertTextSize = size
        alertTextView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size)
    }

    fun setButtonColor(color: Int) {
        buttonColor = color
    }

    /** Applies the alert text colour and size set before. */
    fun initViews() {
        val text = alertTextView ?: return
        alertTextColor?.let { text.setTextColor(it) }
        alertTextSize?.let { text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, it) }
    }

    /** Applies the button colour (report text, close icon) and then the text style. */
    fun initStyle() {
        buttonColor?.let { color ->
            reportButton?.setTextColor(color)
            closeButton?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)
        }
        initViews()
    }

    /** Drops the icon before the alert text. */
    fun hideIcon() {
        alertTextView?.setCompoundDrawablesRelative(null, null, null, null)
    }

    fun show(animated: Boolean, onEnd: () -> Unit) {
        animate().cancel()
        if (!animated || visibility == View.VISIBLE && !animating) {
            visibility = View.VISIBLE
            alpha = 1f
            translationY = 0f
            onEnd()
            return
        }
        visibility = View.VISIBLE
        alpha = 0f
        translationY = -height.toFloat() / 2
        animating = true
        animate().alpha(1f).translationY(0f).setDuration(200).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                animating = false
                animate().setListener(null)
                onEnd()
            }
        }).start()
    }

    fun hide(animated: Boolean, onEnd: () -> Unit) {
        animate().cancel()
        if (!animated || visibility != View.VISIBLE) {
            visibility = View.GONE
            onEnd()
            return
        }
        animating = true
        animate().alpha(0f).translationY(-height.toFloat() / 2).setDuration(200).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                animating = false
                animate().setListener(null)
                visibility = View.GONE
                alpha = 1f
                translationY = 0f
                onEnd()
            }
        }).start()
    }
}
