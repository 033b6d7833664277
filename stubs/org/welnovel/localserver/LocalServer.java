/*
 * Stand-in for the messenger's server, which can't be had: an in-process server that keeps its
 * state in memory (ServerState) and computes each reply from that state and the request. It calls
 * no network address; for the network checks it takes connections on a loopback port (DatacenterPort).
 * ConnectionsManager reaches it through the system property org.welnovel.tgnet.server (its default
 * names this class).
 */
package org.welnovel.localserver;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.ServerConnection;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC2;

import java.util.HashMap;
import java.util.HashSet;

/**
 * The server: one handler per request class. Later parts add theirs with {@link #register} (or
 * {@link #registerUnauthorized} for requests allowed before sign-in), typically from a static
 * {@code register(LocalServer)} method like {@link BaseHandlers#register}. A request no handler
 * knows is refused with 400 METHOD_INVALID; one that needs a signed-in session without it, with
 * 401 AUTH_KEY_UNREGISTERED.
 */
public class LocalServer implements ServerConnection, ConnectionsManager.SessionInfo {

    private final ServerState state = new ServerState();
    private final HashMap<Class<?>, Handler<?>> handlers = new HashMap<>();
    private final HashSet<Class<?>> unauthorized = new HashSet<>();
    private final HashMap<Long, ApiHandler> apiHandlers = new HashMap<>();

    /** The server's address for the network checks: a port on this machine that takes connections. */
    @Override
    public ConnectionsManager.DatacenterInfo[] addresses() {
        return new ConnectionsManager.DatacenterInfo[]{DatacenterPort.info()};
    }

    public LocalServer() {
        registerUnauthorized(TLRPC2.TgRequest.class, this::dispatchApi);
        BaseHandlers.register(this);
        MomentHandlers.register(this);
        ChatHandlers.register(this);
        WalletHandlers.register(this);
        WithdrawHandlers.register(this);
        PayPasswordHandlers.register(this);
        RedpacketHandlers.register(this);
        ProfilePhotoHandlers.register(this);
        AppUpdateHandlers.register(this);
        WallpaperHandlers.register(this);
        QrCodeHandlers.register(this);
        PcLoginHandlers.register(this);
        AccountHandlers.register(this);
        LoginOAuthHandlers.register(this);
        LoginHandlers.register(this);
        GroupHandlers.register(this);
        TransferHandlers.register(this);
        ReportHandlers.register(this);
        MomentMessageHandlers.register(this);
        MediaHandlers.register(this);
        MainpartHandlers.register(this);
        ProfileSettingHandlers.register(this);
        BotSquareHandlers.register(this);
        SettingsHandlers.register(this);
        ContactHandlers.register(this);
        WalletPayHandlers.register(this);
        StickerHandlers.register(this);
        MiniProgramHandlers.register(this);
        WalletCoreHandlers.register(this);
        FeedbackPageHandlers.register(this);
        SitePagesHandlers.register(this);
        DealHandlers.register(this);
        KnockHandlers.register(this);
        CallHandlers.register(this);
        RewardHandlers.register(this);
        PrivacyHandlers.register(this);
    }

    /** The handler registered for a request class, for a later handler that passes on what it does not answer. */
    @SuppressWarnings("unchecked")
    public <T extends TLObject> Handler<T> handlerOf(Class<T> requestClass) {
        return (Handler<T>) handlers.get(requestClass);
    }

    /** Adds the handler of one code of the generic request (TLRPC2.TgRequest). */
    public void registerApi(long header, ApiHandler handler) {
        apiHandlers.put(header, handler);
    }

    private TLObject dispatchApi(Call call, TLRPC2.TgRequest req) {
        if (call.session.userId == 0 && !unauthorizedApis.contains(req.header)) {
            return Call.error(401, "AUTH_KEY_UNREGISTERED");
        }
        ApiHandler handler = apiHandlers.get(req.header);
        if (handler == null) {
            return Call.error(400, "METHOD_INVALID");
        }
        JsonObject args;
        try {
            String data = req.data == null ? null : req.data.data;
            JsonElement parsed = TextUtils.isEmpty(data) ? null : JsonParser.parseString(data);
            args = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (JsonParseException e) {
            return Call.error(400, "DATA_JSON_INVALID");
        }
        return handler.handle(call, args);
    }

    public <T extends TLObject> void register(Class<T> requestClass, Handler<T> handler) {
        handlers.put(requestClass, handler);
    }

    public <T extends TLObject> void registerUnauthorized(Class<T> requestClass, Handler<T> handler) {
        register(requestClass, handler);
        unauthorized.add(requestClass);
    }

    /** The state, for the code that seeds or inspects it (tests, the start command). */
    public ServerState state() {
        return state;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public TLObject invoke(int account, TLObject request) {
        if (request == null) {
            return Call.error(400, "INPUT_REQUEST_INVALID");
        }
        synchronized (state) {
            Class<?> cls = request.getClass();
            Handler handler = null;
            while (cls != null && handler == null) {
                handler = handlers.get(cls);
                if (handler == null) {
                    cls = cls.getSuperclass();
                }
            }
            if (handler == null) {
                return Call.error(400, "METHOD_INVALID");
            }
            ServerState.Session session = state.session(account);
            if (session.userId == 0 && !unauthorized.contains(cls)) {
                return Call.error(401, "AUTH_KEY_UNREGISTERED");
            }
            ServerState.UserRecord me = state.users.get(session.userId);
            if (me != null) {
                // A session idle for longer than the user's TTL has ended.
                if (session.lastActive != 0 && state.now() - session.lastActive > me.authorizationTtlDays * 86400) {
                    session.userId = 0;
                    if (!unauthorized.contains(cls)) {
                        return Call.error(401, "AUTH_KEY_UNREGISTERED");
                    }
                } else {
                    me.lastSeen = state.now();
                    session.lastActive = state.now();
                }
            }
            return handler.handle(new Call(account, session, state), request);
        }
    }

    /**
     * The text messages the server sent to a phone number (the sign-in code), newest last: the
     * stand-in for the phone's SMS inbox. Empty when no code is pending.
     */
    public String smsInbox(String phone) {
        synchronized (state) {
            for (ServerState.PendingCode code : state.codes.values()) {
                if (code.phone.equals(BaseHandlers.normalizePhone(phone))) {
                    return code.code;
                }
            }
            return "";
        }
    }

    /** Marks a user's premium as paid or not (what a completed purchase does). */
    public void setPremium(int userId, boolean premium, int expires) {
        synchronized (state) {
            ServerState.UserRecord u = state.users.get(userId);
            if (u != null) {
                u.premium = premium;
                u.premiumExpires = premium ? expires : 0;
            }
        }
    }

    @Override
    public int getRole(int account) {
        synchronized (state) {
            ServerState.UserRecord u = state.users.get(state.session(account).userId);
            return u != null ? u.role : 0;
        }
    }

    @Override
    public String getSignature(int account) {
        synchronized (state) {
            String signature = state.session(account).signature;
            return signature != null ? signature : "";
        }
    }

    /** The in-process server runs no call room server. */
    @Override
    public String getRoomServerHost(int account) {
        return "";
    }

    /** Codes of the generic request allowed before sign-in (the sign-up by a phone or e-mail code). */
    private final HashSet<Long> unauthorizedApis = new HashSet<>();

    /** Adds the handler of one code of the generic request that a session may send before sign-in. */
    public void registerApiUnauthorized(long header, ApiHandler handler) {
        registerApi(header, handler);
        unauthorizedApis.add(header);
    }
}
