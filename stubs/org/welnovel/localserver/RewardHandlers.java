/*
 * Part of the in-process replacement for the messenger's server (see LocalServer): the rewards of
 * a channel's messages.
 */
package org.welnovel.localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.CoinListResponse;
import org.welnovel.ui.CurrencyLinkResponse;
import org.welnovel.ui.moment.UrlConfig;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A channel message's reward: its settings (CoinConfigRequest: the wallet's coins, each rewardable
 * from one smallest unit up to what REWARD_MAX_USD buys, and the range and coin the channel's
 * admin set), setting them (SubmitRewardRequest, admins only) and a reader's reward
 * (RewardSubmitRequest: within the range, in the set coin and no more than the reader holds of
 * it), which waits as an order to be paid on the coin page whose address the reply gives.
 */
public final class RewardHandlers {

    /** The largest reward of one coin, in US dollars. */
    static final BigDecimal REWARD_MAX_USD = new BigDecimal("10000");

    /** A range an admin set on a message: the coin and the smallest and largest reward. */
    static final class Setting {
        String coin;
        BigDecimal min;
        BigDecimal max;
    }

    /** A reader's reward waiting to be paid. */
    public static final class Order {
        public int id;
        public int userId;
        public int channelId;
        public int messageId;
        public String coin;
        public BigDecimal amount;
    }

    private final WalletHandlers wallet;
    private final Map<String, Setting> settings = new HashMap<>();
    public final ArrayList<Order> orders = new ArrayList<>();

    private RewardHandlers(WalletHandlers wallet) {
        this.wallet = wallet;
    }

    private static final Map<LocalServer, RewardHandlers> INSTANCES = new java.util.WeakHashMap<>();

    /** The reward part of [server] (made on first use). */
    public static synchronized RewardHandlers of(LocalServer server) {
        return INSTANCES.computeIfAbsent(server, s -> new RewardHandlers(WalletHandlers.of(s)));
    }

    static void register(LocalServer server) {
        RewardHandlers h = of(server);
        server.register(TLRPC2.CoinConfigRequest.class, (call, req) -> h.config(call, req.peer, req.id));
        server.register(TLRPC2.SubmitRewardRequest.class, h::set);
        server.register(TLRPC2.RewardSubmitRequest.class, h::reward);
    }

    private static String key(TLRPC.InputPeer peer, int messageId) {
        return peer.channel_id + ":" + messageId;
    }

    private static JsonObject data(TLRPC.CaptchaParams config) {
        return config == null || config.data == null ? new JsonObject() : JsonParser.parseString(config.data).getAsJsonObject();
    }

    private BigDecimal coinMin(WalletHandlers.Coin c) {
        return BigDecimal.ONE.movePointLeft(c.decimals);
    }

    private BigDecimal coinMax(WalletHandlers.Coin c) {
        return REWARD_MAX_USD.divide(c.usdPrice, c.decimals, RoundingMode.DOWN);
    }

    private TLObject config(Call call, TLRPC.InputPeer peer, int messageId) {
        ServerState.ChatRecord chat = peer == null ? null : call.state.chats.get(peer.channel_id);
        if (chat == null) {
            return Call.error(400, "CHANNEL_INVALID");
        }
        JsonObject config = new JsonObject();
        JsonArray coins = new JsonArray();
        for (WalletHandlers.Coin c : wallet.coins.values()) {
            JsonObject coin = new JsonObject();
            coin.addProperty("name", c.type);
            coin.addProperty("coinType", c.type);
            coin.addProperty("decimals", c.decimals);
            coin.addProperty("precision", c.decimals);
            coin.addProperty("usdRate", c.usdPrice.toPlainString());
            coin.addProperty("min", coinMin(c).toPlainString());
            coin.addProperty("max", coinMax(c).toPlainString());
            coins.add(coin);
        }
        config.add("coins", coins);
        Setting s = settings.get(key(peer, messageId));
        if (s != null) {
            config.addProperty("defaultCoinType", s.coin);
            config.addProperty("minAmount", s.min.toPlainString());
            config.addProperty("maxAmount", s.max.toPlainString());
        }
        TLRPC.Chat shown = call.state.toChat(chat, call.userId());
        CoinListResponse res = new CoinListResponse();
        res.id = shown.id;
        res.access_hash = shown.access_hash;
        res.title = shown.title;
        res.award_config_new = config.toString();
        return res;
    }

    private TLObject set(Call call, TLRPC2.SubmitRewardRequest req) {
        ServerState.ChatRecord chat = req.peer == null ? null : call.state.chats.get(req.peer.channel_id);
        if (chat == null) {
            return Call.error(400, "CHANNEL_INVALID");
        }
        ServerState.ChatMember me = chat.members.get(call.userId());
        if (me == null || !me.creator && me.adminRights == null) {
            return Call.error(403, "CHAT_ADMIN_REQUIRED");
        }
        JsonObject args = data(req.config);
        WalletHandlers.Coin coin = wallet.coins.get(args.has("name") ? args.get("name").getAsString() : "");
        if (coin == null) {
            return Call.error(400, "COIN_INVALID");
        }
        Setting s = new Setting();
        s.coin = coin.type;
        s.min = args.get("min").getAsBigDecimal().setScale(coin.decimals, RoundingMode.DOWN).stripTrailingZeros();
        s.max = args.get("max").getAsBigDecimal().setScale(coin.decimals, RoundingMode.DOWN).stripTrailingZeros();
        if (s.min.compareTo(coinMin(coin)) < 0 || s.max.compareTo(coinMax(coin)) > 0 || s.min.compareTo(s.max) > 0) {
            return Call.error(400, "AMOUNT_INVALID");
        }
        settings.put(key(req.peer, req.id), s);
        return new TLRPC.TL_boolTrue();
    }

    private TLObject reward(Call call, TLRPC2.RewardSubmitRequest req) {
        Setting s = req.peer == null ? null : settings.get(key(req.peer, req.id));
        if (s == null) {
            return Call.error(400, "REWARD_NOT_SET");
        }
        JsonObject args = data(req.config);
        BigDecimal amount = new BigDecimal(args.get("amount").getAsString());
        if (!s.coin.equals(args.get("coinType").getAsString()) || amount.compareTo(s.min) < 0 || amount.compareTo(s.max) > 0) {
            return Call.error(400, "AMOUNT_INVALID");
        }
        if (wallet.balanceOf(call.userId(), s.coin).compareTo(amount) < 0) {
            return Call.error(400, "BALANCE_LOW");
        }
        Order o = new Order();
        o.id = orders.size() + 1;
        o.userId = call.userId();
        o.channelId = req.peer.channel_id;
        o.messageId = req.id;
        o.coin = s.coin;
        o.amount = amount;
        orders.add(o);
        CurrencyLinkResponse res = new CurrencyLinkResponse();
        res.url = UrlConfig.getInstance().currencyUrl + "?reward=" + o.id;
        return res;
    }
}
