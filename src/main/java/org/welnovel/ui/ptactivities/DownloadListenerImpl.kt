package org.welnovel.ui.ptactivities

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.DownloadListener
import android.widget.ProgressBar
import org.welnovel.messenger.FileLog

/**
 * The web page screen's downloads: a file the page offers is handed to the app that downloads
 * links (the browser), and the page's progress bar is hidden.
 */
class DownloadListenerImpl(private val progressBar: ProgressBar?) : DownloadListener {

    override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
        progressBar?.visibility = View.GONE
        val context = progressBar?.context ?: return
        if (url.isNullOrEmpty()) {
            return
        }
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            FileLog.e(e)
        }
    }
}
