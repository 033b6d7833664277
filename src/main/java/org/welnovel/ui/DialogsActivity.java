package org.welnovel.ui;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * The chat picker that QrCodeDialog and QrCodeFragment open to send a picture to
 * chats: ChatFragment in its select mode ("onlySelect"), which hands the picked dialog ids to a
 * one-argument callback and closes.
 */
public class DialogsActivity extends ChatFragment {

    public interface DialogsSelectedCallback {
        void onDialogsSelected(ArrayList<Long> dids);
    }

    public DialogsActivity() {
        super(null);
    }

    @Override
    public boolean onFragmentCreate() {
        if (arguments == null) {
            arguments = new Bundle();
        }
        arguments.putBoolean("onlySelect", true);
        return super.onFragmentCreate();
    }

    public void setDelegate(DialogsSelectedCallback callback) {
        setDelegate((fragment, dids, message, param) -> {
            callback.onDialogsSelected(dids);
            fragment.finishFragment();
        });
    }

    public void setCallback(DialogsSelectedCallback callback) {
        setDelegate(callback);
    }
}
