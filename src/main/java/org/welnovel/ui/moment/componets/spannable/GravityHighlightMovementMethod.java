package org.welnovel.ui.moment.componets.spannable;

import android.graphics.Color;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.BaseMovementMethod;
import android.text.method.Touch;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.ApplicationLoader;

/**
 * Same as HighlightMovementMethod; the touch is mapped to a character as LinkMovementMethod maps
 * it, which holds for centered text too.
 */
public class GravityHighlightMovementMethod extends BaseMovementMethod {

    public final String tag = GravityHighlightMovementMethod.class.getSimpleName();

    private static final int transparentColorRes = R.color.transparent;
    private static final int defaultHighlightColor = Color.LTGRAY;
    private BackgroundColorSpan highlightSpan;
    private ClickableSpan[] clickableSpans;
    private boolean passToTv = true;

    private int viewBackgroundColor;
    private int highlightColor;

    private long touchDownTime;   // track when finger is pressed down
    private int lastOffset;   // track at what position finger is pressed down

    public GravityHighlightMovementMethod() {
        viewBackgroundColor = ApplicationLoader.applicationContext.getResources().getColor(transparentColorRes);
        highlightColor = defaultHighlightColor;
    }

    private void setPassToTv(boolean passToTv) {
        this.passToTv = passToTv;
    }

    public boolean getPassToTv() {
        return passToTv;
    }

    @Override
    public boolean onTouchEvent(final TextView widget, final Spannable buffer, final MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            touchDownTime = System.currentTimeMillis();

            // find pressed down position
            int x = (int) event.getX();
            int y = (int) event.getY();
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);

            // The layout already places each line by the text's alignment (a centered line starts
            // at (layout width - line width) / 2), so x needs no shift for the gravity.
            int off = layout.getOffsetForHorizontal(line, x);
            lastOffset = off;
            // get clickable span at pressed down position
            clickableSpans = buffer.getSpans(off, off, ClickableSpan.class);
            // Touches past the end of the text, where the offset equals the text length, are
            // passed through instead of hitting a trailing span.
            if (clickableSpans.length > 0 && lastOffset != widget.getText().toString().length()) {
                setPassToTv(false);
                Selection.setSelection(buffer, buffer.getSpanStart(clickableSpans[0]), buffer.getSpanEnd(clickableSpans[0]));
                highlightSpan = new BackgroundColorSpan(highlightColor);
                buffer.setSpan(highlightSpan, buffer.getSpanStart(clickableSpans[0]), buffer.getSpanEnd(clickableSpans[0]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                setPassToTv(true);
            }
        } else if (action == MotionEvent.ACTION_UP) {
            // The null check guards against an UP event with no earlier DOWN. A click needs the
            // press to last under 300 ms.
            if (clickableSpans != null && clickableSpans.length > 0 && lastOffset != widget.getText().toString().length() && System.currentTimeMillis() - touchDownTime < 300) {
                clickableSpans[0].onClick(widget);
            }
            if (highlightSpan != null) {
                buffer.removeSpan(highlightSpan);
            }
            Selection.removeSelection(buffer);
        } else if (action != MotionEvent.ACTION_MOVE) {
            // remove the highlight on any action other than a move
            if (highlightSpan != null) {
                buffer.removeSpan(highlightSpan);
            }
        }

        // The event is always forwarded to Touch so the text can still scroll.
        return Touch.onTouchEvent(widget, buffer, event);
    }

    public GravityHighlightMovementMethod(int clickableSpanBgClor) {
        highlightColor = clickableSpanBgClor;
        viewBackgroundColor = ApplicationLoader.applicationContext.getResources().getColor(transparentColorRes);
    }

    public GravityHighlightMovementMethod(int clickableSpanBgClor, int textViewBgColor) {
        viewBackgroundColor = textViewBgColor;
        highlightColor = clickableSpanBgClor;
    }
}
