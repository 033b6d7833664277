/*
 * Edits one short line of text and either sends it as a greeting to a nearby user or returns it to
 * a caller through InputCallback. Fragment arguments set the title, button text, starting text,
 * length limit, whether Enter is reported as handled and whether blank input may be submitted. A
 * text watcher keeps the remaining-character counter and the action-bar button's enabled state in
 * step with the input. sendGreeting sets isSending and posts a DialogInfo request, and the
 * nearMsgSent notification, observed from onFragmentCreate until onFragmentDestroy, then either
 * shows a loading dialog that closes the fragment or clears isSending and shows the error.
 */
package org.welnovel.ui.nearby.ui

import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.UserObject
import org.welnovel.tgnet.TLRPC
import org.welnovel.tgnet.TLRPC2
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.Switch
import org.welnovel.ui.components.dialog.LoadingDialog
import org.welnovel.ui.moment.cells.DividerCell
import org.welnovel.ui.moment.db.dbmodel.SettingDM
import org.welnovel.ui.moment.messenger.MomentHelper
import org.welnovel.ui.nearby.NearbyTextHelper

class GreetingActivity(var user:TLRPC.User? = null, var distance:Double?=0.0): BaseFragment(), NotificationCenter.NotificationCenterDelegate {
    // menu item ids: the first sends the greeting, the second hands the input to the callback
    val actionPositiveId = 2
    /**
     * The negative id is used whenever menuItemText is given, which turns the button from sending
     * into returning the input.
     */
    val actionNegativeId = -2

    /**
     * Compared with the switch state at send time to decide whether the contact setting must be
     * sent.
     */
    var isSwitchInitiallyOn: Boolean = false

    /**
     * Guards against sending twice; only a blank input or an RpcError notification clears it.
     */
    var isSending = false

    var settingDM :SettingDM?=null
    var mode: Int = 0
    var sendButton: TextView? = null
    var title: String? = null
    var menuItemText: String? = null
    var inputCallback: InputCallback? = null
    var defaultText: String? = null
    var isBreakLine: Boolean = false
    var isCanEmpty: Boolean = false
    var isForAnonymousChat: Boolean = false
    var inputEdit: EditText? = null
    var counterView: TextView? = null
    var switchView: Switch? = null
    var maxLength = 60

