package org.welnovel.ui.Cells;

import android.content.Context;

/**
 * Written for the build (a stand-in): a switch row with a title and a line of explanation under
 * it, as TextCheckCell draws it.
 */
public class NotificationsCheckCell extends TextCheckCell {

    public NotificationsCheckCell(Context context) {
        super(context);
    }

    /** Sets the row up as a fresh, unchecked two-line row without a divider. */
    public void init() {
        setTextAndCheck("", "", false, false, false);
    }

    /** Title and explanation; the switch keeps its state. */
    public void setText(CharSequence text, CharSequence value, boolean divider) {
        setTextAndCheck(text, value, isChecked(), false, divider);
    }
}
