/*
 * Holds a red-packet detail reply decoded from JSON by Gson through parse. It also holds
 * RpmRequestData, a request object carrying an RPMId and the current user's uid. Several string
 * getters replace a missing value with a fallback, while the list and time getters can return
 * null. The bit values 1, 2 and 4 of flag are read on every call, so they follow any later
 * setFlag.
 */
package org.welnovel.ui.redpacket.jsondata;

import hppz.izmzo.tezssysh.R;

import java.util.ArrayList;
import java.util.List;

import org.welnovel.messenger.ErrorLog;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.UserConfig;

public class RpmInfoJsonData extends RedPacketJsonBase {

    private String amount;
    private int bestLuckUid;
    private int chatType;
    private List<CurrencyRate> currencyRates;
    private int flag;
    private int fromUid;
    private String message;
    private String RPMId;
    private int RPMType;
    private int recvuid;
    private int resultCode;
    private String symbol;
    private ArrayList<RedPacketReceivedRecord> toUids;
    private String totalAmount;
    private int totalNumber;
    private String totalTime;

    /**
     * Serialized through the inherited toJson. RPMId is a long here, while the enclosing class
     * keeps RPMId as a String.
     */
    public static class RpmRequestData extends SendRpmResultJsonData.RpmBaseData {
        private long RPMId;
        private int uid;


        /**
         * Each new instance gets version 2, a randomid equal to the construction time in
         * milliseconds, and the client user id of the selected account. Until setRPMId is called,
         * RPMId stays at its default and serializes as 0.
         */
        public RpmRequestData() {
            super();
            setVersion(2);
            setRandomid(currentTime());
            uid = UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId();
        }

        public long getRPMId() {
            return this.RPMId;
        }

        public int getUid() {
            return this.uid;
        }

        public void setRPMId(long RPMId) {
            this.RPMId = RPMId;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }
    }

    private boolean invalid;

    private boolean allReceived;

    /**
     * Tests bit value 2 of flag on each call. For example, flag 6 (binary 110) gives true here and
     * in isAllReceived, while flag 1 gives false in both.
     */
    public boolean isInvalid() {
        return (flag & 2) != 0;
    }

    public boolean isAllReceived() {
        return (flag & 4) != 0;
    }

    /**
     * Logs any exception from Gson and returns null instead of throwing, so callers must check the
     * result. A null input also yields null.
     */
    public static RpmInfoJsonData parse(String jsonData){
        RpmInfoJsonData rpmInfoJsonData = null;
        try {
            rpmInfoJsonData = gson.fromJson(jsonData,RpmInfoJsonData.class);
        } catch (Exception e) {
            ErrorLog.log("RpmInfoJsonData->parse->",e);
        }
        return rpmInfoJsonData;
    }

    /**
     * flag still holds 0 while this constructor runs, so invalid and allReceived start out false.
     */
    public RpmInfoJsonData() {
        super();
        invalid = (flag & 2) != 0;
        allReceived = (flag & 4) != 0;
    }

    /**
     * Bit value 1 of flag: flag 5 gives true and flag 4 gives false.
     */
    public boolean isBitOneSet() {
        return (flag & 1) != 0;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBestLuckUid(int bestLuckUid) {
        this.bestLuckUid = bestLuckUid;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setCurrencyRates(List<CurrencyRate> currencyRates) {
        this.currencyRates = currencyRates;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setFromUid(int fromUid) {
        this.fromUid = fromUid;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRPMId(String RPMId) {
        this.RPMId = RPMId;
    }

    public void setRPMType(int RPMType) {
        this.RPMType = RPMType;
    }

    public void setRecvuid(int recvuid) {
        this.recvuid = recvuid;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setToUids(ArrayList<RedPacketReceivedRecord> toUids) {
        this.toUids = toUids;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTotalNumber(int totalNumber) {
        this.totalNumber = totalNumber;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    /**
     * Falls back to "0" when no amount was decoded.
     */
    public String getAmount() {
        return  null==amount?"0":amount;
    }

    public int getBestLuckUid() {
        return bestLuckUid;
    }

    public int getChatType() {
        return chatType;
    }

    public List<CurrencyRate> getCurrencyRates() {
        return currencyRates;
    }

    public int getFlag() {
        return flag;
    }

    public int getFromUid() {
        return fromUid;
    }

    /**
     * A missing message is replaced by the localized RpmAboutHint string.
     */
    public String getMessage() {
        return  null==message? LocaleController.getString("RpmAboutHint", R.string.RpmAboutHint):message;
    }

    /**
     * RPMId, symbol and totalAmount fall back to an empty string. totalTime, toUids and
     * currencyRates have no fallback and can be null.
     */
    public String getRPMId() {
        return  null==RPMId?"":RPMId;
    }

    public int getRPMType() {
        return RPMType;
    }

    public int getRecvuid() {
        return recvuid;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getSymbol() {
        return  null==symbol?"":symbol;
    }

    public ArrayList<RedPacketReceivedRecord> getToUids() {
        return toUids;
    }

    public String getTotalAmount() {
        return  null==totalAmount?"":totalAmount;
    }

    public int getTotalNumber() {
        return totalNumber;
    }

    public String getTotalTime() {
        return totalTime;
    }

    /**
     * The packet as the opener sees it: before opening 1 can open, 3 expired, 4 all taken, 5
     * opened; after a take 2 taken now, 1 all taken, 3 expired, 4 taken before.
     */
    private int status;

    /**
     * Nothing in this class assigns status, so it holds the decoded value, or 0 when absent.
     */
    public int getStatus() {
        return status;
    }
}
