package org.welnovel.messenger;

import android.os.Bundle;

import org.welnovel.ui.ChatActivity;

/** Makes the app's screens that need more than a constructor call to open. */
public final class FragmentFactory {

    private FragmentFactory() {
    }

    /**
     * A chat screen for the arguments; first posts {@code closeId} with {@code args}, so that the
     * chat screens already open close (the caller stops observing it beforehand).
     */
    public static ChatActivity createChatActivity(NotificationCenter center, int closeId, Object[] args, Bundle bundle) {
        center.postNotificationName(closeId, args);
        return new ChatActivity(bundle);
    }
}
