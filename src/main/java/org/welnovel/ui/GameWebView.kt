/*
 * Hosts an HTML5 game inside a WebView fragment and connects the page to the app through a
 * JavaScript bridge. The page calls postMessage on the "invokeHandler" object. JavascriptBridge
 * moves each call to the UI thread, where JsBridge performs it and sends results back by
 * evaluating a call to the page's handler function with the callback id. Orientation and
 * full-screen mode are read from the game URL when the view is built and re-applied on resume, on
 * back and after sharing. Sharing, OAuth, QR scanning and payment each open another fragment or a
 * system chooser. Some of these flows keep the page's callback id and arguments in fields so a
 * later permission result or notification can finish them.
 */
package org.welnovel.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.Keep
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import bean.JsonBean
import com.google.gson.Gson
import com.tencent.shadow.core.runtime.ShadowActivity
import com.tencent.shadow.core.runtime.ShadowWebView
import com.tencent.shadow.core.runtime.UriConverter
import java.io.File
import java.io.FileOutputStream
import java.io.Serializable
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Locale
import org.appspot.apprtc.h0_2
import org.appspot.apprtc.s0_2
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.BuildVars2
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.MessageObject
import org.welnovel.messenger.MessagesController2
import org.welnovel.messenger.MomentsProtoController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.OauthRequest
import org.welnovel.messenger.OauthResult
import org.welnovel.messenger.OrientationParams
import org.welnovel.messenger.OrientationState
import org.welnovel.messenger.R
import org.welnovel.messenger.ShareParams
import org.welnovel.messenger.ToastHelper
import org.welnovel.messenger.UserConfig
import org.welnovel.messenger.Utilities
import org.welnovel.messenger.browser.BrowserUtils
import org.welnovel.messenger.config.AppConfig2
import org.welnovel.networkHealth.ui.NetworkErrorToast
import org.welnovel.tgnet.SerializedData
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.ActionBarMenuItem
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.BottomSheet
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.ActionBar.ThemeDescription
import org.welnovel.ui.Adapters.DialogsBaseAdapter
import org.welnovel.ui.components.ContextProgressView
import org.welnovel.ui.components.GameShareFragments
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.Web.websocket.WebSocketFactory
import org.welnovel.ui.moment.UrlConfig
import org.welnovel.ui.oauth.OauthCodes
import org.welnovel.ui.oauth.OauthFragment
import org.welnovel.ui.ptactivities.QrScanActivity

@RequiresApi(19)
class GameWebView(url: String, botName: String, gameName: String, startParam: String, messageObject: MessageObject?) : BaseFragment(), NotificationCenter.NotificationCenterDelegate {

    @Keep
    class JsBean{
       var order:String = ""
    }

    companion object shareHelper {
        /**
         * Appends a share-score fragment parameter to the game URL, stores the message and its
         * link under a per-share hash in the account preferences, then opens the URL in the
         * browser; any exception is only logged.
         */
        fun shareScore(currentAccount: Int, urlStr: String, messageObject: MessageObject, activity: ShadowActivity?, short_name: String, username: String) {
            try {
                val preferences = AppConfig2.Companion.getInstance(currentAccount).getPreferences()
                // A hash already stored under the message id is reused; otherwise a new one is
                // generated below.
                val string = preferences.getString("" + messageObject.getId(), null)
                val hash = StringBuilder(string ?: "")
                val hashBuilder = StringBuilder("ShareScoreUrl="+URLEncoder.encode("ptb://share_game_score?hash=", "UTF-8"))
                if (string == null) {
                    val validHash = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray()
                    // 0..19 is inclusive, so the new hash has 20 random letters drawn from the
                    // 52-letter alphabet above.
                    for (a in 0..19) {
                        hash.append(validHash[Utilities.random.nextInt(validHash.size)])
                    }
                }
                hashBuilder.append(hash)

                // How the parameter is joined depends on the existing fragment: "x" (no '#') gives
                // "x#ShareScoreUrl=…", "x#a=1" gives "x#a=1&ShareScoreUrl=…", "x#top" gives
                // "x#top?ShareScoreUrl=…", and "x#" gives "x#ShareScoreUrl=…".
                val index = urlStr.indexOf('#')
                val url = if (index < 0) {
                    urlStr + "#" + hashBuilder.toString()
                } else {
                    val idx = urlStr.substring(index + 1)
                    val exists = idx.indexOf('=') >= 0 || idx.indexOf('?') >= 0
                    val stringBuilder = StringBuilder(urlStr)
                    if (exists) {
                        stringBuilder.append("&").append(hashBuilder.toString())
                    } else if (idx.isNotEmpty()) {
                        stringBuilder.append("?").append(hashBuilder.toString())
                    } else {
                        stringBuilder.append(hashBuilder.toString())
                    }
                    stringBuilder.toString()
                }

                val editor = preferences.edit()
                // Three entries are keyed by the hash: "_date" holds the time in Unix seconds,
                // "_m" the serialized message as hex, and "_link" the bot link with the optional
                // game short name.
                editor.putInt(hash.toString() + "_date", (System.currentTimeMillis() / 1000).toInt())

                // The buffer is sized from getObjectSize so serializeToStream can write the whole
                // message before it is hex-encoded.
                val serialized = SerializedData(messageObject.messageOwner.getObjectSize())
                messageObject.messageOwner.serializeToStream(serialized)
                editor.putString(hash.toString() + "_m", Utilities.bytesToHex(serialized.toByteArray()))
                editor.putString(hash.toString() + "_link", "https://" + MessagesController2.linkPrefix + "/" + username + if (!TextUtils.isEmpty(short_name)) "?game=$short_name" else "")
                editor.apply()

                BrowserUtils.openUrl(activity, url, false)
            } catch (e: Exception) {
                FileLog.e(e)
            }
        }

        /**
         * Returns false only for the one manufacturer and model pair checked below, and true for
         * every other device.
         */
        fun isSupportedDevice(): Boolean {
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            if ("samsung" == manufacturer && "GT-I9500" == model) {
                return false
            }
            return true
        }
    }

