/*
 * Part of the in-process replacement for the messenger's server (see LocalServer).
 */
package org.welnovel.localserver;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;

/**
 * Calls: the key exchange's parameters (messages.getDhConfig), a call's life on the server
 * (phone.requestCall, receivedCall, acceptCall, confirmCall, discardCall), each change pushed to the
 * other party's signed-in client as an updatePhoneCall; and the call rooms that stand in for the
 * room server: a member's offer, answer, candidates and messages are relayed to the other member,
 * kept for him until he joins and registers.
 */
public final class CallHandlers {

    /** The 2048-bit MODP group of RFC 3526 (a safe prime), with generator 2. */
    private static final BigInteger P = new BigInteger(
            "FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22514A08798E3404DD"
            + "EF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7ED"
            + "EE386BFB5A899FA5AE9F24117C4B1FE649286651ECE45B3DC2007CB8A163BF0598DA48361C55D39A69163FA8FD24CF5F"
            + "83655D23DCA3AD961C62F356208552BB9ED529077096966D670C354E4ABC9804F1746C08CA18217C32905E462E36CE3B"
            + "E39E772C180E86039B2783A2EC07A28FB5C55DF06F4C52C9DE2BCBF6955817183995497CEA956AE515D2261898FA0510"
            + "15728E5A8AACAA68FFFFFFFFFFFFFFFF", 16);

    public static final int REQUESTED = 0;
    public static final int ACCEPTED = 1;
    public static final int CONFIRMED = 2;
    public static final int DISCARDED = 3;

    /** One call as the server keeps it. */
    public static final class PhoneCallRecord {
        public long id;
        public long accessHash;
        public int adminId;
        public int participantId;
        public int date;
        public int receiveDate;
        public int state;
        public boolean video;
        public byte[] gAHash;
        public byte[] gA;
        public byte[] gB;
        public TLRPC.PhoneCallDiscardReason reason;
        public int duration;
    }

    /** A member of a call room: where his messages go once he registers, and those kept till then. */
    public static final class Member {
        public final Consumer<String> deliver;
        public boolean registered;
        public final ArrayList<String> kept = new ArrayList<>();

        Member(Consumer<String> deliver) {
            this.deliver = deliver;
        }
    }

    public static final class Calls {
        public final LinkedHashMap<Long, PhoneCallRecord> calls = new LinkedHashMap<>();
        public final HashMap<String, LinkedHashMap<String, Member>> rooms = new HashMap<>();
        /** What a room's lone member sent, kept for the one who joins next. */
        public final HashMap<String, ArrayList<String>> unclaimed = new HashMap<>();
    }

    private static final Map<ServerState, Calls> all = Collections.synchronizedMap(new WeakHashMap<>());

    private CallHandlers() {
    }

    public static Calls of(ServerState state) {
        synchronized (all) {
            Calls c = all.get(state);
            if (c == null) {
                c = new Calls();
                all.put(state, c);
            }
            return c;
        }
    }

    public static void register(LocalServer server) {
        server.register(TLRPC.TL_messages_getDhConfig.class, CallHandlers::getDhConfig);
        server.register(TLRPC.TL_phone_requestCall.class, CallHandlers::requestCall);
        server.register(TLRPC.TL_phone_receivedCall.class, CallHandlers::receivedCall);
        server.register(TLRPC.TL_phone_acceptCall.class, CallHandlers::acceptCall);
        server.register(TLRPC.TL_phone_confirmCall.class, CallHandlers::confirmCall);
        server.register(TLRPC.TL_phone_discardCall.class, CallHandlers::discardCall);
        server.registerApi(API_CALL_LOG, CallHandlers::callLog);
        server.register(TLRPC.TL_phone_getCallConfig.class, (call, req) -> {
            TLRPC.TL_dataJSON json = new TLRPC.TL_dataJSON();
            json.data = "{}";
            return json;
        });
    }

    /** The recent calls page's list (code 169). */
    static final long API_CALL_LOG = 169;

    /**
     * The user's calls, newest first: {"calls": [{"id", "user_id", "name", "outgoing", "missed", "video",
     * "date", "duration"}]}; an incoming call that was never accepted is missed.
     */
    private static TLObject callLog(Call call, com.google.gson.JsonObject args) {
        ArrayList<PhoneCallRecord> own = new ArrayList<>();
        Calls calls = of(call.state);
        synchronized (calls) {
            for (PhoneCallRecord r : calls.calls.values()) {
                if (r.adminId == call.userId() || r.participantId == call.userId()) {
                    own.add(0, r);
                }
            }
        }
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (PhoneCallRecord r : own) {
            boolean outgoing = r.adminId == call.userId();
            ServerState.UserRecord other = call.state.users.get(outgoing ? r.participantId : r.adminId);
            com.google.gson.JsonObject o = new com.google.gson.JsonObject();
            o.addProperty("id", r.id);
            o.addProperty("user_id", other.id);
            o.addProperty("name", (other.firstName + " " + other.lastName).trim());
            o.addProperty("outgoing", outgoing);
            o.addProperty("missed", !outgoing && r.gB == null);
            o.addProperty("video", r.video);
            o.addProperty("date", r.date);
            o.addProperty("duration", r.duration);
            list.add(o);
        }
        com.google.gson.JsonObject res = new com.google.gson.JsonObject();
        res.add("calls", list);
        return MomentHandlers.reply(res);
    }

