package org.welnovel.messenger.wallet;

import org.welnovel.tgnet.TLRPC3;

/**
 * Makes the requests of the wallet's calls. A wallet call is named by its numeric id alone; its
 * arguments travel as JSON in the request's data (set by the one who sends it).
 */
public class WalletRequestFactory {

    /** A request of the wallet call {@code id}. */
    public static TLRPC3.WalletRequest create(long id) {
        TLRPC3.WalletRequest request = new TLRPC3.WalletRequest();
        request.id = id;
        return request;
    }

    /** The same, under the name the wallet screens use. */
    public static TLRPC3.WalletRequest createRequest(long id) {
        return create(id);
    }
}
