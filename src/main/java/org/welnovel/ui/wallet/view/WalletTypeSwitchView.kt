/*
 * Draws a two-button switch between the potato wallet and the web3 wallet, on a translucent
 * rounded background. The radio group listener hides the keyboard and checks the current account's
 * flags. If the wallet type is allowed, it records the new button in checkedId and tells the
 * listener. If not, it checks the other button again and shows a toast. suppressListener stops
 * that revert, and calls to setSelectedType, from reaching the listener, and checkedId drops
 * repeated events for the button already recorded.
 */
package org.welnovel.ui.wallet.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.MessagesController2
import org.welnovel.messenger.UserConfig
import org.welnovel.messenger.databinding.ChangeWalletTabViewBinding
import org.welnovel.ui.components.LayoutHelper

class WalletTypeSwitchView(context: Context) : FrameLayout(context) {

    var listener: WalletTypeListener? = null
    /**
     * The last button that was accepted; it starts as potato and is only changed after the
     * account's flags allow the switch.
     */
    private var checkedId = R.id.btnPotato
    private var suppressListener = false
    /**
     * Inflated and added, centered and wrapping its content, while the view is built, so the
     * binding is ready before setSelectedType can be called.
     */
    private val binding = ChangeWalletTabViewBinding.inflate(LayoutInflater.from(context)).apply {
        addView(root, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }.also {
        it.rg.setOnCheckedChangeListener { group, checkedId ->
            if (suppressListener) return@setOnCheckedChangeListener
            // A second event for the button already recorded, such as the one a revert produces,
            // is ignored here.
            if (this@WalletTypeSwitchView.checkedId == checkedId) return@setOnCheckedChangeListener
            AndroidUtilities.hideKeyboard(this)
            when (checkedId) {
                R.id.btnPotato -> {
                    if (MessagesController2.getInstance(UserConfig.selectedAccount).hasPotatoWallet) {
                        this@WalletTypeSwitchView.checkedId = checkedId
                        listener?.onPotatoSelected()
                    } else {
                        // Flags are set around the revert so the check it causes returns early
                        // instead of running this branch again.
                        suppressListener = true
                        it.btnWeb3.isChecked = true
                        suppressListener = false
                        AndroidUtilities.showToast(LocaleController.getString("FunctionDisable", R.string.FunctionDisable))
                    }
                }
                R.id.btnWeb3 -> {
                    if (MessagesController2.getInstance(UserConfig.selectedAccount).hasWeb3Wallet) {
                        this@WalletTypeSwitchView.checkedId = checkedId
                        listener?.onWeb3Selected()
                    } else {
                        suppressListener = true
                        it.btnPotato.isChecked = true
                        suppressListener = false
                        AndroidUtilities.showToast(LocaleController.getString("FunctionDisable", R.string.FunctionDisable))
                    }

                }
            }
        }
        it.btnWeb3.setTextColor(
            ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf(-android.R.attr.state_checked)
                ),
                intArrayOf(-0xcdcdce, -0x1)
            )
        )
        // The checked button gets a filled shape with 9dp corners and the unchecked one gets a
        // clear background, so only the chosen button looks raised.
        val sl = StateListDrawable()
        sl.addState(intArrayOf(android.R.attr.state_checked), GradientDrawable().apply {
            cornerRadius = AndroidUtilities.dp(9f).toFloat()
            setColor(-0x1)
        })
        sl.addState(intArrayOf(-android.R.attr.state_checked), ColorDrawable(Color.TRANSPARENT))
        it.btnWeb3.background = sl

        it.btnPotato.setTextColor(
            ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf(-android.R.attr.state_checked)
                ),
                intArrayOf(-0xcdcdce, -0x1)
            )
        )
        val sl1 = StateListDrawable()
        sl1.addState(intArrayOf(android.R.attr.state_checked), GradientDrawable().apply {
            cornerRadius = AndroidUtilities.dp(9f).toFloat()
            setColor(-0x1)
        })
        sl1.addState(intArrayOf(-android.R.attr.state_checked), ColorDrawable(Color.TRANSPARENT))
        it.btnPotato.background = sl1

        it.root.background = GradientDrawable().apply {
            cornerRadius = AndroidUtilities.dp(10f).toFloat()
            // 255 × 0.2 = 51, so the track behind the buttons is about 20% opaque.
            alpha = (255 * 0.2f).toInt()
            setColor(-0x1)
        }
    }

    /**
     * Type 0 selects potato and any other value selects web3. With suppress set to true, the
     * default, no listener is called and no flags are checked; checkedId is set to the chosen
     * button either way.
     */
    fun setSelectedType(type: Int, suppress: Boolean = true) {
        if (type == 0) {
            suppressListener = suppress
            binding.btnPotato.isChecked = true
            checkedId = R.id.btnPotato
            // Always cleared afterward, so later taps reach the listener again.
            suppressListener = false
        } else {
            suppressListener = suppress
            binding.btnWeb3.isChecked = true
            checkedId = R.id.btnWeb3
            suppressListener = false
        }
    }

    /**
     * Reads the button's checked state, not checkedId.
     */
    fun isWeb3Selected() = binding.btnWeb3.isChecked

    interface WalletTypeListener {
        fun onPotatoSelected()
        fun onWeb3Selected()
    }


}
