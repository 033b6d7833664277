/*
 * Part of the in-process replacement for the messenger's server (see LocalServer).
 */
package org.welnovel.localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.WeakHashMap;

/**
 * Sticker sets: the sets the server's sticker store offers, and each user's installed sets in his
 * order. A set is asked for by id or short name; installing puts it first in the user's list,
 * removing takes it out; a new order must name exactly the installed sets.
 */
public final class StickerHandlers {

    private StickerHandlers() {
    }

    public static final long API_STICKER_STORE = 190;
    public static final long API_STICKER_INSTALLED = 191;
    public static final long API_STICKER_INSTALL = 192;
    public static final long API_STICKER_ORDER = 193;

    /** One set of the store. */
    public static final class StickerSetRecord {
        public long id;
        public long accessHash;
        public String shortName;
        public String title;
        /** Its stickers' emoji, one sticker each. */
        public final ArrayList<String> emoji = new ArrayList<>();
    }

    public static final class State {
        public final LinkedHashMap<Long, StickerSetRecord> sets = new LinkedHashMap<>();
        /** Each user's installed set ids, in his order. */
        public final HashMap<Integer, ArrayList<Long>> installed = new HashMap<>();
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

    /** Puts a set into the store (the start command and tests seed the store with it). */
    public static StickerSetRecord addSet(ServerState state, String shortName, String title, String... emoji) {
        State s = of(state);
        StickerSetRecord r = new StickerSetRecord();
        r.id = 7000 + s.sets.size() + 1;
        r.accessHash = r.id * 31;
        r.shortName = shortName;
        r.title = title;
        for (String e : emoji) {
            r.emoji.add(e);
        }
        s.sets.put(r.id, r);
        return r;
    }

    public static ArrayList<Long> installedOf(ServerState state, int userId) {
        return of(state).installed.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    public static void register(LocalServer server) {
        server.register(TLRPC.GetStickerSet.class, (call, req) -> {
            StickerSetRecord r = find(call, req.stickerset);
            return r != null ? toSet(r) : Call.error(400, "STICKERSET_INVALID");
        });
        server.registerApi(API_STICKER_STORE, (call, args) -> {
            TLRPC.StickerSetsResponse res = new TLRPC.StickerSetsResponse();
            for (StickerSetRecord r : of(call.state).sets.values()) {
                TLRPC.CoveredStickerSet covered = new TLRPC.CoveredStickerSet();
                covered.set = toSet2(r);
                covered.covers.addAll(toSet(r).documents);
                covered.cover = covered.covers.isEmpty() ? null : covered.covers.get(0);
                res.sets.add(covered);
            }
            return res;
        });
        server.registerApi(API_STICKER_INSTALLED, (call, args) -> {
            TLRPC.StickerSetsResponse res = new TLRPC.StickerSetsResponse();
            for (long id : installedOf(call.state, call.userId())) {
                StickerSetRecord r = of(call.state).sets.get(id);
                if (r != null) {
                    res.sets.add(toSet(r));
                }
            }
            return res;
        });
        server.registerApi(API_STICKER_INSTALL, StickerHandlers::install);
        server.registerApi(API_STICKER_ORDER, StickerHandlers::order);
    }

    private static TLObject install(Call call, JsonObject args) {
        long id = args.has("set_id") ? args.get("set_id").getAsLong() : 0;
        if (!of(call.state).sets.containsKey(id)) {
            return Call.error(400, "STICKERSET_INVALID");
        }
        ArrayList<Long> list = installedOf(call.state, call.userId());
        boolean install = !args.has("install") || args.get("install").getAsBoolean();
        if (install) {
            if (!list.contains(id)) {
                list.add(0, id);
            }
        } else if (!list.remove(id)) {
            return Call.error(400, "STICKERSET_NOT_INSTALLED");
        }
        return new TLRPC.StickerInstallResponse();
    }

    private static TLObject order(Call call, JsonObject args) {
        ArrayList<Long> list = installedOf(call.state, call.userId());
        ArrayList<Long> order = new ArrayList<>();
        JsonArray ids = args.has("order") && args.get("order").isJsonArray() ? args.getAsJsonArray("order") : new JsonArray();
        for (JsonElement e : ids) {
            order.add(e.getAsLong());
        }
        if (order.size() != list.size() || !order.containsAll(list)) {
            return Call.error(400, "STICKERSETS_INVALID");
        }
        list.clear();
        list.addAll(order);
        return new TLRPC.TL_boolTrue();
    }

    private static StickerSetRecord find(Call call, TLRPC.InputStickerSet input) {
        if (input == null) {
            return null;
        }
        for (StickerSetRecord r : of(call.state).sets.values()) {
            if (r.id == input.id || (input.short_name != null && input.short_name.equalsIgnoreCase(r.shortName))) {
                return r;
            }
        }
        return null;
    }

    private static TLRPC.StickerSet2 toSet2(StickerSetRecord r) {
        TLRPC.StickerSet2 set = new TLRPC.StickerSet2();
        set.id = r.id;
        set.access_hash = r.accessHash;
        set.short_name = r.shortName;
        set.title = r.title;
        return set;
    }

    private static TLRPC.StickerSet toSet(StickerSetRecord r) {
        TLRPC.StickerSet set = new TLRPC.StickerSet();
        set.set = toSet2(r);
        for (int a = 0; a < r.emoji.size(); a++) {
            TLRPC.Document d = new TLRPC.Document();
            d.id = r.id * 100 + a + 1;
            d.access_hash = d.id * 7;
            d.mime_type = "image/webp";
            d.emoticon = r.emoji.get(a);
            // Its picture: the set's documents are shown by their thumbs.
            d.thumb = new TLRPC.PhotoSize();
            d.thumb.location = new TLRPC.FileLocation();
            d.thumb.location.dc_id = 1;
            d.thumb.location.volume_id = d.id;
            d.thumb.location.local_id = 1;
            set.documents.add(d);
        }
        return set;
    }
}
