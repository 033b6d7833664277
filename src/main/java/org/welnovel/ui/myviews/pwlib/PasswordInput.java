/*
 * Draws its own row of boxes on top of an EditText whose background, cursor and text colour are
 * all hidden, so the field still takes keyboard input and edits while only the boxes show
 * progress. The constructor limits the text to boxCount characters with a length filter. It also
 * adds a watcher that redraws and then tells both listeners after every edit. onMeasure takes
 * either a fixed box side or shares the given width among the boxes. onDraw fits square boxes into
 * whatever size results, centred, and highlights the box for the next digit while the view has
 * focus.
 */
package org.welnovel.ui.myviews.pwlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A PIN field: a row of boxes (6 by default), one per digit, each showing a dot (or the digit when
 * dots are off) once typed. The focused box has its own border colour. Listeners hear the text and
 * its length on every change.
 */
public class PasswordInput extends EditText {

    /** Hears the text and its length after each change. */
    public interface LengthListener {
        void onLengthChanged(CharSequence text, int length);
    }

    /**
     * Gets the same call as LengthListener; when both are set, the length listener is told first.
     */
    public interface OnTextChangeListener {
        void onTextChanged(CharSequence text, int length);
    }

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * setBoxCount keeps this in step with the length filter; onDraw treats a count of 0 or less as
     * one box.
     */
    private int boxCount = 6;
    /**
     * 0 until setBoxSize is called, which makes onMeasure derive the side from the available
     * width.
     */
    private int boxSize;
    private int boxMargin;
    private float boxRadius;
    private float dotRadius;
    private boolean dotEnabled = true;
    private int borderFocusedColor = 0xff3a8bd8;
    private int borderNotFocusedColor = 0xffd0d0d0;
    private int dotFocusedColor = 0xff222222;
    private int dotNotFocusedColor = 0xff222222;
    private LengthListener lengthListener;
    private OnTextChangeListener onTextChangeListener;

    public PasswordInput(Context context) {
        this(context, null);
    }

