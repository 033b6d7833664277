/*
 * Part of the in-process replacement for the messenger's server (see LocalServer).
 */
package org.welnovel.localserver;

import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;

import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * Reports (ReportFragment): the server keeps each report it takes, who sent it, what it names (a
 * peer id as text, its kind, the message ids) and the reason, and answers true. A report whose
 * peer id is not a number, or whose reason is unknown, is refused.
 */
public final class ReportHandlers {

    private ReportHandlers() {
    }

    /** The reasons a report may give (ReportFragment.REASON_SPAM .. REASON_OTHER). */
    private static final int REASON_COUNT = 4;

    /** One report as the server keeps it. */
    public static final class Report {
        public final int fromId;
        public final String peerId;
        public final int type;
        public final int megaType;
        public final ArrayList<Integer> ids;
        public final int reason;

        Report(int fromId, TLRPC2.ReportRequest req) {
            this.fromId = fromId;
            this.peerId = req.peer_id;
            this.type = req.type;
            this.megaType = req.megaType;
            this.ids = new ArrayList<>(req.ids);
            this.reason = req.reason;
        }
    }

    private static final WeakHashMap<ServerState, ArrayList<Report>> reports = new WeakHashMap<>();

    public static void register(LocalServer server) {
        server.register(TLRPC2.ReportRequest.class, ReportHandlers::report);
    }

    /** The reports this server has taken, oldest first. */
    public static ArrayList<Report> reports(ServerState state) {
        synchronized (reports) {
            return new ArrayList<>(reports.computeIfAbsent(state, s -> new ArrayList<>()));
        }
    }

    private static TLObject report(Call call, TLRPC2.ReportRequest req) {
        if (req.peer_id == null || !req.peer_id.matches("-?\\d+")) {
            return Call.error(400, "PEER_ID_INVALID");
        }
        if (req.reason < 0 || req.reason >= REASON_COUNT) {
            return Call.error(400, "REASON_INVALID");
        }
        synchronized (reports) {
            reports.computeIfAbsent(call.state, s -> new ArrayList<>()).add(new Report(call.me().id, req));
        }
        return new TLRPC.TL_boolTrue();
    }
}
