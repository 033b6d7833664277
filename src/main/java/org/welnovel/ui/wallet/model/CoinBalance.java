/*
 * Holds one coin's balance as strings. The constructors that take values replace a null type or
 * picture URL with an empty string and a null amount with "0", so an object built with them starts
 * with no null field.
 */
package org.welnovel.ui.wallet.model;

import java.io.Serializable;

/** The balance of one coin: its type, its icon and the amount held (a decimal string). */
public class CoinBalance implements Serializable {

    public String coin_type = "";
    public String pic_url = "";
    public String value = "0";

    public CoinBalance() {
    }

    public CoinBalance(String coin_type, String pic_url) {
        this(coin_type, pic_url, "0");
    }

    public CoinBalance(String coin_type, String pic_url, String value) {
        this.coin_type = coin_type != null ? coin_type : "";
        this.pic_url = pic_url != null ? pic_url : "";
        this.value = value != null ? value : "0";
    }

    public String getCoin_type() {
        return coin_type;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // The coin type alone is its text, without the amount.
        return coin_type;
    }
}
