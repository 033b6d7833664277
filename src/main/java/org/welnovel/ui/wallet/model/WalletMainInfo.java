package org.welnovel.ui.wallet.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The wallet's main information as the wallet server sends it (the reply to the wallet-info
 * request, code 6): the account's password and e-mail state, the coins it may use and their
 * limits (coin_conf), its assets, the legal currencies with their rates, the links of the wallet's
 * web pages and its notes. Field names are the JSON keys; Gson fills them.
 */
public class WalletMainInfo implements Serializable {

    /** 1 when the wallet has a payment password. */
    public int password_state;
    /** The e-mail bound to the wallet, empty when none. */
    public String email_state = "";
    /** 1 when the wallet is locked (blocked). */
    public int locked;
    /** When a blocked wallet is unblocked (unix seconds), 0 when not known. */
    public long unban_time;
    /** 0 bill page off, 1 on, 2 on for the asset pages only. */
    public int bill_state;
    public String bill_url = "";
    public String withdraw_tips = "";
    public String exchange_maintain_tips = "";
    public String buycoins_order_url = "";
    public String order_buy_note = "";
    public String ptwallet_download = "";
    /** The price of one US dollar in yuan, e.g. "7.2". */
    public String cny_rate = "1";
    /** The ways the wallet may pay: "fingerpay", "facepay", "nosecrectpay" ... */
    public ArrayList<String> support_payway = new ArrayList<>();
    public ArrayList<CoinInfo> coin_conf = new ArrayList<>();
    public ArrayList<CurrencyConfig> currency_conf = new ArrayList<>();
    public ArrayList<KLineType> kchart_type = new ArrayList<>();
    public ArrayList<BannerInfo> banner = new ArrayList<>();
    public ArrayList<Broadcast> broadcast = new ArrayList<>();
    public ArrayList<BuyCoinAssetItem> buycoin_asset = new ArrayList<>();
    public ArrayList<CoinDetail> coin_detail = new ArrayList<>();
    public Assets assets = new Assets();
    public OnlineServiceInfo online_service_info = new OnlineServiceInfo();
    public BuyCoinsSupportInfo buycoins_support_info = new BuyCoinsSupportInfo();
    /** 0 main network, 1 test network. */
    public int network_type;
    /** The fingerprint-pay token saved on this device, empty when none. */
    public String fingerprint_token = "";
    /** 0 not loaded, 1 loading, 2 loaded, 3 failed. */
    public transient int loadState;

    public String getPtwallet_download() {
        return ptwallet_download;
    }

    public void setAssets(Assets assets) {
        this.assets = assets != null ? assets : new Assets();
    }

    public Assets getAssets() {
        return assets;
    }

    public int getNetworkType() {
        return network_type;
    }

    public void setNetworkType(int type) {
        network_type = type;
    }

    public void saveFingerprintToken(String token) {
        fingerprint_token = token != null ? token : "";
    }

    /** One coin the wallet handles and what may be done with it. */
    public static class CoinInfo implements Serializable {
        public String coinType = "";
        public String symbol = "";
        public String coinName = "";
        public String name = "";
        public String icon = "";
        public String pic_url = "";
        /** 1 when the coin may be used. */
        public int status = 1;
        /** 1 a main coin (shown first wherever a coin is picked); the others are network coins. */
        public int flagV;
        public int flagG;
        public int flagF;
        public int flagE;
        /** Per function: 1 on, 0 off (shown greyed), 2 under maintenance. */
        public int depositState = 1;
        public int otherDepositState;
        public int withdrawState = 1;
        public int transferState = 1;
        public int exchangeState = 1;
        public int marketState = 1;
        /** Whether a deposit may be checked for (the check button) and bought over the counter. */
        public int checkState;
        public int otcState;
        /** 1 when a memo (tag) goes with the coin's addresses. */
        public int usememo;
        /** The chain of the coin's own network, e.g. "TRC20". */
        public String chain = "";
        /** The lowest and highest amount one buy may pay, in the legal currency the order is paid in. */
        public String minAmount = "0";
        public String maxAmount = "0";
        /** The lowest and highest amount of the coin one transfer may move, in the coin. */
        public String[] amountRange = {"0", "0"};
        /** The withdrawal limits: one withdrawal, one day, all time. */
        public String singleLimit = "0";
        public String dayLimit = "0";
        public String sumLimit = "0";
        public String price = "0";
        /** The price of one coin in each legal currency, by currency code. */
        public HashMap<String, String> rates = new HashMap<>();
        public ArrayList<ChainInfo> chains = new ArrayList<>();
        public PayInfo payInfo = new PayInfo();
        public CoinLimit limits = new CoinLimit();
        public Settings settings = new Settings();

