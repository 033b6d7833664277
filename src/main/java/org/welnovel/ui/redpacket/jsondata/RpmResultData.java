package org.welnovel.ui.redpacket.jsondata;

import java.util.ArrayList;

/**
 * Reply of the red packet wallet query: the coins packets can be sent in, with the user's
 * balances, and whether the user has set a payment password.
 */
public class RpmResultData extends RedPacketJsonBase {

    private ArrayList<CoinInfo> coinInfos;
    private boolean payPassword;

    public ArrayList<CoinInfo> getCoinInfos() {
        return coinInfos;
    }

    public boolean hasPayPassword() {
        return payPassword;
    }

    /** Whether the user has bound an e-mail to the wallet. */
    private boolean email;

    public boolean hasEmail() {
        return email;
    }

    /** The packet types the user may send (RedPacketTypeConfig.type). */
    private ArrayList<RedPacketTypeConfig> redPacketTypes;

    public ArrayList<RedPacketTypeConfig> getRedPacketTypes() {
        return redPacketTypes != null ? redPacketTypes : new ArrayList<>();
    }

    /** The coins (as getCoinInfos), under the name the send screens read. */
    public ArrayList<CoinInfo> getCoinList() {
        return coinInfos;
    }

    /**
     * The send limits, in USD: of one share, of one packet, of a group packet, of a day's packets,
     * and the most shares of one packet.
     */
    private String singleMax = "0";
    private String totalMax = "0";
    private String groupMax = "0";
    private String dayMax = "0";
    private String countMax = "0";
    /** The wallet service a send is paid through. */
    private String serviceId = "";

    public String getSingleMax() {
        return singleMax;
    }

    public String getTotalMax() {
        return totalMax;
    }

    public String getGroupMax() {
        return groupMax;
    }

    public String getDayMax() {
        return dayMax;
    }

    public String getCountMax() {
        return countMax;
    }

    public String getServiceId() {
        return serviceId;
    }

    /** The wallet order a send is paid under (sent back with it). */
    private String orderId = "";

    public String getOrderId() {
        return orderId;
    }
}
