/*
 * Part of the in-process replacement for the messenger's server (see LocalServer).
 */
package org.welnovel.localserver;

import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Everything the server knows, in memory: accounts and their users, contacts, chats and their
 * members, messages (dialogs are derived from them), sessions, pending sign-in codes, passwords and
 * purchases. Replies are built from these records as fresh objects, so a client changing a reply
 * does not change the server.
 */
public final class ServerState {

    /** The newest app release the update check offers (AppUpdateHandlers); null while none is published. */
    public TLRPC.TL_appUpdate appRelease;

    /** The mini programs the app lists (MiniProgramHandlers), in order. */
    public final java.util.ArrayList<MiniProgramHandlers.Program> miniPrograms = new java.util.ArrayList<>();
    /** The activation codes the server accepts on the network page (AccountHandlers). */
    public final java.util.HashSet<String> activationCodes = new java.util.HashSet<>();
    /** The suggestions sent from the feedback page, oldest first. */
    public final java.util.ArrayList<String> feedback = new java.util.ArrayList<>();
    /** The addresses of the server's web pages on this machine, by name (feedback, developer, download, game), for the app config. */
    public final java.util.HashMap<String, String> pages = new java.util.HashMap<>();
    /** The mini programs each user (by id) used lately, newest first (their app ids). */
    public final java.util.HashMap<Integer, java.util.ArrayList<String>> usedMiniPrograms = new java.util.HashMap<>();

    public static final class UserRecord {
        public int id;
        public long accessHash;
        public String phone;
        public String firstName = "";
        public String lastName = "";
        public String username;
        public String about;
        public boolean bot;
        /** Paid premium: false unless a purchase (or a test's own call) set it. */
        public boolean premium;
        public int premiumExpires;
        public int lastSeen;
        public String password;
        public String passwordHint;
        public int role;
        /** Sessions of this user end after this many days without activity. */
        public int authorizationTtlDays = 180;
        /** The e-mail bound to the account (AccountHandlers), null when none. */
        public String email;
        /**
         * The login password set through the account calls (AccountHandlers), as the client sends
         * it: the SHA-256 of the password in hex. Null when it was not set that way.
         */
        public String loginPasswordHash;
    }

    public static final class ChatMember {
        public int userId;
        public int inviterId;
        public int date;
        public boolean creator;
        /** The member's admin rights, given by the creator; null for a member who is no admin. */
        public TLRPC.ChatAdminRights adminRights;
        /** The chat's messages older than this date are not his (the history synced when he was added; 0: all). */
        public int historyFrom;
        /** His own restrictions, set by the creator or admins who ban; null: the chat's default ones only. */
        public TLRPC.ChatBannedRights bannedRights;
    }

    public static final class ChatRecord {
        public int id;
        public long accessHash;
        public String title;
        public String about = "";
        public boolean megagroup;
        public int date;
        public int creatorId;
        public final LinkedHashMap<Integer, ChatMember> members = new LinkedHashMap<>();
        /** The public name of the group (its ID in the group search); null for a private one. */
        public String username;
        /** What plain members may not do (set by the creator or an admin who bans). */
        public TLRPC.ChatBannedRights defaultRights = new TLRPC.ChatBannedRights();
        /** Users removed from the chat by someone else. */
        public final LinkedHashSet<Integer> kicked = new LinkedHashSet<>();
        /** Codes of the group tags the chat carries. */
        public final ArrayList<Integer> tagCodes = new ArrayList<>();
        /** Whether new members are asked which history they get (the full chat's hidden_prehistory). */
        public boolean hiddenPrehistory;
        /** Slow mode: the seconds a plain member waits between his messages (0: off). */
        public int slowModeSeconds;
        /** The id of the chat's photo (0: none); its sizes are located by it. */
        public long photoId;
    }

    public static final class MessageRecord {
        public int id;
        public int fromId;
        /** Private messages go to a user, group messages to a chat: exactly one is non-zero. */
        public int toUserId;
        public int toChatId;
        public int date;
        public String text;
        public long randomId;
        /** The photo, document or link it carries; null for text only. */
        public TLRPC.MessageMedia media;
        /** A voice message's recorded sound (as the microphone stand-in records it); null for others. */
        public byte[] voice;
        /** The content of the document it carries; null for others. */
        public byte[] file;
        /** Users who have read it. */
        public final LinkedHashSet<Integer> readBy = new LinkedHashSet<>();
        /** Users who deleted it for themselves only. */
        public final LinkedHashSet<Integer> deletedFor = new LinkedHashSet<>();
    }

    public static final class Session {
        public int account;
        public int userId;
        public long authKeyId;
        public String signature;
        public int created;
        /** The user whose code this session proved, while his password is still due. */
        public int pendingPasswordUserId;
        /** When the user signed in on this session, and when it last sent a request. */
        public int signedIn;
        public int lastActive;
    }

