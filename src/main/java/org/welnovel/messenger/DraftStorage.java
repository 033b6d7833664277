package org.welnovel.messenger;

import org.welnovel.messenger.config.AppConfig2;

/** The drafts an account keeps between visits of a screen: the moment being written (as its JSON). */
public class DraftStorage {

    private static final String KEY_MOMENT_DRAFT = "moment_draft";

    private final int account;

    private DraftStorage(int account) {
        this.account = account;
    }

    public static DraftStorage getInstance(int account) {
        return new DraftStorage(account);
    }

    /** The moment draft, or "" when there is none. */
    public String getMomentDraft() {
        return AppConfig2.getInstance(account).getPreferences().getString(KEY_MOMENT_DRAFT, "");
    }

    /** Drops the moment draft. */
    public void clearMomentDraft() {
        AppConfig2.getInstance(account).getPreferences().edit().remove(KEY_MOMENT_DRAFT).apply();
    }

    /** Keeps the moment draft; "" drops it. */
    public void setMomentDraft(String draft) {
        AppConfig2.getInstance(account).getPreferences().edit().putString(KEY_MOMENT_DRAFT, draft).apply();
    }
}
