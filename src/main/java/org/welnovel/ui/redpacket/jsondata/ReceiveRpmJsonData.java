package org.welnovel.ui.redpacket.jsondata;

/**
 * Body of opening a red packet (RedpacketManager.receiveRpm): the packet's RPMId and the
 * receiver's name as the sender will see it.
 */
public class ReceiveRpmJsonData extends RedPacketJsonBase {

    private String RPMId;
    private String receiverName;

    public void setRpmId(String rpmId) {
        this.RPMId = rpmId;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }
}
