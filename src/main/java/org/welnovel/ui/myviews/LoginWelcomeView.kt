/*
 * Shows a welcome screen whose start button hands an authorization back through callback.run. The
 * constructor styles the fixed texts and button. applyArguments reads the authorization and a
 * register flag from a Bundle and chooses between a greeting with the user's first name and a
 * plain welcome-back text. If applyArguments has not run, the callback receives null.
 */
package org.welnovel.ui.myviews

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities.dp
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.databinding.LoginWelcomeBinding
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.LoginBaseView
import org.welnovel.ui.components.RequestDelegate

class LoginWelcomeView(context: Context, val callback: RequestDelegate) : LoginBaseView(context) {

    private var binding = LoginWelcomeBinding.bind(inflate(context, R.layout.layout_login_welcome, this))

    /**
     * Kept from applyArguments until the start button is tapped; null before then or when the
     * bundle has no usable value.
     */
    private var authorization: TLRPC.TL_auth_authorization? = null

    init {
        binding.root.setBackgroundColor(Theme2.getColor("key_dayffffff_night1C1C1E"))

        GradientDrawable().apply {
            setCornerRadius(dp(20f).toFloat())
            setColor(Theme2.getColor(Theme2.key_accent))
            binding.tvStart.background = this
        }
        binding.tvStart.setTextColor(Theme2.getColor(Theme2.key_accentText))
        binding.tvStart.text = LocaleController.getString("BotStart", R.string.BotStart)
        binding.tvStart.setOnClickListener { onStartClick(it) }
        binding.tvStart.width = dp(140f)
        binding.tvStart.height = dp(40f)

        binding.tvWelcome.setTextColor(Theme2.getColor("key_day323232_nightffffff"))
        binding.tvUserName.setTextColor(Theme2.getColor("key_day323232_nightffffff"))
        binding.tvWelcomeTip.setTextColor(Color.parseColor("#B2B2B2"))
        binding.tvWelcomeTip.text = LocaleController.getString("welcomeBackTip", R.string.welcomeBackTip)

    }

    override fun applyArguments(args: Bundle?, restore: Boolean) {
        // A null bundle or an absent key both give false.
        val isRegister = args?.getBoolean("isRegister", false) ?: false
        // The safe cast yields null when the value is missing or of another type, instead of
        // throwing.
        authorization = args?.getSerializable("authorization") as? TLRPC.TL_auth_authorization

        // The margin is reset to 37dp on every call, so a later non-register call does not keep
        // the 13dp gap.
        var layoutParams = binding.imgWe.layoutParams as LinearLayout.LayoutParams
        layoutParams.bottomMargin = dp(37f)

        // The register branch shows the name line and shrinks the gap under the image from 37dp to
        // 13dp to make room for it.
        if (isRegister) {
            binding.tvUserName.text = "Hi,${authorization?.user?.first_name}"
            binding.tvUserName.visibility = View.VISIBLE
            layoutParams.bottomMargin = dp(13f)
            binding.tvWelcome.text = LocaleController.getString("welcomeBacks", R.string.welcomeBacks)
        } else {
            binding.tvWelcome.text = LocaleController.getString("welcomeBack", R.string.welcomeBack)
            binding.tvUserName.visibility = View.GONE
        }
    }


    private fun onStartClick(view: View) {
        // Passes the stored authorization as is, which may be null.
        callback.run(authorization)
    }
}
