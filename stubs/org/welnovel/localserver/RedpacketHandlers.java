/*
 * Part of the in-process replacement for the messenger's server (see LocalServer): red packets.
 */
package org.welnovel.localserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.welnovel.messenger.Utilities;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.redpacket.jsondata.RpmResultData;
import org.welnovel.ui.redpacket.jsondata.SendRpmResultJsonData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TimeZone;

import static org.welnovel.localserver.WalletHandlers.intOf;
import static org.welnovel.localserver.WalletHandlers.str;

/**
 * The red packet server (the calls of RedpacketManager). A packet is paid from the sender's
 * wallet (WalletHandlers: the payment password must match, the balance must hold the amount) and
 * split into shares; each receiver's share goes into the receiver's wallet. Replies carry their
 * JSON in a TL_updatesendRpmSpecialOneField (or a TL_updatesendResult for a send), as the manager
 * reads them:
 * <ul>
 * <li>TL_walletInfo_request: the coins with the user's balances, whether a password is set;</li>
 * <li>TL_exchangePublicKey_request: a key exchange for the payment password;</li>
 * <li>TL_sendRpm_request: pays and sends a packet to the peer;</li>
 * <li>TL_checkRpm_request, TL_queryRpm_request: a packet's state and receivers;</li>
 * <li>TL_receiveRpm_request: takes a share;</li>
 * <li>TL_rpm_his_request: a page of the packets a user received (type 0) or sent, for a year;</li>
 * <li>RpmListRequest, RpmSendRequest: the legal-currency (CNY, counted in fen) settings and send
 * (redpacket/RedPacketManager), paid from the wallet's CNY balance.</li>
 * </ul>
 * Refusals are RpcErrors with the codes the manager translates.
 */
public final class RedpacketHandlers {

    /** Packet kinds: a lucky packet splits the amount at random, any other evenly; an exclusive one is for one member. */
    static final int TYPE_LUCKY = 3, TYPE_EXCLUSIVE = 4;
    /** Chat types of a packet. */
    static final int CHAT_USER = 1;
    static final int CHAT_GROUP = 2;
    /** Flag bits of a packet's state as the receiver sees it. */
    static final int FLAG_RECEIVED = 1;
    static final int FLAG_INVALID = 2;
    static final int FLAG_ALL_RECEIVED = 4;
    /** A packet's state as the opener sees it (RpmInfoJsonData.status): before a take ... */
    static final int STATUS_CAN_OPEN = 1, STATUS_EXPIRED = 3, STATUS_ALL_TAKEN = 4, STATUS_OPENED = 5;
    /** ... and as the take's reply (all taken and expired as above). */
    static final int STATUS_TAKEN_NOW = 2, STATUS_ALL_TAKEN_ON_TAKE = 1;

    /** One red packet. */
    static final class Packet {
        String id;
        int fromUid;
        int toUserId;
        int toChatId;
        /** The one member who may take an exclusive packet. */
        int exclusiveUid;
        String symbol;
        BigDecimal total;
        int count;
        int type;
        String message;
        int created;
        BigDecimal left;
        /** When the packet expires; what is left then goes back to the sender. */
        int expires;
        boolean refunded;
        final LinkedHashMap<Integer, JsonObject> receivers = new LinkedHashMap<>();
    }

    private final Gson gson = new Gson();
    private final LinkedHashMap<String, Packet> packets = new LinkedHashMap<>();
    /** The id of each user's last key exchange (in WalletHandlers.exchanges, below zero). */
    private final HashMap<Integer, Integer> userExchange = new HashMap<>();
    private int lastPacket;
    private int lastExchange;
    private final WalletHandlers wallet;
    /** How long a new packet can be opened, in seconds (a day). */
    public int lifetime = 24 * 3600;
    /**
     * The send limits the wallet query tells the send screen, in USD: of one share, of one packet,
     * of a group packet, of a day's packets; the most shares of one packet.
     */
    public String singleMax = "200", totalMax = "2000", groupMax = "20000", dayMax = "5000", countMax = "100";
    /** The same limits of a legal-currency (CNY) send, in fen. */
    public String legalSingleMax = "20000", legalTotalMax = "200000", legalGroupMax = "2000000", legalDayMax = "500000";
    private static final java.util.WeakHashMap<LocalServer, RedpacketHandlers> INSTANCES = new java.util.WeakHashMap<>();

    private RedpacketHandlers(LocalServer server) {
        wallet = WalletHandlers.of(server);
    }

    /** The red packet part of [server] (made on first use). */
    public static synchronized RedpacketHandlers of(LocalServer server) {
        RedpacketHandlers h = INSTANCES.get(server);
        if (h == null) {
            INSTANCES.put(server, h = new RedpacketHandlers(server));
        }
        return h;
    }

    public static void register(LocalServer server) {
        RedpacketHandlers h = of(server);
        server.register(TLRPC2.TL_walletInfo_request.class, h::walletInfo);
        server.register(TLRPC2.TL_exchangePublicKey_request.class, h::exchangeKey);
        server.register(TLRPC2.TL_sendRpm_request.class, h::send);
        server.register(TLRPC2.TL_checkRpm_request.class, (call, req) -> h.info(call, req.data, false));
        server.register(TLRPC2.TL_queryRpm_request.class, (call, req) -> h.info(call, req.data, true));
        server.register(TLRPC2.TL_receiveRpm_request.class, h::receive);
        server.register(TLRPC2.TL_rpm_his_request.class, h::history);
        server.register(TLRPC2.RpmListRequest.class, h::legalConfig);
        server.register(TLRPC2.RpmSendRequest.class, h::legalSend);
        server.register(TLRPC2.RpmCheckRequest.class, (call, req) -> h.legalInfo(call, req.data, "RPMId"));
        server.register(TLRPC2.RpmQueryRequest.class, (call, req) -> h.legalInfo(call, req.data, "rpmId"));
        server.register(TLRPC2.RpmReceiveRequest.class, h::legalReceive);
        server.register(TLRPC2.RpmHistoryQuery.class, h::legalHistory);
        server.registerApi(org.welnovel.messenger.pwdRp.PwdRpController.API_CONFIG, h::pwdConfig);
        server.registerApi(org.welnovel.messenger.pwdRp.PwdRpController.API_SEND, h::pwdSend);
        server.registerApi(org.welnovel.messenger.pwdRp.PwdRpController.API_OPEN, h::pwdOpen);
        server.registerApi(org.welnovel.messenger.pwdRp.PwdRpController.API_DETAIL, h::pwdDetail);
        server.registerApi(org.welnovel.messenger.pwdRp.PwdRpController.API_HISTORY, h::pwdHistory);
    }