    public static final class PendingCode {
        public String phone;
        public String hash;
        public String code;
        public int expires;
        public int attempts;
    }

    public final HashMap<Integer, UserRecord> users = new HashMap<>();
    public final HashMap<String, Integer> usersByPhone = new HashMap<>();
    /** Each user's contact list, in the order added. */
    public final HashMap<Integer, LinkedHashSet<Integer>> contacts = new HashMap<>();
    public final HashMap<Integer, ChatRecord> chats = new HashMap<>();
    public final ArrayList<MessageRecord> messages = new ArrayList<>();
    public final HashMap<Integer, Session> sessions = new HashMap<>();
    public final HashMap<String, PendingCode> codes = new HashMap<>();
    /** Failed password logins per account name (lower case); a captcha is due after a few. */
    public final HashMap<String, Integer> failedLogins = new HashMap<>();
    /** Captcha tokens handed out, by account name (lower case). */
    public final HashMap<String, String> captchaTokens = new HashMap<>();
    /** Dialogs each user pinned. */
    public final HashMap<Integer, LinkedHashSet<Long>> pinned = new HashMap<>();
    /** The group tags a chat may carry: per subject, each tag's code and name. */
    public final LinkedHashMap<String, LinkedHashMap<Integer, String>> tags = new LinkedHashMap<>();

    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 100000;
    private int nextChatId = 500000;
    private int nextMessageId = 1;

    public int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    public long randomLong() {
        return random.nextLong();
    }

