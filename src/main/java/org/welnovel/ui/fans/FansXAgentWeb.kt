/*
 * Hosts a web page in a fragment through AgentWeb and connects it to native features in both
 * directions. attachWeb builds the web view, optionally ties an AppBarLayout to the page's nested
 * scrolling, loads url and exposes a bridge object named Android whose actions reach
 * JsActionHandler.handleAction. Native code calls the page through callJs, which invokes
 * window.fansx.call with an action name and an optional value. The visible and scrollable flags
 * jointly gate app bar scrolling, and appLoaded makes the theme and version handshake run once.
 * callJs does nothing until attachWeb has set agentWeb.
 */
package org.welnovel.ui.fans

import agent.AgentWeb
import agent.AgentWebConfig
import agent.NestedScrollAgentWebView
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.ValueCallback
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.coordinatorlayout.widget.CoordinatorLayout
import clipboard.ClipboardCleaner
import com.gen.mh.webapp_extensions.fragments.JsonUtils
import com.google.android.material.appbar.AppBarLayout
import com.tencent.shadow.core.runtime.ShadowActivity
import com.tencent.shadow.core.runtime.UriConverter
import com.web.browser.BrowserApp
import hppz.izmzo.tezssysh.R
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.ToastHelper
import org.welnovel.messenger.SendMessagesHelper
import org.welnovel.messenger.LocaleController
import org.welnovel.tgnet.TLRPC
import org.welnovel.tgnet.TLRPC2
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.Stories.ShareDialog
import org.welnovel.ui.ptactivities.QrScanActivity
import org.welnovel.messenger.browser.BrowserUtils

/**
 * When appBarLayout is given, the page becomes a CoordinatorLayout child that scrolls under the
 * bar; without it, the page fills a plain parent.
 */
