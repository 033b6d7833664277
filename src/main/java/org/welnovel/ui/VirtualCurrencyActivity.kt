/*
 * Hosts a web page inside a fragment and gives the page's scripts a message bridge for asking the
 * native app to act. A page calls postMessage on the object registered as "invokeHandler". The
 * call moves to the UI thread, is dropped unless the WebView's current host equals bridgeHost, and
 * is routed by method name to a JsApi handler. Handlers and NotificationCenter events answer by
 * running window.PotatoJSBridge._handleMessageFromPotato(callbackId, data) in the page. A
 * file-chooser request parks its callback in uploadCallback or uploadCallbackArray until a picker
 * result, an activity result or onResume answers it. createView must run before any bridge
 * traffic, because it builds the AgentWeb instance and the passcode view that the handlers use.
 */
package org.welnovel.ui

import agent.AgentWeb
import agent.DefaultWebClient
import agent.MiddlewareWebChromeBase
import agent.MiddlewareWebClientBase
import agent.PermissionInterceptor
import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.DownloadManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.hardware.biometrics.BiometricPrompt
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Environment
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.DownloadListener
import android.webkit.JavascriptInterface
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.annotation.Keep
import androidx.core.content.FileProvider
import app.potato.messenger.R
import com.google.gson.Gson
import com.tencent.shadow.core.runtime.ShadowActivity
import com.tencent.shadow.core.runtime.UriConverter
import java.io.File
import java.io.FileOutputStream
import java.net.URLDecoder
import java.util.Locale
import java.util.concurrent.Executor
import org.appspot.apprtc.s0_2
import org.json.JSONObject
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.BiometricAuthParams
import org.welnovel.messenger.BuildVars2
import org.welnovel.messenger.ClipboardParams
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.FriendInfo
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.MediaController
import org.welnovel.messenger.MiniProgramParams
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.OpenUrlParams
import org.welnovel.messenger.OpenViewParams
import org.welnovel.messenger.ShareParams
import org.welnovel.messenger.UserObject
import org.welnovel.messenger.camera.CameraController
import org.welnovel.messenger.support.fingerprint.FingerprintHelper
import org.welnovel.tgnet.TLObject
import org.welnovel.tgnet.PotatoTL
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2 as Theme
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.PasscodeVirtualView
import org.welnovel.ui.miniProgram.MiniProgramLauncher
import org.welnovel.ui.miniProgram.MiniProgramApi
import org.welnovel.ui.moment.UrlConfig
import org.welnovel.ui.PhotoAlbumPickerFragment
import org.welnovel.ui.ptactivities.QrScanActivity
import org.welnovel.ui.wallet.BuyCoinFragment
import org.welnovel.ui.wallet.ConfirmPaymentFragment
import org.welnovel.ui.wallet.model.BuyInfo

/**
 * Reads its setup from the argument bundle: "url", "title", "showNav", "thirdParty", "isOTC",
 * "fromMiniProgram", "fromBuyCoin", "miniProgramAppId", "swipeBackEnabled",
 * "enableMultilSelectFile" and "bridgeHost". The bridge handlers later read "user_id", "from" and
 * "callbackId" from the same bundle. Observers added in onFragmentCreate are removed in
 * onFragmentDestroy on the same notification centers.
 */
class VirtualCurrencyActivity(args: Bundle) : BaseFragment(args), NotificationCenter.NotificationCenterDelegate {

    /**
     * Answers any file-chooser callback that is still waiting, so the page is not left holding it.
     * The array callback goes through deliverFileChooserResult with resultCode -1, which equals
     * Activity.RESULT_OK. Because the paths are null, the callback receives an empty array rather
     * than null. The single-URI callback receives null.
     */
    private fun cancelPendingUploads() {
        if (this.uploadCallbackArray == null && this.uploadCallback == null) {
            return
        }
        if (this.uploadCallbackArray != null) {
            deliverFileChooserResult(11, -1, null)
        } else if (this.uploadCallback != null) {
            this.uploadCallback?.onReceiveValue(null)
            this.uploadCallback = null
        }
    }
    /**
     * Starts as the "url" argument, or as UrlConfig's currencyUrl when that is absent.
     * shouldOverrideUrlLoading replaces it on every intercepted navigation, and the action-bar
     * back item sets it to "" on alipays pages. onBackPressed compares it with the history entry.
     */
    private var currentUrl: String? = null
    /**
     * Holds the "url" argument exactly as given and may be null. The currencyUrl fallback is
     * applied only to currentUrl.
     */
    private var initialUrl: String? = null
    /** The host whose pages may use the bridge: the opened page's, or for a page's openURL the opener's. */
    private var bridgeHost: String? = null
    private var reloadRequired = false
    private var keepStateOnBack = false
    /**
     * Bit 1 is set by handleGetSupportBioMode when fingerprint hardware is present. Bit 2 is set
     * on securityStateChanged when the device has at least one camera. handleGetSupportBioMode
     * resets the value to 0 before adding bit 1.
     */
    private var biometricFlags = 0
    /**
     * Comes from openFileChooser; it is set to null once it has been answered.
     */
    private var uploadCallback: ValueCallback<Uri>? = null
    /**
     * Comes from onShowFileChooser. Each delivery path calls it once and then sets it to null.
     */
    private var uploadCallbackArray: ValueCallback<Array<Uri>>? = null
    private var isThirdParty = false
    private var isOtc = false
    /**
     * Becomes true in onPageFinished and false in onReceivedError. notifyNetworkStatus turns it
     * into errno 0 or 1.
     */
    private var pageLoaded = false
    private var fromBuyCoin = false
    private var multiSelectEnabled = false

    private var statusBarView: View? = null

    /**
     * Set when a "pt" link is passed to LaunchActivity; onResume clears it again.
     */
    private var launchedFromScheme = false
    private var agentWeb: AgentWeb? = null
    private lateinit var passcodeView: PasscodeVirtualView
    private var context: Context? = null
    /**
     * Holds the text of the asset coin/init_bridge_android.txt. onPageFinished injects it after
     * every load.
     */
    private var initJs: String? = null
    private val jsPrefix = "javascript:"
    /**
     * Together with jsPrefix this forms the "javascript:" URL that every native reply runs.
     * jsInvokeMethod is the name under which messageBridge is exposed to the page.
     */
    private val jsBridgeFunction = "window.PotatoJSBridge._handleMessageFromPotato"
    private val jsInvokeMethod = "invokeHandler"
    private val apiBridge = JsApi()
    private val messageBridge = JsBridge()
    /**
     * ScanQR stores the page's raw args here, and openScanner passes them on as "scanJson".
     * scanCallbackId keeps the callback id that the btcScanResult notification answers later.
     */
    private var scanResult = ""
    private var scanCallbackId = ""
    /**
     * Saved on each share so that a grant for permission request 21 can replay the same share.
     */
    private var lastArgs = ""
    private var lastCallbackId = ""
    /**
     * handleBiometricAuth sets this to "1", and sendAuthResult echoes it as "mode".
     */
    private var modeValue = ""
    /**
     * Holds the last walletPasswordReset params that were forwarded. A repeat of the same value,
     * compared case-insensitively, is not sent to the page again.
     */
    private var lastNotifyValue = ""
    private var title = ""
    private var fromMiniProgram = false
    private var showNav = true
    /**
     * Set through setNoCapture2. When it is true, onFragmentDestroy clears the WebView cache,
     * including disk files.
     */
    private var noCapture = false
    private var miniProgramAppId = ""
    private var webViewName = "WebView"

