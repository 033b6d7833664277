/*
 * Builds a sign-in chooser with two containers that slide against each other: styled phone,
 * username and Google buttons, a sign-up button and link, and an other-methods button that reveals
 * the second container. Each choice is reported only as an integer code through callback.run, so
 * the host decides what happens next. expand and collapse set the expanded flag before calling
 * runExpandAnimation, because the animator's direction, its start listener and its end listener
 * all read that flag to pick which container to show and which to hide.
 */
package org.welnovel.ui.myviews

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.View
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.AndroidUtilities.dp
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.databinding.LoginMethodBinding
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.LoginBaseView
import org.welnovel.ui.components.RequestDelegate

class LoginMethodView(val account:Int, context: Context, val isMultipleAccounts:Boolean = false, val callback:RequestDelegate) : LoginBaseView(context){

    /**
     * Codes passed to callback.run; ACTION_NONE is sent after every expand or collapse
     * animation starts, not for a chosen method.
     */
    companion object{
        const val ACTION_NONE = -1
        const val ACTION_SIGN_UP = 1
        const val ACTION_MOBILE = 2
        const val ACTION_GOOGLE = 3
        const val ACTION_USERNAME = 4
        const val ACTION_APPLE = 5
    }

    /**
     * Inflates the layout into this view and binds it; every other member reaches the widgets
     * through this binding.
     */
    private var binding = LoginMethodBinding.bind( inflate(context, R.layout.login_method_view, this))

    /**
     * False while the main container is in front; it flips before the animation starts, so
     * listeners see the target state.
     */
    private var expanded = false
    /**
     * A single animator serves both directions; runExpandAnimation sets its start and end values
     * on every run.
     */
    private val animator = ValueAnimator()

    val isExpanded: Boolean
        get() = this.expanded

