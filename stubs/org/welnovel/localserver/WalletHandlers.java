/*
 * Part of the in-process replacement for the messenger's server (see LocalServer): the wallet.
 */
package org.welnovel.localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.welnovel.messenger.Utilities;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.tgnet.TLRPC3;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The wallet server: per user a wallet (payment password, display currency, balances per coin,
 * followed coins, saved withdrawal addresses, coin-buying orders) kept in memory, and the coins
 * it handles with their prices. Each wallet call is answered from that state:
 * <ul>
 * <li>the generic request (TLRPC2.TgRequest, and TLRPC2.WalletRequest) by its code: 1 currencies,
 * display currency and coin figures; 2 followed coins; 3 assets; 4 deposit addresses; 5 saved
 * addresses; 6 the wallet's main information; 23 the payment ways; 33 quotes; 34 a password
 * check. The reply is the model as JSON (TLRPC.CaptchaParams); a refusal is an RpcError
 * (PASSWORD_INVALID, PASSWORD_NOT_SET, COIN_INVALID ...);</li>
 * <li>the coin-buying calls of PaymentApi (TLRPC3.WalletRequest by id): the reply is
 * {e, message, data} as JSON, e 0 on success.</li>
 * </ul>
 * No balance comes from nowhere: a wallet starts empty, and {@link #deposit} (what a paid deposit
 * does) and a coin-buying order paid by bank (this server playing the seller) are the only ways
 * value enters it.
 */
public final class WalletHandlers {

    public static final long API_CURRENCY = 1;
    public static final long API_FOCUS = 2;
    public static final long API_ASSETS = 3;
    public static final long API_DEPOSIT = 4;
    public static final long API_ADDRESSES = 5;
    public static final long API_WALLET_INFO = 6;
    public static final long API_PAY_SETTING = 23;
    public static final long API_QUOTES = 33;
    public static final long API_VERIFY_PASSWORD = 34;

    public static final long PAY_CREATE_ORDER = 0x3a0c1e01L;
    public static final long PAY_CANCEL_ORDER = 0x3a0c1e02L;
    public static final long PAY_CONFIRM_PAYMENT = 0x3a0c1e03L;
    public static final long PAY_ORDER_DETAIL = 0x3a0c1e04L;
    public static final long PAY_PAY = 0x3a0c1e05L;
    public static final long PAY_CHECK_ORDER = 0x3a0c1e06L;
    /** A key exchange before a password is sent (WalletRequestManager.sendPublicKey). */
    public static final long KEY_EXCHANGE = 357696137L;
    public static final long API_EXCHANGE_RATE = 22;
    public static final long API_SYMBOL = 24;
    /** A transfer to a user in a chat (WalletRequestManager.sendPayment). */
    public static final long API_TRANSFER = 7;
    /** The wallet-pay balance of the user (WalletRequestManager.queryUserInfo). */
    public static final long PAY_USER_INFO = 2855361163L;
    public static final long API_WALLET_CONFIG = 17;
    public static final long API_PAY_CONFIG = 30;

    /** Wrong password tries before the wallet locks. */
    static final int PASSWORD_ATTEMPTS = 5;
    /** The yuan one coin-buying order pays, at least and at most. */
    static final BigDecimal BUY_MIN = BigDecimal.TEN;
    static final BigDecimal BUY_MAX = new BigDecimal("50000");
    /** The most of a coin one transfer to an address moves; the least is one smallest unit of the coin. */
    static final BigDecimal TRANSFER_MAX = new BigDecimal("10000");

    static BigDecimal transferMin(Coin c) {
        return BigDecimal.ONE.movePointLeft(c.decimals);
    }

    /** Seconds an unpaid coin-buying order stays open. */
    static final int ORDER_LIFETIME = 900;
    /** The seller the server plays for coin orders: the account a buyer transfers the order's amount to. */
    public String sellerName = "Coin desk";
    public String sellerBank = "ICBC";
    public String sellerAccount = "6222020000000001";
    /** Whether the money wallet's top-up channels are open (status 1); closed ones are listed with status 0. */
    public boolean rechargeOpen = true;

    /** A coin the wallet handles: its type, chain, decimals, price in US dollars and change today. */
    static final class Coin {
        final String type;
        final String chain;
        final int decimals;
        final BigDecimal usdPrice;
        final BigDecimal change;
        final boolean main;

        Coin(String type, String chain, int decimals, String usdPrice, String change, boolean main) {
            this.type = type;
            this.chain = chain;
            this.decimals = decimals;
            this.usdPrice = new BigDecimal(usdPrice);
            this.change = new BigDecimal(change);
            this.main = main;
        }
    }

    /** A legal currency: its code, sign and how many of it one US dollar buys. */
    static final class Currency {
        final String code;
        final String symbol;
        final BigDecimal perUsd;

        Currency(String code, String symbol, String perUsd) {
            this.code = code;
            this.symbol = symbol;
            this.perUsd = new BigDecimal(perUsd);
        }
    }

    /** One coin-buying order. */
    static final class Order {
        String orderNo;
        String orderId;
        String coin;
        BigDecimal amount;
        BigDecimal price;
        String currency;
        String payerName = "";
        String status = "unpaid";
        int created;
    }

