/*
 * Runs a slider captcha screen for login, registration and third-party sign-up. The user drags a
 * thumb along a track, and that moves a puzzle piece across a background image. On release the
 * position is scaled to 0..960 and sent as JSON through a captcha login or a sign-up verify
 * request. Replies come back through the login callback or the registerVerifyResult notification.
 * Each reply leads to success, a fresh captcha that reloads the images in place, or a message on
 * an overlay. SliderVerifyView's loadState is shared by the fragment's flow and the SliderBar: it
 * gates both dragging and refresh, and the arguments must be read in onFragmentCreate before
 * createView uses captchaData.
 */
package org.welnovel.ui.registeverify

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextPaint
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat

import app.main.resources.R
import com.gen.mh.webapp_extensions.fragments.ChatInfo
import com.google.gson.Gson
import com.tencent.shadow.core.runtime.ShadowActivity

import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.SliderCaptchaData
import org.welnovel.messenger.exoplayer2.util.ColorParser
import org.welnovel.tgnet.PTRPC2
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.AlertUtils

class RegisterVerifyFragment(bundle: Bundle) : BaseFragment(bundle), NotificationCenter.NotificationCenterDelegate {
    /**
     * Receives the outcomes: authorized, code sent, flood captcha, sent-code captcha, failure and
     * error. Every call goes through ?., so nothing is reported when it is unset.
     */
    var verifyCallback: RegisterVerifyApi.Callback? = null

    // State
    var captchaToken: String? = null
    /**
     * Only the value 1 is handled here as a slider captcha; onFragmentCreate and createView both
     * branch on it.
     */
    var captchaType: Int = 0
    var sliderView: SliderVerifyView? = null
    /**
     * -1 sends a plain code request and -2 sends a code request with the captcha result. Any other
     * value goes through sendSliderVerify's captcha login, and 1 also decides whether the error
     * alert shows the account.
     */
    var loginType: Int = 0
    var captchaData: SliderCaptchaData? = null
    /**
     * Last released slider position in 0..960 units, reused by later code and sign-up requests.
     */
    var currentX: Float = 0f
    var thirdPartSignUpType: Int = 0
    var account: String? = null
    var verifyText: String? = null
    var loginPwd: String? = null
    /**
     * When true, releases and refreshes go to requestImageCaptcha instead of any login or code
     * request.
     */
    var forThirdPartSignUp = false

    // Lifecycle
    override fun onFragmentCreate(): Boolean {
        // All state comes from the arguments bundle; "data" is a JSON string turned into
        // SliderCaptchaData, and if it yields null createView loads no images.
        captchaToken = arguments.getString("captcha_token")
        captchaType = arguments.getInt("captcha_type")
        loginType = arguments.getInt("login_type")
        thirdPartSignUpType = arguments.getInt("forThirdPartSignUpType")
        loginPwd = arguments.getString("login_pwd", null)
        captchaData = ChatInfo.from(arguments.getString("data"), SliderCaptchaData::class.java) as SliderCaptchaData?
        account = arguments.getString("account")
        forThirdPartSignUp = arguments.getBoolean("forThirdPartSignUp", false)
        // The observer is registered before the result is decided, and onFragmentDestroy removes
        // it.
        getNotificationCenter().addObserver(this, NotificationCenter.registerVerifyResult)
        // Returns false for every captcha type except 1, so creation reports failure for anything
        // but the slider.
        return captchaType == 1
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        getNotificationCenter().removeObserver(this, NotificationCenter.registerVerifyResult)
        (parentActivity as ShadowActivity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    override fun createView(context: Context?): View {
        (parentActivity as ShadowActivity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setTitle(LocaleController.getString("verifyactivity", R.string.verifyactivity))
        val actionMenu = actionBar.createMenu()
        // context is forced non-null here; the refresh icon is tinted with a theme colour before
        // being added as menu item 1.
        val btnVerificationRefresh = ContextCompat.getDrawable(context!!, R.drawable.btn_verification_refresh)
        Theme2.setDrawableColor(btnVerificationRefresh, Theme2.getColor("key_greeter_userinfo_reply"))
        actionMenu.addItem(1, btnVerificationRefresh)
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                // -1 is the back button and 1 is the refresh item added above.
                when (id) {
                    -1 -> {
                        finishFragment() // 返回
                    }
                    1 -> {
                        // Refresh does nothing while the overlay is in stateLoading, because
                        // startVerification checks that first.
                        startVerification() // 点击刷新按钮
                    }
                }
            }
        })

        val fragmentFrameLayout = FragmentFrameLayout(context)
        fragmentView = fragmentFrameLayout
        fragmentFrameLayout.setBackgroundColor(Theme2.getColor("actionBarDefault"))

        // Only captchaType 1 builds the slider card; for any other type the screen stays an empty
        // coloured frame.
        if (captchaType == 1) {
            // 滑块验证码
            sliderView = SliderVerifyView(context).apply {
                if (captchaData != null) {
                    // Starts the background-then-thumb image chain as soon as the view exists.
                    loadSliderData(captchaData!!)
                }
                // The card is 300x294 dp, centred horizontally and 50 dp below the top.
                fragmentFrameLayout.addView(this, LayoutHelper.createFrame(300, 294F, Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0f, 50f, 0f, 0f))
            }
        }

        return fragmentView
    }

