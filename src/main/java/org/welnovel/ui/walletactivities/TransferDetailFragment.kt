/*
 * Shows the details of one wallet transfer and lets the user confirm, remind or refund it. On
 * creation it parses a JSON argument into a ResponseHolder and registers for wallet notifications.
 * createView builds a fixed FrameLayout and asks walletRequestManager for the order. The
 * walletOrderInfo notification then delivers a TransferInfoRes, which updateOrderInfo turns into
 * icon, title, amount, description and time text. User actions go through hand-built dialogs whose
 * buttons call companion helpers, which call back into the request methods; outcomes return only
 * as notifications that show toasts or close the fragment.
 */
package org.welnovel.ui.walletactivities

import agent.CurrencyFormatter
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.UserObject
import org.welnovel.messenger.resetToIndexTwo
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.AlertDialog2
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.Adapters.ThemeTextStyler
import org.welnovel.ui.components.LayoutHelper.createFrame
import org.welnovel.ui.components.LayoutHelper.createFrameParams
import org.welnovel.ui.components.LayoutHelper.createFrameWithMargins
import org.welnovel.ui.components.dialog.DialogUtils
import org.welnovel.ui.moment.componets.spannable.ClickableTextSpan
import org.welnovel.ui.moment.componets.spannable.GravityHighlightMovementMethod
import org.welnovel.ui.moment.view.ClickableTextView
import org.welnovel.ui.wallet.model.ResponseHolder
import org.welnovel.ui.wallet.model.TransferInfoRes

/**
 * Acts as its own NotificationCenter delegate; the five observers added in onFragmentCreate are
 * removed in onFragmentDestroy, so both lists must change together.
 */
class TransferDetailFragment : BaseFragment(), NotificationCenter.NotificationCenterDelegate {

    /**
     * Click handlers that take the fragment explicitly and run in its scope through run, so they
     * can reach dialog and the private request methods; none of them reads the View argument.
     */
    companion object {
        @JvmStatic
        private fun dismissDialog(fragment: TransferDetailFragment, v: View) = fragment.run {
            dialog?.dismiss()
        }

        @JvmStatic
        private fun dismissAndRefund(fragment: TransferDetailFragment, v: View) = fragment.run {
            dialog?.dismiss()
            refundTransfer()
        }

        @JvmStatic
        private fun dismissRemindDialog(fragment: TransferDetailFragment, v: View) = fragment.run {
            dialog?.dismiss()
        }

        @JvmStatic
        private fun remindClick(fragment: TransferDetailFragment, v: View) = fragment.run {
            dialog?.dismiss()
            if (getRemainMinutes() > 0) {
                showRemindDialog(true)
            } else {
                sendRemind()
            }
        }

        @JvmStatic
        private fun onConfirmClick(fragment: TransferDetailFragment, v: View) = fragment.run {
            confirmReceive()
        }
    }

    /**
     * Parsed from the jsonData argument and the source of msgId, transId, amount and coin_type;
     * onFragmentCreate fails when it is null, which the later non-null assertions on it depend on.
     */
    var transferInfo: ResponseHolder? = null
    /**
     * Latest order pushed by walletOrderInfo; while it is null, updateOrderInfo returns at once
     * and getRemainMinutes returns 1.
     */
    var orderResponse: TransferInfoRes? = null
    /**
     * Holds whichever dialog was built last; both dialog builders overwrite it and every companion
     * handler dismisses through it.
     */
    var dialog: AlertDialog2? = null
    var msgId: String? = null
    /**
     * Bundle.getInt gives 0 for a missing key, and the elvis gives 0 when there are no arguments;
     * only the refund dialog uses it, to look up the name shown in its title.
     */
    var fromId: Int? = null

    /**
     * Set in createView and used for drawables and dialogs; while it is null, updateOrderInfo
     * produces no icon, and the dialog builders would throw on their non-null assertion.
     */
    var hostContext: Context? = null

