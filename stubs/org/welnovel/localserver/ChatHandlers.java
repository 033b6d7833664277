/*
 * Part of the in-process replacement for the messenger's server (see LocalServer).
 */
package org.welnovel.localserver;

import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;

/**
 * The requests of the chat and profile screens beyond BaseHandlers: setting the own username and
 * creating a channel (a broadcast: its creator writes, its members read).
 */
public final class ChatHandlers {

    private ChatHandlers() {
    }

    /** Code of the generic call that creates a channel (BroadcastCreateFragment). */
    public static final long API_CREATE_BROADCAST = 701;

    /** The channels among the server's chats, per server state. */
    private static final java.util.WeakHashMap<ServerState, java.util.HashSet<Integer>> broadcasts = new java.util.WeakHashMap<>();

    public static void register(LocalServer server) {
        server.register(TLRPC.UpdateUsernameRequest.class, ChatHandlers::updateUsername);
        server.registerApi(API_CREATE_BROADCAST, ChatHandlers::createBroadcast);
    }

    public static boolean isBroadcast(ServerState state, int chatId) {
        java.util.HashSet<Integer> ids = broadcasts.get(state);
        return ids != null && ids.contains(chatId);
    }

    /** A channel of the caller alone, titled and described as asked; replies with it. */
    private static TLObject createBroadcast(Call call, com.google.gson.JsonObject args) {
        String title = args.has("title") && !args.get("title").isJsonNull() ? args.get("title").getAsString().trim() : "";
        String about = args.has("about") && !args.get("about").isJsonNull() ? args.get("about").getAsString().trim() : "";
        if (title.isEmpty()) {
            return Call.error(400, "CHAT_TITLE_EMPTY");
        }
        if (title.length() > 128) {
            return Call.error(400, "CHAT_TITLE_TOO_LONG");
        }
        if (about.length() > 255) {
            return Call.error(400, "CHAT_ABOUT_TOO_LONG");
        }
        ServerState.ChatRecord c = call.state.addChat(call.userId(), title, new java.util.ArrayList<>());
        c.about = about;
        broadcasts.computeIfAbsent(call.state, s -> new java.util.HashSet<>()).add(c.id);
        TLRPC.TL_updates updates = new TLRPC.TL_updates();
        updates.date = c.date;
        TLRPC.Chat chat = call.state.toChat(c, call.userId());
        chat.broadcast = true;
        updates.chats.add(chat);
        updates.users.add(call.state.toUser(call.me(), call.userId()));
        return updates;
    }

    /** The same rule the app checks: 5-32 of a-z, 0-9 and _, not starting with a digit. */
    static boolean validUsername(String name) {
        if (name.length() < 5 || name.length() > 32 || Character.isDigit(name.charAt(0))) {
            return false;
        }
        for (int a = 0; a < name.length(); a++) {
            char ch = name.charAt(a);
            if (!(ch >= '0' && ch <= '9' || ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z' || ch == '_')) {
                return false;
            }
        }
        return true;
    }

    /** Sets (or, with an empty name, removes) the caller's username; replies with his user. */
    private static TLObject updateUsername(Call call, TLRPC.UpdateUsernameRequest req) {
        if (req.channel != null) {
            // Group and channel links are not kept by this server.
            return Call.error(400, "CHANNEL_INVALID");
        }
        String name = req.username != null ? req.username.trim() : "";
        ServerState.UserRecord me = call.me();
        if (name.isEmpty()) {
            me.username = null;
            return call.state.toUser(me, me.id);
        }
        if (!validUsername(name)) {
            return Call.error(400, "USERNAME_INVALID");
        }
        for (ServerState.UserRecord u : call.state.users.values()) {
            if (u.id != me.id && u.username != null && u.username.equalsIgnoreCase(name)) {
                return Call.error(400, "USERNAME_OCCUPIED");
            }
        }
        if (name.equals(me.username)) {
            return Call.error(400, "USERNAME_NOT_MODIFIED");
        }
        me.username = name;
        return call.state.toUser(me, me.id);
    }
}
