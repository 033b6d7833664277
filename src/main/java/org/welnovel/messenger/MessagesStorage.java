/*
 * Keeps an in-memory, per-account cache of users, chats, full chat infos, wallpapers,
 * voice-message texts, played flags and an archive unread count. Writes are posted to the
 * account's storage queue, or run inline when the caller passes useQueue false. Plain getters read
 * the concurrent maps directly on the caller's thread, so a read made right after a queued write
 * may not see it yet. Loaders such as loadChatInfo and getWallpapers run on the queue and report
 * back by posting notifications on the UI thread. getInstance lazily creates one instance per
 * account slot.
 */
package org.welnovel.messenger;

import org.welnovel.tgnet.TLRPC;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

/**
 * Per-account local store of what the server sent (users, chats, full chat infos, wallpapers,
 * message states), kept for the app's run and served on its own queue so that screens can read
 * it before the server answers.
 */
public class MessagesStorage extends BaseController {

    /**
     * Queue named after the account number; every change in this class except
     * setArchiveUnreadCount is either posted here or run inline by the caller.
     */
    private final Utilities.DispatchQueue storageQueue;

    private final ConcurrentHashMap<Integer, TLRPC.User> users = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Integer, TLRPC.Chat> chats = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Integer, TLRPC.ChatFull> chatFulls = new ConcurrentHashMap<>();
    /**
     * Voice texts, their states and played flags are keyed by messageKey; for example, dialog 100
     * and message 7 give "100_7".
     */
    private final ConcurrentHashMap<String, String> voiceTexts = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Integer> voiceTextStates = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Boolean> playedMessages = new ConcurrentHashMap<>();
    /**
     * A plain ArrayList, so every access locks on the list itself.
     */
    private final ArrayList<TLRPC.WallPaper> wallpapers = new ArrayList<>();
    /**
     * Volatile so that any thread sees the latest value without locking; it is set directly, not
     * through the queue.
     */
    private volatile int archiveUnreadCount;

    private static volatile MessagesStorage[] Instance = new MessagesStorage[UserConfig.MAX_ACCOUNT_COUNT];

