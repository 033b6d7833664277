/*
 * Shows a bold, one-line title in the header colour inside a row of fixed height. The height is
 * kept in dp (40 by default) and converted to pixels on every measure, so setHeight only stores
 * the new value and asks for a layout.
 */
package org.welnovel.ui.Cells;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.LayoutHelper;

/** The title row above a group of settings rows. */
public class HeaderCell extends FrameLayout {

    private final TextView textView;
    private int height = 40;

    public HeaderCell(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSingleLine(true);
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        textView.setTextColor(Theme2.getColor("windowBackgroundWhiteBlueHeader"));
        // With MATCH_PARENT height and centre-vertical gravity, the top margin of 15 centres the
        // text in the space below it, lower than the middle of the row.
        addView(textView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.START | Gravity.TOP, 21, 15, 21, 0));
    }

    /** Row height in dp. */
    public void setHeight(int value) {
        // There is no check for an equal value, so each call requests a new layout.
        height = value;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Converted at measure time, so 40dp at density 3 is 120 pixels. The parent's height spec
        // is ignored.
        int h = (int) Math.ceil(getResources().getDisplayMetrics().density * height);
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public TextView getTextView() {
        return textView;
    }
}