    init {
        binding.run {
            accountLoginText.text = LocaleController.getString("Login", R.string.Login)
            loginWalletText.text = LocaleController.getString("loginWallet", R.string.loginWallet)
            googleAccountText.text = LocaleController.getString("useGoogleAccount", R.string.useGoogleAccount)
            appleAccountText.text = LocaleController.getString("useAppleAccount", R.string.useAppleAccount)
            otherLoginText.text = LocaleController.getString("otherLoginMethods", R.string.otherLoginMethods)
            // One drawable instance with a 0.5dp border and 22dp corners is assigned as background
            // to all four buttons below.
            var drawable = GradientDrawable().apply {
                setStroke(dp(0.5f),Theme2.getColor(Theme2.key_buttonBorder))
                cornerRadius = AndroidUtilities.dpf(22f)
                setColor(Theme2.getColor("key_dayffffff_night1C1C1E"))
            }
            accountLoginText.background = drawable
            googleAccountText.background = drawable
            otherLoginText.background = drawable
            phoneLoginText.background = drawable
            loginMethodLayout.setBackgroundResource(if (Theme2.isDarkTheme()) R.drawable.bg_login_night else R.drawable.bg_login_day)

            drawable = GradientDrawable().apply {
                setColor(Theme2.getColor(Theme2.key_accent))
            }
            accountMainText.background = drawable
            accountMainText.setTextColor(Theme2.getColor(Theme2.key_accentText))


            // The localized text must contain a tab: the clickable and colored spans run from the
            // first tab to the end, and if there is no tab indexOf returns -1, which setSpan
            // rejects as a start.
            val createAccountHint = LocaleController.getString("createOne", R.string.createOne)
            val createAccountStr = SpannableString(createAccountHint)
            createAccountStr.setSpan(
				object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        callback.run(ACTION_SIGN_UP)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        // Keeps the link colored by the span below but without the default link
                        // underline.
                        ds.isUnderlineText = false
                    }
                }, createAccountStr.indexOf("\t"), createAccountStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            createAccountStr.setSpan(
                ForegroundColorSpan(Theme2.getColor(Theme2.key_accent)),
                createAccountStr.indexOf("\t"),
                createAccountStr.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // Without a movement method the ClickableSpan never receives taps.
            createAccountText.movementMethod = AndroidUtilities.ClickableMovementMethod()
            createAccountText.text = createAccountStr
            createAccountText.setTextColor(Theme2.getColor("key_day323232_night979799"))


            val iconSize = dp(18f)
            var iconDrawable = context.getDrawable(R.drawable.icon_login_google)
            var imgSpan : ImageSpan
            var ssb: SpannableStringBuilder
            var colorSpan : ForegroundColorSpan
            // Of the three leading tabs, the first is replaced by the icon through an ImageSpan on
            // [0,1), and the other two leave a gap before the label; the color span starts at 1,
            // so it covers the gap and the label.
            ssb = SpannableStringBuilder("\t\t\t")
            ssb.append(LocaleController.getString("useGoogleAccount", R.string.useGoogleAccount))
            if (iconDrawable != null) {
                // ImageSpan sizes the icon from the drawable bounds, so the 18dp square is set
                // before wrapping; the !! below throws if the drawable cannot be loaded.
                iconDrawable.setBounds(0,0, iconSize, iconSize)
            }
            imgSpan = ImageSpan(iconDrawable!!)
            ssb.setSpan(imgSpan, 0,1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            colorSpan = ForegroundColorSpan(Theme2.getColor("key_day323232_nightffffff"))
            ssb.setSpan(colorSpan, 1,ssb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            googleAccountText.setText(ssb)

            iconDrawable = context.getDrawable(R.drawable.icon_login_mobile_b)
            ssb = SpannableStringBuilder("\t\t\t")
            ssb.append(LocaleController.getString("MobileNumberLogin", R.string.MobileNumberLogin))
            if (iconDrawable != null) {
                iconDrawable.setBounds(0,0, iconSize, iconSize)
            }
            imgSpan = ImageSpan(iconDrawable!!)
            ssb.setSpan(imgSpan, 0,1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            colorSpan = ForegroundColorSpan(Theme2.getColor("key_day323232_nightffffff"))
            ssb.setSpan(colorSpan, 1,ssb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            phoneLoginText.setText(ssb)

            iconDrawable = context.getDrawable(R.drawable.icon_login_username_b)
            iconDrawable?.setBounds(0,0, iconSize, iconSize)
            ssb = SpannableStringBuilder("\t\t\t")
            ssb.append(LocaleController.getString("useAccount", R.string.useAccount))
            imgSpan = ImageSpan(iconDrawable!!)
            ssb.setSpan(imgSpan, 0,1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            colorSpan = ForegroundColorSpan(Theme2.getColor("key_day323232_nightffffff"))
            ssb.setSpan(colorSpan, 1,ssb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            accountLoginText.setText(ssb)


            accountMainText.text = LocaleController.getString("SignUpOrSignIn", R.string.SignUpOrSignIn)

            // Sign-up is reachable both from this button and from the createOne link, and both
            // send ACTION_SIGN_UP.
            phoneLoginText.setOnClickListener { onMobileClick(it) }
            accountLoginText.setOnClickListener { onUsernameClick(it) }
            googleAccountText.setOnClickListener { onGoogleClick(it) }
            accountMainText.setOnClickListener { onSignUpClick(it) }
            otherLoginText.setOnClickListener { onOtherMethodsClick(it) }
        }


    }

    /**
     * Progress runs from 0 to 1 when expanding and from 1 to 0 when collapsing. At 0.5 on a
     * 400px-wide view, the main container sits 200px left at alpha 0.5 and the other container
     * 200px right at alpha 0.5. Using measuredWidth puts each container a full width off-screen at
     * the ends.
     */
    private fun updateAnimation(animation: ValueAnimator) {
        val progress = animation.animatedValue as Float
        binding.mainLoginContainer.run {
            translationX = -progress * measuredWidth
            alpha = 1 - progress
        }
        binding.otherLoginMethodContainer.run {
            translationX = (1 - progress) * measuredWidth
            alpha = progress
        }
    }

    /**
     * True if either multiple accounts were passed in or the second container is showing.
     */
    override fun hasExtraOptions() = isMultipleAccounts || expanded


    /**
     * The flag must change before runExpandAnimation, which reads it to choose the direction.
     */
    private fun expand() {
        expanded = true
        runExpandAnimation()
    }

    private fun onMobileClick(view: View) {
        callback.run(ACTION_MOBILE)
    }

    private fun onUsernameClick(view: View) {
        callback.run(ACTION_USERNAME)
    }

    private fun onGoogleClick(view: View) {
        callback.run(ACTION_GOOGLE)
    }

    private fun onSignUpClick(view: View) {
        callback.run(ACTION_SIGN_UP)
    }

    /**
     * Only expands; returning is left to the public collapse.
     */
    private fun onOtherMethodsClick(view: View) {
        expand()
    }

    /**
     * The expanded flag picks the direction, so the same animator plays 0 to 1 to show the other
     * methods and 1 to 0 to return.
     */
    private fun runExpandAnimation() {
        if (expanded) {
            animator.setFloatValues(0f, 1f)
        } else {
            animator.setFloatValues(1f, 0f)
        }
        animator.addUpdateListener { animation -> updateAnimation(animation) }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // Makes the incoming container visible at the start so it is seen while it slides
                // in.
                if (expanded) {
                    binding.otherLoginMethodContainer.visibility = View.VISIBLE
                } else {
                    binding.mainLoginContainer.visibility = View.VISIBLE
                }
            }

            override fun onAnimationEnd(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            // Removes the outgoing container from layout only after it has fully faded and slid
            // away.
            override fun onAnimationEnd(animation: Animator) {
                if (expanded) {
                    binding.mainLoginContainer.visibility = View.GONE
                } else {
                    binding.otherLoginMethodContainer.visibility = View.GONE
                }
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.start()
        // ACTION_NONE goes out right after the animation starts, not when it ends.
        callback.run(ACTION_NONE)
    }

    /**
     * Reverses expand: clears the flag, then slides the main container back.
     */
    fun collapse() {
        expanded = false
        runExpandAnimation()
    }
}
