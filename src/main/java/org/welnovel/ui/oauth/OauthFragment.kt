/*
 * Shows an OAuth consent screen for one app id and relays the outcome through NotificationCenter.
 * onCreateView locks the activity to portrait and stacks a loading layer over a hidden consent
 * layer in one FrameLayout, then asks OauthManager for the client info; the replies arrive in
 * didReceivedNotification, using observers that onFragmentCreate adds and onFragmentDestroy
 * removes. A client-info reply fills and reveals the consent layer, Allow calls applyAuth, a
 * successful apply reply calls requestToken, and a successful token reply posts oauthResult and
 * closes. Cancel, back and failure replies go through finishWithResult, which reuses the one
 * CallbackResult held by the fragment.
 */
package org.welnovel.ui.oauth

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.tencent.shadow.core.runtime.ShadowActivity

import io.reactivex.Observable

import app.potato.messenger.R
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.CallbackResult
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.FileLoader
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.LocaleController
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.BackupImageView
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.floating.FloatWindowManager
import org.welnovel.ui.moment.cells.DividerCell
import org.welnovel.ui.moment.util.WalletRequestTransformers
import org.welnovel.ui.oauth.model.AuthToken
import org.welnovel.ui.oauth.model.Model

/**
 * The constructor argument is copied into the mutable appId field in init, and that field is the
 * id sent with cancel results and the client-info request.
 */
class OauthFragment(appid: String) : BaseFragment(), NotificationCenter.NotificationCenterDelegate {
    companion object {
        const val TAG = "OauthActivity"
    }

    var loadingLayout: LinearLayout? = null
    var progressBar: ProgressBar? = null
    var loadingText: TextView? = null
    var permissionView: TextView? = null
    var avatarView: BackupImageView? = null
    /**
     * Stays null until a client-info notification arrives that is not marked canceled, and is then
     * the client handed to applyAuth when Allow is pressed.
     */
    var client: Model.ThirdPartyClient? = null
    var contentLayout: LinearLayout? = null
    /**
     * Used only as the first text of permissionView; the client-info handler replaces that text
     * with the formatted oauthPermission string.
     */
    var permission: String = ""
    var appId: String = ""
    /**
     * One instance is shared by every result this fragment posts, so each post overwrites the code
     * and message set by the one before.
     */
    var result: CallbackResult = CallbackResult()
    /**
     * Filled in onCreateView before portrait is forced and put back in onFragmentDestroy; the
     * initial value is what gets restored if the view was never created.
     */
    var originalOrientation:Int =1

    init {
       appId = appid

    }

    /**
     * Reports the cancel code together with appId, dismisses floating windows, and then lets the
     * base class handle the back press.
     */
    override fun onBackPressed(): Boolean {
        finishWithResult("Oauth Cancel",OauthManager.cancelCode(),appId)
        FloatWindowManager.dismissAll()
        return super.onBackPressed()
    }

    private fun onCancelClicked(view: View) {
        FloatWindowManager.dismissAll()
        finishWithResult("Cancel Oauth",OauthManager.cancelCode(),appId)
    }

    private fun onAllowClicked(view: View) {
        // The screen does not close here; the result comes back later as oauthApplyAuthLoaded and
        // is handled in didReceivedNotification.
        OauthManager.getInstance().applyAuth(currentAccount, client, false)
    }

    /**
     * Each observer added here has a matching removeObserver in onFragmentDestroy, so a new
     * notification type must be added in both places.
     */
    override fun onFragmentCreate(): Boolean {
        getNotificationCenter().addObserver(this, NotificationCenter.oauthClientInfoLoaded)
        getNotificationCenter().addObserver(this, NotificationCenter.oauthApplyAuthLoaded)
        getNotificationCenter().addObserver(this, NotificationCenter.oauthTokenLoaded)
        getNotificationCenter().addObserver(this, NotificationCenter.oauthAvatarLoaded)
        getNotificationCenter().addObserver(this, NotificationCenter.oauthFinish)
        getNotificationCenter().addObserver(this, NotificationCenter.oauthShowContent)
        return true
    }

