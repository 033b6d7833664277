/*
 * Part of the in-process replacement for the messenger's server (see LocalServer): the main
 * screen's requests: what a user did to his dialogs (pin, archive, unread mark, delete) and the
 * entries of the discovery page that the server offers him.
 */
package org.welnovel.localserver;

import com.google.gson.JsonObject;

import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The dialogs' own state per user: pin, folder (the archive), unread mark and deletion, which
 * getDialogs reads. The discovery settings: this server offers the entries whose screens the app holds (moments,
 * people nearby, scan, the sticker store, the fans page, the robot mall, live streaming, knock-knock, mini programs), each shown until the user switches it off
 * (knock-knock has no switch on the settings page, so it stays shown). API_DISCOVERY_SETTINGS answers
 * {"canEdit<Entry>": offered, "show<Entry>": shown} for each entry; TL_updateDiscoverySettings
 * stores the switches (the settings screen sends each field inverted: a field that is set hides
 * its entry).
 */
final class MainpartHandlers {

    static final long API_DISCOVERY_SETTINGS = 160;

    /** The entries this server offers. */
    private static final String[] OFFERED = {"UserMoment", "NearbyPeople", "Scan", "Sticker", "FansX", "BotMall", "LiveStreaming", "Knock", "Applet"};

    /** Per server state: user id to the entries he hid. */
    private static final Map<ServerState, HashMap<Integer, LinkedHashMap<String, Boolean>>> hidden = Collections.synchronizedMap(new WeakHashMap<>());

    static final long API_DIALOG_PIN = 161;
    static final long API_DIALOG_FOLDER = 162;
    static final long API_DIALOG_UNREAD_MARK = 163;
    static final long API_DIALOG_DELETE = 164;

    /** A user's own state of his dialogs (their pins are ServerState.pinned). */
    private static final class DialogState {
        final HashMap<Long, Integer> folders = new HashMap<>();
        final HashSet<Long> unreadMarks = new HashSet<>();
        /** The newest message id the user deleted (history cleared or dialog deleted) per dialog. */
        final HashMap<Long, Integer> deletedUpTo = new HashMap<>();
    }

    private static final Map<ServerState, HashMap<Integer, DialogState>> dialogStates = Collections.synchronizedMap(new WeakHashMap<>());

    private MainpartHandlers() {
    }

    private static DialogState dialogState(ServerState state, int userId) {
        return dialogStates.computeIfAbsent(state, s -> new HashMap<>()).computeIfAbsent(userId, id -> new DialogState());
    }

    /** Messages of the dialog up to this id are deleted for the user (0: none). */
    static int deletedUpTo(ServerState state, int userId, long dialogId) {
        Integer id = dialogState(state, userId).deletedUpTo.get(dialogId);
        return id != null ? id : 0;
    }

    /** The dialog as the user keeps it: its folder and unread mark. */
    static TLRPC.Dialog2 withDialogState(ServerState state, int userId, TLRPC.Dialog2 dialog) {
        DialogState own = dialogState(state, userId);
        Integer folder = own.folders.get(dialog.id);
        dialog.folder_id = folder != null ? folder : 0;
        dialog.unread_mark = own.unreadMarks.contains(dialog.id);
        return dialog;
    }

    public static void register(LocalServer server) {
        server.registerApi(API_DISCOVERY_SETTINGS, MainpartHandlers::discoverySettings);
        server.register(TLRPC.TL_updateDiscoverySettings.class, MainpartHandlers::updateDiscoverySettings);
        server.registerApi(API_DIALOG_PIN, MainpartHandlers::pinDialog);
        server.registerApi(API_DIALOG_FOLDER, MainpartHandlers::setDialogFolder);
        server.registerApi(API_DIALOG_UNREAD_MARK, MainpartHandlers::setUnreadMark);
        server.registerApi(API_DIALOG_DELETE, MainpartHandlers::deleteDialog);
        server.registerApi(API_PREMIUM_BUY, (call, args) -> buyPremium(WalletHandlers.of(server), call, args));
    }

    static final long API_PREMIUM_BUY = 0x39;
    /** The premium tiers' prices in the pay coin (PremiumTier.COIN_TYPE): a month, and a year at 20% off. */
    private static final String MONTH_PRICE = "10";
    private static final String YEAR_PRICE = "96";

