/*
 * Part of the in-process replacement for the messenger's server (see LocalServer): the money
 * wallet's accounts, top-ups, withdrawals and statement.
 */
package org.welnovel.localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC3;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.TimeZone;

import static org.welnovel.localserver.WalletHandlers.intOf;
import static org.welnovel.localserver.WalletHandlers.str;

/**
 * The money wallet (the wallet's CNY balance, counted in fen) under the ids of
 * TLRPC3.WalletRequest; other ids go on to the handler registered before this one. Per user it
 * keeps the accounts bound for withdrawals (an Alipay account, type 1, or a bank card, type 2) and
 * the statement (each withdrawal). A bind or a withdrawal needs the payment password, sent
 * encrypted under an earlier key exchange; a withdrawal larger than the balance is refused
 * (code 5). A top-up goes through an outside payment channel that this server can't reach: it gets
 * a trade number, stays unpaid and adds nothing. Each reply is {code, message, data} as JSON.
 */
public final class WalletPayHandlers {

    public static final long BOUND_ACCOUNTS = 3116000524L;
    public static final long BIND_ACCOUNT = 974328517L;
    public static final long WITHDRAW = 1731575203L;
    public static final long RECHARGE = 2966542353L;
    public static final long BANK_LIST = 950719628L;
    public static final long MONTH_SUMMARY = 1248181452L;
    /** The statement's orders, newest first, a page after tradeIdEnd. */
    public static final long ORDERS = 3401796361L;
    /** One order of the statement by its orderId: its number, kind, status and times. */
    public static final long ORDER_DETAIL = 1660474302L;
    /** The action (and statement type) of a withdrawal. */
    static final long WITHDRAWAL_ACTION = 16;
    /** The top-up information (WalletRequestManager.queryBalanceLimit). */
    public static final long PAY_INFO = 3821257512L;
    /** The limit call: flags 32 the withdraw limits, 16 the limit state, else the top-up information. */
    public static final long LIMITS = 3992975556L;
    /** The least and the most one receiving payment may ask for (the receive-money and pay-money pages). */
    public static final long AMOUNT_LIMITS = 14902525L;

    /** The least and the most one withdrawal or top-up may move, in fen. */
    static final long MIN_AMOUNT = 100;
    static final long MAX_AMOUNT = 5000000;
    static final int DAILY_WITHDRAWALS = 5;

    /** The banks a card may be bound at: code and name. */
    static final LinkedHashMap<String, String> BANKS = new LinkedHashMap<>();

    static {
        BANKS.put("ABC", "Agricultural Bank of China");
        BANKS.put("BOC", "Bank of China");
        BANKS.put("CCB", "China Construction Bank");
        BANKS.put("CMB", "China Merchants Bank");
        BANKS.put("ICBC", "Industrial and Commercial Bank of China");
    }

    /** The banks' card colours, in the order of BANKS. */
    static final String[] BANK_COLOURS = {"1B8A5A", "B81C22", "0A4A9C", "C8102E", "A6192E"};

    /** One withdrawal of the statement. */
    static final class Entry {
        long id;
        long amount;
        int time;
    }

    private final WalletHandlers wallet;
    private final Handler<TLRPC3.WalletRequest> next;
    private final HashMap<Integer, ArrayList<JsonObject>> accounts = new HashMap<>();
    private final HashMap<Integer, ArrayList<Entry>> statements = new HashMap<>();
    private long lastId;

    private WalletPayHandlers(LocalServer server, Handler<TLRPC3.WalletRequest> next) {
        this.wallet = WalletHandlers.of(server);
        this.next = next;
    }

    public static void register(LocalServer server) {
        WalletPayHandlers h = new WalletPayHandlers(server, server.handlerOf(TLRPC3.WalletRequest.class));
        server.register(TLRPC3.WalletRequest.class, h::handle);
        server.register(TLRPC3.GetBankInfo.class, (call, req) -> bankInfo(req.getBankCode()));
    }

    /** A bank's look on the card page: its colour, no icon; a code of no bank ("none") is plain white. */
    static TLObject bankInfo(String bankCode) {
        TLRPC3.BankInfoResponse info = new TLRPC3.BankInfoResponse();
        info.bankCode = bankCode != null ? bankCode : "";
        info.color = BANKS.containsKey(info.bankCode) ? BANK_COLOURS[new ArrayList<>(BANKS.keySet()).indexOf(info.bankCode)] : "FFFFFF";
        info.icon = new byte[0];
        info.iconLength = 0;
        return info;
    }

