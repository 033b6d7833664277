/*
 * Builds a profile row with a left label and a right action text across the top and, below them,
 * one line that shows either the user's signature or their status. The header texts are 44dp tall,
 * and the status line sits 50dp down with 32dp side margins. setSignText and setStatus both write
 * to the same hintText, so whichever runs last decides what the line shows. Every setter returns
 * the cell so calls can be chained.
 */
package org.welnovel.ui.Cells

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.MessagesController2
import org.welnovel.messenger.UserConfig
import org.welnovel.tgnet.TLRPC2
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.myviews.StatusView

class ProfileStatusCell(context: Context) : FrameLayout(context) {

    // 左侧文本

    private val leftText: TextView = TextView(context).apply {

        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)

        gravity = Gravity.CENTER_VERTICAL

        setTextColor(Theme2.getColor("key_global_general_text_color"))

    }

    // 右侧文本

    private val rightText: TextView = TextView(context).apply {

        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)

        gravity = Gravity.CENTER_VERTICAL

        setTextColor(Theme2.getColor("key_global_light_color"))

    }

    // 签名和状态容器

    private val statusView: StatusView = StatusView(context)

    /**
     * Shared by sign and status modes: it shows its text when set, or a grey hint when the text is
     * empty.
     */
    private val hintText: TextView = TextView(context).apply {

        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)

    }

    /**
     * Holds the status icon and hintText side by side; its 15dp bottom padding leaves room under
     * the line inside the rounded background.
     */
    private val statusContainer: LinearLayout = LinearLayout(context)

    init {

        // 整体布局背景
        background = Theme2.createRoundRectDrawable(AndroidUtilities.dp(10f), Theme2.getColor("windowBackgroundWhite"))


        // --- 左侧文本 ---

        addView(leftText, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, 44f, Gravity.START, 16f, 0f, 0f, 0f))


        // --- 右侧文本 ---

        addView(rightText, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, 44f, Gravity.END, 0f, 0f, 16f, 0f))


        statusContainer.setPadding(0,0,0, AndroidUtilities.dp(15f))

        statusContainer.orientation = LinearLayout.HORIZONTAL

        // The 32x32dp status icon has a 16dp end margin, so hintText starts 16dp past it while the
        // icon is visible.
        statusContainer.addView(statusView, LayoutHelper.createLinearWithMargins(32, 32, Gravity.CENTER_VERTICAL, 0, 3, 16, 3))

        statusContainer.addView(hintText, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL))



        // The 50dp top margin clears the 44dp header texts.
        addView(statusContainer, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT.toFloat(), Gravity.START, 32f, 50f, 32f, 0f))

    }

    /**
     * Only the right text and the status row react; the left label gets no listener. A second call
     * replaces both listeners.
     */
    fun setOnClickAction(action: () -> Unit): ProfileStatusCell {
        rightText.setOnClickListener {
            action.invoke()
        }

        statusContainer.setOnClickListener {
            action.invoke()
        }

        return this
    }

    /** What the edit text and the row do when tapped (as setOnClickAction). */
    fun setOnEditClick(action: () -> Unit): ProfileStatusCell = setOnClickAction(action)

    /** Shows a text (the bio) in the row (as setSignText). */
    fun setContent(str: String?): ProfileStatusCell = setSignText(str)

    fun setTexts(lStr: String, rStr: String): ProfileStatusCell {
        leftText.text = lStr
        rightText.text = rStr

        return this
    }

    // --- 状态设置方法 ---

    // 设置签名文本
    fun setSignText(str: String?): ProfileStatusCell {
        // Sign mode never shows the status icon, even if setStatus showed it before.
        statusView.setVisibility(View.GONE)

        val hint = hintText

        // Null and empty both count as no signature: the text is cleared so the localized
        // AddSignHint hint shows, centred.
        if (str.isNullOrEmpty()) {
            hint.gravity = Gravity.CENTER
            hint.setHintTextColor(Theme2.getColor("key_personalinfo_hint_color"))
            hint.hint = LocaleController.getString("AddSignHint",R.string.AddSignHint)
            hint.text = ""
        } else {

            // A signature is start-aligned; any hint set earlier stays on the view but stays
            // hidden while the text is not empty.
            hint.gravity = Gravity.START

            hint.setTextColor(Theme2.getColor("key_global_general_text_color"))

            hint.text = str

        }
        return this
    }

    // 设置个性化状态

    fun setStatus(status: TLRPC2.UserStatus?): ProfileStatusCell {

        // A non-null status shows the icon bound to it and takes its text from MessagesController2
        // for the selected account.
        if (status != null) {
            // 如果有状态，显示 StatusView 并设置文本
            statusView.setVisibility(View.VISIBLE)
            statusView.bindStatus(status)

            val hint = hintText
            hint.text = MessagesController2.getInstance(UserConfig.selectedAccount).getStatusText(status)

            // CENTER_VERTICAL here keeps the text start-aligned next to the icon, while both empty
            // cases use CENTER.
            hint.gravity = Gravity.CENTER_VERTICAL

            hint.setTextColor(Theme2.getColor("key_global_general_text_color"))

        } else {
            // 如果没有状态
            statusView.setVisibility(View.GONE)
            val hint = hintText
            hint.hint = LocaleController.getString("AddStatusHint",R.string.AddStatusHint)
            hint.gravity = Gravity.CENTER

            // Clearing the text is what makes the AddStatusHint hint visible.
            hint.text = ""

            hint.setHintTextColor(Theme2.getColor("key_personalinfo_hint_color"))

        }
        return this
    }
}
