package org.welnovel.tgnet;

/**
 * Receives the reply of a request sent with {@link ConnectionsManager#sendRequest}: the response, or
 * the error the server answered with (exactly one of them is non-null). It is called on the
 * connection thread, not on the UI thread.
 */
public interface RequestDelegate {
    void onComplete(TLObject response, TLRPC.RpcError error);
}
