/*
 * Part of the in-process replacement for the messenger's server (see LocalServer): the account calls of
 * the phone / e-mail binding screen (AccountInfoActivity, which also signs a new account up) and of the
 * login password screen (PasswordSetupFragment).
 */
package org.welnovel.localserver;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.Utilities;
import org.welnovel.tgnet.PTRPC2;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;

import java.util.Locale;

import static org.welnovel.localserver.WalletHandlers.str;

/**
 * A code goes to a phone number or an e-mail address (the "account"; one with '@' is an e-mail) and is
 * kept as a pending code, as the sign-in code is. Binding with the code signs a session that is not
 * signed in yet into the account's user (made when the account has none); a signed-in user gets the
 * account bound to him. The login password set here is kept as the client sends it (SHA-256, hex).
 */
public final class AccountHandlers {

    private AccountHandlers() {
    }

    public static void register(LocalServer server) {
        server.registerApi(MessagesController2.API_BIND_INFO, AccountHandlers::bindInfo);
        server.registerApiUnauthorized(MessagesController2.API_REQUEST_VERIFY_CODE, AccountHandlers::requestVerifyCode);
        server.registerApiUnauthorized(MessagesController2.API_BIND_ACCOUNT, AccountHandlers::bindAccount);
        server.registerApi(MessagesController2.API_ACCOUNT_INFO, AccountHandlers::accountInfo);
        server.registerApi(MessagesController2.API_VERIFY_INFO, (call, args) -> new TLRPC2.VerifyInfo());
        server.registerApi(MessagesController2.API_CHANGE_PASSWORD, AccountHandlers::changePassword);
        server.registerApiUnauthorized(MessagesController2.API_RESET_PASSWORD, AccountHandlers::resetPassword);
        server.registerUnauthorized(TLRPC2.VerifyPhone.class, AccountHandlers::verifyCode);
        server.register(TLRPC2.SendSmsRequest.class, AccountHandlers::sendSms);
        server.registerApiUnauthorized(MessagesController2.API_ACTIVATION_CODE, (call, args) -> args.has("code")
                && call.state.activationCodes.contains(args.get("code").getAsString().trim())
                ? new TLRPC.TL_boolTrue() : Call.error(400, "ACTIVATION_CODE_INVALID"));
        server.register(TLRPC.PasswordRecoveryRequest.class, AccountHandlers::deleteAccount);
    }

    /** The account's deletion (AccountSecurityActivity's confirmed delete): the user is gone, each of his sessions ends. */
    private static TLObject deleteAccount(Call call, TLRPC.PasswordRecoveryRequest req) {
        int id = call.userId();
        call.state.users.remove(id);
        for (ServerState.Session s : call.state.sessions.values()) {
            if (s.userId == id) {
                s.userId = 0;
                s.signature = null;
            }
        }
        return new TLRPC.TL_boolTrue();
    }

    static boolean isEmail(String account) {
        return account.indexOf('@') >= 0;
    }

    /** An e-mail address in lower case, or a phone number's digits. */
    static String accountOf(String account) {
        if (account == null) {
            return "";
        }
        return isEmail(account) ? account.trim().toLowerCase(Locale.ROOT) : BaseHandlers.normalizePhone(account);
    }

    static ServerState.UserRecord owner(ServerState state, String account) {
        if (isEmail(account)) {
            for (ServerState.UserRecord u : state.users.values()) {
                if (account.equals(u.email)) {
                    return u;
                }
            }
            return null;
        }
        Integer id = state.usersByPhone.get(account);
        return id != null ? state.users.get(id) : null;
    }

    static boolean hasLoginPassword(ServerState.UserRecord u) {
        return !TextUtils.isEmpty(u.password) || u.loginPasswordHash != null;
    }

    static boolean passwordMatches(ServerState.UserRecord u, String hash) {
        String stored = u.loginPasswordHash != null ? u.loginPasswordHash
                : Utilities.bytesToHex(BaseHandlers.passwordHash(u.password));
        return stored.equalsIgnoreCase(hash);
    }

