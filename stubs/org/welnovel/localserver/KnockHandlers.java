/*
 * Part of the in-process replacement for the messenger's server (see LocalServer): knock-knock,
 * the anonymous chat between two users who wait at the door at the same time.
 */
package org.welnovel.localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.welnovel.tgnet.TLObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Codes of the generic request (TLRPC2.TgRequest) that SessionManager sends: knock (wait, or be
 * matched with the first other user who waits), leave, send (a message to the partner), receive
 * (the messages kept for the user since his last receive), friend (request, or approve the
 * partner's request: both become contacts), media (a sent file's bytes) and faq.
 */
public final class KnockHandlers {

    public static final long API_KNOCK = 0x4B0;
    public static final long API_LEAVE = 0x4B1;
    public static final long API_SEND = 0x4B2;
    public static final long API_RECEIVE = 0x4B3;
    public static final long API_FRIEND = 0x4B4;
    public static final long API_MEDIA = 0x4B5;
    public static final long API_FAQ = 0x4B6;

    /** The knock state of one server. */
    public static final class Knock {
        /** Users waiting at the door, first come first matched. */
        public final LinkedHashSet<Integer> waiting = new LinkedHashSet<>();
        /** Each matched user's partner, both ways. */
        public final HashMap<Integer, Integer> partners = new HashMap<>();
        /** The messages kept for each user until he receives them. */
        public final HashMap<Integer, ArrayList<JsonObject>> inbox = new HashMap<>();
        /** Users who asked their partner to become friends. */
        public final HashSet<Integer> friendRequests = new HashSet<>();
        /** Sent files by id, Base64. */
        public final HashMap<String, String> media = new HashMap<>();
        /** The questions and answers the FAQ item shows. */
        public final ArrayList<String> faq = new ArrayList<>();

        public ArrayList<JsonObject> inbox(int userId) {
            ArrayList<JsonObject> list = inbox.get(userId);
            if (list == null) {
                list = new ArrayList<>();
                inbox.put(userId, list);
            }
            return list;
        }
    }

    private static final Map<ServerState, Knock> knocks = Collections.synchronizedMap(new WeakHashMap<>());

    private KnockHandlers() {
    }

    public static Knock of(ServerState state) {
        Knock k = knocks.get(state);
        if (k == null) {
            k = new Knock();
            knocks.put(state, k);
        }
        return k;
    }

    public static void register(LocalServer server) {
        server.registerApi(API_KNOCK, KnockHandlers::knock);
        server.registerApi(API_LEAVE, KnockHandlers::leave);
        server.registerApi(API_SEND, KnockHandlers::send);
        server.registerApi(API_RECEIVE, KnockHandlers::receive);
        server.registerApi(API_FRIEND, KnockHandlers::friend);
        server.registerApi(API_MEDIA, KnockHandlers::media);
        server.registerApi(API_FAQ, KnockHandlers::faq);
    }

    private static JsonObject matchState(Call call, Knock k) {
        JsonObject res = new JsonObject();
        Integer partner = k.partners.get(call.userId());
        res.addProperty("matched", partner != null);
        res.addProperty("waiting", k.waiting.contains(call.userId()));
        res.addProperty("friend", partner != null && call.state.contactsOf(call.userId()).contains(partner)
                && call.state.contactsOf(partner).contains(call.userId()));
        return res;
    }

    /** Waits at the door; the first other waiting user is matched with him at once. */
    private static TLObject knock(Call call, JsonObject args) {
        Knock k = of(call.state);
        int me = call.userId();
        if (!k.partners.containsKey(me)) {
            Integer other = null;
            for (Integer u : k.waiting) {
                if (u != me) {
                    other = u;
                    break;
                }
            }
            if (other == null) {
                k.waiting.add(me);
            } else {
                k.waiting.remove(other);
                k.waiting.remove(me);
                k.partners.put(me, other);
                k.partners.put(other, me);
                k.inbox(me).clear();
            }
        }
        return MomentHandlers.reply(matchState(call, k));
    }

    /** Stops waiting, and leaves the chat: the partner is told (code 3). */
    private static TLObject leave(Call call, JsonObject args) {
        Knock k = of(call.state);
        int me = call.userId();
        k.waiting.remove(me);
        k.friendRequests.remove(me);
        Integer partner = k.partners.remove(me);
        if (partner != null) {
            k.partners.remove(partner);
            JsonObject left = new JsonObject();
            left.addProperty("code", 3);
            k.inbox(partner).add(left);
        }
        return MomentHandlers.reply(matchState(call, k));
    }

    private static TLObject send(Call call, JsonObject args) {
        Knock k = of(call.state);
        Integer partner = k.partners.get(call.userId());
        if (partner == null) {
            return Call.error(400, "KNOCK_CHAT_INVALID");
        }
        JsonObject msg = new JsonObject();
        msg.addProperty("code", 0);
        msg.addProperty("type", args.has("type") ? args.get("type").getAsInt() : 0);
        msg.addProperty("text", args.has("text") ? args.get("text").getAsString() : "");
        if (args.has("data")) {
            String fid = "knock_" + call.userId() + "_" + k.media.size();
            k.media.put(fid, args.get("data").getAsString());
            msg.addProperty("text", fid);
            msg.addProperty("fid", fid);
            msg.addProperty("width", args.has("width") ? args.get("width").getAsInt() : 0);
            msg.addProperty("height", args.has("height") ? args.get("height").getAsInt() : 0);
        }
        k.inbox(partner).add(msg);
        return MomentHandlers.reply(matchState(call, k));
    }

    private static TLObject receive(Call call, JsonObject args) {
        Knock k = of(call.state);
        JsonObject res = matchState(call, k);
        JsonArray list = new JsonArray();
        for (JsonObject m : k.inbox(call.userId())) {
            list.add(m);
        }
        k.inbox(call.userId()).clear();
        res.add("messages", list);
        return MomentHandlers.reply(res);
    }

    /**
     * Asks the partner to become friends (he sees a kind 11 message); when the partner asked
     * first, approves: both become each other's contacts and both see kind 12.
     */
    private static TLObject friend(Call call, JsonObject args) {
        Knock k = of(call.state);
        int me = call.userId();
        Integer partner = k.partners.get(me);
        if (partner == null) {
            return Call.error(400, "KNOCK_CHAT_INVALID");
        }
        JsonObject msg = new JsonObject();
        msg.addProperty("code", 0);
        if (k.friendRequests.remove(partner)) {
            call.state.contactsOf(me).add(partner);
            call.state.contactsOf(partner).add(me);
            msg.addProperty("type", 12);
            k.inbox(partner).add(msg);
            k.inbox(me).add(msg);
        } else {
            k.friendRequests.add(me);
            msg.addProperty("type", 11);
            k.inbox(partner).add(msg);
        }
        return MomentHandlers.reply(matchState(call, k));
    }

    private static TLObject media(Call call, JsonObject args) {
        String fid = args.has("fid") ? args.get("fid").getAsString() : "";
        String data = of(call.state).media.get(fid);
        if (data == null) {
            return Call.error(400, "FILE_ID_INVALID");
        }
        JsonObject res = new JsonObject();
        res.addProperty("data", data);
        return MomentHandlers.reply(res);
    }

    private static TLObject faq(Call call, JsonObject args) {
        JsonArray list = new JsonArray();
        for (String s : of(call.state).faq) {
            list.add(s);
        }
        JsonObject res = new JsonObject();
        res.add("faq", list);
        return MomentHandlers.reply(res);
    }
}
