package org.welnovel.ui.wallet.model;

import java.io.Serializable;

/** One quote: a coin's price against a base currency, its change over the day and its volume. */
public class CurrencyItem implements Serializable {

    public String symbol = "";
    public String base = "";
    /** The current price, a decimal string. */
    public String curprice = "0";
    /** The change over the day in percent, e.g. -2.5. */
    public double gain;
    public String vol = "0";
    public String pic_url = "";
}
