package org.welnovel.ui.chat;

import java.util.ArrayList;

import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.AdminRightsFragment;

/**
 * Takes the rights chosen for a member of a basic group in the admin editor: they are written
 * into the member's record and the member list is rebuilt.
 */
class MemberRightsDelegate implements AdminRightsFragment.RightsDelegate {

    private final GroupMembersFragment fragment;
    private final TLRPC.ChatParticipant participant;
    private final ArrayList<Integer> actions;
    private final int which;
    private final TLRPC.ChannelParticipant user;

    MemberRightsDelegate(GroupMembersFragment fragment, TLRPC.ChatParticipant participant, ArrayList<Integer> actions,
                         int which, TLRPC.ChannelParticipant user) {
        this.fragment = fragment;
        this.participant = participant;
        this.actions = actions;
        this.which = which;
        this.user = user;
    }

    @Override
    public void didChangeRights(int rights, TLRPC.ChatAdminRights rightsAdmin, TLRPC.ChatBannedRights rightsBanned) {
        participant.admin_rights = rightsAdmin;
        participant.banned_rights = rightsBanned;
        if (user != null && user != participant) {
            user.admin_rights = rightsAdmin;
            user.banned_rights = rightsBanned;
        }
        fragment.updateOnlineCount();
    }
}
