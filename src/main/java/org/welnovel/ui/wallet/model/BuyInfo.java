package org.welnovel.ui.wallet.model;

import java.io.Serializable;

/**
 * A coin-buying order as the confirm page shows it: its number and id, how it is paid (type, the
 * pay channel such as "bizhuan" for a bank transfer), whether it is still open and may be paid.
 */
public class BuyInfo implements Serializable {
    public String orderNo = "";
    /** The pay method of the order ("bizhuan" a bank transfer ...). */
    public String type = "";
    public String payChannel = "";
    public boolean isOpen = true;
    public boolean canPay = true;
    public String coinType = "";
    public String amount = "";

    /** The order screens hand the order over under this name; it is the number the confirm page sends. */
    public String getOrderId() {
        return orderNo;
    }

    public void setOrderId(String orderId) {
        this.orderNo = orderId;
    }

    public BuyInfo() {
    }

    public BuyInfo(String orderNo) {
        this.orderNo = orderNo;
    }
}
