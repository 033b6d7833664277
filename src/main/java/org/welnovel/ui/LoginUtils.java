package org.welnovel.ui;

import android.widget.TextView;

/**
 * Small text helpers of the login and profile screens: a prefix (a flag, "@", "≈ amount") built in
 * a StringBuilder gets its last part appended and the whole shown in a TextView.
 */
public class LoginUtils {

    /** Shows {@code prefix + text}; a null text adds nothing. */
    public static void appendAndSetText(StringBuilder prefix, CharSequence text, TextView view) {
        if (text != null) {
            prefix.append(text);
        }
        if (view != null) {
            view.setText(prefix.toString());
        }
    }

    /** Shows "@username"; the view is shown again in case an earlier bind hid it. */
    public static void appendUsername(StringBuilder prefix, String username, TextView view) {
        appendAndSetText(prefix, username, view);
        if (view != null) {
            view.setVisibility(android.view.View.VISIBLE);
        }
    }

    /** Shows the value followed by its suffix (a unit or a currency's name). */
    public static void setTextWithSuffix(StringBuilder value, CharSequence suffix, TextView view) {
        appendAndSetText(value, suffix, view);
    }
}
