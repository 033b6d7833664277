/*
 * Part of the in-process replacement for the messenger's server (see LocalServer).
 */
package org.welnovel.localserver;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.Utilities;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.AdminRightsFragment;

import java.security.SecureRandom;

/**
 * The requests of the contacts tab's group screens: the user's groups (GroupChannelListFragment),
 * a page of a group's members, all, admins or those whose name matches (GroupMembersFragment),
 * the password state asked before an ownership transfer, a member's admin rights, a chat's
 * info, photo and default rights, the group tags and the group search.
 */
public final class GroupHandlers {

    private GroupHandlers() {
    }

    public static void register(LocalServer server) {
        server.register(TLRPC2.GetChatsRequest.class, GroupHandlers::getChats);
        server.registerApi(MessagesController2.API_CHAT_MEMBERS, GroupHandlers::members);
        server.register(TLRPC.ChatTransferRequest.class, GroupHandlers::transferPasswordState);
        server.registerApi(MessagesController2.API_CHANGE_CREATOR, GroupHandlers::changeCreator);
        server.registerApi(AdminRightsFragment.API_EDIT_ADMIN, GroupHandlers::editAdmin);
        server.registerApi(MessagesController2.API_MEMBER_RIGHTS, GroupHandlers::memberRights);
        server.registerApi(MessagesController2.API_EDIT_CHAT, GroupHandlers::editChat);
        server.registerApi(MessagesController2.API_CHAT_AVATAR, GroupHandlers::editChat);
        server.registerApi(MessagesController2.API_GEO_LOCATION, GroupHandlers::geoLocation);
        server.registerApi(MessagesController2.API_APP_CONFIG, GroupHandlers::tagCatalogue);
        server.registerApi(MessagesController2.API_SEARCH_GROUPS, GroupHandlers::searchGroups);
    }

    /**
     * The public supergroups whose name (their ID, the username) holds q (any case), by id after
     * offset_id, 20 at a time: the group search.
     */
    private static TLObject searchGroups(Call call, JsonObject args) {
        String q = WalletHandlers.str(args, "q").trim().toLowerCase();
        if (q.isEmpty()) {
            return Call.error(400, "SEARCH_QUERY_EMPTY");
        }
        int offsetId = WalletHandlers.intOf(args, "offset_id");
        java.util.TreeMap<Integer, ServerState.ChatRecord> found = new java.util.TreeMap<>();
        for (ServerState.ChatRecord c : call.state.chats.values()) {
            if (c.megagroup && c.id > offsetId && c.username != null && c.username.toLowerCase().contains(q)) {
                found.put(c.id, c);
            }
        }
        TLRPC.ChatsResponse res = new TLRPC.ChatsResponse();
        for (ServerState.ChatRecord c : found.values()) {
            if (res.chats.size() >= 20) {
                break;
            }
            res.chats.add(call.state.toChat(c, call.userId()));
        }
        return res;
    }

    /**
     * The group tags (the app config call with "tags"): per subject its name and tags, as JSON in
     * the reply's data. The rest of the app config comes from MainpartHandlers.appConfig.
     */
    private static TLObject tagCatalogue(Call call, JsonObject args) {
        if (!bool(args, "tags")) {
            return MainpartHandlers.appConfig(call);
        }
        JsonArray subjects = new JsonArray();
        for (java.util.Map.Entry<String, java.util.LinkedHashMap<Integer, String>> e : call.state.tags.entrySet()) {
            JsonObject subject = new JsonObject();
            JsonObject head = new JsonObject();
            head.addProperty("name", e.getKey());
            subject.add("subject", head);
            JsonArray fields = new JsonArray();
            for (java.util.Map.Entry<Integer, String> tag : e.getValue().entrySet()) {
                JsonObject field = new JsonObject();
                field.addProperty("code", tag.getKey());
                field.addProperty("name", tag.getValue());
                fields.add(field);
            }
            subject.add("tagFields", fields);
            subject.addProperty("size", fields.size());
            subjects.add(subject);
        }
        TLRPC.CaptchaParams res = new TLRPC.CaptchaParams();
        res.data = subjects.toString();
        return res;
    }

    private static boolean isTag(ServerState state, int code) {
        for (java.util.LinkedHashMap<Integer, String> subject : state.tags.values()) {
            if (subject.containsKey(code)) {
                return true;
            }
        }
        return false;
    }

    /** The slow modes a chat may have, in seconds (0: off). */
    private static final java.util.List<Integer> SLOW_MODES = java.util.Arrays.asList(0, 10, 30, 60, 300, 900, 3600);

