package org.welnovel.ui.miniProgram.activity

import android.annotation.SuppressLint
import android.app.Fragment
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.TextView
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.LocaleController
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.moment.UrlConfig

/**
 * The game center's mini program, shown in the main screen's game page (a platform fragment the
 * page puts in its own container). Its web view loads the game center's address when that is a
 * web address; back in the web view goes back in the page's history and, at its start, goes to
 * the back listener, as does the close button. A video the page plays full screen is laid over the
 * page until the page or floatingVideoView ends it.
 */
class MiniProgramFragment2 : Fragment() {

    private var appId: String? = null
    private var closeButtonHidden = false
    private var onBackPressedListener: (() -> Unit)? = null

    private var webView: WebView? = null
    private var closeButton: TextView? = null
    private var container: FrameLayout? = null
    private var videoView: View? = null
    private var videoCallback: WebChromeClient.CustomViewCallback? = null

    fun setAppID(appId: String?) {
        this.appId = appId
    }

    fun setCloseButtonHidden(hidden: Boolean) {
        closeButtonHidden = hidden
        closeButton?.visibility = if (hidden) View.GONE else View.VISIBLE
    }

    fun setOnBackPressedListener(listener: () -> Unit) {
        onBackPressedListener = listener
    }

    /** Whether the page is playing a video full screen. */
    fun showingVideoViewInWeb(): Boolean = videoView != null

    /** The game turned to landscape (true) or portrait: the screen follows it. */
    fun screenOrientationChange(landscape: Boolean) {
        activity?.requestedOrientation = if (landscape) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /** Takes the full-screen video off the page, so it plays on in the page's own player. */
    fun floatingVideoView() {
        videoCallback?.onCustomViewHidden()
        hideVideoView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val layout = FrameLayout(context)
        val web = WebView(context)
        web.settings.javaScriptEnabled = true
        web.webViewClient = WebViewClient()
        web.webChromeClient = object : WebChromeClient() {
            override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                hideVideoView()
                videoView = view
                videoCallback = callback
                layout.addView(view, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT))
            }

            override fun onHideCustomView() {
                hideVideoView()
            }
        }
        web.isFocusableInTouchMode = true
        web.setOnKeyListener { _, keyCode, event ->
            if (keyCode != KeyEvent.KEYCODE_BACK || event.action != KeyEvent.ACTION_UP) {
                return@setOnKeyListener keyCode == KeyEvent.KEYCODE_BACK
            }
            if (web.canGoBack()) {
                web.goBack()
            } else {
                onBackPressedListener?.invoke()
            }
            true
        }
        layout.addView(web, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT))

        val close = TextView(context)
        close.text = LocaleController.getString("Close", R.string.Close)
        close.setOnClickListener { onBackPressedListener?.invoke() }
        close.visibility = if (closeButtonHidden) View.GONE else View.VISIBLE
        layout.addView(close, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT.toFloat(), Gravity.TOP or Gravity.END, 0f, 8f, 12f, 0f))

        val url = UrlConfig.getInstance().gameCenterUrl
        if (!appId.isNullOrEmpty() && (url.startsWith("http://") || url.startsWith("https://"))) {
            web.loadUrl(url)
        }
        webView = web
        closeButton = close
        container = layout
        return layout
    }

    private fun hideVideoView() {
        val view = videoView ?: return
        container?.removeView(view)
        videoView = null
        videoCallback = null
    }

    override fun onDestroyView() {
        hideVideoView()
        webView?.destroy()
        webView = null
        closeButton = null
        container = null
        super.onDestroyView()
    }
}
