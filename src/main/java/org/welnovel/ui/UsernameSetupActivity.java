/*
 * After every edit, the typed name goes through checkUsername, which shows or hides the red line
 * under the field. saveName checks it again on the done item or the keyboard's done action.
 * saveName sends one update request at a time, guarded by saving. A returned user is stored in the
 * cache and config and announced before the screen closes. An error goes either into the same red
 * line or into a toast.
 */
package org.welnovel.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.EditTextBoldCursor;
import org.welnovel.ui.components.LayoutHelper;

import hppz.izmzo.tezssysh.R;

/**
 * Sets the own user's public username: 5 to 32 letters, digits and underscores, starting with a
 * letter (an empty name removes it). The field says what is wrong while typing; done saves it and
 * closes the screen once the server took it.
 */
public class UsernameSetupActivity extends BaseFragment {

    private static final int done_button = 1;
    /**
     * Also used by the field's length filter, so typing stops at MAX_LENGTH characters.
     */
    public static final int MIN_LENGTH = 5;
    public static final int MAX_LENGTH = 32;

    private EditTextBoldCursor usernameField;
    private TextView checkTextView;
    /**
     * True while an update request is out; cleared first thing in its callback.
     */
    private boolean saving;

    /** Why the name cannot be used (a string key), or null when it can. */
    public static String checkUsername(String name) {
        // Null or empty passes, so clearing the field never shows an error.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // The first character is judged before the rest, so "1abc" reports the digit start, not
        // the short length.
        char first = name.charAt(0);
        if (first >= '0' && first <= '9') {
            return "UsernameInvalidStartNumber";
        }
        if (first == '_') {
            return "UsernameInvalid";
        }
        // Only ASCII letters, digits and underscores pass, so "ab-cd" or any accented letter gives
        // UsernameInvalid; characters are checked before length, so "a!" is reported as invalid
        // rather than short.
        for (int a = 0; a < name.length(); a++) {
            char ch = name.charAt(a);
            if (!(ch >= '0' && ch <= '9' || ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z' || ch == '_')) {
                return "UsernameInvalid";
            }
        }
        // Reached only for names of allowed characters: "abcd" gives UsernameInvalidShort, "abcde"
        // passes.
        if (name.length() < MIN_LENGTH) {
            return "UsernameInvalidShort";
        }
        if (name.length() > MAX_LENGTH) {
            return "UsernameInvalidLong";
        }
        return null;
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setTitle(LocaleController.getString("Username", R.string.Username));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // -1 is the back button; done_button is the only item added below.
                if (id == -1) {
                    finishFragment();
                } else if (id == done_button) {
                    saveName();
                }
            }
        });
        actionBar.createMenu().addItem(done_button, LocaleController.getString("Done", R.string.Done));

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
        fragmentView = layout;

        usernameField = new EditTextBoldCursor(context);
        usernameField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        usernameField.setHintTextColor(Theme2.getColor("windowBackgroundWhiteHintText"));
        usernameField.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"));
        usernameField.setSingleLine(true);
        usernameField.setHint(LocaleController.getString("UsernamePlaceholder", R.string.UsernamePlaceholder));
        usernameField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        usernameField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        TLRPC.User user = getUserConfig().getCurrentUser();
        // Prefills the current name with the cursor at the end; with no current user or no
        // username the hint shows.
        if (user != null && user.username != null) {
            usernameField.setText(user.username);
            usernameField.setSelection(usernameField.length());
        }
        usernameField.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                saveName();
                return true;
            }
            return false;
        });
        // Added after the prefill, so setText above does not trigger it; the updateCheckText call
        // at the end sets the first state.
        usernameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCheckText();
            }
        });
        layout.addView(usernameField, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 36, 24, 24, 24, 0));

        checkTextView = new TextView(context);
        checkTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        layout.addView(checkTextView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 24, 12, 24, 0));

        TextView helpTextView = new TextView(context);
        helpTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        helpTextView.setTextColor(Theme2.getColor("windowBackgroundWhiteGrayText8"));
        helpTextView.setText(LocaleController.getString("UsernameHelp", R.string.UsernameHelp));
        layout.addView(helpTextView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 24, 10, 24, 0));
        updateCheckText();
        return fragmentView;
    }

    private void updateCheckText() {
        // Null until createView has built the view.
        if (checkTextView == null) {
            return;
        }
        // Checks the text as typed, untrimmed, while saveName trims first: "abcde " shows
        // UsernameInvalid here yet saves as "abcde".
        String error = checkUsername(usernameField.getText().toString());
        if (error != null) {
            checkTextView.setVisibility(View.VISIBLE);
            checkTextView.setTextColor(Theme2.getColor("windowBackgroundWhiteRedText4"));
            checkTextView.setText(LocaleController.getString(error, 0));
        } else {
            // Hidden rather than emptied, so the line takes no space; this also clears a
            // UsernameInUse message on the next valid edit.
            checkTextView.setVisibility(View.GONE);
        }
    }

    private void saveName() {
        // A null field means the view was never built, so there is nothing to save.
        if (saving || usernameField == null) {
            return;
        }
        final String name = usernameField.getText().toString().trim();
        String error = checkUsername(name);
        if (error != null) {
            // Nothing is sent for an invalid name; the red line already shown for the typed text
            // is shaken instead.
            AndroidUtilities.shakeView(checkTextView);
            return;
        }
        TLRPC.User current = getUserConfig().getCurrentUser();
        // A missing username counts as empty, so keeping the same name, or clearing the field when
        // there is none, closes without a request.
        if (current != null && TextUtils.equals(current.username == null ? "" : current.username, name)) {
            finishFragment();
            return;
        }
        // Set before sending, so a second done cannot send another request while this one is out.
        saving = true;
        TLRPC.UpdateUsernameRequest req = new TLRPC.UpdateUsernameRequest();
        req.username = name;
        getMessagesController().sendRequest(req, args -> {
            // Cleared for every reply, so after an error the user can edit and try again; a reply
            // that is neither a user nor an error only does this.
            saving = false;
            if (args[0] instanceof TLRPC.User) {
                TLRPC.User user = (TLRPC.User) args[0];
                // The new user is stored in the cache and the config before the notification, so
                // listeners reading the own user see the new name.
                getMessagesController().putUser(user, false);
                getUserConfig().setCurrentUser(user);
                getUserConfig().saveConfig(true);
                getNotificationCenter().postNotificationName(NotificationCenter.mainUserInfoChanged);
                finishFragment();
            } else if (args[0] instanceof TLRPC.RpcError) {
                String text = ((TLRPC.RpcError) args[0]).text;
                // A taken name is shown in the line under the field like a local check; any other
                // error text goes to a toast as received.
                if ("USERNAME_OCCUPIED".equals(text)) {
                    checkTextView.setVisibility(View.VISIBLE);
                    checkTextView.setTextColor(Theme2.getColor("windowBackgroundWhiteRedText4"));
                    checkTextView.setText(LocaleController.getString("UsernameInUse", R.string.UsernameInUse));
                } else {
                    showToast(text);
                }
            }
        });
    }
}
