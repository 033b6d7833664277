/*
 * Lets the user edit the profile bio (the "about" text), limited to 70 characters, and save it
 * with an optional sync-to-moments flag. onFragmentCreate reads the starting text from the
 * arguments and asks asynchronously whether syncing is available. createView builds the input box,
 * the remaining-character counter and the sync switch. setupInput then fills the box and installs
 * a length filter, an editor action and a text watcher. The keyboard's done action and a typed
 * newline both click the done menu item, whose handler calls saveSignature to send an
 * UpdateProfileRequest. On success it updates the cached user data, saves the config, posts
 * userInfoUpdated and closes the fragment.
 */
package org.welnovel.ui.settings;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.e1_2;

import app.potato.client.R;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.EmojiUtils;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.FileLogHelper;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.ToastHelper;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.AlertUtils;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.Switch;

public class SignatureEditFragment extends BaseFragment {
    /**
     * Id of the done menu item, which onItemClick matches to start saving.
     */
    private static final int EDIT_MODE = 1;
    
    private EditText inputField;
    private TextView counterText;
    private String initialSignature;
    private View doneButton;
    /**
     * Set by the asynchronous check in onFragmentCreate. createView also reads it, so the sync row
     * shows correctly whichever of the two finishes first.
     */
    private boolean syncAvailable = false;
    private FrameLayout syncContainer;
    private Switch syncSwitch;

    @Override
    public boolean onFragmentCreate() {
        if (arguments != null)
            initialSignature = arguments.getString("sign");
        // The callback may run before or after createView. That is why syncContainer is
        // null-checked here and why createView repeats the same visibility rule when it builds the
        // row.
        getMessagesController().checkSync2MomentEnabled(enabled ->  {
            syncAvailable = enabled;
            if (syncContainer != null) {
                syncContainer.setVisibility(syncAvailable ? View.VISIBLE : View.GONE);
            }
        });
        return true;
    }

    private boolean containsInvalidChars(String str) {
        // Scans one char at a time and returns at the first flagged one; an empty string returns
        // false.
        for (int i = 0; i < str.length(); i++) {
            if (isInvalidChar(str.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    // true for characters outside the valid XML character ranges, e.g. the surrogate halves of emoji
    private boolean isInvalidChar(char c) {
        // Worked values: 'A' (0x41) lies in 0x20..0xD7FF and returns false. A surrogate half such
        // as 0xD83D lies between 0xD7FF and 0xE000 and returns true. Tab, line feed and carriage
        // return return false.
        return c != 0x0000 &&
                c != 0x0009 &&
                c != 0x000A &&
                c != 0x000D &&
                (c < 0x0020 || c > 0xD7FF) &&
                (c < 0xE000 || c > 0xFFFD) &&
                (c < 0x10000 || c > 0x10FFFF);
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);

        actionBar.setAllowOverlayTitle(true);
        actionBar.setTitle(LocaleController.getString("SignatureEdit", R.string.SignatureEdit));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // -1 is handled as the back button and closes the fragment without saving.
                if (id == -1) {
                    finishFragment();
                } else if (id == EDIT_MODE) {
                    // If there is no current user, an error toast is shown instead of saving.
                    // saveSignature repeats this check and returns silently.
                    if (getUserConfig().getCurrentUser() == null) {
                        ToastHelper.show("occurredError", R.string.occurredError, context, 1);
                        return;
                    }
                    saveSignature();
                }
            }
        });

        // Kept in a field so the input filter and the editor-action listener can click it from
        // code.
        doneButton = actionBar.createMenu().addItemWithWidth(EDIT_MODE, R.drawable.ic_done, AndroidUtilities.dp(56));

        fragmentView = new FrameLayout(context);
        ViewGroup layout = e1_2.a(context, LinearLayout.VERTICAL);
        ((FrameLayout) fragmentView).addView(layout, -1, -2);

        // Input container
        FrameLayout inputContainer = new FrameLayout(context);
        inputField = new EditText(context);
        inputField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        inputField.setHintTextColor(Theme2.getColor("windowBackgroundWhiteHintText"));
        inputField.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"));
        inputField.setBackgroundDrawable(null);
        inputContainer.addView(inputField, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT, 12, 10, 20, 28 ));

