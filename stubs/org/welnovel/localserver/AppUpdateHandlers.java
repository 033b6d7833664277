/*
 * Part of the in-process replacement for the messenger's server (see LocalServer): the app update
 * check.
 */
package org.welnovel.localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;

/**
 * TL_checkAppUpdate: the app sends its platform, channel and version as JSON (source). The server
 * answers with its newest release (ServerState.appRelease) when that version is newer than the
 * app's, compared number by number; else there is no update for it (404 APP_UPDATE_NONE). A source
 * that is not a JSON object is refused (400 SOURCE_INVALID).
 */
final class AppUpdateHandlers {

    private AppUpdateHandlers() {
    }

    public static void register(LocalServer server) {
        server.register(TLRPC.TL_checkAppUpdate.class, AppUpdateHandlers::checkAppUpdate);
    }

    private static TLObject checkAppUpdate(Call call, TLRPC.TL_checkAppUpdate req) {
        JsonElement source;
        try {
            source = req.source == null ? null : JsonParser.parseString(req.source);
            if (source == null || !source.isJsonObject()) {
                return Call.error(400, "SOURCE_INVALID");
            }
        } catch (JsonParseException e) {
            return Call.error(400, "SOURCE_INVALID");
        }
        TLRPC.TL_appUpdate release = call.state.appRelease;
        JsonElement version = source.getAsJsonObject().get("Version");
        if (release == null || compare(release.version, version == null ? "" : version.getAsString()) <= 0) {
            return Call.error(404, "APP_UPDATE_NONE");
        }
        TLRPC.TL_appUpdate update = new TLRPC.TL_appUpdate();
        update.version = release.version;
        update.text = release.text;
        update.url = release.url;
        update.popup = release.popup;
        return update;
    }

    /** Compares dotted versions number by number (a missing or non-numeric part counts as 0). */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Long.compare(number(x, i), number(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static long number(String[] parts, int i) {
        try {
            return i < parts.length ? Long.parseLong(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