    private TLObject handle(Call call, TLRPC3.WalletRequest req) {
        long id = req.id;
        if (id != BOUND_ACCOUNTS && id != BIND_ACCOUNT && id != WITHDRAW && id != RECHARGE && id != BANK_LIST
                && id != MONTH_SUMMARY && id != ORDERS && id != ORDER_DETAIL && id != PAY_INFO && id != LIMITS && id != AMOUNT_LIMITS) {
            return next.handle(call, req);
        }
        JsonObject args;
        try {
            JsonElement parsed = req.data != null && req.data.data != null ? JsonParser.parseString(req.data.data) : null;
            args = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return Call.error(400, "DATA_JSON_INVALID");
        }
        WalletHandlers.Wallet w = wallet.wallet(call.userId());
        ArrayList<JsonObject> bound = accounts.computeIfAbsent(call.userId(), k -> new ArrayList<>());
        if (id == BOUND_ACCOUNTS) {
            JsonArray list = new JsonArray();
            bound.forEach(list::add);
            return reply(req, 0, "", list);
        } else if (id == BANK_LIST) {
            JsonObject banks = new JsonObject();
            BANKS.forEach((code, name) -> {
                JsonObject bank = new JsonObject();
                bank.addProperty("name", name);
                banks.add(code, bank);
            });
            return reply(req, 0, "", banks);
        } else if (id == ORDERS) {
            return reply(req, 0, "", orders(call, args));
        } else if (id == ORDER_DETAIL) {
            JsonObject order = orderDetail(call, args.has("orderId") ? args.get("orderId").getAsLong() : 0);
            return order == null ? reply(req, 404, "ORDER_NOT_FOUND", null) : reply(req, 0, "", order);
        } else if (id == MONTH_SUMMARY) {
            return reply(req, 0, "", monthSummary(call, intOf(args, "year"), intOf(args, "month")));
        } else if (id == PAY_INFO || (id == LIMITS && intOf(args, "flags") != 32 && intOf(args, "flags") != 16)) {
            return reply(req, 0, "", payInfo());
        } else if (id == LIMITS && intOf(args, "flags") == 16) {
            JsonObject status = new JsonObject();
            status.addProperty("singleLimited", 0);
            status.addProperty("dailyLimited", withdrawalsToday(call) >= DAILY_WITHDRAWALS ? 1 : 0);
            return reply(req, 0, "", status);
        } else if (id == LIMITS) {
            return reply(req, 0, "", withdrawLimits(call, w, bound));
        } else if (id == AMOUNT_LIMITS) {
            JsonObject limits = new JsonObject();
            limits.addProperty("minLimit", MIN_AMOUNT);
            limits.addProperty("maxLimit", MAX_AMOUNT);
            return reply(req, 0, "", limits);
        } else if (id == RECHARGE) {
            long amount = parseLong(str(args, "amount"));
            if (amount < MIN_AMOUNT || amount > MAX_AMOUNT) {
                return reply(req, 18, "AMOUNT_INVALID", null);
            }
            // The payment of a top-up happens at the outside channel; it stays unpaid here.
            JsonObject window = new JsonObject();
            window.addProperty("uri", "");
            JsonObject body = new JsonObject();
            body.addProperty("tradeNo", String.valueOf(++lastId));
            body.addProperty("result", "unpaid");
            return reply(req, 0, "", window, body);
        }
        JsonObject refusal = passwordRefusal(w, str(args, "password"),
                id == BIND_ACCOUNT ? intOf(args, "pubkeyid") : intOf(args, "publicKeyId"));
        if (refusal != null) {
            return reply(req, refusal.get("resultCode").getAsInt(), "PASSWORD_INVALID", refusal);
        }
        if (id == BIND_ACCOUNT) {
            int type = intOf(args, "type");
            String number = type == 2 ? str(args, "name") : str(args, "account");
            if ((type != 1 && type != 2) || number.isEmpty() || (type == 2 && !BANKS.containsKey(str(args, "bankCode")))) {
                return reply(req, 20, "ACCOUNT_INVALID", null);
            }
            bound.removeIf(a -> a.get("accountType").getAsInt() == type);
            JsonObject account = new JsonObject();
            account.addProperty("accountId", ++lastId);
            account.addProperty("accountType", type);
            account.addProperty("bankCode", type == 2 ? str(args, "bankCode") : "");
            account.addProperty("bankName", type == 2 ? BANKS.get(str(args, "bankCode")) : "");
            account.addProperty("cardNumber", number);
            bound.add(account);
            return reply(req, 0, "", null);
        }
        // A withdrawal to a bound account.
        long amount = args.has("amount") ? args.get("amount").getAsLong() : 0;
        BigDecimal yuan = BigDecimal.valueOf(amount).movePointLeft(2);
        boolean known = bound.stream().anyMatch(a -> a.get("accountId").getAsLong() == args.get("accountId").getAsLong());
        if (!known) {
            return reply(req, 20, "ACCOUNT_INVALID", null);
        } else if (amount < MIN_AMOUNT || amount > MAX_AMOUNT) {
            return reply(req, 18, "AMOUNT_INVALID", null);
        } else if (withdrawalsToday(call) >= DAILY_WITHDRAWALS) {
            return reply(req, 18, "DAILY_LIMIT", null);
        } else if (balance(w).compareTo(yuan) < 0) {
            return reply(req, 5, "BALANCE_LOW", null);
        }
        w.balances.put("CNY", balance(w).subtract(yuan));
        Entry e = new Entry();
        e.id = ++lastId;
        e.amount = amount;
        e.time = call.state.now();
        statements.computeIfAbsent(call.userId(), k -> new ArrayList<>()).add(e);
        JsonObject body = new JsonObject();
        body.addProperty("orderNo", String.valueOf(e.id));
        return reply(req, 0, "", null, body);
    }