    /**
     * The app config (code 123 without "tags", which GroupHandlers answers): the premium prices,
     * when the user's premium ends, the server's switches and the addresses of its pages.
     */
    static TLObject appConfig(Call call) {
        JsonObject premium = new JsonObject();
        premium.addProperty("month_price", MONTH_PRICE);
        premium.addProperty("year_price", YEAR_PRICE);
        premium.addProperty("year_original_price", "120");
        premium.addProperty("year_monthly_price", "8");
        premium.addProperty("year_discount", 20);
        JsonObject config = new JsonObject();
        config.add("premium", premium);
        // This server turns voice messages into text (MediaHandlers' requestVoiceToText).
        config.addProperty("voice_to_text", true);
        // This server serves mini programs (MiniProgramHandlers): their list shows its search.
        config.addProperty("mini_program", true);
        // Collection codes (the main screen's "+" menu item): the wallet's payments to a user, which WalletHandlers makes.
        config.addProperty("collect", true);
        // The send screen's red packets: the digital-coin ones, or else the legal-currency (CNY) ones (RedpacketHandlers).
        config.addProperty("rpm_enabled", call.state.digitalRedPackets);
        ServerState.UserRecord me = call.state.users.get(call.userId());
        config.addProperty("premium_expire", me != null && me.premium ? me.premiumExpires : 0);
        // The addresses of the server's pages on this machine (SitePagesHandlers, FeedbackPageHandlers).
        JsonObject developer = new JsonObject();
        developer.addProperty("url", call.state.pages.getOrDefault("developer", ""));
        config.add("developer_center", developer);
        config.addProperty("feedback_url", call.state.pages.getOrDefault("feedback", ""));
        config.addProperty("notice_url", call.state.pages.getOrDefault("download", ""));
        config.addProperty("game_center_url", call.state.pages.getOrDefault("game", ""));
        config.addProperty("customer_service_url", call.state.pages.getOrDefault("support", ""));
        config.addProperty("sign_url", call.state.pages.getOrDefault("live", ""));
        return MomentHandlers.reply(config);
    }

    /**
     * Code 0x39, type "viptransfer": pays [amount] of [coin_type] from the wallet to the system,
     * confirmed with the payment password encrypted under the exchanged key pubkeyid, and marks
     * the user premium for the tier whose price it is (a month or a year). Reply codes as the
     * wallet's: 16 no password, 17 wrong password, 15 locked, 5 balance too low, 3 no tier's price.
     */
    private static TLObject buyPremium(WalletHandlers wallet, Call call, JsonObject args) {
        WalletHandlers.Wallet w = wallet.wallet(call.userId());
        String coin = WalletHandlers.str(args, "coin_type");
        java.math.BigDecimal amount;
        try {
            amount = new java.math.BigDecimal(WalletHandlers.str(args, "amount"));
        } catch (NumberFormatException e) {
            amount = java.math.BigDecimal.ZERO;
        }
        java.math.BigDecimal balance = w.balances.containsKey(coin) ? w.balances.get(coin) : java.math.BigDecimal.ZERO;
        JsonObject res = new JsonObject();
        JsonObject result = new JsonObject();
        result.addProperty("type", "viptransfer");
        int e = 0;
        int days = amount.compareTo(new java.math.BigDecimal(MONTH_PRICE)) == 0 ? 30
                : amount.compareTo(new java.math.BigDecimal(YEAR_PRICE)) == 0 ? 365 : 0;
        if (!"viptransfer".equals(WalletHandlers.str(args, "type")) || days == 0) {
            e = 3;
            res.addProperty("message", "AMOUNT_INVALID");
        } else if (w.locked) {
            e = 15;
            res.addProperty("message", "WALLET_LOCKED");
        } else if (w.passwordHash == null) {
            e = 16;
            res.addProperty("message", "PASSWORD_NOT_SET");
        } else if (!wallet.passwordMatches(w, WalletHandlers.str(args, "password"), WalletHandlers.intOf(args, "pubkeyid"))) {
            e = 17;
            res.addProperty("message", "PASSWORD_INVALID");
        } else if (balance.compareTo(amount) < 0) {
            e = 5;
            res.addProperty("message", "BALANCE_LOW");
        } else {
            w.balances.put(coin, balance.subtract(amount));
            ServerState.UserRecord me = call.state.users.get(call.userId());
            me.premium = true;
            me.premiumExpires = Math.max(me.premiumExpires, call.state.now()) + days * 24 * 60 * 60;
            result.addProperty("status", 1);
        }
        res.add("result", result);
        res.addProperty("e", e);
        return MomentHandlers.reply(res);
    }

    private static long dialogId(Call call, JsonObject args) {
        return args.has("dialog_id") ? args.get("dialog_id").getAsLong() : 0;
    }