    // ---- wallet and key ------------------------------------------------------------------------

    private TLObject walletInfo(Call call, TLRPC2.TL_walletInfo_request req) {
        WalletHandlers.Wallet w = wallet.wallet(call.userId());
        JsonArray coins = new JsonArray();
        for (WalletHandlers.Coin c : wallet.coins.values()) {
            JsonObject coin = new JsonObject();
            coin.addProperty("symbol", c.type);
            coin.addProperty("name", c.type);
            coin.addProperty("iconurl", "");
            BigDecimal balance = w.balances.get(c.type);
            coin.addProperty("balance", (balance != null ? balance : BigDecimal.ZERO).setScale(c.decimals, RoundingMode.DOWN).toPlainString());
            coin.addProperty("limit", BigDecimal.ONE.movePointLeft(c.decimals).toPlainString());
            coin.addProperty("usdRate", c.usdPrice);
            coin.add("currencyRates", rates(c));
            coins.add(coin);
        }
        JsonObject body = new JsonObject();
        body.add("coinInfos", coins);
        body.addProperty("payPassword", w.passwordHash != null);
        body.addProperty("email", w.email != null && !w.email.isEmpty());
        body.addProperty("singleMax", singleMax);
        body.addProperty("totalMax", totalMax);
        body.addProperty("groupMax", groupMax);
        body.addProperty("dayMax", dayMax);
        body.addProperty("countMax", countMax);
        body.addProperty("serviceId", "rpm");
        JsonArray types = new JsonArray();
        for (int t = 2; t <= 4; t++) {
            JsonObject type = new JsonObject();
            type.addProperty("type", t);
            types.add(type);
        }
        body.add("redPacketTypes", types);
        TLRPC2.TL_getRpmRequestResult res = new TLRPC2.TL_getRpmRequestResult();
        res.getResult = gson.fromJson(body, RpmResultData.class);
        return res;
    }

    private JsonArray rates(WalletHandlers.Coin c) {
        return rates(c.usdPrice);
    }