    /** Whether the caller may set the chat's place (the editor's location row): its creator may. Replies with the chat. */
    private static TLObject geoLocation(Call call, JsonObject args) {
        ServerState.ChatRecord c = call.state.chats.get(WalletHandlers.intOf(args, "chat_id"));
        if (c == null) {
            return Call.error(400, "CHAT_ID_INVALID");
        }
        if (c.creatorId != call.userId()) {
            return Call.error(403, "CHAT_CREATOR_REQUIRED");
        }
        return chatUpdates(call, c);
    }

    /**
     * Changes a chat's title, about, tags, default member rights, slow mode, place or photo (those present in the
     * call): its creator and its admins may (the rights and slow mode: those who may ban; the place: the creator,
     * kept as the group's place that nearby groups read; the photo: a new id for an uploaded "file", located as the
     * own profile photo's, or none on "remove"). Replies with the chat.
     */
    private static TLObject editChat(Call call, JsonObject args) {
        ServerState.ChatRecord c = call.state.chats.get(WalletHandlers.intOf(args, "chat_id"));
        if (c == null) {
            return Call.error(400, "CHAT_ID_INVALID");
        }
        ServerState.ChatMember me = c.members.get(call.userId());
        if (me == null) {
            return Call.error(400, "CHANNEL_PRIVATE");
        }
        if (!me.creator && me.adminRights == null) {
            return Call.error(403, "CHAT_ADMIN_REQUIRED");
        }
        if (args.has("title")) {
            String title = WalletHandlers.str(args, "title").trim();
            if (title.isEmpty()) {
                return Call.error(400, "CHAT_TITLE_EMPTY");
            }
            if (title.length() > 128) {
                return Call.error(400, "CHAT_TITLE_TOO_LONG");
            }
            c.title = title;
        }
        if (args.has("about")) {
            String about = WalletHandlers.str(args, "about").trim();
            if (about.length() > 255) {
                return Call.error(400, "CHAT_ABOUT_TOO_LONG");
            }
            c.about = about;
        }
        if (args.has("default_rights") && args.get("default_rights").isJsonObject()) {
            if (!me.creator && !canBan(c, call.userId())) {
                return Call.error(403, "CHAT_ADMIN_REQUIRED");
            }
            c.defaultRights = new com.google.gson.Gson().fromJson(args.get("default_rights"), TLRPC.ChatBannedRights.class);
        }
        if (args.has("slowmode_seconds")) {
            if (!me.creator && !canBan(c, call.userId())) {
                return Call.error(403, "CHAT_ADMIN_REQUIRED");
            }
            if (!SLOW_MODES.contains(WalletHandlers.intOf(args, "slowmode_seconds"))) {
                return Call.error(400, "SECONDS_INVALID");
            }
            c.slowModeSeconds = WalletHandlers.intOf(args, "slowmode_seconds");
        }
        if (args.has("tags") && args.get("tags").isJsonArray()) {
            java.util.ArrayList<Integer> codes = new java.util.ArrayList<>();
            for (com.google.gson.JsonElement e : args.getAsJsonArray("tags")) {
                if (!isTag(call.state, e.getAsInt())) {
                    return Call.error(400, "TAG_INVALID");
                }
                codes.add(e.getAsInt());
            }
            c.tagCodes.clear();
            c.tagCodes.addAll(codes);
        }
        if (args.has("geo") && args.get("geo").isJsonObject()) {
            if (!me.creator) {
                return Call.error(403, "CHAT_CREATOR_REQUIRED");
            }
            JsonObject geo = args.getAsJsonObject("geo");
            TLRPC.ChatGeoPoint point = new TLRPC2.ChannelLocation();
            try {
                point.lat = geo.get("lat").getAsDouble();
                point._long = geo.get("long").getAsDouble();
            } catch (RuntimeException e) {
                return Call.error(400, "GEO_POINT_INVALID");
            }
            if (Math.abs(point.lat) > 90 || Math.abs(point._long) > 180) {
                return Call.error(400, "GEO_POINT_INVALID");
            }
            point.name = WalletHandlers.str(geo, "name");
            point.address = WalletHandlers.str(geo, "address");
            ContactHandlers.placeGroup(call.state, c.id, point);
        }
        if (bool(args, "remove")) {
            c.photoId = 0;
        } else if (args.has("file") && args.get("file").isJsonObject()) {
            c.photoId = call.state.randomLong() & Long.MAX_VALUE;
        }
        return chatUpdates(call, c);
    }

