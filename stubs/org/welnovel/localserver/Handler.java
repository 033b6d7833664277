/*
 * Part of the in-process replacement for the messenger's server (see LocalServer).
 */
package org.welnovel.localserver;

import org.welnovel.tgnet.TLObject;

/**
 * Computes the reply to one request class from the server state: a reply object, or an RpcError
 * (see {@link Call#error}) where the server refuses.
 */
public interface Handler<T extends TLObject> {
    TLObject handle(Call call, T request);
}
