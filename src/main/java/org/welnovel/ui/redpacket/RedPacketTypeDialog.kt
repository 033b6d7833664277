/*
 * Shows a bottom sheet where the user picks a red packet type, and reports the choice as a numeric
 * code. The full constructor inflates the layout and rounds the sheet's top corners. It then shows
 * one row for each type listed in the config, themes and labels the rows, and wires each row to a
 * handler that passes 2, 3 or 4 to the delegate. The delegate must be assigned before any row is
 * tapped.
 */
package org.welnovel.ui.redpacket

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.databinding.LayoutRpmTypeSelectBinding
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.redpacket.jsondata.RedPacketTypeConfig

class RedPacketTypeDialog : BottomSheetDialog {

    private lateinit var binding: LayoutRpmTypeSelectBinding
    /**
     * Receives the selected type code. Because it is lateinit, a tap before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var delegate: TypeSelectListener

    interface TypeSelectListener {
        fun onTypeSelected(type: Int)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, theme: Int, config: ArrayList<RedPacketTypeConfig>, canPrivateChat: Boolean) : super(context, theme) {
        binding = LayoutRpmTypeSelectBinding.inflate(LayoutInflater.from(context), null, false)
        setContentView(binding.root)

        val backgroundDrawable = GradientDrawable().apply {
            setColor(Theme2.getColor("key_rpm_type_select_bg_color"))

            // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
            // bottom-left. So only the two top corners get the 14dp curve, and the bottom corners
            // stay square.
            cornerRadii = floatArrayOf(
                AndroidUtilities.dpF(14f), AndroidUtilities.dpF(14f),
                AndroidUtilities.dpF(14f), AndroidUtilities.dpF(14f),
                0f, 0f,
                0f, 0f
            )
        }
        binding.root.background = backgroundDrawable

        // 类型: 2 普通, 3 拼手气, 4 专属
        config.forEach {
            // Config entries with types other than 2, 3 and 4 are ignored. Rows for types missing
            // from the config keep whatever visibility the layout gives them.
            when (it.type) {
                2 -> binding.typeNormal.visibility = View.VISIBLE
                3 -> binding.typeLuck.visibility = View.VISIBLE
                4 -> {
                    // The exclusive row stays hidden when private chat is not allowed, even if the
                    // config lists type 4.
                    if (canPrivateChat) {
                        binding.typeExclusive.visibility = View.VISIBLE
                    } else {
                        binding.typeExclusive.visibility = View.GONE
                    }
                }
            }
        }

        binding.run {
            typeNormal.setTextColor(Theme2.getColor("key_chat_potato_rpm_event_text_color"))
            typeLuck.setTextColor(Theme2.getColor("key_chat_potato_rpm_event_text_color"))
            typeExclusive.setTextColor(Theme2.getColor("key_chat_potato_rpm_event_text_color"))

            divider1.setBackgroundColor(Theme2.getColor("key_rpm_type_select_divider_color"))
            divider2.setBackgroundColor(Theme2.getColor("key_rpm_type_select_divider_color"))

            typeNormal.text = LocaleController.getString("CurrentCommonType", R.string.CurrentCommonType)
            typeLuck.text = LocaleController.getString("CurrentLuckyType", R.string.CurrentLuckyType)
            typeExclusive.text = LocaleController.getString("CurrentExclusiveType", R.string.CurrentExclusiveType)

            // Each method reference binds a row to its own fixed type code. These handlers do not
            // dismiss the dialog themselves.
            typeNormal.setOnClickListener(::onCommonTypeClick)
            typeLuck.setOnClickListener(::onLuckyTypeClick)
            typeExclusive.setOnClickListener(::onExclusiveTypeClick)
        }
    }


    private fun onCommonTypeClick(it: View) {
        delegate.onTypeSelected(2)
    }

    private fun onLuckyTypeClick(view: View) {
        delegate.onTypeSelected(3)
    }

    private fun onExclusiveTypeClick(view: View) {
        delegate.onTypeSelected(4)
    }

    /**
     * Hides the exclusive row after construction, whatever the config and canPrivateChat decided.
     */
    fun hidePrivateChatItem() {
        binding.typeExclusive.visibility = View.GONE
    }
}
