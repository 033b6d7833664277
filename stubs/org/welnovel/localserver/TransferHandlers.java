/*
 * Part of the in-process replacement for the messenger's server (see LocalServer): the chat
 * transfer calls.
 */
package org.welnovel.localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.tgnet.TLRPC3;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * The calls of the chat transfer screen: what may be sent (code 31), paying a user's receiving QR
 * code (code 32), the payee's fraud warning (112), and paying a user from the CNY balance (wallet
 * call 359555602). Balances and passwords are the wallet's (WalletHandlers).
 */
final class TransferHandlers {

    static final long API_TRANSFER_CONFIG = 31;
    static final long API_QR_CODE_PAY = 32;
    static final long API_FRAUD_ALERT = 112;
    /** The wallet call (TLRPC3.WalletRequest id) paying a user from the wallet's CNY balance. */
    static final long PAY_USER = 359555602L;
    /** A chat transfer's calls (TransferDetailFragment): reminding the receiver and sending it back; 26 and 27 come through DealHandlers. */
    static final long API_TRANSFER_REMIND = 25;
    static final long API_TRANSFER_REFUND = 29;
    /** Statuses as the detail page reads them. */
    static final int WAITING = 0;
    static final int REFUNDED = 1;
    static final int RECEIVED = 2;

    /** A chat transfer (code 7): its amount is held from the sender until the receiver takes it or sends it back. */
    static final class Transfer {
        final String id;
        final int from;
        final int to;
        final String coin;
        final BigDecimal amount;
        final int created;
        int status = WAITING;
        int operated;

