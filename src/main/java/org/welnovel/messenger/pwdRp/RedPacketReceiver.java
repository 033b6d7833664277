package org.welnovel.messenger.pwdRp;

/**
 * One receiver of a password red packet: who took a share, when (seconds), how much, and whether
 * it was the largest share of a lucky packet (bestluck 1). Filled by Gson, so the field names are
 * the JSON keys.
 */
public class RedPacketReceiver {

    private int uid;
    private String name = "";
    private long date;
    private String number = "0";
    private int bestluck;

    public int getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public long getDate() {
        return date;
    }

    public String getNumber() {
        return number;
    }

    public int getBestluck() {
        return bestluck;
    }
}
