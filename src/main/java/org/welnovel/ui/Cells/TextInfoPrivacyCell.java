/*
 * A row of grey, start-aligned explanatory text that setText replaces, placed 17 dp from each
 * side.
 */
package org.welnovel.ui.Cells;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.LayoutHelper;

/**
 * Stand-in written from its one caller, PrivacySettingsActivity: the grey text under a privacy
 * switch that explains it (setText).
 */
public class TextInfoPrivacyCell extends FrameLayout {

    private final TextView textView;

    public TextInfoPrivacyCell(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(Theme2.getColor("windowBackgroundWhiteGrayText4"));
        textView.setGravity(Gravity.START);
        // Because the frame's top and bottom margins are zero, this inner padding of 10 dp above
        // and 17 dp below gives the row its vertical spacing.
        textView.setPadding(0, AndroidUtilities.dp(10), 0, AndroidUtilities.dp(17));
        addView(textView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.START | Gravity.TOP, 17, 0, 17, 0));
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }
}
