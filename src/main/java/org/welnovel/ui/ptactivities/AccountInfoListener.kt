package org.welnovel.ui.ptactivities

import android.os.Bundle
import org.welnovel.ui.ChatActivity
import org.welnovel.ui.Cells.SelfInfoCell
import org.welnovel.ui.ProfileEditFragment
import org.welnovel.ui.RecentCallsFragment
import org.welnovel.ui.StatesListActivity
import org.welnovel.ui.Stories.ui.StoryFragmentHost
import org.welnovel.ui.components.dialog.qrcodeDialog.QrCodeDialog

/**
 * Routes the taps on the settings header to the pages of the signed-in user: the header and the
 * bio open the profile editor, the status opens the status list, the album shows the user's own
 * stories, the cloud disk is the chat with oneself, calls open the call history and share shows
 * the user's QR code.
 */
class AccountInfoListener(private val fragment: SelfSettingsFragment) : SelfInfoCell.SelfInfoListener {

    override fun onAvatarClick() {
        fragment.presentFragment(ProfileEditFragment())
    }

    override fun onAlbumClick() {
        val bundle = Bundle()
        bundle.putLong("dialog_id", fragment.userConfig.clientUserId.toLong())
        bundle.putInt("type", 1)
        fragment.presentFragment(StoryFragmentHost(bundle, null))
    }

    override fun onCloudDiskClick() {
        val args = Bundle()
        args.putInt("user_id", fragment.userConfig.clientUserId)
        if (fragment.messagesController.checkCanOpenChat(args, fragment)) {
            fragment.presentFragment(ChatActivity(args))
        }
    }

    override fun onCallClick() {
        fragment.presentFragment(RecentCallsFragment())
    }

    override fun onShareClick() {
        QrCodeDialog.Companion.Builder()
            .setBaseFragment(fragment)
            .setType(2)
            .build()
            .show()
    }

    override fun onBioClick() {
        fragment.presentFragment(ProfileEditFragment())
    }

    override fun onStatusClick() {
        fragment.presentFragment(StatesListActivity())
    }
}
