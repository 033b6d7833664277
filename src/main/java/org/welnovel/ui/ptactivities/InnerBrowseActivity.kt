/*
 * Hosts a web page inside a fragment, built on AgentWeb, and also serves as the screen where a
 * captcha page is answered during login or third-party sign-up. Arguments read in onFragmentCreate
 * set the URL, the action-bar look and which verification flow applies. createView then builds the
 * action bar and, when the URL passes a dot check, the WebView with its middleware clients and the
 * invokeHandler JavaScript bridge. A page answer reaches native code through
 * InvokeHandler.postMessage and is routed by thirdPartSignUp and loginType to a captcha request, a
 * login request or the listener. Results come back through request callbacks or the captchaResult
 * notification and end in handleSentCode or handleCaptchaAnswerResult, which either load a new
 * captcha in the same WebView or hand off to the listener and close the fragment. File uploads
 * wait in two pending callbacks between the chooser launch and onActivityResultFragment.
 */
package org.welnovel.ui.ptactivities

import agent.AgentWeb
import agent.DefaultWebClient
import agent.MiddlewareWebChromeBase
import agent.MiddlewareWebClientBase
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import com.google.gson.Gson
import com.tencent.shadow.core.runtime.ShadowActivity
import com.tencent.shadow.core.runtime.UriConverter
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.BuildVars2
import org.welnovel.messenger.CaptchaLink
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.R
import org.welnovel.messenger.browser.BrowserUtils
import org.welnovel.tgnet.PTRPC2
import org.welnovel.tgnet.TLObject
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.ActionBarMenuItem
import org.welnovel.ui.ActionBar.AlertDialog2
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.BottomSheet
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.DialogsSelectActivity
import org.welnovel.ui.LaunchActivity
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.dialog.LoadingDialog
import org.welnovel.ui.moment.messenger.MomentTextParser
import org.welnovel.ui.moment.ui.MomentsSendActivity
import org.welnovel.ui.myviews.ShareAlertView
import org.welnovel.ui.registeverify.RegisterVerifyApi
import org.welnovel.networkHealth.ui.NetworkErrorToast

/**
 * Observes NotificationCenter.captchaResult from onFragmentCreate until onFragmentDestroy; the
 * rest of its state lives in the fields below, mostly filled from the fragment arguments.
 */
class InnerBrowseActivity(args: Bundle) : BaseFragment(args), NotificationCenter.NotificationCenterDelegate {

    /**
     * Receives onLoadResult(0) after each finished page and onLoadResult(1) after each resource
     * error the WebView reports.
     */
    private var delegate: Delegate? = null
    /**
     * Receiver of the verification outcomes: authorization, sent code, flood, failure, cancel and
     * the raw captcha answer.
     */
    private var listener: RegisterVerifyApi.Callback? = null
    private var moreItem: ActionBarMenuItem? = null
    private var refreshItem: ActionBarMenuItem? = null
    /**
     * Replaced by each showProgressDialog call; setLoading(false) dismisses it and clears the
     * reference.
     */
    private var progressDialog: LoadingDialog? = null
    /**
     * Bridge script text read from assets, stored after each page finish and then run in the page
     * through callJs.
     */
    private var initScript: String? = null
    private var isGoogleVerify = false
    private var thirdPartSignUp = false
    private var account: String? = null
    /**
     * Captcha token from the arguments, overwritten whenever a type-3 captcha response brings a
     * new one, so later answers go out with the latest token.
     */
    private var token: String? = null
    /**
     * -1 is the default when the argument is missing; -1 and -2 each take their own refresh and
     * answer paths, and any other value means a password login through loginWithCaptcha.
     */
    private var loginType = -1
    private var thirdPartSignUpType = -1
    private var loginPwd: String? = null
    private var signin = false
    private var url: String? = null
    private var title: String? = null
    private var showNav = true
    private var hideTitle = false
    private var hideMenu = false
    private var agentWeb: AgentWeb? = null
    /**
     * Pending callback from the single-file openFileChooser path; answered once with a Uri or null
     * and then cleared.
     */
    private var uploadMessage: ValueCallback<Uri>? = null
    /**
     * Pending callback from onShowFileChooser, answered with the picked Uris or null and then
     * cleared.
     */
    private var uploadMessageArray: ValueCallback<Array<Uri>>? = null
    private var fileChooserRequestCode = 1
    private var source = 0
    /**
     * Ids used by initActionBar both to add the menu items and to dispatch their clicks; the click
     * handler treats -1 as its own case.
     */
    private val moreMenuId = -2
    private val refreshMenuId = 1

    // ─── File Chooser Helpers ──────────────────────────────────────

