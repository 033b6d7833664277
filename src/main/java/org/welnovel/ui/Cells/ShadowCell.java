/*
 * A grey gap row that is 12dp tall while it has no text and grows to fit a hint text once one is
 * set. setText sets the text, shows the TextView only when the text is non-empty, and requests a
 * layout. onMeasure chooses the height rule from that visibility. getTextView gives callers the
 * TextView for direct styling.
 */
package org.welnovel.ui.Cells;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.LayoutHelper;

/**
 * The gap between two groups of rows: a grey strip with a shadow background, holding a hint text
 * when one is set (then it grows to fit the text).
 */
public class ShadowCell extends FrameLayout {

    private final TextView textView;

    public ShadowCell(Context context) {
        super(context);
        setBackgroundColor(Theme2.getColor("windowBackgroundGray"));
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(Theme2.getColor("windowBackgroundWhiteGrayText4"));
        textView.setGravity(Gravity.START);
        textView.setVisibility(GONE);
        // The 10dp margin above and 17dp below the text are added to the row's height when the
        // text is shown.
        addView(textView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.START | Gravity.TOP, 16, 10, 16, 17));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (textView.getVisibility() == VISIBLE) {
            // An unspecified height of 0 lets the FrameLayout size itself to the text plus its
            // margins, whatever height the parent offers.
            super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        } else {
            // For example, at density 3 the empty gap is 36px.
            int h = (int) Math.ceil(getResources().getDisplayMetrics().density * 12);
            super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    public void setText(CharSequence text) {
        textView.setText(text);
        // Null and empty text both hide the TextView, so the row returns to its fixed 12dp height.
        textView.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
        requestLayout();
    }

    public TextView getTextView() {
        return textView;
    }
}