    public PasswordInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // The dp defaults become pixels: at density 3 the margin is 24px, the corner radius 12px
        // and the dot radius 15px.
        boxMargin = (int) (8 * density);
        boxRadius = 4 * density;
        dotRadius = 5 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(20 * density);
        // The field's own background, cursor and text are hidden here, so the typed characters
        // appear only as the boxes that onDraw paints.
        setBackground(null);
        setCursorVisible(false);
        setTextColor(Color.TRANSPARENT);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // One character per box; setBoxCount swaps this filter when the count changes.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(boxCount)});
        setLongClickable(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Redraws before the listeners run, so the boxes follow the new length even when
                // no listener is set.
                invalidate();
                if (lengthListener != null) {
                    lengthListener.onLengthChanged(s, s.length());
                }
                if (onTextChangeListener != null) {
                    onTextChangeListener.onTextChanged(s, s.length());
                }
            }
        });
    }

    public void setLengthListener(LengthListener listener) {
        lengthListener = listener;
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        onTextChangeListener = listener;
    }

    public boolean isInputComplete() {
        // Uses >= rather than ==, so any text at or past the box count counts as complete.
        return length() >= boxCount;
    }

    public void clear() {
        // Emptying the text fires the watcher, so the listeners hear length 0.
        setText(null);
    }

    public void clearInput() {
        setText(null);
    }

    public void clearPassword() {
        setText(null);
    }

    /** True once every box holds a digit. */
    public boolean isReady() {
        return isInputComplete();
    }

    public void setBorderColor(int color) {
        setBoxBorderColor(color);
    }

    public void setDotColor(int color) {
        setInputTextColor(color);
    }

    public void setBoxCount(int count) {
        boxCount = count;
        // Replaces every input filter with one new length filter; the measured width depends on
        // the count, hence the layout request.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(count)});
        requestLayout();
    }

    /** Box side in pixels (0 shares the width among the boxes). */
    public void setBoxSize(int size) {
        boxSize = size;
        requestLayout();
    }

    public void setBoxMargin(int margin) {
        boxMargin = margin;
        invalidate();
    }

    public void setBoxRadius(int radius) {
        boxRadius = radius;
        invalidate();
    }

    public void setBorderWidth(int width) {
        // In pixels; onDraw insets each box by half this width.
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setBorderFocusedColor(int color) {
        borderFocusedColor = color;
        invalidate();
    }

    public void setBorderNotFocusedColor(int color) {
        borderNotFocusedColor = color;
        invalidate();
    }

    public void setBoxBorderColor(int color) {
        borderFocusedColor = color;
        borderNotFocusedColor = color;
        invalidate();
    }

    public void setDotRadius(float radius) {
        dotRadius = radius;
        invalidate();
    }

    /** Dots hide the typed digits; without them the digits show. */
    public void setDotEnabled(boolean enabled) {
        dotEnabled = enabled;
        invalidate();
    }

    public void setDotFocusedColor(int color) {
        dotFocusedColor = color;
        invalidate();
    }

    public void setDotNotFocusedColor(int color) {
        dotNotFocusedColor = color;
        invalidate();
    }

    public void setInputTextColor(int color) {
        dotFocusedColor = color;
        dotNotFocusedColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (boxSize > 0) {
            // Fixed side: 6 boxes of 40px with an 8px margin give 6*40 + 5*8 = 280px wide and 40px
            // tall, each then adjusted by resolveSize.
            int width = boxSize * boxCount + boxMargin * (boxCount - 1);
            setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(boxSize, heightMeasureSpec));
        } else {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Shared width: 300px, 6 boxes and an 8px margin give (300 - 40) / 6 = 43px per side,
            // and never less than 0.
            int side = Math.max(0, (width - boxMargin * (boxCount - 1)) / Math.max(1, boxCount));
            setMeasuredDimension(width, resolveSize(side, heightMeasureSpec));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = Math.max(1, boxCount);
        // Boxes stay square and fit both ways: a 300x50 view with 6 boxes and an 8px margin gives
        // min(50, 43.3) = 43.3, a total of 300, left 0 and top (50 - 43.3) / 2 = 3.3.
        float side = Math.min(getHeight(), (getWidth() - boxMargin * (count - 1)) / (float) count);
        float total = side * count + boxMargin * (count - 1);
        float left = (getWidth() - total) / 2f;
        float top = (getHeight() - side) / 2f;
        CharSequence text = getText();
        int length = text == null ? 0 : text.length();
        // A stroke is centred on its outline, so insetting by half the width keeps the border
        // inside the box's square.
        float half = borderPaint.getStrokeWidth() / 2f;
        for (int i = 0; i < count; i++) {
            float x = left + i * (side + boxMargin);
            rect.set(x + half, top + half, x + side - half, top + side - half);
            // The box for the next digit: with 3 of 6 typed it is box 3; with all 6 typed it is
            // the last box, index 5.
            boolean current = isFocused() && i == Math.min(length, count - 1);
            borderPaint.setColor(current ? borderFocusedColor : borderNotFocusedColor);
            canvas.drawRoundRect(rect, boxRadius, boxRadius, borderPaint);
            if (i < length) {
                // While input is incomplete the current box has no digit yet, so only the last
                // digit of a full input gets the focused colour.
                int color = current ? dotFocusedColor : dotNotFocusedColor;
                if (dotEnabled) {
                    dotPaint.setColor(color);
                    canvas.drawCircle(rect.centerX(), rect.centerY(), dotRadius, dotPaint);
                } else {
                    textPaint.setColor(color);
                    // Ascent is negative, so subtracting the mean of descent and ascent shifts the
                    // baseline down to centre the glyph vertically.
                    float y = rect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
                    canvas.drawText(String.valueOf(text.charAt(i)), rect.centerX(), y, textPaint);
                }
            }
        }
    }
}
