/*
 * Runs a captcha check screen that handles two kinds of puzzle from a server response: an image
 * slider drawn natively, or a web page in an embedded browser that reports its answer through a
 * JavaScript bridge. createView builds the action bar, the slider card and the web container, then
 * applyCaptcha uses captcha_type to choose which one is shown. Both paths end in callback.onAnswer
 * with the current token and an answer string. The owner sends a new puzzle back through reset, or
 * a failure through handleError, which shows a message and may reload. SliderView's state field
 * gates dragging: a drag can start only in the none state, which is set once both images have
 * loaded.
 */
package org.welnovel.ui.verification

import agent.AgentWeb
import agent.DefaultWebClient
import agent.MiddlewareWebClientBase
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.text.TextPaint
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.tencent.shadow.core.runtime.ShadowActivity
import com.tencent.shadow.core.runtime.UriConverter
import org.welnovel.app.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.BuildVars2
import org.welnovel.messenger.CaptchaRedirect
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.SliderCaptchaData
import org.welnovel.messenger.browser.BrowserUtils
import org.welnovel.messenger.exoplayer2.util.ColorParser
import org.welnovel.tgnet.TLRPC
import org.welnovel.tgnet.TLRPC2
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.LaunchActivity
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.registeverify.RegisterVerifyFragment

/**
 * The constructor argument seeds the mutable captcha property, and applyCaptcha replaces it later,
 * so every onAnswer call reads the token of the puzzle shown most recently.
 */
class SliderVerifyFragment(captcha: TLRPC2.CaptchaResponse) : BaseFragment() {
    /**
     * onAnswer gets the slider offset as decimal text, or the web page's answer string unchanged.
     * onReset is called by updateSliderState, after the refresh item is tapped and after the
     * reload that follows some errors.
     */
    interface VerifyCallback {
        fun onAnswer(captchaToken: String, answer: String)
        fun onReset()
    }

    /**
     * onProgress receives the thumb's position as a fraction of its travel; onRelease fires when
     * the finger lifts after a drag that started on the thumb.
     */
    interface DragListener {
        fun onRelease(p: Float)

        /**
         * @param p (0-1)
         */
        fun onProgress(p: Float)
    }

    /**
     * The card's children sit at fixed dp positions: the title, the 272x153 background at (14,64),
     * the piece at that same origin, a loading overlay over the background and the 272x50 bar
     * below it at 234.
     */
    inner class SliderView(context: Context) : FrameLayout(context) {

        var fgImage: ImageView? = null
        var bgImage: ImageView? = null
        var slideBar: SliderBar? = null
        var loadingView: LoadingView2? = null
        var titleTextSize = AndroidUtilities.dp(14f).toFloat()
        /**
         * Starts in the loading state, so the bar refuses drags until clearLoading runs after the
         * piece image arrives.
         */
        var state: Int = LoadingView2.getStateLoading()

        init {
            setBackground(createBackground())
            setWillNotDraw(false)
            val headTv = TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                text = LocaleController.getString("SliderVerifyTitle", R.string.SliderVerifyTitle)
                setTextColor(Theme2.getColor("key_register_verify_sliderTitle"))
            }
            addView(headTv, LayoutHelper.createFrame(WRAP_CONTENT, WRAP_CONTENT.toFloat(), Gravity.LEFT or Gravity.TOP, 20f, 20f, 0f, 0f))
            // FIT_XY stretches the background to fill the 272x153 dp box, which matches the scale
            // factors that loadSlider computes.
            bgImage = SliderBgImageView(context).apply {
                scaleType = ImageView.ScaleType.FIT_XY
            }
            addView(bgImage, LayoutHelper.createFrame(272, 153f, Gravity.LEFT, 14f, 64f, 14f, 0f))

            fgImage = ImageView(context)
            // The piece shares the background's left and top margins, so translationX 0 puts its
            // left edge on the background's left edge. Its vertical place comes later from
            // translationY.
            addView(fgImage, LayoutHelper.createFrame(WRAP_CONTENT, WRAP_CONTENT.toFloat(), Gravity.LEFT, 14f, 64f, 0f, 0f))
            loadingView = LoadingView2(context)
            // The overlay is added after both images, so its message bubble draws on top of them.
            addView(loadingView, LayoutHelper.createFrame(272, 153f, Gravity.LEFT, 14f, 64f, 14f, 0f))
            slideBar = SliderBar(context)
            addView(slideBar, LayoutHelper.createFrame(272, 50f, Gravity.LEFT, 14f, 234f, 14f, 0f))
            slideBar?.listener = object : DragListener {
                override fun onProgress(p: Float) {
                    slideOffset = p
                    fgImage?.apply {
                        // Progress 0..1 spans the travel left for the piece inside the background:
                        // background width minus piece width. At p = 1
                        // the piece's right edge meets the background's inner edge.
                        this.translationX = p * (bgImage!!.measuredWidth - this.width)
                    }
                }

                override fun onRelease(p: Float) {
                    // The answer comes from the piece's on-screen position, not from the fraction
                    // the bar passes in.
                    val offset = computeSliderOffset()
                    callback?.onAnswer(captcha.captcha_token, "$offset")
                }

            }
        }

