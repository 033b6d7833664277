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

import java.math.BigDecimal;
import java.util.Locale;

/**
 * The calls of the chat transfer screen: what may be sent (code 31), paying a user's receiving QR
 * code (code 32) and the payee's fraud warning (112). Balances and passwords are the wallet's
 * (WalletHandlers).
 */
final class TransferHandlers {

    static final long API_TRANSFER_CONFIG = 31;
    static final long API_QR_CODE_PAY = 32;
    static final long API_FRAUD_ALERT = 112;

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
    }

    /**
     * Code 112: the fraud warning to show before paying a user or chat. The server keeps no
     * reported frauds, so there is none: a plain alert, which the screens hide.
     */
    private static TLObject fraudAlert(Call call, JsonObject args) {
        TLRPC2.FraudAlertPlain alert = new TLRPC2.FraudAlertPlain();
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
     * Code 32: pays the user whose receiving QR code was read (named by username): the password
     * (encrypted under an exchanged key) must match and the amount be positive and held. The
     * errors are the transfer's: 16 no password, 17 wrong password, 5 balance too low, 15 locked.
     */
    private TLObject qrCodePay(Call call, JsonObject args) {
        WalletHandlers.Wallet w = wallet.wallet(call.userId());
        String coin = WalletHandlers.str(args, "coin_type");
        String username = WalletHandlers.str(args, "username");
        Integer to = null;
        for (ServerState.UserRecord u : call.state.users.values()) {
            if (u.username != null && !u.username.isEmpty() && u.username.equalsIgnoreCase(username)) {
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
