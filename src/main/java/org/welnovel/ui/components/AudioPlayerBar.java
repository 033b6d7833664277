/*
 * Shows a selection count at the start and a send button at the end of one bar.
 * updateSelectedCount keeps the two in step: it blanks the count and dims and disables the button
 * whenever nothing is picked. setOnDoneClickListener wires the button to the caller.
 */
package org.welnovel.ui.components;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.ui.ActionBar.Theme2;

/** The bar under a music list: how many tracks are picked, and the button that hands them on (enabled once one is picked). */
public class AudioPlayerBar extends FrameLayout {

    /**
     * The count shows empty text while the count is zero or below, so only a positive number is
     * ever shown.
     */
    private final TextView countView;
    private final TextView doneView;

    public AudioPlayerBar(Context context) {
        super(context);
        setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
        countView = new TextView(context);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        countView.setTextColor(Theme2.getColor(Theme2.key_windowBackgroundWhiteBlackText));
        addView(countView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL, 16, 12, 16, 12));
        doneView = new TextView(context);
        doneView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        doneView.setTextColor(Theme2.getColor("key_global_light_color"));
        doneView.setText(LocaleController.getString("Send", R.string.Send));
        doneView.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(12), AndroidUtilities.dp(16), AndroidUtilities.dp(12));
        addView(doneView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        // Starts in the nothing-picked state, so the button is disabled and at half opacity until
        // a count above zero arrives.
        updateSelectedCount(0);
    }

    /**
     * Every count of zero or less is treated alike. For example, 3 shows "3", enables the button
     * and sets alpha 1, while 0 clears the text, disables the button and sets alpha 0.5.
     */
    public void updateSelectedCount(int count) {
        countView.setText(count > 0 ? String.valueOf(count) : "");
        doneView.setEnabled(count > 0);
        doneView.setAlpha(count > 0 ? 1f : 0.5f);
    }

    /**
     * The listener only runs while the button is enabled, that is, while the last count passed was
     * above zero.
     */
    public void setOnDoneClickListener(View.OnClickListener listener) {
        doneView.setOnClickListener(listener);
    }
}