    /**
     * Builds the argument list of the bridge call. Both values are escaped, so data {"r":"ok"}
     * with id cb1 becomes ("cb1","{\"r\":\"ok\"}");
     */
    private fun buildCallArgs(callbackId: String, data: String): String {
        return String.format(Locale.US, "(\"%s\",\"%s\");", escapeJsString(callbackId), escapeJsString(data))
    }

    /**
     * The result is a complete "javascript:" URL that callJs runs, for example
     * javascript:window.PotatoJSBridge._handleMessageFromPotato("cb1","");
     */
    private fun buildJsCall(callbackId: String, data: String): String {
        return String.format(Locale.US, "%s%s%s", jsPrefix, jsBridgeFunction, buildCallArgs(callbackId, data))
    }

    // The executor drops every task, so the prompt callbacks never run.
    private fun createExecutor(): Executor {
        return Executor { }
    }

    /**
     * Backslashes are doubled before quotes are escaped. In the other order, the backslash added
     * in front of each quote would be doubled as well. Example: a"b\c becomes a\"b\\c.
     */
    private fun escapeJsString(value: String): String {
        return value.replace("\\", "\\\\").replace("\"", "\\\"")
    }

    /**
     * BiometricPrompt exists only from API 28, so older devices do nothing. The prompt is built
     * with an empty authentication callback, and the executor described above is used for both the
     * negative button and the callback.
     */
    private fun showBiometricPrompt() {
        if (Build.VERSION.SDK_INT >= 28) {
            val biometricPrompt = BiometricPrompt.Builder(parentActivity)
                    .setTitle("recog")
                    .setDescription("....")
                    .setNegativeButton("cancel", createExecutor(), DialogInterface.OnClickListener { _, _ -> })
                    .build()
            val cancellationSignal = CancellationSignal()
            cancellationSignal.setOnCancelListener { }

            val cb = object : BiometricPrompt.AuthenticationCallback() {
            }
            biometricPrompt.authenticate(cancellationSignal, createExecutor(), cb)
        }
    }

