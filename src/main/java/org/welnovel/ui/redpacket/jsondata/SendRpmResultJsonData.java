/*
 * Gathers Gson-mapped types for red-packet traffic. The outer class holds a reply with limits, a
 * remaining balance, currency lists, error counts and chat info. The nested classes cover a
 * history request and its result, packet details with their recipients, and a currency balance.
 * Every class that extends RpmBaseData shares that class's static default Gson.
 * RpmHistoryRequest's constructor stamps version 2, a millisecond randomid and the current
 * account's uid before toJson writes the whole object. Replies come in through static parse
 * methods that log any Gson failure and return null, and RpmInfoData combines flag bits with the
 * current account to decide canReceive.
 */
package org.welnovel.ui.redpacket.jsondata;

import com.google.gson.Gson;

import hppz.izmzo.tezssysh.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.welnovel.messenger.ErrorLog;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.UserConfig;

public class SendRpmResultJsonData extends RedPacketJsonBase{

    private int chatId;
    private int chatType;
    private int countLimit;
    private List<CurrencyRate> currencyRates;
    private ArrayList<CoinInfo> currencys;
    /**
     * dayLimit, groupLimit, signalLimit and remain are kept as strings exactly as decoded, while
     * countLimit is an int. Nothing in this class converts them to numbers.
     */
    private String dayLimit;
    private int errorTimes;
    private int freezeTime;
    private int fromUid;
    private String groupLimit;
    private String message;
    private String RPMId;
    private int RPMType;
    private int recvuid;
    private String remain;
    private int resultCode;
    private String signalLimit;
    private ArrayList<SymbolLimit> symbolsLimit;
    private String theme;

    /**
     * Returns null instead of throwing when decoding fails, after logging the exception, so check
     * the result before reading fields.
     */
    public static SendRpmResultJsonData parse(String jsonString){
        SendRpmResultJsonData rpmResultJsonData = null;
        try {
            rpmResultJsonData = gson.fromJson(jsonString,SendRpmResultJsonData.class);
        } catch (Exception e) {
            ErrorLog.log("SendRpmResultJsonData->parse->",e);
        }
        return rpmResultJsonData;
    }

