/*
 * Confirms a desktop login from a scanned QR token. The token from the fragment arguments is
 * Base64-decoded and sent in a login request as soon as the view is built, and the reply decides
 * whether the screen shows the confirm prompt or the expired state. The tokenExpired flag links
 * the two stages: the login button either sends a check request for the same token or reopens the
 * scanner. Both network replies are handled on the UI thread. A login status notification can
 * replay the button's action once the connection comes back.
 */
package org.welnovel.ui

import android.content.Context
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.Base64
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.tencent.shadow.core.runtime.ShadowActivity
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.MessagesController2
import org.welnovel.messenger.NotificationCenter
import org.welnovel.tgnet.RequestDelegate
import org.welnovel.tgnet.TLRPC
import org.welnovel.tgnet.TLRPC2
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.AlertDialog2
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.dialog.LoadingDialog
import org.welnovel.ui.moment.messenger.MomentHelper
import org.welnovel.ui.moment.view.MomentTextView
import org.welnovel.ui.ptactivities.QrScanActivity

class PcLoginFragment : BaseFragment(), NotificationCenter.NotificationCenterDelegate {

    /**
     * Set in createView. startLoginRequest builds the progress dialog only when this is non-null,
     * and showTokenExpired dereferences it with !!, so that path needs createView to have run
     * first.
     */
    var hostContext: Context? = null
    /**
     * Read from the "token" argument and decoded again by every request, so startLoginRequest and
     * checkLoginState always send the same bytes.
     */
    var loginToken: String? = null
    private var loadingDialog: LoadingDialog? = null
    private var dialogShown: Boolean = false
    /**
     * Set when a status notification reports neither a socket nor online. The next notification
     * that reports either one replays the login button once.
     */
    private var pendingRetry = false
    var progressDialog: AlertDialog2? = null
    var computerImageView: ImageView? = null
    var loginButton: TextView? = null
    var cancelButton: TextView? = null
    var successView: TextView? = null
    var successContainer: FrameLayout? = null
    var titleView: TextView? = null
    var descriptionView: MomentTextView? = null
    // While true, the login button opens the QR scanner again instead of confirming the login
    var tokenExpired = true

    override fun onFragmentCreate(): Boolean {
        // The !! throws if the fragment has no arguments bundle. A bundle without "token" leaves
        // loginToken null.
        loginToken = getArguments()!!.getString("token")
        // The status observer is registered in onResume and removed in onPause.
        return true
    }

    override fun onResume() {
        (getParentActivity() as ShadowActivity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        notificationCenter.addObserver(this, NotificationCenter.pcLoginStatusChanged)
        // The loading dialog is shown on the first resume only; dialogShown is set right away.
        if (!dialogShown) {
            dialogShown = true
            showDialog(loadingDialog)
            parentLayout!!.rebuildAllFragmentViews()
        }
    }

    override fun onPause() {
        (getParentActivity() as ShadowActivity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        super.onPause()
        notificationCenter.removeObserver(this, NotificationCenter.pcLoginStatusChanged)
    }

    override fun createView(context: Context): View {
        hostContext = context
        // The action bar is not placed in its own container. It is added last to fragmentView, so
        // it draws over the other children.
        actionBar.setAddToContainer(false)
        actionBar.setBackgroundColor(Color.TRANSPARENT)
        actionBar.setItemsColor(Theme2.getColor("key_day333333_nightffffff"), false)
        actionBar.setBackButtonImage(R.drawable.ic_ard_loading_close)
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                // Only id -1 closes the fragment; any other item id is ignored.
                if (id == -1) {
                    finishFragment()
                }
            }
        })

        fragmentView = FrameLayout(context)
        fragmentView.setBackground(Theme2.getTintedDrawable(context, R.drawable.img_loading_bg, Theme2.getColor("key_dayffffff_night1C1C1E")))

