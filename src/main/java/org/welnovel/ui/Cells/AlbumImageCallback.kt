package org.welnovel.ui.Cells

import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.MomentsProtoController
import org.welnovel.ui.components.BackupImageView

/** Puts an album picture, once downloaded, into slot [index] (0..4) of the album row. */
class AlbumImageCallback(private val cell: AlbumPreviewCell, private val index: Int) : MomentsProtoController.FileCallback {
    override fun onFileDownloaded(path: String) {
        val ids = intArrayOf(R.id.iv_photo1, R.id.iv_photo2, R.id.iv_photo3, R.id.iv_photo4, R.id.iv_photo5)
        if (index !in ids.indices) return
        AndroidUtilities.runOnUIThread { cell.findViewById<BackupImageView>(ids[index])?.setImage(path) }
    }
}

/** A failed album picture download: the slot stays empty. */
class AlbumImageErrorCallback : MomentsProtoController.ErrorCallback {
    override fun onError(throwable: Throwable) {
        FileLog.debug("downloadAlbumFile onError " + throwable.message)
    }
}
