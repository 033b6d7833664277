/*
 * Part of the in-process replacement for the messenger's server (see LocalServer): a coin sent to
 * an address, and the saved addresses it is picked from.
 */
package org.welnovel.localserver;

import com.google.gson.JsonObject;

import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.function.IntSupplier;
import java.util.function.Predicate;

import static org.welnovel.localserver.WalletHandlers.str;

/**
 * Code 9 of the generic wallet request: a transfer of a coin to an address (what the transfer page
 * sends once its payment password was accepted). The coin must be one the wallet handles, the
 * address given, the amount within the coin's transfer range (amountRange of the wallet
 * information) and held; it then leaves the balance, and reaches the wallet whose deposit address
 * (code 4) it is. The reply: result "ok" and the order, or "fail" with e and message. Each address
 * sent to (here or by a withdrawal) is saved for the user, which code 5 lists.
 */
public final class WalletCoreHandlers {

    public static final long API_ADDRESS_TRANSFER = 9;

    private final WalletHandlers wallet;
    private int lastTransfer;

    private WalletCoreHandlers(WalletHandlers wallet) {
        this.wallet = wallet;
    }

    public static void register(LocalServer server) {
        WalletCoreHandlers h = new WalletCoreHandlers(WalletHandlers.of(server));
        server.registerApi(API_ADDRESS_TRANSFER, h::transfer);
    }

    /** Keeps [address] among the user's saved addresses of [coin] (once), named [remark]. */
    static void saveAddress(WalletHandlers.Wallet w, String coin, String chain, String address, String remark) {
        for (JsonObject a : w.addresses) {
            if (coin.equals(a.get("coinType").getAsString()) && address.equals(a.get("address").getAsString())) {
                return;
            }
        }
        JsonObject a = new JsonObject();
        a.addProperty("id", w.addresses.size() + 1);
        a.addProperty("coinType", coin);
        a.addProperty("chain", chain);
        a.addProperty("address", address);
        a.addProperty("memo", "");
        a.addProperty("remark", remark);
        w.addresses.add(a);
    }

    /** Saves an address for the user, as a send to it elsewhere does. */
    public static void saveAddress(LocalServer server, int userId, String coin, String address, String remark) {
        WalletHandlers h = WalletHandlers.of(server);
        synchronized (server.state()) {
            WalletHandlers.Coin c = h.coins.get(coin);
            saveAddress(h.wallet(userId), coin, c != null ? c.chain : "", address, remark);
        }
    }

    /** The user's deposit address of [coin] (as code 4 gives it). */
    public static String depositAddressOf(LocalServer server, int userId, String coin) {
        return WalletHandlers.depositAddress(userId, WalletHandlers.of(server).coins.get(coin));
    }

    private TLObject transfer(Call call, JsonObject args) {
        WalletHandlers.Coin coin = wallet.coins.get(str(args, "coin_type"));
        String address = str(args, "address");
        BigDecimal amount = amount(args);
        return send(call, wallet, coin, address, amount,
                a -> a.compareTo(WalletHandlers.transferMin(coin)) >= 0 && a.compareTo(WalletHandlers.TRANSFER_MAX) <= 0, () -> {
            for (int userId : call.state.users.keySet()) {
                if (userId != call.userId() && address.equals(WalletHandlers.depositAddress(userId, coin))) {
                    wallet.deposit(userId, coin.type, amount.toPlainString());
                    break;
                }
            }
        }, "A", () -> ++lastTransfer);
    }

    /** The request's "amount", zero when it is no number. */
    static BigDecimal amount(JsonObject args) {
        try {
            return new BigDecimal(str(args, "amount"));
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Sends [amount] of [coin] from the caller's wallet to [address], as a transfer to an address
     * (code 9) and a withdrawal (code 8) do: refused, in this order, for the coin (e 1), an empty
     * address (4), an amount [amountValid] refuses (3), a locked wallet (15), no payment password
     * (16), too small a balance (5); else the amount leaves the balance, [delivered] runs, the
     * address is saved and the reply holds the order, its id [prefix] with a number from [nextNumber].
     */
    static TLObject send(Call call, WalletHandlers wallet, WalletHandlers.Coin coin, String address, BigDecimal amount,
                         Predicate<BigDecimal> amountValid, Runnable delivered, String prefix, IntSupplier nextNumber) {
        JsonObject res = new JsonObject();
        synchronized (call.state) {
            WalletHandlers.Wallet w = wallet.wallet(call.userId());
            BigDecimal held = coin != null ? w.balances.get(coin.type) : null;
            String fail = null;
            int e = 0;
            if (coin == null) {
                e = 1;
                fail = "COIN_INVALID";
            } else if (address.isEmpty()) {
                e = 4;
                fail = "ADDRESS_INVALID";
            } else if (!amountValid.test(amount)) {
                e = 3;
                fail = "AMOUNT_INVALID";
            } else if (w.locked) {
                e = 15;
                fail = "WALLET_LOCKED";
            } else if (w.passwordHash == null) {
                e = 16;
                fail = "PASSWORD_NOT_SET";
            } else if (held == null || held.compareTo(amount) < 0) {
                e = 5;
                fail = "BALANCE_LOW";
            } else {
                w.balances.put(coin.type, held.subtract(amount));
                delivered.run();
                saveAddress(w, coin.type, coin.chain, address, "");
                res.addProperty("result", "ok");
                res.addProperty("order_id", String.format(Locale.ROOT, "%s%d%04d", prefix, call.state.now(), nextNumber.getAsInt()));
                res.addProperty("coin_type", coin.type);
                res.addProperty("amount", amount.toPlainString());
                res.addProperty("address", address);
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
}
