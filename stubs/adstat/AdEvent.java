// Stand-in for the ad SDK's statistics event: one report (shown 1, clicked 2, closed 3) about one ad.
package adstat;

/** One event about an ad, as the ad service's statistics take it. */
public class AdEvent {
    public final String sessionId;
    public final long adId;
    public final int eventType;
    public final int userId;
    public final long time;
    public final int adType;

    public AdEvent(String sessionId, long adId, int eventType, int userId, long time, int adType) {
        this.sessionId = sessionId;
        this.adId = adId;
        this.eventType = eventType;
        this.userId = userId;
        this.time = time;
        this.adType = adType;
    }

    /** The time of an event: now, in milliseconds. */
    public static long timestamp() {
        return System.currentTimeMillis();
    }
}
