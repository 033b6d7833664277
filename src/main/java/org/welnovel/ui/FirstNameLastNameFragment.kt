/*
 * Lets the signed-in user edit their first and last name and send the change to the server.
 * createView builds the action bar, then the two single-line fields, each with a
 * remaining-character counter, and then fills the fields with the names captured at construction.
 * Every edit strips leading spaces, refreshes that field's counter and re-checks the done item,
 * which is enabled only for a non-empty first name that differs from the starting pair. Tapping
 * done sends an UpdateProfileRequest and handles the reply on the UI thread. A returned user is
 * written into the caches and preferences and the screen closes; otherwise a mapped error message
 * is shown.
 */
package org.welnovel.ui

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.TextView
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.config.AppConfig2
import org.welnovel.tgnet.TLObject
import org.welnovel.tgnet.TLRPC
import org.welnovel.tgnet.TLRPC2
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.AlertUtils
import org.welnovel.ui.components.EditTextBoldCursor
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.dialog.LoadingDialog

class FirstNameLastNameFragment : BaseFragment() {

    private var progressDialog: LoadingDialog? = null
    private var firstNameField: EditTextBoldCursor? = null
    private var firstNameCounter: TextView? = null
    private var lastNameField: EditTextBoldCursor? = null
    private var lastNameCounter: TextView? = null
    private var doneButton: TextView? = null

    /**
     * Snapshot of the names taken when the fragment is constructed; empty when there is no current
     * user or a name is null. It prefills the fields and is the baseline for deciding whether
     * anything changed.
     */
    private val initialFirstName: String
    private val initialLastName: String

    init {
        initialFirstName = getUserConfig().getCurrentUser()?.first_name ?: ""
        initialLastName = getUserConfig().getCurrentUser()?.last_name ?: ""
    }

    /**
     * Order matters: the fields must exist and doneButton must be set before populateFields,
     * because setting text fires the watchers, which update the counters and the done item.
     */
    override fun createView(context: Context): View {
        setupActionBar()
        fragmentView = createContentView(parentActivity)
        populateFields()
        return fragmentView
    }