        Transfer(String id, int from, int to, String coin, BigDecimal amount, int created) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.coin = coin;
            this.amount = amount;
            this.created = created;
            this.operated = created;
        }
    }

    private final WalletHandlers wallet;
    private int lastPayment;

    private TransferHandlers(WalletHandlers wallet) {
        this.wallet = wallet;
    }

    static void register(LocalServer server) {
        TransferHandlers h = new TransferHandlers(WalletHandlers.of(server));
        server.registerApi(API_TRANSFER_CONFIG, h::transferConfig);
        server.registerApi(API_QR_CODE_PAY, h::qrCodePay);
        server.registerApi(API_FRAUD_ALERT, TransferHandlers::fraudAlert);
        server.registerApi(API_TRANSFER_REMIND, (call, args) -> remind(h.wallet, call, args));
        server.registerApi(API_TRANSFER_REFUND, (call, args) -> settle(h.wallet, call, args, REFUNDED));
    }

    /** The transfer that msg_id/trans_id name, where the caller is one of its sides; else null. */
    static Transfer own(WalletHandlers wallet, Call call, JsonObject args) {
        Transfer t = wallet.transfers.get(WalletHandlers.str(args, "trans_id"));
        return t != null && (t.from == call.userId() || t.to == call.userId()) ? t : null;
    }

    /** Code 26 on a transfer: its state. */
    static TLObject info(WalletHandlers wallet, Call call, JsonObject args) {
        Transfer t = own(wallet, call, args);
        JsonObject res = new JsonObject();
        res.addProperty("e", t == null ? 1 : 0);
        if (t == null) {
            res.addProperty("message", "TRANS_ID_INVALID");
        } else {
            res.add("order_info", orderInfo(t));
        }
        return reply(res);
    }

    /**
     * Code 27 (take, RECEIVED) or 29 (send back, REFUNDED) by the receiver of a waiting transfer:
     * the held amount goes to the receiver or back to the sender.
     */
    static TLObject settle(WalletHandlers wallet, Call call, JsonObject args, int status) {
        Transfer t = own(wallet, call, args);
        JsonObject res = new JsonObject();
        if (t == null || t.to != call.userId() || t.status != WAITING) {
            res.addProperty("e", 1);
            res.addProperty("message", "TRANS_ID_INVALID");
            return reply(res);
        }
        WalletHandlers.Wallet w = wallet.wallet(status == RECEIVED ? t.to : t.from);
        w.balances.put(t.coin, balance(w, t.coin).add(t.amount));
        t.status = status;
        t.operated = call.state.now();
        res.addProperty("e", 0);
        res.add("order_info", orderInfo(t));
        return reply(res);
    }

    /** Code 25: the sender reminds the receiver of a waiting transfer. */
    private static TLObject remind(WalletHandlers wallet, Call call, JsonObject args) {
        Transfer t = own(wallet, call, args);
        JsonObject res = new JsonObject();
        if (t == null || t.from != call.userId() || t.status != WAITING) {
            res.addProperty("e", 1);
            res.addProperty("message", "TRANS_ID_INVALID");
        } else {
            res.addProperty("e", 0);
            res.addProperty("message", "Reminder sent");
        }
        return reply(res);
    }

    private static JsonObject orderInfo(Transfer t) {
        JsonObject o = new JsonObject();
        o.addProperty("trans_id", t.id);
        o.addProperty("from_symbol", t.coin);
        o.addProperty("from_amount", t.amount.toPlainString());
        o.addProperty("status", t.status);
        o.addProperty("create_time", t.created * 1000L);
        o.addProperty("oper_time", t.operated * 1000L);
        o.addProperty("uid_from", t.from);
        o.addProperty("uid_to", t.to);
        o.addProperty("tip_time", "0");
        return o;
    }

    /**
     * Code 112: the fraud warning to show before paying a user or chat. The server keeps no
     * reported frauds, so there is none: an empty alert, with nothing left to close, which every
     * screen hides (the red packet screen by its type, the transfer screen by closed).
     */
    private static TLObject fraudAlert(Call call, JsonObject args) {
        TLRPC2.FraudAlertEmpty alert = new TLRPC2.FraudAlertEmpty();
        alert.closed = true;
        alert.type = WalletHandlers.intOf(args, "type");
        return alert;
    }

    /**
     * Code 31: whether the payment password is set, and per coin its balance and the lowest and
     * highest amount of one transfer (one smallest unit; the balance).
     */
    private TLObject transferConfig(Call call, JsonObject args) {
        WalletHandlers.Wallet w = wallet.wallet(call.userId());
        JsonArray data = new JsonArray();
        for (WalletHandlers.Coin c : wallet.coins.values()) {
            BigDecimal balance = balance(w, c.type);
            JsonObject coin = new JsonObject();
            coin.addProperty("COIN_TYPE", c.type);
            coin.addProperty("PIC_URL", "");
            coin.addProperty("MIN_AMOUNT", BigDecimal.ONE.movePointLeft(c.decimals).toPlainString());
            coin.addProperty("MAX_AMOUNT", balance.toPlainString());
            coin.addProperty("DAY_MAX_AMOUNT", "");
            coin.addProperty("BALANCE", balance.toPlainString());
            JsonObject buy = new JsonObject();
            buy.addProperty("BUY_SUPPORT", 1);
            buy.addProperty("URL", "");
            coin.add("BUY_COINS", buy);
            data.add(coin);
        }
        JsonObject res = new JsonObject();
        res.addProperty("pwdSetState", w.passwordHash != null ? 1 : 0);
        res.addProperty("token", WalletHandlers.hash("transfer" + call.userId() + ":" + call.state.randomLong()).substring(0, 32));
        res.add("data", data);
        return reply(res);
    }

    /**
     * Code 32: pays the user whose receiving QR code was read (named by guid, the user's id, or
     * else by username): the password
     * (encrypted under an exchanged key) must match and the amount be positive and held. The
     * errors are the transfer's: 16 no password, 17 wrong password, 5 balance too low, 15 locked.
     */
    private TLObject qrCodePay(Call call, JsonObject args) {
        WalletHandlers.Wallet w = wallet.wallet(call.userId());
        String coin = WalletHandlers.str(args, "coin_type");
        String username = WalletHandlers.str(args, "username");
        String guid = WalletHandlers.str(args, "guid");
        Integer to = null;
        for (ServerState.UserRecord u : call.state.users.values()) {
            if (guid.equals(String.valueOf(u.id))
                    || (guid.isEmpty() && u.username != null && !u.username.isEmpty() && u.username.equalsIgnoreCase(username))) {
                to = u.id;
            }
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(WalletHandlers.str(args, "amount"));
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        JsonObject res = new JsonObject();
        int e = 0;
        if (!wallet.coins.containsKey(coin)) {
            e = 1;
            res.addProperty("message", "COIN_INVALID");
        } else if (to == null || to == call.userId()) {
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
        } else if (!wallet.passwordMatches(w, WalletHandlers.str(args, "pwd"), WalletHandlers.intOf(args, "pubkeyid"))) {
            e = 17;
            res.addProperty("message", "PASSWORD_INVALID");
        } else if (balance(w, coin).compareTo(amount) < 0) {
            e = 5;
            res.addProperty("message", "BALANCE_LOW");
        } else {
            WalletHandlers.Wallet receiver = wallet.wallet(to);
            w.balances.put(coin, balance(w, coin).subtract(amount));
            receiver.balances.put(coin, balance(receiver, coin).add(amount));
            res.addProperty("order_id", String.format(Locale.ROOT, "Q%d%04d", call.state.now(), ++lastPayment));
            res.addProperty("coin_type", coin);
            res.addProperty("amount", amount.toPlainString());
        }
        res.addProperty("e", e);
        return reply(res);
    }

    /**
     * Wallet call 359555602 (WalletHandlers.payment hands it here): pays [money] fen of the
     * wallet's CNY balance to user toId, confirmed with the payment password encrypted under the
     * exchanged key pubkeyId. Reply codes as the wallet's: 16 no password, 17 wrong password (with
     * the wrong tries; five lock the wallet), 15 locked, 5 balance too low, 2 no such user.
     */
    static TLObject payUser(WalletHandlers wallet, Call call, TLRPC3.WalletRequest req, JsonObject args) {
        WalletHandlers.Wallet w = wallet.wallet(call.userId());
        int to = WalletHandlers.intOf(args, "toId");
        BigDecimal amount = new BigDecimal(WalletHandlers.intOf(args, "money")).movePointLeft(2);
        int code = 0;
        String message = "";
        JsonObject data = null;
        if (to == call.userId() || !call.state.users.containsKey(to) || amount.signum() <= 0) {
            code = 2;
            message = "USER_ID_INVALID";
        } else if (w.locked) {
            code = 15;
            message = "WALLET_LOCKED";
        } else if (w.passwordHash == null) {
            code = 16;
            message = "PASSWORD_NOT_SET";
        } else if (!wallet.passwordMatches(w, WalletHandlers.str(args, "password"), WalletHandlers.intOf(args, "pubkeyId"))) {
            w.failedTries++;
            if (w.failedTries >= WalletHandlers.PASSWORD_ATTEMPTS) {
                w.locked = true;
            }
            code = 17;
            message = "PASSWORD_INVALID";
            data = new JsonObject();
            data.addProperty("resultCode", 17);
            data.addProperty("errortimes", w.failedTries);
            data.addProperty("freezeTime", w.locked ? 24 : 0);
        } else if (balance(w, "CNY").compareTo(amount) < 0) {
            code = 5;
            message = "BALANCE_LOW";
        } else {
            w.failedTries = 0;
            WalletHandlers.Wallet receiver = wallet.wallet(to);
            w.balances.put("CNY", balance(w, "CNY").subtract(amount));
            receiver.balances.put("CNY", balance(receiver, "CNY").add(amount));
        }
        JsonObject body = new JsonObject();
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
