package org.welnovel.messenger;

import android.text.TextUtils;

import org.welnovel.tgnet.PTRPC2;
import org.welnovel.tgnet.TLRPC;

import java.util.ArrayList;

/**
 * Static helpers around {@link TLRPC.Chat}: the kind of chat (basic group, supergroup, channel),
 * the own rights in it, and the names members go by in it.
 */
public class ChatObject {

    public static final int CHAT_TYPE_CHAT = 0;
    public static final int CHAT_TYPE_CHANNEL = 2;
    public static final int CHAT_TYPE_USER = 3;
    public static final int CHAT_TYPE_MEGAGROUP = 4;

    // ---------------------------------------------------------------- kind of chat

    /** A channel or a supergroup (both are channels on the server). */
    public static boolean isChannel(TLRPC.Chat chat) {
        return chat != null && (chat.broadcast || chat.megagroup);
    }

    public static boolean isChannel(int chatId, int currentAccount) {
        return isChannel(MessagesController2.getInstance(currentAccount).getChat(chatId));
    }

    /** A broadcast channel (not a supergroup). */
    public static boolean isChannelChat(TLRPC.Chat chat) {
        return chat != null && chat.broadcast && !chat.megagroup;
    }

    public static boolean isBroadcast(TLRPC.Chat chat) {
        return isChannelChat(chat);
    }

    public static boolean isMegagroup(TLRPC.Chat chat) {
        return chat != null && chat.megagroup;
    }

    public static boolean isSuperGroup(TLRPC.Chat chat) {
        return isMegagroup(chat);
    }

    /** A group that is not a supergroup. */
    public static boolean isBasicGroup(TLRPC.Chat chat) {
        return chat != null && !chat.broadcast && !chat.megagroup;
    }

    /** Any kind of group, basic or super (not a broadcast channel). */
    public static boolean isGroupChat(TLRPC.Chat chat) {
        return chat != null && (!chat.broadcast || chat.megagroup);
    }

    public static boolean isGroupChat(int currentAccount, int chatId) {
        return isGroupChat(MessagesController2.getInstance(currentAccount).getChat(chatId));
    }

    public static boolean isOfficial(TLRPC.Chat chat) {
        return chat != null && chat.verified;
    }

    /** An official (verified or service) account. */
    public static boolean isOfficial(TLRPC.User user) {
        return user != null && (user.verified || UserObject.isServiceUser(user));
    }

    public static TLRPC.Chat getChat(int currentAccount, long dialogId) {
        int lowerId = (int) dialogId;
        if (lowerId >= 0) {
            return null;
        }
        return MessagesController2.getInstance(currentAccount).getChat(-lowerId);
    }

    public static TLRPC.Chat getChatForDialog(int currentAccount, long dialogId) {
        return getChat(currentAccount, dialogId);
    }

    // ---------------------------------------------------------------- membership and rights

    public static boolean isLeftChat(TLRPC.Chat chat) {
        return chat == null || chat.left || chat.kicked;
    }

    public static boolean isNotInChat(TLRPC.Chat chat) {
        return chat == null || chat.left || chat.kicked;
    }

    public static boolean canJoin(TLRPC.Chat chat) {
        return chat != null && chat.left && !chat.kicked;
    }

    public static boolean isCreator(TLRPC.Chat chat) {
        return chat != null && chat.creator;
    }

    public static boolean isOwner(TLRPC.Chat chat) {
        return isCreator(chat);
    }

    /** Creator or admin. */
    public static boolean isAdmin(TLRPC.Chat chat) {
        return chat != null && (chat.creator || chat.admin || chat.admin_rights != null);
    }

    /** Whether the user may manage the chat's messages: a private chat (no chat) is his own; a group, its admins. */
    public static boolean canManage(TLRPC.Chat chat) {
        return chat == null || isAdmin(chat);
    }

    public static boolean canChangeInfo(TLRPC.Chat chat) {
        return isAdmin(chat) && !isNotInChat(chat);
    }

    public static boolean canChangeChatInfo(TLRPC.Chat chat) {
        return canChangeInfo(chat);
    }

    public static boolean canAddAdmins(TLRPC.Chat chat) {
        return chat != null && chat.creator;
    }

    public static boolean canBlockUsers(TLRPC.Chat chat) {
        return isAdmin(chat);
    }

    public static boolean canPost(TLRPC.Chat chat) {
        return chat != null && (chat.creator || chat.admin_rights != null && chat.admin_rights.post_messages);
    }