    /** What one unit worth [usdPrice] US dollars is in each legal currency. */
    private JsonArray rates(BigDecimal usdPrice) {
        JsonArray rates = new JsonArray();
        for (WalletHandlers.Currency cur : wallet.currencies.values()) {
            JsonObject rate = new JsonObject();
            rate.addProperty("legalMoney", cur.code);
            rate.addProperty("rate", usdPrice.multiply(cur.perUsd).setScale(6, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
            rates.add(rate);
        }
        return rates;
    }

    private TLObject exchangeKey(Call call, TLRPC2.TL_exchangePublicKey_request req) {
        JsonObject args = args(req.data);
        java.security.KeyPair pair = Utilities.generateKeyPair();
        byte[] shared = pair != null ? Utilities.computeSharedKey(pair.getPrivate(), str(args, "publicKey")) : null;
        JsonObject body = new JsonObject();
        if (shared == null || shared.length < 16) {
            body.addProperty("publicKey", "");
        } else {
            int id = --lastExchange;
            wallet.exchanges.put(id, shared);
            userExchange.put(call.userId(), id);
            body.addProperty("publicKey", Utilities.bytesToHex(
                    ((org.spongycastle.jcajce.provider.asymmetric.ec.BCECPublicKey) pair.getPublic()).getQ().getEncoded(true)));
        }
        return specialUpdate(body);
    }

    // ---- sending -------------------------------------------------------------------------------

    private TLObject send(Call call, TLRPC2.TL_sendRpm_request req) {
        JsonObject args = args(req.data);
        int me = call.userId();
        TLRPC.InputPeer peer = req.peer;
        int type = intOf(args, "rpmType");
        int count = intOf(args, "count");
        String symbol = str(args, "coinType");
        WalletHandlers.Coin coin = wallet.coins.get(symbol);
        BigDecimal total;
        try {
            total = new BigDecimal(str(args, "amount"));
        } catch (NumberFormatException e) {
            total = BigDecimal.ZERO;
        }
        if (peer == null || coin == null || count <= 0 || total.signum() <= 0
                || total.compareTo(BigDecimal.ONE.movePointLeft(coin.decimals).multiply(new BigDecimal(count))) < 0) {
            return Call.error(400, "ErrorRequestInvalid");
        }
        String refusal = peerRefusal(call, peer, type, count);
        if (refusal != null) {
            return Call.error(400, refusal);
        }
        ServerState.ChatRecord chat = chatOf(call, peer);

        // The payment: only the payment password pays; the wallet's own checks decide.
        WalletHandlers.Wallet w = wallet.wallet(me);
        SendRpmResultJsonData result = new SendRpmResultJsonData();
        Integer exchange = userExchange.get(me);
        if (w.locked) {
            result.setResultCode(-8);
        } else if (w.passwordHash == null) {
            result.setResultCode(3);
        } else if (!wallet.passwordMatches(w, str(args, "password"), exchange != null ? exchange : 0)) {
            w.failedTries++;
            if (w.failedTries >= WalletHandlers.PASSWORD_ATTEMPTS) {
                w.locked = true;
            }
            result.setResultCode(-2);
            result.setErrorTimes(WalletHandlers.PASSWORD_ATTEMPTS - w.failedTries);
        } else if (balance(w, symbol).compareTo(total) < 0) {
            result.setResultCode(-1);
            result.setRemain(balance(w, symbol).toPlainString());
        } else {
            Packet p = pay(call, w, peer, symbol, total, count, type, str(args, "wish"));
            p.exclusiveUid = type == TYPE_EXCLUSIVE ? intOf(args, "exclusiveUid") : 0;
            result.setResultCode(0);
            result.setRPMId(p.id);
            result.setRPMType(type);
            result.setFromUid(me);
            result.setChatId(chat != null ? chat.id : peer.user_id);
            result.setChatType(chat != null ? CHAT_GROUP : CHAT_USER);
            result.setMessage(p.message);
            result.setCurrencyRates2(gson.fromJson(rates(coin), new com.google.gson.reflect.TypeToken<ArrayList<org.welnovel.ui.redpacket.jsondata.CurrencyRate>>() {}.getType()));
        }
        TLRPC2.TL_updatesendResult update = new TLRPC2.TL_updatesendResult();
        update.sendResult = result;
        TLRPC.TL_sendMessageResponse res = new TLRPC.TL_sendMessageResponse();
        res.updates.add(update);
        return res;
    }

    /** Why a packet of [type] in [count] shares may not go to [peer], or null. */
    private static String peerRefusal(Call call, TLRPC.InputPeer peer, int type, int count) {
        if (peer.chat_id != 0 || peer.channel_id != 0) {
            ServerState.ChatRecord chat = chatOf(call, peer);
            return chat == null || !chat.members.containsKey(call.userId()) ? "ErrRpmPeerNotInChatGroup" : null;
        }
        ServerState.UserRecord to = call.state.users.get(peer.user_id);
        if (to == null) {
            return "ErrPeerUserNotExists";
        }
        if (to.id == call.userId()) {
            return "ErrorPeerSelfRpmDenied";
        }
        if (to.bot) {
            return "ErrPeerBotRpmDenied";
        }
        return type == TYPE_LUCKY || count != 1 ? "ErrInvalidPeerLuckyRpm" : null;
    }

    private static ServerState.ChatRecord chatOf(Call call, TLRPC.InputPeer peer) {
        return peer.chat_id != 0 || peer.channel_id != 0 ? call.state.chats.get(peer.chat_id != 0 ? peer.chat_id : peer.channel_id) : null;
    }

    /** Takes [total] [symbol] from the sender's wallet [w] and keeps the new packet. */
    private Packet pay(Call call, WalletHandlers.Wallet w, TLRPC.InputPeer peer, String symbol, BigDecimal total, int count, int type, String wish) {
        ServerState.ChatRecord chat = chatOf(call, peer);
        w.failedTries = 0;
        w.balances.put(symbol, balance(w, symbol).subtract(total));
        Packet p = new Packet();
        p.id = String.format(Locale.ROOT, "%d%04d", call.state.now(), ++lastPacket);
        p.fromUid = call.userId();
        p.toUserId = chat == null ? peer.user_id : 0;
        p.toChatId = chat != null ? chat.id : 0;
        p.symbol = symbol;
        p.total = total;
        p.left = total;
        p.count = count;
        p.type = type;
        p.message = wish;
        p.created = call.state.now();
        p.expires = p.created + lifetime;
        packets.put(p.id, p);
        // The packet is a message of the chat: a legal (CNY) packet's media is MediaRpm, a digital one's RedPacketMedia.
        JsonObject data = new JsonObject();
        data.addProperty("rpmCode", p.id);
        data.addProperty("senderId", p.fromUid);
        data.addProperty("receiverId", p.toUserId != 0 ? p.toUserId : p.toChatId);
        data.addProperty("wish", wish);
        data.addProperty("mode", type);
        ServerState.MessageRecord m = call.state.addMessage(p.fromUid, p.toUserId, p.toChatId, "", 0);
        if ("CNY".equals(symbol)) {
            TLRPC2.MediaRpm media = new TLRPC2.MediaRpm();
            media.rpmData = org.welnovel.ui.redpacket.jsondata.RedPacketJsonModels.RedPacketRpmData.parse(data.toString());
            m.media = media;
        } else {
            TLRPC2.RedPacketMedia media = new TLRPC2.RedPacketMedia();
            media.rpmData = org.welnovel.ui.redpacket.jsondata.RedPacketJsonModels.RedPacketRpmData.parse(data.toString());
            m.media = media;
        }
        return p;
    }

    // ---- password packets ----------------------------------------------------------------------

    /** Password packets by their password text (one live packet per text). */
    private final LinkedHashMap<String, Packet> pwdPackets = new LinkedHashMap<>();
    /** Which password packets a scope-1 (contacts only) packet is. */
    private final java.util.HashSet<String> contactsOnly = new java.util.HashSet<>();

    /** The password packets' limits (USD), types, scopes and the coins with the user's balances. */
    private TLObject pwdConfig(Call call, JsonObject args) {
        WalletHandlers.Wallet w = wallet.wallet(call.userId());
        JsonArray coins = new JsonArray();
        for (WalletHandlers.Coin c : wallet.coins.values()) {
            JsonObject coin = new JsonObject();
            coin.addProperty("symbol", c.type);
            coin.addProperty("name", c.type);
            coin.addProperty("balance", balance(w, c.type).setScale(c.decimals, RoundingMode.DOWN).toPlainString());
            coin.addProperty("limit", BigDecimal.ONE.movePointLeft(c.decimals).toPlainString());
            coin.addProperty("usdRate", c.usdPrice);
            coins.add(coin);
        }
        JsonObject body = new JsonObject();
        body.addProperty("countLimit", countMax);
        body.addProperty("groupLimit", totalMax);
        body.addProperty("signalLimit", singleMax);
        body.addProperty("dayLimit", dayMax);
        body.add("types", gson.toJsonTree(new int[]{2, 3}));
        body.add("scopes", gson.toJsonTree(new int[]{0, 1}));
        body.add("coins", coins);
        body.addProperty("payPassword", w.passwordHash != null);
        JsonArray sent = new JsonArray();
        JsonArray recv = new JsonArray();
        ArrayList<Packet> newestFirst = new ArrayList<>(pwdPackets.values());
        java.util.Collections.reverse(newestFirst);
        for (Packet p : newestFirst) {
            if (p.fromUid == call.userId()) {
                sent.add(pwdRecord(call, p, call.userId(), false));
            }
            if (p.receivers.containsKey(call.userId())) {
                recv.add(pwdRecord(call, p, call.userId(), true));
            }
        }
        body.add("sent", sent);
        body.add("recv", recv);
        return MomentHandlers.reply(body);
    }

    /**
     * A password packet as [viewer] sees it (RedPacketInfo): the sender, the shares left, the
     * viewer's share ([received]) or the total, its receivers (the largest share of a lucky packet
     * marked once all are taken); its password and expiry only for its sender.
     */
    private JsonObject pwdRecord(Call call, Packet p, int viewer, boolean received) {
        boolean expired = expired(call, p);
        boolean allTaken = p.receivers.size() >= p.count;
        ServerState.UserRecord from = call.state.users.get(p.fromUid);
        JsonObject o = new JsonObject();
        o.addProperty("rpmid", p.id);
        o.addProperty("uid", p.fromUid);
        o.addProperty("name", from != null ? (from.firstName + " " + from.lastName).trim() : "");
        o.addProperty("rpm_type", p.type);
        o.addProperty("totalnum", p.count);
        o.addProperty("remainnum", p.count - p.receivers.size());
        JsonObject mine = p.receivers.get(viewer);
        o.addProperty("amount", received ? (mine != null ? mine.get("amount").getAsString() : "0") : p.total.toPlainString());
        o.addProperty("coin_type", p.symbol);
        o.addProperty("time", received && mine != null ? mine.get("time").getAsInt() : p.created);
        o.addProperty("expire", expired && !allTaken ? 1 : 0);
        o.addProperty("message", p.message);
        o.addProperty("robed", allTaken ? 1 : 0);
        o.addProperty("totalAmount", p.total.toPlainString());
        if (viewer == p.fromUid) {
            for (java.util.Map.Entry<String, Packet> e : pwdPackets.entrySet()) {
                if (e.getValue() == p) {
                    o.addProperty("tokenstring", e.getKey());
                }
            }
            o.addProperty("expireTime", p.expires);
        }
        JsonArray toUids = new JsonArray();
        JsonObject best = null;
        int last = p.created;
        for (JsonObject r : p.receivers.values()) {
            ServerState.UserRecord u = call.state.users.get(r.get("uid").getAsInt());
            JsonObject t = new JsonObject();
            t.addProperty("uid", r.get("uid").getAsInt());
            t.addProperty("name", u != null ? (u.firstName + " " + u.lastName).trim() : "");
            t.addProperty("date", r.get("time").getAsInt());
            t.addProperty("number", r.get("amount").getAsString());
            if (best == null || new BigDecimal(r.get("amount").getAsString()).compareTo(new BigDecimal(best.get("number").getAsString())) > 0) {
                best = t;
            }
            last = r.get("time").getAsInt();
            toUids.add(t);
        }
        if (allTaken && p.type == TYPE_LUCKY && best != null) {
            best.addProperty("bestluck", 1);
        }
        o.addProperty("totalTime", allTaken ? last - p.created : 0);
        o.add("toUids", toUids);
        return o;
    }

    /** The password packet {rpId} with its receivers, as the asking user sees it. */
    private TLObject pwdDetail(Call call, JsonObject args) {
        for (Packet p : pwdPackets.values()) {
            if (p.id.equals(str(args, "rpId"))) {
                return MomentHandlers.reply(pwdRecord(call, p, call.userId(), p.fromUid != call.userId()));
            }
        }
        return Call.error(400, "PwdRpNotFound");
    }

    /**
     * A page (20 from {offset}, newest first) of the password packets the user received ({type}
     * "recv") or sent in {year}, with the year's totals: the amount in USD, how many, and how often
     * the user had the best luck.
     */
    private TLObject pwdHistory(Call call, JsonObject args) {
        int me = call.userId();
        boolean received = "recv".equals(str(args, "type"));
        ArrayList<JsonObject> all = new ArrayList<>();
        BigDecimal usd = BigDecimal.ZERO;
        int best = 0;
        for (Packet p : pwdPackets.values()) {
            if ((received ? !p.receivers.containsKey(me) : p.fromUid != me) || yearOf(p.created) != intOf(args, "year")) {
                continue;
            }
            JsonObject o = pwdRecord(call, p, me, received);
            all.add(0, o);
            usd = usd.add(new BigDecimal(o.get("amount").getAsString()).multiply(wallet.coins.get(p.symbol).usdPrice));
            for (JsonElement r : o.getAsJsonArray("toUids")) {
                JsonObject t = r.getAsJsonObject();
                best += t.get("uid").getAsInt() == me && t.has("bestluck") ? 1 : 0;
            }
        }
        JsonArray data = new JsonArray();
        for (int i = Math.max(0, intOf(args, "offset")); i < all.size() && data.size() < 20; i++) {
            data.add(all.get(i));
        }
        JsonObject body = new JsonObject();
        body.add("data", data);
        body.addProperty("totalAmount", usd.setScale(2, RoundingMode.DOWN).toPlainString());
        body.addProperty("totalCount", all.size());
        body.addProperty("bestluckCount", best);
        return MomentHandlers.reply(body);
    }

    /**
     * Sends a password packet (PwdRpPacket: amount is the total, payPwd the encrypted payment
     * password of the last key exchange). Refusals carry the codes the send screen knows: 100004
     * wallet locked, 100006 wrong payment password, 190001 over the packet limit, 190003 balance too low.
     */
    private TLObject pwdSend(Call call, JsonObject args) {
        int me = call.userId();
        String symbol = str(args, "symbol");
        String rpPwd = str(args, "rpPwd");
        int count = intOf(args, "count");
        int type = intOf(args, "type");
        WalletHandlers.Coin coin = wallet.coins.get(symbol);
        BigDecimal total;
        try {
            total = new BigDecimal(str(args, "amount")).setScale(coin != null ? coin.decimals : 0, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            total = BigDecimal.ZERO;
        }
        if (coin == null || rpPwd.isEmpty() || count <= 0 || total.compareTo(BigDecimal.ONE.movePointLeft(coin.decimals).multiply(new BigDecimal(count))) < 0) {
            return Call.error(400, "ErrorRequestInvalid");
        }
        Packet live = pwdPackets.get(rpPwd);
        if (live != null && !expired(call, live) && live.receivers.size() < live.count) {
            return Call.error(400, "PwdRpPasswordInUse");
        }
        WalletHandlers.Wallet w = wallet.wallet(me);
        Integer exchange = userExchange.get(me);
        if (w.locked) {
            return Call.error(100004, "AccountBeLocked");
        } else if (w.passwordHash == null) {
            return Call.error(400, "PayPasswordNotSet");
        } else if (!wallet.passwordMatches(w, payPwdHex(str(args, "payPwd")), exchange != null ? exchange : 0)) {
            w.failedTries++;
            if (w.failedTries >= WalletHandlers.PASSWORD_ATTEMPTS) {
                w.locked = true;
                return Call.error(100004, "AccountBeLocked");
            }
            return Call.error(100006, "Wrong payment password, " + (WalletHandlers.PASSWORD_ATTEMPTS - w.failedTries) + " tries left");
        } else if (total.multiply(coin.usdPrice).compareTo(new BigDecimal(totalMax)) > 0) {
            return Call.error(190001, "OverAmountUpperLimit");
        } else if (balance(w, symbol).compareTo(total) < 0) {
            return Call.error(190003, "PwdRpBalanceNotEnough");
        }
        TLRPC.TL_inputPeerUser self = new TLRPC.TL_inputPeerUser();
        self.user_id = me;
        Packet p = pay(call, w, self, symbol, total, count, type, str(args, "title"));
        p.toUserId = 0;
        pwdPackets.put(rpPwd, p);
        if (intOf(args, "scope") == 1) {
            contactsOnly.add(p.id);
        }
        JsonObject body = new JsonObject();
        body.addProperty("tokenstring", rpPwd);
        body.addProperty("expireTime", p.expires);
        body.addProperty("rpId", p.id);
        return MomentHandlers.reply(body);
    }

    /** The send screen encodes the encrypted payment password in Base64; the wallet reads hex. */
    private static String payPwdHex(String base64) {
        try {
            return Utilities.bytesToHex(android.util.Base64.decode(base64, android.util.Base64.NO_WRAP));
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /** Takes a share of the password packet whose password is given; a wrong password is refused. */
    private TLObject pwdOpen(Call call, JsonObject args) {
        int me = call.userId();
        Packet p = pwdPackets.get(str(args, "password"));
        if (p == null) {
            return Call.error(400, "PwdRpWrongPassword");
        } else if (expired(call, p)) {
            return Call.error(400, "PwdRpExpired");
        } else if (p.receivers.containsKey(me)) {
            return Call.error(400, "PwdRpReceived");
        } else if (p.receivers.size() >= p.count) {
            return Call.error(400, "PwdRpAllTaken");
        } else if (contactsOnly.contains(p.id) && !call.state.contactsOf(p.fromUid).contains(me)) {
            return Call.error(400, "PwdRpContactsOnly");
        }
        int decimals = wallet.coins.get(p.symbol).decimals;
        BigDecimal amount = share(call, p, decimals);
        p.left = p.left.subtract(amount);
        WalletHandlers.Wallet taker = wallet.wallet(me);
        taker.balances.put(p.symbol, balance(taker, p.symbol).add(amount));
        JsonObject got = new JsonObject();
        got.addProperty("uid", me);
        got.addProperty("amount", amount.toPlainString());
        got.addProperty("time", call.state.now());
        p.receivers.put(me, got);
        return MomentHandlers.reply(pwdRecord(call, p, me, true));
    }

    // ---- legal currency (CNY) ------------------------------------------------------------------

    /** The CNY settings: whether a password and e-mail are set, the limits and the balance (fen). */
    private TLObject legalConfig(Call call, TLRPC2.RpmListRequest req) {
        WalletHandlers.Wallet w = wallet.wallet(call.userId());
        JsonObject cny = new JsonObject();
        cny.addProperty("symbol", "CNY");
        cny.addProperty("balance", balance(w, "CNY").movePointRight(2).intValue());
        cny.addProperty("limit", 0.01);
        JsonArray coins = new JsonArray();
        coins.add(cny);
        JsonObject body = new JsonObject();
        body.addProperty("resultCode", 0);
        body.addProperty("limit", Integer.parseInt(legalSingleMax));
        body.addProperty("sessionId", Long.toHexString(call.state.randomLong()));
        body.addProperty("payPassword", w.passwordHash != null);
        body.addProperty("email", w.email != null && !w.email.isEmpty());
        body.addProperty("singleMax", legalSingleMax);
        body.addProperty("totalMax", legalTotalMax);
        body.addProperty("groupMax", legalGroupMax);
        body.addProperty("dayMax", legalDayMax);
        body.addProperty("countMax", countMax);
        body.add("currencyBalances", coins);
        TLRPC2.RpmResponse res = new TLRPC2.RpmResponse();
        res.getResult = body.toString();
        return res;
    }

    /**
     * A CNY packet of "amount" fen, paid with the payment password (encrypted under the wallet's key
     * exchange "pubKeyId"): status 0 sent, 17 a wrong password (errorCount the tries made), 27
     * locked, 5 too small a balance.
     */
    private TLObject legalSend(Call call, TLRPC2.RpmSendRequest req) {
        JsonObject args = args(req.data);
        int type = intOf(args, "rpmType");
        int count = intOf(args, "count");
        BigDecimal total = args.has("amount") ? new BigDecimal(args.get("amount").getAsLong()).movePointLeft(2) : BigDecimal.ZERO;
        if (req.peer == null || count <= 0 || total.compareTo(new BigDecimal("0.01").multiply(new BigDecimal(count))) < 0) {
            return Call.error(400, "ErrorRequestInvalid");
        }
        String refusal = peerRefusal(call, req.peer, type, count);
        if (refusal != null) {
            return Call.error(400, refusal);
        }
        WalletHandlers.Wallet w = wallet.wallet(call.userId());
        JsonObject body = new JsonObject();
        body.addProperty("resultCode", 0);
        if (w.locked) {
            body.addProperty("status", 27);
        } else if (!wallet.passwordMatches(w, str(args, "password"), intOf(args, "pubKeyId"))) {
            w.failedTries++;
            w.locked = w.failedTries >= WalletHandlers.PASSWORD_ATTEMPTS;
            body.addProperty("status", 17);
            body.addProperty("errorCount", w.failedTries);
        } else if (balance(w, "CNY").compareTo(total) < 0) {
            body.addProperty("status", 5);
        } else {
            Packet p = pay(call, w, req.peer, "CNY", total, count, type, str(args, "wish"));
            body.addProperty("status", 0);
            body.addProperty("rpmCode", p.id);
            body.addProperty("senderId", p.fromUid);
            body.addProperty("receiverId", p.toUserId != 0 ? p.toUserId : p.toChatId);
            body.addProperty("wish", p.message);
            body.addProperty("mode", type);
        }
        TLRPC2.RpmUpdate update = new TLRPC2.RpmUpdate();
        update.data = new TLRPC.CaptchaParams();
        update.data.data = body.toString();
        TLRPC.TL_sendMessageResponse res = new TLRPC.TL_sendMessageResponse();
        res.updates.add(update);
        return res;
    }

    // ---- a packet's state, receiving ---------------------------------------------------------

    /** Whether [userId] may open packet [p]: the peer user, or a member of the packet's group (its one member, when exclusive). */
    private static boolean mayReceive(Call call, Packet p, int userId) {
        if (p.exclusiveUid != 0 && p.exclusiveUid != userId) {
            return false;
        }
        if (p.toChatId != 0) {
            ServerState.ChatRecord chat = call.state.chats.get(p.toChatId);
            return chat != null && chat.members.containsKey(userId);
        }
        return p.toUserId == userId;
    }

    private TLObject info(Call call, TLRPC.CaptchaParams data, boolean full) {
        JsonObject args = args(data);
        Packet p = packets.get(full ? str(args, "RPMId") : str(args, "key"));
        if (p == null) {
            return Call.error(400, "InternalError_3309");
        }
        int me = call.userId();
        int status = p.receivers.containsKey(me) ? STATUS_OPENED : expired(call, p) ? STATUS_EXPIRED
                : p.receivers.size() >= p.count ? STATUS_ALL_TAKEN : STATUS_CAN_OPEN;
        TLRPC.TL_updates res = new TLRPC.TL_updates();
        res.updates.add(specialUpdate(infoJson(call, p, me, status)));
        return res;
    }

    /** Whether [p] has expired; the first time, what is left goes back to the sender's wallet. */
    private boolean expired(Call call, Packet p) {
        if (call.state.now() < p.expires) {
            return false;
        }
        if (!p.refunded && p.receivers.size() < p.count) {
            p.refunded = true;
            WalletHandlers.Wallet w = wallet.wallet(p.fromUid);
            w.balances.put(p.symbol, balance(w, p.symbol).add(p.left));
            p.left = BigDecimal.ZERO;
        }
        return true;
    }

    private TLObject receive(Call call, TLRPC2.TL_receiveRpm_request req) {
        JsonObject args = args(req.data);
        Packet p = packets.get(str(args, "RPMId"));
        int me = call.userId();
        if (p == null) {
            return Call.error(400, "InternalError_3309");
        }
        if (!mayReceive(call, p, me)) {
            return Call.error(400, p.toChatId != 0 ? "ErrRecvRpmPeerNotInChanGroup" : "ErrorRequestInvalid");
        }
        if (p.receivers.containsKey(me)) {
            return Call.error(400, "InternalError_3315");
        }
        TLRPC.TL_updates res = new TLRPC.TL_updates();
        res.updates.add(specialUpdate(infoJson(call, p, me, take(call, p, me))));
        return res;
    }

    /** [me] takes the next share of [p] into their wallet (STATUS_TAKEN_NOW), unless it expired or is all taken. */
    private int take(Call call, Packet p, int me) {
        if (p.receivers.size() >= p.count) {
            return STATUS_ALL_TAKEN_ON_TAKE;
        }
        if (expired(call, p)) {
            return STATUS_EXPIRED;
        }
        WalletHandlers.Coin coin = wallet.coins.get(p.symbol);
        BigDecimal share = share(call, p, coin != null ? coin.decimals : 2);
        p.left = p.left.subtract(share);
        WalletHandlers.Wallet w = wallet.wallet(me);
        w.balances.put(p.symbol, balance(w, p.symbol).add(share));
        JsonObject record = new JsonObject();
        record.addProperty("userId", me);
        record.addProperty("amount", share.toPlainString());
        record.addProperty("time", call.state.now());
        p.receivers.put(me, record);
        return STATUS_TAKEN_NOW;
    }

    // ---- legal currency (CNY): a packet's state, receiving --------------------------------------

    /** A CNY packet's state (RpmCheckRequest, RpmQueryRequest; its id under [idKey]). */
    private TLObject legalInfo(Call call, TLRPC.CaptchaParams data, String idKey) {
        Packet p = packets.get(str(args(data), idKey));
        return p == null || !"CNY".equals(p.symbol) ? Call.error(400, "InternalError_3309") : legalReply(call, p, 0);
    }

    /** Takes a share of a CNY packet: resultCode 0 taken now, 1715 taken before, 1714 all taken, 1713 expired. */
    private TLObject legalReceive(Call call, TLRPC2.RpmReceiveRequest req) {
        Packet p = packets.get(str(args(req.data), "rpmId"));
        int me = call.userId();
        if (p == null || !"CNY".equals(p.symbol)) {
            return Call.error(400, "InternalError_3309");
        }
        if (!mayReceive(call, p, me)) {
            return Call.error(400, p.toChatId != 0 ? "ErrRecvRpmPeerNotInChanGroup" : "ErrorRequestInvalid");
        }
        int status = p.receivers.containsKey(me) ? STATUS_OPENED : take(call, p, me);
        return legalReply(call, p, status == STATUS_TAKEN_NOW ? 0 : status == STATUS_OPENED ? 1715 : status == STATUS_EXPIRED ? 1713 : 1714);
    }

    /** The packet as RpmInfoData reads it: the viewer's share, the total and each receiver's in fen. */
    private TLObject legalReply(Call call, Packet p, int resultCode) {
        JsonObject o = infoJson(call, p, call.userId(), 0);
        o.addProperty("resultCode", resultCode);
        o.addProperty("RPMId", Long.parseLong(p.id));
        o.addProperty("totalAmount", String.valueOf(p.total.movePointRight(2).longValue()));
        if (o.has("amount")) {
            o.addProperty("amount", new BigDecimal(o.get("amount").getAsString()).movePointRight(2).longValue());
        }
        JsonArray toUids = new JsonArray();
        for (JsonObject r : p.receivers.values()) {
            ServerState.UserRecord u = call.state.users.get(r.get("userId").getAsInt());
            JsonObject row = new JsonObject();
            row.addProperty("uid", r.get("userId").getAsInt());
            row.addProperty("name", u != null ? (u.firstName + " " + u.lastName).trim() : "");
            row.addProperty("number", String.valueOf(new BigDecimal(r.get("amount").getAsString()).movePointRight(2).longValue()));
            row.addProperty("date", r.get("time").getAsString());
            toUids.add(row);
        }
        o.add("toUids", toUids);
        o.add("currencyRates", rates(BigDecimal.ONE.divide(wallet.currencies.get("CNY").perUsd, 10, RoundingMode.HALF_UP)));
        TLRPC.Updates2 res = new TLRPC.Updates2();
        res.updates.add(rpmUpdate(o));
        return res;
    }

    private static TLRPC2.RpmUpdate rpmUpdate(JsonObject body) {
        TLRPC2.RpmUpdate update = new TLRPC2.RpmUpdate();
        update.data = new TLRPC.CaptchaParams();
        update.data.data = body.toString();
        return update;
    }

    /**
     * A page of the year's CNY packets the user received ("recv") or sent, newest first: each
     * with the user's share or the total sent (yuan), the year's total (fen), count and best-luck
     * count, and the total per coin.
     */
    private TLObject legalHistory(Call call, TLRPC2.RpmHistoryQuery req) {
        JsonObject args = args(req.data);
        int me = call.userId();
        boolean received = "recv".equals(str(args, "type"));
        JsonArray all = new JsonArray();
        BigDecimal sum = BigDecimal.ZERO;
        int best = 0;
        for (Packet p : packets.values()) {
            JsonObject mine = p.receivers.get(me);
            if (!"CNY".equals(p.symbol) || (received ? mine == null : p.fromUid != me) || yearOf(p.created) != intOf(args, "year")) {
                continue;
            }
            JsonObject info = infoJson(call, p, me, 0);
            BigDecimal amount = received ? new BigDecimal(mine.get("amount").getAsString()) : p.total;
            boolean bestLuck = info.has("bestLuckUid") && info.get("bestLuckUid").getAsInt() == me;
            JsonObject item = new JsonObject();
            item.addProperty("rpmId", Long.parseLong(p.id));
            item.addProperty("rpmType", p.type);
            item.addProperty("uid", received ? p.fromUid : p.toUserId);
            item.addProperty("chatId", p.toChatId);
            item.addProperty("chatType", p.toChatId != 0 ? CHAT_GROUP : CHAT_USER);
            item.addProperty("amount", amount.toPlainString());
            item.addProperty("coinType", p.symbol);
            item.addProperty("message", p.message);
            item.addProperty("opened", p.receivers.size());
            item.addProperty("count", p.count);
            item.addProperty("expired", (info.get("flag").getAsInt() & FLAG_INVALID) != 0 ? 1 : 0);
            item.addProperty("time", mine != null ? mine.get("time").getAsInt() : 0);
            item.addProperty("sendTime", p.created);
            item.addProperty("bestluck", bestLuck ? 1 : 0);
            all.add(item);
            sum = sum.add(amount);
            best += bestLuck ? 1 : 0;
        }
        JsonArray detail = new JsonArray();
        for (int i = all.size() - 1 - Math.max(0, intOf(args, "offset")); i >= 0 && detail.size() < intOf(args, "limit"); i--) {
            detail.add(all.get(i));
        }
        JsonObject total = new JsonObject();
        total.addProperty("amount", sum.movePointRight(2).intValue());
        total.addProperty("coin", "CNY");
        total.addProperty("count", all.size());
        total.addProperty("bestluck", best);
        JsonObject coin = new JsonObject();
        coin.addProperty("amount", sum.toPlainString());
        coin.addProperty("coin", "CNY");
        coin.addProperty("count", all.size());
        JsonArray byCoin = new JsonArray();
        if (all.size() > 0) {
            byCoin.add(coin);
        }
        JsonObject body = new JsonObject();
        body.addProperty("year", intOf(args, "year"));
        body.addProperty("type", str(args, "type"));
        body.addProperty("resultCode", 0);
        body.add("detail", detail);
        body.add("total", total);
        body.add("totalByCoin", byCoin);
        TLRPC.TL_sendMessageResponse res = new TLRPC.TL_sendMessageResponse();
        res.updates.add(rpmUpdate(body));
        return res;
    }

    /** The next share of [p]: the rest for the last receiver; else an even or (lucky) random part. */
    private static BigDecimal share(Call call, Packet p, int decimals) {
        int left = p.count - p.receivers.size();
        if (left <= 1) {
            return p.left;
        }
        BigDecimal unit = BigDecimal.ONE.movePointLeft(decimals);
        if (p.type != TYPE_LUCKY) {
            return p.total.divide(new BigDecimal(p.count), decimals, RoundingMode.DOWN);
        }
        // At most twice the mean of what is left, and enough left for one unit per later receiver.
        BigDecimal max = p.left.subtract(unit.multiply(new BigDecimal(left - 1)))
                .min(p.left.multiply(new BigDecimal(2)).divide(new BigDecimal(left), decimals, RoundingMode.DOWN));
        long units = max.movePointRight(decimals).longValue();
        long pick = units <= 1 ? 1 : 1 + Math.floorMod(call.state.randomLong(), units);
        return new BigDecimal(pick).movePointLeft(decimals);
    }

    private JsonObject infoJson(Call call, Packet p, int viewer, int status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("RPMId", p.id);
        o.addProperty("RPMType", p.type);
        o.addProperty("fromUid", p.fromUid);
        o.addProperty("chatType", p.toChatId != 0 ? CHAT_GROUP : CHAT_USER);
        o.addProperty("symbol", p.symbol);
        o.addProperty("message", p.message);
        o.addProperty("totalAmount", p.total.toPlainString());
        o.addProperty("totalNumber", p.count);
        o.addProperty("resultCode", 0);
        int flag = 0;
        JsonObject mine = p.receivers.get(viewer);
        if (mine != null) {
            flag |= FLAG_RECEIVED;
            o.addProperty("amount", mine.get("amount").getAsString());
            o.addProperty("recvuid", viewer);
        }
        JsonArray toUids = new JsonArray();
        int best = 0;
        BigDecimal bestAmount = null;
        int last = 0;
        for (JsonObject r : p.receivers.values()) {
            toUids.add(r);
            BigDecimal a = new BigDecimal(r.get("amount").getAsString());
            if (bestAmount == null || a.compareTo(bestAmount) > 0) {
                bestAmount = a;
                best = r.get("userId").getAsInt();
            }
            last = r.get("time").getAsInt();
        }
        o.add("toUids", toUids);
        if (p.receivers.size() >= p.count) {
            flag |= FLAG_ALL_RECEIVED;
            o.addProperty("totalTime", String.valueOf(last - p.created));
            if (p.type == TYPE_LUCKY) {
                o.addProperty("bestLuckUid", best);
            }
        } else if (expired(call, p)) {
            flag |= FLAG_INVALID;
        }
        o.addProperty("flag", flag);
        WalletHandlers.Coin coin = wallet.coins.get(p.symbol);
        if (coin != null) {
            o.add("currencyRates", rates(coin));
        }
        return o;
    }

    // ---- history -------------------------------------------------------------------------------

    /**
     * A page of the year's packets that the user received (type 0) or sent (type 1), newest first:
     * records (each with the user's share, or the total sent), the year's summary (in all, in BTC
     * and USD, how many, how often best luck) and the totals per coin (detailList).
     */
    private TLObject history(Call call, TLRPC2.TL_rpm_his_request req) {
        JsonObject args = args(req.data);
        int me = call.userId();
        int year = intOf(args, "year");
        boolean received = intOf(args, "type") == 0;
        int offset = Math.max(0, intOf(args, "offset"));
        int limit = intOf(args, "limit");
        JsonArray all = new JsonArray();
        LinkedHashMap<String, JsonObject> perCoin = new LinkedHashMap<>();
        BigDecimal usdTotal = BigDecimal.ZERO;
        int best = 0;
        for (Packet p : packets.values()) {
            JsonObject mine = p.receivers.get(me);
            if ((received ? mine == null : p.fromUid != me) || yearOf(p.created) != year) {
                continue;
            }
            JsonObject info = infoJson(call, p, me, 0);
            BigDecimal amount = received ? new BigDecimal(mine.get("amount").getAsString()) : p.total;
            WalletHandlers.Coin coin = wallet.coins.get(p.symbol);
            BigDecimal usd = coin != null ? amount.multiply(coin.usdPrice).setScale(2, RoundingMode.DOWN) : BigDecimal.ZERO;
            boolean bestLuck = info.has("bestLuckUid") && info.get("bestLuckUid").getAsInt() == me;
            JsonObject item = new JsonObject();
            item.addProperty("rpmid", p.id);
            item.addProperty("rpm_type", p.type);
            item.addProperty("uid", received ? p.fromUid : (p.toUserId != 0 ? p.toUserId : p.toChatId));
            item.addProperty("amount", amount.toPlainString());
            item.addProperty("coin_type", p.symbol);
            item.addProperty("usd", usd.toPlainString());
            item.addProperty("opened", p.receivers.size());
            item.addProperty("count", p.count);
            item.addProperty("expired", p.receivers.size() < p.count && expired(call, p));
            item.addProperty("time", mine != null ? mine.get("time").getAsInt() : 0);
            item.addProperty("send_time", p.created);
            item.addProperty("isbestluck", bestLuck ? 1 : 0);
            all.add(item);
            usdTotal = usdTotal.add(usd);
            best += bestLuck ? 1 : 0;
            JsonObject c = perCoin.get(p.symbol);
            if (c == null) {
                perCoin.put(p.symbol, c = new JsonObject());
                c.addProperty("coin", p.symbol);
                c.addProperty("count", 0);
                c.addProperty("amount", "0");
                c.addProperty("usd", "0");
            }
            c.addProperty("count", c.get("count").getAsInt() + 1);
            c.addProperty("amount", new BigDecimal(c.get("amount").getAsString()).add(amount).toPlainString());
            c.addProperty("usd", new BigDecimal(c.get("usd").getAsString()).add(usd).toPlainString());
        }
        JsonArray records = new JsonArray();
        for (int i = all.size() - 1 - offset; i >= 0 && records.size() < limit; i--) {
            records.add(all.get(i));
        }
        WalletHandlers.Coin btc = wallet.coins.get("BTC");
        JsonObject summary = new JsonObject();
        summary.addProperty("btc", btc != null && btc.usdPrice.signum() > 0
                ? usdTotal.divide(btc.usdPrice, btc.decimals, RoundingMode.DOWN).toPlainString() : "0");
        summary.addProperty("usd", usdTotal.toPlainString());
        summary.addProperty("count", all.size());
        summary.addProperty("bestluck", best);
        JsonArray detailList = new JsonArray();
        perCoin.values().forEach(detailList::add);
        JsonObject body = new JsonObject();
        body.add("records", records);
        body.add("summary", summary);
        body.add("detailList", detailList);
        TLRPC.TL_sendMessageResponse res = new TLRPC.TL_sendMessageResponse();
        res.updates.add(specialUpdate(body));
        return res;
    }

    private static int yearOf(int time) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(time * 1000L);
        return c.get(Calendar.YEAR);
    }

    // ---- helpers -------------------------------------------------------------------------------

    private static BigDecimal balance(WalletHandlers.Wallet w, String coin) {
        BigDecimal b = w.balances.get(coin);
        return b != null ? b : BigDecimal.ZERO;
    }

    private static TLRPC2.TL_updatesendRpmSpecialOneField specialUpdate(JsonObject body) {
        TLRPC2.TL_updatesendRpmSpecialOneField update = new TLRPC2.TL_updatesendRpmSpecialOneField();
        update.data = new TLRPC.TL_dataJSON();
        update.data.data = body.toString();
        return update;
    }

    private static JsonObject args(TLRPC.CaptchaParams data) {
        try {
            JsonElement parsed = data != null && data.data != null ? JsonParser.parseString(data.data) : null;
            return parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }
}