    /** Null when the password is right; else the refusal's data (16 none set, 15 locked, 17 wrong). */
    private JsonObject passwordRefusal(WalletHandlers.Wallet w, String password, int pubkeyid) {
        JsonObject data = new JsonObject();
        if (w.passwordHash == null) {
            data.addProperty("resultCode", 16);
        } else if (w.locked) {
            data.addProperty("resultCode", 27);
            data.addProperty("errortimes", w.failedTries);
            data.addProperty("freezeTime", 24);
        } else if (!wallet.passwordMatches(w, password, pubkeyid)) {
            w.failedTries++;
            if (w.failedTries >= WalletHandlers.PASSWORD_ATTEMPTS) {
                w.locked = true;
            }
            data.addProperty("resultCode", 17);
            data.addProperty("errortimes", w.failedTries);
            data.addProperty("freezeTime", w.locked ? 24 : 0);
        } else {
            w.failedTries = 0;
            return null;
        }
        return data;
    }

    private JsonObject payInfo() {
        JsonObject info = new JsonObject();
        JsonArray channels = new JsonArray();
        String[][] ways = {{"1", "银行卡", "Bank card"}, {"2", "支付宝", "Alipay"}};
        for (String[] way : ways) {
            JsonObject channel = new JsonObject();
            channel.addProperty("id", Integer.parseInt(way[0]));
            channel.addProperty("type", 2);
            channel.addProperty("status", wallet.rechargeOpen ? 1 : 0);
            channel.addProperty("name", way[1]);
            channel.addProperty("nameEn", way[2]);
            channel.addProperty("minValue", MIN_AMOUNT);
            channel.addProperty("maxValue", MAX_AMOUNT);
            JsonArray amounts = new JsonArray();
            for (long a : new long[]{1000, 5000, 10000}) {
                amounts.add(a);
            }
            channel.add("amounts", amounts);
            channels.add(channel);
        }
        info.add("channels", channels);
        info.addProperty("rechargeSingleFee", 0);
        // In fen, as the amounts and the balance: the app shows them through formatDecimalAmount.
        info.addProperty("rechargeSingleMin", MIN_AMOUNT);
        info.addProperty("rechargeSingleMax", MAX_AMOUNT);
        return info;
    }

