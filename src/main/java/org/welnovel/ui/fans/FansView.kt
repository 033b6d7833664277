/*
 * Hosts a web page inside an AgentWeb view and carries out the actions that page asks for through
 * a JavaScript bridge named Android. The init block picks the start URL, clears the disk cache,
 * builds the web view with a text error view and registers FansJsInterface with a
 * WindowProviderCallback. That callback's handleJsAction maps each action name to native work:
 * links, screenshot protection, clipboard, sharing posts or broadcasters to chats, saving images,
 * OAuth, recharge and QR scanning. Replies go back through callJs. After the page reports
 * appLoaded, the view sends the theme and asks for the page version, reloading when it is older
 * than the required one.
 */
package org.welnovel.ui.fans

import agent.AgentWeb
import agent.AgentWebConfig
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.webkit.ValueCallback
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.potato.messenger.R
import clipboard.ClipboardCleaner
import com.gen.mh.webapp_extensions.fragments.JsonHelper
import com.tencent.shadow.core.runtime.ShadowActivity
import com.tencent.shadow.core.runtime.UriConverter
import com.web.browser.FApplication
import kotlin.jvm.internal.Ref
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.SendMessagesHelper
import org.welnovel.messenger.ToastHelper
import org.welnovel.messenger.browser.BrowserUtils
import org.welnovel.tgnet.PTRPC2
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2 as Theme
import org.welnovel.ui.Stories.ShareSheet
import org.welnovel.ui.ptactivities.QrScanActivity

/**
 * When link is non-empty it replaces the home URL as the first page loaded. baseFragment supplies
 * the activity, the dialogs and the messaging helpers that the actions use.
 */
