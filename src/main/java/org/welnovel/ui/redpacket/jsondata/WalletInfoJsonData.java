package org.welnovel.ui.redpacket.jsondata;

/**
 * Body of the red packet wallet query (RedpacketManager.queryWalletInfo): the user asking.
 */
public class WalletInfoJsonData extends RedPacketJsonBase {

    private int uid;

    public WalletInfoJsonData(int uid) {
        this.uid = uid;
    }
}
