package org.welnovel.ui.redpacket.jsondata;

/**
 * One red packet type the server offers for sending (2 normal, 3 lucky, 4 exclusive).
 */
public class RedPacketTypeConfig {

    private int type;

    public int getType() {
        return type;
    }
}