    private static TLObject getDhConfig(Call call, TLRPC.TL_messages_getDhConfig req) {
        TLRPC.TL_messages_dhConfig res = new TLRPC.TL_messages_dhConfig();
        res.g = 2;
        byte[] p = P.toByteArray();
        res.p = p.length > 256 ? Arrays.copyOfRange(p, p.length - 256, p.length) : p;
        res.version = 1;
        res.random = new byte[Math.max(0, req.random_length)];
        new java.security.SecureRandom().nextBytes(res.random);
        return res;
    }

    private static TLObject requestCall(Call call, TLRPC.TL_phone_requestCall req) {
        int callee = req.user_id != null ? req.user_id.user_id : 0;
        if (call.state.users.get(callee) == null || callee == call.userId()) {
            return Call.error(400, "USER_ID_INVALID");
        }
        if (req.g_a_hash == null || req.g_a_hash.length != 32) {
            return Call.error(400, "G_A_HASH_INVALID");
        }
        Calls calls = of(call.state);
        PhoneCallRecord r = new PhoneCallRecord();
        r.id = call.state.randomLong() & Long.MAX_VALUE;
        r.accessHash = call.state.randomLong();
        r.adminId = call.userId();
        r.participantId = callee;
        r.date = (int) (System.currentTimeMillis() / 1000);
        r.gAHash = req.g_a_hash;
        r.video = req.protocol != null && req.protocol.video_call;
        synchronized (calls) {
            calls.calls.put(r.id, r);
        }
        push(call.state, callee, view(r, new TLRPC.TL_phoneCallRequested()));
        return reply(call, r, new TLRPC.TL_phoneCallWaiting());
    }

    private static PhoneCallRecord find(Call call, TLRPC.InputPhoneCall peer) {
        PhoneCallRecord r = peer == null ? null : of(call.state).calls.get(peer.id);
        if (r == null || r.accessHash != peer.access_hash
                || (r.adminId != call.userId() && r.participantId != call.userId())) {
            return null;
        }
        return r;
    }

    private static TLObject receivedCall(Call call, TLRPC.TL_phone_receivedCall req) {
        PhoneCallRecord r = find(call, req.peer);
        if (r == null || r.participantId != call.userId()) {
            return Call.error(400, "CALL_PEER_INVALID");
        }
        if (r.state == REQUESTED && r.receiveDate == 0) {
            r.receiveDate = (int) (System.currentTimeMillis() / 1000);
            push(call.state, r.adminId, view(r, new TLRPC.TL_phoneCallWaiting()));
        }
        return new TLRPC.TL_boolTrue();
    }

    private static TLObject acceptCall(Call call, TLRPC.TL_phone_acceptCall req) {
        PhoneCallRecord r = find(call, req.peer);
        if (r == null || r.participantId != call.userId()) {
            return Call.error(400, "CALL_PEER_INVALID");
        }
        if (r.state != REQUESTED) {
            return Call.error(400, "CALL_ALREADY_ACCEPTED");
        }
        r.state = ACCEPTED;
        r.gB = req.g_b;
        push(call.state, r.adminId, view(r, new TLRPC.TL_phoneCallAccepted()));
        return reply(call, r, new TLRPC.TL_phoneCallWaiting());
    }

    private static TLObject confirmCall(Call call, TLRPC.TL_phone_confirmCall req) {
        PhoneCallRecord r = find(call, req.peer);
        if (r == null || r.adminId != call.userId()) {
            return Call.error(400, "CALL_PEER_INVALID");
        }
        if (r.state != ACCEPTED) {
            return Call.error(400, "CALL_STATE_INVALID");
        }
        if (req.g_a == null || !Arrays.equals(sha256(req.g_a), r.gAHash)) {
            return Call.error(400, "CALL_PROTOCOL_FLAGS_INVALID");
        }
        r.state = CONFIRMED;
        r.gA = req.g_a;
        push(call.state, r.participantId, view(r, new TLRPC.TL_phoneCall()));
        return reply(call, r, new TLRPC.TL_phoneCall());
    }

    private static TLObject discardCall(Call call, TLRPC.TL_phone_discardCall req) {
        PhoneCallRecord r = find(call, req.peer);
        if (r == null) {
            return Call.error(400, "CALL_PEER_INVALID");
        }
        if (r.state != DISCARDED) {
            r.state = DISCARDED;
            r.reason = req.reason;
            r.duration = req.duration;
            push(call.state, r.adminId == call.userId() ? r.participantId : r.adminId, view(r, new TLRPC.TL_phoneCallDiscarded()));
        }
        return updates(view(r, new TLRPC.TL_phoneCallDiscarded()));
    }

