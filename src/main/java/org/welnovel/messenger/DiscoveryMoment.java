package org.welnovel.messenger;

import org.welnovel.tgnet.TLRPC;

/**
 * A friend's recent moment as the discovery page lists it (MomentHelper.buildDiscoveryMoments):
 * who posted it, when (as short text), the moment, the moment the entry opens, and its flags.
 */
public class DiscoveryMoment {

    public final TLRPC.User user;
    public final String postTime;
    public final long mid;
    public final long openMid;
    public final int flags;

    public DiscoveryMoment(TLRPC.User user, String postTime, long mid, long openMid, int flags) {
        this.user = user;
        this.postTime = postTime;
        this.mid = mid;
        this.openMid = openMid;
        this.flags = flags;
    }
}
