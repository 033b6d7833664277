/*
 * Shows a temporary bar with a message, an optional undo button and at most one icon view: a
 * Lottie animation, a document image or a progress indicator. It slides the bar up into place and
 * later back down. Every show goes through showAnchored. That method ends any active show by
 * running its done action, rebuilds the child views through setupContent and bindContent, works
 * out how far to lift the bar above an anchor view, then starts animateShow. The show, timeout,
 * undo and dismiss paths share the private state, the single animatorSet and the
 * doneAction/cancelAction pair, and each action is reset to a no-op once it has run. The many
 * member and companion show variants only forward to showAnchored, showTextFull or showTransient.
 */
package org.welnovel.ui.components

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import im.messenger.app.R
import kotlin.jvm.JvmOverloads
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.MessageObject
import org.welnovel.messenger.config.AppConfig
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.ActionBar.Theme2

/**
 * Lightweight snackbar. Supports show/hide animations, an optional undo button,
 * and an animation, image or countdown progress icon.
 */
class SnackView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    action: () -> Unit = {}
) : LinearLayout(context, attrs, defStyleAttr) {

    // Selects the composition that loadAnimation loads. applyAccessory gives a non-null type
    // priority over a document unless centered is set. For example, COPY_LINK with a document
    // shows the animation and never loads the document.
    enum class SnackType {
        MSG_PIN,
        COPY_LINK,
        COPY_TEXT,
        SAVE_IMAGE,
        ARCHIVE
    }

    // animateShow sets SHOWING, and either the end or the cancel of its set moves to SHOWED.
    // animateHide sets HIDING, and either the end or the cancel of its set moves to HIDDEN.
    // isActive counts SHOWING and SHOWED as active.
    private enum class State { SHOWING, SHOWED, HIDING, HIDDEN }

    val defaultAction: () -> Unit = action

    // The gap, in pixels, that draw() leaves between each side edge of the view and the painted
    // background box.
    private val horizontalInset = AndroidUtilities.dp(12.5f)
    // Used both as the bottom padding in init and to shorten the painted box in draw(), so the box
    // ends where the padding begins and the children sit inside it.
    private val bottomInset = AndroidUtilities.dp(16f)
    // Painted by hand in draw() rather than set as the view background, so it can be inset from
    // the view bounds.
    private val backgroundDrawable: Drawable = Theme2.createRoundRectDrawable(
        AndroidUtilities.dp(10f),
        Theme2.themeColor("undo_background")
    )

    private val avatarView: BackupImageView
    private val progressView: ProgressView
    private val animationView: LottieAnimationView
    private val messageView: TextView
    private val undoView: TextView

    // Runs when a show ends without undo: on dismissTimer expiry, on progress completion, on
    // dismiss(), or when a new show replaces an active one. It is reset to a no-op right after it
    // runs.
    private var doneAction: () -> Unit = {}
    // Run only by cancel(), which the undo button triggers. doneAction is not run on that path.
    private var cancelAction: () -> Unit = {}
    // Set by applyAccessory. When true, the fixed dismissTimer ends the show and animateShow plays
    // the Lottie view. When false, the progress view's completion ends it.
    private var hasIcon = false
    // The distance in pixels that the bar rests above its laid-out position, since the shown
    // translationY is -anchorOffset. It is zero when no anchor is given.
    private var anchorOffset = 0f
    // The one current animation. Each animate method cancels it before replacing it, so a show and
    // a hide never run together.
    private var animatorSet: AnimatorSet = AnimatorSet()
    private var state: State = State.HIDDEN

    // Total and interval are both 5000 ms, so onTick does no work and onFinish fires once.
    // bindContent starts it only when hasIcon is true. cancel(), dismiss() and finishPrevious()
    // stop it.
    private val dismissTimer = object : CountDownTimer(5000, 5000) {
        override fun onTick(millisUntilFinished: Long) = Unit
        override fun onFinish() {
            onTimeout()
        }
    }

    init {
        // Starts invisible and transparent to match the initial HIDDEN state. Only animateShow
        // makes it visible.
        alpha = 0f
        visibility = View.INVISIBLE
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // The layout has no background of its own, because draw() paints backgroundDrawable with
        // insets instead.
        background = null
        isFocusable = true
        // A ViewGroup skips onDraw by default. This lets onDraw run, which is where the elevation
        // is set.
        setWillNotDraw(false)
        setPadding(AndroidUtilities.dp(19.5f), 0, AndroidUtilities.dp(19.5f), bottomInset)

        val iconContainer = FrameLayout(context)
        addView(
            iconContainer,
            LayoutHelper.createLinearWithMargins(
                LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT,
                0f,
                Gravity.CENTER_VERTICAL,
                7.5f,
                14f,
                7.5f,
                14f
            )
        )

        // Zero width with weight 1 lets the message take all the space that the icon and undo
        // containers leave.
        val messageContainer = FrameLayout(context)
        addView(
            messageContainer,
            LayoutHelper.createLinearWithMargins(
                0,
                LayoutHelper.WRAP_CONTENT,
                1f,
                Gravity.CENTER_VERTICAL,
                7.5f,
                14f,
                7.5f,
                14f
            )
        )

        val actionContainer = FrameLayout(context)
        addView(
            actionContainer,
            LayoutHelper.createMargins(
                LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT,
                7.5f,
                0f,
                7.5f,
                0f
            )
        )

        // All three icon views share one FrameLayout. hideAllViews hides them all, then
        // applyAccessory makes at most one of them visible per show. The centered path shows none.
        avatarView = BackupImageView(context).apply { visibility = View.GONE }
        iconContainer.addView(
            avatarView,
            LayoutHelper.createFrame(25, 25, Gravity.CENTER)
        )

        progressView = ProgressView(context).apply { visibility = View.GONE }
        iconContainer.addView(
            progressView,
            LayoutHelper.createFrame(23, 23, Gravity.CENTER)
        )

        animationView = LottieAnimationView(context).apply { visibility = View.GONE }
        iconContainer.addView(
            animationView,
            LayoutHelper.createFrame(24, 24, Gravity.CENTER)
        )

        messageView = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            setTextColor(Color.WHITE)
        }
        messageContainer.addView(
            messageView,
            LayoutHelper.createFrame(
                LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL
            )
        )

        undoView = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            maxLines = 1
            text = LocaleController.getString("Undo", R.string.Undo)
            setTextColor(-12014081)
            setPadding(
                AndroidUtilities.dp2(7f),
                AndroidUtilities.dp2(7f),
                AndroidUtilities.dp2(7f),
                AndroidUtilities.dp2(7f)
            )
            isClickable = true
            // Undo goes through cancel(), which returns early unless isActive. A tap during or
            // after the hide animation therefore does nothing.
            setOnClickListener { onUndoClick(this@SnackView, it) }
        }
        actionContainer.addView(
            undoView,
            LayoutHelper.createLinear(
                LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT,
                0f,
                Gravity.CENTER_VERTICAL
            )
        )
    }

    // Parses the composition synchronously on the calling thread, so the show call waits for it.
    // When the result carries no value, setComposition is skipped and the view stays visible with
    // whatever composition it held before.
    private fun loadAnimation(type: SnackType) {
        animationView.visibility = View.VISIBLE
        when (type) {
            SnackType.MSG_PIN -> {
                LottieCompositionFactory.fromAssetSync(context, "json/anim/ZD.json")
                    .value?.let { animationView.setComposition(it) }
            }
            SnackType.COPY_LINK -> {
                LottieCompositionFactory.fromAssetSync(context, "json/anim/LJ.json")
                    .value?.let { animationView.setComposition(it) }
            }
            SnackType.COPY_TEXT -> {
                LottieCompositionFactory.fromAssetSync(context, "json/anim/FZ.json")
                    .value?.let { animationView.setComposition(it) }
            }
            SnackType.SAVE_IMAGE -> {
                LottieCompositionFactory.fromAssetSync(context, "json/anim/CZFK.json")
                    .value?.let { animationView.setComposition(it) }
            }
            SnackType.ARCHIVE -> {
                // ARCHIVE is the only type read from a raw resource; the others come from assets.
                LottieCompositionFactory.fromRawResSync(context, R.raw.chats_archived)
                    .value?.let { animationView.setComposition(it) }
            }
        }
    }

    // Picks the icon path in priority order: centered, then type, then document, then progress.
    // Only the progress branch leaves hasIcon false and only it reads duration. With no type, no
    // document and centered false, the progress view runs for the given duration.
    private fun applyAccessory(
        type: SnackType?,
        document: TLRPC.Document?,
        duration: Long,
        centered: Boolean
    ) {
        when {
            // Centered text shows no icon view, yet hasIcon is set. As a result bindContent starts
            // the fixed dismissTimer to end the show.
            centered -> hasIcon = true
            type != null -> {
                hasIcon = true
                loadAnimation(type)
            }
            document != null -> {
                hasIcon = true
                loadAvatar(document)
            }
            else -> {
                hasIcon = false
                startProgress(duration)
            }
        }
    }

    // Shows the saved-photo drawable in the avatar view for SAVE_IMAGE. Every other type leaves
    // the views unchanged.
    private fun applyIconView(type: SnackType) {
        when (type) {
            SnackType.SAVE_IMAGE -> {
                avatarView.visibility = View.VISIBLE
                avatarView.setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.icon_toast_photo_saved)
                )
            }
            else -> Unit
        }
    }

    // Fades the bar out while moving it down by one measured height from its shown position, over
    // 150 ms. Whether the animation ends or is cancelled, the listener leaves the view INVISIBLE
    // with zero translation and offset, ready for the next show.
    private fun animateHide() {
        // If a show set is still running, this cancel fires its listener first, which sets SHOWED
        // and may play the animation. The HIDING state set next overrides that.
        animatorSet.cancel()
        state = State.HIDING
        // Explicit start values make the hide begin from the fully shown pose, even when the show
        // was cut short part way.
        alpha = 1f
        translationY = -anchorOffset
        animatorSet = AnimatorSet().apply {
            duration = 150L
            interpolator = AccelerateInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                // Routes a cancel to the end handler, so HIDDEN and the reset position are reached
                // either way.
                override fun onAnimationCancel(animation: Animator) {
                    super.onAnimationCancel(animation)
                    onAnimationEnd(animation)
                }

                override fun onAnimationEnd(animation: Animator) {
                    state = State.HIDDEN
                    visibility = View.INVISIBLE
                    translationY = 0f
                    anchorOffset = 0f
                }
            })
            // Example: with measuredHeight 120 and anchorOffset 220, translationY runs from -220
            // to -100 and alpha runs from 1 to 0.
            playTogether(
                ObjectAnimator.ofFloat(this@SnackView, "translationY", measuredHeight - anchorOffset),
                ObjectAnimator.ofFloat(this@SnackView, "alpha", 0f)
            )
            start()
        }
    }

    // Fades the bar in while sliding it up from one measured height below its place to
    // -anchorOffset, over 150 ms. Whether the animation ends or is cancelled, the listener marks
    // it SHOWED and, when hasIcon is true, plays the Lottie view. That play call happens even when
    // the avatar view is the one visible.
    private fun animateShow() {
        // The old set is cancelled before the state is set, and that cancel fires the old set's
        // listener, so the offset is kept across it.
        val offset = anchorOffset
        animatorSet.cancel()
        anchorOffset = offset
        state = State.SHOWING
        visibility = View.VISIBLE
        alpha = 0f
        // Starts one measured height below the resting place, so the bar enters from below.
        translationY = measuredHeight.toFloat()
        animatorSet = AnimatorSet().apply {
            duration = 150L
            interpolator = AccelerateInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationCancel(animation: Animator) = onAnimationEnd(animation)
                override fun onAnimationEnd(animation: Animator) {
                    state = State.SHOWED
                    if (hasIcon) {
                        animationView.playAnimation()
                    }
                }
            })
            playTogether(
                ObjectAnimator.ofFloat(this@SnackView, "translationY", -anchorOffset),
                ObjectAnimator.ofFloat(this@SnackView, "alpha", 1f)
            )
            start()
        }
    }

    // Undo path. It hides the bar, runs and clears cancelAction, resets the progress view, and
    // stops the timer when hasIcon is true. It does not run doneAction. On the next show,
    // finishPrevious finds the state inactive, and showAnchored then replaces doneAction.
    private fun cancel() {
        if (!isActive) return
        animateHide()
        cancelAction.invoke()
        cancelAction = {}
        progressView.reset()
        if (hasIcon) {
            dismissTimer.cancel()
        }
    }

    private fun setupContent(
        text: CharSequence,
        type: SnackType?,
        document: TLRPC.Document?,
        showUndo: Boolean,
        duration: Long,
        centered: Boolean
    ) {
        // Hiding every child first makes sure only the views that bindContent picks for this show
        // end up visible.
        hideAllViews()
        bindContent(text, type, document, showUndo, duration, centered)
    }

    private fun onUndoClick(snack: SnackView, view: View) {
        snack.cancel()
    }

    // Called when dismissTimer finishes. Runs and clears doneAction, then hides the bar. This is
    // the same sequence as the progress completion callback.
    private fun onTimeout() {
        doneAction.invoke()
        doneAction = {}
        animateHide()
    }

    // Closes an active show as if it had completed, running its doneAction, before showAnchored
    // installs the new actions. When nothing is active it returns at once. The hide it starts is
    // cancelled straight away by the animateShow that follows.
    private fun finishPrevious() {
        if (!isActive) return
        doneAction.invoke()
        doneAction = {}
        dismissTimer.cancel()
        progressView.reset()
        animateHide()
    }

    private fun hideAllViews() {
        avatarView.visibility = View.GONE
        progressView.visibility = View.GONE
        animationView.visibility = View.GONE
        messageView.visibility = View.GONE
        undoView.visibility = View.GONE
    }

    private fun updateUndoButton(showUndo: Boolean) {
        // Reads the localized string again on every show, not only in init.
        undoView.text = LocaleController.getString("Undo", R.string.Undo)
        undoView.visibility = if (showUndo) View.VISIBLE else View.GONE
    }

    // Makes the progress view the icon. Its completion callback ends the show the same way
    // onTimeout does.
    private fun startProgress(duration: Long) {
        progressView.visibility = View.VISIBLE
        progressView.animateProgress(duration) {
            doneAction.invoke()
            doneAction = {}
            animateHide()
        }
    }

    // Sticker documents take the full-image path when webp is enabled. Otherwise the thumbnail
    // location is used. In the thumbnail path, nothing is set when the document has no thumb.
    private fun loadAvatar(document: TLRPC.Document) {
        avatarView.visibility = View.VISIBLE
        if (MessageObject.isSticker(document)) {
            if (AppConfig.useWebp()) {
                avatarView.setImageForDocument(
                    document,
                    "60_60",
                    MessageObject.getDocumentFilter(document),
                    document.size
                )
            } else {
                document.thumb?.location?.let {
                    avatarView.setImageForLocation(it, "60_60", "webp", null)
                }
            }
        } else {
            document.thumb?.location?.let {
                avatarView.setImageForLocation(it, "60_60", "webp", null)
            }
        }
    }

    private fun bindContent(
        text: CharSequence,
        type: SnackType?,
        document: TLRPC.Document?,
        showUndo: Boolean,
        duration: Long,
        centered: Boolean
    ) {
        // Order matters: applyAccessory sets hasIcon, and the timer check below reads it.
        applyAccessory(type, document, duration, centered)
        setMessage(text, centered)
        updateUndoButton(showUndo)
        if (hasIcon) {
            dismissTimer.start()
        }
    }

    // Each member variant fixes the parameters it omits to showAnchored's defaults: no type, no
    // document, no undo, no-op actions and a duration of 5.
    @JvmOverloads
    fun showOnView(anchor: View?, text: CharSequence) =
        showAnchored(anchor, text)

    @JvmOverloads
    fun showOnViewWithType(
        anchor: View?,
        text: CharSequence,
        type: SnackType?
    ) = showAnchored(anchor, text, type)

    @JvmOverloads
    fun showOnViewWithImage(
        anchor: View?,
        text: CharSequence,
        type: SnackType?,
        document: TLRPC.Document?
    ) = showAnchored(anchor, text, type, document)

    @JvmOverloads
    fun showOnViewWithFlag(
        anchor: View?,
        text: CharSequence,
        type: SnackType?,
        document: TLRPC.Document?,
        showUndo: Boolean
    ) = showAnchored(anchor, text, type, document, showUndo)

    @JvmOverloads
    fun showOnViewWithDone(
        anchor: View?,
        text: CharSequence,
        type: SnackType?,
        document: TLRPC.Document?,
        showUndo: Boolean,
        doneAction: () -> Unit
    ) = showAnchored(anchor, text, type, document, showUndo, doneAction)

    @JvmOverloads
    fun showOnViewWithCallbacks(
        anchor: View?,
        text: CharSequence,
        type: SnackType?,
        document: TLRPC.Document?,
        showUndo: Boolean,
        doneAction: () -> Unit,
        cancelAction: () -> Unit
    ) = showAnchored(anchor, text, type, document, showUndo, doneAction, cancelAction)

    @JvmOverloads
    fun showOnViewWithDuration(
        anchor: View?,
        text: CharSequence,
        type: SnackType?,
        document: TLRPC.Document?,
        showUndo: Boolean,
        doneAction: () -> Unit,
        cancelAction: () -> Unit,
        duration: Long
    ) = showAnchored(anchor, text, type, document, showUndo, doneAction, cancelAction, duration)

    // The single entry point behind every show call. finishPrevious must run before the actions
    // are assigned; otherwise the old show's doneAction would be replaced before it ran, or the
    // new one would run at once.
    @JvmOverloads
    fun showAnchored(
        anchor: View?,
        text: CharSequence,
        type: SnackType? = null,
        document: TLRPC.Document? = null,
        showUndo: Boolean = false,
        doneAction: () -> Unit = {},
        cancelAction: () -> Unit = {},
        duration: Long = 5,
        centered: Boolean = false
    ) {
        finishPrevious()
        this.doneAction = doneAction
        this.cancelAction = cancelAction
        setupContent(text, type, document, showUndo, duration, centered)
        // Lift the snack so that its bottom lines up with the anchor's top
        anchorOffset = anchor?.let {
            // Example: the bar sits at window y 1800 with measuredHeight 120 and the anchor top is
            // at 1700. That gives 120 + 1800 - 1700 = 220, so at translationY -220 the bar spans
            // 1580 to 1700 and ends at the anchor's top.
            val anchorLocation = IntArray(2)
            it.getLocationInWindow(anchorLocation)
            val anchorY = anchorLocation[1]
            val selfLocation = IntArray(2)
            getLocationInWindow(selfLocation)
            val selfY = selfLocation[1]
            (measuredHeight + selfY - anchorY).toFloat()
        } ?: 0f
        // Runs after anchorOffset is set, because animateShow uses it as the target translation.
        animateShow()
    }

    // The text variants pass no anchor, so anchorOffset is 0 and the bar settles at its own
    // laid-out position.
    @JvmOverloads
    fun showText(text: CharSequence) = showTextFull(text)

    @JvmOverloads
    fun showTextWithType(text: CharSequence, type: SnackType?) =
        showTextFull(text, type)

    @JvmOverloads
    fun showTextWithImage(
        text: CharSequence,
        type: SnackType?,
        document: TLRPC.Document?
    ) = showTextFull(text, type, document)

    @JvmOverloads
    fun showTextWithFlag(
        text: CharSequence,
        type: SnackType?,
        document: TLRPC.Document?,
        showUndo: Boolean
    ) = showTextFull(text, type, document, showUndo)

    @JvmOverloads
    fun showTextWithDone(
        text: CharSequence,
        type: SnackType?,
        document: TLRPC.Document?,
        showUndo: Boolean,
        doneAction: () -> Unit
    ) = showTextFull(text, type, document, showUndo, doneAction)

    @JvmOverloads
    fun showTextWithCallbacks(
        text: CharSequence,
        type: SnackType?,
        document: TLRPC.Document?,
        showUndo: Boolean,
        doneAction: () -> Unit,
        cancelAction: () -> Unit
    ) = showTextFull(text, type, document, showUndo, doneAction, cancelAction)

    @JvmOverloads
    fun showTextFull(
        text: CharSequence,
        type: SnackType? = null,
        document: TLRPC.Document? = null,
        showUndo: Boolean = false,
        doneAction: () -> Unit = {},
        cancelAction: () -> Unit = {},
        duration: Long = 5
    ) = showAnchored(null, text, type, document, showUndo, doneAction, cancelAction, duration)

    // Centered text with no icon. Because centered is true, applyAccessory does not read the
    // duration of 2, and dismissTimer's 5000 ms ends the show.
    fun showTransient(text: CharSequence) {
        showAnchored(
            anchor = null,
            text = text,
            duration = 2,
            centered = true
        )
    }

    // Paints the rounded box before super.draw so the children draw on top of it. The bounds are
    // recomputed on each draw from the current size. Example: at 1080 by 200 px with insets of 30
    // and 40 px, the box spans (30, 0) to (1050, 160).
    override fun draw(canvas: Canvas) {
        backgroundDrawable.setBounds(
            horizontalInset,
            0,
            measuredWidth - horizontalInset,
            measuredHeight - bottomInset
        )
        backgroundDrawable.draw(canvas)
        super.draw(canvas)
    }

    // The public way to end a show early. It does the same steps as finishPrevious and returns at
    // once when nothing is active.
    fun dismiss() {
        if (!isActive) return
        doneAction.invoke()
        doneAction = {}
        dismissTimer.cancel()
        progressView.reset()
        animateHide()
    }

    // Detaching while active still runs the pending doneAction through dismiss().
    protected override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        dismiss()
    }

    protected override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The elevation is reassigned on every onDraw call, which setWillNotDraw(false) in init
        // allows to run.
        elevation = AndroidUtilities.dpf(2f)
    }

    // True from the start of the show animation until a hide begins. It guards cancel, dismiss and
    // finishPrevious.
    val isActive: Boolean
        get() = state == State.SHOWING || state == State.SHOWED

    // The cast holds because messageView's parent is the FrameLayout messageContainer. Centered
    // text is placed in the middle of that container; otherwise it is only centered vertically.
    fun setMessage(text: CharSequence, centered: Boolean) {
        messageView.apply {
            (layoutParams as FrameLayout.LayoutParams).gravity =
                if (centered) Gravity.CENTER else Gravity.CENTER_VERTICAL
            visibility = View.VISIBLE
            this.text = text
        }
    }

    // Static-style variants for callers holding a SnackView that may be null. Each forwards
    // through a safe call, so a null snack makes the call do nothing.
    companion object {
        @JvmOverloads
        fun showOnView(snack: SnackView?, anchor: View?, text: CharSequence) =
            showOnViewWithDuration(snack, anchor, text)

        @JvmOverloads
        fun showOnViewWithType(
            snack: SnackView?,
            anchor: View?,
            text: CharSequence,
            type: SnackType?
        ) = showOnViewWithDuration(snack, anchor, text, type)

        @JvmOverloads
        fun showOnViewWithImage(
            snack: SnackView?,
            anchor: View?,
            text: CharSequence,
            type: SnackType?,
            document: TLRPC.Document?
        ) = showOnViewWithDuration(snack, anchor, text, type, document)

        @JvmOverloads
        fun showOnViewWithFlag(
            snack: SnackView?,
            anchor: View?,
            text: CharSequence,
            type: SnackType?,
            document: TLRPC.Document?,
            showUndo: Boolean
        ) = showOnViewWithDuration(snack, anchor, text, type, document, showUndo)

        @JvmOverloads
        fun showOnViewWithDone(
            snack: SnackView?,
            anchor: View?,
            text: CharSequence,
            type: SnackType?,
            document: TLRPC.Document?,
            showUndo: Boolean,
            doneAction: () -> Unit
        ) = showOnViewWithDuration(snack, anchor, text, type, document, showUndo, doneAction)

        /** As the form with an anchor, with none: the snack shows where it stands. */
        fun showOnViewWithCallbacks(
            snack: SnackView?,
            text: CharSequence,
            type: SnackType?,
            document: TLRPC.Document?,
            showUndo: Boolean,
            doneAction: () -> Unit,
            cancelAction: () -> Unit
        ) = showOnViewWithCallbacks(snack, null, text, type, document, showUndo, doneAction, cancelAction)

        @JvmOverloads
        fun showOnViewWithCallbacks(
            snack: SnackView?,
            anchor: View?,
            text: CharSequence,
            type: SnackType?,
            document: TLRPC.Document?,
            showUndo: Boolean,
            doneAction: () -> Unit,
            cancelAction: () -> Unit
        ) = showOnViewWithDuration(
            snack,
            anchor,
            text,
            type,
            document,
            showUndo,
            doneAction,
            cancelAction
        )

        @JvmOverloads
        fun showOnViewWithDuration(
            snack: SnackView?,
            anchor: View?,
            text: CharSequence,
            type: SnackType? = null,
            document: TLRPC.Document? = null,
            showUndo: Boolean = false,
            doneAction: () -> Unit = {},
            cancelAction: () -> Unit = {},
            duration: Long = 5
        ) {
            // Forwards without a centered value, so showAnchored uses its default of false.
            snack?.showAnchored(
                anchor,
                text,
                type,
                document,
                showUndo,
                doneAction,
                cancelAction,
                duration
            )
        }

        @JvmOverloads
        fun showText(snack: SnackView?, text: CharSequence) =
            showTextFull(snack, text)

        @JvmOverloads
        fun showTextWithType(snack: SnackView?, text: CharSequence, type: SnackType?) =
            showTextFull(snack, text, type)

        @JvmOverloads
        fun showTextWithImage(
            snack: SnackView?,
            text: CharSequence,
            type: SnackType?,
            document: TLRPC.Document?
        ) = showTextFull(snack, text, type, document)

        @JvmOverloads
        fun showTextWithFlag(
            snack: SnackView?,
            text: CharSequence,
            type: SnackType?,
            document: TLRPC.Document?,
            showUndo: Boolean
        ) = showTextFull(snack, text, type, document, showUndo)

        @JvmOverloads
        fun showTextWithDone(
            snack: SnackView?,
            text: CharSequence,
            type: SnackType?,
            document: TLRPC.Document?,
            showUndo: Boolean,
            doneAction: () -> Unit
        ) = showTextFull(snack, text, type, document, showUndo, doneAction)

        @JvmOverloads
        fun showTextWithCallbacks(
            snack: SnackView?,
            text: CharSequence,
            type: SnackType?,
            document: TLRPC.Document?,
            showUndo: Boolean,
            doneAction: () -> Unit,
            cancelAction: () -> Unit
        ) = showTextFull(snack, text, type, document, showUndo, doneAction, cancelAction)

        @JvmOverloads
        fun showTextFull(
            snack: SnackView?,
            text: CharSequence,
            type: SnackType? = null,
            document: TLRPC.Document? = null,
            showUndo: Boolean = false,
            doneAction: () -> Unit = {},
            cancelAction: () -> Unit = {},
            duration: Long = 5
        ) {
            // Goes through the member showTextFull, so no anchor is used.
            snack?.showTextFull(
                text,
                type,
                document,
                showUndo,
                doneAction,
                cancelAction,
                duration
            )
        }

        fun showTransient(snack: SnackView?, text: CharSequence) {
            // Same centered transient show as the member form. A null snack shows nothing.
            snack?.showTransient(text)
        }
    }

}
