package org.welnovel.ui.Cells;

import android.content.Context;

/** An account row of the profile screen: SelfAccoutCell (the "me" tab's account row) under the name the profile uses. */
public class SelfAccountCell extends SelfAccoutCell {

    public SelfAccountCell(Context context) {
        super(context);
    }

    /** Shows the account with this index (as setAccountId). */
    public void setAccount(int account) {
        setAccountId(account);
    }
}
