package org.welnovel.tgnet;

/**
 * The server end of the connection: takes a request of an account and answers it with a reply
 * object or a {@link TLRPC.RpcError}. ConnectionsManager hands every request to the one that
 * {@link ConnectionsManager#SERVER_PROPERTY} names (see {@link ConnectionsManager#getServer()}).
 */
public interface ServerConnection {

    /** Computes the reply to {@code request} sent by {@code account}; an RpcError for a refusal. */
    TLObject invoke(int account, TLObject request);

    /** Where the server takes connections on the network (the network checks test them); none by default. */
    default ConnectionsManager.DatacenterInfo[] addresses() {
        return new ConnectionsManager.DatacenterInfo[0];
    }
}
