/*
 * Every setter stores its value and calls updateCursorDrawable. That method rebuilds one shared
 * rectangle drawable from the colour, width and height, and on API 29 and later sets it as the
 * text cursor. The defaults are black, 2dp wide, and a height taken from the text size.
 */
package org.welnovel.ui.components;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText whose cursor has a chosen colour, height and width (a bold cursor), given by
 * setCursorColor, setCursorSize (pixels) and setCursorWidth (dp).
 */
public class EditTextBoldCursor extends EditText {

    private int cursorColor = 0xff000000;
    /**
     * 0 or less means the height follows the text size.
     */
    private int cursorSize;
    private float cursorWidth = 2.0f;
    /**
     * Field initialisers run before the constructor body, so init() already finds this drawable.
     */
    private final GradientDrawable cursorDrawable = new GradientDrawable();

    public EditTextBoldCursor(Context context) {
        super(context);
        init();
    }

    public EditTextBoldCursor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextBoldCursor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        cursorDrawable.setShape(GradientDrawable.RECTANGLE);
        updateCursorDrawable();
    }

    private void updateCursorDrawable() {
        float density = getResources().getDisplayMetrics().density;
        cursorDrawable.setColor(cursorColor);
        // Example: a text size of 40px gives a height of ceil(48.0) = 48, and 2dp at density 3
        // gives a width of 6px.
        int height = cursorSize > 0 ? cursorSize : (int) Math.ceil(getTextSize() * 1.2f);
        cursorDrawable.setSize((int) Math.ceil(cursorWidth * density), height);
        // setTextCursorDrawable exists from API 29; below that the drawable is updated but not
        // handed to the view.
        if (Build.VERSION.SDK_INT >= 29) {
            setTextCursorDrawable(cursorDrawable);
        }
        invalidate();
    }

    public void setCursorColor(int color) {
        cursorColor = color;
        updateCursorDrawable();
    }

    public int getCursorColor() {
        return cursorColor;
    }

    /** Cursor height in pixels. */
    public void setCursorSize(int size) {
        cursorSize = size;
        updateCursorDrawable();
    }

    /** Cursor width in dp. */
    public void setCursorWidth(float width) {
        cursorWidth = width;
        updateCursorDrawable();
    }
}
