package org.welnovel.ui.redpacket.jsondata;

import org.welnovel.messenger.ErrorLog;

import java.util.ArrayList;

/**
 * The JSON bodies and replies of the legal-currency red packet service (sent in a request's data):
 * the sender's settings and limits, a packet to send and its result, opening and querying a
 * packet, and the packet data a message carries.
 */
public class RedPacketJsonModels {

    /**
     * The sender's red packet settings (the reply of the coin list request): whether a pay password
     * and email are set, the limits, the coins with their balances (in hundredths) and the pay
     * session a send belongs to.
     */
    public static class RpmConfig extends RedPacketJsonBase {
        private int resultCode;
        private int limit;
        private String sessionId;
        private boolean payPassword;
        private boolean email;
        private String singleMax;
        private String totalMax;
        private String groupMax;
        private String dayMax;
        private String countMax;
        private ArrayList<SendRpmResultJsonData.CurrencyBalance> currencyBalances;

        public int getResultCode() {
            return resultCode;
        }

        /** The most one packet may hold. */
        public int getLimit() {
            return limit;
        }

        public String getSessionId() {
            return sessionId;
        }

        public boolean hasPayPassword() {
            return payPassword;
        }

        public boolean hasEmail() {
            return email;
        }

        /** The most one packet may hold. */
        public String getSingleMax() {
            return orZero(singleMax);
        }

        /** The most all packets of one send may hold. */
        public String getTotalMax() {
            return orZero(totalMax);
        }

        /** The most a group packet may hold. */
        public String getGroupMax() {
            return orZero(groupMax);
        }

        /** The most that may be sent in a day. */
        public String getDayMax() {
            return orZero(dayMax);
        }

        /** The most packets one send may be split into. */
        public String getCountMax() {
            return orZero(countMax);
        }

        public ArrayList<SendRpmResultJsonData.CurrencyBalance> getCurrencyBalances() {
            return currencyBalances;
        }

        public static RpmConfig parse(String json) {
            return RedPacketJsonModels.parse(json, RpmConfig.class);
        }
    }

    /** The settings reply of the newer service: whether a pay password and email are set. */
    public static class GetRpmResultJsonData_v2 extends RedPacketJsonBase {
        private boolean payPasswordSet;
        private boolean emailSet;
        private int resultCode;

        public boolean isPayPasswordSet() {
            return payPasswordSet;
        }

        public boolean isEmailSet() {
            return emailSet;
        }

        public int getResultCode() {
            return resultCode;
        }

        public static GetRpmResultJsonData_v2 parse(String json) {
            return RedPacketJsonModels.parse(json, GetRpmResultJsonData_v2.class);
        }
    }

    /** A packet to send: to whom, how much (in cents) of which currency, split how, with which wish. */
    public static class SendData extends RedPacketJsonBase {
        private String key;
        private String wish;
        private int peerId;
        private int peerType;
        private long amount;
        private int count;
        private int rpmType;
        private String symbol;
        private String fromName;
        private int exclusiveUid;
        private String themeId;
        private String password;
        private String sessionId;
        private int pubKeyId;
        private long timestamp;

        public SendData(String key, String wish, int peerId, int peerType, long amount, int count, int rpmType,
                        String symbol, String fromName, int exclusiveUid, String themeId) {
            this.key = key;
            this.wish = wish;
            this.peerId = peerId;
            this.peerType = peerType;
            this.amount = amount;
            this.count = count;
            this.rpmType = rpmType;
            this.symbol = symbol;
            this.fromName = fromName;
            this.exclusiveUid = exclusiveUid;
            this.themeId = themeId;
        }

        public String getKey() {
            return key;
        }

        public String getWish() {
            return wish;
        }

        /** The user (type 1) or chat the packet goes to. */
        public int getPeerId() {
            return peerId;
        }

        public int getPeerType() {
            return peerType;
        }

        public long getAmount() {
            return amount;
        }

        public int getCount() {
            return count;
        }

        public int getRpmType() {
            return rpmType;
        }

        public String getSymbol() {
            return symbol;
        }

        public String getThemeId() {
            return themeId;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public void setPubKeyId(int pubKeyId) {
            this.pubKeyId = pubKeyId;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }

    /** Opening a packet: which one, and the opener's name to show the sender. */
    public static class RedPacketRequest extends RedPacketJsonBase {
        private long rpmId;
        private String userName;

        public void setRpmId(long rpmId) {
            this.rpmId = rpmId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }

    /** Asking who opened a packet and what each got. */
    public static class GetRedPacketDetailRequest extends RedPacketJsonBase {
        private long rpmId;

        public void setRpmId(long rpmId) {
            this.rpmId = rpmId;
        }
    }

    /** Asking for the sender's coins, with their balances. */
    public static class GetCurrencyRequest extends RedPacketJsonBase {
        private final int uid;

        public GetCurrencyRequest(int uid) {
            this.uid = uid;
        }
    }

    /** The packet a message carries (or a send's reply): who sent it to whom, its code and wish. */
    public static class RedPacketRpmData extends RedPacketJsonBase {
        private int resultCode;
        private String rpmCode;
        private int senderId;
        private int receiverId;
        private String wish;
        private ArrayList<SendRpmResultJsonData.CurrencyBalance> currencys;

        public static RedPacketRpmData parse(String json) {
            return RedPacketJsonModels.parse(json, RedPacketRpmData.class);
        }

        public int getResultCode() {
            return resultCode;
        }

        public String getRpmCode() {
            return rpmCode;
        }

        public int getSenderId() {
            return senderId;
        }

        public int getReceiverId() {
            return receiverId;
        }

        public String getWish() {
            return wish;
        }

        public ArrayList<SendRpmResultJsonData.CurrencyBalance> getCurrencys() {
            return currencys;
        }

        /** The sender and the wish, as the legal packets' envelope reads them. */
        public int getFromUid() {
            return senderId;
        }

        public String getMessage() {
            return wish;
        }

        /** The packet's kind (RedPacketManager.MODE_THIRD: lucky). */
        private int mode;

        public int getMode() {
            return mode;
        }

        /** The packet's state as the message shows it (TLRPC2.RedPacketMedia's STATUS_ values). */
        private int status;
        /** The theme animation the envelope plays. */
        private String animationName;

        public int getStatus() {
            return status;
        }

        public String getAnimationName() {
            return animationName;
        }

        /** After a send: the wrong passwords given so far and, once locked, how long to wait. */
        private int errorCount;
        private int waitTime;

        public int getErrorCount() {
            return errorCount;
        }

        public int getWaitTime() {
            return waitTime;
        }
    }

    private static String orZero(String value) {
        return value == null || value.isEmpty() ? "0" : value;
    }

    /** The reply read as [cls]; null (logged) when it is not such JSON. */
    static <T> T parse(String json, Class<T> cls) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return RedPacketJsonBase.gson.fromJson(json, cls);
        } catch (Exception e) {
            ErrorLog.log("RedPacketJsonModels->parse->", e);
            return null;
        }
    }
}
