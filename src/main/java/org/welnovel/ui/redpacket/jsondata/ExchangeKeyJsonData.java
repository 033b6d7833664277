package org.welnovel.ui.redpacket.jsondata;

/**
 * Body of a key exchange before a red packet payment: the client's public key (compressed EC
 * point, as text).
 */
public class ExchangeKeyJsonData extends RedPacketJsonBase {

    private String publicKey;

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }
}
