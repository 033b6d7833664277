package org.welnovel.messenger;

import android.os.Bundle;

import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ChatActivity;

/**
 * Opens a chat from a screen outside the chat list: first posts the given notification (closeChats
 * closes the chats already open), then gives the chat screen for the arguments ("user_id" or
 * "chat_id") to present.
 */
public class ChatOpener {

    public static BaseFragment createChatFragment(NotificationCenter notificationCenter, int notification, Object[] notificationArgs, Bundle args) {
        notificationCenter.postNotificationName(notification, notificationArgs);
        return new ChatActivity(args);
    }
}
