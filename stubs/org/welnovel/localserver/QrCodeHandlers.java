/*
 * Part of the in-process replacement for the messenger's server (see LocalServer).
 */
package org.welnovel.localserver;

import org.welnovel.tgnet.PTRPC2;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The QR code requests: the code of the user's own profile (MyQrCodeFragment). Its link is
 * USER_LINK followed by the Base64 of "<username>-<date>", which QrScanActivity reads back to look
 * the user up.
 */
public final class QrCodeHandlers {

    private QrCodeHandlers() {
    }

    /** The start of a user's QR code link. */
    public static final String USER_LINK = "http://u.x.example/";

    public static void register(LocalServer server) {
        server.register(PTRPC2.QrCodeRequest.class, QrCodeHandlers::qrCode);
    }

    private static TLObject qrCode(Call call, PTRPC2.QrCodeRequest req) {
        ServerState.UserRecord me = call.me();
        boolean self = req.peer instanceof TLRPC.InputPeerSelf
                || req.peer != null && req.peer.chat_id == 0 && req.peer.channel_id == 0 && req.peer.user_id == me.id;
        if (!self) {
            // Codes of groups and channels are not kept by this server.
            return Call.error(400, "QR_CODE_NOT_FIND");
        }
        int now = (int) (System.currentTimeMillis() / 1000);
        boolean hasUsername = me.username != null && !me.username.isEmpty();
        String name = hasUsername ? me.username : String.valueOf(me.id);
        PTRPC2.GroupQrCode code = new PTRPC2.GroupQrCode();
        code.date = now;
        code.isUserName = hasUsername;
        code.link = USER_LINK + Base64.getEncoder().encodeToString((name + "-" + now).getBytes(StandardCharsets.UTF_8));
        return code;
    }
}
