package org.welnovel.ui.redpacket.jsondata;

import java.util.ArrayList;

/**
 * Reply of the red packet wallet query: the coins packets can be sent in, with the user's
 * balances, and whether the user has set a payment password.
 */
public class RpmResultData extends RedPacketJsonBase {

    private ArrayList<CoinInfo> coinInfos;
    private boolean payPassword;

    public ArrayList<CoinInfo> getCoinInfos() {
        return coinInfos;
    }

    public boolean hasPayPassword() {
        return payPassword;
    }

    /** Whether the user has bound an e-mail to the wallet. */
    private boolean email;

    public boolean hasEmail() {
        return email;
    }

    /** The packet types the user may send (RedPacketTypeConfig.type). */
    private ArrayList<RedPacketTypeConfig> redPacketTypes;

    public ArrayList<RedPacketTypeConfig> getRedPacketTypes() {
        return redPacketTypes != null ? redPacketTypes : new ArrayList<>();
    }
}