        // Rounded box holding the success text and icon. It stays GONE until showSuccessAndFinish
        // shows it.
        successContainer = FrameLayout(context)
        val successText = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.getScaledTextSize(28).toFloat())
            val background = GradientDrawable().apply {
                cornerRadius = AndroidUtilities.dp(10f).toFloat()
                setColor(Theme2.getColor("key_dayF5F5F5_night323232"))
            }
            text = LocaleController.getString("LoginSuccess", R.string.LoginSuccess)
            setTextColor(Theme2.getColor("key_day323232_nightffffff"))

            // Bounds must be set before setCompoundDrawables, which draws with the drawable's
            // current bounds. A missing drawable leaves the text without an icon.
            val icon = ContextCompat.getDrawable(context, R.drawable.ic_ard_loading_success)
            if (icon != null) {
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight())
                compoundDrawablePadding = AndroidUtilities.dp(3f)
                setCompoundDrawables(icon, null, null, null)
            }

            // The rounded background goes on the container, not the text, so it fills the whole
            // 180x60 frame around the centred text.
            successContainer?.setBackground(background)
        }
        successContainer?.addView(successText, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER))
        (fragmentView as? FrameLayout)?.addView(successContainer, LayoutHelper.createFrame(180, 60f, Gravity.CENTER_HORIZONTAL, 0f, 105f, 0f, 0f))
        successContainer?.setVisibility(View.GONE)

        computerImageView = ImageView(context)
        // showTokenExpired swaps this for the clock variant of the same image.
        computerImageView?.setImageDrawable(Theme2.getTintedDrawable(context, R.drawable.ic_ard_loading_cumputer, Theme2.getColor("key_day1b1b1b_night999999")))
        (fragmentView as? FrameLayout)?.addView(computerImageView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, -2f, Gravity.CENTER_HORIZONTAL, 0f, 216f, 0f, 0f))

        titleView = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.getScaledTextSize(36).toFloat())
            setTypeface(Typeface.DEFAULT_BOLD)
            text = LocaleController.getString("PCLoginConfirm", R.string.PCLoginConfirm)
            setTextColor(Theme2.getColor("key_day1b1b1b_nightffffff"))
        }
        (fragmentView as? FrameLayout)?.addView(titleView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, -2f, Gravity.CENTER_HORIZONTAL, 0f, 325f, 0f, 0f))

        descriptionView = MomentTextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.getScaledTextSize(28).toFloat())
            text = LocaleController.getString("PCLoginDes", R.string.PCLoginDes)
            maxWidth = AndroidUtilities.dp(295f)
            setTextColor(ContextCompat.getColor(context, R.color.color999999))
        }
        (fragmentView as? FrameLayout)?.addView(descriptionView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, -2f, Gravity.CENTER_HORIZONTAL, 0f, 370f, 0f, 0f))

        loginButton = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.getScaledTextSize(30).toFloat())
            text = LocaleController.getString("Login", R.string.Login)
            val background = GradientDrawable().apply {
                cornerRadius = AndroidUtilities.dp(5f).toFloat()
                setColor(ContextCompat.getColor(context, R.color.color007ee5))
            }
            setBackground(Theme2.createSelectorDrawable(background))
            gravity = Gravity.CENTER
            isClickable = true
            // -1 is the ARGB int 0xFFFFFFFF, which is opaque white.
            setTextColor(-1)
            setOnClickListener { onLoginButtonClicked(it) }
        }
        (fragmentView as? FrameLayout)?.addView(loginButton, LayoutHelper.createFrame(180, 40f, Gravity.CENTER_HORIZONTAL, 0f, 507f, 0f, 0f))

        cancelButton = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.getScaledTextSize(30).toFloat())
            text = LocaleController.getString("CancelLogin", R.string.CancelLogin)
            setBackground(Theme2.createSelectorDrawable(null))
            gravity = Gravity.CENTER
            isClickable = true
            setTextColor(Theme2.getColor("key_day676A75_night999999"))
            setOnClickListener { onCancelClicked(it) }
        }
        (fragmentView as? FrameLayout)?.addView(cancelButton, LayoutHelper.createFrame(180, 40f, Gravity.CENTER_HORIZONTAL, 0f, 587f, 0f, 0f))

        // Occupies the same 180x60 slot at top margin 105 as successContainer.
        successView = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.getScaledTextSize(30).toFloat())
            text = LocaleController.getString("LoginSuccess", R.string.LoginSuccess)
            val background = GradientDrawable().apply {
                cornerRadius = AndroidUtilities.dp(5f).toFloat()
                setColor(Theme2.getColor("key_dayF5F5F5_night323232"))
            }
            setBackground(background)
            gravity = Gravity.CENTER
            setTextColor(Theme2.getColor("key_day323232_nightffffff"))
        }
        (fragmentView as? FrameLayout)?.addView(successView, LayoutHelper.createFrame(180, 60f, Gravity.CENTER_HORIZONTAL, 0f, 105f, 0f, 0f))
        successView?.setVisibility(View.GONE)

        (fragmentView as? FrameLayout)?.addView(actionBar)

        // Sent before onResume runs, so the reply can arrive before or after the loading dialog is
        // shown.
        startLoginRequest()

        // Created after the request is sent. The null check keeps one dialog across repeated
        // createView calls.
        if (loadingDialog == null) loadingDialog = LoadingDialog(context)
        loadingDialog?.setCanceledOnTouchOutside(false)
        return fragmentView
    }

    private fun onLoginButtonClicked(view: View) {
        if (tokenExpired) {
            // Opens the QR scanner so a fresh token can be scanned.
            presentFragment(QrScanActivity(), true)
        } else {
            checkLoginState()
        }
    }

    private fun onCancelClicked(view: View) {
        finishFragment()
    }

    private fun startLoginRequest() {
        if (hostContext != null) {
            // Built with style 1, and neither a back press nor an outside touch can cancel it.
            progressDialog = AlertDialog2(getParentActivity(), 1).apply {
                setMessage(LocaleController.getString("Loading", R.string.Loading))
                setCanceledOnTouchOutside(false)
                setCancelable(false)
            }
        }

        // URL_SAFE decoding expects '-' and '_' in place of '+' and '/'.
        val tokenBytes = Base64.decode(loginToken, Base64.URL_SAFE)
        val request = TLRPC2.LoginRequest().apply {
            token = tokenBytes
        }

        // The delegate may run off the main thread. Everything is posted to the UI thread because
        // it touches views and dialogs.
        getConnectionsManager().sendRequest(request, RequestDelegate { response, error ->
            AndroidUtilities.runOnUIThread {
                progressDialog?.dismiss()
                // Both dialogs are dismissed before either outcome is shown.
                loadingDialog?.dismiss()

                // Any reply other than TLRPC.Updates counts as an expired token. For example, a
                // null response with an error set goes to showTokenExpired.
                if (response is TLRPC.Updates) {
                    // Clearing the flag turns the login button into a confirm action that calls
                    // checkLoginState.
                    tokenExpired = false
                    showLoginPrompt()
                } else {
                    showTokenExpired()
                }
            }
        })
    }

    private fun checkLoginState() {
        val tokenBytes = Base64.decode(loginToken, Base64.URL_SAFE)
        val request = TLRPC2.CheckLoginRequest().apply {
            token = tokenBytes
        }

        getConnectionsManager().sendRequest(request, RequestDelegate { response, error ->
            AndroidUtilities.runOnUIThread {
                // Only TLRPC2.LoginOk counts as success. Any other reply or error shows the
                // expired state, which sets tokenExpired so the next click rescans.
                if (response is TLRPC2.LoginOk) {
                    showSuccessAndFinish()
                } else {
                    showTokenExpired()
                }
            }
        })
    }

    private fun showTokenExpired() {
        tokenExpired = true
        // showLoginPrompt restores the gray colour and the original description.
        descriptionView?.setTextColor(Color.RED)
        descriptionView?.setText(LocaleController.getString("loginTokenExpired", R.string.loginTokenExpired))
        loginButton?.setText(LocaleController.getString("reScan", R.string.reScan))
        // Hiding cancel leaves the rescan button as the only action on the page.
        cancelButton?.setVisibility(View.GONE)
        // Needs hostContext from createView; the !! throws if it is still null.
        computerImageView?.setImageDrawable(Theme2.getTintedDrawable(hostContext!!, R.drawable.ic_ard_loading_cumputer_time, Theme2.getColor("key_day1b1b1b_night999999")))
    }

    private fun showLoginPrompt() {
        // Restores the text colour, text, button label and cancel button that showTokenExpired
        // changed.
        descriptionView?.let { it.setTextColor(ContextCompat.getColor(it.context, R.color.color999999)) }
        descriptionView?.setText(LocaleController.getString("PCLoginDes", R.string.PCLoginDes))
        loginButton?.setText(LocaleController.getString("Login", R.string.Login))
        cancelButton?.setVisibility(View.VISIBLE)
    }

    private fun showSuccessAndFinish() {
        successContainer?.setVisibility(View.VISIBLE)
        MomentHelper.getInstance().showToast(LocaleController.getString("LoginSuccess", R.string.LoginSuccess))
        // The 500 ms delay lets the success box and toast be seen before the fragment closes.
        AndroidUtilities.runOnUIThread({ finishAfterDelay() }, 500)
    }

    private fun finishAfterDelay() {
        finishFragment()
    }

    override fun onStopFragment() {
        super.onStopFragment()
        // Leaving the page drops it from the back stack, so returning never lands on a used token.
        removeSelfFromStack()
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenter.pcLoginStatusChanged) {
            removeSelfFromStack()
            // args[0] and args[1] are cast to Boolean. Fewer arguments, or arguments of other
            // types, make these lines throw.
            val isSocketEstablished = args[0] as Boolean
            val isOnline = args[1] as Boolean
            // Only (false, false) shows the dialog and arms pendingRetry. A later (true, false) or
            // (false, true) then clicks the login button once.
            if (!isSocketEstablished && !isOnline) {
                pendingRetry = true
                // The dialog's click listener closes this fragment.
                AndroidUtilities.showConfirmDialog(this, isSocketEstablished, isOnline, !MessagesController2.canCancel, false, DialogInterface.OnClickListener { di, i ->
                    finishFragment()
                })
            } else if (pendingRetry) {
                // performClick reruns the current button action. It opens the scanner if the token
                // expired, or checks the login otherwise. pendingRetry is cleared so it runs once.
                pendingRetry = false
                loginButton?.performClick()
            }
        }
    }
}
