package org.welnovel.ui.myviews

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.utils.widget.ImageFilterView
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.tgnet.TLRPC2

/**
 * One entry of the bot's floating menu (BotFloatMenuView): the menu's icon in a 44 dp cell. The
 * first entry (style 1) stays in the folded strip; the others (style 2) show only while it is
 * unfolded, fading and sliding in and out with the menu.
 */
class BotMenuItemView(context: Context, val info: TLRPC2.BotMenuInfo) : ImageView(context) {

    /** 1 the first entry, 2 the others. */
    var style = 2

    init {
        scaleType = ScaleType.CENTER
        setImageDrawable(getMenuIcon(if (style == 1) 0 else 4))
        layoutParams = LinearLayout.LayoutParams(AndroidUtilities.dp(44f), AndroidUtilities.dp(40f))
    }

    fun applyFirstStyle() {
        setImageDrawable(getMenuIcon(0))
        visibility = View.VISIBLE
    }

    fun applyNormalStyle() {
        setImageDrawable(getMenuIcon(4))
        visibility = View.GONE
    }

    /** Shows the entry: it fades in and slides from the fold side. */
    fun showAnimator(textMode: Boolean): Animator {
        visibility = View.VISIBLE
        val from = AndroidUtilities.dp(20f).toFloat() * if (textMode) -1 else 1
        return AnimatorSet().apply {
            playTogether(ObjectAnimator.ofFloat(this@BotMenuItemView, View.ALPHA, 0f, 1f),
                ObjectAnimator.ofFloat(this@BotMenuItemView, View.TRANSLATION_X, from, 0f))
            duration = 200
        }
    }

    /** Hides the entry (the first one stays, only fading back in place). */
    fun hideAnimator(textMode: Boolean): Animator {
        if (style == 1) {
            return ObjectAnimator.ofFloat(this, View.ALPHA, alpha, 1f).setDuration(200)
        }
        val to = AndroidUtilities.dp(20f).toFloat() * if (textMode) -1 else 1
        return AnimatorSet().apply {
            playTogether(ObjectAnimator.ofFloat(this@BotMenuItemView, View.ALPHA, 1f, 0f),
                ObjectAnimator.ofFloat(this@BotMenuItemView, View.TRANSLATION_X, 0f, to))
            duration = 200
        }
    }
}

/** The round corners of the menu's fold buttons, as a share of their size (1 a circle). */
internal fun ImageFilterView.B(roundPercent: Float) {
    this.roundPercent = roundPercent
}
