// Stand-in for the ad reporting SDK's event: one report (an event type) about one ad of one ad request.
package report;

/** One event about an ad, as the ad service's report takes it. */
public class AdEvent {
    /** Platform code of this client (Android). */
    public static final int PLATFORM_ANDROID = 1;

    public static final Companion Companion = new Companion();

    public final String requestId;
    public final long adId;
    public final int eventType;
    public final int time;
    public final int platform;
    public final int adType;

    public AdEvent(String requestId, long adId, int eventType, int time, int platform, int adType) {
        this.requestId = requestId;
        this.adId = adId;
        this.eventType = eventType;
        this.time = time;
        this.platform = platform;
        this.adType = adType;
    }

    public static final class Companion {
        /** The platform this client reports: Android. */
        public int getPlatform() {
            return PLATFORM_ANDROID;
        }
    }
}
