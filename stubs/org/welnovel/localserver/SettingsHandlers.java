/*
 * Part of the in-process replacement for the messenger's server (see LocalServer): the own
 * profile as the settings screens edit it (name, about, birth date, gender, country, how others
 * may find the user) and the statuses he sets (the list the server offers, his own list, the one he shows).
 */
package org.welnovel.localserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.welnovel.messenger.UserDetailInfo;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * TLRPC2.ProfileUpdateRequest saves the names, about and the details (the JSON in its data:
 * birth_date, contact_source, gender, country_short2); the own full user (getFullUser of oneself)
 * comes back as TLRPC2.UserData with these details.
 */
final class SettingsHandlers {

    private static final Map<ServerState, HashMap<Integer, UserDetailInfo>> details = Collections.synchronizedMap(new WeakHashMap<>());

    private SettingsHandlers() {
    }

    public static void register(LocalServer server) {
        server.register(TLRPC2.ProfileUpdateRequest.class, SettingsHandlers::updateProfile);
        server.registerApi(MessagesController2.API_SET_STATUS, SettingsHandlers::setStatus);
        server.registerApi(MessagesController2.API_DELETE_STATUS, SettingsHandlers::deleteStatus);
        server.registerApi(MessagesController2.API_STATUS_LIST, SettingsHandlers::statusList);
        server.registerApi(MessagesController2.API_SAVE_STATUS, SettingsHandlers::saveStatus);
        server.register(TLRPC2.StatusRequest.class, (call, req) -> {
            ServerState.UserRecord u = call.state.users.get(req.uid);
            if (u == null) {
                return Call.error(400, "USER_ID_INVALID");
            }
            // Asked of oneself, it also tells the greetings from people nearby that wait unread.
            TLRPC.UsersAndChats res = u.id == call.userId() ? ContactHandlers.unreadGreetings(call) : new TLRPC.UsersAndChats();
            res.users.add(call.state.toUser(u, call.userId()));
            return res;
        });
    }

    /** A user keeps at most this many statuses of his own (the list screen offers no more). */
    private static final int MAX_OWN_STATUSES = 5;

    /** The statuses the server offers everyone (presets: edited, never deleted). */
    private static final Object[][] PRESETS = {
            {1001, "Busy", "\u26D4", 0L}, {1002, "In a meeting", "\uD83D\uDCC5", 3600L},
            {1003, "On the road", "\uD83D\uDE97", 1800L}, {1004, "Sleeping", "\uD83D\uDE34", 28800L}};

    /** A user's statuses: his own list (id to status) and the one he shows (with its end, 0: none). */
    private static final class Statuses {
        final LinkedHashMap<Integer, JsonObject> own = new LinkedHashMap<>();
        JsonObject shown;
        int shownUntil;
    }

    private static final Map<ServerState, HashMap<Integer, Statuses>> statuses = Collections.synchronizedMap(new WeakHashMap<>());

    private static Statuses statusesOf(ServerState state, int userId) {
        return statuses.computeIfAbsent(state, s -> new HashMap<>()).computeIfAbsent(userId, id -> new Statuses());
    }