    /**
     * Builds the rounded 10 dp card background used by both SliderVerifyView and ImageVerifyView.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun createBackgroundDrawable(): GradientDrawable =
            GradientDrawable().apply {
                setCornerRadius(AndroidUtilities.dp(10f).toFloat())
                setColor(Theme2.getColor("key_register_verify_sliderViewBg"))
            }

    inner class SliderImageView(context: Context) : ImageView(context)

    // Slider 覆盖层
    inner class SliderVerifyView(context: Context) : FrameLayout(context) {
        var bgImage: ImageView? = null
        var thumbImage: ImageView? = null
        var sliderBar: SliderBar? = null
        /**
         * Matches the 14 dp left margin of the background image, so a slider value of 0 puts the
         * thumb on the image's left edge.
         */
        var sliderOffset: Float = AndroidUtilities.dp(14F).toFloat()
        var loadingText: LoadingTextView? = null
        /**
         * Holds one of LoadingTextView's states. SliderBar starts a drag only in stateNormal, and
         * startVerification skips while it is stateLoading.
         */
        var loadState = LoadingTextView.stateNormal

        init {
            loadState = LoadingTextView.stateNormal
            background = createBackgroundDrawable()
            setWillNotDraw(false)

            val mTitle = TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                setText(LocaleController.getString("SliderVerifyTitle", R.string.SliderVerifyTitle))
                setTextColor(Theme2.getColor("key_register_verify_sliderTitle"))
            }
            addView(mTitle, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, -2f, Gravity.TOP or Gravity.LEFT, 20f, 20f, 0f, 0f))

            // 背景图（填充区域）
            bgImage = SliderImageView(context).apply {
                scaleType = ImageView.ScaleType.FIT_XY
                // The background image, thumb and loading overlay share the origin (14, 64) dp.
                // That lets the thumb's x and translationY map directly onto image coordinates.
                addView(this, LayoutHelper.createFrame(272, 153f, Gravity.LEFT, 14f, 64f, 14f, 0f))
            }

            // 滑块
            thumbImage = ImageView(context).apply {
                addView(this, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, -2f, Gravity.LEFT, 14f, 64f, 0f, 0f))
            }

            // 加载中文本图层
            this.loadingText = LoadingTextView(context).apply {
                // Added after the thumb, so the overlay's message pill draws on top of both
                // images.
                addView(this@apply, LayoutHelper.createFrame(272, 153f, Gravity.LEFT, 14f, 64f, 14f, 0f))
            }

            // 滑动轨道
            sliderBar = SliderBar(context).apply {
                addView(this, LayoutHelper.createFrame(272, 50f, Gravity.LEFT, 14f, 234f, 14f, 0f))
                // Connects track movement to the thumb image and release to the server requests.
                listener = SliderListenerImpl(this@RegisterVerifyFragment, this@SliderVerifyView)
            }
        }

        private inner class SliderListenerImpl(
                val fragment: RegisterVerifyFragment,
                val view: SliderVerifyView
        ) : SliderListener {
            /**
             * Turns the track fraction into the thumb's x. With a background 816 px wide and a
             * thumb 120 px wide, a value of 0.5 gives x = sliderOffset + 348.
             */
            override fun onSliderMoved(value: Float) {
                val thumb = view.thumbImage ?: return
                val bg = view.bgImage ?: return
                thumb.x = view.sliderOffset + value * (bg.measuredWidth - thumb.measuredWidth)
            }

            override fun onSliderReleased(value: Float) {
                // Reads the position from the laid-out thumb rather than from the value argument.
                // It then switches to loading, which blocks new drags, before choosing the sign-up
                // or login request.
                fragment.currentX = view.sliderValue
                view.showLoading()
                if (fragment.forThirdPartSignUp) {
                    fragment.requestImageCaptcha(fragment.currentX)
                } else {
                    fragment.sendSliderVerify(fragment.currentX)
                }
            }
        }

        /**
         * Example: a background 816 px wide with the thumb 408 px past the 14 dp margin gives 408
         * / 816 * 960 = 480. This depends on both images existing and being measured.
         */
        private val sliderValue: Float
            // 当前滑块水平位置，按背景图宽度换算到 0..960
            private get() {
                val left = thumbImage!!.x - AndroidUtilities.dp(14f)
                return left / bgImage!!.measuredWidth * 960
            }

        // 加载滑块图
        private fun loadThumbImage(w: Float, h: Float, y: Float, imgPath: String?) {
            // The thumb is sized and offset before its bitmap is shown. On failure the retry text
            // sets stateError, and dragging stays blocked until the state is cleared.
            RegisterVerifyApi.getInstance().loadImage(imgPath, object : RegisterVerifyApi.ImageLoadCallback {
                override fun onSuccess(bitmap: Bitmap) {
                    layoutThumb(w, h, y, bitmap)
                    clearLoadingText()
                    thumbImage?.setImageBitmap(bitmap)
                }

                override fun onFailure() {
                    showRetryText()
                }
            })
        }

        // 初始化/还原滑块位置
        private fun layoutThumb(w: Float, h: Float, y: Float, bitmap: Bitmap) {
            // w and h are the scale factors from loadSliderData, so the thumb bitmap is scaled
            // like the background. y is traced as y / 540 of the 153 dp image height; for example
            // y = 270 gives half of dp(153).
            val params = thumbImage?.layoutParams as FrameLayout.LayoutParams
            params.width = (bitmap.width * w).toInt()
            params.height = (bitmap.height * h).toInt()
            val translationY = y / 540 * AndroidUtilities.dp(153f)
            thumbImage?.translationY = translationY
        }

        // 加载背景图 和 滑块数据
        fun loadSliderData(sliderData: SliderCaptchaData) {
            // The background loads first and the thumb second, because the thumb's scale needs the
            // background bitmap's size. Example: a 544x306 bitmap at density 3 gives scaleX = 816
            // / 544 = 1.5.
            showLoading()
            RegisterVerifyApi.getInstance().loadImage(sliderData.bg, object : RegisterVerifyApi.ImageLoadCallback {
                override fun onSuccess(bitmap: Bitmap) {
                    bgImage?.setImageBitmap(bitmap)
                    val w = bitmap.width
                    val h = bitmap.height
                    val scaleX = AndroidUtilities.dp(272f).toFloat() / w
                    val scaleY = AndroidUtilities.dp(153f).toFloat() / h
                    loadThumbImage(scaleX, scaleY, sliderData.y, sliderData.fg)
                }

                override fun onFailure() {
                    showRetryText()
                }
            })
        }

        // 复位刷新
        fun resetSlider() {
            // Resetting the track also calls onSliderMoved(0), which puts the thumb image back at
            // sliderOffset.
            sliderBar?.resetDrag()
        }

        /**
         * stateError shows the retry text and keeps drags from starting.
         */
        fun showRetryText() {
            loadState = LoadingTextView.stateError
            loadingText?.updateText(LocaleController.getString("reTryLater", R.string.reTryLater))
        }

        fun clearLoadingText() {
            // Clearing the text hides the overlay, and stateNormal re-enables dragging and
            // refresh.
            loadState = LoadingTextView.stateNormal
            loadingText?.updateText("")
        }

        fun showMessage(message: String) {
            // Messages use stateLoading, so they block dragging and refresh until clearLoadingText
            // runs.
            loadState = LoadingTextView.stateLoading
            loadingText?.updateText(message)
        }

        fun showLoading() {
            loadState = LoadingTextView.stateLoading
            loadingText?.updateText(LocaleController.getString("loadding", R.string.loadding))
        }

        inner class SliderBar(context: Context) : View(context) {
            /**
             * The thumb's bounds sit at the origin, and onDraw moves it by translating the canvas
             * by dragX.
             */
            var thumbDrawable: Drawable? = null
            private val trackPaint by lazy { Paint() }
            var titlePaint: TextPaint = TextPaint()
            var labelPaint: Paint = Paint()
            var label = LocaleController.getString("dragTheSlider", R.string.dragTheSlider)
            var labelBounds: Rect = Rect()
            /**
             * Left edge of the thumb along the track, in pixels, from 0 up to the track width
             * minus the thumb width.
             */
            var dragX = 0f
            var touchStartX = 0f
            var dragging = false
            var listener: SliderListener? = null

            init {
                labelPaint.textSize = AndroidUtilities.dp(13F).toFloat()
                labelPaint.style = Paint.Style.FILL
                labelPaint.setAntiAlias(true)
                labelPaint.setColor(Theme2.getColor("key_register_verify_seekbartext"))
                // The label is measured once here so onDraw can centre it without measuring again.
                labelPaint.getTextBounds(label, 0, label.length, labelBounds)

                thumbDrawable = ContextCompat.getDrawable(context, R.drawable.btn_verification_slider)
                if (thumbDrawable != null) {
                    // setBounds runs only when the drawable resolved; later code still uses
                    // intrinsicWidth through !!.
                    thumbDrawable!!.setBounds(0, 0, thumbDrawable!!.intrinsicWidth, thumbDrawable!!.intrinsicHeight)
                }

                trackPaint.style = Paint.Style.FILL
                trackPaint.setColor(Theme2.getColor("key_register_verify_seekbarbg"))
            }

            fun resetDrag() {
                dragX = 0f
                invalidate()
                if (listener != null) {
                    listener!!.onSliderMoved(0f)
                }
            }

            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            override fun onDraw(canvas: Canvas) {
                super.onDraw(canvas)

                // Draws a pill from 4 dp down to 8 dp above the bottom. With a height of 150 px at
                // density 3: margin 12, bottom 126, corner radius (126 - 12) / 2 = 57.
                val margin = AndroidUtilities.dp(4f).toFloat()
                val trackHeight = measuredHeight.toFloat() - AndroidUtilities.dp(8f)
                canvas.drawRoundRect(0f, margin, measuredWidth.toFloat(), trackHeight, (trackHeight - margin) / 2, (trackHeight - margin) / 2, trackPaint)

                val textX = (measuredWidth - labelBounds.width()) / 2f
                // The baseline sits half the label height below the track's vertical centre, which
                // centres the text.
                val textY = ((trackHeight + margin) + labelBounds.height()) / 2f
                canvas.drawText(label, textX, textY, labelPaint)

                canvas.save()
                // save and restore keep the translation from affecting anything drawn after the
                // thumb.
                canvas.translate(dragX, 0f)
                thumbDrawable?.draw(canvas)
                canvas.restore()
            }

            /**
             * Always returns true, so this view keeps getting the rest of the gesture after
             * ACTION_DOWN.
             */
            override fun onTouchEvent(event: MotionEvent?): Boolean {
                val x = event?.x
                val y = event?.y

                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        touchStartX = event.x
                        // A drag starts only if the touch lands within the thumb's width from the
                        // track's left edge and the fragment's slider is in stateNormal.
                        if (touchStartX < thumbDrawable!!.intrinsicWidth && (sliderView!!.loadState == LoadingTextView.stateNormal)) {
                            dragging = true
                        }
                    }

                    MotionEvent.ACTION_MOVE -> {
                        if (dragging) {
                            val moveX = event.x
                            val left = moveX - touchStartX
                            // Moves outside [0, width - thumbWidth) keep the last dragX, so the
                            // thumb stops instead of passing the ends. Example: width 816, thumb
                            // 120, dragX 348 reports 348 / 696 = 0.5.
                            if (left >= 0 && left < measuredWidth - thumbDrawable!!.intrinsicWidth) {
                                dragX = left
                            }
                            invalidate()
                            listener?.onSliderMoved(dragX / (measuredWidth - thumbDrawable!!.intrinsicWidth))
                        }
                    }

                    MotionEvent.ACTION_UP -> {
                        if (dragging) {
                            dragging = false
                            // Fires once per drag, with the raw finger distance as a fraction of
                            // the range.
                            listener?.onSliderReleased((event.x - touchStartX) / (measuredWidth - thumbDrawable!!.intrinsicWidth))
                        }
                    }
                }
                return true
            }

        }
    }

    /**
     * Draws centred overlay text on a filled pill; empty text draws nothing, which is how
     * clearLoadingText hides the overlay.
     */
    class LoadingTextView(context: Context) : View(context) {
        var text = ""

        companion object {
            /**
             * The codes kept in SliderVerifyView.loadState and checked by SliderBar and
             * startVerification.
             */
            const val stateNormal = 0
            const val stateLoading = 1
            const val stateError = 2
        }

        val textPaint = Paint().apply {
            textSize = AndroidUtilities.dp(11f).toFloat()
            isAntiAlias = true
            color = ColorParser.parseCssColor("#FFFFFFFF")
        }

        val fillPaint = Paint().apply {
            style = Paint.Style.FILL
            isAntiAlias = true
            color = Theme2.getColor("key_register_verify_loaddingbg")
        }

        val textBounds = Rect()

        fun updateText(text: String) {
            this.text = text
            // Bounds are measured here so onDraw can centre the text without measuring.
            textPaint.getTextBounds(text, 0, text.length, textBounds)
            invalidate()
        }

        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)

            if (text.isNotEmpty()) {
                // The pill pads the text bounds by 30 px left and right, 10 px above and 15 px
                // below. Its corner radius is half its height; text 20 px tall in a 459 px view
                // gives a 45 px tall pill.
                val top = (measuredHeight - textBounds.height()) / 2f - 10
                val left = (measuredWidth - textBounds.width()) / 2f
                val right = (textBounds.width() + measuredWidth) / 2f + 30
                val bottom = (textBounds.height() + measuredHeight) / 2f + 15
                canvas.drawRoundRect(left - 30, top, right, bottom, ((bottom - top) / 2), ((bottom - top) / 2), fillPaint)

                val textX = (measuredWidth - textBounds.width()) / 2f
                val textY = (textBounds.height() + measuredHeight) / 2f
                canvas.drawText(text, textX, textY, textPaint)
            }
        }

    }

    /**
     * onSliderMoved gets a 0..1 fraction for placing the thumb, and onSliderReleased ends each
     * drag.
     */
    interface SliderListener {
        fun onSliderReleased(value: Float)
        fun onSliderMoved(value: Float)
    }

    // 验证码输入框
    inner class ImageVerifyView(context: Context) : FrameLayout(context) {
        /**
         * A second card layout: title, a 133 dp input and a 103 dp image side by side at 56 dp
         * from the top, and a 240 dp button at 120 dp.
         */
        var captchaImage: ImageView? = null
        var inputEdit: EditText? = null

        init {
            background = createBackgroundDrawable()

            val mTitle = TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                setText(LocaleController.getString("ImageVerifyTitle", R.string.ImageVerifyTitle))
            }
            addView(mTitle, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, -2f, Gravity.TOP or Gravity.LEFT, 20f, 20f, 0f, 0f))

            inputEdit = EditText(context).apply {
            }
            addView(inputEdit, LayoutHelper.createFrame(133, 44f, Gravity.LEFT, 30f, 56f, 0f, 0f))

            captchaImage = ImageView(context).apply {
            }
            addView(captchaImage, LayoutHelper.createFrame(103, 44f, Gravity.LEFT, 168f, 56f, 0f, 0f))

            val button = Button(context).apply {
            }

            addView(button, LayoutHelper.createFrame(240, 42f, Gravity.LEFT, 30f, 120f, 0f, 0f))
        }
    }

    // ============ 具体逻辑 ============
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        // The type of the first argument picks the route; other types and other notification ids
        // are ignored.
        if (id == NotificationCenter.registerVerifyResult) {
            if (args[0] is TLRPC.TL_auth_sentCode) {
                onCodeSent(args[0] as TLRPC.TL_auth_sentCode)
            } else if (args[0] is PTRPC2.PT_auth_sentCodeCaptcha) {
                onCaptchaRequired(args[0] as PTRPC2.PT_auth_sentCodeCaptcha)
            } else if (args[0] is TLRPC.RpcError) {
                handleVerifyError(args[0] as TLRPC.RpcError)
            }
        }
    }

    private fun onCaptchaRequired(response: PTRPC2.PT_auth_sentCodeCaptcha) {
        // The new token, type and data replace the old ones first, so the reload below uses the
        // fresh captchaData.
        applyCaptchaData(response)
        // A slider captcha reloads in place. Any other type is handed to the callback and this
        // fragment leaves the stack.
        if (response.captcha_type == 1) {
            captchaData?.let { sliderView?.loadSliderData(it) }
        } else {
            verifyCallback?.onSentCodeCaptcha(response)
            removeSelfFromStack()
        }
        return
    }

    private fun handleVerifyError(error: TLRPC.RpcError) {
        // Checks run in order using prefix or exact matches. Only wrong-answer and expired errors
        // retry automatically, and a bad token closes the screen after 500 ms.
        when {
            error.text.startsWith("FLOOD_WAIT") -> {
                sliderView?.showMessage(LocaleController.getString("FloodWait", R.string.FloodWait))
            }
            error.text == "CAPTCHA_ERR_ANSWER" -> {
                sliderView?.showMessage(LocaleController.getString("verifyErrorAndRetry", R.string.verifyErrorAndRetry))
                scheduleRetry()
            }
            error.text == "CAPTCHA_ERR_EXPIRED" -> {
                sliderView?.showMessage(LocaleController.getString("verifyCodeExpired", R.string.verifyCodeExpired))
                scheduleRetry()
            }
            error.text == "CAPTCHA_ERR_BAD_TOKEN" -> {
                sliderView?.showMessage(LocaleController.getString("reTryLater", R.string.reTryLater))
                AndroidUtilities.runOnUIThreadDelayed({ finishFragment() }, 500)
            }
            error.text.startsWith("PHONE_NUMBER_REPEATED_REG_LIMIT") -> {
                sliderView?.showMessage(LocaleController.getString("PhoneNumberRepeatedRegLimit", R.string.PhoneNumberRepeatedRegLimit))
            }
            "PHONE_NUMBER_RESTRICTED" == error.text -> {
                sliderView?.showMessage(LocaleController.getString("PhoneNumberBanned", R.string.PhoneNumberBanned))
            }
            else -> {
                sliderView?.showMessage(error.text)
            }
        }
    }

    private fun scheduleRetry() {
        // After 100 ms the overlay is cleared first. Otherwise startVerification would still see
        // stateLoading and do nothing.
        AndroidUtilities.runOnUIThreadDelayed({
            sliderView?.clearLoadingText()
            sliderView?.resetSlider()
            startVerification()
        }, 100)
    }

    private fun startVerification() {
        // Skips while the overlay is in stateLoading, so double refreshes and refreshes during a
        // request are dropped.
        if (sliderView?.loadState != LoadingTextView.stateLoading) {
            sliderView?.showLoading()
            if (forThirdPartSignUp) {
                requestImageCaptcha(currentX)
            } else {
                when (loginType) {
                    -1 -> {
                        // account is forced non-null for a plain code request.
                        RegisterVerifyApi.getInstance().sendVerifyCode(classGuid, account!!)
                    }
                    -2 -> {
                        // Sends the last released position, as JSON, together with the current
                        // token.
                        RegisterVerifyApi.getInstance().sendVerifyCodeWithCaptcha(classGuid, account ?: "", captchaToken ?: "", Gson().toJson(RegisterVerifyApi.UpSliderData(currentX)))
                    }
                    else -> {
                        // Other login types run a captcha login with a 0 position, and the reply
                        // is handled in sendSliderVerify's callback.
                        sendSliderVerify(0f)
                    }
                }
            }
        }
    }

    private fun requestImageCaptcha(sliderValue: Float) {
        // The reply is handled on the UI thread.
        RegisterVerifyApi.getInstance().thirdPartSignUpVerify(classGuid, captchaToken ?: "", thirdPartSignUpType, Gson().toJson(RegisterVerifyApi.UpSliderData(sliderValue))) { response, error ->
            AndroidUtilities.runOnUIThread({
                // A flood reply with type 1 reloads the slider with the new captcha. A flood reply
                // of another type goes to the callback. Anything else, including a null response,
                // closes the screen and reports failure.
                if (response != null && response is PTRPC2.FloodResponse && response.flood) {
                    if (response.captcha_type == 1) {
                        captchaToken = response.captcha_token
                        captchaType = response.captcha_type
                        // Mirrors applyCaptchaData, but reads from a FloodResponse.
                        captchaData = Gson().fromJson(response.captcha_para.data, SliderCaptchaData::class.java)
                        sliderView?.clearLoadingText()
                        sliderView?.resetSlider()

                        captchaData?.let { sliderView?.loadSliderData(it) }
                    } else {
                        verifyCallback?.onFloodCaptcha(response)
                        removeSelfFromStack()
                    }
                } else {
                    finishFragment()
                    verifyCallback?.onVerifyFailed()
                }
            })
        }
    }

    private fun sendSliderVerify(value: Float) {
        val body = RegisterVerifyApi.UpSliderData(value)

        // objects[0] decides the outcome: authorization, a new captcha, or an error matched by
        // substring, unlike the prefix and exact checks in handleVerifyError.
        getConnectionsManager().loginWithCaptcha(account, loginType, loginPwd, captchaToken, Gson().toJson(body)) { objects: Array<Any?>? ->
            if (objects != null && objects.isNotEmpty()) {
                if (objects[0] is TLRPC.TL_auth_authorization) {
                    showProgress(false)
                    AndroidUtilities.runOnUIThreadDelayed({
                        // Authorization is handed over 300 ms after the progress indicator is
                        // hidden.
                        verifyCallback?.onAuthorized(objects[0] as TLRPC.TL_auth_authorization)
                    }, 300)
                } else if (objects[0] is PTRPC2.PT_auth_sentCodeCaptcha) {
                    onCaptchaRequired(objects[0] as PTRPC2.PT_auth_sentCodeCaptcha)
                } else {
                    // A first element that is not an RpcError becomes null, falls through to the
                    // else branch and reaches onError as null.
                    val error = objects[0] as? TLRPC.RpcError
                    when {
                        error?.text?.contains("FLOOD_WAIT") == true -> {
                            sliderView?.showMessage(LocaleController.getString("FloodWait", R.string.FloodWait))
                        }
                        error?.text?.contains("CAPTCHA_ERR_ANSWER") == true -> {
                            sliderView?.showMessage(LocaleController.getString("verifyErrorAndRetry", R.string.verifyErrorAndRetry))
                            scheduleRetry()
                        }
                        error?.text?.contains("CAPTCHA_ERR_EXPIRED") == true -> {
                            sliderView?.showMessage(LocaleController.getString("verifyCodeExpired", R.string.verifyCodeExpired))
                            scheduleRetry()
                        }
                        error?.text?.contains("CAPTCHA_ERR_BAD_TOKEN") == true -> {
                            sliderView?.showMessage(LocaleController.getString("reTryLater", R.string.reTryLater))
                            AndroidUtilities.runOnUIThreadDelayed({
                                showProgress(false)
                                finishFragment()
                            }, 500)
                        }
                        else -> {
                            showProgress(false)
                            verifyCallback?.onError(error)
                        }
                    }
                }
            } else {
                showProgress(false)
                // A null or empty result shows an alert after 300 ms; the account is included only
                // when loginType is 1.
                AndroidUtilities.runOnUIThreadDelayed({ AlertUtils.showErrorAlert(classGuid, this, if (loginType == 1) account else "", null) }, 300)
            }
        }
    }


    private fun onCodeSent(sentCode: TLRPC.TL_auth_sentCode) {
        // Shows success first, then 500 ms later closes the screen. At that point account and
        // captchaToken must be non-null, and the last position is passed on as JSON.
        sliderView?.showMessage(LocaleController.getString("verifySuccess", R.string.verifySuccess))
        AndroidUtilities.runOnUIThreadDelayed({
            finishFragment()
            verifyCallback?.onCodeSent(sentCode, account!!, captchaToken!!, Gson().toJson(RegisterVerifyApi.UpSliderData(currentX)))
        }, 500)
    }

    private fun applyCaptchaData(response: PTRPC2.PT_auth_sentCodeCaptcha) {
        // Replaces token, type and data from the reply. Clearing the overlay brings back
        // stateNormal and the thumb returns to the start, before any reload sets loading again.
        captchaToken = response.captcha_token
        captchaType = response.captcha_type
        captchaData = Gson().fromJson(response.captcha_para.data, SliderCaptchaData::class.java)
        sliderView?.clearLoadingText()
        sliderView?.resetSlider()

    }

    /**
     * Root container that createView sets as fragmentView and that holds the slider card.
     */
    internal class FragmentFrameLayout(context: Context?) : FrameLayout(context)
}
