package org.welnovel.ui;

import android.content.DialogInterface;

/**
 * Stand-in written from its one caller, SessionsFragment: the "Bind" button of the alert that asks
 * to bind a phone or email before sessions can be managed. The sessions screen can do nothing
 * without one, so the button closes it (SessionsFragment.finishFromDialog).
 */
public class ConfirmCallback implements DialogInterface.OnClickListener {

    private final SessionsFragment fragment;

    public ConfirmCallback(SessionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SessionsFragment.finishFromDialog(fragment, dialog, which);
    }
}
