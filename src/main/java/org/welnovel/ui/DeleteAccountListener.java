package org.welnovel.ui;

import android.content.DialogInterface;

/** The "Delete" button of the remove-account question: asks the second, typed confirmation. */
public class DeleteAccountListener implements DialogInterface.OnClickListener {

    private final AccountSecurityActivity fragment;

    public DeleteAccountListener(AccountSecurityActivity fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.showDeleteAccountConfirm();
    }
}