    private static TLRPC.Updates chatUpdates(Call call, ServerState.ChatRecord c) {
        TLRPC.TL_updates updates = new TLRPC.TL_updates();
        updates.date = call.state.now();
        updates.chats.add(call.state.toChat(c, call.userId()));
        return updates;
    }

    /** Whether the user is an admin of the chat with the right to remove members. */
    static boolean canBan(ServerState.ChatRecord c, int userId) {
        ServerState.ChatMember m = c.members.get(userId);
        return m != null && m.adminRights != null && m.adminRights.ban_users;
    }

    /**
     * Sets a member's admin rights (AdminRightsFragment): only the creator may; rights that are
     * all off (or none) make him a plain member again.
     */
    private static TLObject editAdmin(Call call, JsonObject args) {
        ServerState.ChatRecord c = call.state.chats.get(WalletHandlers.intOf(args, "chat_id"));
        if (c == null) {
            return Call.error(400, "CHAT_ID_INVALID");
        }
        if (c.creatorId != call.userId()) {
            return Call.error(403, "CHAT_ADMIN_REQUIRED");
        }
        ServerState.ChatMember target = c.members.get(WalletHandlers.intOf(args, "user_id"));
        if (target == null) {
            return Call.error(400, "USER_NOT_PARTICIPANT");
        }
        if (target.creator) {
            return Call.error(400, "USER_CREATOR");
        }
        TLRPC.ChatAdminRights rights = new TLRPC.ChatAdminRights();
        rights.ban_users = bool(args, "ban_users");
        rights.delete_messages = bool(args, "delete_messages");
        rights.invite_users = bool(args, "invite_users");
        rights.post_messages = bool(args, "post_messages");
        boolean any = rights.ban_users || rights.delete_messages || rights.invite_users || rights.post_messages;
        target.adminRights = any ? rights : null;
        return new TLRPC.TL_boolTrue();
    }

    /** A member's own restrictions: the creator or admins who ban set them (not an admin's); "view_messages" removes him. */
    private static TLObject memberRights(Call call, JsonObject args) {
        ServerState.ChatRecord c = call.state.chats.get(WalletHandlers.intOf(args, "chat_id"));
        if (c == null) {
            return Call.error(400, "CHAT_ID_INVALID");
        }
        if (c.creatorId != call.userId() && !canBan(c, call.userId())) {
            return Call.error(403, "CHAT_ADMIN_REQUIRED");
        }
        ServerState.ChatMember target = c.members.get(WalletHandlers.intOf(args, "user_id"));
        if (target == null) {
            return Call.error(400, "USER_NOT_PARTICIPANT");
        }
        if (target.creator || target.adminRights != null) {
            return Call.error(400, "USER_ADMIN_INVALID");
        }
        TLRPC.ChatBannedRights rights = new com.google.gson.Gson().fromJson(args.get("rights"), TLRPC.ChatBannedRights.class);
        if (rights != null && rights.view_messages) {
            c.members.remove(target.userId);
            c.kicked.add(target.userId);
        } else {
            target.bannedRights = rights;
        }
        return new TLRPC.TL_boolTrue();
    }

    private static boolean bool(JsonObject args, String name) {
        return args.has(name) && !args.get(name).isJsonNull() && args.get(name).getAsBoolean();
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
     * creator and the admins, "search" those whose name or username starts with q, "kicked" the
     * users removed from the chat.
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
        if ("kicked".equals(filter)) {
            for (int id : c.kicked) {
                ServerState.UserRecord u = call.state.users.get(id);
                if (u != null && index++ >= offset && (limit <= 0 || res.participants.size() < limit)) {
                    TLRPC.ChatParticipant p = new TLRPC.ChannelMemberBanned();
                    p.user_id = id;
                    res.participants.add(p);
                    res.users.add(call.state.toUser(u, call.userId()));
                }
            }
            return res;
        }
        for (ServerState.ChatMember m : c.members.values()) {
            ServerState.UserRecord u = call.state.users.get(m.userId);
            if (u == null) {
                continue;
            }
            if ("admins".equals(filter) && !m.creator && m.adminRights == null) {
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
            TLRPC.ChatParticipant p = m.creator ? new TLRPC.ChannelCreator()
                    : m.adminRights != null ? new TLRPC.ChannelAdmin() : new TLRPC.ChatMemberRegular();
            p.admin_rights = m.adminRights;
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
