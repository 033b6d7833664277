package org.welnovel.tgnet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The request queue of one account's ConnectionsManager: keeps each sent request under its token
 * until it is answered or cancelled, runs it against the server on the connection thread, and
 * delivers the reply to the request's delegate on that same thread.
 */
class ConnectionsHandler {

    /** One connection thread for all accounts, as the app has one network stack. */
    private static final ExecutorService queue = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "ConnectionsThread");
        t.setDaemon(true);
        return t;
    });

    static final class Pending {
        final int token;
        final TLObject request;
        final RequestDelegate delegate;
        final int flags;
        int guid;
        volatile boolean cancelled;

        Pending(int token, TLObject request, RequestDelegate delegate, int flags) {
            this.token = token;
            this.request = request;
            this.delegate = delegate;
            this.flags = flags;
        }
    }

    final ConnectionsManager owner;
    private final HashMap<Integer, Pending> pending = new HashMap<>();

    ConnectionsHandler(ConnectionsManager owner) {
        this.owner = owner;
    }

    static void post(Runnable r) {
        queue.execute(r);
    }

    void enqueue(int token, TLObject request, RequestDelegate delegate, int flags) {
        Pending p = new Pending(token, request, delegate, flags);
        synchronized (pending) {
            pending.put(token, p);
        }
        queue.execute(() -> execute(p));
    }

    private void execute(Pending p) {
        if (p.cancelled) {
            remove(p.token);
            return;
        }
        TLObject response = null;
        TLRPC.RpcError error;
        ServerConnection server = ConnectionsManager.getServer();
        // Each request finds the server reachable or not: the screens hear of a change.
        owner.checkConnection();
        if (server == null) {
            error = ConnectionsManager.makeError(-1000, "NETWORK_UNAVAILABLE");
        } else {
            TLObject reply;
            try {
                reply = server.invoke(owner.getCurrentAccount(), p.request);
            } catch (RuntimeException e) {
                reply = ConnectionsManager.makeError(500, "INTERNAL_SERVER_ERROR");
            }
            if (reply instanceof TLRPC.RpcError) {
                error = (TLRPC.RpcError) reply;
            } else if (reply == null) {
                error = ConnectionsManager.makeError(500, "EMPTY_REPLY");
            } else {
                error = null;
                response = reply;
            }
        }
        // A request cancelled while the server worked on it delivers nothing.
        if (!remove(p.token) || p.cancelled || p.delegate == null) {
            return;
        }
        deliver(p.delegate, response, error);
    }

    void deliver(RequestDelegate delegate, TLObject response, TLRPC.RpcError error) {
        new CompletionRunnable(this, delegate, response, error).run();
    }

    private boolean remove(int token) {
        synchronized (pending) {
            return pending.remove(token) != null;
        }
    }

    boolean cancel(int token) {
        synchronized (pending) {
            Pending p = pending.remove(token);
            if (p != null) {
                p.cancelled = true;
                return true;
            }
        }
        return false;
    }

    void bindToGuid(int token, int guid) {
        synchronized (pending) {
            Pending p = pending.get(token);
            if (p != null) {
                p.guid = guid;
            }
        }
    }

    /** Cancels every request bound to the guid (a closed screen's requests). */
    void cancelByGuid(int guid) {
        synchronized (pending) {
            Iterator<Map.Entry<Integer, Pending>> it = pending.entrySet().iterator();
            while (it.hasNext()) {
                Pending p = it.next().getValue();
                if (p.guid == guid && guid != 0) {
                    p.cancelled = true;
                    it.remove();
                }
            }
        }
    }

    ArrayList<Integer> tokens() {
        synchronized (pending) {
            return new ArrayList<>(pending.keySet());
        }
    }
}