    data class ShareGameData(
        var type: String = "",
        var title: String = "",
        var desc: String = "",
        var link: String = "",
        var icon: String = "",
        var friendIcon: String = "",
        var isSupportVersion: Boolean = false
    ) : Serializable {
        /** The game as the moment editor reads it: its id and address are the link, its icon's file key the icon. */
        fun getGameId(): String = link

        /**
         * The URL and the game id are both the link field, so two games with the same link are
         * treated as the same game.
         */
        fun getUrl(): String = link

        fun getIconKey(): String = icon
    }

    data class ShareGameDataForJson(
        var type: String = "",
        var title: String = "",
        var desc: String = "",
        var link: String = "",
        var icon: String = "",
        var logo: String = "",
        var friendicon: String = ""
    ) : JsonBean

    /**
     * Fields below hold bridge state that outlives one JavaScript call: scan, share and auth
     * callback ids, the last share payload, and the orientation and options flags parsed from the
     * URL.
     */
    var state = 0
    private var webView: WebView? = null
    private var shareItem: ActionBarMenuItem? = null
    private var progressBar: ContextProgressView? = null
    private var context: Context? = null
    private val logTag = "GameWebView "
    private val javascriptPrefix = "javascript:"
    private val messageHandlerFunction = "window.PotatoJSBridge._handleMessageFromPotato"
    private val handlerName = "invokeHandler"
    private val jsBridge = JsBridge()
    private val javascriptBridge = JavascriptBridge()
    private var scanJson = ""
    private var scanCallbackId = ""
    private var shareArgs = ""
    private var shareCallbackId = ""
    /**
     * The bot link shared from the menu; it is built in init and is separate from pageUrl, which
     * follows the page that is currently loaded.
     */
    private var gameUrl = ""
    /**
     * Starts as the constructor URL and is replaced in onPageStarted, so shareScore and onResume
     * see the current page.
     */
    private var pageUrl: String = url
    /**
     * Fixed at construction; dispatchMethod compares the current page host with this value before
     * it runs any bridge call.
     */
    private val gameHost: String? = UriConverter.parse(url).host
    private var gameName: String = gameName
    private var botName: String = botName
    private var startParam: String = startParam
    private var authCallbackId = ""
    /**
     * "v" unless createView finds "orientation=h" in the URL; "h" makes the share flows force
     * portrait and later restore landscape.
     */
    private var orientation = "v"
    private var options = "false"
    private var messageObject: MessageObject? = messageObject
    private var shareIcon = ""
    private var shareTitle = ""
    private var shareData = ""
    private var placeholder = ""
    private val shareMenuId = 1
    private val scoreMenuId = 2
    private var selectedDialogIds: ArrayList<Long>? = null
    private var resultHolder: TLRPC.InputPeer? = null

    init {
        gameUrl = "https://" + MessagesController2.linkPrefix + "/" + botName + (if (TextUtils.isEmpty(startParam)) "" else "?game=$startParam")
    }

    /**
     * Builds the argument list of the page handler call, for example callbackId "cb1" and data
     * {"a":1} become ("cb1","{\"a\":1}");.
     */
    private fun buildCallArguments(callbackId: String, data: String): String {
        return String.format(Locale.US, "(\"%s\",\"%s\");", escapeJs(callbackId), escapeJs(data))
    }

    private fun buildEvaluateScript(callbackId: String, data: String): String {
        // The "javascript:" prefix is read by the JavaScript engine as a statement label, so
        // evaluateJavascript still runs the call that follows it.
        return String.format(Locale.US, "%s%s%s", javascriptPrefix, messageHandlerFunction, buildCallArguments(callbackId, data))
    }

    private fun escapeJs(data: String): String {
        // Backslashes are doubled before quotes are escaped; in the other order the backslashes
        // added for quotes would be doubled again.
        return data.replace("\\", "\\\\").replace("\"", "\\\"")
    }

    /**
     * Logs whatever value the page returns from an evaluated script.
     */
    class JsResultCallback : ValueCallback<String?> {