    /**
     * FLAG_SECURE keeps the window out of screenshots and non-secure displays. Any exception,
     * including the one raised by !! when parentActivity is null, is printed and swallowed.
     */
    private fun setSecureFlag(enabled: Boolean) {
        try {
            if (enabled) {
                parentActivity!!.window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
            } else {
                parentActivity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

    }

    /**
     * Opens the in-app album picker. Its selection answers whichever upload callback is pending.
     * "currentSize" is passed as 8 when multi-select is off and as 0 when it is on.
     */
    private fun showMediaPicker() {
        val fragment = PhotoAlbumPickerFragment(true, false, true, null)
        val args = Bundle()
        args.putInt("currentSize", if (!multiSelectEnabled) 8 else 0)
        fragment.setArguments(args)
        fragment.setDelegate(object : PhotoAlbumPickerFragment.PhotoAlbumPickerDelegate {
            override fun onOpenSystemPicker() {
                try {
                    val photoPickerIntent = Intent("android.intent.action.PICK")
                    photoPickerIntent.type = "image/*"
                    val chooserIntent = Intent.createChooser(photoPickerIntent, null)
                    // Request code 11 is the one that onActivityResult and
                    // deliverFileChooserResult check for.
                    startActivityForResult(chooserIntent, 11)
                } catch (e: Exception) {
                    FileLog.e(e)
                }
            }

            override fun didSelectPhotos(photos: ArrayList<String>?, captions: ArrayList<String>, ttls: ArrayList<Int>, videos: ArrayList<MediaController.PhotoEntry>?, masks: ArrayList<ArrayList<TLRPC.InputDocument>>, webPhotos: ArrayList<MediaController.SearchImage>, selectedPhotos: HashMap<Int, MediaController.PhotoEntry>) {
                // An empty or null selection returns without answering. The pending callback waits
                // until onActivityResult or cancelPendingUploads handles it.
                if (photos == null || photos.isEmpty()) {
                    return
                }
                val path = photos[0]
                if (uploadCallbackArray == null && uploadCallback == null) {
                    return
                }
               if (uploadCallbackArray != null) {
                    // resultCode -1 is RESULT_OK, so every selected path is turned into a file URI
                    // for the array callback.
                    deliverFileChooserResult(11, -1, photos)
                } else if (uploadCallback != null) {
                    // The single-URI callback gets only the first path, parsed directly as a URI
                    // string. It is not wrapped with Uri.fromFile as on the array path.
                    uploadCallback!!.onReceiveValue(UriConverter.parse(path))
                    uploadCallback = null
                }
            }
        })
        presentFragment(fragment)
    }

    private fun openFilePicker() {
        showMediaPicker()
    }

    /**
     * Does nothing unless requestCode is 11 and an array callback is pending. Any non-OK result,
     * or null paths, delivers an empty array. Both callbacks are then cleared, so each chooser
     * request is answered at most once here.
     */
    private fun deliverFileChooserResult(requestCode: Int, resultCode: Int, paths: ArrayList<String>?) {
        if (requestCode == 11 && uploadCallbackArray != null) {
            val selected = ArrayList<Uri>()
            if (resultCode == Activity.RESULT_OK && paths != null) {
                var idx = 0
                val total = paths.size
                while (idx < total) {
                    selected.add(Uri.fromFile(File(paths[idx])))
                    idx++
                }
            }
            uploadCallbackArray!!.onReceiveValue(selected.toTypedArray())
            uploadCallbackArray = null
            uploadCallback = null
        }
    }

    fun getBiometricFlags(): Int {
        return biometricFlags
    }

    /**
     * Has an empty body. onSlideableSet calls it after applying the page's settings.
     */
    @SuppressLint("CheckResult")
    fun onWebViewReady(webView: WebView) {
    }

    fun isNoCapture(): Boolean {
        return noCapture
    }

    fun isKeepStateOnBack(): Boolean {
        return keepStateOnBack
    }

    /**
     * A non-OK result answers both pending callbacks with null, whatever the request code. An OK
     * result for code 11 passes the returned data URI. The array callback gets that URI wrapped in
     * a one-element array, or null when the intent has no data.
     */
    override fun onActivityResult(reqCode: Int, resCode: Int, data: Intent?) {
        if (resCode != Activity.RESULT_OK) {
            if (uploadCallbackArray != null) {
                uploadCallbackArray!!.onReceiveValue(null)
                uploadCallbackArray = null
            }
            if (uploadCallback != null) {
                uploadCallback!!.onReceiveValue(null)
                uploadCallback = null
            }
        } else if (reqCode == 11) {
            val uri = data?.data
            if (uploadCallbackArray != null) {
                uploadCallbackArray!!.onReceiveValue(uri?.let { arrayOf(it) })
                uploadCallbackArray = null
            }
            if (uploadCallback != null) {
                uploadCallback!!.onReceiveValue(uri)
                uploadCallback = null
            }
        }
    }

    fun isReloadRequired(): Boolean {
        return reloadRequired
    }

    /**
     * The checks run in order. Mini-program pages close immediately. A visible passcode overlay is
     * only hidden. Otherwise the web history is tried before the fragment's default handling.
     */
    override fun onBackPressed(): Boolean {
        var url: String? = null
        if (fromMiniProgram) {
            notifyMiniProgramClosed()
            finishFragment()
            return true
        }
        if (passcodeView.visibility == View.VISIBLE) {
            passcodeView.visibility = View.GONE
            return false
        }

        val webView = agentWeb
        if (webView != null) {
            // The original URL of the current history entry is read before back() runs, so it
            // describes the page shown when back was pressed.
            val webViewHistory = webView.webCreator?.webView?.copyBackForwardList()
            url = webViewHistory?.currentItem?.originalUrl
        }
        agentWeb?.apply {
            if (back() && this@VirtualCurrencyActivity.currentUrl + "#/home" != url) {
                return false
            }
        }
        return super.onBackPressed()
    }

    fun getInitialUrl(): String? {
        return initialUrl
    }

    fun getCurrentUrl(): String? {
        return currentUrl
    }

    /**
     * Steps back, then reloads 100 ms later on the fragment view's handler, which gives the back
     * navigation time to start before the reload.
     */
    fun goBackAndRefresh() {
        agentWeb?.apply {
            webCreator?.webView?.goBack()
        }
        fragmentView.postDelayed({
            agentWeb?.apply {
                webCreator?.webView?.reload()
            }
        }, 100)
    }

    override fun onFragmentCreate(): Boolean {
        // securityStateChanged is observed on the global center and the rest on this account's
        // center. onFragmentDestroy must remove each one from the same center.
        globalNotificationCenter.addObserver(this, NotificationCenter.securityStateChanged)
        notificationCenter.addObserver(this, NotificationCenter.btcScanResult)
        notificationCenter.addObserver(this, NotificationCenter.walletPasswordReset)
        notificationCenter.addObserver(this, NotificationCenter.screenCaptured)
        notificationCenter.addObserver(this, NotificationCenter.screenRecording)
        return true
    }

    override fun onFragmentDestroy() {
        // The WebView cache is cleared before the web lifecycle is destroyed, while the WebView
        // still exists.
        if (noCapture) {
            agentWeb?.webCreator?.webView?.clearCache(true)
        }
        agentWeb?.apply {
            webLifeCycle?.onDestroy()
        }
        // FLAG_SECURE is set on the host activity's window, so it is cleared here to keep it from
        // outlasting this page.
        setSecureFlag(false)
        globalNotificationCenter.removeObserver(this, NotificationCenter.securityStateChanged)
        notificationCenter.removeObserver(this, NotificationCenter.btcScanResult)
        notificationCenter.removeObserver(this, NotificationCenter.walletPasswordReset)
        notificationCenter.removeObserver(this, NotificationCenter.screenCaptured)
        notificationCenter.removeObserver(this, NotificationCenter.screenRecording)
        if (parentActivity != null) {
            AndroidUtilities.removeAdjustResize(parentActivity, classGuid)
        }
        if (fromBuyCoin) {
            notifyBuyCoinClosed()
        }
    }

    @SuppressLint("JavascriptInterface")
    override fun createView(context: Context?): View {
        // The bar is hidden first. The arguments decide below whether it is shown again.
        actionBar.hide()
        arguments?.apply {
            isOtc = getBoolean("isOTC", false)
            showNav = getBoolean("showNav", true)
            isThirdParty = getBoolean("thirdParty", false)
            fromMiniProgram = getBoolean("fromMiniProgram", false)
            fromBuyCoin = getBoolean("fromBuyCoin", false)
            miniProgramAppId = getString("miniProgramAppId", "")
            swipeBackEnabled = (this@apply).getBoolean("swipeBackEnabled", true)
            title = getString("title", "")
            multiSelectEnabled = (this@apply).getBoolean("enableMultilSelectFile", false)
        }
        // && binds tighter than ||, so the bar appears when (showNav and a title exist) or the
        // page is third-party. A third-party page with no title gets the localized "webpage"
        // string.
        if (showNav && title.isNotEmpty() || isThirdParty) {
            actionBar.show()
            actionBar.setBackButtonImage(R.drawable.ic_ab_back)
            actionBar.setAllowOverlayTitle(true)
            if (title.isEmpty() && isThirdParty) {
                title = LocaleController.getString("", R.string.webpage)
            }
            actionBar.setTitle(title)
            actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuOnItemClick() {
                override fun onItemClick(id: Int) {
                    if (id == -1) {
                        // On alipays URLs, the back item steps back in the web history and clears
                        // currentUrl instead of closing the fragment.
                        if (currentUrl != null && currentUrl!!.startsWith("alipays")) {
                            val webViewForAli = agentWeb?.webCreator?.webView
                            if (webViewForAli!!.canGoBack()) {
                                agentWeb?.webCreator?.webView?.goBack()
                            }
                            setCurrentUrl("")
                        } else {
                            finishFragment()
                        }
                    }
                }
            })
        }
        this.context = context
        val inflatedView = View.inflate(context, R.layout.activity_virtual_currency, null) as LinearLayout
        inflatedView.orientation = LinearLayout.VERTICAL
        fragmentView = inflatedView
        // A status-bar spacer is added only when the action bar stayed hidden and the status bar
        // height is known.
        if (actionBar.visibility == View.GONE && AndroidUtilities.statusBarHeight != 0) {
            statusBarView = View(context)
            statusBarView?.apply {
                setBackgroundResource(R.drawable.currency_statusbar_bg)
                val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.statusBarHeight)
                inflatedView.addView(statusBarView, params)
            }
        }
        // The init script is read before the clients are created, because onPageFinished injects
        // it.
        val message = AndroidUtilities.readAssetText(parentActivity, "coin/init_bridge_android.txt")
        initJs = message
        // Remote WebView debugging is enabled only in debug builds.
        WebView.setWebContentsDebuggingEnabled(BuildVars2.DEBUG_VERSION)
        val client = object : MiddlewareWebClientBase() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                FileLog.d("onPageStarted: jsStr $initJs")
            }
            override fun onPageFinished(view: WebView?, url: String?) {
                pageLoaded = true
                // The bridge script is injected after every finished load, so each new page gets
                // window.PotatoJSBridge again.
                agentWeb?.jsAccessEntrace?.callJs(initJs)
            }