class FansXAgentWeb (
    private val context: Context,
    private val baseFragment: BaseFragment,
    private val appBarLayout: AppBarLayout? = null,) {

    private var agentWeb: AgentWeb? = null
    private var webView: NestedScrollAgentWebView? = null
    /**
     * Kept so bridge actions can post window and script work onto the UI thread through this view.
     */
    private var parentLayout: ViewGroup? = null
    /**
     * Saved so restoreScrollBehavior can reattach the same behavior after clearScrollBehavior has
     * removed it.
     */
    private var scrollBehavior: AppBarLayout.Behavior? = null
    private var listener: RechargeListener? = null
    private var appLoaded = false

    /**
     * Read by the app bar behavior together with visible; the page sets it through the scrollUp
     * and scrollDown actions.
     */
    private var scrollable = true
    private var visible = true

    private var shareDialog: ShareDialog ?= null
    private var shareLink: String = ""

    /**
     * Receives the parsed payload of the page's recharge action; the outcome goes back to the page
     * through responseRecharge.
     */
    interface RechargeListener{
        fun onRecharge(data: RechargeData)
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun attachWeb(
        parent: ViewGroup,
        link: String = "",
    ){
        // Debug mode and a cleared disk cache are applied on every attach, so each load starts
        // without cached files.
        AgentWebConfig.debug()
        AgentWebConfig.clearDiskCache(context)
        parentLayout = parent
        webView = NestedScrollAgentWebView(context)
        // An empty link keeps the default from FansLinks.homeUrl().
        if(link.isNotEmpty()){
            url = link
        }
        if(appBarLayout != null){
            val lp = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
            // Nested scrolling starts only while the page allows it and the view is shown, so the
            // page can pin the bar in place.
            val behavior = object : AppBarLayout.Behavior() {
                override fun onStartNestedScroll(
                    parent: CoordinatorLayout,
                    child: AppBarLayout,
                    directTargetChild: View,
                    target: View,
                    nestedScrollAxes: Int,
                    type: Int
                ): Boolean {
                    return scrollable && visible
                }
            }
            scrollBehavior = behavior
            lp.behavior = behavior
            appBarLayout.layoutParams = lp
            appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
                override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                    // Fully collapsed means the offset's magnitude equals the scroll range, e.g.
                    // range 200 and offset -200 send "true"; offset 0 (fully expanded) sends
                    // "false"; offsets in between send nothing.
                    if(abs(verticalOffset) == appBarLayout.totalScrollRange) {
                        callJs("findEntraceShow", "true")
                    }
                    else if(verticalOffset == 0){
                        callJs("findEntraceShow", "false")
                    }
                }
            })
        }
        // Shown by AgentWeb in place of the page when the main frame fails to load.
        var errorView = TextView(context)
        errorView.text = LocaleController.getString(R.string.nearbyloadFailed)
        errorView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        errorView.setTextColor(Color.GRAY)
        errorView.gravity = Gravity.CENTER

        if(appBarLayout != null){
            // ScrollingViewBehavior lays the page out below the app bar and lets it drive the
            // bar's collapse; index 1 inserts it as the parent's second child.
            val lp = CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            lp.behavior = AppBarLayout.ScrollingViewBehavior()
            agentWeb = AgentWeb.with(baseFragment.parentActivity)
                .setAgentWebParent(parent, 1, lp)
                .useDefaultIndicator(Theme2.getColor(Theme2.key_webProgress))
                .setWebView(webView)
                .setMainFrameErrorView(errorView)
                .createAgentWeb()
                .ready()
                .go(url)
        }else{
            agentWeb = AgentWeb.with(baseFragment.parentActivity)
                .setAgentWebParent(parent, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(Theme2.getColor(Theme2.key_webProgress))
                .setMainFrameErrorView(errorView)
                .createAgentWeb()
                .ready()
                .go(url)
        }
        // Exposes AndroidJsInterface to page script under the name Android, paired with a
        // JsActionHandler that carries out the actions the page sends.
        agentWeb!!.jsInterfaceHolder.addJavaObject("Android", AndroidJsInterface(agentWeb!!, JsActionHandler()))
    }

    /**
     * Detaches the behavior and expands the bar without animation, so a hidden page cannot leave
     * the bar collapsed; reassigning layoutParams applies the change.
     */
    private fun clearScrollBehavior(){
        appBarLayout ?: return
        val parent = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
        parent.behavior = null
        appBarLayout.layoutParams = parent
        appBarLayout.setExpanded(true, false)
    }

    /**
     * Does nothing unless attachWeb created a behavior, which happens only when an app bar was
     * given.
     */
    private fun restoreScrollBehavior(){
        val behavior = scrollBehavior ?: return
        appBarLayout ?: return
        val parent = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
        parent.behavior = behavior
        appBarLayout.layoutParams = parent
    }

    fun setListener(listener: RechargeListener?) {
        this.listener = listener
    }

    fun setVisible(visible: Boolean){
        this.visible = visible
        // GONE hides the whole web parent layout, and the scroll behavior is detached or
        // reattached to match.
        agentWeb?.webCreator?.webParentLayout?.visibility = if(visible) View.VISIBLE else View.GONE
        if(visible){
            restoreScrollBehavior()
        }else{
            clearScrollBehavior()
        }
    }

    fun getAgentWeb():AgentWeb?{
        return this.agentWeb
    }

    /**
     * Sends one message per dialog id; only post and broadcaster media are sent, any other type or
     * an empty list sends nothing.
     */
    fun forwardToChats(
        didLongArray: ArrayList<Long>,
        media: TLRPC.InputMedia,
    ){
        if(media is TLRPC2.InputMediaPost){
            for(did in didLongArray){
                val parms = SendMessagesHelper.SendParams()
                parms.dialogId = did
                parms.post = media
                baseFragment.getMessageSender().sendMessage(parms)
            }
        }
        if(media is TLRPC2.InputMediaBroadcaster){
            for(did in didLongArray){
                val parms = SendMessagesHelper.SendParams()
                parms.dialogId = did
                parms.broadcaster = media
                baseFragment.getMessageSender().sendMessage(parms)
            }
        }
    }

    /**
     * Requests an OAuth2 token with the fixed userinfo scope; results hop to the UI thread before
     * touching the page, a token goes to the page as responseOAuth and an error is shown as a
     * toast.
     */
    private fun authorize(botId: String){
        if(botId.isEmpty()){
            return
        }

        val request = TLRPC2.RequestOAuth2()
        request.client_id = botId
        request.scope = listOf("userinfo")
        baseFragment.requestManager.sendRequest(request) { response, error ->
            AndroidUtilities.runOnUIThread {
                if(error == null){
                    val req = response as TLRPC2.OAuth2Token
                    callJs("responseOAuth", req.token)
                }else{
                    AndroidUtilities.showToast(error.text)
                }
            }
        }
    }

    /**
     * Initialized at construction, before attachWeb can replace it with a non-empty link.
     */
    private var url: String = FansLinks.homeUrl()

    /**
     * Keeps only the text after the first comma; with no comma indexOf gives -1, so the start
     * becomes 0 and the whole string is decoded. Returns null when the bytes are not a decodable
     * image.
     */
    fun decodeBase64Image(base64Str: String): Bitmap? {
        // Remove the 'data:image/xxx;base64,' prefix
        val pureBase64Encoded = base64Str.substring(base64Str.indexOf(",") + 1)
        val decodedBytes = Base64.decode(pureBase64Encoded, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
    }

    /**
     * Builds a RechargeResult with "success" or "failed" plus the trade number and sends it to the
     * page as a gson JSON string.
     */
    fun responseRecharge(success: Boolean, message: String? = null, tradeNo: String) {
        val result = RechargeResult()
        if (success) {
            result.result = "success"
        } else {
            result.result = "failed"
        }
        result.tradeNo = tradeNo
        callJs("responseRecharge", AndroidUtilities.gson.toJson(result))
    }

    /**
     * Turns each named action from the page into native work; names that match no branch are
     * ignored.
     */
    private inner class JsActionHandler : JsBridge(){
        var handled = false

        override fun getHostActivity(): ShadowActivity = baseFragment.parentActivity

        override fun onMessage(message: String?) {
        }

        override fun handleAction(action: String, data: String?) {
            when(action){
                "requestOAuth" -> {
                    if(data == null) return
                    authorize(data)
                }
                "appLoaded" -> {
                    // Only the first appLoaded sends the current theme and asks for the version;
                    // repeats are ignored until setAppLoaded(false).
                    if(isAppLoaded()){
                        return
                    }
                    setAppLoaded(true)
                    callJs("changeTheme", if(Theme2.isDark()) "dark" else "light")
                    requestVersion()
                }
                "Exit" -> {
                    // Closes only when the host is a FansXActivity; other hosts ignore Exit.
                    if(baseFragment !is FansXActivity){
                        return
                    }
                    baseFragment.finishFragment()
                }
                "ScreenShot" -> {
                    // Posted so the window change runs on the UI thread; "enable" clears
                    // FLAG_SECURE to allow screenshots, any other value including null sets it.
                    // Nothing happens before attachWeb sets parentLayout.
                    parentLayout?.post {
                        if(data == "enable") {
                            (baseFragment.parentActivity as ShadowActivity).window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                        }else{
                            (baseFragment.parentActivity as ShadowActivity).window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
                        }
                    }
                }
                "saveImage" -> {
                    // Null data and undecodable images both take the failure path, which shows an
                    // error toast and replies "failed".
                    val bitmap: Bitmap? = if (data != null) decodeBase64Image(data) else null
                    if (bitmap != null && saveBitmapToGallery(context, bitmap, "fansX_qrcode")) {
                        Toast.makeText(context, LocaleController.getString("PhotoSavedHint", R.string.PhotoSavedHint), Toast.LENGTH_SHORT).show()

                        parentLayout?.post {
                            callJs("responseSaveImage", "success")
                        }
                    } else {
                        ToastHelper.show("ErrorOccurred", R.string.ErrorOccurred, context, 0)
                        parentLayout?.post {
                            callJs("responseSaveImage", "failed")
                        }
                    }
                }
                "ScanQr" -> {
                    // Opens the QR scanner with fromWeb3 set to true in its arguments.
                    AndroidUtilities.runOnUIThread {
                        val fragment = QrScanActivity()
                        val bundle = Bundle()
                        bundle.putBoolean("fromWeb3", true)
                        fragment.arguments = bundle
                        baseFragment.startFragment(fragment)
                    }
                }
                "ShareText" -> {
                    data ?: return
                    val arg = Bundle()
                    arg.putBoolean("onlySelect", true)
                    arg.putInt("dialogsType", 3)
                    // Holds whichever InputMedia the share type produces, so the dialog receives a
                    // single reference for both kinds.
                    val media = Ref.ObjectRef<Any>()
                    val share = JsonUtils.fromJson(data, ShareData::class.java) as ShareData
                    when(share.type){
                        "post" -> {
                            val cp = TLRPC2.InputMediaPost()
                            cp.is_video = share.isVideo
                            cp.post_id = share.postId.toLong()
                            cp.title = share.title
                            cp.first_name = share.firstName
                            cp.last_name = share.lastName
                            cp.username = share.username
                            cp.fans_id = share.fansId.toLong()
                            // The post cover id is preferred, falling back to fileId when the
                            // cover id is empty.
                            cp.file_id = share.coverId.ifEmpty { share.fileId }
                            cp.is_paid = share.isPaid
                            media.element = cp
                            shareLink = FansLinks.buildLink("post" ,share.postId)
                        }
                        "broadcaster" -> {
                            val ur = TLRPC2.InputMediaBroadcaster()
                            ur.title = share.title
                            ur.first_name = share.firstName
                            ur.last_name = share.lastName
                            ur.username = share.username
                            ur.fans_id = share.fansId.toLong()
                            ur.file_id = share.photoId
                            media.element = ur
                            shareLink = FansLinks.buildLink("user" ,share.fansId)
                        }
                        else -> {
                            // An unknown share type returns before any dialog is created.
                            return
                        }
                    }
                    // The dialog receives this wrapper, the media reference and the host activity.
                    shareDialog = ShareDialog(this@FansXAgentWeb, media, baseFragment.parentActivity)
                    baseFragment.presentDialog(shareDialog)
                }
                "Copy" -> {
                    val clipboard = (BrowserApp.getApplication() as Context).getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip: ClipData = ClipData.newPlainText("Text", data)
                    clipboard.setPrimaryClip(clip)
                }
                "OpenWithExternalApp" -> {
                    // Any failure, e.g. no app able to open the URI, is swallowed by runCatching.
                    runCatching {
                        (baseFragment.parentActivity as Context).startActivity(Intent(Intent.ACTION_VIEW, UriConverter.parse(data)))
                    }
                }
                "ClearClipboard" -> {
                    var time = 0L
                    runCatching {
                        // Gson reads JSON numbers into a map as Double, so {"delay": 3} becomes
                        // "3.0", then 3.0f, then 3L; fractions are truncated, e.g. 2.7 becomes 2.
                        val map: HashMap<String, Any>? = AndroidUtilities.gson.fromJson<HashMap<String, Any>>(data ?: "", HashMap::class.java)
                        if (map != null) {
                            time = (map["delay"]?.toString()?.toFloatOrNull() ?: 0f).toLong()
                        }
                    }
                    // A missing delay, unparsable JSON or null data all leave the delay at 0.
                    ClipboardCleaner.clear(time)
                }
                "recharge" -> {
                    // Parsed into RechargeData and handed to the listener; nothing further happens
                    // when no listener is set.
                    val data = JsonUtils.fromJson(data, RechargeData::class.java) as RechargeData
                    listener?.onRecharge(data)
                }
                "scrollUp", "scrollDown" -> {
                    // Both actions share one rule: "0" allows the app bar to scroll and any other
                    // value locks it.
                    if(data == "0") {
                        setScrollable(true)
                    }else{
                        setScrollable(false)
                    }
                }
                "goBackError" -> {

                }
                "openUrl" -> {
                    // Null data is ignored; otherwise the parsed URI and the fixed flags go to
                    // BrowserUtils.openUrl.
                    data ?: return
                    BrowserUtils.openUrl(
                        context,
                        UriConverter.parse(data),
                        true,
                        false,
                        false,
                        false,
                        true
                    )
                }
            }
        }
    }

    /**
     * Resetting to false lets the next appLoaded action repeat the theme and version handshake.
     */
    fun setAppLoaded(loaded: Boolean){
        this.appLoaded = loaded
    }

    fun getAppBarLayout(): AppBarLayout? {
        return appBarLayout
    }

    fun isAppLoaded():Boolean{
        return appLoaded
    }

    fun getContext(): Context {
        return context
    }

    fun getBaseFragment(): BaseFragment {
        return baseFragment
    }

    fun getListener(): RechargeListener? {
        return listener
    }

    /**
     * Asks the page only when it has reported loading and is visible; the reply is only logged by
     * callJs.
     */
    private fun requestVersion(){
        if(appLoaded && visible) {
            callJs("getVersion", null, ValueCallback { })
        }
    }

    /**
     * Calls window.fansx.call(action, value) through AgentWeb, logs both the call and the page's
     * reply, then hands the reply to cb when one is given.
     */
    fun callJs(action: String, value: String? = null, cb : ValueCallback<String?>? = null) {
        FileLog.d("FansWeb jsCall: ${action}  ${value}")
        agentWeb?.jsAccessEntrace?.quickCallJs("window.fansx.call",
            {
                FileLog.d("FansWeb onReceiveValue: ${action}  $it")
                cb?.onReceiveValue(it)
            }, action, value)
    }

    private fun setScrollable(enable: Boolean){
        if(scrollable == enable){
            return
        }
        scrollable = enable
    }

    /**
     * Ends the lifecycle first, then releases AgentWeb and finally the web view built in
     * attachWeb.
     */
    fun destroyWeb(){
        agentWeb?.webLifeCycle?.onDestroy()
        agentWeb?.destroy()
        webView?.destroy()
    }

    /**
     * Replaces the instance that callJs, setVisible and destroyWeb act on.
     */
    fun setAgentWeb(web: AgentWeb?){
        this.agentWeb = web
    }

    @Suppress("DEPRECATION")
    fun saveBitmapToGallery(context: Context, bitmap: Bitmap, title: String): Boolean {
        // 1. 准备 ContentValues
        val values = ContentValues().apply {
            // The file is always named from the title, e.g. "fansX_qrcode" is stored as
            // "fansX_qrcode.jpg".
            put(MediaStore.MediaColumns.DISPLAY_NAME, "$title.jpg")
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                // On Android 10 and later the item stays pending, hidden from other apps, until
                // the write finishes and the flag is cleared below.
                put(MediaStore.MediaColumns.IS_PENDING, 1)
            }
        }

        val resolver = context.contentResolver
        // 2. 在 MediaStore 中创建记录并获取 Uri
        val imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            ?: return false

        // 3. 持续对该 Uri 对应的输出流进行写入
        try {
            // Writes JPEG at quality 90; use closes the stream even if compression throws.
            resolver.openOutputStream(imageUri)?.use { stream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Removes the half-written entry so a failed save leaves no empty record; a failing
            // delete is ignored.
            runCatching { resolver.delete(imageUri, null, null) }
            return false
        }

        // 4. 标记保存完成 (仅对 Android 10+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Clearing IS_PENDING publishes the image; an update failure reports the whole save as
            // failed.
            values.put(MediaStore.MediaColumns.IS_PENDING, 0)
            try {
                resolver.update(imageUri, values, null, null)
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
        }
        return true
    }
}