    // region Setup & initialization
    private fun setupActionBar() {
        val jump = actionBar
        jump.setTitle(LocaleController.getString("MyName", R.string.MyName))
        jump.setBackButtonImage(R.drawable.ic_ab_back)
        // Item id 1 matches the save branch in the listener below; its text view is kept so its
        // clickability and colour can be toggled later.
        doneButton = jump.createMenu()
            .addItem(1, LocaleController.getString("Completed", R.string.Completed)).textView
        // Starts disabled because the fields will hold the unchanged initial names.
        doneButton?.isClickable = false
        doneButton?.setTextColor(Theme2.getColor("key_profile_detail_content"))
        jump.setActionBarMenuListener(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                // Id -1 closes the fragment without saving; id 1 saves.
                if (id == -1) {
                    finishFragment()
                } else if (id == 1) {
                    saveProfile()
                }
            }
        })
    }

    private fun populateFields() {
        // setText fires the watchers, which leave the done item disabled because the text equals
        // the initial names.
        firstNameField?.setText(initialFirstName)
        lastNameField?.setText(initialLastName)
        updateCharCounter(true)
        updateCharCounter(false)
    }
    // endregion

    // region View builders
    private fun createContentView(context: Context): View {
        progressDialog = LoadingDialog(context)
        val root = FrameLayout(context)
        val inputLayout = FrameLayout(context)
        inputLayout.setBackground(
            Theme2.createRoundRectDrawable(
                AndroidUtilities.dp(10f),
                Theme2.getColor("key_dayffffff_night1C1C1E")
            )
        )
        firstNameField = EditTextBoldCursor(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setBackground(null)
            setTextColor(Theme2.getColor("key_global_general_text_color"))
            setCursorColor(Theme2.getColor("windowBackgroundWhiteBlackText"))
            setCursorSize(AndroidUtilities.dp(20f))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            setCursorWidth(1.5f)
            setMaxLines(1)
            setSingleLine(true)
            setHintTextColor(Theme2.getColor(Theme2.key_hintText))
            setHint(LocaleController.getString("FirstName", R.string.FirstName))
            setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_ACTION_NEXT)
            setOnEditorActionListener { tv, actionId, event ->
                onFirstNameEditorAction(tv, actionId, event)
            }
            // The length filter stops typing or pasting past the limit, so the counter normally
            // stays at zero or above.
            setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(AndroidUtilities.firstNameMaxLength)))
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    if (s == null) return
                    // strip leading spaces
                    if (s.toString().startsWith(" ")) {
                        // Deletes one leading space per pass until the text no longer starts with
                        // a space, so "  Ann" becomes "Ann" after two deletes. The range is fixed
                        // at the original length, which bounds the number of passes.
                        for (i in s.indices) {
                            if (!s.toString().startsWith(" ")) break
                            s.delete(0, 1)
                        }
                        // Re-setting the text runs this watcher again; that pass sees no leading
                        // space and only refreshes the button and counter.
                        this@FirstNameLastNameFragment.firstNameField?.setText(s)
                    }
                    updateDoneButtonState()
                    updateCharCounter(true)
                }
            })
        }
        firstNameCounter = TextView(context).apply {
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            setSingleLine(true)
            setTextColor(Theme2.getColor(Theme2.key_hintText))
        }
        lastNameField = EditTextBoldCursor(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setBackground(null)
            setTextColor(Theme2.getColor("key_global_general_text_color"))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            setCursorColor(Theme2.getColor("windowBackgroundWhiteBlackText"))
            setCursorSize(AndroidUtilities.dp(20f))
            setCursorWidth(1.5f)
            setMaxLines(1)
            setSingleLine(true)
            setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_ACTION_NEXT)
            setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(AndroidUtilities.lastNameMaxLength)))
            setHintTextColor(Theme2.getColor(Theme2.key_hintText))
            setHint(LocaleController.getString("LastName", R.string.LastName))
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // strip leading spaces
                    if (s != null && s.toString().startsWith(" ")) {
                        for (i in s.indices) {
                            if (!s.toString().startsWith(" ")) break
                            s.delete(0, 1)
                        }
                        this@FirstNameLastNameFragment.lastNameField?.setText(s)
                    }
                    updateCharCounter(false)
                    updateDoneButtonState()
                }
            })
        }
        lastNameCounter = TextView(context).apply {
            gravity = Gravity.CENTER
            setSingleLine(true)
            setTextColor(Theme2.getColor(Theme2.key_hintText))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        }
        inputLayout.addView(
            firstNameField,
            LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 44f, 51, 16f, 0f, 35f, 0f)
        )
        inputLayout.addView(firstNameCounter, LayoutHelper.createFrame(23, 44f, 53, 0f, 0f, 16f, 0f))
        // One-unit divider at top offset 44, between the 44-tall first row and the last-name row,
        // which starts at 45.
        val dy = View(context).apply {
            setBackgroundColor(Theme2.getColor(Theme2.key_divider))
            inputLayout.addView(this, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 1f, 51, 16f, 44f, 0f, 0f))
        }
        inputLayout.addView(lastNameField, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 44f, 51, 16f, 45f, 35f, 0f))
        inputLayout.addView(lastNameCounter, LayoutHelper.createFrame(23, 44f, 53, 0f, 45f, 16f, 0f))
        root.addView(
            inputLayout,
            LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, -2f, Gravity.TOP, 16f, 10f, 16f, 0f)
        )
        return root
    }
    // endregion

    // region Name input
    private fun onFirstNameEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Moving focus to the last-name field handles the Next key. Returning false does not
        // consume the action.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            lastNameField?.requestFocus()
        }
        return false
    }

    private fun saveProfile() {
        // The loading dialog is dismissed in handleSaveResponse for every reply, whether it
        // succeeds or fails.
        progressDialog?.show()
        val req = TLRPC.UpdateProfileRequest().apply {
            // A missing field is sent as an empty string.
            this.first_name = firstNameField?.text?.toString() ?: ""
            this.last_name = lastNameField?.text?.toString() ?: ""
        }
        getConnectionsManager().sendRequest(req) { res, err ->
            onSaveResponse(res, err)
        }
    }

    private fun onSaveResponse(res: TLObject?, err: TLRPC.RpcError?) {
        // handleSaveResponse touches views, the dialog and the fragment stack, so it is posted to
        // the UI thread rather than run in the callback.
        AndroidUtilities.runOnUIThread {
            handleSaveResponse(res, err)
        }
    }

    private fun handleSaveResponse(res: TLObject?, err: TLRPC.RpcError?) {
        progressDialog?.dismissLoading()
        // Success is recognised only by the result being a User. A reply that is neither a User
        // nor an error just dismisses the dialog and keeps the screen open.
        val isUser = res is TLRPC.User
        if (isUser) {
            val cachedUserFull = getMessagesController().getSelfUserFull()
            // The cached full self info is updated in place when present; the safe-call chain
            // skips this when nothing is cached.
            cachedUserFull?.user_full?.user = res as TLRPC.User
            val updatedUser = res as TLRPC.User
            getUserConfig().setCurrentUser(updatedUser)
            getMessagesController().putUser(updatedUser, false)
            // persist the updated self user info
            val editor = AppConfig2.Companion.getInstance().getPreferences().edit()
            editor?.run {
                putString("selfUserInfo", AndroidUtilities.toJson(cachedUserFull))
                val prefsEditor = this
                prefsEditor.apply()
            }
            // Other screens are told to refresh, and userInfoDidLoad carries the new user id and
            // the cached full info.
            getNotificationCenter().postNotificationName(NotificationCenter.updateInterfaces, 1)
            getNotificationCenter().postNotificationName(NotificationCenter.userInfoDidLoad, updatedUser.id, cachedUserFull)
            finishFragment()
        } else if (err != null) {
            var errorText = err.text
            // Known server codes are translated to localized text; any other text is shown as
            // received. The three name codes match anywhere in the text, while the sensitive-word
            // and flood codes must be prefixes, so "FLOOD_WAIT_30" shows the generic flood
            // message.
            errorText = when {
                errorText.contains("FIRSTNAME_INVALID") -> LocaleController.getString("InvalidFirstName", R.string.InvalidFirstName)
                errorText.contains("LASTNAME_INVALID") -> LocaleController.getString("InvalidLastName", R.string.InvalidLastName)
                // The lookup key and the resource id are both EmptyLastName.
                errorText.contains("FIRSTNAME_LASTNAME_EMPTY") -> LocaleController.getString("EmptyLastName", R.string.EmptyLastName)
                errorText.startsWith("CONTAINS_SENSITIVE_WORDS") -> LocaleController.getString("SensitiveWords", R.string.SensitiveWords)
                errorText.startsWith("FLOOD_WAIT") -> LocaleController.getString("FloodWait", R.string.FloodWait)
                else -> errorText
            }
            AlertUtils.showError(currentAccount, this, errorText)
        }
    }

    /**
     * Shows how many characters remain, clamped at zero. For example, with a limit of 64 and the
     * text "Ann", the counter reads 61.
     */
    private fun updateCharCounter(isFirstName: Boolean) {
        val maxLen = if (isFirstName) AndroidUtilities.firstNameMaxLength else AndroidUtilities.lastNameMaxLength
        val edit = if (isFirstName) firstNameField else lastNameField
        val counter = if (isFirstName) firstNameCounter else lastNameCounter
        val editLen = edit?.text?.length ?: 0
        counter?.text = Math.max(maxLen - editLen, 0).toString()
    }

    /**
     * Runs after every edit in either field and decides whether the done item can be tapped, using
     * the colour as the visual cue.
     */
    private fun updateDoneButtonState() {
        val currentFirst = firstNameField?.text?.toString() ?: ""
        val currentLast = lastNameField?.text?.toString() ?: ""
        // An empty first name always disables saving, whatever the last name holds.
        if (currentFirst.isEmpty()) {
            doneButton?.isClickable = false
            doneButton?.setTextColor(Theme2.getColor("key_profile_detail_content"))
        } else if (currentFirst.equals(initialFirstName) && currentLast.equals(initialLastName)) {
            doneButton?.isClickable = false
            doneButton?.setTextColor(Theme2.getColor("key_profile_detail_content"))
        } else {
            doneButton?.isClickable = true
            doneButton?.setTextColor(Theme2.getColor("actionBarDefaultIcon"))
        }
    }
    // endregion
}
