/*
 * A modal dialog that shows a packet's sender and title, with open and close buttons. init styles
 * the views, wires the buttons and stops the loading indicator. The caller then fills the content
 * with bindUser. Open starts the loading indicator and notifies listener, but leaves the dialog
 * showing.
 */
package org.welnovel.ui.pwdRp

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.potato.chat.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.UserObject
import org.welnovel.messenger.databinding.DialogPwdrpDialogBinding
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.AvatarDrawable

class RedPacketDialog(context: Context) : Dialog(context, R.style.CustomDialog) {

    private val binding: DialogPwdrpDialogBinding by lazy {
        DialogPwdrpDialogBinding.inflate(LayoutInflater.from(context))
    }

    /**
     * Without a listener, open only starts the loading indicator and nothing else happens.
     */
    var listener: ActionListener? = null

    init {
        binding.run {
            avatarImageView.setRoundRadius(AndroidUtilities.dp(30f))
            nameView.setTextColor(Theme2.getColor("key_ffcb92"))
            titleView.setTextColor(Theme2.getColor("key_ffcb92"))
            openButton.setOnClickListener(this@RedPacketDialog::onConfirmClick)
            closeButton.setOnClickListener(this@RedPacketDialog::onCloseClick)
            loadingView.stop()
        }
        setContentView(binding.root)
    }

    private fun onConfirmClick(view: View) {
        // The indicator keeps spinning until the dialog is dismissed, since nothing here stops it
        // again.
        binding.loadingView.start()
        listener?.onConfirm()
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    fun bindUser(user: TLRPC.User, title: String?) {
        binding.avatarImageView.setImage(UserObject.getUserPhoto(user, false), "100_100",
            AvatarDrawable().apply {
                setInfo(user)
                setTextSize(AndroidUtilities.dp(15f))
            }
        )
        // A limit of 5 here, where the detail screen uses 6.
        val senderName = UserObject.getTruncatedName(user, 5)
        binding.nameView.setText(LocaleController.formatString(R.string.PwdRpSendFrom, senderName))
        binding.titleView.setText(title)
    }

    interface ActionListener {
        fun onConfirm()
    }
}