    private static TLObject requestVerifyCode(Call call, JsonObject args) {
        String account = accountOf(str(args, "account"));
        boolean email = isEmail(account);
        if (email ? !account.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") : account.length() < 5 || account.length() > 15) {
            return Call.error(400, email ? "EMAIL_INVALID" : "PHONE_NUMBER_INVALID");
        }
        TLObject check = LoginCaptcha.check(call, args);
        if (check != null) {
            return check;
        }
        ServerState state = call.state;
        // A new code replaces any code still pending for the account.
        state.codes.values().removeIf(c -> c.phone.equals(account));
        ServerState.PendingCode code = new ServerState.PendingCode();
        code.phone = account;
        code.hash = Long.toHexString(state.randomLong());
        code.code = state.randomCode(BaseHandlers.CODE_LENGTH);
        code.expires = state.now() + BaseHandlers.CODE_LIFETIME;
        state.codes.put(code.hash, code);
        LoginSmsGateway.send(code);
        PTRPC2.PT_SentCode sent = new PTRPC2.PT_SentCode();
        sent.phone_code_hash = code.hash;
        sent.timeout = email ? 120 : 60;
        sent.type = new PTRPC2.PT_SentCodeType();
        sent.type.length = BaseHandlers.CODE_LENGTH;
        return sent;
    }

    /** A code to the user's own phone, that proves him before a session of his is ended. */
    private static TLObject sendSms(Call call, TLRPC2.SendSmsRequest req) {
        ServerState.UserRecord me = call.me();
        String phone = accountOf(me.phone);
        if (phone.isEmpty()) {
            return Call.error(400, "PHONE_NUMBER_INVALID");
        }
        ServerState state = call.state;
        state.codes.values().removeIf(c -> c.phone.equals(phone));
        ServerState.PendingCode code = new ServerState.PendingCode();
        code.phone = phone;
        code.hash = Long.toHexString(state.randomLong());
        code.code = state.randomCode(BaseHandlers.CODE_LENGTH);
        code.expires = state.now() + BaseHandlers.CODE_LIFETIME;
        state.codes.put(code.hash, code);
        LoginSmsGateway.send(code);
        TLRPC2.SendSmsResponse sent = new TLRPC2.SendSmsResponse();
        sent.phone_code_hash = code.hash;
        return sent;
    }

    /** The pending code of the hash, checked against the account and the code typed; else the error. */
    static Object checkCode(Call call, String account, String hash, String typed) {
        boolean email = isEmail(account);
        ServerState.PendingCode code = TextUtils.isEmpty(hash) ? null : call.state.codes.get(hash);
        if (code == null || (!account.isEmpty() && !code.phone.equals(account))) {
            return Call.error(400, email ? "EMAIL_CODE_EXPIRED" : "PHONE_CODE_EXPIRED");
        }
        if (call.state.now() > code.expires || code.attempts >= BaseHandlers.CODE_ATTEMPTS) {
            call.state.codes.remove(hash);
            return Call.error(400, email ? "EMAIL_CODE_EXPIRED" : "PHONE_CODE_EXPIRED");
        }
        if (typed == null || !code.code.equals(typed.trim())) {
            code.attempts++;
            return Call.error(400, isEmail(code.phone) ? "EMAIL_CODE_INVALID" : "PHONE_CODE_INVALID");
        }
        return code;
    }

