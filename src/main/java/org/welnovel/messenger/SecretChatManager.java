package org.welnovel.messenger;

import android.content.Context;

import org.welnovel.tgnet.TLRPC;

import java.util.concurrent.ThreadLocalRandom;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The secret chats of an account. The in-process server keeps no secret chats, so a new one is
 * made here: this account's chat with the user (the one already made when there is one), which
 * the chat screens open with its id (enc_id).
 */
public class SecretChatManager extends BaseController {

    private static final SecretChatManager[] Instance = new SecretChatManager[UserConfig.MAX_ACCOUNT_COUNT];

    public static SecretChatManager getInstance(int num) {
        SecretChatManager localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (SecretChatManager.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new SecretChatManager(num);
                }
            }
        }
        return localInstance;
    }

    public SecretChatManager(int num) {
        super(num);
    }

    /** Makes the secret chat with user; callback gets it (null for no user), on the UI thread. */
    public void createEncryptedChat(Context context, TLRPC.User user, Function1<? super TLRPC.EncryptedChat, Unit> callback) {
        TLRPC.EncryptedChat chat = null;
        if (user != null && user.id != getUserConfig().getClientUserId()) {
            int existing = getMessagesController().getEncryptedChatId(user.id);
            if (existing != 0) {
                chat = getMessagesController().getEncryptedChat(existing);
            }
            if (chat == null) {
                chat = new TLRPC.EncryptedChat();
                int id;
                do {
                    id = ThreadLocalRandom.current().nextInt(1, Integer.MAX_VALUE);
                } while (getMessagesController().getEncryptedChat(id) != null);
                chat.id = id;
                chat.admin_id = getUserConfig().getClientUserId();
                chat.user_id = user.id;
                getMessagesController().putEncryptedChat(chat, false);
            }
        }
        final TLRPC.EncryptedChat result = chat;
        AndroidUtilities.runOnUIThread(() -> {
            if (callback != null) {
                callback.invoke(result);
            }
        });
    }

    /**
     * Checks this account's secret chats when the main screen starts. They live on this device
     * only (the in-process server keeps none), so there is nothing on the server to check them
     * against: the chats made here stay as they are.
     */
    public void checkChats() {
    }
}