    public static MessagesStorage getInstance(int num) {
        // Double-checked locking: the unlocked read skips the lock once the slot is filled, and
        // the second check inside the lock stops two threads from each creating an instance for
        // the same account. num must lie in 0..MAX_ACCOUNT_COUNT-1, or the array access throws.
        MessagesStorage localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (MessagesStorage.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new MessagesStorage(num);
                }
            }
        }
        return localInstance;
    }

    public MessagesStorage(int instance) {
        super(instance);
        storageQueue = new Utilities.DispatchQueue("storageQueue_" + instance);
    }

    public Utilities.DispatchQueue getStorageQueue() {
        return storageQueue;
    }

    /** Drops everything stored for the account (on logout). */
    public void cleanup() {
        // Runs on the storage queue like the other writes; the archive unread count is reset there
        // too.
        storageQueue.postRunnable(() -> {
            users.clear();
            chats.clear();
            chatFulls.clear();
            voiceTexts.clear();
            voiceTextStates.clear();
            playedMessages.clear();
            synchronized (wallpapers) {
                wallpapers.clear();
            }
            archiveUnreadCount = 0;
        });
    }

    public void putUsersAndChats(final ArrayList<TLRPC.User> users, final ArrayList<TLRPC.Chat> chats, final boolean withTransaction, boolean useQueue) {
        // A later entry with the same id replaces an earlier one, so the last occurrence wins;
        // null lists and null elements are skipped.
        Runnable runnable = () -> {
            if (users != null) {
                for (int a = 0; a < users.size(); a++) {
                    TLRPC.User user = users.get(a);
                    if (user != null) {
                        this.users.put(user.id, user);
                    }
                }
            }
            if (chats != null) {
                for (int a = 0; a < chats.size(); a++) {
                    TLRPC.Chat chat = chats.get(a);
                    if (chat != null) {
                        this.chats.put(chat.id, chat);
                    }
                }
            }
        };
        // With useQueue false the maps are filled on the caller's thread and are visible as soon
        // as this call returns.
        if (useQueue) {
            storageQueue.postRunnable(runnable);
        } else {
            runnable.run();
        }
    }

    public TLRPC.User getUser(int userId) {
        return users.get(userId);
    }

    public TLRPC.Chat getChat(int chatId) {
        return chats.get(chatId);
    }

    /** Reads the chat on the calling thread (meant for the storage queue). */
    public TLRPC.Chat getChatSync(int chatId) {
        return chats.get(chatId);
    }

    public void saveChatFull(final TLRPC.ChatFull chatFull, boolean useQueue) {
        // A null info is dropped here because the posted lambda reads chatFull.id.
        if (chatFull == null) {
            return;
        }
        Runnable runnable = () -> chatFulls.put(chatFull.id, chatFull);
        if (useQueue) {
            storageQueue.postRunnable(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Loads the stored full info of a chat, hands it to the controller and posts
     * chatInfoDidLoad; releases {@code semaphore} (when given) once done.
     */
    public void loadChatInfo(final int chatId, final Semaphore semaphore, final boolean force, final boolean byChannelUsers) {
        storageQueue.postRunnable(() -> {
            TLRPC.ChatFull chatFull = chatFulls.get(chatId);
            // When nothing is stored, no notification is posted, but the semaphore is still
            // released, so a caller waiting on it is not blocked.
            if (chatFull != null) {
                MessagesController2.getInstance(currentAccount).putChatFull(chatFull);
                final TLRPC.ChatFull info = chatFull;
                AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.chatInfoDidLoad, info, 0, byChannelUsers, force));
            }
            if (semaphore != null) {
                semaphore.release();
            }
        });
    }

    public void putWallpapers(final ArrayList<TLRPC.WallPaper> list) {
        storageQueue.postRunnable(() -> {
            synchronized (wallpapers) {
                // Replaces the whole list; a null list just empties it.
                wallpapers.clear();
                if (list != null) {
                    wallpapers.addAll(list);
                }
            }
        });
    }

    /** Posts wallpapersDidLoaded with the stored wallpapers. */
    public void getWallpapers() {
        storageQueue.postRunnable(() -> {
            final ArrayList<TLRPC.WallPaper> result;
            synchronized (wallpapers) {
                // Copied under the lock, so the UI thread gets a snapshot that later putWallpapers
                // calls cannot change.
                result = new ArrayList<>(wallpapers);
            }
            AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.wallpapersDidLoaded, result));
        });
    }

    public int getArchiveUnreadCount() {
        return archiveUnreadCount;
    }

    public void setArchiveUnreadCount(int count) {
        archiveUnreadCount = count;
    }

    private static String messageKey(MessageObject messageObject) {
        return messageObject.getDialogId() + "_" + messageObject.getId();
    }

    /** Stores the text a voice message was converted to, and the state of the conversion. */
    public void updateVoiceText(MessageObject messageObject, int state, String text) {
        if (messageObject == null) {
            return;
        }
        // The key is built on the calling thread before posting.
        final String key = messageKey(messageObject);
        storageQueue.postRunnable(() -> {
            voiceTextStates.put(key, state);
            // A null or empty text removes any earlier text but still records the state, so
            // getVoiceText returns null while the state stays.
            if (text == null || text.isEmpty()) {
                voiceTexts.remove(key);
            } else {
                voiceTexts.put(key, text);
            }
        });
    }

    public String getVoiceText(MessageObject messageObject) {
        // Reads the map directly and can miss an update that is still queued.
        return messageObject != null ? voiceTexts.get(messageKey(messageObject)) : null;
    }

    public void markMessageContentPlayed(MessageObject messageObject) {
        if (messageObject == null) {
            return;
        }
        final String key = messageKey(messageObject);
        // Only the key's presence matters, because isMessageContentPlayed checks containsKey.
        storageQueue.postRunnable(() -> playedMessages.put(key, true));
    }

    public boolean isMessageContentPlayed(MessageObject messageObject) {
        return messageObject != null && playedMessages.containsKey(messageKey(messageObject));
    }
}
