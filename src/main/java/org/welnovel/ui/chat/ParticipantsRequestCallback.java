package org.welnovel.ui.chat;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.tgnet.RequestDelegate;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;

/**
 * Takes a page of a chat's members for the permissions screen: the members under restrictions of
 * their own (the exceptions) join its list, the first page replacing what it held. A page shorter
 * than asked for ends the paging.
 */
class ParticipantsRequestCallback implements RequestDelegate {

    private final ChatPermissionsFragment fragment;
    private final int offset;

    ParticipantsRequestCallback(ChatPermissionsFragment fragment, int offset) {
        this.fragment = fragment;
        this.offset = offset;
    }

    @Override
    public void onComplete(TLObject response, TLRPC.RpcError error) {
        AndroidUtilities.runOnUIThread(() -> {
            fragment.loadingParticipants = false;
            if (error != null || !(response instanceof TLRPC.ChatParticipantsBase)) {
                return;
            }
            TLRPC.ChatParticipantsBase page = (TLRPC.ChatParticipantsBase) response;
            fragment.getMessagesController().putUsers(page.users, false);
            if (offset == 0) {
                fragment.participants.clear();
            }
            for (TLRPC.ChatParticipant p : page.participants) {
                if (p.banned_rights != null) {
                    fragment.participants.add(p);
                }
            }
            fragment.loadingMore = page.participants.size() < 200;
            fragment.rebuildRows();
            if (fragment.adapter != null) {
                fragment.adapter.notifyDataSetChanged();
            }
        });
    }
}