        /**
         * fgImage.x includes translationX. Subtracting the 14 dp left margin gives the offset
         * inside the background, which is then scaled to a 0..960 range. Example: a piece moved
         * half the background's width gives 0.5 * 960 = 480.
         */
        private fun computeSliderOffset(): Float {
            return ((fgImage!!.x - AndroidUtilities.dp(14f)).toFloat() / bgImage!!.measuredWidth * 960f)
        }

        /**
         * offsetX and offsetY are the background's display-to-bitmap ratios, so the piece scales
         * by the same ratio. Example: a 480 px background shown 816 px wide gives 1.7, and a 100
         * px piece becomes 170 px wide. y maps linearly, with 540 meaning full background height,
         * so y = 270 puts the piece's top halfway down.
         */
        private fun layoutSliderImage(offsetX: Float, offsetY: Float, y: Float, bitmap: Bitmap) {
            val layoutParams = fgImage!!.layoutParams as FrameLayout.LayoutParams
            layoutParams.width = (bitmap.width * offsetX).toInt()
            layoutParams.height = (bitmap.height * offsetY).toInt()
            fgImage?.translationY = y / 540f * AndroidUtilities.dp(153f)
        }

        /**
         * This is the second load stage, run only after the background succeeds. A failure shows
         * the retry text, which leaves state at retry, so dragging stays blocked.
         */
        private fun fetchSliderImage(offsetX: Float, offsetY: Float, y: Float, fg: String) {
            SliderImageLoader.getInstance().load(fg, object : SliderImageLoader.ImageCallback {
                override fun onError() {
                    showRetry()
                }

                override fun onSuccess(bitmap: Bitmap) {
                    layoutSliderImage(offsetX, offsetY, y, bitmap)
                    // Sizing runs before the bitmap is set, and clearLoading switches state to
                    // none, which enables dragging.
                    clearLoading()
                    fgImage?.setImageBitmap(bitmap)
                }
            })
        }

        fun showRetry() {
            state = LoadingView2.getStateRetry()
            loadingView?.showText(LocaleController.getString("reTryLater", R.string.reTryLater))
        }

        /**
         * Empty text hides the bubble, because LoadingView2 draws only non-empty text.
         */
        fun clearLoading() {
            state = LoadingView2.getStateNone()
            loadingView?.showText("")
        }

        /**
         * The state is set to loading, not retry, so the bar ignores new drags while the error
         * message is shown, until a reset or a new puzzle.
         */
        fun showError(text: String) {
            state = LoadingView2.getStateLoading()
            loadingView?.showText(text)
        }

        fun showLoading() {
            state = LoadingView2.getStateLoading()
            loadingView?.showText(LocaleController.getString("loadding", R.string.loadding))
        }

        fun resetSlideBar() {
            slideBar?.resetDrag()
        }

        /**
         * Loads the background first and, on success, computes the display-to-bitmap ratios for
         * the 272x153 dp box before it fetches the piece. A failure at either stage stops the
         * chain at retry.
         */
        fun loadSlider(slider: SliderCaptchaData) {
            showLoading()
            SliderImageLoader.getInstance().load(slider.bg, object : SliderImageLoader.ImageCallback {
                override fun onError() {
                    showRetry()
                }

                override fun onSuccess(bitmap: Bitmap) {
                    bgImage?.setImageBitmap(bitmap)
                    val offsetX = AndroidUtilities.dp(272f).toFloat() / bitmap.width
                    val offsetY = AndroidUtilities.dp(153f).toFloat() / bitmap.height
                    fetchSliderImage(offsetX, offsetY, slider.y, slider.fg)
                }
            })
        }

