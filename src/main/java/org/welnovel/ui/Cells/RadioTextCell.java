/*
 * A selectable list row with a title, an optional multi-line value below it, and a selection
 * marker at the start edge. The marker is a RadioButton, or a check image after
 * setType(TYPE_IMAGE). setChecked routes to whichever marker is visible, and setTitleAndValue
 * binds text and state without animation. Placement mirrors under LocaleController.isRtl, and the
 * row's height follows its content.
 */
package org.welnovel.ui.Cells;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.RadioButton;
import org.welnovel.ui.components.LayoutHelper;

public class RadioTextCell extends FrameLayout {

    /**
     * The only type setType acts on; any other value leaves the radio layout unchanged.
     */
    public static final int TYPE_IMAGE=0;

    private ImageView imageView;
    private RadioButton radioButton;
    private TextView valueView;
    private TextView titleView;

    public RadioTextCell(Context context) {
        super(context);

        radioButton = new RadioButton(context);
        radioButton.setSize(AndroidUtilities.dp(20));
        radioButton.setColor(Theme2.getColor("radioBackground"), Theme2.getColor("radioBackgroundChecked"));
        // A 22dp slot 18dp from the start edge and 10dp from the top, level with the title's first
        // line.
        addView(radioButton, LayoutHelper.createFrame(22, 22, (LocaleController.isRtl ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP, LocaleController.isRtl ? 0 : 18, 10, LocaleController.isRtl ? 18 : 0, 0));
        imageView=new ImageView(context);
        imageView.setVisibility(GONE);
        // Hidden until setType(TYPE_IMAGE), and centred vertically rather than pinned to the top
        // like the radio.
        addView(imageView, LayoutHelper.createFrame(22, 22, (LocaleController.isRtl ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL, LocaleController.isRtl ? 0 : 18, 0, LocaleController.isRtl ? 18 : 0, 0));
        titleView = new TextView(context);
        titleView.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setLines(1);
        titleView.setMaxLines(1);
        titleView.setSingleLine(true);
        titleView.setGravity((LocaleController.isRtl ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
        // The 51dp start margin puts the text past the marker (18dp margin plus 22dp width) with
        // 11dp to spare; the 17dp end margin keeps it off the far edge.
        addView(titleView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, (LocaleController.isRtl ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP, LocaleController.isRtl ? 17 : 51, 10, LocaleController.isRtl ? 51 : 17, 0));

        valueView = new TextView(context);
        valueView.setTextColor(Theme2.getColor("windowBackgroundWhiteGrayText2"));
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        valueView.setGravity(LocaleController.isRtl ? Gravity.RIGHT : Gravity.LEFT);
        valueView.setLines(0);
        valueView.setMaxLines(0);
        valueView.setSingleLine(false);
        // Since the height is UNSPECIFIED, these 12dp become the space under the last value line.
        valueView.setPadding(0, 0, 0, AndroidUtilities.dp(12));
        // Starts 35dp from the top, below the 10dp-offset title.
        addView(valueView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, (LocaleController.isRtl ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP, LocaleController.isRtl ? 17 : 51, 35, LocaleController.isRtl ? 51 : 17, 0));
    }

    public void setChecked(boolean checked, boolean animated) {
        // Only one marker reacts: the radio when it is visible, otherwise the image. With neither
        // visible, the call does nothing.
        if (radioButton.getVisibility() == VISIBLE) {
            radioButton.setChecked(checked, animated);
        }else if (imageView.getVisibility() == VISIBLE) {
            if (checked){
                Drawable drawable = Theme2.getDrawable(getContext(), R.drawable.ic_done,
                        Theme2.getColor("location_momentLocationCancle"));
                // mutate() gives this view its own drawable state, so later changes to it do not
                // reach other users of the same resource.
                drawable=drawable.mutate();
                imageView.setImageDrawable(drawable);
            }else{
                // Unchecked leaves the 22dp image slot empty.
                imageView.setImageDrawable(null);
            }
        }
    }

    public void setTitleAndValue(String text, String value, boolean checked) {
        titleView.setText(text);
        valueView.setText(value);
        setChecked(checked, false);
    }

    /**
     * Hides the radio, shows the image, and gives the title a 49dp height with no top margin, so
     * its CENTER_VERTICAL text lines up with the centred image. Call it before binding so
     * setChecked takes the image branch.
     */
    public void setType(int type) {
        if (type==TYPE_IMAGE){
            radioButton.setVisibility(GONE);
            imageView.setVisibility(VISIBLE);
            LayoutParams layoutParams= (LayoutParams) titleView.getLayoutParams();
            layoutParams.height=AndroidUtilities.dp(49);
            layoutParams.topMargin=0;
        }
    }

    public void setValueVisible(boolean visible) {
        if (valueView != null) {
            valueView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With the height UNSPECIFIED, the row is as tall as its tallest child plus margins: the
        // value's 35dp top margin, its text and 12dp padding. After setValueVisible(false), the
        // title alone sets the height.
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }
}
