package org.welnovel.tgnet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.welnovel.messenger.BaseController;

import com.google.gson.Gson;

import io.reactivex.Observable;

import java.security.SecureRandom;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's connection to its server, one per account. Each request gets a token; the request runs
 * on the connection thread against the server that {@link #SERVER_PROPERTY} names, and its reply or
 * error reaches the delegate on that thread (callers post to the UI thread themselves). A request
 * cancelled before its reply delivers nothing.
 */
public class ConnectionsManager extends BaseController {

    public final static int ConnectionTypeGeneric = 1;
    public final static int ConnectionTypeDownload = 2;
    public final static int ConnectionTypeUpload = 4;
    public final static int ConnectionTypePush = 8;
    public final static int ConnectionTypeDownload2 = ConnectionTypeDownload | (1 << 16);

    public final static int RequestFlagEnableUnauthorized = 1;
    public final static int RequestFlagFailOnServerErrors = 2;
    public final static int RequestFlagCanCompress = 4;
    public final static int RequestFlagWithoutLogin = 8;
    public final static int RequestFlagTryDifferentDc = 16;
    public final static int RequestFlagForceDownload = 32;
    public final static int RequestFlagInvokeAfter = 64;
    public final static int RequestFlagNeedQuickAck = 128;

    public final static int ConnectionStateConnecting = 1;
    public final static int ConnectionStateWaitingForNetwork = 2;
    public final static int ConnectionStateConnected = 3;
    public final static int ConnectionStateConnectingToProxy = 4;
    public final static int ConnectionStateUpdating = 5;

    public final static int DEFAULT_DATACENTER_ID = Integer.MAX_VALUE;

    /**
     * The system property that names the server class (a {@link ServerConnection} with a public
     * no-argument constructor). The default is the in-process replacement in stubs/; no run of the
     * app calls a network address.
     */
    public static final String SERVER_PROPERTY = "org.welnovel.tgnet.server";
    public static final String DEFAULT_SERVER = "org.welnovel.localserver.LocalServer";

    private static volatile ServerConnection server;
    private static final ConcurrentHashMap<Integer, ConnectionsManager> instances = new ConcurrentHashMap<>();
    private static final AtomicInteger lastRequestToken = new AtomicInteger(1);
    private static final AtomicInteger lastClassGuid = new AtomicInteger(1);

    final ConnectionsHandler handler;
    private final long authKeyId;
    private final long sessionStart = System.currentTimeMillis();
    private volatile int connectionState = ConnectionStateConnected;
    /** The state the screens were last told of (the server that went away or came back changes it). */
    private volatile int reportedState = ConnectionStateConnected;
    private volatile int userId;
    private volatile boolean paused;
    private volatile boolean switchConnectEnabled;

    public static ConnectionsManager getInstance(int num) {
        ConnectionsManager localInstance = instances.get(num);
        if (localInstance == null) {
            synchronized (ConnectionsManager.class) {
                localInstance = instances.get(num);
                if (localInstance == null) {
                    localInstance = new ConnectionsManager(num);
                    instances.put(num, localInstance);
                }
            }
        }
        return localInstance;
    }

    public ConnectionsManager(int instance) {
        super(instance);
        handler = new ConnectionsHandler(this);
        long key;
        do {
            key = new SecureRandom().nextLong();
        } while (key == 0);
        authKeyId = key;
    }

    /** The server every request goes to: the one set, or the one the system property names. */
    public static ServerConnection getServer() {
        ServerConnection s = server;
        if (s == null) {
            synchronized (ConnectionsManager.class) {
                if (server == null) {
                    String name = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
                    try {
                        server = (ServerConnection) Class.forName(name).getDeclaredConstructor().newInstance();
                    } catch (ReflectiveOperationException | ClassCastException e) {
                        return null;
                    }
                }
                s = server;
            }
        }
        return s;
    }

    /** Points every account at the given server (null: the one the system property names). */
    public static void setServer(ServerConnection connection) {
        synchronized (ConnectionsManager.class) {
            server = connection;
        }
    }

    static TLRPC.RpcError makeError(int code, String text) {
        TLRPC.RpcError error = new TLRPC.RpcError();
        error.code = code;
        error.text = text;
        return error;
    }

    public int sendRequest(TLObject object, RequestDelegate completionBlock) {
        return sendRequest(object, completionBlock, 0);
    }

    public int sendRequest(TLObject object, RequestDelegate completionBlock, int flags) {
        return sendRequest(object, completionBlock, flags, ConnectionTypeGeneric);
    }

    public int sendRequest(TLObject object, RequestDelegate completionBlock, int flags, int connectionType) {
        int token = lastRequestToken.getAndIncrement();
        handler.enqueue(token, object, completionBlock, flags);
        return token;
    }

    /**
     * Updates the server pushed to this account's connection (a call's new state ...): the signed-in
     * client hands them to its messages controller on the UI thread.
     */
    public void onUpdatesReceived(TLObject updates) {
        if (getUserConfig().isClientActivated()) {
            org.welnovel.messenger.AndroidUtilities.runOnUIThread(() -> getMessagesController().processUpdates(updates, false));
        }
    }

    public int sendRequestWithFlags(TLObject object, RequestDelegate completionBlock, int flags) {
        return sendRequest(object, completionBlock, flags);
    }

    /** Sends the request and returns its token, for a later {@link #cancelRequest}. */
    public int sendRequestWithToken(TLObject object, RequestDelegate completionBlock) {
        return sendRequest(object, completionBlock, 0);
    }

    /** Drops the request: its delegate is not called, even if the reply is already computed. */
    public void cancelRequest(int token, boolean notifyServer) {
        handler.cancel(token);
    }

    /** Cancels the request; the int form names the guid it was bound to, which only matters for logs. */
    public void cancelRequest(int token, int guid) {
        handler.cancel(token);
    }

    /** Ties the request to a screen (its class guid); {@link #cancelRequestsForGuid} then drops it. */
    public void bindRequestToGuid(int requestToken, int guid) {
        handler.bindToGuid(requestToken, guid);
    }

    public void cancelRequestsForGuid(int guid) {
        handler.cancelByGuid(guid);
    }

    public static int generateClassGuid() {
        return lastClassGuid.getAndIncrement();
    }

    public int getConnectionState() {
        if (getServer() == null) {
            return ConnectionStateWaitingForNetwork;
        }
        return paused ? ConnectionStateConnecting : connectionState;
    }

    /** The server's clock in seconds. The in-process server runs on this device's clock. */
    public int getCurrentTime() {
        return (int) (getCurrentTimeMillis() / 1000);
    }

    public long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** Seconds since this connection started. */
    public int getSessionTime() {
        return (int) ((System.currentTimeMillis() - sessionStart) / 1000);
    }

    /** The id of the user signed in on this account (0 before sign-in). */
    public int getClientUserId() {
        return getUserConfig().getClientUserId();
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int id) {
        userId = id;
    }

    /** The id of this account's session key at the server. */
    public long getAuthKeyId() {
        return authKeyId;
    }

    /** The account's role at the server (3 and 5 are admin roles); 0 when the server knows none. */
    public int getRole() {
        ServerConnection s = getServer();
        return s instanceof SessionInfo ? ((SessionInfo) s).getRole(currentAccount) : 0;
    }

    /** The session signature the server issued to this account; empty when it issued none. */
    public String getSignature() {
        ServerConnection s = getServer();
        String sig = s instanceof SessionInfo ? ((SessionInfo) s).getSignature(currentAccount) : null;
        return sig != null ? sig : "";
    }

    private org.welnovel.messenger.DataCenter dataCenter;

    /** Points this account's connection at another data center (the debug screen's own address). */
    public void setDataCenter(org.welnovel.messenger.DataCenter dataCenter) {
        this.dataCenter = dataCenter;
    }

    /** The address the connection goes to: the data center set here, else the in-process server's name. */
    public String getCurrentAddress() {
        if (dataCenter != null && !dataCenter.firstAddress().isEmpty()) {
            return dataCenter.firstAddress();
        }
        ServerConnection s = getServer();
        return s != null ? s.getClass().getName() : "";
    }

    /** The host of the call room server; empty when the server names none. */
    public String getRoomServerHost() {
        ServerConnection s = getServer();
        String host = s instanceof SessionInfo ? ((SessionInfo) s).getRoomServerHost(currentAccount) : null;
        return host != null ? host : "";
    }

    /** Sends a request and emits its reply; an error reply ends the stream with an exception whose message is the error text. */
    public Observable<TLObject> sendRequest(TLObject request) {
        return Observable.create(emitter -> {
            int token = sendRequest(request, (response, error) -> {
                if (error != null) {
                    emitter.tryOnError(new Exception(error.text));
                } else {
                    emitter.onNext(response);
                    emitter.onComplete();
                }
            });
            emitter.setCancellable(() -> cancelRequest(token, true));
        });
    }

    /** Sends a request whose reply carries a JSON model: the same as {@link #sendWalletRequest}. */
    public <T> Observable<T> sendRequest(TLObject request, Class<T> modelClass) {
        return sendWalletRequest(request, modelClass);
    }

    /**
     * Sends a nearby greeting of the given type with the sender's distance to the receiver; its
     * reply (a NearMsgEvent) or error is posted as {@link org.welnovel.messenger.NotificationCenter#nearMsgSent}.
     */
    public int sendRequest(TLObject request, int type, Double distance) {
        if (request instanceof TLRPC2.DialogInfo) {
            ((TLRPC2.DialogInfo) request).type = type;
            ((TLRPC2.DialogInfo) request).dis = distance != null ? distance : 0;
        }
        return sendRequest(request, (response, error) -> org.welnovel.messenger.AndroidUtilities.runOnUIThread(() ->
                getNotificationCenter().postNotificationName(org.welnovel.messenger.NotificationCenter.nearMsgSent, error != null ? error : response)));
    }

    /**
     * Signs in with a password (the account is a phone number or a username, as loginType says),
     * passing the captcha the server asked for. The callback gets one argument: the
     * TL_auth_authorization, the PT_auth_sentCodeCaptcha when the server wants a captcha, or the
     * RpcError.
     */
    public int loginWithCaptcha(String account, int loginType, String password, String captchaToken, String captchaAnswer,
                                org.welnovel.ui.components.RequestDelegate callback) {
        TLRPC.TL_auth_loginWithPassword req = new TLRPC.TL_auth_loginWithPassword();
        req.account = account;
        req.login_type = loginType;
        req.password = password;
        req.captcha_token = captchaToken;
        req.captcha_answer = captchaAnswer;
        return sendRequest(req, (response, error) -> {
            if (callback != null) {
                callback.run(error != null ? error : response);
            }
        }, RequestFlagWithoutLogin);
    }

    /**
     * Sends a wallet request and emits the model its JSON reply carries, parsed as modelClass. An
     * error reply ends the stream with an exception whose message is the error text.
     */
    public <T> Observable<T> sendWalletRequest(TLObject request, Class<T> modelClass) {
        return sendWalletRequestWithResult(request, modelClass)
                .filter(result -> result.data != null)
                .map(result -> result.data);
    }

    /**
     * Like {@link #sendWalletRequest}, but first emits the request's token (with no data), so the
     * caller can cancel it, then the parsed reply (with requestID -1).
     */
    public <T> Observable<WalletResult<T>> sendWalletRequestWithResult(TLObject request, Class<T> modelClass) {
        return Observable.create(emitter -> {
            Object lock = new Object();
            Runnable[] pending = new Runnable[1];
            boolean[] tokenSent = new boolean[1];
            int token = sendRequest(request, (response, error) -> {
                Runnable deliver = () -> {
                    if (emitter.isDisposed()) {
                        return;
                    }
                    if (error != null) {
                        emitter.onError(new Exception(error.text));
                        return;
                    }
                    String json = null;
                    if (response instanceof TLRPC.CaptchaParams) {
                        json = ((TLRPC.CaptchaParams) response).data;
                    } else if (response instanceof TLRPC2.TgRequest) {
                        json = ((TLRPC2.TgRequest) response).data == null ? null : ((TLRPC2.TgRequest) response).data.data;
                    }
                    T model = null;
                    try {
                        model = json != null ? new Gson().fromJson(json, modelClass) : null;
                    } catch (RuntimeException e) {
                        emitter.onError(e);
                        return;
                    }
                    if (model == null) {
                        emitter.onError(new Exception("EMPTY_REPLY"));
                        return;
                    }
                    emitter.onNext(new WalletResult<>(-1, model));
                    emitter.onComplete();
                };
                synchronized (lock) {
                    if (!tokenSent[0]) {
                        pending[0] = deliver;
                        return;
                    }
                }
                deliver.run();
            });
            emitter.setCancellable(() -> cancelRequest(token, true));
            emitter.onNext(new WalletResult<>(token, null));
            Runnable waiting;
            synchronized (lock) {
                tokenSent[0] = true;
                waiting = pending[0];
            }
            if (waiting != null) {
                waiting.run();
            }
        });
    }

    /** Re-reads the account's data: cached session values are dropped and the connection re-checked. */
    public void refreshData() {
        checkConnection();
    }

    public boolean isSwitchConnectEnabled() {
        return switchConnectEnabled;
    }

    public void setSwitchConnectEnabled(boolean enabled) {
        switchConnectEnabled = enabled;
    }

    public void pauseNetwork() {
        int before = getConnectionState();
        paused = true;
        postStateChange(before);
    }

    public void resumeNetwork() {
        int before = getConnectionState();
        paused = false;
        postStateChange(before);
    }

    /** Re-checks the connection: it is up whenever a server is reachable. */
    public void checkConnection() {
        int before = getConnectionState();
        connectionState = getServer() != null ? ConnectionStateConnected : ConnectionStateWaitingForNetwork;
        postStateChange(before);
    }

    /** Tells the screens (didUpdateConnectionState) when the state getConnectionState reports has changed since last told. */
    private void postStateChange(int before) {
        int now = getConnectionState();
        if (now != reportedState) {
            reportedState = now;
            org.welnovel.messenger.AndroidUtilities.runOnUIThread(() ->
                    getNotificationCenter().postNotificationName(org.welnovel.messenger.NotificationCenter.didUpdateConnectionState));
        }
    }

    /** The addresses of the datacenter this account is connected to: where its server takes connections. */
    public static DatacenterInfo[] native_getCurrentDatacenterAddress(int currentAccount) {
        ServerConnection s = getServer();
        return s != null ? s.addresses() : new DatacenterInfo[0];
    }

    public static boolean isNetworkOnline() {
        NetworkInfo info = activeNetwork();
        // Without a context or connectivity service the in-process server is still reachable.
        return info == null || info.isConnectedOrConnecting();
    }

    public static boolean isConnectedToWiFi() {
        NetworkInfo info = activeNetwork();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected();
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo activeNetwork() {
        try {
            Context context = org.welnovel.messenger.ApplicationLoader.applicationContext;
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm != null ? cm.getActiveNetworkInfo() : null;
        } catch (Throwable e) {
            return null;
        }
    }

    /** One address of a datacenter: flag 2 marks a media connection. */
    public static class DatacenterInfo {
        public final String address;
        public final int port;
        public final int flag;

        public DatacenterInfo(String address, int port, int flag) {
            this.address = address;
            this.port = port;
            this.flag = flag;
        }

        @Override
        public String toString() {
            return address + ":" + port + " flag=" + flag;
        }
    }

    /** One emission of {@link #sendWalletRequestWithResult}: a request token, or the parsed reply. */
    public static class WalletResult<T> {
        public final int requestID;
        public final T data;

        public WalletResult(int requestID, T data) {
            this.requestID = requestID;
            this.data = data;
        }
    }

    /** What a server may say about an account's session besides the replies. */
    public interface SessionInfo {
        int getRole(int account);

        String getSignature(int account);

        String getRoomServerHost(int account);
    }

    /** The instance of the selected account. */
    public static ConnectionsManager getInstance() {
        return getInstance(org.welnovel.messenger.UserConfig.selectedAccount);
    }
}