        private val mLogTag = "JsResultCallback"

        override fun onReceiveValue(value: String?) {
            Log.d(mLogTag, "执行结果：" + value.orEmpty())
        }
    }

    fun showSharePanel() {
        showSharePanel2()
    }

    /**
     * Builds a bottom sheet with "send to friends" and "send to moments" buttons and a cancel
     * button, all using theme colors and rounded backgrounds.
     */
    private fun showSharePanel2() {
        val builder = BottomSheet.ActionSheetBuilder(context, false)
        val linLayoutOut = LinearLayout(context)
        linLayoutOut.orientation = LinearLayout.VERTICAL
        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.HORIZONTAL

        val t1 = TextView(context)
        t1.gravity = Gravity.CENTER
        t1.setPadding(0, AndroidUtilities.dp(20f), 0, AndroidUtilities.dp(20f))
        t1.setTextColor(Theme2.getColor("moment_itemContentText"))
        t1.text = LocaleController.getString("sendtofriends", R.string.sendtofriends)
        val drawable1 = ContextCompat.getDrawable(context!!, R.drawable.btn_game_share_friend)
        drawable1!!.setBounds(0, 0, drawable1.intrinsicWidth, drawable1.intrinsicHeight)
        t1.setCompoundDrawables(null, drawable1, null, null)
        t1.compoundDrawablePadding = AndroidUtilities.dp(10f)
        t1.setOnClickListener { onShareToFriendsClicked(it) }
        linearLayout.addView(t1, LayoutHelper.createLinear(0, LayoutParams.WRAP_CONTENT, 1.0f, Gravity.CENTER_VERTICAL))

        val t2 = TextView(context)
        t2.gravity = Gravity.CENTER
        t2.setPadding(0, AndroidUtilities.dp(20f), 0, AndroidUtilities.dp(20f))
        t2.setTextColor(Theme2.getColor("moment_itemContentText"))
        t2.text = LocaleController.getString("sendtomoments", R.string.sendtomoments)
        val drawable2 = ContextCompat.getDrawable(context!!, R.drawable.btn_game_share_moments)
        drawable2!!.setBounds(0, 0, drawable2.intrinsicWidth, drawable2.intrinsicHeight)
        t2.setCompoundDrawables(null, drawable2, null, null)
        t2.compoundDrawablePadding = AndroidUtilities.dp(10f)
        t2.setOnClickListener { onShareToMomentsClicked(it) }
        linearLayout.addView(t2, LayoutHelper.createLinear(0, LayoutParams.WRAP_CONTENT, 1.0f, Gravity.CENTER_VERTICAL))

        val d1 = GradientDrawable()
        d1.cornerRadius = AndroidUtilities.dp(10f).toFloat()
        d1.setColor(Theme2.getColor("actionBarDefault"))
        linearLayout.background = d1

        linLayoutOut.addView(linearLayout, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        val t3 = TextView(context)
        t3.gravity = Gravity.CENTER
        t3.text = LocaleController.getString("cancel", R.string.cancel)
        t3.setTextColor(Theme2.getColor("moment_itemContentText"))
        val d2 = GradientDrawable()
        d2.cornerRadius = AndroidUtilities.dp(10f).toFloat()
        t3.background = d2
        d2.setColor(Theme2.getColor("actionBarDefault"))
        t3.setOnClickListener { onShareCancelClicked(it) }
        linLayoutOut.addView(t3, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 50, 0f, 10f, 0f, 0f))

        val displayMetrics = AndroidUtilities.displayMetrics
        // Uses the shorter screen side so the panel has portrait width even in landscape; on a
        // 1080×2340 screen 1080 px is used and converted to dp for the frame.
        val screenWidth = displayMetrics.widthPixels.coerceAtMost(displayMetrics.heightPixels)
        val width = AndroidUtilities.pxToDp(screenWidth)
        builder.setCustomView(linLayoutOut, LayoutHelper.createFrame(width, LayoutParams.WRAP_CONTENT, 1))
        val bottomSheet = builder.create()
        bottomSheet.setCanDismissWithSwipe(false)
        val containerView = bottomSheet.getContainerView()
        // The container background is removed so that only the rounded layouts are drawn.
        containerView.setBackgroundDrawable(null)
        showDialog(bottomSheet)
    }

    private fun onShareCancelClicked(view: View?) {
        dismissCurrentDialog()
    }

    private fun onShareToMomentsClicked(view: View?) {
        // A landscape game is turned to portrait before the portrait-only moments editor opens.
        if (orientation == "h") {
            (getParentActivity() as ShadowActivity).requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
        }
        dismissCurrentDialog()
        // shareData is the raw JSON that shareToAppMessage stored; if it cannot be parsed into
        // share data, nothing is posted.
        val text = shareData
        val arg = AndroidUtilities.parseShareGameData(text)
        if (arg != null) {
            MomentsProtoController.Companion.getInstance(UserConfig.selectedAccount).shareGame(arg, this)
        }
    }

