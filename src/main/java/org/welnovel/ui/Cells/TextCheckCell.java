/*
 * A settings row that shows a one-line title, an optional subtitle under it and a switch on the
 * end side, with an optional one-pixel divider at the bottom. The setText and setTextAndCheck
 * methods fill the texts, show or hide the subtitle and set the divider flag. onMeasure reads that
 * visibility and flag to pick an exact height, and onDraw paints the divider in the extra pixel it
 * reserved. The switch takes no clicks or focus, so the row's own click handler must flip it
 * through setChecked and read it back with isChecked.
 */
package org.welnovel.ui.Cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.Switch;

/** A settings row with a title (and an optional subtitle) and a switch on the end side. */
public class TextCheckCell extends FrameLayout {

    private final TextView textView;
    private final TextView valueTextView;
    private final Switch checkBox;
    private final Paint dividerPaint = new Paint();
    /**
     * When true, onMeasure adds one pixel to the height and onDraw draws the line in that last
     * pixel row.
     */
    private boolean needDivider;
    /**
     * Base row height in pixels; a visible subtitle raises it to at least 64 dp and never lowers
     * it.
     */
    private int height;

    public TextCheckCell(Context context) {
        super(context);
        height = dp(50);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        // The 70 dp end margin keeps the texts clear of the 46 dp switch and its 16 dp margin,
        // with 8 dp to spare.
        addView(texts, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL, 16, 0, 70, 0));

        textView = new TextView(context);
        textView.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(textView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        valueTextView = new TextView(context);
        valueTextView.setTextColor(Theme2.getColor("windowBackgroundWhiteGrayText2"));
        valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        valueTextView.setVisibility(GONE);
        // Starts hidden; only the five-argument setTextAndCheck can make it visible.
        texts.addView(valueTextView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0, 2, 0, 0));

        checkBox = new Switch(context);
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        addView(checkBox, LayoutHelper.createFrame(46, 28, Gravity.END | Gravity.CENTER_VERTICAL, 0, 0, 16, 0));

        dividerPaint.setColor(Theme2.getColor("divider"));
        // FrameLayout skips onDraw by default, so without this the divider would never be painted.
        setWillNotDraw(false);
    }

    private int dp(float value) {
        // Rounds up, so 0.5 dp on a density-1.0 screen gives 1 pixel rather than 0.
        return (int) Math.ceil(getResources().getDisplayMetrics().density * value);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: with the default 50 dp height and a visible subtitle, h starts at 64 dp.
        int h = valueTextView.getVisibility() == VISIBLE ? Math.max(height, dp(64)) : height;
        if (valueTextView.getVisibility() == VISIBLE) {
            // A first pass with unbounded height measures the real content, so a multiline
            // subtitle can grow the row past 64 dp.
            super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            h = Math.max(h, getMeasuredHeight());
        }
        // The final pass fixes the exact height, and the extra pixel keeps the divider below the
        // content.
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h + (needDivider ? 1 : 0), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            // Starts 16 dp in, in line with the texts' start margin, and runs along the last pixel
            // row.
            canvas.drawLine(dp(16), getMeasuredHeight() - 1, getMeasuredWidth(), getMeasuredHeight() - 1, dividerPaint);
        }
    }

    /** Row height in pixels. */
    public void setHeight(int value) {
        height = value;
        // onMeasure reads the field only on the next layout pass, so a new one is requested.
        requestLayout();
    }

    /** Title size in pixels (as AndroidUtilities.sp gives them). */
    public void setTextSize(int size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public TextView getTextView() {
        return textView;
    }

    public TextView getValueTextView() {
        return valueTextView;
    }

    public Switch getCheckBox() {
        return checkBox;
    }

    public void setText(CharSequence text, boolean divider) {
        textView.setText(text);
        valueTextView.setVisibility(GONE);
        setNeedDivider(divider);
    }

    public void setTextAndCheck(CharSequence text, boolean checked, boolean divider) {
        textView.setText(text);
        valueTextView.setVisibility(GONE);
        // false here, so a reused row jumps to its state without animating, unlike setChecked,
        // which animates.
        checkBox.setCheckedState(checked, false);
        setNeedDivider(divider);
    }

    /** A title, a subtitle under it (on several lines when multiline) and the switch. */
    public void setTextAndCheck(CharSequence text, CharSequence value, boolean checked, boolean multiline, boolean divider) {
        textView.setText(text);
        valueTextView.setText(value);
        // A null or empty value hides the subtitle, and the 64 dp minimum height goes with it.
        valueTextView.setVisibility(value == null || value.length() == 0 ? GONE : VISIBLE);
        valueTextView.setSingleLine(!multiline);
        checkBox.setCheckedState(checked, false);
        setNeedDivider(divider);
        // Showing or hiding the subtitle changes the measured height, so a new layout is
        // requested.
        requestLayout();
    }

    public void setNeedDivider(boolean divider) {
        needDivider = divider;
        // Both are needed: the height changes by one pixel, and the line must be drawn or cleared.
        requestLayout();
        invalidate();
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked, true);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only dims the children; the row's touch handling still follows super.setEnabled.
        textView.setAlpha(enabled ? 1f : 0.5f);
        valueTextView.setAlpha(enabled ? 1f : 0.5f);
        checkBox.setAlpha(enabled ? 1f : 0.5f);
    }
}
