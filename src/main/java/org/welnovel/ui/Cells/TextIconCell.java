package org.welnovel.ui.Cells;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.ui.components.LayoutHelper;

/** A settings row (TextCell2) with an icon in front of its title. */
public class TextIconCell extends TextCell2 {

    private final ImageView startIconView;

    public TextIconCell(Context context) {
        super(context);
        startIconView = new ImageView(context);
        startIconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        startIconView.setVisibility(GONE);
        addView(startIconView, LayoutHelper.createFrame(24, 24, Gravity.START | Gravity.CENTER_VERTICAL, 16, 0, 0, 0));
    }

    /** The title with startIconResId in front of it and endIconResId (usually an arrow) at the end. */
    public void setTextAndIcons(CharSequence text, int startIconResId, int endIconResId, boolean divider) {
        setTextAndIcon(text, endIconResId, divider);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getTextView().getLayoutParams();
        if (startIconResId != 0) {
            startIconView.setImageResource(startIconResId);
            startIconView.setVisibility(VISIBLE);
            params.leftMargin = AndroidUtilities.dp(16 + 24 + 12);
        } else {
            startIconView.setVisibility(GONE);
            params.leftMargin = AndroidUtilities.dp(16);
        }
        getTextView().setLayoutParams(params);
    }
}