    private fun onShareToFriendsClicked(view: View?) {
        if (orientation == "h") {
            (getParentActivity() as ShadowActivity).requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
        }
        dismissCurrentDialog()
        // Opens the chat picker; the chosen dialog ids come back through the callback to
        // onFriendsSelected.
        val fragment = ShareDialogFragment()
        val args = Bundle()
        args.putInt("dialogsType", DialogsBaseAdapter.getShareDialogsType())
        fragment.setArguments(args)
        fragment.setCallback { dialogIds -> onFriendsSelected(dialogIds) }
        presentFragment(fragment)
    }

    private fun onFriendsSelected(dialogIds: ArrayList<Long>?) {
        selectedDialogIds = dialogIds
        // Sends the same shareData payload to each chosen dialog, and onFriendsSendDone runs when
        // sending finishes.
        AndroidUtilities.shareGameToDialogs(UserConfig.selectedAccount, 0, shareData, dialogIds) { arg -> onFriendsSendDone(arg) }
    }

    private fun onFriendsSendDone(arg: Array<out Any?>?) {
        // Puts a landscape game back into landscape once sending is done, unless the fragment no
        // longer has an activity.
        if (getParentActivity() != null && orientation == "h") {
            (getParentActivity() as ShadowActivity).requestedOrientation = SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    override fun getThemeDescriptions(): Array<ThemeDescription> {
        return arrayOf(ThemeDescription(fragmentView, ThemeDescription.FLAG_BACKGROUND, null, null, null, null, "windowBackgroundWhite"),

                ThemeDescription(actionBar, ThemeDescription.FLAG_BACKGROUND, null, null, null, null, "actionBarDefault"),
                ThemeDescription(actionBar, ThemeDescription.FLAG_AB_ITEMSCOLOR, null, null, null, null, "actionBarDefaultIcon"),
                ThemeDescription(actionBar, ThemeDescription.FLAG_AB_TITLECOLOR, null, null, null, null, "actionBarDefaultTitle"),
                ThemeDescription(actionBar, ThemeDescription.FLAG_AB_SELECTORCOLOR, null, null, null, null, "actionBarDefaultSelector"),
                ThemeDescription(actionBar, ThemeDescription.FLAG_AB_SUBMENUBACKGROUND, null, null, null, null, "actionBarDefaultSubmenuBackground"),
                ThemeDescription(actionBar, ThemeDescription.FLAG_AB_SUBMENUITEM, null, null, null, null, "actionBarDefaultSubmenuItem"),

                ThemeDescription(progressBar, 0, null, null, null, null, "contextProgressInner2"),
                ThemeDescription(progressBar, 0, null, null, null, null, "contextProgressOuter2")
        )
    }

    override fun onFragmentCreate(): Boolean {
        // Registered here and removed in onFragmentDestroy, so OAuth results reach this fragment
        // only while it exists.
        getNotificationCenter().addObserver(this, NotificationCenter.oauthResultReceived)
        return true
    }

    // Re-sends the "playing a game" status for the game's dialog every 25 seconds.
    var pollRunnable: Runnable? = object : Runnable {
        override fun run() {
            // The chain stops by itself once there is no message or no activity, because it then
            // schedules no further run.
            if (messageObject != null && getParentActivity() != null) {
                getMessagesController().sendTyping(messageObject!!.getDialogId(), 6, 0)
                AndroidUtilities.runOnUIThread(this, 25000)
            }
        }
    }

    override fun handleBack(): Boolean {
        // While the page has history, back moves the WebView back, and returning false keeps the
        // fragment open.
        if (webView!!.canGoBack()) {
            webView?.goBack()
            // Landscape is requested again in case a share flow had switched the activity to
            // portrait.
            if (orientation == "h") {
                (getParentActivity() as ShadowActivity).requestedOrientation = SCREEN_ORIENTATION_LANDSCAPE
            }
            return false
        }
        return super.handleBack()
    }

    override fun onFragmentDestroy() {
        (getParentActivity() as ShadowActivity).requestedOrientation = SCREEN_ORIENTATION_UNSPECIFIED
        (getParentActivity() as ShadowActivity).window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        getNotificationCenter().removeObserver(this, NotificationCenter.oauthResultReceived)
        try {
            // The WebView is detached from its layout and pointed at about:blank before destroy so
            // it stops running the page.
            if (webView?.parent != null) {
                (webView?.parent as FrameLayout).removeView(webView)
            }
            webView?.stopLoading()
            webView?.loadUrl("about:blank")
            webView?.destroy()
            webView = null
        } catch (e: Exception) {
            FileLog.e(e)
        }

        // Cancels the pending typing resend, and clearing the field makes any later onResume run
        // nothing.
        AndroidUtilities.cancelRunOnUIThread(pollRunnable)
        pollRunnable = null
        AndroidUtilities.removeAdjustResize(getParentActivity(), classGuid)
    }

    @SuppressLint("JavascriptInterface")
    override fun createView(context: Context): View {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setAllowOverlayTitle(true)
        actionBar.setTitle(gameName)
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                // -1 is the back button, which closes the game.
                if (id == -1) {
                    finishFragment()
                } else if (id == shareMenuId) {
                    if (messageObject == null) {
                        return
                    }
                    // Clears the score flag so this menu shares only the game, whereas the score
                    // item goes through shareScore.
                    messageObject!!.messageOwner.with_my_score = false
                    showDialog(GameShareFragments.createShareAlert(currentAccount, getParentActivity(), messageObject, null, false, gameUrl, false))
                } else if (id == scoreMenuId) {
                    shareScore(currentAccount, pageUrl, messageObject!!, getParentActivity(), startParam, botName)
                }
            }
        })

