/*
 * Uses the end drawable slot as a clear icon. Focus changes and text edits show the icon only
 * while the field is focused and not empty, and lifting a finger over it clears the text. The icon
 * is shown or hidden by putting the saved drawable into or out of the end slot, so the other three
 * slots are left as they were.
 */
package org.welnovel.ui.myviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * A text field with a clear button at its end: the button shows while the field has focus and
 * text, and a tap on it empties the field (the bank list's filter).
 */
public class ClearEditText extends EditText implements TextWatcher {

    private Drawable clearDrawable;
    private boolean hasFocus;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Drawable[] drawables = getCompoundDrawablesRelative();
        // Index 2 of the relative drawables is the end slot, so a drawable set there in the layout
        // becomes the clear icon.
        clearDrawable = drawables[2];
        if (clearDrawable == null) {
            clearDrawable = context.getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        if (clearDrawable != null) {
            // Bounds must be set because setCompoundDrawablesRelative uses the drawable's own
            // bounds, not its intrinsic size.
            clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        }
        setClearIconVisible(false);
        setOnFocusChangeListener((v, focused) -> {
            hasFocus = focused;
            setClearIconVisible(focused && getText().length() > 0);
        });
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && clearDrawable != null && getCompoundDrawablesRelative()[2] != null) {
            // In RTL the end slot is on the left. For example, paddingLeft 16 and a 48 px icon
            // give a hit range from 16 to 64, while in LTR a 600 px wide view with paddingRight 16
            // gives 488 to 536.
            int right = getLayoutDirection() == LAYOUT_DIRECTION_RTL
                    ? getPaddingLeft() + clearDrawable.getIntrinsicWidth() : getWidth() - getPaddingRight();
            boolean touchable = event.getX() > right - clearDrawable.getIntrinsicWidth() && event.getX() < right;
            if (touchable) {
                setText("");
            }
        }
        // The event still goes to the base class, so the tap also places the cursor as usual.
        return super.onTouchEvent(event);
    }

    public void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawablesRelative();
        setCompoundDrawablesRelative(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        // Without focus the icon is left as it is, so text set from code does not show it.
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
