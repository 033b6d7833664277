/*
 * Shows a bottom-anchored banner with a message, a close button and an optional report button, all
 * from an inflated layout placed inside this view. setFraud stores the alert and shows its text. A
 * tap on close then reports that stored alert through MessagesController2 and passes the alert
 * from the reply to the caller's listener. The other setters only restyle the message or replace
 * its text.
 */
package org.welnovel.ui.Cells

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import org.welnovel.app.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.MessagesController2
import org.welnovel.messenger.databinding.FraudFloatViewBinding
import org.welnovel.tgnet.TLRPC2
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.LayoutHelper

class FraudFloatView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): FraudViewBase(context, attrs, defStyleAttr) {
    /**
     * Inflated without a parent and added in init with full width, wrapped height and bottom
     * gravity.
     */
    private val binding = FraudFloatViewBinding.inflate(LayoutInflater.from(context), null, false)
    private var fraud: TLRPC2.FraudAlert? = null

    init {
        addView(binding.root, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        binding.tv.setTextColor(Theme2.getColor("key_global_general_text_color"))
        // MULTIPLY tints the close icon with the theme colour instead of replacing its pixels.
        binding.closeBtn.setColorFilter(PorterDuffColorFilter(Theme2.getColor("chat_topPanelClose"), PorterDuff.Mode.MULTIPLY))
        binding.report.text =LocaleController.getString("Report", R.string.Report)
        binding.report.setTextColor(Theme2.getColor(Theme2.TEXT_COLOR_KEY))
        binding.report.background = Theme2.createRoundDrawable(AndroidUtilities.dpf(11f), Color.argb(51,0,0,0), AndroidUtilities.dp(1f), Color.WHITE)
    }

    fun centerMessage() {
        binding.tv.gravity = Gravity.CENTER
    }

    fun hideCloseButton() {
        binding.closeBtn.visibility = View.GONE
    }

    /**
     * The click action is set even when the button is hidden, and each call replaces the previous
     * one.
     */
    fun setReportVisible(show:Boolean, call: () -> Unit) {
        binding.report.visibility = if (show) View.VISIBLE else View.GONE
        binding.report.setOnClickListener {
            call()
        }
    }

    fun setOnCloseListener(onClose: (TLRPC2.FraudAlert) -> Unit) {
        binding.closeBtn.setOnClickListener {
            // If setFraud has not been called, a tap on close does nothing, because no alert is
            // stored.
            fraud?.let { alert ->
                val channel = -alert.peer.channel_id
                MessagesController2.getInstance().reportFraud(alert.id, MessagesController2.getInstance().getInputChannel(
                    channel)) {
                    // The first element of the reply is cast to FraudAlert, so any other type
                    // there throws a ClassCastException before onClose runs.
                    onClose(it[0] as TLRPC2.FraudAlert)
                }
            }
        }
    }

    fun setFraud(alert: TLRPC2.FraudAlert) {
        this.fraud = alert
        binding.tv.text = alert.message
    }

    /**
     * Changes only the text, so the stored alert, and with it what a close tap reports, stays the
     * same.
     */
    fun setMessage(msg: String) {
        binding.tv.text = msg
    }

    fun setMessageColor(color: Int) {
        binding.tv.setTextColor(color)
    }

    fun setMessageSize(size: Float) {
        binding.tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size)
    }
}
