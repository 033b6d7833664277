package org.welnovel.ui.chat

import org.welnovel.messenger.FileLog
import org.welnovel.messenger.MomentsProtoController
import org.welnovel.ui.Cells.CheckBoxCell

/**
 * Runs when the "history cleared" note ends without an undo: the chat's history is cleared on
 * the server (the private chat with the user, or the encrypted dialog shown).
 */
class ClearHistoryCallback(private val fragment: ProfileSettingFragment, private val checkBoxCell: CheckBoxCell) : () -> Unit {
    override fun invoke() {
        val did = if (fragment.dialogId != 0L) fragment.dialogId else fragment.userId.toLong()
        // the box "delete for both sides": his side loses the messages too
        fragment.getMessagesController().deleteDialog(did, 1, checkBoxCell.isChecked())
    }
}

/** The privacy settings could not be loaded: the rows that need them stay unchangeable. */
class FetchSettingsErrorCallback : MomentsProtoController.ErrorCallback {
    override fun onError(errorCode: Int, errorMsg: String) {
        FileLog.e("ProfileSettingActivity fetch settings: $errorCode $errorMsg")
    }
}

/** The privacy settings could not be saved. */
class SaveSettingsErrorCallback : MomentsProtoController.ErrorCallback {
    override fun onError(errorCode: Int, errorMsg: String) {
        FileLog.e("ProfileSettingActivity save settings: $errorCode $errorMsg")
    }
}