    /** Whether the user has a dialog of this id (a message he sees in it). */
    private static boolean hasDialog(Call call, long dialogId) {
        for (ServerState.MessageRecord m : call.state.messages) {
            if (call.state.sees(m, call.userId()) && call.state.dialogIdOf(m, call.userId()) == dialogId) {
                return true;
            }
        }
        return false;
    }

    private static TLObject pinDialog(Call call, JsonObject args) {
        long did = dialogId(call, args);
        if (!hasDialog(call, did)) {
            return Call.error(400, "PEER_ID_INVALID");
        }
        LinkedHashSet<Long> pinned = call.state.pinned.computeIfAbsent(call.userId(), id -> new LinkedHashSet<>());
        if (args.has("pinned") && args.get("pinned").getAsBoolean()) {
            pinned.add(did);
        } else {
            pinned.remove(did);
        }
        return new TLRPC.TL_boolTrue();
    }

    private static TLObject setDialogFolder(Call call, JsonObject args) {
        long did = dialogId(call, args);
        if (!hasDialog(call, did)) {
            return Call.error(400, "PEER_ID_INVALID");
        }
        int folder = args.has("folder_id") ? args.get("folder_id").getAsInt() : 0;
        dialogState(call.state, call.userId()).folders.put(did, folder);
        if (folder != 0 && call.state.pinned.containsKey(call.userId())) {
            call.state.pinned.get(call.userId()).remove(did);
        }
        return new TLRPC.TL_boolTrue();
    }

    private static TLObject setUnreadMark(Call call, JsonObject args) {
        long did = dialogId(call, args);
        if (!hasDialog(call, did)) {
            return Call.error(400, "PEER_ID_INVALID");
        }
        if (args.has("unread_mark") && args.get("unread_mark").getAsBoolean()) {
            dialogState(call.state, call.userId()).unreadMarks.add(did);
        } else {
            dialogState(call.state, call.userId()).unreadMarks.remove(did);
        }
        return new TLRPC.TL_boolTrue();
    }

    /** Deletes the dialog's messages up to now for the user; the dialog goes unless only its history was cleared. */
    private static TLObject deleteDialog(Call call, JsonObject args) {
        long did = dialogId(call, args);
        int me = call.userId();
        int newest = 0;
        for (ServerState.MessageRecord m : call.state.messages) {
            if (call.state.sees(m, me) && call.state.dialogIdOf(m, me) == did) {
                newest = Math.max(newest, m.id);
                m.readBy.add(me);
            }
        }
        if (newest == 0) {
            return Call.error(400, "PEER_ID_INVALID");
        }
        if (did > 0 && args.has("revoke") && args.get("revoke").getAsBoolean()) {
            // deleted for both sides: the private chat's messages go from the server
            final int upTo = newest;
            call.state.messages.removeIf(m -> m.id <= upTo && m.toChatId == 0 && call.state.sees(m, me) && call.state.dialogIdOf(m, me) == did);
        }
        DialogState own = dialogState(call.state, me);
        own.deletedUpTo.put(did, newest);
        own.unreadMarks.remove(did);
        if (call.state.pinned.containsKey(me)) {
            call.state.pinned.get(me).remove(did);
        }
        return new TLRPC.TL_boolTrue();
    }

    private static LinkedHashMap<String, Boolean> hiddenOf(Call call) {
        HashMap<Integer, LinkedHashMap<String, Boolean>> byUser = hidden.computeIfAbsent(call.state, s -> new HashMap<>());
        return byUser.computeIfAbsent(call.userId(), id -> new LinkedHashMap<>());
    }

    private static TLObject discoverySettings(Call call, JsonObject args) {
        LinkedHashMap<String, Boolean> hid = hiddenOf(call);
        JsonObject res = new JsonObject();
        for (String entry : OFFERED) {
            res.addProperty("canEdit" + entry, true);
            res.addProperty("show" + entry, !Boolean.TRUE.equals(hid.get(entry)));
        }
        res.addProperty("fansXEnabled", true);
        return MomentHandlers.reply(res);
    }

    private static TLObject updateDiscoverySettings(Call call, TLRPC.TL_updateDiscoverySettings req) {
        LinkedHashMap<String, Boolean> hid = hiddenOf(call);
        hid.put("UserMoment", req.show_user_moment);
        hid.put("NearbyPeople", req.show_nearby_people);
        hid.put("Scan", req.show_scan);
        hid.put("Sticker", req.show_sticker);
        hid.put("FansX", req.show_fansx);
        hid.put("BotMall", req.show_bot_mall);
        hid.put("LiveStreaming", req.show_live_streaming);
        return new TLRPC.TL_boolTrue();
    }
}
