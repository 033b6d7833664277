/*
 * Movement method for a TextView that highlights a ClickableSpan while it is pressed and fires it
 * on release. On ACTION_DOWN it maps the touch to a character offset and stores the spans found
 * there in clickableSpans. If there are any, it selects the first span's range, covers it with a
 * BackgroundColorSpan and consumes the event; otherwise it declines the event. ACTION_UP clicks
 * the span stored at the press and clears the highlight and selection, and any other action except
 * a move only clears the highlight. passToTv records whether the last press missed every span, and
 * callers read it through getPassToTv.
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

public class BackgroundResetMovementMethod extends BaseMovementMethod {

    public final String tag = BackgroundResetMovementMethod.class.getSimpleName();

    private static final int      transparentColorRes   = R.color.transparent;
    /**
     * Used as the press highlight when the no-argument constructor builds the method.
     */
    private static final int      defaultHighlightColor = Color.LTGRAY;
    private              BackgroundColorSpan highlightSpan;
    private              ClickableSpan[]     clickableSpans;
    private boolean passToTv = true;

    private int viewBackgroundColor;
    private int highlightColor;

    public BackgroundResetMovementMethod() {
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
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Subtracting total padding and adding scroll turns view coordinates into layout
            // coordinates; for example, x = 120 with 16 left padding and scrollX 0 gives 104.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int    line   = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // A touch past the line's end hits no span, though the offset there is the line's last.
            clickableSpans = x <= layout.getLineRight(line)
                    ? buffer.getSpans(off, off, ClickableSpan.class)
                    : new ClickableSpan[0];
            if (clickableSpans.length > 0) {
                setPassToTv(false);

                // When spans overlap at the offset, only the first one returned is selected,
                // highlighted and later clicked.
                Selection.setSelection(buffer,
                        buffer.getSpanStart(clickableSpans[0]),
                        buffer.getSpanEnd(clickableSpans[0]));
                highlightSpan = new BackgroundColorSpan(highlightColor);
                buffer.setSpan(highlightSpan,
                        buffer.getSpanStart(clickableSpans[0]),
                        buffer.getSpanEnd(clickableSpans[0]),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Returning here skips Touch.onTouchEvent for the press itself.
                return true;
            } else {
                setPassToTv(true);

                return false;
            }
        } else if (action == MotionEvent.ACTION_UP) {
            // Uses the spans stored at ACTION_DOWN, so the click goes to the span that was
            // pressed, wherever the finger lifts, and it fires however long the press lasted.
            if (clickableSpans.length > 0) {
                clickableSpans[0].onClick(widget);

                if (highlightSpan != null) {
                    buffer.removeSpan(highlightSpan);
                }
            }

            Selection.removeSelection(buffer);
            widget.setBackgroundResource(transparentColorRes);
        } else if (action != MotionEvent.ACTION_MOVE) {
            // remove the highlight on any action other than a move
            if (highlightSpan != null) {
                buffer.removeSpan(highlightSpan);
            }
            widget.setBackgroundResource(transparentColorRes);
        }

        // Release, move and other actions reach this point, so Touch can still handle scrolling of
        // the text.
        return Touch.onTouchEvent(widget, buffer, event);
    }

    /**
     * Takes the press highlight colour from the caller and keeps the transparent resource's colour
     * as the view background value.
     */
    public BackgroundResetMovementMethod(int clickableSpanBgClor) {
        highlightColor = clickableSpanBgClor;
        viewBackgroundColor = ApplicationLoader.applicationContext.getResources().getColor(transparentColorRes);
    }

    /**
     * Takes both colours from the caller and does not touch application resources.
     */
    public BackgroundResetMovementMethod(int clickableSpanBgClor, int textViewBgColor) {
        viewBackgroundColor = textViewBgColor;
        highlightColor = clickableSpanBgClor;
    }

}
