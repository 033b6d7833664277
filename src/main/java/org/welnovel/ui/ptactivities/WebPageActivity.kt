/*
 * Shows a web page in a WebView inside a fragment, with an action bar that can open a share sheet.
 * onFragmentCreate reads from, url and phone from the arguments; createView then calls buildUrl,
 * which replaces url with the suggestion address plus language, app and device parameters, and
 * loads it unless that address does not start with http. The more item reads the page's current
 * address back into url, and the share actions send or copy getBaseUrl, that address cut before
 * its query. Web file inputs go through openFileChooser and are answered in
 * onActivityResultFragment, which hands the picked Uri to whichever pending callback is set.
 */
package org.welnovel.ui.ptactivities

import android.app.Activity.RESULT_OK
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.tencent.shadow.core.runtime.ShadowWebView
import com.tencent.shadow.core.runtime.UriConverter

import app.potato.chat.R

import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.BuildVars2
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.LocaleController
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.ActionBarMenuItem
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.BottomSheet
import org.welnovel.ui.ShareDialogFragment
import org.welnovel.ui.components.EmptyStateView
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.dialog.LoadingDialog
import org.welnovel.ui.moment.UrlConfig
import org.welnovel.ui.moment.messenger.MomentTextParser
import org.welnovel.ui.moment.ui.MomentsSendActivity
import org.welnovel.ui.myviews.ShareAlertView

import android.annotation.SuppressLint

class WebPageActivity(args: Bundle) : BaseFragment(args) {
    private var webView: WebView? = null
    /**
     * Pending multi-file callback from onShowFileChooser; set to null after it receives a value so
     * it is answered only once.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Single-Uri callback set by the pick helpers below; like filePathCallback it is set to null
     * after use.
     */
    private var valueCallback: ValueCallback<Uri>? = null
    private var emptyView: EmptyStateView? = null
    private var moreButton: ActionBarMenuItem? = null
    private var tipDialog: LoadingDialog? = null
    /**
     * Address to load and share; replaced first by buildUrl and later by showMoreMenu with the
     * WebView's current address.
     */
    private var url: String = ""
    /**
     * Menu id of the more item; distinct from -1, the back button id.
     */
    private val moreMenuId = -2
    /**
     * Chooses the URL shape in buildUrl: 0 adds a country fragment, 2 adds refer=about, and any
     * other value adds only entry and phone.
     */
    private var from: Int? = -1

    // 想链接加参数都放这里
    private var urlParams = ""
    private var phone = ""
    private var country = ""

    /**
     * Builds urlParams from the locale and device, then sets url. For example, with locale zh_cn
     * and from 2 the result is the suggestion URL followed by ?lang=zh&os=a&v=<app
     * version>&device=<brand model>&display=<sdk
     * display>&refer=about&entry=feedback#phone=<phone>; with from 0 the tail is
     * #country=<country>, with no entry or phone parameter.
     */
    private fun buildUrl() {
        val lang = LocaleController.getInstance().getCurrentLocaleInfo().shortName
        val params = "&os=a&v=${BuildVars2.getAppVersion()}" +
                "&device=${Build.BRAND} ${Build.MODEL}" +
                "&display=${Build.VERSION.SDK_INT} ${Build.DISPLAY}" +
                ""
        // Only the exact short names zh_cn and zh_tw select lang=zh; every other locale gets
        // lang=en.
        urlParams = when (lang) {
            "zh_cn", "zh_tw" -> { "?lang=zh$params" }
            else -> { "?lang=en$params" }
        }
        url = when (from) {
            0 -> {
                // The country comes from the activity's configuration locale, so parentActivity
                // must be attached when buildUrl runs.
                country = parentActivity.resources.configuration.locale.country
                UrlConfig.getInstance().getSuggestionUrl() + urlParams + "#country=${country}"
            }
            else -> UrlConfig.getInstance().getSuggestionUrl() + urlParams + (if (from == 2)"&refer=about" else "") + "&entry=feedback#phone=$phone"

        }
    }

