/*
 * The screen is one single-line password field under an action bar that has a Done item. Done
 * reads the field and refuses an empty value with a toast, so no hash is made then. Otherwise it
 * hashes the text's UTF-8 bytes, closes the screen and only then calls the callback given to
 * setPasswordCallback. The callback has to be set before Done is tapped; without one, Done only
 * closes the screen.
 */
package org.welnovel.ui.TowStep;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import hppz.izmzo.tezssysh.R;

import java.nio.charset.StandardCharsets;

import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.Utilities;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.LayoutHelper;

/**
 * Asks for the account's two-step password before a protected action (ownership transfer,
 * ending sessions). The screen hands the password's SHA-256 to the callback and closes; the
 * request the caller then sends carries the hash, and the server checks it.
 */
public class TwoStepPasswordFragment extends BaseFragment {

    /**
     * This is the menu id of the Done text item and must differ from -1, which the action bar uses
     * for its back item.
     */
    private static final int DONE = 1;

    public interface PasswordCallback {
        void onPasswordChecked(byte[] currentPasswordHash);
    }

    private final int type;
    /**
     * This may stay null, in which case Done closes the screen and passes the hash to no one.
     */
    private PasswordCallback passwordCallback;
    private EditText passwordField;

    public TwoStepPasswordFragment(int type) {
        super();
        this.type = type;
    }

    public void setPasswordCallback(PasswordCallback callback) {
        this.passwordCallback = callback;
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setTitle(LocaleController.getString("TwoStepVerification", R.string.TwoStepVerification));
        actionBar.createMenu().addTextItem(DONE, LocaleController.getString("Done", R.string.Done));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                } else if (id == DONE) {
                    onDone();
                }
            }
        });

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
        fragmentView = frameLayout;

        passwordField = new EditText(context);
        passwordField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        passwordField.setHint(LocaleController.getString("YourPassword", R.string.YourPassword));
        // The password variation masks the typed characters.
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordField.setSingleLine(true);
        frameLayout.addView(passwordField, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP, 20, 24, 20, 0));
        return fragmentView;
    }

    private void onDone() {
        String password = passwordField.getText().toString();
        // Empty text keeps the screen open with a toast so the user can type; nothing reaches the
        // callback.
        if (TextUtils.isEmpty(password)) {
            showToast(LocaleController.getString("PleaseEnterPassword", R.string.PleaseEnterPassword));
            return;
        }
        // For example, "abc" becomes its 3 UTF-8 bytes, hashed into a 32-byte array; non-ASCII
        // characters take more bytes each.
        byte[] hash = Utilities.computeSHA256(password.getBytes(StandardCharsets.UTF_8));
        // Closing comes before the callback, so the callback runs with this screen already
        // finishing.
        finishFragment();
        if (passwordCallback != null) {
            passwordCallback.onPasswordChecked(hash);
        }
    }
}
