package org.welnovel.ui.wallet.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the user may send in a chat transfer or a red packet (the reply to the transfer-config
 * request): whether the payment password is set and, per coin, its icon, balance, fee rules and
 * whether it can be bought. The coin types Coin, CoinInfo and Data are one record under the names
 * its users give it (the keys are the server's upper-case JSON keys).
 */
public class TransferConfigRes implements Serializable {

    /** 1 when the payment password is set. */
    public int pwdSetState;
    /** The token a transfer made with this config sends back. */
    public String token = "";
    public ArrayList<Data> data = new ArrayList<>();

    public ArrayList<Data> getData() {
        return data;
    }

    /** One coin that may be sent (a CoinInfo made from its values). */
    public static class Coin extends CoinInfo {
        public Coin() {
        }

        public Coin(String coinType, String picUrl, FeeConfig feeConfig, String minAmount, String maxAmount,
                    String dayMaxAmount, String balance) {
            COIN_TYPE = coinType != null ? coinType : "";
            PIC_URL = picUrl != null ? picUrl : "";
            FEE_CONFIG = feeConfig != null ? feeConfig : new FeeConfig();
            MIN_AMOUNT = minAmount != null ? minAmount : "";
            MAX_AMOUNT = maxAmount != null ? maxAmount : "";
            DAY_MAX_AMOUNT = dayMaxAmount != null ? dayMaxAmount : "";
            BALANCE = balance != null ? balance : "0";
        }

        /**
         * How the fee of a transfer is reckoned: type 0 none, 1 a fixed amount, 2 a share of the
         * amount by levels (each level from an amount on); decimals of the fee; the currencies it
         * is shown in.
         */
        public static class FeeConfig implements Serializable {
            public int type;
            public int decimals = 2;
            public String[] currencies = new String[0];
            public FeeLevel[] levels = new FeeLevel[0];

            public FeeConfig() {
            }

            public FeeConfig(int type, int decimals, String[] currencies, FeeLevel[] levels) {
                this.type = type;
                this.decimals = decimals;
                this.currencies = currencies != null ? currencies : new String[0];
                this.levels = levels != null ? levels : new FeeLevel[0];
            }

            /** One fee level: from this amount on, the fee (fixed, or the share for type 2). */
            public static class FeeLevel implements Serializable {
                public String from = "0";
                public String value = "0";

                public FeeLevel() {
                }

                public FeeLevel(String from, String value) {
                    this.from = from;
                    this.value = value;
                }
            }
        }
    }

    /** Whether a coin can be bought in the wallet (BUY_SUPPORT 1) and where. */
    public static class BuyCoins implements Serializable {
        public int BUY_SUPPORT;
        public String URL = "";
    }

    /** A coin as the coin picker lists it. */
    public static class CoinInfo implements Serializable {
        public String COIN_TYPE = "";
        public String PIC_URL = "";
        public Coin.FeeConfig FEE_CONFIG = new Coin.FeeConfig();
        /** The lowest and highest amount of one transfer, and the day's highest; empty when free. */
        public String MIN_AMOUNT = "";
        public String MAX_AMOUNT = "";
        public String DAY_MAX_AMOUNT = "";
        /** The balance held, a decimal string. */
        public String BALANCE = "0";
        public BuyCoins BUY_COINS;

        public CoinInfo() {
        }

        public String getCOIN_TYPE() {
            return COIN_TYPE;
        }

        public String getPIC_URL() {
            return PIC_URL;
        }

        public String getBALANCE() {
            return BALANCE;
        }

        public Coin.FeeConfig getFEE_CONFIG() {
            return FEE_CONFIG;
        }

        @Override
        public String toString() {
            return COIN_TYPE;
        }
    }

    /** A coin of the reply's list. */
    public static class Data extends CoinInfo {
        public Data() {
        }
    }
}
