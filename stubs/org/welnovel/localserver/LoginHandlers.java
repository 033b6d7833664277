/*
 * Part of the in-process replacement for the messenger's server (see LocalServer): the calls of the login
 * flow's pages (LoginActivity): a code sent to an e-mail address and logging in with it, and the code of a
 * forgotten password, sent to the account's e-mail address or phone (the reset itself is AccountHandlers');
 * signing up by an e-mail code, which the password page completes (the code proves the address).
 */
package org.welnovel.localserver;

import com.google.gson.JsonObject;

import org.welnovel.messenger.MessagesController2;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;

import static org.welnovel.localserver.WalletHandlers.str;

public final class LoginHandlers {

    private LoginHandlers() {
    }

    public static void register(LocalServer server) {
        server.registerUnauthorized(TLRPC2.SendEmailCodeRequest.class, LoginHandlers::sendEmailCode);
        server.registerUnauthorized(TLRPC2.EmailSignInRequest.class, LoginHandlers::emailSignIn);
        server.registerApiUnauthorized(MessagesController2.API_RETRIEVE_PASSWORD, LoginHandlers::retrievePassword);
        server.registerUnauthorized(TLRPC2.EmailSignUpRequest.class, LoginHandlers::emailSignUp);
        server.registerApiUnauthorized(MessagesController2.API_REGISTER_PASSWORD, LoginHandlers::registerWithPassword);
    }

    /** A new code for the account (any older one pending for it is dropped), handed to the gateway. */
    private static ServerState.PendingCode newCode(ServerState state, String account) {
        state.codes.values().removeIf(c -> c.phone.equals(account));
        ServerState.PendingCode code = new ServerState.PendingCode();
        code.phone = account;
        code.hash = Long.toHexString(state.randomLong());
        code.code = state.randomCode(BaseHandlers.CODE_LENGTH);
        code.expires = state.now() + BaseHandlers.CODE_LIFETIME;
        state.codes.put(code.hash, code);
        LoginSmsGateway.send(code);
        return code;
    }

    /** A code to log in with (an address with an account) or to sign up with (one without). */
    private static TLObject sendEmailCode(Call call, TLRPC2.SendEmailCodeRequest req) {
        String email = AccountHandlers.accountOf(req.email);
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Call.error(400, "EMAIL_INVALID");
        }
        boolean known = AccountHandlers.owner(call.state, email) != null;
        if (req.for_sign_in && !known) {
            return Call.error(400, "EMAIL_UNOCCUPIED");
        }
        if (!req.for_sign_in && known) {
            return Call.error(400, "EMAIL_OCCUPIED");
        }
        ServerState.PendingCode code = newCode(call.state, email);
        TLRPC.TL_auth_sentCode sent = new TLRPC.TL_auth_sentCode();
        sent.phone_code_hash = code.hash;
        sent.timeout = 60;
        sent.type = BaseHandlers.CODE_LENGTH;
        return sent;
    }

    private static TLObject emailSignIn(Call call, TLRPC2.EmailSignInRequest req) {
        String email = AccountHandlers.accountOf(req.email);
        Object found = AccountHandlers.checkCode(call, email, req.email_code_hash, req.email_code);
        if (found instanceof TLRPC.RpcError) {
            return (TLRPC.RpcError) found;
        }
        ServerState.UserRecord user = AccountHandlers.owner(call.state, email);
        if (user == null) {
            return Call.error(400, "EMAIL_UNOCCUPIED");
        }
        call.state.codes.remove(((ServerState.PendingCode) found).hash);
        return BaseHandlers.authorize(call, user);
    }

    /** The code is checked (it stays pending): a new account needs more than the code, its password. */
    private static TLObject emailSignUp(Call call, TLRPC2.EmailSignUpRequest req) {
        String email = AccountHandlers.accountOf(req.email);
        Object found = AccountHandlers.checkCode(call, email, req.email_code_hash, req.email_code);
        if (found instanceof TLRPC.RpcError) {
            return (TLRPC.RpcError) found;
        }
        if (AccountHandlers.owner(call.state, email) != null) {
            return Call.error(400, "EMAIL_OCCUPIED");
        }
        return Call.error(400, "FIRSTNAME_LASTNAME_EMPTY");
    }

    /** A new account for the e-mail address the code proves, with the password (its hash) and the names given. */
    private static TLObject registerWithPassword(Call call, JsonObject args) {
        String email = AccountHandlers.accountOf(str(args, "email"));
        Object found = AccountHandlers.checkCode(call, email, str(args, "phoneHash"), str(args, "emailCode"));
        if (found instanceof TLRPC.RpcError) {
            return (TLRPC.RpcError) found;
        }
        if (AccountHandlers.owner(call.state, email) != null) {
            return Call.error(400, "EMAIL_OCCUPIED");
        }
        String password = str(args, "password");
        if (password.isEmpty()) {
            return Call.error(400, "PASSWORD_EMPTY");
        }
        call.state.codes.remove(((ServerState.PendingCode) found).hash);
        ServerState.UserRecord user = call.state.addUser(null, str(args, "firstName"), str(args, "lastName"));
        user.email = email;
        user.loginPasswordHash = password;
        return BaseHandlers.authorize(call, user);
    }

    /**
     * Type 3 names the account by e-mail, 2 by phone; the code goes to it once the session may have
     * one sent (the slider check, as for the other codes: "code" is the solved puzzle's token, "hash"
     * the answer).
     */
    private static TLObject retrievePassword(Call call, JsonObject args) {
        String account = AccountHandlers.accountOf(str(args, "input"));
        boolean email = AccountHandlers.isEmail(account);
        if (account.isEmpty() || AccountHandlers.owner(call.state, account) == null) {
            return Call.error(400, email ? "EMAIL_UNOCCUPIED" : "PHONE_NUMBER_UNOCCUPIED");
        }
        JsonObject captcha = new JsonObject();
        captcha.addProperty("captcha", str(args, "code"));
        captcha.addProperty("input", str(args, "hash"));
        TLObject check = LoginCaptcha.check(call, captcha);
        if (check != null) {
            return check;
        }
        ServerState.PendingCode code = newCode(call.state, account);
        TLRPC2.RetrievePasswordResult result = new TLRPC2.RetrievePasswordResult();
        result.phone_code_hash = code.hash;
        result.length = BaseHandlers.CODE_LENGTH;
        return result;
    }
}
