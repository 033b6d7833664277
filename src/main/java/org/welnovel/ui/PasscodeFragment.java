/*
 * Sets, checks and removes the app passcode through a small step machine held in step. createView
 * builds a title and a numeric password field of at most four digits, then picks the first step
 * from UserConfig.hasPasscode(): verify when a passcode exists, new otherwise. Each done press,
 * from the keyboard or the OK item, goes to onDone, which acts on the current step. A new code
 * leads to confirm, and a matching confirm stores the hash and closes. A verified code offers to
 * turn the lock off. Storing and turning off both save the global config and post
 * passcodeLockChanged on the global notification center.
 */
package org.welnovel.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.security.SecureRandom;

import hppz.izmzo.tezssysh.R;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.Utilities;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.LayoutHelper;

/**
 * The app passcode (the lock of the whole app). Without one, a new passcode is typed twice and
 * kept (salted and hashed, as UserConfig checks it). With one, the current passcode must be typed
 * before it can be turned off. Type 0 is the settings entry; other types are kept for the callers
 * that open it for another purpose.
 */
public class PasscodeFragment extends BaseFragment {

    /**
     * The three steps that onDone and setStep switch on; STEP_VERIFY is reached only when a
     * passcode already exists.
     */
    private static final int STEP_VERIFY = 0;
    private static final int STEP_NEW = 1;
    private static final int STEP_CONFIRM = 2;

    private final int type;
    private int step;
    /**
     * The code typed at STEP_NEW, held until STEP_CONFIRM compares against it, and cleared when
     * the two differ.
     */
    private String firstPasscode;
    private TextView titleView;
    private EditText inputView;

    public PasscodeFragment(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage();
        actionBar.setTitle(LocaleController.getString("Passcode", R.string.Passcode));
        // Item -1 is the back button; item 1 is the OK entry added below, which does the same as
        // the keyboard's done action.
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                } else if (id == 1) {
                    onDone();
                }
            }
        });
        actionBar.createMenu().addItem(1, LocaleController.getString("OK", R.string.OK));

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"));
        titleView.setGravity(Gravity.CENTER);
        layout.addView(titleView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 60, 0, 0));

        inputView = new EditText(context);
        inputView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        inputView.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"));
        inputView.setGravity(Gravity.CENTER);
        inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // At most four digits can be typed, the same length onDone requires before it acts.
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        inputView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        inputView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onDone();
                return true;
            }
            return false;
        });
        layout.addView(inputView, LayoutHelper.createLinear(220, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 24, 0, 0));

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.addView(layout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        fragmentView = frameLayout;

        // Must run after the title and input views exist, since setStep writes to both.
        setStep(UserConfig.hasPasscode() ? STEP_VERIFY : STEP_NEW);
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // inputView is null until createView has run.
        if (inputView != null) {
            AndroidUtilities.showKeyboardLater(inputView);
        }
    }

    private void setStep(int value) {
        step = value;
        // Each step starts with an empty field, so a wrong or mismatched entry is not carried
        // over.
        inputView.setText("");
        if (step == STEP_CONFIRM) {
            titleView.setText(LocaleController.getString("ReEnterYourPasscode", R.string.ReEnterYourPasscode));
        } else if (step == STEP_NEW) {
            titleView.setText(LocaleController.getString("EnterNewPasscode", R.string.EnterNewPasscode));
        } else {
            titleView.setText(LocaleController.getString("EnterYourPasscode", R.string.EnterYourPasscode));
        }
    }

    private void onDone() {
        String code = inputView.getText().toString();
        // Fewer than four digits does nothing: for example, "123" returns here and stays in the
        // field.
        if (code.length() != 4) {
            return;
        }
        // Verify: a wrong code empties the field and shows the bad-try count as UserConfig holds
        // it after the check. A right one hides the keyboard and asks whether to disable the
        // passcode; Cancel closes the screen with the passcode kept.
        if (step == STEP_VERIFY) {
            if (!UserConfig.checkPasscode(code)) {
                inputView.setText("");
                AndroidUtilities.showToast(LocaleController.formatString("PasscodeRongCount", R.string.PasscodeRongCount, UserConfig.badPasscodeTries));
                return;
            }
            AndroidUtilities.hideKeyboard(inputView);
            AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(getParentActivity());
            builder.setTitle(LocaleController.getString("Passcode", R.string.Passcode));
            builder.setPositiveButton(LocaleController.getString("Disable", R.string.Disable), (dialog, which) -> turnOff());
            builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), (dialog, which) -> finishFragment());
            showDialog(builder.create());
        } else if (step == STEP_NEW) {
            firstPasscode = code;
            setStep(STEP_CONFIRM);
        } else {
            // Confirm: for example, "1234" then "1235" differ, so the first entry is dropped and
            // the flow restarts at STEP_NEW; "1234" twice goes on to store it.
            if (!code.equals(firstPasscode)) {
                AndroidUtilities.showToast(LocaleController.getString("PasswordDoNotMatch", R.string.PasswordDoNotMatch));
                firstPasscode = null;
                setStep(STEP_NEW);
                return;
            }
            // Each new passcode gets a fresh 16-byte random salt, stored as hex before the hash is
            // computed. The bad-try count is reset before the config is saved.
            byte[] salt = new byte[16];
            new SecureRandom().nextBytes(salt);
            UserConfig.passcodeSalt = Utilities.bytesToHex(salt);
            UserConfig.passcodeHash = UserConfig.hashPasscode(code);
            UserConfig.badPasscodeTries = 0;
            UserConfig.saveGlobalConfig();
            getGlobalNotificationCenter().postNotificationName(NotificationCenter.passcodeLockChanged);
            AndroidUtilities.hideKeyboard(inputView);
            finishFragment();
        }
    }

    /**
     * Clears the stored hash and salt and unlocks the app, then saves and notifies in the same way
     * as the store path.
     */
    private void turnOff() {
        UserConfig.passcodeHash = "";
        UserConfig.passcodeSalt = "";
        UserConfig.appLocked = false;
        UserConfig.saveGlobalConfig();
        getGlobalNotificationCenter().postNotificationName(NotificationCenter.passcodeLockChanged);
        finishFragment();
    }
}
