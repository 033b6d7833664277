/*
 * Draws a 32dp section header on the graySection background with a one-line ellipsized title at
 * the start and an optional second text at the end, both in the same size and colour. The
 * one-argument setText clears the end text, while the two-argument form sets both.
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

/** A grey section title row (32dp) with an optional text on the end side. */
public class GraySectionCell extends FrameLayout {

    private final TextView textView;
    private final TextView rightTextView;

    public GraySectionCell(Context context) {
        super(context);
        setBackgroundColor(Theme2.getColor("graySection"));
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(Theme2.getColor("key_graySectionText"));
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        // A MATCH_PARENT height with centre-vertical gravity places the title in the middle of the
        // fixed-height row.
        addView(textView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.START | Gravity.TOP, 16, 0, 16, 0));

        rightTextView = new TextView(context);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        rightTextView.setTextColor(Theme2.getColor("key_graySectionText"));
        rightTextView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        addView(rightTextView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT, Gravity.END | Gravity.TOP, 16, 0, 16, 0));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height in pixels is 32dp rounded up; for example, density 1.5 gives 48. The parent's
        // height spec is ignored.
        int h = (int) Math.ceil(getResources().getDisplayMetrics().density * 32);
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }

    public void setText(CharSequence text) {
        textView.setText(text);
        // The end text is cleared so a row reused after the two-text form does not keep showing an
        // old one.
        rightTextView.setText(null);
    }

    public void setText(CharSequence left, CharSequence right) {
        textView.setText(left);
        rightTextView.setText(right);
    }

    public TextView getTextView() {
        return textView;
    }
}
