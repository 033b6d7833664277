/*
 * Builds a settings-style list cell in code and mirrors it for right-to-left locales. It has an
 * icon at the start edge, a title beside it, an arrow at the end edge, and optionally a bottom
 * divider and a dot counter. All of these are positioned by gravity inside one FrameLayout.
 * Callers fill the cell with setContent and may then set a count or hide the arrow.
 */
package app.recommend;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.myviews.DotCounterView;

public class IconCellView extends FrameLayout {
    private TextView titleView;
    private ImageView arrowView;
    private ImageView iconView;
    private DotCounterView dotCounter;


    public IconCellView(Context context, boolean withDevider) {
        this(context, withDevider, false);
    }

    public IconCellView(Context context, boolean withDevider, boolean withDot) {
        super(context);
        // The 16dp side padding applies to every child, so the icon and the arrow sit 16dp in from
        // the edges.
        setPadding(AndroidUtilities.dp(16.0F), 0, AndroidUtilities.dp(16.0F), 0);

        iconView = new ImageView(context);
        iconView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | (LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT)));
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        titleView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | (LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT)));
        titleView.setTextColor(Theme2.getColor(Theme2.key_cellText));
        // The icon shares the title's start edge, so the 52dp start padding leaves room for it. In
        // right-to-left locales the padding moves to the right side.
        titleView.setPadding(LocaleController.isRTL ? 0 : AndroidUtilities.dp(52), 0, LocaleController.isRTL ? AndroidUtilities.dp(52) : 0, 0);

        arrowView = new ImageView(context);
        arrowView.setLayoutParams(new LayoutParams(AndroidUtilities.dp(16.0F), AndroidUtilities.dp(16.0F), Gravity.CENTER_VERTICAL | (LocaleController.isRTL ? Gravity.LEFT : Gravity.RIGHT)));
        arrowView.setImageResource(R.drawable.icon_list_arrow);
        arrowView.setColorFilter(Color.parseColor("#BBBBBB"));


        addView(iconView);
        addView(titleView);
        addView(arrowView);
        if (withDevider) {
            View divider = new View(context);
            divider.setBackgroundColor(Theme2.getColor("key_global_divider"));
            // Gravity.BOTTOM pins the divider to the cell's lower edge. The 52 start inset lines
            // it up with the title text instead of the icon.
            addView(divider, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 1, Gravity.BOTTOM, LocaleController.isRTL ? 0 : 52, 0, LocaleController.isRTL ? 52 : 0, 0));
        }
        // dotCounter is created only here, so setCount is valid only on cells built with withDot
        // true.
        if (withDot) {
            dotCounter = new DotCounterView(context);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | (LocaleController.isRTL ? Gravity.LEFT : Gravity.RIGHT));
            params.setMargins(LocaleController.isRTL ? AndroidUtilities.dp(7.0F) : 0, 0, LocaleController.isRTL ? 0 : AndroidUtilities.dp(7.0F), 0);
            dotCounter.setLayoutParams(params);
            addView(dotCounter);
        }

        // The selector drawable gives the cell its pressed feedback.
        setBackground(Theme2.getSelectorDrawable(true));
    }

    public void setContent(Drawable drawable, String label) {
        iconView.setImageDrawable(drawable);
        titleView.setText(label);
    }

    public void setCount(int count) {
        dotCounter.setCount(count);
    }

    public void hideArrow() {
        // The children are placed by gravity rather than relative to one another, so hiding the
        // arrow with GONE does not shift the icon or the title.
        arrowView.setVisibility(GONE);
    }
}