    public String getTheme() {
        return theme;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setCountLimit(int countLimit) {
        this.countLimit = countLimit;
    }

    /**
     * setCurrencyRates2 and getCurrencyRates2 access the field named currencyRates; the suffix
     * appears only in the accessor names.
     */
    public void setCurrencyRates2(List<CurrencyRate> currencyRates) {
        this.currencyRates = currencyRates;
    }

    public void setCurrencys(ArrayList<CoinInfo> currencys) {
        this.currencys = currencys;
    }

    public void setDayLimit(String dayLimit) {
        this.dayLimit = dayLimit;
    }

    public void setErrorTimes(int errorTimes) {
        this.errorTimes = errorTimes;
    }

    public void setFreezeTime(int freezeTime) {
        this.freezeTime = freezeTime;
    }

    public void setFromUid(int fromUid) {
        this.fromUid = fromUid;
    }

    public void setGroupLimit(String groupLimit) {
        this.groupLimit = groupLimit;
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

    public void setRemain(String remain) {
        this.remain = remain;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setSignalLimit(String signalLimit) {
        this.signalLimit = signalLimit;
    }

    public void setSymbolsLimit(ArrayList<SymbolLimit> symbolsLimit) {
        this.symbolsLimit = symbolsLimit;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public int getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public int getCountLimit() {
        return countLimit;
    }

    public List<CurrencyRate> getCurrencyRates2() {
        return currencyRates;
    }

    public ArrayList<CoinInfo> getCurrencys() {
        return currencys;
    }

    public String getDayLimit() {
        return dayLimit;
    }

    public int getErrorTimes() {
        return errorTimes;
    }

    public int getFreezeTime() {
        return freezeTime;
    }

    public int getFromUid() {
        return fromUid;
    }

    public String getGroupLimit() {
        return groupLimit;
    }

    /**
     * Unlike RpmInfoData.getMessage, this returns the stored message as is, null included;
     * getRPMId likewise returns null when no id was decoded.
     */
    public String getMessage() {
        return message;
    }

    public String getRPMId() {
        return RPMId;
    }

    public int getRPMType() {
        return RPMType;
    }

    public int getRecvuid() {
        return recvuid;
    }

    public String getRemain() {
        return remain;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getSignalLimit() {
        return signalLimit;
    }

    public ArrayList<SymbolLimit> getSymbolsLimit() {
        return symbolsLimit;
    }

    /**
     * Base for the request and reply classes below. Its single static Gson has default settings,
     * so static fields such as the TYPE constants never reach the JSON, while randomid and version
     * always do.
     */
    public static class RpmBaseData implements Serializable {

        protected static Gson gson = new Gson();

        private long randomid;
        private int version;

        /**
         * Returns wall-clock milliseconds. Subclass constructors store this as randomid, so the
         * value reflects when the object was built, not when it is sent.
         */
        public long currentTime() {
            return System.currentTimeMillis();
        }

        public long getRandomid() {
            return this.randomid;
        }

        public int getVersion() {
            return this.version;
        }

        /**
         * Gson picks fields from the runtime class, so an RpmHistoryRequest writes limit, offset,
         * total, type, uid and year along with randomid and version. A null type is omitted by
         * default. Any failure is logged and yields null.
         */
        public String toJson() {
            String result  = null;
            try {
                result = gson.toJson(this);
            } catch (Exception e) {
                FileLog.e(e);
            }
            return result;
        }

        public void setRandomid(long dedupId) {
            this.randomid = dedupId;
        }

        public void setVersion(int version) {
            this.version = version;
        }

    }

    /**
     * One entry in RpmInfoData's toUids list. date and number stay as decoded strings, and the
     * class does not extend RpmBaseData.
     */
    public static class RpmUserInfo implements Serializable {
        private String date;

        private String name;

        private String number;

        private int uid;


        public String getDate() {
            return this.date;
        }
        public String getNumber() {
            return this.number;
        }
        public int getUid() {
            return this.uid;
        }
        public void setDate(String date) {
            this.date = date;
        }
        public void setName(String name) {
            this.name = name;
        }
        public void setNumber(String number) {
            this.number = number;
        }
        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Carries paging values offset and limit, a year, a total switch and a type. None of them are
     * range-checked here, so the values go out exactly as set.
     */
    public static class RpmHistoryRequest extends RpmBaseData {

        public static final String TYPE_RECV = "recv";

        public static final String TYPE_SENT = "sent";

        private int limit;
        private int offset;
        private boolean total;
        private String type;
        private int uid;
        private int year;

        /**
         * Stamps version 2, randomid from currentTime and the selected account's client user id; a
         * later setUid replaces that uid.
         */
        public RpmHistoryRequest() {
            super();
            setVersion(2);
            setRandomid(currentTime());
            uid = UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId();
        }

        /**
         * The accessors are named getLimit2 and setLimit2, but the field, and so the JSON key
         * written by the default Gson, stays limit.
         */
        public int getLimit2() {
            return this.limit;
        }

        public int getOffset() {
            return this.offset;
        }

        public boolean isTotal() {
            return this.total;
        }

        public String getType() {
            return this.type;
        }

        public int getUid() {
            return this.uid;
        }

        public int getYear() {
            return this.year;
        }

        public void setLimit2(int limit) {
            this.limit = limit;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public void setTotal(boolean total) {
            this.total = total;
        }

        /**
         * Maps 0 to TYPE_RECV and 1 to TYPE_SENT. Any other code, such as 2 or -1, leaves type
         * unchanged, which is null on a fresh request.
         */
        public void setTypeCode(int type) {
            switch (type) {
                case 0:
                    this.type = TYPE_RECV;
                    break;
                case 1:
                    this.type = TYPE_SENT;
            }
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setYear(int year) {
            this.year = year;
        }
    }

    /**
     * Decoded reply: detail holds rows keyed by rpmId, total holds one summary, and totalByCoin
     * holds one summary per coin. Each of the three is null when its key is absent.
     */
    public static class RpmHistoryResult extends RpmBaseData {

        private int year;

        private String type;

        private ArrayList<RpmDetail> detail;

        private int resultCode;

        private RpmTotal total;

        private ArrayList<CoinTotal> totalByCoin;

        /**
         * Decodes with the shared default Gson, so JSON keys must match the field names exactly.
         * On failure it logs and returns null.
         */
        public static RpmHistoryResult parse(String jsonString){
            RpmHistoryResult rpmHistoryResult = null;
            try {
                rpmHistoryResult = gson.fromJson(jsonString,RpmHistoryResult.class);
            } catch (Exception e) {
                ErrorLog.log("SendRpmResultJsonData->parse->",e);
            }
            return rpmHistoryResult;
        }

        public ArrayList<RpmDetail> getDetail() {
            return this.detail;
        }
        public int getResultCode() {
            return this.resultCode;
        }
        public RpmTotal getTotal() {
            return this.total;
        }
        public ArrayList<CoinTotal> getTotalByCoin() {
            return this.totalByCoin;
        }
        public String getType() {
            return this.type;
        }
        public int getYear() {
            return this.year;
        }
        public void setDetail(ArrayList<RpmDetail> detail) {
            this.detail = detail;
        }
        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }
        public void setTotal(RpmTotal total) {
            this.total = total;
        }
        public void setTotalByCoin(ArrayList<CoinTotal> totalByCoin) {
            this.totalByCoin = totalByCoin;
        }
        public void setType(String type) {
            this.type = type;
        }
        public void setYear(int year) {
            this.year = year;
        }


        /**
         * A non-static inner class, so creating one with new requires an enclosing
         * RpmHistoryResult. When decoded, keys must match field names such as sendTime and chatId,
         * not the snake-case setter parameters.
         */
        public class RpmDetail {

            private String amount;
            private int bestluck;
            private int chatId;
            private int chatType;
            private String coinType;
            private long sendTime;
            private int count;
            private int expired;
            private String message;
            private int opened;
            private long rpmId;
            private int rpmType;
            private long time;
            private int uid;

            public void setSendTime(long send_time) {
                this.sendTime = send_time;
            }
            public void setTime(long time) {
                this.time = time;
            }
            public void setUid(int uid) {
                this.uid = uid;
            }
            /**
             * Any nonzero expired value counts: 1 and 2 both give true, and only 0 gives false.
             */
            public boolean isExpired() {
                return this.getExpired() != 0;
            }
            public String getAmount() {
                return this.amount;
            }
            public int getChatId() {
                return this.chatId;
            }
            public int getChatType() {
                return this.chatType;
            }
            public String getCoinType() {
                return this.coinType;
            }
            public int getCount() {
                return this.count;
            }
            public int getExpired() {
                return this.expired;
            }
            /**
             * getIsBestLuck and setIsBestLuck read and write the field bestluck, which is also the
             * decoded key.
             */
            public int getIsBestLuck() {
                return this.bestluck;
            }
            public String getMessage() {
                return this.message;
            }
            public int getOpened() {
                return this.opened;
            }
            public int getRpmType() {
                return this.rpmType;
            }
            public long getRpmId() {
                return this.rpmId;
            }
            public long getSendTime() {
                return this.sendTime;
            }
            public long getTime() {
                return this.time;
            }
            public int getUid() {
                return this.uid;
            }
            public void setAmount(String amount) {
                this.amount = amount;
            }
            public void setChatId(int chat_id) {
                this.chatId = chat_id;
            }
            public void setChatType(int chat_type) {
                this.chatType = chat_type;
            }
            public void setCoinType(String coin_type) {
                this.coinType = coin_type;
            }
            public void setCount(int count) {
                this.count = count;
            }
            public void setExpired(int expired) {
                this.expired = expired;
            }
            public void setIsBestLuck(int isbestluck) {
                this.bestluck = isbestluck;
            }
            public void setMessage(String message) {
                this.message = message;
            }
            public void setOpened(int opened) {
                this.opened = opened;
            }
            public void setRpmType(int rpm_type) {
                this.rpmType = rpm_type;
            }
            public void setRpmId(long rpmid) {
                this.rpmId = rpmid;
            }

        }

        /**
         * amount is an int here, while CoinTotal and RpmDetail keep amount as a String. A
         * non-integer amount in this object makes Gson fail, and parse then returns null.
         */
        public class RpmTotal {

            private int amount;
            private int bestluck;
            private String coin;
            private int count;

            public int getAmount() {
                return this.amount;
            }
            public int getBestluck() {
                return this.bestluck;
            }
            public String getCoin() {
                return this.coin;
            }
            public int getCount() {
                return this.count;
            }
            public void setAmount(int amount) {
                this.amount = amount;
            }
            public void setBestluck(int bestluck) {
                this.bestluck = bestluck;
            }
            public void setCoin(String coin) {
                this.coin = coin;
            }
            public void setCount(int count) {
                this.count = count;
            }

        }

        /**
         * One per-coin summary, with amount kept as the decoded string.
         */
        public class CoinTotal {

            private String amount;
            private String coin;
            private int count;

            public String getAmount() {
                return this.amount;
            }
            public String getCoin() {
                return this.coin;
            }
            public int getCount() {
                return this.count;
            }
            public void setAmount(String amount) {
                this.amount = amount;
            }
            public void setCoin(String coin) {
                this.coin = coin;
            }
            public void setCount(int count) {
                this.count = count;
            }

        }
    }

    /**
     * The same kind of detail reply as RpmInfoJsonData, but amount and RPMId are longs and toUids
     * holds RpmUserInfo entries. Decoding goes through the shared default Gson.
     */
    public static class RpmInfoData extends RpmBaseData {

        private long amount;

        private int bestLuckUid;

        private int chatType;

        private List<CurrencyRate> currencyRates;

        private int flag;

        private int fromUid;

        private String message;

        private long RPMId;

        private int RPMType;

        private int resultCode;

        private String symbol;

        private ArrayList<RpmUserInfo> toUids;

        private String totalAmount;

        private int totalNumber;

        private String totalTime;

        /**
         * Logs the exception and returns null when decoding fails.
         */
        public static RpmInfoData parse(String jsonString){
            RpmInfoData rpmInfoJsonData = null;
            try {
                rpmInfoJsonData = gson.fromJson(jsonString,RpmInfoData.class);
            } catch (Exception e) {
                ErrorLog.log("RpmInfoJsonData->parse->",e);
            }
            return rpmInfoJsonData;
        }

        /**
         * Bit value 2 marks invalid and bit value 4 all received; for example, flag 5 gives false
         * here and true in isAllReceived.
         */
        public boolean isInvalid() {
            return (flag & 2) != 0;
        }

        public boolean isAllReceived() {
            return (flag & 4) != 0;
        }

        /**
         * Type 3 depends only on bit value 1. For other types, the sender (fromUid equal to the
         * selected account's client id) gets true while bit value 2 is clear; everyone else falls
         * back to bit value 1. Examples: type 1, own packet, flag 0 gives true; the same with flag
         * 2 gives false; another user's packet with flag 1 gives true; type 3, own packet, flag 0
         * gives false.
         */
        public boolean canReceive(){
            if( getRPMType() == 3 ) return isBitOneSet();
            if(  fromUid == UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId() && !isInvalid())
                return true;
            else return  isBitOneSet();
        }

        public boolean isBitOneSet() {
            return (flag & 1) != 0;
        }

        public void setAmount(long amount) {
            this.amount = amount;
        }

        public void setBestLuckUid(int bestLuckUid) {
            this.bestLuckUid = bestLuckUid;
        }

        public void setChatType(int chatType) {
            this.chatType = chatType;
        }

        public void setCurrencyRates3(List<CurrencyRate> currencyRates) {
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

        public void setRPMId(long RPMId) {
            this.RPMId = RPMId;
        }

        public void setRPMType(int RPMType) {
            this.RPMType = RPMType;
        }

        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }

        public void setSymbol2(String symbol) {
            this.symbol = symbol;
        }

        public void setToUids(ArrayList<RpmUserInfo> toUids) {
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
         * A long that is 0 when the reply carries no amount.
         */
        public long getAmount() {
            return this.amount;
        }

        public int getBestLuckUid() {
            return this.bestLuckUid;
        }

        public int getChatType() {
            return this.chatType;
        }

        public List<CurrencyRate> getCurrencyRates3() {
            return this.currencyRates;
        }

        public int getFlag() {
            return this.flag;
        }

        public int getFromUid() {
            return this.fromUid;
        }

        /**
         * A missing message is replaced by the localized RpmAboutHint string.
         */
        public String getMessage() {
            return null==message? LocaleController.getString("RpmAboutHint", R.string.RpmAboutHint):message;
        }

        public long getRPMId() {
            return this.RPMId;
        }

        public int getRPMType() {
            return this.RPMType;
        }

        public int getResultCode() {
            return this.resultCode;
        }

        public String getSymbol2() {
            return null==symbol?"":symbol;
        }

        public ArrayList<RpmUserInfo> getToUids() {
            return this.toUids;
        }

        /**
         * Has no empty-string fallback, unlike getSymbol2, so it can return null.
         */
        public String getTotalAmount() {
            return this.totalAmount;
        }

        public int getTotalNumber() {
            return this.totalNumber;
        }

        public String getTotalTime() {
            return this.totalTime;
        }
    }

    /**
     * 余额汇率
     */
    public static class CurrencyBalance implements RpmDataContract.FillableData {
        private int balance;
        /**
         * Kept as a single String, unlike the List of CurrencyRate fields elsewhere in this file.
         */
        private String currencyRates;
        private float limit;
        private String symbol;

        public int getBalance() {
            return balance;
        }

        public String getCurrencyRates() {
            return currencyRates;
        }

        public float getLimit() {
            return limit;
        }

        public String getSymbol() {
            return symbol;
        }

        public void setBalance(int balance) {
            this.balance = balance;
        }

        public void setCurrencyRates(String currencyRates) {
            this.currencyRates = currencyRates;
        }

        public void setLimit(float limit) {
            this.limit = limit;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        @Override
        public void fillData(CurrencyBalance oldData) {

        }
    }

}
