/*
 * Shows a rounded badge with a small avatar, a count label and an arrow, and pops it into view
 * when there is something to report. setGreetInfo is the single entry point. When the cursor's
 * count is above zero, it fills the label and avatar and, if the badge was GONE, scales it from 0
 * up to 1.2 and back to 1 over 300 ms. Otherwise it stops any running pop and hides the badge. The
 * AnimatorSet is built on first use and reused for later pops.
 */
package org.welnovel.ui.nearby.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import app.messenger.res.R

import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.DialogCursor
import org.welnovel.messenger.LocaleController
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.AvatarDrawable
import org.welnovel.ui.components.BackupImageView
import org.welnovel.ui.components.LayoutHelper

class GreetNotifyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Runs before the property initializers below, so it sets only the background and layout
     * attributes and leaves avatarView and countText alone.
     */
    init {
        GradientDrawable().apply {
            setCornerRadius(AndroidUtilities.dp(15f).toFloat())
            setColor(Theme2.getColor("key_greeter_notifybg"))
        }.run {
            background = this
        }
        gravity = Gravity.CENTER
        orientation = HORIZONTAL
    }

    var avatarView: BackupImageView? = null

    var countText: TextView? = null

    var animatorSet: AnimatorSet? = null

    /**
     * This second init block must follow the property declarations. Kotlin runs those initializers
     * in source order and sets the fields to null, which would wipe out anything assigned before
     * them.
     */
    init {

        avatarView = BackupImageView(context).apply {
            setRoundRadius(AndroidUtilities.dp(10f))
        }
        addView(
            avatarView,
            LayoutHelper.createLinearWithMargins(
                20,
                20,
                5f, 0f, 0f, 0f
            )
        )

        countText = TextView(context)
            .apply {
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                setTextColor(
                    Theme2.getColor(
                        "key_shareGameTitle"
                    )
                )
            }
        addView(
            countText,
            LayoutHelper.createLinearWithMargins(
                LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT,
                5f, 0f, 0f, 0f
            )
        )

        ImageView(context).let {
            it.setImageResource(R.drawable.btn_newchat_arrow_r)
            addView(
                it,
                LayoutHelper.createLinearWithMargins(
                    LayoutHelper.WRAP_CONTENT,
                    10,
                    5f, 0f, 5f, 0f
                )
            )
        }
    }

    private fun updateAvatar(greetInfo: DialogCursor?) {

        // A fresh placeholder is built on each call so it carries the current uid and names. With
        // a null cursor it stays blank, and the image location passed below is null too.
        val avatarDrawable = AvatarDrawable()
        avatarDrawable.setCornerRadius(AndroidUtilities.dp(8f))

        greetInfo?.let {
            avatarDrawable.setInfo(it.uid, it.first_name, it.last_name, false, null)
        }

        avatarView?.setImage(greetInfo?.fileLocation, "20_20", avatarDrawable)
    }

    fun setGreetInfo(greetInfo: DialogCursor?) {
        // A null cursor and a count of zero or less both fall to the hide branch below.
        if (greetInfo != null && greetInfo.count > 0) {
            countText?.let {
                it.text =
                    LocaleController.getString(
                        "greetNotifyCount",
                        R.string.greetNotifyCount
                    ).format(greetInfo.count)
            }
            updateAvatar(greetInfo)

            // Only the GONE-to-VISIBLE transition animates; an already visible badge just gets new
            // text and a new avatar. A newly created view starts VISIBLE, so the first show pops
            // only if the badge was hidden earlier.
            if (visibility == GONE) {
                // Starting at zero scale keeps the badge from showing at full size before the
                // animator's first update.
                scaleX = 0f
                scaleY = 0f
                visibility = View.VISIBLE

                if (animatorSet == null) {
                    animatorSet = AnimatorSet().apply {
                        playTogether(
                            ObjectAnimator.ofFloat(
                                this@GreetNotifyView,
                                "scaleX",
                                0f,
                                1.2f,
                                1.0f
                            ),
                            ObjectAnimator.ofFloat(
                                this@GreetNotifyView,
                                "scaleY",
                                0f,
                                1.2f,
                                1.0f
                            )
                        )
                        setDuration(300)
                    }
                }
                // Keeps the shared set from being restarted while a pop is still in flight.
                if (!animatorSet!!.isRunning) {
                    animatorSet!!.start()
                }
            }
        } else {
            animatorSet?.let {
                if (it.isRunning) {
                    // cancel leaves the scales wherever the pop stopped, so they are reset to 1
                    // before hiding.
                    it.cancel()
                    scaleX = 1f
                    scaleY = 1f
                }
            }
            visibility = View.GONE
        }
    }
}
