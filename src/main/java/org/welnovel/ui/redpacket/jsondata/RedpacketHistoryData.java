package org.welnovel.ui.redpacket.jsondata;

import java.util.ArrayList;

import org.welnovel.messenger.ErrorLog;

/**
 * One page of a user's red packet history for a year: the packets, newest first.
 */
public class RedpacketHistoryData extends RedPacketJsonBase {

    private ArrayList<RpmInfoJsonData> records;

    /** Null on malformed JSON; the exception is only logged. */
    public static RedpacketHistoryData parse(String json) {
        try {
            return gson.fromJson(json, RedpacketHistoryData.class);
        } catch (Exception e) {
            ErrorLog.log("RedpacketHistoryData->parse->", e);
            return null;
        }
    }

    public ArrayList<RpmInfoJsonData> getRecords() {
        return records;
    }
}
