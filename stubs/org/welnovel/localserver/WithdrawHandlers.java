/*
 * Part of the in-process replacement for the messenger's server (see LocalServer): coin withdrawals.
 */
package org.welnovel.localserver;

import com.google.gson.JsonObject;

import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;

import java.math.BigDecimal;
import java.util.Locale;

import static org.welnovel.localserver.WalletHandlers.str;

/**
 * Code 8 of the generic wallet request: a withdrawal of a coin to an outside address (what the
 * withdraw page sends once its payment password was accepted). The coin and chain must be ones the
 * wallet handles, the address given, the amount within the chain's bounds (the same the wallet
 * information shows: minWithdraw, maxWithdraw) and held; it then leaves the balance, and the
 * address is saved (code 5 lists it). The reply is a
 * WithdrawResponse: result "ok" and the order, or "fail" with e and message.
 */
public final class WithdrawHandlers {

    public static final long API_WITHDRAW = 8;

    private final WalletHandlers wallet;
    private int lastWithdraw;

    private WithdrawHandlers(WalletHandlers wallet) {
        this.wallet = wallet;
    }

    public static void register(LocalServer server) {
        WithdrawHandlers h = new WithdrawHandlers(WalletHandlers.of(server));
        server.registerApi(API_WITHDRAW, h::withdraw);
    }

    private TLObject withdraw(Call call, JsonObject args) {
        JsonObject res = new JsonObject();
        synchronized (call.state) {
            WalletHandlers.Wallet w = wallet.wallet(call.userId());
            WalletHandlers.Coin coin = wallet.coins.get(str(args, "coin_type"));
            BigDecimal amount;
            try {
                amount = new BigDecimal(str(args, "amount"));
            } catch (NumberFormatException e) {
                amount = BigDecimal.ZERO;
            }
            String fail = null;
            int e = 0;
            if (coin == null || !coin.chain.equals(str(args, "chain"))) {
                e = 1;
                fail = "COIN_INVALID";
            } else if (str(args, "address").isEmpty()) {
                e = 4;
                fail = "ADDRESS_INVALID";
            } else if (amount.compareTo(minWithdraw(coin)) < 0 || amount.compareTo(MAX_WITHDRAW) > 0) {
                e = 3;
                fail = "AMOUNT_INVALID";
            } else if (w.locked) {
                e = 15;
                fail = "WALLET_LOCKED";
            } else if (w.passwordHash == null) {
                e = 16;
                fail = "PASSWORD_NOT_SET";
            } else {
                BigDecimal held = w.balances.get(coin.type);
                if (held == null || held.compareTo(amount) < 0) {
                    e = 5;
                    fail = "BALANCE_LOW";
                } else {
                    w.balances.put(coin.type, held.subtract(amount));
                    WalletCoreHandlers.saveAddress(w, coin.type, coin.chain, str(args, "address"), "");
                    res.addProperty("result", "ok");
                    res.addProperty("order_id", String.format(Locale.ROOT, "W%d%04d", call.state.now(), ++lastWithdraw));
                    res.addProperty("coin_type", coin.type);
                    res.addProperty("amount", amount.toPlainString());
                    res.addProperty("address", str(args, "address"));
                }
            }
            if (fail != null) {
                res.addProperty("result", "fail");
                res.addProperty("message", fail);
            }
            res.addProperty("e", e);
        }
        TLRPC.CaptchaParams reply = new TLRPC.CaptchaParams();
        reply.data = res.toString();
        return reply;
    }

    /** The bounds the wallet information gives each chain (WalletHandlers' chain entry). */
    private static final BigDecimal MAX_WITHDRAW = new BigDecimal("10000");

    private static BigDecimal minWithdraw(WalletHandlers.Coin coin) {
        return new BigDecimal(coin.decimals > 2 ? "0.001" : "10");
    }
}
