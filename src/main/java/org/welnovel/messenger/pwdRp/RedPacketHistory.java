package org.welnovel.messenger.pwdRp;

import java.util.ArrayList;

/**
 * A page of the password red packets a user received or sent in a year, with the year's totals
 * (amount in USD, how many, how many times the best luck). Filled by Gson from the server's reply.
 */
public class RedPacketHistory {

    public ArrayList<RedPacketInfo> data = new ArrayList<>();
    private String totalAmount = "0";
    private int totalCount;
    private int bestluckCount;

    public String getTotalAmount() {
        return totalAmount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getBestluckCount() {
        return bestluckCount;
    }
}