            @SuppressLint("NewApi")
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                pageLoaded = false
            }

            @SuppressLint("NewApi")
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val url = request?.url.toString()
                // currentUrl is updated for every intercepted URL, whatever its scheme, before the
                // scheme is checked.
                setCurrentUrl(url)
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    // http and https URLs are loaded through AgentWeb's loader. Returning true
                    // stops the WebView from loading them a second time.
                    agentWeb?.urlLoader?.loadUrl(url)
                    return true
                } else if (url.startsWith("mailto:")) {
                    val intent = Intent(Intent.ACTION_SENDTO)
                    intent.data = UriConverter.parse(url)
                    if (url.contains("subject=", true)) {
                        val textBefore = url.split("subject=", ignoreCase = true)
                        val textArray = textBefore[1]
                        if (textArray.isNotEmpty()) {
                            val text = URLDecoder.decode(textArray, "UTF-8")
                            val dataArray = text.split("&body=")
                            intent.data = UriConverter.parse(url.substringBefore('?')) // 只有邮件应用才会响应
                            intent.putExtra(Intent.EXTRA_SUBJECT, dataArray[0]) // 主题
                            intent.putExtra(Intent.EXTRA_TEXT, dataArray.getOrElse(1) { "" }) // 内容
                            intent.putExtra(Intent.EXTRA_EMAIL, "") // 收件人
                        }
                    }
                    // If no app handles ACTION_SENDTO, a "no email app" toast is shown and the URL
                    // is still consumed.
                    if (intent.resolveActivity(this@VirtualCurrencyActivity.context?.packageManager!!) != null) {
                        (parentActivity as Context).startActivity(intent)
                    } else {
                        Toast.makeText(this@VirtualCurrencyActivity.context, LocaleController.getString("NoInstallEmail", R.string.NoInstallEmail), Toast.LENGTH_LONG).show()
                    }
                    return true
                } else if (!TextUtils.isEmpty(url)) {
                    val uri = UriConverter.parse(url)
                    if (uri != null) {
                        // "pt" links are passed to LaunchActivity.handleIntent inside the app
                        // instead of starting a new activity.
                        if ("pt" == uri.scheme) {
                            try {
                                launchedFromScheme = true
                                val intent = Intent(Intent.ACTION_VIEW, uri)
                                (parentActivity as LaunchActivity).handleIntent(intent)
                            } catch (e: Exception) {
                                FileLog.e(e)
                            }
                            return true
                        }
                    }
                    try {
                        // Any other scheme is offered to outside apps. Except for weixin links,
                        // the WebView then steps back if it can.
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        (parentActivity as LaunchActivity).startActivity(intent)
                        if (!url.startsWith("weixin")) {
                            val webViewAfter = agentWeb?.webCreator?.webView
                            if (webViewAfter!!.canGoBack()) {
                                agentWeb?.webCreator?.webView?.goBack()
                            }
                        }
                        return true
                    } catch (e: Exception) {
                        // A failed start shows a toast only for weixin links. Other failures fall
                        // through to the final return true.
                        if (url.startsWith("weixin")) {
                            Toast.makeText(this@VirtualCurrencyActivity.context, LocaleController.getString("NoInstallWeChat", R.string.NoInstallWeChat), Toast.LENGTH_LONG).show()
                        }
                    }
                } else {
                    // Only an empty URL reaches the default handling.
                    return super.shouldOverrideUrlLoading(view, request)
                }
                return true
            }
        }
        val chromeClient = object : MiddlewareWebChromeBase() {
            override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean {
                // Alerts, confirms and prompts are confirmed at once without showing a dialog, so
                // page scripts never block on them.
                result!!.confirm()
                return true
            }

            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
                // The chooser params, such as accepted types, are ignored; the album picker always
                // opens.
                uploadCallbackArray = filePathCallback!!
                showMediaPicker()
                return true
            }

            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                result!!.confirm()
                return true
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
            }

            override fun openFileChooser(valueCallback: ValueCallback<Uri>, acceptType: String, capture: String) {
                uploadCallback = valueCallback
                showMediaPicker()
            }

            override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                result!!.confirm()
                return true
            }

            override fun onCloseWindow(window: WebView?) {
                super.onCloseWindow(window)
            }
        }
        arguments.apply {
            // initialUrl is taken as given. The currencyUrl fallback below is applied only to
            // currentUrl.
            initialUrl = getString("url")
            currentUrl = initialUrl
        }
        if (currentUrl == null) {
            currentUrl = UrlConfig.getInstance().currencyUrl
        }
        // dispatchMethod compares this value with the host of the WebView's live URL. As a result,
        // once the page navigates to another host, its bridge calls go unanswered.
        bridgeHost = arguments?.getString("bridgeHost") ?: UriConverter.parse(currentUrl ?: "").host
        if (isOtc) {
            actionBar.setBackButtonImage(R.drawable.ic_clean)
        }
        // Builds the AgentWeb inside the inflated layout with the middleware clients above, and
        // starts loading currentUrl right away through go().
        val webBuilder = AgentWeb.with(parentActivity).setAgentWebParent(inflatedView
                , LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT)).useDefaultIndicator()
                .useMiddlewareWebClient(client)
                .useMiddlewareWebChrome(chromeClient)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
                .setPermissionInterceptor(PermissionInterceptor { _, _, _ -> false })
                .createAgentWeb().ready().go(currentUrl)
        agentWeb = webBuilder
        agentWeb?.apply {
            // Exposes messageBridge to page scripts as the global object "invokeHandler", whose
            // postMessage is the only entry point.
            jsInterfaceHolder?.addJavaObject(jsInvokeMethod, messageBridge)
        }
        agentWeb?.apply {
            webCreator?.webView?.setDownloadListener(DownloadHandler())
        }

        passcodeView = fragmentView.findViewById<PasscodeVirtualView>(R.id.passcodeView)
        // Each passcode outcome is reported to the page through sendAuthResult. It uses the
        // callbackId that handleBiometricAuth stored last.
        passcodeView.setDelegate((object : PasscodeVirtualView.Delegate {
            override fun onLocked(type: Int) {
                apiBridge.sendAuthResult("locked")
            }

            override fun onFailed() {
                apiBridge.sendAuthResult("failed")
            }

            override fun onSuccess() {
                apiBridge.sendAuthResult("success")
            }

            override fun cancel() {
                apiBridge.sendAuthResult("cancel")
            }

            override fun checkPasscode(passcode: String?): Boolean {
                return false
            }
        }))
        // The overlay starts hidden, and onBackPressed hides it again if it is visible.
        passcodeView.setVisibility(View.GONE)

        return fragmentView
    }

    fun setBiometricFlags(biometricFlags: Int) {
        this.biometricFlags = biometricFlags
    }

    fun setNoCapture2(noCapture: Boolean) {
        this.noCapture = noCapture
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>?, grantResults: IntArray?) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Code 20 comes from handleScanQr's camera request; 0 equals PERMISSION_GRANTED. If
        // permission is denied, nothing happens and the page's callback gets no reply.
        if (requestCode == 20) {
            if ((grantResults != null) && (grantResults.isNotEmpty()) && (grantResults[0] == 0)) {
                apiBridge.openScanner()
            }
        } else if (requestCode == 21) {
            // Code 21 replays the last share with the args and callback id saved in
            // handleShareToThirdParty.
            if ((grantResults != null) && (grantResults.isNotEmpty()) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                apiBridge.handleShareToThirdParty(lastCallbackId, lastArgs)
            }
        }
    }

    fun setKeepStateOnBack(keepStateOnBack: Boolean) {
        this.keepStateOnBack = keepStateOnBack
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenter.securityStateChanged) {
            if (CameraController.getInstance().cameraCount > 0) {
                biometricFlags = biometricFlags or 2
            }
        } else if (id == NotificationCenter.btcScanResult) {
            val data = args[0] as String
            // The scan text is escaped once to make valid JSON, and buildJsCall escapes the whole
            // object again for the JS literal. Example: a"b becomes {"result":"a\"b"} and then the
            // argument "{\"result\":\"a\\\"b\"}".
            val btcScanResult = "{\"result\":\"" + escapeJsString(data) + "\"}"
            val fun1 = buildJsCall(scanCallbackId, btcScanResult)
            agentWeb?.jsAccessEntrace?.callJs(fun1) { s: String? ->
                s0_2.a("btcScanResult:",s)
            }
        } else if (id == NotificationCenter.walletPasswordReset) {
            val success = args[0] as String
            val params = args[1] as String
            // Only the first notification for each distinct params value is forwarded. The success
            // string is sent unchanged to callback id "notify".
            if (lastNotifyValue.equals(params, ignoreCase = true)) {
                return
            }
            lastNotifyValue = params
            val fun1 = buildJsCall("notify", success)
            agentWeb?.jsAccessEntrace?.callJs(fun1) { s: String? ->
                s0_2.a("resetWalletPassword:",s)
            }
        } else if (id == NotificationCenter.screenCaptured) {
            val tips = args[0] as String
            // Screen capture and recording events send only a fixed type to callback id "notify";
            // the tips text is not passed on.
            val data = "{\"type\":\"screen_capture\"}"
            val fun1 = buildJsCall("notify", data)
            agentWeb?.jsAccessEntrace?.callJs(fun1) { s: String? ->
                s0_2.a("screenCapcherNotify:",s)
            }
        } else if (id == NotificationCenter.screenRecording) {
            val tips = args[0] as String
            val data = "{\"type\":\"screen_recording\"}"
            val fun1 = buildJsCall("notify", data)
            agentWeb?.jsAccessEntrace?.callJs(fun1) { s: String? ->
                s0_2.a("recordScreenNotify:",s)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared every time the fragment is resumed, including after returning from
        // an app opened by a "pt" link.
        launchedFromScheme = false
        agentWeb?.apply {
            webLifeCycle?.onResume()
        }
        if (parentActivity != null) {
            AndroidUtilities.requestAdjustResize(parentActivity, classGuid)
        }
        AndroidUtilities.checkStatusBar(parentActivity)
        (parentActivity as ShadowActivity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Any file-chooser callback still waiting at resume time is answered with an empty result.
        cancelPendingUploads()
    }
    fun setReloadRequired(reloadRequired: Boolean) {
        this.reloadRequired = reloadRequired
    }

    fun setInitialUrl(initialUrl: String?) {
        this.initialUrl = initialUrl
    }

    fun setCurrentUrl(currentUrl: String?) {
        this.currentUrl = currentUrl
    }

    private fun notifyBuyCoinClosed() {
        notificationCenter.postNotificationName(NotificationCenter.buyCoinPageClosed)
    }

    private fun notifyMiniProgramClosed() {
        // The mini-program app id goes with the close request, and a separate closed notification
        // follows.
        notificationCenter.postNotificationName(NotificationCenter.miniProgramCloseRequested, miniProgramAppId)
        notificationCenter.postNotificationName(NotificationCenter.miniProgramClosed)
    }

    inner class DownloadHandler : DownloadListener {
        /**
         * Only URLs ending in ".apk" are handled; every other download is ignored. The APK goes to
         * the public Downloads folder under a name guessed from the URL, disposition and MIME
         * type, and the WebView then steps back if it can.
         */
        override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
            url ?: return
            if (url.endsWith(".apk")) {
                val request = DownloadManager.Request(UriConverter.parse(url))
                request.allowScanningByMediaScanner()
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype))
                val dm = context!!.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                dm.enqueue(request)
                Toast.makeText(context, LocaleController.getString("Downloading", R.string.Downloading), Toast.LENGTH_LONG).show()

                val webViewDownload = agentWeb?.webCreator?.webView
                if (webViewDownload!!.canGoBack()) {
                    agentWeb?.webCreator?.webView?.goBack()
                }
            }
        }
    }

    @Keep
    class JsBean {
        var NoCapture: Boolean = false
        var slideable: Boolean = false
    }

    inner class JsApi {
        /**
         * authParams and callbackId belong to the biometric flow alone. handleBiometricAuth sets
         * them and sendAuthResult reads them. Every other handler receives its callback id as a
         * parameter.
         */
        private var authParams: BiometricAuthParams? = null
        private var callbackId: String = ""
        private var gson = Gson()
        fun getCallbackId(): String {
            return callbackId
        }

        fun setCallbackId(callbackId: String) {
            this.callbackId = callbackId
        }

        fun getGson(): Gson {
            return gson
        }

        fun setGson(gson: Gson) {
            this.gson = gson
        }

        fun openScanner() {
            // The scanner result comes back later through the btcScanResult notification, which
            // answers scanCallbackId.
            val fragment = QrScanActivity()
            val args = Bundle()
            args.putBoolean("isBtc", true)
            args.putString("scanJson", scanResult)
            fragment.setArguments(args)
            presentFragment(fragment)
        }

        fun sendAuthResult(result: String) {
            // result and modeValue are inserted without escaping. The callers pass fixed words and
            // "1", which gives, for example, {"result":"success","mode":"1"}.
            val callResult = "{\"result\":\"$result\",\"mode\":\"$modeValue\"}"
            agentWeb?.jsAccessEntrace?.callJs(buildJsCall(callbackId, callResult),
                ValueCallback<String> { s: String? ->
                    s0_2.a("checkAuthentication: ",s)
                })
        }

        fun handleScanQr(callbackId: String) {
            // With camera permission already granted, the scanner opens at once. Otherwise
            // permission request 20 is sent, and onRequestPermissionsResult opens the scanner
            // after a grant.
            if (parentActivity?.checkSelfPermission(Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED
            ) {
                openScanner()
            } else {
                (parentActivity as ShadowActivity).requestPermissions(arrayOf(Manifest.permission.CAMERA), 20)
            }
        }

        fun handleLaunchMiniProgram(callbackId: String, params: String) {
            val obj = Gson().fromJson(params, MiniProgramParams::class.java)
            // A null result from Gson, such as for params "null", launches nothing and sends no
            // reply. The 19 passed to reportAppLaunch is forwarded as given.
            obj?.apply {
                MiniProgramLauncher.launch(parentActivity, appId, appName)
                MiniProgramApi.reportAppLaunch(appId, 19)
                agentWeb?.jsAccessEntrace?.callJs(buildJsCall(callbackId, ""), ValueCallback<String> { s: String? ->
                    s0_2.a("launchMiniProgram result:",s)
                })
            }
        }

        fun handleGetImConfig(callbackId: String) {
            val language: String = try {
                LocaleController.getInstance().currentLocaleInfo.shortName
            } catch (e: Exception) {
                ""
            }
            // Example reply: {"language":"en","isDark":"false","deviceId":"..."}. language becomes
            // "" if the locale lookup throws.
            val json = "{\"language\":\"$language\",\"isDark\":\"" + Theme.isCurrentThemeDark() + "\",\"deviceId\":\"" + AndroidUtilities.getDeviceId() + "\"}"
            agentWeb?.jsAccessEntrace?.callJs(buildJsCall(callbackId, json), ValueCallback<String> { s: String? ->
                s0_2.a("getConfig result:",s)
            })
        }

        fun handleGetFriendInfo(callbackId: String) {
            // The user id comes from this fragment's "user_id" argument, defaulting to 0. If no
            // user is found, the page gets no reply.
            val userId= arguments?.getInt("user_id", 0)
            val user = messagesController.getUser(userId)
            if (user != null) {
                val info = FriendInfo(
                    user.id,
                    user.first_name,
                    user.last_name
                )
                val infoJson = Gson().toJson(info)
                agentWeb?.jsAccessEntrace?.apply {
                    callJs(
                        buildJsCall(callbackId, infoJson)
                    ) { s: String? ->
                        s0_2.a("getFriendInfo: ", s)
                    }
                }
            }
        }

        fun handleGetSupportBioMode(callbackId: String) {
            // The flags are reset, so the camera bit 2 set elsewhere is cleared here. With
            // fingerprint hardware present, the reply is {"result":"1"}; without it,
            // {"result":"0"}. Exceptions are logged and no reply is sent.
            biometricFlags = 0

            try {
                if (FingerprintHelper.getInstance(ApplicationLoader.applicationContext).isHardwareDetected()) {
                    biometricFlags = biometricFlags or 1
                }
                val resultJson = "{\"result\":\"" + biometricFlags + "\"}"
                agentWeb?.jsAccessEntrace?.callJs(buildJsCall(callbackId, resultJson), this::ignoreString)
            } catch (e: Throwable) {
                FileLog.e(e)
            }
        }

        fun handleGetUserPhoneNumber(callbackId: String) {
            // The reply has "" when there is no valid user. A valid user with a null phone is
            // rendered as the text null by the string template.
            var phoneNumber: String? = ""
            if (UserObject.isValidUser(userConfig.currentUser)) {
                val currentUser = userConfig.currentUser
                phoneNumber = currentUser?.phone
            }
            val phoneJson = "{\"phoneNumber\":\"$phoneNumber\"}"
            agentWeb?.jsAccessEntrace?.apply {
                callJs(
                    buildJsCall(callbackId, phoneJson)
                ) { s: String? ->
                    s0_2.a("getUserPhoneNumber",s)
                }
            }
        }

        fun handleClose(callbackId: String) {
            // The fragment closes only in the callback for the empty reply, after the page has run
            // it.
            agentWeb?.jsAccessEntrace?.apply {
                callJs(
                    buildJsCall(callbackId, "")
                ) { s: String? ->
                    finishWithCallback(activity = this@VirtualCurrencyActivity, resultHandler = s ?: "")
                }
            }
        }

        fun handleVersion(callbackId: String) {
            val versionJson = "{\"result\":\"" + BuildVars2.getVersionName() + "\"}"
            agentWeb?.jsAccessEntrace?.apply {
                callJs(
                    buildJsCall(callbackId, versionJson)
                ) { s: String? ->
                    s0_2.a("result:",s)
                }
            }
        }

        fun handleSwitchApp(params: String) {
            parentActivity?.run {
                // optString returns "" when "href" is missing. The fragment finishes before the
                // external app starts, and only if some activity resolves the intent; otherwise an
                // "app not found" toast appears.
                val href = JSONObject(params).optString("href")
                val intent = Intent(Intent.ACTION_VIEW, UriConverter.parse(href))
                val activities = packageManager.queryIntentActivities(intent, 0)
                if (activities.isNotEmpty()) {
                    finishFragment()
                    startActivity(intent)
                } else {
                    Toast.makeText(this@VirtualCurrencyActivity.parentActivity, LocaleController.getString("appNotFound", R.string.appNotFound), Toast.LENGTH_LONG).show()
                }
            }
        }

        fun handleOpenUrl(callbackId: String, params: String) {
            try {
                val urlBean = Gson().fromJson(params, OpenUrlParams::class.java)
                val target = urlBean.target
                val href = urlBean.href
                // A target of "app", in any case, treats href as a package name and hands it to
                // openAppByPackage.
                if (target != null && target.lowercase() == "app") {
                    openAppByPackage(callbackId, href)
                    return
                }
                val title = urlBean.title
                // Any nonzero value turns on the nav bar or gesture closing; 0 turns it off.
                val showNav = urlBean.showNav != 0
                val enableGestureClosure = urlBean.enableGestureClosure != 0
                val args = Bundle()
                args.putString("title", title)
                args.putString("url", href)
                args.putBoolean("showNav", showNav)
                args.putBoolean("swipeBackEnabled", enableGestureClosure)
                // The new page inherits this page's bridgeHost, so it can use the bridge only
                // while it shows the opener's host.
                args.putString("bridgeHost", bridgeHost)
                presentFragment(VirtualCurrencyActivity(args))
                // The reply after 1000 ms goes to this (opener) page and reports this fragment's
                // pageLoaded, not the new page's load state.
                ApplicationLoader.applicationHandler.postDelayed({
                    notifyNetworkStatus(
                        callbackId
                    )
                }, 1000)
            } catch (e: Exception) {
                FileLog.e(e)
            }
        }

        fun handleOpenView(callbackId: String, params: String) {
            val viewBean = Gson().fromJson(params, OpenViewParams::class.java)
            // Only target "POTATO" with path /buyCoin is handled. Every other view request returns
            // without a reply.
            if (viewBean.target == "POTATO") {
                val uri = UriConverter.parse(viewBean.href)
                if (uri.getPath() == "/buyCoin") {
                    val id = uri.getQueryParameter("orderID")
                    // Without an orderID the buy screen opens for the query's coinType. With one,
                    // for example /buyCoin?orderID=42, the payment confirmation opens for order
                    // "42".
                    if (id.isNullOrEmpty()) {
                        val f =
                            BuyCoinFragment()
                        val bundle = Bundle()
                        bundle.putString("coinType", uri.getQueryParameter("coinType"))
                        f.setArguments(bundle)
                        presentFragment(f)
                    } else {
                        val bundle = Bundle()
                        val buyInfo =
                            BuyInfo()
                        buyInfo.orderId = id
                        bundle.putSerializable("buyInfo", buyInfo)
                        val f =
                            ConfirmPaymentFragment()
                        f.setArguments(bundle)
                        presentFragment(f)
                    }
                    agentWeb?.jsAccessEntrace?.apply {
                        callJs(
                            buildJsCall(callbackId, "")
                        ) { s: String? ->
                            s0_2.a("openURL result:",s)
                        }
                    }
                    return
                }
            }
        }

        /**
         * Reports errno "0" to the page's callback after an app launch was started.
         */
        private fun openAppSuccess(callbackId: String) {
            agentWeb?.jsAccessEntrace?.apply {
                callJs(
                    buildJsCall(callbackId, "{\"errno\":\"0\"}")
                ) { s: String? ->
                    s0_2.a("openURL result:", s)
                }
            }
        }

        /**
         * Reports errno "1" when no launch intent exists for the package.
         */
        private fun openAppFailed(callbackId: String) {
            agentWeb?.jsAccessEntrace?.apply {
                callJs(
                    buildJsCall(callbackId, "{\"errno\":\"1\"}")
                ) { s: String? ->
                    s0_2.a("openURL result:", s)
                }
            }
        }

        /**
         * A null context or an empty package name returns with no reply. Otherwise the reply comes
         * 500 ms after the launch attempt, on the application handler.
         */
        private fun openAppByPackage(callbackId: String, appId: String?) {
            if (context == null) {
                return
            }
            if (appId == null || appId == "") {
                return
            }
            val intent = context?.packageManager?.getLaunchIntentForPackage(appId)

            if (intent != null) {
                context?.startActivity(intent)
                ApplicationLoader.applicationHandler
                    .postDelayed({ openAppSuccess(callbackId) }, 500)
            } else {
                ApplicationLoader.applicationHandler
                    .postDelayed({ openAppFailed(callbackId) }, 500)
            }
        }

        fun handleBiometricAuth(callbackId: String, params: String) {
            try {
                // The params and callbackId are kept for the passcode delegate, which reports the
                // outcome later through sendAuthResult.
                authParams = gson.fromJson(params, BiometricAuthParams::class.java)
                this.callbackId = callbackId
                val fingerprint = FingerprintHelper.getInstance(ApplicationLoader.applicationContext)
                modeValue = "1"
                // Hardware present with no enrolled fingerprint answers "notset" at once. With no
                // hardware at all, the flow goes on to the passcode tips.
                if (fingerprint.isHardwareDetected() && !fingerprint.hasEnrolledFingerprints()) {
                    sendAuthResult("notset")
                    return
                }
                // modeValue was set to "1" just above, so every call that reaches this point sets
                // the tips.
                if (modeValue == "1") {
                    passcodeView.setAuthTips(authParams!!.auth_tips)
                }
            } catch (e: Exception) {
                FileLog.e(e)
            }
        }

        fun handleNetworkConnected(callbackId: String) {
            if (context != null) {
                // Reports AndroidUtilities' network type as "result". With no context, no reply is
                // sent.
                val json = "{\"result\":\"" + AndroidUtilities.getNetworkType(context) + "\"}"
                FileLog.d("netWorkConnected result:" + AndroidUtilities.getNetworkType(context))
                agentWeb?.jsAccessEntrace?.apply {
                    callJs(
                        buildJsCall(callbackId, json)
                    ) {
                        s0_2.a("netWorkConnected:", it)
                    }
                }
            }

        }

        private fun notifyNetworkStatus(callbackId: String) {
            // errno is 0 when the last load finished and 1 when it failed or no load has finished
            // yet.
            val params = if (pageLoaded) {
                "{\"errno\":\"0\"}"
            } else {
                "{\"errno\":\"1\"}"
            }
            agentWeb?.jsAccessEntrace?.apply {
                callJs(
                    buildJsCall(callbackId, params)
                ) { s: String? ->
                    s0_2.a("openURL result:",s)
                }
            }
        }

        @SuppressLint("MissingPermission")
        fun handleSetClipboard(callbackId: String, params: String) {
            try {
                // The clip label is the "type" field and the text is the "data" field. The reply
                // is {"result":"true"} even when no ClipboardManager is obtained. A parse failure
                // is logged and sends no reply.
                val bean3 = Gson().fromJson(params, ClipboardParams::class.java)
                val clipboardManager = context?.getSystemService(Context.CLIPBOARD_SERVICE)
                if (clipboardManager is ClipboardManager) {
                    val clipData = ClipData.newPlainText(bean3.type, bean3.data)
                    clipboardManager.setPrimaryClip(clipData)
                }
                agentWeb?.jsAccessEntrace?.apply {
                    callJs(
                        buildJsCall(callbackId, "{\"result\":\"true\"}")
                    ) { s: String? ->
                        s0_2.a("setClipboardData result:", s)
                    }
                }
            } catch (e: Exception) {
                FileLog.e(e)
            }
        }

        fun handleRequestToken(callbackId: String, params: String) {
            // The page's args are sent verbatim as the JSON payload of the token request, with the
            // header constant given.
            val req = TLRPC.TL_dataJSON().also {
                it.data = params
            }
            val request = PotatoTL.TL_requestToken().also {
                it.data = req
                it.header = 1073545517L
            }
            // The response arrives off the UI thread; onPaymentResult moves it to the UI thread.
            connectionsManager.sendRequest(request) { response, error -> onPaymentResult(callbackId, response, error) }

        }

        private fun onPaymentResult(callbackId: String, response: TLObject?, error: TLRPC.RpcError?) {
            AndroidUtilities.runOnUIThread { handlePaymentReceipt(response, error, this@VirtualCurrencyActivity, callbackId)
            }
        }

        private fun handlePaymentReceipt(response: TLObject?, error: TLRPC.RpcError?,
            activity: VirtualCurrencyActivity,
            callbackId: String,
        ) {
            // A missing response or any RPC error answers {"error":"network error"}, whether or
            // not this page is on top.
            if (response == null || error != null) {
                FileLog.d("requestToken error:${error?.code} ${error?.text}")
                activity.agentWeb?.jsAccessEntrace?.callJs(
                        activity.buildJsCall(callbackId, "{\"error\":\"network error\"}"))
                return
            }
            try {
                // Only answer while this page is still the top fragment.
                if (activity.parentLayout != null && activity.parentLayout.lastFragment != activity) {
                    return
                }
            } catch (e: Exception) {
            }
            val paymentData = response as PotatoTL.TL_paymentReceipt
            // The receipt's inner data string is forwarded as-is and escaped only by buildJsCall.
            val result = paymentData.data.data
            activity.agentWeb?.jsAccessEntrace?.apply {
                callJs(
                        activity.buildJsCall(callbackId, result),
                        ValueCallback<String> {
                        })
            }
        }

        /**
         * Serves as an empty result callback for callJs.
         */
        private fun ignoreString(value: String) {}

        private fun finishWithCallback(activity: VirtualCurrencyActivity, resultHandler: String) {
            // "from" and "callbackId" come from this fragment's own arguments, not from the page's
            // message.
            if (activity.arguments.getString("from") == "game") {
                activity.notificationCenter.postNotificationName(NotificationCenter.gameWebViewClosed, activity.arguments.getString("callbackId"))
            }
            if (activity.fromMiniProgram) {
                activity.notifyMiniProgramClosed()
            }
            activity.finishFragment()
        }

        /**
         * Applies the page's slideable and NoCapture values. If the JSON does not parse,
         * swipe-back is turned off and FLAG_SECURE is left unchanged.
         */
        private fun onSlideableSet(jsApi: JsApi, params: String, activity: VirtualCurrencyActivity, resultHandler: String?) {
            try {
                val bean = jsApi.gson.fromJson(params, JsBean::class.java)
                activity.swipeBackEnabled = bean.slideable
                activity.setSecureFlag(bean.NoCapture)
                val webView = activity.agentWeb!!.webCreator!!.webView
                activity.onWebViewReady(webView)
            } catch (e: Exception) {
                e.printStackTrace()
                activity.swipeBackEnabled = false
            }
        }

        fun handleSetSlideable(callbackId: String, params: String) {
            // The params are echoed back to the page first. The settings take effect only when
            // that call's result comes back.
            agentWeb?.jsAccessEntrace?.apply {
                callJs(
                    buildJsCall(callbackId, params)
                ) { s: String? ->
                    onSlideableSet(jsApi = this@JsApi, params = params, activity = this@VirtualCurrencyActivity, resultHandler = s)
                }
            }
            if (parentActivity != null) {
                AndroidUtilities.requestAdjustResize(parentActivity, classGuid)
            }
        }

        fun handleShareToThirdParty(callbackId: String, params: String) {
            try {
                // The share args are saved first, so request 21 can replay them.
                lastArgs = params
                lastCallbackId = callbackId
                val intent = Intent(Intent.ACTION_SEND)
                val shareBean = Gson().fromJson(params, ShareParams::class.java)
                var imagePath = ""
                // The content is a data URI: "data:<mime>;<encoding>,<payload>".
                if ("imgData" == shareBean?.type) {
                    intent.type = "image/*"
                    val content = shareBean.content
                    // Example: "data:image/png;base64,AAAA" gives mimeType image/png, encoding
                    // base64 and payload AAAA, then extension png and the file share.png. Any
                    // encoding other than base64 writes no file.
                    val mimeType = content.substring(content.indexOf(":") + 1, content.indexOf(";"))
                    val encoding = content.substring(content.indexOf(";") + 1, content.indexOf(","))
                    val payload = content.substring(content.indexOf(",") + 1, content.length)
                    val dir = context?.getExternalFilesDir(null)
                    val bytes = if ("base64".equals(encoding, ignoreCase = true)) {
                        Base64.decode(payload, Base64.DEFAULT)
                    } else {
                        null
                    }
                    if (bytes != null) {
                        val extension = mimeType.substring(mimeType.indexOf("/") + 1, mimeType.length)
                        // A fixed name per extension is used, so each share overwrites the
                        // previous file of that type in the app's external files directory.
                        val file = File(dir, "share.$extension")
                        val stream = FileOutputStream(file)
                        stream.write(bytes)
                        stream.flush()
                        stream.close()
                        if (file.exists()) {
                            imagePath = file.absolutePath
                        }
                    }
                }
                var hasShareData = false
                if (imagePath.isNotEmpty()) {
                    val file = File(imagePath)
                    // The flags are assigned, not added, so this read grant is the only flag. The
                    // provider authority must match the FileProvider the app declares.
                    intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(parentActivity, "hppz.izmzo.tezssysh.provider", file))
                    hasShareData = true
                }
                if (!shareBean?.title.isNullOrEmpty()) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, shareBean?.title)
                    hasShareData = true
                }
                if (!shareBean?.desc.isNullOrEmpty()) {
                    intent.putExtra(Intent.EXTRA_TEXT, shareBean?.desc)
                    hasShareData = true
                }
                // An imgUrl replaces the EXTRA_STREAM set from the data URI when both are present.
                if (!shareBean?.imgUrl.isNullOrEmpty()) {
                    intent.putExtra(Intent.EXTRA_STREAM, UriConverter.parse(shareBean?.imgUrl))
                    hasShareData = true
                }
                if (hasShareData) {
                    intent.putExtra("walletShare", true)
                    // The chooser starts on the host activity with request code 500 and is titled
                    // with the share title, or "" when there is none.
                    parentActivity.startActivityForResult(Intent.createChooser(intent, shareBean?.title ?: ""), 500)
                } else {
                    Toast.makeText(parentActivity, LocaleController.getString("ShareInfoError", R.string.ShareInfoError), Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                FileLog.e(e)
                Toast.makeText(parentActivity, LocaleController.getString("ShareInfoError", R.string.ShareInfoError), Toast.LENGTH_SHORT).show()
            } finally {
                // The finally block answers {"result":""} on every path: shared, nothing to share,
                // or failed.
                agentWeb?.jsAccessEntrace?.callJs(buildJsCall(callbackId, "{\"result\":\"\"}")) { s: String? ->
                    FileLog.d("shareToThirdParty.")
                }
            }
        }
    }

    inner class JsBridge {
        @JavascriptInterface
        fun postMessage(method: String, args: String, callbackId: String, num: Long) {
            try {
                FileLog.d("postMessage: method:$method args:$args callback_id:$callbackId time:$num")
                AndroidUtilities.runOnUIThread { dispatchMethod(method, this@VirtualCurrencyActivity, callbackId, args)
                }
            } catch (e: Exception) {
                FileLog.e("postMessage exception:" + e.message)
            }
        }

        private fun dispatchMethod(method: String, activity: VirtualCurrencyActivity, callbackId: String, args: String) {
            val api = activity.apiBridge
            // This check runs after the move to the UI thread, because WebView methods such as
            // getUrl must be called there. A message from a page whose host differs from
            // bridgeHost is dropped without a reply.
            if (UriConverter.parse(activity.agentWeb?.webCreator?.webView?.url ?: "").host != activity.bridgeHost) return
            // Unknown method names are ignored without a reply. ShareToTimeline is handled exactly
            // like ShareToThirdParty.
            when (method) {
                "ScanQR" -> {
                    // Stores the args and callback id so that openScanner and the later
                    // btcScanResult notification can use them.
                    activity.scanResult = args
                    activity.scanCallbackId = callbackId
                    api.handleScanQr(activity.scanCallbackId)
                }
                "launchMiniProgram" -> api.handleLaunchMiniProgram(callbackId, args)
                "BiometricAuthentication" -> api.handleBiometricAuth(callbackId, args)
                "openURL" -> api.handleOpenUrl(callbackId, args)
                "GetFriendInfo" -> api.handleGetFriendInfo(callbackId)
                "ShareToThirdParty" -> api.handleShareToThirdParty(callbackId, args)
                "netWorkConnected" -> api.handleNetworkConnected(callbackId)
                "openView" -> api.handleOpenView(callbackId, args)
                "close" -> api.handleClose(callbackId)
                "getUserPhoneNumber" -> api.handleGetUserPhoneNumber(callbackId)
                "version" -> api.handleVersion(callbackId)
                "getImConfig" -> api.handleGetImConfig(callbackId)
                "setSlideable" -> api.handleSetSlideable(callbackId, args)
                "requestToken" -> api.handleRequestToken(callbackId, args)
                "setClipboardData" -> api.handleSetClipboard(callbackId, args)
                "switchApp" -> api.handleSwitchApp(args)
                "getSupportBAMode" -> api.handleGetSupportBioMode(callbackId)
                "ShareToTimeline" -> api.handleShareToThirdParty(callbackId, args)
                else -> {
                }
            }
        }
    }
}