    private static TLObject bindAccount(Call call, JsonObject args) {
        String account = accountOf(str(args, "account"));
        boolean email = isEmail(account);
        Object found = checkCode(call, account, str(args, "hash"), str(args, "code"));
        if (found instanceof TLRPC.RpcError) {
            return (TLRPC.RpcError) found;
        }
        ServerState state = call.state;
        state.codes.remove(((ServerState.PendingCode) found).hash);
        ServerState.UserRecord owner = owner(state, account);
        if (call.userId() == 0) {
            ServerState.UserRecord user = owner;
            if (user == null) {
                user = state.addUser(email ? null : account, "", "");
                if (email) {
                    user.email = account;
                }
            }
            if (hasLoginPassword(user)) {
                call.session.pendingPasswordUserId = user.id;
                return Call.error(401, "SESSION_PASSWORD_NEEDED");
            }
            call.session.userId = user.id;
            call.session.signedIn = state.now();
            call.session.lastActive = state.now();
            call.session.signature = Long.toHexString(state.randomLong()) + Long.toHexString(state.randomLong());
            user.lastSeen = state.now();
            return state.toUser(user, user.id);
        }
        ServerState.UserRecord me = call.me();
        if (owner != null && owner != me) {
            return Call.error(400, email ? "EMAIL_OCCUPIED" : "PHONE_NUMBER_OCCUPIED");
        }
        if (email) {
            me.email = account;
        } else {
            if (me.phone != null) {
                state.usersByPhone.remove(me.phone);
            }
            me.phone = account;
            state.usersByPhone.put(account, me.id);
        }
        TLRPC.Updates reply = updates(call);
        reply.users.add(state.toUser(me, me.id));
        return reply;
    }

    private static TLObject bindInfo(Call call, JsonObject args) {
        ServerState.UserRecord me = call.me();
        // The full form (the security page's): the user's full info, which is a bind info too.
        PTRPC2.PT_account_BindInfo info = new TLRPC2.UserFullInfo();
        info.email = me.email;
        info.hasLoginPassword = hasLoginPassword(me);
        return info;
    }

    private static TLObject accountInfo(Call call, JsonObject args) {
        ServerState.UserRecord me = call.me();
        TLRPC2.UserFullInfo info = new TLRPC2.UserFullInfo();
        info.email = me.email;
        info.hasLoginPassword = hasLoginPassword(me);
        return info;
    }

    private static TLObject changePassword(Call call, JsonObject args) {
        ServerState.UserRecord me = call.me();
        String hash = str(args, "new");
        if (hash.isEmpty()) {
            return Call.error(400, "PASSWORD_EMPTY");
        }
        if (hasLoginPassword(me) && !passwordMatches(me, str(args, "old"))) {
            return Call.error(400, "PASSWORD_HASH_INVALID");
        }
        me.password = null;
        me.passwordHint = null;
        me.loginPasswordHash = hash;
        return updates(call);
    }

    /** The code sent to the account, checked before a new password is set (the code stays pending). */
    private static TLObject verifyCode(Call call, TLRPC2.VerifyPhone req) {
        Object found = checkCode(call, "", req.phone_code_hash, req.phone_code);
        if (found instanceof TLRPC.RpcError) {
            return (TLRPC.RpcError) found;
        }
        return updates(call);
    }

    private static TLObject resetPassword(Call call, JsonObject args) {
        String account = accountOf(str(args, "account"));
        String hash = str(args, "new");
        if (hash.isEmpty()) {
            return Call.error(400, "PASSWORD_EMPTY");
        }
        Object found = checkCode(call, account, str(args, "hash"), str(args, "code"));
        if (found instanceof TLRPC.RpcError) {
            return (TLRPC.RpcError) found;
        }
        ServerState.UserRecord user = owner(call.state, account);
        if (user == null) {
            return Call.error(400, isEmail(account) ? "EMAIL_UNOCCUPIED" : "PHONE_NUMBER_UNOCCUPIED");
        }
        call.state.codes.remove(((ServerState.PendingCode) found).hash);
        user.password = null;
        user.passwordHint = null;
        user.loginPasswordHash = hash;
        return updates(call);
    }

    private static TLRPC.Updates updates(Call call) {
        TLRPC.TL_updates updates = new TLRPC.TL_updates();
        updates.date = call.state.now();
        return updates;
    }
}
