package org.welnovel.messenger.wallet;

import java.io.Serializable;

/**
 * What a user's receiving QR code (a "PotatoPay:" code) carries: who receives, the amount asked
 * for, its note, and the receiver's phone hash (his access hash).
 */
public class PayOrderInfo implements Serializable {
    public int userId;
    public long phoneNumberHash;
    public float amount;
    public String tips = "";

    public int getUserId() {
        return userId;
    }

    public long getPhoneNumberHash() {
        return phoneNumberHash;
    }

    public float getAmount() {
        return amount;
    }

    public String getTips() {
        return tips;
    }
}