    public static boolean canLeaveChat(TLRPC.Chat chat) {
        return chat != null && !chat.left && !chat.kicked;
    }

    public static boolean canEditGroupType(TLRPC.Chat chat, TLRPC.ChatFull chatFull) {
        return isCreator(chat) && isGroupTypeEditable(chatFull);
    }

    /** Only a group bound to a place (a nearby group) has a type. */
    public static boolean isGroupTypeEditable(TLRPC.ChatFull chatFull) {
        return isGeoGroup(chatFull);
    }

    /**
     * Members may be added by admins, and by anyone in a group whose default rights do not
     * forbid inviting ({@code bannedRights} are the own restrictions, when known).
     */
    public static boolean canAddMembers(int currentAccount, TLRPC.Chat chat, TLRPC.ChatFull chatFull, TLRPC.ChatBannedRights bannedRights) {
        if (chat == null || isNotInChat(chat)) {
            return false;
        }
        if (isAdmin(chat)) {
            return true;
        }
        if (isChannelChat(chat)) {
            return false;
        }
        if (bannedRights != null && bannedRights.invite_user) {
            return false;
        }
        return chatFull == null || chatFull.defaultBannedRight == null || !chatFull.defaultBannedRight.invite_user;
    }

    public static boolean canAddUsers(int currentAccount, TLRPC.Chat chat, TLRPC.ChatFull chatFull, TLRPC.ChatBannedRights bannedRights) {
        return canAddMembers(currentAccount, chat, chatFull, bannedRights);
    }

    /** Members cannot see one another's list when every member is restricted (allBanned). */
    public static boolean isMemberListRestricted(TLRPC.Chat chat) {
        return chat != null && chat.megagroup && chat.allBanned && !isAdmin(chat);
    }

    public static boolean canViewMemberProfiles(TLRPC.Chat chat) {
        return !isMemberListRestricted(chat) && (chat == null || !chat.isPrivateChat || isAdmin(chat));
    }

    /** Member options (rights, slow mode, history) exist in groups, not in broadcast channels. */
    public static boolean hasMemberOptions(TLRPC.Chat chat) {
        return isGroupChat(chat) && isAdmin(chat);
    }

    /** A limited chat (private, or with restricted members) hides its public options. */
    public static boolean isLimitedChat(TLRPC.Chat chat) {
        return chat == null || chat.isPrivateChat;
    }

    public static boolean isReactionsLocked(TLRPC.Chat chat) {
        return chat == null || !isAdmin(chat);
    }

    /** Whether the members' message history must be synced before a member is added. */
    public static boolean needsMessageSync(TLRPC.Chat chat, TLRPC.ChatFull chatFull) {
        return isMegagroup(chat) && chatFull != null && !chatFull.hidden_prehistory;
    }

    /** A user who chose to hide being online is not shown online to others. */
    public static boolean isOnlineHidden(int currentAccount, TLRPC.User user) {
        if (user == null || UserObject.isUserSelf(currentAccount, user)) {
            return false;
        }
        return MessagesController2.getInstance(currentAccount).isOnlineHidden(user.id);
    }

    /** The key that tells two sets of default rights apart (one letter per allowed action). */
    public static String getRightsKey(TLRPC.ChatBannedRights rights) {
        if (rights == null) {
            return "";
        }
        StringBuilder key = new StringBuilder();
        key.append(rights.view_messages ? 1 : 0);
        key.append(rights.send_messages ? 1 : 0);
        key.append(rights.send_media ? 1 : 0);
        key.append(rights.send_stickers ? 1 : 0);
        key.append(rights.send_gifs ? 1 : 0);
        key.append(rights.send_games ? 1 : 0);
        key.append(rights.send_inline ? 1 : 0);
        key.append(rights.embed_links ? 1 : 0);
        key.append(rights.invite_user ? 1 : 0);
        return key.toString();
    }

    // ---------------------------------------------------------------- place and tags

    public static boolean hasLocation(TLRPC.ChatFull chatFull) {
        return chatFull != null && chatFull.geoPoint != null && !(chatFull.geoPoint instanceof TLRPC.ChatGeoPointEmpty);
    }

    public static boolean isGeoGroup(TLRPC.ChatFull chatFull) {
        return hasLocation(chatFull);
    }

    public static boolean isLocationDisabled(TLRPC.Chat chat) {
        return chat == null || chat.broadcast && !chat.megagroup;
    }

