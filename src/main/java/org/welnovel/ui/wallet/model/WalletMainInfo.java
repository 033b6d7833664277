package org.welnovel.ui.wallet.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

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

    /** The limits of a coin, found in coin_conf by its coin type; null when unknown. */
    public CoinLimit getLimit(String coinType) {
        for (CoinInfo c : coin_conf) {
            if (c.coinType.equals(coinType)) {
                return c.limits;
            }
        }
        return null;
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
        /** 1 main coin (shown first), 0 a network coin. */
        public int flagV;
        public int flagG;
        public int flagF;
        public int flagE;
        public int depositState = 1;
        public int withdrawState = 1;
        public int transferState = 1;
        public int exchangeState = 1;
        public int otherDepositState;
        public int marketState = 1;
        /** 1 when a memo may go with a transfer. */
        public int usememo;
        public String minWithdraw = "0";
        public String maxWithdraw = "0";
        public String minFee = "0";
        public String percentRate = "0";
        public String percentMinFee = "0";
        public int percentRatePrecision = 2;
        public String price = "0";
        public String rate = "0";
        public ArrayList<ChainInfo> chains = new ArrayList<>();
        public ArrayList<PayMethod> payMethods = new ArrayList<>();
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

        public ArrayList<ChainInfo> getChains() {
            return chains;
        }

        public boolean isMemoSupported() {
            return usememo == 1;
        }

        /** The lowest and highest amount one withdrawal may move. */
        public BigDecimal[] getWithdrawLimit() {
            return new BigDecimal[]{parse(minWithdraw), parse(maxWithdraw)};
        }

        @Override
        public String toString() {
            return getCoinName();
        }

        /** One chain (network) a coin moves on. */
        public static class ChainInfo implements Serializable {
            public String chain = "";
            public String name = "";
            public String minFee = "0";
            public String minWithdraw = "0";
            public String maxWithdraw = "0";
            public int usememo;
            public boolean selected;

            public String getChainType() {
                return chain;
            }

            public String getName() {
                return name.isEmpty() ? chain : name;
            }

            @Override
            public String toString() {
                return getName();
            }
        }

        /** One way of paying for the coin when buying it. */
        public static class PayMethod implements Serializable {
            public int id;
            public int type;
            public String name = "";
            public String icon = "";
            public boolean selected;
        }

        /** Switches for the coin's functions (1 on). */
        public static class Settings implements Serializable {
            public int BUY_SUPPORT;
            public int PAY_SUPPORT;
            public ArrayList<String> PAY_LIST = new ArrayList<>();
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
        public String name = "";
        public String symbol = "";
        public String code = "";
        public String rate = "1";
        /** 1 the currency chosen for display. */
        public int state;
    }

    /** One span of the price chart. */
    public static class KLineType implements Serializable {
        public String name = "";
        public String type = "";
        public String value = "";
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
        }
    }

    /** The wallet's support group. */
    public static class OnlineServiceInfo implements Serializable {
        public long group_id;
        public String name = "";
    }

    /** The coins that may be bought and where. */
    public static class BuyCoinsSupportInfo implements Serializable {
        public ArrayList<String> supportsymbol = new ArrayList<>();
        public String url = "";
    }

    static BigDecimal parse(String s) {
        try {
            return new BigDecimal(s);
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }
}
