package org.welnovel.messenger;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.PTRPC2;
import org.welnovel.tgnet.RequestDelegate;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.components.RequestCallback;
import org.welnovel.ui.components.ResultCallback;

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
public class MessagesController2 extends BaseController implements EmailVerificationManager {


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
    public static PersonalStatuses defaultStatuses = new PersonalStatuses();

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
    /** The fans page's version the server names; a page that reports an older one is loaded again (0: none). */
    public int fansWebVersion;
    public ArrayList<TLRPC.Dialog2> dialogsForward = new ArrayList<>();
    public ArrayList<TLRPC.Dialog2> dialogsPrimary = new ArrayList<>();
    public ArrayList<TLRPC.Dialog2> dialogsSecondary = new ArrayList<>();
    public ArrayList<TLRPC.Dialog2> serverDialogs = new ArrayList<>();
    public ArrayList<TLRPC.Dialog2> writableDialogs = new ArrayList<>();
    public ArrayList<TLRPC.Dialog2> forwardDialogs = new ArrayList<>();
    public ArrayList<TLRPC.Dialog2> recentlyViewedDialogs = new ArrayList<>();
    /** The dialogs of the channels in the own saved list. */
    public ArrayList<TLRPC.Dialog2> channelDialogs = new ArrayList<>();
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
    public ArrayList<TLRPC2.TLContact> recommendContacts = new ArrayList<>();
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
        super(num);
        // the message text size kept by the message size screen
        fontSize = org.welnovel.messenger.config.AppConfig.instance.getMessageFontSize(fontSize);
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
        if (fromCache && oldUser != null) {
            return false;
        }
        if (oldUser != null && !TextUtils.isEmpty(oldUser.username)) {
            objectsByUsernames.remove(oldUser.username.toLowerCase());
        }
        if (!TextUtils.isEmpty(user.username)) {
            objectsByUsernames.put(user.username.toLowerCase(), user);
        }
        users.put(user.id, user);
        if (user.status != null) {
            // The server sends the status a user shows over his online status (none: the plain one).
            putUserStatusInfo(user.id, user.status instanceof TLRPC2.UserStatus ? (TLRPC2.UserStatus) user.status : null);
        }
        if (user.id == getUserConfig().getClientUserId()) {
            getUserConfig().setCurrentUser(user);
            getUserConfig().currentOnlineStatus = getUserStatusInfo(user.id);
        }
        return oldUser != null && user.status != null && oldUser.status != null && !sameStatus(user.status, oldUser.status);
    }

    /** Whether two status objects (each reply brings new ones) say the same. */
    private static boolean sameStatus(TLRPC.UserStatus a, TLRPC.UserStatus b) {
        return a.getClass() == b.getClass() && a.id == b.id && a.expires == b.expires && a.was_online == b.was_online
                && TextUtils.equals(a.title, b.title);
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

    /** The own account's data (its full info with the profile details). */
    public TLRPC2.UserData getUserFull() {
        return getUserData();
    }

    public TLRPC2.UserData getSelfUserFull() {
        return getUserData();
    }

    public TLRPC2.UserData getCurrentUserInfo() {
        return getUserData();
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






    private final ConcurrentHashMap<Integer, TLRPC2.UserData> userDatas = new ConcurrentHashMap<>();

    public TLRPC2.UserData getUserData(int userId) {
        return userDatas.get(userId);
    }

    public TLRPC2.UserData getUserData() {
        return userDatas.get(getUserConfig().getClientUserId());
    }

    public TLRPC2.UserData getSelfUserData() {
        return getUserData();
    }

    public void putUserData(int userId, TLRPC2.UserData userData) {
        if (userData != null) {
            userDatas.put(userId, userData);
            if (userData.user_full != null) {
                putUserFull(userData.user_full);
            }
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

    /**
     * The peer of a dialog id for requests: negative ids are chats (channels when the chat is one),
     * the own id is self, other positive ids are users.
     */
    public TLRPC.InputPeer getInputPeer(int id) {
        TLRPC.InputPeer inputPeer;
        if (id < 0) {
            TLRPC.Chat chat = getChat(-id);
            if (ChatObject.isChannel(chat)) {
                inputPeer = new TLRPC.TL_inputPeerChannel();
                inputPeer.channel_id = -id;
                inputPeer.access_hash = chat.access_hash;
            } else {
                inputPeer = new TLRPC.TL_inputPeerChat();
                inputPeer.chat_id = -id;
            }
        } else if (id == getUserConfig().getClientUserId()) {
            inputPeer = new TLRPC.TL_inputPeerSelf();
        } else {
            TLRPC.User user = getUser(id);
            inputPeer = new TLRPC.InputPeer();
            inputPeer.user_id = id;
            if (user != null) {
                inputPeer.access_hash = user.access_hash;
            }
        }
        return inputPeer;
    }

    public TLRPC.InputPeer getInputPeer(long dialogId) {
        return getInputPeer((int) dialogId);
    }

    public TLRPC.InputUser getInputUser(TLRPC.User user) {
        if (user == null) {
            return new TLRPC.InputUser();
        }
        if (user.id == getUserConfig().getClientUserId()) {
            TLRPC.InputUser self = new TLRPC.InputUserSelf();
            self.user_id = user.id;
            return self;
        }
        TLRPC.InputUser inputUser = new TLRPC.TL_inputUser();
        inputUser.user_id = user.id;
        inputUser.access_hash = user.access_hash;
        return inputUser;
    }

    public TLRPC.InputUser getInputUser(int userId) {
        TLRPC.User user = getUser(userId);
        if (user == null && userId != 0) {
            TLRPC.InputUser inputUser = userId == getUserConfig().getClientUserId() ? new TLRPC.InputUserSelf() : new TLRPC.TL_inputUser();
            inputUser.user_id = userId;
            return inputUser;
        }
        return getInputUser(user);
    }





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

    public boolean isNotificationsEnabled(long dialogId) {
        return !isDialogMuted(dialogId);
    }

    public boolean isDialogPinned(long dialogId) {
        TLRPC.Dialog2 dialog = dialogsDict.get(dialogId);
        return dialog != null && dialog.pinned;
    }

    public static final long API_USER_TTL = 165;

    /** Sets the auto-delete timer of the private chat with a user on the server, then in his full info. */
    public void setUserTtl(int userId, int ttl, ArgsCallback callback) {
        sendApiCall(API_USER_TTL, json("user_id", userId, "ttl", ttl), args -> {
            TLRPC.UserFull full = getUserFull(userId);
            if (!(args[0] instanceof TLRPC.RpcError) && full != null) {
                full.ttl_period = ttl;
                getNotificationCenter().postNotificationName(NotificationCenter.userInfoDidLoad, userId, full, 0);
            }
            if (callback != null) {
                callback.run(args);
            }
        });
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

    /** The main list's row of the archive (folder 1). */
    private final TLRPC.TLEmptyItem archiveRow = newArchiveRow();

    private static TLRPC.TLEmptyItem newArchiveRow() {
        TLRPC.TLEmptyItem row = new TLRPC.TLEmptyItem();
        row.folder = new org.welnovel.tgnet.PotatoTL.Folder();
        row.folder.id = 1;
        // DialogCell lays out and draws no row whose dialog id is 0; an upper half of 1 keeps the
        // row out of the forward and writable lists.
        row.id = ((long) 1 << 32) | row.folder.id;
        return row;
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
        dialogs.remove(archiveRow);
        Collections.sort(dialogs, comparator);
        // The archive row heads the main list while the archive (folder 1) holds dialogs.
        if (!getDialogs(1).isEmpty()) {
            dialogs.add(0, archiveRow);
        }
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
            // By id: after clearDialogCaches (the Me page clears on each opening) dialogsDict no longer knows the
            // object allDialogs lists, and the reloaded dialog takes its place.
            allDialogs.removeIf(d -> d.id == dialog.id);
            allDialogs.add(dialog);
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
        deleteDialog(dialogId, onlyHistory, false);
    }

    /** As {@link #deleteDialog(long, int)}; {@code revoke}: a private chat's messages go for the other side too. */
    public void deleteDialog(long dialogId, int onlyHistory, boolean revoke) {
        TLRPC.Dialog2 dialog = dialogsDict.get(dialogId);
        sendApiCall(API_DIALOG_DELETE, json("dialog_id", dialogId, "only_history", onlyHistory, "revoke", revoke), null);
        if (onlyHistory == 1) {
            clearedHistoryMaxIds.put(dialogId, dialog != null ? dialog.top_message : Integer.MAX_VALUE);
            dialogMessage.remove(dialogId);
        } else {
            dialogsDict.remove(dialogId);
            dialogMessage.remove(dialogId);
            if (dialog != null) {
                dialogs.remove(dialog);
                serverDialogs.remove(dialog);
                allDialogs.remove(dialog);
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

    public boolean isArchiveLimitReachedPremium(int count) {
        return getUserConfig().isPremium() && count > archiveLimitPremium;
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

    /** Forgets the users' and chats' details (full info, statuses); the users and chats themselves stay known. */
    public void clearUserCaches() {
        fullUsers.clear();
        fullChats.clear();
        userStatuses.clear();
        userDatas.clear();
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
     * participants...): stores them and tells the screens to redraw. A reply handled on another
     * thread is taken in on the UI thread, where the screens read the users and chats.
     */
    public void processUpdates(TLObject updates, boolean fromQueue) {
        if (updates == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            AndroidUtilities.runOnUIThread(() -> processUpdates(updates, fromQueue));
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
            replyUsers = ((TLRPC.SendMessageResponse) updates).users;
            replyChats = ((TLRPC.SendMessageResponse) updates).chats;
        } else if (updates instanceof TLRPC.UsersAndChats) {
            replyUsers = ((TLRPC.UsersAndChats) updates).users;
            replyChats = ((TLRPC.UsersAndChats) updates).chats;
        }
        putUsers(replyUsers, false);
        putChats(replyChats, false);
        AndroidUtilities.runOnUIThread(() -> getNotificationCenter().postNotificationName(NotificationCenter.updateInterfaces, UPDATE_MASK_ALL));
        if (updates instanceof TLRPC.Updates) {
            for (TLRPC.Update update : ((TLRPC.Updates) updates).updates) {
                if (update instanceof TLRPC.TL_updatePhoneCall) {
                    AndroidUtilities.runOnUIThread(() -> processPhoneCall(((TLRPC.TL_updatePhoneCall) update).phone_call));
                }
            }
        }
    }

    /**
     * A call's new state: a call to this user starts the call service for it (none while a call
     * runs); any other state goes to the running call.
     */
    private void processPhoneCall(TLRPC.PhoneCall call) {
        org.welnovel.messenger.voip.VoIPService service = org.welnovel.messenger.voip.VoIPService.getSharedInstance();
        if (call instanceof TLRPC.TL_phoneCallRequested) {
            if (service == null) {
                org.welnovel.messenger.voip.VoIPService.callIShouldHavePutIntoIntent = call;
                android.content.Intent intent = new android.content.Intent(ApplicationLoader.applicationContext, org.welnovel.messenger.voip.VoIPService.class);
                intent.putExtra("is_outgoing", false);
                intent.putExtra("user_id", call.admin_id);
                intent.putExtra("account", currentAccount);
                ApplicationLoader.applicationContext.startService(intent);
            }
        } else if (service != null) {
            service.onCallUpdated(call);
        }
    }

    /** As updateMessage(MessageObject), for the message itself (the legal red packets' envelope). */
    public void updateMessage(TLRPC.Message message) {
        updateMessage(new MessageObject(currentAccount, message, false));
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

    // ---------------------------------------------------------------- requests

    /**
     * Sends a request; the callback gets {reply or error, request} on the UI thread. Returns the
     * request token.
     */
    public int sendRequest(final TLObject req, final ArgsCallback callback) {
        return getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (response != null) {
                processUpdates(response, false);
            }
            if (callback != null) {
                final Object result = error != null ? error : response;
                callback.run(new Object[]{result, req});
            }
        }));
    }

    /** Sends a request; on success {@code callback} gets the reply (as T), else null, on the UI thread. */
    @SuppressWarnings("unchecked")
    public <T> int sendRequest(final TLObject req, final ResultCallback<T> callback) {
        return sendRequest(req, args -> {
            if (callback == null) {
                return;
            }
            T result = null;
            if (!(args[0] instanceof TLRPC.RpcError)) {
                try {
                    result = (T) args[0];
                } catch (ClassCastException e) {
                    result = null;
                }
            }
            callback.onResult(result);
        });
    }

    /**
     * The app's own calls that have no request type of their own go as a generic request: the
     * call's code in {@code header} and its arguments as JSON in {@code data}.
     */
    public int sendApiCall(long code, JsonObject args, final ArgsCallback callback) {
        TLRPC2.TgRequest req = new TLRPC2.TgRequest();
        req.header = code;
        req.data = new TLRPC.TL_dataJSON();
        req.data.data = args != null ? args.toString() : "{}";
        return sendRequest(req, callback);
    }

    /** Codes of the generic calls (see {@link #sendApiCall}). */
    /** Sticker sets: the store's sets, the own installed ones, install or remove one (set_id, install), their order. */
    public static final long API_STICKER_STORE = 190;
    public static final long API_STICKER_INSTALLED = 191;
    public static final long API_STICKER_INSTALL = 192;
    public static final long API_STICKER_ORDER = 193;
    /** The network page's activation code (code): the server accepts or refuses it. */
    public static final long API_ACTIVATION_CODE = 129;
    public static final long API_BIND_INFO = 101;
    public static final long API_REQUEST_VERIFY_CODE = 102;
    public static final long API_CHECK_VERIFY_CODE = 103;
    public static final long API_BIND_ACCOUNT = 104;
    public static final long API_ACCOUNT_INFO = 105;
    public static final long API_VERIFY_INFO = 106;
    public static final long API_CHANGE_PASSWORD = 107;
    public static final long API_RESET_PASSWORD = 108;
    public static final long API_RETRIEVE_PASSWORD = 109;
    public static final long API_PASSWORD_INFO = 110;
    public static final long API_REGISTER_PASSWORD = 111;
    public static final long API_FRAUD_ALERT = 112;
    public static final long API_REPORT_FRAUD = 113;
    public static final long API_SET_STATUS = 114;
    public static final long API_DELETE_STATUS = 115;
    public static final long API_STATUS_LIST = 116;
    public static final long API_SYNC_TO_MOMENT = 117;
    public static final long API_REMINDER_INTERVAL = 118;
    public static final long API_SEARCH_GROUPS = 119;
    public static final long API_CHAT_MEMBERS = 120;
    /** Sets a chat's title, about or tags (chat_id and the fields that change). */
    public static final long API_EDIT_CHAT = 1402;
    public static final long API_GEO_LOCATION = 121;
    public static final long API_SDK_OPEN = 122;
    public static final long API_APP_CONFIG = 123;
    public static final long API_DIALOGS = 124;
    /** The discovery entries the server offers and the ones the user shows. */
    public static final long API_DISCOVERY_SETTINGS = 160;
    /** A dialog's state on the server: pinned, its folder (1 the archive), the unread mark, deleted. */
    public static final long API_DIALOG_PIN = 161;
    public static final long API_DIALOG_FOLDER = 162;
    public static final long API_DIALOG_UNREAD_MARK = 163;
    public static final long API_DIALOG_DELETE = 164;
    public static final long API_MULTI_DEVICE_LOGIN = 142;
    public static final long API_UNBIND_ACCOUNT = 143;
    /** Adds a status to the own list or edits one in it (not applying it). */
    public static final long API_SAVE_STATUS = 141;

    private static JsonObject json(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int a = 0; a + 1 < keysAndValues.length; a += 2) {
            Object value = keysAndValues[a + 1];
            String key = String.valueOf(keysAndValues[a]);
            if (value == null) {
                continue;
            }
            if (value instanceof Number) {
                object.addProperty(key, (Number) value);
            } else if (value instanceof Boolean) {
                object.addProperty(key, (Boolean) value);
            } else {
                object.addProperty(key, String.valueOf(value));
            }
        }
        return object;
    }

    // ---------------------------------------------------------------- account, password, binding

    public void loadBindInfo(Object requestTag, ArgsCallback callback) {
        sendApiCall(API_BIND_INFO, json("tag", requestTag), callback);
    }

    /** Asks for a code sent to the phone or email {@code account} (type 1: phone, 2: email). */
    public void requestVerifyCode(int type, String account, String captcha, String input, ArgsCallback callback) {
        sendApiCall(API_REQUEST_VERIFY_CODE, json("type", type, "account", account, "captcha", captcha, "input", input), callback);
    }

    public void checkVerifyCode(String account, String code, String codeHash, Object extra, ArgsCallback callback) {
        TLRPC2.VerifyPhone req = new TLRPC2.VerifyPhone();
        req.phone_code = code;
        req.phone_code_hash = codeHash;
        sendRequest(req, callback);
    }

    public void bindPhoneOrEmail(int type, String account, String code, String codeHash, Object extra, ArgsCallback callback) {
        sendApiCall(API_BIND_ACCOUNT, json("type", type, "account", account, "code", code, "hash", codeHash), callback);
    }

    public void loadAccountInfo(int classGuid, ArgsCallback callback) {
        int reqId = sendApiCall(API_ACCOUNT_INFO, json("guid", classGuid), callback);
        getConnectionsManager().bindRequestToGuid(reqId, classGuid);
    }

    /** Loads which of the user's phone and e-mail are bound: accountBindInfoLoaded (phone bound, e-mail bound, the info). */
    public void loadAccountBindInfo() {
        sendApiCall(API_ACCOUNT_INFO, json(), args -> {
            if (args[0] instanceof TLRPC2.UserFullInfo) {
                TLRPC2.UserFullInfo info = (TLRPC2.UserFullInfo) args[0];
                getNotificationCenter().postNotificationName(NotificationCenter.accountBindInfoLoaded,
                        getUserConfig().isPhoneBound(), !TextUtils.isEmpty(info.email), info);
            }
        });
    }

    public void loadVerifyInfo(int classGuid, ArgsCallback callback) {
        int reqId = sendApiCall(API_VERIFY_INFO, json("guid", classGuid), callback);
        getConnectionsManager().bindRequestToGuid(reqId, classGuid);
    }

    public void changePassword(Object verifyInfo, String oldPassword, String newPassword, ArgsCallback callback) {
        sendApiCall(API_CHANGE_PASSWORD, json("old", passwordHash(oldPassword), "new", passwordHash(newPassword)), callback);
    }

    public void resetPassword(String account, String code, String codeHash, String newPassword, ArgsCallback callback) {
        sendApiCall(API_RESET_PASSWORD, json("account", account, "code", code, "hash", codeHash, "new", passwordHash(newPassword)), callback);
    }

    public void retrievePassword(int type, String input, String s, String s1, ArgsCallback callback) {
        sendApiCall(API_RETRIEVE_PASSWORD, json("type", type, "input", input, "code", s, "hash", s1), callback);
    }

    /** Sends the retrieve-password code again (type 3: to the e-mail, 2: to the phone), with a solved check's token and answer. */
    public void verifyPhoneOrEmailCode(int type, String account, String captchaToken, String captchaAnswer, ArgsCallback callback) {
        retrievePassword(type, account, captchaToken, captchaAnswer, callback);
    }

    @Override
    public void verifyResetEmail(String email, String code, String codeHash, Object extra, ArgsCallback callback) {
        checkVerifyCode(email, code, codeHash, extra, callback);
    }

    public void getPasswordInfo(int classGuid, String account, int type, ArgsCallback callback) {
        int reqId = sendApiCall(API_PASSWORD_INFO, json("account", account, "type", type), callback);
        getConnectionsManager().bindRequestToGuid(reqId, classGuid);
    }

    public void registerWithPassword(String email, String phoneHash, String emailCode, String firstName, String lastName, String password, ArgsCallback callback) {
        sendApiCall(API_REGISTER_PASSWORD, json("email", email, "phoneHash", phoneHash, "emailCode", emailCode, "firstName", firstName, "lastName", lastName, "password", passwordHash(password)), callback);
    }

    // ---------------------------------------------------------------- fraud alerts, statuses

    /** {@code type}: 2 transfer, 3 red packet; the callback gets the alert (or an empty one). */
    public void loadFraudAlert(int type, TLRPC.InputPeer peer, ArgsCallback callback) {
        JsonObject args = json("type", type);
        if (peer != null) {
            args.addProperty("chat_id", peer.chat_id);
            args.addProperty("channel_id", peer.channel_id);
        }
        sendApiCall(API_FRAUD_ALERT, args, callback);
    }

    public void reportFraud(int alertId, TLRPC.InputChannel channel, ArgsCallback callback) {
        sendApiCall(API_REPORT_FRAUD, json("id", alertId, "channel_id", channel != null ? channel.channel_id : 0), callback);
    }

    /** The status list the own user saved ({@link #loadPersonalStatuses}). */
    public PersonalStatuses personalStatuses;
    private boolean closeStatusNotify;
    private boolean syncToMomentEnabled;

    public static class PersonalStatuses {
        public ArrayList<TLRPC2.UserStatus> statuses = new ArrayList<>();
    }

    public void setUserOnlineStatus(TLRPC2.UserStatus status, Object extra, boolean closeNotify, ArgsCallback callback) {
        closeStatusNotify = closeNotify;
        sendApiCall(API_SET_STATUS, json("id", status != null ? status.id : 0, "title", status != null ? status.title : null, "emoji", status != null ? status.emoji : null,
                "duration", status != null ? status.duration : 0, "close_notify", closeNotify), callback);
        getNotificationCenter().postNotificationName(NotificationCenter.updateInterfaces, UPDATE_MASK_STATUS);
    }

    public void deleteCustomStatus(int statusId, Object extra, ArgsCallback callback) {
        if (personalStatuses != null) {
            for (int a = 0; a < personalStatuses.statuses.size(); a++) {
                if (personalStatuses.statuses.get(a).id == statusId) {
                    personalStatuses.statuses.remove(a);
                    break;
                }
            }
        }
        sendApiCall(API_DELETE_STATUS, json("id", statusId), callback);
    }

    public void loadPersonalStatuses() {
        sendApiCall(API_STATUS_LIST, json("personal", true), args -> {
            if (args[0] instanceof TLRPC.CaptchaParams) {
                try {
                    PersonalStatuses list = new Gson().fromJson(((TLRPC.CaptchaParams) args[0]).data, PersonalStatuses.class);
                    if (list != null) {
                        personalStatuses = list;
                    }
                } catch (Exception e) {
                    FileLog.e(e);
                }
            }
            getNotificationCenter().postNotificationName(NotificationCenter.customStatusListLoaded);
        });
    }

    public void loadOnlineStatuses() {
        sendApiCall(API_STATUS_LIST, json("personal", false), args -> {
            if (args[0] instanceof TLRPC.CaptchaParams) {
                try {
                    PersonalStatuses list = new Gson().fromJson(((TLRPC.CaptchaParams) args[0]).data, PersonalStatuses.class);
                    if (list != null) {
                        defaultStatuses = list;
                    }
                } catch (Exception e) {
                    FileLog.e(e);
                }
            }
            getNotificationCenter().postNotificationName(NotificationCenter.customStatusListLoaded);
        });
    }

    /**
     * Saves the own status {@code statusId}: {@code status} adds it to the list (or edits the one with
     * that id), null deletes it. The callback gets the server's reply (Updates on success).
     */
    public void requestStatus(int statusId, TLRPC2.UserStatus status, ArgsCallback callback) {
        if (status == null) {
            deleteCustomStatus(statusId, null, callback);
            return;
        }
        status.id = statusId;
        if (personalStatuses == null) {
            personalStatuses = new PersonalStatuses();
        }
        boolean found = false;
        for (int a = 0; a < personalStatuses.statuses.size(); a++) {
            if (personalStatuses.statuses.get(a).id == statusId) {
                personalStatuses.statuses.set(a, status);
                found = true;
                break;
            }
        }
        if (!found) {
            personalStatuses.statuses.add(status);
        }
        sendApiCall(API_SAVE_STATUS, json("id", statusId, "title", status.title, "emoji", status.emoji, "duration", status.duration,
                "sticker_id", status.sticker_doc != null ? status.sticker_doc.id : null,
                "sticker_hash", status.sticker_doc != null ? status.sticker_doc.access_hash : null), callback);
    }

    /** Asks the server again for the status of user {@code userId} (the own one after it was changed). */
    public void updateUserStatus(int userId, int classGuid, boolean force, Object extra) {
        TLRPC.User user = getUser(userId);
        if (user == null) {
            user = new TLRPC.User();
            user.id = userId;
        }
        loadUserStatus(user);
    }

    public void loadStatusNotifySetting() {
        closeStatusNotify = getMainSettings().getBoolean("closeStatusNotify", false);
    }

    public void setCloseStatusNotify(boolean value) {
        closeStatusNotify = value;
        getMainSettings().edit().putBoolean("closeStatusNotify", value).apply();
    }

    public boolean isCloseStatusNotify() {
        return closeStatusNotify;
    }

    /** Whether others are no longer told when the own status changes (as isCloseStatusNotify). */
    public boolean isStatusNotifyClosed() {
        return isCloseStatusNotify();
    }

    public void loadSyncToMomentEnabled(BooleanCallback callback) {
        sendApiCall(API_SYNC_TO_MOMENT, null, args -> {
            syncToMomentEnabled = !(args[0] instanceof TLRPC.RpcError);
            if (callback != null) {
                callback.run(syncToMomentEnabled);
            }
        });
    }

    public void checkSync2MomentEnabled(BooleanCallback callback) {
        loadSyncToMomentEnabled(callback);
    }

    /** The text of a status: its title, with the emoji in front when it has one. */
    public String getStatusText(TLRPC2.UserStatus status) {
        if (status == null) {
            return "";
        }
        String name = getStatusName(status);
        return !TextUtils.isEmpty(status.emoji) ? status.emoji + " " + name : name;
    }

    public String getStatusName(TLRPC2.UserStatus status) {
        return status != null && status.title != null ? status.title : "";
    }

    /** Loads the full info of a user again (as loadFullUser). */
    public void updateUser(TLRPC.User user, int classGuid, boolean force, RequestCallback callback, boolean notifySelf) {
        loadFullUser(user, classGuid, force, callback, notifySelf);
    }

    /** Writes this account's state (its config with the current user, premium flag and expiry) to its settings. */
    public void saveState() {
        getUserConfig().saveConfig(false);
    }

    public void loadReminderInterval(ArgsCallback callback) {
        sendApiCall(API_REMINDER_INTERVAL, null, callback);
    }

    // ---------------------------------------------------------------- users

    /**
     * Asks the server for the user's status; the reply's users update the store, and the screens are told only when a
     * status changed (a chat row asks each time it is drawn, so telling them of every reply would redraw the list
     * without end).
     */
    public void loadUserStatus(TLRPC.User user) {
        if (user == null) {
            return;
        }
        TLRPC2.StatusRequest req = new TLRPC2.StatusRequest();
        req.uid = user.id;
        req.access_hash = user.access_hash;
        getConnectionsManager().sendRequest(req, (response, error) -> {
            if (response instanceof TLRPC.UsersAndChats) {
                AndroidUtilities.runOnUIThread(() -> putUsers(((TLRPC.UsersAndChats) response).users, false));
            }
        });
    }

    /** Loads the user's full info again (userInfoDidLoad). */
    public void loadUserInfo(int userId) {
        TLRPC.User user = getUser(userId);
        if (user == null) {
            user = new TLRPC.User();
            user.id = userId;
        }
        loadFullUser(user, 0, true, null, userId == getUserConfig().getClientUserId());
    }

    /** Loads the own user's info again. */
    public void refreshUserInfo() {
        refreshUserInfo(getUserConfig().getClientUserId());
    }

    public void refreshUserInfo(int userId) {
        loadUserInfo(userId);
    }

    public void refreshUserPhotos(int userId) {
        TLRPC.User user = getUser(userId);
        if (user != null) {
            loadUserStatus(user);
        }
    }

    /** Code of the generic call that puts a user on the own black list or takes him off it (user_id, blocked). */
    public static final long API_BLOCK_USER = 1404;

    /** Blocks the user on the server; once it took it, he is on the black list here too. */
    public void blockUser(int userId) {
        if (blockedUsers.contains(userId)) {
            return;
        }
        sendApiCall(API_BLOCK_USER, json("user_id", userId, "blocked", true), args -> {
            if (!(args[0] instanceof TLRPC.RpcError) && !blockedUsers.contains(userId)) {
                blockedUsers.add(userId);
                getMainSettings().edit().putString("blockedUsers", TextUtils.join(",", blockedUsers)).apply();
                getNotificationCenter().postNotificationName(NotificationCenter.blockedUsersDidLoad);
                getNotificationCenter().postNotificationName(NotificationCenter.blacklistChanged);
            }
        });
    }

    /** Unblocks the user on the server; once it took it, he is off the black list here too. */
    public void unblockUser(int userId) {
        if (!blockedUsers.contains(userId)) {
            return;
        }
        sendApiCall(API_BLOCK_USER, json("user_id", userId, "blocked", false), args -> {
            if (!(args[0] instanceof TLRPC.RpcError) && blockedUsers.remove((Integer) userId)) {
                getMainSettings().edit().putString("blockedUsers", TextUtils.join(",", blockedUsers)).apply();
                getNotificationCenter().postNotificationName(NotificationCenter.blockedUsersDidLoad);
                getNotificationCenter().postNotificationName(NotificationCenter.blacklistChanged);
            }
        });
    }

    /** Whether the own user's location may be shown (the user's choice in the settings). */
    public boolean getUserLocation() {
        return locationEnabled && getMainSettings().getBoolean("shareLocation", true);
    }

    // ---------------------------------------------------------------- chats

    public boolean hasChatFull(TLRPC.InputPeer peer, Object extra) {
        if (peer == null) {
            return false;
        }
        int chatId = peer.channel_id != 0 ? peer.channel_id : peer.chat_id;
        return fullChats.containsKey(chatId);
    }

    /**
     * Loads the chat's full info (members, about ...) unless it is known and {@code force} is off;
     * chatInfoDidLoad is posted with it.
     */
    public void loadFullChat(int chatId, int classGuid, boolean force) {
        TLRPC.ChatFull chatFull = fullChats.get(chatId);
        if (chatFull != null && !force) {
            getNotificationCenter().postNotificationName(NotificationCenter.chatInfoDidLoad, chatFull, classGuid, false, false);
            return;
        }
        TLRPC.TL_messages_getFullChat req = new TLRPC.TL_messages_getFullChat();
        req.chat_id = chatId;
        int reqId = sendRequest(req, args -> {
            if (args[0] instanceof TLRPC.TL_messages_chatFull) {
                TLRPC.TL_messages_chatFull res = (TLRPC.TL_messages_chatFull) args[0];
                putUsers(res.users, false);
                putChats(res.chats, false);
                if (res.full_chat != null) {
                    putChatFull(res.full_chat);
                    getMessagesStorage().saveChatFull(res.full_chat, true);
                    getNotificationCenter().postNotificationName(NotificationCenter.chatInfoDidLoad, res.full_chat, classGuid, false, false);
                }
            }
        });
        if (classGuid != 0) {
            getConnectionsManager().bindRequestToGuid(reqId, classGuid);
        }
    }

    public void loadChatFull(TLRPC.Chat chat, TLRPC.User user, RequestDelegate delegate) {
        if (chat == null) {
            return;
        }
        TLRPC.ChatFull chatFull = fullChats.get(chat.id);
        if (chatFull != null && delegate != null) {
            delegate.onComplete(chatFull, null);
            return;
        }
        TLRPC.ChannelParticipantsRecent filter = new TLRPC.ChannelParticipantsRecent();
        loadChannelParticipants(chat.id, filter, 0, 200, delegate);
    }

    /** Loads a page of the chat's members; the reply's users are stored first. */
    public int loadChannelParticipants(int chatId, TLRPC.ChannelParticipantsFilter filter, int offset, int count, RequestDelegate delegate) {
        JsonObject args = json("chat_id", chatId, "offset", offset, "limit", count);
        if (filter instanceof TLRPC.ChannelParticipantsSearch) {
            args.addProperty("filter", "search");
            args.addProperty("q", filter.q);
        } else if (filter instanceof TLRPC.ChannelParticipantsAdmins) {
            args.addProperty("filter", "admins");
        } else if (filter instanceof TLRPC.TL_channelParticipantsKicked) {
            args.addProperty("filter", "kicked");
        } else {
            args.addProperty("filter", "recent");
        }
        TLRPC2.TgRequest req = new TLRPC2.TgRequest();
        req.header = API_CHAT_MEMBERS;
        req.data = new TLRPC.TL_dataJSON();
        req.data.data = args.toString();
        return getConnectionsManager().sendRequest(req, (response, error) -> {
            if (response instanceof TLRPC.ChatParticipantsBase) {
                putUsers(((TLRPC.ChatParticipantsBase) response).users, false);
            }
            if (delegate != null) {
                AndroidUtilities.runOnUIThread(() -> delegate.onComplete(response, error));
            }
        });
    }

    public void putChatParticipants(int chatId, TLRPC.ChatParticipantsBase participants) {
        TLRPC.ChatFull chatFull = fullChats.get(chatId);
        if (chatFull != null && participants != null) {
            chatFull.participants = participants;
            chatFull.participants_count = participants.participants.size();
        }
    }

    /** Removes a member (or the own user: leaves) and tells the screens. */
    public void deleteUserFromChat(int chatId, TLRPC.User user, TLRPC.ChatFull info) {
        if (user == null) {
            return;
        }
        deleteUserFromChat(chatId, user.id, info);
    }

    public void deleteUserFromChat(int chatId, int userId, TLRPC.ChatFull info) {
        TLRPC.TL_messages_deleteChatUser req = new TLRPC.TL_messages_deleteChatUser();
        req.chat_id = chatId;
        req.user_id = getInputUser(userId);
        sendRequest(req, (ArgsCallback) null);
        TLRPC.ChatFull chatFull = info != null ? info : fullChats.get(chatId);
        if (chatFull != null && chatFull.participants != null) {
            ArrayList<TLRPC.ChatParticipant> participants = chatFull.participants.participants;
            for (int a = 0; a < participants.size(); a++) {
                if (participants.get(a).user_id == userId) {
                    participants.remove(a);
                    chatFull.participants_count = Math.max(0, chatFull.participants_count - 1);
                    break;
                }
            }
        }
        if (userId == getUserConfig().getClientUserId()) {
            TLRPC.Chat chat = getChat(chatId);
            if (chat != null) {
                chat.left = true;
                putChat(chat, false);
            }
            deleteDialog(-chatId, 0);
        }
        getNotificationCenter().postNotificationName(NotificationCenter.updateInterfaces, UPDATE_MASK_CHAT_MEMBERS);
        if (chatFull != null) {
            getNotificationCenter().postNotificationName(NotificationCenter.chatInfoDidLoad, chatFull, 0, false, false);
        }
    }

    public void changeChatTitle(int chatId, String title) {
        TLRPC.Chat chat = getChat(chatId);
        if (chat == null || TextUtils.isEmpty(title)) {
            return;
        }
        chat.title = title;
        getNotificationCenter().postNotificationName(NotificationCenter.updateInterfaces, UPDATE_MASK_CHAT_NAME);
    }

    /** Renames the chat on the server; the new title shows once the server took it. */
    public void editChatTitle(int chatId, String title) {
        sendApiCall(API_EDIT_CHAT, json("chat_id", chatId, "title", title), args -> {
            if (!(args[0] instanceof TLRPC.RpcError)) {
                changeChatTitle(chatId, title);
            }
        });
    }

    public void updateChatAbout(int chatId, String about, TLRPC.ChatFull info) {
        TLRPC.ChatFull chatFull = info != null ? info : fullChats.get(chatId);
        if (chatFull == null) {
            return;
        }
        chatFull.about = about;
        getMessagesStorage().saveChatFull(chatFull, true);
        getNotificationCenter().postNotificationName(NotificationCenter.chatInfoDidLoad, chatFull, 0, false, false);
    }

    public void editChatAbout(int chatId, String about, TLRPC.ChatFull info) {
        sendApiCall(API_EDIT_CHAT, json("chat_id", chatId, "about", about), null);
        updateChatAbout(chatId, about, info);
    }

    /** Sets (or, with null, removes) the nickname of a member in a chat. */
    public void editChatNick(int chatId, int userId, String nickname, boolean isGreeting, Object extra) {
        putChatNickname(chatId, userId, nickname);
        TLRPC.Chat chat = getChat(chatId);
        if (chat != null) {
            PTRPC2.ChannelNickRequest req = new PTRPC2.ChannelNickRequest();
            req.channel = getInputChannel(chat);
            req.nickName = nickname;
            sendRequest(req, (ArgsCallback) null);
        }
        getNotificationCenter().postNotificationName(NotificationCenter.didUpdateNickName, chatId, userId, nickname);
    }

    public void toggleCanAdminAtAll(int chatId, boolean enabled) {
        TLRPC.ChatFull chatFull = fullChats.get(chatId);
        if (chatFull != null) {
            chatFull.can_admin_atall = enabled;
        }
        getNotificationCenter().postNotificationName(NotificationCenter.canAdminAtAllChanged, chatId, enabled);
    }

    public void toggleChannelSignatures(int chatId, boolean enabled) {
        TLRPC.Chat chat = getChat(chatId);
        if (chat != null) {
            chat.signatures = enabled;
            getNotificationCenter().postNotificationName(NotificationCenter.updateInterfaces, UPDATE_MASK_CHAT);
        }
    }

    /**
     * Sends the chat's slow mode (seconds between a member's messages, 0: off) to the server and keeps it in the full
     * chat. The caller tells its screens: a fresh chatInfoDidLoad would reset the permission page's unsaved choices.
     */
    public void setChatSlowMode(int chatId, int seconds) {
        sendApiCall(API_EDIT_CHAT, json("chat_id", chatId, "slowmode_seconds", seconds), null);
        TLRPC.ChatFull chatFull = fullChats.get(chatId);
        if (chatFull != null) {
            chatFull.slowModeSeconds = seconds;
        }
    }

    public void setDemocracy(int chatId, boolean enabled) {
        TLRPC.Chat chat = getChat(chatId);
        if (chat != null) {
            chat.democracy = enabled;
            getNotificationCenter().postNotificationName(NotificationCenter.updateInterfaces, UPDATE_MASK_CHAT);
        }
    }

    public void setChatDefaultBannedRights(int chatId, TLRPC.ChatBannedRights rights) {
        JsonObject args = json("chat_id", chatId);
        args.add("default_rights", new Gson().toJsonTree(rights != null ? rights : new TLRPC.ChatBannedRights()));
        sendApiCall(API_EDIT_CHAT, args, null);
        TLRPC.ChatFull chatFull = fullChats.get(chatId);
        if (chatFull != null) {
            chatFull.defaultBannedRight = rights;
        }
        TLRPC.Chat chat = getChat(chatId);
        if (chat != null) {
            chat.allBanned = rights != null && rights.view_messages;
        }
        getNotificationCenter().postNotificationName(NotificationCenter.updateInterfaces, UPDATE_MASK_CHAT);
    }

    /** Code of the generic call that sets a member's own restrictions (chat_id, user_id, rights). */
    public static final long API_MEMBER_RIGHTS = 1403;

    /** Sends the member's restrictions to the server; once it took them they are his in the chat's full info (or the error shows). */
    public void setChatUserRights(int chatId, TLRPC.User user, TLRPC.ChatBannedRights rights, boolean isChannel, BaseFragment fragment) {
        if (user == null) {
            return;
        }
        JsonObject args = json("chat_id", chatId, "user_id", user.id);
        args.add("rights", new Gson().toJsonTree(rights));
        sendApiCall(API_MEMBER_RIGHTS, args, result -> {
            if (result[0] instanceof TLRPC.RpcError) {
                if (fragment != null) {
                    fragment.showToast(((TLRPC.RpcError) result[0]).text);
                }
            } else {
                putChatUserRights(chatId, user, rights);
            }
        });
    }

    private void putChatUserRights(int chatId, TLRPC.User user, TLRPC.ChatBannedRights rights) {
        TLRPC.ChatFull chatFull = fullChats.get(chatId);
        if (chatFull == null || chatFull.participants == null) {
            return;
        }
        for (int a = 0; a < chatFull.participants.participants.size(); a++) {
            TLRPC.ChatParticipant participant = chatFull.participants.participants.get(a);
            if (participant.user_id == user.id) {
                participant.banned_rights = rights;
                break;
            }
        }
        getNotificationCenter().postNotificationName(NotificationCenter.chatInfoDidLoad, chatFull, 0, false, false);
    }

    public void updateChatTags(TLRPC.InputPeer peer, ArrayList<Integer> tagCodes) {
        editChatTags(peer, tagCodes);
    }

    public void editChatTags(TLRPC.InputPeer peer, ArrayList<Integer> tagCodes) {
        if (peer == null) {
            return;
        }
        int chatId = peer.channel_id != 0 ? peer.channel_id : peer.chat_id;
        JsonObject args = json("chat_id", chatId);
        args.add("tags", new Gson().toJsonTree(tagCodes != null ? tagCodes : new ArrayList<>()));
        sendApiCall(API_EDIT_CHAT, args, null);
        TLRPC.ChatFull chatFull = fullChats.get(chatId);
        if (chatFull != null) {
            chatFull.tagCodes = tagCodes != null ? tagCodes : new ArrayList<>();
            getMessagesStorage().saveChatFull(chatFull, true);
        }
        getNotificationCenter().postNotificationName(NotificationCenter.chatTagsLocationChanged, peer, 1, tagCodes);
    }

    public void updateChatLocation(TLRPC.InputPeer peer, TLRPC.InputGeoPoint geoPoint) {
        editLocation(peer, geoPoint);
    }

    /** Sends the chat's place (code 1402 "geo"); once the server keeps it, the editor shows it (chatTagsLocationChanged). */
    public void editLocation(TLRPC.InputPeer peer, TLRPC.InputGeoPoint geoPoint) {
        if (peer == null) {
            return;
        }
        JsonObject args = json("chat_id", peer.channel_id != 0 ? peer.channel_id : peer.chat_id);
        args.add("geo", json("lat", geoPoint.lat, "long", geoPoint._long, "name", geoPoint.name, "address", geoPoint.address));
        sendApiCall(API_EDIT_CHAT, args, response -> {
            if (response[0] instanceof TLRPC.Updates) {
                getNotificationCenter().postNotificationName(NotificationCenter.chatTagsLocationChanged, peer, 2, geoPoint);
            }
        });
    }

    /** Asks whether the user may set the place of the chat {@code req} (its InputChat or InputChannel): an Updates if so. */
    public void getGeoLocation(TLObject req, ArgsCallback callback) {
        TLRPC.InputPeer peer = (TLRPC.InputPeer) req;
        sendApiCall(API_GEO_LOCATION, json("chat_id", peer.channel_id != 0 ? peer.channel_id : peer.chat_id), callback);
    }


    // ---------------------------------------------------------------- settings from the server

    public void loadDiscoverySettings() {
        SharedPreferences preferences = getMainSettings();
        miniProgramEnabled = preferences.getBoolean("miniProgramEnabled", miniProgramEnabled);
        getNotificationCenter().postNotificationName(NotificationCenter.discoverySettingsChanged);
        // The server names the entries the user may switch ("canEdit...") and which he shows
        // ("show..."); they are kept in the main settings that the discovery page reads.
        sendApiCall(API_DISCOVERY_SETTINGS, null, args -> {
            if (args[0] instanceof TLRPC.CaptchaParams) {
                JsonObject settings = JsonParser.parseString(((TLRPC.CaptchaParams) args[0]).data).getAsJsonObject();
                SharedPreferences.Editor editor = getMainSettings().edit();
                for (String key : settings.keySet()) {
                    editor.putBoolean(key, settings.get(key).getAsBoolean());
                }
                // People nearby, when the server offers it and the user shows it, also stands on the contacts page.
                boolean nearby = settings.has("showNearbyPeople") && settings.get("showNearbyPeople").getAsBoolean();
                boolean nearbyChanged = getMainSettings().getBoolean("enableNearby", false) != nearby;
                editor.putBoolean("enableNearby", nearby);
                editor.apply();
                getNotificationCenter().postNotificationName(NotificationCenter.discoverySettingsChanged);
                if (nearbyChanged) {
                    getNotificationCenter().postNotificationName(NotificationCenter.nearbyConfigChanged);
                }
            }
        });
    }

    /** Reads a server switch ("broadcast_create" ...); when off, says so on the fragment. */
    public boolean checkFeatureEnabled(String feature, BaseFragment fragment) {
        boolean enabled = getMainSettings().getBoolean("feature_" + feature, true);
        if (!enabled && fragment != null && fragment.getParentActivity() != null) {
            android.widget.Toast.makeText(fragment.getParentActivity(), LocaleController.getString("FeatureUnavailable", R.string.FeatureUnavailable), android.widget.Toast.LENGTH_SHORT).show();
        }
        return enabled;
    }

    public boolean isWalletEnabled() {
        return walletEnabled && !walletDisabled;
    }

    public boolean isWeb3WalletEnabled() {
        return web3WalletEnabled;
    }

    public boolean isSDKOpen(String appId) {
        return miniProgramEnabled && getMainSettings().getBoolean("sdk_" + appId, true);
    }

    /** Applies the app config kept from the last start, then asks for it (limits, switches, addresses) and applies what comes back. */
    public void loadAppConfig() {
        AppConfig.instance.getConfig();
        sendApiCall(API_APP_CONFIG, null, args -> {
            if (args[0] instanceof TLRPC.CaptchaParams) {
                applyAppConfig(((TLRPC.CaptchaParams) args[0]).data);
            }
        });
    }

    public void loadGlobalConfig() {
        loadAppConfig();
        loadTagItems(false);
    }

    public void loadSettings() {
        loadStatusNotifySetting();
        loadDiscoverySettings();
    }

    public void loadWalletConfig() {
        walletDisabled = getMainSettings().getBoolean("walletDisabled", walletDisabled);
        getNotificationCenter().postNotificationName(NotificationCenter.WALLET_STATE_CHANGED);
    }

    public void reloadWalletInfo() {
        loadWalletConfig();
    }

    /** Applies a JSON app config: the keys of the limits and switches this class holds. */
    public void applyAppConfig(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        AppConfig.instance.applyConfig(data);
        try {
            JsonObject config = JsonParser.parseString(data).getAsJsonObject();
            SharedPreferences.Editor editor = getMainSettings().edit();
            if (config.has("call_ring_timeout_ms")) {
                callRingTimeout = config.get("call_ring_timeout_ms").getAsInt();
                editor.putInt("callRingTimeout", callRingTimeout);
            }
            if (config.has("call_receive_timeout_ms")) {
                callReceiveTimeout = config.get("call_receive_timeout_ms").getAsInt();
                editor.putInt("callReceiveTimeout", callReceiveTimeout);
            }
            if (config.has("forwarded_count_max")) {
                forwardLimit = config.get("forwarded_count_max").getAsInt();
                editor.putInt("forwardLimit", forwardLimit);
            }
            if (config.has("upload_max_fileparts")) {
                fileSizeLimit = config.get("upload_max_fileparts").getAsInt();
                editor.putInt("fileSizeLimit", fileSizeLimit);
            }
            if (config.has("upload_max_fileparts_premium")) {
                premiumFileSizeLimit = config.get("upload_max_fileparts_premium").getAsInt();
                editor.putInt("premiumFileSizeLimit", premiumFileSizeLimit);
            }
            if (config.has("voice_to_text")) {
                voiceToTextEnabled = config.get("voice_to_text").getAsBoolean();
                editor.putBoolean("voiceToTextEnabled", voiceToTextEnabled);
            }
            if (config.has("mini_program")) {
                miniProgramEnabled = config.get("mini_program").getAsBoolean();
                editor.putBoolean("miniProgramEnabled", miniProgramEnabled);
            }
            if (config.has("collect")) {
                collectEnabled = config.get("collect").getAsBoolean();
                editor.putBoolean("collectEnabled", collectEnabled);
            }
            if (config.has("wallet_disabled")) {
                walletDisabled = config.get("wallet_disabled").getAsBoolean();
                editor.putBoolean("walletDisabled", walletDisabled);
            }
            if (config.has("premium_expire") && premiumExpireTime != config.get("premium_expire").getAsLong()) {
                premiumExpireTime = config.get("premium_expire").getAsLong();
                getUserConfig().expireTime = (int) premiumExpireTime;
                getNotificationCenter().postNotificationName(NotificationCenter.premiumExpireUpdated);
                getNotificationCenter().postNotificationName(NotificationCenter.premiumStatusChanged);
            }
            // The red packets' switches, which the send screen reads from the main settings.
            for (String key : new String[]{"rpm_enabled", "chan_rpm_enabled", "rpm_enabled_v2", "chan_rpm_enabled_v2"}) {
                if (config.has(key)) {
                    editor.putBoolean(key, config.get(key).getAsBoolean());
                }
            }
            if (config.has("premium") && config.get("premium").isJsonObject()) {
                PremiumConfig.getInstance(currentAccount).apply(config.getAsJsonObject("premium"));
            }
            editor.apply();
        } catch (Exception e) {
            FileLog.e(e);
        }
        // The discovery's part of it (the pages' addresses, the collection code's switch) may have changed.
        getNotificationCenter().postNotificationName(NotificationCenter.discoveryConfigChanged);
    }

    /** The password as sent to the server: its SHA-256, in hex. */
    private static String passwordHash(String password) {
        if (password == null) {
            return null;
        }
        try {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("SHA-256");
            return Utilities.bytesToHex(digest.digest(password.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        } catch (Exception e) {
            FileLog.e(e);
            return null;
        }
    }

    // ---------------------------------------------------------------- messages and media

    /** Tells the peer what the own user is doing (1: recording voice, 6: playing a game ...). */
    public void sendTyping(long dialogId, int action, int classGuid) {
        if (dialogId == 0) {
            return;
        }
        printingActions.put(dialogId, action);
    }

    private final ConcurrentHashMap<Long, Integer> printingActions = new ConcurrentHashMap<>();

    /** Deletes messages of a dialog on the server (for both sides when forAll) and locally, and tells the screens (messagesDeleted). */
    public void deleteMessages(ArrayList<Integer> messageIds, ArrayList<Long> randomIds, TLRPC.EncryptedChat encryptedChat, int channelId, boolean forAll) {
        if (messageIds == null || messageIds.isEmpty()) {
            return;
        }
        TLRPC.TL_messages_deleteMessages req = new TLRPC.TL_messages_deleteMessages();
        req.id.addAll(messageIds);
        req.revoke = forAll;
        sendRequest(req, args -> { });
        for (MessageObject messageObject : dialogMessage.values()) {
            if (messageIds.contains(messageObject.getId()) && (channelId == 0 || messageObject.getChatId() == channelId)) {
                dialogMessage.remove(messageObject.getDialogId());
            }
        }
        getNotificationCenter().postNotificationName(NotificationCenter.messagesDeleted, new ArrayList<>(messageIds), channelId, forAll);
    }

    /** Asks for a page of a dialog's shared media; the reply arrives as mediaDidLoad. */
    public void loadMedia(long dialogId, int count, int maxId, int type, boolean fromCache, int classGuid) {
        TLRPC.TL_messages_search req = new TLRPC.TL_messages_search();
        req.peer = getInputPeer((int) dialogId);
        req.limit = count;
        req.offset_id = maxId;
        // the kind of media asked for
        if (type == org.welnovel.messenger.query.MediaDataController2.MEDIA_PHOTO) {
            req.filter = new TLRPC.TL_inputMessagesFilterPhotos();
        } else if (type == org.welnovel.messenger.query.MediaDataController2.MEDIA_VIDEO) {
            req.filter = new TLRPC.TL_inputMessagesFilterVideo();
        } else if (type == org.welnovel.messenger.query.MediaDataController2.MEDIA_AUDIO) {
            req.filter = new TLRPC.TL_inputMessagesFilterVoice();
        } else if (type == org.welnovel.messenger.query.MediaDataController2.MEDIA_MUSIC) {
            req.filter = new TLRPC.TL_inputMessagesFilterMusic();
        } else if (type == org.welnovel.messenger.query.MediaDataController2.MEDIA_FILE) {
            req.filter = new TLRPC.TL_inputMessagesFilterDocument();
        } else if (type == org.welnovel.messenger.query.MediaDataController2.MEDIA_URL) {
            req.filter = new TLRPC.TL_inputMessagesFilterUrl();
        }
        int reqId = sendRequest(req, args -> {
            if (args[0] instanceof TLRPC.messages_Messages) {
                TLRPC.messages_Messages res = (TLRPC.messages_Messages) args[0];
                putUsers(res.users, false);
                putChats(res.chats, false);
                ArrayList<MessageObject> objects = new ArrayList<>();
                for (int a = 0; a < res.messages.size(); a++) {
                    objects.add(new MessageObject(currentAccount, res.messages.get(a), false));
                }
                getNotificationCenter().postNotificationName(NotificationCenter.mediaDidLoad, dialogId, res.messages.size(), objects, classGuid, type, res.messages.size() < count);
            }
        });
        getConnectionsManager().bindRequestToGuid(reqId, classGuid);
    }

    /** Asks the server for the text of a voice message (state 1: converting): VoiceToTextController sends it. */
    public void requestVoiceToText(MessageObject messageObject, int state, String langCode) {
        VoiceToTextController.Companion.getInstance(currentAccount).convertVoiceToText(messageObject, null);
    }

    /** Forwards the shared content to each user, then each chat, of the lists. */
    public void sendToUsers(ArrayList<TLRPC.User> users, boolean silent) {
        if (users == null || pendingShare == null) {
            return;
        }
        for (int a = 0; a < users.size(); a++) {
            getSendMessagesHelper().sendShare(pendingShare, users.get(a).id, silent);
        }
    }

    public void sendToChats(ArrayList<TLRPC.Chat> chats, boolean silent) {
        if (chats == null || pendingShare == null) {
            return;
        }
        for (int a = 0; a < chats.size(); a++) {
            getSendMessagesHelper().sendShare(pendingShare, -chats.get(a).id, silent);
        }
    }

    public SendMessagesHelper getSendMessagesHelper() {
        return SendMessagesHelper.getInstance(currentAccount);
    }

    /** Asks for the peer's current QR code (style kept); {@code callback} gets it, or null on an error, on the UI thread. */
    public void requestQrCode(TLRPC.InputPeer peer, java.util.function.Consumer<TLRPC2.TL_qrCode> callback) {
        TLRPC2.TL_getQrCode req = new TLRPC2.TL_getQrCode();
        req.peer = peer;
        req.style_id = -1;
        sendRequest(req, args -> callback.accept(args[0] instanceof TLRPC2.TL_qrCode ? (TLRPC2.TL_qrCode) args[0] : null));
    }

    // ---------------------------------------------------------------- the own account

    public boolean isLoadingAccountTtl() {
        return loadingAccountTtl;
    }

    private boolean loadingAccountTtl;
    private int accountTtl = 180;
    private final SparseArray<ArrayList<TLRPC.PrivacyRule>> privacyRules = new SparseArray<>();

    public int getAccountTtl() {
        return accountTtl;
    }

    public ArrayList<TLRPC.PrivacyRule> getPrivacyRules(int type) {
        return privacyRules.get(type);
    }

    public void setPrivacyRules(int type, ArrayList<TLRPC.PrivacyRule> rules) {
        privacyRules.put(type, rules);
        getNotificationCenter().postNotificationName(NotificationCenter.privacyRulesUpdated);
    }

    /** Reads the stored privacy choices and the account's time to live. */
    public void loadPrivacySettings() {
        loadingAccountTtl = true;
        accountTtl = getMainSettings().getInt("accountTtl", 180);
        loadingAccountTtl = false;
        getNotificationCenter().postNotificationName(NotificationCenter.privacyRulesUpdated);
    }

    public void loadPrivacy() {
        loadPrivacySettings();
    }

    public void setAccountTtl(int days) {
        accountTtl = days;
        getMainSettings().edit().putInt("accountTtl", days).apply();
    }

    /** Remembers that the sessions screen was seen (its red dot goes away). */
    public void saveSessionState() {
        getMainSettings().edit().putBoolean("sessionsSeen", true).apply();
    }

    public void resetSessionState(String key, Object value) {
        SharedPreferences.Editor editor = getMainSettings().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value != null) {
            editor.putString(key, String.valueOf(value));
        } else {
            editor.remove(key);
        }
        editor.putBoolean("sessionsSeen", false).apply();
    }

    /** Whether this account is signed in (its client activated), as the screens that post in its name check first. */
    public boolean checkLogin() {
        return getUserConfig().isClientActivated();
    }

    /** Logs the account out (as logOut). */
    public void logout(boolean force) {
        logOut(force);
    }

    /**
     * Loads the own account's bind state (phone, email, password, Google and Apple) for the screen
     * {@code classGuid}; the callback gets the reply (a TLRPC2.UserFullInfo) or the error.
     */
    public void loadUserFullInfo(int classGuid, ArgsCallback callback) {
        int reqId = sendApiCall(API_BIND_INFO, json("tag", classGuid, "full", true), callback);
        getConnectionsManager().bindRequestToGuid(reqId, classGuid);
    }

    /**
     * Binds the Google account of {@code idToken} to the own account, or unbinds it; the callback
     * gets the reply (Updates on success) or the error.
     */
    public void bindGoogleAccount(String idToken, boolean bind, ArgsCallback callback) {
        if (bind) {
            TLRPC2.GoogleBindRequest req = new TLRPC2.GoogleBindRequest();
            req.token = idToken;
            sendRequest(req, callback);
        } else {
            sendApiCall(API_UNBIND_ACCOUNT, json("type", "google", "token", idToken), callback);
        }
    }

    /** Sends whether the account may be logged in on several devices at once; returns the request token. */
    public int setMultiDeviceLogin(boolean allowed, ArgsCallback callback) {
        return sendApiCall(API_MULTI_DEVICE_LOGIN, json("allowed", allowed), callback);
    }

    /** Forgets the account's caches and tells the app the account is gone. */
    public void logOut(boolean force) {
        clearDialogCaches();
        clearUserCaches();
        users.clear();
        chats.clear();
        encryptedChats.clear();
        objectsByUsernames.clear();
        getMessagesStorage().cleanup();
        getUserConfig().setClientActivated(false);
        getUserConfig().saveConfig(false);
        // The observers read the user whose account changed (SelfSettingsFragment compares it with its own).
        getNotificationCenter().postNotificationName(NotificationCenter.currentUserChanged, getUserConfig().getClientUserId());
    }

    /** Removes the own avatar (or the given photo of it). */
    public void deleteUserPhoto(TLObject photo) {
        TLRPC.User user = getUser(getUserConfig().getClientUserId());
        if (user == null) {
            return;
        }
        user.photo = null;
        putUser(user, false);
        getNotificationCenter().postNotificationName(NotificationCenter.updateInterfaces, UPDATE_MASK_AVATAR);
        getNotificationCenter().postNotificationName(NotificationCenter.mainUserInfoChanged);
    }

    /** The own user's data as the nearby screens read it. */
    public TLRPC2.UserData getUserDetail() {
        return getUserData();
    }

    // ---------------------------------------------------------------- stickers

    private final SparseArray<ArrayList<TLRPC.StickerSet>> stickerSets = new SparseArray<>();
    private int stickerMode;
    private int stickerSetsMode;

    public ArrayList<TLRPC.StickerSet> getStickerSets(int type) {
        ArrayList<TLRPC.StickerSet> list = stickerSets.get(type);
        if (list == null) {
            list = new ArrayList<>();
            stickerSets.put(type, list);
        }
        return list;
    }

    public void setStickerMode(int mode) {
        stickerMode = mode;
        getMainSettings().edit().putInt("stickerMode", mode).apply();
    }

    public void setStickerSetsMode(int mode) {
        stickerSetsMode = mode;
        getMainSettings().edit().putInt("stickerSetsMode", mode).apply();
    }

    /** Puts the installed sets in the order of {@code setIds}. */
    public void saveStickerOrder(ArrayList<Long> setIds) {
        ArrayList<TLRPC.StickerSet> list = getStickerSets(0);
        ArrayList<TLRPC.StickerSet> ordered = new ArrayList<>();
        for (int a = 0; a < setIds.size(); a++) {
            for (int b = 0; b < list.size(); b++) {
                TLRPC.StickerSet set = list.get(b);
                if (set.set != null && set.set.id == setIds.get(a)) {
                    ordered.add(set);
                    break;
                }
            }
        }
        for (int b = 0; b < list.size(); b++) {
            if (!ordered.contains(list.get(b))) {
                ordered.add(list.get(b));
            }
        }
        list.clear();
        list.addAll(ordered);
        getNotificationCenter().postNotificationName(NotificationCenter.stickersDidLoad, 0);
        com.google.gson.JsonArray order = new com.google.gson.JsonArray();
        for (int a = 0; a < ordered.size(); a++) {
            order.add(ordered.get(a).set.id);
        }
        JsonObject args = new JsonObject();
        args.add("order", order);
        sendApiCall(API_STICKER_ORDER, args, null);
    }

    /**
     * Removes ({@code remove}) or installs a sticker set of the own list on the server (the sticker
     * manager's removal once its undo time is over).
     */
    public void installStickerSet(TLRPC.StickerSet2 set, int type, BaseFragment fragment, boolean remove) {
        org.welnovel.messenger.query.MediaDataController2.getInstance(currentAccount).toggleStickerSet(set, remove ? 0 : 2, fragment, false);
    }

    /** Applies an install ({@code install}) or removal the server accepted to the own list. */
    public void applyStickerSetInstall(TLRPC.StickerSet2 set, int type, boolean install) {
        if (set == null) {
            return;
        }
        ArrayList<TLRPC.StickerSet> list = getStickerSets(type);
        for (int a = 0; a < list.size(); a++) {
            TLRPC.StickerSet existing = list.get(a);
            if (existing.set != null && existing.set.id == set.id) {
                if (!install) {
                    list.remove(a);
                }
                getNotificationCenter().postNotificationName(NotificationCenter.stickersDidLoad, type);
                return;
            }
        }
        if (install) {
            TLRPC.StickerSet stickerSet = new TLRPC.StickerSet();
            stickerSet.set = set;
            list.add(0, stickerSet);
        }
        getNotificationCenter().postNotificationName(NotificationCenter.stickersDidLoad, type);
    }

    public void loadStickerSets() {
        stickerMode = getMainSettings().getInt("stickerMode", 0);
        stickerSetsMode = getMainSettings().getInt("stickerSetsMode", 0);
        getNotificationCenter().postNotificationName(NotificationCenter.stickersDidLoad, 0);
        sendApiCall(API_STICKER_INSTALLED, json(), args -> {
            if (args[0] instanceof TLRPC.StickerSetsResponse) {
                ArrayList<TLRPC.StickerSet> list = getStickerSets(0);
                list.clear();
                for (Object set : ((TLRPC.StickerSetsResponse) args[0]).sets) {
                    list.add((TLRPC.StickerSet) set);
                }
                getNotificationCenter().postNotificationName(NotificationCenter.stickersDidLoad, 0);
            }
        });
    }

    // ---------------------------------------------------------------- groups list, tags, misc

    /** Rebuilds the lists of groups and channels from the stored chats and tells the screens (groupListUpdated). */
    public void loadGroupList(int type, boolean fromCache) {
        rebuildGroupList();
        getNotificationCenter().postNotificationName(NotificationCenter.groupListUpdated, type);
    }

    private void rebuildGroupList() {
        groups.clear();
        channels.clear();
        for (TLRPC.Chat chat : chats.values()) {
            if (chat.left || chat.kicked) {
                continue;
            }
            if (chat.broadcast && !chat.megagroup) {
                channels.add(chat);
            } else {
                groups.add(chat);
            }
        }
        groupListChanged = false;
    }

    public void resetGroupList(int type) {
        if (type == 2) {
            channels.clear();
        } else {
            groups.clear();
        }
        groupListChanged = true;
    }

    /**
     * Rebuilds the lists again without telling the screens: the group list screen calls it on
     * groupListUpdated, which a notification here would post again and again.
     */
    public void reloadGroupList(int type) {
        rebuildGroupList();
    }

    /** Requests the first page of the dialogs of a folder. */
    public void loadDialogs(int folderId) {
        loadDialogs(folderId, 0, 100, true);
    }

    /**
     * Loads a page of dialogs: {@code offset} -1 means the next page, 0 the first. The dialogs
     * come with their users, chats and last messages, and dialogsNeedReload is posted.
     */
    public void loadDialogs(int offset, int count, boolean fromCache) {
        loadDialogs(0, offset, count, fromCache);
    }

    /** Loads a page of the dialogs of {@code folderId} (see {@link #loadDialogs(int, int, boolean)}). */
    public void loadDialogs(final int folderId, int offset, int count, boolean fromCache) {
        if (loadingDialogs.get(folderId)) {
            return;
        }
        loadingDialogs.put(folderId, true);
        final int offsetCount = offset < 0 ? getDialogs(folderId).size() - (getDialogs(folderId).contains(archiveRow) ? 1 : 0) : offset;
        sendApiCall(API_DIALOGS, json("offset", offsetCount, "limit", count, "folder_id", folderId), args -> {
            loadingDialogs.put(folderId, false);
            if (args[0] instanceof TLRPC.TL_messages_dialogs) {
                // The reply holds each dialog (unread count, pin) and its last message, with its users and chats.
                TLRPC.TL_messages_dialogs res = (TLRPC.TL_messages_dialogs) args[0];
                putUsers(res.users, false);
                putChats(res.chats, false);
                ArrayList<MessageObject> messages = new ArrayList<>();
                ArrayList<TLRPC.Dialog2> newDialogs = new ArrayList<>();
                for (int a = 0; a < res.messages.size(); a++) {
                    MessageObject messageObject = new MessageObject(currentAccount, res.messages.get(a), false);
                    messages.add(messageObject);
                    newDialogs.add(res.dialogs.get(a));
                }
                putDialogs(newDialogs, messages, folderId);
                if (folderId == 0 && offsetCount == 0) {
                    // The archive's first page, for the archive row of the main list.
                    loadDialogs(1);
                    loadRecommendContacts();
                }
                boolean end = res.messages.size() < count;
                dialogsEndReached.put(folderId, end);
                serverDialogsEndReached.put(folderId, end);
                if (folderId >= 0 && folderId < folderHasMore.length) {
                    folderHasMore[folderId] = !end;
                }
            } else {
                dialogsEndReached.put(folderId, true);
                serverDialogsEndReached.put(folderId, true);
            }
            getNotificationCenter().postNotificationName(NotificationCenter.dialogsNeedReload);
        });
    }

    /** The server's recommended friends (contacts of contacts), the chat list's top rows (dialogsNeedReload). */
    public void loadRecommendContacts() {
        TLRPC2.TL_getRecommendUsers req = new TLRPC2.TL_getRecommendUsers();
        req.page = 1;
        req.type = 1;
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (response instanceof TLRPC2.RecommendUserList) {
                recommendContacts.clear();
                recommendContacts.addAll(((TLRPC2.RecommendUserList) response).infos);
                getNotificationCenter().postNotificationName(NotificationCenter.dialogsNeedReload);
            }
        }));
    }

    private final ArrayList<PTRPC2.TagItem> tagItems = new ArrayList<>();

    public ArrayList<PTRPC2.TagItem> getTagItems() {
        return tagItems;
    }

    public void loadTagItems(boolean force) {
        if (!tagItems.isEmpty() && !force) {
            getNotificationCenter().postNotificationName(NotificationCenter.didLoadedTags);
            return;
        }
        sendApiCall(API_APP_CONFIG, json("tags", true), args -> {
            if (args[0] instanceof TLRPC.CaptchaParams) {
                try {
                    PTRPC2.PT_tagSubject[] items = new Gson().fromJson(((TLRPC.CaptchaParams) args[0]).data, PTRPC2.PT_tagSubject[].class);
                    if (items != null) {
                        tagItems.clear();
                        Collections.addAll(tagItems, items);
                        for (PTRPC2.PT_tagSubject item : items) {
                            for (PTRPC2.Tag tag : item.tagFields) {
                                putTag(String.valueOf(tag.code), tag);
                            }
                        }
                    }
                } catch (Exception e) {
                    FileLog.e(e);
                }
            }
            getNotificationCenter().postNotificationName(NotificationCenter.didLoadedTags);
        });
    }

    /** Unread counts of the conference (group call) dialogs, recounted after a change. */
    public void recalculateConferences() {
        int unread = 0;
        for (int a = 0; a < dialogsSecondary.size(); a++) {
            unread += dialogsSecondary.get(a).unread_count;
        }
        conferencesUnreadCount = unread;
        getNotificationCenter().postNotificationName(NotificationCenter.dialogsUnreadCounterChanged);
    }

    public void recalculateFeedbackDialogs() {
        int unread = 0;
        for (int a = 0; a < dialogsPrimary.size(); a++) {
            unread += dialogsPrimary.get(a).unread_count;
        }
        feedbackUnreadCount = unread;
        getNotificationCenter().postNotificationName(NotificationCenter.dialogsUnreadCounterChanged);
    }

    public int conferencesUnreadCount;
    public int feedbackUnreadCount;

    /** Updates that arrived while the screen was paused are applied when it resumes. */
    private final ArrayList<TLObject> pendingUpdates = new ArrayList<>();

    public void addPendingUpdate(TLObject update) {
        synchronized (pendingUpdates) {
            pendingUpdates.add(update);
        }
    }

    public void applyPendingUpdate() {
        ArrayList<TLObject> updates;
        synchronized (pendingUpdates) {
            updates = new ArrayList<>(pendingUpdates);
            pendingUpdates.clear();
        }
        for (int a = 0; a < updates.size(); a++) {
            processUpdates(updates.get(a), true);
        }
    }

    public void loadFilters() {
        folderHideEmpty[1] = getMainSettings().getBoolean("hideEmptyArchive", false);
    }

    public void loadSuggestions() {
        showAddSelfGuide = getMainSettings().getBoolean("showAddSelfGuide", showAddSelfGuide);
    }

    public void loadBotConfig() {
        collectEnabled = getMainSettings().getBoolean("collectEnabled", collectEnabled);
    }

    public void loadChannelExpansion(int chatId) {
        TLRPC.Chat chat = getChat(chatId);
        if (chat == null) {
            return;
        }
        sendApiCall(API_CHAT_MEMBERS, json("chat_id", chatId, "expansion", true), args -> {
            // Both screens read the expansion as the first argument: the group's edit page through
            // channelExpansionHidden, its data page through channelExpansionLoaded. None: the row stays away.
            if (args[0] instanceof PTRPC2.PT_channel_ChannelExpansion) {
                getNotificationCenter().postNotificationName(NotificationCenter.channelExpansionLoaded, args[0]);
                getNotificationCenter().postNotificationName(NotificationCenter.channelExpansionHidden, args[0]);
            }
        });
    }

    // ---------------------------------------------------------------- joining and adding members

    public static final long API_CHAT_AVATAR = 126;
    public static final long API_CHANGE_CREATOR = 127;

    /**
     * Adds {@code user} to the chat (the own user joins when it is the own user). The members of a
     * known full chat are updated at once; the server's answer posts addMembersDone or
     * addMembersFailed, and {@code onFinish} runs after success.
     */
    public void addUserToChat(TLRPC.Chat chat, int chatId, TLRPC.User user, TLRPC.ChatFull info, String botHash, int forwardCount, Runnable onFinish, boolean join, BaseFragment fragment, int multiple, long time, long inviterId) {
        if (user == null) {
            return;
        }
        ArrayList<TLRPC.InputUser> users = new ArrayList<>();
        users.add(getInputUser(user));
        if (chat != null) {
            putChat(chat, true);
        }
        sendAddMembers(chatId, users, info, forwardCount, join, multiple, time, onFinish);
    }

    public void joinChat(TLRPC.Chat chat, int chatId, TLRPC.User user, TLRPC.ChatFull info, String botHash, int forwardCount, Runnable onFinish, boolean join, BaseFragment fragment, int multiple, long time, long inviterId) {
        addUserToChat(chat, chatId, user, info, botHash, forwardCount, onFinish, join, fragment, multiple, time, inviterId);
    }

    /** Adds the users; the new members can see the chat's history ({@code withHistory}). */
    public void addUsersToChatWithHistory(int chatId, TLRPC.User forwardUser, ArrayList<TLRPC.InputUser> users, TLRPC.ChatFull info, int forwardCount, Runnable onFinish, boolean withHistory, BaseFragment fragment, int multiple, long time, long inviterId) {
        sendAddMembers(chatId, users, info, forwardCount, withHistory, multiple, time, onFinish);
    }

    public void addUsersToChat(int chatId, TLRPC.User forwardUser, ArrayList<TLRPC.InputUser> users, TLRPC.ChatFull info, int forwardCount, Runnable onFinish, boolean saveMsgLimit, BaseFragment fragment, long inviterId) {
        sendAddMembers(chatId, users, info, forwardCount, !saveMsgLimit, 0, 0, onFinish);
    }

    private void sendAddMembers(int chatId, ArrayList<TLRPC.InputUser> users, TLRPC.ChatFull info, int forwardCount, boolean withHistory, int multiple, long time, Runnable onFinish) {
        if (users == null || users.isEmpty()) {
            return;
        }
        final TLRPC.ChatFull chatFull = info != null ? info : fullChats.get(chatId);
        final int[] pending = new int[]{users.size()};
        final Object[] firstError = new Object[1];
        final ArgsCallback done = result -> {
            if (result[0] instanceof TLRPC.RpcError && firstError[0] == null) {
                firstError[0] = result[0];
            }
            if (--pending[0] > 0) {
                return;
            }
            if (firstError[0] != null) {
                getNotificationCenter().postNotificationName(NotificationCenter.addMembersFailed, chatId, firstError[0]);
                return;
            }
            int selfId = getUserConfig().getClientUserId();
            for (int a = 0; a < users.size(); a++) {
                int userId = users.get(a).user_id;
                if (users.get(a) instanceof TLRPC.InputUserSelf) {
                    userId = selfId;
                }
                if (userId == selfId) {
                    TLRPC.Chat chat = getChat(chatId);
                    if (chat != null) {
                        chat.left = false;
                        chat.kicked = false;
                        putChat(chat, false);
                    }
                }
                if (chatFull != null && chatFull.participants != null) {
                    boolean found = false;
                    for (int b = 0; b < chatFull.participants.participants.size(); b++) {
                        if (chatFull.participants.participants.get(b).user_id == userId) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        TLRPC.ChatParticipant participant = new TLRPC.ChatParticipant();
                        participant.user_id = userId;
                        participant.inviter_id = selfId;
                        participant.date = getConnectionsManager().getCurrentTime();
                        chatFull.participants.participants.add(participant);
                        chatFull.participants_count++;
                    }
                }
            }
            getNotificationCenter().postNotificationName(NotificationCenter.addMembersDone, chatId);
            getNotificationCenter().postNotificationName(NotificationCenter.updateInterfaces, UPDATE_MASK_CHAT_MEMBERS);
            if (chatFull != null) {
                getNotificationCenter().postNotificationName(NotificationCenter.chatInfoDidLoad, chatFull, 0, false, false);
            }
            if (onFinish != null) {
                onFinish.run();
            }
        };
        for (int a = 0; a < users.size(); a++) {
            TLRPC.TL_messages_addChatUser req = new TLRPC.TL_messages_addChatUser();
            req.chat_id = chatId;
            req.user_id = users.get(a);
            req.pre_history_day = withHistory ? multiple : -1;
            req.pre_history_date = time;
            sendRequest(req, done);
        }
    }

    /** Sets the chat's photo from an uploaded file (the call carries it), or removes it ({@code null}). */
    public void changeChatAvatar(int chatId, TLRPC.InputFile uploadedAvatar) {
        JsonObject request = json("chat_id", chatId, "remove", uploadedAvatar == null);
        if (uploadedAvatar != null) {
            request.add("file", new Gson().toJsonTree(uploadedAvatar));
        }
        sendApiCall(API_CHAT_AVATAR, request, args -> {
            if (!(args[0] instanceof TLRPC.RpcError)) {
                TLRPC.Chat chat = getChat(chatId);
                if (chat != null && uploadedAvatar == null) {
                    chat.photo = null;
                }
                getNotificationCenter().postNotificationName(NotificationCenter.updateInterfaces, UPDATE_MASK_CHAT_AVATAR);
            }
        });
    }

    /** Uploads a photo file; {@code callback} gets {the uploaded file (or error), request}. */
    public void uploadFile(TLRPC.InputFile file, ArgsCallback callback) {
        TLRPC.PhotoUploadRequest req = new TLRPC.PhotoUploadRequest();
        req.file = file;
        sendRequest(req, callback);
    }

    /** Hands the chat over to another member, confirmed by the own password's hash. */
    public void changeChannelCreator(TLObject inputChat, TLRPC.InputUser user, byte[] passwordHash) {
        if (user == null) {
            return;
        }
        int chatId = inputChat instanceof TLRPC.InputChannel ? ((TLRPC.InputChannel) inputChat).channel_id : 0;
        sendApiCall(API_CHANGE_CREATOR, json("chat_id", chatId, "user_id", user.user_id, "password", passwordHash != null ? Utilities.bytesToHex(passwordHash) : null), args -> {
            if (!(args[0] instanceof TLRPC.RpcError)) {
                TLRPC.Chat chat = getChat(chatId);
                if (chat != null) {
                    chat.creator = false;
                }
                getNotificationCenter().postNotificationName(NotificationCenter.updateInterfaces, UPDATE_MASK_CHAT);
                getNotificationCenter().postNotificationName(NotificationCenter.ownerTransferred, chatId);
                if (transferAndLeave && chat != null) {
                    transferAndLeave = false;
                    deleteUserFromChat(chatId, getUserConfig().getClientUserId(), null);
                }
            }
        });
    }

    /**
     * Asks the server for the groups whose name matches, after the group offsetId; the delegate
     * gets the query, offsetId and the groups found (as peers; their chats are stored).
     */
    public void searchPublicGroups(String query, int offsetId, org.welnovel.ui.components.RequestDelegate delegate) {
        sendApiCall(API_SEARCH_GROUPS, json("q", query, "offset_id", offsetId), args -> {
            ArrayList<TLRPC.Peer> peers = new ArrayList<>();
            if (args[0] instanceof TLRPC.ChatsResponse) {
                putChats(((TLRPC.ChatsResponse) args[0]).chats, false);
                for (TLRPC.Chat chat : ((TLRPC.ChatsResponse) args[0]).chats) {
                    TLRPC.Peer peer = chat.megagroup ? new TLRPC.PeerChannel() : new TLRPC.PeerChat();
                    if (chat.megagroup) {
                        peer.channel_id = chat.id;
                    } else {
                        peer.chat_id = chat.id;
                    }
                    peers.add(peer);
                }
            }
            if (delegate != null) {
                delegate.run(query, offsetId, peers);
            }
        });
    }


    // ---------------------------------------------------------------- saved chats, request errors

    public static final long API_SAVE_DIALOG = 128;

    public NotificationCenter getNotifications() {
        return getNotificationCenter();
    }

    /**
     * Saves a group or channel to the own list ({@code save}) or removes it; the reply posts
     * saveDialogResult (and an alert when it failed).
     */
    public void saveDialog(TLRPC.InputPeer peer, int chatType, boolean save, boolean keepInList) {
        if (peer == null) {
            return;
        }
        final SaveDialogRequest request = new SaveDialogRequest(this, peer, chatType, keepInList);
        JsonObject args = json("chat_id", peer.chat_id, "channel_id", peer.channel_id, "save", save);
        TLRPC2.TgRequest req = new TLRPC2.TgRequest();
        req.header = API_SAVE_DIALOG;
        req.data = new TLRPC.TL_dataJSON();
        req.data.data = args.toString();
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(new SaveResultRunnable(request, error, response)));
    }



    // ---------------------------------------------------------------- dialog actions

    /** Every dialog, of all folders. */
    public ArrayList<TLRPC.Dialog2> allDialogs = new ArrayList<>();
    private final ArrayList<TLRPC.DialogAd> dialogAds = new ArrayList<>();

    /** The id of the secret chat with the user, or 0. */
    public int getEncryptedChatId(int userId) {
        for (TLRPC.EncryptedChat encryptedChat : encryptedChats.values()) {
            if (encryptedChat.user_id == userId) {
                return encryptedChat.id;
            }
        }
        return 0;
    }

    /**
     * Whether the chat that {@code args} name (user_id, chat_id or enc_id) may be opened: its
     * peer must be known and not closed to the own user.
     */
    public boolean openChatFromBundle(Bundle args, BaseFragment fragment) {
        if (args == null) {
            return false;
        }
        int userId = args.getInt("user_id", 0);
        int chatId = args.getInt("chat_id", 0);
        int encId = args.getInt("enc_id", 0);
        if (userId != 0) {
            return getUser(userId) != null;
        }
        if (encId != 0) {
            return getEncryptedChat(encId) != null;
        }
        if (chatId != 0) {
            return getChat(chatId) != null && checkCanOpenChat(args, fragment);
        }
        return false;
    }

    /** The peer of a dialog's lower id: a user, a chat or a channel. */
    public TLRPC.Peer getPeerForDialog(int lowerId) {
        TLRPC.Peer peer;
        if (lowerId < 0) {
            TLRPC.Chat chat = getChat(-lowerId);
            if (ChatObject.isChannel(chat)) {
                peer = new TLRPC.PeerChannel();
                peer.channel_id = -lowerId;
            } else {
                peer = new TLRPC.PeerChat();
                peer.chat_id = -lowerId;
            }
        } else {
            peer = new TLRPC.TL_peerUser();
            peer.user_id = lowerId;
        }
        return peer;
    }

    /** The own membership of a channel, from its full info; null when not known. */
    public TLRPC.ChatParticipant getChannelParticipant(int chatId) {
        TLRPC.ChatFull chatFull = fullChats.get(chatId);
        if (chatFull == null || chatFull.participants == null) {
            return null;
        }
        int selfId = getUserConfig().getClientUserId();
        for (int a = 0; a < chatFull.participants.participants.size(); a++) {
            TLRPC.ChatParticipant participant = chatFull.participants.participants.get(a);
            if (participant.user_id == selfId) {
                return participant;
            }
        }
        return null;
    }

    /** Unpins the dialogs (that are being deleted). */
    public void removePinnedDialogs(ArrayList<Long> dialogIds) {
        if (dialogIds == null) {
            return;
        }
        for (int a = 0; a < dialogIds.size(); a++) {
            TLRPC.Dialog2 dialog = dialogsDict.get(dialogIds.get(a));
            if (dialog != null && dialog.pinned) {
                dialog.pinned = false;
                dialog.pinnedNum = 0;
            }
        }
        sortDialogs();
    }

    /** Drops ads from the dialog list and remembers them as hidden. */
    public void removeDialogAds(ArrayList<TLRPC.DialogAd> ads) {
        if (ads == null) {
            return;
        }
        for (int a = 0; a < ads.size(); a++) {
            TLRPC.DialogAd ad = ads.get(a);
            dialogAds.remove(ad);
            dialogs.remove(ad);
            allDialogs.remove(ad);
            hiddenDialogIds.add(ad.id);
        }
    }

    public void addUserToChat(int chatId, TLRPC.User user, TLRPC.ChatFull info, int forwardCount, String botHash, BaseFragment fragment) {
        addUserToChat(getChat(chatId), chatId, user, info, botHash, forwardCount, null, false, fragment, 0, 0, 0);
    }

    /** Shows a request's error on the activity, after closing the progress dialog. */
    public void showRequestError(android.app.Activity activity, android.app.Dialog progressDialog, BaseFragment fragment, TLRPC.RpcError error) {
        if (activity == null || error == null) {
            return;
        }
        AndroidUtilities.runOnUIThread(new ErrorDialogRunnable(new ErrorDialogTask(this, activity, progressDialog, fragment), error));
    }


    // ---------------------------------------------------------------- read state

    public ArrayList<TLRPC.Dialog2> getDialogsByFolder(int folderId) {
        return getDialogs(folderId);
    }

    /**
     * Marks the dialog read up to {@code maxPositiveId}: its unread count and mark are cleared and
     * the screens are told (updateInterfaces with UPDATE_MASK_READ_DIALOG_MESSAGE).
     */
    public void updateDialogReadState(long dialogId, int maxPositiveId, int maxId, int maxDate, boolean popup, boolean outbox, int ttl, boolean readNow) {
        TLRPC.Dialog2 dialog = dialogsDict.get(dialogId);
        if (dialog != null) {
            if (maxPositiveId >= dialog.top_message || maxPositiveId == 0) {
                dialog.unread_count = 0;
                dialog.unread_mentions_count = 0;
            }
            if (dialog.unread_mark) {
                sendApiCall(API_DIALOG_UNREAD_MARK, json("dialog_id", dialogId, "unread_mark", false), null);
            }
            dialog.unread_mark = false;
        }
        MessageObject last = dialogMessage.get(dialogId);
        if (last != null && last.messageOwner != null && (maxPositiveId == 0 || last.getId() <= maxPositiveId)) {
            last.messageOwner.unread = false;
        }
        getNotificationCenter().postNotificationName(NotificationCenter.updateInterfaces, UPDATE_MASK_READ_DIALOG_MESSAGE);
        getNotificationCenter().postNotificationName(NotificationCenter.dialogsUnreadCounterChanged);
    }

    /** Marks the dialog as unread by hand (its unread mark). */
    public void markDialogAsUnread(long dialogId, TLRPC.InputPeer peer, long taskId) {
        TLRPC.Dialog2 dialog = dialogsDict.get(dialogId);
        if (dialog != null) {
            dialog.unread_mark = true;
            sendApiCall(API_DIALOG_UNREAD_MARK, json("dialog_id", dialogId, "unread_mark", true), null);
            getNotificationCenter().postNotificationName(NotificationCenter.updateInterfaces, UPDATE_MASK_READ_DIALOG_MESSAGE);
            getNotificationCenter().postNotificationName(NotificationCenter.dialogsUnreadCounterChanged);
        }
    }

    /** Marks one message of the dialog read: the dialog's last message, and one mention fewer. */
    public void markMessageRead(int messageId, int chatId, long dialogId) {
        MessageObject last = dialogMessage.get(dialogId);
        if (last != null && last.messageOwner != null && last.getId() == messageId) {
            last.messageOwner.unread = false;
        }
        TLRPC.Dialog2 dialog = dialogsDict.get(dialogId);
        if (dialog != null && dialog.unread_mentions_count > 0) {
            dialog.unread_mentions_count--;
        }
        getNotificationCenter().postNotificationName(NotificationCenter.updateInterfaces, UPDATE_MASK_READ_DIALOG_MESSAGE);
    }

    /** Drops what is kept here of the dialog's unread state (its mentions), once it has been read. */
    public void clearDialogCache(long dialogId) {
        TLRPC.Dialog2 dialog = dialogsDict.get(dialogId);
        if (dialog != null) {
            dialog.unread_mentions_count = 0;
        }
        getNotificationCenter().postNotificationName(NotificationCenter.dialogsUnreadCounterChanged);
    }

    // ---------------------------------------------------------------- dialog actions

    public TLRPC.InputPeer getInputPeer(TLRPC.User user) {
        if (user == null) {
            return new TLRPC.InputPeer();
        }
        return getInputPeer(user.id);
    }

    public TLRPC.InputPeer getInputPeerForDialog(int lowerId) {
        return getInputPeer(lowerId);
    }

    /** How many dialogs of the main list are pinned. */
    public int getPinnedCount() {
        int count = 0;
        for (int a = 0; a < dialogs.size(); a++) {
            if (dialogs.get(a).pinned) {
                count++;
            }
        }
        return count;
    }

    /** Pins or unpins the dialog; false when there is no such dialog. */
    public boolean pinDialog(long dialogId, boolean pin, TLRPC.InputPeer peer, long taskId) {
        if (dialogsDict.get(dialogId) == null) {
            return false;
        }
        if (pin) {
            pinDialog(dialogId);
        } else {
            unpinDialog(dialogId);
        }
        sendApiCall(API_DIALOG_PIN, json("dialog_id", dialogId, "pinned", pin), null);
        return true;
    }

    /**
     * Moves the dialogs into the folder (0 the main list, 1 the archive); a dialog that moves is
     * unpinned when pinnedNum is -1.
     */
    public void setDialogsFolder(ArrayList<Long> dialogIds, int folderId, int pinnedNum, ArrayList<TLRPC.InputPeer> peers, long taskId) {
        if (dialogIds == null) {
            return;
        }
        for (int a = 0; a < dialogIds.size(); a++) {
            TLRPC.Dialog2 dialog = dialogsDict.get(dialogIds.get(a));
            if (dialog == null || dialog.folder_id == folderId) {
                continue;
            }
            getDialogs(dialog.folder_id).remove(dialog);
            dialog.folder_id = folderId;
            if (pinnedNum == -1) {
                dialog.pinned = false;
                dialog.pinnedNum = 0;
            }
            ArrayList<TLRPC.Dialog2> target = getDialogs(folderId);
            if (!target.contains(dialog)) {
                target.add(dialog);
            }
            sendApiCall(API_DIALOG_FOLDER, json("dialog_id", dialog.id, "folder_id", folderId), null);
        }
        sortDialogs();
        getNotificationCenter().postNotificationName(NotificationCenter.dialogsNeedReload);
    }

    /** Takes the user out of the chat (the own user: leaves it) and drops its dialog. */
    public void deleteChatForUser(int chatId, TLRPC.User user, TLRPC.ChatFull info) {
        deleteUserFromChat(chatId, user, info);
        if (user != null && user.id == getUserConfig().getClientUserId()) {
            deleteDialog(-chatId, 0);
        }
    }

    /** Forgets the dialog with the bot and its commands kept here. */
    public void removeBotDialog(int botId) {
        hiddenDialogIds.remove((long) botId);
        TLRPC.Dialog2 dialog = dialogsDict.get((long) botId);
        if (dialog != null) {
            deleteDialog(botId, 0);
        }
    }

    // ---------------------------------------------------------------- opening peers

    /**
     * Opens what a user or chat found elsewhere (a username, a link) leads to, over {@code fragment}:
     * a chat's messages; a user's profile for mode 0, else the chat with the user. The peer is kept
     * here first; {@code closeLast} closes the screen it is opened from.
     */
    public static void openPeer(TLRPC.User user, TLRPC.Chat chat, BaseFragment fragment, int mode, boolean closeLast) {
        if (fragment == null || user == null && chat == null) {
            return;
        }
        MessagesController2 controller = fragment.getMessagesController();
        Bundle args = new Bundle();
        if (chat != null) {
            controller.putChat(chat, false);
            args.putInt("chat_id", chat.id);
            if (!controller.checkCanOpenChat(args, fragment)) {
                return;
            }
            fragment.presentFragment(new org.welnovel.ui.ChatActivity(args), closeLast);
            return;
        }
        controller.putUser(user, false);
        args.putInt("user_id", user.id);
        if (mode == 0) {
            BaseFragment profile = org.welnovel.ui.chat.ProfileActivityLauncher.create(args, user);
            if (profile != null) {
                fragment.presentFragment(profile, closeLast);
            }
        } else {
            fragment.presentFragment(new org.welnovel.ui.ChatActivity(args), closeLast);
        }
    }

    /**
     * Opens the user or chat of a username (see {@link #openPeer}): the user known here, else what
     * the server resolves it to (UsernameResolveRunnable; a toast says when there is none), with a
     * progress dialog while it takes long.
     */
    public void openByUserName(String username, BaseFragment fragment, int mode) {
        if (TextUtils.isEmpty(username) || fragment == null) {
            return;
        }
        String name = username.startsWith("@") ? username.substring(1) : username;
        TLRPC.User known = getUser(name);
        if (known != null) {
            openPeer(known, null, fragment, mode, false);
            return;
        }
        final UsernameResolveRequest request = new UsernameResolveRequest(this, fragment, mode);
        if (fragment.getParentActivity() != null) {
            request.dialogHolder[0] = new org.welnovel.ui.ActionBar.AlertDialog2(fragment.getParentActivity(),
                    org.welnovel.ui.ActionBar.AlertDialog2.STYLE_SPINNER);
        }
        TLRPC.TL_contacts_resolveUsername req = new TLRPC.TL_contacts_resolveUsername();
        req.username = name;
        final int reqId = getConnectionsManager().sendRequest(req, (response, error) ->
                AndroidUtilities.runOnUIThread(new UsernameResolveRunnable(request, error, response)));
        AndroidUtilities.runOnUIThread(() -> {
            if (request.dialogHolder[0] == null) {
                return;
            }
            request.dialogHolder[0].setOnCancelListener(d -> getConnectionsManager().cancelRequest(reqId, true));
            fragment.showDialog(request.dialogHolder[0]);
        }, 500);
    }

    /** Adds the user (a bot, with its start parameter botHash) to the chat, then opens the chat. */
    public void openChatFor(int chatId, TLRPC.User user, TLRPC.ChatFull info, int forwardCount, String botHash, BaseFragment fragment) {
        if (user != null) {
            addUserToChat(chatId, user, info, forwardCount, botHash, fragment);
        }
        if (fragment == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putInt("chat_id", chatId);
        if (checkCanOpenChat(args, fragment)) {
            fragment.presentFragment(new org.welnovel.ui.ChatActivity(args));
        }
    }

    /**
     * Adds the users to the chat (chatId not 0; their recent history kept when saveMsgLimit), or
     * makes a new group of them (chatId 0) and tells the screens (chatCreated with its id).
     */
    public void createChat(int chatId, TLRPC.User firstUser, ArrayList<TLRPC.InputPeer> peers, TLRPC.ChatFull info, int type,
                           TLRPC.ChatGeoPoint location, boolean saveMsgLimit, BaseFragment fragment, long taskId) {
        ArrayList<TLRPC.User> users = new ArrayList<>();
        if (firstUser != null) {
            users.add(firstUser);
        }
        if (peers != null) {
            for (int a = 0; a < peers.size(); a++) {
                TLRPC.User user = getUser(peers.get(a).user_id);
                if (user != null && !users.contains(user)) {
                    users.add(user);
                }
            }
        }
        if (chatId != 0) {
            for (int a = 0; a < users.size(); a++) {
                addUserToChat(chatId, users.get(a), info, saveMsgLimit ? 100 : 0, null, fragment);
            }
            return;
        }
        TLRPC.TL_messages_createChat req = new TLRPC.TL_messages_createChat();
        StringBuilder title = new StringBuilder(UserObject.getUserName(getUserConfig().getCurrentUser()));
        for (int a = 0; a < users.size(); a++) {
            req.users.add(getInputUser(users.get(a)));
            if (a < 3) {
                if (title.length() > 0) {
                    title.append(", ");
                }
                title.append(UserObject.getUserName(users.get(a)));
            }
        }
        req.title = title.toString();
        sendRequest(req, args -> {
            if (args[0] instanceof TLRPC.Updates && !((TLRPC.Updates) args[0]).chats.isEmpty()) {
                getNotificationCenter().postNotificationName(NotificationCenter.chatCreated, ((TLRPC.Updates) args[0]).chats.get(0).id);
            }
        });
    }


    // ---------------------------------------------------------------- full users

    /** A bot's info comes with his full user: loads it, from the server unless {@code cache} allows the known one. */
    public void loadBotInfo(int userId, boolean cache, int classGuid) {
        loadFullUser(getUser(userId), classGuid, !cache, null);
    }

    /** Loads the user's full info (userInfoDidLoad); {@code callback} gets the user's data, or the error. */
    public void loadFullUser(TLRPC.User user, int classGuid, boolean force, RequestCallback callback) {
        loadFullUser(user, classGuid, force, callback, false);
    }

    /**
     * Loads the user's full info unless it is known and {@code force} is off; the reply's data
     * is stored ({@link #getUserData}, {@link #getUserFull}) and userInfoDidLoad posted.
     * {@code notifySelf} also posts mainUserInfoChanged when the user is the own one.
     */
    public void loadFullUser(TLRPC.User user, int classGuid, boolean force, RequestCallback callback, boolean notifySelf) {
        if (user == null) {
            return;
        }
        final int userId = user.id;
        TLRPC2.UserData known = getUserData(userId);
        if (known != null && !force) {
            if (callback != null) {
                callback.onSuccess(known);
            }
            return;
        }
        TLRPC.TL_users_getFullUser req = new TLRPC.TL_users_getFullUser();
        req.id = getInputUser(user);
        int reqId = sendRequest(req, args -> {
            if (args[0] instanceof TLRPC.UserFull || args[0] instanceof TLRPC2.UserData) {
                TLRPC2.UserData data;
                if (args[0] instanceof TLRPC.UserFull) {
                    TLRPC.UserFull full = (TLRPC.UserFull) args[0];
                    data = getUserData(userId);
                    if (data == null) {
                        data = new TLRPC2.UserData();
                    }
                    data.user_full = full;
                } else {
                    data = (TLRPC2.UserData) args[0];
                }
                putUserData(userId, data);
                // userInfoDidLoad's readers take the full user (the own profile comes wrapped in UserData).
                getNotificationCenter().postNotificationName(NotificationCenter.userInfoDidLoad, userId, data.user_full != null ? data.user_full : args[0], classGuid);
                if (notifySelf && userId == getUserConfig().getClientUserId()) {
                    getNotificationCenter().postNotificationName(NotificationCenter.mainUserInfoChanged);
                }
                if (callback != null) {
                    callback.onSuccess(data);
                }
            } else if (callback != null) {
                callback.onError(String.valueOf(args[0]));
            }
        });
        if (classGuid != 0) {
            getConnectionsManager().bindRequestToGuid(reqId, classGuid);
        }
    }

    // ---------------------------------------------------------------- members, tags, invites

    /** chat id -> (user id -> the nickname the member set in that chat). */
    private final ConcurrentHashMap<Integer, ConcurrentHashMap<Integer, String>> chatNicknames = new ConcurrentHashMap<>();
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
    public ArrayList<PTRPC2.Tag> getTags(ArrayList<?> codes) {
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

        /**
         * Loads the stories counts for the main screen: the in-process server keeps no stories, so
         * the counts put here are the whole state and the screens are told to redraw them.
         */
        public void load() {
            AndroidUtilities.runOnUIThread(() -> getNotificationCenter().postNotificationName(NotificationCenter.storiesUpdated));
        }
    }

    /** Whether the wallet has an e-mail bound (for its payment password), as the wallet info says. */
    public boolean getWalletEmailBound() {
        return !android.text.TextUtils.isEmpty(org.welnovel.ui.wallet.model.WalletManager.getMainInfo().email_state);
    }

    /** Whether updates from the server wait for applyPendingUpdate. */
    public boolean hasPendingUpdate() {
        synchronized (pendingUpdates) {
            return !pendingUpdates.isEmpty();
        }
    }

    /**
     * Sets the own profile photo from an uploaded file, or removes it ({@code null}). When the
     * server answers, the own user takes the new photo (none after a removal), is saved, and the
     * screens are told (updateInterfaces, selfAvatarUpdated).
     */
    public void updateUserPhoto(TLRPC.InputFile uploadedPhoto) {
        TLRPC.TL_photos_uploadProfilePhoto req = new TLRPC.TL_photos_uploadProfilePhoto();
        req.file = uploadedPhoto;
        sendRequest(req, args -> {
            if (!(args[0] instanceof TLRPC.TL_photos_photo)) {
                return;
            }
            TLRPC.Photo photo = ((TLRPC.TL_photos_photo) args[0]).photo;
            TLRPC.User user = getUserConfig().getCurrentUser();
            if (user == null) {
                return;
            }
            if (photo == null || photo.sizes.isEmpty()) {
                user.photo = null;
            } else {
                TLRPC.TL_userProfilePhoto profilePhoto = new TLRPC.TL_userProfilePhoto();
                profilePhoto.photo_id = photo.id;
                TLRPC.PhotoSize small = FileLoader.getClosestPhotoSize(photo.sizes, 100);
                TLRPC.PhotoSize big = FileLoader.getClosestPhotoSizeWithFlag(photo.sizes, 1000, false);
                profilePhoto.photo_small = small != null ? small.location : null;
                profilePhoto.photo_big = big != null ? big.location : null;
                user.photo = profilePhoto;
            }
            putUser(user, false);
            getUserConfig().saveConfig(true);
            getNotificationCenter().postNotificationName(NotificationCenter.updateInterfaces, UPDATE_MASK_AVATAR);
            getNotificationCenter().postNotificationName(NotificationCenter.selfAvatarUpdated);
        });
    }

    /**
     * Deletes the chat of the dialog (a negative chat id) for the own user: {@code forAll} (its
     * owner dissolving it) first takes every other member out, its members asked of the server
     * first when none are known here; then the own user leaves and the dialog is dropped.
     */
    public void deleteChat(long dialogId, boolean forAll) {
        int chatId = (int) -dialogId;
        TLRPC.ChatFull info = fullChats.get(chatId);
        if (forAll && (info == null || info.participants == null)) {
            TLRPC.TL_messages_getFullChat req = new TLRPC.TL_messages_getFullChat();
            req.chat_id = chatId;
            sendRequest(req, args -> {
                TLRPC.ChatFull full = null;
                if (args[0] instanceof TLRPC.TL_messages_chatFull) {
                    putUsers(((TLRPC.TL_messages_chatFull) args[0]).users, false);
                    full = ((TLRPC.TL_messages_chatFull) args[0]).full_chat;
                }
                putChatFull(full);
                deleteChat(dialogId, full != null && full.participants != null);
            });
            return;
        }
        if (forAll && info != null && info.participants != null) {
            for (TLRPC.ChatParticipant participant : new ArrayList<>(info.participants.participants)) {
                if (participant.user_id != getUserConfig().getClientUserId()) {
                    deleteUserFromChat(chatId, participant.user_id, info);
                }
            }
        }
        deleteChatForUser(chatId, getUser(getUserConfig().getClientUserId()), info);
    }
}
