/*
 * Builds the overlay for a QR scanner screen: a CoverView scan frame filling the layout, a hint
 * text under the frame, a tappable self-QR text below that hint, and a flash toggle near the
 * frame's bottom edge. Taps on the text and the flash control are only forwarded to listener,
 * which decides what happens. The host then reports torch state back through setFlashOn and shows
 * or hides the control through setFlashVisible, which blinks it on the first show after a hide.
 * Child positions come from the cover view's frame values read during init, and onLayout then
 * lifts the flash control by its own height.
 */
package org.welnovel.ui.components

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import org.welnovel.app.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.qrcode.view.CoverView

class QrScanLayout @SuppressLint("ResourceType") constructor(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    /**
     * Exposed so the host can reach the scan frame, but only this class assigns it.
     */
    lateinit var qrCoverView: CoverView
        private set
    private lateinit var selfQrText: TextView;
    private lateinit var qrInBoxText: TextView;
    private lateinit var flashLayout: LinearLayout;
    private lateinit var flashIcon: ImageView;
    private lateinit var flashText: TextView;
    /**
     * Created on the first setFlashVisible(true) that gets past the running check, and reused
     * afterwards; its end listener puts alpha back to 1.
     */
    private var alphaAnimator: ObjectAnimator? = null
    /**
     * Starts false, so the very first show does not blink; each hide sets it and the next blink
     * clears it.
     */
    private var pendingAnimation = false;
    var cachedValue: Int? = 0;
    var cachedIndex: Int? = 0;
    /**
     * When null, taps on the self-QR text and the flash control do nothing.
     */
    var listener: QrActionListener? = null;

    constructor(context: Context) : this(context, null)

    init {
        qrCoverView = CoverView(context, attrs);
        qrCoverView.setCornerColor(R.color.colorPrimary)
        qrCoverView.setLaserColor(getResources().getColor(R.color.colorPrimary))
        qrCoverView.setCornersOutside(false)
        qrCoverView.setCornerSize(AndroidUtilities.dp(16f), AndroidUtilities.dp(3f))
        addView(qrCoverView, LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0, 0, 0, RelativeLayout.CENTER_IN_PARENT))

        // The frame values are pixels and are divided by density to get dp margins: with frameTop
        // 400, frameHeight 600 and density 2, the hint's top margin is 1000 / 2 + 16 = 516 dp.
        qrInBoxText = TextView(context);
        // Ids 1, 2 and 3 serve as RelativeLayout anchors; selfQrText is placed BELOW id 1, so
        // changing this id breaks that placement.
        qrInBoxText.id = 1
        qrInBoxText.setText(LocaleController.getString("QrCodeInBox", R.string.QrCodeInBox));
        qrInBoxText.setBackgroundColor(Color.parseColor("#66000000"))
        qrInBoxText.setTextColor(resources.getColor(R.color.divider))

        // Placed just below the scan frame, in dp
        addView(qrInBoxText, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, ((qrCoverView.frameTop + qrCoverView.frameHeight) / AndroidUtilities.density + 16f).toInt(), 0, 0, RelativeLayout.CENTER_HORIZONTAL))

        selfQrText = TextView(context);
        selfQrText.id = 2
        selfQrText.setText(LocaleController.getString("SelfQRCode", R.string.SelfQRCode));
        selfQrText.textSize = 18f;
        selfQrText.setTextColor(resources.getColor(R.color.wave_color_2))
        // Anchored 16 dp below qrInBoxText (id 1) rather than to the frame, so it moves with the
        // hint's height.
        addView(selfQrText, LayoutHelper.createRelativeAnchored(ViewGroup.LayoutParams.WRAP_CONTENT.toFloat(), ViewGroup.LayoutParams.WRAP_CONTENT.toFloat(), 0, 16, 0, 0, RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.BELOW, 1))
        selfQrText.setOnClickListener { onSelfQrClick(it) }

        flashLayout = LinearLayout(context);
        // INVISIBLE rather than GONE keeps it in layout, so onLayout still finds and shifts it
        // while hidden.
        flashLayout.visibility = INVISIBLE
        flashLayout.orientation = LinearLayout.VERTICAL
        flashLayout.gravity = Gravity.CENTER_HORIZONTAL

        flashLayout.id = 3
        // The top margin is the frame bottom in dp minus 16 (484 dp with the numbers above);
        // onLayout then lifts the control by its measured height, so its bottom, not its top,
        // lands there.
        addView(flashLayout, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, (-qrCoverView.frameLeft.toInt() / AndroidUtilities.density).toInt(), ((qrCoverView.frameTop + qrCoverView.frameHeight) / AndroidUtilities.density - 16f).toInt(), 0, 0, RelativeLayout.CENTER_HORIZONTAL))

        flashLayout.setOnClickListener { onFlashClick(it) }

        flashIcon = ImageView(context);
        flashIcon.background = null
        flashIcon.setImageResource(R.drawable.flash_off)
        flashLayout.addView(flashIcon, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        flashText = TextView(context);
        flashText.setTextColor(Color.WHITE)
        flashText.setText(LocaleController.getString("TouchLightUp", R.string.TouchLightUp));
        flashLayout.addView(flashText, LayoutHelper.createLinearMargins(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f, 8f, 0f, 0f))
    }

    private fun onSelfQrClick(view: View) {
        listener?.onSelfQrClick()
    }

    private fun onFlashClick(view: View) {
        listener?.onFlashClick()
    }

    public fun hideSelfQr() {
        selfQrText.visibility = GONE
    }

    fun setQrInBoxText(text: CharSequence) {
        qrInBoxText.setText(text)
    }

    fun setFlashVisible(visibility: Boolean) {
        if (visibility) {
            flashLayout.visibility = VISIBLE
            // A blink in progress is left to finish rather than restarted.
            if (alphaAnimator?.isRunning == true) {
                return
            } else {
                alphaAnimator?.cancel()
                if (alphaAnimator == null) {
                    alphaAnimator = ObjectAnimator.ofFloat(flashLayout, "alpha", 1f, 0f).setDuration(300)
                    alphaAnimator?.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            flashLayout.setAlpha(1f);
                        }
                    })
                }
                // Blink only the first time the flash control shows after being hidden
                if (pendingAnimation) {
                    pendingAnimation = false;
                    // Two repeats in REVERSE give three 300 ms passes (1 to 0, 0 to 1, 1 to 0),
                    // about 900 ms, after which the end listener restores full alpha.
                    alphaAnimator?.repeatCount = 2;
                    alphaAnimator?.repeatMode = ObjectAnimator.REVERSE;
                    alphaAnimator?.start()
                }
            }
        } else {
            flashLayout.visibility = INVISIBLE
            // Cancelling also fires onAnimationEnd, so a blink cut short still leaves alpha at 1
            // for the next show.
            alphaAnimator?.cancel()
            pendingAnimation = true;
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val count: Int = childCount
        // Shift the first visible LinearLayout up by its own height
        for (i in 0 until count) {
            val child = getChildAt(i)
            if ((child == null || child.visibility != GONE) && child is LinearLayout) {
                val childLp: LinearLayout = child
                // Both edges move by measuredHeight, so the height is unchanged; since
                // super.onLayout places children afresh on every pass, the shift does not pile up
                // across layouts.
                val childTop: Int = childLp.top - childLp.measuredHeight
                val childBottom: Int = childLp.bottom - childLp.measuredHeight
                child.layout(childLp.left, childTop, childLp.right, childBottom)
                break
            }
        }
    }

    /**
     * Icon and label are swapped together; the false branch matches the state set up in init.
     */
    fun setFlashOn(boolean: Boolean) {
        if (!boolean) {
            flashIcon.setImageResource(R.drawable.flash_off)
            flashText.setText(LocaleController.getString("TouchLightUp", R.string.TouchLightUp));
        } else {
            flashIcon.setImageResource(R.drawable.flash_on)
            flashText.setText(LocaleController.getString("TouchOff", R.string.TouchOff));
        }
    }

    /**
     * Both callbacks carry no arguments, so the host tracks torch state itself and reports it back
     * through setFlashOn.
     */
    public interface QrActionListener {
        fun onSelfQrClick()
        fun onFlashClick()
    }
};
