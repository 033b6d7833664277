package org.welnovel.messenger;

import android.text.TextUtils;

import org.welnovel.tgnet.PotatoTL;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;

/**
 * Static helpers around {@link TLRPC.User}: display names, avatars and the kind of user
 * (self, deleted, bot, service account).
 */
public class UserObject {

    /** The service account that sends login codes and system notices. */
    public static final int SERVICE_USER_ID = 777000;

    public static boolean isDeleted(TLRPC.User user) {
        // A user the server sends with nothing to show (no name, username, phone or photo) is a
        // deleted account.
        return user == null || user instanceof TLRPC.TL_userEmpty
                || (TextUtils.isEmpty(user.first_name) && TextUtils.isEmpty(user.last_name) && TextUtils.isEmpty(user.username)
                && TextUtils.isEmpty(user.phone) && user.photo == null && !user.bot && !user.self);
    }

    public static boolean isValidUser(TLRPC.User user) {
        return user != null && user.id != 0 && !(user instanceof TLRPC.TL_userEmpty);
    }

    public static boolean isUserSelf(TLRPC.User user) {
        return isUserSelf(UserConfig.selectedAccount, user);
    }

    public static boolean isUserSelf(int account, TLRPC.User user) {
        return user != null && (user.self || user.id == UserConfig.getInstance(account).getClientUserId());
    }

    public static boolean isSelfUser(TLRPC.User user) {
        return isUserSelf(user);
    }

    public static boolean isCurrentAccountUser(int account, TLRPC.User user) {
        return isUserSelf(account, user);
    }

    public static boolean isBot(TLRPC.User user) {
        return user != null && user.bot;
    }

    /** True when the account already has the bot in its contacts or dialogs. */
    public static boolean hasBot(int account, int botId) {
        TLRPC.User bot = MessagesController2.getInstance(account).getUser(botId);
        return bot != null && bot.bot && (bot.contact || MessagesController2.getInstance(account).dialogsDict.containsKey((long) botId));
    }

    public static boolean isNotificationUser(TLRPC.User user) {
        return user != null && user.id == SERVICE_USER_ID;
    }

    public static boolean isServiceUser(TLRPC.User user) {
        return user != null && user.id == SERVICE_USER_ID;
    }

    /** Official and system accounts: the service account and verified (official) accounts. */
    public static boolean isSystemUser(TLRPC.User user) {
        return user != null && (isServiceUser(user) || user.verified);
    }

    public static boolean isOfficialUser(int account, int userId) {
        if (userId == SERVICE_USER_ID) {
            return true;
        }
        TLRPC.User user = MessagesController2.getInstance(account).getUser(userId);
        return user != null && user.verified;
    }

    /** A user that is neither self, a bot, deleted, nor a service account. */
    public static boolean isPlainUser(TLRPC.User user) {
        return user != null && !isUserSelf(user) && !user.bot && !isDeleted(user) && !isServiceUser(user);
    }

    /** Self (saved messages), deleted and service accounts are drawn with a fixed avatar. */
    public static boolean usesSpecialAvatar(TLRPC.User user) {
        return user == null || isUserSelf(user) || isDeleted(user) || isServiceUser(user);
    }

    public static boolean hasPhone(TLRPC.User user) {
        return user != null && !TextUtils.isEmpty(user.phone);
    }

    public static String getUserName(TLRPC.User user) {
        if (user == null || isDeleted(user)) {
            return LocaleController.getString("HiddenName", R.string.HiddenName);
        }
        String name = ContactsController.formatName(user.first_name, user.last_name);
        if (name.length() != 0) {
            return name;
        }
        if (!TextUtils.isEmpty(user.username)) {
            return "@" + user.username;
        }
        return !TextUtils.isEmpty(user.phone) ? "+" + user.phone : LocaleController.getString("HiddenName", R.string.HiddenName);
    }

    /** With {@code withUsername} the @username is tried before the phone number. */
    public static String getUserName(TLRPC.User user, boolean withUsername) {
        if (withUsername) {
            return getUserName(user);
        }
        if (user == null || isDeleted(user)) {
            return LocaleController.getString("HiddenName", R.string.HiddenName);
        }
        String name = ContactsController.formatName(user.first_name, user.last_name);
        return name.length() != 0 ? name : LocaleController.getString("HiddenName", R.string.HiddenName);
    }

