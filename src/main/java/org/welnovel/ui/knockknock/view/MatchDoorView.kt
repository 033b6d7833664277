/*
 * Draws a door centred on the screen and runs it through a small state machine. restart() traces
 * the outline and light ring with a dash animation, then fades the fill in (state 3). beginKnock()
 * loops a bump-and-ripple knock with a looping pulse sound (state 1). open() swings the panel 90
 * degrees with a Y-axis camera while zooming until the door covers the screen (state 2), and
 * reset() returns everything to rest (state 0). Animators drive the view through the @Keep setters
 * by property name, each setter stores a value and invalidates, and onDraw reads those shared
 * fields; the animating flag, set by listeners, blocks new sequences and stops taps from counting.
 */
package org.welnovel.ui.knockknock.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Camera
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.media.AudioManager
import android.media.SoundPool
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import androidx.annotation.Keep
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.R
import org.welnovel.messenger.UserConfig
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.moment.util.WalletRequestTransformers
import java.io.IOException
import java.util.concurrent.TimeUnit

class MatchDoorView : View {

    /**
     * Ids returned by SoundPool.load for the three asset sounds; the StreamId fields keep the ids
     * returned by play so stop() can end that playback.
     */
    private var knockSoundId = 0
    private var openSoundId = 0
    private var palseSoundId = 0
    private var palseStreamId = 0
    private var knockStreamId = 0
    private var openStreamId = 0

    /**
     * Disposables of the two-second timers: the first clears a pending first tap, the second ends
     * the cooldown after a counted double tap.
     */
    private var firstTapTimer: Disposable? = null
    private var secondTapTimer: Disposable? = null
    /**
     * cooldownActive makes taps ignored for counting during two seconds after a double tap;
     * tapPending marks that one tap was seen, so the next counted tap completes the pair.
     */
    private var cooldownActive = false
    private var tapPending = false
    private var touchX = 0f
    private var touchY = 0f

    /**
     * soundStarted makes each knocking run start the looping pulse sound once; open and reset
     * clear it. lightAlpha records the value last given to setLightAlpha.
     */
    private var soundStarted = false
    private var lightAlpha = 0

    //门角度 0-90
    private var doorDegree = 0f
    //门光大小 0-20
    private var lightRadius = 0f
    /**
     * Theme colours read once at construction: doorColorKey is the fill reached by the fade-in,
     * and strokeColorKey is shared by the outline, light ring, shadow rectangle and ripple paints.
     */
    private val doorColorKey = Theme2.getColor("key_knockDoor")
    private val strokeColorKey = Theme2.getColor("key_knockDoorStroke")
    private val lightColorKey = Theme2.getColor("key_knockDoorLight")
    private val openColorKey = Theme2.getColor("key_knockDoorOpen")

    //门宽高
    private var doorWidth = AndroidUtilities.dp(200f)
    private var doorHeight = AndroidUtilities.dp(320f)

    /**
     * Door bounds in screen coordinates, set by layoutDoor; they stay empty until restart or reset
     * runs, and onDraw skips the slogan while the height is zero.
     */
    private val doorRect = RectF()
    private val spareRect = RectF()

    // 0-none 1-knocking 2-open 3-drawn
    var state = -1

    /**
     * Outline rectangle and light circle, rebuilt by layoutDoor; setPhase measures their lengths
     * for the dash effect, so they must be laid out before the dash animation runs.
     */
    private var doorPath = Path()
    private var lightPath = Path()

    /**
     * Blends from transparent to doorColorKey in setDoorAlpha.
     */
    private val colorEvaluator = ArgbEvaluator()

    /**
     * Text, outline and light-ring paints; the outline and ring get their dash effect from
     * setPhase.
     */
    private val sloganPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val doorStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val lightPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * radialPaint draws the fading ripple rectangle, doorFillPaint the panel, shadowPaint the
     * glowing rectangle behind the opened panel and gradientPaint the floor glow below it.
     */
    private val radialPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val doorFillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val gradientPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    //门打开时的缩放
    private var doorScale = 1f

    //扩散的缩放
    private var radialScale = 1f

    /**
     * Reused Camera that turns doorDegree into a Y-axis 3D rotation matrix in onDraw; save and
     * restore around each use keep rotations from piling up.
     */
    private val camera = Camera()

    /**
     * Up to ten simultaneous streams on the music stream; it is freed only by release().
     */
    private val soundPool = SoundPool(10, AudioManager.STREAM_MUSIC, 0)

