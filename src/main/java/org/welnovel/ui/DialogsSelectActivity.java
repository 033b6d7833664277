package org.welnovel.ui;

/**
 * The screen that picks chats, under the name the browse screen opens it: ShareDialogFragment's list, whose
 * picked dialog ids go to the callback set with setCallback.
 */
public class DialogsSelectActivity extends ShareDialogFragment {
}
