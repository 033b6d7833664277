package org.welnovel.ui.Cells;

import android.content.Context;

import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.R;

/**
 * Stand-in written from its one caller, SessionsFragment: the row of the session lifetime, "If
 * inactive for" with the chosen period as its value (setValue). A tap opens the period picker.
 */
public class TtlCell extends TextSettingsCell {

    public TtlCell(Context context) {
        super(context);
        setTextAndValue(LocaleController.getString("IfInactiveFor", R.string.IfInactiveFor), null, false);
    }

    /** Shows the period (for example "1 month") beside the title. */
    public void setValue(String value) {
        setTextAndValue(LocaleController.getString("IfInactiveFor", R.string.IfInactiveFor), value, false);
    }
}