    /** A chat named where a user's name is expected: its title. */
    public static String getUserName(TLRPC.Chat chat) {
        if (chat == null || TextUtils.isEmpty(chat.title)) {
            return LocaleController.getString("HiddenName", R.string.HiddenName);
        }
        return chat.title;
    }

    public static String getFullName(TLRPC.User user) {
        if (user == null) {
            return "";
        }
        return ContactsController.formatName(user.first_name, user.last_name);
    }

    /** The name as shown in titles; with {@code withUsername} the @username follows in brackets. */
    public static String getFormattedName(TLRPC.User user, boolean withUsername) {
        String name = getUserName(user);
        if (withUsername && user != null && !TextUtils.isEmpty(user.username)) {
            return name + " (@" + user.username + ")";
        }
        return name;
    }

    public static String getNameWithUsername(TLRPC.User user) {
        return getFormattedName(user, true);
    }

    /** The name cut to {@code maxLength} characters, with an ellipsis when cut. */
    public static CharSequence getTruncatedName(TLRPC.User user, int maxLength) {
        String name = getUserName(user);
        if (maxLength > 0 && name.length() > maxLength) {
            return name.substring(0, maxLength) + "…";
        }
        return name;
    }

    public static String getFirstName(TLRPC.User user) {
        return getFirstName(user, true);
    }

    public static String getFirstName(TLRPC.User user, boolean allowShort) {
        if (user == null || isDeleted(user)) {
            return "DELETED";
        }
        String name = user.first_name;
        if (TextUtils.isEmpty(name)) {
            name = user.last_name;
        } else if (!allowShort && name.length() <= 2) {
            return ContactsController.formatName(user.first_name, user.last_name);
        }
        return !TextUtils.isEmpty(name) ? name : LocaleController.getString("HiddenName", R.string.HiddenName);
    }

    /** The user's note (signature), from the name info the server sends with the user's data. */
    public static String getNote(TLRPC2.UserNameInfo info) {
        return info != null ? info.getNote() : null;
    }

    public static TLRPC.FileLocation getPhotoLocation(TLRPC.User user, boolean big) {
        if (user == null || user.photo == null) {
            return null;
        }
        return big ? user.photo.photo_big : user.photo.photo_small;
    }

    public static TLRPC.FileLocation getUserPhoto(TLRPC.User user, boolean big) {
        return getPhotoLocation(user, big);
    }

    public static TLRPC.FileLocation getSmallPhoto(TLRPC.User user, boolean big) {
        return getPhotoLocation(user, big);
    }

    public static TLRPC.FileLocation getPhoto(TLRPC.User user, boolean big) {
        return getPhotoLocation(user, big);
    }

    public static TLRPC.FileLocation getProfilePhoto(TLRPC.User user, boolean big) {
        return getPhotoLocation(user, big);
    }

    /** The status the user set (online text, custom status), as loaded with the full user. */
    public static TLRPC2.UserStatus getUserStatus(int account, TLRPC.User user) {
        if (user == null) {
            return null;
        }
        return MessagesController2.getInstance(account).getUserStatusInfo(user.id);
    }

    /**
     * The badge drawn beside the user's name: official for official accounts, verified for
     * verified users, premium for premium users; null for the rest.
     */
    public static PotatoTL.UserBadge getUserBadge(int account, TLRPC.User user) {
        if (user == null) {
            return null;
        }
        PotatoTL.UserBadge badge = new PotatoTL.UserBadge();
        if (isOfficialUser(account, user.id)) {
            badge.badge = PotatoTL.UserBadge.BADGE_OFFICIAL;
        } else if (user.verified) {
            badge.badge = PotatoTL.UserBadge.BADGE_VERIFIED;
        } else if (user.premium) {
            badge.badge = PotatoTL.UserBadge.BADGE_PREMIUM;
        } else {
            return null;
        }
        return badge;
    }

    /** Fills out with the users whose name holds the query or whose username starts with it (all of them for none). */
    public static void filterByName(java.util.List<TLRPC.User> users, String query, java.util.List<TLRPC.User> out) {
        out.clear();
        String q = query != null ? query.trim().toLowerCase(java.util.Locale.getDefault()) : "";
        for (int a = 0; a < users.size(); a++) {
            TLRPC.User user = users.get(a);
            if (q.isEmpty() || getUserName(user).toLowerCase(java.util.Locale.getDefault()).contains(q)
                    || (user.username != null && user.username.toLowerCase(java.util.Locale.getDefault()).startsWith(q))) {
                out.add(user);
            }
        }
    }
}
