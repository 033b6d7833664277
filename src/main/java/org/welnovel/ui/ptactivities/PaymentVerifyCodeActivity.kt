/*
 * Shows a verification-code entry screen inflated from a layout, with a single-line numeric code
 * field and a verify button. createView finds the phone label, code input and button by id, styles
 * the input, and makes the button open PayPasswordActivity(0). The root view consumes every touch
 * through alwaysConsumeTouch, and the back arrow (id -1) closes the fragment.
 */
package org.welnovel.ui.ptactivities

import android.content.Context
import android.graphics.Typeface
import android.text.InputType
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2 as Theme
import org.welnovel.ui.components.EditTextBoldCursor

class PaymentVerifyCodeActivity : BaseFragment(){


    private var phoneView: TextView? = null
    private var codeInput: EditTextBoldCursor? = null
    private var verifyButton: Button? = null

    override fun onFragmentCreate(): Boolean {
        return true
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
    }

    override fun createView(context: Context): View? {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.isBackOverlay = true
        actionBar.setAddToContainer(false)
        actionBar.title = "验证"
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuOnItemClick(){
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                }
            }
        })
        fragmentView = LayoutInflater.from(context).inflate(R.layout.activity_payment_code_vertify_layout_old, null, false)
        // Swallow all touches so they don't reach the views underneath
        fragmentView.setOnTouchListener { view, motionEvent -> alwaysConsumeTouch(view, motionEvent) }
        phoneView = fragmentView.findViewById(R.id.userPhone)
        codeInput = fragmentView.findViewById(R.id.inputVertifyCode)
        // These ids must exist in the inflated layout; findViewById returns null otherwise, and
        // the !! calls below would throw.
        verifyButton = fragmentView.findViewById(R.id.vertifyCode)

        codeInput!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
        codeInput!!.setHint("验证码")
        // The top padding of 10 is in raw pixels, while the bottom padding is scaled from 16 dp.
        codeInput!!.setPadding(0, 10, 0, AndroidUtilities.dp(16f))
        codeInput!!.setTextColor(-14145496)
        codeInput!!.setHintTextColor(-5526613)
        codeInput!!.setBackgroundDrawable(Theme.createEditTextDrawable(context, false))
        codeInput!!.setMaxLines(1)
        codeInput!!.setLines(1)
        codeInput!!.setGravity(Gravity.CENTER_HORIZONTAL)
        codeInput!!.setSingleLine(true)
        // The number input type brings up a digit keyboard for the code.
        codeInput!!.setInputType(InputType.TYPE_CLASS_NUMBER)
        codeInput!!.setTypeface(Typeface.DEFAULT)
        codeInput!!.setCursorColor(Theme.getColor("windowBackgroundWhiteBlackText"))
        codeInput!!.setCursorSize(AndroidUtilities.dp(20f))
        codeInput!!.setCursorWidth(1.5f)

        verifyButton!!.setBackground(Theme.createRoundRectDrawable(10, -10049793))


        verifyButton!!.setOnClickListener(View.OnClickListener { view ->

            val setPasswordFragment = PayPasswordActivity(0)

            // Opens the pay-password screen with argument 0; nothing typed into codeInput is read
            // before it opens.
            presentFragment(setPasswordFragment,true)

        })
        return fragmentView
    }


    companion object {


        private fun consumeTouch(view: View,motionEvent: MotionEvent): Boolean {
            return true
        }

        @JvmStatic
        fun alwaysConsumeTouch(view: View, motionEvent: MotionEvent): Boolean {
            return true
        }

    }
}
