/*
 * A choice row 50dp tall (one pixel more with a divider) with a single-line ellipsized text and
 * one end-side indicator. The style given to the constructor fixes which indicator is used: a
 * RadioButton for Radio, or a drawn tick for CheckImage. setChecked stores the flag and passes it
 * only to the indicator of that style, so the other indicator stays hidden. setText sets the text,
 * the divider and the checked state together, without animation, and requests a layout so the
 * divider pixel is measured.
 */
package org.welnovel.ui.Cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.RadioButton;

/** A choice row: a text and, on the end side, a radio button or (CheckImage style) a check mark shown when chosen. */
public class RadioCell extends FrameLayout {

    public enum RadioCellStyle {
        Radio,
        CheckImage
    }

    private final TextView textView;
    private final RadioButton radioButton;
    private final CheckMarkView checkMark;
    /**
     * Final: the indicator cannot change for the life of the cell.
     */
    private final RadioCellStyle style;
    private final Paint dividerPaint = new Paint();
    private boolean needDivider;
    private boolean checked;

    public RadioCell(Context context) {
        this(context, RadioCellStyle.Radio);
    }

    public RadioCell(Context context, RadioCellStyle style) {
        super(context);
        this.style = style;
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"));
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        // The 52dp end margin keeps the text clear of the indicator, which takes 18dp of margin
        // plus 22dp of width, leaving a 12dp gap.
        addView(textView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.START | Gravity.TOP, 16, 0, 52, 0));

        radioButton = new RadioButton(context);
        // 20dp converted to pixels and rounded up, drawn inside the button's 22dp frame.
        radioButton.setSize((int) Math.ceil(20 * getResources().getDisplayMetrics().density));
        radioButton.setColor(Theme2.getColor("radioBackground"), Theme2.getColor("radioBackgroundChecked"));
        addView(radioButton, LayoutHelper.createFrame(22, 22, Gravity.END | Gravity.CENTER_VERTICAL, 0, 0, 18, 0));

        checkMark = new CheckMarkView(context);
        addView(checkMark, LayoutHelper.createFrame(20, 20, Gravity.END | Gravity.CENTER_VERTICAL, 0, 0, 18, 0));

        // In Radio style the button is shown from the start; in CheckImage style it stays hidden.
        // The tick starts hidden in both styles and is only shown by setChecked in CheckImage
        // style.
        radioButton.setVisibility(style == RadioCellStyle.Radio ? VISIBLE : GONE);
        checkMark.setVisibility(GONE);
        dividerPaint.setColor(Theme2.getColor("divider"));
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, at density 2.75 this is ceil(137.5) = 138px, or 139px with a divider.
        int h = (int) Math.ceil(getResources().getDisplayMetrics().density * 50) + (needDivider ? 1 : 0);
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            // The divider starts at 16dp, level with the text's start margin, and runs to the
            // right edge on the bottom pixel row.
            float start = getResources().getDisplayMetrics().density * 16;
            canvas.drawLine(start, getMeasuredHeight() - 1, getMeasuredWidth(), getMeasuredHeight() - 1, dividerPaint);
        }
    }

    public void setText(CharSequence text, boolean checked, boolean divider) {
        textView.setText(text);
        needDivider = divider;
        // No animation, because this is a rebind of the row, not a tap by the user.
        setChecked(checked, false);
        requestLayout();
    }

    public void setChecked(boolean value, boolean animated) {
        checked = value;
        // In Radio style the tick is never touched, so it stays hidden.
        if (style == RadioCellStyle.Radio) {
            radioButton.setChecked(value, animated);
        } else {
            checkMark.setVisibility(value ? VISIBLE : GONE);
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * The CheckImage tick: two stroked segments whose points scale with the view's size.
     */
    private static class CheckMarkView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        CheckMarkView(Context context) {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            // The stroke is 2dp wide, with round caps and joins so the ends and the corner are
            // smooth.
            paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
            paint.setColor(Theme2.getColor("radioBackgroundChecked"));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            float h = getHeight();
            path.reset();
            // Points are fractions of the size. For a 40px square the path runs from (6,20) down
            // to (16,30), then up to (34,11.2).
            path.moveTo(w * 0.15f, h * 0.5f);
            path.lineTo(w * 0.4f, h * 0.75f);
            path.lineTo(w * 0.85f, h * 0.28f);
            canvas.drawPath(path, paint);
        }
    }
}
