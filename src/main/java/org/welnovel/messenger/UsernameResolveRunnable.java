/*
 * Finishes a username lookup. It first closes the progress dialog kept in the request's
 * one-element holder and clears the fragment's callback. On success it caches the returned users
 * and chats in the controller and in MessagesStorage, then opens the first chat, or failing that
 * the first user, in the request's fragment. On error it shows a no-username-found toast.
 */
package org.welnovel.messenger;

import android.widget.Toast;

import potato.messenger.app.R;

import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.BaseFragment;

class UsernameResolveRunnable implements Runnable {
    final UsernameResolveRequest request;
    final TLRPC.RpcError error;
    final TLObject response;

    UsernameResolveRunnable(final UsernameResolveRequest request, final TLRPC.RpcError error,
                            final TLObject response) {
        this.request = request;
        this.error = error;
        this.response = response;
    }

    @Override
    public void run() {
        try {
            // The dialog may already be gone, so failure here is ignored; the slot is nulled next
            // in either case.
            request.dialogHolder[0].dismiss();
        } catch (Exception e) {
            // the progress dialog may already be gone
        }
        request.dialogHolder[0] = null;
        request.fragment.clearCallback(null);

        if (error == null) {
            // Any successful reply is assumed to be UsersAndChats.
            TLRPC.UsersAndChats result = (TLRPC.UsersAndChats) response;
            request.controller.putUsers(result.users, false);
            request.controller.putChats(result.chats, false);
            request.controller.getMessagesStorage().putUsersAndChats(result.users, result.chats, false, true);

            // Chats win: if both lists have entries, the first chat opens with mode 1 and the
            // users are only cached. A user opens with the request's own mode. If both lists are
            // empty, nothing opens.
            if (!result.chats.isEmpty()) {
                MessagesController2.openPeer(null, result.chats.get(0), request.fragment, 1, false);
            } else if (!result.users.isEmpty()) {
                TLRPC.User user = result.users.get(0);

                MessagesController2.openPeer(user, null, request.fragment, request.mode, false);
            }
        } else {
            BaseFragment fragment = request.fragment;
            // Without a fragment or its activity there is no context for a toast, so the error is
            // dropped silently.
            if (fragment != null && fragment.getParentActivity() != null) {
                try {
                    Toast.makeText(fragment.getParentActivity(), LocaleController.getString("NoUsernameFound", R.string.NoUsernameFound), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    FileLog.w(request.controller.currentAccount, e);
                }
            }
        }
    }
}
