/*
 * Each account gets one lazily created controller. getNotifyMode reads the same key that
 * setNotifyMode writes in that account's notification settings, and nothing is cached here.
 */
package org.welnovel.messenger;

import android.content.SharedPreferences;

/**
 * The notification mode of each dialog of an account, kept in the account's notification settings
 * ("notify2_" + dialog id, which MessagesController2.isDialogMuted reads): 0 the default, 2 muted.
 */
public class NotifyController extends BaseController {

    public static final int MODE_DEFAULT = 0;
    public static final int MODE_MUTED = 2;

    private static final NotifyController[] Instance = new NotifyController[UserConfig.MAX_ACCOUNT_COUNT];

    /**
     * Double-checked locking builds at most one controller per account index, and num must lie in
     * 0 to MAX_ACCOUNT_COUNT - 1.
     */
    public static NotifyController getInstance(int num) {
        NotifyController localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (NotifyController.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new NotifyController(num);
                }
            }
        }
        return localInstance;
    }

    public NotifyController(int num) {
        super(num);
    }

    public void setNotifyMode(long dialogId, int mode) {
        SharedPreferences.Editor editor = getMessagesController().getNotificationsSettings().edit();
        // The default is stored as the absence of the key, which also clears any "notifyuntil_"
        // entry, so a later read falls back to MODE_DEFAULT. Any other mode is stored exactly as
        // given.
        if (mode == MODE_DEFAULT) {
            editor.remove("notify2_" + dialogId).remove("notifyuntil_" + dialogId);
        } else {
            editor.putInt("notify2_" + dialogId, mode);
        }
        editor.apply();
    }

    /**
     * A dialog never set, or reset to default, has no key and reads as 0.
     */
    public int getNotifyMode(long dialogId) {
        return getMessagesController().getNotificationsSettings().getInt("notify2_" + dialogId, MODE_DEFAULT);
    }
}
