package org.welnovel.ui.wallet.model;

import java.io.Serializable;
import java.util.ArrayList;

/** The deposit data of coins: per coin its icon, notes and one address per chain. */
public class CoinDataResponse extends BaseRes {

    public ArrayList<CoinData> list = new ArrayList<>();

    /** One coin's deposit data. */
    public static class CoinData implements Serializable {
        public String coin_type = "";
        public String pic_url = "";
        /** The note shown under the address. */
        public String tips = "";
        /** The smallest deposit that is credited. */
        public String min_recharge = "0";
        public ArrayList<ChainAddress> list = new ArrayList<>();

        /** The address of the coin on one chain, in its formats, and the memo that must go with it. */
        public static class ChainAddress implements Serializable {
            public String chain = "";
            public String address = "";
            /** The same address in the Bitpay and the legacy format (Bitcoin Cash). */
            public String address_Bitpay = "";
            public String address_Legacy = "";
            public String memo = "";
        }
    }
}
