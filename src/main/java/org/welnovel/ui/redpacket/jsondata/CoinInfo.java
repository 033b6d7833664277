package org.welnovel.ui.redpacket.jsondata;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A coin red packets can be sent in, as the red packet service lists it: its symbol, name and
 * icon, the user's balance, the smallest amount (whose digits give the coin's decimals), its rate
 * to USD and to the legal currencies.
 */
public class CoinInfo implements Serializable {

    private String symbol;
    private String name;
    private String iconurl;
    private String balance;
    private String limit;
    private BigDecimal usdRate;
    private List<CurrencyRate> currencyRates;

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconurl() {
        return iconurl;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public String getBalance() {
        return balance != null ? balance : "0";
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    /** The smallest amount, e.g. "0.01"; "0.01" when the service sent none. */
    public String getLimit() {
        return limit != null ? limit : "0.01";
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public BigDecimal getUsdRate() {
        return usdRate != null ? usdRate : BigDecimal.ONE;
    }

    public void setUsdRate(BigDecimal usdRate) {
        this.usdRate = usdRate;
    }

    public List<CurrencyRate> getCurrencyRates() {
        return currencyRates;
    }

    public void setCurrencyRates(List<CurrencyRate> currencyRates) {
        this.currencyRates = currencyRates;
    }

    /** Keeps what the cached entry knew and this reply left out (name, icon, rates). */
    public void fillData(CoinInfo old) {
        if (old == null) {
            return;
        }
        if (name == null) {
            name = old.name;
        }
        if (iconurl == null) {
            iconurl = old.iconurl;
        }
        if (usdRate == null) {
            usdRate = old.usdRate;
        }
        if (currencyRates == null) {
            currencyRates = old.currencyRates;
        }
    }
}
