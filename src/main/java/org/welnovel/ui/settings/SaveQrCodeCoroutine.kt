package org.welnovel.ui.settings

import android.content.Intent
import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.FileLog

/**
 * Coroutine block that saves the download page's QR card as a picture: the card is drawn into a
 * file on the UI thread, copied into the device's Pictures folder, announced to the gallery, and
 * the "saved" toast is shown. Nothing happens while the card is not laid out.
 */
internal class SaveQrCodeCoroutine(private val fragment: DownloadQrCodeActivity) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val captured = withContext(Dispatchers.Main) {
            val layout = fragment.qrCodeLayout
            if (layout == null || layout.width <= 0 || layout.height <= 0) null else fragment.captureViewToFile(layout)
        } ?: return
        try {
            val target = fragment.buildPicturesFile(captured.second)
            captured.second.copyTo(target, overwrite = true)
            captured.second.delete()
            ApplicationLoader.applicationContext.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)))
            scope.launch(Dispatchers.Main, block = SaveSuccessToastTask())
        } catch (e: Exception) {
            FileLog.e(e)
        }
    }
}
