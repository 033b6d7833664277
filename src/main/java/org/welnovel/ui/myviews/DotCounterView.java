package org.welnovel.ui.myviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import org.welnovel.ui.ActionBar.Theme2;

/**
 * A red badge: a count in a rounded pill (99+ above 99), a bare dot with {@link #showDot()}, and
 * hidden while empty (count 0 or cleared).
 */
public class DotCounterView extends TextView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int count;
    private boolean dotOnly;

    public DotCounterView(Context context) {
        this(context, null);
    }

    public DotCounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Theme2.getColor("chats_unreadCounter"));
        setTextColor(0xffffffff);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        int padding = (int) (getResources().getDisplayMetrics().density * 5);
        setPadding(padding, 0, padding, 0);
        setVisibility(GONE);
    }

    /** Shows the count; 0 hides the badge. */
    public void setCount(int value) {
        count = value;
        dotOnly = false;
        if (value <= 0) {
            setText("");
            setVisibility(GONE);
        } else {
            setText(value > 99 ? "99+" : String.valueOf(value));
            setVisibility(VISIBLE);
        }
        requestLayout();
    }

    public int getCount() {
        return count;
    }

    /** Shows a small dot without a number. */
    public void showDot() {
        dotOnly = true;
        setText("");
        setVisibility(VISIBLE);
        requestLayout();
        invalidate();
    }

    /** Clears the number and the dot: the badge hides. */
    public void clearText() {
        count = 0;
        dotOnly = false;
        setText("");
        setVisibility(GONE);
    }

    /** Text size in pixels. */
    public void setTextSize2(int px) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    @Override
    public void setBackgroundColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        if (dotOnly) {
            int size = (int) (8 * density);
            setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int h = Math.max(getMeasuredHeight(), (int) (16 * density));
        int w = Math.max(getMeasuredWidth(), h);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawRoundRect(rect, r, r, paint);
        if (!dotOnly) {
            super.onDraw(canvas);
        }
    }

    /** Back to the usual red of the badge. */
    public void setRedBackgroundDefault() {
        setBackgroundColor(Theme2.getColor("chats_unreadCounter"));
    }

    /** Sets the badge up as a red dot (the payment e-mail hint of the wallet's password page). */
    public void setup() {
        setRedBackgroundDefault();
        showDot();
    }

    /** Shows the payment e-mail dot while it is unread and a payment password is set. */
    public void refresh() {
        if (!org.welnovel.messenger.MessagesController2.getInstance().payEmailDotRead
                && org.welnovel.ui.wallet.model.WalletManager.getMainInfo().password_state == 1) {
            showDot();
        } else {
            clearText();
        }
    }
}
