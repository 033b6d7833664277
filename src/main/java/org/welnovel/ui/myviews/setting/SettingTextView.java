/*
 * Sets up a TextView in its constructor, so every instance, whether built in code or inflated with
 * attributes, shows one line aligned to the vertical centre and the end edge.
 */
package org.welnovel.ui.myviews.setting;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** The one-line description text of a settings row, ellipsized at its end. */
public class SettingTextView extends TextView {

    public SettingTextView(Context context) {
        this(context, null);
    }

    public SettingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        // Without font padding, the line's height follows the font's ascent and descent.
        setIncludeFontPadding(false);
    }
}
