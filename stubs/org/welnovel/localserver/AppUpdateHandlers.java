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
 * TL_checkAppUpdate: the app sends its platform, channel and version as JSON (source). This server
 * keeps no app releases, so a well-formed check is answered that there is no update for it
 * (404 APP_UPDATE_NONE); a source that is not a JSON object is refused (400 SOURCE_INVALID).
 */
final class AppUpdateHandlers {

    private AppUpdateHandlers() {
    }

    public static void register(LocalServer server) {
        server.register(TLRPC.TL_checkAppUpdate.class, AppUpdateHandlers::checkAppUpdate);
    }

    private static TLObject checkAppUpdate(Call call, TLRPC.TL_checkAppUpdate req) {
        try {
            JsonElement source = req.source == null ? null : JsonParser.parseString(req.source);
            if (source == null || !source.isJsonObject()) {
                return Call.error(400, "SOURCE_INVALID");
            }
        } catch (JsonParseException e) {
            return Call.error(400, "SOURCE_INVALID");
        }
        return Call.error(404, "APP_UPDATE_NONE");
    }
}