    private static JsonObject status(int id, String title, String emoji, long duration, int type) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", title);
        o.addProperty("emoji", emoji);
        o.addProperty("duration", duration);
        o.addProperty("type", type);
        return o;
    }

    private static JsonObject preset(int id) {
        for (Object[] p : PRESETS) {
            if ((int) p[0] == id) {
                return status(id, (String) p[1], (String) p[2], (long) p[3], TLRPC2.UserStatus.TYPE_PRESET);
            }
        }
        return null;
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    /** Code 116: {"statuses": [...]}, the user's own ("personal": true) or the server's. */
    private static TLObject statusList(Call call, JsonObject args) {
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        if (args.has("personal") && args.get("personal").getAsBoolean()) {
            statusesOf(call.state, call.userId()).own.values().forEach(list::add);
        } else {
            for (Object[] p : PRESETS) {
                list.add(preset((int) p[0]));
            }
        }
        JsonObject res = new JsonObject();
        res.add("statuses", list);
        return MomentHandlers.reply(res);
    }

    /** The user himself, as a reply that tells the app his status changed. */
    private static TLObject selfUpdates(Call call) {
        TLRPC.TL_updates updates = new TLRPC.TL_updates();
        updates.users.add(call.state.toUser(call.me(), call.userId()));
        return updates;
    }

    /** Code 141: adds a status to the user's list or edits the one with its id; an empty title is refused. */
    private static TLObject saveStatus(Call call, JsonObject args) {
        Statuses own = statusesOf(call.state, call.userId());
        int id = args.has("id") ? args.get("id").getAsInt() : 0;
        String title = str(args, "title").trim();
        if (title.isEmpty()) {
            return Call.error(400, "EmptyTitle");
        }
        if (id <= 0 || !own.own.containsKey(id) && own.own.size() >= MAX_OWN_STATUSES) {
            return Call.error(400, "STATUSES_TOO_MANY");
        }
        long duration = args.has("duration") ? args.get("duration").getAsLong() : 0;
        own.own.put(id, status(id, title, str(args, "emoji"), duration, TLRPC2.UserStatus.TYPE_CUSTOM));
        return selfUpdates(call);
    }

    /** Code 115: removes a status of the user's own list (and stops showing it). */
    private static TLObject deleteStatus(Call call, JsonObject args) {
        Statuses own = statusesOf(call.state, call.userId());
        JsonObject removed = own.own.remove(args.has("id") ? args.get("id").getAsInt() : 0);
        if (removed == null) {
            return Call.error(400, "STATUS_NOT_FOUND");
        }
        if (own.shown != null && own.shown.get("id").getAsInt() == removed.get("id").getAsInt()) {
            own.shown = null;
        }
        return selfUpdates(call);
    }

    /** Code 114: shows a status of the user's list or of the server's (id 0 clears it) for its duration. */
    private static TLObject setStatus(Call call, JsonObject args) {
        Statuses own = statusesOf(call.state, call.userId());
        int id = args.has("id") ? args.get("id").getAsInt() : 0;
        JsonObject picked = id == 0 ? null : own.own.containsKey(id) ? own.own.get(id) : preset(id);
        if (id != 0 && picked == null) {
            return Call.error(400, "STATUS_NOT_FOUND");
        }
        own.shown = picked;
        long duration = picked != null ? picked.get("duration").getAsLong() : 0;
        own.shownUntil = duration > 0 ? call.state.now() + (int) duration : 0;
        return selfUpdates(call);
    }

    /** The user's status as others read it: the one he shows while it lasts, over his online status. */
    static TLRPC.UserStatus withOwnStatus(ServerState state, ServerState.UserRecord u, TLRPC.UserStatus online) {
        HashMap<Integer, Statuses> all = statuses.get(state);
        Statuses own = all != null ? all.get(u.id) : null;
        if (own == null || own.shown == null || own.shownUntil != 0 && own.shownUntil <= state.now()) {
            return online;
        }
        TLRPC2.UserStatus status = new com.google.gson.Gson().fromJson(own.shown, TLRPC2.UserStatus.class);
        status.expires = own.shownUntil;
        status.onlineStatus = online;
        return status;
    }

    static UserDetailInfo detailsOf(ServerState state, int userId) {
        return details.computeIfAbsent(state, s -> new HashMap<>()).computeIfAbsent(userId, id -> new UserDetailInfo());
    }

    /** The user's full profile with his details, as he reads it himself. */
    static TLObject selfUserData(Call call, ServerState.UserRecord u) {
        TLRPC2.UserData data = new TLRPC2.UserData();
        data.user_full = call.state.toUserFull(u, call.userId());
        UserDetailInfo own = detailsOf(call.state, u.id);
        data.userDetailInfo = new UserDetailInfo(own.birthDate, own.contactSource, own.gender, own.countryShort);
        return data;
    }

    private static TLObject updateProfile(Call call, TLRPC2.ProfileUpdateRequest req) {
        ServerState.UserRecord me = call.me();
        String first = req.first_name != null ? req.first_name.trim() : me.firstName;
        if (first.isEmpty() || first.length() > 64) {
            return Call.error(400, "FIRSTNAME_INVALID");
        }
        if (req.about != null && req.about.length() > 70) {
            return Call.error(400, "ABOUT_TOO_LONG");
        }
        UserDetailInfo own = detailsOf(call.state, me.id);
        if (req.data != null && req.data.data != null) {
            JsonObject params = JsonParser.parseString(req.data.data).getAsJsonObject();
            if (params.has("gender")) {
                int gender = params.get("gender").getAsInt();
                if (gender < 0 || gender > 2) {
                    return Call.error(400, "GENDER_INVALID");
                }
                own.gender = gender;
            }
            if (params.has("birth_date")) {
                own.birthDate = params.get("birth_date").getAsLong();
            }
            if (params.has("contact_source")) {
                own.contactSource = params.get("contact_source").getAsInt();
            }
            if (params.has("country_short2") && !params.get("country_short2").isJsonNull()) {
                own.countryShort = params.get("country_short2").getAsString();
            }
        }
        me.firstName = first;
        if (req.last_name != null) {
            me.lastName = req.last_name.trim();
        }
        if (req.about != null) {
            me.about = req.about;
        }
        return call.state.toUser(me, me.id);
    }
}
