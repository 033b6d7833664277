package org.welnovel.ui.components;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The floating hint of the password fields: HintView under the names the password page calls
 * (floating: animated moves; active: the hint floats above the typed text).
 */
public class HintTextView extends HintView {

    public HintTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHintText(CharSequence text) {
        setText(text);
    }

    public void setFloating(boolean value) {
        setUseHintAnimation(value);
    }

    public void setFloatProgress(float value) {
        setHintProgress(value);
    }

    public void setActive(boolean value) {
        setHintFloating(value);
    }
}
