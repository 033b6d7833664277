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
    /** The detail's members: its title, 1 once every share is taken, its password and expiry
     * (seconds, for the sender only), its total, how long its shares took (seconds), its receivers. */
    private String message = "";
    private int robed;
    private String tokenstring = "";
    private long expireTime;
    private String totalAmount = "0";
    private int totalTime;
    private java.util.ArrayList<RedPacketReceiver> toUids = new java.util.ArrayList<>();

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

    /** The sender (the detail's name for uid). */
    public int getFromUid() {
        return uid;
    }

    public int getRpmType() {
        return rpm_type;
    }

    public int getTotalNumber() {
        return totalnum;
    }

    public String getSymbol() {
        return coin_type;
    }

    public int getExpire() {
        return expire;
    }

    public int getRobed() {
        return robed;
    }

    public String getMessage() {
        return message;
    }

    public String getTokenstring() {
        return tokenstring;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public java.util.ArrayList<RedPacketReceiver> getToUids() {
        return toUids;
    }
}