    /** Handle file-chooser result for the request code stored in fileChooserRequestCode */
    private fun onFileChooserResult(i2: Int, i3: Int, intent: Intent?) {
        if (i2 == this.fileChooserRequestCode && this.uploadMessageArray != null) {
            val uris = if (i3 == Activity.RESULT_OK) {
                this.extractUris(intent, null)
            } else null
            this.uploadMessageArray!!.onReceiveValue(uris)
            this.uploadMessageArray = null
        }
    }

    /** Handle file-chooser result for request code 21 */
    private fun onImageChooserResult(i2: Int, i3: Int, intent: Intent?) {
        // Reached from onActivityResultFragment only after an OK result. The answer comes from the
        // intent's data string alone: a picked file gives a one-element array, and a missing data
        // string gives null.
        if (i2 == 21 && this.uploadMessageArray != null) {
            var uriArray: Array<Uri>? = null
            if (i3 == Activity.RESULT_OK && intent != null) {
                val dataStr = intent.dataString
                val clipData = intent.clipData
                clipData?.let {
                    val count = it.itemCount
                    for (i in 0 until count) {
                        it.getItemAt(i)
                    }
                }
                uriArray = if (dataStr != null) arrayOf(UriConverter.parse(dataStr)) else null
            }
            // The callback is answered in every case and then cleared, so a later upload on the
            // page can open a new chooser.
            this.uploadMessageArray!!.onReceiveValue(uriArray)
            this.uploadMessageArray = null
        }
    }

    // ─── Share Actions ─────────────────────────────────────────────