    /** The call as {@code into} (its kind), with what that kind carries: the key halves once they are known. */
    private static TLRPC.PhoneCall view(PhoneCallRecord r, TLRPC.PhoneCall into) {
        into.id = r.id;
        into.access_hash = r.accessHash;
        into.admin_id = r.adminId;
        into.participant_id = r.participantId;
        into.receive_date = r.receiveDate;
        into.g_a_hash = r.gAHash;
        into.g_b = r.gB;
        into.reason = r.reason;
        into.protocol = new TLRPC.TL_phoneCallProtocol();
        into.protocol.video_call = r.video;
        return into;
    }

    /** The reply to one party: for the caller the callee's half of the key, for the callee the caller's. */
    private static TLObject reply(Call call, PhoneCallRecord r, TLRPC.PhoneCall kind) {
        TLRPC.TL_phone_phoneCall res = new TLRPC.TL_phone_phoneCall();
        res.phone_call = view(r, kind);
        if (kind instanceof TLRPC.TL_phoneCall) {
            res.phone_call.g_a_or_b = r.adminId == call.userId() ? r.gB : r.gA;
        }
        return res;
    }

    private static TLRPC.TL_updates updates(TLRPC.PhoneCall phoneCall) {
        TLRPC.TL_updates updates = new TLRPC.TL_updates();
        TLRPC.TL_updatePhoneCall update = new TLRPC.TL_updatePhoneCall();
        update.phone_call = phoneCall;
        updates.updates.add(update);
        updates.date = (int) (System.currentTimeMillis() / 1000);
        return updates;
    }

    /** Pushes the call's new state to each connection the user is signed in on. */
    private static void push(ServerState state, int userId, TLRPC.PhoneCall phoneCall) {
        if (phoneCall instanceof TLRPC.TL_phoneCall) {
            PhoneCallRecord r = of(state).calls.get(phoneCall.id);
            phoneCall.g_a_or_b = r.participantId == userId ? r.gA : r.gB;
        }
        TLRPC.TL_updates updates = updates(phoneCall);
        int other = phoneCall.admin_id == userId ? phoneCall.participant_id : phoneCall.admin_id;
        updates.users.add(state.toUser(state.users.get(other), userId));
        for (ServerState.Session s : new ArrayList<>(state.sessions.values())) {
            if (s.userId == userId) {
                ConnectionsManager.getInstance(s.account).onUpdatesReceived(updates);
            }
        }
    }

    // ---------------------------------------------------------------- call rooms

    /** Joins the room; true when the room was empty (this member makes the offer). */
    public static boolean join(ServerState state, String roomId, String clientId, Consumer<String> deliver) {
        Calls calls = of(state);
        synchronized (calls) {
            LinkedHashMap<String, Member> room = calls.rooms.computeIfAbsent(roomId, k -> new LinkedHashMap<>());
            boolean first = room.isEmpty();
            Member m = new Member(deliver);
            ArrayList<String> kept = calls.unclaimed.remove(roomId);
            if (kept != null) {
                m.kept.addAll(kept);
            }
            room.put(clientId, m);
            return first;
        }
    }

    /** From now on the member gets the other member's messages, first those kept for him. */
    public static void registerMember(ServerState state, String roomId, String clientId) {
        Member m;
        ArrayList<String> kept;
        Calls calls = of(state);
        synchronized (calls) {
            LinkedHashMap<String, Member> room = calls.rooms.get(roomId);
            m = room != null ? room.get(clientId) : null;
            if (m == null || m.registered) {
                return;
            }
            m.registered = true;
            kept = new ArrayList<>(m.kept);
            m.kept.clear();
        }
        for (String message : kept) {
            m.deliver.accept(message);
        }
    }

    /** Relays the message to the room's other members: at once to a registered one, else kept for him. */
    public static void send(ServerState state, String roomId, String fromClientId, String message) {
        ArrayList<Member> now = new ArrayList<>();
        Calls calls = of(state);
        synchronized (calls) {
            LinkedHashMap<String, Member> room = calls.rooms.get(roomId);
            if (room == null) {
                return;
            }
            if (room.size() < 2) {
                calls.unclaimed.computeIfAbsent(roomId, k -> new ArrayList<>()).add(message);
            }
            for (Map.Entry<String, Member> e : room.entrySet()) {
                if (e.getKey().equals(fromClientId)) {
                    continue;
                }
                if (e.getValue().registered) {
                    now.add(e.getValue());
                } else {
                    e.getValue().kept.add(message);
                }
            }
        }
        for (Member m : now) {
            m.deliver.accept(message);
        }
    }

    /** Leaves the room; the room goes with its last member. */
    public static void leave(ServerState state, String roomId, String clientId) {
        Calls calls = of(state);
        synchronized (calls) {
            LinkedHashMap<String, Member> room = calls.rooms.get(roomId);
            if (room != null) {
                room.remove(clientId);
                if (room.isEmpty()) {
                    calls.rooms.remove(roomId);
                    calls.unclaimed.remove(roomId);
                }
            }
        }
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
