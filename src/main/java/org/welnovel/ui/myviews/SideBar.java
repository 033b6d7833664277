/*
 * Draws a column of index letters, each in an equal slice of the height, and maps each touch to
 * the slice under the finger. Every touch event is consumed. When the finger lands on a new slice,
 * the view notifies the listener, shows the letter in the text dialog and highlights it. Lifting
 * or cancelling clears the highlight and hides the dialog.
 */
package org.welnovel.ui.myviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.ui.ActionBar.Theme2;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The letter column at the side of a list (the bank list): touching or sliding over a letter
 * reports it to the listener and shows it large in the text dialog given by setTextDialog, which
 * hides again when the finger lifts. The letters default to A-Z and # until setLetters replaces them.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private final ArrayList<String> letters = new ArrayList<>(Arrays.asList(
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"));
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private TextView textDialog;
    /**
     * Index of the highlighted letter, or -1 when there is none; it also stops repeat reports
     * while the finger stays on one letter.
     */
    private int choose = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(AndroidUtilities.dp(11));
    }

    public void setTextDialog(TextView textDialog) {
        this.textDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public void setLetters(ArrayList<String> values) {
        letters.clear();
        if (values != null) {
            letters.addAll(values);
        }
        // The old index may point at a different letter, or at none, in the new list, so the
        // highlight is dropped.
        choose = -1;
        invalidate();
    }

    public ArrayList<String> getLetters() {
        return letters;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no letters there is nothing to draw, and touches then go to the default handling.
        if (letters.isEmpty()) {
            return;
        }
        int width = getWidth();
        float singleHeight = getHeight() / (float) letters.size();
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == choose ? Theme2.getColor(Theme2.key_accent)
                    : Theme2.getColor(Theme2.key_hintText));
            // Each letter is centred in its slice: from the slice middle, the baseline moves down
            // by half of -(descent+ascent), putting the glyph centre on that middle.
            float y = singleHeight * i + singleHeight / 2f - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(letters.get(i), width / 2f, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) {
            return super.dispatchTouchEvent(event);
        }
        // The index is the touched slice; e.g. a height of 540 with 27 letters gives 20px slices,
        // so y=100 maps to index 5 (F by default).
        int index = (int) (event.getY() / getHeight() * letters.size());
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting to -1 lets the next touch report the same letter again.
                choose = -1;
                if (textDialog != null) {
                    textDialog.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            // Down and move events both land here, so the first touch already selects a letter; a
            // finger outside the column gives an out-of-range index, which is ignored.
            default:
                if (index != choose && index >= 0 && index < letters.size()) {
                    String letter = letters.get(index);
                    if (listener != null) {
                        listener.onTouchingLetterChanged(letter);
                    }
                    if (textDialog != null) {
                        textDialog.setText(letter);
                        textDialog.setVisibility(View.VISIBLE);
                    }
                    choose = index;
                    invalidate();
                }
                break;
        }
        // Returning true keeps the rest of the gesture's move and up events coming to this view.
        return true;
    }
}
