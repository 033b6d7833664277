/*
 * Part of the in-process replacement for the messenger's server (see LocalServer).
 */
package org.welnovel.localserver;

import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.WeakHashMap;

/**
 * Logging in a computer by QR code (PcLoginFragment): the computer shows a token ("pt://login?token=",
 * URL-safe Base64); the phone checks it (LoginRequest) and, once the user agrees, confirms it for
 * its user (CheckLoginRequest). A token is good until it is confirmed.
 */
public final class PcLoginHandlers {

    private PcLoginHandlers() {
    }

    /** Per server state: the tokens given out, each with the user that confirmed it (0 while none). */
    private static final WeakHashMap<ServerState, HashMap<String, Integer>> tokens = new WeakHashMap<>();

    private static final SecureRandom random = new SecureRandom();

    public static void register(LocalServer server) {
        server.register(TLRPC2.LoginRequest.class, PcLoginHandlers::login);
        server.register(TLRPC2.CheckLoginRequest.class, PcLoginHandlers::checkLogin);
    }

    /** What a computer asks for to show its login code: a new token, as the code holds it. */
    public static String newLoginToken(LocalServer server) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        synchronized (server.state()) {
            tokens.computeIfAbsent(server.state(), s -> new HashMap<>()).put(key(bytes), 0);
        }
        return Base64.getUrlEncoder().encodeToString(bytes);
    }

    /** The user that confirmed the token (as newLoginToken gave it), 0 when none did. */
    public static int confirmedBy(LocalServer server, String token) {
        synchronized (server.state()) {
            HashMap<String, Integer> map = tokens.get(server.state());
            Integer userId = map != null ? map.get(key(Base64.getUrlDecoder().decode(token))) : null;
            return userId != null ? userId : 0;
        }
    }

    private static String key(byte[] token) {
        return Arrays.toString(token);
    }

    /** The token still waiting for a confirmation, or null. */
    private static String pending(Call call, byte[] token) {
        HashMap<String, Integer> map = tokens.get(call.state);
        if (token == null || map == null) {
            return null;
        }
        String key = key(token);
        Integer userId = map.get(key);
        return userId != null && userId == 0 ? key : null;
    }

    private static TLObject login(Call call, TLRPC2.LoginRequest req) {
        if (pending(call, req.token) == null) {
            return Call.error(400, "AUTH_TOKEN_EXPIRED");
        }
        return new TLRPC.Updates();
    }

    private static TLObject checkLogin(Call call, TLRPC2.CheckLoginRequest req) {
        String key = pending(call, req.token);
        if (key == null) {
            return Call.error(400, "AUTH_TOKEN_EXPIRED");
        }
        tokens.get(call.state).put(key, call.userId());
        return new TLRPC2.LoginOk();
    }
}
