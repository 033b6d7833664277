/*
 * Builds a settings-style row inside a FrameLayout with three children: a check box pinned to the
 * start edge, a text of up to two lines that starts past the check box, and a one-line value
 * pinned to the end edge. The four-argument setText fills all three at once and decides whether a
 * divider is drawn along the bottom. onMeasure then raises the row to a minimum height, and onDraw
 * paints the divider. The inDialog flag, fixed at construction, picks the side inset, the minimum
 * height and the text colour.
 */
package org.welnovel.ui.Cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.GeneralCheckBox;
import org.welnovel.ui.components.LayoutHelper;

/** A row with a square check box on the start side, a text and a value on the end side. */
public class CheckBoxCell extends FrameLayout {

    private final TextView textView;
    private final TextView valueTextView;
    private final GeneralCheckBox checkBox;
    private final Paint dividerPaint = new Paint();
    private final boolean inDialog;
    private boolean needDivider;

    public CheckBoxCell(Context context) {
        this(context, false);
    }

    /** In a dialog the row has the dialog's paddings and text colours. */
    public CheckBoxCell(Context context, boolean inDialog) {
        super(context);
        this.inDialog = inDialog;
        // Side inset used in every child's margins: 24 in a dialog and 16 otherwise. The text
        // starts at side + 34 (for example 16 + 34 = 50) so it clears the check box.
        int side = inDialog ? 24 : 16;

        checkBox = new GeneralCheckBox(context);
        addView(checkBox, LayoutHelper.createFrame(22, 22, Gravity.START | Gravity.CENTER_VERTICAL, side, 0, 0, 0));

        textView = new TextView(context);
        textView.setTextColor(Theme2.getColor(inDialog ? "dialogTextBlack" : "windowBackgroundWhiteBlackText"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setMaxLines(2);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        addView(textView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL, side + 34, 0, side, 0));

        valueTextView = new TextView(context);
        valueTextView.setTextColor(Theme2.getColor("windowBackgroundWhiteValueText"));
        valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        valueTextView.setSingleLine(true);
        valueTextView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        addView(valueTextView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL, 0, 0, side, 0));

        dividerPaint.setColor(Theme2.getColor("divider"));
        // A FrameLayout skips onDraw by default, and clearing this flag lets onDraw paint the
        // divider.
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Minimum row height in pixels is 48 or 50 dp times the density, rounded up. For example,
        // 50 at density 2.75 gives ceil(137.5) = 138.
        int min = (int) Math.ceil(getResources().getDisplayMetrics().density * (inDialog ? 48 : 50));
        // The first pass measures with an unspecified height so a two-line text can make the row
        // taller than the minimum. The width is forced to exactly the offered size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // If the content came out shorter than the minimum plus one pixel reserved for the
        // divider, it is measured again at exactly that height so the children centre vertically
        // in it.
        if (getMeasuredHeight() < min + (needDivider ? 1 : 0)) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(min + (needDivider ? 1 : 0), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            // The line runs from the text's left edge to the right edge along the last pixel row,
            // the one onMeasure reserves when needDivider is set.
            canvas.drawLine(textView.getLeft(), getMeasuredHeight() - 1, getMeasuredWidth(), getMeasuredHeight() - 1, dividerPaint);
        }
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setText(CharSequence text, CharSequence value, boolean checked, boolean divider) {
        textView.setText(text);
        valueTextView.setText(value);
        // Set without animation; setChecked with animated true is the way to animate a change on a
        // row already shown.
        checkBox.setChecked(checked, false);
        needDivider = divider;
        // requestLayout is needed because the divider flag changes the height onMeasure picks, and
        // invalidate makes onDraw add or drop the line.
        requestLayout();
        invalidate();
    }

    public void setTextAndCheck(CharSequence text, CharSequence value, boolean checked, boolean divider) {
        setText(text, value, checked, divider);
    }

    public void setChecked(boolean checked, boolean animated) {
        checkBox.setChecked(checked, animated);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public TextView getTextView() {
        return textView;
    }

    public GeneralCheckBox getCheckBox() {
        return checkBox;
    }
}
