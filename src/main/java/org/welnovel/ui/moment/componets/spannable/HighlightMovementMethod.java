/*
 * Movement method for a TextView that highlights a pressed ClickableSpan and fires it only on a
 * quick tap. ACTION_DOWN records the time and character offset and stores the spans at that
 * offset. If there are any and the offset is not the text's end, it selects and highlights the
 * first one. ACTION_UP clicks that stored span only when the release comes less than 300 ms after
 * the press, then always removes the highlight and selection; other actions except a move just
 * remove the highlight. Every event, the press included, is passed on to Touch.onTouchEvent.
 */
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

public class HighlightMovementMethod extends BaseMovementMethod {

    public final String tag = HighlightMovementMethod.class.getSimpleName();

    private static final int transparentColorRes = R.color.transparent;
    private static final int defaultHighlightColor = Color.LTGRAY;
    private BackgroundColorSpan highlightSpan;
    private ClickableSpan[] clickableSpans;
    private boolean passToTv = true;

    private int viewBackgroundColor;
    private int highlightColor;

    private long touchDownTime;   // track when finger is pressed down
    private int lastOffset;   // track at what position finger is pressed down

    public HighlightMovementMethod() {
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
            // Padding is subtracted and scroll added so x and y are in the layout's own
            // coordinates before they are mapped to a line and offset.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            lastOffset = off;
            // get clickable span at pressed down position
            clickableSpans = buffer.getSpans(off, off, ClickableSpan.class);
            // A query at the text's end can still return a span that ends there, so an offset
            // equal to the text length counts as a miss.
            if (clickableSpans.length > 0 && lastOffset != widget.getText().toString().length()) {
                setPassToTv(false);
                Selection.setSelection(buffer, buffer.getSpanStart(clickableSpans[0]), buffer.getSpanEnd(clickableSpans[0]));
                highlightSpan = new BackgroundColorSpan(highlightColor);
                buffer.setSpan(highlightSpan, buffer.getSpanStart(clickableSpans[0]), buffer.getSpanEnd(clickableSpans[0]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                setPassToTv(true);
            }
        } else if (action == MotionEvent.ACTION_UP) {
            // Click only on a quick tap; for example, a release 250 ms after the press clicks,
            // while a release after 400 ms clicks nothing but still clears the highlight below.
            if (clickableSpans.length > 0 && lastOffset != widget.getText().toString().length() && System.currentTimeMillis() - touchDownTime < 300) {
                clickableSpans[0].onClick(widget);
            }
            // Runs whether or not the click fired, so a long press also loses its highlight.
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

        return Touch.onTouchEvent(widget, buffer, event);
    }

    /**
     * Takes the press highlight colour from the caller and keeps the transparent resource's colour
     * as the view background value.
     */
    public HighlightMovementMethod(int clickableSpanBgClor) {
        highlightColor = clickableSpanBgClor;
        viewBackgroundColor = ApplicationLoader.applicationContext.getResources().getColor(transparentColorRes);
    }

    public HighlightMovementMethod(int clickableSpanBgClor, int textViewBgColor) {
        viewBackgroundColor = textViewBgColor;
        highlightColor = clickableSpanBgClor;
    }
}