    /** One user's wallet. */
    public static final class Wallet {
        String passwordHash;
        int failedTries;
        boolean locked;
        String email = "";
        String currency = "CNY";
        final LinkedHashMap<String, BigDecimal> balances = new LinkedHashMap<>();
        final LinkedHashMap<String, BigDecimal> frozen = new LinkedHashMap<>();
        final LinkedHashSet<String> focus = new LinkedHashSet<>();
        final ArrayList<JsonObject> addresses = new ArrayList<>();
        final LinkedHashMap<String, Integer> payWays = new LinkedHashMap<>();
        final LinkedHashMap<String, Order> orders = new LinkedHashMap<>();
        /** The key of the address of the user's order page (BuyOrderPageHandlers), made on first use. */
        String orderPageKey;
    }

    final LinkedHashMap<String, Coin> coins = new LinkedHashMap<>();
    final LinkedHashMap<String, Currency> currencies = new LinkedHashMap<>();
    final HashMap<Integer, Wallet> wallets = new HashMap<>();
    /** The secrets of the key exchanges, by the id the server gave each. */
    final HashMap<Integer, byte[]> exchanges = new HashMap<>();
    /** The last key exchange of each session (the auth key the exchange names), by its id. */
    final Map<ServerState.Session, Integer> sessionExchanges = new WeakHashMap<>();
    private int lastExchange;
    private int lastTransfer;
    /** The chat transfers (code 7) by their order id, each holding its amount until it is taken or sent back. */
    final HashMap<String, TransferHandlers.Transfer> transfers = new HashMap<>();
    private final LocalServer server;
    /** The address of the coin-buying order page (BuyOrderPageHandlers), without a user's key. */
    String orderPage = "";

    private static final Map<LocalServer, WalletHandlers> INSTANCES = new WeakHashMap<>();

    private WalletHandlers(LocalServer server) {
        this.server = server;
        addCoin(new Coin("BTC", "BTC", 8, "43000", "2.35", true));
        addCoin(new Coin("ETH", "ERC20", 6, "2300", "-1.20", true));
        addCoin(new Coin("USDT-TRC20", "TRC20", 2, "1", "0", false));
        addCoin(new Coin("USDT-ERC20", "ERC20", 2, "1", "0", false));
        currencies.put("CNY", new Currency("CNY", "¥", "7.2"));
        currencies.put("USD", new Currency("USD", "$", "1"));
        currencies.put("EUR", new Currency("EUR", "€", "0.92"));
    }

    private void addCoin(Coin coin) {
        coins.put(coin.type, coin);
    }

    /** The wallet part of [server] (made on first use). */
    public static synchronized WalletHandlers of(LocalServer server) {
        WalletHandlers handlers = INSTANCES.get(server);
        if (handlers == null) {
            handlers = new WalletHandlers(server);
            INSTANCES.put(server, handlers);
        }
        return handlers;
    }

    public static void register(LocalServer server) {
        WalletHandlers h = of(server);
        server.registerApi(API_CURRENCY, h::currency);
        server.registerApi(API_FOCUS, h::focus);
        server.registerApi(API_ASSETS, h::assets);
        server.registerApi(API_DEPOSIT, h::depositAddresses);
        server.registerApi(API_ADDRESSES, h::addressList);
        server.registerApi(API_WALLET_INFO, h::walletInfo);
        server.registerApi(API_PAY_SETTING, h::paySetting);
        server.registerApi(API_QUOTES, h::quotes);
        server.registerApi(API_VERIFY_PASSWORD, h::verifyPassword);
        server.registerApi(API_PAY_CONFIG, h::payConfig);
        server.registerApi(API_TRANSFER, h::transfer);
        server.registerApi(API_EXCHANGE_RATE, h::exchangeRate);
        server.registerApi(API_SYMBOL, h::symbol);
        server.registerApi(API_WALLET_CONFIG, (call, args) -> {
            TLRPC.CaptchaParams info = (TLRPC.CaptchaParams) h.walletInfo(call, args);
            JsonObject res = new JsonObject();
            res.add("data", JsonParser.parseString(info.data));
            return reply(res);
        });
        // The same calls under the wallet's own request classes.
        server.register(TLRPC2.WalletRequest.class, (call, req) -> {
            TLRPC2.TgRequest generic = new TLRPC2.TgRequest();
            generic.header = req.header;
            generic.data = req.data;
            return server.invoke(call.account, generic);
        });
        server.register(TLRPC3.WalletRequest.class, h::payment);
        BuyOrderPageHandlers.register(server, h);
    }

    // ---- seeding (what outside events do: a paid deposit, a password set elsewhere) -----------

    /** Credits [amount] of [coin] to the user's wallet, as a confirmed deposit does. */
    public void deposit(int userId, String coin, String amount) {
        synchronized (server.state()) {
            Wallet w = wallet(userId);
            w.balances.put(coin, balance(w, coin).add(new BigDecimal(amount)));
        }
    }

    /** Sets the user's payment password. */
    public void setPassword(int userId, String password) {
        synchronized (server.state()) {
            Wallet w = wallet(userId);
            w.passwordHash = payHash(password);
            w.failedTries = 0;
            w.locked = false;
        }
    }

    /** Whether [password] is the user's payment password now (read without counting a try). */
    public boolean passwordIs(int userId, String password) {
        synchronized (server.state()) {
            return passwordMatches(wallet(userId), password, 0);
        }
    }

    public BigDecimal balanceOf(int userId, String coin) {
        synchronized (server.state()) {
            return balance(wallet(userId), coin);
        }
    }

