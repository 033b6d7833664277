/*
 * Part of the in-process replacement for the messenger's server (see LocalServer): the password
 * settings the app asks for before a protected action.
 */
package org.welnovel.localserver;

import android.text.TextUtils;

import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;

/**
 * ChatTransferRequest (sent before ending sessions or handing a chat over): whether the user has a
 * two-step password. With one the reply is AccountPasswordWithRecovery (with its hint), without
 * one AccountPasswordNoRecovery; both carry a new random 8-byte salt.
 */
final class PasswordSettingsHandlers {

    private PasswordSettingsHandlers() {
    }

    public static void register(LocalServer server) {
        server.register(TLRPC.ChatTransferRequest.class, PasswordSettingsHandlers::passwordSettings);
    }

    private static TLObject passwordSettings(Call call, TLRPC.ChatTransferRequest req) {
        ServerState.UserRecord me = call.me();
        TLRPC.AccountPassword res;
        if (TextUtils.isEmpty(me.password)) {
            res = new TLRPC.AccountPasswordNoRecovery();
        } else {
            res = new TLRPC.AccountPasswordWithRecovery();
            res.has_password = true;
            res.hint = me.passwordHint;
        }
        long salt = call.state.randomLong();
        res.new_salt = new byte[8];
        for (int i = 0; i < 8; i++) {
            res.new_salt[i] = (byte) (salt >>> (8 * i));
        }
        return res;
    }
}