    /** A decimal code of the given length. */
    public String randomCode(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    public Session session(int account) {
        Session s = sessions.get(account);
        if (s == null) {
            s = new Session();
            s.account = account;
            s.authKeyId = randomLong();
            s.created = now();
            sessions.put(account, s);
        }
        return s;
    }

    public UserRecord addUser(String phone, String firstName, String lastName) {
        UserRecord u = new UserRecord();
        u.id = nextUserId++;
        u.accessHash = randomLong();
        u.phone = phone;
        u.firstName = firstName != null ? firstName : "";
        u.lastName = lastName != null ? lastName : "";
        u.lastSeen = now();
        users.put(u.id, u);
        if (phone != null) {
            usersByPhone.put(phone, u.id);
        }
        return u;
    }

    public ChatRecord addChat(int creatorId, String title, List<Integer> memberIds) {
        ChatRecord c = new ChatRecord();
        c.id = nextChatId++;
        c.accessHash = randomLong();
        c.title = title;
        c.date = now();
        c.creatorId = creatorId;
        addMember(c, creatorId, creatorId).creator = true;
        for (int id : memberIds) {
            if (!c.members.containsKey(id)) {
                addMember(c, id, creatorId);
            }
        }
        chats.put(c.id, c);
        return c;
    }

    public ChatMember addMember(ChatRecord c, int userId, int inviterId) {
        ChatMember m = new ChatMember();
        m.userId = userId;
        m.inviterId = inviterId;
        m.date = now();
        c.members.put(userId, m);
        return m;
    }

    /** Whether the app config offers the digital-coin red packets (else the legal-currency ones). */
    public boolean digitalRedPackets = true;

    public MessageRecord addMessage(int fromId, int toUserId, int toChatId, String text, long randomId) {
        MessageRecord m = new MessageRecord();
        m.id = nextMessageId++;
        m.fromId = fromId;
        m.toUserId = toUserId;
        m.toChatId = toChatId;
        m.date = now();
        m.text = text;
        m.randomId = randomId;
        m.readBy.add(fromId);
        messages.add(m);
        return m;
    }

    /** A transfer or (deal) a guaranteed deal from fromId to toUserId as a message of their chat. */
    public MessageRecord addTransferMessage(int fromId, int toUserId, String transId, String coin, java.math.BigDecimal amount, boolean deal) {
        MessageRecord m = addMessage(fromId, toUserId, 0, "", 0);
        com.google.gson.JsonObject holder = new com.google.gson.JsonObject();
        holder.addProperty("msgId", String.valueOf(m.id));
        holder.addProperty("transId", transId);
        holder.addProperty("coin_type", coin);
        holder.addProperty("amount", amount.toPlainString());
        org.welnovel.tgnet.TLRPC2.TransferMedia media = new org.welnovel.tgnet.TLRPC2.TransferMedia();
        media.jsonData = holder.toString();
        media.deal = deal;
        m.media = media;
        return m;
    }

    public LinkedHashSet<Integer> contactsOf(int userId) {
        LinkedHashSet<Integer> set = contacts.get(userId);
        if (set == null) {
            set = new LinkedHashSet<>();
            contacts.put(userId, set);
        }
        return set;
    }

    public boolean isContact(int ownerId, int userId) {
        LinkedHashSet<Integer> set = contacts.get(ownerId);
        return set != null && set.contains(userId);
    }

    /** The dialog id of a message as the viewer sees it: the other user's id, or -chat id. */
    public long dialogIdOf(MessageRecord m, int viewerId) {
        if (m.toChatId != 0) {
            return -m.toChatId;
        }
        return m.fromId == viewerId ? m.toUserId : m.fromId;
    }

    /** Whether the viewer takes part in the message's conversation. */
    public boolean sees(MessageRecord m, int viewerId) {
        if (m.deletedFor.contains(viewerId)) {
            return false;
        }
        if (m.toChatId != 0) {
            ChatRecord c = chats.get(m.toChatId);
            return c != null && c.members.containsKey(viewerId) && m.date >= c.members.get(viewerId).historyFrom;
        }
        return m.fromId == viewerId || m.toUserId == viewerId;
    }

    // ---- the records as the viewer receives them ----

    public TLRPC.User toUser(UserRecord u, int viewerId) {
        TLRPC.User user = new TLRPC.TL_user();
        user.id = u.id;
        user.access_hash = u.accessHash;
        user.first_name = u.firstName;
        user.last_name = u.lastName;
        user.username = u.username;
        user.bot = u.bot;
        user.premium = u.premium;
        user.self = u.id == viewerId;
        user.contact = isContact(viewerId, u.id);
        user.mutual_contact = user.contact && isContact(u.id, viewerId);
        // The phone number is shown to the user and to those who have him as a contact.
        if (user.self || user.contact) {
            user.phone = u.phone;
        }
        TLRPC.UserStatus status;
        if (isOnline(u)) {
            status = new TLRPC.TL_userStatusOnline();
            status.expires = u.lastSeen + 300;
        } else {
            status = new TLRPC.TL_userStatusOffline();
            status.was_online = u.lastSeen;
        }
        user.status = SettingsHandlers.withOwnStatus(this, u, status);
        return user;
    }

    private boolean isOnline(UserRecord u) {
        for (Session s : sessions.values()) {
            if (s.userId == u.id) {
                return now() - u.lastSeen < 300;
            }
        }
        return false;
    }

    public TLRPC.Chat toChat(ChatRecord c, int viewerId) {
        TLRPC.Chat chat = new TLRPC.TL_chat();
        chat.id = c.id;
        chat.access_hash = c.accessHash;
        chat.title = c.title;
        chat.date = c.date;
        chat.megagroup = c.megagroup;
        chat.broadcast = ChatHandlers.isBroadcast(this, c.id);
        chat.participants_count = c.members.size();
        chat.creator = c.creatorId == viewerId;
        chat.left = !c.members.containsKey(viewerId);
        chat.admin_rights = c.members.containsKey(viewerId) ? c.members.get(viewerId).adminRights : null;
        chat.username = c.username;
        if (c.photoId != 0) {
            chat.photo = new TLRPC2.ChatPhoto();
            chat.photo.photo_small = ProfilePhotoHandlers.size(c.photoId, ProfilePhotoHandlers.SIZE_SMALL).location;
            chat.photo.photo_big = ProfilePhotoHandlers.size(c.photoId, ProfilePhotoHandlers.SIZE_BIG).location;
        }
        return chat;
    }

    public TLRPC.Message toMessage(MessageRecord m, int viewerId) {
        TLRPC.Message message = new TLRPC.TL_message();
        message.id = m.id;
        message.from_id = m.fromId;
        message.date = m.date;
        message.message = m.text;
        message.random_id = m.randomId;
        message.out = m.fromId == viewerId;
        message.unread = !m.readBy.contains(m.fromId == viewerId ? otherReader(m, viewerId) : viewerId);
        message.dialog_id = dialogIdOf(m, viewerId);
        if (m.toChatId != 0) {
            TLRPC.TL_peerChat peer = new TLRPC.TL_peerChat();
            peer.chat_id = m.toChatId;
            message.to_id = peer;
        } else {
            TLRPC.TL_peerUser peer = new TLRPC.TL_peerUser();
            peer.user_id = m.toUserId;
            message.to_id = peer;
        }
        message.media = m.media != null ? m.media : new TLRPC.TL_messageMediaEmpty();
        return message;
    }

    /** For an outgoing private message: the receiver; for a group message: any other member. */
    private int otherReader(MessageRecord m, int viewerId) {
        if (m.toChatId == 0) {
            return m.toUserId;
        }
        for (int reader : m.readBy) {
            if (reader != viewerId) {
                return reader;
            }
        }
        return -1;
    }

    public TLRPC.UserFull toUserFull(UserRecord u, int viewerId) {
        TLRPC.UserFull full = new TLRPC.UserFull();
        full.id = u.id;
        full.user_id = u.id;
        full.user = toUser(u, viewerId);
        full.about = u.about;
        int common = 0;
        for (ChatRecord c : chats.values()) {
            if (c.members.containsKey(u.id) && c.members.containsKey(viewerId) && u.id != viewerId) {
                common++;
            }
        }
        full.common_chats_count = common;
        return full;
    }
}
