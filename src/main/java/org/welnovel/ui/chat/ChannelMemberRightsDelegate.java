package org.welnovel.ui.chat;

import java.util.ArrayList;

import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.AdminRightsFragment;

/**
 * Takes the rights chosen for a member of a supergroup or channel in the admin editor: they are
 * written into the member's record and into the ChannelMember that wraps it, and the member list
 * is rebuilt.
 */
class ChannelMemberRightsDelegate implements AdminRightsFragment.RightsDelegate {

    private final GroupMembersFragment fragment;
    private final TLRPC.ChatParticipant participant;
    private final ArrayList<Integer> actions;
    private final int which;
    private final TLRPC.ChannelMember member;

    ChannelMemberRightsDelegate(GroupMembersFragment fragment, TLRPC.ChatParticipant participant, ArrayList<Integer> actions,
                                int which, TLRPC.ChannelMember member) {
        this.fragment = fragment;
        this.participant = participant;
        this.actions = actions;
        this.which = which;
        this.member = member;
    }

    @Override
    public void didChangeRights(int rights, TLRPC.ChatAdminRights rightsAdmin, TLRPC.ChatBannedRights rightsBanned) {
        participant.admin_rights = rightsAdmin;
        participant.banned_rights = rightsBanned;
        if (member != null) {
            member.admin_rights = rightsAdmin;
            member.banned_rights = rightsBanned;
            if (member.channelParticipant != null) {
                member.channelParticipant.admin_rights = rightsAdmin;
                member.channelParticipant.banned_rights = rightsBanned;
            }
        }
        fragment.updateOnlineCount();
    }
}
