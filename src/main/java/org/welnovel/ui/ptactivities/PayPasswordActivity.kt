/*
 * Collects a payment password in steps, with the current step held in mode and first set from the
 * constructor's type. createView builds the action bar with a back button and a text next item,
 * inflates the form and labels it for the starting mode. Every tap on that item goes to
 * onNextClicked, which advances the step and clears the input. Leaving change mode stores the
 * typed text in firstPassword, and in set mode each later entry is compared with that stored text.
 * createView has to run before onNextClicked, since the views are force-unwrapped there.
 */
package org.welnovel.ui.ptactivities

import android.content.Context
import android.os.Vibrator
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import app.potato.chat.R

import org.welnovel.messenger.AndroidUtilities
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.myviews.pwlib.PasswordInput

class PayPasswordActivity(type: Int) : BaseFragment() {

    /**
     * Current step; after construction only onNextClicked changes it, and every branch in
     * createView and onNextClicked is chosen from it.
     */
    private var mode: Int = 0
    private var pendingMode: Int = 0
    private var titleView: TextView? = null
    private var infoView: TextView? = null
    private var passwordInput: PasswordInput? = null

    /**
     * Text captured when change mode is left; it stays null until then and is never cleared
     * afterwards.
     */
    private var firstPassword: String? = null

    init {
        mode = type
    }

    override fun onFragmentCreate(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
    }

    override fun createView(context: Context): View? {
        // ActionBar
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setAllowOverlayTitle(true)
        actionBar.setCastShadows(false)
        // Any mode other than the three constants leaves the action bar title unset.
        when (mode) {
            MODE_CHANGE ->
                actionBar.setTitle("修改支付密码")
            MODE_SET, MODE_CONFIRM ->
                actionBar.setTitle("设置支付密码")
        }
        val actionBarMenu = actionBar.createMenu()
        val actionMenuTextView = TextView(context)
        actionMenuTextView.text = "下一步"
        actionMenuTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
        actionMenuTextView.setTextColor(Theme2.getColor("actionBarDefaultTitle"))
        actionMenuTextView.layoutParams =
            LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f, 0f, 15f, 0f)
        actionMenuTextView.gravity = Gravity.CENTER_VERTICAL
        actionBarMenu.addItemView(
            nextMenuId,
            actionMenuTextView
        )
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                // -1 is the id the back button reports; nextMenuId is the text item added above.
                when (id) {
                    -1 -> finishFragment()
                    nextMenuId -> onNextClicked()
                }
            }
        })

        // UI
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.activity_set_passwrod_layout, null, false)
        // 防止穿透
        view.setOnTouchListener { _, _ -> true }
        fragmentView = view

        titleView = view.findViewById<TextView>(R.id.paypasswordPromt)
        infoView = view.findViewById<TextView>(R.id.infoAboutPaypassword)
        passwordInput = view.findViewById<PasswordInput>(R.id.inputPassword)

        // MODE_CONFIRM has no branch here, so the layout's own prompt text and info visibility
        // stay as inflated.
        when (mode) {
            MODE_CHANGE -> {
                titleView!!.text = "请输入旧的支付密码"
                titleView!!.setTextColor(-0x666667)
                infoView!!.visibility = View.GONE
            }
            MODE_SET -> {
                titleView!!.text = ("设置支付密码")
                titleView!!.setTextColor(-0xd7d7d8)
                infoView!!.visibility = View.VISIBLE
            }
        }

        return fragmentView
    }

    fun onNextClicked() {
        when (mode) {
            MODE_CHANGE -> {
                mode = MODE_SET
                titleView!!.setText("设置支付密码")
                titleView!!.setTextColor(-0xd7d7d8)
                infoView!!.visibility = View.VISIBLE
                // The text must be read before the field is cleared below, or firstPassword would
                // hold the emptied value.
                firstPassword = passwordInput!!.text.toString()
                passwordInput!!.setText(null)
            }
            MODE_SET -> {
                /**
                 * 验证两次设置的密码是否一致
                 */
                if (firstPassword != passwordInput!!.text.toString()) {
                    // shake
                    val vibrator = parentActivity!!.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    vibrator.vibrate(200)
                    AndroidUtilities.shakeView(passwordInput, 2.toFloat(), 0)
                    return
                }
                titleView!!.setText("请再次输入")
                // mode stays MODE_SET, so each further tap repeats the comparison against the same
                // firstPassword.
                mode = MODE_SET
                passwordInput!!.setText(null)
            }
            MODE_CONFIRM -> {

            }
        }
    }

    companion object {

        /**
         * Mode values are private to this class, so callers pass the raw ints 0, 1 or 2 as type.
         */
        private val MODE_SET = 0
        private val MODE_CONFIRM = 1
        private val MODE_CHANGE = 2

        /**
         * Menu id of the next item; it must differ from -1, which onItemClick treats as back.
         */
        private val nextMenuId = 1
    }

}