        /**
         * Draws a pill-shaped track, a centred hint, and the thumb shifted right by dragOffset. It
         * reports movement to listener.
         */
        inner class SliderBar(context: Context) : View(context) {
            private val lazyBgPaint: Paint by lazy { Paint() }
            var textPaint = TextPaint()
            var paint = Paint()
            var hint = LocaleController.getString("dragTheSlider", R.string.dragTheSlider)
            var textBounds = Rect()
            var touchStartX = 0f
            var dragging = false
            /**
             * Pixels from the bar's left edge. Moves keep it within 0 up to, but not including,
             * width minus thumb width.
             */
            var dragOffset = 0f
            var listener: DragListener? = null

            var thumb: Drawable? = null

            init {
                paint.textSize = AndroidUtilities.dp(13f).toFloat()
                paint.style = Paint.Style.FILL
                paint.isAntiAlias = true
                paint.color = Theme2.getColor("key_register_verify_seekbartext")
                paint.getTextBounds(hint, 0, hint.length, textBounds)
                thumb = ContextCompat.getDrawable(context, R.drawable.btn_verification_slider)
                // The thumb's bounds stay anchored at 0,0 at its natural size; onDraw moves it by
                // translating the canvas.
                if (thumb != null) {
                    val w = thumb!!.intrinsicWidth
                    thumb!!.setBounds(0, 0, w, thumb!!.intrinsicHeight)
                }
                lazyBgPaint.style = Paint.Style.FILL
                lazyBgPaint.color = Theme2.getColor("key_register_verify_seekbarbg")
            }

            /**
             * Also reports progress 0, so the piece in SliderView moves back to the background's
             * left edge with the thumb.
             */
            fun resetDrag() {
                dragOffset = 0f
                invalidate()
                listener?.onProgress(0f)
            }

            @RequiresApi(21)
            override fun onDraw(canvas: Canvas) {
                super.onDraw(canvas)
                val top = AndroidUtilities.dp(4f).toFloat()
                // The track is inset 4 dp at the top and 8 dp at the bottom. A corner radius of
                // half its height gives it round ends.
                val bottom = measuredHeight.toFloat() - AndroidUtilities.dp(8f).toFloat()
                val cornerRadius = (bottom - top) / 2
                canvas.drawRoundRect(
                        0f,
                        top,
                        measuredWidth.toFloat(),
                        bottom,
                        cornerRadius,
                        cornerRadius,
                        lazyBgPaint
                )
                // The hint is centred horizontally, and its baseline sits half the text height
                // below the track's midline so the glyphs look centred.
                canvas.drawText(
                        hint,
                        (measuredWidth - textBounds.width()) / 2f,
                        (bottom + top + textBounds.height()) / 2f,
                        paint
                )

                canvas.apply {
                    save()
                    translate(dragOffset, 0f)
                    thumb?.draw(this)
                    restore()
                }
            }

            override fun onTouchEvent(event: MotionEvent?): Boolean {
                // A null event is consumed and does nothing.
                event ?: return true
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        touchStartX = event.x
                        // A drag begins only when the press lands within one thumb width of the
                        // bar's left edge, and only in the none state. That state is never set
                        // while the images are still loading or while the retry or error text is
                        // shown.
                        if (touchStartX < thumb!!.intrinsicWidth && slider!!.state == LoadingView2.getStateNone()) {
                            dragging = true
                        }
                    }
                    MotionEvent.ACTION_MOVE -> {
                        if (dragging) {
                            val ox = event.x - touchStartX
                            // A move outside the range keeps the last valid dragOffset, so the
                            // thumb stops short of the end and progress stays below 1. Example: a
                            // width of 816 and a thumb of 150 give 666 px of travel, so a 333 px
                            // move gives p = 0.5.
                            if (ox >= 0 && ox < measuredWidth - thumb!!.intrinsicWidth) {
                                dragOffset = ox
                            }
                            invalidate()
                            listener?.onProgress(
                                    dragOffset / (measuredWidth - thumb!!.intrinsicWidth)
                            )
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        if (dragging) {
                            // Clearing the flag makes later moves do nothing until a new press
                            // starts on the thumb.
                            dragging = false
                            listener?.onRelease(
                                    (event.x - touchStartX) / (measuredWidth - thumb!!.intrinsicWidth)
                            )
                        }
                    }
                }
                // The view consumes every event, including the press, so it keeps getting the move
                // and up events of the gesture.
                return true
            }
        }
    }

    /**
     * The three state constants are read by SliderView through getters; this view itself only
     * draws its text bubble.
     */
    class LoadingView2(context: Context) : View(context) {

        companion object {
            private const val STATE_NONE = 0
            private const val STATE_LOADING = 1
            private const val STATE_RETRY = 2

            fun getStateNone() = STATE_NONE

            fun getStateRetry() = STATE_RETRY

            fun getStateLoading() = STATE_LOADING
        }

        val bgPaint = Paint()
        val textPaint = Paint()

        init {
            bgPaint.style = Paint.Style.FILL
            bgPaint.isAntiAlias = true
            bgPaint.color = Theme2.getColor("key_register_verify_loaddingbg")
            textPaint.textSize = AndroidUtilities.dp(11f).toFloat()
            textPaint.isAntiAlias = true
            textPaint.color = ColorParser.parseCssColor("#FFFFFFFF")
        }

        val textBounds = Rect()
        var text = ""
        /**
         * The text bounds are measured once here, so onDraw can centre the bubble without
         * measuring again.
         */
        fun showText(text: String) {
            this.text = text
            textPaint.getTextBounds(text, 0, text.length, textBounds)
            invalidate()
        }

        @RequiresApi(21)
        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            if (text.isNotEmpty()) {
                // The padding is in raw pixels, not dp: 30 on each side, 10 above and 15 below the
                // text. The radius of half the height makes the bubble a pill.
                val paddingX = 30f
                val paddingY = 15f
                val w = measuredWidth / 2f
                val left = w - textBounds.width() / 2f - paddingX
                val top = measuredHeight / 2f - textBounds.height() / 2f - 10f
                val right = w + textBounds.width() / 2f + paddingX
                val bottom = measuredHeight / 2f + textBounds.height() / 2f + paddingY
                val cornerRadius = (bottom - top) / 2
                canvas.drawRoundRect(
                        left,
                        top,
                        right,
                        bottom,
                        cornerRadius,
                        cornerRadius,
                        bgPaint
                )
                canvas.drawText(
                        text,
                        measuredWidth / 2f - textBounds.width() / 2f,
                        measuredHeight / 2f + textBounds.height() / 2f,
                        textPaint
                )
            }
        }

    }

    interface RefreshListener {
        fun onRefresh()
    }

    var captcha: TLRPC2.CaptchaResponse = captcha
    private var slider: SliderView? = null
    private val gson = Gson()
    var callback: VerifyCallback? = null
    private var slideOffset = 0f
    private var agentWeb: AgentWeb? = null

    /**
     * The object is exposed to page scripts under the name invokeHandler. agentWeb must already
     * exist, so this runs at the end of setupWebView.
     */
    private fun registerJsBridge() {
        agentWeb?.jsInterfaceHolder?.addJavaObject("invokeHandler", JsBridge(agentWeb!!, parentActivity))
    }

    inner class JsBridge(
            val agent: AgentWeb,
            val context: Context
    ) {
        /**
         * Calls through a JavascriptInterface arrive off the main thread, so each message is
         * posted to the main looper before it reaches the callback or the views.
         */
        private val handler: Handler = Handler(Looper.getMainLooper())

        @JavascriptInterface
        fun postMessage(method: String, args: String, callback_id: String, timestamp: Long) {
            handler.post { dispatchMethod(method, args) }
        }

        private fun dispatchMethod(
                method: String,
                args: String
        ) {
            // Only ReportAnswer produces an effect; any other method name is ignored.
            when (method) {
                "ReportAnswer" -> reportAnswer(args)
                "close" -> {
                }
            }
        }

        private fun reportAnswer(answer: String) {
            callback?.onAnswer(captcha.captcha_token, answer)
        }

    }

    /**
     * Builds the browser to fill parentView. After each page finishes, the client resumes the web
     * lifecycle and injects the bridge script read from assets. App URIs are sent to
     * LaunchActivity 300 ms later instead of loading here, and the progress indicator is set to
     * 100 so it completes.
     */
    private fun setupWebView(parentView: FrameLayout) {
        val client = object : MiddlewareWebClientBase() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                agentWeb?.apply {
                    webLifeCycle?.onResume()
                }
                agentWeb?.jsAccessEntrace?.callJs(AndroidUtilities.readAssetFile(parentActivity, "coin/init_bridge_android.txt"))
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url != null && BrowserUtils.isAppUri(UriConverter.parse(url), booleanArrayOf(false))) {
                    agentWeb?.indicatorController!!.setProgress(100)
                    val intent = Intent(Intent.ACTION_VIEW, UriConverter.parse(url))
                    AndroidUtilities.runOnUIThreadDelayed({ (parentActivity as LaunchActivity).handleIntent(intent) }, 300L)
                    return true
                }
                return super.shouldOverrideUrlLoading(view, url)
            }
        }
        val chromeClient = SliderWebChromeClient()
        agentWeb = AgentWeb.with(parentActivity)
                .setAgentWebParent(parentView, LayoutHelper.createFrameParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .useMiddlewareWebClient(client)
                .useMiddlewareWebChrome(chromeClient)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
                .setPermissionInterceptor { _, _, _ -> true }
                .createAgentWeb()
                .ready()
                .go(null)
        registerJsBridge()
        // Remote debugging of web contents follows the debug build flag.
        WebView.setWebContentsDebuggingEnabled(BuildVars2.DEBUG_VERSION)
    }

    private fun setupWebViewInLayout() {
        val parentView = fragmentView as FrameLayout
        setupWebView(parentView)
    }

    /**
     * Non-web puzzles switch to the loading text, unless they already show it. Then onReset asks
     * the owner for a fresh puzzle, which comes back through reset and applyCaptcha.
     */
    private fun updateSliderState() {
        if (captcha.captcha_type != 3) {
            if (slider?.state != LoadingView2.getStateLoading()) {
                slider?.showLoading()
            }
        }
        callback?.onReset()
    }

    override fun onFragmentCreate(): Boolean {
        // True only when captcha_para and its data are both present and non-empty. An empty data
        // string, for example, posts captchaError with the rate-limit message and returns false.
        val check = !(captcha.captcha_para?.data?.isNullOrEmpty() ?: true)
        if (!check) {
            NotificationCenter.getInstance().postNotificationName(
                    NotificationCenter.captchaError, -1,
                    LocaleController.getString("operationTooOfen", R.string.operationTooOfen)
            )
        }
        return check
    }

    /**
     * Releases the web lifecycle and unlocks the orientation that createView fixed to portrait.
     */
    override fun onFragmentDestroy() {
        agentWeb?.webLifeCycle?.onDestroy()
        super.onFragmentDestroy()
        ((parentActivity) as ShadowActivity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    /**
     * Locks the screen to portrait. The menu item with id 1 triggers a refresh, and -1, the back
     * button, closes the fragment.
     */
    override fun createView(context: Context?): View {
        (parentActivity as ShadowActivity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setTitle(LocaleController.getString("verifyactivity", R.string.verifyactivity))
        val menu = actionBar.createMenu()
        val drawable = ContextCompat.getDrawable(context!!, R.drawable.btn_verification_refresh)
        Theme2.setDrawableColor(drawable, Theme2.getColor("key_greeter_userinfo_reply"))
        menu.addItem(1, drawable)
        actionBar.setActionBarMenuOnItemClickListener(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                when (id) {
                    1 -> {
                        updateSliderState()
                    }
                    -1 -> {
                        finishFragment()
                    }
                }
            }
        })
        // fragmentView must be set first, because both helpers cast it to FrameLayout. The browser
        // must exist before applyCaptcha so that type 3 can show its container.
        fragmentView = SliderLayout(context)
        addSliderView(context)
        setupWebViewInLayout()
        applyCaptcha(captcha)
        return fragmentView!!
    }

    private fun addSliderView(context: Context) {
        val parentView = fragmentView as FrameLayout
        parentView.setBackgroundColor(Theme2.getColor("actionBarDefault"))
        slider = SliderView(context)
        parentView.addView(
                slider,
                LayoutHelper.createFrame(300, 294f, Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0f, 50f, 0f, 0f)
        )
    }

    /**
     * Type 1 shows the slider and hides the browser. Type 3 does the reverse and loads a redirect
     * page. Any other type disables back and posts captchaError. For type 1, slider data that is
     * missing or empty loads nothing.
     */
    fun applyCaptcha(captcha: TLRPC2.CaptchaResponse) {
        this.captcha = captcha
        when (captcha.captcha_type) {
            1 -> {
                agentWeb?.webCreator?.webParentLayout?.visibility = View.GONE
                slider?.visibility = View.VISIBLE
                parseSliderData(captcha)?.let {
                    // loadSlider calls showLoading at once, so this clearLoading does not open the
                    // bar to drags before the images arrive.
                    slider?.clearLoading()
                    slider?.resetSlideBar()
                    slider?.loadSlider(it)
                }
            }
            3 -> {
                slider?.visibility = View.GONE
                agentWeb?.webCreator?.webParentLayout?.visibility = View.VISIBLE
                gson.fromJson(captcha.captcha_para?.data, CaptchaRedirect::class.java)
                        ?.let {
                            AndroidUtilities.runOnUIThread {
                                agentWeb?.webCreator?.webView?.loadUrl(it.href)
                                // A second load runs a script that reloads the current page,
                                // queued right after the href.
                                agentWeb?.webCreator?.webView?.loadUrl("javascript:window.location.reload( true )")
                            }
                        }
            }
            else -> {
                setBackEnabled(false)
                NotificationCenter.getInstance().postNotificationName(
                        NotificationCenter.captchaError, -1,
                        LocaleController.getString("operationTooOfen", R.string.operationTooOfen)
                )
            }
        }
    }

    /** A new puzzle from the server takes the old one's place; none left to solve closes the check. */
    fun reset(captcha: TLRPC2.CaptchaResponse?, animated: Boolean = true) {
        if (captcha != null) {
            applyCaptcha(captcha)
        } else {
            finishFragment(animated)
        }
    }

    /**
     * Returns null when the data is missing or empty. Otherwise Gson parses it, and text it cannot
     * parse raises an exception.
     */
    private fun parseSliderData(captcha: TLRPC2.CaptchaResponse): SliderCaptchaData? {
        if (!captcha.captcha_para?.data.isNullOrEmpty()) {
            return Gson().fromJson(captcha.captcha_para?.data, SliderCaptchaData::class.java)
        }
        return null
    }

    /**
     * Gives the slider card a solid fill with 10 dp rounded corners.
     */
    @RequiresApi(21)
    private fun createBackground(): GradientDrawable {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.cornerRadius = AndroidUtilities.dp(10f).toFloat()
        gradientDrawable.setColor(Theme2.getColor("key_register_verify_sliderViewBg"))
        return gradientDrawable
    }

    /**
     * The error text stays visible for the 100 ms delay before resetSlider replaces it.
     */
    private fun scheduleReload() {
        AndroidUtilities.runOnUIThreadDelayed({ resetSlider() }, 100)
    }

    /**
     * Hides the overlay, moves the thumb and the piece back to the start, then shows loading and
     * asks the owner for a new puzzle.
     */
    private fun resetSlider() {
        slider?.clearLoading()
        slider?.resetSlideBar()
        updateSliderState()
    }

    /**
     * Returns true for errors handled here and false otherwise, after disabling back. The checks
     * match substrings in order, so the first match wins. A flood wait only shows its text and
     * leaves state at loading, so dragging stays blocked until a new puzzle arrives.
     */
    fun handleError(error: TLRPC.RpcError): Boolean {
        when {
            error.text.contains("FLOOD_WAIT") -> {
                slider?.showError(LocaleController.getString("FloodWait", R.string.FloodWait))
            }
            error.text.contains("CAPTCHA_ERR_ANSWER") -> {
                slider?.showError(
                        LocaleController.getString("verifyErrorAndRetry", R.string.verifyErrorAndRetry)
                )
                scheduleReload()
            }
            error.text.contains("CAPTCHA_ERR_EXPIRED") -> {
                slider?.showError(
                        LocaleController.getString("verifyCodeExpired", R.string.verifyCodeExpired)
                )
                scheduleReload()
            }
            error.text.contains("CAPTCHA_ERR_BAD_TOKEN") -> {
                setBackEnabled(false)
                return false
            }
            else -> {
                setBackEnabled(false)
                return false
            }
        }
        return true
    }
}
