package org.welnovel.ui.redpacket.jsondata;

import org.welnovel.messenger.ErrorLog;

/**
 * Reply of a red packet key exchange: the server's public key (empty when the exchange failed).
 */
public class ExchangeKeyResult extends RedPacketJsonBase {

    private String publicKey;

    /** Null on malformed JSON; the exception is only logged. */
    public static ExchangeKeyResult parse(String json) {
        try {
            return gson.fromJson(json, ExchangeKeyResult.class);
        } catch (Exception e) {
            ErrorLog.log("ExchangeKeyResult->parse->", e);
            return null;
        }
    }

    public String getPublicKey() {
        return publicKey;
    }
}