    private JsonObject withdrawLimits(Call call, WalletHandlers.Wallet w, ArrayList<JsonObject> bound) {
        JsonObject limits = new JsonObject();
        limits.addProperty("money", balance(w).movePointRight(2).longValue());
        limits.addProperty("withdrawDailyCount", withdrawalsToday(call));
        limits.addProperty("withdrawDailyCountMax", DAILY_WITHDRAWALS);
        limits.addProperty("withdrawSingleFee", 0);
        limits.addProperty("withdrawSingleMin", MIN_AMOUNT);
        limits.addProperty("withdrawSingleMax", MAX_AMOUNT);
        JsonArray list = new JsonArray();
        bound.forEach(list::add);
        limits.add("withdrawList", list);
        return limits;
    }

    /** The money in and out of a month (fen), from the statement. */
    private JsonObject monthSummary(Call call, int year, int month) {
        long out = 0;
        for (Entry e : statements.getOrDefault(call.userId(), new ArrayList<>())) {
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            c.setTimeInMillis(e.time * 1000L);
            if (c.get(Calendar.YEAR) == year && c.get(Calendar.MONTH) + 1 == month) {
                out += e.amount;
            }
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("in", 0);
        summary.addProperty("out", out);
        summary.addProperty("year", year);
        summary.addProperty("month", month);
        return summary;
    }

    /** A page (limit) of the statement, newest first, older than tradeIdEnd when it is given. */
    private JsonArray orders(Call call, JsonObject args) {
        long before = args.has("tradeIdEnd") ? args.get("tradeIdEnd").getAsLong() : 0;
        int limit = intOf(args, "limit") > 0 ? intOf(args, "limit") : 10;
        ArrayList<Entry> all = statements.getOrDefault(call.userId(), new ArrayList<>());
        JsonArray page = new JsonArray();
        // The details' filter: 0 is every kind; the statement holds withdrawals (5) alone.
        int type = intOf(args, "type");
        if (type != 0 && type != 5) {
            return page;
        }
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+00:00'", java.util.Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        for (int i = all.size() - 1; i >= 0 && page.size() < limit; i--) {
            Entry e = all.get(i);
            if (before != 0 && e.id >= before) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("orderId", e.id);
            o.addProperty("tradeId", e.id);
            o.addProperty("action", WITHDRAWAL_ACTION);
            o.addProperty("status", WITHDRAWAL_ACTION);
            o.addProperty("amount", e.amount);
            o.addProperty("orderTime", format.format(new java.util.Date(e.time * 1000L)));
            o.addProperty("createTime", format.format(new java.util.Date(e.time * 1000L)));
            page.add(o);
        }
        return page;
    }

    /** The user's order with this id, or null. */
    private JsonObject orderDetail(Call call, long orderId) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+00:00'", java.util.Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        for (Entry e : statements.getOrDefault(call.userId(), new ArrayList<>())) {
            if (e.id == orderId) {
                JsonObject o = new JsonObject();
                o.addProperty("orderNo", String.valueOf(e.id));
                o.addProperty("action", WITHDRAWAL_ACTION);
                o.addProperty("status", WITHDRAWAL_ACTION);
                o.addProperty("createTime", format.format(new java.util.Date(e.time * 1000L)));
                o.addProperty("finishTime", format.format(new java.util.Date(e.time * 1000L)));
                return o;
            }
        }
        return null;
    }

    private int withdrawalsToday(Call call) {
        int today = call.state.now() / 86400;
        int n = 0;
        for (Entry e : statements.getOrDefault(call.userId(), new ArrayList<>())) {
            if (e.time / 86400 == today) {
                n++;
            }
        }
        return n;
    }

    private static BigDecimal balance(WalletHandlers.Wallet w) {
        BigDecimal b = w.balances.get("CNY");
        return b != null ? b : BigDecimal.ZERO;
    }

    private static long parseLong(String s) {
        try {
            return new BigDecimal(s).longValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static TLObject reply(TLRPC3.WalletRequest req, int code, String message, JsonElement data) {
        return reply(req, code, message, data, new JsonObject());
    }

    /** A reply of the wallet calls: {code, message, data} and what body already holds. */
    static TLObject reply(TLRPC3.WalletRequest req, int code, String message, JsonElement data, JsonObject body) {
        body.addProperty("code", code);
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
}
