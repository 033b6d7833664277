/*
 * Part of the in-process replacement for the messenger's server (see LocalServer).
 */
package org.welnovel.localserver;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.Utilities;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;

import java.security.SecureRandom;

/**
 * The requests of the contacts tab's group screens: the user's groups (GroupChannelListFragment),
 * a page of a group's members, all, admins or those whose name matches (GroupMembersFragment),
 * and the password state asked before an ownership transfer.
 */
public final class GroupHandlers {

    private GroupHandlers() {
    }

    public static void register(LocalServer server) {
        server.register(TLRPC2.GetChatsRequest.class, GroupHandlers::getChats);
        server.registerApi(MessagesController2.API_CHAT_MEMBERS, GroupHandlers::members);
        server.register(TLRPC.ChatTransferRequest.class, GroupHandlers::transferPasswordState);
        server.registerApi(MessagesController2.API_CHANGE_CREATOR, GroupHandlers::changeCreator);
    }

    /** The chats the user is a member of. */
    private static TLObject getChats(Call call, TLRPC2.GetChatsRequest req) {
        TLRPC.ChatListResponse res = new TLRPC.ChatListResponse();
        for (ServerState.ChatRecord c : call.state.chats.values()) {
            if (c.members.containsKey(call.userId())) {
                res.chats.add(call.state.toChat(c, call.userId()));
            }
        }
        return res;
    }

    /**
     * A page (offset, limit) of the chat's members, the creator first. filter "admins" keeps the
     * creator only (the one admin a chat has here), "search" those whose name or username starts
     * with q.
     */
    private static TLObject members(Call call, JsonObject args) {
        if (args.has("expansion")) {
            return Call.error(400, "CHANNEL_EXPANSION_HIDDEN");
        }
        ServerState.ChatRecord c = call.state.chats.get(WalletHandlers.intOf(args, "chat_id"));
        if (c == null) {
            return Call.error(400, "CHAT_ID_INVALID");
        }
        if (!c.members.containsKey(call.userId())) {
            return Call.error(400, "CHANNEL_PRIVATE");
        }
        String filter = WalletHandlers.str(args, "filter");
        String q = WalletHandlers.str(args, "q");
        int offset = Math.max(0, WalletHandlers.intOf(args, "offset"));
        int limit = WalletHandlers.intOf(args, "limit");
        TLRPC.ChatParticipantsList res = new TLRPC.ChatParticipantsList();
        res.chat_id = c.id;
        int index = 0;
        for (ServerState.ChatMember m : c.members.values()) {
            ServerState.UserRecord u = call.state.users.get(m.userId);
            if (u == null) {
                continue;
            }
            if ("admins".equals(filter) && !m.creator) {
                continue;
            }
            if ("search".equals(filter) && !matches(u, q)) {
                continue;
            }
            if (index++ < offset) {
                continue;
            }
            if (limit > 0 && res.participants.size() >= limit) {
                break;
            }
            TLRPC.ChatParticipant p = m.creator ? new TLRPC.TL_chatParticipantCreator() : new TLRPC.ChatMemberRegular();
            p.user_id = m.userId;
            p.inviter_id = m.inviterId;
            p.date = m.date;
            res.participants.add(p);
            res.users.add(call.state.toUser(u, call.userId()));
        }
        return res;
    }

    private static boolean matches(ServerState.UserRecord u, String q) {
        if (TextUtils.isEmpty(q)) {
            return true;
        }
        String query = q.toLowerCase();
        String name = (u.firstName + " " + u.lastName).trim().toLowerCase();
        return name.startsWith(query) || u.firstName.toLowerCase().startsWith(query) || u.lastName.toLowerCase().startsWith(query)
                || u.username != null && u.username.toLowerCase().startsWith(query);
    }

    /**
     * Before handing a chat over, the client asks for the owner's password state: with a
     * two-step password set the answer has recovery, without one it has none (and the client asks
     * the owner to turn verification on first).
     */
    private static TLObject transferPasswordState(Call call, TLRPC.ChatTransferRequest req) {
        ServerState.UserRecord me = call.me();
        boolean hasPassword = !TextUtils.isEmpty(me.password);
        TLRPC.AccountPassword state = hasPassword ? new TLRPC.AccountPasswordWithRecovery() : new TLRPC.AccountPasswordNoRecovery();
        state.has_password = hasPassword;
        state.has_recovery = hasPassword;
        state.hint = me.passwordHint;
        state.email_unconfirmed_pattern = "";
        state.new_salt = new byte[16];
        new SecureRandom().nextBytes(state.new_salt);
        return state;
    }

    /**
     * Hands the chat over to another member: only its creator may, confirmed by the hash of his
     * two-step password (hex of its SHA-256).
     */
    private static TLObject changeCreator(Call call, JsonObject args) {
        ServerState.ChatRecord c = call.state.chats.get(WalletHandlers.intOf(args, "chat_id"));
        if (c == null) {
            return Call.error(400, "CHAT_ID_INVALID");
        }
        if (c.creatorId != call.userId()) {
            return Call.error(403, "CHAT_ADMIN_REQUIRED");
        }
        ServerState.UserRecord me = call.me();
        String hash = WalletHandlers.str(args, "password");
        if (TextUtils.isEmpty(me.password) || !hash.equalsIgnoreCase(Utilities.bytesToHex(BaseHandlers.passwordHash(me.password)))) {
            return Call.error(400, "PASSWORD_HASH_INVALID");
        }
        ServerState.ChatMember target = c.members.get(WalletHandlers.intOf(args, "user_id"));
        if (target == null) {
            return Call.error(400, "USER_NOT_PARTICIPANT");
        }
        ServerState.ChatMember old = c.members.get(call.userId());
        if (old != null) {
            old.creator = false;
        }
        target.creator = true;
        c.creatorId = target.userId;
        return new TLRPC.TL_boolTrue();
    }
}
