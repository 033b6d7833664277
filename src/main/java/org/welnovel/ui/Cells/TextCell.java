/*
 * Shows one line of text, cut with an ellipsis, in a row fixed at 50dp high. reset returns it to
 * empty text in the theme's default colour.
 */
package org.welnovel.ui.Cells;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.LayoutHelper;

/** A plain one-line text row (an action such as "Terminate all other sessions"). */
public class TextCell extends FrameLayout {

    private final TextView textView;

    public TextCell(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        // 16dp padding on both sides; the text view fills the row, so its gravity centres the text
        // vertically.
        addView(textView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.START | Gravity.TOP, 16, 0, 16, 0));
        // Called here too, so a new cell starts with the theme colour.
        reset();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rounds up: at density 2.75, 50dp is 137.5, so the row is 138px.
        int h = (int) Math.ceil(getResources().getDisplayMetrics().density * 50);
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }

    /** Back to an empty row in the usual text colour, for a recycled holder. */
    public void reset() {
        // The colour is reset as well, because setTextColor on an earlier binding would otherwise
        // stay.
        textView.setText("");
        textView.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"));
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public TextView getTextView() {
        return textView;
    }
}
