package org.welnovel.messenger;

import java.io.Serializable;

/** The merchant of a wallet record: its type ("merchant_transfer", "merchant_pay" ...) and names. */
public class MerchantInfo implements Serializable {
    public String type = "";
    public String app_name = "";
    public String merchant_name = "";

    public String getType() {
        return type;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getMerchant_name() {
        return merchant_name;
    }
}
