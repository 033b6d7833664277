/*
 * Shows a full-screen lock over the app and unlocks it when the stored passcode or an enrolled
 * fingerprint is accepted. UserConfig.passcodeType picks the input: 0 shows a four-dot PIN row fed
 * by an on-screen keypad, and 1 shows a masked text field with a check button and the soft
 * keyboard. Every entry path ends in verifyAndUnlock. It counts wrong tries and enforces a
 * 60-second wait once they reach MAX_SHAKE_COUNT. On success it fades the view out, clears
 * UserConfig.passcodeLocked, posts passcodeHidden and calls the PasscodeCallback. onMeasure places
 * the content area and the keypad grid by hand, onLayout lifts the content above the keyboard, and
 * show or onShow also opens a fingerprint dialog whose success calls verifyAndUnlock(true).
 */
package org.welnovel.ui.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.os.CancellationSignal;

import com.tencent.shadow.core.runtime.ShadowActivity;

import hppz.izmzo.tezssysh.R;

import java.util.ArrayList;
import java.util.Locale;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.ApplicationLoader;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.config.AppConfig2;
import org.welnovel.messenger.support.fingerprint.FingerprintHelper;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.ActionBar.TlSchema;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.MathUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Owns every child view and all lock state. It starts GONE and becomes VISIBLE only through
 * show(). Children are added in the order background, content, keypad, so where they overlap the
 * keypad draws on top of the other two.
 */
public class PasscodeView extends FrameLayout {

    final int MODE_PASSWORD = 1;
    /**
     * Number of wrong passcodes after which verifyAndUnlock stops showing the running count and
     * starts the 60-second wait; with 5, the first four misses show the count message.
     */
    final int MAX_SHAKE_COUNT = 5;
    /**
     * Fixed view ids that let the RelativeLayout rules in showFingerprintDialog place the icon
     * below the title and the help text beside the icon; they only need to be distinct inside that
     * dialog layout.
     */
    private static final int TITLE_VIEW_ID = 1000;
    private static final int ICON_VIEW_ID = 1001;

    /**
     * Reused by every onLayout call to receive the window's visible frame, so measuring the
     * keyboard allocates nothing per pass.
     */
    private Rect visibleRect = new Rect();
    private PasscodeCallback delegate;
    /**
     * Pixels hidden by the soft keyboard, recomputed in onLayout. onDraw extends the background
     * image by this amount, and onLayout lifts the password content by half of it.
     */
    private int keyboardHeight = 0;
    /**
     * Set only for custom themes in show(). While it is null, onDraw falls back to the default
     * FrameLayout drawing and the background comes from backgroundLayout instead.
     */
    private Drawable backgroundDrawable;
    private TextView titleView;
    private EditTextBoldCursor passwordInput;
    private ImageView checkButton;
    private TextView errorView;
    /**
     * Consecutive wrong entries, kept only in this view instance. A successful unlock resets it to
     * 0, and its value is passed into the error messages.
     */
    int wrongAttempts;

    private FrameLayout backgroundLayout;
    private FrameLayout contentLayout;
    private FrameLayout keypadLayout;
    private PinInputView pinInput;
    /**
     * letterViews and digitViews are indexed by digit value 0 to 9. keyViews holds eleven touch
     * frames, where index 10 is the delete key.
     */
    private ArrayList<TextView> letterViews;
    private ArrayList<TextView> digitViews;
    private ArrayList<FrameLayout> keyViews;
    private ImageView deleteButton;

    /**
     * Set when the fingerprint dialog is dismissed, so the error callback that follows the
     * cancelled scan is not shown as a failure; it is reset each time a new scan starts.
     */
    private boolean fingerprintCancelled;
    private AlertDialog2 fingerprintDialog;
    /**
     * Non-null while a fingerprint scan is running; both the dialog's dismiss listener and
     * cancelFingerprint cancel it and set it back to null.
     */
    private CancellationSignal cancellationSignal;
    /**
     * Recreated with every fingerprint dialog, so showFingerprintError updates the views of the
     * most recently built dialog.
     */
    private ImageView fingerprintIcon;
    private TextView fingerprintHelpText;

