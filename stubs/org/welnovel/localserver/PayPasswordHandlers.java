/*
 * Part of the in-process replacement for the messenger's server (see LocalServer): the wallet's
 * payment password and payment e-mail calls (SetPasswordActivity, EmailVerificationFragment and
 * WalletRequestManager.queryEncryptedInfo).
 */
package org.welnovel.localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC3;

import java.util.HashMap;

import static org.welnovel.localserver.WalletHandlers.intOf;
import static org.welnovel.localserver.WalletHandlers.str;

/**
 * The payment password and payment e-mail of a wallet (WalletHandlers.Wallet), under the ids of
 * TLRPC3.WalletRequest; other ids go on to WalletHandlers. A password arrives encrypted under the
 * key of an earlier key exchange (pubKeyId). A code "sent" to an e-mail is kept in
 * ServerState.codes under {@link #codeKey}; each reply is {errno, ...} as JSON, errno "ERR_OK" on
 * success.
 */
public final class PayPasswordHandlers {

    public static final long SET_PASSWORD = 3177503579L;
    public static final long RESET_PASSWORD = 1611069616L;
    public static final long CHANGE_PASSWORD = 2204888006L;
    public static final long CHECK_OLD_PASSWORD = 886373698L;
    public static final long VERIFY_EMAIL_CODE = 3904923758L;
    /** WalletRequestManager's EMAIL_CALL_ID. */
    public static final long EMAIL_CALL = 0x656d6169L;

    private final WalletHandlers wallet;
    private final LocalServer server;
    /** The token a checked old password gave, per user, for the change that follows. */
    private final HashMap<Integer, String> changeTokens = new HashMap<>();

    private PayPasswordHandlers(LocalServer server) {
        this.server = server;
        this.wallet = WalletHandlers.of(server);
    }

    public static void register(LocalServer server) {
        PayPasswordHandlers h = new PayPasswordHandlers(server);
        server.register(TLRPC3.WalletRequest.class, h::handle);
        server.registerApi(WalletHandlers.API_PAY_SETTING, h::paySetting);
    }

    /**
     * Code 23 as WalletHandlers.paySetting answers it, with the password checked first when a way
     * other than the password itself (fingerprint: flags 2 or type 10, no-password: flags 3) is
     * turned on: it must be the wallet's, encrypted under the key of exchange "pubkey" (or, where that
     * names no exchange, the session's last one). A request
     * that names its way by "type" 10 (fingerprint) with no password turns the way off.
     */
    private TLObject paySetting(Call call, JsonObject args) {
        if (!args.has("flags") && args.has("type") && intOf(args, "type") == 10) {
            args.addProperty("flags", 2);
            if (str(args, "password").isEmpty()) {
                args.addProperty("action", "cancel");
            }
        }
        int flags = intOf(args, "flags");
        String action = str(args, "action");
        if (flags > 1 && ("set".equals(action) || action.isEmpty())) {
            WalletHandlers.Wallet w = wallet.wallet(call.userId());
            // Fingerprint pay sends its signing key as "pubkey": the password's key is then the
            // session's last exchange.
            int keyId = intOf(args, "pubkey");
            if (keyId == 0 || !wallet.exchanges.containsKey(keyId)) {
                keyId = wallet.sessionExchanges.getOrDefault(call.session, 0);
            }
            if (w.passwordHash != null && !wallet.passwordMatches(w, str(args, "password"), keyId)) {
                // Refused in the reply's body (e, message), where code 23's callers read it.
                TLRPC.CaptchaParams refusal = new TLRPC.CaptchaParams();
                refusal.data = "{\"e\":100010,\"message\":\"Wrong payment password\"}";
                return refusal;
            }
        }
        return wallet.paySetting(call, args);
    }

    /** Where the code sent to [email] for [userId] is kept in ServerState.codes. */
    public static String codeKey(int userId, String email) {
        return "wallet-email:" + userId + ":" + email.toLowerCase(java.util.Locale.ROOT);
    }