    /** Share current URL via system share dialog */
    private fun shareUrl() {
        val currentUrl = this.url ?: return
        if (currentUrl.isEmpty()) return
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, this.url)
        this.presentFragmentIntent(
            Intent.createChooser(intent, LocaleController.getString("share", R.string.share)),
            500
        )
    }

    // ─── File Chooser ──────────────────────────────────────────────

    private fun showFileChooser(acceptTypes: Array<String>?) {
        // GET_CONTENT with CATEGORY_OPENABLE limits the picker to content that can be opened as a
        // stream.
        val pickIntent = Intent(Intent.ACTION_GET_CONTENT)
        pickIntent.addCategory(Intent.CATEGORY_OPENABLE)
        if (acceptTypes != null) {
            pickIntent.putExtra(Intent.EXTRA_MIME_TYPES, acceptTypes)
            pickIntent.type = "*/*"
        } else {
            pickIntent.type = "image/*"
        }
        // 21 is the only request code that onActivityResultFragment forwards to the pending
        // callbacks.
        this.presentFragmentIntent(
            Intent.createChooser(pickIntent, "Image Chooser"),
            21
        )
    }

    // ─── Error Dialog ──────────────────────────────────────────────

    /** Show an alert dialog with a custom message */
    fun showAlert(message: String?) {
        // Does nothing when the message is null or the fragment has no parent activity.
        if (message != null && this.getParentActivity() != null) {
            val builder = AlertDialog2.Builder(this.getParentActivity())
            builder.setTitle("Quillo")
            builder.setMessage(message)
            builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), null)
            this.showDialog(builder.create())
        }
    }

    /** Map a request error to a user-visible alert */
    private fun showRequestError(error: TLRPC.RpcError) {
        // Only three error texts produce an alert. FLOOD_WAIT and the repeated-registration limit
        // match by prefix, the restricted number only by exact text, and any other error is
        // ignored.
        if (error.text.startsWith("FLOOD_WAIT")) {
            this.showAlert(LocaleController.getString("FloodWait", R.string.FloodWait))
        } else if (error.text.startsWith("PHONE_NUMBER_REPEATED_REG_LIMIT")) {
            this.showAlert(LocaleController.getString("PhoneNumberRepeatedRegLimit", R.string.PhoneNumberRepeatedRegLimit))
        } else if ("PHONE_NUMBER_RESTRICTED" == error.text) {
            this.showAlert(LocaleController.getString("PhoneNumberBanned", R.string.PhoneNumberBanned))
        }
    }

    // ─── Activity Result Handling ──────────────────────────────────

    /** Route activity result to the correct callback handler */
    private fun deliverChooserResult(intent: Intent?, i2: Int, i3: Int) {
        if (this.uploadMessageArray == null && this.uploadMessage == null) return

        val singleUri = intent?.data
        if (this.uploadMessageArray != null) {
            this.onFileChooserResult(i2, i3, intent)
        } else if (this.uploadMessage != null) {
            this.uploadMessage!!.onReceiveValue(singleUri)
            this.uploadMessage = null
        }
    }

    /**
     * Any non-OK result, whatever the request code, answers both pending callbacks with null, so
     * the page's upload request finishes as cancelled.
     */
    override fun onActivityResultFragment(requestCode: Int, resultCode: Int, data: Intent?) {
        AndroidUtilities.hideKeyboard(this.getParentActivity(), this.classGuid)
        if (resultCode != Activity.RESULT_OK) {
            if (this.uploadMessageArray != null) {
                this.uploadMessageArray!!.onReceiveValue(null)
                this.uploadMessageArray = null
            }
            if (this.uploadMessage != null) {
                this.uploadMessage!!.onReceiveValue(null)
                this.uploadMessage = null
            }
            return
        }
        // On success only request 21, the code used by showFileChooser, is delivered; a pending
        // multi-file callback takes precedence over the single-Uri one.
        if (requestCode == 21) {
            if (this.uploadMessageArray == null && this.uploadMessage == null) return

            val singleUri = data?.data
            if (this.uploadMessageArray != null) {
                this.onImageChooserResult(requestCode, resultCode, data)
            } else if (this.uploadMessage != null) {
                this.uploadMessage!!.onReceiveValue(singleUri)
                this.uploadMessage = null
            }
        }
    }

    /** Navigate WebView history if possible */
    override fun onBackPressed(): Boolean {
        // When the WebView can step back in its history, the back press is spent there and false
        // is returned; only with no history left does the base behaviour run.
        if (this.agentWeb?.back() == true) {
            return false
        }
        return super.onBackPressed()
    }

    /** Lock the screen to portrait for Google verification */
    private fun lockPortraitIfNeeded() {
        // The cast requires the host activity to be a ShadowActivity; onFragmentDestroy resets the
        // orientation under the same isGoogleVerify condition.
        if (this.isGoogleVerify) {
            (this.getParentActivity() as ShadowActivity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    // ─── Dialog & Share Delegates ──────────────────────────────────

    /** Show dialog picker for sharing, then send URL to selected dialogs */
    private fun shareToDialogs() {
        val picker = DialogsSelectActivity()
        picker.setArguments(Bundle())
        // Each selected dialog receives the current URL as a separate send; a null selection sends
        // nothing.
        picker.setCallback { selectedIds ->
            if (selectedIds != null) {
                for (dialogId in selectedIds) {
                    this.getMessageSender().sendUrlToDialog(this.url, dialogId)
                }
                this.showProgressDialog()
                this.progressDialog?.dismissLoading()
            }
        }
        this.presentFragment(picker)
    }

    /** Share current URL to Moments */
    private fun shareToMoments() {
        this.getParentLayout().closeSearch()

        val args = Bundle()
        args.putBoolean("shared", true)
        val isUrl = MomentTextParser.isUrl(this.url)
        // The URL goes under the url key when MomentTextParser accepts it as a link, and under
        // text otherwise.
        args.putString(if (isUrl) "url" else "text", this.url)

        val sendActivity = MomentsSendActivity(args)
        sendActivity.setSendDelegate {
            this.showProgressDialog()
            this.progressDialog?.dismissLoading()
        }
        this.presentFragment(sendActivity)
    }

    // ─── Progress Dialog ───────────────────────────────────────────

    /** Show loading progress dialog */
    private fun showProgressDialog() {
        // A fresh LoadingDialog is created on each call and overwrites progressDialog, so
        // setLoading can dismiss only the most recent one.
        val activity = this.getParentActivity()
        this.progressDialog = LoadingDialog(activity)
        this.showDialog(this.progressDialog)
        this.progressDialog?.show()
    }

    // ─── Captcha / Login ───────────────────────────────────────────

    /** Shows the loading dialog while a login request runs, or closes it. */
    private fun setLoading(loading: Boolean) {
        // true shows a new loading dialog; false dismisses the current one and forgets it, doing
        // nothing when none is shown.
        if (loading) {
            this.showProgressDialog()
        } else {
            this.progressDialog?.dismiss()
            this.progressDialog = null
        }
    }

    /** Submit login request with current token and captcha answer */
    private fun submitLogin(captchaAnswer: String) {
        // Sends account, login type, password and current token together with the answer; the
        // response array goes to handleLoginResult.
        this.getConnectionsManager().loginWithCaptcha(
            this.account, this.loginType, this.loginPwd, this.token, captchaAnswer
        ) { objects ->
            this.handleLoginResult(objects)
        }
    }

    /** Handle login/captcha response objects */
    private fun handleLoginResult(objects: Array<out Any?>?) {
        // A null or empty response counts as an error with no RpcError attached.
        if (objects.isNullOrEmpty()) {
            this.setLoading(false)
            this.listener?.onError(null)
            return
        }
        // Only the first element decides. An authorization ends the flow, a captcha response goes
        // to handleSentCode, and anything else is reported as an error, carrying the RpcError only
        // when the element is one.
        when (val result = objects[0]) {
            is TLRPC.TL_auth_authorization -> {
                this.setLoading(false)
                this.listener?.onAuthorized(objects[0] as TLRPC.TL_auth_authorization)
            }
            is PTRPC2.PT_auth_sentCodeCaptcha -> {
                // May keep this screen open with a new captcha or close it, depending on
                // captcha_type.
                this.handleSentCode(result)
            }
            else -> {
                val error = if (result is TLRPC.RpcError) result else null
                this.setLoading(false)
                this.listener?.onError(error)
            }
        }
    }

    // ─── Delegate ──────────────────────────────────────────────────

    /** Set delegate for load result callbacks */
    fun setDelegate(innerBrowseActivityDelegate: Delegate) {
        this.delegate = innerBrowseActivityDelegate
    }

    /** Set listener for login verification callbacks */
    fun setListener(e: RegisterVerifyApi.Callback?) {
        this.listener = e
    }

    // ─── Lifecycle Methods ─────────────────────────────────────────

    /** Handle notification for captcha response and errors */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        // captchaResult carries the response in args[0]. A captcha response is handled like a
        // login response, an RpcError is shown as an alert, and other objects are ignored.
        if (id == NotificationCenter.captchaResult) {
            val obj = args[0]
            when (obj) {
                is PTRPC2.PT_auth_sentCodeCaptcha -> this.handleSentCode(obj)
                is TLRPC.RpcError -> this.showRequestError(obj)
            }
        }
    }

    override fun onFragmentPause() {
        super.onFragmentPause()
    }

    /** Read arguments and register for captcha notifications */
    override fun onFragmentCreate(): Boolean {
        this.arguments?.let {
            // url defaults to an empty string, which createView still treats as loadable.
            this.url = it.getString("url", "")
            this.source = it.getInt("source", 0)
        }
        this.showNav = this.arguments.getBoolean("showNav", true)
        this.hideTitle = this.arguments.getBoolean("hideTitle", false)
        this.swipeBackEnabled = false
        this.title = this.arguments.getString("title", "")
        this.isGoogleVerify = this.arguments.getBoolean("isGoogleVerify")
        this.thirdPartSignUp = this.arguments.getBoolean("forThirdPartSignUp")
        this.account = this.arguments.getString("account")
        this.token = this.arguments.getString("token")
        this.loginType = this.arguments.getInt("login_type", -1)
        // Unlike loginType, a missing forThirdPartSignUpType reads as 0, and submitCaptchaAnswer
        // sends it as check_type.
        this.thirdPartSignUpType = this.arguments.getInt("forThirdPartSignUpType")
        this.loginPwd = this.arguments.getString("login_pwd")
        this.hideMenu = this.arguments.getBoolean("hideMenu")
        this.signin = this.arguments.getBoolean("signin", false)

        // Paired with removeObserver in onFragmentDestroy.
        this.getNotificationCenter().addObserver(this, NotificationCenter.captchaResult)
        return true
    }

    /** Clean up — destroy AgentWeb, reset orientation, unregister observer */
    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        // Null-safe because createView shows the URL as text, and builds no AgentWeb, when the dot
        // check fails.
        this.agentWeb?.webLifeCycle?.onDestroy()
        // Undoes lockPortraitIfNeeded under the same condition.
        if (this.isGoogleVerify) {
            (this.getParentActivity() as ShadowActivity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
        this.getNotificationCenter().removeObserver(this, NotificationCenter.captchaResult)
        AndroidUtilities.showHideKeyboard(this.getParentActivity(), this.classGuid)
    }

    /** Create the browse layout and set up action bar */
    @RequiresApi(Build.VERSION_CODES.M)
    @SuppressLint("SetTextI18n", "SetJavaScriptEnabled", "DefaultLocale", "RtlHardcoded")
    override fun createView(context: Context): View? {
        // Posted before the bar and layout are built, once per view creation.
        this.getNotificationCenter().postNotificationName(NotificationCenter.browserOpened)
        this.lockPortraitIfNeeded()
        this.initActionBar(context)
        this.fragmentView = FrameLayout(context)
        val mainLayout = this.fragmentView as FrameLayout

        // A non-empty url is only loaded if it contains a dot and is not wrapped in dots
        if (TextUtils.isEmpty(this.url) ||
            (this.url?.contains(".") == true && (this.url?.startsWith(".") != true || this.url?.endsWith(".") != true))) {
            // For example, an empty URL, example.com and .com all load here, while localhost (no
            // dot) and .com. (dot at both ends) fall to the text branch.
            this.setupWebView(mainLayout, context)
        } else {
            // The rejected URL is shown as plain text in place of a page.
            val errorText = TextView(this.getParentActivity())
            errorText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f)
            errorText.text = "${this.url}"
            errorText.setTextColor(Theme2.getColor("key_walletWithdrawCoinTip"))
            mainLayout.addView(errorText, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, -2.0f, Gravity.LEFT, 5.0f, 5.0f, 5.0f, 5.0f))
        }
        return mainLayout
    }

    /** Pause WebView */
    override fun onPause() {
        super.onPause()
        this.agentWeb?.webLifeCycle?.onPause()
    }

    /** Resume WebView */
    override fun onResume() {
        super.onResume()
        // Also hides the keyboard, as onActivityResultFragment does when returning from a chooser.
        this.agentWeb?.webLifeCycle?.onResume()
        AndroidUtilities.hideKeyboard(this.getParentActivity(), this.classGuid)
    }

    // ─── Captcha Handling ──────────────────────────────────────────

    /** Handle captcha response — either load captcha WebView or proceed with login */
    fun handleSentCode(sentCode: PTRPC2.PT_auth_sentCodeCaptcha) {
        // Type 3 is a web captcha: its data is JSON holding the captcha link, and its token
        // replaces the old one before the page changes.
        if (sentCode.captcha_type == 3) {
            val captchaData = Gson().fromJson(sentCode.captcha_para.data, CaptchaLink::class.java)
            this.token = sentCode.captcha_token
            // The link is loaded, then a forced reload runs in the same WebView, so the fragment
            // stays open for the next answer.
            this.agentWeb?.webCreator?.webView?.let { wv ->
                wv.loadUrl(captchaData.href)
            }
            this.agentWeb?.webCreator?.webView?.let { wv ->
                wv.loadUrl("javascript:window.location.reload( true )")
            }
        } else {
            // Any other captcha type ends this screen, and the listener continues with the sent
            // code.
            this.listener?.onSentCode(sentCode)
            this.finishFragment()
        }
    }

    /** Returns the listener for login verification callbacks */
    fun getListenerRef(): RegisterVerifyApi.Callback? {
        return this.listener
    }

    /** Copy the link and show the link-copied toast when the link check passes, then dismiss the dialog */
    private fun copyLink() {
        // The clipboard and toast steps run only for a link accepted by isValidLink; the open
        // dialog is dismissed either way.
        if (AndroidUtilities.isValidLink(this.url)) {
            AndroidUtilities.addToClipboard(this.url)
            NetworkErrorToast.show(
                "LinkCopied",
                R.string.LinkCopied,
                this.getParentActivity(),
                0
            )
        }
        this.dismissCurrentDialog()
    }

    // ─── More Menu ─────────────────────────────────────────────────

    /** Show the "more" bottom sheet menu with share options */
    private fun showMoreMenu(context: Context) {
        // Takes the URL the WebView currently shows, so shares and copies use the page the user
        // navigated to rather than the starting one; nothing opens when that URL is null or empty.
        this.url = this.agentWeb?.webCreator?.webView?.url
        if (this.url.isNullOrEmpty()) return

        val builder = BottomSheet.Builder(context, false)
        val shareAlertView = ShareAlertView(context)
        // The actions map as follows: onGroup sends to chosen dialogs, onFriend shares to moments,
        // onMoments copies the link, and onLink does nothing.
        shareAlertView.setActionListener(object : ShareAlertView.BrowseMoreMenuListener {
            override fun onDismiss() {
                this@InnerBrowseActivity.dismissCurrentDialog()
            }
            override fun onGroup() { this@InnerBrowseActivity.shareToDialogs() }
            override fun onFriend() { this@InnerBrowseActivity.shareToMoments() }
            override fun onMoments() { this@InnerBrowseActivity.copyLink() }
            override fun onLink() {}
        })
        builder.setDimBehind(false)
        builder.setApplyTopPadding(false)
        builder.setCustomView(shareAlertView)
        val sheet = builder.create()
        sheet.setCanceledOnTouchOutside(false)
        // -16777216 is opaque black (0xFF000000); an alpha of 255 × 0.2 = 51 gives a 20 % dark
        // backdrop in place of the dimming that is turned off above.
        val drawable = ColorDrawable(-16777216)
        drawable.alpha = (255 * 0.2f).toInt()
        sheet.view.setBackgroundDrawable(drawable)
        this.showDialog(sheet)
    }

    // ─── UI Initialization ─────────────────────────────────────────

    /** Initialize the action bar with navigation and menu */
    private fun initActionBar(context: Context) {
        // With navigation hidden, the bar is only made invisible; the menu items below are still
        // created.
        if (!this.showNav) {
            this.actionBar.setVisibility(View.INVISIBLE)
        } else {
            this.actionBar.setBackButtonImage(R.drawable.ic_ab_back)
            this.actionBar.setAllowOverlayTitle(true)
            this.actionBar.setAddToContainer(true)
            if (this.hideTitle) {
                this.actionBar.setTitle("")
            } else if (this.title.isNullOrEmpty()) {
                this.actionBar.setTitle(LocaleController.getString("webpage", R.string.webpage))
            } else {
                this.actionBar.setTitle(this.title)
            }
            this.actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
                override fun onItemClick(id: Int) {
                    when (id) {
                        -1 -> {
                            this@InnerBrowseActivity.getListenerRef()?.onCancel()
                            this@InnerBrowseActivity.removeSelfFromStack()
                        }
                        this@InnerBrowseActivity.moreMenuId -> this@InnerBrowseActivity.showMoreMenu(context)
                        // Refresh re-sends the current step with the same routing as reportAnswer.
                        // Third-party sign-up sends an empty captcha answer, -1 calls
                        // submitCaptchaAnswerRaw for the account, -2 sends slider data built from
                        // UpSliderData(0f), and other login types send an empty login answer.
                        this@InnerBrowseActivity.refreshMenuId -> {
                            if (this@InnerBrowseActivity.thirdPartSignUp) {
                                this@InnerBrowseActivity.submitCaptchaAnswer("")
                            } else if (this@InnerBrowseActivity.loginType == -1) {
                                RegisterVerifyApi.get().submitCaptchaAnswerRaw(
                                    this@InnerBrowseActivity.currentAccount,
                                    this@InnerBrowseActivity.account!!
                                )
                            } else if (this@InnerBrowseActivity.loginType == -2) {
                                RegisterVerifyApi.get().sendSlider(
                                    this@InnerBrowseActivity.currentAccount,
                                    this@InnerBrowseActivity.account!!, null,
                                    Gson().toJson(RegisterVerifyApi.UpSliderData(0f)),
                                    this@InnerBrowseActivity.signin
                                )
                            } else {
                                this@InnerBrowseActivity.submitLogin("")
                            }
                        }
                    }
                }
            })
        }

        val menu = this.actionBar.createMenu()
        // The more item appears only for an authorized user with hideMenu off; the refresh item
        // appears only in Google verification mode.
        if (this.getUserConfig().isAuthorized && !this.hideMenu) {
            this.moreItem = menu.addItem(this.moreMenuId, R.drawable.btn_bar_nav_more)
        }
        if (this.isGoogleVerify) {
            this.refreshItem = menu.addItem(this.refreshMenuId, R.drawable.btn_verification_refresh)
        }
    }

    // ─── WebView Setup ─────────────────────────────────────────────

    /** Set up the AgentWeb WebView with client handlers */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun setupWebView(mainLayout: FrameLayout, context: Context) {
        val webClient = object : MiddlewareWebClientBase() {
            override fun onPageFinished(webView: WebView?, url: String?) {
                super.onPageFinished(webView, url)
                // Resumes the WebView, re-injects the bridge script and reports success after
                // every finished page, including each captcha reload.
                this@InnerBrowseActivity.agentWeb?.webLifeCycle?.onResume()
                this@InnerBrowseActivity.injectBridgeScript()
                this@InnerBrowseActivity.delegate?.onLoadResult(0)
            }

            override fun onReceivedError(webView: WebView?, i: Int, str: String?, str2: String?) {
                super.onReceivedError(webView, i, str, str2)
            }

            override fun shouldOverrideUrlLoading(webView: WebView?, str: String?): Boolean {
                // An internal link completes the progress bar and, after 300 ms, goes to
                // LaunchActivity as a VIEW intent instead of loading here; the cast requires
                // LaunchActivity as the host.
                if (str != null && BrowserUtils.isInternalUrl(UriConverter.parse(str), booleanArrayOf(false))) {
                    this@InnerBrowseActivity.agentWeb?.indicatorController!!.setProgress(100)
                    val intent = Intent(Intent.ACTION_VIEW, UriConverter.parse(str))
                    AndroidUtilities.runOnUIThread({
                        (this@InnerBrowseActivity.getParentActivity() as LaunchActivity).handleExternalIntent(intent)
                    }, 300L)
                    return true
                }
                return super.shouldOverrideUrlLoading(webView, str)
            }

            override fun onReceivedError(webView: WebView?, webResourceRequest: WebResourceRequest?, webResourceError: WebResourceError?) {
                super.onReceivedError(webView, webResourceRequest, webResourceError)
                // Reported for any failed resource the WebView signals, so onLoadResult(1) can
                // arrive for the same page as onLoadResult(0).
                this@InnerBrowseActivity.delegate?.onLoadResult(1)
            }

            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            @SuppressLint("NewApi")
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(webView: WebView?, webResourceRequest: WebResourceRequest?): Boolean {
                // There are four outcomes. Internal links go to LaunchActivity, http links ending
                // in .apk open outside as a new task, other http links load in the WebView, and
                // any other scheme is offered to other apps and never loaded here.
                if (webResourceRequest?.url != null) {
                    val uri = webResourceRequest.url
                    val booleans = BrowserUtils.isInternalUrl(uri, booleanArrayOf(false))
                    if (booleans) {
                        this@InnerBrowseActivity.agentWeb?.indicatorController!!.setProgress(100)
                        val intent = Intent(Intent.ACTION_VIEW, webResourceRequest.url)
                        AndroidUtilities.runOnUIThread({
                            (this@InnerBrowseActivity.getParentActivity() as LaunchActivity).handleExternalIntent(intent)
                        }, 300L)
                        return true
                    } else if (webResourceRequest.url.scheme?.startsWith("http") == true ||
                        webResourceRequest.url.scheme?.startsWith("https") == true) {
                        // A URL ending in /app.apk is opened with an outside VIEW intent, while
                        // the same URL with a query after .apk does not end in .apk and loads in
                        // the page.
                        if (webResourceRequest.url.toString().endsWith(".apk")) {
                            val intent = Intent(Intent.ACTION_VIEW, webResourceRequest.url)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                            (this@InnerBrowseActivity.getParentActivity() as Context).startActivity(intent)
                            return true
                        }
                    } else {
                        // Non-http schemes are handed to other apps
                        try {
                            // The intent is launched only when the host is LaunchActivity; true is
                            // returned even when nothing can handle the scheme, so the WebView
                            // never tries to load it.
                            val customIntent = Intent(Intent.ACTION_VIEW, webResourceRequest.url)
                            val activity = this@InnerBrowseActivity.getParentActivity()
                            if (activity is LaunchActivity) {
                                activity.startActivityForResult(customIntent, 500)
                            }
                        } catch (e: ActivityNotFoundException) {
                            e.printStackTrace()
                        }
                        return true
                    }
                }
                return super.shouldOverrideUrlLoading(webView, webResourceRequest)
            }
        }

        val chromeClient = object : MiddlewareWebChromeBase() {
            override fun onCloseWindow(webView: WebView?) {
                super.onCloseWindow(webView)
            }

            // Alerts, confirms and prompts are confirmed at once without showing anything;
            // returning true keeps the WebView from showing its own dialog.
            override fun onJsAlert(webView: WebView?, str: String?, str2: String?, jsResult: JsResult?): Boolean {
                jsResult!!.confirm()
                return true
            }

            override fun onJsConfirm(webView: WebView?, str: String?, str2: String?, jsResult: JsResult?): Boolean {
                jsResult!!.confirm()
                return true
            }

            override fun onJsPrompt(webView: WebView?, str: String?, str2: String?, str3: String?, jsPromptResult: JsPromptResult?): Boolean {
                jsPromptResult!!.confirm()
                return true
            }

            // Stores the callback for onActivityResultFragment; returning true means the page
            // waits until that callback is answered.
            override fun onShowFileChooser(webView: WebView?, valueCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
                this@InnerBrowseActivity.uploadMessageArray = valueCallback!!
                this@InnerBrowseActivity.showFileChooser(fileChooserParams?.acceptTypes)
                return true
            }

            override fun openFileChooser(valueCallback: ValueCallback<Uri>, s: String, s1: String) {
                this@InnerBrowseActivity.uploadMessage = valueCallback
                this@InnerBrowseActivity.showFileChooser(arrayOf(s))
            }
        }

        // Built and loaded in one chain: go() starts loading url at once, so the bridge and
        // download listener below are attached after loading has begun. The permission interceptor
        // lambda returns true for every call.
        this.agentWeb = AgentWeb.with(this.getParentActivity())
            .setAgentWebParent(mainLayout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT))
            .useDefaultIndicator()
            .useMiddlewareWebClient(webClient)
            .useMiddlewareWebChrome(chromeClient)
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
            .setPermissionInterceptor { _, _, _ -> true }
            .createAgentWeb().ready().go(this.url)

        this.addJsInterface(context)
        // Downloads are not saved here; openDownloadUrl passes only the URL to an outside browser.
        this.agentWeb?.webCreator?.webView?.setDownloadListener { s, s1, s2, s3, l ->
            openDownloadUrl(context, s, s1, s2, s3, l)
        }
        // Remote debugging of web contents follows the debug build flag.
        BuildVars2.DEBUG_VERSION.let { WebView.setWebContentsDebuggingEnabled(it) }
    }

    // ─── JS Interface ──────────────────────────────────────────────

    /** Add JS interface so the web page can communicate with native */
    private fun addJsInterface(context: Context) {
        // Exposed to pages as window.invokeHandler, so any page loaded in this WebView can call
        // postMessage.
        this.agentWeb?.jsInterfaceHolder?.addJavaObject("invokeHandler", InvokeHandler(this.agentWeb!!, context))
    }

    /** Inject bridge-init script into the loaded page */
    private fun injectBridgeScript() {
        val parentActivity = this.getParentActivity()
        // Read from assets again on every page finish, stored in initScript and run in the page.
        val script = AndroidUtilities.readAssetText(parentActivity, "coin/init_bridge_android.txt")
        this.initScript = script
        this.agentWeb?.jsAccessEntrace?.callJs(this.initScript)
    }

    // ─── Captcha Submission ────────────────────────────────────────

    /** Submit captcha answer via API for third-party sign-up verification */
    private fun submitCaptchaAnswer(ans: String) {
        // The answer text goes into captcha_answer.data together with the current token and
        // check_type; the response is handled on the UI thread.
        val captchaAnswer = PTRPC2.CaptchaAnswer()
        captchaAnswer.captcha_token = this.token
        captchaAnswer.check_type = this.thirdPartSignUpType
        val captchaParams = TLRPC.CaptchaParams()
        captchaAnswer.captcha_answer = captchaParams
        captchaParams.data = ans
        this.getConnectionsManager().sendRequest(captchaAnswer, { response, _ ->
            AndroidUtilities.runOnUIThread {
                this.handleCaptchaAnswerResult(response)
            }
        }, 8)
    }

    /** Handle captcha answer result — reload captcha, finish on flood, or notify listener */
    private fun handleCaptchaAnswerResult(c0: TLObject?) {
        // Only a flood response with flood set goes on: type 3 loads a fresh captcha with the new
        // token, and other types go to onFlood and close the screen. Any other response, null
        // included, removes the fragment and reports onFailure.
        if (c0 is PTRPC2.FloodResponse && c0.flood) {
            if (c0.captcha_type == 3) {
                val captchaData = Gson().fromJson(c0.captcha_para.data, CaptchaLink::class.java)
                this.token = c0.captcha_token
                this.agentWeb?.webCreator?.webView?.loadUrl(captchaData.href)
                this.agentWeb?.webCreator?.webView?.loadUrl("javascript:window.location.reload( true )")
            } else {
                this.listener?.onFlood(c0)
                this.finishFragment()
            }
        } else {
            this.removeSelfFromStack()
            this.listener?.onFailure()
        }
    }

    // ─── Cleanup ───────────────────────────────────────────────────

    /** Clear upload message callbacks */
    private fun clearUploadCallbacks() {
        if (this.uploadMessageArray != null) {
            this.uploadMessageArray!!.onReceiveValue(null)
            this.uploadMessageArray = null
        }
        if (this.uploadMessage != null) {
            this.uploadMessage!!.onReceiveValue(null)
            this.uploadMessage = null
        }
    }

    /** Parse URIs from intent data into the results array */
    private fun extractUris(data: Intent?, results: Array<Uri>?): Array<Uri>? {
        var uris = results
        if (data != null) {
            val dataString = data.dataString
            val clipData = data.clipData
            if (clipData != null) {
                for (i in 0 until clipData.itemCount) {
                    val item = clipData.getItemAt(i)
                    uris?.set(i, item.uri)
                }
            }
            if (dataString != null) {
                uris = arrayOf(UriConverter.parse(dataString))
            }
        }
        return uris
    }

    // ─── Inner Classes ─────────────────────────────────────────────

    /** JS interface handler for communication with the web page */
    inner class InvokeHandler(private val agent: AgentWeb, private val context: Context) {

        private val handler: Handler = Handler(Looper.getMainLooper())

        @JavascriptInterface
        fun postMessage(method: String, args: String, callbackId: String, id2: Long) {
            this.handler.post {
                when (method) {
                    "ReportAnswer" -> this.reportAnswer(args)
                    "close" -> {}
                }
            }
        }

        /** Forward the captcha answer reported by the page after a short delay */
        private fun reportAnswer(args: String) {
            // After 300 ms on the UI thread the answer is routed. Third-party sign-up sends a
            // captcha request, login types other than -1 and -2 log in with it, and -1 or -2 pass
            // it with the token to the listener, which requires a non-null token.
            AndroidUtilities.runOnUIThread({
                val outer = this@InnerBrowseActivity
                if (outer.thirdPartSignUp) {
                    outer.submitCaptchaAnswer(args)
                } else if (outer.loginType != -1 && outer.loginType != -2) {
                    outer.submitLogin(args)
                } else {
                    outer.getListenerRef()?.onCaptchaAnswer(args, outer.token!!)
                }
            }, 300L)
        }

        fun getAgent(): AgentWeb {
            return this.agent
        }

        fun getContext(): Context {
            return this.context
        }
    }

    // ─── interface ─────────────────────────────────────────────────

    interface Delegate {
        fun onLoadResult(value: Int)
    }

    companion object {
        const val TAG = "InnerBrowseActivity"

        /** Open download URL via system intent */
        @JvmStatic
        private fun openDownloadUrl(context: Context, s: String?, s1: String?, s2: String?, s3: String?, l: Long) {
            try {
                val browserIntent = Intent(Intent.ACTION_VIEW, UriConverter.parse(s))
                browserIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                context.startActivity(browserIntent)
            } catch (ignored: Throwable) {}
        }
    }
}
