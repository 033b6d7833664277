package org.welnovel.messenger;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;

/**
 * Per-account settings of the signed-in user, kept in the SharedPreferences file "userconfig" (account 0) or
 * "userconfig<N>", and the process-wide ones: the selected account and the passcode/app lock
 * ("userconfing_global"). saveConfig writes them (the current user as JSON); the first read of an account loads them.
 */
public class UserConfig {

    public static final int MAX_ACCOUNT_COUNT = 5;

    /** The kind a user's display name is asked for (ChatObject.getDisplayName: user, not chat). */
    public static final int USER_KIND = 0;

    /** What MessagesController.resetSessionState sends when the other sessions are terminated. */
    public static final String sessionResetKey = "session_reset";
    public static final int sessionResetValue = 1;

    public static int selectedAccount;

    // app lock (process-wide)
    public static int passcodeType;
    public static String passcodeHash = "";
    public static String passcodeSalt = "";
    public static boolean appLocked;
    public static boolean passcodeLocked;
    public static boolean useFingerprint = true;
    public static int autoLockIn = 60 * 60;
    public static int badPasscodeTries;
    public static boolean allowLocation = true;
    private static boolean globalLoaded;

    private static final Object sync = new Object();
    private static final UserConfig[] Instance = new UserConfig[MAX_ACCOUNT_COUNT];

    private final int currentAccount;
    private boolean configLoaded;
    private boolean clientActivated;
    private TLRPC.TL_user currentUser;
    private int clientUserId;
    private volatile boolean switching;

    public boolean syncedWithServer;
    public boolean hasPayEmail;
    public boolean gameGroupEnabled;
    public boolean guest;
    public boolean premium;
    /** Premium ends at this time (seconds); 0 when not premium. */
    public int expireTime;
    public int walletDisplaySetting;
    public boolean walletEnabled;
    public boolean walletCreated;
    public int locationSetting;
    public int quoteColorMode;
    public int autoDeletePeriod;
    public boolean editingLocked;
    public boolean chatListHidden;
    public boolean callsDisabled;
    public String sound;
    public TLRPC.UserFull userFull;
    public TLRPC2.UserStatus currentOnlineStatus;

