/*
 * Shows a captcha image decoded from a base64 JSON payload, collects the typed code and sends it
 * along one of three paths chosen by the launch arguments: the third-party sign-up check, a direct
 * hand-back to verifyListener for login types -1 and -2, or the login controller's captcha
 * request. onFragmentCreate reads the arguments and subscribes to captchaVerifyResult until
 * onFragmentDestroy, and createView renders whatever image has been parsed so far. Where a
 * response carries captcha_type 2, the screen stays open, captchaData and captchaToken are
 * replaced and the image is redrawn. Most other outcomes close the screen and report to
 * verifyListener.
 */
package org.welnovel.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.doAfterTextChanged

import app.potato.messenger.R

import com.google.android.gms.common.util.Base64Utils
import com.google.gson.Gson

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.tgnet.TLRPC
import org.welnovel.tgnet.TLRPC2
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.AlertDialog2
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.registeverify.RegisterVerifyApi

/**
 * Receives captcha results both from direct callbacks (sendCaptchaCode, verifyThirdPartSignUp) and
 * from captchaVerifyResult notifications, which is why it implements the notification delegate.
 */
class ImageVerifyActivity(bundle: Bundle) : BaseFragment(bundle),
    NotificationCenter.NotificationCenterDelegate {

    /**
     * Sent with every verification request and overwritten whenever a captcha_type 2 response
     * brings a new challenge, so it always belongs to the image currently shown.
     */
    private var captchaToken: String? = null
    private var account: String? = null
    /**
     * Selects the submit and refresh paths: -1 and -2 have their own branches, and any other value
     * goes through getLoginController().sendCaptchaCode.
     */
    private var loginType: Int = 0
    private var thirdPartSignUpType: Int = 0
    private var loginPwd: String? = null
    /**
     * When true, it takes precedence over loginType in both submitCode and requestVerification.
     */
    private var forThirdPartSignUp = false
    private var loading = false

    // Raw captcha JSON; setting it also extracts the base64 image it carries
    var captchaData: String = ""
        set(value) {
            // The setter parses the JSON but does not redraw, so callers set captchaData (then
            // captchaToken) and must call updateVerifyImage themselves afterwards.
            field = value
            runCatching {
                // If parsing yields null or throws, imageData keeps its previous value. If the
                // JSON has no "data" key, imageData becomes null and the image is cleared on the
                // next redraw.
                val map = AndroidUtilities.gson.fromJson(field, HashMap::class.java) ?: return@runCatching
                imageData = map["data"] as String?
            }
        }
    private var imageData: String? = null
    private var errorText: TextView? = null
    private var verifyImage: ImageView? = null
    private var codeInput: EditText? = null

    /**
     * Default border for the code field, swapped for errorBackground when a third-party submit
     * fails.
     */
    private val normalBackground = GradientDrawable().apply {
        cornerRadius = AndroidUtilities.dpf(10f)
        setStroke(AndroidUtilities.dp(1f), Theme2.getColor("key_dayededed_night1C1C1E"))
    }
    private val errorBackground = GradientDrawable().apply {
        cornerRadius = AndroidUtilities.dpf(10f)
        setStroke(AndroidUtilities.dp(1f), 0xFFFF3E3E.toInt())
    }

    /**
     * Assigning captchaData here parses the image before any view exists. updateVerifyImage
     * returns early until verifyImage is set, so createView redraws it.
     */
    override fun onFragmentCreate(): Boolean {
        captchaToken = arguments.getString("captcha_token")
        loginType = arguments.getInt("login_type")
        thirdPartSignUpType = arguments.getInt("forThirdPartSignUpType")
        loginPwd = arguments.getString("login_pwd", null)
        account = arguments.getString("account")
        val data = arguments.getString("data")
        captchaData = data.orEmpty()
        forThirdPartSignUp = arguments.getBoolean("forThirdPartSignUp", false)
        // Paired with removeObserver in onFragmentDestroy. Without the removal, notifications
        // would keep reaching a destroyed fragment.
        getNotificationCenter().addObserver(
            this,
            NotificationCenter.captchaVerifyResult
        )
        return true
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        getNotificationCenter().removeObserver(
            this,
            NotificationCenter.captchaVerifyResult
        )
    }

    override fun createView(context: Context): View {
        swipeBackEnabled = true

        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        // Item id 1 is the refresh button, matched in onItemClick below. Id -1 is the back button.
        actionBar.createMenu().addItem(1, R.drawable.btn_verification_refresh)

        actionBar.setActionBarMenuOnItemClick(object :ActionBar.ActionBarMenuListener(){
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                } else if (id == 1) {
                    requestVerification()
                }
            }
        })

        errorText = TextView(context)
        val tvEnterTips = TextView(context)
        // Created before the layout so the EditText's text watcher can enable or disable it.
        val tvNext = Button(context)

        // A single AnimatorSet is shared between the focus and blur animations of the floating
        // hint.
        val enterTipsAnimator = AnimatorSet()

        val linearLayout = LinearLayout(context).apply {
            isClickable = true
            setBackgroundColor(Theme2.getColor("windowBackgroundWhite"))
            orientation = LinearLayout.VERTICAL
            setPadding(AndroidUtilities.dp(20f), 0, AndroidUtilities.dp(20f), 0)

            TextView(context).apply {
                gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
                setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.icon_login_logo,
                    0,
                    0,
                    0
                )
                setLineSpacing(AndroidUtilities.dp(7f).toFloat(), 1.0f)
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f)
                compoundDrawablePadding = AndroidUtilities.dp(11f)
                text = LocaleController.getString("AppName", R.string.AppName)
                setTextColor(Theme2.getColor(Theme2.KEY_TEXT_PRIMARY))
            }.let {
                addView(it)
            }

            TextView(context).apply {

                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                setTextColor(Theme2.getColor(Theme2.KEY_TEXT_PRIMARY))
                text = LocaleController.getString("EnterImageCode", R.string.EnterImageCode)
            }.let {
                addView(it, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0f, 10f, 0f, 0f))
            }

            // The image is 80dp tall, and adjustViewBounds lets its width follow the bitmap's
            // aspect ratio.
            ImageView(context).apply {
                adjustViewBounds = true
            }.let {
                verifyImage = it
                addView(it, LayoutHelper.createLinearWithGravity(LayoutHelper.WRAP_CONTENT, 80, Gravity.CENTER_HORIZONTAL, 0, 20, 0, 0))
            }

            EditText(context).apply {
                setPadding(
                    AndroidUtilities.dp(16f),
                    AndroidUtilities.dp(13f),
                    AndroidUtilities.dp(16f),
                    AndroidUtilities.dp(13f)
                )
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                setTextColor(Theme2.getColor(Theme2.KEY_TEXT_PRIMARY))
                maxLines = 1
                isSingleLine = true
                background = normalBackground
                // Next is enabled only while the field has text. requestVerification clears the
                // field, so a refresh also disables the button.
                doAfterTextChanged {
                    tvNext.isEnabled = text.toString().isNotEmpty()
                }
                // Moves the hint label in and out of its raised position only when the field is
                // empty. Once text is present, focus changes leave it where it is.
                onFocusChangeListener =
                    View.OnFocusChangeListener { v, hasFocus ->
                        updateTipsAnimation(
                            this,
                            enterTipsAnimator,
                            tvEnterTips,
                            v,
                            hasFocus
                        )
                    }

            }.let {
                codeInput = it
            }

            FrameLayout(context).apply {
                // codeInput was assigned by the let just above, so the field must be built before
                // this frame. The hint is added after it so it draws on top of the field.
                addView(codeInput, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 48f, Gravity.CENTER_VERTICAL, 0f, 8f, 0f, 8f))

                tvEnterTips.setPadding(
                    AndroidUtilities.dp(6f),
                    0,
                    AndroidUtilities.dp(6f),
                    0
                )
                // The hint uses the window background colour, so when raised it covers the field's
                // border line behind it.
                tvEnterTips.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"))
                tvEnterTips.maxLines = 1
                tvEnterTips.isSingleLine = true
                tvEnterTips.setTextColor(Theme2.getColor("key_dayb2b2b2_night777777"))
                tvEnterTips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                tvEnterTips.text = LocaleController.getString("ImageVerifyTitle", R.string.ImageVerifyTitle)
                // A top-left pivot makes the 0.7 scale shrink toward the left edge, keeping the
                // raised label aligned with the field's start.
                tvEnterTips.pivotX = 0f
                tvEnterTips.pivotY = 0f
                addView(tvEnterTips, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, -2f, Gravity.TOP, 10f, 22f, 10f, 0f))
            }.let {
                addView(it, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 64, 0f, 30f, 0f, 0f))
            }

            // Hidden until a third-party submit returns an error, at which point submitCode shows
            // it and switches the field to errorBackground.
            errorText?.apply {
                visibility = View.GONE
                compoundDrawablePadding = AndroidUtilities.dp(6f)
                setCompoundDrawablesRelativeWithIntrinsicBounds(
                    Theme2.getTintedDrawable(
                        0xFFFF223B.toInt(),
                        R.drawable.icon_login_warning
                    ), null, null, null
                )
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                setTextColor(0xFFFF223B.toInt())
                text = LocaleController.getString("ImageVerifyCodeError", R.string.ImageVerifyCodeError)
            }.let {
                addView(it, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 16f, 8f, 16f, 0f))
            }

            tvNext.apply {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                gravity = Gravity.CENTER
                // Starts disabled because the field starts empty. The text watcher enables it.
                isEnabled = false
                text = LocaleController.getString("Next", R.string.Next)
                // The enabled and disabled states each get their own text colour, and the
                // StateListDrawable below does the same for the background, so toggling isEnabled
                // restyles the button.
                setTextColor(
                    ColorStateList(
                        arrayOf(
                            intArrayOf(android.R.attr.state_enabled),
                            intArrayOf(-android.R.attr.state_enabled)
                        ),
                        intArrayOf(Theme2.getColor(Theme2.KEY_BUTTON_TEXT), Theme2.getColor(Theme2.KEY_BUTTON_TEXT_DISABLED))
                    )
                )
                background = StateListDrawable().apply {
                    addState(intArrayOf(android.R.attr.state_enabled), GradientDrawable().apply {
                        cornerRadius = AndroidUtilities.dpf(22f);
                        setColor(
                            Theme2.getColor("key_day007ee5_nightffffff")
                        )
                    })
                    addState(
                        intArrayOf(-android.R.attr.state_enabled),
                        GradientDrawable().apply {
                            cornerRadius = AndroidUtilities.dpf(22f);
                            setColor(Theme2.getColor(Theme2.KEY_BUTTON_BACKGROUND_DISABLED))
                        })
                }
                setOnClickListener { onNextClicked(it) }
            }.let {
                addView(it, LayoutHelper.createLinear(280, 44, 45f, 20f, 25f, 0f))
            }

            // Registers this layout as the fragment's background view.
            backgroundView = this

            // Draws the image parsed in onFragmentCreate, now that verifyImage exists.
            updateVerifyImage()

        }
        return linearLayout
    }

    /**
     * Implements a floating label. On focus with an empty field, the hint rises 21dp, scales to
     * 70% and changes to a fixed colour. On blur with an empty field, it returns to offset 0, full
     * scale and its hint colour.
     */
    private fun updateTipsAnimation(
        etActiveCode: EditText,
        enterTipsAnimator: AnimatorSet,
        tvEnterTips: TextView,
        v: View,
        hasFocus: Boolean
    ) {
        if (hasFocus && etActiveCode.text.toString().isEmpty()) {
            enterTipsAnimator.playTogether(
                ObjectAnimator.ofFloat(
                    tvEnterTips,
                    "translationY",
                    -AndroidUtilities.dpf(21f)
                ),
                ObjectAnimator.ofFloat(
                    tvEnterTips,
                    "scaleX",
                    0.7f
                ),
                ObjectAnimator.ofFloat(
                    tvEnterTips,
                    "scaleY",
                    0.7f
                ),
                ObjectAnimator.ofArgb(
                    tvEnterTips,
                    "textColor",
                    Color.parseColor("#FF3e3e")
                )
            )
            enterTipsAnimator.start()
        } else if (!hasFocus && etActiveCode.text.toString().isEmpty()) {
            enterTipsAnimator.playTogether(
                ObjectAnimator.ofFloat(
                    tvEnterTips,
                    "translationY",
                    0f
                ),
                ObjectAnimator.ofFloat(
                    tvEnterTips,
                    "scaleX",
                    1.0f
                ),
                ObjectAnimator.ofFloat(
                    tvEnterTips,
                    "scaleY",
                    1.0f
                ),
                ObjectAnimator.ofArgb(
                    tvEnterTips,
                    "textColor",
                    Theme2.getColor("key_dayb2b2b2_night777777")
                )
            )
            enterTipsAnimator.start()
        }
    }

    /**
     * Fetches a fresh challenge and clears the typed code first. It is reached from the refresh
     * item and from a CAPTCHA_ERR_EXPIRED result.
     */
    private fun requestVerification() {
        codeInput?.setText("")
        // In the third-party path an empty code is sent. A flood response of type 2 swaps the
        // image, any other flood response goes to the listener and pops this screen, and a plain
        // success finishes the flow. An error without a flood response changes nothing on screen.
        if (forThirdPartSignUp) {
            RegisterVerifyApi.getInstance().verifyThirdPartSignUp(
                currentAccount, captchaToken ?: "", thirdPartSignUpType, ""
            ) { response, error ->
                AndroidUtilities.runOnUIThread {
                    if (response is TLRPC2.FloodResponse && response.flood) {
                        if (response.captcha_type == 2) {
                            captchaData = response.captcha_para?.data ?: ""
                            captchaToken = response.captcha_token
                            updateVerifyImage()
                        } else {
                            verifyListener?.onFloodResponse(response)
                            removeSelfFromStack()
                        }
                    } else if (error == null) {
                        finishFragment()
                        verifyListener?.onThirdPartSignUpFinished()
                    }
                }
            }
        } else if (loginType == -1) {
            // The -1 and -2 branches pass no callback here, so nothing in this method updates the
            // image after these calls.
            RegisterVerifyApi.getInstance().sendLoginCode(currentAccount, account!!)
        } else if (loginType == -2) {
            RegisterVerifyApi.getInstance().sendRegisterCode(
                currentAccount,
                account!!,
                null,
                Gson().toJson(RegisterVerifyApi.UpSliderData(0F)),
                true
            )
        } else {
            // An empty code asks the login controller for a new challenge, and the reply goes
            // through onCaptchaResult.
            sendVerifyRequest("")
        }
    }

    private fun sendVerifyRequest(code: String) {
        getLoginController().sendCaptchaCode(
            account,
            loginType,
            loginPwd,
            captchaToken,
            code
        ) { response -> onCaptchaResult(response) }
    }

    /**
     * Matches FLOOD_WAIT and PHONE_NUMBER_REPEATED_REG_LIMIT as substrings, but
     * PHONE_NUMBER_RESTRICTED only as the exact text. Any other error text shows nothing.
     */
    private fun handleError(error: TLRPC.RpcError) {
        val text = error.text
        if (text.contains("FLOOD_WAIT")) {
            showAlert(LocaleController.getString("FloodWait", R.string.FloodWait))
        } else if (text.contains("PHONE_NUMBER_REPEATED_REG_LIMIT")) {
            showAlert(LocaleController.getString("PhoneNumberRepeatedRegLimit", R.string.PhoneNumberRepeatedRegLimit))
        } else if ("PHONE_NUMBER_RESTRICTED" == error.text) {
            showAlert(LocaleController.getString("PhoneNumberBanned", R.string.PhoneNumberBanned))
        }
    }

    /**
     * Receives every outcome that leaves this screen: authorization, entered codes, captcha and
     * flood responses, errors and the end of third-party sign-up.
     */
    var verifyListener: RegisterVerifyApi.Callback? = null

    private fun onNextClicked(v: View) {
        codeInput?.text?.toString()?.let { submitCode(it) }
    }

    /**
     * Handles replies to sendVerifyRequest. A null or empty array is treated as an error with no
     * details: the screen closes and onError(null) is called.
     */
    private fun onCaptchaResult(response: Array<Any>?) {
        if (response == null || response.isEmpty()) {
            closeFragment(false)
            verifyListener?.onError(null)
            return
        }
        val first = response[0]
        when (first) {
            is TLRPC.TL_auth_authorization -> {
                closeFragment(false)
                verifyListener?.onAuthorized(first)
            }
            is TLRPC2.CaptchaResponse -> {
                // Type 2 keeps the screen open with the new challenge. Any other captcha type is
                // handed to the listener and this screen is removed from the stack.
                if (first.captcha_type == 2) {
                    captchaData = first.captcha_para.data
                    captchaToken = first.captcha_token
                    updateVerifyImage()
                } else {
                    verifyListener?.onCaptchaResponse(first)
                    removeSelfFromStack()
                }
            }
            else -> {
                // A first element that is not an RpcError becomes null here, so the listener
                // receives onError(null).
                val error = first as? TLRPC.RpcError
                if ("CAPTCHA_ERR_EXPIRED" == error?.text) {
                    // This branch is only reached through sendVerifyRequest, so forThirdPartSignUp
                    // is false and loginType is neither -1 nor -2. requestVerification therefore
                    // calls sendVerifyRequest with an empty code, and the loop repeats until the
                    // result is not expired.
                    requestVerification()
                    return
                }
                closeFragment(false)
                verifyListener?.onError(error)
            }
        }
    }

    // Decodes the base64 PNG off the main thread and shows it on the main thread
    private fun updateVerifyImage() {
        // Returns early when the view has not been built yet. createView calls this again once it
        // has been.
        val imageView = verifyImage ?: return
        launch {
            if (imageData == null) {
                imageView.setImageDrawable(null)
            } else {
                runCatching {
                    // The data-URL prefix is removed only if present, so a bare base64 string is
                    // decoded as is.
                    val base64 = imageData.orEmpty().removePrefix("data:image/png;base64,")
                    val bytes = Base64Utils.decode(base64)
                    // BitmapFactory returns null for bytes it cannot decode, and
                    // setImageBitmap(null) then leaves the view empty. Decoding exceptions clear
                    // the view through onFailure.
                    val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    launch(Dispatchers.Main) { imageView.setImageBitmap(bitmap) }
                }.onFailure { imageView.setImageDrawable(null) }
            }
        }
    }

    /**
     * Routes the typed code along the same three paths as requestVerification. Only the
     * third-party path reports a wrong code in place, by showing errorText and the red border.
     */
    private fun submitCode(code: String) {
        if (forThirdPartSignUp) {
            RegisterVerifyApi.getInstance().verifyThirdPartSignUp(
                currentAccount, captchaToken ?: "", thirdPartSignUpType, code
            ) { response, error ->
                AndroidUtilities.runOnUIThread {
                    if (response is TLRPC2.FloodResponse && response.flood) {
                        if (response.captcha_type == 2) {
                            captchaData = response.captcha_para.data ?: ""
                            captchaToken = response.captcha_token
                            updateVerifyImage()
                        } else {
                            verifyListener?.onFloodResponse(response)
                            removeSelfFromStack()
                        }
                    } else if (error != null) {
                        errorText?.visibility = View.VISIBLE
                        codeInput?.background = errorBackground
                    } else {
                        finishFragment()
                        verifyListener?.onThirdPartSignUpFinished()
                    }
                }
            }
        } else if (loginType == -1 || loginType == -2) {
            // These login types hand the entered code back to the listener
            closeFragment(false)
            // No request is sent here. The listener receives both the code and the token of the
            // image it was typed for.
            verifyListener?.onCodeEntered(code, captchaToken ?: "")
        } else {
            sendVerifyRequest(code)
        }
    }

    fun showAlert(message: String?) {
        // Skips the dialog when there is nothing to show or the fragment is detached from its
        // activity.
        if (message == null || getParentActivity() == null) return
        val builder = AlertDialog2.AlertDialogBuilder(getParentActivity())
        builder.setTitle("Potato")
        builder.setMessage(message)
        builder.setPositiveButton(
            LocaleController.getString("OK", R.string.OK),
            null
        )
        showDialog(builder.create())
    }

    /**
     * Only the first argument is read. A CaptchaResponse of type 2 swaps the image, another type
     * closes the screen and goes to the listener, an RpcError raises an alert, and any other value
     * is ignored.
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenter.captchaVerifyResult) {
            val response = args[0]
            when (response) {
                is TLRPC2.CaptchaResponse -> {
                    if (response.captcha_type == 2) {
                        captchaData = response.captcha_para?.data ?: ""
                        captchaToken = response.captcha_token
                        updateVerifyImage()
                    } else {
                        closeFragment(false)
                        verifyListener?.onCaptchaResponse(response)
                    }
                }
                is TLRPC.RpcError -> handleError(response)
            }
        }
    }
}
