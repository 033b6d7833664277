/*
 * Part of the in-process replacement for the messenger's server (see LocalServer).
 */
package org.welnovel.localserver;

import org.welnovel.tgnet.TLRPC;

/** One request as the server sees it: who sent it (account, session, user) and the state. */
public final class Call {
    public final int account;
    public final ServerState.Session session;
    public final ServerState state;

    Call(int account, ServerState.Session session, ServerState state) {
        this.account = account;
        this.session = session;
        this.state = state;
    }

    /** The signed-in user of the session, 0 when none. */
    public int userId() {
        return session.userId;
    }

    public ServerState.UserRecord me() {
        return state.users.get(session.userId);
    }

    public static TLRPC.RpcError error(int code, String text) {
        TLRPC.RpcError error = new TLRPC.RpcError();
        error.code = code;
        error.text = text;
        return error;
    }
}