    var slogan = ""
    /**
     * sloganWidth is both the layout's wrap width and the width used to centre it horizontally in
     * onDraw.
     */
    var sloganWidth = 0
    private var sloganLayout: StaticLayout? = null
    /**
     * Invoked after a completed double tap; it does nothing until setOnTapListener replaces it.
     */
    private var tapCallback: () -> Unit = {}
    //点击波纹
    private val tapWaves = arrayListOf<TapCoordinateWrapper>()

    /**
     * Side length in pixels of the tap icon, which is drawn centred on each tap point.
     */
    @SuppressLint("DrawAllocation")
    val iconSize = AndroidUtilities.dp(40f)

    /**
     * Shared by the open and fade-in animations. It keeps animating true while either runs and, on
     * end (which also follows a cancel), posts knockDoorOpened only if the state is still 2. A
     * cancel from reset, which sets state 0 first, or the end of the fade-in in state 3 posts
     * nothing.
     */
    private val animatorListener = object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {}

        override fun onAnimationCancel(animation: Animator) {}

        override fun onAnimationEnd(animation: Animator) {
            animating = false
            if (state == 2) {
                NotificationCenter.getInstance(UserConfig.selectedAccount).postNotificationName(NotificationCenter.knockDoorOpened)
            }
        }

        override fun onAnimationStart(animation: Animator) {
            animating = true
        }

    }

    /**
     * Every constructor runs init, which loads the sound assets and can throw IOException if one
     * cannot be opened.
     */
    @Throws(IOException::class)
    constructor(context: Context) : super(context)
    @Throws(IOException::class)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    @Throws(IOException::class)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        loadSounds()
        sloganPaint.color = Color.parseColor("#babae2")
        doorFillPaint.color = Color.TRANSPARENT
        doorStrokePaint.color = strokeColorKey
        doorStrokePaint.style = Paint.Style.STROKE
        doorStrokePaint.strokeWidth = AndroidUtilities.dp(1f).toFloat()

        lightPaint.color = strokeColorKey
        lightPaint.style = Paint.Style.STROKE
        shadowPaint.color = strokeColorKey
        lightPaint.strokeWidth = AndroidUtilities.dp(1f).toFloat()

        radialPaint.color = strokeColorKey
        radialPaint.style = Paint.Style.STROKE
        radialPaint.strokeWidth = AndroidUtilities.dp(1f).toFloat()
        radialPaint.alpha = 0

        gradientPaint.style = Paint.Style.FILL
        //slogan layout
        sloganPaint.textSize = AndroidUtilities.dp(14f).toFloat()
        slogan = LocaleController.getString("knockknock_slogan", R.string.knockknock_slogan)

        val locale = LocaleController.getInstance().getCurrentLocaleInfo()
        // The wrap width is the single-line text width, cut by 300 px for an English locale so the
        // layout breaks onto more lines; for example, a 900 px line wraps within 600 px.
        sloganWidth = (sloganPaint.measureText(slogan)).toInt() - if ("en" == locale.shortName) 300 else 0
        // The layout holds the text, so reassigning slogan below does not change what onDraw
        // draws.
        this.sloganLayout = StaticLayout(slogan, sloganPaint, sloganWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0f, false)
        addLayoutListener()
        this.slogan = ""
    }

    /**
     * Draws the outline in over one second by driving setPhase from 0 to 1. Its end, which also
     * fires on cancel, moves to state 3 and chains fadeInDoor.
     */
    private fun runDashAnimation() {
        ObjectAnimator.ofFloat(this, "phase", 0f, 1f).run {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    animating = false
                    state = 3
                    this@MatchDoorView.fadeInDoor()
                }

                override fun onAnimationStart(animation: Animator) {
                    animating = true
                }

            })
            duration = 1000
            start()
        }
    }

    /**
     * Knock animators: startKnock replaces them on each call, and the delayed repeat restarts
     * whichever instances the fields hold. openAnimator and fadeInAnimator keep the latest runs so
     * reset can stop them.
     */
    var doorAnimator = ObjectAnimator()
    var animatorSet = AnimatorSet()
    var animating = false
    private var openAnimator: Animator? = null
    private var fadeInAnimator: Animator? = null
    /**
     * Centres the door on the screen size rather than the view's size. With a 1080×2340 screen and
     * a 600×960 px door, doorRect spans 240..840 across and 690..1650 down. The ring centre sits
     * 28dp in from the right edge and one radius below the screen's vertical centre, since (2r +
     * H)/2 = H/2 + r.
     */
    private fun layoutDoor() {
        doorRect.left = (AndroidUtilities.getScreenSize().x - doorWidth) / 2f
        doorRect.top = (AndroidUtilities.getScreenSize().y - doorHeight) / 2f
        doorRect.right = doorRect.left + doorWidth
        doorRect.bottom = doorRect.top + doorHeight

        val lightRadius = AndroidUtilities.dp(10f).toFloat()
        val lightLeft = doorRect.right - AndroidUtilities.dp(28f)
        val lightTop = (2 * lightRadius + AndroidUtilities.getScreenSize().y) / 2f
        // The outline runs clockwise from the top-left corner, which is where the dash trace
        // begins.
        doorPath = Path()
        doorPath.moveTo(doorRect.left, doorRect.top)
        doorPath.lineTo(doorRect.right, doorRect.top)
        doorPath.lineTo(doorRect.right, doorRect.bottom)
        doorPath.lineTo(doorRect.left, doorRect.bottom)
        doorPath.close()
        lightPath = Path()
        lightPath.addCircle(lightLeft, lightTop, lightRadius, Path.Direction.CCW)
    }

    /**
     * Plays one knock beat. A 300 ms ripple grows from 1.015 to 1.4 times while fading out, and a
     * 150 ms bump takes the door to 1.03 and back. The door animator's end listener decides
     * whether to loop.
     */
    private fun startKnock() {
        val radialAlphaAnimator = ObjectAnimator
                .ofInt(this, "radialAlpha", 255, 0)

        animatorSet = AnimatorSet()
        doorAnimator = ObjectAnimator
                .ofFloat(this, "doorScale", 1f, 1.03f)

        //发散扩大缩放
        val radialScaleAnimator = ObjectAnimator
                .ofFloat(this, "radialScale", 1.015f, 1.4f)
        animatorSet.duration = 300
        animatorSet.playTogether(
                radialScaleAnimator,
                radialAlphaAnimator
        )
        animatorSet.start()

        doorAnimator.repeatMode = ValueAnimator.REVERSE
        doorAnimator.repeatCount = 1
        doorAnimator.duration = 150

        doorAnimator.addListener(object : Animator.AnimatorListener {

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // Any state other than knocking ends the loop, and only this path clears
                // animating; while knocking it stays true and blocks restart, beginKnock and tap
                // counting.
                if (state != 1) {
                    animating = false
                    return
                }

                // Waits 1300 ms before the next beat and rechecks the state, since open or reset
                // may have run in the meantime. The pulse sound starts with loop -1, which repeats
                // until open or reset stops it.
                AndroidUtilities.runOnUIThread({
                    if (state == 1) {
                        doorAnimator.start()
                        animatorSet.start()
                        if (!soundStarted) {
                            soundStarted = true
                            palseStreamId = soundPool.play(palseSoundId, 10f, 10f, 1, -1, 1f)
                        }
                    }
                }, 1300)


            }

            override fun onAnimationStart(animation: Animator) {
                animating = true
            }

        })
        doorAnimator.start()
        animatorSet.start()
    }

    /**
     * Cancelling the knock bump runs its end listener, which sees state 2 (set first by open) and
     * stops the loop. Over 800 ms the panel turns from 0 to 90 degrees, the glow blur grows to
     * 20dp, the floor glow fades in, and the door zooms from its current scale to the cover
     * factor.
     */
    private fun startOpenAnimation() {
        doorAnimator.cancel()
        val openAnimatorSet = AnimatorSet()
        val doorRotateAnimator = ObjectAnimator.ofFloat(this, "doorDegree", 0f, 90f)
        val lightMoveAnimator = ObjectAnimator.ofFloat(this, "lightRadius", 0f, 20f)
        val alphaAnimator = ObjectAnimator.ofInt(this, "lightAlpha", 0, 255)

        val scales = AndroidUtilities.getScreenSize()
        // The larger ratio makes both axes covered: 2340/960 = 2.44 beats 1080/600 = 1.8, so the
        // zoom ends at 2.44.
        val endPortScale = Math.max(scales.y / doorRect.height(), scales.x / doorRect.width())
        val doorZoomAnimator = ObjectAnimator.ofFloat(this, "doorScale", doorScale, endPortScale)

        openAnimatorSet.duration = 800
        openAnimatorSet.addListener(animatorListener)
        openAnimatorSet.playTogether(doorRotateAnimator, lightMoveAnimator, alphaAnimator, doorZoomAnimator)
        openAnimator = openAnimatorSet
        openAnimatorSet.start()
    }

    /**
     * use closes each asset descriptor after SoundPool.load has taken it; an asset that cannot be
     * opened throws out of the constructor.
     */
    @Throws(IOException::class)
    private fun loadSounds() {
        openSoundId = ApplicationLoader.getAppContext().assets.openFd("sound/open.mp3").use { soundPool.load(it, 1) }
        knockSoundId = ApplicationLoader.getAppContext().assets.openFd("sound/knock.mp3").use { soundPool.load(it, 1) }
        palseSoundId = ApplicationLoader.getAppContext().assets.openFd("sound/palse.mp3").use { soundPool.load(it, 1) }
    }

    /**
     * Returns at once if the door is already open, and ignores animating, so it can interrupt
     * knocking. Knock sounds stop, the open sound plays once, and state becomes 2 before the
     * animation starts so the knock loop cannot resume.
     */
    fun open() {
        if (this.state == 2) return
        soundPool.stop(knockStreamId)
        soundPool.stop(palseStreamId)
        openStreamId = soundPool.play(openSoundId, 10f, 10f, 1, 0, 1f)
        soundStarted = false
        this.state = 2
        startOpenAnimation()
    }

    /**
     * Plays the knock once and keeps the stream id so open and reset can stop it.
     */
    fun playKnock() {
        knockStreamId = soundPool.play(knockSoundId, 10f, 10f, 1, 0, 1f)
    }

    /**
     * Stops every sound and animator and returns to state 0, with rotation, zoom, ripple and light
     * values back at rest. State is set before the cancels, so their end listeners neither loop
     * the knock nor post knockDoorOpened.
     */
    fun reset() {
        soundPool.stop(knockStreamId)
        soundPool.stop(palseStreamId)
        soundPool.stop(openStreamId)
        soundStarted = false
        this.state = 0
        this.animating = false

        doorAnimator.cancel()
        openAnimator?.cancel()
        // the fade-in only fills the door: it ends at its full colour rather than stopping half-way
        fadeInAnimator?.end()
        radialScale = 1f
        doorScale = 1f
        doorDegree = 0f
        lightRadius = 0f
        lightAlpha = 0
        // Rebuilds the paths so the door has bounds even if restart never ran.
        layoutDoor()
        invalidate()
    }

    fun setOnTapListener(listener: () -> Unit) {
        tapCallback = listener
    }

    /**
     * Fades the panel fill from transparent to doorColorKey over 300 ms through setDoorAlpha; it
     * shares animatorListener, so animating holds during the fade.
     */
    fun fadeInDoor() {
        val animator = ObjectAnimator.ofFloat(this, "doorAlpha", 0f, 1f)
        animator.duration = 300
        animator.addListener(animatorListener)
        fadeInAnimator = animator
        animator.start()
    }

    /**
     * Cancels the knock bump first. While knocking, that cancel leaves animating set, so the call
     * is dropped, as it is during any other running sequence. Otherwise it lays out the door and
     * starts the trace from state 0.
     */
    fun restart() {
        doorAnimator.cancel()
        if (animating) return
        this.state = 0
        layoutDoor()
        runDashAnimation()
    }

    /**
     * Ignored while any sequence runs; otherwise starts the knock loop in state 1.
     */
    fun beginKnock() {
        if (animating) return
        this.state = 1
        startKnock()
    }

    /**
     * Frees the SoundPool, after which the view's sounds cannot play.
     */
    fun release() {
        soundPool.release()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        canvas.save()
        canvas.translate((AndroidUtilities.getScreenSize().x - sloganWidth) / 2f, doorRect.bottom + AndroidUtilities.dp(20f))
        if (doorRect.height() != 0f) {
            sloganLayout?.draw(canvas)
        }
        canvas.restore()
        val doorRotateMatrix = Matrix()
        camera.save()
        camera.rotateY(doorDegree)
        camera.getMatrix(doorRotateMatrix)
        camera.restore()
        // Points are shifted before the rotation and shifted back after it, so the Y-axis turn
        // hinges at x = doorWidth/2 − 1.5dp and the screen's vertical centre instead of at the
        // canvas origin.
        doorRotateMatrix.preTranslate(-(doorRect.width() / 2f - AndroidUtilities.dp(1.5f)), -AndroidUtilities.getScreenSize().y / 2f)
        doorRotateMatrix.postTranslate(doorRect.width() / 2f - AndroidUtilities.dp(1.5f), AndroidUtilities.getScreenSize().y / 2f)
        canvas.run {
            save()
            canvas.scale(doorScale, doorScale, AndroidUtilities.getScreenSize().x / 2f, AndroidUtilities.getScreenSize().y / 2f)
            run {
                save()
                // Only the open door gets the glow and floor gradient; they are drawn before the
                // rotation is applied, so they stay flat while the panel swings.
                if (state == 2) {
                    save()
                    if (state == 2) {
                        // The blur radius follows lightRadius in dp, so the glow spreads from 0 to
                        // 20dp as the door opens.
                        shadowPaint.setShadowLayer(AndroidUtilities.dp(lightRadius).toFloat(), 0f, 0f, Color.WHITE)
                    } else {
                        shadowPaint.clearShadowLayer()
                    }
                    canvas.drawRect(doorRect.left, doorRect.top, doorRect.right, doorRect.bottom, shadowPaint)

                    //gradient
                    val bottomWidth = AndroidUtilities.dp(40f)
                    val gradientAreaHeight = AndroidUtilities.dp(90f)
                    val gleft = doorRect.left - bottomWidth
                    val gright = doorRect.right + bottomWidth
                    val gbottom = doorRect.bottom + gradientAreaHeight
                    val gpath = Path()
                    gpath.moveTo(doorRect.left, doorRect.bottom)
                    gpath.lineTo(doorRect.right, doorRect.bottom)
                    gpath.lineTo(gright, gbottom)
                    gpath.lineTo(gleft, gbottom)
                    gpath.close()
                    val gshader = LinearGradient(0f, doorRect.bottom, 0f, gbottom,
                            intArrayOf(0xff373747.toInt(), 0x00ffffff),
                            null, Shader.TileMode.CLAMP)
                    gradientPaint.setShader(gshader)
                    canvas.drawPath(gpath, gradientPaint)
                    restore()
                    canvas.concat(doorRotateMatrix)
                }
                // The panel fill and light ring get the rotation, while the outline drawn after
                // the restore does not, so the frame stays put as the panel turns.
                canvas.drawRect(doorRect.left, doorRect.top, doorRect.right, doorRect.bottom, doorFillPaint)
                canvas.drawPath(lightPath, lightPaint)
                restore()
            }
            canvas.drawPath(doorPath, doorStrokePaint)
            restore()
        }
        canvas.run {
            save()
            // The ripple is the door rectangle scaled about the screen centre with radialPaint,
            // whose alpha the knock animation fades to 0.
            canvas.scale(radialScale, radialScale, AndroidUtilities.getScreenSize().x / 2f, AndroidUtilities.getScreenSize().y / 2f)
            canvas.drawRect(doorRect, radialPaint)
            restore()
        }

        // Each wave draws the door icon centred on its tap, tinted and at the wave's fading alpha;
        // a tap at (500, 1200) with a 120 px icon gets bounds 440..560 across and 1140..1260 down.
        for (wave in tapWaves) {
            val tapRect = Rect()

            val drawable = context.resources.getDrawable(R.drawable.icon_knocktalk_door)
            tapRect.run {
                top = (wave.y - iconSize / 2).toInt()
                left = (wave.x - iconSize / 2).toInt()
                right = (wave.x + iconSize / 2).toInt()
                bottom = (wave.y + iconSize / 2).toInt()
            }
            drawable.setBounds(tapRect)
            drawable.alpha = wave.currentAlpha
            drawable.colorFilter = PorterDuffColorFilter(Color.parseColor("#babae2"), PorterDuff.Mode.SRC_IN)
            drawable.draw(canvas)
        }
    }

    /**
     * Consumes every event, so the view receives the UP that follows its DOWN; only DOWN and UP
     * inside doorRect do anything.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {

        when (event?.getAction()) {
            MotionEvent.ACTION_DOWN -> {
                if (doorRect.contains(event.getX(), event.getY())) {
                    touchX = event.getX()
                    touchY = event.getY()
                    invalidate()
                }
                return true
            }

            MotionEvent.ACTION_UP -> {
                if (doorRect.contains(event.getX(), event.getY())) {
                    val wave = TapCoordinateWrapper(event.getX(), event.getY())
                    tapWaves.add(wave)
                    // Each tap gets its own 500 ms fade, and the wave leaves the list when its
                    // alpha reaches 0.
                    ValueAnimator.ofInt(255, 0).apply {
                        addUpdateListener { animation ->
                            val alpha = animation.getAnimatedValue() as Int

                            wave.currentAlpha = alpha

                            if (wave.currentAlpha == 0) {
                                tapWaves.remove(wave)
                            }
                            invalidate()
                        }
                        duration = 500
                        start()
                    }
                    // The wave still shows when the tap is not counted.
                    if (animating || cooldownActive) {
                        return true
                    }

                    if (tapPending) {
                        // 完成第二次点击
                        tapCallback.invoke()
                        tapPending = false
                        cooldownActive = true
                        // Two-second cooldown: further taps show waves but are not counted until
                        // the timer clears the flag.
                        secondTapTimer = Observable.timer(2, TimeUnit.SECONDS)
                                .compose(WalletRequestTransformers.ioMainTransformer())
                                .subscribe { cooldownActive = false }
                        knockStreamId = soundPool.play(knockSoundId, 10f, 10f, 1, 0, 1f)
                    } else {
                        // 第一次点击，等待第二次点击
                        tapPending = true
                        // Disposing any earlier timer, such as one still running from a completed
                        // pair, keeps it from clearing this new window early.
                        firstTapTimer?.dispose()
                        firstTapTimer = Observable.timer(2, TimeUnit.SECONDS)
                                .compose(WalletRequestTransformers.ioMainTransformer())
                                .subscribe {
                                    tapPending = false
                                }
                    }



                }
                return true
            }
        }
        return true
    }

    @Keep
    fun setDoorAlpha(ratio: Float) {
        val alpha = colorEvaluator.evaluate(ratio, 0, doorColorKey) as Int
        doorFillPaint.color = alpha
        invalidate()
    }

    @Keep
    fun setDoorDegree(degree: Float) {
        this.doorDegree = degree
        invalidate()
    }

    @Keep
    fun setDoorScale(value: Float) {
        this.doorScale = value
        invalidate()
    }

    /**
     * Drives the floor gradient's opacity during the open animation.
     */
    @Keep
    fun setLightAlpha(alpha: Int) {
        lightAlpha = alpha
        gradientPaint.alpha = alpha
        invalidate()
    }


    @Keep
    fun setLightRadius(value: Float) {
        this.lightRadius = value
        invalidate()
    }

    /**
     * The dash on and off lengths both equal the path length, and the offset shrinks from one full
     * length to 0, so the visible part grows from the start point. For a 3120 px outline at phase
     * 0.5, the offset is 1560 and the first 1560 px show; at 0 nothing shows, and at 1 the whole
     * path does.
     */
    @Keep
    fun setPhase(phase: Float) {
        val len = PathMeasure(doorPath, false).length

        val dashPath = FloatArray(2)
        dashPath[0] = len
        dashPath[1] = len

        val len1 = PathMeasure(lightPath, false).length

        val dashPath1 = FloatArray(2)
        dashPath1[0] = len1
        dashPath1[1] = len1

        this.doorStrokePaint.setPathEffect(DashPathEffect(dashPath, len - phase * len))
        this.lightPaint.setPathEffect(DashPathEffect(dashPath1, len1 - phase * len1))
        invalidate()
    }

    @Keep
    fun setRadialAlpha(alpha: Int) {
        radialPaint.alpha = alpha
        invalidate()
    }

    @Keep
    fun setRadialScale(value: Float) {
        this.radialScale = value
        invalidate()
    }

    /**
     * Position and current alpha, from 255 down to 0, of one tap icon; removal from tapWaves goes
     * by data-class equality.
     */
    private data class TapCoordinateWrapper(
            var x: Float = 0f,
            var y: Float = 0f,
            var currentAlpha: Int = 255 // 0-255
    )

    /**
     * Registers a one-shot listener that redraws and requests a new layout after the first global
     * layout.
     */
    fun addLayoutListener() {
        val observer = viewTreeObserver

        observer.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                invalidate()
                requestLayout()
                // the observer taken before attaching is dead by now: remove from the current one
                viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }
}
