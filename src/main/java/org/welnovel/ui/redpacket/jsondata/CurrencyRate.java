package org.welnovel.ui.redpacket.jsondata;

import java.io.Serializable;

/** What one unit of a coin is worth in a legal currency (the currency's code and the rate). */
public class CurrencyRate implements Serializable {

    private String legalMoney;
    private String rate;

    public CurrencyRate() {
    }

    public CurrencyRate(String legalMoney, String rate) {
        this.legalMoney = legalMoney;
        this.rate = rate;
    }

    public String getLegalMoney() {
        return legalMoney;
    }

    public void setLegalMoney(String legalMoney) {
        this.legalMoney = legalMoney;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }
}