        // Until the first page finishes, the share item shows a progress bar in place of its icon;
        // onPageFinished swaps them back.
        shareItem = actionBar.createMenu().addItemWithWidth(shareMenuId, R.drawable.share, AndroidUtilities.dp(54f))
        progressBar = ContextProgressView(context, 1)
        shareItem!!.addView(progressBar, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        shareItem!!.getIconView().setVisibility(View.INVISIBLE)

        this.context = context
        fragmentView = FrameLayout(context)
        val frameLayout = fragmentView as FrameLayout
        webView = ShadowWebView(context)
        webView?.getSettings()?.setJavaScriptEnabled(true)
        webView?.getSettings()?.setDomStorageEnabled(true)
        webView?.getSettings()?.setDomStorageEnabled(true)
        webView?.getSettings()?.setLoadsImagesAutomatically(true)
        webView?.getSettings()?.setJavaScriptCanOpenWindowsAutomatically(true)
        webView?.getSettings()?.setAllowFileAccess(true)
        webView?.getSettings()?.setAllowFileAccessFromFileURLs(false)
        webView?.getSettings()?.setDatabaseEnabled(true)
        // Remote debugging of the page is on only in debug builds.
        WebView.setWebContentsDebuggingEnabled(BuildVars2.DEBUG_VERSION)
        webView?.getSettings()?.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)

