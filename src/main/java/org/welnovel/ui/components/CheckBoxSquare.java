package org.welnovel.ui.components;

import android.content.Context;
import android.util.AttributeSet;

/** A square check box (a rounded square that fills and shows a mark when checked). */
public class CheckBoxSquare extends GeneralCheckBox {

    public CheckBoxSquare(Context context) {
        super(context);
        setRoundStyle(false);
    }

    public CheckBoxSquare(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRoundStyle(false);
    }
}
