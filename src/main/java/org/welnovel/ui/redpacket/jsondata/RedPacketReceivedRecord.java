package org.welnovel.ui.redpacket.jsondata;

import java.io.Serializable;

/**
 * One receiver of a red packet, as the packet's details list them (RpmInfoJsonData.toUids): who,
 * how much and when (seconds since the epoch).
 */
public class RedPacketReceivedRecord implements Serializable {

    private int userId;
    private String amount;
    private long time;

    public int getUserId() {
        return userId;
    }

    public String getAmount() {
        return amount;
    }

    public long getTime() {
        return time;
    }
}
