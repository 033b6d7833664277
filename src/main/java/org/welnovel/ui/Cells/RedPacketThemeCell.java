/*
 * A vertical tile for one red packet theme: a 48×60dp icon above a 12sp name, with 8dp padding
 * above and below. bind copies the theme's icon resource and name. setSelected keeps the view's
 * normal selected state and also re-strokes one GradientDrawable, then sets it as the background,
 * so only a selected tile shows a frame.
 */
package org.welnovel.ui.Cells;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.redpacket.RedpacketTheme;

/**
 * One red packet theme in the theme list (RedPacketThemeFragment): its icon over its name; the
 * chosen one is framed.
 */
public class RedPacketThemeCell extends LinearLayout {

    private final ImageView iconView;
    private final TextView nameView;
    /**
     * One drawable per cell, reused by every setSelected call; its corner radius is set once, in
     * the constructor.
     */
    private final GradientDrawable frame = new GradientDrawable();

    public RedPacketThemeCell(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setPadding(0, AndroidUtilities.dp(8), 0, AndroidUtilities.dp(8));

        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(iconView, LayoutHelper.createLinear(48, 60));

        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        nameView.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"));
        nameView.setGravity(Gravity.CENTER);
        // The 6dp top margin puts space between the icon and the name.
        addView(nameView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0, 6, 0, 0));

        frame.setCornerRadius(AndroidUtilities.dp(4));
    }

    public void bind(RedpacketTheme theme) {
        iconView.setImageResource(theme.getIcon());
        nameView.setText(theme.getName());
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Selected tiles get a coloured 2dp stroke. Unselected tiles keep the same width with a
        // zero-alpha ARGB colour, so no frame shows.
        frame.setStroke(AndroidUtilities.dp(2), selected ? 0xffe0463c : 0x00000000);
        // Until setSelected is first called, the tile has no background at all.
        setBackground(frame);
    }
}
