package org.welnovel.messenger;

import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.ActionBar.BaseFragment;

/**
 * A username being resolved for {@link MessagesController2#openByUserName}: the screen it opens
 * over, the mode it opens a user in and the progress dialog shown meanwhile; its reply is handled by
 * {@link UsernameResolveRunnable}.
 */
class UsernameResolveRequest {
    final MessagesController2 controller;
    final BaseFragment fragment;
    final int mode;
    /** The progress dialog, once shown (the reply clears it). */
    final AlertDialog2[] dialogHolder = new AlertDialog2[1];

    UsernameResolveRequest(MessagesController2 controller, BaseFragment fragment, int mode) {
        this.controller = controller;
        this.fragment = fragment;
        this.mode = mode;
    }
}
