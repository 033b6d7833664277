/*
 * Part of the in-process replacement for the messenger's server (see LocalServer): the moments
 * service.
 */
package org.welnovel.localserver;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The moments service, reached through the generic request (TLRPC2.TgRequest, codes MOMENT_*,
 * arguments and replies as JSON; a reply is a TLRPC.CaptchaParams whose data holds the JSON). It
 * keeps the moments, their comments and votes, the users' moments privacy settings, cover pictures
 * and the uploaded media files in memory, and answers each request from them: the feed holds the
 * viewer's own moments and those of the viewer's contacts that their privacy and settings let the
 * viewer see, newest first.
 */
public final class MomentHandlers {

    public static final long MOMENT_SEND = 501;
    public static final long MOMENT_LIST = 502;
    public static final long MOMENT_COMMENT = 503;
    public static final long MOMENT_COMMENT_DELETE = 504;
    public static final long MOMENT_DELETE = 505;
    public static final long MOMENT_SETTING_GET = 506;
    public static final long MOMENT_SETTING_SET = 507;
    public static final long MOMENT_ALBUMS = 508;
    public static final long MOMENT_COVER_GET = 509;
    public static final long MOMENT_COVER_SET = 510;
    public static final long MOMENT_FILE_UPLOAD = 511;
    public static final long MOMENT_FILE_GET = 512;
    public static final long MOMENT_NOTICE = 513;
    public static final long MOMENT_FORBID = 514;
    public static final long MOMENT_URL_PARSE = 515;

    /** Privacy of a moment, as the send screen numbers it. */
    static final String PRIVACY_PUBLIC = "1";
    static final String PRIVACY_PRIVATE = "2";
    static final String PRIVACY_ALLOWED = "3";
    static final String PRIVACY_EXCLUDED = "4";

    static final int COMMENT_TEXT = 1;
    static final int COMMENT_VOTE = 2;

    /** The moments data of one server. */
    static final class Store {
        long nextMid = 1;
        long nextAid = 1;
        final LinkedHashMap<Long, JsonObject> moments = new LinkedHashMap<>();
        final HashMap<Integer, JsonObject> settings = new HashMap<>();
        final HashMap<Integer, String> covers = new HashMap<>();
        final HashMap<String, String> files = new HashMap<>();
        /** The newest moment id each user has fetched in a refresh (for the new moments notice). */
        final HashMap<Integer, Long> seen = new HashMap<>();
        /** Users each user stopped from contacting them, by kind. */
        final HashMap<Integer, HashMap<Integer, Integer>> forbidden = new HashMap<>();
    }

    private static final Map<ServerState, Store> stores = Collections.synchronizedMap(new WeakHashMap<>());

    private MomentHandlers() {
    }

    static Store store(ServerState state) {
        Store s = stores.get(state);
        if (s == null) {
            s = new Store();
            stores.put(state, s);
        }
        return s;
    }

    public static void register(LocalServer server) {
        server.registerApi(MOMENT_SEND, MomentHandlers::send);
        server.registerApi(MOMENT_LIST, MomentHandlers::list);
        server.registerApi(MOMENT_COMMENT, MomentHandlers::comment);
        server.registerApi(MOMENT_COMMENT_DELETE, MomentHandlers::deleteComment);
        server.registerApi(MOMENT_DELETE, MomentHandlers::deleteMoment);
        server.registerApi(MOMENT_SETTING_GET, MomentHandlers::getSetting);
        server.registerApi(MOMENT_SETTING_SET, MomentHandlers::setSetting);
        server.registerApi(MOMENT_ALBUMS, MomentHandlers::albums);
        server.registerApi(MOMENT_COVER_GET, MomentHandlers::getCover);
        server.registerApi(MOMENT_COVER_SET, MomentHandlers::setCover);
        server.registerApi(MOMENT_FILE_UPLOAD, MomentHandlers::uploadFile);
        server.registerApi(MOMENT_FILE_GET, MomentHandlers::getFile);
        server.registerApi(MOMENT_NOTICE, MomentHandlers::notice);
        server.registerApi(MOMENT_FORBID, MomentHandlers::forbid);
        server.registerApi(MOMENT_URL_PARSE, MomentHandlers::parseUrl);
    }

