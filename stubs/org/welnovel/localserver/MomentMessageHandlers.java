/*
 * Part of the in-process replacement for the messenger's server (see LocalServer): the moment
 * messages (comments and votes others left on a user's moments, and replies to the user).
 */
package org.welnovel.localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.welnovel.tgnet.TLObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The moment messages of a user, computed from the moments service's comments (MomentHandlers):
 * every comment or vote by someone else on one of the user's moments, and every reply addressed to
 * the user, newest first. Each user's read mark and clear mark (the newest comment id read or
 * cleared) are kept here: the unread list holds what is newer than the read mark, the full list
 * what is newer than the clear mark.
 */
public final class MomentMessageHandlers {

    /** A page of messages: offset (the id of the last message of the page before, 0 for the newest), limit, unread. */
    public static final long MOMENT_MESSAGES = 531;
    /** Marks all the user's messages read. */
    public static final long MOMENT_MESSAGES_READ = 532;
    /** Clears the user's message list. */
    public static final long MOMENT_MESSAGES_CLEAR = 533;

    private static final class Marks {
        final HashMap<Integer, Long> read = new HashMap<>();
        final HashMap<Integer, Long> cleared = new HashMap<>();
    }

    private static final Map<ServerState, Marks> marks = Collections.synchronizedMap(new WeakHashMap<>());

    private MomentMessageHandlers() {
    }

    public static void register(LocalServer server) {
        server.registerApi(MOMENT_MESSAGES, MomentMessageHandlers::messages);
        server.registerApi(MOMENT_MESSAGES_READ, MomentMessageHandlers::markRead);
        server.registerApi(MOMENT_MESSAGES_CLEAR, MomentMessageHandlers::clear);
    }

    private static Marks marks(ServerState state) {
        Marks m = marks.get(state);
        if (m == null) {
            m = new Marks();
            marks.put(state, m);
        }
        return m;
    }

    private static long number(JsonObject o, String name) {
        JsonElement e = o.get(name);
        try {
            return e == null || e.isJsonNull() ? 0 : e.getAsLong();
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        try {
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        } catch (RuntimeException ex) {
            return "";
        }
    }

    /** The user's messages, newest first, as the list shows them. */
    private static ArrayList<JsonObject> all(Call call) {
        int me = call.userId();
        ArrayList<JsonObject> out = new ArrayList<>();
        for (JsonObject m : MomentHandlers.store(call.state).moments.values()) {
            JsonArray comments = m.has("comments") && m.get("comments").isJsonArray() ? m.getAsJsonArray("comments") : new JsonArray();
            JsonArray files = m.has("files") && m.get("files").isJsonArray() ? m.getAsJsonArray("files") : new JsonArray();
            JsonObject file = files.size() > 0 && files.get(0).isJsonObject() ? files.get(0).getAsJsonObject() : new JsonObject();
            for (JsonElement e : comments) {
                JsonObject c = e.getAsJsonObject();
                int from = (int) number(c, "uid");
                if (from == me || (number(m, "uid") != me && number(c, "toUid") != me)) {
                    continue;
                }
                JsonObject msg = new JsonObject();
                msg.addProperty("id", number(c, "aid"));
                msg.addProperty("mid", number(m, "mid"));
                msg.addProperty("uid", number(m, "uid"));
                msg.addProperty("fromUid", from);
                msg.addProperty("feedType", number(c, "commentType") == MomentHandlers.COMMENT_VOTE ? 2 : 1);
                msg.addProperty("interactiveType", number(c, "operation"));
                msg.addProperty("content", str(c, "content"));
                msg.addProperty("deleted", false);
                msg.addProperty("momentType", number(m, "textTp"));
                msg.addProperty("momentText", str(m, "text"));
                msg.addProperty("momentMedia", str(file, "fileKey"));
                msg.addProperty("momentThumb", str(file, "thumbnailFileKey"));
                msg.addProperty("createTime", number(c, "postTime"));
                out.add(msg);
            }
        }
        Collections.sort(out, (a, b) -> Long.compare(number(b, "id"), number(a, "id")));
        return out;
    }

    private static long newest(ArrayList<JsonObject> list) {
        return list.isEmpty() ? 0 : number(list.get(0), "id");
    }

    private static TLObject messages(Call call, JsonObject args) {
        Marks marks = marks(call.state);
        int me = call.userId();
        boolean unread = args.has("unread") && args.get("unread").getAsBoolean();
        long offset = number(args, "offset");
        int limit = (int) number(args, "limit");
        if (limit <= 0) {
            limit = 20;
        }
        long floor;
        synchronized (marks) {
            Long mark = (unread ? marks.read : marks.cleared).get(me);
            floor = mark == null ? 0 : mark;
        }
        JsonArray page = new JsonArray();
        long last = offset;
        for (JsonObject msg : all(call)) {
            long id = number(msg, "id");
            if (id <= floor || (!unread && offset != 0 && id >= offset)) {
                continue;
            }
            if (!unread && page.size() >= limit) {
                break;
            }
            page.add(msg);
            last = id;
        }
        JsonObject res = new JsonObject();
        res.add("messages", page);
        res.addProperty("lastmid", last);
        return MomentHandlers.reply(res);
    }

    private static TLObject markRead(Call call, JsonObject args) {
        Marks marks = marks(call.state);
        long newest = newest(all(call));
        synchronized (marks) {
            marks.read.put(call.userId(), Math.max(newest, marks.read.containsKey(call.userId()) ? marks.read.get(call.userId()) : 0));
        }
        JsonObject res = new JsonObject();
        res.addProperty("read", newest);
        return MomentHandlers.reply(res);
    }

    private static TLObject clear(Call call, JsonObject args) {
        Marks marks = marks(call.state);
        long newest = newest(all(call));
        synchronized (marks) {
            marks.cleared.put(call.userId(), Math.max(newest, marks.cleared.containsKey(call.userId()) ? marks.cleared.get(call.userId()) : 0));
            marks.read.put(call.userId(), Math.max(newest, marks.read.containsKey(call.userId()) ? marks.read.get(call.userId()) : 0));
        }
        JsonObject res = new JsonObject();
        res.addProperty("cleared", newest);
        return MomentHandlers.reply(res);
    }
}
