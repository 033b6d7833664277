/*
 * Part of the in-process replacement for the messenger's server (see LocalServer).
 */
package org.welnovel.localserver;

import com.google.gson.JsonObject;

import org.welnovel.tgnet.PTRPC2;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.WeakHashMap;

/**
 * Friend requests and nearby people. A user who added another as a contact, while that one has not
 * added him back, stands in the other's new friends until accepted (he becomes a contact) or
 * declined. Nearby people: the server keeps each user's last position (sent with the location
 * upload or the nearby search) and his gender, and lists the others within the asked distance,
 * nearest first, with the distance it computes between the two positions.
 */
public final class ContactHandlers {

    private ContactHandlers() {
    }

    public static final long API_FRIEND_REQUESTS = 302;
    public static final long API_ACCEPT_REQUEST = 303;
    public static final long API_DECLINE_REQUEST = 304;

    /** One user's place as the server keeps it. */
    public static final class Position {
        public double latitude;
        public double longitude;
        /** 0 and 1 the two genders, 2 unknown. */
        public int sex = 2;
    }

    /** What this part keeps beside ServerState: declined requests (user -> senders) and positions. */
    public static final class State {
        public final HashMap<Integer, HashSet<Integer>> declined = new HashMap<>();
        public final HashMap<Integer, Position> positions = new HashMap<>();
    }

    private static final WeakHashMap<ServerState, State> STATES = new WeakHashMap<>();

    public static State of(ServerState state) {
        synchronized (STATES) {
            State s = STATES.get(state);
            if (s == null) {
                s = new State();
                STATES.put(state, s);
            }
            return s;
        }
    }

    public static void register(LocalServer server) {
        server.registerApi(API_FRIEND_REQUESTS, ContactHandlers::friendRequests);
        server.registerApi(API_ACCEPT_REQUEST, (call, args) -> answerRequest(call, args, true));
        server.registerApi(API_DECLINE_REQUEST, (call, args) -> answerRequest(call, args, false));
        server.register(TLRPC2.UploadRequest.class, (call, req) -> {
            place(call, req.latitude, req.longitude).sex = req.sex;
            return new TLRPC.TL_boolTrue();
        });
        server.register(TLRPC2.NearbyRequest.class, ContactHandlers::nearby);
    }

    /** Whether {@code from} asks {@code to} to become his contact. */
    private static boolean isPending(Call call, int to, int from) {
        HashSet<Integer> declined = of(call.state).declined.get(to);
        return from != to && call.state.isContact(from, to) && !call.state.isContact(to, from)
                && (declined == null || !declined.contains(from));
    }

    private static TLObject friendRequests(Call call, JsonObject args) {
        TLRPC.UsersAndChats res = new TLRPC.UsersAndChats();
        for (ServerState.UserRecord u : call.state.users.values()) {
            if (isPending(call, call.userId(), u.id)) {
                res.users.add(call.state.toUser(u, call.userId()));
            }
        }
        return res;
    }

    private static TLObject answerRequest(Call call, JsonObject args, boolean accept) {
        int from = args.has("user_id") ? args.get("user_id").getAsInt() : 0;
        if (!isPending(call, call.userId(), from)) {
            return Call.error(400, "REQUEST_INVALID");
        }
        if (accept) {
            call.state.contactsOf(call.userId()).add(from);
        } else {
            HashSet<Integer> declined = of(call.state).declined.get(call.userId());
            if (declined == null) {
                declined = new HashSet<>();
                of(call.state).declined.put(call.userId(), declined);
            }
            declined.add(from);
        }
        TLRPC.UsersAndChats res = new TLRPC.UsersAndChats();
        res.users.add(call.state.toUser(call.state.users.get(from), call.userId()));
        return res;
    }

    private static Position place(Call call, double latitude, double longitude) {
        Position p = of(call.state).positions.get(call.userId());
        if (p == null) {
            p = new Position();
            of(call.state).positions.put(call.userId(), p);
        }
        p.latitude = latitude;
        p.longitude = longitude;
        return p;
    }

    /** Metres between two positions on the earth (haversine). */
    static double distance(Position a, Position b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLon = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** The others near the caller (within req.dis metres, of the asked gender unless 2), nearest first. */
    private static TLObject nearby(Call call, TLRPC2.NearbyRequest req) {
        Position me = place(call, req.latitude, req.longitude);
        ArrayList<PTRPC2.NearUserInfo> found = new ArrayList<>();
        for (HashMap.Entry<Integer, Position> e : of(call.state).positions.entrySet()) {
            ServerState.UserRecord u = call.state.users.get(e.getKey());
            double d = distance(me, e.getValue());
            if (u == null || u.id == call.userId() || d > req.dis || (req.sex != 2 && e.getValue().sex != req.sex)) {
                continue;
            }
            PTRPC2.NearUserInfo info = new PTRPC2.NearUserInfo();
            info.userFull = call.state.toUserFull(u, call.userId());
            // A person, not an ad: the list tells ad rows by a list of ads.
            info.adDetailInfoList = null;
            info.near_expansion = new PTRPC2.NearExpansion();
            info.near_expansion.distance = d;
            info.data = new TLRPC.CaptchaParams();
            info.data.data = "{\"gender\":" + e.getValue().sex + "}";
            found.add(info);
        }
        found.sort((a, b) -> Double.compare(a.near_expansion.distance, b.near_expansion.distance));
        PTRPC2.PT_nearfulluserinfos res = new PTRPC2.PT_nearfulluserinfos();
        res.user_near_info.addAll(found.subList(0, Math.min(found.size(), req.limit > 0 ? req.limit : found.size())));
        return res;
    }
}
