package org.welnovel.ui.Cells;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.LayoutHelper;

/**
 * Written for the build (a stand-in): one row of the pay-type list of the pay sheet: the type's
 * icon, its name, a divider below and the checkmark of the chosen type at the end.
 */
public class PayTypeSelectCell extends FrameLayout {

    private final ImageView iconView;
    private final TextView textView;
    private final ImageView hookView;
    private boolean needDivider;

    public PayTypeSelectCell(Context context) {
        super(context);
        setWillNotDraw(false);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        addView(iconView, LayoutHelper.createFrame(30, 30, Gravity.START | Gravity.CENTER_VERTICAL, 20, 0, 0, 0));
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setTextColor(Theme2.getColor("key_day323232_nightffffff"));
        textView.setSingleLine(true);
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        addView(textView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.START | Gravity.TOP, 62, 0, 56, 0));
        hookView = new ImageView(context);
        hookView.setScaleType(ImageView.ScaleType.CENTER);
        hookView.setVisibility(View.GONE);
        addView(hookView, LayoutHelper.createFrame(30, 30, Gravity.END | Gravity.CENTER_VERTICAL, 0, 0, 20, 0));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(56) + (needDivider ? 1 : 0), MeasureSpec.EXACTLY));
    }

    /** The row's icon, its name, and whether a divider is drawn below it. */
    public void setCell(int iconRes, CharSequence title, boolean divider) {
        iconView.setImageResource(iconRes);
        textView.setText(title);
        needDivider = divider;
        setWillNotDraw(!divider);
        requestLayout();
    }

    /** The checkmark at the end of the row; 0 removes it. */
    public void setHook(int resId) {
        if (resId == 0) {
            hookView.setImageDrawable(null);
            hookView.setVisibility(View.GONE);
        } else {
            hookView.setImageResource(resId);
            hookView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        if (needDivider) {
            canvas.drawLine(AndroidUtilities.dp(62), getMeasuredHeight() - 1, getMeasuredWidth(), getMeasuredHeight() - 1, Theme2.dividerPaint);
        }
    }
}
