package org.welnovel.localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.welnovel.tgnet.TLObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Part chats-groups: the bot square (code 166), the bot users that have a category on the server,
 * grouped by it in the order they were given one.
 */
public final class BotSquareHandlers {

    static final long API_BOT_SQUARE = 166;

    /** state -> (bot id -> {category, slogan}). */
    private static final Map<ServerState, LinkedHashMap<Integer, String[]>> listed = Collections.synchronizedMap(new WeakHashMap<>());

    private BotSquareHandlers() {
    }

    static void register(LocalServer server) {
        server.registerApi(API_BOT_SQUARE, BotSquareHandlers::square);
    }

    /** Lists a bot user in the square under a category. */
    public static void list(ServerState state, int botId, String category, String slogan) {
        listed.computeIfAbsent(state, s -> new LinkedHashMap<>()).put(botId, new String[]{category, slogan});
    }

    private static TLObject square(Call call, JsonObject args) {
        LinkedHashMap<String, JsonArray> byCategory = new LinkedHashMap<>();
        for (Map.Entry<Integer, String[]> e : listed.getOrDefault(call.state, new LinkedHashMap<>()).entrySet()) {
            ServerState.UserRecord u = call.state.users.get(e.getKey());
            if (u == null || !u.bot) {
                continue;
            }
            JsonObject bot = new JsonObject();
            bot.addProperty("id", u.id);
            bot.addProperty("first_name", u.firstName);
            bot.addProperty("username", u.username);
            bot.addProperty("slogan", e.getValue()[1]);
            byCategory.computeIfAbsent(e.getValue()[0], c -> new JsonArray()).add(bot);
        }
        JsonArray categories = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byCategory.entrySet()) {
            JsonObject category = new JsonObject();
            category.addProperty("name", e.getKey());
            category.add("bots", e.getValue());
            categories.add(category);
        }
        JsonObject res = new JsonObject();
        res.add("categories", categories);
        return MomentHandlers.reply(res);
    }
}
