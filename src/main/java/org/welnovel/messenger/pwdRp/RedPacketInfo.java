package org.welnovel.messenger.pwdRp;

/**
 * A password red packet as the server lists it (the sent and received records, the detail
 * screen): who sent it, its kind, how many shares are left and what it holds. Filled by Gson, so
 * the field names are the JSON keys.
 */
public class RedPacketInfo {

    private String rpmid = "";
    private int uid;
    private String name = "";
    /** 2 a normal packet, 3 a lucky packet. */
    private int rpm_type = 2;
    private int totalnum;
    private int remainnum;
    private String amount = "0";
    private String coin_type = "";
    /** When it was sent, in seconds. */
    private long time;
    /** 1 once the packet has expired. */
    private int expire;

    public String getRpmid() {
        return rpmid;
    }

    public int getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public int getRpm_type() {
        return rpm_type;
    }

    public int getTotalnum() {
        return totalnum;
    }

    public int getRemainnum() {
        return remainnum;
    }

    public String getAmount() {
        return amount;
    }

    public String getCoin_type() {
        return coin_type;
    }

    public long getTime() {
        return time;
    }

    /** Every share has been taken. */
    public boolean isAllReceived() {
        return totalnum > 0 && remainnum <= 0;
    }

    public boolean isExpired() {
        return expire == 1;
    }
}
