/*
 * Keeps per-dialog settings for one account. Notification flags go into the notification
 * preferences under a key built from the dialog id, while the unread count and unread mark are
 * written straight onto the Dialog2 held in dialogsDict.
 */
package org.welnovel.messenger;

import org.welnovel.tgnet.TLRPC;

/**
 * The per-dialog state an account keeps here: the notification flags (1 muted, 0 not) stored with
 * the notification settings, and the unread count and mark of the dialog in MessagesController2.
 */
public class DialogSettings extends BaseController {

    private static final DialogSettings[] Instance = new DialogSettings[UserConfig.MAX_ACCOUNT_COUNT];

    /**
     * Holds one instance per account; num must lie between 0 and MAX_ACCOUNT_COUNT minus 1, or the
     * array access throws.
     */
    public static DialogSettings getInstance(int num) {
        DialogSettings localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (DialogSettings.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new DialogSettings(num);
                }
            }
        }
        return localInstance;
    }

    public DialogSettings(int num) {
        super(num);
    }

    /**
     * For dialog -100 the key is "notify_flags_-100"; getNotifySettings reads the same key and
     * gives 0 when nothing was stored.
     */
    public void setNotifySettings(long dialogId, long flags) {
        getMessagesController().getNotificationsSettings().edit().putLong("notify_flags_" + dialogId, flags).apply();
    }

    public long getNotifySettings(long dialogId) {
        return getMessagesController().getNotificationsSettings().getLong("notify_flags_" + dialogId, 0L);
    }

    public void setUnreadCount(long dialogId, int count) {
        TLRPC.Dialog2 dialog = getMessagesController().dialogsDict.get(dialogId);
        if (dialog != null) {
            // A negative count is stored as 0, and a dialog that is not in dialogsDict is left
            // alone.
            dialog.unread_count = Math.max(count, 0);
        }
    }

    public void setUnreadMark(long dialogId, boolean mark) {
        TLRPC.Dialog2 dialog = getMessagesController().dialogsDict.get(dialogId);
        if (dialog != null) {
            dialog.unread_mark = mark;
        }
    }
}
