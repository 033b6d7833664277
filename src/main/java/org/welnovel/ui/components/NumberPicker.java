package org.welnovel.ui.components;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The month/year wheel of the bill filter (datepicker layout). It holds a value between
 * minValue and maxValue and shows it with its neighbours; all of that, the value-change
 * listener and the text colour come from the platform picker.
 */
public class NumberPicker extends android.widget.NumberPicker {

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
