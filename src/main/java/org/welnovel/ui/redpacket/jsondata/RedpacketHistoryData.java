package org.welnovel.ui.redpacket.jsondata;

import java.util.ArrayList;

import org.welnovel.messenger.ErrorLog;

/**
 * One page of a user's red packet history for a year: the packets, newest first (records, the
 * history list), with the year's summary and its totals per coin.
 */
public class RedpacketHistoryData extends RedPacketJsonBase {

    private ArrayList<RedpacketHistoryItem> records;
    private RedpacketSummary summary;
    private ArrayList<RedpacketDetailItem> detailList;

    /** Null on malformed JSON; the exception is only logged. */
    public static RedpacketHistoryData parse(String json) {
        try {
            return gson.fromJson(json, RedpacketHistoryData.class);
        } catch (Exception e) {
            ErrorLog.log("RedpacketHistoryData->parse->", e);
            return null;
        }
    }

    public ArrayList<RedpacketHistoryItem> getRecords() {
        return records;
    }

    public ArrayList<RedpacketHistoryItem> getHistoryList() {
        return records;
    }

    public RedpacketSummary getSummary() {
        return summary;
    }

    public ArrayList<RedpacketDetailItem> getDetailList() {
        return detailList;
    }

    /** The year in all: the total in the first coin (btc) and in USD, how many, how often best luck. */
    public static class RedpacketSummary {
        private String btc;
        private String usd;
        private int count;
        private int bestluck;

        public String getBtc() {
            return btc;
        }

        public String getUsd() {
            return usd;
        }

        public int getCount() {
            return count;
        }

        public int getBestluck() {
            return bestluck;
        }
    }

    /** The year's total in one coin. */
    public static class RedpacketDetailItem {
        private String coin;
        private int count;
        private String amount;
        private String usd;

        public String getCoin() {
            return coin;
        }

        public int getCount() {
            return count;
        }

        public String getAmount() {
            return amount;
        }

        public String getUsd() {
            return usd;
        }
    }

    /** One packet sent or received: the amount (the user's share when received), how many were opened. */
    public static class RedpacketHistoryItem {
        private String rpmid;
        private int rpm_type;
        private int uid;
        private String amount;
        private String coin_type;
        private String usd;
        private int opened;
        private int count;
        private boolean expired;
        private long time;
        private long send_time;
        private int isbestluck;

        public String getRpmid() {
            return rpmid;
        }

        public int getRpm_type() {
            return rpm_type;
        }

        public int getUid() {
            return uid;
        }

        public String getAmount() {
            return amount;
        }

        public String getCoin_type() {
            return coin_type;
        }

        public String getUsd() {
            return usd;
        }

        public int getOpened() {
            return opened;
        }

        public int getCount() {
            return count;
        }

        public boolean expired() {
            return expired;
        }

        public long getTime() {
            return time;
        }

        public long getSend_time() {
            return send_time;
        }

        public int getIsbestluck() {
            return isbestluck;
        }
    }
}
