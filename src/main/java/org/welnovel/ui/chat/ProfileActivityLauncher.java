package org.welnovel.ui.chat;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.ActionBarLayout;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.LaunchActivity;

/**
 * Opens the profile of the user in the arguments ("user_id", with "chat_id"/"privateBanned" when
 * it is opened from a group that hides its members) over the screen on top of the app's stack;
 * a bot's profile is BotProfileActivity.
 */
public final class ProfileActivityLauncher {

    private ProfileActivityLauncher() {
    }

    /** The profile screen for the arguments, or null when they name no user. */
    public static BaseFragment create(Bundle args, TLRPC.User user) {
        if (args == null || (args.getInt("user_id", 0) == 0 && user == null)) {
            return null;
        }
        if (args.getInt("user_id", 0) == 0) {
            args.putInt("user_id", user.id);
        }
        TLRPC.User known = user != null ? user : MessagesController2.getInstance(UserConfig.selectedAccount).getUser(args.getInt("user_id"));
        if (known != null && known.bot) {
            // A bot has a profile of his own (about, username, add to group).
            return new BotProfileActivity(args);
        }
        UserProfileActivity profile = new UserProfileActivity(args);
        if (user != null) {
            profile.setUser(user);
        }
        return profile.build();
    }

    /** Presents the profile on the stack; false when there is no user or no stack. */
    public static boolean openProfile(ActionBarLayout layout, Bundle args) {
        if (layout == null) {
            return false;
        }
        BaseFragment fragment = create(args, null);
        return fragment != null && layout.presentFragment(fragment);
    }

    public static void launch(ActionBarLayout layout, Bundle args) {
        openProfile(layout, args);
    }

    public static void open(Context context, Bundle args) {
        open(context, args, false, null);
    }

    /**
     * Opens the profile from any context of the app's activity; {@code user} is what the caller
     * knows of him (it is stored when the controller has not got him yet); {@code removeLast}
     * closes the screen it was opened from.
     */
    public static void open(Context context, Bundle args, boolean removeLast, TLRPC.User user) {
        LaunchActivity activity = findActivity(context);
        if (activity == null) {
            return;
        }
        if (user != null) {
            MessagesController2 controller = MessagesController2.getInstance(UserConfig.selectedAccount);
            if (controller.getUser(user.id) == null) {
                controller.putUser(user, true);
            }
        }
        BaseFragment fragment = create(args, user);
        if (fragment != null) {
            activity.presentFragment(fragment, removeLast, false);
        }
    }

    private static LaunchActivity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof LaunchActivity) {
                return (LaunchActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
