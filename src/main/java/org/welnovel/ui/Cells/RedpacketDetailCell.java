package org.welnovel.ui.Cells;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.LayoutHelper;

/**
 * A row of the red packet history's table: one coin, how many packets, and their total in the
 * coin (display mode 0) or in USD (any other mode).
 */
public class RedpacketDetailCell extends FrameLayout {

    private final TextView coinView;
    private final TextView countView;
    private final TextView amountView;

    public RedpacketDetailCell(Context context, int account) {
        super(context);
        coinView = addText(context, Gravity.LEFT | Gravity.CENTER_VERTICAL, 20);
        countView = addText(context, Gravity.CENTER, 0);
        amountView = addText(context, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 20);
    }

    private TextView addText(Context context, int gravity, int margin) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        view.setTextColor(Theme2.getColor("key_global_general_text_color"));
        addView(view, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, 40, gravity, margin, 0, margin, 0));
        return view;
    }

    /** Empties the texts of a recycled cell. */
    public void clear() {
        coinView.setText("");
        countView.setText("");
        amountView.setText("");
    }

    public void bind(int displayMode, String coin, int count, String amount, String usd) {
        coinView.setText(coin);
        countView.setText(String.valueOf(count));
        amountView.setText(displayMode == 0 ? amount : usd);
    }
}