    public PasscodeView(final Context context) {
        super(context);
        // FrameLayout skips onDraw by default; clearing this flag lets onDraw paint the
        // custom-theme background.
        setWillNotDraw(false);
        // Starts hidden. show() is the only place that makes the lock visible, and a successful
        // unlock hides it again once its fade ends.
        setVisibility(GONE);

        // Bottom layer, which carries the theme background or a dark overlay set in show(). It is
        // added first, so the content and the keypad draw above it.
        backgroundLayout = new FrameLayout(context);
        addView(backgroundLayout);
        LayoutParams layoutParams = (LayoutParams) backgroundLayout.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        backgroundLayout.setLayoutParams(layoutParams);

        // Holds the logo, title, both input modes, the check button and the error text. onMeasure
        // resizes it and stores its top offset in its tag for onLayout to read.
        contentLayout = new FrameLayout(context);
        addView(contentLayout);
        layoutParams = (LayoutParams) contentLayout.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        contentLayout.setLayoutParams(layoutParams);

        ImageView imageView1 = new ImageView(context);
        imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView1.setImageResource(R.drawable.ic_lock_logo);
        contentLayout.addView(imageView1);
        layoutParams = (LayoutParams) imageView1.getLayoutParams();
        // Screens below density 1 get a 40dp logo instead of 50dp. Both sizes keep the logo 100dp
        // above the bottom of the content area, above the title at 62dp.
        if (AndroidUtilities.density < 1.0f) {
            layoutParams.width = AndroidUtilities.dp(40);
            layoutParams.height = AndroidUtilities.dp(40);
        } else {
            layoutParams.width = AndroidUtilities.dp(50);
            layoutParams.height = AndroidUtilities.dp(50);
        }
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        layoutParams.bottomMargin = AndroidUtilities.dp(100);
        imageView1.setLayoutParams(layoutParams);

        titleView = new TextView(context);
        titleView.setTextColor(0xffffffff);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        contentLayout.addView(titleView);
        layoutParams = (LayoutParams) titleView.getLayoutParams();
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        layoutParams.bottomMargin = AndroidUtilities.dp(62);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        titleView.setLayoutParams(layoutParams);

        // Text-password input for passcodeType 1. It is hidden in PIN mode, where pinInput and the
        // keypad take over.
        passwordInput = new EditTextBoldCursor(context);
        passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
        passwordInput.setTextColor(0xffffffff);
        passwordInput.setMaxLines(1);
        passwordInput.setLines(1);
        passwordInput.setGravity(Gravity.CENTER_HORIZONTAL);
        passwordInput.setSingleLine(true);
        passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordInput.setTypeface(Typeface.DEFAULT);
        passwordInput.setBackgroundDrawable(null);
        passwordInput.setCursorColor(0xffffffff);
        passwordInput.setCursorSize(AndroidUtilities.dp(32));
        contentLayout.addView(passwordInput);
        layoutParams = (LayoutParams) passwordInput.getLayoutParams();
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.leftMargin = AndroidUtilities.dp(70);
        layoutParams.rightMargin = AndroidUtilities.dp(70);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        passwordInput.setLayoutParams(layoutParams);

        // In PIN mode four dots replace the text. They sit 20dp above the bottom of the content
        // area, with the same 70dp side margins as the password field.
        pinInput = new PinInputView(context);
        contentLayout.addView(pinInput);
        layoutParams = (LayoutParams) pinInput.getLayoutParams();
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.leftMargin = AndroidUtilities.dp(70);
        layoutParams.rightMargin = AndroidUtilities.dp(70);
        layoutParams.bottomMargin = AndroidUtilities.dp(20);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        pinInput.setLayoutParams(layoutParams);

        // The keyboard's Done action submits the password the same way the check button does.
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    verifyAndUnlock(false);
                    return true;
                }
                return false;
            }
        });

        // Submits automatically when the text field holds exactly four characters and the passcode
        // type is 0. In type 1 the user must press Done or the check button.
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (passwordInput.length() == 4 && UserConfig.passcodeType == 0) {
                    verifyAndUnlock(false);
                }
            }
        });

        // Returning false from onCreateActionMode stops the selection action mode from starting,
        // so no copy, cut or paste menu appears for the passcode field.
        passwordInput.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });

        // Submit button, shown only in password mode, in the bottom-right corner of the content
        // area.
        checkButton = new ImageView(context);
        checkButton.setImageResource(R.drawable.passcode_check);
        checkButton.setScaleType(ImageView.ScaleType.CENTER);
        checkButton.setBackgroundResource(R.drawable.bar_selector_lock);
        contentLayout.addView(checkButton);
        layoutParams = (LayoutParams) checkButton.getLayoutParams();
        layoutParams.width = AndroidUtilities.dp(60);
        layoutParams.height = AndroidUtilities.dp(60);
        layoutParams.bottomMargin = AndroidUtilities.dp(4);
        layoutParams.rightMargin = AndroidUtilities.dp(10);
        layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        checkButton.setLayoutParams(layoutParams);
        checkButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyAndUnlock(false);
            }
        });

        // Holds wrong-passcode and wait messages from showError; show() clears it each time the
        // lock appears.
        errorView = new TextView(context);
        errorView.setTextSize(12);
        errorView.setTextColor(0xffffffff);
        errorView.setGravity(Gravity.CENTER_HORIZONTAL);
        contentLayout.addView(errorView);
        layoutParams = (LayoutParams) errorView.getLayoutParams();
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        layoutParams.leftMargin = layoutParams.rightMargin = AndroidUtilities.dp(20);
        errorView.setLayoutParams(layoutParams);

        // Keypad area. onMeasure sets its size and offset, and also places each key inside it
        // using the keyViews, digitViews and letterViews lists.
        keypadLayout = new FrameLayout(context);
        addView(keypadLayout);
        layoutParams = (LayoutParams) keypadLayout.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        keypadLayout.setLayoutParams(layoutParams);

        letterViews = new ArrayList<>(10);
        digitViews = new ArrayList<>(10);
        keyViews = new ArrayList<>(10);

        // Builds eleven key frames: tags 0 to 9 are digits and tag 10 is delete. The delete key
        // uses the plain lock selector and also clears all input on a long press.
        for (int i = 0; i < 11; i++) {
            FrameLayout frameLayout = new FrameLayout(context);
            if (i == 10) {
                frameLayout.setBackgroundResource(R.drawable.bar_selector_lock);
            } else {
                frameLayout.setBackgroundResource(R.drawable.bar_selector_lock_num);
            }
            frameLayout.setTag(i);
            if (i == 10) {
                // A long press clears both the text field and the PIN dots at once. It returns
                // true, which consumes the gesture so the click listener does not also delete a
                // digit.
                frameLayout.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        passwordInput.setText("");
                        pinInput.clearInput(true);
                        return true;
                    }
                });
            }
            frameLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag set at creation is the key's value, so one listener serves all
                    // eleven keys.
                    int i = (Integer) view.getTag();
                    switch (i) {
                        case 0: {
                            pinInput.appendDigit("0");
                            break;
                        }
                        case 1: {
                            pinInput.appendDigit("1");
                            break;
                        }
                        case 2: {
                            pinInput.appendDigit("2");
                            break;
                        }
                        case 3: {
                            pinInput.appendDigit("3");
                            break;
                        }
                        case 4: {
                            pinInput.appendDigit("4");
                            break;
                        }
                        case 5: {
                            pinInput.appendDigit("5");
                            break;
                        }
                        case 6: {
                            pinInput.appendDigit("6");
                            break;
                        }
                        case 7: {
                            pinInput.appendDigit("7");
                            break;
                        }
                        case 8: {
                            pinInput.appendDigit("8");
                            break;
                        }
                        case 9: {
                            pinInput.appendDigit("9");
                            break;
                        }
                        case 10: {
                            pinInput.deleteDigit();
                            break;
                        }
                    }
                    // When the fourth digit is in and a passcode hash exists, verification runs
                    // 100 ms later on the UI thread, after the fourth dot has already been
                    // switched to filled. On a wrong code, verifyAndUnlock clears the dots again.
                    if (pinInput.getLength() == 4 && UserConfig.passcodeHash.length() != 0) {
                        AndroidUtilities.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                verifyAndUnlock(false);
                            }
                        }, 100);
                    }
                }
            });
            keyViews.add(frameLayout);
        }

        // Frames are added in reverse key order, delete first and key 0 last, each a 75dp square;
        // their margins are set later in onMeasure.
        for (int a = 10; a >= 0; a--) {
            FrameLayout frameLayout = keyViews.get(a);
            keypadLayout.addView(frameLayout);
            layoutParams = (LayoutParams) frameLayout.getLayoutParams();
            layoutParams.width = AndroidUtilities.dp(75);
            layoutParams.height = AndroidUtilities.dp(75);
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            frameLayout.setLayoutParams(layoutParams);
        }

        // Labels are added after all the key frames, so they draw above the frames' selector
        // backgrounds. Each digit gets a 50dp square number and a 50x20dp letter caption below it;
        // digit 1 has no letters and 0 shows a plus.
        for (int a = 0; a < 10; a++) {
            TextView textView = new TextView(context);
            textView.setTextColor(0xffffffff);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
            textView.setGravity(Gravity.CENTER);
            // Locale.US keeps Western digits on the keys whatever the app locale is.
            textView.setText(String.format(Locale.US, "%d", a));

            keypadLayout.addView(textView);
            layoutParams = (LayoutParams) textView.getLayoutParams();
            layoutParams.width = AndroidUtilities.dp(50);
            layoutParams.height = AndroidUtilities.dp(50);
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            textView.setLayoutParams(layoutParams);
            digitViews.add(textView);

            textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            textView.setTextColor(0x7fffffff);
            textView.setGravity(Gravity.CENTER);
            keypadLayout.addView(textView);
            layoutParams = (LayoutParams) textView.getLayoutParams();
            layoutParams.width = AndroidUtilities.dp(50);
            layoutParams.height = AndroidUtilities.dp(20);
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            textView.setLayoutParams(layoutParams);
            switch (a) {
                case 0:
                    textView.setText("+");
                    break;
                case 2:
                    textView.setText("ABC");
                    break;
                case 3:
                    textView.setText("DEF");
                    break;
                case 4:
                    textView.setText("GHI");
                    break;
                case 5:
                    textView.setText("JKL");
                    break;
                case 6:
                    textView.setText("MNO");
                    break;
                case 7:
                    textView.setText("PQRS");
                    break;
                case 8:
                    textView.setText("TUV");
                    break;
                case 9:
                    textView.setText("WXYZ");
                    break;
            }
            letterViews.add(textView);
        }

        // The delete icon is only an image. Taps on it are handled by key frame 10, which
        // onMeasure places around it.
        deleteButton = new ImageView(context);
        deleteButton.setScaleType(ImageView.ScaleType.CENTER);
        deleteButton.setImageResource(R.drawable.passcode_delete);
        keypadLayout.addView(deleteButton);
        layoutParams = (LayoutParams) deleteButton.getLayoutParams();
        layoutParams.width = AndroidUtilities.dp(50);
        layoutParams.height = AndroidUtilities.dp(50);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        deleteButton.setLayoutParams(layoutParams);
    }

    /**
     * Four-dot PIN display. inputBuffer holds the typed digits, and each dot TextView shows one
     * circle, filled for a typed position and hollow otherwise. The digits themselves are never
     * drawn, because every dot keeps the text "0" and only its transformation method changes.
     */
    private static class PinInputView extends FrameLayout {

        /**
         * dotViews has one view for each position 0 to 3. inputBuffer never holds more than four
         * characters, because appendDigit returns once it reaches length 4.
         */
        private ArrayList<TextView> dotViews;
        private StringBuilder inputBuffer;

        public PinInputView(@NonNull Context context) {
            super(context);

            dotViews = new ArrayList<>(4);
            inputBuffer = new StringBuilder(4);

            ViewGroup parent = androidx.appcompat.widget.e1_2.a(context, 0);
            for (int i = 0; i < 4; i++) {
                TextView dotView = new TextView(context);
                dotView.setTextColor(0xffffffff);
                dotView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                dotView.setGravity(Gravity.CENTER);
                dotView.setPadding(20, 0, 20, 0);
                dotView.setText("0");
                // Mode 0 of DotTransformationMethod draws the one-character text as a hollow
                // circle.
                dotView.setTransformationMethod(new PasscodeView.DotTransformationMethod(0));
                dotViews.add(dotView);
                parent.addView(dotView);
            }

            addView(parent, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        }

        /**
         * Empties the buffer and turns all four dots hollow; with an empty buffer it returns at
         * once.
         */
        private void clearInput(final boolean animated) {
            if (this.inputBuffer.length() == 0) {
                return;
            }
            this.inputBuffer.delete(0, this.inputBuffer.length());
            for (int a = 0; a < 4; a++) {
                final TextView label = this.dotViews.get(a);
                label.setTransformationMethod(new PasscodeView.DotTransformationMethod(0));
            }
        }

        /**
         * Ignores input past four digits. Otherwise it stores the digit and fills the dot at the
         * old length; for example, with "12" typed, the new digit fills the dot at index 2.
         */
        public void appendDigit(final String digit) {
            if (inputBuffer.length() == 4) {
                return;
            }
            // A failure in haptic feedback is logged and does not stop the digit from being
            // stored.
            try {
                performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
            } catch (Exception e) {
                FileLog.logError(e);
            }
            int index = inputBuffer.length();
            inputBuffer.append(digit);
            final TextView digitView = dotViews.get(index);
            digitView.setTransformationMethod(new PasscodeView.DotTransformationMethod(1));
        }

        /**
         * Removes the last digit and turns every dot from that position onward hollow. For "123"
         * the index is 2, the buffer becomes "12" and dots 2 and 3 go hollow. For a single digit
         * the index is 0 and the buffer ends up empty.
         */
        public void deleteDigit() {
            if (this.inputBuffer.length() == 0) {
                return;
            }
            try {
                performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
            } catch (Exception e) {
                FileLog.logError(e);
            }
            int index = inputBuffer.length() - 1;

            // For index 0 the character is removed after the dot loop instead of before it. The
            // dot loop does not read the buffer, so both orders leave the same state here.
            if (index != 0) {
                inputBuffer.deleteCharAt(index);
            }
            for (int i = index; i < 4; i++) {
                final TextView digitView = dotViews.get(i);
                digitView.setTransformationMethod(new PasscodeView.DotTransformationMethod(0));
            }

            if (index == 0) {
                inputBuffer.deleteCharAt(index);
            }
        }

        /**
         * Returns the typed digits that verifyAndUnlock checks in PIN mode.
         */
        public String getText() {
            return inputBuffer.toString();
        }

        public int getLength() {
            return inputBuffer.length();
        }
    }

    /**
     * Four-slot animated PIN display in which each slot stacks a digit label and a bullet label at
     * the same x. A new digit pops in, shows for 1500 ms and is then swapped for its bullet, and
     * all slots re-center as the digit count changes. The animator and hideRunnable fields hold
     * the only running animation and the only pending swap, and each new action cancels the old
     * ones first.
     */
    private class PasscodeDotsView extends FrameLayout {

        private ArrayList<TextView> digitViews;
        private ArrayList<TextView> dotViews;
        private StringBuilder inputBuffer;
        /**
         * The AnimatorSet currently driving the labels, or null when idle.
         */
        private AnimatorSet animator;
        /**
         * Pending 1500 ms swap from digit to bullet; when it runs it compares itself with this
         * field.
         */
        private Runnable hideRunnable;
        /**
         * The U+2022 bullet that replaces a digit once the digit is hidden.
         */
        private String dotChar = "\u2022";

        public PasscodeDotsView(Context context) {
            super(context);

            digitViews = new ArrayList<>(4);
            dotViews = new ArrayList<>(4);
            inputBuffer = new StringBuilder(4);

            for (int a = 0; a < 4; a++) {
                TextView textView = new TextView(context);
                textView.setTextColor(0xffffffff);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
                textView.setGravity(Gravity.CENTER);
                // Both labels start invisible, and appendDigit and onLayout set their alpha, scale
                // and x. The 25dp pivot is the center of the 50dp label, so scaling grows from the
                // middle.
                textView.setAlpha(0.0f);
                textView.setPivotX(AndroidUtilities.dp(25));
                textView.setPivotY(AndroidUtilities.dp(25));
                addView(textView);
                LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
                layoutParams.width = AndroidUtilities.dp(50);
                layoutParams.height = AndroidUtilities.dp(50);
                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                textView.setLayoutParams(layoutParams);
                digitViews.add(textView);

                textView = new TextView(context);
                textView.setTextColor(0xffffffff);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
                textView.setGravity(Gravity.CENTER);
                textView.setAlpha(0.0f);
                textView.setText(dotChar);
                textView.setPivotX(AndroidUtilities.dp(25));
                textView.setPivotY(AndroidUtilities.dp(25));
                addView(textView);
                layoutParams = (LayoutParams) textView.getLayoutParams();
                layoutParams.width = AndroidUtilities.dp(50);
                layoutParams.height = AndroidUtilities.dp(50);
                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                textView.setLayoutParams(layoutParams);
                dotViews.add(textView);
            }
        }

        /**
         * Empties the buffer after cancelling any pending swap and any running animation, so
         * neither can touch the labels later. In animated mode, labels that are still visible
         * shrink and fade within 150 ms; otherwise their alpha is set to 0 at once.
         */
        private void clearDigits(final boolean animated) {
            if (inputBuffer.length() == 0) {
                return;
            }
            if (hideRunnable != null) {
                AndroidUtilities.cancelRunOnUIThread(hideRunnable);
                hideRunnable = null;
            }
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
            inputBuffer.delete(0, inputBuffer.length());

            if (animated) {
                ArrayList<Animator> animators = new ArrayList<>();
                for (int i = 0; i < 4; i++) {
                    final TextView label = digitViews.get(i);
                    if (label.getAlpha() != 0) {
                        animators.add(ObjectAnimator.ofFloat(label, "scaleX", 0.0f));
                        animators.add(ObjectAnimator.ofFloat(label, "scaleY", 0.0f));
                        animators.add(ObjectAnimator.ofFloat(label, "alpha", 0.0f));
                    }

                    final TextView dotLabel = dotViews.get(i);
                    if (dotLabel.getAlpha() != 0) {
                        animators.add(ObjectAnimator.ofFloat(dotLabel, "scaleX", 0.0f));
                        animators.add(ObjectAnimator.ofFloat(dotLabel, "scaleY", 0.0f));
                        animators.add(ObjectAnimator.ofFloat(dotLabel, "alpha", 0.0f));
                    }
                }

                animator = new AnimatorSet();
                animator.setDuration(150);
                animator.playTogether(animators);
                // The field is cleared only when the set that ended is still the current one, so a
                // set that was replaced and cancelled cannot null out its successor.
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (animator != null && animator.equals(animation)) {
                            animator = null;
                        }
                    }
                });
                animator.start();
            } else {
                for (int a = 0; a < 4; a++) {
                    TextView textView = digitViews.get(a);
                    textView.setAlpha(0.0f);
                    textView = dotViews.get(a);
                    textView.setAlpha(0.0f);
                }
            }
        }

        /**
         * Gives the x offset of a slot for the current digit count. MathUtils.linear gets 30, the
         * index, and half of the width left after dp(30) per digit, and the result is shifted left
         * by dp(10). With a 1080 px width at density 3 and two digits, that third argument is
         * (1080 - 180) / 2 = 450. Because it reads inputBuffer.length(), callers must change the
         * buffer before asking for new positions.
         */
        private int getDigitX(int index) {
            int charLength = inputBuffer.length();
            return MathUtils.linear(30.0f, index, (getMeasuredWidth() - AndroidUtilities.dp(30) * charLength) / 2) - AndroidUtilities.dp(10);
        }

        /**
         * Appends one digit, up to four, and builds one 150 ms animation set. The new digit scales
         * and fades in while rising from dp(20). Its bullet scales up but keeps alpha 0, so it
         * stays hidden for now. Later slots that are still visible shrink away, and earlier slots
         * move to their new x with their digits shrinking and their bullets showing.
         */
        public void appendDigit(final String digit) {
            if (inputBuffer.length() == 4) {
                return;
            }
            try {
                performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
            } catch (Exception e) {
                FileLog.logError(e);
            }
            ArrayList<Animator> animators = new ArrayList<>();
            final int index = inputBuffer.length();
            // The buffer grows before getDigitX is called, so every x here is computed for the new
            // count.
            inputBuffer.append(digit);
            final TextView digitView = digitViews.get(index);
            digitView.setText(digit);
            digitView.setTranslationX(getDigitX(index));
            animators.add(ObjectAnimator.ofFloat(digitView, "scaleX", 0.0f, 1.0f));
            animators.add(ObjectAnimator.ofFloat(digitView, "scaleY", 0.0f, 1.0f));
            animators.add(ObjectAnimator.ofFloat(digitView, "alpha", 0.0f, 1.0f));
            animators.add(ObjectAnimator.ofFloat(digitView, "translationY", AndroidUtilities.dp(20), 0));

            final TextView dotView = dotViews.get(index);
            dotView.setTranslationX(getDigitX(index));
            dotView.setAlpha(0.0f);
            animators.add(ObjectAnimator.ofFloat(dotView, "scaleX", 0.0f, 1.0f));
            animators.add(ObjectAnimator.ofFloat(dotView, "scaleY", 0.0f, 1.0f));
            animators.add(ObjectAnimator.ofFloat(dotView, "translationY", AndroidUtilities.dp(20), 0));

            for (int a = index + 1; a < 4; a++) {
                final TextView label = digitViews.get(a);
                if (label.getAlpha() != 0) {
                    animators.add(ObjectAnimator.ofFloat(label, "scaleX", 0.0f));
                    animators.add(ObjectAnimator.ofFloat(label, "scaleY", 0.0f));
                    animators.add(ObjectAnimator.ofFloat(label, "alpha", 0.0f));
                }
                final TextView dotLabel = dotViews.get(a);
                if (dotLabel.getAlpha() != 0) {
                    animators.add(ObjectAnimator.ofFloat(dotLabel, "scaleX", 0.0f));
                    animators.add(ObjectAnimator.ofFloat(dotLabel, "scaleY", 0.0f));
                    animators.add(ObjectAnimator.ofFloat(dotLabel, "alpha", 0.0f));
                }
            }

            // Only one digit is visible at a time. A newer digit cancels the earlier pending swap,
            // and the loop further down hides the earlier digits instead.
            if (hideRunnable != null) {
                AndroidUtilities.cancelRunOnUIThread(hideRunnable);
            }
            AndroidUtilities.runOnUIThread(hideRunnable = new Runnable() {
                @Override
                public void run() {
                    // Stops a run that has since been replaced; only the most recently scheduled
                    // swap may animate.
                    if (hideRunnable != this) {
                        return;
                    }
                    ArrayList<Animator> animators = new ArrayList<>();
                    // Uses the index captured when this digit was added. After 1500 ms its digit
                    // shrinks and fades while its bullet reaches full size and full alpha.
                    final TextView label = digitViews.get(index);
                    animators.add(ObjectAnimator.ofFloat(label, "scaleX", 0.0f));
                    animators.add(ObjectAnimator.ofFloat(label, "scaleY", 0.0f));
                    animators.add(ObjectAnimator.ofFloat(label, "alpha", 0.0f));

                    final TextView dotLabel = dotViews.get(index);
                    animators.add(ObjectAnimator.ofFloat(dotLabel, "scaleX", 1.0f));
                    animators.add(ObjectAnimator.ofFloat(dotLabel, "scaleY", 1.0f));
                    animators.add(ObjectAnimator.ofFloat(dotLabel, "alpha", 1.0f));

                    animator = new AnimatorSet();
                    animator.setDuration(150);
                    animator.playTogether(animators);
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (animator != null && animator.equals(animation)) {
                                animator = null;
                            }
                        }
                    });
                    animator.start();
                }
            }, 1500);

            // Earlier slots slide to the x for the new count; their digits shrink to nothing and
            // their bullets show fully.
            for (int i = 0; i < index; i++) {
                final TextView digitView2 = digitViews.get(i);
                animators.add(ObjectAnimator.ofFloat(digitView2, "translationX", getDigitX(i)));
                animators.add(ObjectAnimator.ofFloat(digitView2, "scaleX", 0.0f));
                animators.add(ObjectAnimator.ofFloat(digitView2, "scaleY", 0.0f));
                animators.add(ObjectAnimator.ofFloat(digitView2, "alpha", 0.0f));
                animators.add(ObjectAnimator.ofFloat(digitView2, "translationY", 0.0f));

                final TextView dotLabel = dotViews.get(i);
                animators.add(ObjectAnimator.ofFloat(dotLabel, "translationX", getDigitX(i)));
                animators.add(ObjectAnimator.ofFloat(dotLabel, "scaleX", 1.0f));
                animators.add(ObjectAnimator.ofFloat(dotLabel, "scaleY", 1.0f));
                animators.add(ObjectAnimator.ofFloat(dotLabel, "alpha", 1.0f));
                animators.add(ObjectAnimator.ofFloat(dotLabel, "translationY", 0.0f));
            }

            // Any running set is cancelled before the new one replaces it, so two sets never drive
            // the same labels at once.
            if (animator != null) {
                animator.cancel();
            }
            animator = new AnimatorSet();
            animator.setDuration(150);
            animator.playTogether(animators);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (animator != null && animator.equals(animation)) {
                        animator = null;
                    }
                }
            });
            animator.start();
        }

        /**
         * Removes the last digit. Every visible label from that slot to the end fades out while
         * moving to its new x, the remaining slots slide to positions for the smaller count, and
         * any pending swap is dropped.
         */
        public void deleteDigit() {
            if (inputBuffer.length() == 0) {
                return;
            }
            try {
                performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
            } catch (Exception e) {
                FileLog.logError(e);
            }
            ArrayList<Animator> animators = new ArrayList<>();
            final int index = inputBuffer.length() - 1;
            // For index 0 the buffer keeps its one digit through the fading loop, so getDigitX
            // there computes positions for a count of 1. For later indexes the digit is removed
            // first, so positions use the new count. For example, "12" has index 1 and becomes
            // "1", and slot 1 fades while moving to the x for one digit.
            if (index != 0) {
                inputBuffer.deleteCharAt(index);
            }
            for (int a = index; a < 4; a++) {
                final TextView label = digitViews.get(a);
                if (label.getAlpha() != 0.0f) {
                    animators.add(ObjectAnimator.ofFloat(label, "scaleX", 0.0f));
                    animators.add(ObjectAnimator.ofFloat(label, "scaleY", 0.0f));
                    animators.add(ObjectAnimator.ofFloat(label, "alpha", 0.0f));
                    animators.add(ObjectAnimator.ofFloat(label, "translationY", 0.0f));
                    animators.add(ObjectAnimator.ofFloat(label, "translationX", getDigitX(a)));
                }
                final TextView dotLabel = dotViews.get(a);
                if (dotLabel.getAlpha() != 0.0f) {
                    animators.add(ObjectAnimator.ofFloat(dotLabel, "scaleX", 0.0f));
                    animators.add(ObjectAnimator.ofFloat(dotLabel, "scaleY", 0.0f));
                    animators.add(ObjectAnimator.ofFloat(dotLabel, "alpha", 0.0f));
                    animators.add(ObjectAnimator.ofFloat(dotLabel, "translationY", 0.0f));
                    animators.add(ObjectAnimator.ofFloat(dotLabel, "translationX", getDigitX(a)));
                }
            }
            if (index == 0) {
                inputBuffer.deleteCharAt(index);
            }

            // Slots before the removed one keep their look and only move to the x for the new
            // count.
            for (int a = 0; a < index; a++) {
                final TextView label = digitViews.get(a);
                animators.add(ObjectAnimator.ofFloat(label, "translationX", getDigitX(a)));
                final TextView dotLabel = dotViews.get(a);
                animators.add(ObjectAnimator.ofFloat(dotLabel, "translationX", getDigitX(a)));
            }

            // The pending swap is dropped, so it cannot bring back a bullet in a slot that was
            // just cleared.
            if (hideRunnable != null) {
                AndroidUtilities.cancelRunOnUIThread(hideRunnable);
                hideRunnable = null;
            }

            if (animator != null) {
                animator.cancel();
            }
            animator = new AnimatorSet();
            animator.setDuration(150);
            animator.playTogether(animators);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (animator != null && animator.equals(animation)) {
                        animator = null;
                    }
                }
            });
            animator.start();
        }

        public String getText() {
            return inputBuffer.toString();
        }

        public int getLength() {
            return inputBuffer.length();
        }

        /**
         * Any layout pass cancels the pending swap and the running animation, then snaps every
         * slot to its resting state. Typed slots show a full bullet at the x for the current
         * count, and empty slots are hidden. Positions depend on the measured width, so x values
         * left over from an animation would be wrong after a size change.
         */
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            if (hideRunnable != null) {
                AndroidUtilities.cancelRunOnUIThread(hideRunnable);
                hideRunnable = null;
            }
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
            for (int a = 0; a < 4; a++) {
                if (a < inputBuffer.length()) {
                    final TextView digitView = digitViews.get(a);
                    digitView.setAlpha(0.0f);
                    digitView.setScaleX(1.0f);
                    digitView.setScaleY(1.0f);
                    digitView.setTranslationY(0.0f);
                    digitView.setTranslationX(getDigitX(a));

                    final TextView dotView = dotViews.get(a);
                    dotView.setAlpha(1.0f);
                    dotView.setScaleX(1.0f);
                    dotView.setScaleY(1.0f);
                    dotView.setTranslationY(0.0f);
                    dotView.setTranslationX(getDigitX(a));
                } else {
                    TextView textView = digitViews.get(a);
                    textView.setAlpha(0.0f);
                    textView = dotViews.get(a);
                    textView.setAlpha(0.0f);
                }
            }
            super.onLayout(changed, l, t, r, b);
        }
    }

    /**
     * Masks text as circles of the same length: mode 0 gives a hollow circle U+25EF per character,
     * and any other mode gives a filled circle U+25CF. PinInputView switches a dot between empty
     * and typed by replacing this object.
     */
    private static class DotTransformationMethod extends PasswordTransformationMethod {

        int mode;

        public DotTransformationMethod(int m) {
            mode = m;
        }

        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            // Creates a new wrapper on each call. The wrapper reads the source text live, so its
            // length follows the source.
            return new DotSequence(source, mode);
        }

        private static class DotSequence implements CharSequence {

            private CharSequence source;
            private int mode;

            public DotSequence(CharSequence s, int mode) {
                source = s;
                this.mode = mode;
            }

            @Override
            public int length() {
                return source.length();
            }

            /**
             * Ignores both the index and the source character; every position shows the mode's
             * circle.
             */
            @Override
            public char charAt(int i) {
                if (mode == 0) {
                    return '\u25ef';
                }
                return '\u25CF';
            }

            @NotNull
            @Override
            public CharSequence subSequence(int start, int end) {
                return source.subSequence(start, end);
            }
        }
    }

    /**
     * Draws the custom-theme background behind all children. FrameLayout draws its children after
     * onDraw, so they still appear over it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is painted while the view is hidden.
        if (getVisibility() != VISIBLE) {
            return;
        }
        if (backgroundDrawable != null) {
            // A plain color fills the view exactly. An image is scaled by the larger of the width
            // and height ratios, so it covers the whole view, and is then centered.
            if (backgroundDrawable instanceof ColorDrawable) {
                backgroundDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
                backgroundDrawable.draw(canvas);
            } else {
                // The height includes keyboardHeight, so the image also covers the area behind the
                // keyboard. For example, a 1080x1920 view with no keyboard and a 540x800 image
                // gives scaleX 2.0 and scaleY 2.4. The scale of 2.4 yields 1296x1920 at x = -108,
                // y = 0, so 108 px overflow on each side.
                float scaleX = getMeasuredWidth() / (float) backgroundDrawable.getIntrinsicWidth();
                float scaleY = (getMeasuredHeight() + keyboardHeight) / (float) backgroundDrawable.getIntrinsicHeight();
                float scale = scaleX < scaleY ? scaleY : scaleX;
                int width = (int) Math.ceil(backgroundDrawable.getIntrinsicWidth() * scale);
                int height = (int) Math.ceil(backgroundDrawable.getIntrinsicHeight() * scale);
                int x = (getMeasuredWidth() - width) / 2;
                // The keyboard height is added before halving. When the image height equals the
                // view height plus the keyboard height, its top sits at y 0 and the extra part
                // hangs below the visible area.
                int y = (getMeasuredHeight() - height + keyboardHeight) / 2;
                backgroundDrawable.setBounds(x, y, x + width, y + height);
                backgroundDrawable.draw(canvas);
            }
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * Estimates the keyboard height as the root view height, minus the status bar and the inset,
     * less the height of the visible window frame. In password mode, on a tablet or when not in
     * landscape, it then sets the content's top margin to the yOffset that onMeasure stored in the
     * tag, plus the content height, minus half the keyboard height and the status bar.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View rootView = getRootView();
        int usableViewHeight = rootView.getHeight() - AndroidUtilities.statusBarHeight - AndroidUtilities.getViewInset(rootView);
        getWindowVisibleDisplayFrame(visibleRect);
        // This is positive only while something covers part of the root, and 0 when the visible
        // frame equals the usable height.
        keyboardHeight = usableViewHeight - (visibleRect.bottom - visibleRect.top);
        if (UserConfig.passcodeType == 1 && (AndroidUtilities.isTablet() || getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)) {
            int t = 0;
            if (contentLayout.getTag() != null) {
                t = (Integer) contentLayout.getTag();
            }
            LayoutParams layoutParams = (LayoutParams) contentLayout.getLayoutParams();
            // For example, tag 0, content height 640, keyboard 800 and status bar 72 give 0 + 640
            // - 400 - 72 = 168 px. The margin changes before super.onLayout runs, so this same
            // pass already lays out with it.
            layoutParams.topMargin = t + layoutParams.height - keyboardHeight / 2 - AndroidUtilities.statusBarHeight;
            contentLayout.setLayoutParams(layoutParams);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Sizes the content and keypad areas before measuring the children, then places each key by
     * margins inside the keypad. The height comes from AndroidUtilities.displaySize.y rather than
     * from the height spec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LayoutParams layoutParams;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = AndroidUtilities.displaySize.y - 0;
        // On a phone in landscape, the content takes the left half in PIN mode or the full width
        // in password mode, at 150dp tall. The keypad takes the right half at full height.
        if (!AndroidUtilities.isTablet() && getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams = (LayoutParams) contentLayout.getLayoutParams();
            layoutParams.width = UserConfig.passcodeType == 0 ? width / 2 : width;
            layoutParams.height = AndroidUtilities.dp(150);
            layoutParams.topMargin = TlSchema.computeMargin(150, height, 2);
            contentLayout.setLayoutParams(layoutParams);

            layoutParams = (LayoutParams) keypadLayout.getLayoutParams();
            layoutParams.height = height;
            layoutParams.width = width / 2;
            layoutParams.leftMargin = width / 2;
            layoutParams.topMargin = height - layoutParams.height;
            keypadLayout.setLayoutParams(layoutParams);
        } else {
            // In portrait, or on a tablet, tablets cap the area at 498x528dp, with offsets from
            // TlSchema.computeMargin. The content gets the top third and the keypad the remaining
            // height, and both share the offsets.
            int xOffset = 0;
            int yOffset = 0;
            if (AndroidUtilities.isTablet()) {
                if (width > AndroidUtilities.dp(498)) {
                    xOffset = TlSchema.computeMargin(498, width, 2);
                    width = AndroidUtilities.dp(498);
                }
                if (height > AndroidUtilities.dp(528)) {
                    yOffset = TlSchema.computeMargin(528, height, 2);
                    height = AndroidUtilities.dp(528);
                }
            }

            layoutParams = (LayoutParams) contentLayout.getLayoutParams();
            layoutParams.height = height / 3;
            layoutParams.width = width;
            layoutParams.topMargin = yOffset;
            layoutParams.leftMargin = xOffset;
            // Stores yOffset for onLayout, which adds it back when moving the content above the
            // keyboard.
            contentLayout.setTag(yOffset);
            contentLayout.setLayoutParams(layoutParams);

            layoutParams = (LayoutParams) keypadLayout.getLayoutParams();
            // height / 3 * 2 rounds down before doubling. For example, 1000 gives 666, so the
            // keypad top is 1000 - 666 = 334, one pixel below the 333 px content height.
            layoutParams.height = height / 3 * 2;
            layoutParams.leftMargin = xOffset;
            layoutParams.topMargin = height - layoutParams.height + yOffset;
            layoutParams.width = width;
            keypadLayout.setLayoutParams(layoutParams);
        }

        // layoutParams belongs to the keypad in both branches. side is the gap left for three 50dp
        // columns with four gaps, and extra is the gap for four 50dp rows with five gaps. At
        // density 3 with a 1080 x 1200 px keypad, side = (1080 - 450) / 4 = 157 and extra = (1200
        // - 600) / 5 = 120.
        int side = (layoutParams.width - AndroidUtilities.dp(50) * 3) / 4;
        int extra = (layoutParams.height - AndroidUtilities.dp(50) * 4) / 5;
        TextView textView;
        FrameLayout frameLayout;
        for (int a = 0; a < 11; a++) {
            // Maps each key index to a grid cell. Digits 1 to 9 fill cells 0 to 8, digit 0 goes to
            // cell 10 (row 3, column 1) and delete to cell 11 (row 3, column 2); cell 9 stays
            // empty.
            int num = a == 0 ? 10 : a == 10 ? 11 : a - 1;
            int row = num / 3;
            int col = num % 3;
            LayoutParams params;
            int top;
            if (a < 10) {
                textView = digitViews.get(a);
                TextView letterView = letterViews.get(a);
                params = (LayoutParams) textView.getLayoutParams();
                LayoutParams letterParams = (LayoutParams) letterView.getLayoutParams();
                // With the numbers above, digit 5 is cell 4, in row 1 and column 1. Its top is 120
                // + 270 = 390 and its left is 157 + 307 = 464, and its letter caption sits 40dp
                // lower, at 510.
                top = extra + (AndroidUtilities.dp(50) + extra) * row;
                params.topMargin = top;
                letterParams.topMargin = top;
                letterParams.leftMargin = params.leftMargin = side + (AndroidUtilities.dp(50) + side) * col;
                letterParams.topMargin += AndroidUtilities.dp(40);
                textView.setLayoutParams(params);
                letterView.setLayoutParams(letterParams);
            } else {
                params = (LayoutParams) deleteButton.getLayoutParams();
                // The delete icon sits 8dp lower than a digit label. top is moved back afterwards,
                // so its touch frame lines up with the other keys in its row.
                top = extra + (AndroidUtilities.dp(50) + extra) * row + AndroidUtilities.dp(8);
                params.topMargin = top;
                params.leftMargin = side + (AndroidUtilities.dp(50) + side) * col;
                top -= AndroidUtilities.dp(8);
                deleteButton.setLayoutParams(params);
            }
            frameLayout = keyViews.get(a);
            LayoutParams params2 = (LayoutParams) frameLayout.getLayoutParams();
            // Each 75dp frame starts 12dp above and to the left of its 50dp label; for digit 5 at
            // density 3 that is 354 and 428. This centers the label in the frame to within half a
            // dp.
            params2.topMargin = top - AndroidUtilities.dp(12);
            params2.leftMargin = params.leftMargin - AndroidUtilities.dp(12);
            frameLayout.setLayoutParams(params2);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * In password mode, focuses the field and opens the keyboard now and again 200 ms later. In
     * every mode it then tries to show the fingerprint dialog.
     */
    public void onShow() {
        if (UserConfig.passcodeType == 1) {
            if (passwordInput != null) {
                passwordInput.requestFocus();
                AndroidUtilities.showKeyboard(passwordInput);
            }
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (passwordInput != null) {
                        passwordInput.requestFocus();
                        AndroidUtilities.showKeyboard(passwordInput);
                    }
                }
            }, 200);
        }
        showFingerprintDialog();
    }

    /**
     * Prepares and reveals the lock. The keyboard handling and the fingerprint dialog run on every
     * call.
     */
    public void show() {
        // The context must be a ShadowActivity; any other context fails this cast.
        ShadowActivity activity = (ShadowActivity) getContext();
        if (UserConfig.passcodeType == 1) {
            if (passwordInput != null) {
                passwordInput.requestFocus();
                AndroidUtilities.showKeyboard(passwordInput);
            }
        } else {
            if (activity != null) {
                View focusView = activity.getCurrentFocus();
                if (focusView != null) {
                    focusView.clearFocus();
                    AndroidUtilities.hideKeyboard(((ShadowActivity) getContext()).getCurrentFocus());
                }
            }
        }
        showFingerprintDialog();
        // Once the lock is already up, a repeated call stops here, so typed input is kept and
        // nothing is re-initialised.
        if (getVisibility() == VISIBLE) {
            return;
        }
        setAlpha(1.0f);
        setTranslationY(0);

        // A custom theme's image is painted in onDraw, with a 75%-opaque black layer over it.
        // Otherwise backgroundLayout gets a drawable resource.
        if (Theme2.isCustomTheme()) {
            backgroundDrawable = Theme2.getBackgroundDrawable();
            backgroundLayout.setBackgroundColor(0xbf000000);
        } else {
            backgroundLayout.setBackgroundResource(R.drawable.shape_passcode_view_bg);
        }
        titleView.setText(LocaleController.getString("EnterYourPasscode", R.string.EnterYourPasscode));
        titleView.requestFocus();
        AndroidUtilities.showKeyboard(titleView);
        // Type 0 shows the keypad and the dots. Type 1 shows the text field and the check button,
        // removes input filters and sets a password input type. Any other type leaves visibility
        // as it was.
        if (UserConfig.passcodeType == 0) {
            keypadLayout.setVisibility(VISIBLE);
            passwordInput.setVisibility(GONE);
            pinInput.setVisibility(View.VISIBLE);
            checkButton.setVisibility(GONE);
        } else if (UserConfig.passcodeType == 1) {
            passwordInput.setFilters(new InputFilter[0]);
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            keypadLayout.setVisibility(GONE);
            passwordInput.setFocusable(true);
            passwordInput.setFocusableInTouchMode(true);
            passwordInput.setVisibility(View.VISIBLE);
            pinInput.setVisibility(GONE);
            checkButton.setVisibility(View.VISIBLE);
        }
        setVisibility(VISIBLE);
        // Resets both inputs and the error text on each reveal; pinInput is cleared without
        // animation.
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordInput.setText("");
        errorView.setText("");
        pinInput.clearInput(false);
        // Consumes every touch that reaches the lock view itself, so sibling views beneath it
        // cannot receive them. verifyAndUnlock removes this listener on success.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Reads the time that was stored when wrong entries reached MAX_SHAKE_COUNT, from the current
     * account's preferences; it is 0 if nothing was ever stored.
     */
    private long getLastPasscodeInputTime() {
        return AppConfig2.instance.getCurrentAccount().getPreferences().getLong("lastPasscodeInputTime", 0);
    }

    /**
     * Shared error feedback: a 200 ms vibration when a vibrator service exists, plus a shake of
     * the title.
     */
    private void vibrateError() {
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(200L);
        }
        shakeTitle(2.0f, 0);
    }

    /**
     * Decides whether to unlock. With fingerprint false, the typed PIN or password must be
     * non-empty and pass UserConfig.checkPasscode. Both paths are refused while less than 60 s
     * have passed since the stored lockout time. On success it resets the counter, hides the
     * keyboard and runs a 200 ms slide-down and fade. The view only becomes GONE when the fade
     * ends, while the unlock state, the notification and the callback happen right away.
     */
    private void verifyAndUnlock(boolean fingerprint) {
        if (!fingerprint) {
            String text = "";
            if (UserConfig.passcodeType == 0) {
                text = pinInput.getText();
            } else if (UserConfig.passcodeType == 1) {
                text = passwordInput.getText().toString();
            }
            // An empty entry only vibrates and shakes; it does not count as a wrong attempt.
            if (text.length() == 0) {
                vibrateError();
                return;
            }

            if (!UserConfig.checkPasscode(text)) {
                // Both inputs are cleared whatever the mode, so the next try starts empty.
                passwordInput.setText("");
                pinInput.clearInput(true);
                vibrateError();
                wrongAttempts++;
                // Misses 1 to 4 show the running count. From the fifth miss on, the current time
                // is stored as the lockout time.
                if (wrongAttempts < MAX_SHAKE_COUNT) {
                    showError(LocaleController.getFormattedString("PasscodeRongCount", R.string.PasscodeRongCount, wrongAttempts));
                } else {
                    AppConfig2.instance.getCurrentAccount().getPreferences().edit().putLong("lastPasscodeInputTime", System.currentTimeMillis()).apply();
                    // 是否在一分钟内
                    if (System.currentTimeMillis() - getLastPasscodeInputTime() < 60 * 1000) {
                        showError(LocaleController.getFormattedString("PasscodePleaseTryLater", R.string.PasscodePleaseTryLater, wrongAttempts));
                    } else {
                        wrongAttempts = 0;
                        verifyAndUnlock(fingerprint);
                    }
                }
                return;
            } else {
                // A correct code is still refused within 60 s of the stored lockout time, with the
                // same wait message.
                if (System.currentTimeMillis() - getLastPasscodeInputTime() < 60 * 1000) {
                    vibrateError();
                    showError(LocaleController.getFormattedString("PasscodePleaseTryLater", R.string.PasscodePleaseTryLater, wrongAttempts));
                    return;
                }
            }
        }
        // This check also covers the fingerprint path, which skipped the block above, so a
        // recognized fingerprint cannot unlock during the wait either.
        if (System.currentTimeMillis() - getLastPasscodeInputTime() < 60 * 1000) {
            vibrateError();
            showError(LocaleController.getFormattedString("PasscodePleaseTryLater", R.string.PasscodePleaseTryLater, wrongAttempts));
            return;
        }
        wrongAttempts = 0;
        passwordInput.clearFocus();
        AndroidUtilities.hideKeyboard(passwordInput);
        // The fade runs on this whole view. GONE is set in onAnimationEnd, so the lock stays on
        // screen until the fade finishes.
        AnimatorSet AnimatorSet = new AnimatorSet();
        AnimatorSet.setDuration(200);
        AnimatorSet.playTogether(
                ObjectAnimator.ofFloat(this, "translationY", AndroidUtilities.dp(20)),
                ObjectAnimator.ofFloat(this, "alpha", AndroidUtilities.dp(0)));
        AnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
            }
        });
        AnimatorSet.start();
        // The unlock state is cleared and saved for account 0, and passcodeHidden is posted
        // globally, before the fade ends.
        UserConfig.passcodeLocked = false;
        UserConfig.getInstance(0).saveConfig(false);
        NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.passcodeHidden);
        setOnTouchListener(null);
        if (delegate != null) {
            delegate.onPasscodeUnlocked();
        }
    }

    /**
     * Shakes the title sideways. Each step animates translationX to dp(x) over 50 ms, and its end
     * starts the next step with the sign flipped. num counts steps from 0, and a call with num 6
     * returns without animating, so starting at num 0 gives six steps, about 300 ms.
     */
    private void shakeTitle(final float x, final int num) {
        if (num == 6) {
            return;
        }
        AnimatorSet AnimatorSet = new AnimatorSet();
        AnimatorSet.playTogether(ObjectAnimator.ofFloat(titleView, "translationX", AndroidUtilities.dp(x)));
        AnimatorSet.setDuration(50);
        AnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                shakeTitle(num == 5 ? 0 : -x, num + 1);
            }
        });
        AnimatorSet.start();
    }

    /**
     * Only sets the text; the message stays until show() clears it or another error replaces it.
     */
    private void showError(final String message) {
        errorView.setText(message);
    }

    /**
     * Switches the dialog to its error icon and a fixed error color, vibrates for 200 ms and
     * shakes the help text. It writes to the fields set by the latest showFingerprintDialog, so a
     * dialog must have been built first.
     */
    private void showFingerprintError(CharSequence error) {
        fingerprintIcon.setImageResource(R.drawable.ic_fingerprint_error);
        fingerprintHelpText.setText(error);
        fingerprintHelpText.setTextColor(0xfff4511e);

        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(200L);
        }
        AndroidUtilities.shakeView(fingerprintHelpText, 2, 0);
    }

    /**
     * Shows a fingerprint dialog and starts a scan when fingerprint unlock is on, the app is not
     * paused, no dialog is already showing, and the helper reports hardware with enrolled
     * fingerprints. Any Throwable while building or starting it is caught, and the passcode entry
     * stays on screen.
     */
    private void showFingerprintDialog() {
        ShadowActivity activity = (ShadowActivity) getContext();
        if (activity == null || !UserConfig.useFingerprint || ApplicationLoader.applicationPaused) {
            return;
        }
        try {
            if (fingerprintDialog != null && fingerprintDialog.isShowing()) {
                return;
            }
        } catch (Exception ignore) {
            FileLog.logError(ignore);
        }
        try {
            FingerprintHelper fingerprintHelper = FingerprintHelper.getInstance(ApplicationLoader.applicationContext);
            if (!fingerprintHelper.isHardwareDetected() || !fingerprintHelper.hasEnrolledFingerprints()) {
                return;
            }

            RelativeLayout relativeLayout = new RelativeLayout(getContext());
            relativeLayout.setPadding(AndroidUtilities.dp(24), 0, AndroidUtilities.dp(24), 0);

            TextView textView = new TextView(getContext());
            textView.setId(TITLE_VIEW_ID);
            textView.setTextAppearance(android.R.style.TextAppearance_Material_Subhead);
            textView.setTextColor(Theme2.getColor("dialogTextBlack"));
            textView.setText(LocaleController.getString("FingerprintInfo", R.string.FingerprintInfo));
            relativeLayout.addView(textView);
            RelativeLayout.LayoutParams layoutParams = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            textView.setLayoutParams(layoutParams);

            fingerprintIcon = new ImageView(getContext());
            fingerprintIcon.setImageResource(R.drawable.ic_fp_40px);
            fingerprintIcon.setId(ICON_VIEW_ID);
            relativeLayout.addView(fingerprintIcon,
                    LayoutHelper.createRelativeRules(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 20, 0, 0, 20, RelativeLayout.BELOW, TITLE_VIEW_ID));

            fingerprintHelpText = new TextView(getContext());
            fingerprintHelpText.setGravity(Gravity.CENTER_VERTICAL);
            fingerprintHelpText.setText(LocaleController.getString("FingerprintHelp", R.string.FingerprintHelp));
            fingerprintHelpText.setTextAppearance(android.R.style.TextAppearance_Material_Body1);
            // ANDing with 0x42ffffff keeps the RGB part and cuts the alpha byte to at most 0x42,
            // about 26% opacity when the theme color is opaque.
            fingerprintHelpText.setTextColor(Theme2.getColor("dialogTextBlack") & 0x42ffffff);
            relativeLayout.addView(fingerprintHelpText);
            layoutParams = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.setMarginStart(AndroidUtilities.dp(16));
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, ICON_VIEW_ID);
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, ICON_VIEW_ID);
            layoutParams.addRule(RelativeLayout.END_OF, ICON_VIEW_ID);
            fingerprintHelpText.setLayoutParams(layoutParams);

            AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(getContext());
            builder.setTitle(LocaleController.getString("AppName", R.string.AppName));
            builder.setView(relativeLayout);
            builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
            // Dismissing the dialog marks the scan as cancelled before cancelling it, so the error
            // the helper then reports is not shown.
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (cancellationSignal != null) {
                        fingerprintCancelled = true;
                        cancellationSignal.cancel();
                        cancellationSignal = null;
                    }
                }
            });

            // A dialog left from an earlier call is dismissed before the field is replaced.
            try {
                if (fingerprintDialog != null && fingerprintDialog.isShowing()) {
                    fingerprintDialog.dismiss();
                }
            } catch (Exception ignore) {
                FileLog.logError(ignore);
            }
            fingerprintDialog = builder.create();
            fingerprintDialog.show();

            // Each scan gets a fresh signal, and fingerprintCancelled is reset so that errors from
            // this scan are shown again.
            cancellationSignal = new CancellationSignal();
            fingerprintCancelled = false;
            fingerprintHelper.authenticate(null, 0, cancellationSignal, new FingerprintHelper.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errMsgId, CharSequence errString) {
                    // Errors are suppressed only after this view has cancelled the scan itself;
                    // help and failure messages are shown every time.
                    if (!fingerprintCancelled) {
                        showFingerprintError(errString);
                    }
                }

                @Override
                public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                    showFingerprintError(helpString);
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintHelper.AuthenticationResult result) {
                    try {
                        if (fingerprintDialog != null && fingerprintDialog.isShowing()) {
                            fingerprintDialog.dismiss();
                        }
                    } catch (Exception ignore) {
                        FileLog.logError(ignore);
                    }
                    fingerprintDialog = null;
                    verifyAndUnlock(true);
                }

                @Override
                public void onAuthenticationFailed() {
                    showFingerprintError(LocaleController.getString("FingerprintNotRecognized", R.string.FingerprintNotRecognized));
                }
            }, null);
        } catch (Throwable e) {
        }
    }

    /**
     * Dismisses the dialog and cancels the running scan. Each step is guarded separately, so
     * either can be null or fail without stopping the other.
     */
    public void cancelFingerprint() {
        if (fingerprintDialog != null) {
            try {
                if (fingerprintDialog != null && fingerprintDialog.isShowing()) {
                    fingerprintDialog.dismiss();
                }
                fingerprintDialog = null;
            } catch (Exception e) {
                FileLog.logError(e);
            }
        }
        try {
            if (cancellationSignal != null) {
                cancellationSignal.cancel();
                cancellationSignal = null;
            }
        } catch (Exception e) {
            FileLog.logError(e);
        }
    }

    /**
     * Only one callback is kept; a later call replaces it, and passing null turns the notification
     * off.
     */
    public void setDelegate(PasscodeCallback passcodeCallback) {
        delegate = passcodeCallback;
    }

    /**
     * Called by verifyAndUnlock after a successful unlock, once the unlock state has been saved
     * and passcodeHidden posted, while the fade-out is still running.
     */
    public interface PasscodeCallback {
        void onPasscodeUnlocked();
    }
}