    // ---- helpers ----

    static TLObject reply(JsonElement json) {
        TLRPC.CaptchaParams res = new TLRPC.CaptchaParams();
        res.data = json.toString();
        return res;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int integer(JsonObject o, String name) {
        JsonElement e = o.get(name);
        try {
            return e == null || e.isJsonNull() ? 0 : e.getAsInt();
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    private static long number(JsonObject o, String name) {
        JsonElement e = o.get(name);
        try {
            return e == null || e.isJsonNull() ? 0 : e.getAsLong();
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    private static HashSet<Integer> ids(String list) {
        HashSet<Integer> set = new HashSet<>();
        if (list == null) {
            return set;
        }
        for (String part : list.split("[,;\\s]+")) {
            try {
                if (!part.isEmpty()) {
                    set.add(Integer.parseInt(part.trim()));
                }
            } catch (NumberFormatException ignore) {
                // not an id
            }
        }
        return set;
    }

    private static String name(Call call, int userId) {
        ServerState.UserRecord u = call.state.users.get(userId);
        if (u == null) {
            return "";
        }
        return TextUtils.isEmpty(u.lastName) ? u.firstName : u.firstName + " " + u.lastName;
    }

    static JsonObject setting(Store store, int userId) {
        JsonObject s = store.settings.get(userId);
        if (s == null) {
            s = new JsonObject();
            s.addProperty("notView", "");
            s.addProperty("invisible", "");
            s.addProperty("visibleRange", 0);
            s.addProperty("strangerView", 1);
            store.settings.put(userId, s);
        }
        return s;
    }

    /**
     * Whether viewer may see the moment: the author always; others only if the moment's privacy
     * lets them, the author has not hidden their moments from the viewer (invisible), the viewer
     * has not chosen not to view the author's (notView), the moment is within the author's visible
     * range of days, and the viewer is a contact of the author (or strangers may view).
     */
    static boolean visible(Call call, Store store, JsonObject m, int viewer) {
        int author = integer(m, "uid");
        if (author == viewer) {
            return true;
        }
        String privacy = str(m, "privacy");
        if (PRIVACY_PRIVATE.equals(privacy)) {
            return false;
        }
        HashSet<Integer> list = ids(str(m, "stateList"));
        if (PRIVACY_ALLOWED.equals(privacy) && !list.contains(viewer)) {
            return false;
        }
        if (PRIVACY_EXCLUDED.equals(privacy) && list.contains(viewer)) {
            return false;
        }
        JsonObject authorSetting = setting(store, author);
        if (ids(str(authorSetting, "invisible")).contains(viewer)) {
            return false;
        }
        int range = integer(authorSetting, "visibleRange");
        if (range > 0 && call.state.now() - integer(m, "postTime") > range * 86400) {
            return false;
        }
        boolean contact = call.state.isContact(author, viewer) || call.state.isContact(viewer, author);
        return contact || integer(authorSetting, "strangerView") == 1;
    }

    private static boolean inFeed(Call call, Store store, JsonObject m, int viewer) {
        int author = integer(m, "uid");
        if (author == viewer) {
            return true;
        }
        if (!call.state.isContact(viewer, author) && !call.state.isContact(author, viewer)) {
            return false;
        }
        if (ids(str(setting(store, viewer), "notView")).contains(author)) {
            return false;
        }
        return visible(call, store, m, viewer);
    }

    /** The moment as the viewer gets it: votes and comments of users the viewer may not see are kept. */
    private static JsonObject view(JsonObject m) {
        return m.deepCopy();
    }

    // ---- moments ----

    private static TLObject send(Call call, JsonObject args) {
        Store store = store(call.state);
        int type = integer(args, "textTp");
        JsonArray files = args.has("files") && args.get("files").isJsonArray() ? args.getAsJsonArray("files") : new JsonArray();
        if (TextUtils.isEmpty(str(args, "text").trim()) && files.size() == 0 && TextUtils.isEmpty(str(args, "url")) && TextUtils.isEmpty(str(args, "gameUrl"))) {
            return Call.error(400, "MOMENT_EMPTY");
        }
        for (JsonElement f : files) {
            String key = f.isJsonObject() ? str(f.getAsJsonObject(), "fileKey") : "";
            if (TextUtils.isEmpty(key) || !store.files.containsKey(key)) {
                return Call.error(400, "FILE_KEY_INVALID");
            }
        }
        JsonObject m = new JsonObject();
        m.addProperty("mid", store.nextMid++);
        m.addProperty("uid", call.userId());
        m.addProperty("text", str(args, "text"));
        m.addProperty("postTime", call.state.now());
        m.addProperty("textTp", type);
        m.addProperty("flags", integer(args, "flags"));
        String privacy = TextUtils.isEmpty(str(args, "privacy")) ? PRIVACY_PUBLIC : str(args, "privacy");
        m.addProperty("privacy", privacy);
        m.addProperty("state", privacy);
        m.addProperty("stateList", str(args, "stateList"));
        m.addProperty("taskId", str(args, "taskId"));
        m.add("files", files.deepCopy());
        m.add("comments", new JsonArray());
        if (args.has("coordinate") && args.get("coordinate").isJsonObject()) {
            m.add("coordinate", args.getAsJsonObject("coordinate").deepCopy());
        }
        for (String field : new String[]{"url", "urlContent", "urlFileKey", "urlFileName", "gameUrl", "gameContent", "gameIcon"}) {
            m.addProperty(field, str(args, field));
        }
        store.moments.put(number(m, "mid"), m);
        return reply(view(m));
    }

    private static TLObject list(Call call, JsonObject args) {
        Store store = store(call.state);
        int viewer = call.userId();
        int owner = integer(args, "ownerId");
        long before = number(args, "lastMid");
        int limit = integer(args, "limit");
        if (limit <= 0) {
            limit = 20;
        }
        ArrayList<JsonObject> all = new ArrayList<>(store.moments.values());
        Collections.reverse(all);
        JsonArray out = new JsonArray();
        long newest = 0;
        for (JsonObject m : all) {
            long mid = number(m, "mid");
            if (owner != 0 ? integer(m, "uid") != owner || !visible(call, store, m, viewer) : !inFeed(call, store, m, viewer)) {
                continue;
            }
            newest = Math.max(newest, mid);
            if (before != 0 && mid >= before) {
                continue;
            }
            if (out.size() < limit) {
                out.add(view(m));
            }
        }
        if (owner == 0 && before == 0) {
            store.seen.put(viewer, newest);
        }
        JsonObject res = new JsonObject();
        res.add("moments", out);
        return reply(res);
    }

    private static TLObject deleteMoment(Call call, JsonObject args) {
        Store store = store(call.state);
        JsonObject m = store.moments.get(number(args, "mid"));
        if (m == null) {
            return Call.error(400, "MOMENT_ID_INVALID");
        }
        if (integer(m, "uid") != call.userId()) {
            return Call.error(403, "MOMENT_DELETE_FORBIDDEN");
        }
        store.moments.remove(number(m, "mid"));
        JsonObject res = new JsonObject();
        res.addProperty("mid", number(m, "mid"));
        return reply(res);
    }

    private static TLObject comment(Call call, JsonObject args) {
        Store store = store(call.state);
        JsonObject m = store.moments.get(number(args, "mid"));
        if (m == null || !visible(call, store, m, call.userId())) {
            return Call.error(400, "MOMENT_ID_INVALID");
        }
        int commentType = integer(args, "commentType");
        int operation = integer(args, "operation");
        String content = str(args, "content");
        if (commentType == COMMENT_TEXT && TextUtils.isEmpty(content.trim())) {
            return Call.error(400, "COMMENT_EMPTY");
        }
        if (commentType != COMMENT_TEXT && commentType != COMMENT_VOTE) {
            return Call.error(400, "COMMENT_TYPE_INVALID");
        }
        JsonArray comments = m.getAsJsonArray("comments");
        if (commentType == COMMENT_VOTE) {
            // One vote per user and moment: a new vote replaces the user's earlier one.
            for (int i = comments.size() - 1; i >= 0; i--) {
                JsonObject c = comments.get(i).getAsJsonObject();
                if (integer(c, "commentType") == COMMENT_VOTE && integer(c, "uid") == call.userId()) {
                    comments.remove(i);
                }
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", store.nextAid);
        c.addProperty("aid", store.nextAid++);
        c.addProperty("mid", number(m, "mid"));
        c.addProperty("mUid", integer(m, "uid"));
        c.addProperty("uid", call.userId());
        c.addProperty("toUid", integer(args, "toUid"));
        c.addProperty("fromName", name(call, call.userId()));
        c.addProperty("toName", name(call, integer(args, "toUid")));
        c.addProperty("content", content);
        c.addProperty("commentType", commentType);
        c.addProperty("operation", operation);
        c.addProperty("postTime", call.state.now());
        c.addProperty("taskId", str(args, "taskId"));
        comments.add(c);
        return reply(c);
    }

    private static TLObject deleteComment(Call call, JsonObject args) {
        Store store = store(call.state);
        JsonObject m = store.moments.get(number(args, "mid"));
        if (m == null) {
            return Call.error(400, "MOMENT_ID_INVALID");
        }
        long aid = number(args, "aid");
        int commentType = integer(args, "commentType");
        int operation = integer(args, "operation");
        JsonArray comments = m.getAsJsonArray("comments");
        int removed = 0;
        for (int i = comments.size() - 1; i >= 0; i--) {
            JsonObject c = comments.get(i).getAsJsonObject();
            boolean match = aid != 0 ? number(c, "aid") == aid
                    : integer(c, "uid") == call.userId() && integer(c, "commentType") == commentType && integer(c, "operation") == operation;
            if (!match) {
                continue;
            }
            // A comment is removed by its writer or by the moment's author.
            if (integer(c, "uid") != call.userId() && integer(m, "uid") != call.userId()) {
                return Call.error(403, "COMMENT_DELETE_FORBIDDEN");
            }
            comments.remove(i);
            removed++;
        }
        JsonObject res = new JsonObject();
        res.addProperty("removed", removed);
        return reply(res);
    }

    // ---- settings, albums, covers ----

    private static TLObject getSetting(Call call, JsonObject args) {
        int uid = integer(args, "uid");
        if (uid == 0) {
            uid = call.userId();
        }
        if (uid != call.userId()) {
            return Call.error(403, "SETTING_FORBIDDEN");
        }
        return reply(setting(store(call.state), uid).deepCopy());
    }

    private static TLObject setSetting(Call call, JsonObject args) {
        JsonObject s = setting(store(call.state), call.userId());
        s.addProperty("notView", str(args, "notView"));
        s.addProperty("invisible", str(args, "invisible"));
        s.addProperty("visibleRange", integer(args, "visibleRange"));
        s.addProperty("strangerView", integer(args, "strangerView"));
        return reply(s.deepCopy());
    }

    private static TLObject albums(Call call, JsonObject args) {
        Store store = store(call.state);
        int uid = integer(args, "uid");
        int limit = integer(args, "limit");
        if (limit <= 0) {
            limit = 4;
        }
        ArrayList<JsonObject> all = new ArrayList<>(store.moments.values());
        Collections.reverse(all);
        JsonArray out = new JsonArray();
        for (JsonObject m : all) {
            if (integer(m, "uid") != uid || !visible(call, store, m, call.userId())) {
                continue;
            }
            JsonArray files = m.getAsJsonArray("files");
            for (int i = 0; i < files.size() && out.size() < limit; i++) {
                JsonObject f = files.get(i).getAsJsonObject();
                if (integer(f, "type") != 1) {
                    continue;
                }
                JsonObject a = new JsonObject();
                a.addProperty("id", number(m, "mid") * 100 + i);
                a.addProperty("userId", uid);
                a.addProperty("momentId", number(m, "mid"));
                a.addProperty("mediaIndex", i);
                a.addProperty("fileLocation", str(f, "fileKey"));
                String data = store.files.get(str(f, "fileKey"));
                a.addProperty("fileSize", data == null ? 0 : data.length() * 3L / 4);
                a.addProperty("width", integer(f, "width"));
                a.addProperty("height", integer(f, "height"));
                a.addProperty("date", integer(m, "postTime"));
                out.add(a);
            }
        }
        JsonObject res = new JsonObject();
        res.add("albums", out);
        return reply(res);
    }

    private static TLObject getCover(Call call, JsonObject args) {
        int uid = integer(args, "uid");
        String key = store(call.state).covers.get(uid == 0 ? call.userId() : uid);
        JsonObject res = new JsonObject();
        res.addProperty("fileKey", key == null ? "" : key);
        return reply(res);
    }

    private static TLObject setCover(Call call, JsonObject args) {
        Store store = store(call.state);
        String key = str(args, "fileKey");
        if (!store.files.containsKey(key)) {
            return Call.error(400, "FILE_KEY_INVALID");
        }
        store.covers.put(call.userId(), key);
        JsonObject res = new JsonObject();
        res.addProperty("fileKey", key);
        return reply(res);
    }

    // ---- files ----

    private static TLObject uploadFile(Call call, JsonObject args) {
        Store store = store(call.state);
        String data = str(args, "data");
        if (TextUtils.isEmpty(data)) {
            return Call.error(400, "FILE_PART_EMPTY");
        }
        String key = call.userId() + "_" + Long.toHexString(call.state.randomLong() & Long.MAX_VALUE);
        store.files.put(key, data);
        JsonObject res = new JsonObject();
        res.addProperty("fileKey", key);
        return reply(res);
    }

    private static TLObject getFile(Call call, JsonObject args) {
        String data = store(call.state).files.get(str(args, "fileKey"));
        if (data == null) {
            return Call.error(404, "FILE_NOT_FOUND");
        }
        JsonObject res = new JsonObject();
        res.addProperty("data", data);
        return reply(res);
    }

    // ---- notices and contact restrictions ----

    private static TLObject notice(Call call, JsonObject args) {
        Store store = store(call.state);
        int viewer = call.userId();
        long seen = store.seen.containsKey(viewer) ? store.seen.get(viewer) : 0;
        int count = 0;
        for (JsonObject m : store.moments.values()) {
            if (number(m, "mid") > seen && integer(m, "uid") != viewer && inFeed(call, store, m, viewer)) {
                count++;
            }
        }
        JsonObject res = new JsonObject();
        res.addProperty("count", count);
        return reply(res);
    }

    /**
     * Describes a shared link. This server fetches nothing from the network, so the description
     * is what the address itself tells: its site (host) as label, title and site name, no picture.
     */
    private static TLObject parseUrl(Call call, JsonObject args) {
        String url = str(args, "url").trim();
        android.net.Uri uri = android.net.Uri.parse(url.contains("://") ? url : "http://" + url);
        String host = uri.getHost();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(host)) {
            return Call.error(400, "URL_INVALID");
        }
        JsonObject res = new JsonObject();
        res.addProperty("label", host);
        res.addProperty("title", host);
        res.addProperty("description", "");
        res.addProperty("siteName", host);
        return reply(res);
    }

    private static TLObject forbid(Call call, JsonObject args) {
        int forbidId = integer(args, "forbidId");
        if (!call.state.users.containsKey(forbidId)) {
            return Call.error(400, "USER_ID_INVALID");
        }
        Store store = store(call.state);
        HashMap<Integer, Integer> mine = store.forbidden.get(call.userId());
        if (mine == null) {
            mine = new HashMap<>();
            store.forbidden.put(call.userId(), mine);
        }
        mine.put(forbidId, integer(args, "type"));
        JsonObject res = new JsonObject();
        res.addProperty("forbidId", forbidId);
        res.addProperty("type", integer(args, "type"));
        return reply(res);
    }
}
