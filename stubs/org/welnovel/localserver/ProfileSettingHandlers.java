package org.welnovel.localserver;

import com.google.gson.JsonObject;

import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Part chats-groups: a user's profile settings. The auto-delete timer of a private chat (code 165,
 * "user_id", "ttl"), kept per user and peer; the full user carries it as ttl_period. The black list
 * (code 1404, "user_id", "blocked"): the users each user blocked, whose messages to him are refused.
 */
final class ProfileSettingHandlers {

    static final long API_USER_TTL = 165;
    static final long API_BLOCK_USER = 1404;

    /** The periods the timer screen offers: off, a day, a week, a month. */
    private static final int[] PERIODS = {0, 86400, 604800, 2678400};

    /** state -> (own user id -> (peer id -> ttl)). */
    private static final Map<ServerState, HashMap<Integer, HashMap<Integer, Integer>>> ttls = Collections.synchronizedMap(new WeakHashMap<>());

    /** state -> (own user id -> the users he blocked). */
    private static final Map<ServerState, HashMap<Integer, LinkedHashSet<Integer>>> blocked = Collections.synchronizedMap(new WeakHashMap<>());

    private ProfileSettingHandlers() {
    }

    static void register(LocalServer server) {
        server.registerApi(API_USER_TTL, ProfileSettingHandlers::setTtl);
        server.registerApi(API_BLOCK_USER, ProfileSettingHandlers::block);
    }

    private static LinkedHashSet<Integer> blockedBy(ServerState state, int userId) {
        return blocked.computeIfAbsent(state, s -> new HashMap<>()).computeIfAbsent(userId, id -> new LinkedHashSet<>());
    }

    /** Whether the user blocked the other one. */
    static boolean blocks(ServerState state, int userId, int otherId) {
        return blockedBy(state, userId).contains(otherId);
    }

    /** Puts the user on the caller's black list ("blocked": true) or takes him off it. */
    private static TLObject block(Call call, JsonObject args) {
        int peerId = args.has("user_id") ? args.get("user_id").getAsInt() : 0;
        if (!call.state.users.containsKey(peerId) || peerId == call.userId()) {
            return Call.error(400, "USER_ID_INVALID");
        }
        if (args.has("blocked") && args.get("blocked").getAsBoolean()) {
            blockedBy(call.state, call.userId()).add(peerId);
        } else {
            blockedBy(call.state, call.userId()).remove(peerId);
        }
        return new TLRPC.TL_boolTrue();
    }

    private static HashMap<Integer, Integer> ttlsOf(ServerState state, int userId) {
        return ttls.computeIfAbsent(state, s -> new HashMap<>()).computeIfAbsent(userId, id -> new HashMap<>());
    }

    /** The timer the user set for his chat with the peer (0: off). */
    static int ttlOf(Call call, int peerId) {
        Integer ttl = ttlsOf(call.state, call.userId()).get(peerId);
        return ttl != null ? ttl : 0;
    }

    private static TLObject setTtl(Call call, JsonObject args) {
        int peerId = args.has("user_id") ? args.get("user_id").getAsInt() : 0;
        if (!call.state.users.containsKey(peerId) || peerId == call.userId()) {
            return Call.error(400, "USER_ID_INVALID");
        }
        int ttl = args.has("ttl") ? args.get("ttl").getAsInt() : -1;
        boolean offered = false;
        for (int period : PERIODS) {
            offered |= period == ttl;
        }
        if (!offered) {
            return Call.error(400, "TTL_PERIOD_INVALID");
        }
        ttlsOf(call.state, call.userId()).put(peerId, ttl);
        return new TLRPC.TL_boolTrue();
    }
}
