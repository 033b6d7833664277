/*
 * Lays out one choice of a list as a fixed 50dp row on a white background, with a one-line text
 * filling the row except for an end margin where a check icon sits. The icon is created up front
 * but stays GONE until the view's selected state is switched on. Calling setSelected on the rows
 * is therefore what marks which choice is picked.
 */
package org.welnovel.ui.Cells;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.LayoutHelper;

/**
 * A row of a single-choice list: its text, and a check mark at the end while it is the selected
 * one.
 */
public class ChooseItemCell extends FrameLayout {

    private final TextView textView;
    private final ImageView checkView;

    public ChooseItemCell(Context context, boolean divider) {
        super(context);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"));
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // The end margin of 56 keeps the text clear of the check icon, so a long text is
        // ellipsized before it.
        addView(textView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL, 20, 0, 56, 0));

        checkView = new ImageView(context);
        checkView.setImageResource(R.drawable.round_check2);
        checkView.setVisibility(GONE);
        addView(checkView, LayoutHelper.createFrame(22, 22, Gravity.END | Gravity.CENTER_VERTICAL, 0, 0, 20, 0));
        setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to exactly 50dp whatever the parent offers, while the width spec passes
        // through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(50), MeasureSpec.EXACTLY));
    }

    public void setText(String text) {
        textView.setText(text);
    }

    @Override
    public void setSelected(boolean selected) {
        // Calling super keeps the view's own selected state, which isSelected returns, in step
        // with the icon.
        super.setSelected(selected);
        checkView.setVisibility(selected ? VISIBLE : GONE);
    }
}
