package org.welnovel.messenger;

import android.os.Bundle;

import org.welnovel.ui.ChatActivity;

/**
 * Makes the chat screen for a screen that opens a chat: it first posts the given notification
 * (closeChats, so the chats already open close) and then builds the chat from the arguments.
 */
public final class ChatActivityFactory {

    private ChatActivityFactory() {
    }

    public static ChatActivity create(NotificationCenter center, int notificationId, Object[] args, Bundle bundle) {
        if (center != null) {
            center.postNotificationName(notificationId, args);
        }
        return new ChatActivity(bundle);
    }
}
