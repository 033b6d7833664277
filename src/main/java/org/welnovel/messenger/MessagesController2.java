package org.welnovel.messenger;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.PTRPC2;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.ActionBar.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-account store of users, chats and dialogs, filled from the server's replies, and the
 * requests that change them. One instance per account ({@link #getInstance(int)}).
 */
public class MessagesController2 {

    public final int currentAccount;

    /** The host of the app's public links: https://&lt;linkPrefix&gt;/&lt;username&gt;. */
    public static String linkPrefix = "messenger.example";
    /** The host of share links for sticker sets and the like. */
    public static String linkBaseUrl = "messenger.example";
    /** The message text size chosen in the settings, in sp. */
    public static int fontSize = 16;
    public static boolean phoneEditEnabled;
    public static boolean phoneVerifyEnabled = true;
    /** Whether a pending desktop login may be cancelled from the phone. */
    public static boolean canCancel = true;
    /** Where chat avatars and other cached files of the app are kept. */
    public static String cacheDir = "";
    /** Shown on the own profile while no phone number is bound. */
    public static boolean showPhoneBindHint;
    /** The status presets every user can pick. */
    public static ArrayList<TLRPC2.UserStatus> defaultStatuses = new ArrayList<>();

    /** Callback of the requests: args[0] is the reply (or the error), args[1] the request. */
    public interface ArgsCallback {
        void run(Object[] args);
    }

    public interface BooleanCallback {
        void run(boolean value);
    }

    private final ConcurrentHashMap<Integer, TLRPC.User> users = new ConcurrentHashMap<>(100, 1.0f, 2);
    private final ConcurrentHashMap<Integer, TLRPC.Chat> chats = new ConcurrentHashMap<>(100, 1.0f, 2);
    private final ConcurrentHashMap<Integer, TLRPC.EncryptedChat> encryptedChats = new ConcurrentHashMap<>(10, 1.0f, 2);
    private final ConcurrentHashMap<String, TLObject> objectsByUsernames = new ConcurrentHashMap<>(100, 1.0f, 2);
    private final ConcurrentHashMap<Integer, TLRPC.UserFull> fullUsers = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Integer, TLRPC.ChatFull> fullChats = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Integer, TLRPC2.UserStatus> userStatuses = new ConcurrentHashMap<>();

    public ArrayList<TLRPC.Dialog2> dialogs = new ArrayList<>();
    public ArrayList<TLRPC.Dialog2> dialogsForward = new ArrayList<>();
    public ArrayList<TLRPC.Dialog2> dialogsPrimary = new ArrayList<>();
    public ArrayList<TLRPC.Dialog2> dialogsSecondary = new ArrayList<>();
    public ArrayList<TLRPC.Dialog2> serverDialogs = new ArrayList<>();
    public ArrayList<TLRPC.Dialog2> writableDialogs = new ArrayList<>();
    public ArrayList<TLRPC.Dialog2> forwardDialogs = new ArrayList<>();
    public ArrayList<TLRPC.Dialog2> recentlyViewedDialogs = new ArrayList<>();
    public ConcurrentHashMap<Long, TLRPC.Dialog2> dialogsDict = new ConcurrentHashMap<>(100, 1.0f, 2);
    public ConcurrentHashMap<Long, MessageObject> dialogMessage = new ConcurrentHashMap<>(100, 1.0f, 2);
    public ConcurrentHashMap<Long, ArrayList<MessageObject>> groupedDialogMessages = new ConcurrentHashMap<>();
    public ConcurrentHashMap<Long, CharSequence> printingStrings = new ConcurrentHashMap<>();
    private final SparseArray<ArrayList<TLRPC.Dialog2>> dialogsByFolder = new SparseArray<>();
    private final HashMap<Long, Integer> clearedHistoryMaxIds = new HashMap<>();
    public HashSet<Long> hiddenDialogIds = new HashSet<>();
    public HashSet<Long> hiddenAdIds = new HashSet<>();

    public ArrayList<TLRPC.Chat> groups = new ArrayList<>();
    public ArrayList<TLRPC.Chat> channels = new ArrayList<>();
    public ArrayList<TLRPC.User> recommendContacts = new ArrayList<>();
    public ArrayList<Integer> blockedUsers = new ArrayList<>();
    /** Users seen online, with the time (s) they were last seen so. */
    public ConcurrentHashMap<Integer, Integer> onlineUsers = new ConcurrentHashMap<>();

    private final SparseBooleanArray dialogsEndReached = new SparseBooleanArray();
    private final SparseBooleanArray serverDialogsEndReached = new SparseBooleanArray();
    private final SparseBooleanArray loadingDialogs = new SparseBooleanArray();
    private final boolean[] folderHasMore = new boolean[8];
    private final boolean[] folderHideEmpty = new boolean[8];

    public int secretVersion;
    public int secretG;
    public byte[] secretPBytes;

    /** Server settings (app config). */
    public int callRingTimeout = 90000;
    public int callReceiveTimeout = 20000;
    public int forwardLimit = 100;
    public int fileSizeLimit = 2048;
    public int premiumFileSizeLimit = 4096;
    public int dialogFiltersPinnedLimit = 5;
    public int archiveLimit = 100;
    public int archiveLimitPremium = 200;
    public long premiumExpireTime;
    public boolean voiceToTextEnabled;
    public boolean miniProgramEnabled;
    public boolean collectEnabled;
    public boolean locationEnabled = true;
    public boolean walletDisabled;
    public boolean walletEnabled = true;
    public boolean web3WalletEnabled;
    public boolean hasPotatoWallet = true;
    public boolean hasWeb3Wallet;
    public boolean isHidePay;
    public boolean isAutoTheme;
    public boolean manualThemeSelected;
    public boolean walletGuideShown;
    public boolean payEmailDotRead;
    public boolean largeDialogCells;

    /** State of the main screen. */
    public boolean landscape;
    public boolean openFirstTab;
    public boolean showAddSelfGuide;
    public boolean transferAndLeave;
    public boolean groupListChanged;
    public Bundle pendingShare;
    private boolean selectionMode;

    public final StoriesController storiesController = new StoriesController();

    private static volatile MessagesController2[] Instance = new MessagesController2[UserConfig.MAX_ACCOUNT_COUNT];

    public static MessagesController2 getInstance(int num) {
        MessagesController2 localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (MessagesController2.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new MessagesController2(num);
                }
            }
        }
        return localInstance;
    }

    /** The instance of the selected account. */
    public static MessagesController2 getInstance() {
        return getInstance(UserConfig.selectedAccount);
    }

    public static MessagesController2 getDefaultInstance() {
        return getInstance(UserConfig.selectedAccount);
    }

    public MessagesController2(int num) {
        currentAccount = num;
        SharedPreferences preferences = getMainSettings();
        secretVersion = preferences.getInt("secretVersion", 0);
        secretG = preferences.getInt("secretG", 0);
        String p = preferences.getString("secretPBytes", null);
        secretPBytes = p != null ? android.util.Base64.decode(p, android.util.Base64.DEFAULT) : null;
        voiceToTextEnabled = preferences.getBoolean("voiceToTextEnabled", false);
        miniProgramEnabled = preferences.getBoolean("miniProgramEnabled", false);
        collectEnabled = preferences.getBoolean("collectEnabled", false);
        walletGuideShown = preferences.getBoolean("walletGuideShown", false);
        payEmailDotRead = preferences.getBoolean("payEmailDotRead", false);
        isAutoTheme = preferences.getBoolean("isAutoTheme", false);
        manualThemeSelected = preferences.getBoolean("manualThemeSelected", false);
        callRingTimeout = preferences.getInt("callRingTimeout", callRingTimeout);
        callReceiveTimeout = preferences.getInt("callReceiveTimeout", callReceiveTimeout);
        forwardLimit = preferences.getInt("forwardLimit", forwardLimit);
        fileSizeLimit = preferences.getInt("fileSizeLimit", fileSizeLimit);
        premiumFileSizeLimit = preferences.getInt("premiumFileSizeLimit", premiumFileSizeLimit);
    }

    /** The account's own settings file. */
    public SharedPreferences getMainSettings() {
        return ApplicationLoader.applicationContext.getSharedPreferences(currentAccount == 0 ? "mainconfig" : "mainconfig" + currentAccount, Context.MODE_PRIVATE);
    }

    public UserConfig getUserConfig() {
        return UserConfig.getInstance(currentAccount);
    }

    public NotificationCenter getNotificationCenter() {
        return NotificationCenter.getInstance(currentAccount);
    }

    public ConnectionsManager getConnectionsManager() {
        return ConnectionsManager.getInstance(currentAccount);
    }

    public MessagesStorage getMessagesStorage() {
        return MessagesStorage.getInstance(currentAccount);
    }

    // ---------------------------------------------------------------- users and chats

    public TLRPC.User getUser(Integer id) {
        if (id == null) {
            return null;
        }
        return users.get(id);
    }

    public TLRPC.User getUser(String username) {
        if (TextUtils.isEmpty(username)) {
            return null;
        }
        TLObject object = objectsByUsernames.get(username.toLowerCase());
        return object instanceof TLRPC.User ? (TLRPC.User) object : null;
    }

    public TLRPC.Chat getChat(Integer id) {
        if (id == null) {
            return null;
        }
        return chats.get(id);
    }

    public TLRPC.EncryptedChat getEncryptedChat(Integer id) {
        if (id == null) {
            return null;
        }
        return encryptedChats.get(id);
    }

    public void putEncryptedChat(TLRPC.EncryptedChat encryptedChat, boolean fromCache) {
        if (encryptedChat == null) {
            return;
        }
        encryptedChats.put(encryptedChat.id, encryptedChat);
    }

    public ConcurrentHashMap<Integer, TLRPC.User> getUsers() {
        return users;
    }

    public ConcurrentHashMap<Integer, TLRPC.Chat> getChats() {
        return chats;
    }

    /**
     * Stores a user from a server reply. A user from the local cache does not replace one that
     * came from the server. Returns true when the user's status changed.
     */
    public boolean putUser(TLRPC.User user, boolean fromCache) {
        if (user == null) {
            return false;
        }
        TLRPC.User oldUser = users.get(user.id);
        if (oldUser == user) {
            return false;
        }
        if (oldUser != null && !TextUtils.isEmpty(oldUser.username)) {
            objectsByUsernames.remove(oldUser.username.toLowerCase());
        }
        if (!TextUtils.isEmpty(user.username)) {
            objectsByUsernames.put(user.username.toLowerCase(), user);
        }
        if (fromCache && oldUser != null) {
            return false;
        }
        users.put(user.id, user);
        return oldUser != null && user.status != null && oldUser.status != null && user.status != oldUser.status;
    }

    public void putUsers(ArrayList<TLRPC.User> users, boolean fromCache) {
        if (users == null || users.isEmpty()) {
            return;
        }
        boolean updateStatus = false;
        for (int a = 0, size = users.size(); a < size; a++) {
            if (putUser(users.get(a), fromCache)) {
                updateStatus = true;
            }
        }
        if (updateStatus) {
            AndroidUtilities.runOnUIThread(() -> getNotificationCenter().postNotificationName(NotificationCenter.updateInterfaces, UPDATE_MASK_STATUS));
        }
    }

    public void putChat(TLRPC.Chat chat, boolean fromCache) {
        if (chat == null) {
            return;
        }
        TLRPC.Chat oldChat = chats.get(chat.id);
        if (oldChat == chat) {
            return;
        }
        if (oldChat != null && !TextUtils.isEmpty(oldChat.username)) {
            objectsByUsernames.remove(oldChat.username.toLowerCase());
        }
        if (!TextUtils.isEmpty(chat.username)) {
            objectsByUsernames.put(chat.username.toLowerCase(), chat);
        }
        if (fromCache && oldChat != null) {
            return;
        }
        chats.put(chat.id, chat);
        groupListChanged = true;
        int index = indexOfChat(chat.megagroup || !chat.broadcast ? groups : channels, chat.id);
        ArrayList<TLRPC.Chat> list = !chat.broadcast || chat.megagroup ? groups : channels;
        if (chat.left || chat.kicked) {
            if (index >= 0) {
                list.remove(index);
            }
        } else if (index >= 0) {
            list.set(index, chat);
        } else {
            list.add(chat);
        }
    }

    private static int indexOfChat(ArrayList<TLRPC.Chat> list, int id) {
        for (int a = 0; a < list.size(); a++) {
            if (list.get(a).id == id) {
                return a;
            }
        }
        return -1;
    }

    public void putChats(ArrayList<TLRPC.Chat> chats, boolean fromCache) {
        if (chats == null || chats.isEmpty()) {
            return;
        }
        for (int a = 0, size = chats.size(); a < size; a++) {
            putChat(chats.get(a), fromCache);
        }
    }

    public String getUserName(int userId) {
        return UserObject.getUserName(getUser(userId));
    }

    public TLRPC.UserFull getUserFull(int userId) {
        return fullUsers.get(userId);
    }

    /** The own account's full info. */
    public TLRPC.UserFull getUserFull() {
        return fullUsers.get(getUserConfig().getClientUserId());
    }

    public TLRPC.UserFull getSelfUserFull() {
        return getUserFull();
    }

    public TLRPC.UserFull getCurrentUserInfo() {
        return getUserFull();
    }

    public TLRPC.UserFull getUserExtraInfo(int userId) {
        return getUserFull(userId);
    }

    public void putUserFull(TLRPC.UserFull userFull) {
        if (userFull == null) {
            return;
        }
        if (userFull.user != null) {
            putUser(userFull.user, false);
            fullUsers.put(userFull.user.id, userFull);
        } else {
            fullUsers.put(userFull.user_id, userFull);
        }
    }

    public TLRPC.ChatFull getChatFull(int chatId) {
        return fullChats.get(chatId);
    }

    public void putChatFull(TLRPC.ChatFull chatFull) {
        if (chatFull != null) {
            fullChats.put(chatFull.id, chatFull);
        }
    }






    public TLRPC2.UserStatus getUserStatusInfo(int userId) {
        return userStatuses.get(userId);
    }

    public void putUserStatusInfo(int userId, TLRPC2.UserStatus status) {
        if (status == null) {
            userStatuses.remove(userId);
        } else {
            userStatuses.put(userId, status);
        }
    }

    // ---------------------------------------------------------------- input peers





    public TLRPC.InputChannel getInputChannel(TLRPC.Chat chat) {
        if (chat == null) {
            return new TLRPC.TL_inputChannelEmpty();
        }
        TLRPC.InputChannel inputChannel = new TLRPC.TL_inputChannel();
        inputChannel.channel_id = chat.id;
        inputChannel.access_hash = chat.access_hash;
        return inputChannel;
    }

    public TLRPC.InputChannel getInputChannel(int chatId) {
        return getInputChannel(getChat(chatId));
    }

    // ---------------------------------------------------------------- dialogs

    public ArrayList<TLRPC.Dialog2> getDialogs(int folderId) {
        if (folderId == 0) {
            return dialogs;
        }
        ArrayList<TLRPC.Dialog2> list = dialogsByFolder.get(folderId);
        if (list == null) {
            list = new ArrayList<>();
            dialogsByFolder.put(folderId, list);
        }
        return list;
    }

    public SparseBooleanArray getDialogsEndReached() {
        return dialogsEndReached;
    }

    public SparseBooleanArray getServerDialogsEndReached() {
        return serverDialogsEndReached;
    }

    public SparseBooleanArray getLoadingDialogs() {
        return loadingDialogs;
    }

    public boolean[] getFolderHasMore() {
        return folderHasMore;
    }

    public boolean[] getFolderHideEmpty() {
        return folderHideEmpty;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(boolean value) {
        selectionMode = value;
    }

    public boolean useLargeDialogCells() {
        return largeDialogCells;
    }

    public StoriesController getStoriesController() {
        return storiesController;
    }

    public boolean isDialogMuted(long dialogId) {
        SharedPreferences preferences = getNotificationsSettings();
        int mute = preferences.getInt("notify2_" + dialogId, -1);
        if (mute == 2) {
            return true;
        } else if (mute == 3) {
            int until = preferences.getInt("notifyuntil_" + dialogId, 0);
            return until >= getConnectionsManager().getCurrentTime();
        }
        return false;
    }

    public SharedPreferences getNotificationsSettings() {
        return ApplicationLoader.applicationContext.getSharedPreferences(currentAccount == 0 ? "Notifications" : "Notifications" + currentAccount, Context.MODE_PRIVATE);
    }

    public void muteDialog(long dialogId) {
        getNotificationsSettings().edit().putInt("notify2_" + dialogId, 2).apply();
        getNotificationCenter().postNotificationName(NotificationCenter.dialogsNeedReload);
    }

    public void unmuteDialog(long dialogId) {
        getNotificationsSettings().edit().putInt("notify2_" + dialogId, 0).remove("notifyuntil_" + dialogId).apply();
        getNotificationCenter().postNotificationName(NotificationCenter.dialogsNeedReload);
    }

    /** True when the dialog's history was cleared up to its last message. */
    public boolean isDialogHistoryCleared(long dialogId) {
        Integer maxId = clearedHistoryMaxIds.get(dialogId);
        if (maxId == null) {
            return false;
        }
        TLRPC.Dialog2 dialog = dialogsDict.get(dialogId);
        return dialog == null || dialog.top_message <= maxId;
    }

    public void pinDialog(long dialogId) {
        TLRPC.Dialog2 dialog = dialogsDict.get(dialogId);
        if (dialog == null || dialog.pinned) {
            return;
        }
        int maxPinned = 0;
        for (int a = 0; a < dialogs.size(); a++) {
            maxPinned = Math.max(maxPinned, dialogs.get(a).pinnedNum);
        }
        dialog.pinned = true;
        dialog.pinnedNum = maxPinned + 1;
        sortDialogs();
        getNotificationCenter().postNotificationName(NotificationCenter.dialogsNeedReload);
    }

    public void unpinDialog(long dialogId) {
        TLRPC.Dialog2 dialog = dialogsDict.get(dialogId);
        if (dialog == null || !dialog.pinned) {
            return;
        }
        dialog.pinned = false;
        dialog.pinnedNum = 0;
        sortDialogs();
        getNotificationCenter().postNotificationName(NotificationCenter.dialogsNeedReload);
    }

    /** Pinned dialogs first (by pin order), then by the date of the last message. */
    public void sortDialogs() {
        Comparator<TLRPC.Dialog2> comparator = (d1, d2) -> {
            if (d1.pinned != d2.pinned) {
                return d1.pinned ? -1 : 1;
            }
            if (d1.pinned) {
                return Integer.compare(d2.pinnedNum, d1.pinnedNum);
            }
            return Integer.compare(d2.last_message_date, d1.last_message_date);
        };
        Collections.sort(dialogs, comparator);
        dialogsForward.clear();
        dialogsPrimary.clear();
        dialogsSecondary.clear();
        writableDialogs.clear();
        forwardDialogs.clear();
        for (int a = 0; a < dialogs.size(); a++) {
            TLRPC.Dialog2 dialog = dialogs.get(a);
            int lowerId = (int) dialog.id;
            int highId = (int) (dialog.id >> 32);
            if (lowerId != 0 && highId != 1) {
                dialogsForward.add(dialog);
                forwardDialogs.add(dialog);
                if (lowerId > 0) {
                    dialogsPrimary.add(dialog);
                    writableDialogs.add(dialog);
                } else {
                    TLRPC.Chat chat = getChat(-lowerId);
                    dialogsSecondary.add(dialog);
                    if (chat == null || !chat.broadcast || ChatObject.canPost(chat)) {
                        writableDialogs.add(dialog);
                    }
                }
            }
        }
    }

    /** Stores dialogs from a server reply, with their users, chats and last messages. */
    public void putDialogs(ArrayList<TLRPC.Dialog2> newDialogs, ArrayList<MessageObject> messages, int folderId) {
        for (int a = 0; a < newDialogs.size(); a++) {
            TLRPC.Dialog2 dialog = newDialogs.get(a);
            TLRPC.Dialog2 old = dialogsDict.put(dialog.id, dialog);
            ArrayList<TLRPC.Dialog2> list = getDialogs(folderId);
            if (old != null) {
                list.remove(old);
                serverDialogs.remove(old);
            }
            list.add(dialog);
            serverDialogs.add(dialog);
        }
        if (messages != null) {
            for (int a = 0; a < messages.size(); a++) {
                MessageObject messageObject = messages.get(a);
                dialogMessage.put(messageObject.getDialogId(), messageObject);
            }
        }
        sortDialogs();
    }

    public void deleteDialog(long dialogId, int onlyHistory) {
        TLRPC.Dialog2 dialog = dialogsDict.get(dialogId);
        if (onlyHistory == 1) {
            clearedHistoryMaxIds.put(dialogId, dialog != null ? dialog.top_message : Integer.MAX_VALUE);
            dialogMessage.remove(dialogId);
        } else {
            dialogsDict.remove(dialogId);
            dialogMessage.remove(dialogId);
            if (dialog != null) {
                dialogs.remove(dialog);
                serverDialogs.remove(dialog);
                for (int a = 0; a < dialogsByFolder.size(); a++) {
                    dialogsByFolder.valueAt(a).remove(dialog);
                }
            }
            sortDialogs();
        }
        getNotificationCenter().postNotificationName(NotificationCenter.dialogsNeedReload);
    }

    /** Forgets the dialogs of a folder, so that the next load starts from the first page. */
    public void resetDialogs(int folderId) {
        getDialogs(folderId).clear();
        dialogsEndReached.delete(folderId);
        serverDialogsEndReached.delete(folderId);
        loadingDialogs.delete(folderId);
        if (folderId >= 0 && folderId < folderHasMore.length) {
            folderHasMore[folderId] = false;
        }
    }

    public void setLoadingState(int folderId, boolean loading) {
        loadingDialogs.put(folderId, loading);
    }

    public boolean isArchiveLimitReached(int count) {
        return count > archiveLimit;
    }


    public void clearDialogCaches() {
        dialogs.clear();
        dialogsForward.clear();
        dialogsPrimary.clear();
        dialogsSecondary.clear();
        serverDialogs.clear();
        writableDialogs.clear();
        forwardDialogs.clear();
        recentlyViewedDialogs.clear();
        dialogsDict.clear();
        dialogMessage.clear();
        groupedDialogMessages.clear();
        printingStrings.clear();
        dialogsByFolder.clear();
        dialogsEndReached.clear();
        serverDialogsEndReached.clear();
        loadingDialogs.clear();
    }

    public void clearUserCaches() {
        users.clear();
        chats.clear();
        encryptedChats.clear();
        objectsByUsernames.clear();
        fullUsers.clear();
        fullChats.clear();
        userStatuses.clear();
        groups.clear();
        channels.clear();
        onlineUsers.clear();
    }

    public void saveSecretParams(int version, int g, byte[] pBytes) {
        secretVersion = version;
        secretG = g;
        secretPBytes = pBytes;
        getMainSettings().edit()
                .putInt("secretVersion", version)
                .putInt("secretG", g)
                .putString("secretPBytes", pBytes != null ? android.util.Base64.encodeToString(pBytes, android.util.Base64.DEFAULT) : null)
                .apply();
    }

    // ---------------------------------------------------------------- updates from the server

    public static final int UPDATE_MASK_NAME = 1;
    public static final int UPDATE_MASK_AVATAR = 2;
    public static final int UPDATE_MASK_STATUS = 4;
    public static final int UPDATE_MASK_CHAT_AVATAR = 8;
    public static final int UPDATE_MASK_CHAT_NAME = 16;
    public static final int UPDATE_MASK_CHAT_MEMBERS = 32;
    public static final int UPDATE_MASK_USER_PRINT = 64;
    public static final int UPDATE_MASK_USER_PHONE = 128;
    public static final int UPDATE_MASK_READ_DIALOG_MESSAGE = 256;
    public static final int UPDATE_MASK_SELECT_DIALOG = 512;
    public static final int UPDATE_MASK_PHONE = 1024;
    public static final int UPDATE_MASK_NEW_MESSAGE = 2048;
    public static final int UPDATE_MASK_SEND_STATE = 4096;
    public static final int UPDATE_MASK_CHAT = 8192;
    public static final int UPDATE_MASK_ALL = UPDATE_MASK_AVATAR | UPDATE_MASK_STATUS | UPDATE_MASK_NAME | UPDATE_MASK_CHAT_AVATAR | UPDATE_MASK_CHAT_NAME | UPDATE_MASK_CHAT_MEMBERS | UPDATE_MASK_USER_PRINT | UPDATE_MASK_USER_PHONE | UPDATE_MASK_READ_DIALOG_MESSAGE | UPDATE_MASK_PHONE;

    /**
     * Takes in a reply that carries users and chats (an update, a sent message, a list of
     * participants...): stores them and tells the screens to redraw.
     */
    public void processUpdates(TLObject updates, boolean fromQueue) {
        if (updates == null) {
            return;
        }
        ArrayList<TLRPC.User> replyUsers = null;
        ArrayList<TLRPC.Chat> replyChats = null;
        if (updates instanceof TLRPC.Updates) {
            replyUsers = ((TLRPC.Updates) updates).users;
            replyChats = ((TLRPC.Updates) updates).chats;
        } else if (updates instanceof TLRPC.Updates2) {
            replyUsers = ((TLRPC.Updates2) updates).users;
            replyChats = ((TLRPC.Updates2) updates).chats;
        } else if (updates instanceof TLRPC.SendMessageResponse) {
            TLRPC.Updates inner = ((TLRPC.SendMessageResponse) updates).updates;
            if (inner != null) {
                replyUsers = inner.users;
                replyChats = inner.chats;
            }
        } else if (updates instanceof TLRPC.UsersAndChats) {
            replyUsers = ((TLRPC.UsersAndChats) updates).users;
            replyChats = ((TLRPC.UsersAndChats) updates).chats;
        }
        putUsers(replyUsers, false);
        putChats(replyChats, false);
        AndroidUtilities.runOnUIThread(() -> getNotificationCenter().postNotificationName(NotificationCenter.updateInterfaces, UPDATE_MASK_ALL));
    }

    /** A message changed locally (a red packet opened ...): redraw the cells that show it. */
    public void updateMessage(MessageObject message) {
        if (message == null) {
            return;
        }
        long dialogId = message.getDialogId();
        MessageObject last = dialogMessage.get(dialogId);
        if (last != null && last.getId() == message.getId()) {
            dialogMessage.put(dialogId, message);
        }
        getNotificationCenter().postNotificationName(NotificationCenter.updateInterfaces, UPDATE_MASK_ALL);
    }

    // ---------------------------------------------------------------- members, tags, invites

    /** chat id -> (user id -> the nickname the member set in that chat). */
    private final ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, String>> chatNicknames = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Integer, PTRPC2.ChannelInviteResult> inviteResults = new ConcurrentHashMap<>();
    private final HashSet<Integer> onlineHiddenUsers = new HashSet<>();
    private final ConcurrentHashMap<String, PTRPC2.Tag> tagsByCode = new ConcurrentHashMap<>();

    public String getChatNickname(int chatId, int userId) {
        ConcurrentHashMap<Integer, String> names = chatNicknames.get(chatId);
        return names != null ? names.get(userId) : null;
    }

    public void putChatNickname(int chatId, int userId, String nickname) {
        ConcurrentHashMap<Integer, String> names = chatNicknames.get(chatId);
        if (names == null) {
            names = new ConcurrentHashMap<>();
            chatNicknames.put(chatId, names);
        }
        if (TextUtils.isEmpty(nickname)) {
            names.remove(userId);
        } else {
            names.put(userId, nickname);
        }
    }

    public PTRPC2.ChannelInviteResult getInviteResult(int chatId) {
        return inviteResults.get(chatId);
    }

    public void putInviteResult(int chatId, PTRPC2.ChannelInviteResult result) {
        if (result == null) {
            inviteResults.remove(chatId);
        } else {
            inviteResults.put(chatId, result);
        }
    }

    /** Whether the user chose not to show being online. */
    public boolean isOnlineHidden(int userId) {
        synchronized (onlineHiddenUsers) {
            return onlineHiddenUsers.contains(userId);
        }
    }

    public void setOnlineHidden(int userId, boolean hidden) {
        synchronized (onlineHiddenUsers) {
            if (hidden) {
                onlineHiddenUsers.add(userId);
            } else {
                onlineHiddenUsers.remove(userId);
            }
        }
    }

    /** The tags with the given codes, among those loaded; unknown codes are left out. */
    public ArrayList<PTRPC2.Tag> getTags(ArrayList<String> codes) {
        ArrayList<PTRPC2.Tag> result = new ArrayList<>();
        if (codes == null) {
            return result;
        }
        for (int a = 0; a < codes.size(); a++) {
            PTRPC2.Tag tag = tagsByCode.get(String.valueOf(codes.get(a)));
            if (tag != null) {
                result.add(tag);
            }
        }
        return result;
    }

    public void putTag(String code, PTRPC2.Tag tag) {
        if (code != null && tag != null) {
            tagsByCode.put(code, tag);
        }
    }

    // ---------------------------------------------------------------- opening chats

    /** False (and an alert) when the chat in {@code args} may not be opened. */
    public boolean checkCanOpenChat(Bundle args, BaseFragment fragment) {
        if (args == null || fragment == null) {
            return true;
        }
        int chatId = args.getInt("chat_id", 0);
        if (chatId != 0) {
            TLRPC.Chat chat = getChat(chatId);
            if (chat != null && (chat.kicked || chat.left && !chat.megagroup && !chat.broadcast)) {
                if (fragment.getParentActivity() != null) {
                    android.widget.Toast.makeText(fragment.getParentActivity(), LocaleController.getString("ChannelCantOpenPrivate", R.string.ChannelCantOpenPrivate), android.widget.Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }
        return true;
    }

    /** Redraws the main screen's badge counters. */
    public class StoriesController {
        private final HashMap<Long, Integer> storiesCount = new HashMap<>();

        public int getStoriesCount(boolean unreadOnly) {
            int count = 0;
            for (Integer value : storiesCount.values()) {
                count += value;
            }
            return count;
        }

        public boolean hasStories(long dialogId) {
            Integer count = storiesCount.get(dialogId);
            return count != null && count > 0;
        }

        public void putStories(long dialogId, int count) {
            storiesCount.put(dialogId, count);
        }
    }
}