    Wallet wallet(int userId) {
        Wallet w = wallets.get(userId);
        if (w == null) {
            w = new Wallet();
            for (Coin c : coins.values()) {
                if (c.main) {
                    w.focus.add(c.type);
                }
            }
            w.payWays.put("pwdpay", 0);
            w.payWays.put("fingerpay", 0);
            w.payWays.put("nosecrectpay", 0);
            wallets.put(userId, w);
        }
        return w;
    }

    private static BigDecimal balance(Wallet w, String coin) {
        BigDecimal b = w.balances.get(coin);
        return b != null ? b : BigDecimal.ZERO;
    }

    // ---- the generic wallet calls --------------------------------------------------------------

    private TLObject walletInfo(Call call, JsonObject args) {
        Wallet w = wallet(call.userId());
        JsonObject info = new JsonObject();
        info.addProperty("password_state", w.passwordHash != null ? 1 : 0);
        info.addProperty("email_state", w.email);
        info.addProperty("locked", w.locked ? 1 : 0);
        info.addProperty("unban_time", 0);
        info.addProperty("bill_state", 1);
        if (w.orderPageKey == null) {
            w.orderPageKey = Long.toHexString(call.state.randomLong());
        }
        info.addProperty("buycoins_order_url", orderPage + "?key=" + w.orderPageKey);
        // US dollars per yuan: the quote pages and the k-line divide a dollar price by it.
        info.addProperty("cny_rate", BigDecimal.ONE.divide(currencies.get("CNY").perUsd, 8, RoundingMode.HALF_UP).toPlainString());
        JsonArray payWays = new JsonArray();
        for (String way : w.payWays.keySet()) {
            payWays.add(way);
        }
        info.add("support_payway", payWays);
        JsonArray coinConf = new JsonArray();
        for (Coin c : coins.values()) {
            coinConf.add(coinConf(c));
        }
        info.add("coin_conf", coinConf);
        JsonArray currencyConf = new JsonArray();
        for (Currency cur : currencies.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("currency", cur.code);
            o.addProperty("name", cur.code);
            o.addProperty("symbol", cur.symbol);
            o.addProperty("rate", cur.perUsd.toPlainString());
            o.addProperty("state", cur.code.equals(w.currency) ? 1 : 0);
            currencyConf.add(o);
        }
        info.add("currency_conf", currencyConf);
        JsonArray kchart = new JsonArray();
        for (String[] t : new String[][]{{"1H", "1hour"}, {"1D", "1day"}, {"1W", "1week"}, {"1M", "1month"}}) {
            JsonObject o = new JsonObject();
            o.addProperty("text", t[0]);
            o.addProperty("type", t[1]);
            kchart.add(o);
        }
        info.add("kchart_type", kchart);
        info.add("assets", assetsOf(w));
        info.add("coin_detail", coinDetails(w));
        // The coins the wallet page offers to buy, each with what the user holds of it.
        JsonArray buyCoins = new JsonArray();
        for (Coin c : coins.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("coinType", c.type);
            o.addProperty("symbol", c.type);
            o.addProperty("asserttips", balance(w, c.type).toPlainString() + " " + c.type);
            buyCoins.add(o);
        }
        // The same coins are the supported symbols, whose tip the asset detail page shows.
        JsonObject support = new JsonObject();
        support.add("supportsymbol", buyCoins.deepCopy());
        info.add("buycoins_support_info", support);
        info.add("buycoin_asset", buyCoins);
        return reply(info);
    }

    private JsonObject coinConf(Coin c) {
        JsonObject o = new JsonObject();
        o.addProperty("coinType", c.type);
        o.addProperty("symbol", c.type);
        o.addProperty("coinName", c.type);
        o.addProperty("flagV", c.main ? 1 : 0);
        o.addProperty("chain", c.chain);
        o.addProperty("usememo", 0);
        // A buy pays 10 to 50000 yuan (the order's currency); a transfer moves the coin itself.
        o.addProperty("minAmount", BUY_MIN.toPlainString());
        o.addProperty("maxAmount", BUY_MAX.toPlainString());
        JsonArray transferRange = new JsonArray();
        transferRange.add(transferMin(c).toPlainString());
        transferRange.add(TRANSFER_MAX.toPlainString());
        o.add("amountRange", transferRange);
        o.addProperty("singleLimit", "10000");
        o.addProperty("dayLimit", "50000");
        o.addProperty("sumLimit", "1000000");
        o.addProperty("price", c.usdPrice.toPlainString());
        JsonObject rates = new JsonObject();
        for (Currency cur : currencies.values()) {
            rates.addProperty(cur.code.toLowerCase(Locale.ROOT), c.usdPrice.multiply(cur.perUsd).toPlainString());
        }
        o.add("rates", rates);
        JsonObject limits = new JsonObject();
        limits.addProperty("coinType", c.type);
        limits.addProperty("limit", String.valueOf(c.decimals));
        o.add("limits", limits);
        JsonArray chains = new JsonArray();
        JsonObject chain = new JsonObject();
        chain.addProperty("chain", c.chain);
        chain.addProperty("name", c.chain);
        chain.addProperty("minFee", c.decimals > 2 ? "0.0005" : "1");
        chain.addProperty("minWithdraw", c.decimals > 2 ? "0.001" : "10");
        chain.addProperty("maxWithdraw", "10000");
        chains.add(chain);
        o.add("chains", chains);
        JsonObject settings = new JsonObject();
        settings.addProperty("BUY_SUPPORT", 1);
        o.add("settings", settings);
        // How a buy of the coin is paid: by bank transfer ("bizhuan"), method 1.
        JsonObject payInfo = new JsonObject();
        JsonArray payList = new JsonArray();
        JsonObject bankTransfer = new JsonObject();
        bankTransfer.addProperty("number", 1);
        bankTransfer.addProperty("name", "Bank transfer");
        bankTransfer.addProperty("payIconUrl", "");
        payList.add(bankTransfer);
        payInfo.add("PAY_LIST", payList);
        payInfo.addProperty("PAY_SUPPORT", "bizhuan");
        o.add("payInfo", payInfo);
        return o;
    }