class FansView (context: Context, val baseFragment: BaseFragment, var link: String = "") :
    LinearLayout(
        context,
    ) {

    /**
     * Created on the first ShareText action and reused after that. Its createChat reads
     * currentShareMedia, so each later share only replaces that field.
     */
    private var shareSheet: ShareSheet? = null
    /**
     * Holds the TL_InputMediaPost or TL_InputMediaBroadcaster built by the latest ShareText
     * action. sendMedia sends nothing for any other type.
     */
    private var currentShareMedia: Any? = null
    /**
     * Set from FansConfig.buildShareKey with kind "post" and the post id, or kind "user" and the
     * fans id.
     */
    private var shareKey = ""
    /**
     * Set to true on the first appLoaded action, so the theme and version steps run once.
     * requestVersion also requires it to be true.
     */
    var loaded = false
    private var currentUrl = FansConfig.homeUrl()
    var agentWeb: AgentWeb
    /**
     * Receives recharge requests parsed from the page. While it is null, recharge actions are
     * parsed and then dropped.
     */
    var rechargeCallback:RechargeCallback? = null

    init {
        // An empty link keeps the home URL from FansConfig.
        if (link.length > 0){
            currentUrl = link
        }

        AgentWebConfig.debug()
        AgentWebConfig.clearDiskCache(context)
        // Builds the web view at full size inside this layout and starts loading currentUrl. The
        // grey centred TextView is shown when the main frame fails to load.
        agentWeb = AgentWeb.with(baseFragment.parentActivity)
            .setAgentWebParent(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            .useDefaultIndicator()
            .setMainFrameErrorView(
                TextView(
                    context
                ).apply {
                    text = LocaleController.getString(R.string.nearbyloadFailed)
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                    setTextColor(0xFF888888.toInt())
                    gravity = Gravity.CENTER
                })
            .createAgentWeb()
            .ready()
            .go(currentUrl)
        // FansJsInterface is given a WindowProviderCallback, whose handleJsAction carries out the
        // named actions below.
        this@FansView.agentWeb.jsInterfaceHolder.addJavaObject(
            "Android",
            FansJsInterface(agentWeb, WindowProviderCallback())
        )
    }

    /**
     * An inner class, so it can reach the fragment, the share fields, loaded and callJs of the
     * enclosing view.
     */
    inner class WindowProviderCallback: JsBridge() {

        override fun getHostActivity(): ShadowActivity {
            return this@FansView.baseFragment.parentActivity
        }

        var secureEnabled = false

        override fun handleJsAction(action: String, value: String?) {
            // Action names that match no branch do nothing.
            when (action) {
                "openUrl" -> {
                    if (value != null)
                        BrowserUtils.openUrl(context, UriConverter.parse(value), true, false, false, false, true)

                }
                "Exit" -> {
                    // Only a FansFragment host is closed. Other hosts ignore Exit.
                    if (baseFragment is FansFragment)
                        baseFragment.onBackPressed()
                }
                "ScreenShot" -> {
                    // Posted to the view's message queue, so the window flags are changed on the
                    // UI thread.
                    post {
                        // Only the exact value "enable" allows screenshots. Any other value, null
                        // included, sets FLAG_SECURE and blocks them.
                        if (value == "enable") {
                            baseFragment.parentActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                        } else {
                            baseFragment.parentActivity.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
                        }
                    }
                }
                "Copy" -> {
                    val cm: ClipboardManager =
                        FApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    cm.setPrimaryClip(ClipData.newPlainText("Text", value))
                }
                "ShareText" -> {
                    if (value != null) {
                        val args = Bundle()
                        args.putBoolean("onlySelect", true)
                        args.putInt("dialogsType", 3)
                        // The Ref holder lets each branch of the when hand its media object to the
                        // code after it.
                        val ref  = Ref.ObjectRef<Any>()
                        // value is JSON describing the item, and its type field chooses which
                        // media object is built. Any other type ends the action without showing a
                        // sheet.
                        val shareData = JsonHelper.fromJson(value, ShareData::class.java)
                        when(shareData.type){
                            "post"->{
                                val inputMedia = PTRPC2.TL_InputMediaPost()
                                inputMedia.is_video = shareData.isVideo
                                inputMedia.post_id = shareData.postId.toLong()
                                inputMedia.title = shareData.title
                                inputMedia.first_name = shareData.firstName
                                inputMedia.last_name = shareData.lastName
                                inputMedia.username = shareData.username
                                inputMedia.fans_id = shareData.fansId.toLong()
                                // An empty coverId falls back to fileId. Otherwise the cover's id
                                // is used as the file id.
                                inputMedia.file_id = if (shareData.coverId.isEmpty()) shareData.fileId else shareData.coverId
                                inputMedia.is_paid = shareData.isPaid
                                ref.element = inputMedia;
                                shareKey = FansConfig.buildShareKey("post",shareData.postId)
                            }
                            "broadcaster"->{
                                val inputMedia = PTRPC2.TL_InputMediaBroadcaster()
                                inputMedia.title = shareData.title
                                inputMedia.first_name = shareData.firstName
                                inputMedia.last_name = shareData.lastName
                                inputMedia.username = shareData.username
                                inputMedia.fans_id = shareData.fansId.toLong()
                                // A broadcaster uses its photo id as the file id.
                                inputMedia.file_id = (shareData.photoId)
                                ref.element = inputMedia
                                shareKey = FansConfig.buildShareKey("user",shareData.fansId)
                            }
                            else ->{return }
                        }

                        // Kept in a field rather than captured by the sheet, so the reused sheet
                        // always sends the item chosen last.
                        currentShareMedia = ref.element
                        if (shareSheet == null) {
                            shareSheet = object :ShareSheet(baseFragment.parentActivity){

                                // Each chosen dialog is sent the current media through sendMedia,
                                // wrapped in a one-element list.
                                override fun createChat(dialog: Long, alertDialog: Dialog?, cell: View?) {
                                      sendMedia(arrayListOf(dialog), currentShareMedia as TLRPC.InputMedia)

                                }

                                override fun isMessageShake(): Boolean {
                                    return false
                                }

                                override fun createCells(): Boolean {
                                    return false
                                }

                                override fun getInfoString(): TextView? {
                                    return null
                                }

                                override fun updateInfoString() {

                                }
                            }
                        }
                        baseFragment.showDialog(shareSheet)
                    }
                }
                "saveImage"->{
                    // value is read as a data URL. A null value gives a null bitmap and leads to
                    // the failure branch.
                    val bitmap = value?.decodeDataUrl()
                    // Decoding and writing failures both give the same error toast and a "failed"
                    // reply to the page.
                    if (bitmap != null && saveBitmapToGallery(context, bitmap, "fansX_qrcode")){
                        Toast.makeText(context, LocaleController.getString("PhotoSavedHint", R.string.PhotoSavedHint), Toast.LENGTH_SHORT).show();
                        // The reply is posted, so callJs runs on the view's UI thread.
                        post {   callJs( "responseSaveImage","success",
                        ) }
                    }else{
                        ToastHelper.show("ErrorOccurred", R.string.ErrorOccurred,context,Toast.LENGTH_SHORT);

                        post {
                            callJs( "responseSaveImage","failed",
                            )  }
                    }
                }
                "OpenWithExternalApp"->{
                    // Any throwable is swallowed, for example when no app can view the URI.
                    // Nothing is reported to the page.
                    try {
                        baseFragment.parentActivity.startActivity(Intent(Intent.ACTION_VIEW, UriConverter.parse(value)))
                    }catch (e :Throwable){}
                }
                "goBackError"->{
                }
                "requestOAuth"->{
                    // A null value is ignored. An empty client id is dropped inside
                    // requestOAuthToken.
                    if (value != null)
                        this@FansView.requestOAuthToken(value)
                }
                "appLoaded"->{
                    // Repeated appLoaded calls are ignored, so the theme and the version request
                    // are sent once per view.
                    if (!this@FansView.loaded) {
                        this@FansView.loaded = true
                        this@FansView.callJs(
                            "changeTheme",
                            if (Theme.isCurrentThemeDark()) "dark" else "light",
                        )
                        this@FansView.requestVersion()
                    }
                }
                "ClearClipboard"->{
                    // The delay stays 0 when value is null, is not JSON, or lacks a numeric delay.
                    var delay  =0L;
                    try {
                        // Gson reads JSON numbers in a HashMap as Double, so delay goes through
                        // toString and toFloatOrNull and is then truncated. For example, {"delay":
                        // 2.9} gives 2.
                        val hashMap = AndroidUtilities.gson.fromJson<HashMap<String, Any>>(value ?:"", HashMap::class.java)
                        delay = hashMap?.let { h->
                            (h["delay"]?.toString()?.toFloatOrNull() ?: 0f).toLong()
                        }?:0L
                    }catch (e:Throwable ){

                    }
                    ClipboardCleaner.clearAfter(delay)
                }
                "recharge"->{
                    // The data is parsed even when no rechargeCallback is set.
                    val rechargeData = JsonHelper.fromJson(value, RechargeData::class.java)
                    rechargeCallback?.onRecharge(rechargeData)
                }
                "ScanQr"->{
                    // The scanner is built and presented on the UI thread, with fromWeb3 set in
                    // its arguments.
                    AndroidUtilities.runOnUIThread {  val qrScanActivity = QrScanActivity()
                        val args = Bundle()
                        args.putBoolean("fromWeb3",true)
                        qrScanActivity.setArguments(args)
                        baseFragment.presentFragment(qrScanActivity)  }


                }
            }
        }

        override fun onPageFinished(url: String?) {

        }

    }

    /**
     * Keeps what follows the first comma. For example, "data:image/png;base64,AAAA" keeps "AAAA".
     * With no comma, indexOf returns -1 and the whole string is decoded. Malformed Base64 makes
     * Base64.decode throw IllegalArgumentException, and bytes that are not an image give null.
     */
    fun String.decodeDataUrl(): Bitmap? {
    val base64 = this.substring(this.indexOf(",") + 1)

    val imageBytes = Base64.decode(base64, Base64.DEFAULT)

    return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
}

    /**
     * The page's reply arrives as a quoted JSON string, so the outer quotes are cut and the
     * backslashes removed before parsing. For example, "{\"version\":3}" becomes {"version":3}. If
     * fansWebVersion is 5, 3 < 5 clears the cache and reloads currentUrl. The inline runCatching
     * lets return leave checkVersion.
     */
    private fun checkVersion(json: String) {
        runCatching {
            // A reply shorter than two characters makes substring throw. A missing or non-numeric
            // version fails the Double cast. Both cases end in onFailure, which also clears the
            // cache and reloads.
            val sub = json.substring(1, json.length - 1).replace("\\","")
            val localVersion = AndroidUtilities.gson.fromJson<HashMap<String, Any>>(sub, HashMap::class.java)["version"] as Double
            if (localVersion.toInt() < baseFragment.messagesController().fansWebVersion){
                AgentWebConfig.clearDiskCache(context)
                agentWeb.urlLoader.loadUrl(currentUrl)
                return
            }
        }.onFailure {
            AgentWebConfig.clearDiskCache(context)
            agentWeb.urlLoader.loadUrl(currentUrl)
        }
    }

    /**
     * The request is sent only after appLoaded and while this view is visible. Otherwise no
     * version check happens.
     */
    private fun requestVersion() {
        // the reply to this call is checked against the required version
        if (loaded && visibility == VISIBLE) callJs("getVersion") { checkVersion(it) }
    }

    /**
     * Requests an OAuth token with the userinfo scope for the given client id. On success the
     * token goes back to the page as responseOAuth. On error only a toast with the error text is
     * shown and the page gets no reply. Both outcomes are handled on the UI thread.
     */
    private fun requestOAuthToken(clientId: String) {
        if (clientId.isEmpty()) return
        baseFragment.connectionsManager().sendRequest(
            PTRPC2.TL_oauth_request().apply {
                this.client_id = clientId
                this.scope = arrayListOf("userinfo")
            },
        ) { response, error ->
            AndroidUtilities.runOnUIThread {
                when {
                    error == null -> callJs("responseOAuth", (response as PTRPC2.PT_oauth2Token).token)

                    else -> AndroidUtilities.showToast(error.text)
                }
            }
        }
    }

    /**
     * currentUrl is set only while the view is built, so this always reloads the start page,
     * whatever the page has navigated to.
     */
    fun reloadPage() {
        agentWeb.urlLoader.loadUrl(currentUrl)
    }
    /**
     * On Android Q and later, the entry is inserted as pending under Pictures and cleared only
     * after the JPEG is written at quality 90. Older versions write to it directly. Returns false
     * if the insert returns null or the pending flag cannot be cleared. It also returns false if
     * writing throws, and the inserted entry is then deleted.
     */
    fun saveBitmapToGallery(context: Context, bitmap: Bitmap, title: String): Boolean {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "${title}.jpg")
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            values.put(MediaStore.Images.Media.IS_PENDING, 1)
        }

        val resolver = context.getContentResolver()
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            ?: return false

        try {
            resolver.openOutputStream(uri)?.use { outputStream ->
                val quality = 90;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            resolver.delete(uri, null, null)
            return false
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.IS_PENDING, 0)
                resolver.update(uri, values, null, null)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            return false
        }
        return true
    }

    /**
     * Sends one message per dialog id. The media type decides whether postMedia or
     * broadcasterMedia is set on the request, and any other type sends nothing.
     */
    fun sendMedia(dids: ArrayList<Long>, inputMedia: TLRPC.InputMedia) {
        if (inputMedia is PTRPC2.TL_InputMediaPost) {
            for (did in dids) {
                val request = SendMessagesHelper.SendRequest()
                request.dialogId = did
                request.postMedia = inputMedia
                baseFragment.sendMessagesHelper().sendMessage(request)
            }
        }
        if (inputMedia is PTRPC2.TL_InputMediaBroadcaster) {
            for (did in dids) {
                val request = SendMessagesHelper.SendRequest()
                request.dialogId = did
                request.broadcasterMedia = inputMedia
                baseFragment.sendMessagesHelper().sendMessage(request)
            }
        }
    }

    public interface RechargeCallback {
        fun onRecharge(data : RechargeData)
    }

    /**
     * true maps to "success" and false to "failed". tradeNo is copied into the RechargeResult,
     * which is sent to the page as JSON under responseRecharge.
     */
    fun sendRechargeResult(result: Boolean, message:String? = null,  tradeNo: String){
        val res = RechargeResult()
        if (result){
            res.result = "success"
        }else{
            res.result = "failed"
        }
        res.tradeNo = tradeNo
        callJs("responseRecharge", AndroidUtilities.gson.toJson(res))
    }

    /**
     * Each call runs window.fansx.call in the page with action and value as arguments. The
     * optional callback receives the script's return value, which is logged first.
     */
    fun callJs(action: String, value: String? = null, callback: ValueCallback<String>? = null) {
        // the OAuth token is not written to the log
        FileLog.debug("FansWeb jsCall: $action  ${if (action == "responseOAuth") "***" else value}")
        agentWeb.jsAccessEntrace.quickCallJs("window.fansx.call", {
            FileLog.debug("FansWeb onReceiveValue: $action  $it")
            callback?.onReceiveValue(it) }, action, value)
    }
}
