package org.welnovel.ui.moment.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import org.welnovel.ui.moment.componets.EmojiTextView;

/**
 * The text of a moment or a comment: emoji as images, web links made clickable, optionally
 * selectable, and a long press that reports where it happened (for the copy/share popup).
 */
public class MomentContentTextView extends EmojiTextView {

    public interface OnLongPressListener {
        void onLongPress(android.view.View view, int x, int y);
    }

    private OnLongPressListener longPressListener;
    private final GestureDetector gestureDetector;

    public MomentContentTextView(Context context) {
        this(context, null);
    }

    public MomentContentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                if (longPressListener != null) {
                    longPressListener.onLongPress(MomentContentTextView.this, (int) e.getRawX(), (int) e.getRawY());
                }
            }
        });
    }

    public void setOnLongPressListener(OnLongPressListener listener) {
        longPressListener = listener;
    }

    /** Turns web addresses in the text shown into link spans, keeping the spans already there. */
    public void prepareLinks() {
        CharSequence text = getText();
        if (text == null || text.length() == 0) {
            return;
        }
        Spannable spannable = text instanceof Spannable ? (Spannable) text : new SpannableString(text);
        Linkify.addLinks(spannable, Linkify.WEB_URLS);
        setText(spannable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
