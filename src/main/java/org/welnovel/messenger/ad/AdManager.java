package org.welnovel.messenger.ad;

import org.welnovel.messenger.UserConfig;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import java.util.HashSet;
import java.util.UUID;

/**
 * The ad service: a plain stand-in. It serves no ads (every timeline is empty, nothing is
 * fetched), keeps which ads were shown, clicked or closed for the app's run, and drops the event
 * reports.
 */
public class AdManager {

    public enum AdType {
        MOMENT_AD,
        NEARBY_AD,
        WALLET_AD
    }

    /** Gives the instance of an account; reachable as both Companion and INSTANCE. */
    public static class Provider {
        private final AdManager[] instances = new AdManager[UserConfig.MAX_ACCOUNT_COUNT];

        public synchronized AdManager getInstance(int account) {
            if (instances[account] == null) {
                instances[account] = new AdManager(account);
            }
            return instances[account];
        }
    }

    public static final Provider Companion = new Provider();
    public static final Provider INSTANCE = Companion;

    public static AdManager getInstance(int account) {
        return Companion.getInstance(account);
    }

    private final int currentAccount;
    private final String sessionId = UUID.randomUUID().toString();
    private final HashSet<String> recorded = new HashSet<>();
    private final HashSet<String> closed = new HashSet<>();

    private AdManager(int account) {
        currentAccount = account;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getRequestId() {
        return sessionId;
    }

    private static String key(AdType type, long id) {
        return type.name() + ":" + id;
    }

    /** Event reports go nowhere. */
    public void reportEvent(Object event) {
    }

    public void onAdClicked(int time, AdType type, long id) {
        recorded.add(key(type, id));
    }

    public void closeAd(int userId, AdType type, long id) {
        closed.add(key(type, id));
    }

    /** No moment ads are served. */
    public void requestMomentAds() {
    }

    /** The timeline at {@code path}: always empty. */
    public void loadAdTimeline(String path, Function1<AdTimeline, Unit> callback) {
        if (callback != null) {
            callback.invoke(new AdTimeline());
        }
    }

    /** The ad channels of this account: none are served, so there is nothing to load. */
    public void loadAdChannels() {
    }

    /** The ads named by {@code adId} (the nearby screen's): its timeline, always empty. */
    public void loadAd(String adId, Function1<AdTimeline, Unit> callback) {
        loadAdTimeline(adId, callback);
    }

    /** Reads an ad timeline sent as JSON; the stand-in serves none, so it is always empty. */
    public void parseAdDetail(String adDetail, Function1<AdTimeline, Unit> callback) {
        if (callback != null) {
            callback.invoke(new AdTimeline());
        }
    }

    public boolean isAdCached(AdType type, long id) {
        return recorded.contains(key(type, id));
    }

    /** The ads that were not closed. */
    public ArrayList<AdDetailInfo> filterAds(java.util.List<AdDetailInfo> ads) {
        ArrayList<AdDetailInfo> result = new ArrayList<>();
        if (ads != null) {
            for (AdDetailInfo ad : ads) {
                boolean isClosed = false;
                for (AdType type : AdType.values()) {
                    if (closed.contains(key(type, ad.id))) {
                        isClosed = true;
                        break;
                    }
                }
                if (!isClosed) {
                    result.add(ad);
                }
            }
        }
        return result;
    }

    private final java.util.HashMap<Integer, String> adRecords = new java.util.HashMap<>();

    /** Keeps what a screen noted about the ad of type adType (an AdType ordinal) it shows; "" clears it. */
    public void setAdRecord(int adType, String record) {
        if (record == null || record.isEmpty()) {
            adRecords.remove(adType);
        } else {
            adRecords.put(adType, record);
        }
    }

    public boolean isAdRecorded(AdType type, long id) {
        return recorded.contains(key(type, id));
    }

    public boolean canShowAd(String adJson, AdType type, long id) {
        return !closed.contains(key(type, id));
    }

    public void recordAd(String adJson, AdType type, long id) {
        recorded.add(key(type, id));
    }
}
