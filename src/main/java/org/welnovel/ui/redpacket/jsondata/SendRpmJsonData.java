package org.welnovel.ui.redpacket.jsondata;

import com.google.gson.Gson;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * The body of a "send red packet" request (sent as JSON in the request's data): to whom (a user
 * when the type is 1, else a chat), how much in which coin, how many packets of which kind, the
 * wish and theme, and, once the user has paid, how (pay type, password or fingerprint signature
 * with the pay service's nonce and token).
 */
public class SendRpmJsonData implements Serializable {

    private String key;
    private String wish;
    private int chatId;
    private int chatType;
    private String amount;
    private int count;
    private int rpmType;
    private String coinType;
    private String fromName;
    private String themeId;
    private int exclusiveUid;
    private String serviceId;
    private String payType;
    private String password;
    private String nonce;
    private String token;
    private String signature;
    private String orderId;

    public SendRpmJsonData(String key, String wish, int chatId, int chatType, String amount, int count, int rpmType,
                           String coinType, String fromName, String themeId, int exclusiveUid) {
        this.key = key;
        this.wish = wish;
        this.chatId = chatId;
        this.chatType = chatType;
        this.amount = amount;
        this.count = count;
        this.rpmType = rpmType;
        this.coinType = coinType;
        this.fromName = fromName;
        this.themeId = themeId;
        this.exclusiveUid = exclusiveUid;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    /** What a fingerprint payment signs: the packet's parties, amount, coin and the pay nonce. */
    public byte[] getSignContent() {
        String content = chatType + "|" + chatId + "|" + amount + "|" + coinType + "|" + count + "|" + rpmType
                + "|" + (serviceId == null ? "" : serviceId) + "|" + (nonce == null ? "" : nonce);
        return content.getBytes(StandardCharsets.UTF_8);
    }

    public String getKey() {
        return key;
    }

    public String getWish() {
        return wish;
    }

    public int getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }

    /** 1 for a user, anything else for a chat. */
    public int getType() {
        return chatType;
    }

    public int getToId() {
        return chatId;
    }

    public int getPeerType() {
        return chatType;
    }

    public int getPeerId() {
        return chatId;
    }

    public String getAmount() {
        return amount;
    }

    public int getCount() {
        return count;
    }

    public int getRpmType() {
        return rpmType;
    }

    public String getCoinType() {
        return coinType;
    }

    public String getSymbol() {
        return coinType;
    }

    public String getFromName() {
        return fromName;
    }

    public String getThemeId() {
        return themeId;
    }

    public int getExclusiveUid() {
        return exclusiveUid;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
