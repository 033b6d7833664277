package org.welnovel.ui.components;

import android.content.Context;
import android.util.AttributeSet;

import org.welnovel.ui.ActionBar.Theme2;

/**
 * The floating label laid over an e-mail or phone field: HintView under the names the
 * retrieve-password page calls; an error shows the label in the warning colour.
 */
public class FloatLabelEditText extends HintView {

    private static final int ERROR_COLOR = 0xFFFF223B;

    public FloatLabelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLabel(CharSequence text) {
        setText(text);
    }

    public void setHintEnabled(boolean value) {
        setUseHintAnimation(value);
    }

    /** A phone label sits beside the country code: it leaves room for it on the left. */
    public void setPhoneMode(boolean value) {
        setPadding(value ? org.welnovel.messenger.AndroidUtilities.dp(60) : 0, 0, 0, 0);
    }

    public void setFocusScale(float value) {
        setHintProgress(value);
    }

    public void setActive(boolean value) {
        setHintFloating(value);
    }

    public void setError(boolean error) {
        if (error) {
            setTextColors(ERROR_COLOR, ERROR_COLOR);
        } else {
            setTextColors(Theme2.getColor("windowBackgroundWhiteHintText"), Theme2.getColor("windowBackgroundWhiteBlueHeader"));
        }
    }
}
