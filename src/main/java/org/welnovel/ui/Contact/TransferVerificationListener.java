package org.welnovel.ui.Contact;

import android.content.DialogInterface;

/**
 * The "enable verification" button of the hint shown when a group owner without two-step
 * verification tries to hand the group over: it closes the hint; the transfer stays undone until
 * verification is on.
 */
class TransferVerificationListener implements DialogInterface.OnClickListener {

    private final GroupChannelListFragment fragment;

    TransferVerificationListener(GroupChannelListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
