/*
 * Shows a title at the start, and a value with an optional icon in a row at the end. Every setter
 * rewrites the title, value, icon and divider together, so a recycled row keeps nothing from its
 * last use. applyStyle reads the theme colours again, and reapplies the arrow tint when one was
 * set. The divider adds one pixel to the measured height, and onDraw paints it there.
 */
package org.welnovel.ui.Cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.LayoutHelper;

/** A settings row: a title, a value on the end side and an end icon (usually an arrow), with a divider when asked for. */
public class TextCell2 extends FrameLayout {

    private final TextView textView;
    private final TextView valueTextView;
    private final ImageView iconView;
    private final Paint dividerPaint = new Paint();
    private boolean needDivider;
    /**
     * 0 means no arrow colour has been set, so applyStyle leaves the icon's tint as it is.
     */
    private int arrowColor;

    public TextCell2(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        addView(textView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT, Gravity.START | Gravity.TOP, 16, 0, 0, 0));

        LinearLayout end = new LinearLayout(context);
        end.setOrientation(LinearLayout.HORIZONTAL);
        end.setGravity(Gravity.CENTER_VERTICAL);
        // The 100dp start margin caps how wide the value block can grow toward the title.
        addView(end, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT, Gravity.END | Gravity.TOP, 100, 0, 16, 0));

        valueTextView = new TextView(context);
        valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        valueTextView.setSingleLine(true);
        valueTextView.setEllipsize(TextUtils.TruncateAt.END);
        end.addView(valueTextView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL));

        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        iconView.setVisibility(GONE);
        end.addView(iconView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 6, 0, 0, 0));

        // Needed so onDraw runs and the divider gets drawn.
        setWillNotDraw(false);
        applyStyle();
    }

    /** Reads the theme's colours again (after a theme change). */
    public void applyStyle() {
        textView.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"));
        valueTextView.setTextColor(Theme2.getColor("windowBackgroundWhiteValueText"));
        dividerPaint.setColor(Theme2.getColor("divider"));
        if (arrowColor != 0) {
            iconView.setColorFilter(new PorterDuffColorFilter(arrowColor, PorterDuff.Mode.SRC_IN));
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example at density 3: 150px, or 151px with a divider, which takes the extra bottom row.
        int h = (int) Math.ceil(getResources().getDisplayMetrics().density * 50) + (needDivider ? 1 : 0);
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            // The divider starts 16dp in, in line with the title.
            float start = getResources().getDisplayMetrics().density * 16;
            canvas.drawLine(start, getMeasuredHeight() - 1, getMeasuredWidth(), getMeasuredHeight() - 1, dividerPaint);
        }
    }

    /**
     * requestLayout is needed because the height depends on the divider; invalidate redraws it.
     */
    private void setDivider(boolean divider) {
        needDivider = divider;
        requestLayout();
        invalidate();
    }

    public void setText(CharSequence text, boolean divider) {
        textView.setText(text);
        // Clears the value and hides the icon so a recycled row shows neither.
        valueTextView.setText(null);
        iconView.setVisibility(GONE);
        setDivider(divider);
    }

    public void setTextAndValue(CharSequence text, CharSequence value, boolean divider) {
        textView.setText(text);
        valueTextView.setText(value);
        // Hides any icon a previous binding showed.
        iconView.setVisibility(GONE);
        setDivider(divider);
    }

    public void setTextAndValue(CharSequence text, CharSequence value, int iconResId, boolean divider) {
        textView.setText(text);
        valueTextView.setText(value);
        setIcon(iconResId);
        setDivider(divider);
    }

    public void setTextAndIcon(CharSequence text, int iconResId, boolean divider) {
        textView.setText(text);
        valueTextView.setText(null);
        setIcon(iconResId);
        setDivider(divider);
    }

    /**
     * An id of 0 hides the icon.
     */
    private void setIcon(int iconResId) {
        if (iconResId != 0) {
            iconView.setImageResource(iconResId);
            iconView.setVisibility(VISIBLE);
        } else {
            iconView.setVisibility(GONE);
        }
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setValueTextColor(int color) {
        valueTextView.setTextColor(color);
    }

    public void setArrowColor(int color) {
        arrowColor = color;
        // Tints now and remembers the colour so applyStyle can restore it after a theme change.
        iconView.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
    }

    public TextView getTextView() {
        return textView;
    }

    public TextView getValueTextView() {
        return valueTextView;
    }

    public View getIconView() {
        return iconView;
    }
}
