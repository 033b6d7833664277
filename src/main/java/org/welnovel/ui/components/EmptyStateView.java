package org.welnovel.ui.components;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.welnovel.ui.ActionBar.Theme2;

/** A list's empty state: a centred text that is shown or hidden on demand. */
public class EmptyStateView extends FrameLayout {

    private final TextView textView;

    public EmptyStateView(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setTextColor(Theme2.getColor("windowBackgroundWhiteGrayText"));
        textView.setGravity(Gravity.CENTER);
        addView(textView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER, 20, 0, 20, 0));
        setOnTouchListener((v, event) -> true);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    /** Centres the text in the view (true) or puts it at the top (false). */
    public void setCentered(boolean centered) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textView.getLayoutParams();
        params.gravity = centered ? Gravity.CENTER : (Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        textView.setLayoutParams(params);
    }

    /** Shows the text (as showEmptyText). */
    public void showText() {
        showEmptyText();
    }

    public void showEmptyText() {
        textView.setVisibility(VISIBLE);
    }

    public void hideEmptyText() {
        textView.setVisibility(GONE);
    }
}