    /** The user's assets: one row per coin with its value in the display currency, and the total. */
    private JsonObject assetsOf(Wallet w) {
        Currency cur = currencies.get(w.currency);
        JsonArray rows = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        for (Coin c : coins.values()) {
            BigDecimal held = balance(w, c.type);
            BigDecimal frozen = w.frozen.getOrDefault(c.type, BigDecimal.ZERO);
            BigDecimal price = c.usdPrice.multiply(cur.perUsd);
            total = total.add(held.multiply(price));
            JsonObject o = new JsonObject();
            o.addProperty("coin", c.type);
            o.addProperty("coinType", c.type);
            o.addProperty("amount", held.toPlainString());
            o.addProperty("available", held.subtract(frozen).toPlainString());
            o.addProperty("frozen", frozen.toPlainString());
            o.addProperty("price", price.setScale(2, RoundingMode.HALF_UP).toPlainString());
            o.addProperty("change", c.change.toPlainString());
            rows.add(o);
        }
        JsonObject assets = new JsonObject();
        assets.addProperty("total", total.setScale(2, RoundingMode.HALF_UP).toPlainString());
        assets.addProperty("unit", cur.code);
        assets.add("balance", rows);
        return assets;
    }

    private JsonArray coinDetails(Wallet w) {
        Currency cur = currencies.get(w.currency);
        JsonArray rows = new JsonArray();
        for (Coin c : coins.values()) {
            BigDecimal price = c.usdPrice.multiply(cur.perUsd);
            JsonObject o = new JsonObject();
            o.addProperty("coin", c.type);
            o.addProperty("coinType", c.type);
            o.addProperty("price", price.setScale(2, RoundingMode.HALF_UP).toPlainString());
            o.addProperty("trends", price.multiply(c.change).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP).toPlainString());
            o.addProperty("trends_percent", c.change.toPlainString());
            o.addProperty("trends_state", c.change.signum() > 0 ? 1 : c.change.signum() < 0 ? 2 : 0);
            o.addProperty("lc", cur.code);
            o.addProperty("balance", balance(w, c.type).toPlainString());
            o.addProperty("focus_status", w.focus.contains(c.type) ? 1 : 0);
            rows.add(o);
        }
        return rows;
    }

    /** The wallet's figures after a change: its assets and coin details (coin_detail of a reply). */
    private JsonObject detailOf(Wallet w) {
        JsonObject detail = new JsonObject();
        detail.add("assets", assetsOf(w));
        detail.add("coin_detail", coinDetails(w));
        return detail;
    }

    /** Code 1: with a currency, makes it the display currency; without, lists the currencies. */
    private TLObject currency(Call call, JsonObject args) {
        Wallet w = wallet(call.userId());
        String code = str(args, "currency");
        if (!code.isEmpty()) {
            code = code.toUpperCase(Locale.ROOT);
            if (!currencies.containsKey(code)) {
                return Call.error(400, "CURRENCY_INVALID");
            }
            w.currency = code;
            JsonObject res = new JsonObject();
            res.addProperty("currency", code);
            res.add("coin_detail", detailOf(w));
            return reply(res);
        }
        JsonArray list = new JsonArray();
        for (Currency cur : currencies.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("currency", cur.code);
            o.addProperty("symbol", cur.symbol);
            o.addProperty("name", cur.code);
            o.addProperty("state", cur.code.equals(w.currency) ? 1 : 0);
            list.add(o);
        }
        JsonObject res = new JsonObject();
        res.add("currency_list", list);
        return reply(res);
    }

    /** Code 2: "get" lists the coins and which are followed; "add" / "delete" change one. */
    private TLObject focus(Call call, JsonObject args) {
        Wallet w = wallet(call.userId());
        String action = str(args, "action");
        String coin = str(args, "coin_type");
        if ("add".equals(action) || "delete".equals(action)) {
            if (!coins.containsKey(coin)) {
                return Call.error(400, "COIN_INVALID");
            }
            if ("add".equals(action)) {
                w.focus.add(coin);
            } else {
                w.focus.remove(coin);
            }
        }
        JsonArray list = new JsonArray();
        for (Coin c : coins.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("coin_type", c.type);
            o.addProperty("coin_name", c.type);
            o.addProperty("focus_status", w.focus.contains(c.type) ? 1 : 0);
            list.add(o);
        }
        JsonObject res = new JsonObject();
        res.add("focus_list", list);
        res.add("coin_detail", detailOf(w));
        return reply(res);
    }

    /** Code 3: the assets (of the named coins, all when none are named). */
    private TLObject assets(Call call, JsonObject args) {
        Wallet w = wallet(call.userId());
        JsonObject all = assetsOf(w);
        JsonArray wanted = args.has("coin_types") && args.get("coin_types").isJsonArray()
                ? args.getAsJsonArray("coin_types") : new JsonArray();
        if (wanted.size() > 0) {
            JsonArray rows = new JsonArray();
            for (JsonElement row : all.getAsJsonArray("balance")) {
                for (JsonElement name : wanted) {
                    if (row.getAsJsonObject().get("coinType").getAsString().equals(name.getAsString())) {
                        rows.add(row);
                    }
                }
            }
            all.add("balance", rows);
        }
        return reply(all);
    }

    /** Code 4: the deposit address of each named coin on its chain, made from the user and coin. */
    private TLObject depositAddresses(Call call, JsonObject args) {
        JsonArray wanted = args.has("coin_types") && args.get("coin_types").isJsonArray()
                ? args.getAsJsonArray("coin_types") : new JsonArray();
        JsonArray address = new JsonArray();
        for (JsonElement name : wanted) {
            Coin c = coins.get(name.getAsString());
            if (c == null) {
                return Call.error(400, "COIN_INVALID");
            }
            JsonObject chainAddress = new JsonObject();
            chainAddress.addProperty("chain", c.chain);
            chainAddress.addProperty("address", depositAddress(call.userId(), c));
            chainAddress.addProperty("memo", "");
            JsonArray list = new JsonArray();
            list.add(chainAddress);
            JsonObject data = new JsonObject();
            data.addProperty("coin_type", c.type);
            data.addProperty("min_recharge", c.decimals > 2 ? "0.0001" : "1");
            data.add("list", list);
            address.add(data);
        }
        JsonObject res = new JsonObject();
        res.add("address", address);
        return reply(res);
    }

    /** A user's deposit address of a coin: the same one every time. */
    static String depositAddress(int userId, Coin c) {
        String digest = hash(c.chain + ":" + userId);
        return (c.chain.equals("TRC20") ? "T" : c.chain.equals("BTC") ? "bc1q" : "0x") + digest.substring(0, 34);
    }

    /** Code 5: the saved withdrawal addresses of a coin. */
    private TLObject addressList(Call call, JsonObject args) {
        Wallet w = wallet(call.userId());
        String coin = str(args, "coin_type");
        JsonArray list = new JsonArray();
        for (JsonObject a : w.addresses) {
            if (coin.isEmpty() || coin.equals(a.get("coinType").getAsString())) {
                list.add(a);
            }
        }
        JsonObject res = new JsonObject();
        res.add("list", list);
        return reply(res);
    }

    /**
     * Code 23: the payment ways. "get" (or no action) gives their state; "set" with flags 1 and a
     * password sets the payment password (flags 2 turns fingerprint pay on, 3 no-password pay);
     * "cancel" turns the named way off.
     */
    TLObject paySetting(Call call, JsonObject args) {
        Wallet w = wallet(call.userId());
        String action = str(args, "action");
        int flags = args.has("flags") ? args.get("flags").getAsInt() : 0;
        String way = flags == 2 ? "fingerpay" : flags == 3 ? "nosecrectpay" : "pwdpay";
        if ("set".equals(action) || (action.isEmpty() && flags != 0)) {
            String password = str(args, "password");
            if (flags <= 1) {
                int keyId = intOf(args, "pubkey");
                String hash = keyId != 0 ? decryptPassword(password, keyId) : (password.length() >= 6 ? payHash(password) : null);
                if (hash == null) {
                    return Call.error(400, "PASSWORD_INVALID");
                }
                w.passwordHash = hash;
            } else if (w.passwordHash == null) {
                return Call.error(400, "PASSWORD_NOT_SET");
            }
            w.payWays.put(way, 1);
            action = "set";
        } else if ("cancel".equals(action)) {
            w.payWays.put(way, 0);
        } else {
            action = "get";
        }
        JsonObject status = new JsonObject();
        for (Map.Entry<String, Integer> e : w.payWays.entrySet()) {
            status.addProperty(e.getKey(), "pwdpay".equals(e.getKey()) && w.passwordHash != null ? 1 : e.getValue());
        }
        JsonObject tokens = new JsonObject();
        for (String name : w.payWays.keySet()) {
            tokens.addProperty(name, w.payWays.get(name) == 1 && !"pwdpay".equals(name) ? hash(name + call.userId()).substring(0, 32) : "");
        }
        JsonObject result = new JsonObject();
        result.add("status", status);
        result.add("tokens", tokens);
        JsonObject res = new JsonObject();
        res.addProperty("action", action);
        res.add("result", result);
        return reply(res);
    }

    /**
     * Code 30: the ways a payment may be confirmed: the password (on once it is set, with a fresh
     * nonce), fingerprint and no-password pay (on when the user turned them on, with their token).
     */
    private TLObject payConfig(Call call, JsonObject args) {
        Wallet w = wallet(call.userId());
        JsonArray ways = new JsonArray();
        for (Map.Entry<String, Integer> e : w.payWays.entrySet()) {
            JsonObject way = new JsonObject();
            boolean pwd = "pwdpay".equals(e.getKey());
            way.addProperty("type", e.getKey());
            way.addProperty("support", pwd ? (w.passwordHash != null ? 1 : 0) : e.getValue());
            way.addProperty("nonce", pwd ? Long.toHexString(call.state.randomLong()) : "");
            way.addProperty("token", !pwd && e.getValue() == 1 ? hash(e.getKey() + call.userId()).substring(0, 32) : "");
            ways.add(way);
        }
        JsonObject res = new JsonObject();
        res.add("payway_get", ways);
        return reply(res);
    }

    /** Code 33: each coin's price against the US dollar, with its change today. */
    private TLObject quotes(Call call, JsonObject args) {
        JsonArray list = new JsonArray();
        for (Coin c : coins.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("symbol", c.type);
            o.addProperty("base", "USD");
            o.addProperty("curprice", c.usdPrice.toPlainString());
            o.addProperty("gain", c.change.doubleValue());
            o.addProperty("vol", "0");
            list.add(o);
        }
        JsonObject res = new JsonObject();
        res.add("quotes", list);
        return reply(res);
    }

    /** Code 34: checks the payment password; five wrong tries lock the wallet. */
    private TLObject verifyPassword(Call call, JsonObject args) {
        Wallet w = wallet(call.userId());
        if (w.passwordHash == null) {
            return Call.error(400, "PASSWORD_NOT_SET");
        }
        if (w.locked) {
            return Call.error(403, "WALLET_LOCKED");
        }
        if (!passwordMatches(w, str(args, "password"), 0)) {
            w.failedTries++;
            if (w.failedTries >= PASSWORD_ATTEMPTS) {
                w.locked = true;
            }
            return Call.error(400, "PASSWORD_INVALID");
        }
        w.failedTries = 0;
        JsonObject res = new JsonObject();
        res.addProperty("result", "ok");
        return reply(res);
    }

    /**
     * A key exchange (357696137): the server answers with a fresh key of its own and keeps the
     * secret both sides now share under the id it gives, for the password that follows.
     */
    private TLObject keyExchange(Call call, TLRPC3.WalletRequest req, JsonObject args) {
        java.security.KeyPair pair = Utilities.generateKeyPair();
        byte[] shared = pair != null ? Utilities.computeSharedKey(pair.getPrivate(), str(args, "publickey")) : null;
        JsonObject body = new JsonObject();
        if (shared == null || shared.length < 16) {
            body.addProperty("errno", "ERR_INTERNAL");
            body.addProperty("code", 1);
        } else {
            int id = ++lastExchange;
            exchanges.put(id, shared);
            sessionExchanges.put(call.session, id);
            JsonObject data = new JsonObject();
            data.addProperty("publickey", Utilities.bytesToHex(
                    ((org.spongycastle.jcajce.provider.asymmetric.ec.BCECPublicKey) pair.getPublic()).getQ().getEncoded(true)));
            data.addProperty("pubkeyid", id);
            body.addProperty("errno", "ERR_OK");
            body.addProperty("code", 0);
            body.add("data", data);
        }
        TLRPC3.WalletRequest res = new TLRPC3.WalletRequest();
        res.id = req.id;
        res.data = new TLRPC.CaptchaParams();
        res.data.data = body.toString();
        return res;
    }

    /** A price in US dollars of a coin or a legal currency (code); null when unknown. */
    private BigDecimal usdValueOf(String code) {
        Coin c = coins.get(code);
        if (c != null) {
            return c.usdPrice;
        }
        Currency cur = currencies.get(code.toUpperCase(Locale.ROOT));
        return cur != null ? BigDecimal.ONE.divide(cur.perUsd, 10, RoundingMode.HALF_UP) : null;
    }

    /** Code 22: what [amount] of [origin] (a coin or currency) is worth in [currency], and the rate. */
    private TLObject exchangeRate(Call call, JsonObject args) {
        String currency = str(args, "currency");
        String origin = str(args, "origin");
        if ("origin".equals(origin) || "smallapp".equals(origin) || origin.isEmpty()) {
            origin = "CNY";
        }
        BigDecimal from = usdValueOf(origin);
        BigDecimal to = usdValueOf(currency);
        if (from == null || to == null) {
            JsonObject res = new JsonObject();
            res.addProperty("e", 1);
            res.addProperty("message", "CURRENCY_INVALID");
            return reply(res);
        }
        BigDecimal rate = from.divide(to, 8, RoundingMode.HALF_UP);
        BigDecimal amount;
        try {
            amount = new BigDecimal(str(args, "amount"));
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        JsonObject res = new JsonObject();
        res.addProperty("currency", currency);
        res.addProperty("rate", rate.stripTrailingZeros().toPlainString());
        res.addProperty("amount", amount.multiply(rate).setScale(8, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
        return reply(res);
    }

    /** Code 24: whether a coin can be bought in the wallet. */
    private TLObject symbol(Call call, JsonObject args) {
        String symbol = str(args, "symbol");
        JsonObject res = new JsonObject();
        res.addProperty("symbol", symbol);
        res.addProperty("buy_coins_support", coins.containsKey(symbol) ? 1 : 0);
        return reply(res);
    }

    /**
     * Code 7: a transfer to a user in a chat. The payment password (encrypted under an exchanged
     * key) must match, the amount be positive and held; it then leaves the sender's balance and is
     * held by the transfer until the receiver takes it (TransferHandlers). The errors are the wallet's codes: 16 no password, 17 wrong password,
     * 5 balance too low, 15 wallet locked.
     */
    private TLObject transfer(Call call, JsonObject args) {
        Wallet w = wallet(call.userId());
        String coin = str(args, "coin_type");
        int to = intOf(args, "to");
        BigDecimal amount;
        try {
            amount = new BigDecimal(str(args, "amount"));
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        JsonObject res = new JsonObject();
        int e = 0;
        if (!coins.containsKey(coin) && !"CNY".equals(coin)) {
            e = 1;
            res.addProperty("message", "COIN_INVALID");
        } else if (to == call.userId() || !call.state.users.containsKey(to)) {
            e = 2;
            res.addProperty("message", "USER_ID_INVALID");
        } else if (amount.signum() <= 0) {
            e = 3;
            res.addProperty("message", "AMOUNT_INVALID");
        } else if (w.locked) {
            e = 15;
            res.addProperty("message", "WALLET_LOCKED");
        } else if (w.passwordHash == null) {
            e = 16;
            res.addProperty("message", "PASSWORD_NOT_SET");
        } else if (!passwordMatches(w, str(args, "password"), intOf(args, "pubkeyid"))) {
            e = 17;
            res.addProperty("message", "PASSWORD_INVALID");
        } else if (balance(w, coin).compareTo(amount) < 0) {
            e = 5;
            res.addProperty("message", "BALANCE_LOW");
        } else {
            w.balances.put(coin, balance(w, coin).subtract(amount));
            String orderId = String.format(Locale.ROOT, "T%d%04d", call.state.now(), ++lastTransfer);
            transfers.put(orderId, new TransferHandlers.Transfer(orderId, call.userId(), to, coin, amount, call.state.now()));
            res.addProperty("order_id", orderId);
            res.addProperty("coin_type", coin);
            res.addProperty("amount", amount.toPlainString());
            call.state.addTransferMessage(call.userId(), to, orderId, coin, amount, false);
        }
        res.addProperty("e", e);
        return reply(res);
    }

    // ---- the coin-buying calls (PaymentApi) ----------------------------------------------------

    TLObject payment(Call call, TLRPC3.WalletRequest req) {
        JsonObject args;
        try {
            JsonElement parsed = req.data != null && req.data.data != null ? JsonParser.parseString(req.data.data) : null;
            args = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return Call.error(400, "DATA_JSON_INVALID");
        }
        Wallet w = wallet(call.userId());
        JsonObject data = new JsonObject();
        if (req.id == KEY_EXCHANGE) {
            return keyExchange(call, req, args);
        }
        if (req.id == TransferHandlers.PAY_USER) {
            return TransferHandlers.payUser(this, call, req, args);
        }
        if (req.id == PAY_USER_INFO) {
            // The wallet-pay balance: the user's balance of the wallet currency (CNY) in fen, 0 status
            // while the wallet is usable.
            JsonObject balance = new JsonObject();
            balance.addProperty("userId", call.userId());
            balance.addProperty("money", balance(w, "CNY").movePointRight(2).doubleValue());
            balance.addProperty("status", w.locked ? 1 : 0);
            balance.addProperty("limitTime", "0");
            balance.addProperty("payPassword", w.passwordHash != null ? "1" : "0");
            return codeReply(req, 0, "", balance);
        }
        if (req.id != PAY_CREATE_ORDER && req.id != PAY_CHECK_ORDER && req.id != PAY_ORDER_DETAIL
                && req.id != PAY_CANCEL_ORDER && req.id != PAY_CONFIRM_PAYMENT && req.id != PAY_PAY) {
            return Call.error(400, "METHOD_INVALID");
        }
        if (req.id == PAY_CREATE_ORDER) {
            Coin c = coins.get(str(args, "orderCurrency"));
            BigDecimal amount = args.has("orderAmount") ? args.get("orderAmount").getAsBigDecimal() : BigDecimal.ZERO;
            if (c == null) {
                return payReply(req, 1001, "COIN_INVALID", null);
            }
            if (amount.compareTo(BUY_MIN) < 0 || amount.compareTo(BUY_MAX) > 0) {
                return payReply(req, 1002, "AMOUNT_INVALID", null);
            }
            for (Order o : w.orders.values()) {
                if (o.coin.equals(c.type) && "unpaid".equals(o.status)) {
                    return payReply(req, 1003, "ORDER_UNPAID", null);
                }
            }
            Order o = new Order();
            o.orderNo = String.format(Locale.ROOT, "%d%06d", call.state.now(), w.orders.size() + 1);
            o.orderId = String.valueOf(Math.abs(call.state.randomLong()));
            o.coin = c.type;
            o.currency = "CNY";
            o.price = c.usdPrice.multiply(currencies.get("CNY").perUsd);
            o.amount = amount;
            o.payerName = str(args, "payerName");
            o.created = call.state.now();
            w.orders.put(o.orderNo, o);
            data.addProperty("orderNo", o.orderNo);
            data.addProperty("orderId", o.orderId);
            return payReply(req, 0, "", data);
        }
        if (req.id == PAY_CHECK_ORDER) {
            Order open = null;
            for (Order o : w.orders.values()) {
                if (o.coin.equals(str(args, "orderCurrency")) && "unpaid".equals(statusOf(call.state, o))) {
                    open = o;
                }
            }
            data.addProperty("checkRes", open != null ? 1 : 0);
            JsonObject orderData = new JsonObject();
            orderData.addProperty("orderNo", open != null ? open.orderNo : "");
            orderData.addProperty("orderId", open != null ? open.orderId : "");
            data.add("orderData", orderData);
            return payReply(req, 0, "", data);
        }
        Order o = w.orders.get(str(args, "orderNo"));
        // The confirm page names the order by the id the order screen was given.
        for (Order each : w.orders.values()) {
            if (o == null && each.orderId.equals(str(args, "orderNo"))) {
                o = each;
            }
        }
        if (o == null) {
            return payReply(req, 1004, "ORDER_NOT_FOUND", null);
        }
        String status = statusOf(call.state, o);
        if (req.id == PAY_ORDER_DETAIL) {
            return payReply(req, 0, "", orderDetail(o, status));
        }
        if (!"unpaid".equals(status)) {
            return payReply(req, 1005, "ORDER_CLOSED", null);
        }
        if (req.id == PAY_CANCEL_ORDER) {
            o.status = "cancel";
        } else if (req.id == PAY_CONFIRM_PAYMENT || req.id == PAY_PAY) {
            // The buyer says the money is sent by bank (the confirm page sends no payment
            // password: nothing leaves the wallet). This server plays the seller, who confirms the
            // receipt at once: the bought coins reach the buyer's balance.
            if (!str(args, "payerName").isEmpty()) {
                o.payerName = str(args, "payerName");
            }
            w.balances.put(o.coin, balance(w, o.coin).add(o.amount.divide(o.price, 6, RoundingMode.DOWN)));
            o.status = "success";
        } else {
            return Call.error(400, "METHOD_INVALID");
        }
        data.addProperty("orderNo", o.orderNo);
        data.addProperty("orderStatus", o.status);
        return payReply(req, 0, "", data);
    }

    /** The status of an order now: an unpaid order past its lifetime has expired. */
    static String statusOf(ServerState state, Order o) {
        if ("unpaid".equals(o.status) && state.now() - o.created > ORDER_LIFETIME) {
            o.status = "expire";
        }
        return o.status;
    }

    private JsonObject orderDetail(Order o, String status) {
        JsonObject d = new JsonObject();
        d.addProperty("orderNo", o.orderNo);
        d.addProperty("orderStatus", status);
        d.addProperty("payType", "1");
        // In UTC, and the lifetime in minutes: the confirm page's countdown reads them so.
        java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ROOT);
        utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        d.addProperty("createTime", utc.format(new java.util.Date(o.created * 1000L)));
        d.addProperty("orderExpire", String.valueOf(ORDER_LIFETIME / 60));
        d.addProperty("amount", o.amount.toPlainString());
        d.addProperty("price", o.price.setScale(2, RoundingMode.HALF_UP).toPlainString());
        d.addProperty("currName", o.currency);
        d.addProperty("coinType", o.coin);
        d.addProperty("coinCount", o.amount.divide(o.price, 6, RoundingMode.DOWN).toPlainString());
        d.addProperty("payerName", o.payerName);
        d.addProperty("sellerName", sellerName);
        d.addProperty("sellerBank", sellerBank);
        d.addProperty("sellerAccount", sellerAccount);
        return d;
    }

    /** A reply of the wallet-pay calls: {code, message, data}. */
    private TLObject codeReply(TLRPC3.WalletRequest req, int code, String message, JsonObject data) {
        return WalletPayHandlers.reply(req, code, message, data, new JsonObject());
    }

    private TLObject payReply(TLRPC3.WalletRequest req, int e, String message, JsonObject data) {
        JsonObject body = new JsonObject();
        body.addProperty("e", e);
        body.addProperty("message", message);
        if (data != null) {
            body.add("data", data);
        }
        TLRPC3.WalletRequest res = new TLRPC3.WalletRequest();
        res.id = req.id;
        res.data = new TLRPC.CaptchaParams();
        res.data.data = body.toString();
        return res;
    }

    // ---- helpers -------------------------------------------------------------------------------

    private static TLObject reply(JsonObject body) {
        if (!body.has("e")) {
            body.addProperty("e", 0);
        }
        TLRPC.CaptchaParams res = new TLRPC.CaptchaParams();
        res.data = body.toString();
        return res;
    }

    static int intOf(JsonObject args, String name) {
        JsonElement e = args.get(name);
        try {
            return e != null && e.isJsonPrimitive() ? Integer.parseInt(e.getAsString()) : 0;
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    static String str(JsonObject args, String name) {
        JsonElement e = args.get(name);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    /** A payment password as the wallet keeps it: SHA-256 over the padded password and "PCPAY", hex. */
    static String payHash(String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(Utilities.padBytes(password.getBytes(StandardCharsets.UTF_8)));
            return Utilities.bytesToHex(digest.digest("PCPAY".getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The password hash a client sent encrypted under the key of exchange [pubkeyid] (AES-CBC, iv
     * the first 16 bytes of the shared secret, key the last 16); null when it cannot be read.
     */
    String decryptPassword(String cipherHex, int pubkeyid) {
        byte[] shared = exchanges.get(pubkeyid);
        if (shared == null || cipherHex == null || cipherHex.isEmpty()) {
            return null;
        }
        byte[] iv = new byte[16];
        byte[] key = new byte[16];
        System.arraycopy(shared, 0, iv, 0, 16);
        System.arraycopy(shared, shared.length - 16, key, 0, 16);
        byte[] plain = Utilities.aesCbcDecrypt(Utilities.hexToBytes(cipherHex), iv, key);
        return plain != null ? Utilities.bytesToHex(plain) : null;
    }

    /**
     * Whether a password the client sent matches the wallet's: encrypted under an exchanged key
     * when pubkeyid names one, else as typed.
     */
    boolean passwordMatches(Wallet w, String password, int pubkeyid) {
        if (w.passwordHash == null) {
            return false;
        }
        String hash = pubkeyid != 0 ? decryptPassword(password, pubkeyid) : payHash(password);
        return w.passwordHash.equalsIgnoreCase(hash != null ? hash : "");
    }

    static String hash(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format(Locale.ROOT, "%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
