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
 * nearest first, with the distance it computes between the two positions. Greetings: each one a
 * user sent another from nearby people; both see it in their greeting list, the receiver accepts it
 * (and applies to become the sender's contact) or either deletes it. Recommended friends: the
 * contacts of the user's contacts whom he has neither added nor set aside, most shared first.
 */
public final class ContactHandlers {

    private ContactHandlers() {
    }

    public static final long API_FRIEND_REQUESTS = 302;
    public static final long API_ACCEPT_REQUEST = 303;
    public static final long API_DECLINE_REQUEST = 304;

    /** One user's place as the server keeps it (a group's place also with its picked name and address). */
    public static final class Position {
        public double latitude;
        public double longitude;
        public String name;
        public String address;
        /** 0 and 1 the two genders, 2 unknown. */
        public int sex = 2;
    }

    /** One greeting, as the server keeps it. */
    public static final class Greeting {
        public String dialogId;
        public int fromId;
        public int toId;
        /** The first message; later ones (both ways) stand in replies. */
        public String text;
        public boolean confirmed;
        /** Whether the receiver has had it in his greeting list (the list's reset marks it so). */
        public boolean seen;
        public final ArrayList<Reply> replies = new ArrayList<>();
    }

    public static final class Reply {
        public int fromId;
        public String text;
    }

    /** What this part keeps beside ServerState: declined requests (user -> senders), positions, greetings. */
    public static final class State {
        public final HashMap<Integer, HashSet<Integer>> declined = new HashMap<>();
        public final HashMap<Integer, Position> positions = new HashMap<>();
        public final ArrayList<Greeting> greetings = new ArrayList<>();
        /** Users each user set aside from his recommendations. */
        public final HashMap<Integer, HashSet<Integer>> ignored = new HashMap<>();
        /** Guidance kinds the server already told each user of ("user:type"). */
        public final HashSet<String> guided = new HashSet<>();
        /** When each request was made: "from:to" to the date the sender added the receiver. */
        public final HashMap<String, Integer> requestDates = new HashMap<>();
        /** The place of each local group (made with one), by chat id. */
        public final HashMap<Integer, Position> groupPlaces = new HashMap<>();
    }

    /** Greetings a page of the list holds. */
    private static final int GREETING_PAGE = 20;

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
        server.register(TLRPC.TL_contacts_resolveUsername.class, ContactHandlers::resolveUsername);
        server.register(TLRPC2.LocationRequest.class, ContactHandlers::nearbyGroups);
        server.register(TLRPC2.PageRequest.class, ContactHandlers::greetings);
        server.register(TLRPC2.ResetRequest.class, (call, req) -> {
            for (Greeting g : of(call.state).greetings) {
                if (g.toId == call.userId()) {
                    g.seen = true;
                }
            }
            return new TLRPC2.NearMsgEvent();
        });
        server.register(TLRPC2.FromDialogRequest.class, (call, req) -> {
            Greeting g = greeting(call, req.dialog_id);
            if (g == null) {
                return Call.error(400, "DIALOG_ID_INVALID");
            }
            of(call.state).greetings.remove(g);
            return new TLRPC2.NearMsgEvent();
        });
        server.register(TLRPC2.DialogInfoRequest.class, (call, req) -> {
            Greeting g = greeting(call, req.dialog_id);
            if (g == null || g.toId != call.userId()) {
                return Call.error(400, "DIALOG_ID_INVALID");
            }
            g.confirmed = true;
            return toMsgInfo(call, g);
        });
        server.register(TLRPC2.DialogUserRequest.class, ContactHandlers::greetingMessages);
        server.register(TLRPC2.DialogUpdateRequest.class, ContactHandlers::sendGreeting);
        // The user asked: named on its own, or by where the request comes from (the chat list's recommendation).
        server.register(TLRPC2.ContactApplyRequest.class, (call, req) -> apply(call,
                req.inputUser != null ? req.inputUser : req.contactApplyFrom != null ? req.contactApplyFrom.inputUser : null));
        server.register(TLRPC2.TL_applyContact.class, (call, req) -> apply(call, req.contactApplyFrom != null ? req.contactApplyFrom.inputUser : null));
        server.register(TLRPC2.TL_getRecommendUsers.class, ContactHandlers::recommendations);
        server.register(TLRPC2.TL_ignoreRecommendUser.class, (call, req) -> setAside(call, req.user_id));
        // The chat list's recommendation row's Remove: the user set aside the same way.
        server.register(TLRPC2.ContactRemoveRequest.class, (call, req) -> setAside(call, req.user_id));
        server.register(TLRPC2.TL_getGuidanceStatus.class, (call, req) -> {
            // The first answer of a kind offers its guidance; later ones tell it was given.
            TLRPC2.GuidanceStatus res = new TLRPC2.GuidanceStatus();
            res.guidanceStatus = of(call.state).guided.add(call.userId() + ":" + req.type) ? 0 : 1;
            return res;
        });
    }

    /** The caller sets the user aside: he is recommended to him no more. */
    private static TLObject setAside(Call call, int userId) {
        if (!call.state.users.containsKey(userId)) {
            return Call.error(400, "USER_ID_INVALID");
        }
        HashSet<Integer> set = of(call.state).ignored.get(call.userId());
        if (set == null) {
            set = new HashSet<>();
            of(call.state).ignored.put(call.userId(), set);
        }
        set.add(userId);
        return new TLRPC.TL_boolTrue();
    }

    /** The caller applies to become the user's contact: he adds him, and the user sees the request. */
    private static TLObject apply(Call call, TLRPC.InputUser input) {
        ServerState.UserRecord u = input == null ? null : BaseHandlers.resolveUser(call, input);
        if (u == null || u.id == call.userId()) {
            return Call.error(400, "USER_ID_INVALID");
        }
        addContact(call.state, call.userId(), u.id);
        return call.state.toUser(u, call.userId());
    }

    private static TLObject recommendations(Call call, TLRPC2.TL_getRecommendUsers req) {
        int me = call.userId();
        HashSet<Integer> ignored = of(call.state).ignored.get(me);
        HashMap<Integer, Integer> shared = new HashMap<>();
        for (int contact : call.state.contactsOf(me)) {
            for (int candidate : call.state.contactsOf(contact)) {
                if (candidate != me && !call.state.isContact(me, candidate) && (ignored == null || !ignored.contains(candidate))) {
                    shared.merge(candidate, 1, Integer::sum);
                }
            }
        }
        TLRPC2.RecommendUserList res = new TLRPC2.RecommendUserList();
        for (HashMap.Entry<Integer, Integer> e : shared.entrySet()) {
            ServerState.UserRecord u = call.state.users.get(e.getKey());
            if (u == null) {
                continue;
            }
            TLRPC2.RecommendUser r = new TLRPC2.RecommendUser();
            r.user_id = u.id;
            r.access_hash = u.accessHash;
            r.first_name = u.firstName;
            r.last_name = u.lastName;
            r.count = e.getValue();
            r.friend_type = 1;
            res.infos.add(r);
        }
        res.infos.sort((a, b) -> b.count != a.count ? Integer.compare(b.count, a.count) : Integer.compare(a.user_id, b.user_id));
        return res;
    }

    private static PTRPC2.PT_DialogInfo toDialogInfo(Call call, Greeting g, int fromId, String text) {
        PTRPC2.PT_DialogInfo info = new PTRPC2.PT_DialogInfo();
        info.dialog_id = g.dialogId;
        info.uid = fromId;
        info.to_uid = fromId == g.fromId ? g.toId : g.fromId;
        ServerState.UserRecord caller = call.state.users.get(info.uid);
        ServerState.UserRecord target = call.state.users.get(info.to_uid);
        info.caller_name = caller != null ? caller.firstName : "";
        info.target_name = target != null ? target.firstName : "";
        info.content = text;
        return info;
    }

    /** The messages of a greeting, oldest first. */
    private static TLObject greetingMessages(Call call, TLRPC2.DialogUserRequest req) {
        Greeting g = req.dialog_id == null ? null : greeting(call, req.dialog_id);
        if (g == null) {
            return Call.error(400, "DIALOG_ID_INVALID");
        }
        PTRPC2.PT_DialogList res = new PTRPC2.PT_DialogList();
        res.dialog_list.add(toDialogInfo(call, g, g.fromId, g.text));
        for (Reply r : g.replies) {
            res.dialog_list.add(toDialogInfo(call, g, r.fromId, r.text));
        }
        return res;
    }

    /** A greeting to req.from_id, or a reply within the greeting of req.dialog_id. */
    private static TLObject sendGreeting(Call call, TLRPC2.DialogUpdateRequest req) {
        PTRPC2.PT_NearResponse res = new PTRPC2.PT_NearResponse();
        if (req.content == null || req.content.trim().isEmpty()) {
            return Call.error(400, "MESSAGE_EMPTY");
        }
        Greeting g = req.dialog_id == null ? null : greeting(call, req.dialog_id);
        if (g == null) {
            if (!call.state.users.containsKey(req.from_id) || req.from_id == call.userId()) {
                res.err = "the called person does not exist";
                return res;
            }
            g = new Greeting();
            g.dialogId = req.dialog_id != null ? req.dialog_id : call.userId() + "_" + req.from_id + "_" + call.state.now();
            g.fromId = call.userId();
            g.toId = req.from_id;
            g.text = req.content;
            of(call.state).greetings.add(g);
        } else {
            Reply r = new Reply();
            r.fromId = call.userId();
            r.text = req.content;
            g.replies.add(r);
        }
        res.flag = 1;
        return res;
    }

    /** The caller's greeting of that dialog (sent or received), or null. */
    private static Greeting greeting(Call call, String dialogId) {
        for (Greeting g : of(call.state).greetings) {
            if (g.dialogId.equals(dialogId) && (g.fromId == call.userId() || g.toId == call.userId())) {
                return g;
            }
        }
        return null;
    }

    private static TLRPC2.NearMsgInfo toMsgInfo(Call call, Greeting g) {
        TLRPC2.NearMsgInfo info = new TLRPC2.NearMsgInfo();
        info.dialog_id = g.dialogId;
        info.create_uid = g.fromId;
        info.from_id = g.fromId;
        info.user_id = g.toId;
        info.last_msg = g.replies.isEmpty() ? g.text : g.replies.get(g.replies.size() - 1).text;
        info.is_confirm = g.confirmed ? 2 : 0;
        Position a = of(call.state).positions.get(g.fromId);
        Position b = of(call.state).positions.get(g.toId);
        info.dis = a != null && b != null ? distance(a, b) : 0;
        return info;
    }

    /** The greetings the caller received and has not yet seen: how many, and who sent the newest. */
    public static TLRPC2.UnreadNotify unreadGreetings(Call call) {
        TLRPC2.UnreadNotify res = new TLRPC2.UnreadNotify();
        res.photo = new TLRPC.UserProfilePhoto();
        for (Greeting g : of(call.state).greetings) {
            ServerState.UserRecord from = call.state.users.get(g.fromId);
            if (g.toId == call.userId() && !g.seen && from != null) {
                res.count++;
                res.uid = from.id;
                res.first_name = from.firstName;
                res.last_name = from.lastName;
            }
        }
        return res;
    }

    /** The caller's greetings (sent and received), newest first, one page from req.offest. */
    private static TLObject greetings(Call call, TLRPC2.PageRequest req) {
        ArrayList<Greeting> mine = new ArrayList<>();
        for (Greeting g : of(call.state).greetings) {
            if (g.fromId == call.userId() || g.toId == call.userId()) {
                mine.add(0, g);
            }
        }
        TLRPC2.NearMsgUserInfos res = new TLRPC2.NearMsgUserInfos();
        int from = Math.max(0, req.offest);
        for (int i = from; i < mine.size() && i < from + GREETING_PAGE; i++) {
            Greeting g = mine.get(i);
            ServerState.UserRecord other = call.state.users.get(g.fromId == call.userId() ? g.toId : g.fromId);
            if (other == null) {
                continue;
            }
            TLRPC2.NearMsgUserInfo info = new TLRPC2.NearMsgUserInfo();
            info.user_id = other.id;
            info.userFull = call.state.toUserFull(other, call.userId());
            info.msg_info = toMsgInfo(call, g);
            Position p = of(call.state).positions.get(other.id);
            info.data = new TLRPC.CaptchaParams();
            info.data.data = "{\"gender\":" + (p != null ? p.sex : 2) + "}";
            res.nearMsgUserInfos.add(info);
        }
        res.offest = Math.min(mine.size(), from + GREETING_PAGE);
        return res;
    }

    /** Whether {@code from} asks {@code to} to become his contact. */
    private static boolean isPending(Call call, int to, int from) {
        HashSet<Integer> declined = of(call.state).declined.get(to);
        return from != to && call.state.isContact(from, to) && !call.state.isContact(to, from)
                && (declined == null || !declined.contains(from));
    }

    /** The user's profile details (gender: 0, 1, 2 not told) as the server keeps them. */
    public static org.welnovel.messenger.UserDetailInfo profileOf(ServerState state, int userId) {
        return SettingsHandlers.detailsOf(state, userId);
    }

    /** The owner adds the user as a contact; until the user adds him back, it stands as a request made now. */
    public static void addContact(ServerState state, int ownerId, int userId) {
        if (state.contactsOf(ownerId).add(userId)) {
            of(state).requestDates.put(ownerId + ":" + userId, state.now());
        }
    }

    private static TLObject friendRequests(Call call, JsonObject args) {
        TLRPC2.TlContactRequests res = new TLRPC2.TlContactRequests();
        for (ServerState.UserRecord u : call.state.users.values()) {
            if (isPending(call, call.userId(), u.id)) {
                TLRPC2.TlContactRequest request = new TLRPC2.TlContactRequest();
                request.from_id = u.id;
                Integer date = of(call.state).requestDates.get(u.id + ":" + call.userId());
                request.date = date != null ? date : 0;
                res.requests.add(request);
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

    /** Metres within which a local group counts as near. */
    static final double GROUP_RADIUS = 10000;

    /** Keeps a group's place, as made or as its creator sets it (a picked place; none for an empty point or "no place", neither name nor address). */
    static void placeGroup(ServerState state, int chatId, TLRPC.ChatGeoPoint point) {
        if (point instanceof TLRPC2.ChannelLocation && !(android.text.TextUtils.isEmpty(point.name) && android.text.TextUtils.isEmpty(point.address))) {
            Position p = new Position();
            p.latitude = point.lat;
            p.longitude = point._long;
            p.name = point.name;
            p.address = point.address;
            of(state).groupPlaces.put(chatId, p);
        } else {
            of(state).groupPlaces.remove(chatId);
        }
    }

    /** The local groups within GROUP_RADIUS of the caller's place (which is kept), nearest first. */
    private static TLObject nearbyGroups(Call call, TLRPC2.LocationRequest req) {
        TLRPC.InputGeoPoint geo = req.inputGeoPoint;
        Position me = place(call, geo != null ? geo.lat : req.lat, geo != null ? geo._long : req._long);
        TLRPC2.NearbyGroupsUpdate update = new TLRPC2.NearbyGroupsUpdate();
        TLRPC.SendMessageResponse res = new TLRPC.SendMessageResponse();
        for (HashMap.Entry<Integer, Position> e : of(call.state).groupPlaces.entrySet()) {
            ServerState.ChatRecord c = call.state.chats.get(e.getKey());
            double d = distance(me, e.getValue());
            if (c == null || d > GROUP_RADIUS) {
                continue;
            }
            TLRPC2.NearbyGroup group = new TLRPC2.NearbyGroup();
            group.peer = new TLRPC.TL_peerChat();
            group.peer.chat_id = c.id;
            group.distance = (int) d;
            update.peers.add(group);
            res.chats.add(call.state.toChat(c, call.userId()));
        }
        update.peers.sort((a, b) -> Integer.compare(a.distance, b.distance));
        res.updates.add(update);
        return res;
    }

    /** The user or chat whose username it is (case ignored), else USERNAME_NOT_OCCUPIED. */
    private static TLObject resolveUsername(Call call, TLRPC.TL_contacts_resolveUsername req) {
        TLRPC.UsersAndChats res = new TLRPC.UsersAndChats();
        for (ServerState.UserRecord u : call.state.users.values()) {
            if (u.username != null && u.username.equalsIgnoreCase(req.username)) {
                res.users.add(call.state.toUser(u, call.userId()));
            }
        }
        for (ServerState.ChatRecord c : call.state.chats.values()) {
            if (c.username != null && c.username.equalsIgnoreCase(req.username)) {
                res.chats.add(call.state.toChat(c, call.userId()));
            }
        }
        return res.users.isEmpty() && res.chats.isEmpty() ? Call.error(400, "USERNAME_NOT_OCCUPIED") : res;
    }
}
