package org.welnovel.messenger;

import java.io.Serializable;

/** The merchant of a wallet record: its type (1 a mini program, 2 a merchant) and names. */
public class MerchantInfo implements Serializable {
    public int type;
    public String app_name = "";
    public String merchant_name = "";

    public int getType() {
        return type;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getMerchant_name() {
        return merchant_name;
    }
}