    /**
     * Missing keys fall back to -1 and empty strings; the url read here is replaced when
     * createView calls buildUrl.
     */
    override fun onFragmentCreate(): Boolean {
        arguments?.apply {
            from = getInt("from", -1)
            url = getString("url", "") ?: ""
            phone=getString("phone", "")
        }
        return true
    }

    /**
     * Copies the address without its query to the clipboard, confirms with a toast and closes the
     * share sheet; any failure is only logged.
     */
    private fun copyLink() {
        try {
            val clipboard = ApplicationLoader.Companion.getAppContext().getSystemService(
                Context.CLIPBOARD_SERVICE
            ) as ClipboardManager
            val clip = ClipData.newPlainText("label", getBaseUrl())
            clipboard.setPrimaryClip(clip)
            Toast.makeText(parentActivity, LocaleController.getString("LinkCopied", R.string.LinkCopied), Toast.LENGTH_SHORT).show()
            dismissCurrentDialog()
        } catch (e: Exception) {
            FileLog.e(e)
        }
    }

    /**
     * url is refreshed from the WebView first, so the share actions act on the page now shown;
     * with no loaded page nothing opens.
     */
    private fun showMoreMenu(context: Context) {
        url = webView?.url ?: ""
        if(url.isEmpty()) return
        val builder = BottomSheet.ActionSheetBuilder(context, false)
        val shareAlertView = ShareAlertView(context).apply {
            setActionListener(object : ShareAlertView.ShareActionListener {
                override fun onDismiss() {
                    this@WebPageActivity.dismissCurrentDialog()
                }

                override fun onFriendClick() {
                    shareToChat()
                }

                override fun onMomentsClick() {
                    shareToMoments()
                }

                override fun onLinkClick() {
                    copyLink()
                }

                override fun onFourthItemClick() {
                }
            }
            )
        }

        builder.setApplyTopPadding(false)
        builder.setApplyBottomPadding(false)
        builder.setCustomView(shareAlertView)
        val sheet = builder.create().apply {
            setCanDismissWithSwipe(false)
        }
        // The container background's alpha becomes 51, since 255*0.2=51.0 is truncated by toInt,
        // giving a translucent backdrop behind the sheet.
        sheet.getContainerView().setBackgroundDrawable(ColorDrawable(-16777216).apply {
            alpha = (255*0.2f).toInt()
        })
        this@WebPageActivity.showDialog(sheet)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun createView(context: Context): View? {
		actionBar.setBackButtonImage(R.drawable.btn_bar_nav_cancel)
		actionBar.setAllowOverlayTitle(true)
		actionBar.setCastShadows(true)
        val title = LocaleController.getString("Suggestion", R.string.Suggestion)
        // buildUrl must run before the scheme check and loadUrl below, since it sets the url they
        // read.
        buildUrl()
		actionBar.setTitle(title)
        val menu = actionBar.createMenu()
        // The more item is added only for an activated client, so otherwise showMoreMenu cannot be
        // reached from the menu.
        if(getUserConfig().isClientActivated()) moreButton = menu.addItem(moreMenuId, R.drawable.btn_bar_nav_more)
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                when (id) {
                    -1 -> finishFragment()
                    moreMenuId -> showMoreMenu(context)
                }
            }
        })
        val frameLayout = FrameLayout(context)
        fragmentView = frameLayout
        emptyView = EmptyStateView(parentActivity)
        emptyView?.apply {
            setCentered(true)
            setText(LocaleController.getString("NoData", R.string.NoData))
            showText()
        }



        webView = ShadowWebView(context)
        // A non-empty address that does not start with http, ignoring case, shows the not-found
        // text instead of the WebView and skips all WebView setup.
        if (!TextUtils.isEmpty(url)
            && !url.lowercase().startsWith("http")){
            showNotFound(frameLayout)
            return frameLayout
        }
        frameLayout.addView(webView,
            LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT.toFloat())
        )
        // The same progress bar is handed to both the client and the download listener below.
        val progressBar: ProgressBar? = ProgressBar(parentActivity)
        frameLayout.addView(progressBar, LayoutHelper.createFrameGravity(
            AndroidUtilities.dp(25f)
            ,
            AndroidUtilities.dp(25f)
            ,
            Gravity.CENTER))

        // 设置WebView属性，能够执行Javascript脚本
        webView?.apply {
            settings.javaScriptEnabled = true
            settings.blockNetworkImage = false
            settings.loadsImagesAutomatically=true
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.allowFileAccess = true
            settings.domStorageEnabled = true
            val appCacheDir = ApplicationLoader.Companion.getAppContext().getDir("cache", Context.MODE_PRIVATE)
            appCacheDir.path
            settings.displayZoomControls = false
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            settings.loadWithOverviewMode = true
            settings.defaultTextEncodingName = "UTF-8"
            settings.useWideViewPort = true

            webViewClient = WebViewClientImpl(progressBar, this@WebPageActivity)
            webChromeClient = object : WebChromeClient() {
				// Each of these helpers stores a single-Uri callback in valueCallback and opens
				// the same image chooser.
				fun pickFile(valueCallback: ValueCallback<Uri>) {
                    this@WebPageActivity.valueCallback = valueCallback
                    openFileChooser()
				}

				fun pickFileWithType(
                    valueCallback: ValueCallback<Uri>,
                    acceptType: String ) {
                    this@WebPageActivity.valueCallback = valueCallback
                    openFileChooser()
				}

				fun pickFileWithCapture(
                    valueCallback: ValueCallback<Uri>,
                    acceptType: String,
                    capture: String
                ) {
                    this@WebPageActivity.valueCallback = valueCallback
                    openFileChooser()
				}

                override fun onShowFileChooser(
                    webView: WebView?,
                    filePathCallback: ValueCallback<Array<Uri>>?,
                    fileChooserParams: FileChooserParams?
                ): Boolean {
                    // Returning true tells the WebView the callback will be answered later, which
                    // onActivityResultFragment through handleFileChooserResult does.
                    this@WebPageActivity.filePathCallback = filePathCallback!!
                    openFileChooser()
                    return true
                }
            }
            setDownloadListener(DownloadListenerImpl(progressBar))
        }
        webView?.apply {
            loadUrl(this@WebPageActivity.url)
            FileLog.d("Go to the feedback page from the login page with url \"" + this@WebPageActivity.url +"\"")
        }
        webView!!.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)


        return frameLayout
    }

    override fun onActivityResultFragment(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?
    ) {
        // On cancel or failure each pending callback receives null and is cleared, so the page's
        // file request ends without a file.
        if (RESULT_OK != resultCode) {
            if (null != filePathCallback) {
                filePathCallback!!.onReceiveValue(null)
                filePathCallback = null
            }
            if (null != valueCallback) {
                valueCallback!!.onReceiveValue(null)
                valueCallback = null
            }
        } else {
            // With a successful result, only the chooser's request code is handled;
            // filePathCallback takes priority, and valueCallback gets intent.data, which is null
            // when there is no intent.
            if (requestCode == FILE_CHOOSER_RESULT_CODE_LOLLIPOP) {
                if (filePathCallback == null && valueCallback == null) {
                    return
                }
                var result: Uri? = null
                if (intent != null) result = intent.data
                if (filePathCallback != null) {
                    handleFileChooserResult(requestCode, resultCode, intent)
                } else if (valueCallback != null) {
                    valueCallback!!.onReceiveValue(result)
                    valueCallback = null
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with removeAdjustResize in onPause, using the same classGuid.
        AndroidUtilities.requestAdjustResize(parentActivity, classGuid)

    }

    // 打开文件选择器
    private fun openFileChooser() {
        // Only openable image content is offered; the request code lets onActivityResultFragment
        // recognise the answer.
        val chooserIntent = Intent(Intent.ACTION_GET_CONTENT)
        chooserIntent.addCategory(Intent.CATEGORY_OPENABLE)
        chooserIntent.type = "image/*"
        this.startActivityForResult(Intent.createChooser(chooserIntent, "Image Chooser"),
            FILE_CHOOSER_RESULT_CODE_LOLLIPOP)
    }

    /**
     * The result is built only from dataString, parsed by UriConverter into a one-element array;
     * with no intent, no dataString or a non-OK code the callback gets null. Either way it is then
     * cleared so it is answered once.
     */
    private fun handleFileChooserResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?
    ) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE_LOLLIPOP || filePathCallback == null) {
            return
        }
        var results: Array<Uri>? = null

        // Check that the response is a good one
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                val dataString = intent.dataString
                val clipData = intent.clipData
                if (clipData != null) {
                    val size = clipData.itemCount
                    var i = 0
                    while (i < size) {
                        clipData.getItemAt(i)
                        i++
                    }
                }
                if (dataString != null) {
                    val uri = UriConverter.parse(dataString)
                    results = arrayOf(uri)
                }
            }
        }
        filePathCallback!!.onReceiveValue(results)
        filePathCallback = null
    }

    /**
     * Sends the address without its query as a text message to each selected dialog id, then shows
     * the tip dialog; a null selection sends nothing, while an empty list still shows the tip.
     */
    private fun shareToChat() {
        val fragment =
            ShareDialogFragment()
        val bundle = Bundle()
        fragment.setArguments(bundle)
        fragment.setCallback(
            ShareDialogFragment.SelectionCallback { selections: java.util.ArrayList<Long>? ->
                if (selections != null) {
                    for (did in selections) {
                        getMessageSender().sendText(getBaseUrl(), did)

                    }
                    showTipDialog()
                }
            }
        )
        presentFragment(fragment)
    }

    private fun shareToMoments() {
        getAccountManager().checkLogin()
        val bundle = Bundle()
        bundle.putBoolean("shared", true)
        // The key is url or text depending on whether the base address parses as a URL, while the
        // stored value is the full url, query included.
        bundle.putString(if (MomentTextParser.isUrl(getBaseUrl())) "url" else "text", url)
        val fragment = MomentsSendActivity(bundle)
        fragment.setSendDelegate {
            showTipDialog()
        }
        presentFragment(fragment)
    }


    /**
     * Does nothing when the fragment has no activity, in which case createView returns an empty
     * frame.
     */
    private fun showNotFound(frameLayout: FrameLayout) {
        if (parentActivity == null){
            return
        }
        val textView = TextView(parentActivity)
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            16.toFloat()
        )
        textView.text = LocaleController.getString("WebPageNotFound", R.string.WebPageNotFound)
        frameLayout.addView(
            textView, LayoutHelper.createFrameGravity(
                AndroidUtilities.dp(25f)
                ,
                AndroidUtilities.dp(25f)
                ,
                Gravity.CENTER
            )
        )
    }

    /**
     * Each call replaces tipDialog with a new LoadingDialog, shows it through the fragment, then
     * calls showLoading followed by dismissLoading.
     */
    private fun showTipDialog() {
        tipDialog = LoadingDialog(parentActivity)
        tipDialog?.let {
            this@WebPageActivity.showDialog(it)
            it.showLoading()
            it.dismissLoading()
        }
    }

	override fun onPause() {
		super.onPause()
		AndroidUtilities.removeAdjustResize(parentActivity, classGuid)
	}

    /**
     * Drops everything from the first ? onwards; for example page?lang=en&os=a gives page, and a
     * string with no ? is returned unchanged.
     */
    private fun getBaseUrl(): String{
        return url.substringBefore("?")
    }

    companion object {
        /**
         * Request code used both to start the chooser and to match its result.
         */
        private val FILE_CHOOSER_RESULT_CODE_LOLLIPOP = 21
    }

}
