package org.welnovel.ui.wallet.model;

import java.io.Serializable;
import java.util.ArrayList;

/** The icons of currencies and whether each may be bought (the reply to the currency-icon request). */
public class CurrencyIconRes implements Serializable {

    public ArrayList<IconInfo> icon_info = new ArrayList<>();

    /** The icon of the coin, empty when unknown. */
    public String iconOf(String coinType) {
        for (IconInfo info : icon_info) {
            if (info.coin_type.equalsIgnoreCase(coinType)) {
                return info.pic_url;
            }
        }
        return "";
    }

    public static class IconInfo implements Serializable {
        public String coin_type = "";
        public String pic_url = "";
        /** 1 when the coin can be bought in the wallet. */
        public int buy_coins_support;
    }
}
