package org.welnovel.ui.wallet.model;

import java.io.Serializable;
import java.util.ArrayList;

/** The icons of currencies and whether each may be bought (the reply to the currency-icon request). */
public class CurrencyIconRes implements Serializable {

    public ArrayList<IconInfo> icon_info = new ArrayList<>();

    public static class IconInfo implements Serializable {
        public String coin_type = "";
        public String pic_url = "";
        /** 1 when the coin can be bought in the wallet. */
        public int buy_coins_support;
    }
}
