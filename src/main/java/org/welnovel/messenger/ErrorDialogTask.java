package org.welnovel.messenger;

import android.app.Activity;
import android.app.Dialog;

import org.welnovel.ui.ActionBar.BaseFragment;

/**
 * What {@link ErrorDialogRunnable} needs to show a request's error: the activity to show it on,
 * the progress dialog to close first and the fragment that asked.
 */
class ErrorDialogTask {
    final MessagesController2 controller;
    /** The activity the error alert is shown on. */
    final Activity error;
    final Dialog progressDialog;
    final BaseFragment fragment;

    ErrorDialogTask(MessagesController2 controller, Activity activity, Dialog progressDialog, BaseFragment fragment) {
        this.controller = controller;
        this.error = activity;
        this.progressDialog = progressDialog;
        this.fragment = fragment;
    }
}
