package org.welnovel.ui.web3

import android.annotation.SuppressLint
import android.webkit.WebView
import android.widget.FrameLayout
import org.json.JSONObject
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.components.LayoutHelper

/**
 * The Web3 wallet of the wallet tab: a web view (JavaScript on) that DigitalWalletView shows when
 * the account has the Web3 wallet. App events reach the page as DOM events (callJs); this build
 * names no Web3 wallet page, so the view stays blank.
 */
@SuppressLint("ViewConstructor", "SetJavaScriptEnabled")
class Web3WalletView(fragment: BaseFragment) : FrameLayout(fragment.parentActivity) {

    private val webView = WebView(context).apply {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
    }

    init {
        addView(webView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT.toFloat()))
    }

    /** Fires the DOM event [action] on the page's window, with [value] as its detail. */
    fun callJs(action: String, value: String?) {
        val detail = if (value == null) "null" else JSONObject.quote(value)
        webView.evaluateJavascript("window.dispatchEvent(new CustomEvent(${JSONObject.quote(action)}, {detail: $detail}))", null)
    }

    fun destroy() {
        removeView(webView)
        webView.destroy()
    }
}
