package org.welnovel.ui.Cells;

import android.content.Context;

/** The settings row of the group profile: a {@link TextSettingsCell} whose rows carry an end icon with the value. */
public class TextSettingsCell_New extends TextSettingsCell {

    public TextSettingsCell_New(Context context) {
        super(context);
    }
}
