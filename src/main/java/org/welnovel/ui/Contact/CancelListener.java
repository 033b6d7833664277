package org.welnovel.ui.Contact;

import android.content.DialogInterface;

/**
 * The cancel button of the group list's dialogs: closes the dialog and leaves the list as it is.
 */
class CancelListener implements DialogInterface.OnClickListener {

    private final GroupChannelListFragment fragment;

    CancelListener(GroupChannelListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
