package org.welnovel.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

/**
 * An input field that shows the rest of a pattern (such as a phone number format) after the typed
 * text: the characters of {@link #setHintText} beyond the text's length are drawn in the hint
 * colour.
 */
public class HintEditText extends EditTextBoldCursor {

    private String hintText;
    private boolean placeholder = true;
    private final TextPaint hintPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public HintEditText(Context context) {
        super(context);
    }

    public HintEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HintEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getHintText() {
        return hintText;
    }

    public void setHintText(String value) {
        hintText = value;
        invalidate();
    }

    /** Whether the rest of the hint shows after the typed text (it marks where the next digits go). */
    public void setPlaceholder(boolean value) {
        placeholder = value;
        invalidate();
    }

    /** Draws the field again once its text and hint changed together. */
    public void invalidateDrawable() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!placeholder || hintText == null || getLayout() == null) {
            return;
        }
        int length = length();
        if (length >= hintText.length()) {
            return;
        }
        hintPaint.set(getPaint());
        hintPaint.setColor(getCurrentHintTextColor());
        String typed = getText() == null ? "" : getText().toString();
        float x = getCompoundPaddingLeft() + getPaint().measureText(typed);
        float y = getExtendedPaddingTop() + getLayout().getLineBaseline(0);
        canvas.save();
        canvas.translate(-getScrollX(), 0);
        canvas.drawText(hintText, length, hintText.length(), x, y, hintPaint);
        canvas.restore();
    }
}
