package org.welnovel.ui.redpacket.jsondata;

/**
 * Body of a red packet check (RedpacketManager.checkRpm): the key of the packet, its RPMId. The
 * manager also keys its pending checks by it.
 */
public class CheckRpmJsonData extends RedPacketJsonBase {

    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
