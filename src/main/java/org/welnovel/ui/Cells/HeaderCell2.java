/*
 * Shows a bold one-line title in a row whose exact pixel height is kept in cellHeight, 40dp by
 * default. Unlike HeaderCell, it converts dp to pixels when the height is set rather than on each
 * measure. The title's top margin can be changed afterwards through its layout params.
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

/** A section title row whose height (dp) and top margin (pixels) the list sets; other views may be added beside the title. */
public class HeaderCell2 extends FrameLayout {

    private final TextView textView;
    private int cellHeight;

    public HeaderCell2(Context context) {
        super(context);
        // Stored already in pixels; for example, density 2.625 gives ceil(105) = 105. onMeasure
        // uses it as is.
        cellHeight = (int) Math.ceil(getResources().getDisplayMetrics().density * 40);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextColor(Theme2.getColor("windowBackgroundWhiteBlueHeader"));
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        addView(textView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.START | Gravity.TOP, 17, 0, 17, 0));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is ignored, and the row is always exactly cellHeight pixels
        // tall.
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
    }

    /** The row's height, in dp. */
    public void setCellHeight(int height) {
        // Converted once here with the density current at the time of the call.
        cellHeight = (int) Math.ceil(getResources().getDisplayMetrics().density * height);
        requestLayout();
    }

    /** Space above the title, in pixels. */
    public void setTopMargin(int margin) {
        // Inside a FrameLayout subclass, LayoutParams is FrameLayout.LayoutParams, the kind this
        // child was added with, so the cast holds while the text view stays a child of this frame.
        LayoutParams lp = (LayoutParams) textView.getLayoutParams();
        lp.topMargin = margin;
        // Setting the params back is what triggers a new layout; changing topMargin alone would
        // not.
        textView.setLayoutParams(lp);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public TextView getTextView() {
        return textView;
    }
}