        public CoinInfo() {
        }

        public CoinInfo(String coinType, String symbol) {
            this.coinType = coinType;
            this.symbol = symbol;
            this.coinName = symbol;
            this.name = symbol;
        }

        public String getCoinType() {
            return coinType;
        }

        public String coinType() {
            return coinType;
        }

        public String getSymbol() {
            return symbol;
        }

        /** The symbol, as the buying screens name it (SYMBOL). */
        public String getSYMBOL() {
            return symbol;
        }

        public String getCoinCode() {
            return coinType;
        }

        public String getPicUrl() {
            return pic_url.isEmpty() ? icon : pic_url;
        }

        public String getCoinName() {
            return coinName.isEmpty() ? symbol : coinName;
        }

        public String getName() {
            return name.isEmpty() ? getCoinName() : name;
        }

        public int getStatus() {
            return status;
        }

        public int depositState() {
            return depositState;
        }

        public int otherDepositState() {
            return otherDepositState;
        }

        public int withdrawState() {
            return withdrawState;
        }

        public int transferState() {
            return transferState;
        }

        public int exchangeState() {
            return exchangeState;
        }

        public int marketState() {
            return marketState;
        }

        public boolean isCheckEnabled() {
            return checkState == 1;
        }

        public boolean isOtcEnabled() {
            return otcState == 1;
        }

        public boolean hasMemo() {
            return usememo == 1;
        }

        public boolean isMemoSupported() {
            return hasMemo();
        }

        public String getChainType() {
            return chain;
        }

        public ArrayList<ChainInfo> getChains() {
            return chains;
        }

        public ArrayList<ChainInfo> getChainList() {
            return chains;
        }

        public PayInfo getPayInfo() {
            return payInfo;
        }

        public String minAmount() {
            return minAmount;
        }

        public String maxAmount() {
            return maxAmount;
        }

        /** The amounts one buy may be: MIN to MAX. */
        public AmountRange range() {
            return new AmountRange(minAmount, maxAmount);
        }

        /** The lowest and the highest amount of the coin one transfer may move, in this order. */
        public String[] getAmountRange() {
            return amountRange;
        }

        /** The price of one coin in the legal currency [unit] ("cny", "usd" ...); null when not known. */
        public String rate(String unit) {
            if (unit == null) {
                return null;
            }
            String rate = rates.get(unit);
            return rate != null ? rate : rates.get(unit.toLowerCase(java.util.Locale.ROOT));
        }

        public WithdrawLimit getWithdrawLimit() {
            return new WithdrawLimit(singleLimit, dayLimit, sumLimit);
        }

        @Override
        public String toString() {
            return getCoinName();
        }

        /** One chain (network) a coin moves on, with its withdrawal fee. */
        public static class ChainInfo implements Serializable {
            public String chain = "";
            public String name = "";
            /** The fixed fee, used when percentRate is 0. */
            public String minFee = "0";
            /** The share of the amount taken as fee (0.001 is 0.1 %), and its bounds. */
            public double percentRate;
            public double percentFeeMin;
            public double percentFeeMax;
            /** The fee text shown for a share fee, e.g. "0.1%". */
            public String percentMinFee = "";
            /** Decimals of the share fee. */
            public int percentRatePrecision = 2;
            public String minWithdraw = "0";
            public String maxWithdraw = "0";
            public int usememo;
            public boolean selected;

            public String getCHAIN() {
                return chain;
            }

            public String getChainType() {
                return chain;
            }

            public String getName() {
                return name.isEmpty() ? chain : name;
            }

            public boolean hasMemo() {
                return usememo == 1;
            }

            @Override
            public String toString() {
                return getName();
            }
        }

        /** How the coin may be paid for when bought: the methods and the channel ("bizhuan" ...). */
        public static class PayInfo implements Serializable {
            public PayMethod[] PAY_LIST = new PayMethod[0];
            public String PAY_SUPPORT = "";
        }

        /** One way of paying for the coin when buying it. */
        public static class PayMethod implements Serializable {
            /** The number the order names the method by. */
            public int number;
            public String name = "";
            public String payIconUrl = "";
        }

        /** Switches for the coin's functions (1 on). */
        public static class Settings implements Serializable {
            public int BUY_SUPPORT;
            public int PAY_SUPPORT;
        }

        /** The amounts one buy may be. */
        public static class AmountRange implements Serializable {
            public String MIN;
            public String MAX;

