package org.welnovel.messenger;

import android.os.Bundle;

import org.welnovel.ui.ActionBar.BaseFragment;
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

    /**
     * The shared media screen (org.welnovel.ui.MediaActivity) with the arguments, made by name as
     * the call service is (CallHelper): that screen is still left out of the build (pending.txt),
     * and then this gives null.
     */
    public static BaseFragment createMediaActivity(Bundle args) {
        try {
            BaseFragment fragment = (BaseFragment) Class.forName("org.welnovel.ui.MediaActivity").getConstructor().newInstance();
            fragment.setArguments(args);
            return fragment;
        } catch (ReflectiveOperationException e) {
            FileLog.e(e);
            return null;
        }
    }
}
