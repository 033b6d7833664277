/*
 * Part of the in-process replacement for the messenger's server (see LocalServer): the user's seven
 * privacy rules (last seen, groups and channels, calls, messages, phone number, status, avatar),
 * each kept with its exceptions.
 */
package org.welnovel.localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * API_PRIVACY_RULES answers {"rules": [{"key", "kind", "allow": [ids], "disallow": [ids]}]} for the
 * keys 0 to 6 (the privacy screen's numbering); API_PRIVACY_SET keeps one key's rule: kind 0 everybody,
 * 1 nobody, 2 my contacts, and the users always (allow) or never (disallow) let through.
 */
final class PrivacyHandlers {

    static final long API_PRIVACY_RULES = 167;
    static final long API_PRIVACY_SET = 168;

    private static final int KEYS = 7;

    private static final class Rule {
        int kind;
        final LinkedHashSet<Integer> allow = new LinkedHashSet<>();
        final LinkedHashSet<Integer> disallow = new LinkedHashSet<>();
    }

    /** Per server state: user id to his rules by key; a key never set lets everybody through. */
    private static final Map<ServerState, HashMap<Integer, HashMap<Integer, Rule>>> rules = Collections.synchronizedMap(new WeakHashMap<>());

    private PrivacyHandlers() {
    }

    static void register(LocalServer server) {
        server.registerApi(API_PRIVACY_RULES, PrivacyHandlers::getRules);
        server.registerApi(API_PRIVACY_SET, PrivacyHandlers::setRule);
    }

    private static HashMap<Integer, Rule> rulesOf(Call call) {
        return rules.computeIfAbsent(call.state, s -> new HashMap<>()).computeIfAbsent(call.userId(), id -> new HashMap<>());
    }

    private static TLObject getRules(Call call, JsonObject args) {
        HashMap<Integer, Rule> own = rulesOf(call);
        JsonArray list = new JsonArray();
        for (int key = 0; key < KEYS; key++) {
            Rule rule = own.getOrDefault(key, new Rule());
            JsonObject o = new JsonObject();
            o.addProperty("key", key);
            o.addProperty("kind", rule.kind);
            o.add("allow", ids(rule.allow));
            o.add("disallow", ids(rule.disallow));
            list.add(o);
        }
        JsonObject res = new JsonObject();
        res.add("rules", list);
        return MomentHandlers.reply(res);
    }

    private static JsonArray ids(LinkedHashSet<Integer> users) {
        JsonArray array = new JsonArray();
        users.forEach(array::add);
        return array;
    }

    private static TLObject setRule(Call call, JsonObject args) {
        int key = args.has("key") ? args.get("key").getAsInt() : -1;
        int kind = args.has("kind") ? args.get("kind").getAsInt() : -1;
        if (key < 0 || key >= KEYS || kind < 0 || kind > 2) {
            return Call.error(400, "PRIVACY_KEY_INVALID");
        }
        Rule rule = new Rule();
        rule.kind = kind;
        for (String list : new String[]{"allow", "disallow"}) {
            if (!args.has(list)) {
                continue;
            }
            for (JsonElement e : args.getAsJsonArray(list)) {
                int id = e.getAsInt();
                if (!call.state.users.containsKey(id) || id == call.userId()) {
                    return Call.error(400, "USER_ID_INVALID");
                }
                ("allow".equals(list) ? rule.allow : rule.disallow).add(id);
            }
        }
        rulesOf(call).put(key, rule);
        return new TLRPC.TL_boolTrue();
    }
}
