package org.welnovel.ui.miniProgram.activity

import android.annotation.SuppressLint
import android.app.Fragment
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import org.welnovel.ui.miniProgram.MiniProgramUtils
import org.welnovel.ui.moment.UrlConfig

/**
 * The game center's mini program, embedded in the main screen's game page (a fragment of the host
 * activity's fragment manager, not a screen of its own). It shows the mini program the game center
 * link names in a web view. Back goes back inside the web page first; at its first page the back
 * press goes to the listener (the page hands it on to the main screen). The page plays no video of
 * its own, so it never has a video view to float.
 */
@Suppress("DEPRECATION")
class MiniProgramFragment2 : Fragment() {

    private var appId: String? = null
    private var onBackPressedListener: (() -> Unit)? = null
    private var webView: WebView? = null

    fun setAppID(appId: String?) {
        this.appId = appId
    }

    /** The embedded page has no close button of its own (the main screen's page holds it), so there is none to hide. */
    fun setCloseButtonHidden(hidden: Boolean) {
    }

    fun setOnBackPressedListener(listener: (() -> Unit)?) {
        onBackPressedListener = listener
    }

    /** The address the page opens: the game center link, when it names this fragment's app. */
    private fun getAppUrl(): String? {
        val info = MiniProgramUtils.parseMiniProgramUrl(UrlConfig.getInstance().gameCenterUrl) ?: return null
        if (appId != null && info.appId != appId) return null
        val url = info.miniProgramUrl
        return if (url.startsWith("http://") || url.startsWith("https://")) url else null
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = WebView(inflater.context)
        view.settings.javaScriptEnabled = true
        view.settings.domStorageEnabled = true
        view.webViewClient = WebViewClient()
        view.isFocusableInTouchMode = true
        view.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                onBackPressed()
                true
            } else {
                false
            }
        }
        getAppUrl()?.let { view.loadUrl(it) }
        webView = view
        return view
    }

    /** Back inside the page while it has history, else the listener takes the press. */
    fun onBackPressed() {
        val view = webView
        if (view != null && view.canGoBack()) {
            view.goBack()
        } else {
            onBackPressedListener?.invoke()
        }
    }

    /** Whether a video view is showing inside the page; this page has none. */
    fun showingVideoViewInWeb(): Boolean = false

    /** Moves the showing video view into a floating window; there is none to move. */
    fun floatingVideoView() {
    }

    /** The screen turned; the web view lays itself out again. */
    fun screenOrientationChange(landscape: Boolean) {
        webView?.requestLayout()
    }

    override fun onDestroyView() {
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }
}
