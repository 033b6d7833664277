/*
 * Part of the in-process replacement for the messenger's server (see LocalServer).
 */
package org.welnovel.localserver;

import com.google.gson.JsonObject;

import org.welnovel.tgnet.TLObject;

/**
 * Answers one code of the generic request (TLRPC2.TgRequest: the code in {@code header}, the
 * arguments as JSON in {@code data}).
 */
public interface ApiHandler {
    TLObject handle(Call call, JsonObject args);
}