    /**
     * The parent activity is cast to ShadowActivity to restore the orientation saved in
     * onCreateView.
     */
    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        (getParentActivity() as ShadowActivity).requestedOrientation = originalOrientation
        getNotificationCenter().removeObserver(this, NotificationCenter.oauthClientInfoLoaded)
        getNotificationCenter().removeObserver(this, NotificationCenter.oauthApplyAuthLoaded)
        getNotificationCenter().removeObserver(this, NotificationCenter.oauthTokenLoaded)
        getNotificationCenter().removeObserver(this, NotificationCenter.oauthAvatarLoaded)
        getNotificationCenter().removeObserver(this, NotificationCenter.oauthFinish)
        getNotificationCenter().removeObserver(this, NotificationCenter.oauthShowContent)
    }

    override fun onCreateView(context: Context): View {
        // The current orientation must be read before it is overwritten with portrait, or
        // onFragmentDestroy would restore portrait.
        originalOrientation = (getParentActivity() as ShadowActivity).requestedOrientation
        (getParentActivity() as ShadowActivity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setAllowOverlayTitle(true)

        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(i: Int) {
                // Only item -1 is handled, and it takes the same cancel path as onBackPressed.
                if (i == -1) {
                    FloatWindowManager.dismissAll()
                    finishWithResult("Oauth Cancel",OauthManager.cancelCode(),appId)
                }
            }
        })
        fragmentView = FrameLayout(context)
        // The loading layer is added to the frame first and the content layer later, at full size;
        // showLoading keeps exactly one of them visible.
        loadingLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        progressBar = ProgressBar(context)
        loadingLayout!!.addView(progressBar, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL))
        loadingText = TextView(context)
        loadingText!!.text = "Loading..."
        loadingLayout!!.addView(loadingText, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL))
        (fragmentView as FrameLayout).addView(loadingLayout, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))


        contentLayout = LinearLayout(context)
        contentLayout!!.orientation = LinearLayout.VERTICAL

        val infoLayout = LinearLayout(context)
        infoLayout.setPadding(0, AndroidUtilities.dp(20F), 0, AndroidUtilities.dp(20F))
        infoLayout.orientation = LinearLayout.HORIZONTAL
        avatarView =  BackupImageView(context)
        avatarView!!.setRoundRadius(AndroidUtilities.dp(22.toFloat()))
        // A 44 by 44 avatar with a corner radius of 22dp, half its size, is drawn as a circle.
        infoLayout.addView(avatarView, LayoutHelper.createLinear(44, 44, Gravity.CENTER_VERTICAL, 30, 0, 0, 0))
        permissionView = TextView(context)
        permissionView!!.text = permission
        permissionView!!.setTextColor(Theme2.getColor("moment_itemContentText"))
        permissionView!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15F)
        infoLayout.addView(permissionView, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 10, 0, 0, 0))
        contentLayout!!.addView(infoLayout)

        val divider = DividerCell(context)
        divider.setLineColor(Theme2.getColor("divider"))
        // A one-pixel-high divider inset 30 from the left, lined up with the avatar margin above.
        contentLayout!!.addView(divider, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 1, 30F, 0F, 0F, 0F))


        //权限辅助icon和title
        val permissionTxt = TextView(context)
        permissionTxt.setPadding(0, AndroidUtilities.dp(10F), 0, AndroidUtilities.dp(10F))
        permissionTxt.text = LocaleController.getString("gameNeedInfo", R.string.gameneedinfo)
        permissionTxt.typeface = Typeface.DEFAULT_BOLD
        permissionTxt.setTextColor(Theme2.getColor("moment_itemContentText"))
        contentLayout!!.addView(permissionTxt, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 30F, 0F, 0F, 0F))
        val permissionInfoTxt = TextView(context)
        permissionInfoTxt.text = LocaleController.getString("gameNeedInfos", R.string.gameneedinfos)
        val drawable = ContextCompat.getDrawable(getParentActivity(), R.drawable.btn_select)
        drawable!!.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        permissionInfoTxt.setCompoundDrawables(drawable, null, null, null)
        permissionInfoTxt.compoundDrawablePadding = AndroidUtilities.dp(2F)
        permissionInfoTxt.setTextColor(Theme2.getColor("moment_itemContentText"))
        // The left margin of 60 indents this row under the bold title, which sits at 30.
        contentLayout!!.addView(permissionInfoTxt, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 60F, 10F, 0F, 10F))

        val divider1 = DividerCell(context)
        divider1.setLineColor(Theme2.getColor("divider"))
        contentLayout!!.addView(divider1, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 1, 30F, 0F, 0F, 0F))
        val btnLayout = LinearLayout(context)
        btnLayout.orientation = LinearLayout.HORIZONTAL
        btnLayout.setPadding(AndroidUtilities.dp(30F), 0, AndroidUtilities.dp(30F), 0)
        val cancelBtn = TextView(context)
        cancelBtn.gravity = Gravity.CENTER
        val cancelBtnBgDrawable = GradientDrawable()
        cancelBtnBgDrawable.setColor(Theme2.getColor("moment_commentBackgroundColor"))
        cancelBtnBgDrawable.cornerRadius = AndroidUtilities.dp(5F).toFloat()
        cancelBtn.background = cancelBtnBgDrawable
        cancelBtn.text = LocaleController.getString("Cancel", R.string.Cancel)
        cancelBtn.setTextColor(Color.GRAY)
        val allowOoauth = TextView(context)
        allowOoauth.gravity = Gravity.CENTER
        val blackBtnDrawble = GradientDrawable()
        blackBtnDrawble.setColor(Theme2.getColor("location_momentLocationCancle"))
        blackBtnDrawble.cornerRadius = AndroidUtilities.dp(5F).toFloat()
        allowOoauth.background = blackBtnDrawble
        allowOoauth.text = LocaleController.getString("Allowoauth", R.string.Allowoauth)
        allowOoauth.setTextColor(Theme2.getColor("key_oauthLogin"))
        // A width of 0 with weight 1.0 on both buttons splits the row in half, and the inner
        // margins of 10 on each side leave a 20 gap between them.
        btnLayout.addView(cancelBtn, LayoutHelper.createLinear(0, 40, 1.0F, 0, 0, 10, 0))
        btnLayout.addView(allowOoauth, LayoutHelper.createLinear(0, 40, 1.0F, 10, 0, 0, 0))
        contentLayout!!.addView(btnLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0F, 30F, 0F, 0F))
        cancelBtn.setOnClickListener { v: View -> onCancelClicked(v) }
        allowOoauth.setOnClickListener { v: View -> onAllowClicked(v) }
        // Hidden until showLoading(false, ...) runs, so the buttons cannot be pressed before a
        // reply has arrived.
        contentLayout!!.visibility = View.GONE
        (fragmentView as FrameLayout).addView(contentLayout, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))


        // Starts the asynchronous load; the reply comes back as oauthClientInfoLoaded.
        OauthManager.getInstance().loadClientInfo(currentAccount, appId)
        return fragmentView
    }

    @SuppressLint("CheckResult")
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any) {
        // Arguments are the client first, then an optional app id and an optional canceled flag; a
        // missing flag counts as not canceled.
        if (id == NotificationCenter.oauthClientInfoLoaded) {

            val clientInfo: Model.ThirdPartyClient = args[0] as Model.ThirdPartyClient
            // This local appId shadows the field, so a failure result carries the id from the
            // notification, or an empty string when none was sent.
            var appId = ""
            if (args.size > 1) {
                appId = args[1] as String
            }
            val canceled = args.size > 2 && args[2] as Boolean
            if (canceled) {
                return
            }
            client = clientInfo
            if (!clientInfo.success) {
                finishWithResult("ClientInfo failed",OauthManager.clientInfoErrorCode(),appId)
            } else {
                // Swaps the loading layer for the consent layer before the text and title are
                // filled in.
                showLoading(false, null)

                if (permissionView != null) {
                    permissionView!!.text = String.format(LocaleController.getString("oauthPermission", R.string.oauthPermission), clientInfo.name)
                }
                actionBar.setTitle(clientInfo.name)
                // Resolves the icon through FileLoader inside the map step, after the ioToMain
                // transformer is applied; the empty error handler leaves the avatar unchanged if
                // loading fails.
                Observable.just(ApplicationLoader.appContext())
                        .map { context -> FileLoader.getPathToMessage(context, clientInfo.icon, ApplicationLoader.appContext(), true) }
                        .compose(WalletRequestTransformers.ioToMain())
                        .subscribe({ bitmap -> avatarView?.setImageBitmap(bitmap) }, { })
            }
        } else if (id == NotificationCenter.oauthTokenLoaded) {
            // Uses the same argument layout as the client-info reply: token, optional app id,
            // optional canceled flag.
            val authInfo = args[0] as AuthToken
            var appId = ""
            if (args.size > 1) {
                appId = args[1] as String
            }
            val canceled = args.size > 2 && args[2] as Boolean
            if (canceled) {
                return
            }
            if (!authInfo.success) {
                finishWithError("Token failed",OauthManager.authErrorCode())
            } else {
                // On success the token's own code, message and the token itself go into the shared
                // result, which is posted before the fragment closes, the reverse of the order
                // used in finishWithResult.
                result.setCode(authInfo.code)
                result.setMessage(authInfo.message)
                result.setData(authInfo)
                getNotificationCenter().postNotificationName(NotificationCenter.oauthResult, result, appId, false)
                finishFragment()
            }
        } else if (id == NotificationCenter.oauthApplyAuthLoaded) {
            // Unlike the other replies, the canceled flag must be at index 1 here.
            val session = args[0] as Model.ApplyAuth
            val canceled = args[1] as Boolean
            if (canceled) {
                return
            }
            if (!session.success) {
                finishWithError("SessionId failed",OauthManager.authErrorCode())
            } else {
                // Shows the loading layer with the login text while the token request runs, using
                // the session and the current client user id.
                showLoading(true, LocaleController.getString("oauthlogin", R.string.oauthlogin))
                OauthManager.getInstance().requestToken(currentAccount, session, getUserConfig().getClientUserId())
            }

        } else if (id == NotificationCenter.oauthAvatarLoaded) {
            // A payload that is not a Bitmap throws on the cast, and the exception is swallowed.
            try {
                val bitmap = args[0] as Bitmap
                avatarView?.setImageBitmap(bitmap)
            } catch (e: Exception) {
            }

        } else if (id == NotificationCenter.oauthFinish) {
            // Closes without posting any oauthResult.
            finishFragment()
        } else if(id == NotificationCenter.oauthShowContent) {
            // Reveals the consent layer even if no client info has arrived yet.
            showLoading(false,null)
        }
    }

    /**
     * Posts with an empty client id, so error results sent from here are not tied to an app id.
     */
    fun finishWithError(msg: String, i: Int) {
        finishWithResult(msg,i,"")
    }


    /**
     * Sets the code and message on the shared result, closes the fragment, and then posts
     * oauthResult with the given client id; any data set earlier stays on the result.
     */
    fun finishWithResult(msg: String, i: Int,clientId:String) {
        result.setCode(i)
        result.setMessage(msg)
        finishFragment()
        getNotificationCenter().postNotificationName(NotificationCenter.oauthResult, result, clientId, false)
    }

    /**
     * The two layers are toggled as a pair, and a null msg keeps the previous loading text; for
     * example, showLoading(true, "x") shows the loading layer with "x" and hides the content
     * layer.
     */
    fun showLoading(isLoading: Boolean, msg: String?) {
        if (loadingLayout != null) {
            loadingLayout!!.visibility = if (isLoading) View.VISIBLE else View.GONE
        }
        if (contentLayout != null) {
            contentLayout!!.visibility = if (isLoading) View.GONE else View.VISIBLE
        }
        if (msg != null) {
            if (loadingText != null) {
                loadingText!!.text = msg
            }
        }
    }
}
