package org.welnovel.ui.wallet.model;

import java.io.Serializable;
import java.util.ArrayList;

/** The legal currencies of the asset pages (the reply to the currency-list request). */
public class WalletCurrencyRes extends BaseRes {

    public ArrayList<CurrencyListData> currency_list = new ArrayList<>();

    /** One legal currency. */
    public static class CurrencyListData implements Serializable {
        public String currency = "";
        public String symbol = "";
        /** 1 the chosen currency. */
        public int state;

        @Override
        public String toString() {
            return currency;
        }
    }
}
