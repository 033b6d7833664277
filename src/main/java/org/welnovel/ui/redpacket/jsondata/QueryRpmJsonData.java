package org.welnovel.ui.redpacket.jsondata;

/**
 * Body of a red packet detail query (RedpacketManager.queryRpm): the packet's RPMId.
 */
public class QueryRpmJsonData extends RedPacketJsonBase {

    private String RPMId;

    public void setRpmId(String rpmId) {
        this.RPMId = rpmId;
    }
}
