package org.welnovel.ui.wallet.model;

import java.io.Serializable;
import java.util.ArrayList;

/** The legal currencies the wallet can show prices in, the chosen one marked. */
public class CurrencyListResponse extends BaseRes {

    public ArrayList<CurrencyItem> currency_list = new ArrayList<>();

    /** One legal currency. */
    public static class CurrencyItem implements Serializable {
        /** The code, e.g. "CNY". */
        public String currency = "";
        public String symbol = "";
        public String name = "";
        /** 1 the chosen currency. */
        public int state;

        @Override
        public String toString() {
            return currency;
        }
    }
}
