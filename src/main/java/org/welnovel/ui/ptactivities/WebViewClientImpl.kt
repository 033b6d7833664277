package org.welnovel.ui.ptactivities

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import org.welnovel.messenger.FileLog
import org.welnovel.ui.ActionBar.BaseFragment

/**
 * The web page screen's page client: the progress bar shows while a page loads and hides when it
 * has loaded or failed; web links open in the page, other links (mail, phone, app schemes) in the
 * app that handles them.
 */
class WebViewClientImpl(private val progressBar: ProgressBar?, private val fragment: BaseFragment) : WebViewClient() {

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        progressBar?.visibility = View.VISIBLE
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        progressBar?.visibility = View.GONE
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        if (request == null || request.isForMainFrame) {
            progressBar?.visibility = View.GONE
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val uri = request?.url ?: return false
        val scheme = uri.scheme?.lowercase() ?: return false
        if (scheme == "http" || scheme == "https") {
            return false
        }
        val activity = fragment.parentActivity ?: return true
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: Exception) {
            FileLog.e(e)
        }
        return true
    }
}