            public AmountRange(String min, String max) {
                MIN = min;
                MAX = max;
            }
        }

        /** The withdrawal limits of a coin: one withdrawal, one day, all time. */
        public static class WithdrawLimit implements Serializable {
            public String SINGLE_LIMIT;
            public String DAY_LIMIT;
            public String SUM_LIMIT;

            public WithdrawLimit(String single, String day, String sum) {
                SINGLE_LIMIT = single;
                DAY_LIMIT = day;
                SUM_LIMIT = sum;
            }
        }
    }

    /** The amounts a coin may move and the decimals it shows. */
    public static class CoinLimit implements Serializable {
        public String coinType = "";
        /** Decimals shown and typed for the coin. */
        public String limit = "2";
        public String min = "0";
        public String max = "0";
        public String daily = "0";
    }

    /** A legal currency and its rate against the US dollar. */
    public static class CurrencyConfig implements Serializable {
        /** The currency's code in capitals, e.g. "CNY". */
        public String currency = "";
        public String name = "";
        public String symbol = "";
        public String code = "";
        public String rate = "1";
        /** 1 the currency chosen for display. */
        public int state;
    }

    /** One span of the price chart. */
    public static class KLineType implements Serializable {
        /** The text of the span's tab, e.g. "1H". */
        public String text = "";
        /** The span as the chart request names it, e.g. "1hour". */
        public String type = "";
    }

    /** A banner shown on the wallet's main page. */
    public static class BannerInfo implements Serializable {
        public String pic_url = "";
        public String url = "";
        public String title = "";
    }

    /** A coin offered for buying, with its tip line. */
    public static class BuyCoinAssetItem implements Serializable {
        public String coinType = "";
        public String symbol = "";
        public String asserttips = "";
        public String pic_url = "";
        public String url = "";
    }

    /** A scrolling notice of the wallet's main page. */
    public static class Broadcast implements Serializable {
        public String title = "";
        public String url = "";
        public ArrayList<WalletAssetItem> list = new ArrayList<>();

        /** One line of the notice. */
        public static class WalletAssetItem implements Serializable {
            public String text = "";
            public String url = "";
            public String title = "";
        }
    }

    /** A coin's market figures: price, change over the day, whether the user follows it. */
    public static class CoinDetail implements Serializable {
        public String coin = "";
        public String coinType = "";
        public String price = "0";
        public String trends = "0";
        public String trends_percent = "0";
        /** 1 rising, 2 falling, 0 flat. */
        public int trends_state;
        public String lc = "";
        /** The amount of the coin held, empty when none. */
        public String balance = "";
        /** 1 followed. */
        public int focus_status;
        public String icon = "";
        public String pic_url = "";
    }

    /** The account's assets: the total and one row per coin. */
    public static class Assets implements Serializable {
        public String total = "0";
        public String total_cny = "0";
        public String unit = "";
        public ArrayList<AssetBalance> balance = new ArrayList<>();

        /** The holdings of one coin. */
        public static class AssetBalance implements Serializable {
            public String coin = "";
            public String coinType = "";
            public String amount = "0";
            public String available = "0";
            public String frozen = "0";
            public String price = "0";
            public String icon = "";
            public String pic_url = "";

            public String getCoin() {
                return coin;
            }

            public String getAmount() {
                return amount;
            }

            public String amount() {
                return amount;
            }

            public String available() {
                return available;
            }

            public String frozen() {
                return frozen;
            }

            public String price() {
                return price;
            }

            public String coinType() {
                return coinType;
            }

            /** The coin's symbol as the pay screens name it: its coin type in capitals, e.g. USDT-TRC20. */
            public String getSymbol() {
                return coinType == null ? "" : coinType.toUpperCase(java.util.Locale.ROOT);
            }

            /** The change of the coin's price over the day in percent, e.g. "-2.5". */
            public String change = "0";
            /** The coin's name as shown; the coin code where the server gave none. */
            public String display_name = "";

            public String changePercent() {
                return change;
            }

            public String displayName() {
                return display_name.isEmpty() ? coin : display_name;
            }

            /** 1 while the user follows the coin, else 0. */
            public int isFocused = 0;
        }
    }

    /** The wallet's support group. */
    public static class OnlineServiceInfo implements Serializable {
        public long group_id;
        public String name = "";
    }

    /** The coins that may be bought (each by its symbol, with its tip line) and where. */
    public static class BuyCoinsSupportInfo implements Serializable {
        public ArrayList<BuyCoinAssetItem> supportsymbol = new ArrayList<>();
        public String url = "";
    }
}
