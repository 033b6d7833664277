package org.welnovel.ui;

import android.os.SystemClock;

import org.welnovel.messenger.UserConfig;

/**
 * Keeps the moments feed from being reloaded over and over by repeated taps (the tab, a double tap
 * on the title): per account, a refresh asked for within {@link #MIN_INTERVAL_MS} of the last one
 * that was let through is blocked.
 */
public class MomentsRefreshGuard {

    public static final long MIN_INTERVAL_MS = 2000L;

    private static final long[] lastRefreshTimes = new long[UserConfig.MAX_ACCOUNT_COUNT];

    /** Whether a refresh now comes too soon after the last one; when it does not, it counts as the last one. */
    public static synchronized boolean isRefreshBlocked(int account) {
        if (account < 0 || account >= lastRefreshTimes.length) {
            return false;
        }
        long now = SystemClock.elapsedRealtime();
        if (lastRefreshTimes[account] != 0 && now - lastRefreshTimes[account] < MIN_INTERVAL_MS) {
            return true;
        }
        lastRefreshTimes[account] = now;
        return false;
    }
}
