package org.welnovel.ui.Cells;

import android.content.Context;
import android.view.View;

import org.welnovel.messenger.AndroidUtilities;

/**
 * Stand-in written from its one caller, RuleEditFragment (the users a privacy rule names): a user
 * row (UserCell) made with (context, start padding in dp, check box kind, admin marks, divider);
 * the rule screen passes (13, 0, false, true): no check box, no admin marks, a divider.
 * setData takes the user, a name and status to show instead of the user's own (or null), and the
 * icon of the action on the right (0: none).
 */
public class UserInfoCell extends UserCell {

    private final boolean divider;

    public UserInfoCell(Context context, int padding, int checkBoxType, boolean admin, boolean divider) {
        super(context);
        this.divider = divider;
        setPadding(AndroidUtilities.dp(padding), 0, 0, 0);
    }

    public void setData(Object user, CharSequence name, CharSequence status, int actionIcon) {
        setData(user, null, name, status, false, divider);
        if (actionIcon != 0) {
            getActionView().setImageResource(actionIcon);
            getActionView().setVisibility(View.VISIBLE);
        } else {
            getActionView().setVisibility(View.GONE);
        }
    }
}