        counterText = new TextView(context);
        counterText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        counterText.setGravity(Gravity.CENTER_VERTICAL);
        counterText.setTextColor(Theme2.getColor("key_section_text_color2"));
        inputContainer.addView(counterText, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT, 0, 0, 21, 10));
        inputContainer.setBackground(Theme2.createRoundRectDrawable(AndroidUtilities.dp(10), Theme2.getColor("windowBackgroundWhite")));
        layout.addView(inputContainer, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,16, 10,16, 10 ));

        syncContainer = new FrameLayout(context);
        syncContainer.setBackground(Theme2.createRoundRectDrawable(AndroidUtilities.dp(10), Theme2.getColor("windowBackgroundWhite")));
        layout.addView(syncContainer, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,16, 0,16, 0 ));
        TextView titleTextView = new TextView(context);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleTextView.setSingleLine();
        titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
        titleTextView.setTextColor(Theme2.getColor("key_global_general_text_color"));
        titleTextView.setText(LocaleController.getString("Sync2Moment", R.string.Sync2Moment));
        syncContainer.addView(titleTextView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL, 16, 13, 16, 13));
        syncSwitch = new Switch(context);
        // Starts unchecked each time the screen opens, and each click flips it through
        // onSyncToggle.
        syncSwitch.setChecked(false,false);
        syncSwitch.setOnClickListener(v -> onSyncToggle(v));
        syncContainer.addView(syncSwitch, LayoutHelper.createFrame(48, 20, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 16, 13, 16, 13));
        syncContainer.setVisibility(syncAvailable ? View.VISIBLE : View.GONE);

        setupInput();

        return fragmentView;
    }
    
    private void setupInput() {
        inputField.setHint(LocaleController.getString("UserBio", R.string.UserBio));
        // 70 is the limit used by the counter, the text watcher and the length filter alike.
        counterText.setText(String.valueOf(70));
        
        CharSequence textToSet = initialSignature;
        // A null starting signature leaves the box empty, with the counter at 70.
        if (initialSignature != null) {
            // Emoji replacement runs only when a flagged char, such as an emoji surrogate, is
            // present; plain text is set as it is.
            if (containsInvalidChars(initialSignature)) {
                // 仅对包含非法字符的字符串进行emoji过滤
                textToSet = EmojiUtils.replaceEmoji(initialSignature, Theme2.textPaint.getFontMetricsInt(), AndroidUtilities.dp(20), false);
            }
            // The text is set before setFilters and addTextChangedListener run. It is therefore
            // not cut to 70, and the counter has to be updated by hand just below.
            inputField.setText(textToSet);
            
            // Example: a 12-char signature leaves 58 on the counter. A starting text of 70 or more
            // gives 0 or a negative number, and only exactly 0 turns the counter red.
            int remainingCharacters = 70 - inputField.length();
            counterText.setText(String.valueOf(remainingCharacters));
            updateCounterColor(remainingCharacters);
        }
        
        AndroidUtilities.showKeyboardLater(inputField);
        inputField.requestFocus();

        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(70) {
            private void vibrateAndShake() {
                // Vibrates for 200 ms and shakes the input to signal that input was rejected or
                // cut.
                Vibrator v = (Vibrator) getParentActivity().getSystemService(Context.VIBRATOR_SERVICE);
                if (v != null) {
                    v.vibrate(200);
                }
                AndroidUtilities.shakeView(inputField, 2, 0);
            }

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Worked example: with 65 chars in the box and 3 of them selected, room is 70 -
                // (65 - 3) = 8. Pasting 10 chars that include an emoji is rejected whole, while 8
                // or fewer go on to emoji replacement.
                boolean hasNoneEmoji = containsInvalidChars(source.toString());
                FileLogHelper.debugLog(new StringBuilder("noContainsEmoji "), hasNoneEmoji);
                // Input containing flagged characters is rejected when it exceeds the remaining
                // room. Any replaced range counts as free room.
                if (hasNoneEmoji && end - start > 70 - (inputField.length() - (dend - dstart))) {
                    vibrateAndShake();
                    return "";
                } else if (hasNoneEmoji) {
                    // 对包含非法字符的输入进行emoji过滤
                    return EmojiUtils.replaceEmoji(source, Theme2.textPaint.getFontMetricsInt(), AndroidUtilities.dp(20), false);
                } else if (TextUtils.indexOf(source, '\n') != -1) {
                    // The newline check applies only to input with no flagged chars. Pressing
                    // enter saves through the done button, and the newline itself is dropped.
                    doneButton.performClick();
                    return "";
                }
                
                // LengthFilter returns null when the whole source fits, a shortened copy when only
                // part fits, and "" when there is no room. The last two differ in length from the
                // source, so they trigger the vibration.
                CharSequence result = super.filter(source, start, end, dest, dstart, dend);
                if (result != null && result.length() != source.length()) {
                    vibrateAndShake();
                }
                return result;
            }
        };
        inputField.setFilters(filters);

        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard's done action is consumed; other actions fall through to
                // default handling.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    if (doneButton != null) {
                        doneButton.performClick();
                        return true;
                    }
                }
                return false;
            }
        });

        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed after every edit, including edits cut by the filter, so the counter
                // and its colour follow the actual length.
                int remainingCharacters = 70 - inputField.length();
                counterText.setText(String.valueOf(remainingCharacters));
                updateCounterColor(remainingCharacters);
            }
        });
    }

    private void onSyncToggle(View v) {
        // Passing true animates the change. The new state is read only later, when saveSignature
        // builds the request.
        syncSwitch.setChecked(!syncSwitch.isChecked(), true);
    }

    private void saveSignature() {
        TLRPC.User user = getUserConfig().getCurrentUser();
        if (user == null) {
            return;
        }

        final String newSignature = inputField.getText().toString();
        final AlertDialog2 progressDialog = new AlertDialog2(getParentActivity(), 1);
        progressDialog.setMessage(LocaleController.getString("Loading", R.string.Loading));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        TLRPC.UpdateProfileRequest req = new TLRPC.UpdateProfileRequest();
        // First and last name are copied from the current user, so only the bio changes.
        req.first_name = user.first_name;
        req.last_name = user.last_name;
        // An empty box clears the bio by sending an empty string.
        if (TextUtils.isEmpty(newSignature)) {
            req.about = "";
        } else {
            req.about = newSignature;
        }
        // False when the switch was never built. Otherwise its checked state is sent whether or
        // not the sync row is visible.
        req.sync2Moment = syncSwitch != null && syncSwitch.isChecked();

        // The callback runs off the UI thread, so both branches post their work to the UI thread
        // before touching dialogs or views.
        int reqId = getConnectionsManager().sendRequestWithFlags(req, (response, error) -> {
            if (error == null) {
                TLRPC.User user2 = (TLRPC.User) response;
                AndroidUtilities.runOnUIThread(() -> {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        FileLog.error(e);
                    }
                    // The cached full user info gets the new text and the returned user. Then the
                    // config is saved and userInfoUpdated is posted before the fragment closes.
                    TLRPC2.UserData userData = getMessagesController().getUserData();
                    if (userData != null && userData.user_full != null) {
                        userData.user_full.about = newSignature;
                        userData.user_full.user = user2;
                    }
                    getUserConfig().saveConfig(true);
                    getNotificationCenter().postNotificationName(NotificationCenter.userInfoUpdated);
                    finishFragment();
                });
            } else {
                AndroidUtilities.runOnUIThread(new SignatureSaveErrorTask(SignatureEditFragment.this, progressDialog, error));
            }
        }, 2);
        // Ties the request to this fragment's classGuid.
        getConnectionsManager().bindRequestToGuid(reqId, classGuid);
    }

    /**
     * Runs on the UI thread after a failed save. It holds the fragment explicitly so it can reach
     * the fragment's activity for the alert.
     */
    private class SignatureSaveErrorTask implements Runnable {
        final AlertDialog2 progressDialog;
        final TLRPC.RpcError error;
        final SignatureEditFragment fragment;
        
        SignatureSaveErrorTask(final SignatureEditFragment fragment, final AlertDialog2 progressDialog, final TLRPC.RpcError error) {
            this.fragment = fragment;
            this.progressDialog = progressDialog;
            this.error = error;
        }
        
        @Override
        public void run() {
            try {
                // Errors from dismissing the dialog are logged and ignored, so the alert is still
                // shown.
                progressDialog.dismiss();
            } catch (Exception e) {
                FileLog.error(e);
            }
            
            // "ABOUT_TOO_LONG" and "ABOUT_INVALID" each map to their own message; any other error
            // text falls back to the generic update-failed message.
            String errorMsg = error.text.equals("ABOUT_TOO_LONG") ? 
                LocaleController.getString("AboutLengTooLong", R.string.AboutLengTooLong) :
                error.text.equals("ABOUT_INVALID") ? 
                    LocaleController.getString("AboutInvalid", R.string.AboutInvalid) :
                    LocaleController.getString("AboutUpdateFailed", R.string.AboutUpdateFailed);
                    
            AlertUtils.showSimpleAlert(fragment.parentActivity, fragment, errorMsg);
        }
    }

    private void updateCounterColor(int remainingCharacters) {
        // Only exactly 0 remaining turns the counter red (opaque 0xFFFF3B30). Any other value,
        // including a negative one, uses the theme colour.
        if (remainingCharacters == 0) {
            counterText.setTextColor(0xFFFF3B30);
        } else {
            counterText.setTextColor(Theme2.getColor("key_section_text_color2"));
        }
    }

}