        // The page reaches postMessage through the "invokeHandler" object and opens sockets
        // through "WebSocketFactory".
        webView?.addJavascriptInterface(javascriptBridge, handlerName)
        webView?.addJavascriptInterface(WebSocketFactory(Handler(), webView), "WebSocketFactory")
        webView?.setWebViewClient(object : WebViewClient() {
            // The bridge bootstrap script is read once from assets when the client is created and
            // injected after every finished page load.
            val initCode = AndroidUtilities.readAssetFile(getParentActivity(), "coin/init_bridge_android.txt")

            private fun logInitResult(res: String) {
                s0_2.a("onPageFinished:", res)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // The bridge script must run after each load because navigation replaces the
                // page's JavaScript context.
                webView?.evaluateJavascript(initCode, ValueCallback { logInitResult(it) })
                shareItem!!.getIconView().setVisibility(View.VISIBLE)
                shareItem!!.setEnabled(true)
                progressBar!!.setVisibility(View.INVISIBLE)
                // Swipe-back is turned off so in-game swipes do not close the fragment.
                swipeBackEnabled = false
                webView?.setVisibility(View.VISIBLE)

                s0_2.a("onPageFinished: ", url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                s0_2.a("onPageStarted url = ", url)

                if (null != url) {
                    // Keeps pageUrl pointing at the page that is loading, which also covers
                    // redirects.
                    pageUrl = url
                }
            }

            @SuppressLint("NewApi")
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                // On an error the WebView is still made visible, so the error page is shown.
                webView?.setVisibility(View.VISIBLE)

                h0_2.a(StringBuilder("errorCode:").append(errorCode).append(" des:").append(description).append(" url:"), failingUrl)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Only http and https load inside this WebView; mailto becomes an email intent,
                // and other schemes go to the default handling.
                if (!url!!.startsWith("http:") && !url.startsWith("https:")) {
                    if (url.startsWith("mailto:")) {

                        val sendIntent = Intent(Intent.ACTION_SENDTO)
                        sendIntent.data = UriConverter.parse(url)

                        if (url.contains("subject=", true)) {
                            //decode email subject
                            val encodedEmailString = url.split("subject=", ignoreCase = true)[1]
                            if (encodedEmailString.isNotEmpty()) {
                                val decodedEmailString = URLDecoder.decode(encodedEmailString, "UTF-8")
                                val decodedArray = decodedEmailString.split("&body=")
                                val emailTo = url.substringBefore('?')
                                sendIntent.data = UriConverter.parse(emailTo)
                                sendIntent.putExtra(Intent.EXTRA_SUBJECT, decodedArray[0])
                                if (decodedArray.size > 1) {
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, decodedArray[1])
                                }
                                sendIntent.putExtra(Intent.EXTRA_EMAIL, "")
                            }

                        }
                        // If no app can handle the email intent, a toast is shown instead of
                        // starting it.
                        if (sendIntent.resolveActivity(context.packageManager) != null) {
                            (getParentActivity() as Context).startActivity(sendIntent)
                        } else {
                            ToastHelper.show("NoInstallEmail", R.string.NoInstallEmail, this@GameWebView.context, 1)
                        }
                        return true
                    }
                    return super.shouldOverrideUrlLoading(view, url)
                }
                // Loading the URL directly and returning true keeps the navigation inside this
                // WebView.
                webView!!.loadUrl(url)
                return true
            }
        })
        // Loading is posted to the UI queue so it starts after createView returns and the WebView
        // is in the layout.
        AndroidUtilities.runOnUIThread(Runnable { loadGameUrl() })
        frameLayout.addView(webView, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        //setOrientation
        val start = pageUrl.indexOf("orientation")
        // The check ensures a character follows the 12-character "orientation=", so
        // "…?orientation=h" yields "h" and anything other than "h" means portrait.
        if (start != -1 && start + 13 <= pageUrl.length) {
            orientation = pageUrl.substring(start + 12, start + 13)
        }
        (getParentActivity() as ShadowActivity).requestedOrientation = if (orientation == "h") SCREEN_ORIENTATION_LANDSCAPE else SCREEN_ORIENTATION_PORTRAIT

        //hideStateBar
        val startFlag = pageUrl.indexOf("options")
        // Takes the 4 characters after the 8-character "options=", so only "options=true" hides
        // the action bar and turns on full screen.
        if (startFlag != -1 && startFlag + 12 <= pageUrl.length) {
            options = pageUrl.substring(startFlag + 8, startFlag + 12)
        }
        if (options == "true") {
            actionBar.setVisibility(View.GONE)
            (getParentActivity() as ShadowActivity).window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else{
            // Without full screen, the window resizes for the keyboard; onFragmentDestroy removes
            // this by classGuid.
            AndroidUtilities.requestAdjustResize(getParentActivity(), classGuid)
        }

        return fragmentView
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>?, grantResults: IntArray?) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 20 is the camera request from scanQr and 21 is the share request; each retries its flow
        // with the callback id and arguments saved before the request.
        if (requestCode == 20) {
            if (grantResults != null && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                jsBridge.openScanner(scanCallbackId)
            }
        } else if (requestCode == 21) {
            if (grantResults != null && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                jsBridge.shareToThirdParty(shareCallbackId, shareArgs)
            }
        }
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any) {
        if (id == NotificationCenter.oauthResultReceived) {
            // args[0] is the OAuth result and args[2] a flag; results flagged true are ignored
            // here.
            val result = args[0] as OauthResult
            val isEvent = args[2] as Boolean
            if (isEvent) {
                return
            }
            FileLog.d("oauthresult " + result.code)
            if (result.code == OauthCodes.getCancelCode()) {
                // On cancel, the game closes after 500 ms instead of getting an answer.
                ApplicationLoader.Companion.getApplicationHandler().postDelayed( {
                    closeGame()
                },500)
            } else {
                // The whole result is sent as JSON to the callback id that requestOAuth saved.
                val res = Gson().toJson(result)
                val s = buildEvaluateScript(authCallbackId, res)
                s0_2.a("Oauthtoken ", s)
                webView!!.evaluateJavascript(s, ValueCallback<String> { s1 -> logOauthToken(s1) })
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Canceling before running keeps a single 25-second typing chain, however often the
        // fragment resumes.
        AndroidUtilities.cancelRunOnUIThread(pollRunnable)
        pollRunnable?.run()

        if (orientation == "h") {
            // Landscape is requested again only if the current page URL still carries
            // "orientation=h".
            if (pageUrl.indexOf("orientation=h") != -1) {
                (getParentActivity() as ShadowActivity).requestedOrientation = SCREEN_ORIENTATION_LANDSCAPE
            }
        }
    }

    private fun closeGame() {
        finishFragment()
    }

    private fun logOauthToken(s:String) {
        s0_2.a("Oauthtoken to js ", s)
    }


    /**
     * Object registered with the WebView; the page calls postMessage with a method name, JSON
     * arguments, a callback id and a time.
     */
    inner class JavascriptBridge {
        @JavascriptInterface
        fun postMessage(method: String, args: String, callbackId: String, time: Long) {
            try {
                FileLog.d("postMessage: method:$method args:$args callback_id:$callbackId time:$time")
                webView?.post(Runnable {
                    try {
                        dispatchMethod(method, callbackId, args)
                    } catch (e: Exception) {
                        FileLog.e("postMessage exception:" + e.message)
                    }
                })
            } catch (e: Exception) {
                FileLog.e("postMessage exception:" + e.message)
            }
        }

        /**
         * Runs one bridge call by name on the UI thread; unknown names do nothing.
         */
        private fun dispatchMethod(method: String, callbackId: String, args: String) {
            // Only pages of the game's own site (the host it was opened at) may use the bridge.
            if (UriConverter.parse(webView?.url ?: "").host != gameHost) return
            when (method) {
                "ShareToAppMessage" -> jsBridge.shareToAppMessage(callbackId, args)
                "ShareToTimeline" -> jsBridge.shareToTimeline(callbackId, args)
                "RequestOAuth" -> jsBridge.requestOAuth(callbackId, args)
                "version" -> jsBridge.getVersion(callbackId)
                "close" -> jsBridge.closeWebView(callbackId)
                "ScanQR" -> {
                    // The arguments and callback id are kept so the scan can resume from
                    // onRequestPermissionsResult once camera permission is granted.
                    scanJson = args
                    scanCallbackId = callbackId
                    jsBridge.scanQr(scanCallbackId)
                }
                "orientation" -> jsBridge.setOrientation(callbackId, args)
                "payment" -> jsBridge.openPayment(callbackId, args)
                "ShareToThirdParty" -> jsBridge.shareToThirdParty(callbackId, args)
                else -> {
                }
            }
        }
    }


    /**
     * Performs the bridge calls; it shares the fragment's fields and answers the page through
     * buildEvaluateScript.
     */
    inner class JsBridge {

        var gson: Gson = Gson()

        private fun noopCallback(data: String) {}

        fun ignore(data: String) {}

        /**
         * Stores the raw share JSON for the share panel's two buttons and records its icon and
         * title before showing the panel.
         */
        fun shareToAppMessage(callbackId: String, args: String) {
            shareData = args
            val shareGameBean = gson.fromJson<ShareGameDataForJson>(args, ShareGameDataForJson::class.java)
            shareIcon = shareGameBean.icon
            shareTitle = shareGameBean.title

            FileLog.d(logTag + "gamePhotoFileToken:" + shareIcon)
            FileLog.d(logTag + "gameTitle:" + shareTitle)
            showSharePanel()
        }

        private fun logResult(result: String) {
            s0_2.a("result:", result)
        }

        fun getVersion(callbackId: String) {
            // The page always gets this fixed version, for example {"result":"14052"}.
            val version = "14052"
            val result = "{\"result\":\"$version\"}"
            if(webView != null) {
                val s = buildEvaluateScript(callbackId, result)
                webView?.evaluateJavascript(s, ValueCallback<String> { value -> logResult(value) })
            }
        }

        /**
         * Saves the callback id and opens the OAuth screen for the requested app id; the answer
         * arrives later through didReceivedNotification. A parse failure is only logged.
         */
        fun requestOAuth(callbackId: String, args: String) {
            try {
                val oauthRequestBean = Gson().fromJson<OauthRequest>(args, OauthRequest::class.java)
                authCallbackId = callbackId
                presentFragment(OauthFragment(oauthRequestBean.appid))
            } catch (e:Exception) {
                FileLog.d("Oauthtoken" + e.message)

            }
        }

        fun shareToTimeline(callbackId: String, args: String) {}

        /**
         * Builds an ACTION_SEND chooser from JSON share parameters; the arguments and callback id
         * are saved first so a permission result can run it again.
         */
        fun shareToThirdParty(callbackId: String, args: String) {
            try {
                shareArgs = args
                shareCallbackId = callbackId
                val it = Intent(Intent.ACTION_SEND)
                val params = Gson().fromJson<ShareParams>(args, ShareParams::class.java)
                var isShare = false
                if ("imgData" == params?.type) {
                    it.type = "image/*"
                    val content = params.content
                    if (content != null) {
                        // Splits a data URL: "data:image/png;base64,AAA" gives the MIME type
                        // "image/png", the encoding "base64" and the payload "AAA".
                        val datamine = content.substring(content.indexOf(":") + 1, content.indexOf(";"))
                        val waytoencode = content.substring(content.indexOf(";") + 1, content.indexOf(","))
                        val code = content.substring(content.indexOf(",") + 1, content.length)
                        val folder = context?.getExternalFilesDir(null)
                        val decodedString: ByteArray?
                        if ("base64".equals(waytoencode, ignoreCase = true)) {
                            decodedString = Base64.decode(code, Base64.DEFAULT)
                        }else{
                            decodedString = null
                        }
                        val shareFilePath = if (decodedString == null) {
                            ""
                        } else {
                            // The file is named after the MIME subtype, for example "share.png",
                            // in the app's external files folder.
                            val file = datamine.substring(datamine.indexOf("/") + 1, datamine.length)
                            val shareFile = File(folder, "share." + file)
                            if (!isInsideFolder(folder, shareFile)) {
                                ""
                            } else {
                                val out = FileOutputStream(shareFile)
                                out.write(decodedString)
                                out.flush()
                                out.close()
                                if(shareFile.exists()) shareFile.absolutePath else ""
                            }
                        }

                        if (shareFilePath.isNotEmpty()) {
                            val file = File(shareFilePath)
                            // Read permission is granted on the FileProvider URI so the receiving
                            // app can open the image file.
                            it.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                            it.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getParentActivity(), "hppz.izmzo.tezssysh.provider", file))
                            isShare = true
                        }

                    }
                }
                if (params?.title != null && params.title.isNotEmpty()) {
                    it.putExtra(Intent.EXTRA_SUBJECT, params.title)
                    isShare = true
                }
                if (params?.desc != null && params.desc.isNotEmpty()) {
                    it.putExtra(Intent.EXTRA_TEXT, params.desc)
                    isShare = true
                }
                // A non-empty imgUrl sets the stream to that URL and the type to image; otherwise
                // the type is set to plain text.
                if (params?.imgUrl != null && params.imgUrl.isNotEmpty()) {
                    it.type = "image/*"
                    val uri = UriConverter.parse(params.imgUrl)
                    it.putExtra(Intent.EXTRA_STREAM, uri)
                    isShare = true
                } else {
                    it.type = "text/plain"
                }
                // The chooser opens only if at least one of image, title, description or image URL
                // was added; otherwise an error toast is shown.
                if (isShare) {
                    it.putExtra("walletShare", true)
                    getParentActivity().startActivityForResult(Intent.createChooser(it, if (params?.title != null) params.title else ""), 500)
                } else {
                    Toast.makeText(getParentActivity(), LocaleController.getString("ShareInfoError", R.string.ShareInfoError), Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                FileLog.e(e)
                NetworkErrorToast.show("ShareInfoError", R.string.ShareInfoError, getParentActivity(), 0)
            }
        }

        private fun isInsideFolder(folder: File?, file: File): Boolean {
            // Both paths are canonicalized, so "share.x/../../y" resolves outside and fails, while
            // "/f/share.png" under base "/f" passes because of the required separator.
            val base = (folder ?: File("")).canonicalFile
            return file.canonicalPath.startsWith(base.path + File.separator)
        }

        fun closeWebView(callbackId: String) {
            if (webView != null) {
                // The page's callback is called with empty data first, and the fragment finishes
                // only when that evaluation returns.
                webView?.evaluateJavascript(buildEvaluateScript(callbackId, ""), ValueCallback<String> { s -> onCloseResult(s) })
            }
        }

        private fun onCloseResult(result: String) {
            FileLog.d("close" + result)
            finishFragment()
        }

        fun scanQr(callbackId: String) {
            // The scanner opens at once if the camera is allowed; otherwise request code 20 brings
            // the flow back through onRequestPermissionsResult.
            if (getParentActivity()?.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                openScanner(callbackId)
            } else {
                (getParentActivity() as ShadowActivity).requestPermissions(arrayOf(Manifest.permission.CAMERA), 20)
            }
        }

        fun openScanner(callbackId: String) {
            val fragment = QrScanActivity()
            val args = Bundle()
            // The scanner gets the JSON that was saved in scanJson when the page asked to scan.
            args.putBoolean("isBtc", true)
            args.putString("scanJson", scanJson)
            fragment.setArguments(args)
            presentFragment(fragment)
        }

        fun setOrientation(callbackId: String, args: String) {
            try {
                val params = Gson().fromJson<OrientationParams>(args, OrientationParams::class.java)
                val state = OrientationState()
                // "lock" fixes landscape when asked and portrait for any other value; "unlock"
                // frees rotation; any other action leaves the orientation as it is.
                if (params.getAction().equals("lock")) {
                    val mode = if (params.getOrientation().equals("landscape")) SCREEN_ORIENTATION_LANDSCAPE else SCREEN_ORIENTATION_PORTRAIT
                    (getParentActivity() as ShadowActivity).requestedOrientation = mode
                } else if (params.getAction().equals("unlock")) {
                    (getParentActivity() as ShadowActivity).requestedOrientation = SCREEN_ORIENTATION_UNSPECIFIED
                }
                // The reply reports the requested orientation, or the current one if none was
                // given, plus whether rotation is now fixed; for example, lock/landscape gives
                // landscape and locked true.
                state.setOrientation(params.getOrientation() ?: if (AndroidUtilities.isLandscape()) "landscape" else "portrait")
                state.setLocked((getParentActivity() as ShadowActivity).requestedOrientation != SCREEN_ORIENTATION_UNSPECIFIED)
                val result = Gson().toJson(state)
                webView?.evaluateJavascript(buildEvaluateScript(callbackId, result), JsResultCallback())
            } catch (e: Exception) {
                FileLog.d("js set orientation err : " + e.message)
            }

        }

        fun openPayment(callbackId: String, args: String) {
            val parseJson = gson.fromJson(args, JsBean::class.java)
            // The payment page is the configured payment URL with the order appended, for example
            // order "A1" gives paymentUrl + "A1".
            val h5Url = UrlConfig.getInstance().paymentUrl + parseJson.order
            val bundle = Bundle()
            bundle.putString("from", "game")
            bundle.putString("callbackId", callbackId)
            bundle.putString("url", h5Url)
            val fragment = org.welnovel.ui.VirtualCurrencyActivity(bundle)
            presentFragment(fragment)
        }
    }



    /**
     * Runs the app-message share flow from outside the page, with an empty callback id; the
     * context is set first because the share panel builds its views from it.
     */
    fun launchShareGame(args: String, context: Context) {
        if (jsBridge != null){
            this.context = context
            jsBridge.shareToAppMessage("", args)
        }
    }

    private fun loadGameUrl() {
        // Loads pageUrl, which is still the constructor URL when createView posts this call.
        webView?.loadUrl(pageUrl)
    }

}
