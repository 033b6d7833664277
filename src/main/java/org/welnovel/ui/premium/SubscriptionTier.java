package org.welnovel.ui.premium;

/**
 * One premium subscription offer as the server lists it: its name, how many months it buys, and
 * its price in a wallet coin. Buying it goes through the wallet's pay flow; holding a tier grants
 * nothing by itself (premium status comes only from the account's own premium flag and expiry).
 */
public class SubscriptionTier {

    private String tierName;
    private int months;
    private String subscribePrice;
    private String coinType;

    public SubscriptionTier() {
    }

    public SubscriptionTier(String tierName, int months, String subscribePrice, String coinType) {
        this.tierName = tierName;
        this.months = months;
        this.subscribePrice = subscribePrice;
        this.coinType = coinType;
    }

    public String getTierName() {
        return tierName;
    }

    public void setTierName(String tierName) {
        this.tierName = tierName;
    }

    public int getMonths() {
        return months;
    }

    public void setMonths(int months) {
        this.months = months;
    }

    public String getSubscribePrice() {
        return subscribePrice;
    }

    public void setSubscribePrice(String subscribePrice) {
        this.subscribePrice = subscribePrice;
    }

    public String getCoinType() {
        return coinType;
    }

    public void setCoinType(String coinType) {
        this.coinType = coinType;
    }

    /** The amount to pay for this tier, as shown on the pay sheet: its price, never null. */
    public String getAmount() {
        return subscribePrice == null ? "0" : subscribePrice;
    }
}
