package org.welnovel.ui.Contact;

import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.TLRPC;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The chat lists an account's group and channel screens last got from the server, kept under a
 * name ("GroupAndChannel") so that a screen can show them at once while it asks again. Read and
 * written from worker threads.
 */
public class ChatCacheStore {

    private static final ChatCacheStore[] Instance = new ChatCacheStore[UserConfig.MAX_ACCOUNT_COUNT];

    public static synchronized ChatCacheStore getInstance(int account) {
        if (Instance[account] == null) {
            Instance[account] = new ChatCacheStore();
        }
        return Instance[account];
    }

    private final HashMap<String, ArrayList<TLRPC.Chat>> lists = new HashMap<>();

    /** A copy of the list kept under key, or null when there is none. */
    public synchronized ArrayList<TLRPC.Chat> load(String key) {
        ArrayList<TLRPC.Chat> chats = lists.get(key);
        return chats != null ? new ArrayList<>(chats) : null;
    }

    public synchronized void save(String key, ArrayList<TLRPC.Chat> chats) {
        if (chats == null) {
            lists.remove(key);
        } else {
            lists.put(key, new ArrayList<>(chats));
        }
    }
}
