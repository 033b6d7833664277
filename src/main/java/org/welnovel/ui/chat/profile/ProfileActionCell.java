package org.welnovel.ui.chat.profile;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.ui.components.LayoutHelper;

/**
 * An action row of a member list ("Add exception"): a coloured text, inset like the member rows
 * (padding and avatarPadding in dp).
 */
public class ProfileActionCell extends FrameLayout {

    private final TextView textView;

    public ProfileActionCell(Context context, int padding, int avatarPadding, boolean showStatus, boolean isAction) {
        super(context);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setSingleLine(true);
        addView(textView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL, 16 + padding + avatarPadding, 0, 16, 0));
    }

    /** The row's height in dp. */
    public void setHeight(int height) {
        setMinimumHeight(AndroidUtilities.dp(height));
    }

    public void setTextAndColor(String text, int color, boolean divider) {
        textView.setText(text);
        textView.setTextColor(color);
    }
}
