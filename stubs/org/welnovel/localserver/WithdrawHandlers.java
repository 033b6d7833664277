/*
 * Part of the in-process replacement for the messenger's server (see LocalServer): coin withdrawals.
 */
package org.welnovel.localserver;

import com.google.gson.JsonObject;

import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;

import java.math.BigDecimal;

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
        WalletHandlers.Coin coin = wallet.coins.get(str(args, "coin_type"));
        boolean onChain = coin != null && coin.chain.equals(str(args, "chain"));
        return WalletCoreHandlers.send(call, wallet, onChain ? coin : null, str(args, "address"),
                WalletCoreHandlers.amount(args),
                a -> a.compareTo(minWithdraw(coin)) >= 0 && a.compareTo(MAX_WITHDRAW) <= 0,
                () -> { }, "W", () -> ++lastWithdraw);
    }

    /** The bounds the wallet information gives each chain (WalletHandlers' chain entry). */
    private static final BigDecimal MAX_WITHDRAW = new BigDecimal("10000");

    private static BigDecimal minWithdraw(WalletHandlers.Coin coin) {
        return new BigDecimal(coin.decimals > 2 ? "0.001" : "10");
    }
}
