package org.welnovel.ui.chat;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.tgnet.RequestDelegate;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;

/**
 * Takes a page of members loaded for the member list. A reload (byChannelUsers set)
 * replaces the members held so far; a further page adds the members not held yet. Each plain
 * participant is wrapped in a ChannelMember, as the search does. The page is applied after delay
 * ms on the UI thread.
 */
class MembersLoadDelegate implements RequestDelegate {

    private final GroupMembersFragment fragment;
    private final boolean admin;
    private final boolean byChannelUsers;
    private final int delay;

    MembersLoadDelegate(GroupMembersFragment fragment, boolean admin, boolean byChannelUsers, int delay) {
        this.fragment = fragment;
        this.admin = admin;
        this.byChannelUsers = byChannelUsers;
        this.delay = delay;
    }

    @Override
    public void onComplete(TLObject response, TLRPC.RpcError error) {
        AndroidUtilities.runOnUIThread(() -> apply(response, error), delay);
    }

    private void apply(TLObject response, TLRPC.RpcError error) {
        if (error == null && response instanceof TLRPC.ChatParticipantsBase && fragment.chatInfo != null) {
            TLRPC.ChatParticipantsBase page = (TLRPC.ChatParticipantsBase) response;
            fragment.getMessagesController().putUsers(page.users, false);
            if (fragment.chatInfo.participants == null) {
                fragment.chatInfo.participants = new TLRPC.ChatParticipantsList();
            }
            if (byChannelUsers) {
                fragment.participantsMap.clear();
                fragment.chatInfo.participants.participants.clear();
            }
            for (int a = 0; a < page.participants.size(); a++) {
                TLRPC.ChatParticipant p = page.participants.get(a);
                TLRPC.ChannelMember member;
                if (p instanceof TLRPC.ChannelMember) {
                    member = (TLRPC.ChannelMember) p;
                } else {
                    member = new TLRPC.ChannelMember();
                    member.channelParticipant = p;
                    member.inviter_id = p.inviter_id;
                    member.user_id = p.user_id;
                    member.date = p.date;
                }
                if (!fragment.participantsMap.containsKey(member.user_id)) {
                    fragment.participantsMap.put(member.user_id, member);
                    fragment.chatInfo.participants.participants.add(member);
                }
            }
        }
        fragment.loadingParticipants = false;
        fragment.updateOnlineCount();
    }
}
