/*
 * Acts as its own text editor: it reports itself as one, opens a numeric-password IME connection,
 * and sends committed characters and hardware digit keys through inputDigit and deletions through
 * deleteDigit. Digits build up in a StringBuilder capped at length. Reaching the cap sets loading,
 * which blocks typing and deleting, and calls both listener methods with the same string.
 * clearPassword, stopLoading, clear and reset all empty the entry and lift loading. onDraw renders
 * one rounded frame split into length square cells, with a dot for each typed digit.
 */
package org.welnovel.ui.myviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.ui.ActionBar.Theme2;

/**
 * The payment password field: a row of boxes, one per digit, each showing a dot once its digit is
 * typed. Digits come from the number keyboard, which a tap (or show) opens. When the last box is
 * filled the listener hears of it, with the whole password. While loading (after a complete entry,
 * until stopLoading) further typing is ignored.
 */
public class PayPasswordView extends View {

    /** What the field reports; each method has a default, so a listener implements the one it needs. */
    public interface PayPasswordListener {
        /** All the digits are typed. */
        default void onInputComplete(String password) {
        }

        /** All the digits are typed (the same moment as onInputComplete, under the pay sheet's name). */
        default void onPasswordInput(String password) {
        }
    }

    private final StringBuilder password = new StringBuilder();
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Number of boxes and the most digits accepted; kept at least 1 so measuring and drawing never
     * divide by zero.
     */
    private int length = 6;
    private int textColor;
    private PayPasswordListener listener;
    /**
     * Set when the entry completes or by startLoading; while it is set, inputDigit and deleteDigit
     * do nothing.
     */
    private boolean loading;
    /**
     * Set by onPause so taps and show calls don't reopen the keyboard until resume.
     */
    private boolean paused;

    public PayPasswordView(Context context) {
        this(context, Theme2.getColor("key_global_general_text_color"));
    }

    public PayPasswordView(Context context, int color) {
        super(context);
        textColor = color;
        setFocusable(true);
        setFocusableInTouchMode(true);
        setup();
        // A tap reopens the keyboard, subject to the paused check in show.
        setOnClickListener(v -> show());
    }

    public void setPasswordLength(int length) {
        // A shorter length truncates the typed entry, for example 6 digits with length 4 keep the
        // first four, and no completion is reported for the result.
        this.length = Math.max(1, length);
        if (password.length() > this.length) {
            password.setLength(this.length);
        }
        requestLayout();
        invalidate();
    }

    public void setLength(int length) {
        setPasswordLength(length);
    }

    /** Sets the colours of the boxes and dots from the current theme. */
    public void init() {
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(AndroidUtilities.dp(1));
        boxPaint.setColor(Theme2.getColor("key_global_divider"));
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(textColor);
        invalidate();
    }

    public void setup() {
        init();
    }

    public void setDotColor(int color) {
        textColor = color;
        dotPaint.setColor(color);
        invalidate();
    }

    public void setListener(PayPasswordListener listener) {
        this.listener = listener;
    }

    public void setPayPasswordListener(PayPasswordListener listener) {
        setListener(listener);
    }

    public String getPassword() {
        return password.toString();
    }

    public void clearPassword() {
        password.setLength(0);
        // Also lifts loading, so clearing is what allows typing again after a completed entry.
        loading = false;
        invalidate();
    }

    public void clear() {
        clearPassword();
    }

    public void reset() {
        clearPassword();
    }

    public void startLoading() {
        // Only blocks input; nothing here redraws or shows progress.
        loading = true;
    }

    /** The answer to the typed password came (a refusal): the spent entry is cleared for the next try. */
    public void stopLoading() {
        clearPassword();
    }

    public boolean isLoading() {
        return loading;
    }

    /** Takes the focus and opens the number keyboard. */
    public void show() {
        if (paused) {
            return;
        }
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Closes the keyboard. */
    public void hide() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    public void onPause() {
        paused = true;
        hide();
    }

    public void resume() {
        paused = false;
        show();
    }

    /** Adds one typed digit; other characters are ignored. */
    public void inputDigit(char digit) {
        // Rejects non-digits, any input while loading and input past the length, so a commit
        // longer than the free boxes stops at the last box.
        if (loading || !Character.isDigit(digit) || password.length() >= length) {
            return;
        }
        password.append(digit);
        invalidate();
        if (password.length() == length) {
            // Set before the listener calls, so a digit arriving during them is dropped; both
            // callbacks then run in order with the same string.
            loading = true;
            String value = password.toString();
            if (listener != null) {
                listener.onInputComplete(value);
                listener.onPasswordInput(value);
            }
        }
    }

    /** Removes the last typed digit. */
    public void deleteDigit() {
        if (loading || password.length() == 0) {
            return;
        }
        password.setLength(password.length() - 1);
        invalidate();
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Asks the IME for a numeric password keyboard; the no-extract flag keeps a full-screen
        // landscape editor from covering the boxes.
        outAttrs.inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        // Created as a non-full editor; only commit and delete are overridden, and they route the
        // IME's text into this field's own buffer.
        return new BaseInputConnection(this, false) {
            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                // Each committed character goes through inputDigit, so a commit such as "12a3"
                // adds 1, 2 and 3.
                for (int i = 0; i < text.length(); i++) {
                    inputDigit(text.charAt(i));
                }
                return true;
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // A request with beforeLength 0 still removes one digit; larger counts remove that
                // many, stopping once the entry is empty.
                for (int i = 0; i < Math.max(1, beforeLength); i++) {
                    deleteDigit();
                }
                return true;
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            // Maps hardware keys 0-9 to their characters, since their key codes run consecutively.
            inputDigit((char) ('0' + keyCode - KeyEvent.KEYCODE_0));
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            deleteDigit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With no width constraint, the view asks for 46dp per box.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = AndroidUtilities.dp(46) * length;
        }
        // Boxes are square, at most 50dp and otherwise the padded width divided by length; for
        // example 300px wide with no padding and length 6 gives 50px when dp(50) is at least that.
        int box = Math.min(AndroidUtilities.dp(50), (width - getPaddingLeft() - getPaddingRight()) / length);
        setMeasuredDimension(width, resolveSize(box + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float available = getWidth() - getPaddingLeft() - getPaddingRight();
        // The side is the smaller of an equal share of the width and the free height, which keeps
        // boxes square; the row is then centred on both axes.
        float box = Math.min(available / length, getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (available - box * length) / 2f;
        float top = (getHeight() - box) / 2f;
        // Insets the frame by half the stroke so the whole outline falls inside the boxes' area.
        float half = boxPaint.getStrokeWidth() / 2f;
        rect.set(left + half, top + half, left + box * length - half, top + box - half);
        canvas.drawRoundRect(rect, AndroidUtilities.dp(4), AndroidUtilities.dp(4), boxPaint);
        for (int i = 1; i < length; i++) {
            float x = left + box * i;
            // length - 1 dividers split the frame into its cells.
            canvas.drawLine(x, top, x, top + box, boxPaint);
        }
        float radius = AndroidUtilities.dp(5);
        for (int i = 0; i < password.length(); i++) {
            // One dot per typed digit, centred in its box; the digit itself is never drawn.
            canvas.drawCircle(left + box * i + box / 2f, top + box / 2f, radius, dotPaint);
        }
    }
}
