/*
 * Part of the in-process replacement for the messenger's server (see LocalServer).
 */
package org.welnovel.localserver;

import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;

/**
 * The requests of the chat and profile screens beyond BaseHandlers: setting the own username,
 * creating a channel (a broadcast: its creator writes, its members read) and the generic send call
 * of SendMessagesHelper for what is more than a plain text (a reply, forwarded messages, a
 * contact).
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
        server.registerApi(API_SEND_MESSAGE, (call, args) -> send(server, call, args));
    }

    /** Code of SendMessagesHelper's generic send call. */
    public static final long API_SEND_MESSAGE = 201;

    private static String string(com.google.gson.JsonObject args, String name) {
        return args.has(name) && !args.get(name).isJsonNull() ? args.get(name).getAsString() : null;
    }

    private static long number(com.google.gson.JsonObject args, String name) {
        try {
            return args.has(name) && !args.get(name).isJsonNull() ? args.get(name).getAsLong() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The peer of a dialog id as the app sends it. */
    private static TLRPC.InputPeer peerOf(Call call, long did) {
        TLRPC.InputPeer peer = new TLRPC.InputPeer();
        if (did < 0) {
            peer.chat_id = (int) -did;
        } else {
            ServerState.UserRecord u = call.state.users.get((int) did);
            peer.user_id = (int) did;
            peer.access_hash = u != null ? u.accessHash : 0;
        }
        return peer;
    }

    /**
     * Each text goes through the server's own send request (with its checks), in order; the
     * replies' updates are joined. A reply carries the id of the message it answers.
     */
    private static TLObject send(LocalServer server, Call call, com.google.gson.JsonObject args) {
        long did = number(args, "dialog_id");
        if (did == 0) {
            return Call.error(400, "PEER_ID_INVALID");
        }
        java.util.ArrayList<String> texts = new java.util.ArrayList<>();
        String message = string(args, "message");
        if (message != null) {
            texts.add(message);
        } else if (args.has("forward_ids") && args.get("forward_ids").isJsonArray()) {
            java.util.HashSet<Integer> ids = new java.util.HashSet<>();
            for (com.google.gson.JsonElement e : args.getAsJsonArray("forward_ids")) {
                ids.add(e.getAsInt());
            }
            for (ServerState.MessageRecord m : call.state.messages) {
                if (ids.contains(m.id) && call.state.sees(m, call.userId())) {
                    texts.add(m.text);
                }
            }
            if (texts.isEmpty()) {
                return Call.error(400, "MESSAGE_ID_INVALID");
            }
        } else if (args.has("contact_user_id")) {
            String first = string(args, "first_name");
            String last = string(args, "last_name");
            String phone = string(args, "phone");
            StringBuilder sb = new StringBuilder();
            sb.append(first != null ? first : "");
            if (last != null && !last.isEmpty()) {
                sb.append(' ').append(last);
            }
            if (phone != null && !phone.isEmpty()) {
                sb.append('\n').append('+').append(phone);
            }
            texts.add(sb.toString().trim());
        } else if (string(args, "voice") != null) {
            // A voice message goes through the same send request (a stand-in text), then carries the recording.
            texts.add("voice");
        } else {
            // Photos, stickers and the fans pages' media are not kept by this server.
            return Call.error(400, "MEDIA_INVALID");
        }
        int replyTo = (int) number(args, "reply_to_msg_id");
        long randomId = number(args, "random_id");
        TLRPC.TL_updates joined = new TLRPC.TL_updates();
        for (int a = 0; a < texts.size(); a++) {
            TLRPC.TL_messages_sendMessage req = new TLRPC.TL_messages_sendMessage();
            req.peer = peerOf(call, did);
            req.message = texts.get(a);
            req.random_id = a == 0 ? randomId : 0;
            TLObject reply = server.invoke(call.account, req);
            if (!(reply instanceof TLRPC.Updates)) {
                return reply;
            }
            TLRPC.Updates updates = (TLRPC.Updates) reply;
            for (TLRPC.Update update : updates.updates) {
                if (replyTo != 0 && update instanceof TLRPC.TL_updateNewMessage && ((TLRPC.TL_updateNewMessage) update).message instanceof TLRPC.TL_message) {
                    ((TLRPC.TL_message) ((TLRPC.TL_updateNewMessage) update).message).reply_to_msg_id = replyTo;
                }
                joined.updates.add(update);
            }
            joined.date = updates.date;
            if (joined.users.isEmpty()) {
                joined.users.addAll(updates.users);
                joined.chats.addAll(updates.chats);
            }
        }
        if (string(args, "voice") != null) {
            ServerState.MessageRecord m = call.state.messages.get(call.state.messages.size() - 1);
            m.text = "";
            m.voice = java.util.Base64.getDecoder().decode(string(args, "voice"));
            m.media = new TLRPC.MessageMedia();
            m.media.document = new TLRPC.Document();
            m.media.document.id = m.id;
            m.media.document.mime_type = "audio/mp4";
            m.media.document.size = m.voice.length;
            m.media.document.attributes.add(new TLRPC.DocumentAttributeAudio());
            ((TLRPC.TL_updateNewMessage) joined.updates.get(0)).message = call.state.toMessage(m, call.userId());
        }
        return joined;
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
