package org.welnovel.ui.wallet.model;

import java.io.Serializable;

/** What a coin-receiving QR code carries: who receives (id, name, guid) and in which coin. */
public class PayQrInfo implements Serializable {
    public int userId;
    public String guid = "";
    public String username = "";
    public String coinType = "";

    public int getUserId() {
        return userId;
    }

    public String getGuid() {
        return guid;
    }

    public String getUsername() {
        return username;
    }

    public String getCoinType() {
        return coinType;
    }
}