    private TLObject handle(Call call, TLRPC3.WalletRequest req) {
        long id = req.id;
        if (id != SET_PASSWORD && id != RESET_PASSWORD && id != CHANGE_PASSWORD && id != CHECK_OLD_PASSWORD
                && id != VERIFY_EMAIL_CODE && id != EMAIL_CALL) {
            return wallet.payment(call, req);
        }
        JsonObject args;
        try {
            JsonElement parsed = req.data != null && req.data.data != null ? JsonParser.parseString(req.data.data) : null;
            args = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return Call.error(400, "DATA_JSON_INVALID");
        }
        WalletHandlers.Wallet w = wallet.wallet(call.userId());
        JsonObject res = new JsonObject();
        String errno;
        if (id == SET_PASSWORD) {
            errno = w.passwordHash != null ? "ERR_PASSWORD_EXISTS" : setHash(w, str(args, "password"), intOf(args, "pubKeyId"));
        } else if (id == CHECK_OLD_PASSWORD) {
            if (w.passwordHash != null && wallet.passwordMatches(w, str(args, "password"), intOf(args, "publicKeyId"))) {
                String token = WalletHandlers.hash(call.userId() + ":" + server.state().randomLong()).substring(0, 32);
                changeTokens.put(call.userId(), token);
                res.addProperty("token", token);
                errno = "ERR_OK";
            } else {
                errno = "ERR_WRONG_PASSWORD";
                w.failedTries++;
                res.addProperty("remain", Math.max(0, WalletHandlers.PASSWORD_ATTEMPTS - w.failedTries));
            }
        } else if (id == CHANGE_PASSWORD) {
            String token = changeTokens.get(call.userId());
            if (token == null || !token.equals(str(args, "token"))) {
                errno = "ERR_TOKEN_INVALID";
            } else {
                errno = setHash(w, str(args, "password"), intOf(args, "pubKeyId"));
                if ("ERR_OK".equals(errno)) {
                    changeTokens.remove(call.userId());
                }
            }
        } else if (id == RESET_PASSWORD) {
            errno = takeCode(call.userId(), w.email, str(args, "captcha"));
            if ("ERR_OK".equals(errno)) {
                errno = setHash(w, str(args, "password"), intOf(args, "pubKeyId"));
            }
        } else if (id == VERIFY_EMAIL_CODE) {
            errno = checkCode(call.userId(), str(args, "email"), str(args, "captcha"), false);
        } else {
            errno = emailCall(call, w, args, res);
        }
        res.addProperty("errno", errno);
        TLRPC3.WalletRequest reply = new TLRPC3.WalletRequest();
        reply.id = req.id;
        reply.data = new TLRPC.CaptchaParams();
        reply.data.data = res.toString();
        return reply;
    }

    /** The payment e-mail calls, by their action. */
    private String emailCall(Call call, WalletHandlers.Wallet w, JsonObject args, JsonObject res) {
        String action = str(args, "action");
        String email = str(args, "email");
        switch (action) {
            case "check":
                // The bound address, empty while none is bound.
                res.addProperty("email", w.email);
                return "ERR_OK";
            case "getcode": {
                if (!email.contains("@")) {
                    return "ERR_EMAIL_INVALID";
                }
                // Type 2 (a forgotten password) sends only to the bound address.
                if (intOf(args, "type") == 2 && !w.email.equalsIgnoreCase(email)) {
                    return "ERR_EMAIL_IS_WRONG";
                }
                ServerState.PendingCode code = new ServerState.PendingCode();
                code.phone = email;
                code.code = server.state().randomCode(6);
                code.expires = server.state().now() + 600;
                server.state().codes.put(codeKey(call.userId(), email), code);
                return "ERR_OK";
            }
            case "setemail":
            case "modifyemail": {
                if ("modifyemail".equals(action) && !w.email.equalsIgnoreCase(str(args, "oldEmail"))) {
                    return "ERR_EMAIL_IS_WRONG";
                }
                String errno = takeCode(call.userId(), email, str(args, "code"));
                if ("ERR_OK".equals(errno)) {
                    w.email = email;
                    res.addProperty("email", email);
                }
                return errno;
            }
            case "checkemail":
                return checkCode(call.userId(), email, str(args, "code"), true);
            default:
                return "ERR_ACTION_INVALID";
        }
    }

    private String setHash(WalletHandlers.Wallet w, String password, int pubKeyId) {
        String hash = wallet.decryptPassword(password, pubKeyId);
        if (hash == null) {
            return "ERR_PASSWORD_INVALID";
        }
        w.passwordHash = hash;
        w.failedTries = 0;
        w.locked = false;
        return "ERR_OK";
    }

    /** Checks the code sent to [email] and uses it up. */
    private String takeCode(int userId, String email, String code) {
        return checkCode(userId, email, code, true);
    }

    private String checkCode(int userId, String email, String code, boolean remove) {
        String key = codeKey(userId, email == null ? "" : email);
        ServerState.PendingCode pending = server.state().codes.get(key);
        if (pending == null || pending.expires < server.state().now()) {
            return "ERR_VERIFY_CODE_EXPIRE";
        }
        if (!pending.code.equals(code)) {
            pending.attempts++;
            if (pending.attempts >= 5) {
                server.state().codes.remove(key);
                return "ERR_FREEZE_TIME";
            }
            return "ERR_VERIFY_CODE_WRONG";
        }
        if (remove) {
            server.state().codes.remove(key);
        }
        return "ERR_OK";
    }
}
