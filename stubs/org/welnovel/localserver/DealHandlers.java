/*
 * Part of the in-process replacement for the messenger's server (see LocalServer): the guaranteed
 * deals (coin exchange offers between two users).
 */
package org.welnovel.localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The deal calls: what a deal may be (code 36), offering one paid with the payment password
 * (code 37: the offered amount leaves the sender's balance and is held by the deal), its fee
 * (code 38), its state (code 26), paying it by its receiver (code 27; both codes of a chat
 * transfer go to TransferHandlers) and cancelling it (code 28:
 * the held amount goes back). Balances
 * and passwords are the wallet's (WalletHandlers).
 */
final class DealHandlers {

    static final long API_DEAL_CONFIG = 36;
    static final long API_DEAL_SEND = 37;
    static final long API_DEAL_FEE = 38;
    static final long API_DEAL_CHECK = 26;
    static final long API_DEAL_PAY = 27;
    static final long API_DEAL_CANCEL = 28;
    /** Seconds a deal waits for the other side. */
    static final int DEAL_EXPIRE = 86400;
    /** The deal's reply codes the client knows: too small a balance, a wrong payment password. */
    static final int BALANCE_LOW = 100001;
    static final int PASSWORD_INVALID = 100010;

    /** One deal: the sender's offer, held until the receiver pays or it is cancelled. */
    static final class Deal {
        String id;
        int from;
        int to;
        String fromSymbol;
        String toSymbol;
        BigDecimal fromAmount;
        BigDecimal toAmount;
        int status;
        int created;
        int operated;
    }

    private final WalletHandlers wallet;
    private final Map<String, Deal> deals = new HashMap<>();
    private final Set<String> tokens = new HashSet<>();

    private DealHandlers(WalletHandlers wallet) {
        this.wallet = wallet;
    }

    static void register(LocalServer server) {
        DealHandlers h = new DealHandlers(WalletHandlers.of(server));
        server.registerApi(API_DEAL_CONFIG, h::config);
        server.registerApi(API_DEAL_SEND, h::send);
        server.registerApi(API_DEAL_FEE, DealHandlers::fee);
        server.registerApi(API_DEAL_CHECK, h::check);
        server.registerApi(API_DEAL_PAY, h::pay);
        server.registerApi(API_DEAL_CANCEL, h::cancel);
    }

    /**
     * Code 36: whether the payment password is set, a token for one deal, and per coin its
     * balance, decimals, bounds (one smallest unit; the balance) and price (its USD price).
     */
    private TLObject config(Call call, JsonObject args) {
        WalletHandlers.Wallet w = wallet.wallet(call.userId());
        JsonArray data = new JsonArray();
        for (WalletHandlers.Coin c : wallet.coins.values()) {
            BigDecimal balance = balance(w, c.type);
            JsonObject coin = new JsonObject();
            coin.addProperty("COIN_TYPE", c.type);
            coin.addProperty("PIC_URL", "");
            coin.addProperty("BALANCE", balance.toPlainString());
            coin.addProperty("PRECISION", String.valueOf(c.decimals));
            coin.addProperty("DEAL_MIN", BigDecimal.ONE.movePointLeft(c.decimals).toPlainString());
            coin.addProperty("DEAL_MAX", balance.toPlainString());
            coin.addProperty("DEAL_RATE", c.usdPrice.toPlainString());
            data.add(coin);
        }
        String token = WalletHandlers.hash("deal" + call.userId() + ":" + call.state.randomLong()).substring(0, 32);
        tokens.add(token);
        JsonObject res = new JsonObject();
        res.addProperty("e", 0);
        res.addProperty("pwdSetState", w.passwordHash != null ? 1 : 0);
        res.addProperty("token", token);
        res.addProperty("trans_expire", DEAL_EXPIRE);
        res.addProperty("have_fee", 0);
        res.addProperty("max_prop", "0");
        res.addProperty("over_prop", "0");
        res.add("data", data);
        return reply(res);
    }

    /** Code 38: deals pay no fee here (the config says have_fee 0). */
    private static TLObject fee(Call call, JsonObject args) {
        JsonObject res = new JsonObject();
        res.addProperty("e", 0);
        res.addProperty("fee", "0");
        return reply(res);
    }

    /**
     * Code 37: offers [from_amount] [from_symbol] to user [to] for [to_amount] [to_symbol], with a
     * token of code 36 (used up by the offer it pays) and the payment password encrypted under the exchanged key.
     */
    private TLObject send(Call call, JsonObject args) {
        WalletHandlers.Wallet w = wallet.wallet(call.userId());
        String fromSymbol = WalletHandlers.str(args, "from_symbol");
        String toSymbol = WalletHandlers.str(args, "to_symbol");
        int to = WalletHandlers.intOf(args, "to");
        BigDecimal fromAmount = amount(args, "from_amount");
        BigDecimal toAmount = amount(args, "to_amount");
        JsonObject res = new JsonObject();
        int e = 0;
        if (!wallet.coins.containsKey(fromSymbol) || !wallet.coins.containsKey(toSymbol)) {
            e = 1;
            res.addProperty("message", "COIN_INVALID");
        } else if (to == call.userId() || !call.state.users.containsKey(to)) {
            e = 2;
            res.addProperty("message", "USER_ID_INVALID");
        } else if (fromAmount.signum() <= 0 || toAmount.signum() <= 0) {
            e = 3;
            res.addProperty("message", "AMOUNT_INVALID");
        } else if (!tokens.contains(WalletHandlers.str(args, "token"))) {
            e = 4;
            res.addProperty("message", "TOKEN_INVALID");
        } else if ((e = refusal(w, args, fromSymbol, fromAmount, res)) == 0) {
            tokens.remove(WalletHandlers.str(args, "token"));
            w.balances.put(fromSymbol, balance(w, fromSymbol).subtract(fromAmount));
            Deal d = new Deal();
            d.id = String.format(Locale.ROOT, "D%d%04d", call.state.now(), deals.size() + 1);
            d.from = call.userId();
            d.to = to;
            d.fromSymbol = fromSymbol;
            d.toSymbol = toSymbol;
            d.fromAmount = fromAmount;
            d.toAmount = toAmount;
            d.created = call.state.now();
            d.operated = d.created;
            deals.put(d.id, d);
            call.state.addTransferMessage(d.from, d.to, d.id, fromSymbol, fromAmount, true);
            res.addProperty("trans_id", d.id);
            res.addProperty("status", d.status);
        }
        res.addProperty("e", e);
        return reply(res);
    }

    /**
     * Why the caller may not pay [amount] [coin] with the payment password of [args] (0: it may;
     * a wrong password counts a try, five lock the wallet), the message put into [res].
     */
    private int refusal(WalletHandlers.Wallet w, JsonObject args, String coin, BigDecimal amount, JsonObject res) {
        int e = 0;
        if (w.locked) {
            e = 15;
            res.addProperty("message", "WALLET_LOCKED");
        } else if (w.passwordHash == null) {
            e = 16;
            res.addProperty("message", "PASSWORD_NOT_SET");
        } else if (!wallet.passwordMatches(w, WalletHandlers.str(args, "password"), WalletHandlers.intOf(args, "pubkeyid"))) {
            w.failedTries++;
            if (w.failedTries >= WalletHandlers.PASSWORD_ATTEMPTS) {
                w.locked = true;
            }
            e = PASSWORD_INVALID;
            res.addProperty("message", "PASSWORD_INVALID");
        } else if (balance(w, coin).compareTo(amount) < 0) {
            e = BALANCE_LOW;
            res.addProperty("message", "BALANCE_LOW");
        } else {
            w.failedTries = 0;
        }
        return e;
    }

    /**
     * Code 27: the receiver pays a waiting deal with the payment password: the asked amount moves
     * from the receiver to the sender, the held amount to the receiver, and the deal is done.
     */
    private TLObject pay(Call call, JsonObject args) {
        if (TransferHandlers.own(wallet, call, args) != null) {
            return TransferHandlers.settle(wallet, call, args, TransferHandlers.RECEIVED);
        }
        Deal d = own(call, args);
        JsonObject res = new JsonObject();
        int e = 1;
        if (d == null || d.to != call.userId() || d.status != 0) {
            res.addProperty("message", "TRANS_ID_INVALID");
        } else if ((e = refusal(wallet.wallet(d.to), args, d.toSymbol, d.toAmount, res)) == 0) {
            WalletHandlers.Wallet receiver = wallet.wallet(d.to);
            WalletHandlers.Wallet sender = wallet.wallet(d.from);
            receiver.balances.put(d.toSymbol, balance(receiver, d.toSymbol).subtract(d.toAmount));
            sender.balances.put(d.toSymbol, balance(sender, d.toSymbol).add(d.toAmount));
            receiver.balances.put(d.fromSymbol, balance(receiver, d.fromSymbol).add(d.fromAmount));
            d.status = 1;
            d.operated = call.state.now();
            res.add("order_info", info(d));
        }
        res.addProperty("e", e);
        return reply(res);
    }

    /** Code 26: a deal of which the caller is a side, by trans_id. */
    private TLObject check(Call call, JsonObject args) {
        if (TransferHandlers.own(wallet, call, args) != null) {
            return TransferHandlers.info(wallet, call, args);
        }
        Deal d = own(call, args);
        JsonObject res = new JsonObject();
        if (d == null) {
            res.addProperty("e", 1);
            res.addProperty("message", "TRANS_ID_INVALID");
            return reply(res);
        }
        res.addProperty("e", 0);
        res.add("order_info", info(d));
        return reply(res);
    }

    /** Code 28: the sender cancels a waiting deal; the held amount goes back to the sender. */
    private TLObject cancel(Call call, JsonObject args) {
        Deal d = own(call, args);
        JsonObject res = new JsonObject();
        if (d == null || d.from != call.userId() || d.status != 0) {
            res.addProperty("e", 1);
            res.addProperty("message", "TRANS_ID_INVALID");
            return reply(res);
        }
        WalletHandlers.Wallet w = wallet.wallet(d.from);
        w.balances.put(d.fromSymbol, balance(w, d.fromSymbol).add(d.fromAmount));
        d.status = 3;
        d.operated = call.state.now();
        res.addProperty("e", 0);
        return reply(res);
    }

    private Deal own(Call call, JsonObject args) {
        Deal d = deals.get(WalletHandlers.str(args, "trans_id"));
        return d != null && (d.from == call.userId() || d.to == call.userId()) ? d : null;
    }

    private JsonObject info(Deal d) {
        JsonObject o = new JsonObject();
        o.addProperty("trans_id", d.id);
        o.addProperty("from_symbol", d.fromSymbol);
        o.addProperty("from_amount", d.fromAmount.toPlainString());
        o.addProperty("to_symbol", d.toSymbol);
        o.addProperty("to_symbol_icon", "");
        o.addProperty("to_amount", d.toAmount.toPlainString());
        o.addProperty("rate", d.toAmount.divide(d.fromAmount, 8, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString());
        o.addProperty("over_prop", "0");
        o.addProperty("status", d.status);
        o.addProperty("create_time", d.created * 1000L);
        o.addProperty("oper_time", d.operated * 1000L);
        o.addProperty("uid_from", d.from);
        o.addProperty("uid_to", d.to);
        o.addProperty("tip_time", "0");
        return o;
    }

    private static BigDecimal amount(JsonObject args, String name) {
        try {
            return new BigDecimal(WalletHandlers.str(args, name));
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static BigDecimal balance(WalletHandlers.Wallet w, String coin) {
        BigDecimal b = w.balances.get(coin);
        return b != null ? b : BigDecimal.ZERO;
    }

    private static TLObject reply(JsonObject body) {
        TLRPC.CaptchaParams res = new TLRPC.CaptchaParams();
        res.data = body.toString();
        return res;
    }
}
