/*
 * Part of the in-process replacement for the messenger's server (see LocalServer): the own
 * profile as the settings screens edit it (name, about, birth date, gender, country, how others
 * may find the user).
 */
package org.welnovel.localserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.welnovel.messenger.UserDetailInfo;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;

import java.util.Collections;
import java.util.HashMap;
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
    }

    private static UserDetailInfo detailsOf(ServerState state, int userId) {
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
