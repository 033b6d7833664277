/*
 * Part of the in-process replacement for the messenger's server (see LocalServer): the chat
 * wallpapers the server offers.
 */
package org.welnovel.localserver;

import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * TL_account_getWallPapers: the wallpapers this server offers, for each server state. Nothing is
 * published here, so the list starts (and stays) empty; the app's built-in wallpapers do not
 * come from the server.
 */
final class WallpaperHandlers {

    private static final Map<ServerState, ArrayList<TLRPC.WallPaper>> wallpapers = Collections.synchronizedMap(new WeakHashMap<>());

    private WallpaperHandlers() {
    }

    static ArrayList<TLRPC.WallPaper> wallpapers(ServerState state) {
        ArrayList<TLRPC.WallPaper> list = wallpapers.get(state);
        if (list == null) {
            list = new ArrayList<>();
            wallpapers.put(state, list);
        }
        return list;
    }

    public static void register(LocalServer server) {
        server.register(TLRPC.TL_account_getWallPapers.class, WallpaperHandlers::getWallPapers);
    }

    private static TLObject getWallPapers(Call call, TLRPC.TL_account_getWallPapers req) {
        TLRPC.WallPapers res = new TLRPC.WallPapers();
        res.objects.addAll(wallpapers(call.state));
        return res;
    }
}