    override fun onFragmentCreate(): Boolean {
        notificationCenter.addObserver(this,NotificationCenter.nearMsgSent)
        title = this.arguments?.getString("title")
        menuItemText = this.arguments?.getString("menuItemText")
        defaultText = this.arguments?.getString("defaultText")
        // Each argument falls back to its default when arguments are missing: 60 characters, no
        // line breaks, blank input not allowed.
        maxLength = this.arguments?.getInt("maxLength", 60) ?: 60
        isBreakLine = this.arguments?.getBoolean("breakLine", false) ?: false
        isCanEmpty = this.arguments?.getBoolean("canEmpty", false) ?: false
        isForAnonymousChat = this.arguments?.getBoolean("forAnonymousChat", false) ?: false
        return true
    }
    override fun onFragmentDestroy() {
        notificationCenter.removeObserver(this,NotificationCenter.nearMsgSent)
        super.onFragmentDestroy()
    }
    override fun createView(context: Context): View {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        if (title.isNullOrEmpty()) {
            actionBar.setTitle(LocaleController.getString("NearbyGreeting", R.string.NearbyGreeting))
        } else {
            actionBar.setTitle(title)
        }
        val menu = actionBar.createMenu()
        sendButton = TextView(context)
        if (!menuItemText.isNullOrEmpty()) {
            sendButton?.setText(menuItemText)
        } else {
            sendButton?.setText(LocaleController.getString("Send", R.string.Send))
        }
        sendButton?.let {
            it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            it.setTextColor(Theme2.getColor("key_greeter_location_tipcolor"))
            it.gravity = Gravity.CENTER_VERTICAL
            // With no menuItemText the button gets actionPositiveId and sends the greeting;
            // otherwise it gets actionNegativeId and returns the input.
            menu.addItem(if (menuItemText.isNullOrEmpty()) actionPositiveId else actionNegativeId, it)
        }
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                } else if (id != actionPositiveId) {//非Send
                    // Any id other than back and actionPositiveId hands the trimmed text to the
                    // callback and closes the fragment without sending anything.
                    inputCallback?.onInput(inputEdit?.text!!.toString().trim())
                    finishFragment()
                }else{
                    sendGreeting()
                }
            }
        })
        fragmentView = LinearLayout(context).also { wrapper ->
            wrapper as LinearLayout
            wrapper.orientation = LinearLayout.VERTICAL
            wrapper.setBackgroundColor(Theme2.getColor("key_greeter_userinfo_bg"))

            val divider = DividerCell(context).also {
                wrapper.addView(it, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 1))
                it.setColor(Theme2.getColor("divider"))
            }

            val settingWrapper = FrameLayout(context).also {
                it.setBackgroundColor(Theme2.getColor("key_greeter_nearbypeo_sheetbg"))
                val divider = DividerCell(context)
                it.addView(divider, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 1, Gravity.TOP))
                divider.setColor(Theme2.getColor("divider"))

                inputEdit = EditText(context).also { edit ->
                    edit.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength)))
                    edit.setBackground(null)
                    edit.setTextColor(Theme2.getColor("moment_sendTextColor"))

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        edit.setFocusable(true)
                    }
                    edit.setFocusableInTouchMode(true)
                    edit.requestFocus()
                    edit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                    edit.addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                        }

                        override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                        }
                        // The counter shows the characters left, e.g. 12 typed with maxLength 60
                        // shows 48.
                        override fun afterTextChanged(editable: Editable?) {
                            if (editable == null) {
                                return
                            }
                            counterView?.text = "" + (maxLength - editable.length)
                            // The button is enabled only when the text differs from defaultText
                            // and, unless isCanEmpty is set, is not blank after trimming.
                            if (editable.toString() != defaultText && (isCanEmpty || !TextUtils.isEmpty(editable.toString().trim()))) {
                                sendButton?.setTextColor(Theme2.getColor("key_greeter_userinfo_reply"))
                                sendButton?.setEnabled(true)
                            } else {
                                sendButton?.setTextColor(Theme2.getColor("key_greeter_location_tipcolor"))
                                sendButton?.setEnabled(false)
                            }
                        }
                    })
                    edit.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                        override fun onEditorAction(textView: TextView?, i: Int, keyEvent: KeyEvent?): Boolean {
                            // Enter is reported as handled unless isBreakLine is set.
                            return if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                                !isBreakLine
                            } else false
                        }

                    })
                    it.addView(edit, LayoutHelper.createFrame(
                        LayoutHelper.MATCH_PARENT, -2f, Gravity.LEFT, 20f,5f,40f,5f
                    ))
                }
                counterView =  TextView(context).also { view ->
                    view.text = "" + maxLength
                    view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                    context.resources?.getColor(R.color.rpm_event_hint)?.let { color -> view.setTextColor(color) }
                    it.addView(view, LayoutHelper.createFrame(
                            LayoutHelper.WRAP_CONTENT, -2f, Gravity.RIGHT or Gravity.CENTER_VERTICAL,
                            0f, 0f, 20f, 0f
                        ))
                }



                if (!defaultText.isNullOrEmpty()) {
                    // A longer default is cut to the limit, e.g. 70 characters with maxLength 60
                    // keeps the first 60 and the counter shows 0.
                    if (defaultText!!.length > maxLength) {
                        defaultText = defaultText!!.substring(0, maxLength)
                    }
                    // The watcher is already attached, so this setText runs it; the text equals
                    // defaultText, which leaves the button disabled until the user edits it.
                    inputEdit?.setText(defaultText)
                    inputEdit?.setSelection(defaultText!!.length)
                    counterView?.text = "" + (maxLength - defaultText!!.length)
                } else {
                    // With no default text the field starts empty, so the button starts disabled.
                    sendButton?.setEnabled(false)
                }
                val bottomDivider =DividerCell(context)
                it.addView(bottomDivider, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 1, Gravity.BOTTOM))
                bottomDivider.setColor(Theme2.getColor("divider"))
            }
            wrapper!!.addView(settingWrapper, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,0f,20f,0f,0f))
        }
        // The keyboard is requested 300 ms later, once the view is attached and the edit holds
        // focus.
        AndroidUtilities.runOnUIThread(Runnable { AndroidUtilities.showKeyboard(inputEdit) }, 300)
        return fragmentView

    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any) {
        when(id){
            NotificationCenter.nearMsgSent->{
                // On success a toast is shown and a non-cancellable loading dialog is opened; the
                // fragment closes when the dialog finishes. isSending stays set, so no second
                // greeting can go out in the meantime.
                if (args[0] is TLRPC2.NearMsgEvent ) {
                    MomentHelper.getInstance().showToast(LocaleController.getString("SmsSendSuccess", R.string.SmsSendSuccess))
                    val dialog = LoadingDialog(parentActivity)
                    showDialog(dialog)
                    dialog.startLoading()
                    dialog.setCancelable(false)
                    dialog.setCanceledOnTouchOutside(false)
                    dialog.setOnFinishListener { finishFragment() }
                } else if (args[0] is TLRPC.RpcError) {
                    // On an RPC error isSending is cleared so the user can retry, and the server's
                    // error text is shown.
                    isSending = false
                    MomentHelper.getInstance().showToast((args[0] as TLRPC.RpcError).text)
                }
            }
        }
    }

    fun sendGreeting(){
        if (isSending) {
            return
        }
        isSending = true
        var switchOn = switchView
        val input = inputEdit?.text.toString()
        // Blank input is never sent, whatever isCanEmpty says; the flag is cleared so a later tap
        // can try again.
        if(input.trim().isEmpty()){
            isSending = false
            return
        }
        // The contact setting is sent only when a switch exists and either its state changed from
        // isSwitchInitiallyOn or mode is 3 or 4; an unchecked switch sends 1 and a checked one
        // sends 0.
        if (switchOn != null && (switchOn!!.isChecked != isSwitchInitiallyOn || mode == 3 || mode == 4)) {
            NearbyTextHelper.forbidContact(user?.id, if (!switchOn!!.isChecked) 1 else 0)
        }

        val sendGreet = org.welnovel.tgnet.TLRPC2.DialogInfo()
        sendGreet.target_name = UserObject.getFullName(user)
        sendGreet.caller_name = UserObject.getFormattedName(userConfig.currentUser,true)
        sendGreet.content = input
        sendGreet.uid = userConfig.clientUserId
        // user must be set here; its id is the greeting's recipient.
        sendGreet.to_uid = user!!.id
        sendGreet.dialog_id = ""

        // No callback is passed; the outcome is handled through the nearMsgSent notification in
        // didReceivedNotification.
        connectionsManager.sendRequest(sendGreet, 1, distance)
    }


    /**
     * Receives the trimmed text when the button carries actionNegativeId.
     */
    interface InputCallback {
        fun onInput(result: String)
    }
}
