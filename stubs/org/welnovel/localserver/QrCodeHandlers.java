/*
 * Part of the in-process replacement for the messenger's server (see LocalServer).
 */
package org.welnovel.localserver;

import org.welnovel.tgnet.PTRPC2;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.WeakHashMap;

/**
 * The QR code of the user's own profile (MyQrCodeFragment, QrCodeDialog): its link is USER_LINK
 * followed by the Base64 of "<username or phone>-<date>", which QrScanActivity reads back to look
 * the user up. The server keeps, per user, the date the code was made (a reset makes a new one)
 * and the style it is drawn in. Codes of groups and channels are not kept by this server.
 */
public final class QrCodeHandlers {

    private QrCodeHandlers() {
    }

    /** The start of a user's QR code link. */
    public static final String USER_LINK = "http://u.x.example/";

    /** A user's code: when it was made and its style. */
    private static final class Code {
        int date;
        int styleId;
    }

    private static final WeakHashMap<ServerState, HashMap<Integer, Code>> codes = new WeakHashMap<>();

    public static void register(LocalServer server) {
        server.register(PTRPC2.QrCodeRequest.class, (call, req) -> reply(call, req.peer, false, -1));
        server.register(PTRPC2.GetGroupQrCode.class, (call, req) -> reply(call, req.peer, false, -1));
        server.register(PTRPC2.ChangeGroupQrCode.class, (call, req) -> reply(call, req.peer, req.isReset, req.isReset ? -1 : req.style_id));
        // QrCodeCell's form: a reset sends the style to keep, a plain fetch -1 (the kept one).
        server.register(TLRPC2.TL_getQrCode.class, (call, req) -> {
            TLObject res = reply(call, req.peer, req.isReset, req.style_id);
            if (!(res instanceof PTRPC2.GroupQrCode)) {
                return res;
            }
            PTRPC2.GroupQrCode code = (PTRPC2.GroupQrCode) res;
            TLRPC2.TL_qrCode qrCode = new TLRPC2.TL_qrCode();
            qrCode.link = code.link;
            qrCode.styleId = code.styleId;
            qrCode.date = code.date;
            return qrCode;
        });
    }

    private static TLObject reply(Call call, TLRPC.InputPeer peer, boolean reset, int styleId) {
        ServerState.UserRecord me = call.me();
        boolean self = peer instanceof TLRPC.InputPeerSelf
                || peer != null && peer.chat_id == 0 && peer.channel_id == 0 && peer.user_id == me.id;
        if (!self) {
            return Call.error(400, "QR_CODE_NOT_FIND");
        }
        Code code = codes.computeIfAbsent(call.state, s -> new HashMap<>()).computeIfAbsent(me.id, id -> new Code());
        if (code.date == 0 || reset) {
            code.date = (int) (System.currentTimeMillis() / 1000);
        }
        if (styleId >= 0) {
            code.styleId = styleId;
        }
        boolean hasUsername = me.username != null && !me.username.isEmpty();
        // Without a username the code names the phone number, which the contact search finds too.
        String name = hasUsername ? me.username : me.phone != null ? me.phone : String.valueOf(me.id);
        PTRPC2.GroupQrCode res = new PTRPC2.GroupQrCode();
        res.date = code.date;
        res.styleId = code.styleId;
        res.isUserName = hasUsername;
        res.link = USER_LINK + Base64.getEncoder().encodeToString((name + "-" + code.date).getBytes(StandardCharsets.UTF_8));
        return res;
    }
}