    public static UserConfig getInstance(int num) {
        if (num < 0 || num >= MAX_ACCOUNT_COUNT) {
            num = 0;
        }
        UserConfig localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (UserConfig.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new UserConfig(num);
                }
            }
            loadGlobalConfig();
        }
        return localInstance;
    }

    /** The selected account's config. */
    public static UserConfig getInstance() {
        return getInstance(selectedAccount);
    }

    public UserConfig(int instance) {
        currentAccount = instance;
    }

    private static Context context() {
        return ApplicationLoader.applicationContext;
    }

    public SharedPreferences getPreferences() {
        if (currentAccount == 0) {
            return context().getSharedPreferences("userconfig", Context.MODE_PRIVATE);
        }
        return context().getSharedPreferences("userconfig" + currentAccount, Context.MODE_PRIVATE);
    }

    private static SharedPreferences getGlobalPreferences() {
        return context().getSharedPreferences("userconfing_global", Context.MODE_PRIVATE);
    }

    // ---- accounts ----

    public static int getActivatedAccountsCount() {
        return getActivatedAccounts().size();
    }

    /** The indexes of the accounts signed in, in order. */
    public static ArrayList<Integer> getActivatedAccounts() {
        ArrayList<Integer> result = new ArrayList<>();
        for (int a = 0; a < MAX_ACCOUNT_COUNT; a++) {
            if (getInstance(a).isClientActivated()) {
                result.add(a);
            }
        }
        return result;
    }

    public static ArrayList<Integer> getAccountIds() {
        return getActivatedAccounts();
    }

    /** The first account index with nobody signed in, or -1 when every slot is in use. */
    public static int getFreeAccountIndex() {
        for (int a = 0; a < MAX_ACCOUNT_COUNT; a++) {
            if (!getInstance(a).isClientActivated()) {
                return a;
            }
        }
        return -1;
    }

    public static int getSelectedAccount() {
        getInstance(0).loadConfig();
        return selectedAccount;
    }

    public int getCurrentAccount() {
        return currentAccount;
    }

    /** Whether the app is moving to another account right now. */
    public boolean isSwitching() {
        return switching;
    }

    public void setSwitching(boolean value) {
        switching = value;
    }

    /** Makes sure selectedAccount names a signed-in account (the first one when it does not). */
    public void checkAccount() {
        loadConfig();
        if (getInstance(selectedAccount).isClientActivated()) {
            return;
        }
        ArrayList<Integer> accounts = getActivatedAccounts();
        if (!accounts.isEmpty()) {
            selectedAccount = accounts.get(0);
            getInstance(0).saveConfig(false);
        }
    }

    // ---- saving and loading ----

    public void saveConfig(boolean withFile) {
        synchronized (sync) {
            try {
                SharedPreferences.Editor editor = getPreferences().edit();
                if (currentAccount == 0) {
                    editor.putInt("selectedAccount", selectedAccount);
                }
                editor.putBoolean("clientActivated", clientActivated);
                editor.putInt("clientUserId", clientUserId);
                editor.putBoolean("syncedWithServer", syncedWithServer);
                editor.putBoolean("hasPayEmail", hasPayEmail);
                editor.putBoolean("gameGroupEnabled", gameGroupEnabled);
                editor.putBoolean("guest", guest);
                editor.putBoolean("premium", premium);
                editor.putInt("expireTime", expireTime);
                editor.putInt("walletDisplaySetting", walletDisplaySetting);
                editor.putBoolean("walletEnabled", walletEnabled);
                editor.putBoolean("walletCreated", walletCreated);
                editor.putInt("locationSetting", locationSetting);
                editor.putInt("quoteColorMode", quoteColorMode);
                editor.putInt("autoDeletePeriod", autoDeletePeriod);
                editor.putBoolean("editingLocked", editingLocked);
                editor.putBoolean("chatListHidden", chatListHidden);
                editor.putBoolean("callsDisabled", callsDisabled);
                editor.putString("sound", sound);
                if (currentUser != null) {
                    editor.putString("user", AndroidUtilities.gson.toJson(currentUser));
                } else {
                    editor.remove("user");
                }
                editor.apply();
            } catch (Exception e) {
                FileLog.e(e);
            }
        }
    }

    public void loadConfig() {
        synchronized (sync) {
            if (configLoaded) {
                return;
            }
            configLoaded = true;
            if (context() == null) {
                return;
            }
            SharedPreferences preferences = getPreferences();
            if (currentAccount == 0) {
                selectedAccount = preferences.getInt("selectedAccount", 0);
            }
            clientUserId = preferences.getInt("clientUserId", 0);
            clientActivated = preferences.getBoolean("clientActivated", clientUserId != 0);
            syncedWithServer = preferences.getBoolean("syncedWithServer", false);
            hasPayEmail = preferences.getBoolean("hasPayEmail", false);
            gameGroupEnabled = preferences.getBoolean("gameGroupEnabled", false);
            guest = preferences.getBoolean("guest", false);
            premium = preferences.getBoolean("premium", false);
            expireTime = preferences.getInt("expireTime", 0);
            walletDisplaySetting = preferences.getInt("walletDisplaySetting", 0);
            walletEnabled = preferences.getBoolean("walletEnabled", false);
            walletCreated = preferences.getBoolean("walletCreated", false);
            locationSetting = preferences.getInt("locationSetting", 0);
            quoteColorMode = preferences.getInt("quoteColorMode", 0);
            autoDeletePeriod = preferences.getInt("autoDeletePeriod", 0);
            editingLocked = preferences.getBoolean("editingLocked", false);
            chatListHidden = preferences.getBoolean("chatListHidden", false);
            callsDisabled = preferences.getBoolean("callsDisabled", false);
            sound = preferences.getString("sound", null);
            String user = preferences.getString("user", null);
            if (user != null) {
                try {
                    currentUser = AndroidUtilities.gson.fromJson(user, TLRPC.TL_user.class);
                } catch (Exception e) {
                    FileLog.e(e);
                }
            }
            if (currentUser != null) {
                clientUserId = currentUser.id;
            }
        }
    }

    /** Signs the account out locally: forgets the user and every setting of it. */
    public void clearConfig() {
        synchronized (sync) {
            getPreferences().edit().clear().apply();
            currentUser = null;
            clientUserId = 0;
            clientActivated = false;
            syncedWithServer = false;
            hasPayEmail = false;
            premium = false;
            expireTime = 0;
            userFull = null;
            currentOnlineStatus = null;
            configLoaded = true;
        }
        saveConfig(true);
    }

    // ---- the signed-in user ----

    public boolean isClientActivated() {
        synchronized (sync) {
            loadConfig();
            return clientActivated && currentUser != null || clientActivated && clientUserId != 0;
        }
    }

    public void setClientActivated(boolean value) {
        synchronized (sync) {
            loadConfig();
            clientActivated = value;
        }
    }

    /** Signed in with a real account (a guest is signed in but not authorized). */
    public boolean isAuthorized() {
        return isClientActivated() && !isGuest();
    }

    public boolean isGuest() {
        loadConfig();
        return guest;
    }

    public int getClientUserId() {
        synchronized (sync) {
            loadConfig();
            return currentUser != null ? currentUser.id : clientUserId;
        }
    }

    public int getCurrentUserId() {
        return getClientUserId();
    }

    public int getUserId() {
        return getClientUserId();
    }

    /** The user's id on the Potato service: the signed-in user's id. */
    public int getPotatoUserID() {
        return getClientUserId();
    }

    public boolean isCurrentUser(long userId) {
        return userId != 0 && userId == getClientUserId();
    }

    public boolean isCurrentUser(int userId) {
        return isCurrentUser((long) userId);
    }

    public boolean isClientUser(long userId) {
        return isCurrentUser(userId);
    }

    public boolean isClientUser(int userId) {
        return isCurrentUser((long) userId);
    }

    public TLRPC.TL_user getCurrentUser() {
        synchronized (sync) {
            loadConfig();
            return currentUser;
        }
    }

    /** Makes user the account's user (kept as a TL_user, the type the profile screens show). */
    public void setCurrentUser(TLRPC.User user) {
        synchronized (sync) {
            loadConfig();
            currentUser = asTLUser(user);
            if (user != null) {
                clientUserId = user.id;
                clientActivated = true;
            }
        }
    }

    public boolean isPhoneBound() {
        TLRPC.User user = getCurrentUser();
        return user != null && !TextUtils.isEmpty(user.phone);
    }

    public boolean hasBoundPhone() {
        return isPhoneBound();
    }

    public boolean hasUsername() {
        TLRPC.User user = getCurrentUser();
        return user != null && !TextUtils.isEmpty(user.username);
    }

    /** Premium counts while the user is marked premium and, with an end time set, until that time. */
    public boolean isPremium() {
        loadConfig();
        TLRPC.User user = getCurrentUser();
        boolean marked = premium || user != null && user.premium;
        if (!marked) {
            return false;
        }
        return expireTime <= 0 || expireTime > getServerTime();
    }

    public boolean isContact(TLRPC.User user) {
        return user != null && (user.contact || user.mutual_contact);
    }

    /** No calls with the user: none with oneself or a bot, and none at all while calls are off for the account. */
    public boolean isCallsDisabled(TLRPC.User user) {
        loadConfig();
        return callsDisabled || user == null || user.bot || user.id == getClientUserId();
    }

    public boolean isEditingLocked() {
        loadConfig();
        return editingLocked;
    }

    public boolean isChatListHidden() {
        loadConfig();
        return chatListHidden;
    }

    public int getQuoteColorMode() {
        loadConfig();
        return quoteColorMode;
    }

    /** The auto-delete period of new chats, in minutes (0: off). */
    public int getAutoDeletePeriod() {
        loadConfig();
        return autoDeletePeriod;
    }

    public TLRPC2.UserStatus getUserStatus() {
        return currentOnlineStatus;
    }

    public TLRPC2.UserStatus getStatus() {
        return currentOnlineStatus;
    }

    /** A status of one's own is set, so its notice may be closed. */
    public boolean canCloseStatusNotify() {
        return currentOnlineStatus != null;
    }

    /** Notifications of the dialog are off (its "notify2_" setting is 2, as the notification settings keep it). */
    public boolean isMuted(long dialogId) {
        SharedPreferences preferences = getPreferences();
        return preferences.getInt("notify2_" + dialogId, 0) == 2;
    }

    private static TLRPC.TL_user asTLUser(TLRPC.User user) {
        if (user == null || user instanceof TLRPC.TL_user) {
            return (TLRPC.TL_user) user;
        }
        return AndroidUtilities.gson.fromJson(AndroidUtilities.gson.toJson(user), TLRPC.TL_user.class);
    }

    // ---- connection ----

    /** A fresh random nonce for a signed request. */
    public long getNewNonce() {
        long nonce = 0;
        while (nonce == 0) {
            nonce = Utilities.random.nextLong();
        }
        return nonce;
    }

    public int getConnectionState() {
        return ConnectionsManager.getInstance(currentAccount).getConnectionState();
    }

    /** The id of the account's session key at the server. */
    public long authKeyId() {
        return ConnectionsManager.getInstance(currentAccount).getAuthKeyId();
    }

    public int serverTime() {
        return getServerTime();
    }

    // ---- time ----

    public int getServerTime() {
        return ConnectionsManager.getInstance(currentAccount).getCurrentTime();
    }

    public int getServerTimeSeconds() {
        return getServerTime();
    }

    public int getCurrentTime() {
        return getServerTime();
    }

    // ---- wallet ----

    /** The wallet's switch from the app config (MessagesController2's wallet flags), as for the web3 wallet. */
    public boolean isPotatoWalletEnabled() {
        return MessagesController2.getInstance(currentAccount).isWalletEnabled();
    }

    /** The web3 wallet is on for the account (a server switch that MessagesController2 keeps). */
    public boolean isWeb3WalletEnabled() {
        return MessagesController2.getInstance(currentAccount).isWeb3WalletEnabled();
    }

    public boolean hasWallet() {
        loadConfig();
        return walletEnabled && walletCreated;
    }

    /** Re-reads the wallet state saved for this account and tells the wallet screens. */
    public void refreshWalletState() {
        loadWalletConfig();
        NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.walletStateRefresh);
    }

    public void loadWalletConfig() {
        SharedPreferences preferences = getPreferences();
        synchronized (sync) {
            walletEnabled = preferences.getBoolean("walletEnabled", walletEnabled);
            walletCreated = preferences.getBoolean("walletCreated", walletCreated);
            hasPayEmail = preferences.getBoolean("hasPayEmail", hasPayEmail);
            walletDisplaySetting = preferences.getInt("walletDisplaySetting", walletDisplaySetting);
        }
    }

    // ---- passcode and app lock ----

    public static void loadGlobalConfig() {
        synchronized (sync) {
            if (globalLoaded || context() == null) {
                return;
            }
            SharedPreferences preferences = getGlobalPreferences();
            passcodeHash = preferences.getString("passcodeHash1", "");
            passcodeSalt = preferences.getString("passcodeSalt", "");
            passcodeType = preferences.getInt("passcodeType", 0);
            appLocked = preferences.getBoolean("appLocked", false);
            useFingerprint = preferences.getBoolean("useFingerprint", true);
            autoLockIn = preferences.getInt("autoLockIn", 60 * 60);
            badPasscodeTries = preferences.getInt("badPasscodeTries", 0);
            allowLocation = preferences.getBoolean("allowLocation", true);
            globalLoaded = true;
        }
    }

    public static void saveGlobalConfig() {
        synchronized (sync) {
            getGlobalPreferences().edit()
                    .putString("passcodeHash1", passcodeHash)
                    .putString("passcodeSalt", passcodeSalt)
                    .putInt("passcodeType", passcodeType)
                    .putBoolean("appLocked", appLocked)
                    .putBoolean("useFingerprint", useFingerprint)
                    .putInt("autoLockIn", autoLockIn)
                    .putInt("badPasscodeTries", badPasscodeTries)
                    .putBoolean("allowLocation", allowLocation)
                    .apply();
        }
    }

    public static boolean hasPasscode() {
        loadGlobalConfig();
        return passcodeHash != null && passcodeHash.length() > 0;
    }

    /** The stored form of a passcode: hex SHA-256 of salt + passcode + salt. */
    public static String hashPasscode(String passcode) {
        try {
            String salt = passcodeSalt != null ? passcodeSalt : "";
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest((salt + passcode + salt).getBytes(StandardCharsets.UTF_8));
            return Utilities.bytesToHex(hash);
        } catch (Exception e) {
            FileLog.e(e);
            return "";
        }
    }

    /** Whether passcode is the app passcode; a wrong one counts as a bad try. */
    public static boolean checkPasscode(String passcode) {
        loadGlobalConfig();
        if (!hasPasscode() || passcode == null) {
            return false;
        }
        boolean ok = hashPasscode(passcode).equals(passcodeHash);
        badPasscodeTries = ok ? 0 : badPasscodeTries + 1;
        saveGlobalConfig();
        return ok;
    }

    public static boolean isLocationAllowed() {
        loadGlobalConfig();
        return allowLocation;
    }
}
