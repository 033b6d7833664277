/*
 * Part of the in-process replacement for the messenger's server (see LocalServer).
 */
package org.welnovel.localserver;

import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;

/**
 * The requests of the chat and profile screens beyond BaseHandlers: setting the own username.
 */
public final class ChatHandlers {

    private ChatHandlers() {
    }

    public static void register(LocalServer server) {
        server.register(TLRPC.UpdateUsernameRequest.class, ChatHandlers::updateUsername);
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