    private fun initActionBar() {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setTitle(LocaleController.getString("", R.string.Transfer))
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                // Only item id -1 is handled; it closes the fragment.
                if (id == -1) {
                    finishFragment()
                }
            }
        })
    }

    /**
     * Returns false, so the fragment is not opened, when parsing fails or msgId is empty;
     * observers are registered only on success. Example: with no jsonData the string is empty,
     * Gson returns null for empty input, transferInfo stays null and the method returns false.
     */
    override fun onFragmentCreate(): Boolean {
        val gsonString = arguments?.getString("jsonData") ?: ""
        fromId = arguments?.getInt("fromId") ?: 0
        // Malformed JSON throws inside Gson; the exception is dropped and the null check below
        // rejects the fragment instead.
        try {
            val gson = Gson()
            transferInfo = gson.fromJson(gsonString, ResponseHolder::class.java)
            msgId = transferInfo?.msgId
        } catch (e: Exception) {
        }

        if (transferInfo == null || TextUtils.isEmpty(msgId)) {
            return false
        }
        notificationCenter().addObserver(this, NotificationCenter.walletOrderInfo)
        notificationCenter().addObserver(this, NotificationCenter.walletTransactionSuccess)
        notificationCenter().addObserver(this, NotificationCenter.walletTransactionFailed)
        notificationCenter().addObserver(this, NotificationCenter.walletToast)
        notificationCenter().addObserver(this, NotificationCenter.walletFinish)
        return true
    }

    /**
     * Releases the portrait lock that createView applied and unregisters the same five
     * notifications added in onFragmentCreate.
     */
    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        parentActivity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        notificationCenter().removeObserver(this, NotificationCenter.walletOrderInfo)
        notificationCenter().removeObserver(this, NotificationCenter.walletTransactionSuccess)
        notificationCenter().removeObserver(this, NotificationCenter.walletTransactionFailed)
        notificationCenter().removeObserver(this, NotificationCenter.walletToast)
        notificationCenter().removeObserver(this, NotificationCenter.walletFinish)
    }

    override fun createView(context: Context?): View {
        // Locks the screen to portrait while this screen is open; onFragmentDestroy restores the
        // unspecified orientation.
        parentActivity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        hostContext = context
        initActionBar()
        // Throws if the framework passes a null context.
        val layout = FrameLayout(context!!)
        // A clickable root consumes taps on its empty areas.
        layout.isClickable = true
        layout.setBackgroundColor(Theme2.getColor("discoveryItemBackground"))
        fragmentView = layout

        initViews(layout)
        // The order request goes out only after initViews, so the walletOrderInfo reply always
        // finds the views in place.
        loadTransferInfo()
        return fragmentView
    }

    /**
     * Stacks the views with fixed top margins: icon at 70, title 157, amount 183, description 226,
     * confirm button 308 and refund text 387, while the time and note lines are pinned 76 and 50
     * above the bottom. The confirm button and refund text start hidden; updateOrderInfo decides
     * whether they show.
     */
    private fun initViews(layout: FrameLayout) {
        iconView = ImageView(layout.context)
        layout.addView(iconView, createFrameWithMargins(66, 66f, Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0f, 70f, 0f, 0f))

        titleView = TextView(layout.context)
        titleView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.textSize(30).toFloat())
        titleView?.setTextColor(Theme2.getColor("key_day323232_nightffffff"))
        layout.addView(titleView, createFrameWithMargins(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT.toFloat(), Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0f, 157f, 0f, 0f))

        amountView = TextView(layout.context)
        layout.addView(amountView, createFrameWithMargins(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT.toFloat(), Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0f, 183f, 0f, 0f))

        // A ClickableTextView, so the link spans that updateOrderInfo puts in the description can
        // be tapped.
        descView = ClickableTextView(layout.context)
        layout.addView(descView, createFrameWithMargins(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT.toFloat(), Gravity.TOP or Gravity.CENTER_HORIZONTAL, 20f, 226f, 20f, 0f))

        confirmButton = TextView(layout.context)
        confirmButton?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.textSize(30).toFloat())
        confirmButton?.setTextColor(Theme2.getColor(Theme2.key_white))
        confirmButton?.setText(LocaleController.getString("ConfirmReceive", R.string.ConfirmReceive))
        confirmButton?.gravity = Gravity.CENTER
        val drawable = GradientDrawable()
        drawable.cornerRadius = AndroidUtilities.dp(10f).toFloat()
        drawable.setColor(Theme2.getColor(Theme2.key_featuredStickers_addButton))
        confirmButton?.setBackground(Theme2.createSelectorDrawable(drawable))
        layout.addView(confirmButton, createFrameWithMargins(150, 49f, Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0f, 308f, 0f, 0f))
        confirmButton?.setVisibility(View.GONE)
        // Tapping confirm goes through onConfirmClick to confirmReceive with no confirmation
        // dialog.
        confirmButton?.setOnClickListener({ v -> onConfirmClick(this@TransferDetailFragment, v) })

        refundTextView = ClickableTextView(layout.context)
        layout.addView(refundTextView, createFrameWithMargins(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT.toFloat(), Gravity.TOP or Gravity.CENTER_HORIZONTAL, 20f, 387f, 20f, 0f))
        refundTextView?.setVisibility(View.GONE)

        timeView = TextView(layout.context)
        timeView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.textSize(24).toFloat())
        timeView?.setTextColor(Theme2.getColor(Theme2.key_groupcreate_hintText))
        layout.addView(timeView, createFrameWithMargins(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT.toFloat(), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0f, 0f, 0f, 76f))

        noteView = TextView(layout.context)
        noteView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.textSize(24).toFloat())
        noteView?.setTextColor(Theme2.getColor(Theme2.key_groupcreate_hintText))
        layout.addView(noteView, createFrameWithMargins(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT.toFloat(), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0f, 0f, 0f, 50f))
    }

    /**
     * Chooses content by orderInfo.status and by whether the current user sent the transfer
     * (uid_from equals clientUserId). Status 2 is received, 1 refunded, and any other value is
     * treated as waiting. Only the waiting branch leaves time empty, and only its receiver case
     * fills refundText; the other cases fill desc or leave it null. The shared tail then writes
     * the amount and creation time and sets visibility for the receiver.
     */
    private fun updateOrderInfo() {
        var time: String?
        var amountText: SpannableStringBuilder? = null
        val orderInfo = orderResponse?.order_info ?: return

        var icon: Drawable? = null
        var title = ""
        var desc: SpannableStringBuilder? = null
        time = ""
        var refundText: SpannableStringBuilder? = null
        // Received: the sender sees a grey, non-clickable note; the receiver sees a link that runs
        // resetToIndexTwo on this fragment.
        if (orderInfo.status == 2) {
            val receivedTimeText: String
            icon = if (hostContext != null) Theme2.getTintedDrawable(hostContext!!, R.drawable.icon_transfer_success_night, Theme2.getColor(Theme2.key_featuredStickers_addButton)) else null
            title = LocaleController.getString("CoinReceived", R.string.CoinReceived)
            if (orderInfo.uid_from == userConfig().clientUserId) {
                val savedText = LocaleController.getString("SavedToOtherWallet", R.string.SavedToOtherWallet)
                val spannableString = SpannableStringBuilder(savedText)
                spannableString.setSpan(ForegroundColorSpan(Theme2.getColor(Theme2.key_groupcreate_hintText)), 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                desc = spannableString
            } else {
                val walletText = LocaleController.getString("ViewWallet", R.string.ViewWallet)
                val spannableString = SpannableStringBuilder(walletText)
                spannableString.setSpan(object : ClickableTextSpan(Theme2.getColor(Theme2.key_featuredStickers_addButton)) {
                    override fun onClick(widget: View) {
                        resetToIndexTwo(this@TransferDetailFragment)
                    }
                }, 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                desc = spannableString
            }
            receivedTimeText = LocaleController.getString("ReceiveTransferTime", R.string.ReceiveTransferTime)
            // The pattern uses hh, a 12-hour hour, and ends in a space, so getAmPm supplies the
            // suffix; an oper_time at 14:05:09 gives "…02:05:09 PM".
            time = String.format(receivedTimeText, AndroidUtilities.formatDateTime(orderInfo.oper_time, "dd/MM/yyyy hh:mm:ss "))
            time += getAmPm(orderInfo.oper_time)
        } else if (orderInfo.status == 1) {
            val returnedTimeText: String
            icon = if (hostContext != null) Theme2.getTintedDrawable(hostContext!!, R.drawable.icon_transfer_return_night, Theme2.getColor(Theme2.key_dialogTextRed)) else null
            title = LocaleController.getString("Refunded", R.string.Refunded)
            val fullText: String
            val refundToText: String
            val walletText: String
            if (orderInfo.uid_from == userConfig().clientUserId) {
                refundToText = LocaleController.getString("RefundedToWallet", R.string.RefundedToWallet)
                walletText = LocaleController.getString("ViewWallet", R.string.ViewWallet)
                fullText = CurrencyFormatter.combine(refundToText, walletText)
                val spannableString = SpannableStringBuilder(fullText)
                // The span ranges assume combine returns refundToText first: grey covers its
                // length and the link covers the remaining characters.
                spannableString.setSpan(ForegroundColorSpan(Theme2.getColor(Theme2.key_groupcreate_hintText)), 0, refundToText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableString.setSpan(object : ClickableTextSpan(Theme2.getColor(Theme2.key_featuredStickers_addButton)) {
                    override fun onClick(widget: View) {
                        resetToIndexTwo(this@TransferDetailFragment)
                    }
                }, refundToText.length, fullText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                desc = spannableString
            } else {
                // A null desc leaves descView unchanged; the status-1 check at the end hides
                // descView for this receiver case.
                desc = null
            }
            returnedTimeText = LocaleController.getString("RefundedTime", R.string.RefundedTime)
            time = String.format(returnedTimeText, AndroidUtilities.formatDateTime(orderInfo.oper_time, "dd/MM/yyyy hh:mm:ss "))
            time += getAmPm(orderInfo.oper_time)
        } else {
            icon = if (hostContext != null) Theme2.getTintedDrawable(hostContext!!, R.drawable.icon_transfer_wait_night, Theme2.getColor(Theme2.key_dialogTextRed)) else null
            // Waiting, current user is the receiver: the title is formatted with an empty name,
            // and the refund link, which opens showRefundDialog, goes into refundText for
            // refundTextView rather than into desc.
            if (orderInfo.uid_from != userConfig().clientUserId) {
                val toName = ""
                title = LocaleController.getString("WaitForReceiveCoin", R.string.WaitForReceiveCoin)
                title = String.format(title, toName)
                val refundStart: String
                val refundEnd: String
                val fullText: String
                refundStart = LocaleController.getString("RefundForotherOneDay", R.string.RefundForotherOneDay)
                refundEnd = LocaleController.getString("RefundImmediately", R.string.RefundImmediately)
                fullText = CurrencyFormatter.combine(refundStart, refundEnd)
                val spannableString = SpannableStringBuilder(fullText)
                spannableString.setSpan(ForegroundColorSpan(Theme2.getColor(Theme2.key_groupcreate_hintText)), 0, refundStart.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableString.setSpan(object : ClickableTextSpan(Theme2.getColor(Theme2.key_featuredStickers_addButton)) {
                    override fun onClick(widget: View) {
                        showRefundDialog()
                    }
                }, refundStart.length, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                refundText = spannableString
            } else {
                // Waiting, current user is the sender: names longer than 15 characters are cut to
                // 15 plus "...", so a 20-character name becomes 18 characters. The link opens the
                // remind dialog in its no-limit form.
                var toName = UserObject.getFullName(baseController().getUser(orderInfo.uid_to))
                if (toName.length > 15) {
                    toName = toName.substring(0, 15)
                    toName += "..."
                }
                title = LocaleController.getString("WaitForReceiveCoin", R.string.WaitForReceiveCoin)
                title = String.format(title, toName)

                val refundStart = LocaleController.getString("", R.string.RefundForyouOneDay)
                val refundEnd = LocaleController.getString("RemindReceive", R.string.RemindReceive)
                val fullText = CurrencyFormatter.combine(refundStart, refundEnd)
                val spannableString = SpannableStringBuilder(fullText)
                spannableString.setSpan(ForegroundColorSpan(Theme2.getColor(Theme2.key_groupcreate_hintText)), 0, refundStart.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableString.setSpan(object : ClickableTextSpan(Theme2.getColor(Theme2.key_featuredStickers_addButton)) {
                    override fun onClick(widget: View) {
                        showRemindDialog(false)
                    }
                }, refundStart.length, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                desc = spannableString
            }
        }

        try {
            // Example: amount "12.5" and coin_type "X" give "12.5 X"; size 48 covers indices 0 to
            // 4 ("12.5") and size 24 covers the space and the coin. If a span call throws,
            // amountText keeps the text built so far, possibly without styling.
            amountText = SpannableStringBuilder("${transferInfo?.amount} ${transferInfo?.coin_type}")
            amountText.setSpan(AbsoluteSizeSpan(AndroidUtilities.toPx(AndroidUtilities.textSize(48).toFloat())), 0, transferInfo!!.amount.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            amountText.setSpan(AbsoluteSizeSpan(AndroidUtilities.toPx(AndroidUtilities.textSize(24).toFloat())), transferInfo!!.amount.length, amountText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            amountText.setSpan(ForegroundColorSpan(Theme2.getColor("key_day323232_nightffffff")), 0, amountText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } catch (e: Exception) {
        }

        // The bottom time line always uses create_time, whereas the note above it uses oper_time
        // and is filled only for statuses 1 and 2.
        var timeText = LocaleController.getString("TransferTime1", R.string.TransferTime1)
        timeText = String.format(timeText, AndroidUtilities.formatDateTime(orderInfo.create_time, "dd/MM/yyyy hh:mm:ss "))
        timeText += getAmPm(orderInfo.create_time)

        iconView?.setImageDrawable(icon)
        titleView?.setText(title)
        amountView?.setText(amountText)
        // Text and the span-aware movement method are applied only when built, so tapping the link
        // spans works and views keep earlier content otherwise.
        if (desc != null) {
            descView?.setText(desc)
            descView?.movementMethod = GravityHighlightMovementMethod(Theme2.getColor("key_global_divider"))
        }
        if (refundText != null) {
            refundTextView?.setText(refundText)
            refundTextView?.movementMethod = GravityHighlightMovementMethod(Theme2.getColor("key_global_divider"))
        }
        timeView?.setText(timeText)
        // In the waiting state time is empty, so noteView is not updated.
        if (!time.isNullOrEmpty()) {
            noteView?.setText(time)
        }

        // Confirm and refund are shown only to the receiver and only for status exactly 0, even
        // though the waiting branch above also covers other status values.
        if (orderInfo.uid_from != userConfig().clientUserId && orderInfo.status == 0) {
            confirmButton?.setVisibility(View.VISIBLE)
            refundTextView?.setVisibility(View.VISIBLE)
        } else {
            confirmButton?.setVisibility(View.GONE)
            refundTextView?.setVisibility(View.GONE)
        }

        // Hides the description for the receiver of a refunded transfer; nothing in this code
        // makes it visible again.
        if (orderInfo.uid_from != userConfig().clientUserId && orderInfo.status == 1) {
            descView?.visibility = View.GONE
        }
    }

    //查询转账信息
    private fun loadTransferInfo() {
        // The reply arrives as walletOrderInfo, which stores orderResponse and runs
        // updateOrderInfo.
        walletRequestManager().sendMessageTransfer(msgId
                ?: "", transferInfo!!.transId)
    }

    //确认收款
    private fun confirmReceive() {
        // Results come back only through the observed notifications: walletTransactionFailed shows
        // a toast, walletFinish closes the fragment.
        walletRequestManager().sendTransaction(msgId, transferInfo!!.transId)
    }

    //提醒收款
    private fun sendRemind() {
        walletRequestManager().sendTransactionStatus(msgId, transferInfo!!.transId)
    }

    //提醒收款对话框
    private fun showRemindDialog(hasRemind: Boolean) {
        val remainMinutes = if (hasRemind) getRemainMinutes() else 0

        val builder = AlertDialog2.AlertDialogBuilder(hostContext)
        val layout = FrameLayout(hostContext!!)

        val titleBg = GradientDrawable()
        titleBg.setColor(Theme2.getColor("key_dayffffff_night1C1C1E"))
        // GradientDrawable takes x,y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners, so the title rounds only its top corners; the buttons below round
        // only the bottom corners they occupy.
        titleBg.cornerRadii = kotlin.floatArrayOf(AndroidUtilities.dp(10f).toFloat(), AndroidUtilities.dp(10f).toFloat(), AndroidUtilities.dp(10f).toFloat(), AndroidUtilities.dp(10f).toFloat(), 0f, 0f, 0f, 0f)
        val titleView: TextView = TextView(hostContext)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.textSize(32).toFloat())
        titleView.setTypeface(Typeface.DEFAULT_BOLD)
        titleView.setTextColor(Theme2.getColor("key_day323232_nightffffff"))
        titleView.setText(LocaleController.getString("RemindReceive", R.string.RemindReceive))
        titleView.gravity = Gravity.CENTER
        titleView.background = titleBg
        layout.addView(titleView, createFrame(270, 50, Gravity.TOP))

        val tipView: TextView = TextView(hostContext)
        ThemeTextStyler.applyTextStyle(tipView, TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.textSize(28).toFloat(),
                "key_day323232_nightffffff")

        if (remainMinutes == 0) {
            val tip = LocaleController.getString("RemindReceiveDes", R.string.RemindReceiveDes)
            tipView.text = tip
        } else {
            val tip = LocaleController.getString("", R.string.TransferRemindTimeLimit)
            // remainMinutes is passed as the only format argument to the time-limit text.
            DialogUtils.formatAndSetText(arrayOf<Any>(remainMinutes), 1, tip, "format(...)",
                    tipView)
        }

        tipView.gravity = Gravity.CENTER_HORIZONTAL
        tipView.setPadding(AndroidUtilities.dp(10f), AndroidUtilities.dp(5f), AndroidUtilities.dp(10f), 0)
        tipView.setBackgroundColor(Theme2.getColor("key_dayffffff_night1C1C1E"))
        layout.addView(tipView, createFrameWithMargins(270, 84f, Gravity.TOP, 0f, 50f, 0f, 0f))

        val cancelView: TextView = TextView(hostContext)
        cancelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.textSize(28).toFloat())
        cancelView.setTextColor(Theme2.getColor(Theme2.key_featuredStickers_addButton))
        cancelView.setText(LocaleController.getString("", if (remainMinutes == 0) R.string.cancel else R.string.OK1))
        cancelView.gravity = Gravity.CENTER
        val cancelBg = GradientDrawable()
        cancelBg.setColor(Theme2.getColor("key_dayffffff_night1C1C1E"))
        if (remainMinutes == 0) {
            cancelBg.cornerRadii = kotlin.floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, AndroidUtilities.dp(10f).toFloat(), AndroidUtilities.dp(10f).toFloat())
        } else {
            cancelBg.cornerRadii = kotlin.floatArrayOf(0f, 0f, 0f, 0f, AndroidUtilities.dp(10f).toFloat(), AndroidUtilities.dp(10f).toFloat(), AndroidUtilities.dp(10f).toFloat(), AndroidUtilities.dp(10f).toFloat())
        }
        cancelView.background = Theme2.createSelectorDrawable(cancelBg)
        layout.addView(cancelView, createFrame(if (remainMinutes == 0) 135 else 270, 44, Gravity.BOTTOM or Gravity.LEFT))
        // In both forms this button only dismisses; in the single-button form it is the OK that
        // ends the dialog.
        cancelView.setOnClickListener({ v -> dismissRemindDialog(this@TransferDetailFragment, v) })

        if (remainMinutes == 0) {
            val okView: TextView = TextView(hostContext)
            okView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.textSize(28).toFloat())
            okView.setTextColor(Theme2.getColor(Theme2.key_featuredStickers_addButton))
            okView.setText(LocaleController.getString("SendRemind", R.string.SendRemind))
            okView.gravity = Gravity.CENTER
            val okBg = GradientDrawable()
            okBg.setColor(Theme2.getColor("key_dayffffff_night1C1C1E"))
            okBg.cornerRadii = kotlin.floatArrayOf(0f, 0f, 0f, 0f, AndroidUtilities.dp(10f).toFloat(), AndroidUtilities.dp(10f).toFloat(), 0f, 0f)
            okView.background = Theme2.createSelectorDrawable(okBg)

            layout.addView(okView, createFrame(135, 44, Gravity.BOTTOM or Gravity.RIGHT))

            // Send Remind runs remindClick, which re-checks the cooldown before sending.
            okView.setOnClickListener({ v -> remindClick(this@TransferDetailFragment, v) })
        }
        layout.layoutParams = createFrameParams(270, 178, Gravity.CENTER_HORIZONTAL)
        builder.setView(layout)
        builder.setCancelable(false)
        dialog = builder.create()
        dialog?.setCanceledOnTouchOutside(true)

        dialog?.show()
    }

    //退款确认对话框
    private fun showRefundDialog() {
        val builder = AlertDialog2.AlertDialogBuilder(hostContext)
        val layout = FrameLayout(hostContext!!)

        val titleBg = GradientDrawable()
        titleBg.setColor(Theme2.getColor("key_dayffffff_night1C1C1E"))
        titleBg.cornerRadii = kotlin.floatArrayOf(AndroidUtilities.dp(10f).toFloat(), AndroidUtilities.dp(10f).toFloat(), AndroidUtilities.dp(10f).toFloat(), AndroidUtilities.dp(10f).toFloat(), 0f, 0f, 0f, 0f)
        val titleView: TextView = TextView(hostContext)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.textSize(28).toFloat())
        titleView.setTextColor(Theme2.getColor("key_day323232_nightffffff"))
        var receiveName = UserObject.getFullName(baseController().getUser(fromId))
        if (receiveName.length > 6) {
            receiveName = receiveName.substring(0, 6)
            receiveName += "..."
        }
        val titleText = LocaleController.getString("refundOthersTransfer", R.string.refundOthersTransfer)
        titleView.setText(String.format(titleText, receiveName))
        titleView.gravity = Gravity.CENTER
        titleView.background = titleBg
        layout.addView(titleView, createFrame(270, 60, Gravity.TOP))

        val cancelView: TextView = TextView(hostContext)
        cancelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.textSize(28).toFloat())
        cancelView.setTextColor(Theme2.getColor(Theme2.key_featuredStickers_addButton))
        cancelView.setText(LocaleController.getString("", R.string.cancel))
        cancelView.gravity = Gravity.CENTER
        val cancelBg = GradientDrawable()
        cancelBg.setColor(Theme2.getColor("key_dayffffff_night1C1C1E"))
        cancelBg.cornerRadii = kotlin.floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, AndroidUtilities.dp(10f).toFloat(), AndroidUtilities.dp(10f).toFloat())
        cancelView.background = Theme2.createSelectorDrawable(cancelBg)
        layout.addView(cancelView, createFrame(135, 44, Gravity.BOTTOM or Gravity.LEFT))
        cancelView.setOnClickListener({ v -> dismissDialog(this@TransferDetailFragment, v) })

        val okView: TextView = TextView(hostContext)
        okView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.textSize(28).toFloat())
        okView.setTextColor(Theme2.getColor(Theme2.key_featuredStickers_addButton))
        okView.setText(LocaleController.getString("Refund", R.string.Refund))
        okView.gravity = Gravity.CENTER
        val okBg = GradientDrawable()
        okBg.setColor(Theme2.getColor("key_dayffffff_night1C1C1E"))
        okBg.cornerRadii = kotlin.floatArrayOf(0f, 0f, 0f, 0f, AndroidUtilities.dp(10f).toFloat(), AndroidUtilities.dp(10f).toFloat(), 0f, 0f)
        okView.background = Theme2.createSelectorDrawable(okBg)
        layout.addView(okView, createFrame(135, 44, Gravity.BOTTOM or Gravity.RIGHT))

        okView.setOnClickListener({ v -> dismissAndRefund(this@TransferDetailFragment, v) })

        layout.layoutParams = createFrameParams(270, 104, Gravity.CENTER_HORIZONTAL)
        builder.setView(layout)
        builder.setCancelable(false)
        dialog = builder.create()
        dialog?.setCanceledOnTouchOutside(true)

        dialog?.show()
    }

    private fun refundTransfer() {
        // Issued only from the refund dialog's Refund button, after the dialog is dismissed.
        walletRequestManager().sendTransferStatus(msgId, transferInfo!!.transId)
    }

    /**
     * Returns whole minutes left before another reminder is allowed, rounding up, 0 once the
     * window has passed, and 1 when the order is missing or its times cannot be read.
     */
    private fun getRemainMinutes(): Int {
        if (orderResponse != null && orderResponse?.order_info != null) {
            val orderInfo = orderResponse?.order_info
            try {
                // tip_time is a string of seconds, converted here to milliseconds; the arithmetic
                // below treats now and oper_time in the same unit.
                val tipTime = java.lang.Long.parseLong(orderInfo?.tip_time) * 1000
                val now = connectionsManager().currentTime
                val operDateTime = orderInfo?.oper_time
                // Example: tip_time "300" gives 300000; 170500 elapsed leaves 129500, integer
                // division gives 129 seconds and ceil(129 / 60.0) gives 3. A null oper_time throws
                // here and the catch returns 1.
                var remainTime = tipTime - (now - operDateTime!!)
                if (remainTime <= 0)
                    return 0
                remainTime = remainTime / 1000 //s
                val remainMinutes = Math.ceil(remainTime / 60.0)//m
                return remainMinutes.toInt()
            } catch (e: Exception) {
                return 1
            }

        }
        return 1
    }

    /**
     * Each handler casts args[0] without a check. Order info refreshes the screen; failure and
     * toast messages both become toasts, though with different contexts; walletFinish closes the
     * fragment.
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenter.walletOrderInfo) {
            orderResponse = args[0] as TransferInfoRes
            updateOrderInfo()
        } else if (id == NotificationCenter.walletTransactionFailed) {
            AndroidUtilities.showToast(args[0] as String, hostContext)
        } else if (id == NotificationCenter.walletFinish) {
            finishFragment()
        } else if (id == NotificationCenter.walletToast) {
            AndroidUtilities.showToast(args[0] as String, parentActivity)
        }
    }

    /**
     * View references stay null until initViews runs; updateOrderInfo reaches them through safe
     * calls, so it does nothing to views that do not exist yet.
     */
    var noteView: TextView? = null
    var confirmButton: TextView? = null
    var refundTextView: TextView? = null

    var iconView: ImageView? = null
    var titleView: TextView? = null
    var amountView: TextView? = null
    var descView: TextView? = null
    var timeView: TextView? = null

    /**
     * Derives AM or PM from the 24-hour hour, to pair with the 12-hour hh patterns above: "09"
     * gives AM, "12" and "23" give PM, and an unparsable hour gives an empty suffix.
     */
    private fun getAmPm(time: Long): String {
        val hour = AndroidUtilities.formatDateTime(time, "HH")
        try {
            return if (Integer.parseInt(hour) < 12) {
                "AM"
            } else "PM"
        } catch (e: Exception) {
            return ""
        }

    }
}
