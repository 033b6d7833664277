/*
 * Part of the in-process replacement for the messenger's server (see LocalServer): OAuth for the apps that
 * sign their users in with their messenger account (OauthFragment, through OauthManager). An app is known to
 * the server with the scopes it may ask for; the user's consent to the scopes asked gives a session, and the
 * session, asked for by the same user and app, gives the app's code once. Scopes an app may not ask for are
 * refused.
 */
package org.welnovel.localserver;

import com.google.gson.JsonObject;

import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.oauth.OauthManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.WeakHashMap;

import static org.welnovel.localserver.WalletHandlers.str;

public final class LoginOAuthHandlers {

    /** An app that may sign users in: its name, icon and the scopes it may ask for. */
    public static final class Client {
        public String name;
        public String icon;
        public final HashSet<String> scopes = new HashSet<>();
        /** The codes given to the app, each with the user it signs in. */
        public final HashMap<String, Integer> grants = new HashMap<>();
    }

    private static final class Consent {
        String clientId;
        int userId;
    }

    private static final WeakHashMap<ServerState, HashMap<String, Client>> clients = new WeakHashMap<>();
    private static final WeakHashMap<ServerState, HashMap<String, Consent>> consents = new WeakHashMap<>();

    private LoginOAuthHandlers() {
    }

    public static void register(LocalServer server) {
        server.registerApi(OauthManager.API_CLIENT_INFO, LoginOAuthHandlers::clientInfo);
        server.register(TLRPC2.RequestOAuth2.class, LoginOAuthHandlers::requestOAuth);
        // The fans page's form of the same consent.
        server.register(org.welnovel.tgnet.PTRPC2.TL_oauth_request.class, (call, req) -> {
            TLRPC2.RequestOAuth2 consent = new TLRPC2.RequestOAuth2();
            consent.client_id = req.client_id;
            consent.scope = req.scope;
            TLObject res = requestOAuth(call, consent);
            if (!(res instanceof TLRPC2.OAuth2Token)) {
                return res;
            }
            org.welnovel.tgnet.PTRPC2.PT_oauth2Token token = new org.welnovel.tgnet.PTRPC2.PT_oauth2Token();
            token.token = ((TLRPC2.OAuth2Token) res).token;
            return token;
        });
        server.registerApi(OauthManager.API_TOKEN, LoginOAuthHandlers::token);
    }

    /** Makes an app known to the server (what its developer registers). */
    public static Client addClient(LocalServer server, String appId, String name, String icon, String... scopes) {
        synchronized (server.state()) {
            Client client = new Client();
            client.name = name;
            client.icon = icon;
            client.scopes.addAll(Arrays.asList(scopes));
            clients.computeIfAbsent(server.state(), s -> new HashMap<>()).put(appId, client);
            return client;
        }
    }

    private static Client client(Call call, String appId) {
        HashMap<String, Client> map = clients.get(call.state);
        return map != null ? map.get(appId) : null;
    }

    private static TLRPC.CaptchaParams json(JsonObject data) {
        TLRPC.CaptchaParams reply = new TLRPC.CaptchaParams();
        reply.data = data.toString();
        return reply;
    }

    private static TLObject clientInfo(Call call, JsonObject args) {
        Client client = client(call, str(args, "client_id"));
        if (client == null) {
            return Call.error(400, "CLIENT_ID_INVALID");
        }
        JsonObject data = new JsonObject();
        data.addProperty("name", client.name);
        data.addProperty("icon", client.icon);
        return json(data);
    }

    private static TLObject requestOAuth(Call call, TLRPC2.RequestOAuth2 req) {
        Client client = client(call, req.client_id);
        if (client == null) {
            return Call.error(400, "CLIENT_ID_INVALID");
        }
        if (req.scope.isEmpty() || !client.scopes.containsAll(req.scope)) {
            return Call.error(403, "SCOPE_INVALID");
        }
        Consent consent = new Consent();
        consent.clientId = req.client_id;
        consent.userId = call.userId();
        String session = Long.toHexString(call.state.randomLong()) + Long.toHexString(call.state.randomLong());
        consents.computeIfAbsent(call.state, s -> new HashMap<>()).put(session, consent);
        TLRPC2.OAuth2Token token = new TLRPC2.OAuth2Token();
        token.token = session;
        return token;
    }

    private static TLObject token(Call call, JsonObject args) {
        HashMap<String, Consent> map = consents.get(call.state);
        String session = str(args, "session");
        Consent consent = map != null ? map.get(session) : null;
        String userId = str(args, "user_id");
        if (consent == null || !consent.clientId.equals(str(args, "client_id"))
                || consent.userId != call.userId() || !userId.equals(String.valueOf(call.userId()))) {
            return Call.error(400, "OAUTH_SESSION_INVALID");
        }
        map.remove(session);
        String code = Long.toHexString(call.state.randomLong()) + Long.toHexString(call.state.randomLong());
        client(call, consent.clientId).grants.put(code, consent.userId);
        JsonObject data = new JsonObject();
        data.addProperty("token", code);
        data.addProperty("code", 0);
        data.addProperty("message", "");
        return json(data);
    }
}
