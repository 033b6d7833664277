/*
 * Renders one row of the password red packet screens in one of two shapes. bindRedPacket fills the
 * row from a RedPacketInfo: in mode 0 it shows a person with an avatar, and in any other mode a
 * packet summary with its claim status. bindReceivedItem fills the row from a RedPacketReceiver,
 * with an optional best-luck badge. The init block applies theme colors once, and each bind call
 * sets the visibility, drawables and texts it relies on, so a row can be bound again with
 * different data.
 */
package org.welnovel.ui.wallet.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import org.welnovel.messenger.R

import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.MessagesController2
import org.welnovel.messenger.UserConfig
import org.welnovel.messenger.UserObject
import org.welnovel.messenger.databinding.ItemRpmDetailBinding
import org.welnovel.messenger.pwdRp.RedPacketInfo
import org.welnovel.messenger.pwdRp.RedPacketReceiver
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.AvatarDrawable

class RedPacketItemView(context: Context) : FrameLayout(context) {

    /**
     * Inflated with this view as parent so the root's layout parameters are resolved, but not
     * attached; init reads binding first, which forces the inflation, and then adds the root
     * itself.
     */
    private val binding: ItemRpmDetailBinding by lazy {
        ItemRpmDetailBinding.inflate(LayoutInflater.from(context), this, false)
    }

    init {
        with(binding) {
            avatarImageView.setRoundRadius(AndroidUtilities.dp(18f))
            nameTextView.setTextColor(Theme2.getColor(Theme2.key_primaryText))
            timeTextView.setTextColor(Theme2.getColor(Theme2.key_secondaryText))
            amountTextView.setTextColor(Theme2.getColor(Theme2.key_primaryText))
            statusView.setTextColor(Theme2.getColor(Theme2.key_secondaryText))
            dividerView.setBackgroundColor(Theme2.getColor(Theme2.key_divider))
        }
        this.addView(binding.root)
    }

    fun bindRedPacket(data: RedPacketInfo, mode: Int = 0) {
        var userName: String
        if (mode == 0) {
            // The record's own name is the fallback when the user is not found locally; a found
            // user's name and avatar take precedence.
            userName = data.name
            val user = MessagesController2.getInstance(UserConfig.selectedAccount).getUser(data.uid)
            if (user != null) userName = UserObject.getUserName(user)
            val avatarDrawable = AvatarDrawable()
            avatarDrawable.setTextSize(AndroidUtilities.dp(15f))
            if (user != null) {
                avatarDrawable.setUser(user)
            } else {
                avatarDrawable.setInfo(data.uid, data.name, "", false)
            }
            binding.statusView.visibility = View.GONE
            binding.avatarImageView.visibility = View.VISIBLE
            // The avatar drawable built above is passed as the placeholder for the photo.
            binding.avatarImageView.setImage(UserObject.getUserPhoto(user, false), "100_100", avatarDrawable)
            // rpm_type 3 adds the lucky icon to the right of the name; other types clear it, since
            // a row bound again may still carry it.
            if (data.rpm_type == 3) {
                binding.nameTextView.compoundDrawablePadding = AndroidUtilities.dp(4f)
                binding.nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_redpacket_sign_lucky, 0)
            } else binding.nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        } else {
            // rpm_type 2 is labeled normal; every other type is labeled lucky.
            userName = if (data.rpm_type == 2) LocaleController.getString(R.string.PwdRpNormal) else LocaleController.getString(R.string.PwdRpLucky)
            binding.nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            binding.avatarImageView.visibility = View.GONE
            binding.statusView.visibility = View.VISIBLE
            binding.statusView.setTextColor(Theme2.getColor(Theme2.key_secondaryText))
            binding.statusView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            val sb = StringBuilder()
            // All received is checked before expired, so at most one prefix is added.
            if (data.isAllReceived) {
                sb.append(LocaleController.getString(R.string.PwdRpStatusEnd1)).append(" ")
            } else if (data.isExpired) {
                sb.append(LocaleController.getString(R.string.PwdRpStatusExpire1)).append(" ")
            }
            // Claimed count over the total: with totalnum 10 and remainnum 3 the arguments are 7
            // and 10.
            sb.append(LocaleController.formatString(R.string.PwdRpStatus1, (data.totalnum - data.remainnum), data.totalnum))
            binding.statusView.text = sb
        }
        binding.nameTextView.text = userName
        binding.timeTextView.text = AndroidUtilities.formatTimestamp(data.time.toString(), LocaleController.getString("ReceivedTime", R.string.PwdRpItemTime))
        binding.amountTextView.text = "${data.amount} ${data.coin_type}"
    }

    /**
     * Uses the same person layout as mode 0 of bindRedPacket, but the amount comes from
     * data.number followed by the caller's symbol, and no text size is set on the avatar drawable.
     */
    fun bindReceivedItem(data: RedPacketReceiver, symbol: String) {
        var userName = data.name
        val user = MessagesController2.getInstance(UserConfig.selectedAccount).getUser(data.uid)
        if (user != null) userName = UserObject.getUserName(user)
        val avatarDrawable = AvatarDrawable()
        if (user != null) {
            avatarDrawable.setUser(user)
        } else {
            avatarDrawable.setInfo(data.uid, userName, "", false)
        }
        binding.statusView.visibility = View.GONE
        binding.avatarImageView.visibility = View.VISIBLE
        binding.avatarImageView.setImage(UserObject.getUserPhoto(user, false), "100_100", avatarDrawable)
        binding.nameTextView.text = userName
        binding.timeTextView.text = AndroidUtilities.formatTimestamp(data.date.toString(), LocaleController.getString("ReceivedTime", R.string.PwdRpItemTime))
        binding.amountTextView.text = "${data.number} $symbol"
        // Only a bestluck of 1 shows the badge, with the best-luck icon to the left of the text;
        // any other value hides the status line.
        if (data.bestluck == 1) {
            binding.statusView.visibility = View.VISIBLE
            // This sets a color only in the best-luck branch. A recycled row keeps that color, but it
            // is hidden whenever bestluck is not 1, and bindRedPacket resets it when showing status.
            binding.statusView.setTextColor(Theme2.getColor("key_ffa94b"))
            binding.statusView.text = LocaleController.getString(R.string.PwdRpRecvLucky)
            binding.statusView.compoundDrawablePadding = AndroidUtilities.dp(4f)
            binding.statusView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_redpacket_best, 0, 0, 0)
        } else binding.statusView.visibility = View.GONE
    }
}

/** The receivers' and records' row of the password red packet screens. */
typealias RedPacketDetailCell = RedPacketItemView
