package org.welnovel.messenger;

import android.content.SharedPreferences;

import org.welnovel.messenger.config.AppConfig2;

/**
 * Whether the moments feed of an account has new moments of others that the user has not looked
 * at: the service's count of them (MomentsProtoController.loadNewMomentNotice) says there are, and
 * the count the user last saw (kept in the moments preferences) is not that one.
 */
public class MomentsNoticeConfig {

    private static final MomentsNoticeConfig[] Instance = new MomentsNoticeConfig[UserConfig.MAX_ACCOUNT_COUNT];

    public static synchronized MomentsNoticeConfig getInstance(int account) {
        MomentsNoticeConfig local = Instance[account];
        if (local == null) {
            Instance[account] = local = new MomentsNoticeConfig(account);
        }
        return local;
    }

    private final int currentAccount;

    private MomentsNoticeConfig(int account) {
        currentAccount = account;
    }

    private SharedPreferences preferences() {
        return AppConfig2.Companion.getInstance(currentAccount).getMomentsPreferences();
    }

    private String seenKey() {
        return "momentNoticeSeenCount";
    }

    private int unreadCount() {
        return MomentsProtoController.Companion.getInstance(currentAccount).getUnreadCount();
    }

    public boolean hasNewMoment() {
        int count = unreadCount();
        return count > 0 && count != preferences().getInt(seenKey(), -1);
    }

    /** false: the user has looked at the new moments counted now; true: show them as new again. */
    public void setHasNewMoment(boolean hasNew) {
        preferences().edit().putInt(seenKey(), hasNew ? -1 : unreadCount()).apply();
    }
}