    /** The address of the chat's place, or null. */
    public static String getLocation(TLRPC.ChatFull chatFull) {
        if (!hasLocation(chatFull)) {
            return null;
        }
        return !TextUtils.isEmpty(chatFull.geoPoint.address) ? chatFull.geoPoint.address : chatFull.geoPoint.name;
    }

    public static String getLocation(TLRPC.Chat chat) {
        if (chat == null) {
            return null;
        }
        return getLocation(MessagesController2.getInstance(UserConfig.selectedAccount).getChatFull(chat.id));
    }

    public static boolean hasTags(TLRPC.ChatFull chatFull) {
        return chatFull != null && chatFull.tagCodes != null && !chatFull.tagCodes.isEmpty();
    }

    /** The names of the chat's tags, joined by commas, or null. */
    public static String getTags(TLRPC.ChatFull chatFull) {
        if (!hasTags(chatFull)) {
            return null;
        }
        ArrayList<PTRPC2.Tag> tags = MessagesController2.getInstance(UserConfig.selectedAccount).getTags(chatFull.tagCodes);
        StringBuilder builder = new StringBuilder();
        if (tags != null) {
            for (int a = 0; a < tags.size(); a++) {
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(tags.get(a).name);
            }
        }
        return builder.length() > 0 ? builder.toString() : null;
    }


    public static TLRPC.FileLocation getAvatar(TLRPC.Chat chat, boolean small) {
        if (chat == null || chat.photo == null) {
            return null;
        }
        return small ? chat.photo.photo_small : chat.photo.photo_big;
    }

    /** The group's type: the first of its tag codes that names a loaded tag (code and name, as EditGroupActivity hands them), or null. */
    public static PTRPC2.ChannelInviteResult getInviteResult(int currentAccount, TLRPC.ChatFull chatFull) {
        ArrayList<PTRPC2.Tag> tags = MessagesController2.getInstance(currentAccount).getTags(chatFull != null ? chatFull.tagCodes : null);
        if (tags.isEmpty()) {
            return null;
        }
        PTRPC2.ChannelInviteResult result = new PTRPC2.ChannelInviteResult();
        result.code = tags.get(0).code;
        result.name = tags.get(0).name;
        return result;
    }

    // ---------------------------------------------------------------- names in a chat

    /** The nickname the member set in this chat, or null. */
    public static String getMemberNickname(int currentAccount, int chatId, int userId) {
        return MessagesController2.getInstance(currentAccount).getChatNickname(chatId, userId);
    }

    /**
     * The name shown for a member: the remark the own user gave the contact (when {@code
     * preferRemark}), else the member's nickname in the chat; null when neither is set.
     */
    public static String getMemberRemark(int currentAccount, int chatId, int userId, boolean preferRemark) {
        if (preferRemark) {
            String remark = ContactsController.getInstance(currentAccount).getRemark(userId);
            if (!TextUtils.isEmpty(remark)) {
                return remark;
            }
        }
        return chatId != 0 ? getMemberNickname(currentAccount, chatId, userId) : null;
    }

    public static String getChatTitle(int currentAccount, int chatId, int userId, boolean preferRemark) {
        return getMemberRemark(currentAccount, chatId, userId, preferRemark);
    }

    public static String getRoleString(int currentAccount, int chatId, int userId, boolean preferRemark) {
        return getMemberRemark(currentAccount, chatId, userId, preferRemark);
    }


    /** The display name of a peer of the given kind (UserConfig.USER_KIND ...), when one is set. */
    public static String getDisplayName(int kind, int currentAccount, int id, boolean preferRemark) {
        if (kind == UserConfig.USER_KIND) {
            return preferRemark ? ContactsController.getInstance(currentAccount).getRemark(id) : null;
        }
        TLRPC.Chat chat = MessagesController2.getInstance(currentAccount).getChat(id);
        return chat != null ? chat.title : null;
    }

    /** The rank (admin title) of a member, or null. */
    public static String getMemberNote(int currentAccount, int chatId, int userId) {
        TLRPC.ChatFull chatFull = MessagesController2.getInstance(currentAccount).getChatFull(chatId);
        if (chatFull == null || chatFull.participants == null) {
            return null;
        }
        ArrayList<TLRPC.ChatParticipant> participants = chatFull.participants.participants;
        for (int a = 0; a < participants.size(); a++) {
            TLRPC.ChatParticipant participant = participants.get(a);
            if (participant.user_id == userId) {
                return participant.rank;
            }
        }
        return null;
    }
}
