/*
 * A fixed-height checkbox row built from stacked children in one FrameLayout: a checkbox on the
 * left, a title row with a subtitle below it, a right-aligned value text and an optional icon on
 * the right. The divider flag links onMeasure and onDraw: setTitle and setDetails write it,
 * onMeasure adds one pixel to the 48dp height when it is set, and setWillNotDraw lets onDraw paint
 * a line in that pixel. Call one of those two setters before the row is measured, because the
 * height depends on the flag.
 */
package org.welnovel.ui.moment.cells;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Cells.CellFactory;
import org.welnovel.ui.components.GroupCreateCheckBox;
import org.welnovel.ui.components.LayoutHelper;

public class CheckBoxCell extends FrameLayout {

    private TextView titleView;
    private TextView rightTextView;
    private TextView subtitleView;
    private ImageView iconView;
    private GroupCreateCheckBox checkBox;

    /**
     * Starts false, so a new row measures exactly 48dp and skips onDraw until setTitle or
     * setDetails turns the divider on.
     */
    private boolean divider;

    public CheckBoxCell(Context context) {
        super(context);

        LinearLayout linearLayout = new LinearLayout(context);
        // The left margin of 50 clears the checkbox, which sits 17 in from the left and is 25
        // wide, so it ends at 42; the top margin of 6 keeps the title in the upper part of the
        // row.
        addView(linearLayout, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT, 50, 6, 35, 0));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        titleView = new TextView(context);
        titleView.setTextColor(Theme2.getColor("state_itemTextColor"));

        // getDimension already returns pixels, so the size is applied as COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.px28));
        // One line with an end ellipsis keeps a long title from growing the fixed-height row.
        titleView.setLines(1);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        subtitleView = CellFactory.createTextView(linearLayout, titleView,
                LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL, 0, 0, 0, 0),
                context
        );
        subtitleView.setTextColor(Theme2.getColor("sate_itemSubTextColor"));
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.px24));
        subtitleView.setLines(1);
        subtitleView.setMaxLines(1);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // A top offset of 26 puts the subtitle under the title row, which starts at 6.
        addView(subtitleView, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT, 50, 26, 50, 0));


        rightTextView = new TextView(context);
        // MATCH_PARENT height combined with CENTER_VERTICAL gravity centres the value text
        // vertically in the row; the left margin of 150 keeps it clear of the title area.
        addView(rightTextView, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT, 150, 0, 30, 0));
        rightTextView.setTextColor(Theme2.getColor("state_itemTextColor"));
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.px26));
        rightTextView.setEllipsize(TextUtils.TruncateAt.END);
        rightTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        rightTextView.setMaxLines(1);

        checkBox = new GroupCreateCheckBox(context);
        checkBox.setVisibility(VISIBLE);
        // The checkbox starts visible and checked; setTitle hides it, and setDetails leaves its
        // visibility as it finds it.
        checkBox.setChecked(true, true);
        checkBox.setColor(Theme2.getColor("location_momentLocationCancle"));
        addView(checkBox, LayoutHelper.createFrame(25, 25, Gravity.TOP, 17, 12, 17, 0));

        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        // The icon stays hidden until setDetails receives a nonzero drawable resource.
        iconView.setVisibility(INVISIBLE);
        addView(iconView, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 13, 0, 13, 0));
    }


    public void setChecked(boolean checked, boolean animated) {
        checkBox.setChecked(checked, animated);
    }

    /**
     * Sets the right text and reapplies the current divider flag to setWillNotDraw without
     * changing the flag.
     */
    public void setRightText(String title) {
        rightTextView.setText(title);
        rightTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        setWillNotDraw(!divider);
    }

    public void setRightTextVisible(boolean visible){
        rightTextView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Turns the row into a plain title row by hiding the checkbox and icon; the subtitle and right
     * text keep whatever they last held.
     */
    public void setTitle(String title, boolean divider) {
        titleView.setText(title);
        checkBox.setVisibility(INVISIBLE);
        iconView.setVisibility(INVISIBLE);
        this.divider = divider;
        setWillNotDraw(!divider);
    }

    /**
     * An icon id of 0 means no icon and hides the view. The checkbox is not touched here, so one
     * hidden by an earlier setTitle stays hidden.
     */
    public void setDetails(String title, String subTitle, int icon, boolean divider){
        titleView.setText(title);
        subtitleView.setText(subTitle);
        if(icon!=0){
            iconView.setVisibility(VISIBLE);
            iconView.setImageResource(icon);
        }else{
            iconView.setVisibility(INVISIBLE);
        }

        this.divider = divider;
        setWillNotDraw(!divider);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * The int overload of TextView.setTextSize takes scaled pixels (sp), unlike the raw-pixel
     * sizes set in the constructor.
     */
    public void setTitleTextSize(int size){
        titleView.setTextSize(size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The line is drawn at y = height − 1, which is the extra pixel onMeasure reserves when
        // divider is set.
        if (divider)
            canvas.drawLine(getPaddingLeft(), getHeight()-1, getWidth() - getPaddingRight(), getHeight()-1, Theme2.dividerPaint);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is ignored. For example, dp(48) at density 2 is 96, so a row
        // with a divider becomes 97 pixels tall; the width is taken from the spec size whatever
        // its mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(48) + (divider ? 1 : 0), MeasureSpec.EXACTLY));
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), AndroidUtilities.dp(48) + (divider ? 1 : 0));
    }
}
