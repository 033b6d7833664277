package org.welnovel.messenger;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import org.welnovel.tgnet.TLRPC;

import java.util.ArrayList;

/**
 * Per-account count of unread messages (over the dialogs that are not muted), and the system
 * services of the notifications: the audio manager and the channel of call notifications.
 */
public class UnreadCounter {

    public static final String callChannelId = "calls";
    public static AudioManager audioManager = ApplicationLoader.applicationContext != null ? (AudioManager) ApplicationLoader.applicationContext.getSystemService(Context.AUDIO_SERVICE) : null;

    private static volatile UnreadCounter[] Instance = new UnreadCounter[UserConfig.MAX_ACCOUNT_COUNT];

    public static UnreadCounter getInstance(int num) {
        UnreadCounter local = Instance[num];
        if (local == null) {
            synchronized (UnreadCounter.class) {
                local = Instance[num];
                if (local == null) {
                    Instance[num] = local = new UnreadCounter(num);
                }
            }
        }
        return local;
    }

    private final int currentAccount;

    public UnreadCounter(int account) {
        currentAccount = account;
    }

    /** The unread messages of the dialogs that are not muted. */
    public int getUnreadCount() {
        MessagesController2 controller = MessagesController2.getInstance(currentAccount);
        ArrayList<TLRPC.Dialog2> dialogs = new ArrayList<>(controller.dialogs);
        int count = 0;
        for (int a = 0; a < dialogs.size(); a++) {
            TLRPC.Dialog2 dialog = dialogs.get(a);
            if (dialog.unread_count > 0 && !controller.isDialogMuted(dialog.id)) {
                count += dialog.unread_count;
            }
        }
        return count;
    }

    /** Creates the notification channel of calls (once; Android 8 and later). */
    public static void createCallChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) ApplicationLoader.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null || manager.getNotificationChannel(callChannelId) != null) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(callChannelId, LocaleController.getString("VoipOutgoingCall", R.string.VoipOutgoingCall), NotificationManager.IMPORTANCE_LOW);
        channel.enableVibration(false);
        channel.enableLights(false);
        channel.setSound(null, null);
        manager.createNotificationChannel(channel);
    }
}
